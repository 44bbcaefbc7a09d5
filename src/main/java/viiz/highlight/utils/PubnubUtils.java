package viiz.highlight.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import generalUtils.commonUtils.L;
import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.ui.MyApplication;

import viiz.highlight.model.NotificationObject;

/**
 * Realtime channel while the app runs: listens on the user's PubNub channel (PUBNUB_CHANNEL) for
 * the same JSON-array payloads the push receiver gets and hands them to NotificationObject on the
 * main thread.
 */
public class PubnubUtils {
    private static final String PUBLISH_KEY = "YOUR_PUBNUB_PUBLISH_KEY";
    private static final String SUBSCRIBE_KEY = "YOUR_PUBNUB_SUBSCRIBE_KEY";

    private Pubnub pubnub;

    /**
     * Subscribes once; does nothing until registration has stored a channel.
     */
    public void init() {
        String channel = PreferenceUtils.getStringSetting("PUBNUB_CHANNEL");
        if (channel == null || pubnub != null) {
            return;
        }
        pubnub = new Pubnub(PUBLISH_KEY, SUBSCRIBE_KEY) {
            // The channel is served next to the chat server, so the SDK's origin follows the
            // SERVER_URL preference, rewritten like Volley's and the image loader's urls.
            @Override
            protected String getPubnubUrl() {
                return MyApplication.rewriteUrl(MyApplication.DEFAULT_SERVER_URL);
            }
        };
        try {
            pubnub.subscribe(channel, new Callback() {
                @Override
                public void successCallback(String channel, Object message) {
                    L.d("Pubnub message: " + message);
                    final JsonArray dataNotify = JsonParser.parseString(message.toString()).getAsJsonArray();
                    MyApplication.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            NotificationObject.parseFromString(dataNotify);
                        }
                    });
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    L.d("Pubnub error: " + error);
                }
            });
        } catch (PubnubException e) {
            e.printStackTrace();
        }
    }
}
