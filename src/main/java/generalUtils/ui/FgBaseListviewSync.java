/*
 * List fragment that loads its items through GetDataTask without a dialog and then attaches a
 * fresh adapter. getDataInBackground runs in the task's background step, and the anonymous
 * callback keeps its result in a field. onPostExecute then builds the adapter with createAdapter.
 * Destroying the view cancels the task.
 */
package generalUtils.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import generalUtils.task.AsyncTask;
import generalUtils.task.GetDataTask;
import generalUtils.task.IGetDataTask;
import generalUtils.ui.easyAdapter.BaseEasyListAdapter;

import java.util.ArrayList;

public abstract class FgBaseListviewSync<T> extends ListFragment {

    protected BaseEasyListAdapter<T> adapter;
    private GetDataTask task;

    public abstract ArrayList<T> getDataInBackground();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        task = new GetDataTask(this.getActivity(), new IGetDataTask() {
            // Shared between the two hooks: written in doInBackGround and read in onPostExecute.
            ArrayList<T> response;

            @Override
            public boolean doInBackGround(GetDataTask task) throws Exception {
                response = getDataInBackground();
                // Always reports success; a null list, not this flag, selects the empty case
                // below.
                return true;
            }

            @Override
            public void onPostExecute(boolean result, AsyncTask task) throws Exception {
                super.onPostExecute(result, task);
                if (response != null) {
                    adapter = createAdapter();
                    adapter.addItemsInList(response);
                    setListAdapter(adapter);
                } else {
                    // With no data, the field and the list both lose their adapter.
                    adapter = null;
                    setListAdapter(null);
                }
            }
        }, false);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroyView() {
        try {
            if (task != null) {
                // Cancels the load when the view is torn down; an exception from cancel is only
                // printed.
                task.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    public abstract BaseEasyListAdapter<T> createAdapter();

}
