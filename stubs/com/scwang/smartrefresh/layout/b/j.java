/* Stand-in for SmartRefreshLayout's RefreshLayout interface (shrunk name j; library not served). */
package com.scwang.smartrefresh.layout.b;

public interface j {
    /** Ends the refresh after delayMillis. */
    j r(int delayMillis);
}
