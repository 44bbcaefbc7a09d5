package generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.utils;

import android.view.View;

/**
 * Given to a row setter once per new row: a child view registered here reports its clicks,
 * with the event id, to the setter's onChildViewClicked for the row's current data.
 */
public abstract class ChildViewsClickHandler {

    public void registerChildViewForClickEvent(View childView, final int eventId) {
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildViewClicked(v, eventId);
            }
        });
    }

    protected abstract void onChildViewClicked(View childView, int eventId);
}
