/*
 * Robolectric tests of DialogUtils. The AlertDialog-based question, info, list, ads, input and
 * prompt dialogs are read through ShadowAlertDialog; the DialogYesNo and DialogNotify fragments
 * are shown through a FragmentManager and read through their views. The listener pick stores the
 * which value of the last click in a one-slot array that starts at -99, so a click that never
 * arrived stands out.
 */
package generalUtils.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import viiz.highlight.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final int[] which = {-99};
    private final DialogInterface.OnClickListener pick = (d, w) -> which[0] = w;

    /**
     * The last AlertDialog Robolectric saw shown; each test reads it right after the DialogUtils
     * call it checks.
     */
    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        // A click can queue work on the main looper, and idling it lets the listener and any
        // dismissal run before the assertions.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return (V) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void questionInfoListAndOwnAppDialogsReportTheChoice() {
        DialogUtils.showQuest(activity, "Delete it?", "Yes", "No", pick);
        assertTrue(shadowOf(latest()).getMessage().toString().contains("Delete it?"));
        ok(latest());
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);

        // With a null listener, OK still closes the info dialog.
        DialogUtils.showInfoDialog(activity, R.string.Error, null);
        assertTrue(shadowOf(latest()).getMessage().toString().contains("Error"));
        ok(latest());
        assertFalse(latest().isShowing());

        DialogUtils.showListDialog(activity, R.string.app_name, R.string.OK, new ArrayList<>(Arrays.asList("a", "b", "c")), pick);
        // A click on an item hands its index, here 2, to the listener as which.
        shadowOf(latest()).clickOnItem(2);
        assertEquals(2, which[0]);

        // showMyAds returns true, and its OK opens the market details Uri for the given package.
        assertTrue(DialogUtils.showMyAds(activity, "com.example.other", "Other app", "Try it"));
        ok(latest());
        assertEquals("market://details?id=com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void inputDialogCapsTheTextAndLeavesAnEmptyOkToTheCaller() {
        final String[] typed = {null};
        // The input is capped at 30 characters; an OK with empty text hands "" to the callback and
        // leaves the dialog open, because the callback decides whether to dismiss it.
        DialogUtils.showInputDialog(activity, "Name", 30, new DialogUtils.IInputDialog() {
            @Override
            public void onClickOk(DialogInterface dialog, String input) {
                typed[0] = input;
                if (!input.isEmpty()) dialog.dismiss();
            }
        });
        AlertDialog dialog = latest();
        ok(dialog);
        assertEquals("", typed[0]);
        assertTrue(dialog.isShowing());
        find(dialog.getWindow().getDecorView(), EditText.class).setText("0123456789012345678901234567890123456789");
        ok(dialog);
        // The 40 typed characters arrive cut to 30.
        assertEquals(30, typed[0].length());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promptStopsOnceDontShowAgainIsTicked() {
        DialogUtils.showPromptDialog(activity, R.string.app_name, R.string.Error, "TIP", pick);
        AlertDialog first = latest();
        // The prompt is ticked under the key "TIP"; a second call with the same key must show no
        // new dialog, so the latest one is still the first.
        find(first.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        ok(first);
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        DialogUtils.showPromptDialog(activity, R.string.app_name, R.string.Error, "TIP", pick);
        assertSame(first, latest());
    }

    @Test
    public void yesNoAndNotifyDialogsShowTheMessageAndAnswer() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // showCustomQuesDialog returns the fragment, and executePendingTransactions creates its
        // view so the texts can be read.
        DialogYesNo yesNo = (DialogYesNo) DialogUtils.showCustomQuesDialog(fm, "Leave room?", R.string.yes, R.string.no, pick, null);
        fm.executePendingTransactions();
        assertEquals("Leave room?", ((TextView) yesNo.getView().findViewById(R.id.tvMessage)).getText().toString());
        yesNo.getView().findViewById(R.id.btnOk).performClick();
        // The yes-no OK button reports 0 to the listener, not BUTTON_POSITIVE.
        assertEquals(0, which[0]);
        yesNo.getView().findViewById(R.id.btnCancel).performClick();

        DialogUtils.showCustomNotifyDialog(fm, R.string.Error, null);
        fm.executePendingTransactions();
        // The notify dialog is found under the tag "dialogYesNo", the same tag the yes-no dialog
        // uses.
        DialogNotify notify = (DialogNotify) fm.findFragmentByTag("dialogYesNo");
        assertEquals("Error", ((TextView) notify.getView().findViewById(R.id.tvMessage)).getText().toString());
        assertFalse(notify.isCancelable());
        notify.getView().findViewById(R.id.btnOk).performClick();
        fm.executePendingTransactions();
        // After OK the notify fragment is removed, and the yes-no dialog closed by its cancel
        // click has no dialog left.
        assertNull(fm.findFragmentByTag("dialogYesNo"));
        assertNull(yesNo.getDialog());
    }

    @Test
    public void yesNoAndNotifyDialogsMadeAgainOnRotationKeepTheirTexts() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        DialogUtils.showCustomQuesDialog(fm, "Leave room?", R.string.OK, R.string.no, pick, null);
        DialogUtils.showCustomNotifyDialog(fm, R.string.Error, null);
        fm.executePendingTransactions();
        ArrayList<String> shown = new ArrayList<>();
        // Recreating the activity makes the fragment manager build both dialogs again in the order
        // they were added, and each one must restore its message and OK text; the yes-no dialog
        // was given R.string.OK, so both buttons read "OK".
        for (Fragment dialog : controller.recreate().get().getSupportFragmentManager().getFragments()) {
            shown.add(((TextView) dialog.getView().findViewById(R.id.tvMessage)).getText().toString());
            shown.add(((TextView) dialog.getView().findViewById(R.id.btnOk)).getText().toString());
        }
        assertEquals(Arrays.asList("Leave room?", "OK", "Error", "OK"), shown);
    }
}
