/*
 * Runs a MediaController's timed work on this Handler: FADE_OUT hides it, and SHOW_PROGRESS
 * refreshes the progress and reschedules itself while the controller is shown and not being
 * dragged. The controller is held weakly, so messages arriving after it is collected are dropped.
 */
package viiz.highlight.views.videoview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HanderMediaPlayer extends Handler {
    private final WeakReference<MediaController> mediaController;
    private long pos;

    public HanderMediaPlayer(MediaController mediaController) {
        this.mediaController = new WeakReference<>(mediaController);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mediaController == null || mediaController.get() == null)
            return;
        switch (msg.what) {
            case MediaController.FADE_OUT: // hide the controller
                mediaController.get().hide();
                break;
            case MediaController.SHOW_PROGRESS: // refresh progress
                pos = mediaController.get().setProgress();
                if (!mediaController.get().mDragging && mediaController.get().mShowing) {
                    msg = obtainMessage(MediaController.SHOW_PROGRESS);
                    // Delay to the next whole second: position 3250 waits 750 ms.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                    mediaController.get().updatePausePlay();
                }
                break;

        }
    }
}
