/*
 * Sends JSON POST and GET calls through Volley and unwraps the server's reply envelope for
 * callers. The POST overloads all narrow down to one seven-argument method, and one of them first
 * wraps the callback so a progress dialog covers the request. The tagged GET decodes replies the
 * same way, while the bare GET ignores its reply. A reply must carry an isSuccess flag, an
 * errorMessage when that flag is false, and an optional data field. That field is handed on as
 * text when the caller asks for String, or turned into the requested class by Gson in
 * processResponse; failures reach onError as a string or an ErrorObj.
 */
package viiz.highlight.utils.network;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.gson.Gson;

import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.commonUtils.L;
import generalUtils.ui.MyApplication;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import viiz.highlight.R;

public class BaseNetworkUtils {

    /**
     * Shows a progress dialog over act and queues the request without a cancel tag.
     */
    public static <T> void executeHttpPost(final Activity act, final Class<T> clazz, String url, final String token,
                                           JSONObject jsonRequest, final IGetDataResponse<T> dataResponse) {

        executeHttpPost(act, null, clazz, url, token, jsonRequest, dataResponse);

    }

    /**
     * Shows a loading dialog before queuing, then wraps dataResponse so the dialog is dismissed
     * before either result reaches the caller. customData is null on this path, so only the
     * one-argument onResponse is used.
     */
    public static <T> void executeHttpPost(final Activity act, String tagForCancel, final Class<T> clazz, String url, final String token,
                                           JSONObject jsonRequest, final IGetDataResponse<T> dataResponse) {
        final ProgressDialog progressDialog = new ProgressDialog(act);
        progressDialog.setMessage(act.getString(R.string.loading));
        progressDialog.show();
        executeHttpPost(tagForCancel, clazz, url, token, jsonRequest, new IGetDataResponse<T>() {
            @Override
            public void onResponse(T obj) {
                // The isShowing check skips dismissal when the dialog is already gone, for example
                // after the user cancelled it with back.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                dataResponse.onResponse(obj);
            }

            @Override
            public void onError(Object message) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                dataResponse.onError(message);
            }
        }, null);
    }

    /**
     * No tag, no dialog and no custom data.
     */
    public static <T> void executeHttpPost(Class<T> clazz, String url, String token, JSONObject jsonRequest, final IGetDataResponse<T> dataResponse) {
        executeHttpPost(null, clazz, url, token, jsonRequest, dataResponse, null);
    }

    /**
     * Same as above, but tagForCancel is forwarded to the request queue.
     */
    public static <T> void executeHttpPost(String tagForCancel, Class<T> clazz, String url, String token,
                                           JSONObject jsonRequest, final IGetDataResponse<T> dataResponse) {
        executeHttpPost(tagForCancel, clazz, url, token, jsonRequest, dataResponse, null);
    }

    /**
     * Builds a success listener that unwraps the envelope and an error listener that maps Volley
     * errors, then queues a request built with the token and body. jsonRequest must be non-null,
     * because its toString is called on the first line.
     */
    public static <T> void executeHttpPost(String tagForCancel, final Class<T> clazz, final String url, final String token,
                                           JSONObject jsonRequest,
                                           final IGetDataResponse<T> dataResponse,
                                           final Object customData) {
        L.d("excuteHttpPost: url = " + url  + ", " + jsonRequest.toString() + ", " + tagForCancel);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.d("excuteHttpPost Response: url = " + url + ": " + response.toString());
                // With a null dataResponse a successful reply does nothing, and the envelope is
                // never read.
                if (dataResponse != null) {
                    try {
                        // getBoolean throws JSONException when isSuccess is missing; the catch
                        // below then passes the exception message to onError. Example:
                        // {"isSuccess":false,"errorMessage":"no room"} calls onError("no room")
                        // and returns.
                        boolean issuccess = response.getBoolean("isSuccess");
                        if (!issuccess)
                        {
                            String errorMsg = response.getString("errorMessage");
                            dataResponse.onError(errorMsg);
                            return;
                        }
                        if (response.has("data")) {
                            // getString returns data as text, so a nested object such as
                            // {"chat_room_id":5} arrives as its JSON string, and String callers
                            // parse it themselves.
                            String json = response.getString("data");
                            // The unchecked cast to T is taken only when T is String; any other
                            // class goes through Gson. A non-null customData selects the
                            // two-argument onResponse.
                            if (clazz == String.class) {
                                if (customData == null) {
                                    dataResponse.onResponse((T) json);
                                } else {
                                    dataResponse.onResponse((T) json, customData);
                                }
                            } else {
                                processResponse(json, clazz, dataResponse, customData);
                            }
                        } else {
                            // When isSuccess is true and there is no data field, the caller gets
                            // null.
                            if (customData == null) {
                                dataResponse.onResponse(null);
                            } else {
                                dataResponse.onResponse(null, customData);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dataResponse.onError(e.getMessage());
                    }
                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                // networkResponse is set when the server answered with an error status. Its status
                // code and its body, decoded with the platform default charset, go into an
                // ErrorObj. When there is no response, as with a timeout, only the Volley message
                // string is passed on.
                if (error.networkResponse != null) {
                    L.d("excuteHttpPost Response: url = " + url + ": " + new String(error.networkResponse.data));
                    ErrorObj errorObj = new ErrorObj();
                    errorObj.errorCode = error.networkResponse.statusCode;
                    errorObj.errorMessage = new String(error.networkResponse.data);
                    dataResponse.onError(errorObj);
                } else {
                    dataResponse.onError(error.getMessage());
                }
            }
        };

       ViizAppRequest viizAppRequest = new ViizAppRequest(Request.Method.POST, url, token, jsonRequest, listener, errorListener);
        // Only a non-null tag uses the tagged queue overload.
        if (tagForCancel != null){
            MyApplication.getInstance().addToRequestQueue(viizAppRequest, tagForCancel);
        }else {
            MyApplication.getInstance().addToRequestQueue(viizAppRequest);
        }
    }

    /**
     * Tagged GET with no body and no custom data.
     */
    public static <T> void executeHttpGet(String tagForCancel, final Class<T> clazz, final String url, final String token,final IGetDataResponse<T> dataResponse)
    {
        executeHttpGet(tagForCancel, clazz, url,token, null, dataResponse, null);
    }

    /**
     * Handles the envelope like the POST core, with one difference: data is required here. A
     * successful reply without data makes getString throw, so the caller gets onError with that
     * message instead of onResponse(null).
     */
    public static <T> void executeHttpGet(String tagForCancel, final Class<T> clazz, final String url, final String token,  JSONObject jsonObject,
                                          final IGetDataResponse<T> dataResponse, final Object customData)
    {
        if (jsonObject != null)
        {
            L.d("executeHttpGet: url = " + url + ", " + jsonObject.toString());
        }else {
            L.d("executeHttpGet: url = " + url);
        }

        final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.d("excuteHttpPost Response: url = " + url + ": " + response.toString());
                try {
                    boolean issuccess = response.getBoolean("isSuccess");
                    if (!issuccess)
                    {
                        String errorMsg = response.getString("errorMessage");
                        dataResponse.onError(errorMsg);
                        return;
                    }
                        String json = response.getString("data");
                        if (clazz == String.class) {
                            if (customData == null) {
                                dataResponse.onResponse((T) json);
                            } else {
                                dataResponse.onResponse((T) json, customData);
                            }
                        } else {
                            processResponse(json, clazz, dataResponse, customData);
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dataResponse.onError(e.getMessage());
                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (error.networkResponse != null) {
                    L.d("excuteHttpPost Response: url = " + url + ": " + new String(error.networkResponse.data));
                    ErrorObj errorObj = new ErrorObj();
                    errorObj.errorCode = error.networkResponse.statusCode;
                    errorObj.errorMessage = new String(error.networkResponse.data);
                    dataResponse.onError(errorObj);
                } else {
                    dataResponse.onError(error.getMessage());
                }
            }
        };

        // Always goes through the tagged queue overload, passing tagForCancel as given.
        ViizAppRequest viizAppRequest = new ViizAppRequest(Request.Method.GET, url, token, jsonObject, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(viizAppRequest, tagForCancel);
    }

    /**
     * Fire-and-forget GET: both listeners are empty, so replies and errors are dropped and the
     * caller gets no result.
     */
    public static void executeHttpGet(final String url, final String token) {
        L.d("executeHttpGet: url = " + url );

        final Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {

            }
        };

        // The StringRequest sets its own headers: X-Auth-Token only when a token exists, and a
        // JSON content type every time.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url , listener, errorListener)
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // add headers <key,value>
                if (token != null) {
                    headers.put("X-Auth-Token", token);
                }
                headers.put("Content-Type",  "application/json" );

                if (headers == null)
                    headers = super.getHeaders();

                return headers;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Decodes the data text into clazz with a new Gson, then calls the onResponse overload chosen
     * by whether customData is null. Example: data {"id":3} with a class that has an int id field
     * yields an object whose id is 3.
     */
    private static <T> void processResponse(String json, Class<T> clazz, IGetDataResponse<T> dataResponse, Object customData) {
        Gson gson = new Gson();
        T obj = gson.fromJson(json, clazz);
        if (customData == null) {
            dataResponse.onResponse(obj);
        } else {
            dataResponse.onResponse(obj, customData);
        }
    }
}
