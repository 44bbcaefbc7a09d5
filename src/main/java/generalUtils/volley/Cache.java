/*
 * Declares a keyed store of cached response entries with lookup, storage, setup, invalidation,
 * removal and clearing. Entry holds body bytes, validators, timestamps and headers.
 */
package generalUtils.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache {
    public Entry get(String key);

    public void put(String key, Entry entry);

    public void initialize();

    public void invalidate(String key, boolean fullExpire);

    public void remove(String key);

    public void clear();

    public static class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long lastModified;
        public long ttl;
        public long softTtl;
        /**
         * Defaults to an immutable empty map, so it is non-null unless replaced.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public Entry() {
        }

        /**
         * Both ttl and softTtl are absolute epoch-millisecond deadlines compared with the current
         * time, so an entry can need a refresh before it expires.
         */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
