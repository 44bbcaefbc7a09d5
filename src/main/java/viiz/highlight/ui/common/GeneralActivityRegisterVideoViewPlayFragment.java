/*
 * Plain Activity base for video screens that hides the title bar, keeps the screen on and passes
 * onStart, onStop and onDestroy to every registered video view. Unlike
 * GeneralActivityRegisterVideoViewPlay, playback follows start and stop rather than resume and
 * pause, and no playing video is tracked.
 */
package viiz.highlight.ui.common;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import viiz.highlight.views.videoview.CustomTextureVideoView;
import viiz.highlight.views.videoview.RegisterVideoViewPlayUtils;

public class GeneralActivityRegisterVideoViewPlayFragment extends Activity {
    private RegisterVideoViewPlayUtils registerVideoViewPlayUtils = new RegisterVideoViewPlayUtils();



    public void registerVideoView(CustomTextureVideoView videoView) {
        registerVideoViewPlayUtils.registerVideoView(videoView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before content is set; a subclass that sets its layout
        // after super.onCreate returns keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        final Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.setFormat(PixelFormat.RGBA_8888);

    }

    /**
     * Registered views start on each onStart and stop on each onStop, before super.onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerVideoViewPlayUtils.onStart();
    }

    @Override
    protected void onStop() {
        registerVideoViewPlayUtils.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        registerVideoViewPlayUtils.onDestroy();
        super.onDestroy();
    }
}
