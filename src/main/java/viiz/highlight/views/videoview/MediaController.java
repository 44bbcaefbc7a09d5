/*
 * A video playback control bar with play/pause, mute, loop and full-screen buttons, a 0-1000 seek
 * bar and current/total time labels, driving a player reached through MediaPlayerControl. Clicks,
 * touches and key events call show, which makes the bar visible, refreshes the play/pause icon,
 * and queues a SHOW_PROGRESS message and a delayed FADE_OUT message on mHandler; hide reverses the
 * visibility. setProgress reads position, duration and buffer from the player and maps them onto
 * the seek bar, while the seek listener maps the bar back to a position using the cached
 * mDuration. setMediaPlayer must be called first, since most player paths return early on a null
 * player.
 */
package viiz.highlight.views.videoview;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import generalUtils.commonUtils.DataTypeUtils;
import generalUtils.commonUtils.L;

import viiz.highlight.R;
import viiz.highlight.views.VLoopSetting;

public class MediaController extends FrameLayout {

    /**
     * Default delay, in milliseconds, before a queued FADE_OUT message is delivered after the bar
     * is shown.
     */
    private static final int sDefaultTimeout = 3000;
    public static final int FADE_OUT = 1;
    public static final int SHOW_PROGRESS = 2;
    private MediaPlayerControl mPlayer;
    private Context mContext;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    /**
     * Records whether show has made the bar visible; show fires the show callbacks only when it is
     * false, and hide acts only when it is true.
     */
    public boolean mShowing;
    /**
     * True while the user drags the seek bar; setProgress returns early in that state, so player
     * updates do not pull the thumb away from the finger.
     */
    public boolean mDragging;
    /**
     * Duration cached by the last setProgress call. The seek listener converts bar positions with
     * it, so it stays 0 until setProgress has run at least once.
     */
    private long mDuration;
    @InjectView(R.id.mediacontroller_time_current)
    TextView mediacontrollerTimeCurrent;
    @InjectView(R.id.mediacontroller_time_total)
    TextView mediacontrollerTimeTotal;
    @InjectView(R.id.mediacontroller_play_pause)
    ImageButton mediacontrollerPlayPause;
    @InjectView(R.id.mediacontroller_seekbar)
    SeekBar mediacontrollerSeekbar;
    @InjectView(R.id.root)
    View root;
    @InjectView(R.id.btnAudio)
    ImageView btnAudio;
    @InjectView(R.id.imvFullScreen)
    ImageView imvFullScreen;
    @InjectView(R.id.btnLoop)
    VLoopSetting btnLoop;
    public boolean isMute;
    /**
     * While true, hide does nothing and the bar stays on screen.
     */
    public boolean isAwayShow;
    //xử lý âm lượng
    private AudioManager mAM;
    //auto ẩn hiện IMediaPlayerControlCallbackClick
    public IMediaPlayerControlCallbackClick iMediaPlayerControlCallbackClick;
    //seek bar có tức thì hay không
    private boolean mInstantSeeking = false;
    private boolean isFullScreen;
    public IFullScreenClick fullScreenClick;
    /**
     * Set by enableCustomHandleShow. Once true, show() and show(int) do nothing, and only
     * showFromTouch reaches showWithCustomHandle.
     */
    private boolean isEnableCustomShow;

    private HanderMediaPlayer mHandler;


    /**
     * When false, both show paths skip everything, including the progress and fade messages.
     */
    private boolean canShow = true;

