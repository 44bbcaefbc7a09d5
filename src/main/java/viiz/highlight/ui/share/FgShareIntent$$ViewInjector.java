/*
 * Butter Knife binding for FgShareIntent. inject finds gridView and btnMore in source, assigns
 * them to the fragment, and routes grid item clicks to itemClickGrid and button clicks to
 * clickbtnMore; reset clears both fields.
 */
package viiz.highlight.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FgShareIntent$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final viiz.highlight.ui.share.FgShareIntent target, Object source) {
    View view;
    // Throws if the view is missing from the layout, using the text that names the field and
    // method.
    view = finder.findRequiredView(source, viiz.highlight.R.id.gridView, "field 'gridView' and method 'itemClickGrid'");
    target.gridView = (GridView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.itemClickGrid(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, viiz.highlight.R.id.btnMore, "field 'btnMore' and method 'clickbtnMore'");
    target.btnMore = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickbtnMore();
        }
      });
  }

  public static void reset(viiz.highlight.ui.share.FgShareIntent target) {
    // Called through ButterKnife.reset in onDestroyView so the fragment keeps no destroyed views.
    target.gridView = null;
    target.btnMore = null;
  }
}
