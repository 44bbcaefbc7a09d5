/*
 * Turns a pushed JSON array into a NotificationObject and acts on it at once: index 0 gives the
 * type, later indices the ids, and each type posts its own EventBus events. New messages and joins
 * also play a sound and may show a toast, and a join is saved through the room manager. Toasts,
 * video caching and some events run later through MyApplication's handler, while the other events
 * are posted on the calling thread.
 */
package viiz.highlight.model;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.google.gson.JsonArray;

import de.greenrobot.event.EventBus;

import generalUtils.commonUtils.CommonUtils;
import generalUtils.objs.EventBusObj;
import generalUtils.ui.MyApplication;

import java.util.ArrayList;

import viiz.highlight.R;
import viiz.highlight.ui.chat.chatroom.RoomChatManager;
import viiz.highlight.utils.ApplicationState;
import viiz.highlight.utils.cacheVideo.CacheVideoUtils;

public class NotificationObject {
    public static final int TYPE_NEW_MESSAGE = 1;
    public static final int TYPE_NEW_USER_JOINT_ROOM = 2;
    public static final int TYPE_CLOSE_CONNECTION = 3;
    public static final int TYPE_ONLINE = 4;
    public static final int TYPE_OFFLINE = 5;
    public static final int TYPE_READ_MESSAGE = 6;
    public static final int TYPE_DELETE_MESSAGE = 7;//xoa tin nhan
    public int type;
    /**
     * Set only for a new message in a known room, holding its MessageObj; other types leave it
     * null.
     */
    public Object data;
    /**
     * Set for a new message or a join, and only when the room manager knows the room.
     */
    public RoomChatObj roomChatObj;
    /**
     * Returns null for a null or empty array. An unknown type, or a message, join or close for a
     * room the room manager does not keep, returns an object with only type set.
     */
    public static NotificationObject parseFromString(JsonArray dataNotify) {
        if(dataNotify == null)
            return null;
        if(dataNotify.size() == 0)
            return null;
        NotificationObject notificationObject = new NotificationObject();
        // JsonArray.get throws when the array is shorter than the index a case reads, so a
        // malformed array fails with an exception rather than returning null.
        notificationObject.type = dataNotify.get(0).getAsInt();
        switch (notificationObject.type){
            case TYPE_NEW_MESSAGE:
                final int message_id = dataNotify.get(1).getAsInt();
                final int chat_room_id = dataNotify.get(2).getAsInt();
                // The short sound plays whenever the room is not the one open now, even if the
                // room turns out unknown below.
                if(ApplicationState.getInstance().currentRoomChat != chat_room_id) {
                    playSoundShort();
                }

                // Index 3 is the video link and index 5 the previous message id; index 4 is not
                // read.
                final String media_download_url = dataNotify.get(3).getAsString();
                final int prev_message_id = dataNotify.get(5).getAsInt();
                MessageObj messageObj = new MessageObj();
                messageObj.message_id = message_id;
                messageObj.prev_message_id = prev_message_id;
                BaseVideoObj baseVideoObj = new BaseVideoObj();
                baseVideoObj.media_download_url = media_download_url;
                messageObj.mediaObj = baseVideoObj;
                final RoomChatObj roomChatObj = RoomChatManager.getInstance().getRoomChat(chat_room_id);
                // A room the manager does not keep gets no event, toast or room object.
                if(roomChatObj == null)
                    break;
                messageObj.chat_room_id = roomChatObj.chat_room_id;
                notificationObject.data = messageObj;
                notificationObject.roomChatObj = roomChatObj;
                final NotificationObject  object = notificationObject;
                // The event, the toast and the caching run later through the handler; the toast
                // shows only when the room is not the open one and an activity is visible.
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 15: new message event
                        EventBus.getDefault().post(new EventBusObj(15, object));
                        if (object.roomChatObj.chat_room_id != ApplicationState.getInstance().currentRoomChat &&  MyApplication.getInstance().isActivityVisible()) {
                            CommonUtils.showToastLong(String.format(MyApplication.getStringInstant(R.string.new_message_notify), object.roomChatObj.getTitle()));
                        }
                        // Starts caching the new message's video, which so far has only its
                        // download link.
                        CacheVideoUtils.cacheVideo(((MessageObj)object.data).mediaObj);
                    }
                });
                break;
            // Layout uses index 2 for chat_room_id. The sound plays before the room is looked up;
            // a room the manager does not keep gets nothing more.
            case TYPE_NEW_USER_JOINT_ROOM:
                playSoundLong();
                final int joinedRoomId = dataNotify.get(2).getAsInt();
                final RoomChatObj joinedRoom = RoomChatManager.getInstance().getRoomChat(joinedRoomId);
                if(joinedRoom == null)
                    break;
                // Two members make getDetail show the friend-joined text, since it checks for more
                // than one.
                joinedRoom.no_member = 2;
                final String message = String.format(MyApplication.getStringInstant(R.string.user_joint_notify),joinedRoom.getTitle());
                // 18: room state changed
                EventBus.getDefault().post(new EventBusObj(18,joinedRoom));
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(MyApplication.getInstance().isActivityVisible()) {
                            CommonUtils.showToastLong(message);
                        }
                    }
                });
                // Saves the changed member count; the event above has already gone out on the
                // calling thread.
                RoomChatManager.getInstance().saveAllInBgThread();
                // Set only after the room is found, so an unknown joined room leaves roomChatObj
                // null.
                notificationObject.roomChatObj = joinedRoom;
                break;
            // Marks the room closed (is_leaved 1) and announces it with the same event 18 as a
            // join. A room the manager does not keep is skipped.
            case TYPE_CLOSE_CONNECTION:
                int closedRoomId = dataNotify.get(2).getAsInt();
                RoomChatObj closedRoom = RoomChatManager.getInstance().getRoomChat(closedRoomId);
                if(closedRoom == null)
                    break;
                closedRoom.is_leaved = 1;
                EventBus.getDefault().post(new EventBusObj(18,closedRoom));
                break;
            case TYPE_ONLINE:
                // Index 2 holds room ids joined by ':'; empty pieces are skipped, so ":12::7"
                // gives [12, 7]. A non-numeric piece makes parseInt throw out of this method.
                String listRoomId = dataNotify.get(2).getAsString();
                ArrayList<Integer> roomIds = new ArrayList<Integer>();
                String[] idsString = listRoomId.split(":");
                for(String idString : idsString){
                    if(idString.length() > 0)
                        roomIds.add(Integer.parseInt(idString));
                }
                // 21: rooms came online
                EventBus.getDefault().post(new EventBusObj(21,roomIds));
                break;
            case TYPE_OFFLINE:
                // Same ':'-separated layout and parsing as the online case.
                String listRoomIdOffline = dataNotify.get(2).getAsString();
                ArrayList<Integer> roomIdsOffline = new ArrayList<Integer>();
                String[] idsStringOffline = listRoomIdOffline.split(":");
                for(String idString : idsStringOffline){
                    if(idString.length() > 0)
                        roomIdsOffline.add(Integer.parseInt(idString));
                }
                // 23: rooms went offline
                EventBus.getDefault().post(new EventBusObj(23,roomIdsOffline));
                break;
            case TYPE_READ_MESSAGE:
                // The message carries only its id and room id.
                MessageObj readMessageObj = new MessageObj();
                readMessageObj.message_id = dataNotify.get(1).getAsInt();
                readMessageObj.chat_room_id = dataNotify.get(2).getAsInt();
                // 20: message was read
                EventBus.getDefault().post(new EventBusObj(20,readMessageObj));
                break;
            case TYPE_DELETE_MESSAGE:
                // Event 24 goes out on the calling thread, while the unread reset below goes
                // through the handler with a room that carries only the id.
                MessageObj deleteMessageObj = new MessageObj();
                deleteMessageObj.message_id = dataNotify.get(1).getAsInt();
                deleteMessageObj.chat_room_id =   dataNotify.get(2).getAsInt();
                // 24: message was deleted
                EventBus.getDefault().post(new EventBusObj(24, deleteMessageObj));
                final  RoomChatObj deleteMessageRoom = new RoomChatObj();
                deleteMessageRoom.chat_room_id = deleteMessageObj.chat_room_id;
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 19: reset unread message count of the room
                        EventBus.getDefault().post(new EventBusObj(19,deleteMessageRoom));
                    }
                });
                break;
        }
        // For a new message the handler work may not have run yet when the caller gets this
        // object.
        return notificationObject;
    }

    /**
     * Plays the short sound on the notification stream; each call creates its own player.
     */
    private static void playSoundShort(){
        // The stream is given to create, because the player it returns is already prepared.
        MediaPlayer mPlayer = MediaPlayer.create(MyApplication.getAppContext(), R.raw.sounds_short,
                new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).build(), AudioManager.AUDIO_SESSION_ID_GENERATE);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releases the player when the sound ends, so each call frees its player without
                // keeping a reference to it.
                mp.release();
            }
        });
        mPlayer.start();
    }

    /**
     * Same as playSoundShort but with the join sound.
     */
    private static void playSoundLong(){
        // The stream is given to create, because the player it returns is already prepared.
        MediaPlayer mPlayer = MediaPlayer.create(MyApplication.getAppContext(), R.raw.sounds_long_joint_room,
                new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).build(), AudioManager.AUDIO_SESSION_ID_GENERATE);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mPlayer.start();
    }
}
