/*
 * Tracks one playing video view through a weak reference, so the tracker does not keep a discarded
 * view alive. setVideoPlaying releases the previous view, shows its thumbnail, hides its
 * background and removes it from its parent; setVideoPlayingNotRemove only pauses it and leaves it
 * in place. Passing the view already tracked returns early and changes nothing.
 */
package viiz.highlight.ui.common;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import viiz.highlight.views.videoview.CustomTextureVideoView;
import viiz.highlight.views.videoview.CustomVideoViewUtils;

public class IPlayVideoInListUtils {

    /**
     * When the view has been collected, get() returns null and the code treats that as nothing
     * playing.
     */
    private WeakReference<CustomTextureVideoView> videoViewPlaying;

    public void setVideoPlaying(CustomTextureVideoView videoViewPlaying) {
        try {
            if (this.videoViewPlaying != null && this.videoViewPlaying.get() != null) {
                if (videoViewPlaying == this.videoViewPlaying.get()) {
                    return;
                }
                this.videoViewPlaying.get().release();

                if (this.videoViewPlaying.get().customVideoViewUtils != null) {
                    CustomVideoViewUtils customVideoViewUtils = this.videoViewPlaying.get().customVideoViewUtils;
                    customVideoViewUtils.showThumbImage(true);
                    customVideoViewUtils.showBackground(false);
                }
                if (this.videoViewPlaying.get().getParent() != null) {
                    ((ViewGroup) this.videoViewPlaying.get().getParent()).removeView(this.videoViewPlaying.get());
                }
            }
        } catch (Exception e) {
            // A failure while tearing down the previous view is printed and swallowed, so the new
            // view is still recorded below.
            e.printStackTrace();
        }

        // A null argument is wrapped as well, so getVideoPlaying then returns null.
        this.videoViewPlaying = new WeakReference<>(videoViewPlaying);
    }

    public void setVideoPlayingNotRemove(CustomTextureVideoView videoViewPlaying) {
        try {
            if (this.videoViewPlaying != null && this.videoViewPlaying.get() != null) {
                if (videoViewPlaying == this.videoViewPlaying.get()) {
                    return;
                }
                // The previous view stays in its parent and keeps its state; it is only paused.
                this.videoViewPlaying.get().pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.videoViewPlaying = new WeakReference<>(videoViewPlaying);
    }

    public CustomTextureVideoView getVideoPlaying() {
        return videoViewPlaying != null ? videoViewPlaying.get() : null;
    }
}
