/*
 * Exercises CacheVideoManager's download queue and CacheVideoUtils.playVideoCache against a local
 * HTTP host that holds every request on a latch until a test opens it. While the gate is closed
 * the first download stays in progress. That lets a test check what is recorded mid-download and
 * attach a waiting view before any bytes arrive. LAST_CACHE_ERROR holds the path of the file being
 * written and is cleared after success. A leftover value marks a half-written file that the next
 * home start deletes.
 */
package viiz.highlight.utils.cacheVideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import generalUtils.commonUtils.PreferenceUtils;
import viiz.highlight.AppTestSupport;
import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.ui.home.ActivityHome;
import viiz.highlight.views.videoview.CustomTextureVideoView;

/** Queued video downloads into the cache folder and the view that waits for one. */
@RunWith(RobolectricTestRunner.class)
public class CacheVideoTest extends AppTestSupport {
    /**
     * Every successful download must match this body byte for byte.
     */
    private static final byte[] VIDEO = "video bytes".getBytes();
    /**
     * A count of one means a single countDown releases every held request and all later ones.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private final CacheVideoManager manager = CacheVideoManager.getCacheVideoManager();
    private HttpServer media;

    /** A media host that answers once the gate opens: the video, or 404 for .../missing. */
    @Before
    public void startMediaHost() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(500, 0));
        media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets several requests wait on the gate at the same time without blocking
        // each other.
        media.setExecutor(Executors.newCachedThreadPool());
        media.createContext("/", exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                return;
            }
            boolean missing = exchange.getRequestURI().getPath().endsWith("missing");
            // A 404 is sent with length -1, meaning no body. Other paths get 200 with the exact
            // body length.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : VIDEO.length);
            exchange.getResponseBody().write(missing ? new byte[0] : VIDEO);
            exchange.close();
        });
        media.start();
    }

    @After
    public void stopMediaHost() throws Exception {
        gate.countDown();
        // The gate opens first so that held downloads can finish, and waiting for downloadTask to
        // become null then ends before the host stops.
        waitFor(() -> manager.downloadTask == null);
        media.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + media.getAddress().getPort() + "/" + name;
    }

    private static BaseVideoObj video(String url) {
        BaseVideoObj video = new BaseVideoObj();
        video.media_download_url = url;
        return video;
    }

    private static CustomTextureVideoView shownView() {
        // The plain activity gives the view a window, and idling the looper runs its attach work.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomTextureVideoView view = new CustomTextureVideoView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static boolean plays(CustomTextureVideoView view, String path) {
        // True only if the view has a player whose shadow data source equals the given path,
        // compared as DataSource values.
        return view.getMediaPlayer() != null
                && DataSource.toDataSource(path).equals(shadowOf(view.getMediaPlayer()).getDataSource());
    }

    @Test
    public void queuedVideosDownloadInTurnAndTheWaitingViewStartsOnTheFile() throws Exception {
        final String first = url("first.mp4"), second = url("second.mp4");
        final String firstFile = CacheVideoManager.getPathCacheVideo(first);
        final CustomTextureVideoView view = shownView();
        manager.cacheVideo(first);
        manager.cacheVideo(second);
        // With the gate closed, the first download is known to be in progress once its cache path
        // is stored as LAST_CACHE_ERROR.
        waitFor(() -> firstFile.equals(PreferenceUtils.getStringSetting("LAST_CACHE_ERROR")));
        // While the first file is downloading, the queued second URL is not yet reported as
        // caching.
        assertNull(manager.checkIsInCaching(second));

        // The view asks for the first video while it is still downloading, so it must wait and
        // then play the cache file path rather than the URL.
        CacheVideoUtils.playVideoCache(video(first), view);
        gate.countDown();
        // Both files are written in turn, and the marker is cleared once the queue is empty.
        waitFor(() -> plays(view, firstFile) && manager.downloadTask == null);
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(firstFile).toPath()));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(CacheVideoManager.getPathCacheVideo(second)).toPath()));
        assertNull(PreferenceUtils.getStringSetting("LAST_CACHE_ERROR"));
    }

    @Test
    public void failedDownloadLeavesNoFileAndTheWaitingViewStreams() throws Exception {
        final String missing = url("missing");
        final CustomTextureVideoView view = shownView();
        manager.cacheVideo(missing);
        waitFor(() -> CacheVideoManager.getPathCacheVideo(missing).equals(PreferenceUtils.getStringSetting("LAST_CACHE_ERROR")));
        CacheVideoUtils.playVideoCache(video(missing), view);
        gate.countDown();
        // After the 404 the view streams the URL itself, and the cache entry's status falls back
        // to NOTHING.
        waitFor(() -> plays(view, missing));
        assertEquals(CacheObj.NOTHING, manager.getCached(missing).status);
    }

    @Test
    public void halfWrittenFileStreamsAndIsDeletedAtTheNextStart() throws Exception {
        String url = url("cut.mp4");
        final File file = new File(CacheVideoManager.getPathCacheVideo(url));
        file.getParentFile().mkdirs();
        // An empty file at the cache path, with LAST_CACHE_ERROR naming it, looks like a download
        // cut off mid-write.
        new FileOutputStream(file).close();
        PreferenceUtils.saveStringSetting("LAST_CACHE_ERROR", file.getPath());
        CustomTextureVideoView view = shownView();
        CacheVideoUtils.playVideoCache(video(url), view);
        // Because the path is marked unfinished, the view streams the URL instead of the empty
        // file.
        assertTrue(plays(view, url));

        PreferenceUtils.saveStringSetting("TOKEN", "stored-token");
        // Starting home with a token removes the marked file and clears the key.
        Robolectric.buildActivity(ActivityHome.class).setup();
        waitFor(() -> !file.exists());
        assertNull(PreferenceUtils.getStringSetting("LAST_CACHE_ERROR"));
    }
}
