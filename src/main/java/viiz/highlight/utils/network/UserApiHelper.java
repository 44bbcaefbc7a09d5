/*
 * Calls the user and room-list endpoints: registration, device-token upload, online pings, leaving
 * a room and listing rooms. Registration supplies the session. It posts without a token and stores
 * the token and channel name from the reply, and every other call here reads that token back from
 * preferences under TOKEN.
 */
package viiz.highlight.utils.network;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.commonUtils.PreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

import viiz.highlight.model.RoomChatObj;
import viiz.highlight.ui.notification.MessageNotificationUtils;
import viiz.highlight.utils.ApplicationState;

public class UserApiHelper {

    /**
     * Posts the phone id without a token. On success the data object must hold token and
     * pubnub_channel_name. The caller is told of success before notification registration and
     * channel setup run.
     */
    public static void registerLogin(String phone_id, final DefaultAppDataResponse defaultAppDataResponse)
    {
        String url = "http://203.0.113.10:8080/chatapp/user/register";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_id", phone_id);
            BaseNetworkUtils.executeHttpPost(String.class, url, null, jsonObject, new IGetDataResponse<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // If token is present but pubnub_channel_name is missing, TOKEN is already
                        // saved when getString throws, and the caller gets onError with the
                        // exception message.
                        PreferenceUtils.saveStringSetting("TOKEN", jsonObject.getString("token"));
                        PreferenceUtils.saveStringSetting("PUBNUB_CHANNEL", jsonObject.getString("pubnub_channel_name"));

                        defaultAppDataResponse.onResponse(null);
                        MessageNotificationUtils.registerParseNotification();
                        ApplicationState.getInstance().pubnubUtils.init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        defaultAppDataResponse.onError(e.getMessage());
                    }
                }

                @Override
                public void onError(Object message) {
                    defaultAppDataResponse.onError(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the push installation id with the session token. The data text reaches dataResponse,
     * and a failure while building the body goes to onError as its message.
     */
    public static void updateDeviceToken(String deviceToken,IGetDataResponse<String> dataResponse)
    {
        String url = "http://203.0.113.10:8080/chatapp/user/parse/installation";
        String token = PreferenceUtils.getStringSetting("TOKEN");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("installation_id", deviceToken);
            BaseNetworkUtils.executeHttpPost(String.class, url, token, jsonObject,dataResponse);
        }
        catch (Exception e) {
            e.printStackTrace();
            dataResponse.onError(e.getMessage());
        }
    }

    /**
     * GET with the session token whose reply is ignored; the PingOnlineUtils timer calls it on
     * each tick.
     */
    public static void pingOnline()  {
        String url = "http://203.0.113.10:8080/chatapp/user/notify";
        String token = PreferenceUtils.getStringSetting("TOKEN");
        BaseNetworkUtils.executeHttpGet(url, token);

    }

    /**
     * Posts the room id with a loading dialog over activity. The handler goes straight to the
     * network layer, so failures reach AppUtils.onError unless the caller overrides onError.
     */
    public static void closeChatRoom(Activity activity, final int chat_room_id, final DefaultAppDataResponse<String> defaultAppDataResponse)
    {
        String url = "http://203.0.113.10:8080/chatapp/chatroom/leave";
        String token = PreferenceUtils.getStringSetting("TOKEN");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chat_room_id", chat_room_id);
            BaseNetworkUtils.executeHttpPost(activity, String.class, url, token, jsonObject,defaultAppDataResponse);
        }
        catch (Exception e) {
            e.printStackTrace();
            defaultAppDataResponse.onError(e.getMessage());
        }
    }

    public static void getListChatRoom(String tagForCancel, final DefaultAppDataResponse<ArrayList<RoomChatObj>> defaultAppDataResponse)
    {
        String url = "http://203.0.113.10:8080/chatapp/chatroom/list";
        String token = PreferenceUtils.getStringSetting("TOKEN");
        // Tagged GET; the data text is decoded into a RoomChatObj list through a TypeToken,
        // because a class literal can't carry the element type.
        BaseNetworkUtils.executeHttpGet(tagForCancel, String.class, url, token, new IGetDataResponse<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<RoomChatObj>>() {
                }.getType();
                ArrayList<RoomChatObj> roomChatObjs = gson.fromJson(response, listType);
                defaultAppDataResponse.onResponse(roomChatObjs);
            }

            @Override
            public void onError(Object message) {
                defaultAppDataResponse.onError(message);
            }
        });
    }

}
