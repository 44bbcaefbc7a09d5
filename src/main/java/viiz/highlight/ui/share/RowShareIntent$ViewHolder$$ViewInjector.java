/*
 * Butter Knife binding for RowShareIntent.ViewHolder: inject finds imvIcon and tvTitle in the row
 * view and assigns them, throwing if either id is missing; reset sets both back to null.
 */
package viiz.highlight.ui.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class RowShareIntent$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, viiz.highlight.ui.share.RowShareIntent.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, viiz.highlight.R.id.imvIcon, "field 'imvIcon'");
    target.imvIcon = (ImageView) view;
    view = finder.findRequiredView(source, viiz.highlight.R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
  }

  public static void reset(viiz.highlight.ui.share.RowShareIntent.ViewHolder target) {
    target.imvIcon = null;
    target.tvTitle = null;
  }
}
