/*
 * Home screen that binds its drawer, runs the first-start sequence and places FgHome into
 * content_frame only once that sequence calls back. It passes its lifecycle events and activity
 * results on to a FacebookManager, shows a rate prompt on every start after the first, and shares
 * the app's store page from the menu.
 */
package viiz.highlight.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import generalUtils.commonUtils.FacebookManager;
import generalUtils.commonUtils.IGetDataResponse;
import generalUtils.ui.GeneralMenuActionbar;
import generalUtils.ui.MyApplication;
import generalUtils.ui.dialogs.DialogUtils;

import viiz.highlight.R;

public class ActivityHome extends GeneralMenuActionbar {

    @InjectView(R.id.drawerLayout)
    DrawerLayout drawerLayout;

    private FgHome fgHome;
    /**
     * Stays true until the first onStart, so the rate prompt is skipped on launch.
     */
    private boolean isFirstCreate = true;
    private FacebookManager facebookManager;

    @Override
    protected void initUIFirst(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
        ButterKnife.inject(this);
        facebookManager = new FacebookManager();
        // The manager gets the saved state so it can restore itself along with the activity.
        facebookManager.onCreate(this, savedInstanceState);

        // The callback may arrive after a network round trip, when state may already be saved, so
        // commitAllowingStateLoss is used to avoid the exception a plain commit would throw. If
        // first start never calls back, content_frame stays empty.
        FirstStartUtils.firstStart(this, new IGetDataResponse<String>() {
            @Override
            public void onResponse(String object) {

                // Create the fragment
                fgHome = new FgHome();
                // Put the fragment into the 'content_frame' container
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fgHome).commitAllowingStateLoss();
            }
        });
    }

@Override
public DrawerLayout getDrawerLayout() {
    return drawerLayout;
}

@Override
protected void onResume() {
    super.onResume();
    facebookManager.onResume();
}

@Override
protected void onStart() {
    super.onStart();

    // Any later onStart, such as returning from another activity, shows the rate dialog.
    if (!isFirstCreate) {
        DialogUtils.showDialogRateConfirm(this);
    }
    isFirstCreate = false;
}

@Override
protected void onPause() {
    facebookManager.onPause();
    super.onPause();
}

@Override
protected void onDestroy() {
    facebookManager.onDestroy();
    super.onDestroy();
}

@Override
public void onBackPressed() {
    super.onBackPressed();
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results reach FacebookManager after the base class has handled them.
    facebookManager.onActivityResult(requestCode, resultCode, data);
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.home, menu);
    return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {

    super.onOptionsItemSelected(item);
    // Only action_share is handled, and the method returns false for every item, share included.
    switch (item.getItemId()) {
        case R.id.action_share:
            // The link is built from the package name, so it points to this app's own store
            // listing.
            String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
            facebookManager.publishStatus(MyApplication.getStringInstant(R.string.app_name), null, link, null, true);
            break;
    }

    return false;
}

@Override
public void setTitle(CharSequence title) {
    // The title goes straight to the support action bar instead of the base implementation.
    getSupportActionBar().setTitle(title);
}
}
