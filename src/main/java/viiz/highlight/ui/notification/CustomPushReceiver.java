/*
 * Receives Parse push broadcasts, reads the JSON payload under "com.parse.Data", turns its "alert"
 * array into a NotificationObject, and, when it has a chat room, posts a notification that opens
 * ActivityChat for that room. onPushReceive stores the incoming intent in parseIntent before
 * calling parsePush, because showNotificationMessage copies that intent's extras onto the
 * notification intent, so this order must hold. For type 1 pushes the message's media is also
 * handed to CacheVideoUtils after the notification is posted.
 */
package viiz.highlight.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.parse.ParsePushBroadcastReceiver;

import viiz.highlight.R;
import viiz.highlight.model.MessageObj;
import viiz.highlight.model.NotificationObject;
import viiz.highlight.ui.chat.ActivityChat;
import viiz.highlight.utils.cacheVideo.CacheVideoUtils;

public class CustomPushReceiver extends ParsePushBroadcastReceiver {

    private final String TAG = CustomPushReceiver.class.getSimpleName();

    private NotificationUtils notificationUtils;

    private Intent parseIntent;

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        if (intent != null) {
            // Kept so showNotificationMessage can copy the push extras later in this same call.
            parseIntent = intent;

            // The Parse payload arrives as a JSON string under this extra key.
            String data = intent.getExtras().getString("com.parse.Data");
            Log.d(TAG, "Push received: " + data);

            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
            // "alert" is read as a JSON array, not a plain string, and
            // NotificationObject.parseFromString builds the object from it.
            JsonArray jsonArray = jsonObject.getAsJsonArray("alert");
            NotificationObject notificationObject = NotificationObject.parseFromString(jsonArray);

            // Pushes with no room are dropped, since parsePush needs the room id and title.
            if (notificationObject != null && notificationObject.roomChatObj != null) {
                parsePush(context, notificationObject);
                // Type 1 carries a MessageObj in data, and its media is cached once the
                // notification is up.
                if (notificationObject.type == 1) {
                    CacheVideoUtils.cacheVideo(((MessageObj)notificationObject.data).mediaObj);
                }
            }
        }
    }

    private void parsePush(Context context, NotificationObject notificationObject) {
        // The room id becomes the notification id, e.g. room 42 gives id 42 for a new message and
        // 1042 for a join (type 2).
        int notificationId = notificationObject.roomChatObj.getRoomchatId();
        String title = context.getString(R.string.app_name);
        String message = "Unknow";

        Intent resultIntent = null;
        switch (notificationObject.type) {
            case 1:
                resultIntent = new Intent(context, ActivityChat.class);
                resultIntent.putExtra("ROOM_ID", notificationObject.roomChatObj.getRoomchatId());
                // The room title fills the placeholder in new_message_notify.
                message = String.format(context.getString(R.string.new_message_notify), notificationObject.roomChatObj.getTitle());
                break;

            case 2:
                // offset keeps join notifications separate from message notifications of the same room
                notificationId = notificationId+1000;
                resultIntent = new Intent(context, ActivityChat.class);
                resultIntent.putExtra("ROOM_ID", notificationObject.roomChatObj.getRoomchatId());
                message = String.format(context.getString(R.string.user_joint_notify), notificationObject.roomChatObj.getTitle());
                break;

            // Other types open nothing, so they show no notification.
            default:
                return;
        }

        showNotificationMessage(context, notificationId,  title, message, resultIntent);
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, int notificationId, String title, String message, Intent intent) {
        // A new NotificationUtils is built for each notification and stored in the field.
        notificationUtils = new NotificationUtils(context);
        // Needs parseIntent set by onPushReceive; the push extras are added next to ROOM_ID, and a
        // push key with the same name would replace it.
        intent.putExtras(parseIntent.getExtras());
        // NEW_TASK is required to start an activity from a receiver context, and CLEAR_TASK clears
        // the task so ActivityChat starts in it alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationUtils.showNotificationMessage(title, message, intent, notificationId);
    }

}
