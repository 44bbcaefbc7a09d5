/*
 * Base AppCompat activity that sets a 32-bit RGBA window format, keeps the support action bar in a
 * field for subclasses, and reports each resume and pause to the MyApplication singleton.
 */
package generalUtils.ui;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public abstract class GeneralActionBarActivity extends AppCompatActivity {
	protected ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// Null when the activity's theme provides no action bar.
		actionBar = getSupportActionBar();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().activityResumed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.getInstance().activityPaused();
	}

}
