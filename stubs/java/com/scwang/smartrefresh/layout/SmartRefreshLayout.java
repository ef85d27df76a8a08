/* Stand-in for com.scwang.smartrefresh's SmartRefreshLayout, which no registry here serves: a layout that
   shows its content. The app turns pull-to-refresh off (setEnabled(false)) wherever it uses it, so the
   stand-in never starts a refresh and keeps neither the header nor the listener. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshHeader(ClassicsHeader header) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
    }

    @Override
    public void finishRefresh(int delayed) {
    }

    @Override
    public void finishRefresh(boolean success) {
    }
}
