package viiz.highlight.utils.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request to the chat server. The token goes in the X-Auth-Token header and a body is sent
 * as application/json.
 */
public class ViizAppRequest extends JsonObjectRequest {
    private String token;

    public ViizAppRequest(int method, String url, String token, JSONObject jsonRequest,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        if (token != null) {
            headers.put("X-Auth-Token", token);
        }
        return headers;
    }
}
