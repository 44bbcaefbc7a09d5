/*
 * Question dialog built as a support DialogFragment, so the system can recreate it with its texts.
 * setInfo and setDialogEvent fill its fields before it is shown; onCreateView builds the view from
 * them, prefers a text message over a resource one and keeps the layout's labels where an id is 0.
 * onSaveInstanceState stores the texts so that a recreated copy rebuilds the same view.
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
import android.widget.TextView;

import viiz.highlight.R;

public class DialogYesNo extends DialogFragment {
    TextView tvTitle;
    TextView tvMessage;
    TextView btnOk;
    TextView btnCancel;
    private String messageStr;
    /**
     * title has no setter, so it is shown only when a caller sets this field to a non-zero id
     * before the view is built.
     */
    public int message, yes, no, title;
    private DialogInterface.OnClickListener positiveEvent, negativeEvent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout draws its own title, so the window title bar is removed before any content is
        // added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A fragment the system makes again (e.g. on rotation) gets its texts back; the listeners
        // cannot be kept, so its buttons only close it.
        if (savedInstanceState != null) {
            messageStr = savedInstanceState.getString("messageStr");
            int[] info = savedInstanceState.getIntArray("info");
            message = info[0];
            yes = info[1];
            no = info[2];
            title = info[3];
        }
        View v = inflater.inflate(R.layout.dialog_yes_no, container, false);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        btnCancel = (TextView) v.findViewById(R.id.btnCancel);
        btnOk = (TextView) v.findViewById(R.id.btnOk);
        if (messageStr != null) {
            tvMessage.setText(messageStr);
        } else
            tvMessage.setText(message);
        if (yes != 0) {
            btnOk.setText(yes);
        }
        if (no != 0) {
            btnCancel.setText(no);
        }
		if(title != 0){
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
        initEvent();
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("messageStr", messageStr);
        outState.putIntArray("info", new int[]{message, yes, no, title});
    }

    public void setInfo(int message, int yes, int no) {
        this.message = message;
        this.yes = yes;
        this.no = no;
    }


    public void setInfo(String message, int yes, int no) {
        messageStr = message;
        this.yes = yes;
        this.no = no;
    }

    /**
     * With a listener set, a tap calls it with which 0 and leaves the dialog open, so the listener
     * must dismiss it; without one, the tap just dismisses. Both buttons pass 0, so which cannot
     * tell them apart.
     */
    private void initEvent() {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveEvent != null) {
                    positiveEvent.onClick(getDialog(), 0);
                } else dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeEvent != null) {
                    negativeEvent.onClick(getDialog(), 0);
                } else dismiss();

            }
        });
    }

    public void setDialogEvent(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        positiveEvent = positive;
        negativeEvent = negative;
    }
}
