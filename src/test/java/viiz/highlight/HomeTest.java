package viiz.highlight;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import generalUtils.commonUtils.PreferenceUtils;
import viiz.highlight.ui.home.ActivityHome;
import viiz.highlight.ui.home.FgHome;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    @Test
    public void homeShowsBothTabsAndTheDrawerMenu() throws Exception {
        PreferenceUtils.saveStringSetting("TOKEN", "stored-token");
        final ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FgHome);

        Fragment fgHome = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        List<String> tabs = texts(fgHome.getView().findViewById(R.id.vTab));
        assertTrue(tabs.toString(), tabs.contains("Create new chatroom") && tabs.contains("My chatrooms"));
        List<String> menu = texts(home.getSupportFragmentManager().findFragmentByTag("FgLeftMenu").getView());
        assertTrue(menu.toString(), menu.contains(home.getString(R.string.rate5_stars))
                && menu.contains(home.getString(R.string.help_feedback)));
    }
}
