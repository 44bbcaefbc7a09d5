/*
 * Tracks videos being downloaded for offline playback through one lazily created shared instance.
 * cacheVideo adds a URL to pendingCache and, when no task has been assigned yet, starts a
 * DownloadListVideoTask that shares the pending and caching lists by reference. The task reports
 * each result through notifyCacheComplete, which marks the entry cached, removes it from both
 * lists, and, if a video view registered with setCurrentPlay is waiting for that URL, starts
 * playback on the Handler's thread. getCached derives a status from the in-progress list and from
 * whether the file named by getPathCacheVideo exists.
 */
package viiz.highlight.utils.cacheVideo;

import android.os.Handler;

import generalUtils.PathManager;
import generalUtils.commonUtils.FileUtils;
import generalUtils.commonUtils.L;
import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.commonUtils.StringUtils;
import generalUtils.task.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import viiz.highlight.views.videoview.CustomTextureVideoView;

public class CacheVideoManager {
    /**
     * Entries the download task is working on. They are shared with the task, so membership here
     * is what getCached reports as IS_CACHING.
     */
    private ArrayList<CacheObj> cachingObjects = new ArrayList<>();
    private ArrayList<CacheObj> pendingCache = new ArrayList<>();
    private String currentUrl;
    /**
     * Held weakly so that remembering the waiting view does not keep a discarded view alive.
     */
    private WeakReference<CustomTextureVideoView> currentVideoView;

    private static CacheVideoManager cacheVideoManager;
    /**
     * Bound to the looper of the thread that first calls getCacheVideoManager, so that call must
     * come from a thread with a looper, normally the main one. Playback callbacks run there.
     */
    private Handler mHandler = new Handler();
    DownloadListVideoTask downloadTask;

    /**
     * The instance is created without locking, so the first call should come from one thread.
     */
    public static CacheVideoManager getCacheVideoManager() {
        if (cacheVideoManager == null)
            cacheVideoManager = new CacheVideoManager();
        return cacheVideoManager;
    }

    public void setCurrentPlay(String currentUrl, CustomTextureVideoView currentVideoView) {
        this.currentUrl = currentUrl;
        if (currentVideoView == null)
            this.currentVideoView = null;
        else
            this.currentVideoView = new WeakReference<CustomTextureVideoView>(currentVideoView);
    }

    public CustomTextureVideoView getCurrentVideoView() {
        return currentVideoView != null ? currentVideoView.get() : null;
    }

    /**
     * Builds a fresh CacheObj each call and never adds it to the lists. Strings not starting with
     * "http" are treated as local paths and reported as cached at that same path.
     */
    public CacheObj getCached(String url) {
        CacheObj cacheObj;
        if (!url.startsWith("http")) {
            cacheObj = new CacheObj();
            cacheObj.url = url;
            cacheObj.offlinePath = url;
            cacheObj.status = CacheObj.IS_CACHED;
        } else {
            String fileOffline = getPathCacheVideo(url);

            cacheObj = new CacheObj();
            cacheObj.url = url;
            // An active download takes priority over an existing file, because a partially written
            // file already exists while caching.
            boolean isCaching = checkIsInCaching(url) != null ? true : false;
            if (isCaching) {
                cacheObj.status = CacheObj.IS_CACHING;
            } else {
                // check exist
                if (FileUtils.exists(fileOffline)) {
                    // A file whose path equals the LAST_CACHE_ERROR setting while no download
                    // runs was cut off by the end of an earlier process, so it counts as not cached.
                    if (fileOffline.equals(PreferenceUtils.getStringSetting("LAST_CACHE_ERROR"))) {
                        cacheObj.status = CacheObj.NOTHING;
                    } else {
                        cacheObj.status = CacheObj.IS_CACHED;
                    }
                    cacheObj.offlinePath = fileOffline;
                } else {
                    cacheObj.status = CacheObj.NOTHING;
                }
            }
        }

        return cacheObj;
    }

