/*
 * Declares how a response or an error is handed back for a request; one overload also accepts a
 * Runnable.
 */
package generalUtils.volley;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public interface ResponseDelivery {
    void postResponse(Request<?> request, Response<?> response);

    void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    void postError(Request<?> request, VolleyError error);
}
