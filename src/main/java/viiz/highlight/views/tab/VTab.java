/*
 * A row of equal-width tabs, each an icon or a text child, that keeps one tab highlighted. Tabs
 * are numbered in the order they are added, and each child's tag holds that index. With a
 * ViewPager attached, a tap moves the pager, and each page selection moves the highlight and
 * reports the position to the listener. Without a pager, a tap asks the listener, and the
 * highlight moves only if the listener returns true.
 */
package viiz.highlight.views.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import viiz.highlight.R;

public class VTab extends LinearLayout {

    /**
     * Set by setViewPage. While it is null, taps go through the listener's yes-or-no answer
     * instead.
     */
    private ViewPager viewPager;

    /**
     * Tab children in insertion order; index i here matches tag i and pager page i.
     */
    ArrayList<VTabChild> vTabChildren = new ArrayList<>();
    /**
     * The highlighted tab, or null before any tab has been selected.
     */
    VTabChild vTabChildCurrent;

    /**
     * Pixel padding read from the paddingImage attribute and applied only to icon tabs. It is 0
     * when the attribute is absent or the view is built from code.
     */
    private int paddingImage;
    private OnTabChange onTabChange;

    public void setOnTabChange(OnTabChange onTabChange) {
        this.onTabChange = onTabChange;
    }

    public VTab(Context context) {
        super(context);
    }

    public VTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.VTab, 0, 0);
            paddingImage = a.getDimensionPixelSize(R.styleable.VTab_paddingImage, 0);
            a.recycle();
        }
    }


    /**
     * Tabs must exist for every page: onPageSelected indexes the child list by page position, and
     * get throws if there are fewer tabs than pages.
     */
    public void setViewPage(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (vTabChildCurrent != null) {
                    vTabChildCurrent.setSelectTab(false);
                }

                vTabChildCurrent = vTabChildren.get(position);
                vTabChildCurrent.setSelectTab(true);

                if (onTabChange != null) {
                    onTabChange.onTabSelect(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void addTabIcon(int idImage) {
        // A width of 0 with weight 1 splits the row's width equally among all tabs.
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;

        VTabChild vTabChild = new VTabChild(getContext());
        vTabChild.setImagePadding(paddingImage);
        vTabChild.setIcon(idImage);
        addView(vTabChild, layoutParams);

        vTabChildren.add(vTabChild);
        // The tag is the new tab's index, which the click handler reads back.
        vTabChild.setTag(vTabChildren.size() - 1);
        vTabChild.setOnClickListener(onTabClick);
    }

    public void addTabText(int idString) {
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;

        VTabChild vTabChild = new VTabChild(getContext());
        vTabChild.setText(idString);
        addView(vTabChild, layoutParams);

        vTabChildren.add(vTabChild);
        vTabChild.setTag(vTabChildren.size() - 1);
        vTabChild.setOnClickListener(onTabClick);
    }

    private View.OnClickListener onTabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int positionTag = (Integer) v.getTag();

            // The listener is not called directly on this branch; with a pager it is reached only
            // through onPageSelected. If there is neither a pager nor a listener, a tap changes
            // nothing.
            if (viewPager != null) {
                viewPager.setCurrentItem(positionTag);
                if (vTabChildCurrent != null) {
                    vTabChildCurrent.setSelectTab(false);
                }

                vTabChildCurrent = (VTabChild) v;
                vTabChildCurrent.setSelectTab(true);
            } else if (onTabChange != null) {
                // Without a pager the listener decides: false leaves the previous highlight in
                // place.
                boolean isSelect = onTabChange.onTabSelect(positionTag);

                if (isSelect) {

                    if (vTabChildCurrent != null) {
                        vTabChildCurrent.setSelectTab(false);
                    }

                    vTabChildCurrent = (VTabChild) v;
                    vTabChildCurrent.setSelectTab(true);
                }
            }


        }
    };

    public void selectTab(int position) {
        // Goes through the same click handler as a tap, so the pager or listener rules apply. The
        // position must be a valid tab index.
        vTabChildren.get(position).performClick();
    }

    /**
     * The returned value is used only when no pager is attached; when called from onPageSelected
     * it is ignored.
     */
    public interface OnTabChange {
        boolean onTabSelect(int position);
    }
}
