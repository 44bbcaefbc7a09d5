/*
 * Plays only the span between startDuration and endDuration, in milliseconds, of a video. start()
 * launches a 200 ms poll on a Handler that reports position changes to an IChangePosition, pauses
 * and reports completion near the end, and seeks forward if playback is before the span. Duration
 * and position are reported relative to the span, while an endDuration of 0 keeps the base view's
 * behaviour. setRange must run before the first ranged start(), because it creates the Handler.
 */
package viiz.highlight.views.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;

public class CustomVideoViewlayRangeTime extends CustomTextureVideoView {
    /**
     * SAI_SO is a 100 ms tolerance on both span bounds.
     */
    private final int SAI_SO = 100;
    public int startDuration;
    public int endDuration;
    private Handler mHandler;
    private IChangePosition mIChangePosition;
    private boolean isComplete;
    private boolean isSeeking;
    private boolean isNotCheckStart;

    public CustomVideoViewlayRangeTime(Context context) {
        super(context);
    }

    public CustomVideoViewlayRangeTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoViewlayRangeTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnChangePosition(IChangePosition iChangePosition) {
        mIChangePosition = iChangePosition;
    }

    /**
     * The first call seeks to the start; later calls seek to the start if it changed, else to the
     * end if only that changed, before the new bounds are stored.
     */
    public void setRange(int startDuration, int endDuration) {
        if (mHandler == null) {
            mHandler = new Handler();
            seekTo(startDuration);
        } else if (startDuration != this.startDuration) {
            seekTo(startDuration);
        } else if (this.endDuration != endDuration) {
            seekTo(endDuration);
        }
        this.startDuration = startDuration;
        this.endDuration = endDuration;
    }

    @Override
    public int getDuration() {
        // Span length plus 500 ms: a span of 2000 to 7000 reports 5500.
        return endDuration > 0 ? endDuration - startDuration + 500 : super.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        int currentPosition = super.getCurrentPosition();
        if (endDuration > 0) {
            // Player at 3000 with start 2000 reports 1000; before the start it reports 0.
            currentPosition = currentPosition - startDuration;
            if (currentPosition < 0) {
                currentPosition = 0;
            }
        }
        return currentPosition;
    }

    public float getPercentPlay() {
        return getCurrentPosition() / (float) getDuration();
    }

    @Override
    public void start() {
        if (endDuration != 0) {
            // Replay after the span ended: seek back to the start and let the seek-complete
            // listener call start() again.
            if (isComplete) {
                seekTo(startDuration);
                isComplete = false;
                customVideoViewUtils.mTargetState = CustomVideoViewUtils.STATE_PLAYING;
                return;
            }
            if (customVideoViewUtils.mOnSeekCompleteListener == null)
                customVideoViewUtils.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // Landing more than SAI_SO before the start turns off the poll's forced
                        // seek.
                        if (mp.getCurrentPosition() < startDuration - SAI_SO) {
                            isNotCheckStart = true;
                        }
                        isSeeking = false;
                        if (customVideoViewUtils.mTargetState == CustomVideoViewUtils.STATE_PLAYING) {
                            start();
                        }
                    }
                });
            // Removing first keeps a single poll chain running.
            mHandler.removeCallbacks(checkDurationMatch);
            mHandler.post(checkDurationMatch);
        }
        super.start();


    }


    @Override
    public void release() {
        if (mHandler != null)
            mHandler.removeCallbacks(checkDurationMatch);
        super.release();
    }

    private Runnable checkDurationMatch = new Runnable() {
        private int lastPosition;

        @Override
        public void run() {
            int currentPosition = getMediaPlayer().getCurrentPosition();
            if (lastPosition != currentPosition && mIChangePosition != null) {
                mIChangePosition.onChangePosition(currentPosition);
                lastPosition = currentPosition;
            }
            // With endDuration 7000 this fires above 6900; the completion listener gets null and
            // must be set.
            if (currentPosition > endDuration - SAI_SO) {
                // End of the range reached: pause and report completion
                pause();
                isComplete = true;
                customVideoViewUtils.onCompletionListener.onCompletion(null);
                // Polling ends here; start() posts it again when play restarts.
                return;
            } else if (currentPosition < startDuration - SAI_SO) {
                // isSeeking allows one seek until it completes.
                if (!isSeeking && !isNotCheckStart) {
                    seekTo(startDuration);
                    isSeeking = true;
                }
            }
            // Keeps rescheduling while the range plays or is paused before its end.
            mHandler.postDelayed(this, 200);
        }
    };


}
