/*
 * List fragment built on ListViewLoadPullRefresh that shows pages of ILoadMoreRefreshObj rows,
 * with load-more at the list end and optional pull-to-refresh. onCreateView finds the widget,
 * wires item clicks, load-more and swipe refresh, and reads subclass arguments. It then builds a
 * LoadMoreAndRefreshUtils with itself as both callbacks and requests the first page. Load-more and
 * refresh results both reach updateDataInUI, which creates the adapter from the first non-null
 * list and swaps data afterwards, each time clearing the refreshing and load-more indicators.
 * Paging state lives in LoadMoreAndRefreshUtils, whose fields setCurrentPage and getCurrentPage
 * reach directly.
 */
package generalUtils.ui.loadmore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import generalUtils.commonUtils.CommonUtils;
import generalUtils.ui.MyApplication;
import generalUtils.ui.easyAdapter.BaseEasyListAdapter;

import java.util.ArrayList;

import viiz.highlight.R;
import viiz.highlight.utils.network.DefaultAppDataResponse;

public abstract class FgLoadMoreDataEasyAdapter<T extends ILoadMoreRefreshObj> extends Fragment implements ILoadMore<T>, IRefresh<T> {
    private LoadMoreAndRefreshUtils loadMoreAndRefreshUtils;
    protected BaseEasyListAdapter<ILoadMoreRefreshObj> adapter;
    protected ListViewLoadPullRefresh lvLoadPullRefresh;
    protected ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_list, container, false);
        // initUI has to run first, because initEvent and setEnableSwipe use the lvLoadPullRefresh
        // it assigns.
        initUI(view);
        initEvent();
        Bundle args = getArguments();
        initParameterBeforeInitData(args);

        // Built only after the subclass arguments are read, with the page size and this fragment
        // as both the ILoadMore and IRefresh callback.
        loadMoreAndRefreshUtils = new LoadMoreAndRefreshUtils(getLimit(), this, this);
        initData();
        // Replaces the setEnableSwipe(true) made in initUI with the subclass choice.
        setEnableSwipe(isEnableRefresh());
        return view;
    }

    protected abstract void initParameterBeforeInitData(Bundle args);

    protected abstract boolean isEnableRefresh();

    protected abstract int getLimit();

    private void initData() {
        // The first page is requested with false; the widget's load-more callback passes true.
        loadMoreAndRefreshUtils.notifyLoadMore(false);
    }

    public void reload() {
        // Shows the spinner first, so a refresh started in code looks like one started by swiping.
        lvLoadPullRefresh.setRefreshing(true);
        loadMoreAndRefreshUtils.notifyRefresh();
    }

    public void setEnableSwipe(boolean enable) {
        lvLoadPullRefresh.setEnableSwipe(enable);
    }

    private void initUI(View view) {
        lvLoadPullRefresh = (ListViewLoadPullRefresh) view.findViewById(R.id.lv);
        // Load-more is always enabled, and the swipe setting here is replaced later in
        // onCreateView.
        lvLoadPullRefresh.setCanLoadMore(true);
        lvLoadPullRefresh.setEnableSwipe(true);
        listView = lvLoadPullRefresh.getListView();
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Empty by default; subclasses override it to react to taps on rows that are not load-more.
     */
    public void onListItemClick(T data, int position) {

    }

    private void initEvent() {
        lvLoadPullRefresh.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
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

        lvLoadPullRefresh.setOnLoadMoreListener(new ListViewLoadPullRefresh.ILoadMore() {
            @Override
            public void loadMore() {
                // Called by the widget at the list end and passes true, unlike the first load.
                loadMoreAndRefreshUtils.notifyLoadMore(true);
            }

        });
        lvLoadPullRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh goes through the same utils object as load-more, sharing its
                // paging state.
                loadMoreAndRefreshUtils.notifyRefresh();
            }
        });

    }

    /**
     * Clears both indicators before attaching, so they stop whether the adapter is new or null.
     */
    protected void setListAdapter(BaseEasyListAdapter adapter) {
        this.adapter = adapter;
        lvLoadPullRefresh.setRefreshing(false);
        lvLoadPullRefresh.notifyLoadMoreComplete();
        lvLoadPullRefresh.setAdapter(adapter);
    }

    public void updateDataInUI(ArrayList<ILoadMoreRefreshObj> allItems) {
        if (allItems == null && adapter == null) {
            // No data and no adapter yet: passing null still stops the spinner and the load-more
            // footer.
            setListAdapter(null);
        } else {
            if (adapter == null) {

                adapter = createAdapter();
                adapter.addItemsInList(allItems);
                setListAdapter(adapter);
            } else {
                adapter.swapDataList(allItems);
                // Swapping data bypasses setListAdapter, so both indicators are cleared here by
                // hand.
                lvLoadPullRefresh.setRefreshing(false);
                lvLoadPullRefresh.notifyLoadMoreComplete();
                // The error text follows the new data, as setAdapter sets it.
                lvLoadPullRefresh.setInvisibleAll();
                lvLoadPullRefresh.updateEmptyTextState();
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

    public void setCurrentPage(int currentPage, boolean isFromCache) {
        // Writes straight into the utils' paging fields, so it only works after onCreateView has
        // created loadMoreAndRefreshUtils.
        loadMoreAndRefreshUtils.currentPage = currentPage;
        loadMoreAndRefreshUtils.isFromCache = isFromCache;
    }

    public int getCurrentPage() {
        return loadMoreAndRefreshUtils.currentPage;
    }

    /**
     * Tag handed to MyApplication.cancelPendingRequests when the view is destroyed.
     */
    protected abstract String getTagForCancelRequest();

    @Override
    public void onDestroyView() {
        // Cancels pending requests tagged for this fragment; a failure is only printed, so
        // super.onDestroyView() still runs. The adapter goes with the view, so a view made again
        // gets an adapter of its own.
        try {
            MyApplication.getInstance().cancelPendingRequests(getTagForCancelRequest());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        adapter = null;
        super.onDestroyView();
    }
}
