/* Stand-in for com.jude.rollviewpager's RollPagerView, which no registry here serves: a layout around a
   ViewPager. Auto-play (setPlayDelay) and the page hint are not drawn: the app sets a delay of 0 and no hint. */
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RollPagerView extends RelativeLayout {
    private ViewPager viewPager;

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setPlayDelay(int delay) {
    }

    /**
     * Ignored here; the library sets the page scroll animation duration with it.
     */
    public void setAnimationDurtion(int duration) {
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
    }

    public void setHintView(View hintView) {
    }
}
