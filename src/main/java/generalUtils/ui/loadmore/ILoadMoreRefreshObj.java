/*
 * Row items; the fragments skip clicks on items whose isLoadMore is true.
 */
package generalUtils.ui.loadmore;

public interface ILoadMoreRefreshObj {
    public boolean isLoadMore();

    public boolean equalCustom(ILoadMoreRefreshObj obj);

    public void updateData(ILoadMoreRefreshObj obj);
}
