/*
 * Load-more contract: loadData fetches limit items from startIndex, and
 * notifyUpdateAfterLoadMoreComplete receives the items and the cache and error flags.
 */
package generalUtils.ui.loadmore;

import java.util.ArrayList;

import viiz.highlight.utils.network.DefaultAppDataResponse;

public interface ILoadMore<T> {
    public abstract void loadData(int startIndex, int limit, final DefaultAppDataResponse<ArrayList<T>> response);

    public void notifyUpdateAfterLoadMoreComplete(ArrayList<ILoadMoreRefreshObj> allItems, boolean isFromCache, boolean isError);
}
