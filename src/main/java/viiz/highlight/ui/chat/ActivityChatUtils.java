/*
 * Keeps ActivityChat's layoutContent, which the constructor reads, so injection must come first,
 * alongside an isExpandCamera flag that starts false.
 */
package viiz.highlight.ui.chat;

import android.widget.FrameLayout;

public class ActivityChatUtils {
    private final ActivityChat activityChat;

    public boolean isExpandCamera = false;

    private float saveX, saveY;
    private int saveW, saveH;

    FrameLayout layoutContent;

    public ActivityChatUtils(ActivityChat activityChat) {
        this.activityChat = activityChat;
        layoutContent = activityChat.layoutContent;
    }

}
