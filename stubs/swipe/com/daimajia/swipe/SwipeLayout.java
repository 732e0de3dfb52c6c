/*
 * Stand-in for the swipe library's SwipeLayout (no registry serves that library): only the members
 * the app calls, written from its callers. The first child lies underneath; the last child is the
 * surface, which a horizontal drag slides aside to reveal the child under it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides the last child left over the first by translation only; setShowMode ignores its argument,
 * so unlike the library there is no PullOut mode that moves the bottom view along with the
 * surface.
 */
public class SwipeLayout extends FrameLayout {

    /** LayDown: the child underneath stays in place while the surface slides over it. */
    public enum ShowMode { LayDown }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final List<SimpleSwipeListener> swipeListeners = new ArrayList<SimpleSwipeListener>();
    private DoubleClickListener doubleClickListener;
    private float downX;
    private boolean dragging, open;
    private final GestureDetector gestureDetector;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    View surface = getSurfaceView();
                    boolean onSurface = surface != null && e.getX() >= surface.getLeft() + surface.getTranslationX()
                            && e.getX() <= surface.getRight() + surface.getTranslationX();
                    doubleClickListener.onDoubleClick(SwipeLayout.this, onSurface);
                }
                return true;
            }
        });
    }

    /** LayDown is the only way this layout shows its children. */
    public void setShowMode(ShowMode mode) {
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    /** Slides the surface fully aside (open) or back (closed); listeners hear only of a change. */
    public void setOpen(boolean toOpen, boolean notify) {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        if (surface == null || bottom == null) {
            return;
        }
        // The surface jumps straight to its place here, without the animation that the library's
        // open() and close() play by default.
        surface.setTranslationX(toOpen ? -bottom.getWidth() : 0);
        boolean changed = open != toOpen;
        open = toOpen;
        if (changed && notify) {
            for (SimpleSwipeListener listener : new ArrayList<SimpleSwipeListener>(swipeListeners)) {
                if (open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 16) {
            // A fixed 16-pixel move starts a drag here, whereas the library's drag helper uses the
            // system touch slop.
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        View surface = getSurfaceView();
        View bottom = getBottomView();
        if (surface == null || bottom == null) {
            return super.onTouchEvent(ev);
        }
        float start = open ? -bottom.getWidth() : 0;
        float offset = Math.max(-bottom.getWidth(), Math.min(0, start + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                surface.setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setOpen(offset < -bottom.getWidth() / 2f, true);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
