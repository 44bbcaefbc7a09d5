/*
 * Screen that inflates the activity_test layout after its GeneralBackActionbar parent's onCreate
 * has run.
 */
package viiz.highlight.ui;

import android.os.Bundle;

import generalUtils.ui.GeneralBackActionbar;

import viiz.highlight.R;

public class TestActivity extends GeneralBackActionbar {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
