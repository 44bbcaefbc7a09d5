/*
 * Tests CustomTextureVideoView, its range-limited variant and MediaController, hosted in
 * GeneralActivityRegisterVideoViewPlay and played through Robolectric's shadow MediaPlayer. The
 * clip at VIDEO is registered as 6000 ms long. Time moves only when run idles the main looper for
 * a given span, so positions and timeouts are checked against exact clock values. Playback needs a
 * surface, which giveSurface supplies at 320x240, and the tests give it both before and after
 * setting the path. videoWithController places the view and the controller in one FrameLayout and
 * links them.
 */
package viiz.highlight.views.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import generalUtils.commonUtils.PreferenceUtils;
import viiz.highlight.R;
import viiz.highlight.ui.common.GeneralActivityRegisterVideoViewPlay;

/** The video view and its controller, hosted by the app's video activity as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
    static final String VIDEO = "/sdcard/reporttube/video1.mp4";
    private ActivityController<GeneralActivityRegisterVideoViewPlay> host;
    private GeneralActivityRegisterVideoViewPlay activity;

    @Before
    public void setUp() {
        // MediaInfo(6000, 0) means a 6000 ms clip that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(6000, 0));
        host = Robolectric.buildActivity(GeneralActivityRegisterVideoViewPlay.class).setup();
        activity = host.get();
    }

    static void run(long ms) {
        // Advances the main looper's clock by ms and runs everything due by then. run(0) only runs
        // work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The TextureView gets its surface as on a device. */
    static void giveSurface(CustomTextureVideoView v) {
        v.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
    }

    private CustomTextureVideoView videoWithController(MediaController controller) {
        FrameLayout root = new FrameLayout(activity);
        CustomTextureVideoView video = new CustomTextureVideoView(activity);
        root.addView(video);
        root.addView(controller);
        activity.setContentView(root);
        // After linking, clicks on the controller's buttons act on this view's player.
        video.setMediaController(controller);
        return video;
    }

    @Test
    public void controllerPlaysPausesSeeksMutesLoopsAndGoesFullScreen() {
        MediaController controller = new MediaController(activity);
        CustomTextureVideoView video = videoWithController(controller);
        final boolean[] full = {false};
        // The callback records the flag it receives, so the test can see that the full-screen
        // button reported true.
        controller.fullScreenClick = isFull -> full[0] = isFull;

        video.setVideoPath(VIDEO);
        giveSurface(video);
        // run(0) lets preparation finish. The total time then reads 00:06 for the 6000 ms clip.
        run(0);
        assertTrue(controller.isEnabled());
        assertEquals("00:06", ((TextView) controller.findViewById(R.id.mediacontroller_time_total)).getText().toString());

        controller.findViewById(R.id.mediacontroller_play_pause).performClick();
        assertTrue(video.isPlaying());
        controller.findViewById(R.id.btnAudio).performClick();
        // The audio button mutes the player, so the shadow player's left volume becomes 0.
        assertEquals(0f, shadowOf(video.getMediaPlayer()).getLeftVolume(), 0f);
        controller.findViewById(R.id.btnLoop).performClick();
        // One loop click gives loop state 1 and saves the same value under LOOP_STATE.
        assertEquals(1, controller.getLoopState());
        assertEquals(1, PreferenceUtils.getIntSetting("LOOP_STATE"));
        controller.findViewById(R.id.imvFullScreen).performClick();
        assertTrue(full[0]);

        SeekBar bar = controller.findViewById(R.id.mediacontroller_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The drag is replayed through the bar's own listener. Progress 500 lands at 3000 ms of a
        // 6000 ms clip, so the bar spans 1000 steps over the whole duration (500 / 1000 * 6000 =
        // 3000).
        drag.onStartTrackingTouch(bar);
        bar.setProgress(500);
        drag.onProgressChanged(bar, 500, true);
        drag.onStopTrackingTouch(bar);
        run(0);
        // The 50 ms delta allows for rounding in the seek.
        assertEquals(3000, video.getCurrentPosition(), 50);

        controller.findViewById(R.id.mediacontroller_play_pause).performClick();
        assertFalse(video.isPlaying());
        // the play/pause key, pressed and released once, plays again
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(video.isPlaying());
    }

    @Test
    public void controllerHidesAfterThreeSecondsATapShowsItAndTheEndKeepsItShown() {
        MediaController controller = new MediaController(activity);
        CustomTextureVideoView video = videoWithController(controller);
        giveSurface(video);
        video.setVideoPath(VIDEO);
        video.start();
        // At 2.5 s the controller still shows and reads 00:02. At 3.5 s it is hidden, so its
        // timeout falls between those two times.
        run(2500);
        assertTrue(video.isPlaying() && controller.isShowing());
        assertEquals("00:02", ((TextView) controller.findViewById(R.id.mediacontroller_time_current)).getText().toString());
        run(1000);
        assertFalse(controller.isShowing());

        long t = SystemClock.uptimeMillis();
        // A touch down on the video shows the controller again and does not pause playback.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(controller.isShowing() && video.isPlaying());
        // Ten more seconds pass the 6000 ms end, so playback has stopped, and the controller stays
        // shown instead of hiding.
        run(10000);
        assertFalse(video.isPlaying());
        assertTrue(controller.isShowing());
    }

    @Test
    public void pausingTheActivityStopsTheVideoAndResumingGoesOnFromWhereItWas() {
        CustomTextureVideoView video = new CustomTextureVideoView(activity);
        activity.setContentView(video);
        giveSurface(video);
        video.setVideoPath(VIDEO);
        video.start();
        run(2000);

        // Pausing the host must stop the play state. Resuming starts again at the 2000 ms already
        // reached.
        host.pause();
        assertFalse(video.isInPlayState());
        host.resume();
        run(0);
        assertTrue(video.isPlaying());
        assertEquals(2000, video.getCurrentPosition(), 50);
    }

    @Test
    public void videoSizeFitsTheBoxKeepingItsShapeUnderTheMaxHeight() {
        FrameLayout root = new FrameLayout(activity);
        CustomTextureVideoView video = new CustomTextureVideoView(activity);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        run(0);
        giveSurface(video);
        video.setVideoPath(VIDEO);
        run(0);
        // With a width of 320, a 1280x720 video gets a height of 320 * 720 / 1280 = 180.
        video.onVideoSizeChanged(video.getMediaPlayer(), 1280, 720);
        assertEquals(320 * 720 / 1280, video.getLayoutParams().height);

        video.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        video.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        // Capping the height at 90 shrinks both sides. 180 exceeds 90, so the height becomes 90
        // and the width becomes 90 * 1280 / 720 = 160, keeping the shape.
        video.setMaxHeightVideo(90);
        video.onVideoSizeChanged(video.getMediaPlayer(), 1280, 720);
        assertEquals(160, video.getLayoutParams().width);
        assertEquals(90, video.getLayoutParams().height);
    }

    @Test
    public void rangeViewPlaysOnlyItsRangeAndStartsAgainFromItsStart() {
        CustomVideoViewlayRangeTime video = new CustomVideoViewlayRangeTime(activity);
        activity.setContentView(video);
        giveSurface(video);
        int[] ends = {0};
        video.setOnCompleteListener(mp -> ends[0]++);
        video.setVideoPath(VIDEO);
        // With range 2000 to 4000, playback starts at 2000 and the view reports positions relative
        // to the range start. After 1000 ms the view's position is therefore 1000, not 3000.
        video.setRange(2000, 4000);
        video.start();
        run(1000);
        assertEquals(1000, video.getCurrentPosition(), 50);

        run(1100);
        // At 2100 ms, past the range's 2000 ms length, playback has stopped.
        assertFalse(video.isPlaying());
        run(1000);
        // One more second later, the complete listener has run exactly once.
        assertEquals(1, ends[0]);
        // Starting again seeks the player back to 2000, the range start, and a second full range
        // brings the second completion.
        video.start();
        run(0);
        assertTrue(video.isPlaying());
        assertEquals(2000, video.getMediaPlayer().getCurrentPosition(), 50);
        run(2100);
        assertEquals(2, ends[0]);
    }

    @Test
    public void aStreamThatFailsToLoadTakesTheSpinnerDown() {
        String stream = "http://127.0.0.1/clip.mp4";
        // A preparation delay of -1 makes the shadow player never finish preparing, so the spinner
        // stays up until the error arrives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(6000, -1));
        CustomTextureVideoView video = new CustomTextureVideoView(activity);
        activity.setContentView(video);
        giveSurface(video);
        video.setVideoPath(stream);
        video.start();
        assertEquals(View.VISIBLE, video.customVideoViewUtils.progressBar.getVisibility());
        // An IO error from the player must hide the progress bar.
        shadowOf(video.getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(View.GONE, video.customVideoViewUtils.progressBar.getVisibility());
    }

    @Test
    public void aSecondPreloadLoadsAndPlaysItsOwnPath() {
        String other = "/sdcard/reporttube/video2.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other), new ShadowMediaPlayer.MediaInfo(3000, 0));
        CustomTextureVideoView video = new CustomTextureVideoView(activity);
        activity.setContentView(video);
        giveSurface(video);
        video.preLoadVideo(VIDEO);
        // Preloading a second path after the first must leave the player on the second path when
        // it plays.
        video.preLoadVideo(other);
        video.setVideoPath(other);
        video.start();
        run(0);
        assertTrue(video.isPlaying());
        assertEquals(DataSource.toDataSource(other), shadowOf(video.getMediaPlayer()).getDataSource());
    }
}
