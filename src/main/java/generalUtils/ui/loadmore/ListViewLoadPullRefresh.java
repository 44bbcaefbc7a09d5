/*
 * Wraps a ListView in a FrameLayout with a swipe-to-refresh layout, a loading progress bar and an
 * error text, all inflated from one layout by each constructor. A private scroll listener owns the
 * list's scrolling. It forwards scroll-state changes to an optional outside listener and, once a
 * state change has been seen, calls the load-more callback when the last visible row reaches the
 * second-to-last item. The loading flag blocks repeat calls until notifyLoadMoreComplete clears
 * it, and canLoadMore gates the trigger. Setting an adapter hides the progress bar and shows the
 * error text when the adapter is null or empty.
 */
package generalUtils.ui.loadmore;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import viiz.highlight.R;

/**
 * Class gồm 3 thành phần:
 * Textview: show lỗi
 * Progress bar: loading
 * Swipe refresh layout
 */
public class ListViewLoadPullRefresh extends FrameLayout implements IRefreshAble {
    private TextView tvError;
    private ProgressBar progressBar;
    private ListView listView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * The list's own scroll listener is set by initEvent, so an outside listener is kept here; it
     * receives only onScrollStateChanged, not onScroll.
     */
    private AbsListView.OnScrollListener mOnScrollListener;
    private ILoadMore iLoadMore;
    /**
     * Set true just before loadMore is fired; until notifyLoadMoreComplete resets it, no further
     * load-more is triggered.
     */
    private boolean loading;
    /**
     * Defaults to false, so load-more never fires until setCanLoadMore(true) is called.
     */
    private boolean canLoadMore;
    public IListScrollChange iListScrollChange;

    public ListViewLoadPullRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    public ListViewLoadPullRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public ListViewLoadPullRefresh(Context context) {
        super(context);
        initData(context);
    }

    public void setIListScrollChange(IListScrollChange iListScrollChange) {
        this.iListScrollChange = iListScrollChange;
    }

    private void initData(Context context) {
        // Inflating with this as root attaches the children here, and the lookups below depend on
        // those ids existing in that layout.
        LayoutInflater.from(context).inflate(R.layout.listview_pull_load, this);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        listView = (ListView) findViewById(R.id.vl_listview);
        progressBar = (ProgressBar) findViewById(R.id.vl_progressBar);
        tvError = (TextView) findViewById(R.id.vl_tv_error);
        initEvent();
    }

    public void setEmptyText(int stringID) {
        tvError.setText(stringID);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        swipeLayout.setOnRefreshListener(onRefreshListener);
    }

    public void setOnLoadMoreListener(ILoadMore loadMore) {
        this.iLoadMore = loadMore;
    }

    public void setRefreshing(boolean value) {
        swipeLayout.setRefreshing(value);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Call when a load-more request finishes, with success or failure; the next qualifying
     * onScroll can then trigger again.
     */
    public void notifyLoadMoreComplete() {
        loading = false;
    }

    public void setEnableSwipe(boolean enable) {
        swipeLayout.setEnabled(enable);
    }

    public void setProgressViewOffset(boolean scale, int start, int end) {
        swipeLayout.setProgressViewOffset(scale, start, end);
    }

    public void setProgressViewEndTarget(boolean scale, int end) {
        swipeLayout.setProgressViewEndTarget(scale, end);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    private void initEvent() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Stays false until the first scroll-state change, so onScroll calls from layout
            // passes (for example after setAdapter) cannot start a load.
            public boolean isInitUserEvent = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isInitUserEvent = true;
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (iListScrollChange != null) {
                    // Called on every onScroll with the value 0, before the user-event check.
                    iListScrollChange.onScrollChange(0);
                }
                if (!isInitUserEvent) {
                    return;
                }
                // Example: with 20 rows the threshold is 20 - 1 - 1 = 18, so a load starts once
                // position 18 or 19 is visible. The count check keeps an empty list, whose
                // threshold would be -2, from triggering.
                if (canLoadMore && !loading && listView.getCount() != 0 && listView.getLastVisiblePosition() >= listView.getCount() - 1 - 1) {
                    if (iLoadMore != null) {
                        // The flag is raised before the callback, so a nested or following
                        // onScroll cannot fire a second request.
                        loading = true;
                        iLoadMore.loadMore();
                    }
                }
            }
        });
    }

    /**
     * Sau khi gán adapter thì ẩn luôn progress bar
     */
    public void setAdapter(ListAdapter listAdapter) {
        listView.setAdapter(listAdapter);
        progressBar.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        if (listAdapter == null) {
            setVisibleError();
        }else if(listAdapter.isEmpty()){
            setVisibleError();
        }
    }

    /**
     * Only ever shows the error text; for a non-empty adapter it leaves visibility as it was, and
     * setInvisibleAll hides it.
     */
    public void updateEmptyTextState() {
        if (getListView().getAdapter() == null) {
            setVisibleError();
        } else if (getListView().getAdapter().isEmpty()) {
            setVisibleError();
        }
    }

    public void setVisibleError() {
        progressBar.setVisibility(View.GONE);
        tvError.setVisibility(VISIBLE);
    }

    public void setInvisibleAll() {
        progressBar.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
    }

    public ListView getListView() {
        return listView;
    }


    public interface IListScrollChange {
        void onScrollChange(int scrollValue);
    }

    public interface ILoadMore {
        void loadMore();
    }
}
