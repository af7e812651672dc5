/*
 * Posts JSON bodies tagged with a caller-chosen request code, which the other calls use to refer
 * to the same request; BaseNetWorkActivity calls clearAllTask from onDestroy.
 */
package com.solvotro.sc.zjs.network.interactor;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.sc.zjs.network.AsyncTaskMessage;

public interface HttpTaskInteractor {
    void httpPost(int requestCode, String strURL, JSONObject jsonObject);

    void httpPost(int requestCode, String progressDesc, String strURL, JSONObject jsonObject);

    void onPreExecute(int requestCode, String progressDesc);

    void onPostExecute(int requestCode, AsyncTaskMessage message);

    void clearTask(int requestCode);

    void clearAllTask();
}
