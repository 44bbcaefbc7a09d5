/*
 * Sends an online ping every 30 seconds while an activity is visible, and stops itself once none
 * is. The static methods reach the instance held by MyApplication. The timer field is that
 * instance's only state: it is non-null while pings are scheduled, so a repeated start adds no
 * second timer.
 */
package viiz.highlight.utils.network;

import generalUtils.commonUtils.L;
import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.ui.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class PingOnlineUtils {

    Timer timer;
    private final int TIME_DELAY = 30000;

    /**
     * Does nothing without a saved token or while a timer exists; synchronized with stop so the
     * check and assignment don't interleave. The first ping follows after 100 ms.
     */
    private synchronized void startPingOnline() {
        String token = PreferenceUtils.getStringSetting("TOKEN");
        if (token == null)
            return;
        if (timer != null)
            return;
        if (timer == null)
            timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                L.d("Ping online");
                // Runs on the timer's thread; stopping from inside the task cancels all later
                // runs.
                if (MyApplication.getInstance().isActivityVisible()) {
                    UserApiHelper.pingOnline();
                } else {
                    stopPingOnline();
                }
            }
        }, 100, TIME_DELAY);
    }

    private synchronized void stopPingOnline() {
        L.d("Stop Ping online");
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    public static void startPingOnlineStatic() {
        MyApplication.getInstance().pingOnlineUtils.startPingOnline();
    }

    public static void stopPingOnlineStatic() {
        MyApplication.getInstance().pingOnlineUtils.stopPingOnline();
    }

}
