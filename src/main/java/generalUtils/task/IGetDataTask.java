/*
 * Callback contract for GetDataTask and BackgroundTask: only doInBackGround must be implemented,
 * and the other hooks do nothing by default.
 */
package generalUtils.task;

public abstract class IGetDataTask {
	public void onPreExecute() {}
	
	public abstract boolean doInBackGround(GetDataTask task) throws Exception;
	
	public void onPostExecute(boolean result, AsyncTask asyncTask) throws Exception{}
	
	public void onProgressUpdate(int percent) throws Exception {}
}
