/*
 * Stand-in for the support library's v7 android.support.v7.app.ActionBar, written for this
 * project, over the platform android.app.ActionBar.
 */
package android.support.v7.app;

import android.view.View;

public class ActionBar {
    private final android.app.ActionBar bar;

    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public View getCustomView() { return bar.getCustomView(); }
    public void setCustomView(int resId) { bar.setCustomView(resId); }
    public void setCustomView(View view) { bar.setCustomView(view); }
    public void setDisplayOptions(int options) { bar.setDisplayOptions(options); }
    public void show() { bar.show(); }
    public void setDisplayShowCustomEnabled(boolean enabled) { bar.setDisplayShowCustomEnabled(enabled); }
    public void setDisplayShowHomeEnabled(boolean enabled) { bar.setDisplayShowHomeEnabled(enabled); }
    public void setDisplayShowTitleEnabled(boolean enabled) { bar.setDisplayShowTitleEnabled(enabled); }
    public int getHeight() { return bar.getHeight(); }
}
