/*
 * Left-menu list fragment whose rows start with a rate-the-app item and a help item, followed by
 * any ad lists supplied later. getData supplies the first rows; updateAdsData rebuilds the list
 * with the ads and swaps it into the adapter, but only the first time it is called. A click on a
 * MenuItem row opens the store page or a support email, depending on its type. The adapter picks a
 * row view for each item according to whether it is a load-more item, a section or a plain item.
 */
package viiz.highlight.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import generalUtils.commonUtils.CommonUtils;
import generalUtils.objs.BaseObj;
import generalUtils.ui.FgBaseListview;
import generalUtils.ui.MyApplication;
import generalUtils.ui.easyAdapter.BaseEasyListAdapter;
import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.ListRowViewSetter;

import java.util.ArrayList;

import viiz.highlight.R;
import viiz.highlight.model.MenuItem;
import viiz.highlight.rows.RowLoading;
import viiz.highlight.rows.RowMenuCategory;
import viiz.highlight.rows.RowMenuItem;

public class FgLeftMenu extends FgBaseListview<BaseObj> {

    /**
     * Both lists keep the last non-null value passed to updateAdsData.
     */
    private ArrayList<BaseObj> ungdungDeCu;
    private ArrayList<BaseObj> tiengAnhAds;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A height of 0 together with a transparent drawable leaves no visible separators between
        // rows.
        getListView().setDividerHeight(0);
        getListView().setDivider(getResources().getDrawable(R.drawable.bg_transparent));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Rows that are not MenuItem, such as ads, sections or loading rows, ignore clicks here.
        BaseObj baseObj = adapter.getItem(position);
        if (baseObj instanceof MenuItem){
            MenuItem menuItem = (MenuItem) baseObj;
            MenuItem.MenuType type = menuItem.type;
            menuItemClick(type);
        }
    }

    @Override
    public ArrayList<BaseObj> getData() {
        ArrayList<BaseObj> list = initAppMenu();
        list.addAll(getListCateMoreItem());
        return list;
    }

    private void menuItemClick(MenuItem.MenuType type) {
        // Only FAVORITE_APP and HELP do anything; any other type falls through with no action.
        switch (type) {
            case FAVORITE_APP:
                // The rate item opens the store page for this app's own package.
                CommonUtils.openAppFromMarket(getActivity(), MyApplication.getAppContext().getPackageName());
                break;
            case HELP:
                // Help opens an email to the address held in the email_suport string.
                CommonUtils.sentEmail(getActivity(), getString(R.string.email_suport), "", "", getString(R.string.complete_using));
                break;
        }
    }

    private ArrayList<BaseObj> getListCateMoreItem() {
        ArrayList<BaseObj> listCateMore = new ArrayList<>();

        return listCateMore;
    }

    private ArrayList<BaseObj> initAppMenu() {
        ArrayList<BaseObj> list = new ArrayList<>();
        // menu header
        MenuItem rateItem = new MenuItem(getString(R.string.rate5_stars), R.drawable.ic_tab_favorite_normal, MenuItem.MenuType.FAVORITE_APP);
        // Only the help item, the second of the two, is flagged isEnd.
        MenuItem helpItem = new MenuItem(getString(R.string.help_feedback), R.drawable.leftmenu_help, MenuItem.MenuType.HELP);
        helpItem.isEnd = true;

        list.add(rateItem);
        list.add(helpItem);
        return list;
    }


    /**
     * Set on the first updateAdsData call and never cleared, so the ad rows are added only once.
     */
    private boolean isAddedAdsOnline;

    public void updateAdsData(ArrayList<BaseObj> ungdungDeCu, ArrayList<BaseObj> tiengAnhAds) {
        // Later calls return here even when they carry new data.
        if (isAddedAdsOnline) {
            return;
        }
        isAddedAdsOnline = true;
        // A null argument keeps the list already held rather than clearing it.
        if (ungdungDeCu != null) {
            this.ungdungDeCu = ungdungDeCu;
        }
        if (tiengAnhAds != null) {
            this.tiengAnhAds = tiengAnhAds;
        }

        // Rows are rebuilt from scratch in this order: the two menu items, then tiengAnhAds, then
        // ungdungDeCu.
        ArrayList<BaseObj> list = initAppMenu();

        if (this.tiengAnhAds != null) {
            list.addAll(this.tiengAnhAds);
        }
        if (this.ungdungDeCu != null) {
            list.addAll(this.ungdungDeCu);
        }
        list.addAll(getListCateMoreItem());
        // The rebuilt list replaces the adapter's rows rather than being appended to them.
        adapter.swapDataList(list);
    }


    @Override
    public BaseEasyListAdapter<BaseObj> createAdapter() {
        return new AdapterLeftMenu(getActivity());
    }

    /**
     * Maps each row to one of three view types numbered 0 to 2, each drawn by its own row setter.
     */
    static class AdapterLeftMenu extends BaseEasyListAdapter<BaseObj> {


        static final int ROW_MENU_ITEM = 0;
        static final int ROW_LOADING = 1;
        static final int ROW_CATEGORY = 2;


        public AdapterLeftMenu(Context context) {
            super(context);
        }

        @Override
        public int getRowViewType(BaseObj rowData) {
            // A load-more item takes precedence: an item that is both load-more and a section is
            // drawn as ROW_LOADING.
            return rowData.isLoadMore() ? ROW_LOADING : (rowData.isSection() ? ROW_CATEGORY : ROW_MENU_ITEM);
        }

        @Override
        protected ListRowViewSetter<?, ?>[] getListRowViewSetters() {
            Context context = getContext();

            // Each setter is built with the type constant it draws, which ties it to the value
            // getRowViewType returns.
            ListRowViewSetter<?, ?>[] listRowViewSetters = {
                    new RowMenuItem(context, ROW_MENU_ITEM),

                    new RowMenuCategory(context, ROW_CATEGORY),

                    new RowLoading(context, ROW_LOADING),
            };
            return listRowViewSetters;
        }

    }
}
