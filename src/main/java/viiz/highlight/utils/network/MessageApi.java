/*
 * Wraps the chat-room and message endpoints. Each method reads the session token saved under
 * TOKEN, which UserApiHelper.registerLogin stores, builds a small JSON body and posts it through
 * BaseNetworkUtils, asking for the reply's data as a String. Callers get that text as is, a list
 * decoded from it, or a null success signal. Errors pass through from the network layer.
 */
package viiz.highlight.utils.network;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.commonUtils.PreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.model.MessageObj;
import viiz.highlight.model.RoomChatObj;
import viiz.highlight.ui.chat.chatroom.RoomChatManager;

public class MessageApi {

    /**
     * Posts the room's server code and hands the raw data text to the caller. An exception while
     * building the body goes to onError as the exception object, not as a string.
     */
    public static void joinRoomChat(final RoomChatObj roomChatObj, final DefaultAppDataResponse<String> defaultAppDataResponse)
    {
        String url = "http://203.0.113.10:8080/chatapp/chatroom/join";
        String token = PreferenceUtils.getStringSetting("TOKEN");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", roomChatObj.getServerCode());
            BaseNetworkUtils.executeHttpPost(String.class, url, token, jsonObject, new IGetDataResponse<String>() {
                @Override
                public void onResponse(String response) {
                    defaultAppDataResponse.onResponse(response);
                }

                @Override
                public void onError(Object message) {
                    defaultAppDataResponse.onError(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            defaultAppDataResponse.onError(e);
        }
    }


    /**
     * Posts the room name and code with a loading dialog over act. On success it updates
     * roomChatObj in place, saves all rooms in the background and reports success with null. On
     * error it still saves, then forwards the error.
     */
    public static void createRoomChat(Activity act, final RoomChatObj roomChatObj, final DefaultAppDataResponse defaultAppDataResponse)
    {
        String url = "http://203.0.113.10:8080/chatapp/chatroom/create";
        String token = PreferenceUtils.getStringSetting("TOKEN");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", roomChatObj.getTitle());
            jsonObject.put("code", roomChatObj.getServerCode());
            BaseNetworkUtils.executeHttpPost(act, String.class, url, token, jsonObject, new DefaultAppDataResponse<String>() {
                @Override
                public void onResponse(String response) {
                    // The creator counts as the first member.
                    roomChatObj.no_member = 1;
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        // If the data text lacks chat_room_id, the exception is only printed: the
                        // room keeps its old id and the caller still gets success.
                        roomChatObj.chat_room_id = jsonResponse.getInt("chat_room_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RoomChatManager.getInstance().saveAllInBgThread();
                    defaultAppDataResponse.onResponse(null);
                }

                @Override
                public void onError(Object message) {
                    RoomChatManager.getInstance().saveAllInBgThread();
                    defaultAppDataResponse.onError(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends with prev_message_id 0, which leaves that field out of the body.
     */
    public static void sendMessage(RoomChatObj sender, final BaseVideoObj bgVideo, final IGetDataResponse<String> dataResponse)
    {
        sendMessage(sender, bgVideo, 0, dataResponse);
    }

    public static void sendMessage(RoomChatObj sender, final BaseVideoObj bgVideo, int prev_message_id, final IGetDataResponse<String> dataResponse)
    {
        String url = "http://203.0.113.10:8080/chatapp/message/send";
        String token = PreferenceUtils.getStringSetting("TOKEN");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("media_id", bgVideo.media_id);
            jsonObject.put("chat_room_id", sender.getRoomchatId());
            // Only positive ids are sent, so 0 or a negative value means no previous message.
            if (prev_message_id > 0)
                jsonObject.put("prev_message_id", prev_message_id);
            BaseNetworkUtils.executeHttpPost(String.class, url, token, jsonObject,dataResponse);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the room id with ascending order under a cancel tag, then decodes the data text into a
     * MessageObj list before handing it on.
     */
    public static void getAllMessage(String tagForCancel, RoomChatObj sender, final IGetDataResponse<ArrayList<MessageObj>> dataResponse)
    {
        String url = "http://203.0.113.10:8080/chatapp/chatroom/messages";
        String token = PreferenceUtils.getStringSetting("TOKEN");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chat_room_id", sender.getRoomchatId());
            jsonObject.put("order_type", "ASC");
            BaseNetworkUtils.executeHttpPost(tagForCancel, String.class, url, token, jsonObject, new IGetDataResponse<String>() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the ArrayList<MessageObj> element
                    // type for Gson, which a class literal cannot express.
                    Type listType = new TypeToken<ArrayList<MessageObj>>() {
                    }.getType();
                    ArrayList<MessageObj> messageObjs = gson.fromJson(response, listType);
                    dataResponse.onResponse(messageObjs);
                }

                @Override
                public void onError(Object message) {
                    dataResponse.onError(message);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one message id to mark it read; the data text reaches dataResponse unchanged.
     */
    public static void setReaded(int message_id, final IGetDataResponse<String> dataResponse)
    {
        String url = "http://203.0.113.10:8080/chatapp/message/mark/read";
        String token = PreferenceUtils.getStringSetting("TOKEN");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message_id", message_id);
            BaseNetworkUtils.executeHttpPost(String.class, url, token, jsonObject,dataResponse);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts one message id for deletion; the data text reaches dataResponse unchanged.
     */
    public static void deleteMessage(int message_id, final IGetDataResponse<String> dataResponse)
    {
        String url = "http://203.0.113.10:8080/chatapp/message/delete";
        String token = PreferenceUtils.getStringSetting("TOKEN");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message_id", message_id);
            BaseNetworkUtils.executeHttpPost(String.class, url, token, jsonObject,dataResponse);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


}
