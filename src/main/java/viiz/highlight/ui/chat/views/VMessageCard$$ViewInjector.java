/*
 * Binds VMessageCard's video view and rounded root to the views with those ids in source, and sets
 * both fields back to null in reset.
 */
package viiz.highlight.ui.chat.views;

import android.view.View;

import butterknife.ButterKnife;

import viiz.highlight.R;
import viiz.highlight.views.videoviewHighlight.VideoViewHighlight;

public class VMessageCard$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VMessageCard target, Object source) {
    View view;
    // The field name is passed so ButterKnife can name the missing field if the id is absent.
    view = finder.findRequiredView(source, R.id.videoViewHighlight, "field 'videoViewHighlight'");
    target.videoViewHighlight = (VideoViewHighlight) view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = (RoundedLinearLayout) view;
  }

  public static void reset(VMessageCard target) {
    target.videoViewHighlight = null;
    target.root = null;
  }
}
