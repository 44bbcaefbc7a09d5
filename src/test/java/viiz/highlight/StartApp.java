package viiz.highlight;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import generalUtils.commonUtils.PreferenceUtils;
import viiz.highlight.ui.home.ActivityHome;
import viiz.highlight.ui.home.FgHome;

/**
 * The start: Android's part (the Application, then the launcher activity) done by Robolectric,
 * against the chat server stand-in on this machine; prints what the home screen shows.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        setDeviceId("start-device");
        final ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FgHome);
        System.out.println("== " + home.getSupportActionBar().getTitle());
        System.out.println("token: " + PreferenceUtils.getStringSetting("TOKEN")
                + ", channel: " + PreferenceUtils.getStringSetting("PUBNUB_CHANNEL"));
        Fragment fgHome = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        System.out.println("tabs: " + texts(fgHome.getView().findViewById(R.id.vTab)));
        System.out.println("drawer: " + texts(home.getSupportFragmentManager().findFragmentByTag("FgLeftMenu").getView()));
        waitFor(() -> true);
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page.getTag() != null && page.getTag().startsWith("android:switcher") && page.getView() != null) {
                System.out.println(page.getClass().getSimpleName() + ": " + texts(page.getView()));
            }
        }
    }
}
