/*
 * Shows a message's video inside a frame layout: first a thumbnail, then a CustomTextureVideoView
 * created on first play, with HandleUpdateProgress polling a progress bar. When the video
 * completes, it plays the previous message's sound if one exists and shows a replay countdown.
 * When the countdown ends, the video restarts from the beginning unless it was paused.
 * updateDataToUI must run before playVideo, which reads messageObj. onDetachedFromWindow releases
 * the sound and cancels the countdown.
 */
package viiz.highlight.views.videoviewHighlight;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import generalUtils.ui.MyApplication;

import java.io.IOException;

import viiz.highlight.R;
import viiz.highlight.model.BaseVideoObj;
import viiz.highlight.model.MessageObj;
import viiz.highlight.ui.utils.MyMessageManager;
import viiz.highlight.utils.AppUtils;
import viiz.highlight.utils.cacheVideo.CacheVideoUtils;
import viiz.highlight.views.ProgressWheel;
import viiz.highlight.views.videoview.CustomTextureVideoView;

public class VideoViewHighlight extends FrameLayout implements View.OnClickListener {
	private CustomTextureVideoView videoView;
	@InjectView(R.id.imvVideoThumb)
	ImageView imvVideoThumb;
	@InjectView(R.id.progressBar)
	ProgressBar progressBar;
	@InjectView(R.id.progressLoad)
	ProgressBar progressLoad;
	@InjectView(R.id.layoutContent)
	FrameLayout layoutContent;
	@InjectView(R.id.progressBarCountDown)
	ProgressWheel progressBarCountDown;
	/**
	 * Created in playVideo; playPreviousMessage also posts the delayed sound start on it, which
	 * relies on playVideo having already run.
	 */
	private HandleUpdateProgress mHandler;
	/**
	 * Set by pauseVideo and cleared by playVideo; checked when the countdown finishes so that a
	 * paused view is not restarted.
	 */
	private boolean isPause;
	private MessageObj messageObj;
	private MediaPlayer mediaPlayerSound;
	private CountDownTimer countDownTimer;

	public VideoViewHighlight(Context context) {
		super(context);
		init(context);
	}

	public VideoViewHighlight(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoViewHighlight(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_video_highlight, this);
		ButterKnife.inject(this);
	}

	/**
	 * A cached local file wins for the thumbnail; the online thumbnail is used only when nothing
	 * is cached and its URL is non-empty; otherwise the image is left unchanged.
	 */
	public void updateDataToUI(MessageObj messageObj) {
		this.messageObj = messageObj;
		BaseVideoObj videoObj = messageObj.mediaObj;
		String strPathLocal = CacheVideoUtils.getLinkCache(videoObj);
		if (strPathLocal == null && !TextUtils.isEmpty(videoObj.thumb_download_url)) {
			MyApplication.getImageLoader().displayImage(videoObj.thumb_download_url, imvVideoThumb, AppUtils.getOptionForLoadThumbOnlineVideo());
		} else if (strPathLocal != null) {
			MyApplication.getImageLoader().displayImage(strPathLocal, imvVideoThumb, AppUtils.getOptionForLoadThumbOfflineVideo());
		}
		// The previous message's replay countdown and sound stop with it.
		releaseMediaSound();
		if (countDownTimer != null)
			countDownTimer.cancel();
		progressBarCountDown.setVisibility(GONE);
		// Removing and dropping the old view makes the next playVideo build a fresh one for this
		// message, and the old polling handler stops once the view's parent is null.
		if (videoView != null) {
			layoutContent.removeView(videoView);
			videoView = null;
		}

	}

