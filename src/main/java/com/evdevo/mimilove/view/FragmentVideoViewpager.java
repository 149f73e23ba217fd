/*
 * A ViewPager that adds nothing; its only constructor is the one used for XML inflation.
 */
package com.evdevo.mimilove.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FragmentVideoViewpager extends ViewPager {

    public FragmentVideoViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
