package com.solvotro.common.helper.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;
import java.util.List;

/**
 * Offers the share targets for a link. A tap shares through the share service and the dialog stays
 * until the listener hears the outcome; cancel tells the listener and closes it.
 */
public class ShareDialog extends Dialog {

    public interface ShareListener extends UMShareListener {
        /** The link was handed to the target's app. */
        void onFinish();

        /** The user closed the dialog without sharing. */
        void cancel();
    }

    public ShareDialog(Context context, final UMWeb web, List<SHARE_MEDIA> platforms, final ShareListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        for (final SHARE_MEDIA platform : platforms != null ? platforms : Arrays.asList(SHARE_MEDIA.values())) {
            Button button = new Button(context);
            button.setText(platform.name());
            button.setOnClickListener(v -> {
                new ShareAction((Activity) context).setPlatform(platform).withMedia(web).setCallback(listener).share();
                listener.onFinish();
            });
            root.addView(button);
        }
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            listener.cancel();
            dismiss();
        });
        root.addView(cancel);
        setContentView(root);
    }
}
