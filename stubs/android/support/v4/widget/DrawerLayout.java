/*
 * Stand-in for the support library's android.support.v4.widget.DrawerLayout, written for this
 * project: a frame whose second child is the drawer, shown when open. closeDrawer() (the
 * start drawer) and isDrawerOpen() answer for the start drawer.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    /** The drawer's listener: onDrawerDragStarted() is the drag-started call. */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerDragStarted();

        void onDrawerStateChanged(int state);
    }

    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    private DrawerListener listener;
    private boolean open;
    private int lockMode;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = drawer();
        if (drawer != null) {
            drawer.setVisibility(open ? VISIBLE : GONE);
        }
    }

    private View drawer() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            setOpen(false);
        } else if (lockMode == LOCK_MODE_LOCKED_OPEN) {
            setOpen(true);
        }
    }

    public void openDrawer(int gravity) {
        if (lockMode != LOCK_MODE_LOCKED_CLOSED) {
            setOpen(true);
        }
    }

    public void closeDrawer(int gravity) { closeDrawer(); }
    public void closeDrawer() {
        if (lockMode != LOCK_MODE_LOCKED_OPEN) {
            setOpen(false);
        }
    }
    public void closeDrawers() { closeDrawer(); }
    public boolean isDrawerOpen(int gravity) { return open; }
    public boolean isDrawerOpen() { return open; }

    private void setOpen(boolean value) {
        if (open == value) {
            return;
        }
        open = value;
        View drawer = drawer();
        if (drawer != null) {
            drawer.setVisibility(open ? VISIBLE : GONE);
        }
        if (listener != null) {
            listener.onDrawerStateChanged(open ? 2 : 0);
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
            listener.onDrawerStateChanged(0);
        }
    }
}
