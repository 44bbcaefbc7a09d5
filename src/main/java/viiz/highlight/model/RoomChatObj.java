/*
 * Represents a chat room that is known either by a server chat_room_id or, before it has one, by a
 * local icon and code; equals picks between the two. The code built by setCode starts with the
 * local id, which getDrawableId and getTextSendFriend read back as the first three characters to
 * find the icon and the share text. Counters and flags are refreshed from another copy with
 * updateValue, and the whole object crosses components as a Parcel.
 */
package viiz.highlight.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import generalUtils.ui.MyApplication;

import viiz.highlight.R;
import viiz.highlight.ui.listAnimal.FgListAnimal;

public class RoomChatObj implements Parcelable {
    public String localId;
    public int chat_room_id;
    public int drawableId;
    public int no_member;
    public int no_unread_message;
    public String name;
    /**
     * Kept from the constructor so setCode uses the starting name even if name changes later.
     */
    public String originalName;
    public String code;
    public int is_online;
    public int is_leaved;
    public RoomChatObj(String localId,int drawableId,String name){
        this.drawableId = drawableId;
        this.name = name;
        originalName = name;
        this.localId = localId;
    }

    public RoomChatObj (){

    }

    /**
     * Only exactly 1 counts as online; isClose applies the same rule to is_leaved.
     */
    public boolean isOnline(){
        return this.is_online == 1;
    }

    public boolean isClose(){
        return this.is_leaved == 1;
    }

    public int getRoomchatId() {
        return chat_room_id;
    }

    public String getTitle() {
        return name;
    }

    /**
     * Which rule applies depends on the other object's chat_room_id, not this one's. With a server
     * id only the ids are compared; otherwise drawableId and code must both match, two null codes
     * matching.
     */
    @Override
    public boolean equals(Object o) {
       if(o instanceof RoomChatObj == false){
           return false;
       }
        RoomChatObj other = (RoomChatObj) o;
        if(other.chat_room_id != 0){
            return other.chat_room_id == chat_room_id;
        }else{
            return drawableId == other.drawableId && TextUtils.equals(code, other.code);
        }
    }

    public String getDetail(){
        // Zero or one member means nobody else has joined; two, as set when a join is notified,
        // gives the joined text.
        if(no_member <= 1)
            return MyApplication.getStringInstant(R.string.no_friend_joint);
        else
            return MyApplication.getStringInstant(R.string.has_friend_joint);
    }

    /**
     * Stores a composite: localId "abc", originalName "Cat" and code "123" give "abcCat - 123".
     * getServerCode returns this composite.
     */
    public void setCode(String code) {
        this.code = localId + originalName + " - " + code;
    }

    public String getServerCode() {
        return code;
    }

    public String getTextSendFriend(){
        // Drops the first three characters and splits on '-': "abcCat - 123" gives "Cat" and "123"
        // after trimming, which go into the text along with a store link built from this app's
        // package name.
        String[] codes = code.substring(3).split("-");
        return String.format(MyApplication.getStringInstant(R.string.send_pass_des), "https://play.google.com/store/apps/details?id=" + MyApplication.getAppContext().getPackageName(), codes[0].trim(),codes[1].trim());
    }

    public void updateValue(RoomChatObj other) {
        // Copies only the member count, unread count and the online and closed flags; ids, names
        // and code stay as they are.
        this.no_member = other.no_member;
        this.no_unread_message = other.no_unread_message;
        this.is_online = other.is_online;
        this.is_leaved = other.is_leaved;
    }

    public int getDrawableId(){
        // A nonzero drawableId wins; a zero one with a null code gives 0.
        if(drawableId != 0)
            return drawableId;
        else
        if(code != null){
            // the first three characters of the code are the local id
            String localId = code.substring(0, 3);
            // Falls back to the icon of the list entry whose localId matches the prefix; no match
            // gives 0.
            for(RoomChatObj roomChatObj : FgListAnimal.listItems){
                if(roomChatObj.localId.equals(localId)){
                    return roomChatObj.drawableId;
                }
            }
            return 0;
        }

        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read these in exactly this order.
        dest.writeString(this.localId);
        dest.writeInt(this.chat_room_id);
        dest.writeInt(this.drawableId);
        dest.writeInt(this.no_member);
        dest.writeInt(this.no_unread_message);
        dest.writeString(this.name);
        dest.writeString(this.originalName);
        dest.writeString(this.code);
        dest.writeInt(this.is_online);
        dest.writeInt(this.is_leaved);
    }

    protected RoomChatObj(Parcel in) {
        this.localId = in.readString();
        this.chat_room_id = in.readInt();
        this.drawableId = in.readInt();
        this.no_member = in.readInt();
        this.no_unread_message = in.readInt();
        this.name = in.readString();
        this.originalName = in.readString();
        this.code = in.readString();
        this.is_online = in.readInt();
        this.is_leaved = in.readInt();
    }

    public static final Parcelable.Creator<RoomChatObj> CREATOR = new Parcelable.Creator<RoomChatObj>() {
        public RoomChatObj createFromParcel(Parcel source) {
            return new RoomChatObj(source);
        }

        public RoomChatObj[] newArray(int size) {
            return new RoomChatObj[size];
        }
    };
}
