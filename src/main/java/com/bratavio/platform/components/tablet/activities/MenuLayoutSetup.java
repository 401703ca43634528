/*
 * Runnable that wires the sliding menu into owner.activity. It looks up the root, menu, mask,
 * right-hand panel and list views, storing each in a field of that activity. It then fills the
 * list with a MenuAdapter over buildMenuOptions(), shows the menu and mask, and sets the dark
 * repeating background on the root. Last, it pushes the right panel sideways by the menu's width
 * so the menu shows beside it.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bratavio.platform.R;

final class MenuLayoutSetup implements Runnable {

  final MenuRestoreRunnable owner;

  MenuLayoutSetup(MenuRestoreRunnable owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.activity.mRlRoot = ((RelativeLayout) owner.activity.findViewById(R.id.rl_root));
    owner.activity.mLlLeft = ((RelativeLayout) owner.activity.findViewById(R.id.ll_lhs_menu));
    owner.activity.mFlMask = ((FrameLayout) owner.activity.findViewById(R.id.fl_mask));
    // Taps on the mask go to the activity itself, which must implement View.OnClickListener.
    owner.activity.mFlMask.setOnClickListener(owner.activity);
    owner.activity.mFlMask.setVisibility(View.VISIBLE);
    owner.activity.mRlRightside = ((RelativeLayout) owner.activity.findViewById(R.id.rl_right));
    owner.activity.mListView = ((ListView) owner.activity.findViewById(R.id.lv_sliding_menu));
    owner.activity.mListView.setAdapter(new MenuAdapter(owner.activity, owner.activity,
        owner.activity.buildMenuOptions()));
    owner.activity.mListView.setOnItemClickListener(owner.activity);
    owner.activity.mListView.setVerticalScrollBarEnabled(false);
    owner.activity.mLlLeft.setVisibility(View.VISIBLE);
    int i = owner.activity.mLlLeft.getWidth();
    // Menu not laid out yet: fall back to a default width
    if (i == 0) {
      i = 300;
    }
    owner.activity.mRlRoot.setBackgroundDrawable(owner.activity.getResources()
        .getDrawable(R.drawable.tablet_backrepeat_dark));
    owner.activity.mLlLeft.setVisibility(View.VISIBLE);
    // New params keep the panel's current measured width and height, so only the margins change.
    owner.activity.mRright = new RelativeLayout.LayoutParams(
        owner.activity.mRlRightside.getWidth(), owner.activity.mRlRightside.getHeight());
    // A left margin of i with a right margin of -i shifts the panel right without shrinking it.
    // With the 300 fallback, the panel starts at x=300 and runs 300 past the right edge.
    owner.activity.mRright.setMargins(i, 0, -i, 0);
    owner.activity.mRlRightside.setLayoutParams(owner.activity.mRright);
  }
}
