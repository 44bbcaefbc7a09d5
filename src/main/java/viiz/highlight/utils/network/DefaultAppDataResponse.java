/*
 * Base response handler whose errors all go to AppUtils.onError; subclasses supply only
 * onResponse.
 */
package viiz.highlight.utils.network;

import generalUtils.commonUtils.IGetDataResponse;

import viiz.highlight.utils.AppUtils;

public abstract class DefaultAppDataResponse<T> extends IGetDataResponse<T>{

    @Override
    public void onError(Object message) {
        AppUtils.onError(message);
    }
}
