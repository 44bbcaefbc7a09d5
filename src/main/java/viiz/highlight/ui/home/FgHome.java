/*
 * Home fragment that shows two tabs, for creating a new chatroom and for the user's chatrooms,
 * over a view pager, and restores the last selected tab from preferences. The tab strip is linked
 * to the pager before the saved tab is selected, and every later tab change writes its index back
 * under INDEX_SAVE.
 */
package viiz.highlight.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import generalUtils.commonUtils.L;
import generalUtils.commonUtils.PreferenceUtils;

import viiz.highlight.R;
import viiz.highlight.views.tab.VTab;

public class FgHome extends Fragment {


    @InjectView(R.id.vTab)
    VTab vTab;
    @InjectView(R.id.viewpager)
    ViewPager viewpager;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_home, container, false);
        ButterKnife.inject(this, v);
        initUI();
        return v;
    }

    private void initUI() {
        //tabs
        vTab.addTabText(R.string.CreateNewChatroom);
        // Tab order sets the indices: 0 is create, 1 is my chatrooms, and the saved index defaults
        // to 0.
        vTab.addTabText(R.string.MyChatrooms);

        //select tab
        int indexSave = PreferenceUtils.getIntSetting("INDEX_SAVE", 0);

        //config viewpages: the pages are this fragment's children, so they follow its view
        viewpager.setAdapter(new PageHomeAdapter(getChildFragmentManager(), this));
        // The strip must be linked to the pager before selectTab, so the selection reaches a pager
        // that already has its adapter.
        vTab.setViewPage(viewpager);

        //auto select tab and save values
        vTab.selectTab(indexSave);
        // The listener is installed after the saved tab is selected, so the restore is not passed
        // to it; each selection after that saves its index.
        vTab.setOnTabChange(new VTab.OnTabChange() {
            @Override
            public boolean onTabSelect(int index) {
                L.d("PreferenceUtils.saveIntSetting(PreferenceKeys.INDEX_SAVE, index): " + index);

                PreferenceUtils.saveIntSetting("INDEX_SAVE", index);
                return true;
            }
        });
    }

    /**
     * Each call creates a new fragment with no arguments.
     */
    public static FgHome getInstance() {
        return new FgHome();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views once the view is gone, so the fragment keeps no references to
        // them.
        ButterKnife.reset(this);
    }
}
