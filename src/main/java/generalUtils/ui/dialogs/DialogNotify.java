/*
 * Shows a message with one OK button as a dialog fragment that cannot be cancelled. Before it is
 * shown, the caller sets the text with setInfo, as a string or as a string resource id, and can
 * add an OK listener. onCreateView chooses between the two kinds of text, and onSaveInstanceState
 * keeps both.
 */
package generalUtils.ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import viiz.highlight.R;

public class DialogNotify extends DialogFragment {
	TextView tvMessage;
	Button btnOk;
	public int message;
	private DialogInterface.OnClickListener positiveEvent;
	private String messageStr;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A fragment the system makes again (e.g. on rotation) gets its text back; the listener
		// cannot be kept, so OK only closes it.
		if (savedInstanceState != null) {
			messageStr = savedInstanceState.getString("messageStr");
			message = savedInstanceState.getInt("message");
		}
		final View v = inflater.inflate(R.layout.dialog_notify, container, false);
		tvMessage = (TextView) v.findViewById(R.id.tvMessage);
		btnOk = (Button) v.findViewById(R.id.btnOk);
		// A string given to setInfo wins over the resource id, which is used only when no string
		// was set.
		if (messageStr != null) {
			tvMessage.setText(messageStr);
		}else {
			tvMessage.setText(message);
		}
		// Back presses and touches outside do not close it, so OK is the only way out.
		setCancelable(false);
		initEvent();
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("messageStr", messageStr);
		outState.putInt("message", message);
	}

	public void setInfo(final int message) {
		this.message = message;
	}

	public void setInfo(final String message) {
		this.messageStr = message;
	}

	private void initEvent() {
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// With a listener set, the dialog is not dismissed here: the listener gets the
				// dialog and which = 0, and must dismiss it itself.
				if (positiveEvent != null) {
					positiveEvent.onClick(getDialog(), 0);
				} else {
					dismiss();
				}
			}
		});
	}

	public void setDialogEvent(DialogInterface.OnClickListener positive) {
		this.positiveEvent = positive;
	}
}
