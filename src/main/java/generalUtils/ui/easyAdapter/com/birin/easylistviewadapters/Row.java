package generalUtils.ui.easyAdapter.com.birin.easylistviewadapters;

import android.view.View;

/**
 * A row's root view together with the view holder built for it.
 *
 * @param <RVH> Row view holder
 */
public class Row<RVH> {
    public final View rowView;
    public final RVH rowViewHolder;

    public Row(View rowView, RVH rowViewHolder) {
        this.rowView = rowView;
        this.rowViewHolder = rowViewHolder;
    }
}
