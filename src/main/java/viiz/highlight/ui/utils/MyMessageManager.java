/*
 * Keeps a list of saved chat messages, each pointing at a local media file, and persists it as
 * JSON in the app cache directory. Every public method first calls getAllMySaveMessage, which
 * loads the file into mySaveMessage once and then returns that same in-memory list. Changes are
 * made to the list and then written back whole by saveAll. The instance is reached through the
 * application state rather than being built by callers.
 */
package viiz.highlight.ui.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import generalUtils.commonUtils.FileUtils;
import generalUtils.ui.MyApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;

import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.model.MessageObj;

public class MyMessageManager {
    /**
     * Null until the first getAllMySaveMessage call. Afterwards it is the in-memory copy that
     * saveAll writes out, so changes made to it directly are saved on the next write.
     */
    public ArrayList<MessageObj> mySaveMessage;

    /**
     * Only the id, room and local media path are filled in. The new entry is appended even if an
     * entry with the same message_id already exists.
     */
    public void addNewSaveMessage(final int messageId, final int chat_room_id, String localMediaPath) {
        final MessageObj messageObj = new MessageObj();
        messageObj.message_id = messageId;
        messageObj.chat_room_id = chat_room_id;
        BaseVideoObj videoObj = new BaseVideoObj();
        videoObj.localMediaPath = localMediaPath;
        messageObj.mediaObj = videoObj;

        // Calling run() rather than start() executes the body on the caller's thread, so the entry
        // is stored and the file written before this method returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAllMySaveMessage();
                mySaveMessage.add(messageObj);
                saveAll();
            }
        }).run();
    }

    /**
     * Linear search that returns the first entry with a matching message_id, or null when none
     * matches.
     */
    public MessageObj getMessageSave(int messageId) {
        MessageObj result = null;
        getAllMySaveMessage();
        for (MessageObj messageObj : mySaveMessage) {
            if (messageObj.message_id == messageId) {
                result = messageObj;
                break;
            }
        }

        return result;
    }

    /**
     * Lazy load. Once the field is non-null the file is not read again, so later edits to the file
     * by other means are not seen.
     */
    public ArrayList<MessageObj> getAllMySaveMessage() {
        if (mySaveMessage == null) {
            mySaveMessage = new ArrayList<>();
            String data = FileUtils.readFile(getFileCache());
            // A missing or unreadable file leaves an empty list, so callers can iterate without a
            // null check.
            if (data == null) {
                return mySaveMessage;
            }
            Gson gson = new Gson();
            Type collectionType = new TypeToken<ArrayList<MessageObj>>() {
            }.getType();
            mySaveMessage = gson.fromJson(data, collectionType);
        }
        return mySaveMessage;
    }

    public void saveAll() {
        FileUtils.saveJsonObjectToFile(mySaveMessage, getFileCache());
    }

    public static MyMessageManager getInstance() {
        return MyApplication.getApplicationState().getMyMessageManager();
    }

    public void removePreMessage(final int chat_room_id, final int presentId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                getAllMySaveMessage();
                // Matches are gathered first and removed afterwards, because removing from
                // mySaveMessage while iterating it would throw. For example, with room 5 and
                // presentId 10, messages 3 and 7 of room 5 are removed, while 10, 12 and every
                // other room's messages stay.
                ArrayList<MessageObj> remove = new ArrayList<>();
                for (MessageObj messageObj : mySaveMessage) {
                    if (messageObj.chat_room_id == chat_room_id && messageObj.message_id < presentId) {
                        remove.add(messageObj);
                    }
                }

                for (MessageObj messageObj : remove) {
                    mySaveMessage.remove(messageObj);
                    // remove file
                    FileUtils.deleteFile(messageObj.mediaObj.localMediaPath);
                    FileUtils.deleteFile(messageObj.mediaObj.localThumbPath);
                }
                saveAll();
            }
        }).run();
    }

    /**
     * Single fixed file named my_save_message under the app's cache directory.
     */
    private String getFileCache() {
        return MyApplication.getAppContext().getCacheDir() + "/my_save_message";
    }

}
