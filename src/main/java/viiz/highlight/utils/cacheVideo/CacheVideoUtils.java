/*
 * Static helpers that apply CacheVideoManager to a BaseVideoObj. A non-empty localMediaPath always
 * counts as an already cached file. Otherwise media_download_url is looked up through the shared
 * manager. playVideoCache uses that status to choose between playing the local file, waiting for a
 * download in progress, or streaming directly. pauseVideo drops the waiting registration that
 * playVideoCache can leave behind.
 */
package viiz.highlight.utils.cacheVideo;

import android.text.TextUtils;

import generalUtils.commonUtils.FileUtils;
import generalUtils.commonUtils.L;

import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.ui.common.IPlayVideoInList;
import viiz.highlight.views.videoview.CustomTextureVideoView;

public class CacheVideoUtils {
    /**
     * Runs on a new background thread. When the item has a localMediaPath, that file itself is
     * what gets deleted.
     */
    public static void deleteCacheIfHave(final BaseVideoObj baseVideoObj) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String linkCache = getLinkCache(baseVideoObj);
                if (linkCache != null)
                    FileUtils.deleteFile(linkCache);
            }
        }).start();

    }

    /**
     * Returns null when both path and URL are empty, or when the URL is downloading or not cached.
     */
    public static String getLinkCache(BaseVideoObj baseVideoObj) {
        String result = null;
        CacheObj cacheObj;
        CacheVideoManager cacheVideoManager = CacheVideoManager.getCacheVideoManager();
        // A local media path takes priority over the download URL.
        if (TextUtils.isEmpty(baseVideoObj.localMediaPath)) {
            if (TextUtils.isEmpty(baseVideoObj.media_download_url))
                return result;
            cacheObj = cacheVideoManager.getCached(baseVideoObj.media_download_url);
        } else {
            cacheObj = new CacheObj();
            cacheObj.status = CacheObj.IS_CACHED;
            cacheObj.offlinePath = baseVideoObj.localMediaPath;
        }

        if (cacheObj.status == CacheObj.IS_CACHED) {
            result = cacheObj.offlinePath;
        }

        return result;
    }

    /**
     * Returns false only when the item has neither a local path nor a download URL. Every other
     * case starts or schedules playback and returns true.
     */
    public static boolean playVideoCache(BaseVideoObj baseVideoObj, CustomTextureVideoView videoView) {
        // The view is registered with its hosting context when that context implements
        // IPlayVideoInList.
        if (videoView != null) {
            if (videoView.getContext() instanceof IPlayVideoInList)
                ((IPlayVideoInList) videoView.getContext()).setVideoPlaying(videoView);
        }

        CacheVideoManager cacheVideoManager = CacheVideoManager.getCacheVideoManager();
        videoView.customVideoViewUtils.showPauseIcon(false);
        L.d("Start call cache: " + System.currentTimeMillis());
        CacheObj cacheObj;
        if (TextUtils.isEmpty(baseVideoObj.localMediaPath)) {
            if (TextUtils.isEmpty(baseVideoObj.media_download_url))
                return false;
            cacheObj = cacheVideoManager.getCached(baseVideoObj.media_download_url);
        } else {
            cacheObj = new CacheObj();
            cacheObj.status = CacheObj.IS_CACHED;
            cacheObj.offlinePath = baseVideoObj.localMediaPath;
        }

        if (cacheObj.status == CacheObj.IS_CACHED) {
            videoView.setVideoPath(cacheObj.offlinePath);
            videoView.start();
        } else if (cacheObj.status == CacheObj.IS_CACHING) {
            // Registering the view lets notifyCacheComplete start it once this URL finishes, so
            // the spinner shown here stays until then.
            cacheVideoManager.setCurrentPlay(baseVideoObj.media_download_url, videoView);
            videoView.customVideoViewUtils.showProgressLoading(true);
        } else {
            // An uncached video streams from its link. No download is started here; that is
            // cacheVideo's job.
            videoView.setVideoPath(baseVideoObj.getVideoLink());
            videoView.start();
        }

        return true;
    }

    /**
     * A null object is skipped here, and the manager skips a null URL.
     */
    public static void cacheVideo(BaseVideoObj baseVideoObj) {
        if (baseVideoObj != null) {
            CacheVideoManager cacheVideoManager = CacheVideoManager.getCacheVideoManager();
            cacheVideoManager.cacheVideo(baseVideoObj.media_download_url);
        }
    }

    /**
     * Cancels the shared download task as well as this video's queue entries.
     */
    public static void cancelCache(BaseVideoObj videoObj) {
        CacheVideoManager cacheVideoManager = CacheVideoManager.getCacheVideoManager();
        cacheVideoManager.cancelCache(videoObj.media_download_url);
    }

    /**
     * Reference comparison: the registration is cleared only when this exact view is the one
     * waiting, so pausing some other view leaves a pending start in place.
     */
    public static void pauseVideo(CustomTextureVideoView videoView) {
        CacheVideoManager cacheVideoManager = CacheVideoManager.getCacheVideoManager();
        if (cacheVideoManager.getCurrentVideoView() == videoView)
            cacheVideoManager.setCurrentPlay(null, null);
    }
}
