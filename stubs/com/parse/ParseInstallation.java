// Stand-in for the Parse Android SDK's ParseInstallation: Parse's hosted service is gone, so the
// installation id is generated (UUID) and kept on the device in SharedPreferences.
package com.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class ParseInstallation {
    private static final String PREFS_NAME = "com.parse.installation";
    private static final String KEY_INSTALLATION_ID = "installationId";

    private static ParseInstallation currentInstallation;

    private String installationId;

    /**
     * Parse.initialize must have run first, as with the real SDK.
     */
    public static synchronized ParseInstallation getCurrentInstallation() {
        if (currentInstallation == null) {
            currentInstallation = new ParseInstallation();
            currentInstallation.installationId = getPreferences().getString(KEY_INSTALLATION_ID, null);
            if (currentInstallation.installationId == null) {
                currentInstallation.installationId = UUID.randomUUID().toString();
            }
        }
        return currentInstallation;
    }

    public String getInstallationId() {
        return installationId;
    }

    /**
     * Stores the id on a background thread and calls the callback on the main thread afterwards.
     */
    public void saveInBackground(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getPreferences().edit().putString(KEY_INSTALLATION_ID, installationId).commit();
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(null);
                        }
                    });
                }
            }
        }).start();
    }

    private static SharedPreferences getPreferences() {
        return Parse.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
