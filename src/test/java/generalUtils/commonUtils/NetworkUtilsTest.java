/*
 * Tests NetworkUtils against the JDK's HttpServer on a free local port. The server serves a fixed
 * 5000-byte video for paths ending in ".mp4" and a JSON body for "/info", and answers 404 for
 * anything else; under "/cut/" it breaks the transfer after 1000 bytes. hits counts the bodies
 * served, so a test can tell a real download from reuse of the local copy. Downloads report
 * through ResponseListener callbacks or through a GetDataTask that receives progress. The tests
 * cover age-based freshness, the reuse flag, cleanup after failures, the dialog of a cancelled
 * task and offline detection.
 */
package generalUtils.commonUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static viiz.highlight.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import generalUtils.task.AsyncTask;
import generalUtils.task.GetDataTask;
import generalUtils.task.IGetDataTask;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    /**
     * startHttp fills this with i cast to byte, a repeating 0 to 255 pattern, so a shifted or
     * shortened copy fails the equality checks.
     */
    private static final byte[] VIDEO = new byte[5000];
    /**
     * Counts every request that found a body, cut transfers included; 404 answers are not counted.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private final String folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl").getPath();
    private HttpServer http;

    @Before
    public void startHttp() throws Exception {
        for (int i = 0; i < VIDEO.length; i++) VIDEO[i] = (byte) i;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".mp4") ? VIDEO : path.equals("/info") ? "{\"ok\":true}".getBytes() : null;
            if (body != null) hits.incrementAndGet();
            boolean cut = path.startsWith("/cut/");
            // In HttpServer a length of 0 means chunked transfer with no declared size and -1
            // means no body, so a cut transfer gives the client no size to check; the handler then
            // writes 1000 bytes and throws, which drops the connection mid-body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : cut ? 0 : body.length);
            if (cut) {
                exchange.getResponseBody().write(VIDEO, 0, 1000);
                exchange.getResponseBody().flush();
                throw new IOException("the server drops the connection mid-body");
            }
            try (OutputStream os = exchange.getResponseBody()) {
                if (body != null) os.write(body);
            }
        });
        http.start();
    }

    @After
    public void stopHttp() {
        http.stop(0);
    }

    /**
     * Reads the port that was actually bound, since the server was started on port 0.
     */
    private String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /**
     * The fields are volatile because downloads report from another thread; each answer sets done
     * after its value, so once waitFor sees done the path or error is already visible.
     */
    static class Result extends ResponseListener {
        volatile String path, error;
        volatile boolean started, done;

        @Override public void onResponse(String p) { path = p; done = true; }
        @Override public void onErrorResponse(String e) { error = e; done = true; }
        @Override public void onStartRequest() { started = true; }
    }

    /** Downloads with the age overload (a Long) or the reuse overload (a Boolean) and waits. */
    private Result download(String path, Object ageOrReuse) throws Exception {
        Result r = new Result();
        if (ageOrReuse instanceof Long) NetworkUtils.downloadFile(url(path), folder, (Long) ageOrReuse, r);
        else NetworkUtils.downloadFile(url(path), folder, (Boolean) ageOrReuse, r);
        waitFor(() -> r.done);
        return r;
    }

    /** How many of this process's open files (Linux's /proc/self/fd) have name in their path. */
    private static long openFiles(String name) throws Exception {
        long n = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Each entry is a symlink to the opened file, so its target path tells which file
                // the descriptor holds.
                if (Files.readSymbolicLink(fd.toPath()).toString().contains(name)) n++;
            } catch (IOException closedMeanwhile) { }
        }
        return n;
    }

    @Test
    public void checksOnlineGetsAndDownloads() throws Exception {
        assertTrue(NetworkUtils.isOnline());
        assertEquals("{\"ok\":true}", NetworkUtils.executeHttpGet(url("/info")));

        // With a one-hour age limit and no local copy, the file is fetched and saved under the
        // URL's last path segment in folder, and the absolute path is returned.
        Result first = download("/v/clip.mp4", 3600000L);
        assertTrue(first.started);
        assertEquals(new File(folder, "clip.mp4").getAbsolutePath(), first.path);
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(first.path).toPath()));

        final List<Integer> progress = new ArrayList<>();
        // The task passes itself to downloadFile so progress reaches onProgressUpdate; the file is
        // saved as full.mp4, without the ?sig=2 query; onPostExecute appends -1 for success or -2
        // for failure so the wait below can end.
        new GetDataTask(RuntimeEnvironment.getApplication(), new IGetDataTask() {
            @Override public boolean doInBackGround(GetDataTask task) {
                return NetworkUtils.downloadFile(url("/v/full.mp4?sig=2"), folder, false, task) != null;
            }
            @Override public void onProgressUpdate(int percent) { progress.add(percent); }
            @Override public void onPostExecute(boolean result, AsyncTask task) { progress.add(result ? -1 : -2); }
        }, false).execute();
        waitFor(() -> progress.contains(-1) || progress.contains(-2));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(folder, "full.mp4").toPath()));
        // The first progress report is 0 and the last one before the end marker is 100.
        assertEquals(Integer.valueOf(0), progress.get(0));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 2));
    }

    @Test
    public void aCancelledTaskClosesItsDialog() throws Exception {
        // The latch makes sure the background work, and with it the dialog, is running before
        // cancel; the 15 s sleep keeps it busy, so cancel(true) interrupts it mid-work.
        CountDownLatch running = new CountDownLatch(1);
        GetDataTask task = new GetDataTask(Robolectric.buildActivity(Activity.class).setup().get(), new IGetDataTask() {
            @Override public boolean doInBackGround(GetDataTask task) throws Exception {
                running.countDown();
                Thread.sleep(15000);
                return true;
            }
        }, true);
        task.execute();
        running.await();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        task.cancel(true);
        waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        // Once the task has finished, its dialog must no longer be showing.
        assertFalse("the dialog is still shown", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFreshCopyIsReusedAndAStaleOneFetchedAgain() throws Exception {
        // A second download within the one-hour limit finds the fresh copy: it never starts a
        // request and the hit count stays at 1.
        download("/v/clip.mp4", 3600000L);
        Result cached = new Result();
        NetworkUtils.downloadFile(url("/v/clip.mp4"), folder, 3600000L, cached);
        assertFalse(cached.started);
        assertEquals(1, hits.get());

        // Backdating the file by two hours makes it older than the one-hour limit, so the next
        // download fetches it again.
        assertTrue(new File(folder, "clip.mp4").setLastModified(System.currentTimeMillis() - 7200000L));
        assertTrue(download("/v/clip.mp4", 3600000L).started);
        assertEquals(2, hits.get());

        // true reuses the existing file without a request and returns the same path; false fetches
        // it anyway, raising the count to 3.
        assertEquals(cached.path, download("/v/clip.mp4", true).path);
        assertEquals(2, hits.get());
        download("/v/clip.mp4", false);
        assertEquals(3, hits.get());
    }

    @Test
    public void failuresLeaveNoFileAndOfflineIsSeen() throws Exception {
        // A 404 gives a null path and leaves no file behind.
        Result r = download("/gone/clip.txt", 0L);
        assertNull(r.path);
        assertFalse(new File(folder, "clip.txt").exists());
        // A transfer cut short fails, leaving neither the file nor a handle on it.
        assertNull(download("/cut/a.mp4", 0L).path);
        assertNull(download("/cut/b.mp4", false).path);
        assertEquals(0, openFiles("/dl/a.mp4") + openFiles("/dl/b.mp4"));

        // With a null task the error is shown as a toast carrying the HTTP status line.
        assertNull(NetworkUtils.downloadFile(url("/gone/old.txt"), folder, false, (GetDataTask) null));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());

        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes isOnline false, while Robolectric's default network
        // made it true at the start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isOnline());
    }
}
