package generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.utils;

/**
 * The handler type named by the row setters' registerChildrenViewClickEvents. EasyListAdapter
 * registers no child-view clicks, so it hands none out.
 */
public abstract class ChildViewsClickHandler {
}