    public MediaController(Context context) {
        super(context);
        initData(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private void initData(Context _context) {
        // In the layout editor's preview the method stops here, so no views are inflated or bound.
        if (isInEditMode()) {
            return;
        }
        mContext = _context;
        this.mHandler = new HanderMediaPlayer(this);
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The layout must be inflated into this view before ButterKnife.inject, which looks the
        // ids up among this view's children; initControllerView then relies on the bound fields.
        LayoutInflater.from(_context).inflate(R.layout.mediacontroller, this);
        ButterKnife.inject(this);
        initControllerView();
    }

    public void setRootBgResource(int resourceId) {
        root.setBackgroundResource(resourceId);
    }

    private void initControllerView() {
        if (mediacontrollerPlayPause != null) {
            mediacontrollerPlayPause.requestFocus();
        }

        if (mediacontrollerSeekbar != null) {
            mediacontrollerSeekbar.setOnSeekBarChangeListener(mSeekListener);
            // The 0-1000 range is the scale that setProgress and the seek listener both assume;
            // changing it means changing their 1000 factors too.
            mediacontrollerSeekbar.setMax(1000);
        }
    }

    @OnClick(R.id.btnAudio)
    protected void clickbtnAudio() {
        showFromTouch();
        if (mPlayer != null) {
            boolean isChangeSuccess;
            // Passing true to setEnableVolume turns the sound back on when the player is currently
            // muted, and passing false mutes it.
            if (isMute) {
                isChangeSuccess = mPlayer.setEnableVolume(true);
            } else {
                isChangeSuccess = mPlayer.setEnableVolume(false);
            }
            // isMute and the icon flip only when the player reports success, so a refused change
            // leaves the UI as it was.
            if (isChangeSuccess) {
                isMute = isMute ? false : true;
                updateMuteStateToUI();
            }
        }
    }

    /**
     * Toggles the full-screen flag, swaps the icon and reports the new state to fullScreenClick.
     */
    @OnClick(R.id.imvFullScreen)
    protected void clickimvFullScreen() {
        isFullScreen = !isFullScreen;
        int res = R.drawable.full_screen_open;
        if (isFullScreen) {
            res = R.drawable.full_screen_close;
        }
        imvFullScreen.setImageResource(res);

        if (fullScreenClick != null) {
            fullScreenClick.fullScreenClick(isFullScreen);
        }
        showFromTouch();
    }

    /**
     * Unlike clickimvFullScreen, this sets the flag and icon without calling fullScreenClick, so
     * an owner can sync the UI to a state it already knows without a callback coming back to it.
     */
    public void setFullScreenUI(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        int res = R.drawable.full_screen_open;
        if (isFullScreen) {
            res = R.drawable.full_screen_close;
        }
        imvFullScreen.setImageResource(res);
        showFromTouch();
    }

    @OnClick(R.id.mediacontroller_play_pause)
    protected void clickmediacontroller_play_pause() {
        doPauseResume();
        show(sDefaultTimeout);
    }

    @OnClick(R.id.btnLoop)
    protected void btnLoop() {
        showFromTouch();
        btnLoop.changeState();
    }

    public int getLoopState() {
        return btnLoop.getLoopState();
    }

    private void updateMuteStateToUI() {
        if (isMute) {
            btnAudio.setImageResource(R.drawable.player_btn_audio_mute);
        } else {
            btnAudio.setImageResource(R.drawable.player_btn_audio);
        }
    }

    /**
     * Only hides components. Passing true leaves a component's current visibility untouched, so a
     * previously hidden one is not shown again.
     */
    public void settingShowComponent(boolean isShowFullscreen, boolean isShowAudio, boolean isShowLoop){
        if(!isShowFullscreen){
            imvFullScreen.setVisibility(View.GONE);
        }
        if(!isShowAudio){
            btnAudio.setVisibility(View.GONE);
        }
        if(!isShowLoop){
            this.btnLoop.setVisibility(View.GONE);
        }

    }

    public void setLoopState(int state) {
        btnLoop.setState(state);
    }

    /**
     * A null player is ignored and the previous player is kept; otherwise the mute flag and both
     * icons are read from the new player.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        if (null != player) {
            mPlayer = player;

            isMute = player.isMute();
            updateMuteStateToUI();

            updatePausePlay();
        }
    }

    public void setInstantSeeking(boolean seekWhenDragging) {
        this.mInstantSeeking = seekWhenDragging;
    }

    //điều khiển view
    public void show() {
        if (!isEnableCustomShow) {
            show(sDefaultTimeout);
        }
    }

    /**
     * Entry point for button clicks: in custom mode it shows with auto-hide on, otherwise it falls
     * back to the default timeout.
     */
    public void showFromTouch() {
        if (isEnableCustomShow) {
            showWithCustomHandle(true);
        } else {
            show();
        }
    }

    /**
     * Same steps as show(int), but isEnableCustomShow is not checked. With isAutoHide false no
     * FADE_OUT stays queued, because any pending one is removed first.
     */
    public void showWithCustomHandle(boolean isAutoHide) {
        if (canShow) {
            if (!mShowing) {
                if (iMediaPlayerControlCallbackClick != null) {
                    iMediaPlayerControlCallbackClick.showCallback();
                }

                if (mediacontrollerPlayPause != null) {
                    mediacontrollerPlayPause.requestFocus();
                }
                setVisibility(View.VISIBLE);
                mShowing = true;
                if (mShownListener != null) {
                    mShownListener.onShown();
                }
            }
            updatePausePlay();

            mHandler.sendEmptyMessage(SHOW_PROGRESS);

            // Removing a pending FADE_OUT before queuing a new one restarts the countdown, so
            // repeated taps keep the bar up for a full timeout counted from the last tap.
            mHandler.removeMessages(FADE_OUT);
            if (isAutoHide) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), sDefaultTimeout);
            }
        }
    }

    public void show(int timeout) {
        if (!isEnableCustomShow) {
            if (canShow) {
                if (!mShowing) {
                    if (iMediaPlayerControlCallbackClick != null) {
                        iMediaPlayerControlCallbackClick.showCallback();
                    }

                    if (mediacontrollerPlayPause != null) {
                        mediacontrollerPlayPause.requestFocus();
                    }
                    setVisibility(View.VISIBLE);
                    mShowing = true;
                    if (mShownListener != null) {
                        mShownListener.onShown();
                    }
                }
                updatePausePlay();

                mHandler.sendEmptyMessage(SHOW_PROGRESS);

                mHandler.removeMessages(FADE_OUT);
                // A timeout of 0 queues no FADE_OUT at all. For example, show(0) leaves the bar up
                // until hide is called.
                if (timeout != 0) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
                }
            }
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void hide() {
        if (!isAwayShow && mShowing) {

            if (iMediaPlayerControlCallbackClick != null) {
                iMediaPlayerControlCallbackClick.hideCallback();
            }

            // The IllegalArgumentException is only logged; mShowing is still cleared and the
            // hidden listener is still called.
            try {
                mHandler.removeMessages(SHOW_PROGRESS);
                setVisibility(View.GONE);
            } catch (IllegalArgumentException ex) {
                L.d("MediaController already removed");
            }
            mShowing = false;
            if (mHiddenListener != null) {
                mHiddenListener.onHidden();
            }
        }
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public void setOnShownListener(OnShownListener l) {
        mShownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        mHiddenListener = l;
    }

    long setProgress() {
        // Returning 0 while dragging leaves the thumb where the user put it.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mediacontrollerSeekbar != null) {
            if (duration > 0) {
                // Maps the position onto the 0-1000 bar. For example, position 30000 with duration
                // 120000 gives 1000*30000/120000 = 250. The 1000L makes the product a long before
                // the division. A duration of 0 or less leaves the bar unchanged and avoids
                // dividing by zero.
                long pos = 1000L * position / duration;
                mediacontrollerSeekbar.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // The buffer percentage is scaled by 10 to the same range, so 40 percent buffered
            // becomes 400.
            mediacontrollerSeekbar.setSecondaryProgress(percent * 10);
        }

        mDuration = duration;

        if (mediacontrollerTimeTotal != null) {
            mediacontrollerTimeTotal.setText(DataTypeUtils
                    .convertTimeDisplayInPlay(mDuration));
        }
        if (mediacontrollerTimeCurrent != null) {
            mediacontrollerTimeCurrent.setText(DataTypeUtils
                    .convertTimeDisplayInPlay(position));
        }

        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches show the bar only while the view is enabled, but the method returns true either
        // way, so the touch is always consumed.
        if (isEnabled()) {
            show(sDefaultTimeout);
        }
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        // Only the first press toggles, so holding the key does not toggle repeatedly and its
        // release does not toggle back. Repeats and releases fall through to the last branch.
        if (uniqueDown
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            doPauseResume();
            show(sDefaultTimeout);
            if (mediacontrollerPlayPause != null) {
                mediacontrollerPlayPause.requestFocus();
            }

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause(true);
                updatePausePlay();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // After hiding, Back and Menu are reported as handled, so the event goes no further.
            hide();
        } else {
            show(sDefaultTimeout);
            // Any other key keeps the bar up and then goes through the normal dispatch.
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    public void updatePausePlay() {
        if (mediacontrollerPlayPause == null || mPlayer == null) {
            return;
        }

        // The icon follows what the player reports: a playing player gets the pause icon, any
        // other state gets the play icon.
        if (mPlayer.isPlaying()) {
            mediacontrollerPlayPause
                    .setImageResource(R.drawable.video_hightlight_pause_icon);
        } else {
            mediacontrollerPlayPause.setImageResource(R.drawable.video_play_icon);
        }
    }

    /*
     * thực hiện pause play
     */
    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            mPlayer.pause(true);
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    /**
     * nghe seek bar
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            // A one-hour timeout keeps the bar up for the whole drag, and removing SHOW_PROGRESS
            // stops queued progress updates during it.
            show(3600000);
            mHandler.removeMessages(SHOW_PROGRESS);

            if (mInstantSeeking) {
                // With instant seeking, the music stream is muted during the drag so the repeated
                // seeks are not heard.
                mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
            // Progress set by setProgress arrives with fromuser false and is ignored, so only the
            // user's drag seeks or changes the time label.
            if (!fromuser) {
                return;
            }

            // Inverse of setProgress: with mDuration 120000 and progress 250, this gives
            // 120000*250/1000 = 30000.
            long newposition = (mDuration * progress) / 1000L;
            String time = DataTypeUtils.convertTimeDisplayInPlay(newposition);
            if (mInstantSeeking) {
                mPlayer.seekTo(newposition);
            }
            if (mediacontrollerTimeCurrent != null) {
                mediacontrollerTimeCurrent.setText(time);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (!mInstantSeeking) {
                // Without instant seeking, the player seeks only once, here, to the final bar
                // position.
                mPlayer.seekTo((mDuration * bar.getProgress()) / 1000L);
            }

            show(sDefaultTimeout);
            mHandler.removeMessages(SHOW_PROGRESS);
            // The stream is unmuted in every case, even when instant seeking was off and nothing
            // was muted.
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            // Progress updates resume after one second, once mDragging is false and setProgress
            // will move the bar again.
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        if (mediacontrollerPlayPause != null) {
            mediacontrollerPlayPause.setEnabled(enabled);
        }
        if (mediacontrollerSeekbar != null) {
            mediacontrollerSeekbar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public void setCanShow(boolean _canshow) {
        canShow = _canshow;
    }

    /*
     * bật chế độ tự xử lý hiển thị
     */
    public void enableCustomHandleShow() {
        isEnableCustomShow = true;
    }

    /**
     * Player operations the controller drives. setEnableVolume returns whether the change took
     * effect, and that result decides whether the mute toggle is applied.
     */
    public interface MediaPlayerControl {
        boolean isPlaying();

        int getCurrentPosition();

        void seekTo(long pos);

        void start();

        void pause(boolean isActionByUser);

        int getDuration();

        int getBufferPercentage();

        boolean isMute();

        boolean setEnableVolume(boolean enable);
    }

    /**
     * showCallback runs when show makes the bar visible, and hideCallback runs when hide removes
     * it, in each case before the shown or hidden listener.
     */
    public interface IMediaPlayerControlCallbackClick {
        void showCallback();

        void hideCallback();
    }

    public interface IFullScreenClick {
        void fullScreenClick(boolean isFullscreen);
    }
}
