/*
 * Checks that actions a second user performs on the server reach the running app as EventBus
 * events over the PubNub channel. appUserWithRooms starts home with a device id, waits for
 * PUBNUB_CHANNEL to be stored, then creates each room through RoomChatManager and waits for its
 * callback. Events collects every EventBusObj posted while it is registered. Tests register it
 * only after setup, so events from creating rooms are not counted, and the After method
 * unregisters it.
 */
package viiz.highlight.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.objs.EventBusObj;
import viiz.highlight.AppTestSupport;
import viiz.highlight.R;
import viiz.highlight.model.NotificationObject;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.ui.chat.chatroom.RoomChatManager;
import viiz.highlight.ui.home.ActivityHome;

/** The realtime channel: a friend's action on the server reaches the running app through PubNub. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeTest extends AppTestSupport {
    /**
     * EventBus delivers each EventBusObj post to onEvent. find returns the first collected event
     * with the given type, or null.
     */
    public static class Events {
        public final List<EventBusObj> got = new ArrayList<>();

        public void onEvent(EventBusObj event) {
            got.add(event);
        }

        EventBusObj find(int type) {
            // The loop runs over a copy, so an event added by onEvent during the search does not
            // disturb the iteration.
            for (EventBusObj e : new ArrayList<>(got)) {
                if (e.eventType == type) return e;
            }
            return null;
        }
    }

    private final Events events = new Events();

    @Before
    public void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(500, 0));
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    /** The app's user, registered by the first start, with rooms it created. */
    private static List<RoomChatObj> appUserWithRooms(String device, String... codes) throws Exception {
        setDeviceId(device);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        waitFor(() -> PreferenceUtils.getStringSetting("PUBNUB_CHANNEL") != null);
        final List<RoomChatObj> rooms = new ArrayList<>();
        for (String code : codes) {
            final RoomChatObj room = new RoomChatObj("cat", R.drawable.animal_cat, "Cat");
            room.setCode(code);
            // Rooms are created one at a time, each waiting for its onResponse, so the returned
            // list keeps the order of the codes.
            RoomChatManager.getInstance().createNewZoomChat(home, room, new IGetDataResponse() {
                @Override
                public void onResponse(Object data) {
                    rooms.add(room);
                }
            });
            waitFor(() -> rooms.contains(room));
        }
        return rooms;
    }

    @Test
    public void friendJoiningReachesTheAppOverPubnub() throws Exception {
        RoomChatObj room = appUserWithRooms("realtime-a", "4711").get(0);
        EventBus.getDefault().register(events);

        String friend = register("realtime-b");
        // The friend joins using the room's getServerCode value, not the code the test set.
        call("chatroom/join", friend, "{\"code\":\"" + room.getServerCode() + "\"}");

        // Event type 18 marks the join reaching the app. By then the stored room must count 2
        // members, the creator and the friend.
        waitFor(() -> events.find(18) != null);
        assertEquals(2, RoomChatManager.getInstance().getRoomChat(room.chat_room_id).no_member);
    }

    @Test
    public void presenceListsNameEveryRoomShared() throws Exception {
        List<RoomChatObj> rooms = appUserWithRooms("realtime-c", "5001", "5002");
        EventBus.getDefault().register(events);
        String friend = register("realtime-d");
        for (RoomChatObj room : rooms) {
            call("chatroom/join", friend, "{\"code\":\"" + room.getServerCode() + "\"}");
        }
        List<Integer> ids = Arrays.asList(rooms.get(0).chat_room_id, rooms.get(1).chat_room_id);

        // Notifying presence must post event type 21, whose data is the list of shared room ids in
        // creation order.
        call("user/notify", friend, "");
        waitFor(() -> events.find(21) != null);
        assertEquals(ids, events.find(21).data);
        // Offline follows 70 s without pings; its payload is handed on as PubnubUtils does.
        NotificationObject.parseFromString(JsonParser.parseString("[5,2,\":" + ids.get(0) + ":" + ids.get(1) + ":\"]").getAsJsonArray());
        assertEquals(ids, events.find(23).data);
    }
}
