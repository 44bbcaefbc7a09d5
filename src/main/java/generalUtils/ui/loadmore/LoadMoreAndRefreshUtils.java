/*
 * Keeps one merged item list for paged loading and pull-to-refresh. notifyLoadMore advances
 * currentPage and asks ILoadMore for that page. The results go at the end, replacing any trailing
 * load-more placeholder, and a new placeholder is added when a full page arrives. notifyRefresh
 * asks IRefresh for data and puts unseen items at the front. Both paths merge items that
 * equalCustom matches through updateData instead of adding duplicates, then pass the whole list
 * back with an error flag.
 */
package generalUtils.ui.loadmore;

import generalUtils.commonUtils.L;
import generalUtils.objs.LoadMoreObj;

import java.util.ArrayList;

import viiz.highlight.utils.network.DefaultAppDataResponse;

public class LoadMoreAndRefreshUtils {
    private int limit;
    private final ILoadMore iLoadMore;
    private final IRefresh iRefresh;
    /**
     * Starting at -1 makes the first notifyLoadMore request page 0.
     */
    public int currentPage = -1;
    private ArrayList<ILoadMoreRefreshObj> items;
    /**
     * Set by callers and passed to the next load-more callback, then reset to false after both a
     * response and an error.
     */
    public boolean isFromCache;

    public LoadMoreAndRefreshUtils(int limit, ILoadMore iLoadMore, IRefresh iRefresh) {
        this.iLoadMore = iLoadMore;
        this.limit = limit;
        this.iRefresh = iRefresh;
    }

    public ArrayList<ILoadMoreRefreshObj> getItems() {
        return items;
    }

    public void notifyLoadMore(boolean isNeedCheckLoadingItem) {
        // check có loadmore item ko, nỏ hk check thì cho phép loadmore đc
        if (isHasLoadmoreItem() || !isNeedCheckLoadingItem) {
            currentPage++;
            DefaultAppDataResponse<ArrayList<? extends ILoadMoreRefreshObj>> dataResponse = new DefaultAppDataResponse<ArrayList<? extends ILoadMoreRefreshObj>>() {
                @Override
                public void onResponse(ArrayList<? extends ILoadMoreRefreshObj> response) {
                    addItemForLoadMore(response);
                    L.d("notifyUpdateAfterLoadMoreComplete: " + items.size());
                    iLoadMore.notifyUpdateAfterLoadMoreComplete(items, isFromCache, false);
                    isFromCache = false;
                }

                @Override
                public void onError(Object error) {
                    // Step back, so the page that failed is the one asked for next.
                    currentPage--;
                    iLoadMore.notifyUpdateAfterLoadMoreComplete(items, isFromCache, true);
                    isFromCache = false;
                }
            };
            iLoadMore.loadData(currentPage, limit, dataResponse);
        }
    }

    private void addItemForLoadMore(ArrayList<? extends ILoadMoreRefreshObj> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // neu co loadmore item thi xoa di
        if (isHasLoadmoreItem()) {
            items.remove(items.size() - 1);
        }
        // data null: khong add gi cho ListItem
        // data not null: add data item
        if (data != null) {
            for (ILoadMoreRefreshObj iLoadMoreObj : data) {
                ILoadMoreRefreshObj existingItem = checkHasItem(iLoadMoreObj);
                if (existingItem == null) {
                    items.add(iLoadMoreObj);
                } else {
                    existingItem.updateData(iLoadMoreObj);
                }
            }
            // add item loadmore mới hien loading
            if (data != null && data.size() >= limit) {
                items.add(new LoadMoreObj());
            }
        }
    }

    private boolean isHasLoadmoreItem() {
        boolean isHasloadmoreItem = false;
        if (items != null) {
            int size = items.size();
            isHasloadmoreItem = size > 0 && items.get(size - 1).isLoadMore();
        }
        return isHasloadmoreItem;
    }

    /**
     * Linear scan with equalCustom, so each incoming item walks the whole current list.
     */
    private ILoadMoreRefreshObj checkHasItem(ILoadMoreRefreshObj iLoadMoreObj) {
        for (ILoadMoreRefreshObj item : items) {
            if (item.equalCustom(iLoadMoreObj)) {
                return item;
            }
        }
        return null;
    }

    public void notifyRefresh() {
        DefaultAppDataResponse<ArrayList<? extends ILoadMoreRefreshObj>> dataResponse = new DefaultAppDataResponse<ArrayList<? extends ILoadMoreRefreshObj>>() {
            @Override
            public void onResponse(ArrayList<? extends ILoadMoreRefreshObj> response) {
                addItemForRefreshing(response);
                iRefresh.notifyUpdateAfterRefreshComplete(items, false);
            }

            @Override
            public void onError(Object error) {
                // On failure the list is returned unchanged and may still be null if nothing has
                // loaded yet.
                iRefresh.notifyUpdateAfterRefreshComplete(items, true);
            }
        };
        iRefresh.loadDataForRefresh(dataResponse);
    }

    private void addItemForRefreshing(ArrayList<? extends ILoadMoreRefreshObj> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // data not null: add data item
        for (ILoadMoreRefreshObj loadMore : data) {
            ILoadMoreRefreshObj existingItem = checkHasItem(loadMore);
            if (existingItem == null) {
                // Inserting each unseen item at index 0 reverses their order: data [a, b] gives
                // [b, a, ...old items], while a trailing placeholder stays at the end.
                items.add(0, loadMore);
            } else {
                existingItem.updateData(loadMore);
            }
        }
    }
}
