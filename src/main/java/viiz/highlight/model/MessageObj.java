/*
 * Represents one chat message with its video, and sends read and delete actions for it to the
 * server. setReaded marks the message read locally before the request and resets the room's unread
 * count when the server answers. deleteMessage cancels a message without a server id through the
 * upload manager and deletes any other one through the API, clearing its cached video afterwards.
 */
package viiz.highlight.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.greenrobot.event.EventBus;

import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.objs.EventBusObj;

import viiz.highlight.ui.utils.MyMessageManager;
import viiz.highlight.utils.cacheVideo.CacheVideoUtils;
import viiz.highlight.utils.network.MessageApi;
import viiz.highlight.utils.upload.UploadManagerData;
import viiz.highlight.utils.upload.UploadObj;

public class MessageObj implements Parcelable {
    public int message_id;
    public int chat_room_id;
    public int prev_message_id;
    public String is_read;
    public BaseVideoObj mediaObj;
    public int direction;
    /**
     * Any nonzero direction counts as sent by this user.
     */
    public boolean isMyMessage(){
        return direction != 0;
    }
    public MessageObj (){

    }

    public boolean isReaded(){
        // Only the exact string "Y" counts as read; null or any other value is unread.
        return is_read != null && is_read.equals("Y");
    }

    public void setReaded(){
        if(is_read == null || is_read.equals("Y") == false){
            final RoomChatObj roomChatObj = new RoomChatObj();
            roomChatObj.chat_room_id = chat_room_id;
            // Set before the request, so a second call does not send it again.
            is_read = "Y";
            MessageApi.setReaded(message_id, new IGetDataResponse<String>() {
                @Override
                public void onResponse(String answer) {
                    // 19: reset unread message count of the room
                    EventBus.getDefault().post(new EventBusObj(19,roomChatObj));
                }
            });
        }
    }

    public void deleteMessage() {
        // With no server id the message exists only as an upload, matched by its video and by a
        // room object that carries only the id.
        if(this.message_id == 0){
            UploadObj uploadObj = new UploadObj();
            RoomChatObj roomChatObj = new RoomChatObj();
            roomChatObj.chat_room_id = this.chat_room_id;
            uploadObj.baseVideoObj = mediaObj;
            uploadObj.sender = roomChatObj;
            UploadManagerData.getInstance().removeUploadObj(uploadObj, true);
        }else{
            MessageApi.deleteMessage(message_id, new IGetDataResponse<String>() {
                @Override
                public void onResponse(String answer) {
                    CacheVideoUtils.deleteCacheIfHave(mediaObj);
                    // A zero prev_message_id means there is no previous message to remove.
                    if(prev_message_id != 0)
                       MyMessageManager.getInstance().removePreMessage(chat_room_id,prev_message_id);
                }
            });
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these in the same order; a null mediaObj is carried through
        // by writeParcelable and readParcelable.
        dest.writeInt(this.message_id);
        dest.writeInt(this.chat_room_id);
        dest.writeInt(this.prev_message_id);
        dest.writeParcelable(this.mediaObj, 0);
        dest.writeString(this.is_read);
        dest.writeInt(this.direction);
    }

    protected MessageObj(Parcel in) {
        this.message_id = in.readInt();
        this.chat_room_id = in.readInt();
        this.prev_message_id = in.readInt();
        this.mediaObj = in.readParcelable(BaseVideoObj.class.getClassLoader());
        this.is_read = in.readString();
        this.direction = in.readInt();
    }

    public static final Parcelable.Creator<MessageObj> CREATOR = new Parcelable.Creator<MessageObj>() {
        public MessageObj createFromParcel(Parcel source) {
            return new MessageObj(source);
        }

        public MessageObj[] newArray(int size) {
            return new MessageObj[size];
        }
    };
}
