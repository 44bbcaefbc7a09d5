/*
 * Binds the MediaController's widget fields to views found in a given source and wires four of
 * them to the controller's click handlers. inject looks up each required view by id, casts it to
 * the field's type and stores it on the target; reset clears those same eight fields back to null.
 */
package viiz.highlight.views.videoview;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import viiz.highlight.R;
import viiz.highlight.views.VLoopSetting;

public class MediaController$$ViewInjector {
    /**
     * target is final because the anonymous click listeners capture it. Each listener only
     * forwards to the matching handler on the controller, so the click logic itself lives in
     * MediaController.
     */
    public static void inject(ButterKnife.Finder finder, final MediaController target, Object source) {
        View view;
        // The description string goes to the finder so that a missing view can be reported by the
        // field and method that needed it.
        view = finder.findRequiredView(source, R.id.mediacontroller_play_pause, "field 'mediacontrollerPlayPause' and method 'clickmediacontroller_play_pause'");
        target.mediacontrollerPlayPause = (ImageButton)view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View p0) {
                        target.clickmediacontroller_play_pause();
                    }
                });
        view = finder.findRequiredView(source, R.id.btnAudio, "field 'btnAudio' and method 'clickbtnAudio'");
        target.btnAudio = (ImageView)view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View p0) {
                        target.clickbtnAudio();
                    }
                });
        view = finder.findRequiredView(source, R.id.btnLoop, "field 'btnLoop' and method 'btnLoop'");
        // The cast assumes the layout declares btnLoop as a VLoopSetting; any other view type
        // under that id fails here with a ClassCastException.
        target.btnLoop = (VLoopSetting)view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View p0) {
                        target.btnLoop();
                    }
                });
        view = finder.findRequiredView(source, R.id.imvFullScreen, "field 'imvFullScreen' and method 'clickimvFullScreen'");
        target.imvFullScreen = (ImageView)view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View p0) {
                        target.clickimvFullScreen();
                    }
                });

        // The seek bar, the two time labels and root get only a field assignment, with no click
        // listener.
        target.mediacontrollerSeekbar = (SeekBar) finder.findRequiredView(source, R.id.mediacontroller_seekbar, "field 'mediacontrollerSeekbar'");
        view = finder.findRequiredView(source, R.id.mediacontroller_time_current, "field 'mediacontrollerTimeCurrent'");
        target.mediacontrollerTimeCurrent = (TextView)view;
        view = finder.findRequiredView(source, R.id.mediacontroller_time_total, "field 'mediacontrollerTimeTotal'");
        target.mediacontrollerTimeTotal = (TextView)view;
        view = finder.findRequiredView(source, R.id.root, "field 'root'");
        target.root = view;
    }

    /**
     * Only the fields are cleared here; the click listeners already set on the views are not
     * removed.
     */
    public static void reset(MediaController target) {
        target.mediacontrollerPlayPause = null;
        target.btnAudio = null;
        target.btnLoop = null;
        target.imvFullScreen = null;
        target.mediacontrollerSeekbar = null;
        target.mediacontrollerTimeCurrent = null;
        target.mediacontrollerTimeTotal = null;
        target.root = null;
    }
}
