package viiz.highlight.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import viiz.highlight.ui.listAnimal.FgListAnimal;
import viiz.highlight.ui.listChatRoom.FgListChatRoom;

/**
 * Pages of FgHome, in the order of its tabs: 0 creates a new chatroom (the animal list), 1 lists
 * my chatrooms.
 */
public class PageHomeAdapter extends FragmentPagerAdapter {
    /**
     * The page titles are the tabs FgHome gives its VTab, so fgHome is not kept.
     */
    public PageHomeAdapter(FragmentManager fm, FgHome fgHome) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new FgListAnimal();
        }
        return new FgListChatRoom();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
