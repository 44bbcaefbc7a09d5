/*
 * Lets the user drag a card with one finger and, on release, either fling it off the screen or
 * spring it back. The offset between finger and card is taken on touch-down so the card follows
 * without jumping, and every move event also calls onStartMoveCard. On release,
 * processCheckMoveOut compares how far the card went with its width divided by 3.5 and, for a
 * fling, calls onEndMoveCard once the 400 ms exit animation has run.
 */
package viiz.highlight.ui.chat;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewPropertyAnimator;

import generalUtils.commonUtils.PreferenceUtils;
import generalUtils.ui.MyApplication;

public class MoveCardUtils implements View.OnTouchListener {
    private final float SCROLL_THRESHOLD = 10;
    private final View v;
    /**
     * Card position, not finger position, at touch-down; used as the return point and as the start
     * of the fling line.
     */
    float mDownX;
    float mDownY;
    private boolean isOnClick = false;
    private final IMoveCardCalback iMoveCardCalback;
    private long lastTime;
    /**
     * Finger-to-card offset. Example: card at x 100 and finger at raw x 250 give dx 150; moving
     * the finger to 300 puts the card at 150.
     */
    float dx = 0;
    float dy = 0;


    public MoveCardUtils(View v, IMoveCardCalback iMoveCardCalback) {
        this.v = v;
        this.iMoveCardCalback = iMoveCardCalback;
    }

    /**
     * Raw screen coordinates are used because view-relative ones would shift as the card itself
     * moves. Always returns true, so the card receives the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isOnClick = true;
                mDownX = v.getX();
                mDownY = v.getY();
                dx = X - mDownX;
                dy = Y - mDownY;
                lastTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isOnClick = false;
                processCheckMoveOut();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                iMoveCardCalback.onStartMoveCard();
                float newX = X - dx;
                float newY = Y - dy;
                v.setX(newX);
                v.setY(newY);
                break;
        }
        return true;
    }

    public void processCheckMoveOut() {
        float subX = mDownX - v.getX();
        float subY = mDownY - v.getY();
        float spaceMove = (float) Math.sqrt(subX * subX + subY * subY);
        // The distance must exceed width / 3.5 to count as a swipe; for a 700 px card that is 200
        // px.
        if (spaceMove > v.getWidth() / 3.5f) {
            // Target x is twice the stored screen width, negated when the card moved left, so it
            // lands fully off screen.
            int outX = PreferenceUtils.getIntSetting("SCREEN_W") * 2;
            if (mDownX > v.getX()) {
                outX = -outX;
            }
            // A purely vertical drag would make the slope below divide by zero; nudging the start
            // by 0.1 px keeps it finite.
            if (mDownX == v.getX()) {
                mDownX = (float) (mDownX + 0.1);
            }
            // extend the drag line (y = a * x + b) to find where the card leaves the screen
            float a = (v.getY() - mDownY) / (v.getX() - mDownX);
            float b = mDownY - mDownX * a;
            // Example: start (0, 0), card at (100, 50), stored screen width 1080: a is 0.5, b is
            // 0, outX is 2160 and outY 1080.
            float outY = outX * a + b;
            ViewPropertyAnimator.animate(v)
                    .x(outX)
                    .y(outY)
                    .setDuration(400);
            // The delay matches the 400 ms animation, so the callback runs after the card has left
            // the screen.
            MyApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    iMoveCardCalback.onEndMoveCard(v);
                }
            }, 400);
        } else {
            ViewPropertyAnimator.animate(v)
                    .x(mDownX)
                    .y(mDownY)
                    .setDuration(400);
        }
    }

    /**
     * onStartMoveCard is called on each drag move event, and onEndMoveCard with the flung view
     * after it has flown out.
     */
    public interface IMoveCardCalback {
        void onEndMoveCard(View v);

        void onStartMoveCard();
    }
}
