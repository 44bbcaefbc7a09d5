/*
 * Binds the views of the create-room fragment. inject looks up the two edit fields and the title
 * text view by id, casts them into the fragment's fields, and wires the OK button so a click calls
 * btnOkClick. reset nulls those three fields once the fragment's view is gone.
 */
package viiz.highlight.ui.chat.chatroom;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import viiz.highlight.R;

public class FgCreateChatRoom$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final viiz.highlight.ui.chat.chatroom.FgCreateChatRoom target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtCode, "field 'edtCode'");
    target.edtCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.edtName, "field 'edtName'");
    target.edtName = (EditText) view;
    view = finder.findRequiredView(source, R.id.tvTitleChatName, "field 'tvTitleChatName'");
    target.tvTitleChatName = (TextView) view;
    // The OK button gets no field, only a click listener. reset therefore has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.btnOk, "method 'btnOkClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.btnOkClick();
        }
      });
  }

  public static void reset(viiz.highlight.ui.chat.chatroom.FgCreateChatRoom target) {
    target.edtCode = null;
    target.edtName = null;
    target.tvTitleChatName = null;
  }
}
