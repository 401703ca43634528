/*
 * Stand-in for the support library's android.support.v4.widget.DrawerLayout, written for this
 * project: a frame whose second child is the drawer, shown when open. ppbbbpbqppqpqbqqpppqb() = closeDrawer (the
 * start drawer), qqpppqbppbbbpbpppbppq() = isDrawerOpen; the no-argument closeDrawer()/isDrawerOpen() do the same.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    private qqbppppqppqqqqppbbbpb listener;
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

    public void setDrawerListener(qqbppppqppqqqqppbbbpb listener) {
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
    public void ppbbbpbqppqpqbqqpppqb() { closeDrawer(); }
    public boolean qqpppqbppbbbpbpppbppq() { return open; }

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
            listener.pqpqpqbqppqpqbppbbbpb(open ? 2 : 0);
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
            listener.pqpqpqbqppqpqbppbbbpb(0);
        }
    }
}
