/*
 * Binds the views of the message-creation fragment by id: the horizontal message list, the
 * tutorial text, the camera frame, the content frame and the camera-switch icon. The camera frame
 * is both stored in a field and given a click listener that calls clickLayoutCamera. reset nulls
 * all five fields once the fragment's view is destroyed. The listener stays on the view itself.
 */
package viiz.highlight.ui.chat.createMessage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.sephiroth.android.library.widget.HListView;

import viiz.highlight.R;

public class FgCreateMessage$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final viiz.highlight.ui.chat.createMessage.FgCreateMessage target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvMessage, "field 'lvMessage'");
    target.lvMessage = (HListView) view;
    view = finder.findRequiredView(source, R.id.tvTuto, "field 'tvTuto'");
    target.tvTuto = (TextView) view;
    // This description names both the field and the method, for the message shown when the view
    // cannot be found.
    view = finder.findRequiredView(source, R.id.layoutCamera, "field 'layoutCamera' and method 'clickLayoutCamera'");
    target.layoutCamera = (FrameLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.clickLayoutCamera();
        }
      });
    view = finder.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");
    target.layoutContent = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.imvSwitch, "field 'imvSwitch'");
    target.imvSwitch = (ImageView) view;
  }

  public static void reset(viiz.highlight.ui.chat.createMessage.FgCreateMessage target) {
    target.lvMessage = null;
    target.tvTuto = null;
    target.layoutCamera = null;
    target.layoutContent = null;
    target.imvSwitch = null;
  }
}
