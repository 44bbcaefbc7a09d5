/*
 * A card view that inflates the message layout into itself, binds its video view and rounded root,
 * and forwards message data and play and pause calls to the video view. All three constructors run
 * the same init, so the child views exist before setData, playVideo or pauseVideo can be called.
 */
package viiz.highlight.ui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import generalUtils.commonUtils.CommonUtils;

import viiz.highlight.R;
import viiz.highlight.model.MessageObj;
import viiz.highlight.views.videoviewHighlight.VideoViewHighlight;

public class VMessageCard extends FrameLayout {
    @InjectView(R.id.videoViewHighlight)
    VideoViewHighlight videoViewHighlight;
    @InjectView(R.id.root)
    RoundedLinearLayout root;

    public VMessageCard(Context context) {
        super(context);
        init(context, null);
    }

    public VMessageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VMessageCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views as children, which is what
        // lets ButterKnife.inject(this) find them by id.
        LayoutInflater.from(context).inflate(R.layout.v_message, this);
        ButterKnife.inject(this);

        // The 5 dp radius is converted to pixels for the device's density.
        root.setCornerRadius(CommonUtils.convertDpToPixel(5));
    }

    public void setData(MessageObj baseObj) {
        videoViewHighlight.updateDataToUI(baseObj);
    }

    public void playVideo() {
        videoViewHighlight.playVideo();
    }

    public void pauseVideo() {
        videoViewHighlight.pauseVideo();
    }
}
