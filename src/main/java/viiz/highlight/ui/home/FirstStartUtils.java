/*
 * Runs app startup: it initializes crash reporting, the video cache and the upload service, then
 * makes sure the device has a login token before preparing local data and notifying the caller.
 * Without a saved TOKEN it registers the device id through UserApiHelper while a progress dialog
 * shows; on success it goes on as it would with a token, and on error it closes the activity.
 * Preparing data creates folders, stores the screen size on the first run only, and deletes a file
 * recorded as a failed cache; after that, dataResponse is called and online pinging starts.
 */
package viiz.highlight.ui.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;

import com.crittercism.app.Crittercism;

import generalUtils.PathManager;
import generalUtils.commonUtils.FileUtils;
import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.deviceUtils.DeviceUtils;
import generalUtils.ui.dialogs.DialogUtils;

import viiz.highlight.R;
import viiz.highlight.utils.cacheVideo.CacheVideoManager;
import viiz.highlight.utils.network.DefaultAppDataResponse;
import viiz.highlight.utils.network.PingOnlineUtils;
import viiz.highlight.utils.network.UserApiHelper;
import viiz.highlight.utils.upload.UploadService;

public class FirstStartUtils {
    public static void firstStart(final Activity activity, final IGetDataResponse<String> dataResponse) {
        //crittercism
        Crittercism.initialize(activity.getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");

        //cache folder
        CacheVideoManager.getCacheVideoManager();

        //upload service
        UploadService.startService();

        String token = PreferenceUtils.getStringSetting("TOKEN");
        // Only a null token leads to registration; any stored value, even an empty one, skips it.
        if (token == null) {
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.show();
            progressDialog.setMessage(activity.getString(R.string.loading));

            String deviceId = DeviceUtils.getDeviceId(activity);
            // Without a device id nothing proceeds: the progress dialog closes, an error dialog
            // appears and dataResponse is never called.
            if (deviceId == null) {
                progressDialog.dismiss();
                DialogUtils.showInfoDialog(activity, R.string.Error, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                return;
            }
            // On success initData runs before the dialog is dismissed. On error the activity
            // finishes and dataResponse is never called.
            UserApiHelper.registerLogin(deviceId, new DefaultAppDataResponse() {
                @Override
                public void onResponse(Object response) {
                    initData(activity, dataResponse);
                    progressDialog.dismiss();
                }

                @Override
                public void onError(Object error) {
                    super.onError(error);
                    progressDialog.dismiss();
                    activity.finish();
                }
            });
        } else {
            initData(activity, dataResponse);
        }
    }

    private static void initData(Activity activity, IGetDataResponse<String> dataResponse) {
        firstInitData(activity);
        // The caller is notified before pinging starts; ActivityHome adds its home fragment at
        // this point.
        dataResponse.onResponse(null);

        //ping status
        PingOnlineUtils.startPingOnlineStatic();
    }

    private static void firstInitData(Activity activity) {
        //init folder
        PathManager.initAllFolder();

        //get screen size
        if (PreferenceUtils.getIntSetting("SCREEN_W", 0) == 0) {
            // Runs only while SCREEN_W is still 0, so the first run's pixel size is kept
            // afterwards, even if the display later changes.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            PreferenceUtils.saveIntSetting("SCREEN_W", displaymetrics.widthPixels);
            PreferenceUtils.saveIntSetting("SCREEN_H", displaymetrics.heightPixels);
        }

        //xoá cache bi lỗi
        String cacheError = PreferenceUtils.getStringSetting("LAST_CACHE_ERROR", null);
        // The key is cleared before the file is deleted, so a file that fails to delete is not
        // tried again on the next start.
        if (cacheError != null) {
            PreferenceUtils.saveStringSetting("LAST_CACHE_ERROR", null);
            FileUtils.deleteFile(cacheError);
        }
    }
}
