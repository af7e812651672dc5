/* Stand-in for the uni-app host's UniJSCallback (the host is not served): a JavaScript function a module answers. */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Answers once; the function is released. */
    void invoke(Object data);

    /** Answers and keeps the function for later answers. */
    void invokeAndKeepAlive(Object data);
}
