/*
 * Acts as a go-between activity: onCreate launches the bank app through BankABCCaller with this
 * class's name as the callback ID. onNewIntent reads the bank's reply, sets it as the "data"
 * result and finishes, which returns control to OpenBankModule.onActivityResult.
 */
package com.plugin.caoduyun;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.example.caller.BankABCCaller;

public class ReceiveBankDataActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The window is pinned to the top-left corner and given a 1x1 size.
        window.setGravity(Gravity.LEFT | Gravity.TOP);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        attributes.height = 1;
        attributes.width = 1;
        Utils.console(OpenBankModule.callback, "ReceiveBankDataActivity   onCreate");
        Intent intent = getIntent();
        String appID = intent.getStringExtra("appID");
        String method = intent.getStringExtra("method");
        String tokenID = intent.getStringExtra("tokenID");
        // The bank app is given this class name, and its reply is read from a new intent in
        // onNewIntent, not in onCreate.
        String callbackID = ReceiveBankDataActivity.class.getName();
        Utils.console(OpenBankModule.callback, "---callbackID:" + callbackID);
        BankABCCaller.startBankABC(this, appID, callbackID, method, tokenID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Utils.console(OpenBankModule.callback, "ReceiveBankDataActivity   onNewIntent");
        getABCBankData(intent);
    }

    // 读取农行掌银返回的数据并回传给调用方
    private void getABCBankData(Intent intent) {
        String abcParam = intent.getStringExtra("from_bankabc_param");
        if (!TextUtils.isEmpty(abcParam)) {
            Intent intent1 = new Intent();
            intent1.putExtra("data", abcParam);
            // OpenBankModule.REQUEST_CODE (1000) doubles as the result code; the receiver ignores
            // it and matches on the request code instead.
            setResult(OpenBankModule.REQUEST_CODE, intent1);
        } else {
            // With no reply the activity still finishes without setResult, so the caller sees a
            // canceled result with null data.
            Utils.console(OpenBankModule.callback, "abcParam is null");
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.console(OpenBankModule.callback, "ReceiveBankDataActivity   onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.console(OpenBankModule.callback, "ReceiveBankDataActivity   onDestroy");
    }
}
