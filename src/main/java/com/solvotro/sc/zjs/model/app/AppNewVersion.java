/*
 * Describes an available app version: a download URL, whether the update is forced, a float
 * version id and a description, which default to empty, false, zero and empty.
 */
package com.solvotro.sc.zjs.model.app;

public class AppNewVersion {
    private String appUrl = "";
    private boolean isForce = false;
    /**
     * Stored as a float, so ids compare as numbers, and 1.10 and 1.1 are the same value.
     */
    private float versionId =0.0f;
    private String desc = "";

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public float getVersionId() {
        return versionId;
    }

    public void setVersionId(float versionId) {
        this.versionId = versionId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
