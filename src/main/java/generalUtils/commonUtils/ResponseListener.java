/*
 * Callback base: onResponse required; error and start hooks default to empty.
 */
package generalUtils.commonUtils;

public abstract class ResponseListener {

	public abstract void onResponse(String pString);

	public void onErrorResponse(String pstError) {

	}

	public void onStartRequest(){

	}
}
