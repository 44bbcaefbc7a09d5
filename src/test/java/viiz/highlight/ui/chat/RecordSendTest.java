/*
 * Drives recording and sending in the chat under Robolectric. Shadow cameras, camcorder profiles
 * and media players stand for the device, and services and the looper are run by hand. The static
 * helpers here are also imported by MessagesTest. room, send and open set up a server room, a
 * playable video and a live chat, and they share one static controller that close() tears down. A
 * recording follows press, then writing the file, then release. After that, runUploadService must
 * run the started UploadService explicitly before the message reaches the server. rows and ids
 * read my own messages' strip from its adapter.
 */
package viiz.highlight.ui.chat;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static viiz.highlight.model.BaseVideoObj.*;

import android.content.*;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.*;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.*;
import android.view.*;

import com.google.gson.JsonParser;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.*;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import camera.newapi.Camera2VideoFragment;
import camera.old.cwac.cam2.CameraFragment;
import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.ui.MyApplication;
import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.EasyListAdapter;
import it.sephiroth.android.library.widget.HListView;
import viiz.highlight.*;
import viiz.highlight.model.*;
import viiz.highlight.ui.chat.chatroom.RoomChatManager;
import viiz.highlight.ui.chat.createMessage.FgCreateMessage;
import viiz.highlight.utils.ApplicationState;
import viiz.highlight.utils.cacheVideo.CacheVideoManager;
import viiz.highlight.utils.upload.*;

/** Hold to record, release to queue, upload and send; the strip of my own messages. */
@RunWith(RobolectricTestRunner.class)
public class RecordSendTest extends AppTestSupport {
    /**
     * Static so the static helpers and MessagesTest share the one open chat, which close() ends.
     */
    static ActivityController<ActivityChat> controller;

    /** The device's camera 0 records at QUALITY_LOW, as every device's camera can. */
    @Before
    public void cameraProfile() {
        // Registered before each test because recording needs a camcorder profile for camera 0.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(30,
                CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                192000, 30, 176, 144, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
    }

    @After
    public void closeChat() {
        close();
    }

    static void close() {
        // Runs the lifecycle in order, pause then stop then destroy, and clears the field, so a
        // second call does nothing.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    /** A room of the app's user (TOKEN me), known to the app, joined by friend when not null. */
    static RoomChatObj room(String me, String friend, String code) throws Exception {
        // The app sends requests as the user stored under TOKEN, so the chat acts as me.
        PreferenceUtils.saveStringSetting("TOKEN", me);
        RoomChatObj room = new RoomChatObj("cat", 0, "Cat");
        room.code = "catCat - " + code;
        room.chat_room_id = call("chatroom/create", me, "{\"code\":\"" + room.code + "\"}").getJSONObject("data").getInt("chat_room_id");
        if (friend != null) call("chatroom/join", friend, "{\"code\":\"" + room.code + "\"}");
        // The chat only works for rooms RoomChatManager keeps; the unknown-room test shows what
        // happens otherwise.
        RoomChatManager.getInstance().addJointedRoomChat(room);
        CacheVideoManager.getCacheVideoManager(); // made on the main thread, as the home screen does at start
        return room;
    }

    /** Sends a video as that user; the device can play it from its url or its cache file. */
    static JSONObject send(String token, RoomChatObj room, String video) throws Exception {
        JSONObject media = call("media/upload?kind=video", token, video.getBytes()).getJSONObject("data");
        String url = media.getString("media_download_url");
        playable(url);
        // Both sources are registered because the player may be handed the url or the cached file,
        // as assertTopPlays accepts.
        playable(CacheVideoManager.getPathCacheVideo(url));
        return call("message/send", token, "{\"chat_room_id\":" + room.chat_room_id + ",\"media_id\":" + media.getInt("media_id") + "}").getJSONObject("data");
    }

    static void playable(String source) {
        // The MediaInfo gives the shadow player a 600 ms duration and no preparation delay, so
        // prepare succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(600, 0));
    }

    static JSONArray messages(String token, RoomChatObj room) throws Exception {
        return call("chatroom/messages", token, "{\"chat_room_id\":" + room.chat_room_id + "}").getJSONArray("data");
    }

    /** A realtime/push payload as the server queues it, handed to the app's parser. */
    static void push(Object... payload) {
        // The items become an org.json array and are re-parsed by Gson because parseFromString
        // takes a Gson JsonArray; the 100 ms idle lets the UI updates it posts run.
        NotificationObject.parseFromString(JsonParser.parseString(new JSONArray(asList(payload)).toString()).getAsJsonArray());
        idle(100);
    }

    static ActivityChat open(RoomChatObj room) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChat.class).putExtra("VIDEO_OBJ", room);
        // setup() runs create, start and resume, so the returned chat is live.
        controller = Robolectric.buildActivity(ActivityChat.class, intent).setup();
        idle(100);
        return controller.get();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; the event goes to the view's
        // own dispatch, so coordinates are in that view's frame.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** My messages' strip. */
    static List<MessageObj> rows(ActivityChat chat) {
        // Assumes lvMessage is an HListView backed by an EasyListAdapter; any other adapter fails
        // the cast.
        return ((EasyListAdapter<MessageObj>) ((HListView) chat.findViewById(R.id.lvMessage)).getAdapter()).getDataList();
    }

