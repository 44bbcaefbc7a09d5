/*
 * Callbacks a video view supplies for player events: creation, size change, preparation, start
 * (flagged when it follows preparation) and completion, plus hiding the view.
 */
package viiz.highlight.views.videoview;

import android.media.MediaPlayer;

public interface IVideoViewUtils {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
        void dispatchMediaPlayerInit(MediaPlayer mp);
        void invisibleVideoView();
        void dispatchMediaPlayerPrepareComplete();
        void dispatchMediaPlayerStart(MediaPlayer mp, boolean isFromPrepareComplete);
        void onCompletion(MediaPlayer mediaPlayer);

    }
