/*
 * Hosts any support Fragment class inside a dialog-styled activity with a title and a close
 * button. openActivity packs the fragment class, title, close flag and the caller's extras into
 * one Intent. onCreate reads them back, builds the class through its no-argument constructor and
 * hands it the whole extras bundle as arguments.
 */
package generalUtils.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import generalUtils.deviceUtils.DeviceUtils;
import generalUtils.ui.GeneralActivity;

import viiz.highlight.R;

public class ActivityDialogContainer extends GeneralActivity {
	private static final String CLAZZ = "CLAZZ";
	@InjectView (R.id.tvTitle) TextView tvTitle;
	@InjectView (R.id.btnClose) TextView btnClose;

	/**
	 * Both shorter overloads pass request code 0, so any result reaches the caller's
	 * onActivityResult with that code.
	 */
	public static void openActivity(final Activity activity, final String title, final Bundle bundle, final Class<?> clazzFragment) {
		openActivity(activity, title, bundle, clazzFragment, 0, false);
	}

	public static void openActivity(final Activity activity, final String title, final Bundle bundle, final Class<?> clazzFragment, final boolean isHideClose) {
		openActivity(activity, title, bundle, clazzFragment, 0, isHideClose);
	}

	public static void openActivity(final Activity activity, final String title, final Bundle bundle, final Class<?> clazzFragment, final int requestCode, final boolean isHideCloseBtn) {
			final Intent intent = new Intent(activity, ActivityDialogContainer.class);
			intent.putExtra(CLAZZ, clazzFragment);
			intent.putExtra("TITLE", title);
			intent.putExtra("IS_HIDE_CLOSE", isHideCloseBtn);
			// Caller extras go into the same bundle as CLAZZ, TITLE and IS_HIDE_CLOSE and are
			// added last, so a caller key with one of those names overwrites the value set above.
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_container);
		ButterKnife.inject(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		final String title = getIntent().getStringExtra("TITLE");
		tvTitle.setText(title);
		boolean isHideClose = getIntent().getBooleanExtra("IS_HIDE_CLOSE", false);
		if (isHideClose) {
			findViewById(R.id.btnClose).setVisibility(View.GONE);
		}
		// The class must be a Fragment subclass with an accessible no-argument constructor; if
		// newInstance throws, the stack trace is printed and the activity stays open with no
		// content fragment.
		final Class clazz = (Class) getIntent().getExtras().get(CLAZZ);
		try {
			final Fragment fragment = (Fragment) clazz.newInstance();
			final Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				fragment.setArguments(bundle);
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.layoutContent, fragment).commit();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		initEvent();
		// setFinishOnTouchOutside exists only from API 11, hence the check; from then on a touch
		// outside closes the activity as it would a dialog.
		if (DeviceUtils.hasHoneycomb()) {
			setFinishOnTouchOutside(true);
		}
	}

	private void initEvent() {
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onBackPressed();
			}
		});
	}
}
