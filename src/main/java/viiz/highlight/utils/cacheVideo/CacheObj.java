/*
 * Cache state of one video URL, one of three status codes, with its offline file path.
 */
package viiz.highlight.utils.cacheVideo;

public class CacheObj {
    public static final int NOTHING = 0;
    public static final int IS_CACHING = 1;
    public static final int IS_CACHED = 2;
    public String url;
    public int status;
    public String offlinePath;
}
