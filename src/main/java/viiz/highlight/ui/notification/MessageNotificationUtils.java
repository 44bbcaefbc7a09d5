/*
 * Initializes Parse and registers this device's push id with the app's server. Registration runs
 * only while a TOKEN is stored and IS_REGISTER_NOTIFICATION is false. The id is taken from the
 * DEVICE_TOKEN preference or, when none is stored, from saving the current ParseInstallation and
 * reading its installation id. The flag is set only when the server responds, so until then each
 * call tries again.
 */
package viiz.highlight.ui.notification;

import android.util.Log;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.ui.MyApplication;

import viiz.highlight.utils.network.UserApiHelper;

public class MessageNotificationUtils {
    private static final String CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
    static String APP_ID = "YOUR_PARSE_APP_ID";

    public static void registerParseNotification() {
        Parse.initialize(MyApplication.getAppContext(), APP_ID, CLIENT_KEY);
        // Goes ahead only when a TOKEN is stored and registration has not yet succeeded.
        if (PreferenceUtils.getStringSetting("TOKEN") != null && !PreferenceUtils.getBooleanSetting("IS_REGISTER_NOTIFICATION", false)) {

            String deviceToken = PreferenceUtils.getStringSetting("DEVICE_TOKEN");
            if (deviceToken != null) {
                registerDeviceToken(deviceToken);
            } else {
                // The installation is saved before its id is read, and the id is stored as
                // DEVICE_TOKEN so later calls skip this save.
                ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            String deviceToken = ParseInstallation.getCurrentInstallation().getInstallationId();
                            Log.d("aa", "ParseInstallation.getCurrentInstallation().getInstallationId(): " + deviceToken);
                            PreferenceUtils.saveStringSetting("DEVICE_TOKEN", deviceToken);
                            registerDeviceToken(deviceToken);

                        } else {
                            // Nothing is stored on failure, so the next call repeats the save.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    private static void registerDeviceToken(String deviceToken) {
        UserApiHelper.updateDeviceToken(deviceToken, new IGetDataResponse<String>() {
            @Override
            public void onResponse(String response) {
                // Set only on a server response, which stops later calls from registering again.
                PreferenceUtils.saveBooleanSetting("IS_REGISTER_NOTIFICATION", true);
            }
        });
    }
}
