/*
 * Backs a dialog list whose rows show an app name with its icon to the left of the text. Each item
 * is either a ResolveInfo, whose label and icon come from the package manager, or an AppObj, whose
 * name and drawable resource are used directly.
 */
package viiz.highlight.ui.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import generalUtils.ui.MyApplication;

import java.util.List;

/**
 * This ArrayAdapter will display name and icon of a resolved app or an AppObj.
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<Object> {
    private List<Object> items;

    public ArrayAdapterWithIcon(Context context, List<Object> objList) {
        // select_dialog_item supplies the text1 TextView that getView fills in.
        super(context, android.R.layout.select_dialog_item, objList);
        items = objList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        String appName = "";
        Drawable icon = null;

        Object item = getItem(position);
        if (item instanceof ResolveInfo) {
            ResolveInfo ri = (ResolveInfo) item;
            appName = ri.loadLabel(MyApplication.getAppContext().getPackageManager()).toString();
            icon = ri.loadIcon(MyApplication.getAppContext().getPackageManager());
        } else {
            appName = ((AppObj) item).appName;
            icon = getContext().getResources().getDrawable(((AppObj) item).resIconId);
        }

        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(appName);
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // 12 dp converted to pixels for this screen, e.g. 24 px at density 2.0.
        int drawablePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, getContext().getResources().getDisplayMetrics());
        textView.setCompoundDrawablePadding(drawablePadding);

        return view;
    }
}
