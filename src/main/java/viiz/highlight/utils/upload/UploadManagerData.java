package viiz.highlight.utils.upload;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import generalUtils.commonUtils.FileUtils;
import generalUtils.objs.EventBusObj;
import generalUtils.ui.MyApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;

import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.model.MessageObj;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.utils.ApplicationState;

/**
 * The queue of videos not yet sent. It is mirrored to a JSON file in the app files directory, so
 * it survives a restart; UploadService works through it.
 */
public class UploadManagerData {
    private ArrayList<UploadObj> uploadObjs;

    public static UploadManagerData getInstance() {
        return ApplicationState.getInstance().getUploadManagerData();
    }

    /**
     * Queues the video, posts event 14 with the UploadObj so the sender's list shows it, and starts
     * the upload service.
     */
    public void addNewMessageTopending(RoomChatObj sender, BaseVideoObj baseVideoObj, int prevMessageId) {
        UploadObj uploadObj = new UploadObj();
        uploadObj.sender = sender;
        uploadObj.baseVideoObj = baseVideoObj;
        uploadObj.prev_message_id = prevMessageId;
        synchronized (this) {
            getAllUploadObj().add(uploadObj);
            saveAll();
        }
        // 14: my message added or updated
        EventBus.getDefault().post(new EventBusObj(14, uploadObj));
        UploadService.startService();
    }

    /**
     * The room's unsent videos as messages without a message id. Their mediaObj is the queued
     * object itself, so state changes made by the upload show in the list.
     */
    public synchronized ArrayList<MessageObj> getAllPendingUpload(RoomChatObj sender) {
        ArrayList<MessageObj> messageObjs = new ArrayList<>();
        for (UploadObj uploadObj : getAllUploadObj()) {
            if (uploadObj.sender.chat_room_id == sender.chat_room_id) {
                messageObjs.add(uploadObj.toMessageObj());
            }
        }
        return messageObjs;
    }

    /**
     * Removes the queued entries with the same room and video. isCancel is true when the user
     * drops the unsent video: the entry is marked STATE_CANCEL, so a running upload does not send
     * it, and the recorded files are deleted. The service passes false once the message is sent.
     */
    public synchronized void removeUploadObj(UploadObj uploadObj, boolean isCancel) {
        ArrayList<UploadObj> remove = new ArrayList<>();
        for (UploadObj obj : getAllUploadObj()) {
            if (obj.sender.chat_room_id == uploadObj.sender.chat_room_id && obj.baseVideoObj.equals(uploadObj.baseVideoObj)) {
                remove.add(obj);
            }
        }
        for (UploadObj obj : remove) {
            uploadObjs.remove(obj);
            if (isCancel) {
                obj.baseVideoObj.state = BaseVideoObj.STATE_CANCEL;
                FileUtils.deleteFile(obj.baseVideoObj.localMediaPath);
                FileUtils.deleteFile(obj.baseVideoObj.localThumbPath);
            }
        }
        saveAll();
    }

    /**
     * A copy of the queue, safe to walk while entries are added or removed.
     */
    public synchronized ArrayList<UploadObj> getAllUploadCopy() {
        return new ArrayList<>(getAllUploadObj());
    }

    public synchronized void saveAll() {
        FileUtils.saveJsonObjectToFile(getAllUploadObj(), getFileCache());
    }

    /**
     * Loaded from the file on first use. An entry saved in the middle of its upload was cut off by
     * the end of the process, so it is put in its error state to be tried again.
     */
    private ArrayList<UploadObj> getAllUploadObj() {
        if (uploadObjs == null) {
            uploadObjs = new ArrayList<>();
            String data = FileUtils.readFile(getFileCache());
            if (data != null) {
                Type type = new TypeToken<ArrayList<UploadObj>>() {
                }.getType();
                ArrayList<UploadObj> saved = new Gson().fromJson(data, type);
                if (saved != null) {
                    for (UploadObj uploadObj : saved) {
                        if (uploadObj.baseVideoObj.state != BaseVideoObj.STATE_LOCAL)
                            uploadObj.baseVideoObj.asignErrorState();
                    }
                    uploadObjs.addAll(saved);
                }
            }
        }
        return uploadObjs;
    }

    private static String getFileCache() {
        return MyApplication.getAppContext().getFilesDir() + "/pending_upload";
    }
}
