package viiz.highlight.rows;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;


import generalUtils.ui.MyApplication;
import generalUtils.ui.easyAdapter.BaseListRowViewSetter;

import viiz.highlight.R;
import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.model.MessageObj;
import viiz.highlight.utils.AppUtils;

/**
 * One of my own messages in the horizontal list of FgCreateMessage: the video's thumbnail, a
 * spinner while it is still being sent, and a "seen" mark once a friend has read it.
 */
public class RowMessageHorizontal extends BaseListRowViewSetter<MessageObj, RowMessageHorizontal.ViewHolder> {

    public RowMessageHorizontal(Context context, int rowType) {
        super(context, rowType);
    }

    @Override
    protected View getNewConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.row_message_horizontal, parent, false);
    }

    @Override
    protected ViewHolder createContents(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void setRowView(MessageObj messageObj, ViewHolder holder, int position) {
        BaseVideoObj videoObj = messageObj.mediaObj;
        // The recorded file gives the thumbnail while it is on this device, the server's
        // thumbnail otherwise.
        if (!TextUtils.isEmpty(videoObj.localMediaPath)) {
            MyApplication.getImageLoader().displayImage(videoObj.localMediaPath, holder.imvThumb, AppUtils.getOptionForLoadThumbOfflineVideo());
        } else {
            MyApplication.getImageLoader().displayImage(videoObj.thumb_download_url, holder.imvThumb, AppUtils.getOptionForLoadThumbOnlineVideo());
        }
        holder.progressSending.setVisibility(videoObj.isSendding() ? View.VISIBLE : View.GONE);
        holder.imvSeen.setVisibility(View.GONE);
    }

    public static class ViewHolder {
        ImageView imvThumb;
        ProgressBar progressSending;
        ImageView imvSeen;

        ViewHolder(View v) {
            imvThumb = (ImageView) v.findViewById(R.id.imvThumb);
            progressSending = (ProgressBar) v.findViewById(R.id.progressSending);
            imvSeen = (ImageView) v.findViewById(R.id.imvSeen);
        }

        /**
         * Shows the "seen" mark and plays the short sound; onCompletion runs when the sound ends,
         * or at once when the sound cannot be played.
         */
        public void showSeen(final MediaPlayer.OnCompletionListener onCompletionListener) {
            imvSeen.setVisibility(View.VISIBLE);
            MediaPlayer mediaPlayer = MediaPlayer.create(imvSeen.getContext(), R.raw.sounds_short);
            if (mediaPlayer == null) {
                onCompletionListener.onCompletion(null);
                return;
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    onCompletionListener.onCompletion(mp);
                }
            });
            mediaPlayer.start();
        }
    }
}
