/*
 * A buyer home screen in which tiles, a buyer-centre button and a keyword search each open a fixed
 * trade page in the in-app web view, while a header title opens an external app or, failing that,
 * a web page. onCreateView inflates the layout, calls the base class's initFragment and registers
 * for EventBus events; onDestroy undoes the registration. Every click except the header title
 * needs a logged-in user. Login and logout events refresh the header, reload data and clear the
 * search text, and refreshLoginState shows either the header bar or the search bar.
 */
package com.solvotro.sc.zjs.ui.buy;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.controller.account.UserManager;
import com.solvotro.sc.zjs.model.events.BaseEvents;
import com.solvotro.sc.zjs.model.events.LogOutEvents;
import com.solvotro.sc.zjs.model.events.LoginEvents;
import com.solvotro.sc.zjs.network.AsyncTaskMessage;
import com.solvotro.sc.zjs.ui.BaseNetworkFragment;
import com.solvotro.sc.zjs.util.AppLauncher;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.sc.zjs.webbrower.BrowserLauncher;

import de.greenrobot.event.EventBus;

/**
 * 购买生猪首页
 */
public class BuyPigMainFragment extends BaseNetworkFragment {
    /*地图购猪*/
    private LinearLayout mapLayout;
    /*猪列表*/
    private LinearLayout listLayout;
    /*猪拍卖*/
    private LinearLayout bidLayout;
    /*市场分阶行情*/
    private LinearLayout areaLayout;
    /*买家中心*/
    private Button buyerCenterButton;

