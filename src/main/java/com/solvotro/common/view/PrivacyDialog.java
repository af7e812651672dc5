/*
 * Shows a fixed agreement text above an agree button and a decline button, all built in code, and
 * reports the user's choice through Listener. Neither button closes the dialog itself, so the
 * listener decides what comes next.
 */
package com.solvotro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to agree to the privacy policy before the app goes on; it can't be dismissed.
 */
public class PrivacyDialog extends Dialog {

    public interface Listener {
        void onAgree();

        void onCancel();
    }

    private Listener listener;

    public PrivacyDialog(Context context) {
        super(context);
        // Back presses and taps outside the dialog do not dismiss it, so only the two buttons lead
        // anywhere.
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 32, 48, 32);
        TextView text = new TextView(context);
        text.setText("请阅读并同意《用户协议》和《隐私政策》，我们将据此为您提供服务。");
        root.addView(text);
        Button agree = new Button(context);
        agree.setText("同意");
        // setListener must run before the user can tap, because both buttons call the listener
        // without a null check.
        agree.setOnClickListener(v -> listener.onAgree());
        root.addView(agree);
        Button cancel = new Button(context);
        cancel.setText("不同意");
        cancel.setOnClickListener(v -> listener.onCancel());
        root.addView(cancel);
        setContentView(root);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
