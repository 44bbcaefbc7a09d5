/*
 * Forwards start, stop and destroy calls to every registered CustomTextureVideoView that is still
 * reachable. Views are held through weak references, so registering a view does not keep it alive,
 * and cleared references are dropped only during onStart.
 */
package viiz.highlight.views.videoview;

import generalUtils.commonUtils.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RegisterVideoViewPlayUtils {
    ArrayList<WeakReference<CustomTextureVideoView>> videoViewWeakReferenceArrayList = new ArrayList<>();

    public void registerVideoView(CustomTextureVideoView videoView) {
        // There is no duplicate check, so a view registered twice receives every lifecycle call
        // twice.
        videoViewWeakReferenceArrayList.add(new WeakReference<>(videoView));
    }

    public void onStop() {
        L.d("RegisterVideoViewPlayUtils: Stop");
        for (WeakReference<CustomTextureVideoView> weakReference : videoViewWeakReferenceArrayList) {
            if (weakReference.get() != null) {
                weakReference.get().onStop();
            }
        }
    }

    public void onStart() {
        L.d("RegisterVideoViewPlayUtils: Start");
        // Cleared references are gathered first and removed after the loop, because removing from
        // the list while iterating over it would throw ConcurrentModificationException.
        ArrayList<WeakReference<CustomTextureVideoView>> removes = new ArrayList<>();
        for (WeakReference<CustomTextureVideoView> weakReference : videoViewWeakReferenceArrayList) {
            if (weakReference.get() != null) {
                weakReference.get().onStart();
            } else {
                removes.add(weakReference);
            }
        }

        for (WeakReference<CustomTextureVideoView> weakReference : removes) {
            videoViewWeakReferenceArrayList.remove(weakReference);
        }
    }

    public void onDestroy() {
        L.d("RegisterVideoViewPlayUtils: onDestroy");
        // Unlike onStart, this loop leaves cleared references in the list.
        for (WeakReference<CustomTextureVideoView> weakReference : videoViewWeakReferenceArrayList) {
            if (weakReference.get() != null) {
                weakReference.get().onDestroy();
            }
        }
    }
}
