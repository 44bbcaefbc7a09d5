package generalUtils.ui.easyAdapter.com.birin.easylistviewadapters;

import android.view.View;
import android.view.ViewGroup;

import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.utils.ChildViewsClickHandler;

/**
 * Simple interface for set the row views with the relevant data.
 *
 * @param <E> Model object
 * @param <RVH> Row view holder that the logic will use to change the view contents
 */
interface BaseRowViewSetter<E, RVH> {

    /**
     * Wraps the row's view and its view holder together.
     */
    public Row<RVH> getNewRow(ViewGroup parent);

    /**
     * Sets the data that should be displayed in the row, identified by property 'position' (using the view holder).
     *
     * @param data The model data of the row with the given position.
     * @param viewHolder The view holder that shold be used for changing the row's views contents with the given data.
     * @param position The position of the data object.
     */
    public void setRowView(E data, RVH viewHolder, int position);

    /**
     * Callback method to register the clicks events of the row's child views.
     */
    public void registerChildrenViewClickEvents(RVH rootViewHolder, ChildViewsClickHandler childViewsClickHandler);

    /**
     * Each setter reports a fixed type so rows built by different setters can be told apart.
     */
    public int getRowType();

    /**
     * Receives the clicked child view, the row's model object and an event id telling which child
     * action fired.
     */
    void onChildViewClicked(View view, E data, int eventId);

}
