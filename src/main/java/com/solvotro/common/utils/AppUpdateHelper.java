package com.solvotro.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvotro.sc.zjs.BuildConfig;
import com.solvotro.sc.zjs.model.app.AppNewVersion;

/**
 * Offers the version the server announced when it is newer than this build (versionId above
 * VERSION_CODE); the update opens appUrl, and a forced one can't be dismissed.
 */
public class AppUpdateHelper {

    private final Activity activity;
    private MaterialDialog dialog;

    public AppUpdateHelper(Activity activity) {
        this.activity = activity;
    }

    /** quiet: an automatic check, which says nothing when this build is the newest. */
    public void checkUpdate(final AppNewVersion version, boolean quiet) {
        if (version == null || version.getVersionId() <= BuildConfig.VERSION_CODE) {
            if (!quiet) {
                ToastUtils.show("已是最新版本");
            }
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title("发现新版本")
                .content(version.getDesc())
                .positiveText("立即升级")
                .cancelable(!version.isForce())
                .onPositive((d, which) -> {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getAppUrl())));
                    if (version.isForce()) {
                        d.show();
                    }
                });
        if (!version.isForce()) {
            builder.negativeText("以后再说");
        }
        dialog = builder.show();
    }

    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
