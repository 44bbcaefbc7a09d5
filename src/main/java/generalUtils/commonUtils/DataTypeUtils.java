package generalUtils.commonUtils;

public class DataTypeUtils {
    /**
     * Milliseconds as a player time, by StringUtils.formatTime: 65000 gives "01:05", 3725000
     * gives "01:02:05".
     */
    public static String convertTimeDisplayInPlay(long timeMs) {
        return StringUtils.formatTime((int) (Math.max(timeMs, 0) / 1000));
    }
}