    /**
     * Returns the first entry with an equal URL, or null. A null url argument returns null, as
     * long as no stored entry has a null URL.
     */
    public CacheObj checkIsInCaching(String url) {
        for (CacheObj cacheObj : cachingObjects) {
            if (cacheObj.url.equals(url))
                return cacheObj;
        }

        return null;
    }

    private CacheObj checkIsInPending(String url) {
        for (CacheObj cacheObj : pendingCache) {
            if (cacheObj.url.equals(url))
                return cacheObj;
        }

        return null;
    }

    /**
     * Duplicate requests are ignored whether the URL is still waiting or already downloading. A
     * task is started only when none has been assigned yet; otherwise the new entry stays in
     * pendingCache for the existing task to pick up.
     */
    public synchronized void cacheVideo(String url) {
        if (url == null)
            return;
        CacheObj cacheObj = new CacheObj();
        cacheObj.url = url;
        if (checkIsInCaching(url) != null || checkIsInPending(url) != null)
            return;
        L.d("Start cacheVideo: " + url);
        pendingCache.add(cacheObj);

        if (downloadTask == null) {
            downloadTask = new DownloadListVideoTask(pendingCache, cachingObjects, this);
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Status becomes IS_CACHED even when the download failed. In that case the partial file is
     * deleted, so a later getCached finds no file and reports NOTHING.
     */
    public void notifyCacheComplete(final CacheObj cacheObj, final boolean isDownloadSuccess) {
        cacheObj.status = CacheObj.IS_CACHED;
        removeInCachingQueue(cacheObj);
        pendingCache.remove(cacheObj);

        L.d("notifyCacheComplete: " + cacheObj.url + ", isDownloadSuccess: " + isDownloadSuccess);
        if (!isDownloadSuccess)
            FileUtils.deleteFile(cacheObj.offlinePath);

        if (currentVideoView == null || currentVideoView.get() == null)
            return;

        // if the waiting view is no longer shown, forget it
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Everything is checked again inside the posted runnable, because the waiting URL
                // or view may have changed between the post and its execution.
                if (cacheObj.url.equals(currentUrl) &&
                        currentVideoView != null &&
                        currentVideoView.get() != null) {
                    if (currentVideoView.get().isShown()) {
                        // A successful download plays the local copy. A failed one falls back to
                        // streaming the original URL.
                        if (isDownloadSuccess)
                            currentVideoView.get().setVideoPath(cacheObj.offlinePath);
                        else
                            currentVideoView.get().setVideoPath(cacheObj.url);
                        currentVideoView.get().start();
                    } else {
                        currentVideoView = null;
                    }
                }
            }
        });

    }

    public void removeInCachingQueue(final CacheObj cacheObj) {
        cachingObjects.remove(cacheObj);
    }

    public void pauseAll() {

    }

    public void resumeAll() {

    }

    /**
     * Removes only the first matching entry from each list. Breaking right after the remove avoids
     * the error that modifying a list while iterating it would raise.
     */
    public void cancelCache(String url) {
        for (CacheObj cacheObj : cachingObjects) {
            if (url.equals(cacheObj.url)) {
                cachingObjects.remove(cacheObj);
                break;
            }
        }

        for (CacheObj cacheObj : pendingCache) {
            if (url.equals(cacheObj.url)) {
                pendingCache.remove(cacheObj);
                break;
            }
        }

        // Cancellation applies to the shared task as a whole, not just this URL, and does not
        // interrupt a running download.
        if (downloadTask != null)
            downloadTask.cancel(false);
    }

    /**
     * Signed URLs are cut at "?AWSAccessKeyId" so that links differing only in their signature map
     * to one cache file. For example, v.mp4?AWSAccessKeyId=A&Signature=B and
     * v.mp4?AWSAccessKeyId=A&Signature=C both use the key of v.mp4.
     */
    public static String getPathCacheVideo(String url) {
        if (url.contains("?AWSAccessKeyId"))
            url = url.substring(0, url.indexOf("?AWSAccessKeyId"));

        return PathManager.getCacheVideoFile() + StringUtils.createKey(url);
    }
}
