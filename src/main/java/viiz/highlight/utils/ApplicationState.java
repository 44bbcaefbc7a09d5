/*
 * Holds one shared instance each of the upload, saved-message and chat-room managers plus the
 * messaging helper, all created together with this object. Code reaches them through
 * MyApplication's application state, either via getInstance here or via shortcuts such as
 * MyMessageManager.getInstance. currentRoomChat starts at 0 and is a plain public field that any
 * caller may overwrite.
 */
package viiz.highlight.utils;

import generalUtils.ui.MyApplication;

import viiz.highlight.ui.chat.chatroom.RoomChatManager;
import viiz.highlight.ui.utils.MyMessageManager;
import viiz.highlight.utils.upload.UploadManagerData;

public class ApplicationState {
    private UploadManagerData uploadManagerData = new UploadManagerData();
    private MyMessageManager myMessageManager = new MyMessageManager();
    private RoomChatManager roomChatManager = new RoomChatManager();
    public PubnubUtils pubnubUtils = new PubnubUtils();
    public int currentRoomChat = 0;


    public MyMessageManager getMyMessageManager() {
        return myMessageManager;
    }

    public UploadManagerData getUploadManagerData() {
        return uploadManagerData;
    }

    public static ApplicationState getInstance() {
        return MyApplication.getApplicationState();
    }

    public RoomChatManager getRoomChatManager() {
        return roomChatManager;
    }
}
