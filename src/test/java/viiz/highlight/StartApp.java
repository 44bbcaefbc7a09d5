/*
 * Runs the app from its first start with Robolectric and prints what each screen shows. It starts
 * at home with its tabs, drawer and pager pages, then opens the create screen for the first animal
 * with code 2468 and its dialog, then the chat screen, then home again once the room list page has
 * changed. Each step waits through waitFor, which idles the main looper until its condition holds,
 * because the app's background work delivers through it.
 */
package viiz.highlight;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.ui.containers.ActivityContainer;
import viiz.highlight.ui.chat.ActivityChat;
import viiz.highlight.ui.chat.chatroom.RoomsTest;
import viiz.highlight.ui.home.ActivityHome;
import viiz.highlight.ui.home.FgHome;
import viiz.highlight.ui.listChatRoom.FgListChatRoom;

/**
 * The start: Android's part (the Application, then the launcher activity) done by Robolectric,
 * against the chat server stand-in on this machine; prints what each screen shows as the user
 * goes from the first start to a new room and back to "My chatrooms".
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // Set before the activity is built, so the app finds an ANDROID_ID from its first start.
        setDeviceId("start-device");
        final ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // Idles until FgHome sits in content_frame; the printouts below read that screen and the
        // saved token and channel.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FgHome);
        System.out.println("== " + home.getSupportActionBar().getTitle() + " (first start)");
        System.out.println("token: " + PreferenceUtils.getStringSetting("TOKEN")
                + ", channel: " + PreferenceUtils.getStringSetting("PUBNUB_CHANNEL"));
        Fragment fgHome = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        System.out.println("tabs: " + texts(fgHome.getView().findViewById(R.id.vTab)));
        System.out.println("drawer: " + texts(home.getSupportFragmentManager().findFragmentByTag("FgLeftMenu").getView()));
        printPages(home);

        System.out.println("== tap the first animal, code 2468");
        ActivityContainer create = RoomsTest.openCreate(home, "2468");
        System.out.println("create screen: " + texts(create.getWindow().getDecorView()));
        waitFor(RoomsTest.dialogSays(home.getString(R.string.room_not_exit_create_message)));
        System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The positive button of the create dialog makes the create screen start the chat;
        // RoomsTest.started hands back that intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent chatIntent = RoomsTest.started(create);
        // Robolectric only records started activities, so the chat activity is built from the
        // recorded intent by hand.
        ActivityChat chat = Robolectric.buildActivity(ActivityChat.class, chatIntent).setup().get();
        System.out.println("== chat screen: " + texts(chat.getWindow().getDecorView()));
        chat.finish();

        // After the chat closes, this waits until the FgListChatRoom page shows more than one text
        // before printing home again.
        waitFor(() -> texts(RoomsTest.page(home, FgListChatRoom.class).getView()).size() > 1);
        System.out.println("== back home");
        printPages(home);
    }

    private static void printPages(ActivityHome home) throws Exception {
        // A condition that already holds idles the main looper once and returns, so pending posts
        // land before the pages are read.
        waitFor(() -> true);
        for (Fragment page : home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments()) {
            // Only pager pages, whose tags start with "android:switcher", and only those with a
            // view are printed; other child fragments are skipped.
            if (page.getTag() != null && page.getTag().startsWith("android:switcher") && page.getView() != null) {
                System.out.println(page.getClass().getSimpleName() + ": " + texts(page.getView()));
            }
        }
    }
}
