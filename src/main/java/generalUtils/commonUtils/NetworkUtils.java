/*
 * Wraps the app's network work: a connectivity check, a plain HTTP GET that returns the body as a
 * string, a country check whose positive answer is cached in preferences, and three file downloads
 * into a folder. Two downloadFile overloads run asynchronously on the shared thread pool and
 * report through a ResponseListener. The third blocks the caller, returns the saved path or null,
 * and reports percent progress through a GetDataTask. Every download names its file from the URL,
 * so URLs with the same file name in one folder share one file.
 */
package generalUtils.commonUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import generalUtils.task.AsyncTask;
import generalUtils.task.BackgroundTask;
import generalUtils.task.GetDataTask;
import generalUtils.task.IGetDataTask;
import generalUtils.ui.MyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkUtils {
    /**
     * Reports true when the active network is connected or still connecting; with no active
     * network, for example in airplane mode, getActiveNetworkInfo gives null and the result is
     * false.
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static void checkIsVietNam(final IGetDataResponse<String> dataResponse) {
        // The default is true, so with nothing stored the callback fires at once with no request.
        // Only a stored false sends the lookup.
        boolean isVn = PreferenceUtils.getBooleanSetting("IS_VN", true);
        if (isVn) {
            dataResponse.onResponse(null);
        } else {
            GetDataTask getDataTask = new GetDataTask(MyApplication.getAppContext(), new IGetDataTask() {
                @Override
                public boolean doInBackGround(GetDataTask task) throws Exception {
                    // executeHttpGet returns null on an IOException, and Gson turns a null string
                    // into a null object. The parse below then throws inside doInBackGround
                    // instead of returning false. A missing country_code field fails the same way.
                    String url = "http://ip2country.sourceforge.net/ip2c.php?format=JSON";
                    String response = executeHttpGet(url);
                    JsonObject country = new Gson().fromJson(response, JsonObject.class);
                    return (country.get("country_code").getAsString().toLowerCase()).equals("vn");
                }

                @Override
                public void onPostExecute(boolean result, AsyncTask asyncTask) throws Exception {
                    // Only a positive answer is saved, so each later call short-circuits. A
                    // negative answer saves nothing, and the next call queries again.
                    if (result) {
                        L.d("Is Viet Name");
                        dataResponse.onResponse(null);
                        PreferenceUtils.saveBooleanSetting("IS_VN", true);
                    } else {
                        dataResponse.onError(null);
                    }
                }
            }, false);
            getDataTask.execute();
        }
    }

    /**
     * Builds a new client for each call and shuts it down in finally. The status code is not
     * checked, so an error page's body comes back like any other body. Returns null only when an
     * IOException is caught.
     */
    public static String executeHttpGet(String url) {
        L.d("executeHttpGet url: " + url);
        String responseStr = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);
            // Decodes as UTF-8 whatever charset the server declares. readLine drops line breaks,
            // so a multi-line body comes back joined into one line.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"))) {
                StringBuilder builder = new StringBuilder();
                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }
                responseStr = builder.toString();
            }
            Log.d("Http Get Response:" + url, responseStr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return responseStr;
    }

    /**
     * Reuses the saved file when it was modified less than timeCheck ms ago. For example, with
     * timeCheck 3600000 a 10-minute-old file is returned with no request, while timeCheck 0 always
     * downloads.
     */
    public static void downloadFile(final String url, final String folderSave, long timeCheck, final ResponseListener handleResponse) {
        // The listener is held weakly, so the caller must keep its own reference until the
        // callback. If the listener has been collected, the result is only logged.
        final WeakReference<ResponseListener> listener = new WeakReference<>(handleResponse);
        final File direct = new File(folderSave);
        if (!direct.exists()) {
            // The mkdirs result is ignored. If the folder can't be made, opening the output file
            // fails and the error path runs.
            direct.mkdirs();
        }
        final String fileName = FileUtils.getFileNameFromPath(url);
        final File f = new File(direct, fileName);
        // On a cache hit onResponse runs synchronously on the caller's thread and onStartRequest
        // never runs.
        if (f.exists() && System.currentTimeMillis() - f.lastModified() < timeCheck) {
            if (listener.get() != null) {
                listener.get().onResponse(f.getAbsolutePath());
            }
        } else {
            new BackgroundTask(new IGetDataTask() {
                // Carries the absolute path on success, or the exception message on failure, from
                // doInBackGround to onPostExecute.
                String response;

                @Override
                public void onPreExecute() {
                    if (listener.get() != null) {
                        listener.get().onStartRequest();
                    }
                }

                @Override
                public boolean doInBackGround(GetDataTask task) throws Exception {
                    try {
                        URL fileURL = new URL(url);
                        URLConnection connection = fileURL.openConnection();
                        // Allows 8 s to connect; the 20 s read timeout limits each stalled read,
                        // not the whole download.
                        connection.setConnectTimeout(8000);
                        connection.setReadTimeout(20000);
                        connection.connect();
                        // Truncates any existing copy, so a failed refresh also loses the old file
                        // once the catch deletes it. Both streams are closed, on failure too.
                        try (InputStream is = new BufferedInputStream(connection.getInputStream());
                             FileOutputStream fo = new FileOutputStream(f)) {
                            byte data[] = new byte[1024];
                            int length;
                            // Copies in 1 KB chunks until read returns -1 at end of stream.
                            while ((length = is.read(data)) != -1) {
                                fo.write(data, 0, length);
                            }
                        }
                        response = f.getAbsolutePath();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        f.delete();
                        // getMessage can be null, so onErrorResponse may receive null.
                        response = e.getMessage();
                    }
                    return false;
                }

                @Override
                public void onPostExecute(boolean result, AsyncTask asyncTask) throws Exception {
                    // Success and failure go to separate callbacks, and each is guarded by a null
                    // check on the weak reference.
                    if (result) {
                        if (listener.get() != null) {
                            listener.get().onResponse(response);
                        } else {
                            Log.d("aa", "listener null");
                        }
                    } else {
                        if (listener.get() != null) {
                            listener.get().onErrorResponse(response);
                        } else {
                            Log.d("aa", "listener null");
                        }
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Same as the timeCheck overload, but it holds the listener strongly. When isCheckExistsFile is
     * true, any existing file is reused regardless of its age.
     */
    public static void downloadFile(final String url, final String folderSave, final boolean isCheckExistsFile, final ResponseListener listener) {
        // A null listener is accepted, since every callback is guarded.
        File direct = new File(folderSave);
        if (!direct.exists()) {
            direct.mkdirs();
        }
        String fileName = FileUtils.getFileNameFromPath(url);
        final File f = new File(direct, fileName);
        // With isCheckExistsFile false the file is always fetched again, and the old copy is
        // overwritten.
        if (isCheckExistsFile && (f.exists())) {
            if (listener != null) {
                listener.onResponse(f.getAbsolutePath());
            }
        } else {
            new BackgroundTask(new IGetDataTask() {
                String response;

                @Override
                public void onPreExecute() {
                    if (listener != null) {
                        listener.onStartRequest();
                    }
                }

                @Override
                public boolean doInBackGround(GetDataTask task) throws Exception {
                    try {
                        URL fileURL = new URL(url);
                        URLConnection connection = fileURL.openConnection();
                        connection.setConnectTimeout(8000);
                        connection.setReadTimeout(20000);
                        connection.connect();
                        try (InputStream is = new BufferedInputStream(connection.getInputStream());
                             FileOutputStream fo = new FileOutputStream(f)) {
                            byte data[] = new byte[1024];
                            int length;
                            while ((length = is.read(data)) != -1) {
                                fo.write(data, 0, length);
                            }
                        }
                        response = f.getAbsolutePath();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Removes the partial or truncated file so a later isCheckExistsFile call
                        // cannot return it.
                        f.delete();
                        response = e.getMessage();
                    }
                    return false;
                }

                @Override
                public void onPostExecute(boolean result, AsyncTask asyncTask) throws Exception {
                    if (result) {
                        if (listener != null) {
                            listener.onResponse(response);
                        } else {
                            Log.d("aa", "listener null");
                        }
                    } else {
                        if (listener != null) {
                            listener.onErrorResponse(response);
                        } else {
                            Log.d("aa", "listener null");
                        }
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs the whole download on the calling thread, so it must not be called on Android's main
     * thread. The file name comes from FileUtils.getFileName instead of getFileNameFromPath.
     */
    public static String downloadFile(String url, String folderSave, boolean isCheckExistsFile, GetDataTask getDataTask) {
        File direct = new File(folderSave);
        if (!direct.exists()) {
            direct.mkdirs();
        }
        String fileName = FileUtils.getFileName(url);
        File f = new File(direct, fileName);
        if (isCheckExistsFile && (f.exists())) {
            return f.getAbsolutePath();
        } else {
            HttpURLConnection connection = null;
            try {
                URL fileURL = new URL(url);
                connection = (HttpURLConnection) fileURL.openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(20000);
                connection.connect();
                // A non-200 status shows a long toast with the code and message and returns null
                // before any file is opened, so an existing copy stays untouched.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    String responseMessage = "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                    CommonUtils.showToastLong(responseMessage);
                    return null;
                }
                // Used as the divisor for progress. When the server sends no length it is -1 and
                // the percentages come out negative.
                int lengthOfFile = connection.getContentLength();
                InputStream is = new BufferedInputStream(connection.getInputStream());
                // Publishes 0 before the first byte so a progress display can start at zero.
                if (getDataTask != null) getDataTask.publicProgress(0);
                try (FileOutputStream fo = new FileOutputStream(f)) {
                    byte data[] = new byte[1024];
                    int length;
                    int total = 0;
                    while ((length = is.read(data)) != -1) {
                        total += length;
                        // Float division avoids integer truncation: with lengthOfFile 2048, the
                        // first 1024 bytes give (1024 / 2048f) * 100 = 50.
                        int per = (int) ((total / (float) lengthOfFile) * 100);
                        if (getDataTask != null)
                            getDataTask.publicProgress(per);
                        fo.write(data, 0, length);
                    }
                }
                return f.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                // Deletes the partial file so a later isCheckExistsFile call does not reuse it.
                f.delete();
            } finally {
                // A return from this catch replaces the path returned in the try, so a failing
                // disconnect makes the call return null.
                try {
                    if (connection != null)
                        connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        // Reached only after an exception was caught, so null means failure.
        return null;
    }
}