    /*顶部的搜索栏容器*/
    private View searchBar;
    /*搜索编辑栏*/
    private EditText searchEditor;
    /*清除搜索内容键*/
    private LinearLayout searchClearLayout;
    /*搜索图标*/
    private ImageView searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy_pig_main, container, false);
        initFragment();
        // Registration comes after initFragment, so the event handlers, which touch searchEditor,
        // can only run once the views exist.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mapLayout = (LinearLayout) findView(R.id.ll_buy_pig_map);
        listLayout = (LinearLayout) findView(R.id.ll_buy_pig_list);
        bidLayout = (LinearLayout) findView(R.id.ll_buy_pig_bid);
        areaLayout = (LinearLayout) findView(R.id.ll_buy_pig_area);
        buyerCenterButton = (Button) findView(R.id.bt_buy_go_buyer_center);
        searchBar = findView(R.id.buy_search_bar);

        /*搜索模块*/
        searchEditor = (EditText) findView(R.id.head_search_editor);
        searchClearLayout = (LinearLayout) findView(R.id.head_search_del_layout);
        searchButton = (ImageView) findView(R.id.head_search_button);
        // The editor starts empty, so the clear button starts hidden; from then on the TextWatcher
        // below decides its visibility.
        searchClearLayout.setVisibility(View.GONE);
        // Focus is dropped so the editor is not active when the screen opens; onResume does the
        // same each time the fragment returns.
        searchEditor.clearFocus();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        mapLayout.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        bidLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        buyerCenterButton.setOnClickListener(this);
        // All six views route to this fragment's onClick, which picks the action by view id.
        searchButton.setOnClickListener(this);
       /*对编辑栏文本变化进行监听,不为空时显示清除键*/
        searchEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // This also fires for setText(""), which the clear button, a successful search and the
            // login/logout handlers use, so each of those hides the clear button again. For
            // example, typing "a" shows it, and deleting back to length 0 hides it.
            @Override
            public void afterTextChanged(Editable s) {
                //编辑栏不为空时显示清除键
                if (s.length() > 0)
                    searchClearLayout.setVisibility(View.VISIBLE);
                else
                    searchClearLayout.setVisibility(View.GONE);

            }
        });
        // Emptying the text triggers afterTextChanged, which hides this same button.
        searchClearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*清空编辑栏*/
                searchEditor.setText("");

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        searchEditor.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // The header title is checked before the login test, so it works while logged out: the
        // named app is launched if it is installed, otherwise the portal page opens in the
        // external browser.
        if (v.getId() == R.id.header_znt_bar_title) {
            //智能通
            if (AppLauncher.isAppInstalled(context, "com.dbn.OAConnect")) {
                //安装了OA
                AppLauncher.launchApp(context, "com.dbn.OAConnect");
            } else {
                BrowserLauncher.openInBrowser("https://portal.example/m/", context);
            }
        } else if (!UserManager.isLoggedIn()) {
            //判断是否登录了
            UserManager.startLogin(context);
        } else {
            // Reached only when logged in; a logged-out click on any other view only starts login
            // and is otherwise dropped. The base class's onClick runs before the id switch.
            super.onClick(v);
            switch (v.getId()) {
                // Each case opens a fixed page in the in-app web view; all but the area quote page
                // pass memberRole=2.
                case R.id.ll_buy_pig_map:
                    //地图购猪
                    BrowserLauncher.openInWebView("https://trade.example/mob/goods/pig/mapsIndexReal.do?memberRole=2", context);
                    break;
                case R.id.ll_buy_pig_list:
                    //猪列表
                    BrowserLauncher.openInWebView("https://trade.example/mob/goods/pig/initLoad.do?memberRole=2", context);
                    break;
                case R.id.ll_buy_pig_bid:
                    //快速竞拍
                    BrowserLauncher.openInWebView("https://trade.example/mob/auction/auctionHall.do?memberRole=2", context);
                    break;
                case R.id.ll_buy_pig_area:
                    //市场分阶行情
                    BrowserLauncher.openInWebView("https://trade.example/mob/goods/pig/regionMarketPig.do", context);
                    break;
                case R.id.bt_buy_go_buyer_center:
                    //买家中心
                    BrowserLauncher.openInWebView("https://trade.example/mob/member/buyers/buyersCenter.do?memberRole=2", context);
                    break;
                case R.id.iv_message:
                    //消息中心
                    BrowserLauncher.openInWebView("https://trade.example/mob/message/toCenter.do?memberRole=2", context);
                    break;
                case R.id.head_search_button:
                    //搜索按钮
                    if (searchEditor.getText().toString().trim().length() >= 2) {
                        // The trimmed text must have at least 2 characters, but the untrimmed text
                        // is what gets encoded: " ab " passes and is sent with its spaces as %20,
                        // while " a " trims to length 1 and only shows the toast. On success the
                        // editor is emptied and unfocused.
                        BrowserLauncher.openInWebView("https://trade.example/mob/goods/pig/pigSearchList.do?keyword=" + Uri.encode(searchEditor.getText().toString()), context);
                        searchEditor.setText("");
                        searchEditor.clearFocus();
                    } else {
                        // On a too-short search the typed text is kept, so the user can extend it.
                        ToastUtils.show(R.string.error_search_editor_length);
                    }
                    break;
            }
        }
    }

    @Override
    protected void refreshLoginState() {
        super.refreshLoginState();
        // Logged out shows the base header bar and hides the search bar; logged in swaps the two.
        if (!UserManager.isLoggedIn()) {
            headerBar.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
        } else {
            headerBar.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void networkCallBack(AsyncTaskMessage msg) {
        super.networkCallBack(msg);
    }

    public void onEventMainThread(LoginEvents events) {
        // A login is acted on only when both the account and its user info are non-null; otherwise
        // the event is ignored.
        if (events.type == BaseEvents.TYPE_LOGIN && UserManager.getAccount() != null && UserManager.getAccount().getUserInfo() != null) {
            refreshHeader();
            reloadData();
            refreshLoginState();
            searchEditor.setText("");
        }
    }

    public void onEventMainThread(LogOutEvents events) {
        // Logout runs the same refresh steps as login, without any account check.
        if (events.type == BaseEvents.TYPE_LOGOUT) {
            refreshHeader();
            reloadData();
            refreshLoginState();
            searchEditor.setText("");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching the destroyed
        // fragment's views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
