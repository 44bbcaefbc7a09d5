// Stand-in for the Crittercism agent: the served agent rejects the placeholder app id and the
// service is gone, so initialize only notes the call in the log.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public class Crittercism {
    private static final String TAG = "Crittercism";

    public static synchronized void initialize(Context context, String appId) {
        Log.i(TAG, "initialize(" + appId + ") noted; crash reporting service is not available");
    }
}
