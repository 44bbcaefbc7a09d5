/*
 * Keeps one rounded-rectangle Path the size of the view and clips the canvas to it while the
 * children draw. The path is rebuilt whenever the size or radius changes.
 */
package viiz.highlight.ui.chat.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose children are clipped to a rectangle with rounded corners.
 */
public class RoundedLinearLayout extends LinearLayout {
    private final Path clipPath = new Path();
    private float cornerRadius;

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Radius in pixels.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Before the first layout, the size is 0 by 0 and the path is empty. onSizeChanged
        // rebuilds it with the real size.
        updateClipPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    private void updateClipPath(int w, int h) {
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Save and restore keep the clip to the children only. The layout's own background is
        // drawn before dispatchDraw, so it stays square.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
