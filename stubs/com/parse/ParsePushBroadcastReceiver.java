// Stand-in for the Parse Android SDK's ParsePushBroadcastReceiver (Parse's hosted service is gone):
// hands com.parse.push.intent.RECEIVE broadcasts, payload in extra "com.parse.Data", to onPushReceive.
package com.parse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ParsePushBroadcastReceiver extends BroadcastReceiver {
    private static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_RECEIVE.equals(intent.getAction())) {
            onPushReceive(context, intent);
        }
    }

    protected abstract void onPushReceive(Context context, Intent intent);
}
