/*
 * Animation listener for a menu slide. It keeps the activity's animationComplete flag false while
 * the slide runs and sets it true when the slide ends. When built for closing, the end of the
 * slide also hides the menu, zeroes the right panel's margins and calls finishSlideOut.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class MenuSlideListener implements Animation.AnimationListener {

  final TabletMenuActivity activity;
  final boolean closing;

  MenuSlideListener(TabletMenuActivity activity, boolean closing) {
    this.activity = activity;
    this.closing = closing;
  }

  @Override
  public final void onAnimationStart(Animation animation) {
    activity.animationComplete = false;
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {

  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    activity.animationComplete = true;
    activity.mListView.setVerticalScrollBarEnabled(true);
    // An opening slide needs no layout change at its end; only closing undoes the offset that
    // MenuLayoutSetup applies.
    if (closing) {
      activity.mLlLeft.setVisibility(View.GONE);
      activity.mRright = new RelativeLayout.LayoutParams(
          activity.mRlRightside.getWidth(), activity.mRlRightside.getHeight());
      activity.mRright.setMargins(0, 0, 0, 0);
      activity.mRlRightside.setLayoutParams(activity.mRright);

      activity.finishSlideOut();
    }
  }
}
