/*
 * Binds the five view fields of VideoViewHighlight to views looked up by id, and clears them
 * again. The id lookups succeed only after the layout holding those views has been inflated.
 */
package viiz.highlight.views.videoviewHighlight;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import viiz.highlight.R;
import viiz.highlight.views.ProgressWheel;

public class VideoViewHighlight$$ViewInjector {
    /**
     * VideoViewHighlight inflates its layout into itself and then calls ButterKnife.inject(this),
     * so the source searched here is that view's own inflated hierarchy. Each field is cast to the
     * widget type it is declared as.
     */
    public static void inject(ButterKnife.Finder finder, final VideoViewHighlight target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imvVideoThumb, "field 'imvVideoThumb'");
        target.imvVideoThumb = (ImageView) view;
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.progressLoad, "field 'progressLoad'");
        target.progressLoad = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");
        target.layoutContent = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.progressBarCountDown, "field 'progressBarCountDown'");
        target.progressBarCountDown = (ProgressWheel) view;
    }

    /**
     * Nulls all five bound fields so the target no longer references its child views.
     */
    public static void reset(VideoViewHighlight target) {
        target.imvVideoThumb = null;
        target.progressBar = null;
        target.progressLoad = null;
        target.layoutContent = null;
        target.progressBarCountDown = null;
    }
}
