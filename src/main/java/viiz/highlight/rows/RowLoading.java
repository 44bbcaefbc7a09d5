package viiz.highlight.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import generalUtils.ui.easyAdapter.BaseListRowViewSetter;

import viiz.highlight.R;

/**
 * The load-more row at the end of a list: a spinner while the next page loads. It shows no data.
 */
public class RowLoading extends BaseListRowViewSetter<Object, View> {

    public RowLoading(Context context, int rowType) {
        super(context, rowType);
    }

    @Override
    protected View getNewConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.row_loading, parent, false);
    }

    @Override
    protected View createContents(View convertView) {
        return convertView;
    }

    @Override
    public void setRowView(Object loadMoreObj, View rowView, int position) {
    }
}
