/*
 * Callback base class: subclasses must implement onResponse, and the other two hooks do nothing
 * unless overridden.
 */
package generalUtils.commonUtils;

public abstract class IGetDataResponse<T> {

    public abstract void onResponse(T data);

    public void onError(Object customData) {

    }

    public void onResponse(T data, Object customData) {

    }

}
