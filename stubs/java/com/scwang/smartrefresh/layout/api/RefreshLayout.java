/* Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh), which no registry here serves. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh(int delayed);

    void finishRefresh(boolean success);
}
