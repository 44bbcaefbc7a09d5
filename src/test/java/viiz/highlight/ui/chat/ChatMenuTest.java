/*
 * Checks the chat screen's menu against the chat server run on this machine. openChat registers a
 * new device, creates a room for it on the server, records the room in RoomChatManager and opens
 * ActivityChat on it. menu() picks popup items by position: 0 shares the code, 1 renames, 2
 * leaves. nameDialog() fills and confirms the name dialog. The tests check the title, the stored
 * room, the share screen's app grid and the server's room list.
 */
package viiz.highlight.ui.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.ui.dialogs.ActivityDialogContainer;
import viiz.highlight.AppTestSupport;
import viiz.highlight.R;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.ui.chat.chatroom.RoomChatManager;

/** The chat menu (rename, share the code, leave), and the refused empty name. */
@RunWith(RobolectricTestRunner.class)
public class ChatMenuTest extends AppTestSupport {

    /** A room this user made with this code on the cat, opened as "My chatrooms" or the create screen opens it. */
    private ActivityChat openChat(String device, String code, boolean firstOpen) throws Exception {
        String me = register(device);
        // Saved as TOKEN so the app's own requests go as this new user.
        PreferenceUtils.saveStringSetting("TOKEN", me);
        RoomChatObj room = new RoomChatObj("cat", R.drawable.animal_cat, "Cat");
        room.setCode(code);
        // The room is made on the server directly, and its id is taken from the reply's data.
        room.chat_room_id = call("chatroom/create", me, "{\"code\":\"" + room.code + "\",\"name\":\"Cat\"}").getJSONObject("data").getInt("chat_room_id");
        // Recorded as joined, so RoomChatManager knows the room before the screen opens.
        RoomChatManager.getInstance().addJointedRoomChat(room);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChat.class)
                .putExtra("VIDEO_OBJ", room).putExtra("IS_FIRST_OPEN", firstOpen);
        return Robolectric.buildActivity(ActivityChat.class, intent).setup().get();
    }

    /** Taps the menu button, then the item at this position of the popup. */
    private static void menu(ActivityChat chat, int position) {
        chat.findViewById(R.id.btnSubMenu).performClick();
        // The popup's content is a ListView of the three menu items; its position picks the
        // action.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, items.getAdapter().getCount());
        items.performItemClick(null, position, 0);
    }

    private static AlertDialog nameDialog(ActivityChat chat, String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message check makes sure the latest dialog is the room-name one before typing into
        // it.
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains(chat.getString(R.string.InputChatroomName)));
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // The dialog is returned so the caller can tell whether this name closed it: a valid name
        // does, an empty one doesn't.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void renameShareAndLeaveFromTheMenu() throws Exception {
        ActivityChat chat = openChat("menu-device", "9", false);
        int roomId = chat.roomChatObj.chat_room_id;

        menu(chat, 1);
        assertFalse(nameDialog(chat, "Kitty").isShowing());
        // Idles until the title reads Kitty; the stored room must then carry the same name.
        waitFor(() -> "Kitty".equals(chat.tvTitle.getText().toString()));
        assertEquals("Kitty", RoomChatManager.getInstance().getRoomChat(roomId).name);

        // share the code: seven apps send text; six show first, More shows the rest and turns to Done
        ShadowPackageManager pm = shadowOf(chat.getPackageManager());
        for (int i = 0; i < 7; i++) {
            // Seven activities in packages app.share0..app.share6 take ACTION_SEND text/plain, so
            // the share screen finds seven apps.
            ComponentName app = new ComponentName("app.share" + i, "app.share" + i + ".Send");
            pm.addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            pm.addIntentFilterForActivity(app, filter);
        }
        menu(chat, 0);
        Intent shareIntent = shadowOf(chat).getNextStartedActivity();
        // The text names the animal and the code "9" that openChat gave the room.
        assertTrue(shareIntent.getStringExtra("DES").contains("Pick the animal: Cat\nSecret code: 9"));
        // The share screen is built by hand from the recorded intent, since Robolectric doesn't
        // start it.
        ActivityDialogContainer share = Robolectric.buildActivity(ActivityDialogContainer.class, shareIntent).setup().get();
        GridView apps = share.findViewById(R.id.gridView);
        TextView more = share.findViewById(R.id.btnMore);
        // The grid gets its adapter only once the app list is in, so this idles until then.
        waitFor(() -> apps.getAdapter() != null);
        assertEquals(6, apps.getAdapter().getCount());
        assertEquals("More", more.getText().toString());
        more.performClick();
        assertEquals(7, apps.getAdapter().getCount());
        assertEquals("Done", more.getText().toString());
        // tapping an app hands it the text
        apps.performItemClick(null, 6, 0);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("app.share6", sent.getComponent().getPackageName());
        assertEquals(shareIntent.getStringExtra("DES"), sent.getStringExtra(Intent.EXTRA_TEXT));
        // The share screen finishes after handing the text over.
        assertTrue(share.isFinishing());

        // leave: the server drops the room and the screen closes
        menu(chat, 2);
        waitFor(chat::isFinishing);
        // The room list for the saved token is empty: the only room this user had is gone from the
        // server.
        assertEquals(0, call("chatroom/list", PreferenceUtils.getStringSetting("TOKEN"), null).getJSONArray("data").length());
        assertNull(RoomChatManager.getInstance().getRoomChat(roomId));
    }

    @Test
    public void emptyRoomNameIsRefusedAndTheDialogStays() throws Exception {
        ActivityChat chat = openChat("name-device", "8", true);
        AlertDialog dialog = nameDialog(chat, "");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Idles first, because the toast may come through the main looper.
        assertEquals(chat.getString(R.string.chatroom_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The stored room keeps "Cat", the name openChat created it with.
        assertEquals("Cat", RoomChatManager.getInstance().getRoomChat(chat.roomChatObj.chat_room_id).name);
    }
}
