/*
 * Binds FgChatMessage's root and progressBar from the inflated view through findRequiredView,
 * casting each to its field type. reset nulls both, and FgChatMessage calls it from onDestroyView.
 */
package viiz.highlight.ui.chat;

import android.view.View;

import butterknife.ButterKnife;

import viiz.highlight.R;

// Generated code from Butter Knife. Do not modify!
public class FgChatMessage$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final viiz.highlight.ui.chat.FgChatMessage target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (android.widget.ProgressBar) view;
  }

  public static void reset(viiz.highlight.ui.chat.FgChatMessage target) {
    target.root = null;
    target.progressBar = null;
  }
}
