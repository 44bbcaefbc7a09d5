/*
 * Robolectric tests of a chat message card's video playback, timed on the paused main looper:
 * play() starts the card and gives its texture view a surface, run() advances time, and the
 * assertions check the playing state, the progress bar and the countdown view. Playback must be
 * running at 3 s, be over with the countdown visible at 6.1 s, and restart within a further 5.1 s
 * unless a pause or new message data comes first.
 */
package viiz.highlight.views.videoviewHighlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viiz.highlight.AppTestSupport.card;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import viiz.highlight.R;
import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.model.MessageObj;
import viiz.highlight.ui.chat.views.VMessageCard;
import viiz.highlight.ui.common.GeneralActivityRegisterVideoViewPlay;
import viiz.highlight.views.videoview.CustomTextureVideoView;

/** A message card's video, as the chat's card stack plays it. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewHighlightTest {
    private static final String VIDEO = "/sdcard/reporttube/msg1.mp4";
    private VMessageCard card;
    private View countdown;

    @Before
    public void showCard() {
        GeneralActivityRegisterVideoViewPlay activity = Robolectric.buildActivity(GeneralActivityRegisterVideoViewPlay.class).setup().get();
        card = card(activity, (FrameLayout) activity.findViewById(android.R.id.content), VIDEO);
        countdown = card.findViewById(R.id.progressBarCountDown);
    }

    /**
     * Expects the card, once playVideo has run, to hold a CustomTextureVideoView as the first
     * child of layoutContent.
     */
    private CustomTextureVideoView play() {
        card.playVideo();
        CustomTextureVideoView video = (CustomTextureVideoView) ((FrameLayout) card.findViewById(R.id.layoutContent)).getChildAt(0);
        // Robolectric renders nothing, so the texture view never gets a surface on its own;
        // handing it one here lets playback start.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        return video;
    }

    private static void run(long ms) {
        // Moves the paused main looper's clock forward by ms and runs each task that falls due,
        // which is what advances playback and the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void cardPlaysShowsProgressCountsDownAndReplays() {
        CustomTextureVideoView video = play();
        run(3000);
        assertTrue(video.isPlaying());
        int progress = ((ProgressBar) card.findViewById(R.id.progressBar)).getProgress();
        assertTrue("progress " + progress, progress >= 40 && progress <= 50);

        run(3100);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        run(5100);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, countdown.getVisibility());
    }

    @Test
    public void pausingDuringTheCountdownCancelsTheReplayAndPlayGoesOn() {
        CustomTextureVideoView video = play();
        run(6100);
        // The pause lands 6.1 s in, while the countdown shows; without it the next 5.1 s would
        // bring a replay, as the first test asserts.
        card.pauseVideo();
        run(5100);
        assertFalse(video.isPlaying());

        card.playVideo();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, countdown.getVisibility());
    }

    @Test
    public void anotherMessageEndsTheCountdownOfTheLastOne() {
        play();
        run(6100);
        MessageObj next = new MessageObj();
        next.mediaObj = new BaseVideoObj();
        next.mediaObj.localMediaPath = VIDEO;
        // New data arriving while the last message's countdown shows must hide it at once, with no
        // looper time passing.
        card.setData(next);
        assertEquals(View.GONE, countdown.getVisibility());
    }
}
