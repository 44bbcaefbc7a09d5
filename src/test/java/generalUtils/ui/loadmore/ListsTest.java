/*
 * Drives paged lists through Robolectric. Feed pages 10 rows at a time in a list, and Grid pages 4
 * at a time in a grid; both ask page() for rows. page() answers from the shared SERVER list on a
 * later main-looper turn and fails the page held in failPage once. show() fills SERVER, attaches a
 * fragment and idles the looper so the replies land. drag() scrolls or pulls with touch events,
 * and remake() rebuilds fragment views through the back stack. Every fragment here builds its
 * adapter with adapter(), and the assertions read rows through name().
 */
package generalUtils.ui.loadmore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import generalUtils.ui.FgBaseListviewSync;
import generalUtils.ui.customViews.ListViewLoad;
import generalUtils.ui.customViews.ViewPagerLoad;
import generalUtils.ui.easyAdapter.BaseEasyListAdapter;
import generalUtils.ui.easyAdapter.BaseListRowViewSetter;
import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.ListRowViewSetter;
import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.utils.ChildViewsClickHandler;
import viiz.highlight.AppTestSupport;
import viiz.highlight.R;
import viiz.highlight.utils.network.DefaultAppDataResponse;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * The rows every page() reply and Background read. show() clears and refills it, and a test
     * may change it afterwards, as the refresh test does by inserting at index 0.
     */
    static final ArrayList<ILoadMoreRefreshObj> SERVER = new ArrayList<>();
    /**
     * The page index page() fails. page() sets it to -1 when it fails, so the next request for
     * that page gets rows; show() sets it, using -1 when no failure is wanted.
     */
    static int failPage;
    /**
     * Written only by Rows.onChildViewClicked, as name/eventId; show() leaves it as it is.
     */
    static String clicked;
    /**
     * JUnit makes a new instance for each test, so each test gets its own created, started and
     * resumed activity. Fragments added by show() within one test share its content view.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    public static class Item implements ILoadMoreRefreshObj {
        final String name;
        Item(String name) { this.name = name; }
        public boolean isLoadMore() { return false; }
        /**
         * True for any two Items with the same name, and false for load-more rows and other types.
         */
        public boolean equalCustom(ILoadMoreRefreshObj o) { return o instanceof Item && ((Item) o).name.equals(name); }
        public void updateData(ILoadMoreRefreshObj o) { }
    }

    /** Rows 100 px high; type 0 rows report clicks as a child view with event id 3. */
    static class Rows extends BaseListRowViewSetter<ILoadMoreRefreshObj, TextView> {
        Rows(Context context, int type) { super(context, type); }
        protected View getNewConvertView(LayoutInflater inflater, ViewGroup parent) { return new TextView(context); }
        /**
         * A fixed minimum height gives each row real space in layout, so child positions match row
         * positions from the top.
         */
        protected TextView createContents(View root) { ((TextView) root).setMinHeight(100); return (TextView) root; }
        public void setRowView(ILoadMoreRefreshObj data, TextView row, int position) { row.setText(name(data)); }
        /**
         * A type 1 "more" row registers nothing here, so no child click is tied to it.
         */
        public void registerChildrenViewClickEvents(TextView row, ChildViewsClickHandler h) { if (getRowType() == 0) h.registerChildViewForClickEvent(row, 3); }
        public void onChildViewClicked(View view, ILoadMoreRefreshObj data, int eventId) { clicked = name(data) + "/" + eventId; }
    }

    /**
     * Load-more rows read "more" whatever their class. Anything else is cast to Item and throws
     * ClassCastException if it is not one.
     */
    static String name(Object data) { return ((ILoadMoreRefreshObj) data).isLoadMore() ? "more" : ((Item) data).name; }

    static BaseEasyListAdapter<ILoadMoreRefreshObj> adapter(final Context c) {
        return new BaseEasyListAdapter<ILoadMoreRefreshObj>(c) {
            // Type 1 for the load-more row, 0 for items; the setters below are listed in that
            // order, with Rows type 0 first.
            public int getRowViewType(ILoadMoreRefreshObj data) { return data.isLoadMore() ? 1 : 0; }
            protected ListRowViewSetter<?, ?>[] getListRowViewSetters() { return new ListRowViewSetter<?, ?>[]{new Rows(c, 0), new Rows(c, 1)}; }
        };
    }

    /** The backend stand-in: answers a page later on the main thread like a network reply; page failPage fails once. */
    static void page(int page, int limit, DefaultAppDataResponse<ArrayList<Item>> response) {
        // Posted rather than answered at once, so the request returns first and a reply arrives
        // only when the main looper runs, as idle() or waitFor make it do.
        new Handler(Looper.getMainLooper()).post(() -> {
            // start*limit is the first row, so start acts as a page index. With 15 rows and limit
            // 10, page 1 gives i10..i14, and page 2 starts at min(20, 15) = 15 and gives an empty
            // list; the min keeps subList from throwing past the end. Rows are copied out of the
            // subList view, so a later change to SERVER doesn't invalidate a page already handed
            // over.
            int from = Math.min(page * limit, SERVER.size());
            if (page == failPage) {
                // Cleared before onError, so a retry of this page, even one made inside onError,
                // gets rows.
                failPage = -1;
                response.onError("down");
            }
            else response.onResponse(new ArrayList(SERVER.subList(from, Math.min(from + limit, SERVER.size()))));
        });
    }

    public static class Feed extends FgLoadMoreDataEasyAdapter<Item> {
        protected void initParameterBeforeInitData(Bundle args) { }
        protected boolean isEnableRefresh() { return true; }
        /**
         * Ten rows a page: 15 rows give a first page of 10 plus the "more" row, 11 in the adapter.
         */
        protected int getLimit() { return 10; }
        public BaseEasyListAdapter<ILoadMoreRefreshObj> createAdapter() { return adapter(getActivity()); }
        protected String getTagForCancelRequest() { return "feed"; }
        public void loadData(int start, int limit, DefaultAppDataResponse<ArrayList<Item>> r) { page(start, limit, r); }
    }

    public static class Grid extends FgGridLoadMoreDataEasyAdapter<Item> {
        protected void initParameterBeforeInitData(Bundle args) { }
        /**
         * Four rows a page: 6 rows come as 4 then 2, and the short second page leaves 6 in the
         * adapter, as gridPagesUntilAShortPage expects.
         */
        protected int getLimit() { return 4; }
        public BaseEasyListAdapter<ILoadMoreRefreshObj> createAdapter() { return adapter(getActivity()); }
        public void onListItemClick(Item data, int position) { }
        public void loadData(int start, int limit, DefaultAppDataResponse<ArrayList<Item>> r) { page(start, limit, r); }
    }

    public static class Background extends FgBaseListviewSync<ILoadMoreRefreshObj> {
        /**
         * Hands back SERVER itself, so the rows are whatever show() put there.
         */
        public ArrayList<ILoadMoreRefreshObj> getDataInBackground() { return SERVER; }
        public BaseEasyListAdapter<ILoadMoreRefreshObj> createAdapter() { return adapter(getActivity()); }
    }

    private <F extends Fragment> F show(F fragment, int items) {
        return show(fragment, items, -1);
    }

    private <F extends Fragment> F show(F fragment, int items, int failingPage) {
        // failPage and SERVER are set before the fragment is added, because its first request can
        // go out while commitNow attaches it.
        failPage = failingPage;
        SERVER.clear();
        for (int i = 0; i < items; i++) SERVER.add(new Item("i" + i));
        // commitNow attaches the fragment and builds its view before returning; idle() then
        // delivers the replies page() posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private static void idle() {
        // Moves the main looper's clock 500 ms ahead, running everything posted and everything
        // that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // Five MOVE steps 400 ms apart at evenly spaced heights: from 400 to 50 they reach 330,
        // 260, 190, 120 and 50, and UP follows at 2400 ms.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 * i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2400, MotionEvent.ACTION_UP, 50, toY, 0));
        idle();
    }

    @Test
    public void listPagesOnScrollAndPutsRefreshedItemsFirst() throws Exception {
        Feed feed = show(new Feed(), 15);
        ListView list = feed.getListView();
        // Ten rows from page 0 plus the "more" row.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("more", name(list.getAdapter().getItem(10)));
        // Each drag moves the list up; the loop stops as soon as the count leaves 11, after at
        // most 10 tries.
        for (int i = 0; i < 10 && list.getAdapter().getCount() == 11; i++) drag(list, 400, 50);
        // Page 1 brings the 5 rows i10..i14, a short page, and the "more" row goes: 10 + 5 = 15.
        assertEquals(15, list.getAdapter().getCount());

        // Back to the top, where a downward pull on the swipe layout can start a refresh.
        list.setSelection(0);
        idle();
        SERVER.add(0, new Item("new"));
        ViewGroup swipe = feed.getView().findViewById(R.id.swipeRefresh);
        // A downward drag of 420 px from near the top of the swipe layout.
        drag(swipe, 20, 440);
        // Robolectric draws no frames, so the spinner's animation is ended as the next frame would.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1));
        idle();
        // 16 is the 15 rows already shown plus "new", which the refresh places first.
        assertEquals(16, list.getAdapter().getCount());
        assertEquals("new", name(list.getAdapter().getItem(0)));
    }

    @Test
    public void gridPagesUntilAShortPage() {
        assertEquals(6, show(new Grid(), 6).gridView.getAdapter().getCount());
    }

    @Test
    public void failedLoadShowsTheErrorToast() {
        // No rows, and page 0 fails, so the very first request gets onError.
        Feed feed = show(new Feed(), 0, 0);
        assertEquals(activity.getString(R.string.has_error), ShadowToast.getTextOfLatestToast());
        // vl_tv_error is the same view that shows the empty text in the next test.
        assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.vl_tv_error).getVisibility());
    }

    @Test
    public void emptyTextGoesWhenARefreshBringsRows() {
        Feed feed = show(new Feed(), 0);
        View empty = feed.getView().findViewById(R.id.vl_tv_error);
        assertEquals(View.VISIBLE, empty.getVisibility());
        SERVER.add(new Item("new"));
        feed.reload();
        idle();
        // One row and no "more" row: a single row is a short page for a limit of 10.
        assertEquals(1, feed.getListView().getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void listsMadeAgainFromTheBackStackShowTheirRows() {
        Grid grid = show(new Grid(), 6);
        // The grid's views are made again with 6 rows still in SERVER, and it shows all 6.
        remake();
        assertEquals(6, grid.gridView.getAdapter().getCount());
        failPage = 0; // the grid made again fails its first page
        remake();
        assertEquals(View.VISIBLE, grid.tvEmpty.getVisibility());
        // show() resets SERVER to 15 rows and failPage to -1 before the feed's first page.
        Feed feed = show(new Feed(), 15);
        remake();
        // Once its views are made again, the feed shows 11 rows again: 10 plus "more".
        assertEquals(11, feed.getListView().getAdapter().getCount());
    }

    /** Covers the lists with another screen kept on the back stack, then goes back: their views are made again. */
    private void remake() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // commit followed by executePendingTransactions runs the replace at once. Because it is on
        // the back stack, the covered fragments lose only their views, and popBackStackImmediate
        // makes them again before idle() delivers any reloads.
        fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        idle();
    }

    @Test
    public void rowChildViewClickReachesTheSetterWithItsRowsItem() {
        // With the list at its top, child 2 is row i2, and its click is the child-view click
        // registered with event id 3.
        show(new Feed(), 15).getListView().getChildAt(2).performClick();
        assertEquals("i2/3", clicked);
    }

    @Test
    public void failedLaterPageIsAskedAgain() {
        // 30 rows, with page 1 failing once: page 0 loads, and the first scroll to the end gets
        // the failure.
        ListView list = show(new Feed(), 30, 1).getListView();
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) drag(list, 400, 50);
        assertEquals(activity.getString(R.string.has_error), ShadowToast.getTextOfLatestToast());
        // The failed page leaves page 0's rows in place, with i9 still at index 9.
        assertEquals("i9", name(list.getAdapter().getItem(9)));
        // Drags until the last row is no longer "more", at most 20 times. Page 1 is asked again
        // and now gets rows, because failPage was cleared.
        for (int i = 0; i < 20 && name(list.getAdapter().getItem(list.getAdapter().getCount() - 1)).equals("more"); i++) drag(list, 400, 50);
        // 30 rows in order, with no gap or repeat where page 1 failed.
        assertInOrder(list.getAdapter(), 30);
        // the grid asks again on its next layout
        assertInOrder(show(new Grid(), 10, 1).gridView.getAdapter(), 10);
    }

    private static void assertInOrder(ListAdapter adapter, int count) {
        // A leftover "more" row fails either the count or a name check, since name() reads it as
        // "more".
        assertEquals(count, adapter.getCount());
        for (int i = 0; i < count; i++) assertEquals("i" + i, name(adapter.getItem(i)));
    }

    @Test
    public void baseListsAndLoadViewsShowTheirItems() throws Exception {
        Background background = show(new Background(), 2);
        // Background's rows come from getDataInBackground off the main thread, so waitFor keeps
        // idling the looper until the adapter holds both rows.
        AppTestSupport.waitFor(() -> background.getListAdapter() != null && background.getListAdapter().getCount() == 2);

        ListViewLoad list = new ListViewLoad(activity);
        list.setAdapter(adapter(activity));
        // Setting an adapter hides the progress bar.
        assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());
        ViewPagerLoad pager = new ViewPagerLoad(activity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 0; }
            public boolean isViewFromObject(View view, Object o) { return false; }
        });
        // A pager adapter with no pages shows tvEmpty and hides the inner ViewPager.
        assertEquals(View.VISIBLE, pager.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, pager.getViewPager().getVisibility());
    }
}
