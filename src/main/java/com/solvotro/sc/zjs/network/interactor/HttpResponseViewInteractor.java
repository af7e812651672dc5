package com.solvotro.sc.zjs.network.interactor;

import android.content.Context;

import com.solvotro.sc.zjs.network.AsyncTaskMessage;

/**
 * The screen that HttpTaskInteractorImpl reports to; getContext() must be an Activity.
 */
public interface HttpResponseViewInteractor {
    Context getContext();

    void networkCallBack(AsyncTaskMessage message);
}
