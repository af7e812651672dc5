/* Stand-in for the one-click sign-in SDK's init listener (the sign-in service is not served). */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    /** code 1022 means the SDK is ready. */
    void getInitStatus(int code, String result);
}
