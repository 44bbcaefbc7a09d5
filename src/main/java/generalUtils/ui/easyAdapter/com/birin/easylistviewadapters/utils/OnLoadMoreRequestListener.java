/*
 * Callback interface with one no-argument method for requesting more rows.
 */
package generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.utils;

public interface OnLoadMoreRequestListener {
    public void onLoadMoreRequested();
}
