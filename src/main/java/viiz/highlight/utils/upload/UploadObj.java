package viiz.highlight.utils.upload;

import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.model.RoomChatObj;

/**
 * A recorded video waiting to be uploaded and sent to the room of sender, as the reply to
 * prev_message_id (0 when there is none).
 */
public class UploadObj {
    public BaseVideoObj baseVideoObj;
    public RoomChatObj sender;
    public int prev_message_id;
}
