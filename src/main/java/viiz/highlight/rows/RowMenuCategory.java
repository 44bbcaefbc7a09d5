/*
 * Binds a MenuCategory to a row_menu_category header, setting the title text and showing or hiding
 * the line from isFirstCate.
 */
package viiz.highlight.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import generalUtils.ui.easyAdapter.BaseListRowViewSetter;

import viiz.highlight.R;
import viiz.highlight.model.MenuCategory;

/**
 * Drawer menu section header; the first one has no line above it.
 */
public class RowMenuCategory extends BaseListRowViewSetter<MenuCategory, RowMenuCategory.ViewHolder> {

    public RowMenuCategory(Context context, int rowType) {
        super(context, rowType);
    }

    @Override
    protected View getNewConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.row_menu_category, parent, false);
    }

    @Override
    protected ViewHolder createContents(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void setRowView(MenuCategory category, ViewHolder holder, int position) {
        holder.tvTitle.setText(category.title);
        // Set both ways on every bind, since a recycled header that was first would otherwise keep
        // GONE. Example: headers A (isFirstCate true) then B give A no line and B a line.
        holder.vLine.setVisibility(category.isFirstCate ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds the two views, found once per inflated header.
     */
    static class ViewHolder {
        TextView tvTitle;
        View vLine;

        ViewHolder(View v) {
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            vLine = v.findViewById(R.id.vLine);
        }
    }
}
