/*
 * Binds the list, progress bar and empty-text views of a ListViewLoad by id, and reset clears the
 * same three fields.
 */
package generalUtils.ui.customViews;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import viiz.highlight.R;

public class ListViewLoad$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ListViewLoad target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking one of these ids makes binding fail, naming the
    // field in the quoted text.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) view;
  }

  public static void reset(ListViewLoad target) {
    target.listView = null;
    target.progressBar = null;
    target.tvEmpty = null;
  }
}
