/*
 * Draws a faint full ring, a white arc for the progress, and text centred inside it. onSizeChanged
 * works out the square bounds once per size, and onDraw reuses them. setProgress and setText store
 * their value and call invalidate to redraw.
 */
package viiz.highlight.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring with an arc drawn clockwise from the top over the progress in degrees (0 to 360), and
 * text in the middle; "\n" in the text starts a new line.
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private final float barWidth;
    private int progress;
    private String[] textLines = new String[0];

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels, e.g. 8 px at density 2. The stroke is centred on the arc's path, so half
        // of it lies on each side.
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        // Alpha 0x55 makes the rim a see-through white behind the bar.
        rimPaint.setColor(0x55FFFFFF);

        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(Color.WHITE);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /**
     * Degrees of the ring to fill, 0 to 360.
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 400 gives 360 and -5 gives 0.
        this.progress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    public void setText(String text) {
        // Null clears the text. String.split drops trailing empty parts, so "a\n" gives one line.
        textLines = text == null ? new String[0] : text.split("\n");
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ring fits a square whose side is the smaller of the inner width and height.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        // Centres the square in the larger dimension and insets it by half the stroke so the
        // stroke stays inside. E.g. w=100, h=80, no padding, barWidth 8 gives bounds 14,4 to
        // 86,76.
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2 + barWidth / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2 + barWidth / 2;
        circleBounds.set(left, top, left + size - barWidth, top + size - barWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 360-degree sweep draws the whole rim, whatever the start angle.
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        // -90 degrees is the top, and a positive sweep runs clockwise.
        canvas.drawArc(circleBounds, -90, progress, false, barPaint);

        // The lines are centred as a block on the middle of the ring.
        float lineHeight = textPaint.descent() - textPaint.ascent();
        // y is the first baseline. ascent is negative, so subtracting it moves down. E.g. two
        // lines with lineHeight 20 and ascent -15 give y = centre - 5, so the block spans centre -
        // 20 to centre + 20.
        float y = circleBounds.centerY() - lineHeight * textLines.length / 2 - textPaint.ascent();
        for (String line : textLines) {
            canvas.drawText(line, circleBounds.centerX(), y, textPaint);
            y += lineHeight;
        }
    }
}
