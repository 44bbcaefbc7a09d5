/*
 * Shows a grid of apps that can receive a plain-text share and sends the text to the one tapped.
 * showShare puts the text under "DES" and opens this fragment inside ActivityDialogContainer;
 * onCreateView reads it, starts a background task that builds the ordered app list, then binds the
 * views. When the task ends the grid shows the first FIRST_NUM apps with a MORE button, or all
 * apps with Done; tapping the button adds the rest, or closes the activity.
 * getAllIntentShareForVideo orders the apps for a video file the same way.
 */
package viiz.highlight.ui.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import generalUtils.task.AsyncTask;
import generalUtils.task.GetDataTask;
import generalUtils.task.IGetDataTask;
import generalUtils.ui.dialogs.ActivityDialogContainer;
import generalUtils.ui.easyAdapter.BaseEasyListAdapter;
import generalUtils.ui.easyAdapter.com.birin.easylistviewadapters.ListRowViewSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import viiz.highlight.R;

/**
 * Hosted by ActivityDialogContainer. Lists apps that can send the "DES" text, shows the first
 * FIRST_NUM, and shows the rest after btnMore is tapped.
 */
public class FgShareIntent extends Fragment {

    @InjectView(R.id.btnMore)
    TextView btnMore;

    @InjectView(R.id.gridView)
    GridView gridView;
    /**
     * Full ordered list, filled on the background thread; the adapter holds only the part shown.
     */
    private ArrayList<ResolveInfo> listShareApp;
    private final int FIRST_NUM = 6;
    /**
     * True once every app is in the grid, and from then on btnMore closes the screen.
     */
    boolean isDone;
    private String textDes;
    /**
     * Null until the task finishes, which clickbtnMore checks before doing anything.
     */
    private AdapterShareIntent adapter;

    public static void showShare(Activity activity, String des) {
        Bundle bundle = new Bundle();
        bundle.putString("DES", des);
        ActivityDialogContainer.openActivity(activity, activity.getString(R.string.Send_via), bundle, FgShareIntent.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_share_intent, container, false);
        textDes = getArguments().getString("DES");
        initEvent();
        initData();
        // The task's completion code uses btnMore and gridView, which are set only by this
        // binding.
        ButterKnife.inject(this, v);
        return v;
    }

    private void initEvent() {
    }

    private void initData() {
        new GetDataTask(getActivity(), new IGetDataTask() {
            @Override
            public boolean doInBackGround(GetDataTask task) throws Exception {
                listShareApp = getAllIntentShare(getActivity(), textDes);
                return true;
            }

            @Override
            public void onPostExecute(boolean isSuccess, AsyncTask task) throws Exception {
                adapter = new AdapterShareIntent(getActivity());
                // E.g. 10 apps: indices 0 to 5 are shown with MORE; with 6 or fewer, all are shown
                // with Done.
                if (listShareApp.size() > FIRST_NUM) {
                    adapter.addItemsInList(listShareApp.subList(0, FIRST_NUM));
                    isDone = false;
                    btnMore.setText(R.string.MORE_a);
                } else {
                    adapter.addItemsInList(listShareApp);
                    isDone = true;
                    btnMore.setText(R.string.Done);
                }
                gridView.setAdapter(adapter);
            }
        }, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @OnClick(R.id.btnMore)
    protected void clickbtnMore() {
        if (adapter != null) {
            if (isDone) {
                getActivity().finish();
            } else {
                // Adds indices FIRST_NUM to the end, e.g. 6 to 9 of 10; isDone then turns true, so
                // this runs at most once.
                adapter.addItemsInList(listShareApp.subList(FIRST_NUM, listShareApp.size()));
                isDone = true;
                btnMore.setText(R.string.Done);
            }
        }
    }

    private void shareInstant(ResolveInfo appInfo) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_TEXT, textDes);
        ComponentName componentName = new ComponentName(appInfo.activityInfo.applicationInfo.packageName, appInfo.activityInfo.name);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // An explicit component sends the text straight to the chosen activity without a chooser.
        i.setComponent(componentName);
        // The subject is added unless the package name contains "what".
        if (!appInfo.activityInfo.packageName.contains("what"))
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_pass_title));
        getActivity().startActivity(i);
        // Closes the dialog container once the share has started.
        getActivity().finish();
    }

    @OnItemClick(R.id.gridView)
    protected void itemClickGrid(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes the adapter's list, which is in grid order.
        ResolveInfo item = adapter.getItem(position);
        shareInstant(item);
    }


    public static ArrayList<ResolveInfo> getAllIntentShare(Activity activity, String urlShare) {
        Intent intentShareUrl = new Intent(Intent.ACTION_SEND);

        intentShareUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentShareUrl.setType("text/plain");
        intentShareUrl.putExtra(Intent.EXTRA_TEXT, urlShare);

        return getAllIntent(activity, intentShareUrl);
    }

    public static ArrayList<ResolveInfo> getAllIntentShareForVideo(Activity activity, String title, String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));

        return getAllIntent(activity, intent);
    }

    /**
     * Lists apps that handle the intent, without Facebook; messenger apps come first,
     * then well-known messaging/mail apps, then the rest.
     */
    private static ArrayList<ResolveInfo> getAllIntent(Activity activity, Intent intent) {
        final PackageManager pm = activity.getPackageManager();

        ArrayList<ResolveInfo> listShareApp = new ArrayList<>();
        List<ResolveInfo> allShareApps = activity.getPackageManager()
                .queryIntentActivities(intent, 0);
        // Count of apps placed at the front; each priority app is inserted at this index, so
        // priority apps keep query order among themselves, e.g. [Gmail, Notes, Messenger] becomes
        // [Gmail, Messenger, Notes].
        int numFb =0;

        for (ResolveInfo resolveInfo : allShareApps) {
            // Labels are lowercased, so every match below ignores case and matches anywhere in the
            // label.
            String name = resolveInfo.loadLabel(pm).toString().toLowerCase();
            // Any label containing "facebook" is left out.
            if (name.contains("facebook")) {
                continue;
            }else if (name.contains("messen")){
                listShareApp.add(numFb, resolveInfo);
                numFb = numFb + 1;
                continue;
            }
            // find() accepts any of these words anywhere in the label, e.g. "messag" matches
            // "messages".
            Pattern searchPattern = Pattern.compile("google|gmail|skype|whatsapp|zalo|viber|messag");
            Matcher matcher = searchPattern.matcher(name);
            if (matcher.find()) {
                listShareApp.add(numFb,resolveInfo);
                numFb = numFb + 1;
            } else {
                listShareApp.add(resolveInfo);
            }

        }
        return listShareApp;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Adapter with a single row type, 0, drawn by RowShareIntent.
     */
    static class AdapterShareIntent extends BaseEasyListAdapter<ResolveInfo> {

        public AdapterShareIntent(Context context) {
            super(context);
        }

        @Override
        public int getRowViewType(ResolveInfo rowData) {
            // Matches the single setter at index 0 in getListRowViewSetters.
            return 0;
        }

        @Override
        protected ListRowViewSetter<?, ?>[] getListRowViewSetters() {

            Context context = getContext();
            return new ListRowViewSetter<?, ?>[]{
                    new RowShareIntent(context, 0)
            };
        }
    }
}
