/*
 * Checks that two message cards in one list share the activity's single playing slot: when the
 * second card's video starts, the first card's player must be released and its view detached from
 * the list. The helper gives the activity's current video a surface and drains the main looper,
 * because in these tests playback only begins once a surface exists and the posted work has run.
 */
package viiz.highlight.ui.common;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viiz.highlight.AppTestSupport.card;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import viiz.highlight.ui.chat.views.VMessageCard;
import viiz.highlight.views.videoview.CustomTextureVideoView;

/** IPlayVideoInListUtils through the activity it serves: one video in a list plays at a time. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoInListTest {

    /**
     * Returns whichever view the activity reports as playing after giving it a 320x240 surface and
     * idling the main looper. It must be called right after playVideo, since it reads the
     * activity's video at that moment.
     */
    private static CustomTextureVideoView playing(GeneralActivityRegisterVideoViewPlay activity) {
        CustomTextureVideoView video = activity.getVideoPlaying();
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    @Test
    public void playingTheNextVideoReleasesAndRemovesThePreviousOne() {
        GeneralActivityRegisterVideoViewPlay activity = Robolectric.buildActivity(GeneralActivityRegisterVideoViewPlay.class).setup().get();
        LinearLayout list = new LinearLayout(activity);
        activity.setContentView(list);
        VMessageCard first = card(activity, list, "/sdcard/a.mp4");
        VMessageCard second = card(activity, list, "/sdcard/b.mp4");

        first.playVideo();
        CustomTextureVideoView a = playing(activity);
        assertTrue(a.isPlaying());
        second.playVideo();
        CustomTextureVideoView b = playing(activity);
        assertTrue(b.isPlaying());
        assertNull(a.getMediaPlayer());
        assertNull(a.getParent());
    }
}
