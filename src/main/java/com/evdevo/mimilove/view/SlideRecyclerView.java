/*
 * Decides per gesture whether a horizontal drag slides a row or the normal list handling runs.
 * onInterceptTouchEvent records the down point and the row under it and closes any other open row;
 * once startSlide accepts a move, the gesture is intercepted and onTouchEvent scrolls touchRow
 * within 0..menuWidth, snapping it open or shut on release. openRow outlives the gesture, so the
 * next touch elsewhere, or a caller through closeMenu, can close it.
 */
package com.evdevo.mimilove.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list whose rows slide left to show their action views (tv_delete ...). A row is a horizontal
 * ViewGroup whose first child fills the row (match_parent) and whose action views (fixed widths)
 * lie past its right edge; a horizontal drag scrolls the row by up to their width. One row is
 * open at a time.
 */
public class SlideRecyclerView extends RecyclerView {
    private int touchSlop;
    /**
     * Row under the current gesture's down event, or null when the down hit no ViewGroup row.
     */
    private ViewGroup touchRow = null;
    /**
     * Row left open by an earlier gesture; there is at most one, since a down on any other row
     * closes it.
     */
    private ViewGroup openRow = null;
    private float downX, downY;
    /**
     * The row's scroll offset at down, so dragging an already open row continues from its open
     * position.
     */
    private int startScrollX;
    /**
     * True from the move that passes startSlide until up or cancel; it routes the rest of the
     * gesture to the slide code.
     */
    private boolean sliding = false;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Rows inflated without a parent get wrap_content from the layout manager; they must span the
    // list so that the action views start past its right edge.
    @Override
    public void onChildAttachedToWindow(View child) {
        child.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            sliding = false;
            View row = findChildViewUnder(downX, downY);
            touchRow = row instanceof ViewGroup ? (ViewGroup) row : null;
            // A touch outside the open row closes it.
            if (openRow != null && openRow != touchRow) closeMenu();
            startScrollX = touchRow == null ? 0 : touchRow.getScrollX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && startSlide(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The move can also arrive here directly when no row view took the down event.
        if (!sliding && !(e.getActionMasked() == MotionEvent.ACTION_MOVE && startSlide(e))) {
            return super.onTouchEvent(e);
        }
        int menuWidth = menuWidth(touchRow);
        // E.g. with a 240 px menu and the row open (startScrollX 240), moving the finger 50 px
        // right gives 240 + (-50) = 190; the result is held to 0..240.
        int x = Math.max(0, Math.min(menuWidth, startScrollX + (int) (downX - e.getX())));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchRow.scrollTo(x, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half the menu width the row snaps fully open, otherwise shut: with a 240 px
                // menu, 121 opens and 120 closes.
                boolean open = x > menuWidth / 2;
                touchRow.scrollTo(open ? menuWidth : 0, 0);
                openRow = open ? touchRow : null;
                sliding = false;
                break;
        }
        return true;
    }

    private boolean startSlide(MotionEvent e) {
        float dx = Math.abs(e.getX() - downX);
        // Refused while the list itself is being dragged, for rows with no action views, and for
        // moves within the touch slop or more vertical than horizontal.
        sliding = touchRow != null && getScrollState() != SCROLL_STATE_DRAGGING && menuWidth(touchRow) > 0
                && dx > touchSlop && dx > Math.abs(e.getY() - downY);
        return sliding;
    }

    private static int menuWidth(ViewGroup row) {
        // How far the action views reach past the row, e.g. last child's right 1320 minus row
        // width 1080 gives 240; a row with no children gives 0.
        return row.getChildCount() == 0 ? 0 : row.getChildAt(row.getChildCount() - 1).getRight() - row.getWidth();
    }

    /**
     * Collapses the open row.
     */
    public void closeMenu() {
        if (openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }
}
