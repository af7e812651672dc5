/* Stand-in for the UnionPay TSM SDK's ITsmActivityCallback.Stub (not served): the Binder side of the callback. */
package com.unionpay.tsmservice.mi;

import android.os.Binder;
import android.os.IBinder;

public abstract class ITsmActivityCallback$Stub extends Binder implements ITsmActivityCallback {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
