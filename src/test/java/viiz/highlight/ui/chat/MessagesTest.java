/*
 * Drives the chat room's stack of friend-message cards on a Robolectric main looper against the
 * server that register, call and messages reach. openWithFriendMessages has the friend send videos
 * and opens the room, and later tests read the shared fields it sets. Cards are driven by touch
 * gestures or realtime payloads. Outcomes are checked in the view tree, on the media player's data
 * source, and in the server's message list. Helpers from RecordSendTest come in through a static
 * import, including the static close() that the @After method uses to tear down the chat.
 */
package viiz.highlight.ui.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static viiz.highlight.ui.chat.RecordSendTest.*;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import generalUtils.ui.MyApplication;
import viiz.highlight.AppTestSupport;
import viiz.highlight.R;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.ui.utils.MyMessageManager;
import viiz.highlight.utils.ApplicationState;
import viiz.highlight.utils.cacheVideo.CacheVideoManager;
import viiz.highlight.views.videoview.CustomTextureVideoView;

/** Friends' messages as a stack of cards in the chat room. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestSupport {
    /**
     * Set by openWithFriendMessages, or directly by the reply test, and read by every helper
     * below.
     */
    String me, friend;
    RoomChatObj room;
    ActivityChat chat;
    /**
     * The card container: the last child is the top card, the one shown and playing.
     */
    ViewGroup cards;

    @After
    public void closeChat() {
        // Destroys the chat activity so no activity or looper work leaks into the next test.
        close();
    }

    /** A room where the friend has sent these videos, opened by the app's user. */
    int[] openWithFriendMessages(String code, int count) throws Exception {
        me = register(code + "-me");
        friend = register(code + "-friend");
        room = room(me, friend, code);
        int[] ids = new int[count];
        // Messages are sent in order, so ids[0] is the oldest and is expected on top.
        for (int i = 0; i < count; i++) ids[i] = send(friend, room, "video " + i).getInt("message_id");
        chat = open(room);
        cards = chat.findViewById(R.id.root);
        // At most three cards are expected in the stack: with 2 messages it waits for 2 children,
        // with 5 it would wait for 3.
        waitFor(() -> cards.getChildCount() == Math.min(count, 3));
        return ids;
    }

    View top() {
        // The highest index draws last, so it is the card on top of the stack.
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    /** The top card's player was given the message's cached file or its url. */
    void assertTopPlays(JSONObject message) throws Exception {
        String url = message.getJSONObject("mediaObj").getString("media_download_url");
        ViewGroup content = top().findViewById(R.id.layoutContent);
        // The video view is taken as the last child of the card's content layout.
        CustomTextureVideoView video = (CustomTextureVideoView) content.getChildAt(content.getChildCount() - 1);
        waitFor(() -> video.customVideoViewUtils.mediaPlayer != null); // a running download starts it when done
        DataSource source = shadowOf(video.customVideoViewUtils.mediaPlayer).getDataSource();
        // The app may have given the player either the cache path or the url, so either data
        // source passes.
        assertTrue(source.equals(DataSource.toDataSource(url)) || source.equals(DataSource.toDataSource(CacheVideoManager.getPathCacheVideo(url))));
    }

    JSONObject serverMessage(int id) throws Exception {
        JSONArray all = messages(me, room);
        // Looks the id up in the server's current list, so a deleted message yields null, which
        // the deletion checks rely on.
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("message_id") == id) return all.getJSONObject(i);
        return null;
    }

    void drag(View card, float dx) {
        // The gesture starts 20 px inside the card's position, and all three events go straight to
        // the card.
        float x = card.getX() + 20, y = card.getY() + 20;
        touch(card, MotionEvent.ACTION_DOWN, x, y);
        touch(card, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(card, MotionEvent.ACTION_UP, x + dx, y);
        // Runs 500 ms of main-looper time so the delayed work after a release (fly-off or
        // snap-back) can finish before assertions.
        idle(500);
    }

    @Test
    public void topCardPlaysIsMarkedReadAndSwipingItDeletesItAndPlaysTheNext() throws Exception {
        int[] ids = openWithFriendMessages("cards", 2);
        assertEquals("Cat", chat.tvTitle.getText().toString());
        // The counter is expected to show the cards below the top one: two messages give "1", and
        // after the swipe one message hides it.
        assertEquals("1", chat.tvNumMessage.getText().toString());
        assertEquals(View.VISIBLE, chat.tvNumMessage.getVisibility());
        assertTopPlays(serverMessage(ids[0]));
        // Only the playing message is marked read on the server, so the second stays "N" until it
        // reaches the top.
        waitFor(() -> "Y".equals(serverMessage(ids[0]).getString("is_read")) && "N".equals(serverMessage(ids[1]).getString("is_read")));

        // A drag of the card's full width counts as a swipe that deletes the message.
        drag(top(), top().getWidth());
        waitFor(() -> serverMessage(ids[0]) == null && "Y".equals(serverMessage(ids[1]).getString("is_read")));
        assertEquals(1, cards.getChildCount());
        assertTopPlays(serverMessage(ids[1]));
        assertEquals(View.GONE, chat.tvNumMessage.getVisibility());
    }

    @Test
    public void aShortDragSnapsTheCardBack() throws Exception {
        int[] ids = openWithFriendMessages("snap", 2);
        View card = top();
        float x = card.getX(), y = card.getY();
        // A quarter-width drag is too short: the card must return within half a pixel and nothing
        // is deleted.
        drag(card, card.getWidth() / 4f);
        assertEquals(x, card.getX(), 0.5);
        assertEquals(y, card.getY(), 0.5);
        assertEquals(2, cards.getChildCount());
        assertNotNull(serverMessage(ids[0]));
    }

    @Test
    public void newMessageAndDeleteEventsAddAndRemoveCards() throws Exception {
        int[] ids = openWithFriendMessages("events", 1);
        JSONObject added = send(friend, room, "new video");
        // The realtime new-message payload carries the id, room, url and two trailing fields, fed
        // through the app's parser as the server would queue it.
        push(1, added.getInt("message_id"), room.chat_room_id, added.getJSONObject("mediaObj").getString("media_download_url"), "", 0);
        assertEquals(2, cards.getChildCount());
        assertEquals("1", chat.tvNumMessage.getText().toString());

        for (int id : new int[]{added.getInt("message_id"), ids[0]}) {
            // The server copy is deleted before the delete payload is pushed, so the app and the
            // server agree when the event arrives.
            call("message/delete", friend, "{\"message_id\":" + id + "}");
            push(7, id, room.chat_room_id);
        }
        assertEquals(0, cards.getChildCount());
        assertEquals(View.GONE, chat.tvNumMessage.getVisibility());
    }

    /** Swiping away a friend's reply to my message drops my older saved messages, also from the saved file. */
    @Test
    public void swipingAReplyDropsMyOlderSavedMessagesAlsoAfterARestart() throws Exception {
        me = register("pre-me");
        friend = register("pre-friend");
        room = room(me, friend, "pre");
        // older is sent before replied, so it is the earlier of my two saved messages.
        int older = send(me, room, "older").getInt("message_id"), replied = send(me, room, "replied").getInt("message_id");
        for (int id : new int[]{older, replied}) {
            playable("/sdcard/my" + id + ".mp4");
            MyMessageManager.getInstance().addNewSaveMessage(id, room.chat_room_id, "/sdcard/my" + id + ".mp4"); // as the upload service keeps what it sent
        }
        JSONObject media = call("media/upload?kind=video", friend, "reply".getBytes()).getJSONObject("data");
        playable(media.getString("media_download_url"));
        playable(CacheVideoManager.getPathCacheVideo(media.getString("media_download_url")));
        // prev_message_id makes the friend's video a reply to replied, and swiping it is expected
        // to drop only my messages saved before replied.
        call("message/send", friend, "{\"chat_room_id\":" + room.chat_room_id + ",\"media_id\":" + media.getInt("media_id") + ",\"prev_message_id\":" + replied + "}");
        chat = open(room);
        cards = chat.findViewById(R.id.root);
        waitFor(() -> cards.getChildCount() == 1);

        drag(top(), top().getWidth());
        waitFor(() -> MyMessageManager.getInstance().getMessageSave(older) == null);
        // Replacing the application state acts as a restart, so the next reads come from what was
        // saved, not from memory.
        ReflectionHelpers.setField(MyApplication.getInstance(), "applicationState", new ApplicationState());
        assertNull(MyMessageManager.getInstance().getMessageSave(older));
        // The replied-to message itself is kept; only older ones go.
        assertNotNull(MyMessageManager.getInstance().getMessageSave(replied));
    }
}
