package generalUtils.ui.easyAdapter.com.birin.easylistviewadapters;

import android.database.Cursor;

/**
 * Implement this interface and it's method to provide the rows information and behaviour for Cursor data.
 * This interface extends BaseRowViewSetter with a Cursor as the model object.
 *
 * @param <RVH> The type of the "inner" UI contents that will be used for the rows View (View holder)
 */
public interface CursorRowViewSetter<RVH> extends BaseRowViewSetter<Cursor, RVH> {

}
