/*
 * Builds and shows the app's dialogs: yes/no and notice fragments, plain AlertDialog questions and
 * notices, text-input prompts, pick lists, a one-time prompt with a "don't show again" box, a
 * store promotion and a rate-the-app prompt driven by a play counter. Int overloads turn string
 * resource ids into text through the Context and then hand off to the String overloads. State kept
 * between calls lives only in PreferenceUtils: PLAY_COUNT and HAS_VOTE_APP for the rate prompt,
 * the caller's key for the one-time prompt, and the package name for the promotion. Results reach
 * the caller through DialogInterface.OnClickListener or IInputDialog callbacks.
 */
package generalUtils.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import generalUtils.commonUtils.CommonUtils;
import generalUtils.commonUtils.L;
import generalUtils.commonUtils.NetworkUtils;
import generalUtils.commonUtils.PreferenceUtils;

import java.util.ArrayList;

import viiz.highlight.R;

public class DialogUtils {

    /**
     * Shows a DialogYesNo under the tag "dialogYesNo" with a resource message and button labels,
     * where a label of 0 keeps the layout's own text. The listeners are attached after show, which
     * works because DialogYesNo reads them only when a button is tapped. When a listener is given,
     * its tap does not close the dialog, so the listener must dismiss the returned fragment or the
     * dialog passed to it.
     */
    public static DialogFragment showCustomQuesDialog(FragmentManager fm, int message, int yes, int no, DialogInterface.OnClickListener positive,
                                                      DialogInterface.OnClickListener cancel) {
        DialogYesNo dialogYesNo = new DialogYesNo();
        dialogYesNo.setInfo(message, yes, no);
        dialogYesNo.show(fm, "dialogYesNo");
        dialogYesNo.setDialogEvent(positive, cancel);
        return dialogYesNo;
    }

    /**
     * Same flow as the resource overload, but the message is literal text, which DialogYesNo shows
     * in place of any resource message.
     */
    public static DialogFragment showCustomQuesDialog(FragmentManager fm, String message, int yes, int no, DialogInterface.OnClickListener positive,
                                                      DialogInterface.OnClickListener cancel) {
        DialogYesNo dialogYesNo = new DialogYesNo();
        dialogYesNo.setInfo(message, yes, no);
        dialogYesNo.show(fm, "dialogYesNo");
        dialogYesNo.setDialogEvent(positive, cancel);
        return dialogYesNo;
    }

    /**
     * Shows a DialogNotify with one listener under the same "dialogYesNo" tag that the question
     * dialogs use; nothing is returned, so the caller keeps no handle to dismiss it.
     */
    public static void showCustomNotifyDialog(FragmentManager fm, int message,
                                              DialogInterface.OnClickListener positive){
        DialogNotify dialogNotify = new DialogNotify();
        dialogNotify.setInfo(message);
        dialogNotify.show(fm, "dialogYesNo");
        dialogNotify.setDialogEvent(positive);
    }

    /**
     * Literal-text counterpart of the resource overload above, with the same tag and listener
     * handling.
     */
    public static void showCustomNotifyDialog(FragmentManager fm, String message,
                                              DialogInterface.OnClickListener positive){
        DialogNotify dialogNotify = new DialogNotify();
        dialogNotify.setInfo(message);
        dialogNotify.show(fm, "dialogYesNo");
        dialogNotify.setDialogEvent(positive);
    }
    /**
     * Decides from stored values whether the rate prompt is due: never once HAS_VOTE_APP is true,
     * otherwise when PLAY_COUNT is exactly 15 or a positive multiple of 30. Example: counts 14 and
     * 16 give false, 15, 30 and 60 give true, and 0 gives false because of the number > 0 test.
     */
    private static boolean isShowRateDialog(Context mContext) {
        boolean hasVote = PreferenceUtils.getBooleanSetting("HAS_VOTE_APP", false);
        long number = PreferenceUtils.getIntSetting("PLAY_COUNT", 0);
        L.d("Dialog rate, number: " + number);
        boolean isShowAtNumber = false;
        if (number == 15) {
            isShowAtNumber = true;
        } else {
            if (number > 0 && (number % 30 == 0)) isShowAtNumber = true;
        }
        return !hasVote && isShowAtNumber;
    }

