/*
 * Drives the home activity under Robolectric against the server that AppTestSupport runs. It
 * covers first-start registration, the online ping as seen from a friend's room list, tab memory
 * across starts, the drawer and share intents, the rate prompt schedule, and registration
 * failures. Preferences carry state from one start to the next. Tests that only need a signed-in
 * screen save a TOKEN first. Tests that exercise registration set a device id instead.
 */
package viiz.highlight.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.List;

import generalUtils.commonUtils.PreferenceUtils;
import viiz.highlight.AppTestSupport;
import viiz.highlight.R;
import viiz.highlight.views.tab.VTab;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * The helper returns only once the fragment manager holds FgHome in content_frame, so callers
     * can read tabs and menus right away.
     */
    private static ActivityHome startHome() throws Exception {
        final ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FgHome);
        return home;
    }

    @Test
    public void firstStartRegistersOncePingsOnlineAndRemembersTheTab() throws Exception {
        // Setting a device id lets the first start register. The last test shows that without one,
        // an error dialog appears and no token is stored.
        setDeviceId("home-device-1");
        ActivityHome home = startHome();
        String token = PreferenceUtils.getStringSetting("TOKEN");
        assertNotNull(token);
        assertNotNull(PreferenceUtils.getStringSetting("PUBNUB_CHANNEL"));
        // The notification registration flag is set later in the background, so it is polled
        // rather than read once.
        waitFor(() -> PreferenceUtils.getBooleanSetting("IS_REGISTER_NOTIFICATION", false));

        // a friend shares a room with this user and sees them online once the app pings
        String friend = register("home-friend");
        // The friend creates room home-code and the app's token joins it, so the friend's room
        // list carries this user's is_online field.
        call("chatroom/create", friend, "{\"code\":\"home-code\"}");
        call("chatroom/join", token, "{\"code\":\"home-code\"}");
        waitFor(() -> call("chatroom/list", friend, null).toString().contains("\"is_online\":1"));

        VTab tabs = home.findViewById(R.id.vTab);
        List<String> titles = texts(tabs);
        assertTrue(titles.toString(), titles.contains("Create new chatroom") && titles.contains("My chatrooms"));
        // The second tab is clicked so the second start can check that the pager reopens on index
        // 1.
        tabs.getChildAt(1).performClick();
        home.finish();

        // Changing the device id before the second start shows that the stored TOKEN is kept
        // rather than replaced.
        setDeviceId("home-device-2");
        ActivityHome again = startHome();
        assertEquals(token, PreferenceUtils.getStringSetting("TOKEN"));
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** Pings stop while nothing shows (home created, not yet shown); they start again when home shows. */
    @Test
    public void pingsStartAgainWhenHomeShows() throws Exception {
        String token = register("home-device-4");
        String friend = register("home-friend-4");
        call("chatroom/create", friend, "{\"code\":\"home-code-4\"}");
        call("chatroom/join", token, "{\"code\":\"home-code-4\"}");
        PreferenceUtils.saveStringSetting("TOKEN", token);
        // Only create runs, so home exists but is neither started nor shown. The one-second sleep
        // gives any ping time to reach the server before the friend's list is checked for
        // is_online 0.
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).create();
        Thread.sleep(1000);
        assertTrue(call("chatroom/list", friend, null).toString().contains("\"is_online\":0"));

        // Running the rest of the lifecycle makes home visible, after which the friend must see
        // is_online 1.
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> call("chatroom/list", friend, null).toString().contains("\"is_online\":1"));
    }

    /** A rotation recreates home, and the system restores its fragments: the tabs' pages still show. */
    @Test
    public void rotationKeepsTheTabsPages() throws Exception {
        PreferenceUtils.saveStringSetting("TOKEN", "stored-token");
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        // recreate destroys and rebuilds the activity with its saved state, as a rotation does.
        // The restored pager must still hold a page labelled Cat.
        controller.recreate();
        waitFor(() -> true);
        List<String> pages = texts(controller.get().findViewById(R.id.viewpager));
        assertTrue(pages.toString(), pages.contains("Cat"));
    }

    @Test
    public void drawerRateOpensTheStorePageAndHelpAnEmail() throws Exception {
        PreferenceUtils.saveStringSetting("TOKEN", "stored-token");
        ActivityHome home = startHome();
        // The left menu fragment is found by its tag. The clicks below assume position 0 is rate
        // and position 1 is help.
        ListView menu = ((FgLeftMenu) home.getSupportFragmentManager().findFragmentByTag("FgLeftMenu")).getListView();

        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link uses the market scheme with the app's own package name.
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());

        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Help starts a chooser, so the mail intent is read from the chooser's EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + home.getString(R.string.email_suport), mail.getDataString());
    }

    @Test
    public void shareHandsTheStoreLinkToFacebook() throws Exception {
        PreferenceUtils.saveStringSetting("TOKEN", "stored-token");
        ActivityHome home = startHome();
        // The share item starts the Facebook activity. The store web link is checked only as text
        // somewhere in its extras, without relying on a key name.
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent facebook = shadowOf(home).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        assertTrue(String.valueOf(facebook.getExtras()), String.valueOf(facebook.getExtras())
                .contains("https://play.google.com/store/apps/details?id=" + home.getPackageName()));
    }

    @Test
    public void ratePromptComesBackAtTheNamedCounts() throws Exception {
        PreferenceUtils.saveStringSetting("TOKEN", "stored-token");
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        StringBuilder shown = new StringBuilder();
        // Each pass pauses, stops, restarts and resumes home once, which counts as one return.
        // back numbers the returns from 1 to 61.
        for (int back = 1; back <= 61; back++) {
            controller.pause().stop().restart().resume();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // getLatestAlertDialog keeps returning the last dialog even after it is dismissed.
            // Dismissing it makes it fail isShowing on later passes, so only newly shown prompts
            // are recorded.
            if (dialog != null && dialog.isShowing()) {
                shown.append(back).append(' ');
                dialog.dismiss();
            }
        }
        // DialogUtils counts the earlier returns: the 16th return has 15 behind it
        assertEquals("16 31 61 ", shown.toString());
    }

    @Test
    public void registrationErrorOrAReplyWithoutTokenClosesHome() throws Exception {
        // Binding port 0 gets a free port. Closing the socket leaves nothing listening there, so
        // requests to that port fail to connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // This host answers success with an empty data object, so the reply carries no token.
        HttpServer tokenless = serveReplies(path -> "{\"isSuccess\":true,\"errorMessage\":\"\",\"data\":{}}");
        // A connection failure and a token-less success must both finish home and leave TOKEN
        // unset.
        for (int port : new int[]{closedPort, tokenless.getAddress().getPort()}) {
            PreferenceUtils.saveStringSetting("SERVER_URL", "http://127.0.0.1:" + port);
            setDeviceId("home-device-3");
            final ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
            waitFor(home::isFinishing);
            assertNull(PreferenceUtils.getStringSetting("TOKEN"));
        }
        tokenless.stop(0);
    }

    @Test
    public void noDeviceIdShowsTheErrorDialog() throws Exception {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("\n" + home.getString(R.string.Error) + "\n", shadowOf(dialog).getMessage().toString());
        // Once the error dialog shows, no progress dialog may still be showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertFalse(home.isFinishing());
        assertNull(PreferenceUtils.getStringSetting("TOKEN"));
    }
}
