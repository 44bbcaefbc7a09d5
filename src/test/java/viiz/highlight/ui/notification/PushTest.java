/*
 * Feeds the app push payloads shaped like Parse broadcasts and checks what the device shows. A
 * payload can produce notifications keyed by room id, a chat intent carrying ROOM_ID, or a sound
 * and a toast when the message is for a room other than the open one. Unknown types and unknown
 * rooms must produce nothing. knownRoom puts rooms into RoomChatManager beforehand. The media info
 * provider makes every data source 500 ms long with no preparation delay, so notification sounds
 * can be prepared by the shadow player.
 */
package viiz.highlight.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.parse.ParseInstallation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import generalUtils.commonUtils.PreferenceUtils;
import viiz.highlight.AppTestSupport;
import viiz.highlight.R;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.ui.chat.ActivityChat;
import viiz.highlight.ui.chat.chatroom.RoomChatManager;
import viiz.highlight.ui.home.ActivityHome;

/** Parse pushes become notifications that open the room; the installation is registered once. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(500, 0));
    }

    /** A broadcast as Parse's service sends it. */
    private void push(String alert) {
        Intent intent = new Intent("com.parse.push.intent.RECEIVE");
        // The alert is inserted unquoted, so callers pass a JSON array literal. In the payloads
        // here, the first element is the type and the third is the room id.
        intent.putExtra("com.parse.Data", "{\"alert\":" + alert + "}");
        app.sendBroadcast(intent);
        // Idling the main looper lets the receiver finish its work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static void knownRoom(int id, String name) {
        // The room gets code "code" plus its id and chat_room_id equal to id. A payload whose
        // third element equals id therefore refers to this room.
        RoomChatObj room = new RoomChatObj("cat", R.drawable.animal_cat, name);
        room.setCode("code" + id);
        room.chat_room_id = id;
        RoomChatManager.getInstance().addJointedRoomChat(room);
    }

    @Test
    public void pushShowsNotificationThatOpensTheRoom() throws Exception {
        knownRoom(7, "Garden");
        String url = "http://127.0.0.1:" + server.getPort() + "/chatapp/media/1/video";
        // Type 1 is a video message for room 7 with both URLs on the test server. Type 2 is a
        // friend joining room 7.
        push("[1,3,7,\"" + url + "\",\"" + url + "\",0]");
        push("[2,5,7]");

        Notification message = notification(7);
        assertEquals("New video message in Garden", shadowOf(message).getContentText());
        // For room 7 the join notification has id 1007, apart from the message's id 7, so it does
        // not replace the message notification.
        assertEquals("A friend joined Garden", shadowOf(notification(1007)).getContentText());
        Intent open = shadowOf(message.contentIntent).getSavedIntent();
        assertEquals(ActivityChat.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("ROOM_ID", 0));

        // Starting the chat activity from that saved intent must show the room's name as the
        // title.
        final ActivityChat chat = Robolectric.buildActivity(ActivityChat.class, open).setup().get();
        waitFor(() -> "Garden".contentEquals(((TextView) chat.findViewById(R.id.tvTitle)).getText()));
    }

    @Test
    public void messageForAnotherRoomThanTheOpenOneSoundsAndToasts() throws Exception {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created from here on is recorded, so that sounds can count the ones set
        // to the notification stream.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        knownRoom(7, "Garden");
        knownRoom(8, "Beach");
        final ActivityChat chat = Robolectric.buildActivity(ActivityChat.class,
                new Intent(app, ActivityChat.class).putExtra("ROOM_ID", 7)).setup().get();
        waitFor(() -> "Garden".contentEquals(((TextView) chat.findViewById(R.id.tvTitle)).getText()));
        String url = "http://127.0.0.1:" + server.getPort() + "/chatapp/media/1/video";

        push("[1,3,7,\"" + url + "\",\"" + url + "\",0]");
        // A message for room 7, the room already open, plays no sound and shows no toast.
        assertEquals(0, sounds(players));
        assertFalse(ShadowToast.showedToast("New video message in Garden"));
        // A message for room 8, which is not open, plays one notification sound and shows a toast
        // naming that room.
        push("[1,4,8,\"" + url + "\",\"" + url + "\",0]");
        assertEquals(1, sounds(players));
        assertTrue(ShadowToast.showedToast("New video message in Beach"));
    }

    private static int sounds(List<ShadowMediaPlayer> players) {
        int count = 0;
        for (ShadowMediaPlayer player : players) {
            // A player counts only if it has audio attributes whose volume stream is
            // STREAM_NOTIFICATION.
            if (player.getAudioAttributes() != null && player.getAudioAttributes().getVolumeControlStream() == AudioManager.STREAM_NOTIFICATION) count++;
        }
        return count;
    }

    @Test
    public void installationIdIsSentOnceAfterRegistering() throws Exception {
        setDeviceId("push-device");
        // After home registers with this device id and the notification flag is set, DEVICE_TOKEN
        // must equal the Parse installation id.
        Robolectric.buildActivity(ActivityHome.class).setup();
        waitFor(() -> PreferenceUtils.getBooleanSetting("IS_REGISTER_NOTIFICATION", false));
        assertEquals(ParseInstallation.getCurrentInstallation().getInstallationId(), PreferenceUtils.getStringSetting("DEVICE_TOKEN"));
    }

    @Test
    public void unknownTypeOrRoomlessPayloadShowsNothing() {
        // No rooms are known in this test. These two payloads, with types not used elsewhere, and
        // the three below must leave the notification manager empty.
        push("[9,1,7]");
        push("[6,1,7]");
        // a message, a join and a close for room 7, which this device does not keep
        push("[1,3,7,\"x\",\"x\",0]");
        push("[2,5,7]");
        push("[3,5,7]");
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
