package viiz.highlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import chatserver.ChatServer;
import generalUtils.commonUtils.PreferenceUtils;
import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.model.MessageObj;
import viiz.highlight.ui.chat.views.VMessageCard;
import viiz.highlight.ui.common.GeneralActivityRegisterVideoViewPlay;

/**
 * Base of the app's tests: the chat server stand-in runs on this machine, the app's server setting
 * points at it, and the INTERNET permission is granted as on an installed device.
 */
public abstract class AppTestSupport {
    protected static ChatServer server;
    /** A port of this machine that nothing listens on. */
    public static final int CLOSED_PORT = 9;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ChatServer(0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // A device without Google Play services refuses the binding Facebook's SDK asks for.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Facebook's SDK asks https://graph.<domain>/...: this makes it a closed port of this machine.
        FacebookSdk.setFacebookDomain("invalid@127.0.0.1:" + CLOSED_PORT);
        PreferenceUtils.saveStringSetting("SERVER_URL", "http://127.0.0.1:" + server.getPort());
    }

    /** A call to the stand-in as another device makes it (a byte[] body goes as it is); returns the reply's JSON. */
    public static JSONObject call(String path, String token, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/chatapp/" + path).openConnection();
        if (token != null) c.setRequestProperty("X-Auth-Token", token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers another device with the stand-in; returns its token. */
    public static String register(String phoneId) throws Exception {
        return call("user/register", null, "{\"phone_id\":\"" + phoneId + "\"}").getJSONObject("data").getString("token");
    }

    /** A server of this machine that answers every request with 200 and reply(path); stop it after use. */
    public static HttpServer serveReplies(Function<String, String> reply) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = reply.apply(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        return http;
    }

    /** A message card in parent holding a read video at path, which the device can play (6 s). */
    public static VMessageCard card(GeneralActivityRegisterVideoViewPlay activity, ViewGroup parent, String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(6000, 0));
        VMessageCard card = new VMessageCard(activity);
        parent.addView(card);
        MessageObj message = new MessageObj();
        message.is_read = "Y";
        message.mediaObj = new BaseVideoObj();
        message.mediaObj.localMediaPath = path;
        card.setData(message);
        return card;
    }

    /** The device's ANDROID_ID, which a device has and Robolectric leaves empty. */
    public static void setDeviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Runs the main looper until the condition holds (background work delivers through it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
