/*
 * Checks the container activities that host a given Fragment class. Each openActivity call starts
 * an intent from caller, and open builds the container from that intent, finds the hosted Probe in
 * R.id.layoutContent, checks its arguments and routes activity results to it. The dialog
 * container's title and close button and TestActivity's up arrow are checked as well.
 */
package generalUtils.ui.containers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import generalUtils.ui.dialogs.ActivityDialogContainer;
import viiz.highlight.R;
import viiz.highlight.ui.TestActivity;

@RunWith(RobolectricTestRunner.class)
public class ContainersTest {
    /**
     * caller only collects started intents, and open consumes the next one, so each openActivity
     * call must be followed by exactly one open.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /** A hosted fragment that asks for a result and keeps what comes back. */
    public static class Probe extends Fragment {
        /**
         * Joins the request code and the "R" extra so that both are checked at once: request 9
         * with extra "ok1" gives "9ok1".
         */
        String result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            result = requestCode + data.getStringExtra("R");
        }
    }

    /**
     * Starts the container the caller asked for and checks its fragment, arguments and result
     * hand-on: of the fragment's own request, and of the activity's when throughActivityToo.
     */
    private <A extends FragmentActivity> A open(Class<A> type, boolean throughActivityToo) {
        // Building the container from the caller's intent delivers the extras exactly as
        // openActivity put them.
        A activity = Robolectric.buildActivity(type, shadowOf(caller).getNextStartedActivity()).setup().get();
        Probe probe = (Probe) activity.getSupportFragmentManager().findFragmentById(R.id.layoutContent);
        assertEquals("a", probe.getArguments().getString("K"));
        // Pass 0 sends the request from the activity, so its result must be handed on to the
        // fragment; pass 1 sends it from the fragment itself. Starting at 1 skips the activity's
        // own request.
        for (int i = throughActivityToo ? 0 : 1; i < 2; i++) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            if (i == 1) probe.startActivityForResult(pick, 9);
            else activity.startActivityForResult(pick, 9);
            // receiveResult matches the captured intent back to its request and delivers the
            // result, carrying "ok" plus the pass number.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("R", "ok" + i));
            assertEquals("9ok" + i, probe.result);
        }
        return activity;
    }

    private static Bundle args() {
        Bundle args = new Bundle();
        args.putString("K", "a");
        return args;
    }

    private static CharSequence title(AppCompatActivity activity) {
        return activity.getSupportActionBar().getTitle();
    }

    @Test
    public void containersHostTheFragmentShowTheTitleAndHandOnResults() {
        // The trailing numbers 3 and 4 are passed through unchanged; only the hosting, the title
        // and the passing on of results are checked.
        ActivityContainer.openActivity(caller, args(), Probe.class, 3);
        open(ActivityContainer.class, true);
        ActivityContainerActionbar.openActivity(caller, args(), Probe.class, "Title A");
        assertEquals("Title A", title(open(ActivityContainerActionbar.class, true)));
        ActivityContainerBackActionbar.openActivity(caller, args(), Probe.class, "Title B", 4);
        assertEquals("Title B", title(open(ActivityContainerBackActionbar.class, true)));
    }

    @Test
    public void dialogContainerShowsTheTitleAndCloses() {
        // The dialog container puts the given title in tvTitle, and its close button finishes it.
        ActivityDialogContainer.openActivity(caller, "Send via", args(), Probe.class);
        ActivityDialogContainer dialog = open(ActivityDialogContainer.class, false);
        assertEquals("Send via", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        dialog.findViewById(R.id.btnClose).performClick();
        assertTrue(dialog.isFinishing());

        // The extra true argument hides the close button.
        ActivityDialogContainer.openActivity(caller, "T", args(), Probe.class, true);
        assertEquals(View.GONE, open(ActivityDialogContainer.class, false).findViewById(R.id.btnClose).getVisibility());
    }

    @Test
    public void testActivityShowsItsLayoutWithABackArrowThatCloses() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The home-as-up bit must be set, the content view must hold the one layout, and a click
        // on home must finish the activity.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
