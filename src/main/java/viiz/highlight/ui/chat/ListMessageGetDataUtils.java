/*
 * Loads a chat room's messages and keeps a per-room JSON cache file of messages. getAllMessage
 * first gathers the room's pending uploads on a background task, hands that partial result to the
 * caller, then asks the server and hands over the same result object again once the server's
 * messages are merged in, so the caller's onResponse runs twice on success. addMessage and
 * removeMessage each rewrite the cache file on their own thread under one class-wide lock, reading
 * through getAllMessageObj and writing through saveAllMessageObj.
 */
package viiz.highlight.ui.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import generalUtils.commonUtils.FileUtils;
import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.task.AsyncTask;
import generalUtils.task.GetDataTask;
import generalUtils.task.IGetDataTask;
import generalUtils.ui.MyApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;

import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.model.MessageObj;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.ui.utils.MyMessageManager;
import viiz.highlight.utils.network.DefaultAppDataResponse;
import viiz.highlight.utils.network.MessageApi;
import viiz.highlight.utils.upload.UploadManagerData;

public class ListMessageGetDataUtils {
    /**
     * Holder filled in place; the same instance is passed to every onResponse of one getAllMessage
     * call, so the second delivery also changes the lists the caller got first.
     */
    public static class MessageResult {
        public ArrayList<MessageObj> myMessage = new ArrayList<>();
        public ArrayList<MessageObj> friendMessage = new ArrayList<>();
    }

    /**
     * Returns the started task; tagForCancel is handed to the server request. Order of delivery:
     * onResponse with pending uploads only, then onResponse with the merged lists, or onError
     * after the first onResponse if the request fails.
     */
    public static GetDataTask getAllMessage(final String tagForCancel, final RoomChatObj sender, final DefaultAppDataResponse<MessageResult> dataResponse) {
        final MessageResult messageResult = new MessageResult();
        final GetDataTask task = new GetDataTask(MyApplication.getAppContext(), new IGetDataTask() {
            @Override
            public boolean doInBackGround(GetDataTask task) throws Exception {
                ArrayList<MessageObj> pendingMessages;
                // Pending uploads for this room go into myMessage before any server data arrives.
                pendingMessages = UploadManagerData.getInstance().getAllPendingUpload(sender);
                for (MessageObj messageObj : pendingMessages) {
                    messageResult.myMessage.add(messageObj);
                }
                return true;
            }

            @Override
            public void onPostExecute(boolean result, AsyncTask task) throws Exception {
                // First delivery shows the pending uploads at once, before any network wait.
                dataResponse.onResponse(messageResult);

                MessageApi.getAllMessage(tagForCancel, sender, new IGetDataResponse<ArrayList<MessageObj>>() {
                    @Override
                    public void onResponse(ArrayList<MessageObj> response) {
                        // A null response is not treated as an error: the result as it stands,
                        // pending uploads only, is delivered again.
                        if (response == null) {
                            dataResponse.onResponse(messageResult);
                        } else {
                            for (MessageObj messageObj : response) {
                                messageObj.chat_room_id = sender.chat_room_id;
                                if (messageObj.isMyMessage()) {
                                    // Own messages are inserted at index 0, so they end in reverse
                                    // of server order and ahead of the pending uploads. Example:
                                    // pending [P] and server own messages [A, B] give myMessage
                                    // [B, A, P].
                                    messageResult.myMessage.add(0, messageObj);

                                    // Copies the local media path from a saved copy with the same
                                    // id, if MyMessageManager has one; both mediaObj fields are
                                    // dereferenced, so they must be non-null here.
                                    MessageObj messageSave = MyMessageManager.getInstance().getMessageSave(messageObj.message_id);
                                    if (messageSave != null) {
                                        messageObj.mediaObj.localMediaPath = messageSave.mediaObj.localMediaPath;
                                    }
                                } else {
                                    // Friend messages keep server order.
                                    messageResult.friendMessage.add(messageObj);
                                }
                            }
                            dataResponse.onResponse(messageResult);
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        dataResponse.onError(error);
                    }
                });
            }
        }, false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * Reads, edits and rewrites the room's whole cache file on a new thread, holding the class lock
     * that addMessage also holds, so one change does not overwrite another. If several entries
     * share the id, only the last one is removed. The file is rewritten even when nothing matches.
     */
    public static void removeMessage(final MessageObj messageObj, final RoomChatObj sender) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ListMessageGetDataUtils.class) {
                    ArrayList<MessageObj> messageObjs = getAllMessageObj(sender);
                    MessageObj remove = null;
                    for (MessageObj savedMessage : messageObjs) {
                        if (savedMessage.message_id == messageObj.message_id) {
                            remove = savedMessage;
                        }
                    }
                    if (remove != null) {
                        messageObjs.remove(remove);
                    }
                    saveAllMessageObj(sender, messageObjs);
                }
            }
        }).start();
    }

    /**
     * Appends to the end of the cached list; each call starts its own thread, so two calls made
     * close together may be written in either order, though the lock keeps both entries.
     */
    public static void addMessage(final MessageObj messageObj, final RoomChatObj sender) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ListMessageGetDataUtils.class) {
                    ArrayList<MessageObj> messageObjs = getAllMessageObj(sender);
                    messageObjs.add(messageObj);
                    saveAllMessageObj(sender, messageObjs);
                }
            }
        }).start();
    }

    /**
     * When readFile returns null an empty list is used, so callers can add to the result straight
     * away.
     */
    private static ArrayList<MessageObj> getAllMessageObj(RoomChatObj sender) {
        ArrayList<MessageObj> messageObjs;
        String fileCached = getCacheMessageFilePath(sender);
        String response = FileUtils.readFile(fileCached);
        if (response == null) {
            messageObjs = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the generic type, so Gson builds MessageObj
            // elements rather than untyped maps.
            Type listType = new TypeToken<ArrayList<MessageObj>>() {
            }.getType();
            messageObjs = gson.fromJson(response, listType);
        }
        return messageObjs;
    }

    private static void saveAllMessageObj(RoomChatObj sender, ArrayList<MessageObj> messageObjs) {
        String fileCached = getCacheMessageFilePath(sender);
        FileUtils.saveJsonObjectToFile(messageObjs, fileCached);
    }

    /**
     * One file per room in the app cache directory, named from the room id; Android may clear that
     * directory, so the file can vanish between runs.
     */
    private static String getCacheMessageFilePath(RoomChatObj sender) {
        return MyApplication.getAppContext().getCacheDir() + "/message_" + sender.getRoomchatId();
    }

    @SuppressWarnings("unused")
    private static void mergeAndAddThreadVideo(ArrayList<BaseVideoObj> root, ArrayList<BaseVideoObj> add) {
        for (BaseVideoObj threadVideoObject : add) {
            boolean isAdd = true;
            for (BaseVideoObj threadVideoRoot : root) {
                if (threadVideoObject.equals(threadVideoRoot)) {
                    threadVideoRoot.updateData(threadVideoObject);
                    isAdd = false;
                    break;
                }
            }

            if (isAdd) {
                root.add(threadVideoObject);
            }
        }
    }
}
