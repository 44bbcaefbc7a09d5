package generalUtils.ui.easyAdapter.com.birin.easylistviewadapters;

/**
 * This interface is used by EasyListAdapter.
 * Implement this interface and it's method to provide the rows information and behaviour.
 *
 * @param <E>   Model object type
 * @param <RVH> The type of the "inner" UI contents that will be used for the rows View (View holder)
 * @see EasyListAdapter
 */
public interface ListRowViewSetter<E, RVH> extends BaseRowViewSetter<E, RVH> {

}
