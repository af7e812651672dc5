/*
 * Builds MaterialDialog confirm, message and list dialogs without showing them, and the caller
 * calls show on the returned dialog. The resource-id confirm form looks up its texts and passes
 * them to the message form. The message form wraps the caller's Kotlin callbacks in the dialog's
 * button handlers.
 */
package com.solvotro.common.utils.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * The web screen's dialogs, built and left for the caller to show. An empty negative text leaves
 * out that button.
 */
public class ListDialogs {

    public static MaterialDialog showConfirmDialog(Context context, int content, int positive, int negative,
                                                   Function1<MaterialDialog, Unit> onPositive,
                                                   Function1<MaterialDialog, Unit> onNegative) {
        // Every id, the negative one included, is looked up here before anything is built, so each
        // must name a string resource.
        return showMessageDialog(context, context.getString(content), context.getString(positive),
                context.getString(negative), onPositive, onNegative);
    }

    public static MaterialDialog showMessageDialog(Context context, String content, String positive, String negative,
                                                   Function1<MaterialDialog, Unit> onPositive,
                                                   Function1<MaterialDialog, Unit> onNegative) {
        // Nothing is shown here. TextUtils.isEmpty also counts null as empty, so a null negative
        // text leaves out that button as well.
        return new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(positive)
                .negativeText(TextUtils.isEmpty(negative) ? null : negative)
                .onPositive((dialog, which) -> {
                    // A null callback is allowed, and that button's handler then simply skips it.
                    if (onPositive != null) {
                        onPositive.invoke(dialog);
                    }
                })
                .onNegative((dialog, which) -> {
                    if (onNegative != null) {
                        onNegative.invoke(dialog);
                    }
                })
                .build();
    }

    public static MaterialDialog showListDialog(Context context, String title, List<String> items,
                                                Function3<MaterialDialog, Integer, CharSequence, Unit> onSelected) {
        // onSelected is called without a null check, so it is required. It receives the tapped
        // row's position and text.
        return new MaterialDialog.Builder(context)
                .title(title)
                .items(items, (dialog, view, position, text) -> onSelected.invoke(dialog, position, text))
                .build();
    }
}
