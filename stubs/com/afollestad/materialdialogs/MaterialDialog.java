/*
 * Stand-in for material-dialogs' MaterialDialog (the library is not served): a platform Dialog
 * laid out in code with a title, content, an optional spinner, list items and two buttons.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    private final TextView titleView;

    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 32, 48, 32);
        titleView = addText(root, builder.title);
        titleView.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        if (builder.content != null) {
            addText(root, builder.content);
        }
        if (builder.progress) {
            root.addView(new ProgressBar(builder.context));
        }
        for (int i = 0; i < builder.items.size(); i++) {
            final int position = i;
            addText(root, builder.items.get(i)).setOnClickListener(v -> {
                dismiss();
                builder.listCallback.onSelection(this, v, position, builder.items.get(position));
            });
        }
        LinearLayout buttons = new LinearLayout(builder.context);
        root.addView(buttons);
        addButton(buttons, builder.negativeText, builder.onNegative, DialogAction.NEGATIVE);
        addButton(buttons, builder.positiveText, builder.onPositive, DialogAction.POSITIVE);
        setContentView(root);
        setCancelable(builder.cancelable);
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
    }

    private TextView addText(LinearLayout parent, CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(0, 16, 0, 16);
        parent.addView(view);
        return view;
    }

    private void addButton(LinearLayout parent, CharSequence text, final SingleButtonCallback callback,
                           final DialogAction which) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        // This stub dismisses the dialog before it calls the button's callback, while
        // material-dialogs calls the callback first and only then dismisses the dialog
        // automatically.
        button.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onClick(this, which);
            }
        });
        parent.addView(button);
    }

    /** Sets the title from text, or from the string resource when text is null. */
    public MaterialDialog title(int titleRes, String text) {
        titleView.setText(text != null ? text : getContext().getString(titleRes));
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        boolean progress;
        boolean cancelable = true;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        DialogInterface.OnDismissListener dismissListener;
        final List<CharSequence> items = new ArrayList<>();
        ListCallback listCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getString(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Both arguments are ignored, so this stub always shows an indeterminate spinner;
         * material-dialogs shows a determinate bar running up to max when indeterminate is false.
         */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getString(textRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getString(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder items(List<? extends CharSequence> items, ListCallback callback) {
            this.items.addAll(items);
            this.listCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
