package viiz.highlight.utils.cacheVideo;

import generalUtils.commonUtils.FileUtils;
import generalUtils.commonUtils.L;
import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.task.AsyncTask;
import generalUtils.ui.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads the queued urls one after another into the cache folder. Urls queued while it runs
 * are taken too; when the queue is empty the task ends and clears the manager's downloadTask, so
 * the next url starts a new task.
 */
public class DownloadListVideoTask extends AsyncTask<Void, Void, Void> {
    private ArrayList<CacheObj> pendingCache;
    private ArrayList<CacheObj> cachingObjects;
    private CacheVideoManager cacheVideoManager;

    public DownloadListVideoTask(ArrayList<CacheObj> pendingCache, ArrayList<CacheObj> cachingObjects, CacheVideoManager cacheVideoManager) {
        this.pendingCache = pendingCache;
        this.cachingObjects = cachingObjects;
        this.cacheVideoManager = cacheVideoManager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (true) {
            CacheObj cacheObj;
            // Same lock as CacheVideoManager.cacheVideo, so a url queued now is either taken here
            // or starts a new task.
            synchronized (cacheVideoManager) {
                if (isCancelled() || pendingCache.isEmpty()) {
                    if (cacheVideoManager.downloadTask == this)
                        cacheVideoManager.downloadTask = null;
                    return null;
                }
                cacheObj = pendingCache.remove(0);
                cacheObj.status = CacheObj.IS_CACHING;
                cacheObj.offlinePath = CacheVideoManager.getPathCacheVideo(cacheObj.url);
                cachingObjects.add(cacheObj);
            }

            boolean isSuccess = download(cacheObj);
            synchronized (cacheVideoManager) {
                cacheVideoManager.notifyCacheComplete(cacheObj, isSuccess);
            }
        }
    }

    /**
     * A finished file is kept as it is. While the file is written its path is stored in
     * LAST_CACHE_ERROR, so a file cut off by the end of the process is deleted on the next start.
     */
    private boolean download(CacheObj cacheObj) {
        String path = cacheObj.offlinePath;
        if (FileUtils.exists(path) && !path.equals(PreferenceUtils.getStringSetting("LAST_CACHE_ERROR")))
            return true;

        L.d("DownloadListVideoTask download: " + cacheObj.url);
        File file = new File(path);
        file.getParentFile().mkdirs();
        PreferenceUtils.saveStringSettingImmediately("LAST_CACHE_ERROR", path);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(MyApplication.rewriteUrl(cacheObj.url)).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(20000);
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                L.d("DownloadListVideoTask HTTP " + connection.getResponseCode() + ": " + cacheObj.url);
                return false;
            }
            InputStream is = new BufferedInputStream(connection.getInputStream());
            FileOutputStream fo = new FileOutputStream(file);
            byte data[] = new byte[8192];
            int length;
            while ((length = is.read(data)) != -1) {
                if (isCancelled()) {
                    fo.close();
                    is.close();
                    return false;
                }
                fo.write(data, 0, length);
            }
            fo.close();
            is.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
            PreferenceUtils.saveStringSettingImmediately("LAST_CACHE_ERROR", null);
        }
    }
}
