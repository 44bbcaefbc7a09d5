// Stand-in for HListView (it.sephiroth.android.library.widget), which is not served: a small
// horizontal list that keeps one child per adapter item, scrolls by dragging and reports taps.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Builds a child for every adapter item at once on each data change, unlike the library's list,
 * which creates and recycles views for the visible range only, so a large adapter here inflates
 * every row.
 */
public class HListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };
    private final ArrayList<Integer> mChildViewTypes = new ArrayList<>();
    private final int mTouchSlop;
    private int mContentWidth;
    private int mPendingSelection = -1;
    private float mDownX;
    private int mDownScrollX;
    private boolean mDragging;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        removeAllViews();
        mChildViewTypes.clear();
        rebuildChildren();
    }

    /**
     * Scrolls so that the item at position is the first one shown, as far as the end of the list
     * allows. Applied at the next layout.
     */
    @Override
    public void setSelection(int position) {
        mPendingSelection = position;
        requestLayout();
    }

    /**
     * Every item has its own child, so child i shows position i.
     */
    public int getFirstVisiblePosition() {
        return 0;
    }

    private void rebuildChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        View[] oldChildren = new View[getChildCount()];
        for (int i = 0; i < oldChildren.length; i++) {
            oldChildren[i] = getChildAt(i);
        }
        removeAllViews();
        ArrayList<Integer> oldTypes = new ArrayList<>(mChildViewTypes);
        mChildViewTypes.clear();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            // A child of the same type at the same index is handed back for reuse, as a recycler would.
            View convertView = i < oldChildren.length && oldTypes.get(i) == type ? oldChildren[i] : null;
            View child = mAdapter.getView(i, convertView, this);
            addView(child);
            mChildViewTypes.add(type);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int contentWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            contentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x - getPaddingLeft();

        int scrollX = getScrollX();
        if (mPendingSelection >= 0 && mPendingSelection < getChildCount()) {
            scrollX = getChildAt(mPendingSelection).getLeft() - getPaddingLeft();
        }
        mPendingSelection = -1;
        scrollTo(clampScrollX(scrollX), 0);
    }

    private int clampScrollX(int scrollX) {
        int maxScroll = Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        return Math.max(0, Math.min(scrollX, maxScroll));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownScrollX = getScrollX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownScrollX = getScrollX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Scrolling follows the finger only and stops on release, whereas the
                    // library's list keeps moving with a fling at the release velocity.
                    scrollTo(clampScrollX(mDownScrollX + (int) (mDownX - ev.getX())), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // A tap fires the item click at once, with no pressed state shown and no
                    // long-click handling, both of which the library's list provides.
                    clickChildAt(ev.getX() + getScrollX());
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void clickChildAt(float contentX) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }
}
