/*
 * Lets a host record which video view in a list is playing, so starting another can stop or detach
 * the previous one.
 */
package viiz.highlight.ui.common;

import viiz.highlight.views.videoview.CustomTextureVideoView;

public interface IPlayVideoInList {
    void setVideoPlaying(CustomTextureVideoView videoViewPlaying);

    CustomTextureVideoView getVideoPlaying();
}
