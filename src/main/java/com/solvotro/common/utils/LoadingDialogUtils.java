package com.solvotro.common.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The one loading dialog that a login or session refresh leaves open until it ends.
 */
public class LoadingDialogUtils {

    private static MaterialDialog dialog;

    public static void show(Context context, String content) {
        dismiss();
        dialog = new MaterialDialog.Builder(context).content(content).progress(true, 0).show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
