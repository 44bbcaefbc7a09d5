/*
 * Host activity with an action bar that shows one caller-chosen fragment under a caller-supplied
 * title. openActivity packs the fragment class, the title and an optional argument Bundle into the
 * Intent. onCreate sets the title, instantiates the class through its no-argument constructor,
 * attaches the arguments and places the fragment in layoutContent. Results of the activity's own
 * requests are forwarded to that root fragment.
 */
package generalUtils.ui.containers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import generalUtils.ui.GeneralActionBarActivity;

import viiz.highlight.R;

public class ActivityContainerActionbar extends GeneralActionBarActivity{
	
	public static void openActivity(Activity activity,Bundle bundle,Class<?> clazzFragment, String title) {
		openActivity(activity,bundle,clazzFragment,title,0);
	}
	
	public static void openActivity(Activity activity,Bundle bundle,Class<?> clazzFragment, String title,int requestCode) {
		Intent i = new Intent(activity, ActivityContainerActionbar.class);
		i.putExtra("CLAZZ", clazzFragment);
		// Stored even when null, in which case the action bar title is set to null.
		i.putExtra("TITLE", title);
		if(bundle!=null) {
			i.putExtra("DATA", bundle);	
		}
		// A requestCode of 0, as passed by the shorter overload, or any negative value starts the
		// activity without expecting a result.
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
        String title = getIntent().getStringExtra("TITLE");
        // getSupportActionBar is used directly, so the theme must supply an action bar for this
        // call to succeed.
        getSupportActionBar().setTitle(title);
        
        // The extra must name a Fragment subclass with an accessible no-argument constructor;
        // instantiation errors are only printed and leave the container empty.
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
		// Code 3 shifts to 0 and is forwarded, whereas a fragment's encoded code such as 0x20003
		// shifts to 2 and is left to super.
		if ((requestCode >> 16) == 0) {
			rootFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
