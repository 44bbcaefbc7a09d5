/*
 * An image button for a three-way loop mode. Each changeState call steps the mode from normal to
 * loop one to loop all and back to normal, saves it under the LOOP_STATE preference, and swaps the
 * icon. setState sets a mode from outside without saving it.
 */
package viiz.highlight.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import generalUtils.commonUtils.PreferenceUtils;

import viiz.highlight.R;

public class VLoopSetting extends ImageView {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_LOOP_ONE = 1;
    public final static int STATE_LOOP_ALL = 2;
    public int state = STATE_NORMAL;

    public VLoopSetting(Context context) {
        super(context);
    }

    public VLoopSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VLoopSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setState(int state) {
        this.state = state;
        updateUI();
    }

    public int  getLoopState() {
        return state;
    }

    public void changeState() {
        // Any value other than 0 or 1, such as 2 or an out-of-range 5, falls to the last branch
        // and becomes normal.
        if (state == STATE_NORMAL) {
            state = STATE_LOOP_ONE;
        } else if (state == STATE_LOOP_ONE) {
            state = STATE_LOOP_ALL;
        } else {
            state = STATE_NORMAL;
        }

        PreferenceUtils.saveIntSetting("LOOP_STATE", state);
        updateUI();
    }

    public void updateUI() {
        // The same fallback applies here: any value other than 0 or 1 shows the loop-all icon.
        if (state == STATE_NORMAL) {
            setImageResource(R.drawable.ic_loop_normal);
        } else if (state == STATE_LOOP_ONE) {
            setImageResource(R.drawable.ic_loop_one);
        } else {
            setImageResource(R.drawable.ic_loop);
        }
    }
}
