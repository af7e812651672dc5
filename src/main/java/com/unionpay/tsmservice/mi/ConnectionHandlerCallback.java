/*
 * Turns handler messages into static connection-state notifications on the addon: what 0 reports
 * connected and what 1 reports disconnected.
 */
package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Message;

final class ConnectionHandlerCallback implements Handler.Callback {
    final UPTsmAddon owner;

    ConnectionHandlerCallback(UPTsmAddon owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final synchronized boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 0: {
                UPTsmAddon.notifyConnected();
                break;
            }
            case 1: {
                UPTsmAddon.notifyDisconnected();
                break;
            }
            // Returning false for any other code lets the Handler fall back to its own
            // handleMessage.
            default: {
                return false;
            }
        }

        return true;
    }
}
