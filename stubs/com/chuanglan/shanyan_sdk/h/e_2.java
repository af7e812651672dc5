/* Stand-in for the one-click sign-in SDK's init listener (shrunk name e_2; the sign-in service is not served). */
package com.chuanglan.shanyan_sdk.h;

public interface e_2 {
    /** code 1022 means the SDK is ready. */
    void a(int code, String result);
}
