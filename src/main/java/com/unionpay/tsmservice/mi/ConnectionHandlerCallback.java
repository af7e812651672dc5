package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Message;

final class UPTsmAddon$1 implements Handler.Callback {
    final UPTsmAddon owner;

    UPTsmAddon$1(UPTsmAddon owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final synchronized boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 0: {
                UPTsmAddon.access$2500();
                break;
            }
            case 1: {
                UPTsmAddon.onMessageTypeOne();
                break;
            }
            default: {
                // Returning false passes any code other than 0 or 1 on to the Handler's own
                // handleMessage; only these two codes are consumed here.
                return false;
            }
        }

        return true;
    }
}
