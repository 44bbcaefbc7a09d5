/*
 * Generic host activity that shows one fragment chosen by the caller. openActivity stores the
 * fragment class and an optional argument Bundle in the Intent. onCreate instantiates that class
 * through its no-argument constructor, attaches the arguments and places the fragment in the
 * layoutContent container. Results for the activity's own requests are passed on to that root
 * fragment.
 */
package generalUtils.ui.containers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import generalUtils.ui.GeneralActivity;

import viiz.highlight.R;

public class ActivityContainer extends GeneralActivity{
	
	public static void openActivity(Activity activity,Bundle bundle,Class<?> clazzFragment) {
		openActivity(activity,bundle,clazzFragment,0);
	}
	
	public static void openActivity(Activity activity,Bundle bundle,Class<?> clazzFragment,int requestCode) {
		Intent i = new Intent(activity, ActivityContainer.class);
		i.putExtra("CLAZZ", clazzFragment);
		if(bundle!=null) {
			i.putExtra("DATA", bundle);	
		}
		// Only a positive code asks for a result, so the shorter overload's 0 starts the activity
		// without one.
		if(requestCode>0) {
			activity.startActivityForResult(i,requestCode);
		} else {
			activity.startActivity(i);
		}
	}
	
	private Fragment rootFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // The class travels as a Serializable extra and must be a Fragment subclass with an
        // accessible no-argument constructor; otherwise newInstance or the cast fails.
        Class<?> clazz = (Class<?>)getIntent().getExtras().get("CLAZZ");
        try {
        	rootFragment = (Fragment)clazz.newInstance();
        	Bundle bundle = getIntent().getBundleExtra("DATA");
        	if(bundle!=null) {
        		rootFragment.setArguments(bundle);
        	}
        	getSupportFragmentManager().beginTransaction().replace(R.id.layoutContent, rootFragment).commit();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super hands a fragment's own request back to that fragment, with its code. Results of
		// requests the activity made (no fragment index in the high 16 bits) go to the root fragment.
		super.onActivityResult(requestCode, resultCode, data);
		// For example, code 7 shifts to 0 and reaches the root fragment, while 0x10007 from the
		// first fragment shifts to 1 and is skipped here.
		if ((requestCode >> 16) == 0) {
			rootFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
