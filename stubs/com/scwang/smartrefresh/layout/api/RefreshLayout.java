/* Stand-in for SmartRefreshLayout's RefreshLayout interface (library not served). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the refresh after delayMillis. */
    RefreshLayout finishRefresh(int delayMillis);
}
