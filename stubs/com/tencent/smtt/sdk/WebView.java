/* Stand-in for Tencent's X5 WebView (not served): the platform android.webkit.WebView under the X5 name. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** X5 takes the URL unannotated, so a missing one reaches the view as it does there. */
    @Override
    public void loadUrl(@org.jetbrains.annotations.Nullable String url) {
        super.loadUrl(url);
    }
}
