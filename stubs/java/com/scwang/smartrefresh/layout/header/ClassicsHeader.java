/* Stand-in for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh), which no registry here serves. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

public class ClassicsHeader extends View {
    public ClassicsHeader(Context context) {
        super(context);
    }
}
