package com.solvotro.sc.zjs.ui;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.solvotro.common.utils.LogUtils;
import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.network.AsyncTaskMessage;

/**
 * Base of the home pages. initFragment finds the views, binds the listeners, loads the data and
 * then shows the header and bars for the current login state. The home header's title and message
 * icon, where a page has them, report their clicks to onClick.
 */
public abstract class BaseNetworkFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    protected Activity context;
    protected View headerBar;
    protected View headerTitle;
    protected View messageIcon;

    protected void initFragment() {
        context = getActivity();
        initViews();
        bindListeners();
        initData();
        refreshHeader();
        refreshLoginState();
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    protected void initViews() {
        headerBar = findView(R.id.header_bar);
        headerTitle = findView(R.id.header_znt_bar_title);
        messageIcon = findView(R.id.iv_message);
    }

    protected void bindListeners() {
        headerTitle.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
    }

    protected void initData() {
    }

    protected void reloadData() {
        initData();
    }

    /** Hook for pages whose header shows account details. */
    protected void refreshHeader() {
    }

    protected void refreshLoginState() {
    }

    @Override
    public void onClick(View v) {
        LogUtils.d("click " + v.getId());
    }

    public void networkCallBack(AsyncTaskMessage msg) {
        LogUtils.d("networkCallBack " + msg.requestCode);
    }
}
