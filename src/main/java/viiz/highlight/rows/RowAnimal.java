/*
 * Builds the cells of FgListAnimal's grid. A new cell inflates row_animal, and its holder finds
 * the picture and name views once. Each later bind only sets them from the RoomChatObj.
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
import viiz.highlight.model.RoomChatObj;

/**
 * One animal of FgListAnimal's grid: its picture and name.
 */
public class RowAnimal extends BaseListRowViewSetter<RoomChatObj, RowAnimal.ViewHolder> {

    public RowAnimal(Context context, int rowType) {
        super(context, rowType);
    }

    @Override
    protected View getNewConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.row_animal, parent, false);
    }

    @Override
    protected ViewHolder createContents(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void setRowView(RoomChatObj animal, ViewHolder holder, int position) {
        // Both views are set on every bind, so a recycled cell never keeps the previous animal's
        // picture or name.
        holder.imvAnimal.setImageResource(animal.getDrawableId());
        holder.tvName.setText(animal.getTitle());
    }

    /**
     * Built once per inflated cell, so binds skip findViewById.
     */
    static class ViewHolder {
        ImageView imvAnimal;
        TextView tvName;

        ViewHolder(View v) {
            imvAnimal = (ImageView) v.findViewById(R.id.imvAnimal);
            tvName = (TextView) v.findViewById(R.id.tvName);
        }
    }
}
