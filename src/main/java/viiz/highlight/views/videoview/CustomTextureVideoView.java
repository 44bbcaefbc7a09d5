/*
 * Plays video on a TextureView child by handing playback to a CustomVideoViewUtils helper, with
 * this view as the helper's surface holder and the controller's target. When the texture surface
 * appears, it is given to the player and any prepare that was held back for it starts. The helper
 * calls back through the dispatch methods to attach the surface, apply mute and enable the
 * controller. Video size reports resize this view's layout params to keep the video's aspect ratio
 * within its parent, a maximum height or the display. Activity stop and start save and restore the
 * path, position and playing state, and loss of the surface or detaching from the window releases
 * everything.
 */
package viiz.highlight.views.videoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import generalUtils.commonUtils.L;

import viiz.highlight.ui.common.GeneralActivityRegisterVideoViewPlay;

public class CustomTextureVideoView extends FrameLayout implements TextureView.SurfaceTextureListener, MediaController.MediaPlayerControl, IVideoViewUtils {

    public TextureView textureView;
    /**
     * Called with a null player and the new view size each time the layout params are resized to
     * fit the video.
     */
    public MediaPlayer.OnVideoSizeChangedListener callBackSizeViewChange;

    private MediaController mMediaController;
    /**
     * Wraps the current SurfaceTexture; it is null until the texture is available and again after
     * release.
     */
    public Surface surface;

    /**
     * The requested mute state, kept while no player is live. dispatchMediaPlayerInit applies it
     * to a new player, and release clears it.
     */
    private boolean isMute;

    public CustomVideoViewUtils customVideoViewUtils;

    /**
     * Written by onStop and read by onStart to reopen a stopped video; a null savePath means there
     * is nothing to restore.
     */
    public boolean savePlayingState;
    public String savePath;
    public int savePosition;

    /**
     * True when taps toggle play and pause; set by enableClickEvent.
     */
    private boolean pauseWhenClick;
    /**
     * Time in milliseconds of the previous tap, used to detect a second tap within 500 ms.
     */
    private long lastTimeClick;

    public CustomTextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    public CustomTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public CustomTextureVideoView(Context context) {
        super(context);
        initData(context);
    }

    private void initData(Context context) {

        // Edit mode skips all setup, so in the layout editor textureView and customVideoViewUtils
        // stay null.
        if (!isInEditMode()) {
            if (context instanceof GeneralActivityRegisterVideoViewPlay) {
                ((GeneralActivityRegisterVideoViewPlay) context).registerVideoView(this);
            }

            textureView = new TextureView(context);
            textureView.setBackgroundResource(0);
            textureView.setSurfaceTextureListener(this);

            FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textureView.setVisibility(VISIBLE);
            layoutParams.gravity = Gravity.CENTER;
            addView(textureView, layoutParams);

            customVideoViewUtils = new CustomVideoViewUtils(getContext(), this);
            customVideoViewUtils.initUI(this);
        }
    }


    public void setMediaController(MediaController controller) {
        mMediaController = controller;
        mMediaController.setMediaPlayer(this);

        // The controller stays disabled until dispatchMediaPlayerPrepareComplete enables it.
        mMediaController.setEnabled(false);
    }

    public MediaController getMediaController() {
        return mMediaController;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // Applies, once, a size remembered while layout params were missing.
        if (videoWidth != 0 || videoHeight != 0) {
            // The stored size is cleared before the call so that later size changes do not apply
            // it again. onVideoSizeChanged stores it anew if the layout params are still missing.
            int width = videoWidth;
            int height = videoHeight;
            videoWidth = 0;
            videoHeight = 0;
            onVideoSizeChanged(width, height);
        }
    }

