/*
 * Lets a caller attach a ListViewLoadPullRefresh scroll-change listener.
 */
package generalUtils.ui.loadmore;

public interface IRefreshAble {
    public void setIListScrollChange(ListViewLoadPullRefresh.IListScrollChange iListScrollChange);
}
