/*
 * Sends JSON POST requests through OkHttp and reports each result to the view, keyed by request
 * code. httpPost shows an optional progress dialog via onPreExecute, enqueues the call and records
 * it in taskMap. The callback builds an IResponse and starts a thread that runs onPostExecute,
 * which closes the dialog owned by that code and calls networkCallBack unless the result is
 * cancelled or has an r of 3. clearTask and clearAllTask cancel the recorded calls.
 */
package com.solvotro.sc.zjs.network.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.sc.zjs.network.AsyncTaskMessage;
import com.solvotro.sc.zjs.network.IResponse;
import com.solvotro.sc.zjs.network.interactor.HttpResponseViewInteractor;
import com.solvotro.sc.zjs.network.interactor.HttpTaskInteractor;
import com.solvotro.sc.zjs.util.AppLauncher;
import com.solvotro.sc.zjs.util.CookieManager;
import com.solvotro.sc.zjs.util.ErrorHandler;
import com.solvotro.common.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpTaskInteractorImpl implements HttpTaskInteractor {

	protected MaterialDialog mProgressDialog;

	/**
	 * Request code whose dialog is showing; it is reset to 0 once that request completes and
	 * closes the dialog.
	 */
	private int openCode = 0;

	/**
	 * Keyed by request code, so a second request with the same code overwrites the first entry,
	 * and clearTask can then cancel only the newer call.
	 */
	protected HashMap<Integer, Call> taskMap = new HashMap<Integer, Call>();

	HttpResponseViewInteractor netWorkView;

	public HttpTaskInteractorImpl(HttpResponseViewInteractor netWorkView) {
		this.netWorkView = netWorkView;
	}

	/**
	 * 网络访问方法（默认无加载进度框）
	 */
	@Override
	public void httpPost(int requestCode, String strURL, final JSONObject jsonObject) {
		httpPost(requestCode, "", strURL, jsonObject);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void httpPost(final int requestCode, String progressDesc, String strURL,
						 final JSONObject jsonObject) {
		if (jsonObject != null)
			LogUtils.d("requestCode " + requestCode + "=" + jsonObject.toString());
		onPreExecute(requestCode, progressDesc);
        RequestBody mRequestBody;

        LogUtils.e("URL:" + strURL);

		if(jsonObject != null) {

			// A null media type leaves the body untyped, so the Content-Type header added below is
			// what describes it; a null object posts an empty body.
			mRequestBody = RequestBody.create(null, jsonObject.toString());
		}else{

			mRequestBody = RequestBody.create(null,"");
		}
		Request request = new Request.Builder().url(strURL)
				.post(mRequestBody).header("User-Agent",
						AppLauncher.getUserAgent(netWorkView.getContext()))
				.addHeader("Content-Type", "application/json")
                .build();

        // A new client is built for every request, each with 30-second timeouts and its own cookie
        // jar.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
					@Override
					public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
						if (jsonObject != null) {
						}

					}

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return CookieManager.getInstance().getCookies();
                    }
                })
				.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
                   @Override
                   public void onFailure(Call call, final IOException e) {
                       LogUtils.e("error====" + e.toString());
                       final AsyncTaskMessage message = new AsyncTaskMessage();
                       message.requestCode = requestCode;
                       // A fresh IResponse carries r = -1 and the network error message, and that
                       // is what the view receives for a failed request.
                       message.result = new IResponse();
                       // A call cancelled by clearTask or by a dialog dismissal ends here; the
                       // flag makes onPostExecute drop it silently.
                       if (call.isCanceled()) {
                           message.result.isCancle = true;
                       }

                       // onPostExecute runs on a newly started thread, so networkCallBack is
                       // called off the UI thread.
                       new Thread(new Runnable() {

                           @Override
                           public void run() {
                               onPostExecute(requestCode, message);
                           }
                       }).start();
                   }

                   @Override
                   public void onResponse(Call call, final Response response) throws IOException {
                       // Reads the whole body whatever the HTTP status, so error pages go to the
                       // parser too.
                       String result = response.body().string();
                       final AsyncTaskMessage message = new AsyncTaskMessage();
                       message.requestCode = requestCode;

                       LogUtils.d("responseInfo.base64Content = " + result);

                       LogUtils.d("responseInfo.RSA.result = " + result);

                       try {
                           LogUtils.d("responseInfo.result = " + result);
                           // fastjson fills the public fields by name; fields missing from the
                           // JSON keep the IResponse defaults, such as r = -1.
                           IResponse ir = JSONObject.parseObject(result,
                                   IResponse.class);
                           message.result = ir;
                       } catch (Exception e) {
                           ErrorHandler.handle(netWorkView.getContext(), jsonObject);
                           message.result = new IResponse();
                           e.printStackTrace();
                       }

                       new Thread(new Runnable() {

                           @Override
                           public void run() {
                               onPostExecute(requestCode, message);
                           }
                       }).start();
                   }
               }
        );
        taskMap.put(requestCode, call);
    }

	@Override
	public void onPreExecute(final int requestCode, String progressDesc) {
		// The context is cast to Activity, so it must be one; a finishing activity gets no dialog.
		if (!TextUtils.isEmpty(progressDesc) && !((Activity) netWorkView.getContext()).isFinishing()) {
            // A dialog still open for an earlier request gives way to this one; that request
            // goes on without it.
            if (mProgressDialog != null) {
                mProgressDialog.setOnDismissListener(null);
                mProgressDialog.dismiss();
            }
            // The word uncancel anywhere makes the dialog non-cancelable and is stripped from the
            // shown text; for example, "Saving uncancel" shows "Saving ".
            if (progressDesc.contains("uncancel")) {
                mProgressDialog = new MaterialDialog
						.Builder(netWorkView.getContext())
						.cancelable(false)
						.content(progressDesc.replace("uncancel", ""))
						.progress(true, 0)
						.show();
            } else {
                // Any dismissal, including the one in onPostExecute, calls clearTask, which
                // cancels this request and drops its taskMap entry.
                mProgressDialog = new MaterialDialog.Builder(netWorkView.getContext())
						.content(progressDesc)
						.progress(true, 0)
						.dismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								clearTask(requestCode);
							}
						}).show();
            }
            openCode = requestCode;
        }
    }

    @Override
    public void onPostExecute(int requestCode, AsyncTaskMessage message) {
        // Another request finishing leaves the dialog open; for example, with openCode 5,
        // completing request 7 dismisses nothing.
        if (openCode == requestCode && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            openCode = 0;
        }
        if (!((Activity) netWorkView.getContext()).isFinishing()) {
            try {
                // Results with an r of 3 and cancelled calls stop here without any callback to the
                // view; the dialog was already handled above.
                if (message.result.r == 3 || message.result.isCancle) {
                    return;
                }
                netWorkView.networkCallBack(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearTask(int requestCode) {
        // Cancelling an already finished call has no effect; the entry is removed either way, and
        // an unknown code is ignored.
        Call call = taskMap.get(requestCode);
        if (call != null) {
            call.cancel();
        }
        taskMap.remove(requestCode);
    }

    @Override
    public void clearAllTask() {
        for (Integer task : taskMap.keySet()) {

            Call call = taskMap.get(task);
            if (call != null) {
                call.cancel();
            }
        }

        taskMap.clear();
    }
}
