package viiz.highlight.utils.upload;

import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.model.MessageObj;
import viiz.highlight.model.RoomChatObj;

/**
 * A recorded video waiting to be uploaded and sent to the room of sender, as the reply to
 * prev_message_id (0 when there is none).
 */
public class UploadObj {
    public BaseVideoObj baseVideoObj;
    public RoomChatObj sender;
    public int prev_message_id;

    /**
     * This video as my message in the sender's list, without a message id. Its mediaObj is the
     * queued object itself.
     */
    MessageObj toMessageObj() {
        MessageObj messageObj = new MessageObj();
        messageObj.chat_room_id = sender.chat_room_id;
        messageObj.prev_message_id = prev_message_id;
        messageObj.mediaObj = baseVideoObj;
        messageObj.direction = 1;
        return messageObj;
    }
}
