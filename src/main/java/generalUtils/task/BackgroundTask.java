/*
 * Adapts an IGetDataTask to the package's AsyncTask without any dialog, forwarding each hook to
 * the callback and turning a thrown exception into a printed stack trace.
 */
package generalUtils.task;

public class BackgroundTask extends AsyncTask<Void, Void, Boolean>{
	
	private IGetDataTask mIGetDataTask;
	
	public BackgroundTask(IGetDataTask getDataTask) {
		mIGetDataTask = getDataTask;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mIGetDataTask.onPreExecute();
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Passes null as the task, so the callback cannot publish progress from here.
			return mIGetDataTask.doInBackGround(null);
		} catch (Exception e) {
			e.printStackTrace();
			// A failing callback reports false, the same result as an unsuccessful load.
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		try {
			mIGetDataTask.onPostExecute(result, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
