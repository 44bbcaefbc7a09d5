/*
 * List fragment that fills itself synchronously once its activity is created: the subclass
 * supplies a new adapter and the items, and the filled adapter is then attached.
 */
package generalUtils.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import generalUtils.ui.easyAdapter.BaseEasyListAdapter;

import java.util.ArrayList;

public abstract class FgBaseListview<T> extends ListFragment{
	
	protected BaseEasyListAdapter<T> adapter;
	
	public abstract ArrayList<T> getData();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// createAdapter runs before getData, and a fresh adapter replaces any earlier one on each
		// call.
		adapter = createAdapter();
		adapter.addItemsInList(getData());
		setListAdapter(adapter);
	}
	
	public abstract BaseEasyListAdapter<T> createAdapter();
	
}
