/*
 * Runs FacebookManager against the real Facebook SDK under Robolectric, with the SDK's domain
 * pointed at a closed local port so its Graph requests fail quickly on this machine. No login UI
 * runs: once the manager hands over to FacebookActivity, a test simulates a finished login by
 * setting the current AccessToken and Profile itself. The recorder stores whatever the manager
 * answers through IGetDataResponse. The tests follow sharing through the feed dialog, logins
 * started for the profile and the videos, logout and token expiry, and the direct Graph paths that
 * end in error dialogs and toasts.
 */
package generalUtils.commonUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import viiz.highlight.AppTestSupport;

/** The real Facebook SDK 4.5.0; its Graph requests go to a closed port on this machine and fail there. */
@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest extends AppTestSupport {
    /**
     * The intent action the SDK puts on a login hand-over to FacebookActivity; handedOver is
     * compared against it.
     */
    private static final String LOGIN = "NATIVE_WITH_FALLBACK";
    private Activity activity;
    private FacebookManager facebook;
    /**
     * A one-slot array, so the anonymous recorder can write into it; onError stores the marker
     * "error" in place of the error object so tests can compare against a string.
     */
    private final Object[] answer = new Object[1];
    private final IGetDataResponse recorder = new IGetDataResponse<Object>() {
        @Override public void onResponse(Object o) { answer[0] = o; }
        @Override public void onError(Object o) { answer[0] = "error"; }
    };

    @Before
    public void setUp() throws Exception {
        int closedPort;
        // Port 0 asks the system for a free port, and try-with-resources closes the socket at
        // once, so nothing listens there and connections are refused at once.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        // The SDK asks https://graph.<domain>/...: this domain makes that 127.0.0.1:<closedPort>.
        FacebookSdk.setFacebookDomain("invalid@127.0.0.1:" + closedPort);
        // onCreate needs an activity that is already set up.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        facebook = new FacebookManager();
        facebook.onCreate(activity, null);
        // The current token and profile are cleared so no login carries over from an earlier test,
        // and idling the main looper runs any callbacks these calls queued before the test starts.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        facebook.onDestroy();
    }

    /**
     * Builds a token for user "42" that expires expiresIn milliseconds from now, granting the
     * given permissions and declining none; a negative value such as -1000 gives a token that has
     * already expired.
     */
    private static AccessToken token(long expiresIn, String... permissions) {
        return new AccessToken("tok", FacebookSdk.getApplicationId(), "42", Arrays.asList(permissions),
                Collections.<String>emptyList(), null, new Date(System.currentTimeMillis() + expiresIn), new Date());
    }

    private void logIn(String... permissions) {
        // A one-hour token plus a matching profile stand in for a completed login.
        AccessToken.setCurrentAccessToken(token(3600000L, permissions));
        Profile.setCurrentProfile(new Profile("42", "Ann", null, "Lee", "Ann Lee", null));
    }

    /** The action of the next hand-over to Facebook's activity. */
    private String handedOver() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call checks a
        // new hand-over and a later null means nothing else was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getAction();
    }

    @Test
    public void sharesAndLogsInThroughFacebook() throws Exception {
        String link = "https://play.google.com/store/apps/details?id=viiz.highlight";
        facebook.publishStatus("Viiz", null, link, null, true);
        // peekNextStartedActivity reads the intent without consuming it, so handedOver below still
        // sees it; the share fields sit in the "params" bundle inside the protocol's method-args
        // extra.
        Bundle feed = shadowOf(activity).peekNextStartedActivity()
                .getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals("FacebookDialogFragment", handedOver());
        assertEquals(link, feed.getString("link"));
        assertEquals("Viiz", feed.getString("name"));

        // With no token, getProfile starts a login; after logIn sets one, the answer arrives
        // asynchronously and must be the current token object itself.
        facebook.getProfile(recorder);
        assertEquals(LOGIN, handedOver());
        logIn("public_profile");
        waitFor(() -> answer[0] != null);
        assertSame(AccessToken.getCurrentAccessToken(), answer[0]);
        assertTrue(FacebookManager.isLogged());
        FacebookManager.logout(activity);
        assertFalse(FacebookManager.isLogged());
        // A token whose expiry has passed counts as not logged in, even though a token is set.
        AccessToken.setCurrentAccessToken(token(-1000L, "public_profile"));
        assertFalse(FacebookManager.isLogged());

        // A login for the videos that comes back without user_videos answers; it asks no more.
        answer[0] = null;
        facebook.getAllVideo(recorder);
        assertEquals(LOGIN, handedOver());
        logIn("public_profile");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error", answer[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutTheDialogItLogsInThenPostsAndGraphCallsFailLocally() throws Exception {
        // Passing false skips the share dialog; with no token a login starts first, and once a
        // token with publish_actions arrives the post goes to the Graph API, whose failure shows
        // an alert titled "Error".
        facebook.publishStatus("Viiz", null, "https://example.org", null, false);
        assertEquals(LOGIN, handedOver());
        logIn("publish_actions");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // This device has no video share dialog, so the video goes to the Graph API, failing here too.
        AlertDialog statusError = ShadowAlertDialog.getLatestAlertDialog();
        facebook.publishVideo("/sdcard/clip.mp4");
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != statusError);
        // The current token carries only publish_actions and lacks user_videos, so asking for
        // videos starts a login again.
        facebook.getAllVideo(recorder);
        assertEquals(LOGIN, handedOver());

        // With user_videos granted the request goes to the Graph API, fails against the closed
        // port, answers "error" and shows the "Has error" toast.
        AccessToken.setCurrentAccessToken(token(3600000L, "user_videos"));
        facebook.getAllVideo(recorder);
        waitFor(() -> answer[0] != null);
        assertEquals("error", answer[0]);
        assertEquals("Has error", ShadowToast.getTextOfLatestToast());
    }
}
