/*
 * Binds FgHome's tab strip and view pager to the views with ids vTab and viewpager in source;
 * reset sets both to null, which FgHome does in onDestroyView.
 */
package viiz.highlight.ui.home;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import viiz.highlight.R;
import viiz.highlight.views.tab.VTab;

public class FgHome$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FgHome target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vTab, "field 'vTab'");
    target.vTab = (VTab) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) view;
  }

  public static void reset(FgHome target) {
    target.vTab = null;
    target.viewpager = null;
  }
}
