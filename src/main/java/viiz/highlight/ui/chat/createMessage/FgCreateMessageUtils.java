/*
 * Animates the camera frame of the create-message screen between its original size and the full
 * size of the content frame, then notifies a caller once the animation's duration has passed. The
 * constructor copies both frames from the fragment, so the fragment's views must already exist
 * when it is built. The first expand records the camera frame's size, which a later collapse
 * animates back to. Each call cancels any callback still pending from an earlier call.
 */
package viiz.highlight.ui.chat.createMessage;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.commonUtils.L;
import generalUtils.ui.MyApplication;

import viiz.highlight.ui.utils.ResizeAnimation;

public class FgCreateMessageUtils {
    private final FgCreateMessage fgCreateMessage;
    FrameLayout layoutCamera;
    FrameLayout layoutContent;
    public boolean isExpandCamera = false;
    private Runnable runnable;
    private int saveW;
    private int saveH;
    ViewGroup.LayoutParams saveParams;
    public FgCreateMessageUtils(FgCreateMessage fgCreateMessage) {
        this.fgCreateMessage = fgCreateMessage;
        layoutCamera = fgCreateMessage.layoutCamera;
        layoutContent = fgCreateMessage.layoutContent;
    }

    public void setExpandCamera(boolean isExpand, final IGetDataResponse dataResponse) {
        L.d("setExpandCamera: " + isExpand);

        final int duration = 400;
        isExpandCamera = isExpand;
        if (isExpand) {
            // The size is captured only while saveH is 0, so a second expand cannot overwrite the
            // original size with an enlarged one; a collapse before any expand passes 0 x 0 as the
            // target.
            if (saveH == 0) {
                saveW = layoutCamera.getWidth();
                saveH = layoutCamera.getHeight();
                saveParams = layoutCamera.getLayoutParams();
            }
            ResizeAnimation resizeAnimation = new ResizeAnimation(layoutCamera, layoutContent.getWidth(), layoutContent.getHeight());
            resizeAnimation.setDuration(duration);
            layoutCamera.startAnimation(resizeAnimation);
        } else {
            ResizeAnimation resizeAnimation = new ResizeAnimation(layoutCamera, saveW, saveH);
            resizeAnimation.setDuration(duration);
            layoutCamera.startAnimation(resizeAnimation);
        }

        // Removing the earlier callback means that when calls overlap, only the latest call's
        // dataResponse is notified.
        if (runnable != null) {
            MyApplication.getHandler().removeCallbacks(runnable);
            runnable = null;
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                runnable = null;
                if (dataResponse != null) {
                    dataResponse.onResponse(null);
                }

            }

        };
        // The callback is timed to the same 400 ms given to the animation rather than attached to
        // the animation itself, and it receives null.
        MyApplication.getHandler().postDelayed(runnable, duration);
    }
}