    static List<Integer> ids(ActivityChat chat) {
        return rows(chat).stream().map(row -> row.message_id).collect(Collectors.toList());
    }

    /** Holds the record button (the shown camera's preview texture arrives, as on a device). */
    static void press(ActivityChat chat) {
        touch(chat.findViewById(R.id.btnPressRecord), MotionEvent.ACTION_DOWN, 10, 10);
        idle(500);
        chat.cameraFrag.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // Runs the tasks the texture callback posted so recording has started on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the record button while the camera records (the file: these bytes), then releases. */
    static String record(ActivityChat chat, String video) throws Exception {
        View button = chat.findViewById(R.id.btnPressRecord);
        press(chat);
        assertTrue(chat.isRecording());
        // The recorder writes no real file here, so the test writes the bytes to the path the chat
        // will upload.
        String path = chat.getFileSavePath(false);
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) { out.write(video.getBytes()); }
        // Registered as playable so the strip's preview of the local file can prepare.
        playable(path);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        idle(500);
        return path;
    }

    /** Runs the started upload service as the platform runs a started IntentService. */
    static UploadService runUploadService() {
        Intent intent;
        // Skips other started services until the UploadService intent; if none was started the
        // queue runs dry, intent is null and the loop throws.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(UploadService.class.getName()));
        // Creates the service from the captured intent and calls startCommand with flags 0 and
        // startId 1, as the platform would.
        return Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void holdRecordsReleaseUploadsAndSendsAsReplyToThePlayingMessage() throws Exception {
        String me = register("rec-me"), friend = register("rec-friend");
        RoomChatObj room = room(me, friend, "rec");
        int friendMessage = send(friend, room, "hello").getInt("message_id");
        ActivityChat chat = open(room);
        // Waiting until the friend's message is playing makes the recording a reply to it, which
        // the prev_message_id check confirms.
        waitFor(() -> chat.getCurrentMessageIdPlay() == friendMessage);

        String path = record(chat, "my video");
        assertNull(chat.cameraFrag);
        assertEquals(path, rows(chat).get(0).mediaObj.localMediaPath);
        // Id 0 marks a row not yet on the server; it changes once the upload finishes.
        assertEquals(asList(0), ids(chat));
        runUploadService();
        waitFor(() -> ids(chat).get(0) != 0);
        assertEquals(STATE_IN_SERVER, rows(chat).get(0).mediaObj.state);
        assertTrue(UploadManagerData.getInstance().getAllPendingUpload(room).isEmpty());
        // Index 1 is my message, after the friend's one at index 0, assuming the server lists in
        // send order.
        JSONObject sent = messages(me, room).getJSONObject(1);
        assertEquals((int) ids(chat).get(0), sent.getInt("message_id"));
        assertEquals(friendMessage, sent.getInt("prev_message_id"));
        // Downloading the sent url and comparing bytes shows the recorded file's content was
        // uploaded unchanged.
        assertEquals("my video", new String(new URL(sent.getJSONObject("mediaObj").getString("media_download_url")).openStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void tapConfirmDeletesMyMessagesAndAReadOneShowsSeenThenGoes() throws Exception {
        String me = register("del-me"), friend = register("del-friend");
        RoomChatObj room = room(me, friend, "del");
        int first = send(me, room, "one").getInt("message_id"), second = send(me, room, "two").getInt("message_id");
        ActivityChat chat = open(room);
        waitFor(() -> ids(chat).size() == 2);
        String pending = record(chat, "three");
        assertEquals(asList(first, second, 0), ids(chat));

        HListView list = chat.findViewById(R.id.lvMessage);
        // Position 2 (the pending row) is deleted before position 0, so deleting the first row
        // cannot shift the index of the row still to delete.
        for (int position : new int[]{2, 0}) {
            list.performItemClick(list.getChildAt(position), position, position);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(10);
        }
        assertEquals(asList(second), ids(chat));
        // Deleting a pending row also drops its queued upload and its local file.
        assertTrue(UploadManagerData.getInstance().getAllPendingUpload(room).isEmpty() && !new File(pending).exists());
        waitFor(() -> messages(me, room).length() == 1 && messages(me, room).getJSONObject(0).getInt("message_id") == second);

        call("message/mark/read", friend, "{\"message_id\":" + second + "}");
        // The read event plays the short sound, so it must be playable; playable gives it 600 ms.
        playable("android.resource://viiz.highlight/" + R.raw.sounds_short);
        // The realtime read payload for my second message.
        push(6, second, room.chat_room_id);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imvSeen).getVisibility());
        assertEquals(1, ids(chat).size());
        // The 600 ms idle covers the 600 ms given to the sound, after which the read row is
        // expected to be gone.
        idle(600);
        assertTrue(ids(chat).isEmpty());
    }

    @Test
    public void camera2WhereEveryCameraIsAboveLegacyElseTheOldApi() throws Exception {
        ActivityChat chat = open(room(register("cam-me"), null, "cam"));
        CameraManager manager = (CameraManager) chat.getSystemService(Context.CAMERA_SERVICE);
        // Cameras accumulate: the first pass has only camera 0 at FULL and expects Camera2; the
        // second adds camera 1 at LEGACY, so not every camera is above legacy and the old API is
        // expected.
        int[] levels = {CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY};
        for (int i = 0; i < 2; i++) {
            CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(camera).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, levels[i]);
            shadowOf(manager).addCamera("" + i, camera);
            press(chat);
            assertEquals(i == 0 ? Camera2VideoFragment.class : CameraFragment.class, chat.cameraFrag.getClass());
            assertTrue(chat.isRecording());
            touch(chat.findViewById(R.id.btnPressRecord), MotionEvent.ACTION_UP, 10, 10);
            // Each pass releases the button and lets the stop finish before the next press.
            idle(500);
        }
    }

    @Test
    public void failedUploadKeepsItsErrorStateThroughARestartAndIsSentOnTheNextStart() throws Exception {
        String me = register("err-me");
        RoomChatObj room = room(me, null, "err");
        ActivityChat chat = open(room);
        String path = record(chat, "video");
        String serverUrl = PreferenceUtils.getStringSetting("SERVER_URL");
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening, so the upload's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            PreferenceUtils.saveStringSetting("SERVER_URL", "http://127.0.0.1:" + closed.getLocalPort());
        }
        UploadService failing = runUploadService();
        // The service stops itself after the failed attempt.
        waitFor(() -> shadowOf(failing).isStoppedBySelf());
        // Any state at or above STATE_ERROR_MIN counts as an error.
        assertTrue(rows(chat).get(0).mediaObj.state >= STATE_ERROR_MIN);
        close();
        // The server address is restored before the restart so the retry reaches the server.
        PreferenceUtils.saveStringSetting("SERVER_URL", serverUrl);
        // The restart: a new application state, which reads what was saved.
        ReflectionHelpers.setField(MyApplication.getInstance(), "applicationState", new ApplicationState());
        ActivityChat again = open(room);
        waitFor(() -> ids(again).size() == 1);
        assertEquals(path, rows(again).get(0).mediaObj.localMediaPath);
        assertTrue(rows(again).get(0).mediaObj.state >= STATE_ERROR_MIN);

        // Restarts the queue as the next start would; runUploadService then runs it.
        UploadService.startService();
        runUploadService();
        waitFor(() -> ids(again).get(0) != 0);
        // Exactly one message exists, so the failed attempt created nothing on the server.
        assertEquals(1, messages(me, room).length());
    }

