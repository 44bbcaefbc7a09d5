/*
 * Drives the home screen through creating or joining rooms and through the "My chatrooms" list,
 * against the chat server the test support reaches. startHome, page, openCreate and started
 * reproduce the user's path: home tabs, then an animal tap, then the create screen, then the chat
 * intent. Switching the stored TOKEN in the middle of a test acts as a second user on the same
 * home screen. Realtime events reaching the first user are checked through toasts and list texts.
 * One test answers every request with its own HttpServer to check how refusals are handled.
 */
package viiz.highlight.ui.chat.chatroom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.ui.containers.ActivityContainer;
import viiz.highlight.AppTestSupport;
import viiz.highlight.R;
import viiz.highlight.model.MessageObj;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.ui.chat.ActivityChat;
import viiz.highlight.ui.home.ActivityHome;
import viiz.highlight.ui.listAnimal.FgListAnimal;
import viiz.highlight.ui.listChatRoom.FgListChatRoom;

/** Creating or joining a room, and "My chatrooms", from the app's start against the chat server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest extends AppTestSupport {

    /** Realtime payloads (a friend joined, a message) play the app's sounds. */
    @Before
    public void playableSounds() {
        // Each sound gets a 500 ms duration so joined and message events can play them.
        for (int raw : new int[]{R.raw.sounds_short, R.raw.sounds_long_joint_room}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://viiz.highlight/" + raw), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    /** A page of the home tabs (a child of FgHome). */
    public static <T extends Fragment> T page(ActivityHome home, Class<T> type) {
        // Pages live in each top-level fragment's child manager; only pages with a view count, so
        // null means none has been created yet.
        for (Fragment parent : home.getSupportFragmentManager().getFragments()) {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            }
        }
        return null;
    }

    static ActivityHome startHome(String deviceId) throws Exception {
        setDeviceId(deviceId);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // The home screen is ready once the chat room list page has a view.
        waitFor(() -> page(home, FgListChatRoom.class) != null);
        return home;
    }

    /** Taps the animal in tab 1 and types the code: the create screen as the user reaches it. */
    public static ActivityContainer openCreate(ActivityHome home, String code) {
        GridView animals = page(home, FgListAnimal.class).getView().findViewById(R.id.gvAnimal);
        // Position 0 is the first animal, which this test file expects to name its room "Cat".
        animals.performItemClick(null, 0, 0);
        // The activity the tap started is built from its intent and brought through setup.
        ActivityContainer create = Robolectric.buildActivity(ActivityContainer.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.edtCode)).setText(code);
        create.findViewById(R.id.btnOk).performClick();
        return create;
    }

    public static Intent started(android.app.Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda; each check takes the next
        // started activity, so only one that is not null ends the wait.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    public static Callable<Boolean> dialogSays(String text) {
        // The dialog must be showing, not just the latest one created, and its message must
        // contain the text.
        return () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text);
    }

    @Test
    public void codeWithoutRoomCreatesItAndAFriendJoinsTheSameRoom() throws Exception {
        ActivityHome home = startHome("device-a");
        ActivityContainer create = openCreate(home, "1234");
        // join answers 400: the app asks to create the room
        waitFor(dialogSays(home.getString(R.string.room_not_exit_create_message)));
        // The positive button accepts creating the room.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent chat = started(create);
        RoomChatObj made = chat.getParcelableExtra("VIDEO_OBJ");
        assertTrue(made.chat_room_id > 0);
        assertTrue(create.isFinishing());
        ActivityChat chatA = Robolectric.buildActivity(ActivityChat.class, chat).setup().get();
        assertTrue(texts(chatA.getWindow().getDecorView()).contains("Cat"));
        // the new room (event 17) shows in "My chatrooms"
        waitFor(() -> texts(page(home, FgListChatRoom.class).getView()).contains("Cat"));

        // a second user of the app (another device's token) joins with the same animal and code
        PreferenceUtils.saveStringSetting("TOKEN", register("device-b"));
        ActivityContainer join = openCreate(home, "1234");
        Intent chatB = started(join);
        RoomChatObj joined = chatB.getParcelableExtra("VIDEO_OBJ");
        assertEquals(made.chat_room_id, joined.chat_room_id);
        // This extra set to true marks the chat as entered by joining rather than creating.
        assertTrue(chatB.getBooleanExtra("IS_JOINT_CHAT_ROOM", false));
        assertTrue(texts(Robolectric.buildActivity(ActivityChat.class, chatB).setup().get().getWindow().getDecorView()).contains("Cat"));
        // the creator's realtime channel tells of the friend
        String joinedToast = home.getString(R.string.user_joint_notify, "Cat");
        // The toast carries the room's name, here "Cat".
        waitFor(() -> joinedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void retriedCodeKeepsTheAnimalSoAFriendJoins() throws Exception {
        ActivityHome home = startHome("device-r");
        ActivityContainer create = openCreate(home, "1111");
        // Three dialogs in all: after "1111" with the default name, after Oink/1111 and after
        // Oink/2222. The loop declines the first two, and the third is accepted below.
        for (String[] retry : new String[][]{{"Oink", "1111"}, {"Oink", "2222"}}) {
            waitFor(dialogSays(home.getString(R.string.room_not_exit_create_message)));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ((EditText) create.findViewById(R.id.edtName)).setText(retry[0]);
            ((EditText) create.findViewById(R.id.edtCode)).setText(retry[1]);
            create.findViewById(R.id.btnOk).performClick();
        }
        waitFor(dialogSays(home.getString(R.string.room_not_exit_create_message)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RoomChatObj made = started(create).getParcelableExtra("VIDEO_OBJ");
        assertEquals("Oink", made.name);

        PreferenceUtils.saveStringSetting("TOKEN", register("device-r2"));
        // The friend taps the same first animal with code "2222" and lands in the room named
        // "Oink", so the join matches on animal and code, not on name.
        RoomChatObj joined = started(openCreate(home, "2222")).getParcelableExtra("VIDEO_OBJ");
        assertEquals(made.chat_room_id, joined.chat_room_id);
        // the creator's realtime channel tells of the friend
        String joinedToast = home.getString(R.string.user_joint_notify, "Oink");
        waitFor(() -> joinedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myChatroomsShowsServerCountsAndFollowsRoomEvents() throws Exception {
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class);
        // The device id is set after building but before setup, so it is in place when the
        // activity is created.
        setDeviceId("device-me");
        ActivityHome home = controller.setup().get();
        waitFor(() -> page(home, FgListChatRoom.class) != null);
        String me = PreferenceUtils.getStringSetting("TOKEN");
        String friend = register("device-friend");
        // a room I made, kept by RoomChatManager as the create screen keeps it; a friend joins and sends a video
        int mine = call("chatroom/create", me, "{\"code\":\"catCat - 9\",\"name\":\"Cat\"}").getJSONObject("data").getInt("chat_room_id");
        RoomChatObj room = new RoomChatObj("cat", R.drawable.animal_cat, "Cat");
        room.setCode("9");
        room.chat_room_id = mine;
        RoomChatManager.getInstance().addJointedRoomChat(room);
        call("chatroom/join", friend, "{\"code\":\"catCat - 9\"}");
        int media = call("media/upload?kind=video", friend, "video").getJSONObject("data").getInt("media_id");
        int message = call("message/send", friend, "{\"chat_room_id\":" + mine + ",\"media_id\":" + media + "}").getJSONObject("data").getInt("message_id");
        // a room I joined that this device no longer keeps (the server names it)
        int friends = call("chatroom/create", friend, "{\"code\":\"dogDog - 3\",\"name\":\"Rex\"}").getJSONObject("data").getInt("chat_room_id");
        call("chatroom/join", me, "{\"code\":\"dogDog - 3\"}");

        ListView list = page(home, FgListChatRoom.class).getView().findViewById(R.id.lvChatRoom);
        // Pausing and resuming the home screen is expected to reload the list from the server.
        controller.pause().resume();
        // "2 member(s)" is me and the friend; "1" is the friend's unread message; "Rex" is the
        // room the server names though this device does not keep it.
        waitFor(() -> texts(list).containsAll(java.util.Arrays.asList("Cat", "2 member(s)", "1", "Rex")));

        // the friend comes online: the realtime channel brings event 21
        call("user/notify", friend, null);
        waitFor(() -> texts(list).contains("Online"));
        // rename (18) and the message read (19)
        RoomChatManager.getInstance().updateName(mine, "Kitty");
        waitFor(() -> texts(list).contains("Kitty"));
        MessageObj read = new MessageObj();
        read.message_id = message;
        read.chat_room_id = mine;
        // Marking the message read locally must remove the unread count "1" from the list.
        read.setReaded();
        waitFor(() -> !texts(list).contains("1"));

        // Position 1 is expected to be the Rex room, the second row.
        list.performItemClick(null, 1, 0);
        RoomChatObj opened = started(home).getParcelableExtra("VIDEO_OBJ");
        assertEquals(friends, opened.chat_room_id);
    }

    /** A reply with isSuccess false is an error only: the join (POST) opens no chat, the room list (GET) adds no room. */
    @Test
    public void refusedJoinAndListAreErrorsOnly() throws Exception {
        // Every reply refuses with isSuccess false; paths ending in "list" get a room array, the
        // rest a room object, so the data present must still be ignored.
        HttpServer refusing = serveReplies(path -> "{\"isSuccess\":false,\"errorMessage\":\"refused\",\"data\":"
                + (path.endsWith("list") ? "[{\"chat_room_id\":7,\"name\":\"Rex\",\"code\":\"dogDog - 3\"}]" : "{\"chat_room_id\":7}") + "}");
        PreferenceUtils.saveStringSetting("SERVER_URL", "http://127.0.0.1:" + refusing.getAddress().getPort());
        PreferenceUtils.saveStringSetting("TOKEN", "stored-token");
        ActivityHome home = startHome("device-refused");
        ActivityContainer create = openCreate(home, "3");
        // Two toasts, one for the refused join and one for the refused list.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertNull(shadowOf(create).getNextStartedActivity());
        assertFalse(texts(page(home, FgListChatRoom.class).getView()).contains("Rex"));
        // Stops the server at once, with no delay for open exchanges.
        refusing.stop(0);
    }

    @Test
    public void emptyCodeIsRefusedWithAToast() throws Exception {
        ActivityHome home = startHome("device-c");
        ActivityContainer create = openCreate(home, "");
        waitFor(() -> true);
        // An empty code is refused before any request, with the code_not_empty toast.
        assertEquals(home.getString(R.string.code_not_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
        assertFalse(create.isFinishing());
    }

    /** The animals are rooms with neither server id nor code: a lookup among them finds the same animal. */
    @Test
    public void anAnimalIsFoundAmongTheAnimals() {
        // indexOf uses equals, so a new dog room with the same fields is found at index 1, the
        // second animal.
        assertEquals(1, FgListAnimal.listItems.indexOf(new RoomChatObj("dog", R.drawable.animal_dog, "Dog")));
    }
}
