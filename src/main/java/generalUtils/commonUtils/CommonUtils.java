/*
 * Static helpers for toasts, dp-to-pixel conversion, the soft keyboard, a store page and a mail
 * draft. The toast and conversion helpers rely on MyApplication for its handler, app context and
 * strings; the others use the activity, view or context passed in.
 */
package generalUtils.commonUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import generalUtils.ui.MyApplication;

public class CommonUtils {
    /**
     * Shows the toast on the main thread, so it may be called from any thread.
     */
    public static void showToastLong(final String message) {
        // The toast appears after this method returns, when the handler runs the Runnable.
        MyApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showToastLong(int resId) {
        // The string is resolved at the call, not when the toast is shown.
        showToastLong(MyApplication.getStringInstant(resId));
    }

    public static int convertDpToPixel(float dp) {
        // With display density 2.0, 16dp gives 32 pixels; the cast truncates, so at 1.5, 15dp
        // gives 22.5 and returns 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                MyApplication.getAppContext().getResources().getDisplayMetrics());
    }

    public static void hideSoftKey(Activity activity) {
        // The window mode keeps the keyboard hidden later as well, besides hiding it now.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View focus = activity.getCurrentFocus();
        // With no focused view the decor view's window token is used, so the hide still targets
        // this window.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void openSoftKey(Activity activity) {
        // Only the window's soft input mode changes here; unlike the View overload, no request
        // goes to the input method.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static void openSoftKey(View input) {
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Opens the store page of the package in the Play Store app, or in the browser without it.
     */
    public static void openAppFromMarket(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Lets the user pick a mail app, with the address, subject and text filled in.
     */
    public static void sentEmail(Activity activity, String email, String subject, String content, String chooserTitle) {
        // SENDTO with a mailto Uri limits the choice to mail apps; the address is appended as
        // given.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The chooser is shown on each call instead of a remembered default app.
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
