package generalUtils.commonUtils;

import java.util.Locale;

public class DataTypeUtils {
    /**
     * Milliseconds as a player time: 65000 gives "01:05", 3725000 gives "1:02:05".
     */
    public static String convertTimeDisplayInPlay(long timeMs) {
        long totalSeconds = Math.max(timeMs, 0) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
