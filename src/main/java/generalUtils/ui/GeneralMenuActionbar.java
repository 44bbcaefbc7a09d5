/*
 * Sets up a drawer toggle on the action bar's home button. onCreate runs the subclass's
 * initUIFirst, then builds the toggle on the layout that getDrawerLayout returns. The toggle then
 * follows drawer movement through its listener, is synced after creation, and gets configuration
 * changes and menu taps passed on to it.
 */
package generalUtils.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;

import viiz.highlight.R;

/**
 * Action bar activity with a drawer: the subclass sets its content in initUIFirst and hands over
 * its DrawerLayout, whose toggle sits on the action bar's home button.
 */
public abstract class GeneralMenuActionbar extends GeneralActionBarActivity {
    private ActionBarDrawerToggle drawerToggle;

    protected abstract void initUIFirst(Bundle savedInstanceState);

    public abstract DrawerLayout getDrawerLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the toggle is built, because getDrawerLayout is read on the next
        // line and has to return the subclass's layout by then.
        initUIFirst(savedInstanceState);

        drawerToggle = new ActionBarDrawerToggle(this, getDrawerLayout(),
                R.string.menu_drawer_open, R.string.menu_drawer_close);
        // As a listener, the toggle's icon follows the drawer as it slides, opens and closes.
        getDrawerLayout().addDrawerListener(drawerToggle);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the indicator to the drawer's open or closed state once creation and any state
        // restore have run in onCreate.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home tap by opening or closing the drawer and returns true. Any
        // other item goes to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
