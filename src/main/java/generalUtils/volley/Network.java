/*
 * Declares the single operation that runs a request and returns its network response, or throws
 * VolleyError.
 */
package generalUtils.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public interface Network {
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