	@Override
	public void onClick(View v) {
		// A click on a paused view that is still attached does nothing; it starts playback only
		// when there is no view or the view is detached.
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		} else if (videoView == null || videoView.getParent() == null) {
			playVideo();
		}
	}

	public void playVideo() {
		isPause = false;
		progressBarCountDown.setVisibility(GONE);
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.pause();
			} else if (videoView.isInPlayState()) {
				videoView.start();
			} else {
				CacheVideoUtils.playVideoCache(messageObj.mediaObj, videoView);
				messageObj.setReaded();
			}
		} else {
			// The first play wires the thumbnail and loading bar into the new view and sends
			// completion to the replay countdown.
			videoView = new CustomTextureVideoView(getContext());
			videoView.setThumbImage(imvVideoThumb);
			videoView.setVProgress(progressLoad);
			videoView.setDisableVisiblePlayIcon(true);
			videoView.isFillLayout = true;
			videoView.setOnCompleteListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					startCountDownReplay();
				}
			});
			layoutContent.addView(videoView);
			messageObj.setReaded();
			CacheVideoUtils.playVideoCache(messageObj.mediaObj, videoView);
			mHandler = new HandleUpdateProgress(videoView, progressBar);
			mHandler.sendEmptyMessageDelayed(0, 200);
		}
	}

	public void startCountDownReplay() {
		int replaySound = playPreviousMessage();
		progressBarCountDown.setVisibility(VISIBLE);
		// The countdown lasts at least 5000 ms. A 7000 ms sound returns 7300, so the countdown is
		// 7300 ms; with no sound it is 5000 ms.
		final int duration = (replaySound > 5000) ? replaySound : 5000;
		countDownTimer = new CountDownTimer(duration, 50) {
			public void onTick(long millisUntilFinished) {
				// For example, with a 5000 ms duration and 3750 ms left: current 1250, progress
				// 0.25, arc 90 of 360, label (3750 + 400) / 1000 = 4.
				int current = duration - (int) millisUntilFinished;
				float progress = ((float) current) / duration;

				progressBarCountDown.setProgress((int) (360 * progress));
				progressBarCountDown.setText(getContext().getString(R.string.Replay) + "\n" + (millisUntilFinished + 400) / 1000);
			}

			public void onFinish() {
				// Cleared first so that updateDataToUI and onDetachedFromWindow do not cancel a
				// timer that has already finished.
				countDownTimer = null;
				try {
					loopPlayVideo();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Returns the sound's length plus the 300 ms start delay, or 0 when there is no previous id,
	 * the message isn't found, preparing fails or the duration lookup throws. prepare() runs
	 * synchronously here.
	 */
	private int playPreviousMessage() {
		if (messageObj.prev_message_id > 0) {
			MessageObj previousMessage = MyMessageManager.getInstance().getMessageSave(messageObj.prev_message_id);
			if (previousMessage != null) {
				mediaPlayerSound = new MediaPlayer();
				try {
					mediaPlayerSound.setDataSource(previousMessage.mediaObj.localMediaPath);
					mediaPlayerSound.prepare();
				} catch (IOException e) {
					e.printStackTrace();
					// On a failed load the player is released and nulled, so no start is posted.
					mediaPlayerSound.release();
					mediaPlayerSound = null;
				}
				if (mediaPlayerSound != null) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								mediaPlayerSound.start();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
						}
					}, 300);
					try {
						return mediaPlayerSound.getDuration() + 300;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}
		}
		return 0;
	}

	private void loopPlayVideo() {
		if (!isPause) {
			releaseMediaSound();
			// The sound is released first, then the video replays from position 0.
			videoView.seekTo(0);
			videoView.start();
			progressBarCountDown.setVisibility(GONE);
		}
	}

	private void releaseMediaSound() {
		try {
			if (mediaPlayerSound != null)
				mediaPlayerSound.release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseMediaSound();
		if (countDownTimer != null)
			countDownTimer.cancel();
	}

	public boolean isPlayVideo() {
		// True for an attached view even when it is paused.
		return videoView != null && videoView.getParent() != null;
	}

	public void cacheVideo() {
		CacheVideoUtils.cacheVideo(messageObj.mediaObj);
	}

	public void pauseVideo() {
		releaseMediaSound();
		// Setting this flag keeps a running countdown from restarting the video; a view that isn't
		// playing is handed to CacheVideoUtils.pauseVideo instead.
		isPause = true;
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.pause();
			} else {
				CacheVideoUtils.pauseVideo(videoView);
			}
		}
	}
}
