/*
 * Refreshes a progress bar from a video view's playback position by re-sending message 0 to itself
 * every 300 ms. It stops once the video view or the progress bar has been garbage collected, or
 * the video view has no parent. It holds both views weakly, so a pending message does not keep
 * them alive.
 */
package viiz.highlight.views.videoviewHighlight;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import viiz.highlight.views.videoview.CustomTextureVideoView;

public class HandleUpdateProgress extends Handler {
	private final WeakReference<CustomTextureVideoView> videoViewWeakReference;
	private final WeakReference<ProgressBar> progressBarWeakReference;

	public HandleUpdateProgress(CustomTextureVideoView videoView, ProgressBar progressBar) {
		videoViewWeakReference = new WeakReference<>(videoView);
		progressBarWeakReference = new WeakReference<>(progressBar);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: {
			CustomTextureVideoView videoView = videoViewWeakReference.get();
			// Removing pending 0 messages here is what ends the polling loop; without it the
			// handler would repost forever.
			if (videoView == null || videoView.getParent() == null || progressBarWeakReference.get() == null) {
				removeMessages(0);
				return;
			}
			try {
				// The next tick is queued before the update, so an exception thrown by the player
				// below does not stop the loop.
				sendEmptyMessageDelayed(0, 300);
				if (videoView.isInPlayState()) {
					// The position is taken as a percentage of the duration, e.g. 1500 ms of 6000
					// ms gives 0.25 × 100 = 25.
					int progress = (int) (((float) videoView.getCurrentPosition()) / ((float) videoView.getDuration()) * 100);
					progressBarWeakReference.get().setProgress(progress);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		}
	}
}