    /**
     * Reads PLAY_COUNT, starting from 0 when it has never been stored, and writes it back one
     * higher.
     */
    private static void increasePlayCount(Context mContext) {
        int playNumber = PreferenceUtils.getIntSetting("PLAY_COUNT", 0);
        playNumber = playNumber + 1;
        PreferenceUtils.saveIntSetting("PLAY_COUNT", playNumber);
    }

    /**
     * The count is checked before it is incremented, so the prompt first appears on the 16th call
     * (stored count 15), then on the 31st, 61st and so on. "Remind me later" has a null listener
     * and only closes the dialog; the count keeps growing, so the prompt returns at the next
     * multiple of 30.
     */
    public static void showDialogRateConfirm(final Activity activity) {
        if (isShowRateDialog(activity.getApplicationContext())) {
            Log.d("Dialog rate", "show dialog rate");
            showQuest(activity, R.string.review_title, R.string
                            .review_description, R.string.yes_sure,
                    R.string.remind_me_late, new DialogInterface
                    .OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The store page is opened whatever the network state, but
                            // HAS_VOTE_APP is saved only if NetworkUtils reports online at that
                            // moment, so an offline tap leaves the prompt scheduled.
                            CommonUtils.openAppFromMarket(activity, activity.getPackageName());
                            if (NetworkUtils.isOnline())
                                PreferenceUtils.saveBooleanSetting("HAS_VOTE_APP", true);

                        }
                    }, null);
        }
        // Runs whether or not the prompt was shown, so every call counts as one play.
        increasePlayCount(activity.getApplicationContext());
    }

    /**
     * A title of 0 means no title; the message and both labels have no such escape and must be
     * valid string resources, or getString throws.
     */
    public static void showQuest(Context mContext, int title, int message, int yes, int no, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        String yesString = mContext.getString(yes);
        String noString = mContext.getString(no);
        String titleString;
        if (title == 0) titleString = null;
        else titleString = mContext.getString(title);
        String messageString = mContext.getString(message);
        showQuest(mContext, titleString, messageString, yesString, noString, positive, negative);
    }

    /**
     * Both buttons close the dialog after their listener runs, and a null listener just closes it.
     * Back press also cancels it without calling either listener.
     */
    public static void showQuest(Context mContext, String title, String message, String yes, String no, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (title != null) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(yes, positive);
        builder.setNegativeButton(no, negative);
        builder.setCancelable(true).show();
    }

    /**
     * Titleless variant: the message gets two line breaks before it and one after as padding, and
     * the negative button only closes the dialog. requestWindowFeature is called before show
     * because a window feature cannot be requested once the content is set.
     */
    public static void showQuest(Context mContext, String message, String yes, String no, DialogInterface.OnClickListener positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("\n\n" + message + "\n");
        builder.setPositiveButton(yes, positive);
        builder.setNegativeButton(no, null);
        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Titleless notice with a fixed "OK" label and one line break on each side of the message;
     * back press closes it without calling positive.
     */
    public static void showInfoDialog(Context mContext, int message, DialogInterface.OnClickListener positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String messageString = mContext.getString(message);
        messageString = "\n" + messageString + "\n";
        builder.setMessage(messageString);
        builder.setPositiveButton("OK", positive);
        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * setCancelable(true) on the builder is overridden by setCancelable(false) on the shown
     * dialog, so back press cannot close it and "OK" is the only way out. A null title leaves the
     * title out.
     */
    public static void showInfoDialog(Context mContext, String title, String messageStr, DialogInterface.OnClickListener positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (title != null) builder.setTitle(title);
        builder.setMessage(messageStr);
        builder.setPositiveButton("OK", positive);
        AlertDialog dialog = builder.setCancelable(true).show();
        dialog.setCancelable(false);
    }

    /**
     * Here -1, not 0 as in showQuest, marks "no title"; messageID must always be a valid resource.
     */
    public static void showInfoDialog(Context mContext, int titleID, int messageID, DialogInterface.OnClickListener positive) {
        String titleStr = null;
        if (titleID != -1)
            titleStr = mContext.getString(titleID);
        String messageStr = mContext.getString(messageID);
        showInfoDialog(mContext, titleStr, messageStr, positive);
    }

    /**
     * Returns false and shows nothing when NetworkUtils reports offline, and true once the dialog
     * is shown. Tapping yes opens packageName's store page and saves true under packageName itself
     * as the preference key, the same store that holds keys like PLAY_COUNT.
     */
    public static boolean showMyAds(final Activity mContext, final String packageName, String title, String message) {
        if (!NetworkUtils.isOnline())
            return false;
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
        builderSingle.setIcon(R.mipmap.ic_launcher);
        builderSingle.setTitle(title);
        builderSingle.setMessage(message);
        builderSingle.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtils.openAppFromMarket(mContext, packageName);
                PreferenceUtils.saveBooleanSetting(packageName, true);
            }
        });
        builderSingle.setNegativeButton(R.string.no, null);

        builderSingle.show();

        return true;
    }

    /**
     * Shown only while preferenceKey is not true in preferences. The dialog cannot be cancelled,
     * so OK is the only exit; the checkbox is saved only on that tap and only when checked, so an
     * unchecked OK leaves the prompt due next time. clickListener runs after the save.
     */
    public static void showPromptDialog(final Activity mContext, int title, int message, final String preferenceKey, final DialogInterface.OnClickListener clickListener) {
        boolean isNotShow = PreferenceUtils.getBooleanSetting(preferenceKey, false);
        if (!isNotShow) {
            AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
            adb.setCancelable(false);
            LayoutInflater adbInflater = LayoutInflater.from(mContext);
            View checkboxLayout = adbInflater.inflate(R.layout.checkbox, null);
            final CheckBox dontShowAgain = (CheckBox) checkboxLayout.findViewById(R.id.skip);
            adb.setView(checkboxLayout);
            adb.setTitle(title);
            adb.setMessage(message);
            adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dontShowAgain.isChecked()) PreferenceUtils.saveBooleanSetting(preferenceKey, true);
                    if (clickListener != null) clickListener.onClick(dialog, which);
                }
            });
            adb.show();
        }
    }

    /**
     * The OK builder listener is a placeholder; the real handler is attached to the button after
     * show, because getButton returns null before the dialog is shown, and a listener set on the
     * button this way replaces the default that would close the dialog. So OK never closes the
     * dialog by itself: onClickOk must dismiss the dialog it receives, for example once value
     * passes the caller's checks. Cancel closes it after onClickCancel, and back press does
     * nothing.
     */
    public static void showInputDialog(Context activity, String message, final IInputDialog inputDialog) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage("\n" + message + "\n");
        final EditText input = new EditText(activity);
        alert.setView(input);
        alert.setCancelable(false);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (inputDialog != null) inputDialog.onClickCancel(dialog);
            }
        });

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }

        });
        final AlertDialog alertDialog = alert.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = input.getText().toString();
                if (inputDialog != null) inputDialog.onClickOk(alertDialog, value);
            }
        });
    }


    /**
     * Same flow as the overload above with the input limited to one line of at most maxCharacter
     * characters; OK still leaves dismissal to onClickOk.
     */
    public static void showInputDialog(Context activity, String message, int maxCharacter, final IInputDialog inputDialog) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage("\n" + message + "\n");
        final EditText input = new EditText(activity);
        // Single line, capped at maxCharacter characters. The cap applies to typed and pasted text,
        // and setFilters replaces any existing filters.
        input.setSingleLine(true);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxCharacter);
        input.setFilters(filterArray);
        alert.setView(input);
        alert.setCancelable(false);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (inputDialog != null) inputDialog.onClickCancel(dialog);
            }
        });

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }

        });
        final AlertDialog alertDialog = alert.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.show();
        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = input.getText().toString();
                if (inputDialog != null) inputDialog.onClickOk(alertDialog, value);
            }
        });
    }


    /**
     * Unlike the other input dialogs, OK uses the builder listener, so the dialog closes after
     * onClickOk whatever the value is. Both buttons hide the soft keyboard, and hintText appears
     * only as a hint, not as text.
     */
    public static void showInputDialog(final Activity activity, String title, String message, String hintText, final IInputDialog inputDialog) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        final EditText input = new EditText(activity);
        alert.setView(input);
        input.setHint(hintText);
        input.requestFocus();
        input.selectAll();
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                if (inputDialog != null) inputDialog.onClickOk(dialog, value);
                CommonUtils.hideSoftKey(activity);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (inputDialog != null) inputDialog.onClickCancel(dialog);
                CommonUtils.hideSoftKey(activity);
            }
        });
        alert.show();

        CommonUtils.openSoftKey(activity);
        CommonUtils.openSoftKey(input);
    }

    /**
     * There is no cancel button and the dialog cannot be cancelled, so it stays until onClickOk
     * dismisses the dialog it is given. hintText is set as editable text, not as a hint, so an
     * untouched OK passes it back as value.
     */
    public static void showInputDialogNotCancel(final Activity activity, String title, String message, String hintText, final IInputDialog inputDialog) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(message);
        final EditText input = new EditText(activity);
        alert.setView(input);
        input.setText(hintText);
        input.requestFocus();
        input.selectAll();
        alert.setPositiveButton("OK", null);
        final AlertDialog dialog = alert.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = input.getText().toString();
                if (inputDialog != null) inputDialog.onClickOk(dialog, value);
            }
        });
        CommonUtils.openSoftKey(activity);
        CommonUtils.openSoftKey(input);
    }

    /**
     * Callback base with empty defaults, so a caller overrides only the events it needs; the
     * dialog argument is what onClickOk must dismiss in the variants where OK does not close the
     * dialog.
     */
    public static abstract class IInputDialog {
        public void onClickOk(DialogInterface dialog, String input) {
        }

        public void onClickCancel(final DialogInterface dialog) {
        }
    }


    /**
     * strings must not be null, or the for-each throws; an empty list shows only the title and the
     * button. Items are added to the adapter's own list, so later changes to strings do not reach
     * the shown dialog.
     */
    public static void showListDialog(Context mContext, int titleID, int ok, ArrayList<String> strings, DialogInterface.OnClickListener positive) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
        builderSingle.setIcon(R.mipmap.ic_launcher);
        builderSingle.setTitle(titleID);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.select_dialog_item);
        for (String string :
                strings) {
            arrayAdapter.add(string);
        }
        builderSingle.setNegativeButton(ok, null);
        // A tap on an item calls positive with which set to that item's index in strings, then
        // closes the list. The negative button, labelled with the ok resource, only closes it.
        builderSingle.setAdapter(arrayAdapter, positive);
        builderSingle.show();
    }

    /**
     * Titleless, buttonless list: tapping an item calls positive with that item's index and closes
     * the dialog, while back press closes it without any call.
     */
    public static void showListDialog(Context mContext, ArrayList<String> strings, DialogInterface.OnClickListener positive) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.select_dialog_item);
        for (String string :
                strings) {
            arrayAdapter.add(string);
        }
        builderSingle.setAdapter(arrayAdapter, positive);
        AlertDialog dialog = builderSingle.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }
}
