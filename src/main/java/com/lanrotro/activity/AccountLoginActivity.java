/*
 * Logs a user in with a phone number and password. The submit button trims both inputs and shows a
 * prompt dialog for the first empty one; otherwise submit posts them and shows the progress dialog
 * while the request runs. A success status with non-null data is copied field by field into a
 * UserGeneralBean and stored on MyApplication. It then starts MainActivity and calls finishAll. A
 * null data value reports a missing account, and any other status reports a wrong password. The
 * register link closes this screen and opens AccountRegisterActivity.
 */
package com.lanrotro.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.MainActivity;
import com.lanrotro.education.R;
import com.lanrotro.tool.MyDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 登录界面
 * 
 */
public class AccountLoginActivity extends BaseActivity {

	private Button navBtnBack, navBtn2;
	private TextView navTitle;
	private ProgressDialog pd;
	private TextView account_login_btn_register;
	private EditText account_login_edit_account;
	private EditText account_login_edit_password;
	/**
	 * Filled by the submit click handler and read by submit(), so submit() only sees values from
	 * the latest click.
	 */
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_login);
		Init();
		InitLayout();
	}

	private void Init() {

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

				return;
			}
		});
		pd.setMessage("正在登陆服务器...");

	}

	private void InitLayout() {
		navBtnBack = (Button) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navBtn2 = (Button) findViewById(R.id.navBtn2);
		navBtn2.setVisibility(View.VISIBLE);
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("登录");
		
		account_login_btn_register = (TextView) findViewById(R.id.account_login_btn_register);
		account_login_edit_account = (EditText) findViewById(R.id.account_login_edit_account);
		account_login_edit_password = (EditText) findViewById(R.id.account_login_edit_password);
		findViewById(R.id.account_login_btn_submit).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						username = account_login_edit_account.getText().toString().trim();
						password = account_login_edit_password.getText().toString().trim();
						// Inputs are checked in order, so when both are empty only the
						// phone-number prompt appears.
						if (Global.isEmpty(username)) {
							new MyDialog(AccountLoginActivity.this, "系统提示", "请输入登录手机号", true, false, new MyDialog.OnCustomDialogListener() {
								
								@Override
								public void back(String types) {
								}
							}).show();
						} else if (Global.isEmpty(password)) {
							new MyDialog(AccountLoginActivity.this, "系统提示", "请输入登录密码", true, false, new MyDialog.OnCustomDialogListener() {
								
								@Override
								public void back(String types) {
								}
							}).show();
						} else {
							submit();
						}
					}
				});

		setOnclicks();

	}
	
	private void setOnclicks() {
		account_login_btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing before starting the register screen keeps this login screen off the
				// back stack, so Back from registration does not return here.
				finish();
				startActivity(new Intent(AccountLoginActivity.this, AccountRegisterActivity.class));
			}
		});
	}
	
	private void submit() {
		FinalHttp fh = new FinalHttp();
		String url = "https://api.example/ApiLogin?";
		AjaxParams params = new AjaxParams();
		params.put("username", username + "");//登录手机号
		params.put("password", password + "");//密码
		fh.post(url, params, new AjaxCallBack<Object>() {

			public void onStart() {
				if (!pd.isShowing()) {
					pd.show();
				}
			}

			@Override
			public void onSuccess(Object result) {

				// Dismissed before parsing so the dialog closes whether parsing succeeds or
				// throws.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				String content = result.toString();
				try {
					JSONObject jsonObject = new JSONObject(content);
					//请求成功
					if (jsonObject.getString("status").equals("success")) {
						String data_str = jsonObject.getString("data");
						// org.json's getString turns a JSON null into the text "null", which is
						// why a string comparison detects an absent account.
						if (data_str.equals("null")) {
							Global.MakeText(AccountLoginActivity.this, "账号不存在!");
						} else {
							JSONObject data = new JSONObject(data_str);
							UserGeneralBean userBean = new UserGeneralBean();
							// Each get() throws JSONException on a missing key, which lands in the
							// login-failed toast below; a present JSON null becomes the text
							// "null" through toString.
							userBean.setIcon(data.get("icon").toString());
							userBean.setJob_corp(data.get("job_corp").toString());
							userBean.setProvince(data.get("province").toString());
							userBean.setCity(data.get("city").toString());
							userBean.setCount_playrecode(data.get("count_playrecode").toString());
							userBean.setCount_collect(data.get("count_collect").toString());
							userBean.setVip_state(data.get("vip_state").toString());
							userBean.setUser_id(data.get("user_id").toString());
							userBean.setUsername(data.get("username").toString());
							userBean.setTruename(data.get("truename").toString());
							userBean.setTokey(data.get("tokey").toString());
							
							// The user is stored before MainActivity starts, and finishAll runs
							// only after the start request.
							MyApplication.getInstance().setUser(userBean);
							startActivity(new Intent(AccountLoginActivity.this, MainActivity.class));
							MyApplication.getInstance().finishAll();
						}
					} else {
						// Any status other than "success", for example "error", is reported as a
						// wrong password.
						Global.MakeText(AccountLoginActivity.this, "密码不正确!");
					}
				} catch (JSONException e) {
					Global.MakeText(AccountLoginActivity.this, "登陆失败，请重新登录!");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// Network or HTTP failures show the server-error toast after the dialog is
				// dismissed.
				Global.MakeText(AccountLoginActivity.this, "服务器异常，请联系客服");
			}

		});
	}

}
