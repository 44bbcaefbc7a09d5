/*
 * VolleyError subtype that carries the NetworkResponse it was built from, or no data at all.
 */
package generalUtils.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ServerError() {
    }
}
