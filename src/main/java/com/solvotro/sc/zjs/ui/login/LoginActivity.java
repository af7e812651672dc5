/*
 * Login screen that acts as the view for a presenter: the submit button hands off to
 * LoginPresenter.login(this), and the presenter calls back through the LoginContract methods.
 * doLogin encrypts the trimmed credentials, adds device details and the last known location, and
 * sends request code 1. networkCallBack routes that code's response to
 * LoginRequest.handleResponse. On success, the login flag and session are set and the user is
 * moved to MainActivity. The location starts as an empty LocationInfo and is replaced only if
 * permission is granted and a fix arrives, so a login before that sends the empty object's values.
 */
package com.solvotro.sc.zjs.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.codec.CipherUtils;
import com.solvotro.sc.zjs.common.state.AppState;
import com.solvotro.sc.zjs.controller.SessionController;
import com.solvotro.sc.zjs.location.LocationManager;
import com.solvotro.sc.zjs.model.map.LocationInfo;
import com.solvotro.sc.zjs.network.AsyncTaskMessage;
import com.solvotro.sc.zjs.permissions.PermissionCallback;
import com.solvotro.sc.zjs.permissions.PermissionUtils;
import com.solvotro.sc.zjs.ui.BaseNetWorkActivity;
import com.solvotro.sc.zjs.ui.MainActivity;
import com.solvotro.sc.zjs.util.AppLauncher;
import com.solvotro.common.utils.LogUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.sc.zjs.webbrower.BrowserLauncher;

public class LoginActivity extends BaseNetWorkActivity implements View.OnClickListener ,LoginContract
{
	EditText accountEdit;
	EditText passwordEdit;
	Button submitButton;
	RelativeLayout leftBar;
	TextView registerText;
	TextView findPwdText;

	LoginPresenter presenter;
	LoginRequest requestHelper;

	/**
	 * Replaced by each successful location callback. doLogin reads whatever value is current when
	 * the button is pressed.
	 */
	LocationInfo location;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initPage();

		// A denied permission is ignored, so login still works, just with the empty location.
		PermissionUtils.requestLocationPermission(this, new PermissionCallback() {
			@Override
			public void onGranted() {
				requestLocation();
			}

			@Override
			public void onDenied(String deniedPermission) {

			}
		});

	}

	@Override
	public void networkCallBack(AsyncTaskMessage message)
	{
		LogUtils.d("message.requestCode==============================="+message.requestCode);
		// Only request code 1, the login call sent from doLogin, is handled here. Responses with
		// other codes are logged and dropped.
		switch (message.requestCode)
		{
			case 1:
				requestHelper.handleResponse(message, new LoginRequest.LoginRequestCallback() {

					@Override
					public void onFailure(String message)
					{
						ToastUtils.show(message);
					}

					@Override
					public void onSuccess()
					{
						// The global login flag and the session controller are updated before
						// navigation, so both are set by the time MainActivity starts.
						AppState.loggedIn = true;
						SessionController.onLoggedIn();
						goToMain();
					}
				});
				break;
		}
	}

	@Override
	protected void initWidgets()
	{
		super.initWidgets();
		accountEdit = findViewById(R.id.login_accounts_edittext);
		passwordEdit = findViewById(R.id.login_password_edittext);
		submitButton = findViewById(R.id.login_sumit_btn);
		leftBar = findViewById(R.id.bar_left);
		registerText = findViewById(R.id.login_registor_user_textview);
		findPwdText = findViewById(R.id.login_user_findpwd_textview);
		// The presenter, the request helper and the empty location are all created here, so clicks
		// and network callbacks depend on this setup having run.
		presenter = new LoginPresenterImpl();
		requestHelper = new LoginRequestImpl();
		location = new LocationInfo();

		submitButton.setOnClickListener(this);
		leftBar.setOnClickListener(this);
		registerText.setOnClickListener(this);
		findPwdText.setOnClickListener(this);
	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void initListeners()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bar_left:
				finish();
				break;
			case R.id.login_sumit_btn:
				presenter.login(this);
				break;
			case R.id.login_registor_user_textview:
				BrowserLauncher.open("https://mpassport.example/register.html", activity);
				break;
			case R.id.login_user_findpwd_textview:
				BrowserLauncher.open("https://mpassport.example/", activity);
				break;
		}
	}

	@Override
	public void showUserNameEmpty() {
		ToastUtils.show(R.string.error_login_user_name_empty);
	}

	@Override
	public void showPasswordEmpty()
	{
		ToastUtils.show(R.string.error_login_user_pwd_empty);
	}

	@Override
	public String getUserName()
	{
		// Newlines are removed first, then surrounding whitespace is trimmed: "  bob\n" becomes
		// "bob". getPassword applies the same rule.
		return accountEdit.getText().toString().replaceAll("\n", "").trim();
	}

	@Override
	public String getPassword() {
		return passwordEdit.getText().toString().replaceAll("\n", "").trim();
	}

	@Override
	public void doLogin()
	{
		// On any exception no request is sent; it is printed and the user is told the login failed.
		try
		{
			String username = getUserName();
			String userpwd = getPassword();
			JSONObject attrsObj = new JSONObject();
			// Only the credentials are passed through CipherUtils. The device and location fields
			// are sent unchanged.
			attrsObj.put("loginName",CipherUtils.encrypt(username));
			attrsObj.put("loginPwd",CipherUtils.encrypt(userpwd));
			attrsObj.put("imei",AppLauncher.getImei());
			attrsObj.put("longitude",location.getLongitude());
			attrsObj.put("latitude",location.getLatitude());
			attrsObj.put("desc",location.getDesc());
			attrsObj.put("province",location.getProvince());
			attrsObj.put("city",location.getCity());
			attrsObj.put("district",location.getDistrict());
			attrsObj.put("os", AppLauncher.getOsName());
			attrsObj.put("osRelease",AppLauncher.getOsRelease());
			attrsObj.put("deviceModel",AppLauncher.getDeviceModel());
			// Request code 1 ties this call to the case in networkCallBack that handles its
			// response.
			sendRequest(1, "登录中...uncancel", "https://mapi.example/api/login/byUnameAndPwd",attrsObj);
		}
		catch (Exception ext)
		{
			ext.printStackTrace();
			ToastUtils.show("登录失败");
		}
	}

	@Override
	public void goToMain()
	{
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);
		// Finishing removes the login screen, so going back from MainActivity does not return
		// here.
		finish();
	}

	private void requestLocation()
	{
		LocationManager.getInstance().requestLocation(new LocationManager.LocationListener() {
			@Override
			public void onError(int errorCode, String errorMsg) {
				ToastUtils.show(errorMsg);
			}

			@Override
			public void onLocated(LocationInfo locationInfo) {
				// Each fix replaces the whole object rather than updating fields, so doLogin
				// always sends the fields of one fix together.
				location = locationInfo;
			}
		});
	}
}
