/*
 * Stand-in for com.booking:rtl-viewpager, which no registry here serves. It is a plain AndroidX
 * ViewPager: pages keep their left-to-right order whatever the layout direction.
 */
package com.booking.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
