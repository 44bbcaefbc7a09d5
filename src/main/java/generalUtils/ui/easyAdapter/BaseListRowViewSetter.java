package generalUtils.ui.easyAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.ListRowViewSetter;
import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.Row;
import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.utils.ChildViewsClickHandler;

/**
 * Base abstract class for implementing rows with an inner view holder.
 */
public abstract class BaseListRowViewSetter<T, V> implements ListRowViewSetter<T, V> {

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * The row type returned by getRowType().
     */
    private int rowType = 0;

    /**
     * The inflater is built once from this context and reused for every new row; rowType is
     * returned unchanged by getRowType().
     */
    public BaseListRowViewSetter(Context context, int rowType) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.rowType = rowType;
    }

    // /////////////////////////////////////////////////
    // ListRowViewSetter<T> implements ////////////////
    // /////////////////////////////////////////////////
    @Override
    public Row<V> getNewRow(ViewGroup parent) {
        // Order matters: the root view must exist before createContents() can look up its
        // children, and the Row pairs the holder with the view it was built from.
        View convertView = getNewConvertView(inflater, parent);
        V rootViewHolder = createContents(convertView);
        return new Row<V>(convertView, rootViewHolder);
    }

    /**
     * Does nothing by default; override when child views of the row need their own click events.
     */
    @Override
    public void registerChildrenViewClickEvents(V rowViewHolder, ChildViewsClickHandler childViewsClickHandler) {
        //nothing
    }

    @Override
    public int getRowType() {
        return rowType;
    }

    /**
     * Ignores child clicks by default; it only matters once registerChildrenViewClickEvents has
     * been overridden to register them.
     */
    @Override
    public void onChildViewClicked(View view, T data, int eventId) {
        //nothing
    }


    /**
     * This method returns a new View instance. Also may inflate a View from XML.
     *
     * @param inflater The inflater.
     * @param parent   The parent where the new View will be attached.
     * @return a new View (Row) instance to put data object.
     */
    protected abstract View getNewConvertView(LayoutInflater inflater, ViewGroup parent);

    /**
     * Use this method to create the "inner" UI contents of the row (ViewHolder) that will be used for the rows View.
     *
     * @param rootConvertView The root View instance of this row, returned by getNewConvertView(LayoutInflater inflater, ViewGroup parent)
     * @return The root ViewHolder contents that will store the row's View internal items.
     */
    protected abstract V createContents(View rootConvertView);

}
