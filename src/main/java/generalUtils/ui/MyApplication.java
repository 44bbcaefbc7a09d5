/*
 * Keeps the one application object in a static field from onCreate on, so the static getters work
 * only after the application is created. The image loader's connections and the lazily built
 * Volley queue both pass each url through rewriteUrl. That way, addresses of the default server
 * follow the SERVER_URL preference when the request is made. Requests carry a tag that
 * cancelPendingRequests uses to drop them together. Activities report resume and pause into a
 * counter that isActivityVisible reads.
 */
package generalUtils.ui;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import generalUtils.commonUtils.PreferenceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import viiz.highlight.ui.notification.MessageNotificationUtils;
import viiz.highlight.utils.ApplicationState;
import viiz.highlight.utils.network.PingOnlineUtils;

/**
 * The application: shared context, main-thread handler, app state, image loader, the Volley
 * queue and whether one of its activities is on screen.
 */
public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * rewriteUrl replaces this prefix with the SERVER_URL preference. It is also that preference's
     * fallback, so with nothing stored, urls come back the same.
     */
    public static final String DEFAULT_SERVER_URL = "http://203.0.113.10:8080";

    private static MyApplication instance;

    private Handler handler;
    private ApplicationState applicationState;
    private RequestQueue requestQueue;
    /**
     * Number of resumed activities. It stays right only while each activityResumed call is matched
     * by one activityPaused call.
     */
    private volatile int visibleActivities;
    public PingOnlineUtils pingOnlineUtils = new PingOnlineUtils();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the static getters already return this object for the calls below.
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        applicationState = new ApplicationState();

        MessageNotificationUtils.registerParseNotification();
        // pubnubUtils is initialised only when a TOKEN setting is stored.
        if (PreferenceUtils.getStringSetting("TOKEN") != null) {
            applicationState.pubnubUtils.init();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Handler getHandler() {
        return instance.handler;
    }

    public static String getStringInstant(int resId) {
        return instance.getString(resId);
    }

    public static ApplicationState getApplicationState() {
        return instance.applicationState;
    }

    public static synchronized ImageLoader getImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Only the first call configures the shared ImageLoader. The lock keeps two first calls
        // from both doing it.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(instance)
                    .imageDownloader(new UniversaGetImageFromContact(instance) {
                        @Override
                        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                            return super.createConnection(rewriteUrl(url), extra);
                        }
                    })
                    .build();
            imageLoader.init(config);
        }
        return imageLoader;
    }

    /**
     * Points a url of the default server at the one in the SERVER_URL preference.
     */
    public static String rewriteUrl(String url) {
        // Example: with SERVER_URL stored as base B, DEFAULT_SERVER_URL + "/a.jpg" becomes B +
        // "/a.jpg". The preference is read on every call, so a changed server applies to the next
        // request.
        if (url != null && url.startsWith(DEFAULT_SERVER_URL)) {
            return PreferenceUtils.getStringSetting("SERVER_URL", DEFAULT_SERVER_URL) + url.substring(DEFAULT_SERVER_URL.length());
        }
        return url;
    }

    private synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return MyApplication.rewriteUrl(originalUrl);
                }
            }));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, the same tag the one-argument overload uses.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Before the first request, the queue does not exist yet and there is nothing to cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public void activityResumed() {
        visibleActivities++;
        // the pings stop while no activity shows; one showing starts them again
        PingOnlineUtils.startPingOnlineStatic();
    }

    public void activityPaused() {
        visibleActivities--;
    }

    public boolean isActivityVisible() {
        return visibleActivities > 0;
    }
}
