/*
 * Binds a MenuItem to a row_menu_item row: its name, an optional icon, and a divider whose
 * visibility follows isEnd. Each visibility is set on every bind because rows are recycled.
 */
package viiz.highlight.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import generalUtils.ui.easyAdapter.BaseListRowViewSetter;

import viiz.highlight.R;
import viiz.highlight.model.MenuItem;

/**
 * Drawer menu entry: icon and name, with a divider below unless it ends its group.
 */
public class RowMenuItem extends BaseListRowViewSetter<MenuItem, RowMenuItem.ViewHolder> {

    public RowMenuItem(Context context, int rowType) {
        super(context, rowType);
    }

    @Override
    protected View getNewConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.row_menu_item, parent, false);
    }

    @Override
    protected ViewHolder createContents(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void setRowView(MenuItem menuItem, ViewHolder holder, int position) {
        holder.tvName.setText(menuItem.name);
        // Entries pointing at another app have no icon of their own.
        if (menuItem.drawableID != 0) {
            holder.imvIcon.setImageResource(menuItem.drawableID);
            // Made visible again, because this row may have been recycled from an entry with no
            // icon.
            holder.imvIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imvIcon.setVisibility(View.GONE);
        }
        // Example: in a group of three entries, only the last, with isEnd true, drops its divider.
        holder.vDivider.setVisibility(menuItem.isEnd ? View.GONE : View.VISIBLE);
    }

    static class ViewHolder {
        ImageView imvIcon;
        TextView tvName;
        View vDivider;

        /**
         * Found once per inflated row, so binds skip findViewById.
         */
        ViewHolder(View v) {
            imvIcon = (ImageView) v.findViewById(R.id.imvIcon);
            tvName = (TextView) v.findViewById(R.id.tvName);
            vDivider = v.findViewById(R.id.vDivider);
        }
    }
}
