/*
 * Lets a caller switch off this ListView's touch interception, so that while the flag is set the
 * list never takes a gesture away from the child view that received it.
 */
package viiz.highlight.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewDisableScroll extends ListView {

    private boolean isStop;

    public ListViewDisableScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewDisableScroll(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the event with the touched child instead of turning the drag into
        // a list scroll.
        if (isStop) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setStopScroll(boolean isStop) {
        this.isStop = isStop;
    }
}
