/*
 * Turns on the action bar's up arrow and sends a tap on it to onBackPressed, so it acts like the
 * back key. Every other menu item goes on to the superclass.
 */
package generalUtils.ui;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * Action bar activity whose home button goes back.
 */
public abstract class GeneralBackActionbar extends GeneralActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
