/*
 * Runs an IGetDataTask through the package's AsyncTask while optionally showing a ProgressDialog
 * that cannot be cancelled by default. The callback does the work in doInBackGround and may call
 * publicProgress with a percent; onProgressUpdate forwards it to the callback and rewrites the
 * dialog text. onPostExecute or onCancelled then dismiss the dialog. Exceptions from the callback
 * are printed rather than propagated, and a failing background step yields false.
 */
package generalUtils.task;

import android.app.ProgressDialog;
import android.content.Context;

public class GetDataTask extends AsyncTask<Void, Integer, Boolean>{
	private IGetDataTask mIGetDataTask;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private boolean mIsShowDialog;
	
	private String message = "Please wait...";
	/**
	 * Prefix for the percent text, so 40 is shown as "Loading 40%".
	 */
	private String messageLoading = "Loading ";
	
	public GetDataTask(Context context, IGetDataTask getDataTask, boolean isShowDialog) {
		try {
			mContext = context;
			mIGetDataTask = getDataTask;
			mIsShowDialog = isShowDialog;
			// The dialog exists only when requested, so later methods check mProgressDialog for
			// null before using it.
			if(isShowDialog) {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setCancelable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCancelableProgress(boolean isCancelable) {
		try {
			if(mProgressDialog!=null) {
				mProgressDialog.setCancelable(isCancelable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPreExecute() {
		try {
			if(mIsShowDialog) {
				mProgressDialog.setMessage(message);
				mProgressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			return mIGetDataTask.doInBackGround(this);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Lets the callback, which receives this task in doInBackGround, report a percent; only the
	 * first value is read in onProgressUpdate.
	 */
	public void publicProgress(Integer...values) {
		publishProgress(values);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		try {
			mIGetDataTask.onProgressUpdate(values[0]);
			if(mProgressDialog!=null) {
				// After setProgressMessage("Syncing"), a value of 40 is shown as "Syncing"
				// followed by eight spaces and "40%".
				mProgressDialog.setMessage(messageLoading + values[0] + "%");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		try {
			// The callback runs before the dismiss, so the dialog stays up while results are
			// applied, and the catch below still dismisses it if the callback throws.
			mIGetDataTask.onPostExecute(result, this);
			if(mProgressDialog!=null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if(mProgressDialog!=null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}				
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
	}

	/**
	 * A cancelled task skips onPostExecute, so its dialog is dismissed here.
	 */
	@Override
	protected void onCancelled() {
		try {
			if(mProgressDialog!=null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setProgressMessage(String str) {
		try {
			// Both strings are replaced so that the next show and every later progress update use
			// the new text.
			message = str;
			messageLoading = str + "        ";
			if(mProgressDialog!=null) {
				mProgressDialog.setMessage(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setProgressMessage(int strID) {
        setProgressMessage(mContext.getString(strID));
	}
}
