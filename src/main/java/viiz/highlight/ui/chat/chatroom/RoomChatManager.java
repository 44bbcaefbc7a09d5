/*
 * Keeps the list of joined and created chat rooms, backed by a JSON file in the app's cache
 * directory. getAllRoomChat loads the file into roomChatObjs on first use, and every lookup goes
 * through it. Adding, renaming and deleting change the in-memory list, post an EventBusObj (type
 * 17 or 18) so other screens can refresh, and write the list back on a background thread.
 * getInstance returns the manager held by the application state, so callers share one list. Server
 * calls go through MessageApi and UserApiHelper.
 */
package viiz.highlight.ui.chat.chatroom;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import generalUtils.commonUtils.FileUtils;
import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.objs.EventBusObj;
import generalUtils.task.AsyncTask;
import generalUtils.task.GetDataTask;
import generalUtils.task.IGetDataTask;
import generalUtils.ui.MyApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;

import viiz.highlight.model.RoomChatObj;
import viiz.highlight.utils.network.DefaultAppDataResponse;
import viiz.highlight.utils.network.MessageApi;
import viiz.highlight.utils.network.UserApiHelper;

public class RoomChatManager {
    /**
     * Null until the first getAllRoomChat call. getRoomChat loads it, so any method that begins
     * with a lookup can use it directly afterwards.
     */
    public ArrayList<RoomChatObj> roomChatObjs;

    /**
     * Removes the room locally and saves before the server call, so the local list drops it
     * whatever the server answers. Only a successful close finishes the given activity and posts
     * event 18 with no data. For an unknown id getRoomChat returns null, and remove(null) matches
     * no room.
     */
    public void deleteChatroom(final Activity activity, final int chatroomId) {
        RoomChatObj roomChatObj = getRoomChat(chatroomId);
        roomChatObjs.remove(roomChatObj);
        saveAllInBgThread();
        UserApiHelper.closeChatRoom(activity, chatroomId, new DefaultAppDataResponse<String>() {
            @Override
            public void onResponse(String response) {
                activity.finish();
                EventBus.getDefault().post(new EventBusObj(18, null));
            }
        });

    }

    /**
     * Unknown ids are ignored. Otherwise the stored object is renamed in place, event 18 carries
     * that object, and the list is saved.
     */
    public void updateName(int roomchatId, String newName) {
        RoomChatObj roomChatObj = getRoomChat(roomchatId);
        if (roomChatObj != null) {
            roomChatObj.name = newName;
            EventBus.getDefault().post(new EventBusObj(18, roomChatObj));
            saveAllInBgThread();
        }
    }

    /**
     * Returns null when no room was found for chat_room_id; the passed room is then added with
     * no_member set to 1, and the list is saved. Returns the stored room when one matches, leaving
     * the passed object out of the list. FgCreateChatRoom uses this null or non-null result to
     * choose which object to open.
     */
    public RoomChatObj addJointedRoomChat(RoomChatObj roomChatObj) {
        RoomChatObj oldRoom = getRoomChat(roomChatObj.chat_room_id);
        if (oldRoom == null) {
            roomChatObj.no_member = 1;
            roomChatObjs.add(roomChatObj);
            EventBus.getDefault().post(new EventBusObj(18, null));
            saveAllInBgThread();
            return null;
        }
        return oldRoom;

    }

    public void createNewZoomChat(final Activity activity, final RoomChatObj roomChatObj, final IGetDataResponse dataResponse) {
        // The background step does nothing, and the server request is made in onPostExecute. The
        // room is added only after createRoomChat succeeds. Event 17 is then posted and
        // dataResponse receives null.
        new GetDataTask(activity, new IGetDataTask() {
            @Override
            public boolean doInBackGround(GetDataTask task) throws Exception {
                return true;
            }

            @Override
            public void onPostExecute(boolean result, AsyncTask task) throws Exception {
                MessageApi.createRoomChat(activity, roomChatObj, new DefaultAppDataResponse() {
                    @Override
                    public void onResponse(Object response) {
                        // The list may not be loaded yet, and add would then hit null, so
                        // getAllRoomChat fills the field first.
                        if (roomChatObjs == null) {
                            getAllRoomChat();
                        }
                        // Unlike addJointedRoomChat, this adds without looking for an existing
                        // room with the same id.
                        roomChatObjs.add(roomChatObj);
                        saveAllInBgThread();
                        EventBus.getDefault().post(new EventBusObj(17, null));
                        dataResponse.onResponse(null);
                    }
                });
            }
        }, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Reads the cache file only on the first call; later calls return the same list object. A null
     * read leaves an empty list.
     */
    public ArrayList<RoomChatObj> getAllRoomChat() {
        if (roomChatObjs == null) {
            roomChatObjs = new ArrayList<>();
            String data = FileUtils.readFile(getFileCache());
            if (data == null) return roomChatObjs;

            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<RoomChatObj>>() {
            }.getType();
            // The parsed rooms are copied into the field list below.
            ArrayList<RoomChatObj> savedRooms = gson.fromJson(data, type);

            this.roomChatObjs.addAll(savedRooms);
        }

        //reset cached drawable ids on every access
        for (RoomChatObj roomChatObj : roomChatObjs) {
            roomChatObj.drawableId = 0;
        }

        return roomChatObjs;
    }

    /**
     * A linear search comparing getRoomchatId with id, returning the first match or null. Loading
     * through getAllRoomChat also zeroes every drawableId.
     */
    public RoomChatObj getRoomChat(int id) {
        getAllRoomChat();

        for (RoomChatObj roomChatObj : roomChatObjs) {
            if (roomChatObj.getRoomchatId() == id) return roomChatObj;
        }

        return null;
    }


    /**
     * Writes on the calling thread and passes the live list, unlike saveAllInBgThread, which
     * writes a copy under a lock.
     */
    public void saveAll() {
        if (roomChatObjs != null) {
            FileUtils.saveJsonObjectToFile(roomChatObjs, getFileCache());
        }
    }

    public void saveAllInBgThread() {
        // Each call starts a new thread that writes a copy of the whole list. The copy is taken and
        // written under one lock, so saves run one at a time, each with the list as it is then, and
        // the list may change while the copy is written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (RoomChatManager.class) {
                    if (roomChatObjs != null) {
                        FileUtils.saveJsonObjectToFile(new ArrayList<>(roomChatObjs), getFileCache());
                    }
                }
            }
        }).start();


    }

    /**
     * Android may delete cache-directory files when storage runs low. getAllRoomChat then starts
     * again from an empty list.
     */
    private static String getFileCache() {
        return MyApplication.getAppContext().getCacheDir() + "/chatzooms";
    }


    public static RoomChatManager getInstance() {
        return MyApplication.getApplicationState().getRoomChatManager();
    }


}
