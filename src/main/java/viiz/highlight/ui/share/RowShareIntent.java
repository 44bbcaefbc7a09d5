/*
 * Draws one app row for AdapterShareIntent. It inflates row_share_intent, wraps it in a ViewHolder
 * that Butter Knife binds, and fills the title and icon from a ResolveInfo through the package
 * manager taken in the constructor.
 */
package viiz.highlight.ui.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import generalUtils.ui.easyAdapter.BaseListRowViewSetter;

import viiz.highlight.R;

public class RowShareIntent extends BaseListRowViewSetter<ResolveInfo, RowShareIntent.ViewHolder> {

    private final PackageManager packageManager;

    /**
     * AdapterShareIntent passes 0 here, the same value its getRowViewType returns.
     */
    public RowShareIntent(Context context, int listRowViewType) {
        super(context, listRowViewType);
        // Fetched once so binding each row needs no new lookup.
        packageManager = context.getPackageManager();
    }

    @Override
    protected View getNewConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.row_share_intent, parent, false);
    }

    @Override
    protected ViewHolder createContents(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void setRowView(ResolveInfo resolveInfo, ViewHolder rowViewHolder, int position) {
        rowViewHolder.tvTitle.setText(resolveInfo.loadLabel(packageManager));
        rowViewHolder.imvIcon.setImageDrawable(resolveInfo.loadIcon(packageManager));

    }

    static class ViewHolder {
        @InjectView(R.id.imvIcon)
        ImageView imvIcon;
        @InjectView(R.id.tvTitle)
        TextView tvTitle;


        ViewHolder(View v) {
            // Binding in the constructor means the holder's views are ready as soon as
            // createContents returns.
            ButterKnife.inject(this, v);
        }
    }
}