    /** A hold that the system cancels stops the recording and gives the button back, as a lift does. */
    @Test
    public void aHoldTheSystemCancelsEndsAsAReleaseDoes() throws Exception {
        ActivityChat chat = open(room(register("cancel-me"), null, "cancel"));
        press(chat);
        assertTrue(chat.isRecording());
        touch(chat.findViewById(R.id.btnPressRecord), MotionEvent.ACTION_CANCEL, 10, 10);
        idle(500);
        assertNull(chat.cameraFrag);
        // The hand image visible again is the sign that the button is back in its idle state.
        assertEquals(View.VISIBLE, chat.imvHand.getVisibility());
    }

    /** Opened by the id of a room this device does not keep, the chat has no room: record, menu and room updates do nothing. */
    @Test
    public void chatOfAnUnknownRoomIdIgnoresRecordMenuAndRoomUpdates() throws Exception {
        RoomChatObj other = room(register("unknown-me"), null, "unknown");
        controller = Robolectric.buildActivity(ActivityChat.class, new Intent(RuntimeEnvironment.getApplication(), ActivityChat.class)
                .putExtra("ROOM_ID", other.chat_room_id + 1)).setup();
        ActivityChat chat = controller.get();
        idle(100);
        View button = chat.findViewById(R.id.btnPressRecord);
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        chat.findViewById(R.id.btnSubMenu).performClick();
        RoomChatManager.getInstance().updateName(other.chat_room_id, "Kitty");
        idle(500);
        assertNull(chat.cameraFrag);
        // The sub-menu button must open no popup window.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** A rotation recreates the chat, and the system restores its fragments: one strip of my messages stays. */
    @Test
    public void rotationKeepsOneStripOfMyMessages() throws Exception {
        open(room(register("rot-me"), null, "rot"));
        controller.recreate();
        idle(100);
        // Exactly one FgCreateMessage: a second one would be added if the recreated chat created
        // the strip again on top of the restored fragment.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FgCreateMessage).count());
    }
}
