/*
 * One tab cell inflated from a layout that holds a text, an icon and an indicator view. setIcon or
 * setText chooses one form by hiding the other. Selecting marks both the text and the icon as
 * selected, and the indicator view is shown only for a text tab while it is selected.
 */
package viiz.highlight.views.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import viiz.highlight.R;

public class VTabChild extends FrameLayout {

    private TextView tv;
    private ImageView imvIcon;
    private View vTab;


    public VTabChild(Context context) {
        super(context);
        init(context);
    }

    public VTabChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VTabChild(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vtab_child, this);

        tv = (TextView) findViewById(R.id.tv);
        imvIcon = (ImageView) findViewById(R.id.imvIcon);
        vTab = findViewById(R.id.vTab);
    }

    public void setIcon(int idImage) {
        imvIcon.setImageResource(idImage);
        tv.setVisibility(GONE);
    }

    public void setText(int idText) {
        tv.setText(idText);
        imvIcon.setVisibility(GONE);
    }

    public void setSelectTab(boolean isSelect) {
        tv.setSelected(isSelect);
        imvIcon.setSelected(isSelect);
        // Icon tabs never show the indicator, and text tabs show it only while selected. The check
        // reads the icon's visibility, so it relies on setText having hidden the icon.
        if (imvIcon.getVisibility() == VISIBLE) {
            vTab.setVisibility(GONE);
        } else {
            vTab.setVisibility(isSelect ? VISIBLE : GONE);
        }
    }

    /**
     * Equal padding on all four sides shrinks the icon inside its cell.
     */
    public void setImagePadding(int paddingImage) {
        imvIcon.setPadding(paddingImage, paddingImage, paddingImage, paddingImage);
    }
}
