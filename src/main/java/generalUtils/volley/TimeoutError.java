/*
 * VolleyError subtype with no extra data and only a no-argument constructor.
 */
package generalUtils.volley;

import com.android.volley.VolleyError;

public class TimeoutError extends VolleyError {
    public TimeoutError() {
    }
}
