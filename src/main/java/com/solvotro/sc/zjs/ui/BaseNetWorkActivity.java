package com.solvotro.sc.zjs.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.network.AsyncTaskMessage;
import com.solvotro.sc.zjs.network.IDataManager;
import com.solvotro.sc.zjs.network.impl.HttpTaskInteractorImpl;
import com.solvotro.sc.zjs.network.interactor.HttpResponseViewInteractor;
import com.solvotro.sc.zjs.network.interactor.HttpTaskInteractor;
import com.solvotro.sc.zjs.permissions.PermissionUtils;

/**
 * Base of the app's screens that talk to the server. Requests go through HttpTaskInteractorImpl;
 * their results, which it hands over on a worker thread, reach networkCallBack on the UI thread.
 * Leaving the screen cancels every request still running.
 */
public abstract class BaseNetWorkActivity extends AppCompatActivity {

    /** Version of the request envelope built by IDataManager.getIRequest. */
    public static final int REQUEST_VERSION = 1;

    protected Activity activity;

    protected final HttpTaskInteractor httpTask = new HttpTaskInteractorImpl(new HttpResponseViewInteractor() {
        @Override
        public Context getContext() {
            return BaseNetWorkActivity.this;
        }

        @Override
        public void networkCallBack(final AsyncTaskMessage message) {
            runOnUiThread(() -> BaseNetWorkActivity.this.networkCallBack(message));
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /** Finds the page's views, then loads its data and binds its listeners. */
    protected void initPage() {
        initWidgets();
        initData();
        initListeners();
    }

    /** The title bar's back closes the screen unless a subclass binds it otherwise. */
    protected void initWidgets() {
        View back = findViewById(R.id.bar_left);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    public abstract void networkCallBack(AsyncTaskMessage message);

    /** Posts attrs in the request envelope; a non-empty progressDesc shows a progress dialog. */
    public void sendRequest(int requestCode, String progressDesc, String url, JSONObject attrs) {
        httpTask.httpPost(requestCode, progressDesc, url, IDataManager.getIRequest(REQUEST_VERSION, attrs, null));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        httpTask.clearAllTask();
        super.onDestroy();
    }
}
