/*
 * Binds the grid fragment's four view fields for ButterKnife: inject looks up each id in source,
 * casts the view to the field's type and stores it. reset clears the same fields, and the fragment
 * reaches it through ButterKnife.reset in onDestroyView.
 */
package generalUtils.ui.loadmore;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import viiz.highlight.R;

public class FgGridLoadMoreDataEasyAdapter$$ViewInjector {
  /**
   * findRequiredView fails, naming the quoted field, when the id is absent from the inflated
   * layout.
   */
  public static void inject(ButterKnife.Finder finder, final FgGridLoadMoreDataEasyAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = (FrameLayout) view;
  }

  /**
   * Sets all four fields back to null so the fragment holds no destroyed views.
   */
  public static void reset(FgGridLoadMoreDataEasyAdapter target) {
    target.progressBar = null;
    target.tvEmpty = null;
    target.gridView = null;
    target.root = null;
  }
}
