/*
 * Base FragmentActivity without a title bar that uses an RGBA_8888 window format and reports each
 * resume and pause to the MyApplication singleton.
 */
package generalUtils.ui;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class GeneralActivity extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to precede any setContentView, so subclasses set their layout
		// after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFormat(PixelFormat.RGBA_8888);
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
