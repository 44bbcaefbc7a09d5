/*
 * Binds a list of items to recycled row views by handing each row to a setter chosen by row type.
 * The setters come from getListRowViewSetters once, on first use, and are keyed by getRowType() in
 * a SparseArray. A new row stores its view holder as its plain tag and gets one child-click
 * handler. Every bind rewrites the row's keyed position tag. The handler reads that tag, so a
 * recycled row reports clicks for the item it shows now.
 */
package generalUtils.ui.easyAdapter.com.birin.easylistviewadapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.utils.ChildViewsClickHandler;

import java.util.ArrayList;
import java.util.List;

import viiz.highlight.R;

/**
 * List adapter that keeps its own copy of the items and builds each row through the
 * ListRowViewSetter whose getRowType() equals getRowViewType(item). Row types run from 0 to the
 * number of setters - 1. A row view's tag is its view holder.
 *
 * @param <T> Model object type
 */
public abstract class EasyListAdapter<T> extends BaseAdapter {

    private Context context;
    private final ArrayList<T> dataList = new ArrayList<T>();
    private SparseArray<ListRowViewSetter<T, Object>> rowViewSetters;

    public EasyListAdapter() {
    }

    public EasyListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getRowViewType(T rowData);

    protected abstract ListRowViewSetter<?, ?>[] getListRowViewSetters();

    public ArrayList<T> getDataList() {
        return dataList;
    }

    public void addItemsInList(List<T> items) {
        if (items != null) {
            dataList.addAll(items);
        }
        // Notifies even when items is null, so swapDataList(null) still redraws the now empty
        // list.
        notifyDataSetChanged();
    }

    public void addItemsInEndList(T item) {
        dataList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Replaces all items with a copy of the given list; null leaves the list empty.
     */
    public void swapDataList(List<T> items) {
        dataList.clear();
        addItemsInList(items);
    }

    public void deleteItemFromList(T item) {
        // Removes only the first element equal to item.
        dataList.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed before a
        // row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Setters sharing a row type collapse into one entry, and the last one put wins.
        return getRowViewSetters().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getRowViewType(getItem(position));
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        T data = getItem(position);
        final ListRowViewSetter<T, Object> setter = getRowViewSetters().get(getRowViewType(data));
        if (rowView == null) {
            Row<Object> row = setter.getNewRow(parent);
            rowView = row.rowView;
            rowView.setTag(row.rowViewHolder);
            final View root = rowView;
            setter.registerChildrenViewClickEvents(row.rowViewHolder, new ChildViewsClickHandler() {
                @Override
                protected void onChildViewClicked(View childView, int eventId) {
                    // Read at click time rather than captured, because the row view may have been
                    // rebound to another position since.
                    int rowPosition = (Integer) root.getTag(R.id.easy_list_row_position);
                    // The list may have shrunk since this row was last bound, so a position past
                    // the end is ignored.
                    if (rowPosition < getCount()) {
                        setter.onChildViewClicked(childView, getItem(rowPosition), eventId);
                    }
                }
            });
        }
        rowView.setTag(R.id.easy_list_row_position, position);
        // getTag() without a key returns the holder stored when the row was created.
        setter.setRowView(data, rowView.getTag(), position);
        return rowView;
    }

    @SuppressWarnings("unchecked")
    private SparseArray<ListRowViewSetter<T, Object>> getRowViewSetters() {
        if (rowViewSetters == null) {
            rowViewSetters = new SparseArray<ListRowViewSetter<T, Object>>();
            for (ListRowViewSetter<?, ?> setter : getListRowViewSetters()) {
                rowViewSetters.put(setter.getRowType(), (ListRowViewSetter<T, Object>) setter);
            }
        }
        return rowViewSetters;
    }
}
