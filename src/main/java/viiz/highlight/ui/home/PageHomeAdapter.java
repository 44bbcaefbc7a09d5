package viiz.highlight.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import viiz.highlight.R;
import viiz.highlight.ui.listAnimal.FgListAnimal;
import viiz.highlight.ui.listChatRoom.FgListChatRoom;

/**
 * Pages of FgHome, in the order of its tabs: 0 creates a new chatroom (the animal list), 1 lists
 * my chatrooms.
 */
public class PageHomeAdapter extends FragmentPagerAdapter {
    private final FgHome fgHome;

    public PageHomeAdapter(FragmentManager fm, FgHome fgHome) {
        super(fm);
        this.fgHome = fgHome;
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

    @Override
    public CharSequence getPageTitle(int position) {
        return fgHome.getString(position == 0 ? R.string.CreateNewChatroom : R.string.MyChatrooms);
    }
}
