/*
 * Binds ActivityHome's drawer layout to the view with id drawerLayout in source, and sets it back
 * to null in reset.
 */
package viiz.highlight.ui.home;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.ButterKnife;

import viiz.highlight.R;

public class ActivityHome$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ActivityHome target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawerLayout, "field 'drawerLayout'");
    target.drawerLayout = (DrawerLayout) view;
  }

  public static void reset(ActivityHome target) {
    target.drawerLayout = null;
  }
}
