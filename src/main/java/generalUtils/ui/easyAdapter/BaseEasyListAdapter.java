package generalUtils.ui.easyAdapter;

import android.content.Context;

import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.EasyListAdapter;
import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.ListRowViewSetter;

/**
 * An extension of class EasyListAdapter. <br/>
 * BaseEasyListAdapter maintains a list of objects (model); subclasses supply the row view setters
 * used to display them.
 * <p/>
 * T - Object to be displayed.
 * <p/>
 * For more info look on EasyListAdapter.
 */
public abstract class BaseEasyListAdapter<T> extends EasyListAdapter<T> {
    /**
     * Passes no Context to the superclass; row setters built from BaseListRowViewSetter take their
     * own Context.
     */
    public BaseEasyListAdapter() {

    }

    public BaseEasyListAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Re-declared abstract so every subclass must supply its row setters itself.
     */
    @Override
    protected abstract ListRowViewSetter<?, ?>[] getListRowViewSetters();
}
