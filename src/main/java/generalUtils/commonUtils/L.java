package generalUtils.commonUtils;

import android.util.Log;

/**
 * Short debug log under one tag.
 */
public class L {
    private static final String TAG = "Viiz";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