    /**
     * Sets the given layout param sizes and, if the player already knows the video size, refits at
     * once. Does nothing while the helper is not initialised.
     */
    public void updateLayoutMatchVideo(int layoutParamW, int layoutParamH) {
        if (customVideoViewUtils.isNotInit()) {
            return;
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = layoutParamW;
        params.height = layoutParamH;

        setLayoutParams(params);

        L.d("updateLayoutMatchVideo");

        int width = customVideoViewUtils.mediaPlayer.getVideoWidth();
        int height = customVideoViewUtils.mediaPlayer.getVideoHeight();

        if (width > 0 && height > 0) {
            onVideoSizeChanged(width, height);
        }
    }

    /**
     * Fits the view to a video of width by height by rewriting its layout params. The layout param
     * mode picks the rule: wrap on both sides keeps the video size; wrap height or
     * isResizeToFitWidth fills the parent width; wrap width fills the parent height; otherwise the
     * video is scaled to fit inside the parent.
     */
    private void onVideoSizeChanged(int width, int height) {

        // In fill mode the layout params stay as the caller set them.
        if (isFillLayout) {
            return;
        }

        if (width <= 0 || height <= 0) {
            return;
        }


        int parentW = getWidth();
        int parentH = getHeight();

        // Full screen measures against the display instead of the current view size.
        if (isFullScreen) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            parentW = displaymetrics.widthPixels;
            parentH = displaymetrics.heightPixels;
        }

        parentParams = getLayoutParams();

        // The view is not in a layout yet, so the size is remembered for onSizeChanged to apply
        // later.
        if (parentParams == null) {
            videoWidth = width;
            videoHeight = height;
            return;
        }
        int layoutParamW = parentParams.width;
        int layoutParamH = parentParams.height;

        // Explicit pixel sizes larger than the current bounds take over. MATCH_PARENT and
        // WRAP_CONTENT are negative, so they never do.
        if (layoutParamW > parentW) {
            parentW = layoutParamW;
        }
        if (layoutParamH > parentH) {
            parentH = layoutParamH;
        }

        int newWidth;
        int newHeight;

        if (layoutParamW == LayoutParams.WRAP_CONTENT && layoutParamH == LayoutParams.WRAP_CONTENT) {
            newWidth = width;
            newHeight = height;

        } else if (layoutParamH == LayoutParams.WRAP_CONTENT || isResizeToFitWidth) {
            // Example: a parent 1080 wide and a 1920×1080 video give 1080×607 after int
            // truncation.
            newWidth = parentW;
            newHeight = (int) ((float) (newWidth * height) / width);

        } else if (layoutParamW == LayoutParams.WRAP_CONTENT) {
            // Example: a parent 600 high and a 1280×720 video give 1066×600.
            newHeight = parentH;
            newWidth = (int) ((float) (newHeight * width) / height);

        } else {

            // The smaller ratio keeps both sides inside the parent. A 960×960 parent with a
            // 1920×1080 video uses ratio 0.5 and gives 960×540.
            float xRatio = (float) parentW / width;
            float yRatio = (float) parentH / height;

            float ratio = Math.min(xRatio, yRatio);

            newWidth = (int) (width * ratio);
            newHeight = (int) (height * ratio);
        }

        // A maximum height of 0 means no cap; in full screen the parent height (the display
        // height, unless a larger explicit height overrode it) is the cap instead.
        int maxH = maxHeightVideo;
        if (isFullScreen) {
            maxH = parentH;
        }

        // Scales both sides down so the height fits. A cap of 400 on 960×540 gives a ratio of
        // about 0.7407 and a size of 711×400.
        if (maxH != 0 && newHeight > maxH) {
            float ratio = (float) maxH / newHeight;
            newHeight = maxH;
            newWidth = (int) (newWidth * ratio);
        }


        // Nothing changes when the fitted size already equals the parent bounds.
        if (parentW == newWidth && parentH == newHeight) {
            return;
        }

        parentParams.width = newWidth;
        parentParams.height = newHeight;

        setLayoutParams(parentParams);

        // The player argument is passed as null here, so listeners must not rely on it.
        if (callBackSizeViewChange != null) {
            callBackSizeViewChange.onVideoSizeChanged(null, newWidth, newHeight);
        }
    }

    private View.OnClickListener doubleClick;
    /**
     * When true, video size changes never touch the layout params.
     */
    public boolean isFillLayout;

    public void setOnDoubleClick(View.OnClickListener doubleClick) {
        this.doubleClick = doubleClick;
    }

