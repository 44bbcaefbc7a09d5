/*
 * Wraps a ViewPager with a progress bar and an empty-state text, switching among three states:
 * loading (setVisibleLoader), content (setInvisibleAll or a non-empty adapter) and empty or error
 * (setVisibleError or an empty adapter). Every constructor inflates the layout and binds its
 * children, so the fields are ready before any other call.
 */
package generalUtils.ui.customViews;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import viiz.highlight.R;

public class ViewPagerLoad extends FrameLayout {
	@InjectView(R.id.pager)
	ViewPager pager;
	@InjectView(R.id.progressBar)
	ProgressBar progressBar;
	@InjectView(R.id.tvEmpty)
	TextView tvEmpty;

	public ViewPagerLoad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public ViewPagerLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public ViewPagerLoad(Context context) {
		super(context);
		initData(context);
	}

	private void initData(Context context) {
		LayoutInflater.from(context).inflate(R.layout.v_view_pager_load, this);
		ButterKnife.inject(this);
	}

	/**
	 * The adapter's count picks the state: a count of 0 hides pager and loader and shows the text,
	 * while a count of 3 shows the pager alone. The adapter is set before the check, so getAdapter
	 * returns it either way.
	 */
	public void setAdapter(PagerAdapter pagerAdapter) {
		pager.setAdapter(pagerAdapter);
		if (pagerAdapter.getCount() == 0) {
			pager.setVisibility(GONE);
			progressBar.setVisibility(GONE);
			tvEmpty.setVisibility(VISIBLE);
		} else {
			pager.setVisibility(VISIBLE);
			progressBar.setVisibility(GONE);
			tvEmpty.setVisibility(GONE);
		}
	}

	public void setVisibleError() {
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}

	/**
	 * Works like the overload without arguments but also replaces the text, and the pager keeps
	 * whatever visibility it had.
	 */
	public void setVisibleError(String text) {
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
		tvEmpty.setText(text);
	}

	public void setInvisibleAll() {
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
	}

	public void setVisibleLoader() {
		progressBar.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		pager.setVisibility(View.GONE);
	}

	public void setCurrentItem(int position) {
		pager.setCurrentItem(position);
	}

	public void setCurrentItem(int position, boolean smoothScroll) {
		pager.setCurrentItem(position, smoothScroll);
	}

	public PagerAdapter getAdapter() {
		return pager.getAdapter();
	}

	public ViewPager getViewPager() {
		return pager;
	}
}
