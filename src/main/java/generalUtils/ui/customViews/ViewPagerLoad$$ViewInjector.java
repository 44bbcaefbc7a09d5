/*
 * Binds the pager, progress bar and empty-text views of a ViewPagerLoad by id, and reset nulls the
 * same three fields.
 */
package generalUtils.ui.customViews;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import viiz.highlight.R;

public class ViewPagerLoad$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ViewPagerLoad target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) view;
  }

  /**
   * After this, any ViewPagerLoad method that reaches these fields meets null until they are bound
   * again.
   */
  public static void reset(ViewPagerLoad target) {
    target.pager = null;
    target.progressBar = null;
    target.tvEmpty = null;
  }
}