    /**
     * Wraps the given listener. When taps are enabled and the helper is initialised, each tap also
     * toggles play and pause. A second tap less than 500 ms after the first first fires the
     * double-click listener and pauses. A null listener returns without changing the current one.
     */
    @Override
    public void setOnClickListener(final OnClickListener clickListener) {
        if (clickListener == null) {
            return;
        }

        OnClickListener mOnClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pauseWhenClick && !customVideoViewUtils.isNotInit()) {

                    long currentTime = System.currentTimeMillis();
                    long deltaTime = currentTime - lastTimeClick;
                    lastTimeClick = currentTime;
                    if (deltaTime < 500) {

                        if (doubleClick != null) {
                            // Resetting the time stops a third quick tap from counting as another
                            // double tap.
                            lastTimeClick = 0;
                            doubleClick.onClick(v);
                            if (customVideoViewUtils.isPlaying()) {
                                pause();
                            }
                        }
                    }

                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    if (!customVideoViewUtils.isPlaying()) {
                        start();
                    } else {
                        pause();
                    }
                }

            }
        };
        super.setOnClickListener(mOnClick);
    }

    /**
     * With false the click listener is removed, so taps neither toggle playback nor reach the
     * caller's listener.
     */
    public void enableClickEvent(boolean pauseWhenClick) {
        this.pauseWhenClick = pauseWhenClick;
        if (!pauseWhenClick) {
            super.setOnClickListener(null);
        } else {
            setOnClickListener(null);
        }

    }

    /**
     * While in a play state, a press starts a paused video if taps are enabled; otherwise it shows
     * or hides a controller whose isAwayShow flag is off. Either case consumes the event. Other
     * events go to the normal click handling only when taps are enabled, and are otherwise left
     * unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isInPlayState()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isPlaying() && pauseWhenClick) {
                    start();
                    if (mMediaController != null) {
                        mMediaController.showFromTouch();
                    }
                    return true;
                }

                if (mMediaController != null && !mMediaController.isAwayShow) {
                    if (mMediaController.isShowing()) {
                        mMediaController.hide();
                    } else {
                        mMediaController.showFromTouch();
                    }
                    return true;
                }
            }
        }

        if (pauseWhenClick) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    private int videoWidth;
    private int videoHeight;
    private int maxHeightVideo;
    public boolean isFullScreen;
    private ViewGroup.LayoutParams parentParams;
    public boolean isResizeToFitWidth;

    public void setMaxHeightVideo(int maxHeight) {
        maxHeightVideo = maxHeight;
    }

    /**
     * Clearing savePath stops a later onStart from reopening the previously saved video.
     */
    public void setVideoPath(final String path) {
        savePath = null;

        customVideoViewUtils.setVideoPath(path);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        L.d("VIdeo view: onSurfaceTextureAvailable");
        surface = new Surface(surfaceTexture);
        // The surface may arrive after the player was created. It is attached now, and a prepare
        // held back for it is started. isNeedPrepare is reset so that the prepare runs only once.
        // Exceptions are printed and otherwise ignored.
        if (customVideoViewUtils.mediaPlayer != null) {
            try {
                customVideoViewUtils.mediaPlayer.setSurface(surface);
                if (customVideoViewUtils.isNeedPrepare) {
                    customVideoViewUtils.mediaPlayer.prepareAsync();
                    customVideoViewUtils.isNeedPrepare = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        L.d("VIdeo view: onSurfaceTextureDestroyed");
        if (mMediaController != null) {
            mMediaController.hide();
        }
        // Releases the player together with the surface; true lets the TextureView release the
        // SurfaceTexture.
        release();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {

        L.d("VideoView: onDetachedFromWindow");

        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        L.d("onSurfaceTextureSizeChanged: v_res: " + width + ", h_res:" + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }



    public void preLoadVideo(String path) {
        customVideoViewUtils.preLoadVideo(path);
    }

    /**
     * Resets mute along with the surface, so the next player has sound unless muted again.
     */
    public void release() {
        isMute = false;
        if (surface != null)
            surface.release();
        surface = null;
        customVideoViewUtils.release();
    }

    /**
     * The controller must already sit inside a ViewGroup, or the cast of its parent fails.
     */
    public void removeController() {
        if (mMediaController != null) {
            ((ViewGroup) mMediaController.getParent()).removeView(mMediaController);
        }
        mMediaController = null;
    }


    @Override
    public void start() {
        // Making the texture visible again undoes invisibleVideoView.
        textureView.setVisibility(VISIBLE);
        customVideoViewUtils.start();
    }

    public void pause() {
        customVideoViewUtils.pause();
    }


    @Override
    public void pause(boolean isUserAction) {
        // Pauses only when the helper reports a play state; the user-action flag is not used.
        if (isInPlayState()) {
            pause();
        }
    }


    @Override
    public int getDuration() {
        return customVideoViewUtils.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return customVideoViewUtils.getCurrentPosition();
    }

    @Override
    public void seekTo(long pos) {
        customVideoViewUtils.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return customVideoViewUtils.isPlaying();
    }

    public boolean isInPlayState() {
        return customVideoViewUtils.isInPlayState();
    }

    @Override
    public int getBufferPercentage() {
        // Buffering progress is not tracked, so the result is always 0.
        return 0;
    }

    @Override
    public boolean setEnableVolume(boolean isEnable) {
        // Outside a play state only the request is stored, for dispatchMediaPlayerInit to apply
        // later, and false is returned. True means the volume was set on the live player.
        boolean isChange = false;
        if (isInPlayState()) {
            if (isEnable) {
                getMediaPlayer().setVolume(1, 1);
                isMute = false;
            } else {
                getMediaPlayer().setVolume(0, 0);
                isMute = true;
            }
            isChange = true;
        } else {
            isMute = !isEnable;
        }

        return isChange;
    }

    @Override
    public boolean isMute() {
        return isMute;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        customVideoViewUtils.setOnPreparedListener(onPreparedListener);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {
        customVideoViewUtils.setOnInfoListener(infoListener);
    }

    public void setOnCompleteListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        customVideoViewUtils.setOnCompleteListener(onCompletionListener);
    }

    @Override
    public void dispatchMediaPlayerInit(MediaPlayer mediaPlayer) {
        // Called by the helper for a new player: it attaches the surface if one exists and mutes
        // the player if mute was requested.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }

        if (isMute) {
            mediaPlayer.setVolume(0, 0);
        }
    }

    @Override
    public void dispatchMediaPlayerStart(MediaPlayer mediaPlayer, boolean isReplaceSurface) {
        textureView.setVisibility(VISIBLE);
        // The surface is re-attached only when the helper asks for it.
        if (surface != null && isReplaceSurface) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void dispatchMediaPlayerPrepareComplete() {
        // The controller becomes usable only once the video is prepared.
        if (mMediaController != null) {
            mMediaController.setEnabled(true);
            mMediaController.show();
        }

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        onVideoSizeChanged(width, height);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mMediaController != null) {
            mMediaController.show(0);
        }
    }

    public void setVBackground(View vBackground) {
        customVideoViewUtils.vBackground = vBackground;
    }

    public void setThumbImage(View thumbImage) {
        customVideoViewUtils.thumbImage = thumbImage;
    }

    /**
     * Takes the helper's own progress bar out of its parent before swapping in the given one; the
     * old bar must have a parent.
     */
    public void setVProgress(ProgressBar vProgress) {
        ((ViewGroup) customVideoViewUtils.progressBar.getParent()).removeView(customVideoViewUtils.progressBar);
        customVideoViewUtils.progressBar = vProgress;
    }

    public void setVTime(View v) {
        customVideoViewUtils.tvTime = v;
    }

    public void setVPlayIcon(View v) {
        customVideoViewUtils.vPlayIcon = v;
    }

    public void setLooping(boolean isLoop) {
        customVideoViewUtils.setLooping(isLoop);
    }

    public void setDisableVisiblePlayIcon(boolean isDisable) {
        customVideoViewUtils.setDisableVisiblePlayIcon(isDisable);
    }

    @Override
    public void invisibleVideoView() {
        textureView.setVisibility(GONE);
    }

    public MediaPlayer getMediaPlayer() {
        return customVideoViewUtils.mediaPlayer;
    }

    /**
     * GENERAL ACTIVITY INTERFACE
     */

    public void onStop() {
        // Records the path, position and playing state for onStart, but only while in a play
        // state; otherwise earlier saved values are kept.
        if (customVideoViewUtils.isInPlayState()) {
            savePosition = customVideoViewUtils.mediaPlayer.getCurrentPosition();
            savePath = customVideoViewUtils.pathCurrentPlaying;
            savePlayingState = customVideoViewUtils.isPlaying();
        }

        customVideoViewUtils.stop();
    }

    public void onStart() {
        // If the player is still in a play state, playback resumes only if it was playing.
        // Otherwise the saved path is reopened, seeked to the saved position and resumed if
        // needed. savePath is then cleared so that this restore runs once.
        if (customVideoViewUtils.isInPlayState()) {
            if (savePlayingState) {
                customVideoViewUtils.start();
            }
        } else {
            if (savePath != null) {
                customVideoViewUtils.setVideoPath(savePath);
                customVideoViewUtils.seekTo(savePosition);
                if (savePlayingState) {
                    customVideoViewUtils.start();
                }
                savePath = null;
            }
        }
    }

    /**
     * Clearing savePath prevents a later onStart from reopening the video after it has been
     * released.
     */
    public void onDestroy() {
        customVideoViewUtils.release();
        savePath = null;
    }
}
