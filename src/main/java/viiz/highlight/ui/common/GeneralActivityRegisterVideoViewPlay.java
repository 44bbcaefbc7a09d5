/*
 * Base activity for screens that play video: it keeps the screen on, uses a 32-bit RGBA window
 * format, and passes its resume, pause and destroy events to every video view registered through
 * registerVideoView. It also tracks which video in a list is playing by delegating to
 * IPlayVideoInListUtils.
 */
package viiz.highlight.ui.common;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import generalUtils.ui.GeneralActivity;

import viiz.highlight.views.videoview.CustomTextureVideoView;
import viiz.highlight.views.videoview.RegisterVideoViewPlayUtils;

public class GeneralActivityRegisterVideoViewPlay extends GeneralActivity implements IPlayVideoInList {
    private RegisterVideoViewPlayUtils registerVideoViewPlayUtils = new RegisterVideoViewPlayUtils();
    private IPlayVideoInListUtils iPlayVideoInListUtils = new IPlayVideoInListUtils();

    public void registerVideoView(CustomTextureVideoView videoView) {
        registerVideoViewPlayUtils.registerVideoView(videoView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered views are started on every resume, not only the first, so they restart after
        // the activity returns to the foreground.
        registerVideoViewPlayUtils.onStart();
    }

    @Override
    protected void onPause() {
        // The views are stopped before super.onPause runs, while the activity is still in its
        // resumed state.
        registerVideoViewPlayUtils.onStop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        registerVideoViewPlayUtils.onDestroy();
        super.onDestroy();
    }


    /**
     * Switching to a different view releases the previous one and removes it from its parent;
     * passing the current view changes nothing.
     */
    @Override
    public void setVideoPlaying(CustomTextureVideoView videoViewPlaying) {
        iPlayVideoInListUtils.setVideoPlaying(videoViewPlaying);
    }

    @Override
    public CustomTextureVideoView getVideoPlaying() {
        return iPlayVideoInListUtils.getVideoPlaying();
    }
}
