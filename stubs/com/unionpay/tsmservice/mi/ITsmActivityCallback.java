/* Stand-in for the UnionPay TSM SDK's ITsmActivityCallback (not served): how the TSM service asks the app to start an activity. */
package com.unionpay.tsmservice.mi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITsmActivityCallback extends IInterface {
    void startActivity(String resPackage, String intentUrl, int instanceId, Bundle param) throws RemoteException;

    /** The Binder side of the callback. */
    abstract class Stub extends Binder implements ITsmActivityCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
