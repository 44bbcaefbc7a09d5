// Stand-in for the Parse Android SDK's Parse: Parse's hosted service is gone and the served SDK has
// no server setting, so initialize only keeps the context the installation stores its id under.
package com.parse;

import android.content.Context;

public class Parse {
    static Context applicationContext;

    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext();
    }
}
