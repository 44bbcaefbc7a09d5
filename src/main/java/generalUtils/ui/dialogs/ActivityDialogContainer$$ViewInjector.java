/*
 * Binds the title text and close button of an ActivityDialogContainer by id; both lookups are
 * required, so a layout missing either id fails the binding.
 */
package generalUtils.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import viiz.highlight.R;

public class ActivityDialogContainer$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ActivityDialogContainer target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnClose, "field 'btnClose'");
    target.btnClose = (TextView) view;
  }

  public static void reset(ActivityDialogContainer target) {
    target.tvTitle = null;
    target.btnClose = null;
  }
}
