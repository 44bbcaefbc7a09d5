/*
 * Drives one MediaPlayer for a CustomTextureVideoView and keeps its overlay views (spinner, play
 * icon, thumbnail, background, time label) in step with playback. Callers load with setVideoPath
 * or preLoadVideo, which create or reset the player, then use start, pause, seekTo, stop or
 * release. A start or seek asked for before preparation is parked in mTargetState or the seekTo
 * field, and the prepared listener applies it. mCurrentState gates the playing, position and
 * duration queries. Player events go both to the view and to the optional listeners set here.
 */
package viiz.highlight.views.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import generalUtils.commonUtils.CommonUtils;
import generalUtils.commonUtils.L;

import viiz.highlight.R;

public class CustomVideoViewUtils {
    private final Context context;
    /**
     * The view this helper serves: it receives the dispatch callbacks, and whether it has a
     * surface decides if preparation can begin.
     */
    private final CustomTextureVideoView iVideoViewUtils;
    // all possible internal states
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_SUSPEND = 6;
    public static final int STATE_RESUME = 7;
    public static final int STATE_SUSPEND_UNSUPPORTED = 8;
    //View control video
    private boolean isDisableVisiblePlayIcon;
    /**
     * True from preLoadVideo until the next setVideoPath; in the prepared listener it means
     * prepare silently and start only if start() was already requested.
     */
    private boolean isPreload;
    /**
     * Source given to setVideoPath; showProgressLoading reads it, and release clears it.
     */
    protected String pathCurrentPlaying;
    private boolean isLoop = false;
    /**
     * Path last handed to preLoadVideo; a setVideoPath with the same path reuses that player
     * instead of resetting it, and the match consumes it.
     */
    private String prePathLoad;
    //media player
    public MediaPlayer mediaPlayer;
    /**
     * State asked for but not yet reached: start() before preparation sets STATE_PLAYING, pause()
     * while not playing sets STATE_PAUSED, and it drops back to STATE_IDLE once a start or pause
     * takes effect.
     */
    public int mTargetState;
    /**
     * Set by setVideoPath when the source was set while the view had no surface, so prepareAsync
     * was not called.
     */
    public boolean isNeedPrepare;
    //View show when loading video
    public View vPlayIcon;
    public ProgressBar progressBar;
    public View thumbImage;
    public View vBackground;
    public boolean isAlwaysShowThumb;
    public int mCurrentState = STATE_IDLE;
    /**
     * Pending seek position in milliseconds, held while the player is not in a play state; 0 means
     * none.
     */
    public long seekTo;
    //Show time duration video
    public View tvTime;
    /**
     * Wraps the caller's onPreparedListener; this wrapper is the one attached to the player.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    public MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    public MediaPlayer.OnCompletionListener onCompletionListener;
    /**
     * Caller's seek-complete listener, called before this class's own restart check.
     */
    protected MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    public CustomVideoViewUtils(Context context, CustomTextureVideoView iVideoViewUtils) {
        this.context = context;
        this.iVideoViewUtils = iVideoViewUtils;

    }

    /**
     * Must run before the spinner and icon methods, which use progressBar and vPlayIcon; the icon
     * is added after the spinner, so FrameLayout draws it on top. The thumbnail, background and
     * time views are not created here.
     */
    public void initUI(FrameLayout flParent) {
        // Adds the loading spinner and the play icon, both centered in the parent
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        flParent.addView(progressBar, params);
        progressBar.setVisibility(View.GONE);

        vPlayIcon = new View(context);
        int size = CommonUtils.convertDpToPixel(50.0F);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(size, size);
        iconParams.gravity = Gravity.CENTER;

        vPlayIcon.setBackgroundResource(R.drawable.video_play_ic);

        flParent.addView(vPlayIcon, iconParams);
    }

