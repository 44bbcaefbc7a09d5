/*
 * Holds one video's server and local data as a list row that is never a section or load-more row,
 * and passes it between components as a Parcel. A video comes either from the server or from a
 * local file through createNewFromLocal, which reads the resolution and duration with a
 * MediaPlayer. The state field drives the upload flow: error states are a base state plus
 * STATE_ERROR_MIN, and updateData carries links, paths, resolution and state over from an older
 * copy.
 */
package viiz.highlight.model;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import generalUtils.commonUtils.FileUtils;
import generalUtils.objs.BaseObj;
import generalUtils.ui.loadmore.ILoadMoreRefreshObj;

public class BaseVideoObj extends BaseObj implements ILoadMoreRefreshObj, Parcelable {
    public double size;
    public String localMediaPath;
    public String localThumbPath;
    public String thumb_download_url;
    public String media_download_url;
    public int media_id;
    public int h_res;
    public int v_res;
    public String description;
    public long created_ts;
    public int state;
    public int length;
    /**
     * asignErrorState adds this to any state below it, so an upload step of 2 becomes 102.
     */
    public static final int STATE_ERROR_MIN = 100;
    public static final int STATE_CANCEL = -1;
    public static final int STATE_IN_SERVER = 0;
    public static final int STATE_LOCAL = 1;
    public static final int STATE_START_UPLOAD = 2;
    public static final int STATE_UPLOADED_THUMB = 3;
    public static final int STATE_UPLOADED_MEDIA = 4;
    public static final int STATE_UPLOADED_ALL = 5;
    public static final int STATE_SENDDING = 6;
    /**
     * True for every state except STATE_IN_SERVER, so local, cancelled and error videos all count
     * as still sending.
     */
    public boolean isSendding(){
        return state != STATE_IN_SERVER;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof BaseVideoObj){
            BaseVideoObj other = (BaseVideoObj) o;
            // && binds tighter than ||, so a match needs the same non-null local path, or the same
            // media_id when it is positive; two server videos with id 0 never match here and fall
            // through to the base class.
            boolean check = localMediaPath != null && localMediaPath.equals(other.localMediaPath) || media_id > 0 && media_id == other.media_id;
            if(check)
                return true;
        }
        return super.equals(o);
    }

    @Override
    public boolean equalCustom(ILoadMoreRefreshObj o) {
        return false;
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }

    @Override
    public void updateData(ILoadMoreRefreshObj oldObj) {
        // Only the links, paths, resolution and state are copied; media_id, description, size,
        // length and created_ts keep this object's values.
        if(oldObj instanceof BaseVideoObj){
            BaseVideoObj other = (BaseVideoObj) oldObj;
            thumb_download_url = other.thumb_download_url;
            media_download_url = other.media_download_url;
            localMediaPath = other.localMediaPath;
            localThumbPath = other.localThumbPath;
            v_res = other.v_res;
            h_res = other.h_res;
            state = other.state;
        }
    }

    @Override
    public boolean isSection() {
        return false;
    }

    public String getVideoLink(){
        return media_download_url;
    }
    public BaseVideoObj(){

    }

    public static final Creator<BaseVideoObj> CREATOR = new Creator<BaseVideoObj>() {
        @Override
        public BaseVideoObj createFromParcel(Parcel source) {
            return new BaseVideoObj(source);
        }

        @Override
        public BaseVideoObj[] newArray(int size) {
            return new BaseVideoObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read these in exactly this order, or values land in the
        // wrong fields.
        dest.writeInt(state);
        dest.writeInt(media_id);
        dest.writeString(media_download_url);
        dest.writeString(thumb_download_url);
        dest.writeString(description);
        dest.writeLong(created_ts);
        dest.writeInt(v_res);
        dest.writeInt(h_res);
        dest.writeInt(length);
        dest.writeDouble(size);
        dest.writeString(localMediaPath);
        dest.writeString(localThumbPath);
    }

    protected BaseVideoObj(Parcel in) {
        state = in.readInt();
        media_id = in.readInt();
        media_download_url = in.readString();
        thumb_download_url = in.readString();
        description = in.readString();
        created_ts = in.readLong();
        v_res = in.readInt();
        h_res = in.readInt();
        length = in.readInt();
        size = in.readDouble();
        localMediaPath = in.readString();
        localThumbPath = in.readString();
    }

    public void asignErrorState() {
        // Applied only once: a state already at or above 100 is left as it is.
        if(state < STATE_ERROR_MIN)
            state += STATE_ERROR_MIN;
    }

    public static BaseVideoObj createNewFromLocal(Activity con,String uri){
        BaseVideoObj videoObj = new BaseVideoObj();
        MediaPlayer mp = MediaPlayer.create(con, Uri.parse(uri));
        // MediaPlayer.create returns null when the uri cannot be opened as media, so the caller
        // gets null as well.
        if(mp == null)
            return null;
        videoObj.localMediaPath = uri;
        // v_res takes the video width and h_res the height; length is the duration in
        // milliseconds.
        videoObj.v_res = mp.getVideoWidth();
        videoObj.h_res = mp.getVideoHeight();
        videoObj.state = STATE_LOCAL;
        videoObj.length = mp.getDuration();
        // The player is released once the metadata is read, before the file size is looked up from
        // the same uri.
        mp.release();

        videoObj.size = FileUtils.getFileLengthMb(uri);

        return videoObj;
    }

    public boolean isCompleteSendding(){
        return state == STATE_IN_SERVER;
    }
}
