/*
 * Stand-in for the ABC bank's caller SDK (not served): finds the bank app by its package and
 * starts it with the payment's values; the bank app answers by starting callbackID again with
 * from_bankabc_param.
 */
package com.example.caller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class BankABCCaller {

    public static final String BANK_PACKAGE = "com.android.bankabc";

    public static boolean isBankABCAvaiable(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(BANK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startBankABC(Activity activity, String appID, String callbackID, String method, String tokenID) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setPackage(BANK_PACKAGE)
                .putExtra("appID", appID)
                .putExtra("callbackID", callbackID)
                .putExtra("method", method)
                .putExtra("tokenID", tokenID);
        activity.startActivity(intent);
    }
}
