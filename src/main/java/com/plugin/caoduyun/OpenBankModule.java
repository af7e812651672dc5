/*
 * Lets a uni-app page open the bank app reached through BankABCCaller and receive its reply.
 * openABCBank checks the token, the host context and whether the bank app is available. It then
 * keeps the JS callback in the shared static field and starts ReceiveBankDataActivity for a
 * result. onActivityResult passes the returned "data" string to that callback as {"result": ...}.
 */
package com.plugin.caoduyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.caller.BankABCCaller;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class OpenBankModule extends UniModule {

    /**
     * There is one callback for all calls, so a second openABCBank overwrites it and only the
     * latest caller receives a result.
     */
    public static UniJSCallback callback;


    @UniJSMethod(uiThread = true)
    public void showNativeToast() {
        Log.i("OpenBankModule", "showNativeToast");
        Toast.makeText(mWXSDKInstance.getContext(), "showNativeToast", Toast.LENGTH_SHORT).show();
    }

    @UniJSMethod(uiThread = true)
    public void setDebug(boolean isDebug) {
        Log.i("OpenBankModule", "setDebug");
        // This defaults to false, so Utils.console stays silent until a page turns it on.
        Utils.isDebug = isDebug;
    }


    @UniJSMethod(uiThread = true)
    public void openABCBank(String appID, String method, String bankID, String tokenID, UniJSCallback jsCallback) {
        Utils.console(jsCallback, "openABCBank--tokenID:" + tokenID + ";appID:" + appID + ";method:" + method);
        // Each failed check shows a toast and returns without storing jsCallback, so the page
        // never gets a final result in these cases.
        if (TextUtils.isEmpty(tokenID)) {
            Toast.makeText(mWXSDKInstance.getContext(), "参数异常", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            Toast.makeText(mWXSDKInstance.getContext(), "调用异常", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!BankABCCaller.isBankABCAvaiable((Activity) mWXSDKInstance.getContext())) {
            Toast.makeText(mWXSDKInstance.getContext(), "没安装农行掌银，或已安装农行掌银版本不支持", Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback is stored before the activity launches so that both its debug output and
        // the later result reach this page.
        OpenBankModule.callback = jsCallback;
        gotoNativePage(appID, method, tokenID);
    }

    /**
     * This is not final, and ReceiveBankDataActivity also uses it as its result code.
     */
    public static int REQUEST_CODE = 1000;


    public void gotoNativePage(String appID, String method, String tokenID) {
        Context context = mUniSDKInstance.getContext();
        Utils.console(callback, "---gotoNativePage=" + context);
        if (mUniSDKInstance != null && context instanceof Activity) {
            Intent intent = new Intent(context, ReceiveBankDataActivity.class);
            intent.putExtra("appID", appID);
            intent.putExtra("method", method);
            intent.putExtra("tokenID", tokenID);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.console(callback, "onActivityResult---requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode and the "data" extra are checked, not resultCode; a finish without a
        // reply gives null data and falls to the else branch, leaving the callback uninvoked.
        if (requestCode == REQUEST_CODE && data != null && data.hasExtra("data")) {
            String result = data.getStringExtra("data");
            if (callback != null) {
                JSONObject json = new JSONObject();
                json.put("result", result);
                callback.invoke(json);
            } else {
                Log.e("OpenBankModule", "callback is null");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Dropping the static reference stops a destroyed page's callback from being kept or
        // invoked later.
        callback = null;
    }
}
