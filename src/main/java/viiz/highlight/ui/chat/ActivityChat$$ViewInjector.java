/*
 * Wires ActivityChat's annotated view fields and listeners. inject looks up each view id in source
 * through the finder, casts the view to its field's type and stores it on target. Clicks on
 * btnBack and btnSubMenu are forwarded to clickbtnBack and clickbtnSubMenu. Every touch on
 * btnPressRecord goes to onTouchbtnPressRecord. ButterKnife.inject(this) in ActivityChat.onCreate
 * ends up here, right after setContentView, and reset clears the fields again.
 */
package viiz.highlight.ui.chat;

import android.view.View;

import butterknife.ButterKnife;

import viiz.highlight.R;

// Generated code from Butter Knife. Do not modify!
public class ActivityChat$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final viiz.highlight.ui.chat.ActivityChat target, Object source) {
    View view;
    // Each findRequiredView fails with the quoted description if the id is missing from source, so
    // every listed id must exist in activity_chat.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvTitleChild, "field 'tvTitleChild'");
    target.tvTitleChild = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layoutContent, "field 'layoutContent'");
    target.layoutContent = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'clickbtnBack'");
    target.btnBack = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.clickbtnBack();
        }
      });
    // vBg and vArrowClickStartHL are stored as plain Views, so they need no cast.
    view = finder.findRequiredView(source, R.id.vBg, "field 'vBg'");
    target.vBg = view;
    view = finder.findRequiredView(source, R.id.btnSubMenu, "field 'btnSubMenu' and method 'clickbtnSubMenu'");
    target.btnSubMenu = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.clickbtnSubMenu();
        }
      });
    view = finder.findRequiredView(source, R.id.tvStartTutorial, "field 'tvStartTutorial'");
    target.tvStartTutorial = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.vArrowClickStartHL, "field 'vArrowClickStartHL'");
    target.vArrowClickStartHL = view;
    view = finder.findRequiredView(source, R.id.imvHand, "field 'imvHand'");
    target.imvHand = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tvNumMessage, "field 'tvNumMessage'");
    target.tvNumMessage = (android.widget.TextView) view;
    // btnPressRecord has no field, only a touch listener; the listener returns whatever
    // onTouchbtnPressRecord returns, and that decides whether the rest of the gesture is
    // delivered.
    view = finder.findRequiredView(source, R.id.btnPressRecord, "method 'onTouchbtnPressRecord'");
    view.setOnTouchListener(
      new android.view.View.OnTouchListener() {
        @Override
        @SuppressWarnings("unchecked")
        public boolean onTouch(
          android.view.View p0,
          android.view.MotionEvent p1
        ) {
          return target.onTouchbtnPressRecord(p0, p1);
        }
      });
  }

  /**
   * Clears every injected field, while the listeners set by inject stay attached to their views.
   */
  public static void reset(viiz.highlight.ui.chat.ActivityChat target) {
    target.tvTitle = null;
    target.tvTitleChild = null;
    target.layoutContent = null;
    target.btnBack = null;
    target.vBg = null;
    target.btnSubMenu = null;
    target.tvStartTutorial = null;
    target.vArrowClickStartHL = null;
    target.imvHand = null;
    target.tvNumMessage = null;
  }
}
