/*
 * Receives activity-launch calls over Binder and passes them to the callback the owning addon
 * holds for its current request, looked up in the callback map chosen by a session key of 1000.
 */
package com.unionpay.tsmservice.mi;

import android.os.Bundle;

public final class ActivityCallback extends ITsmActivityCallback.Stub {
    final UPTsmAddon owner;
    private int sessionKey;

    public ActivityCallback(UPTsmAddon owner) {
        super();
        // The key never changes, so every call reaches the same callback map.
        this.sessionKey = 1000;
        this.owner = owner;
    }

    @Override
    public final void startActivity(String resPackage, String intentUrl, int instanceId, Bundle param) {
        // Forward to the callback registered for the current request, then drop that registration.
        UPTsmAddon.startActivity(UPTsmAddon.getActivityCallbacks(this.owner, this.sessionKey).get(UPTsmAddon.getCurrentRequest(this.owner)), resPackage, intentUrl, instanceId, param);
        UPTsmAddon.getActivityCallbacks(this.owner, this.sessionKey).remove(UPTsmAddon.getCurrentRequest(this.owner));
    }
}
