/*
 * A NestedScrollView whose owner can switch its touch interception off and on.
 */
package com.evdevo.mimilove.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * With setNeedScroll(false) (tabs have reached the header) it stops intercepting touches, so the
 * inner pager's lists get them.
 */
public class MerchantNestedScrollView extends NestedScrollView {
    private boolean needScroll = true;

    public MerchantNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is read on every event, so switching it mid-gesture takes effect from the next
        // event; while true, the normal NestedScrollView decision applies.
        return needScroll && super.onInterceptTouchEvent(ev);
    }
}
