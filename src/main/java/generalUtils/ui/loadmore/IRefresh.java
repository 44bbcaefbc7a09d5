/*
 * Refresh contract: loadDataForRefresh fetches anew, and notifyUpdateAfterRefreshComplete receives
 * the items and an error flag.
 */
package generalUtils.ui.loadmore;

import java.util.ArrayList;

import viiz.highlight.utils.network.DefaultAppDataResponse;

public interface IRefresh<T> {
    public void loadDataForRefresh(DefaultAppDataResponse<ArrayList<T>> response);

    public void notifyUpdateAfterRefreshComplete(ArrayList<ILoadMoreRefreshObj> allItems, boolean isError);
}
