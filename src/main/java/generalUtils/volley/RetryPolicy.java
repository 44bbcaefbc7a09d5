/*
 * Declares the current timeout and retry count, and a retry hook that may throw VolleyError.
 */
package generalUtils.volley;

import com.android.volley.VolleyError;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    void retry(VolleyError error) throws VolleyError;
}
