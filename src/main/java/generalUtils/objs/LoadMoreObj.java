package generalUtils.objs;

import generalUtils.ui.loadmore.ILoadMoreRefreshObj;

/**
 * The marker item at the end of a list that has more pages to load.
 */
public class LoadMoreObj extends BaseObj implements ILoadMoreRefreshObj {
    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public boolean equalCustom(ILoadMoreRefreshObj obj) {
        return false;
    }

    @Override
    public void updateData(ILoadMoreRefreshObj obj) {
    }
}
