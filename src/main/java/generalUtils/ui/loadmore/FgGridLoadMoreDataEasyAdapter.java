/*
 * Grid fragment that shows pages of ILoadMoreRefreshObj rows and asks for the next page when the
 * user scrolls near the end. onCreateView inflates the layout, injects the views and lets the
 * subclass read its arguments. It then builds a LoadMoreAndRefreshUtils with this fragment as both
 * callbacks and starts the first load. Load-more and refresh results both reach updateDataInUI,
 * which hides the progress bar, clears the loading flag and either creates the adapter or swaps
 * its data. The loading flag is shared by the scroll listener and updateDataInUI, so scrolling
 * sends one request at a time.
 */
package generalUtils.ui.loadmore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import generalUtils.commonUtils.CommonUtils;
import generalUtils.task.GetDataTask;
import generalUtils.ui.easyAdapter.BaseEasyListAdapter;

import java.util.ArrayList;

import viiz.highlight.R;
import viiz.highlight.utils.network.DefaultAppDataResponse;

public abstract class FgGridLoadMoreDataEasyAdapter<T extends ILoadMoreRefreshObj> extends Fragment implements ILoadMore<T>, IRefresh<T> {
    @InjectView(R.id.gridView)
    GridView gridView;
    @InjectView(R.id.root)
    FrameLayout root;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.tvEmpty)
    TextView tvEmpty;
    private GetDataTask task;
    /**
     * Set when scrolling triggers a request and cleared in updateDataInUI, so onScroll, which
     * keeps firing, sends only one request until data arrives.
     */
    private boolean loading;
    private LoadMoreAndRefreshUtils loadMoreAndRefreshUtils;
    protected BaseEasyListAdapter<ILoadMoreRefreshObj> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_grid, container, false);
        ButterKnife.inject(this, view);
        Bundle args = getArguments();
        // Subclass arguments are read before LoadMoreAndRefreshUtils is built, so getLimit() and
        // the first load can rely on them.
        initParameterBeforeInitData(args);

        // Passes the page size and this fragment as both the ILoadMore and IRefresh callback.
        loadMoreAndRefreshUtils = new LoadMoreAndRefreshUtils(getLimit(), this, this);

        initData();
        initEvent();
        return view;
    }

    protected abstract void initParameterBeforeInitData(Bundle args);

    protected abstract int getLimit();

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    private void initData() {
        // The first page is requested with false, while requests from scrolling pass true.
        loadMoreAndRefreshUtils.notifyLoadMore(false);
    }

    private void initEvent() {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Request the next page once the second-to-last item is visible
                if (!loading && view.getCount() != 0 && view.getLastVisiblePosition() >= view.getCount() - 1 - 1) {
                    // Worked case: with 20 items and getLastVisiblePosition() of 18, 18 >= 20 - 2
                    // holds and the request fires; an empty grid (count 0) never triggers it.
                    loadMoreAndRefreshUtils.notifyLoadMore(true);
                    loading = true;
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Load-more items are filtered out so onListItemClick only gets T items.
                ILoadMoreRefreshObj data = adapter.getItem(position);
                if (!data.isLoadMore()) {
                    // The cast is unchecked, so every item not marked load-more has to be a T.
                    onListItemClick((T) data, position);
                }

            }
        });

    }

    /**
     * The raw type lets null through, which leaves the grid without an adapter.
     */
    private void setListAdapter(BaseEasyListAdapter adapter) {
        this.adapter = adapter;
        gridView.setAdapter(adapter);
    }

    public void updateDataInUI(ArrayList<ILoadMoreRefreshObj> allItems) {
        // Every result, error or not, hides the spinner and ends the loading state, so scrolling
        // can ask again.
        progressBar.setVisibility(View.GONE);
        loading = false;
        // With no data and no adapter yet, the grid stays empty and the empty text is shown.
        if (allItems == null && adapter == null) {
            setListAdapter(null);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            if (allItems.size() > 0)
                tvEmpty.setVisibility(View.GONE);
            else
                tvEmpty.setVisibility(View.VISIBLE);
            // The first non-null result creates the adapter once per view; later results only
            // swap its data.
            if (adapter == null) {

                adapter = createAdapter();
                adapter.addItemsInList(allItems);
                setListAdapter(adapter);
            } else {
                // Later results go to swapDataList, so the grid keeps the same adapter instance.
                adapter.swapDataList(allItems);
            }
        }
    }

    public abstract BaseEasyListAdapter<ILoadMoreRefreshObj> createAdapter();

    @Override
    public void notifyUpdateAfterLoadMoreComplete(ArrayList<ILoadMoreRefreshObj> allItems, boolean isFromCache, boolean isError) {
        if (isError) {
            // An error only adds a toast; allItems is still passed on to the UI.
            CommonUtils.showToastLong(R.string.has_error);
        }
        updateDataInUI(allItems);
    }

    @Override
    public void notifyUpdateAfterRefreshComplete(ArrayList<ILoadMoreRefreshObj> allItems, boolean isError) {
        if (isError) {
            CommonUtils.showToastLong(R.string.has_error);
        }
        updateDataInUI(allItems);
    }

    public void loadDataForRefresh(DefaultAppDataResponse<ArrayList<T>> response) {
        // A refresh always asks the subclass for one page of getLimit() items starting at index 0.
        loadData(0, getLimit(), response);
    }

    public abstract void onListItemClick(T data, int position);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views and the adapter, so the fragment keeps no references to the
        // destroyed view and a view made again gets an adapter of its own.
        ButterKnife.reset(this);
        adapter = null;
    }
}
