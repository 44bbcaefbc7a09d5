/*
 * Wraps a ListView with a progress bar and an empty-state text in one FrameLayout, inflating its
 * own layout and binding the three children as it is built. Callers hand it an adapter, or call
 * setVisibleError or setInvisibleAll, to choose which overlay shows.
 */
package generalUtils.ui.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import viiz.highlight.R;

public class ListViewLoad extends FrameLayout {
	@InjectView(R.id.listView)
	ListView listView;
	@InjectView(R.id.progressBar)
	ProgressBar progressBar;
	@InjectView(R.id.tvEmpty)
	TextView tvEmpty;

	public ListViewLoad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public ListViewLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public ListViewLoad(Context context) {
		super(context);
		initData(context);
	}

	/**
	 * Every constructor ends here, so the child fields are bound before any public method can run.
	 */
	private void initData(Context context) {
		LayoutInflater.from(context).inflate(R.layout.v_listview_load, this);
		ButterKnife.inject(this);
	}

	/**
	 * Hides both overlays whatever the adapter holds, so an empty adapter still leaves only the
	 * list showing.
	 */
	public void setAdapter(ListAdapter listAdapter) {
		listView.setAdapter(listAdapter);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
	}

	/**
	 * The list's own visibility is left as it is, so the text is drawn over it inside the frame.
	 */
	public void setVisibleError() {
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}

	public void setInvisibleAll() {
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	public ListAdapter getAdapter() {
		return listView.getAdapter();
	}

	public ListView getListView() {
		return listView;
	}
}
