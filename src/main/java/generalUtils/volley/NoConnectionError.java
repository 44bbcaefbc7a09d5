/*
 * Volley NetworkError subtype, built either bare or with a wrapped cause.
 */
package generalUtils.volley;

import com.android.volley.NetworkError;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