    /**
     * Disabling hides the icon at once; enabling shows it only when the player is prepared, paused
     * or completed but not playing.
     */
    public void setDisableVisiblePlayIcon(boolean isDisable) {
        isDisableVisiblePlayIcon = isDisable;
        if (vPlayIcon != null) {
            if (isDisable) {
                vPlayIcon.setVisibility(View.GONE);
            } else if (isInPlayState() && !isPlaying()) {
                vPlayIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    public void showThumbImage(boolean isShow) {
        if (thumbImage != null) {
            if (isShow) {
                thumbImage.setVisibility(View.VISIBLE);
            } else {
                // With isAlwaysShowThumb set, a request to hide the thumbnail is ignored.
                if (!isAlwaysShowThumb)
                    thumbImage.setVisibility(View.GONE);
            }
        }
    }

    public void showBackground(boolean isShow) {
        if (vBackground != null) {
            if (isShow) {
                vBackground.setVisibility(View.VISIBLE);
            } else {
                vBackground.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The spinner appears only for paths starting with "http"; any other non-null path forces it
     * hidden whatever isShow says, and a null path leaves isShow in charge.
     */
    public void showProgressLoading(boolean isShow) {
        if (pathCurrentPlaying != null && !pathCurrentPlaying.startsWith("http")) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        if (isShow) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while the icon is disabled; otherwise vPlayIcon must already exist from initUI.
     */
    public void showPauseIcon(boolean isShow) {
        if (!isDisableVisiblePlayIcon) {
            if (isShow) {
                vPlayIcon.setVisibility(View.VISIBLE);
            } else {
                vPlayIcon.setVisibility(View.GONE);
            }
        }
    }

    public void showTimeImage(boolean isShow) {
        if (tvTime != null)
            if (isShow) {
                tvTime.setVisibility(View.VISIBLE);
            } else {
                tvTime.setVisibility(View.GONE);
            }
    }

    /**
     * Called from the prepared callback before mCurrentState becomes STATE_PREPARED.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }


    public void setOnCompleteListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.mOnSeekCompleteListener = onSeekCompleteListener;
    }

    /**
     * True for prepared, playing, paused and completed, the states with a prepared source; the
     * getters below return 0 or false outside them instead of calling the player.
     */
    public boolean isInPlayState() {
        if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_PLAYBACK_COMPLETED || mCurrentState == STATE_PLAYING || mCurrentState == STATE_PREPARED) {
            return true;
        }
        return false;
    }

    public boolean isNotInit() {
        if (mCurrentState == STATE_IDLE) {
            return true;
        }
        return false;
    }

    /**
     * Attaches every listener before the view is told of the new player; setVideoPath and
     * preLoadVideo call this when mediaPlayer is null.
     */
    public void initMediaPlayer() {
        mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                mCurrentState = STATE_PREPARED;

                L.d("Custom video: Prepare complete");

                /* Seek to the pending position if there is one,
                 * otherwise play if playing was requested */
                if (isPreload) {
                    // A preloaded player stays silent: no view dispatch and no pending seek, only
                    // a start if one was requested while preparing.
                    if (mTargetState == STATE_PLAYING)
                        start();
                } else {
                    iVideoViewUtils.dispatchMediaPlayerStart(mp, true);//Show event start on VideoView
                    iVideoViewUtils.dispatchMediaPlayerPrepareComplete();//Show event prepare complete on VideoView
                    // A pending seek wins over a pending start; playback then resumes from the
                    // seek-complete listener. Example: seekTo(5000) during preparation stores
                    // 5000, the player seeks there now and the field returns to 0.
                    if (seekTo > 0) {
                        mp.seekTo((int) seekTo);
                        seekTo = 0;
                    } else if (mTargetState == STATE_PLAYING) {
                        start();
                    } else {
                        // start() sets looping itself, so only this branch needs to apply it.
                        mp.setLooping(isLoop);
                    }

                }
            }
        };
        MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mOnSeekCompleteListener != null)
                    mOnSeekCompleteListener.onSeekComplete(mp);
                // Resumes after a seek when play was requested or the player was already playing.
                if (mTargetState == STATE_PLAYING || mCurrentState == STATE_PLAYING) {
                    start();
                }
                iVideoViewUtils.onCompletion(mp);
            }
        };
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                iVideoViewUtils.onVideoSizeChanged(mp, width, height);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(mp, what, extra);
                }
                // When frames begin to render, overlays are cleared only if playback is current or
                // wanted; otherwise the player is paused, so a source that renders without a start
                // request does not keep playing.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (mCurrentState == STATE_PLAYING || mTargetState == STATE_PLAYING) {
                        showProgressLoading(false);
                        showPauseIcon(false);
                        showThumbImage(false);
                        showTimeImage(false);
                        showBackground(true);
                    } else {
                        if (mp.isPlaying()) {
                            mp.pause();
                            L.d("Pause in on info");
                        }
                    }
                }
                L.d("onInfo: what: " + what + ", extra: " + extra);

                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCurrentState = STATE_PLAYBACK_COMPLETED;
                if (!mp.isLooping()) {
                    showPauseIcon(true);
                    showTimeImage(true);

                }
                L.d("Play video Complete");

                if (onCompletionListener != null)
                    onCompletionListener.onCompletion(mp);
                iVideoViewUtils.onCompletion(mp);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The player can no longer play: the view shows as before a load, and the next
                // setVideoPath resets the player and loads again.
                mCurrentState = STATE_IDLE;
                mTargetState = STATE_IDLE;
                showProgressLoading(false);
                showThumbImage(true);
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        iVideoViewUtils.dispatchMediaPlayerInit(mediaPlayer);//Show event init on VideoView
    }

    /**
     * The long is cast to int because MediaPlayer.seekTo takes int milliseconds; a stored position
     * is applied only on a non-preload load.
     */
    public void seekTo(long pos) {
        if (isInPlayState()) {
            mediaPlayer.seekTo((int) pos);
            seekTo = 0;
        } else {
            seekTo = pos;
        }
    }

    public boolean isPlaying() {
        if (isInPlayState()) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public int getCurrentPosition() {
        if (isInPlayState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (isInPlayState()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * When not playing it only records STATE_PAUSED, which cancels a start waiting for
     * preparation, since the prepared listener starts only on STATE_PLAYING.
     */
    public void pause() {
        try {
            if (isPlaying()) {
                if (vPlayIcon != null && !isDisableVisiblePlayIcon)
                    vPlayIcon.setVisibility(View.VISIBLE);
                if (tvTime != null)
                    tvTime.setVisibility(View.VISIBLE);
                mediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
                mTargetState = STATE_IDLE;
            } else
                mTargetState = STATE_PAUSED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In a play state it starts at once, reapplies the loop flag and tells the view; before
     * preparation it shows the spinner and sets STATE_PLAYING so a listener starts later.
     */
    public void start() {
        try {
            showPauseIcon(false);
            if (isInPlayState()) {
                showTimeImage(false);
                showThumbImage(false);
                mediaPlayer.start();
                mediaPlayer.setLooping(isLoop);

                iVideoViewUtils.dispatchMediaPlayerStart(mediaPlayer, false);

                mCurrentState = STATE_PLAYING;
                mTargetState = STATE_IDLE;
            } else {
                showProgressLoading(true);
                mTargetState = STATE_PLAYING;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideoPath(String path) {
        try {
            pathCurrentPlaying = path;
            // Cleared first so a preload still preparing finishes through the normal branch of the
            // prepared listener and notifies the view.
            isPreload = false;
            showTimeImage(true);
            showThumbImage(true);
            // Same path as the last preload: the player is kept; if already prepared the view is
            // told now, otherwise the prepared listener does it.
            if (prePathLoad != null && path.equals(prePathLoad)) {
                prePathLoad = null;
                showProgressLoading(true);
                if (mCurrentState == STATE_PREPARED)
                    iVideoViewUtils.dispatchMediaPlayerStart(mediaPlayer, true);
            } else {
                L.d("CustomTextureVideoView setVideoPath " + path);
                if (mediaPlayer == null) {
                    initMediaPlayer();
                } else {
                    try {
                        mediaPlayer.reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (path != null) {
                    mediaPlayer.setDataSource(path);
                    // Preparation needs the view's surface; without one it is deferred and
                    // flagged.
                    if (iVideoViewUtils.surface != null) {
                        mediaPlayer.prepareAsync();
                    } else {
                        isNeedPrepare = true;
                    }
                }
                mCurrentState = STATE_PREPARING;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        try {
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showTimeImage(true);
        showThumbImage(true);
        showPauseIcon(false);
        showProgressLoading(false);
    }

    /**
     * Clears both paths and nulls mediaPlayer, so the next load builds a fresh player through
     * initMediaPlayer and matches no old preload.
     */
    public void release() {
        pathCurrentPlaying = null;
        prePathLoad = null;
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer = null;
        showTimeImage(true);
        showThumbImage(true);
        showPauseIcon(false);
        showProgressLoading(false);

    }

    /**
     * Prepares a source ahead of display with the view hidden; a repeat call with the same path
     * does nothing, so a preparing or prepared player is not restarted.
     */
    public void preLoadVideo(String path) {
        try {
            isPreload = true;
            showPauseIcon(false);
            iVideoViewUtils.invisibleVideoView();
            if (mediaPlayer == null) {
                initMediaPlayer();
            }
            if (prePathLoad == null || !path.equals(prePathLoad)) {
                L.d("preLoadVideo setVideoPath " + path);
                prePathLoad = path;
                // reset returns a player that already holds a source to idle.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
                mCurrentState = STATE_PREPARING;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored so start() and the prepared listener reapply it; also pushed to a live player.
     */
    public void setLooping(boolean isLoop) {
        this.isLoop = isLoop;
        if (mediaPlayer != null)
            mediaPlayer.setLooping(isLoop);
    }
}
