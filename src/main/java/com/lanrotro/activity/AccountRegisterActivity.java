/*
 * Collects a phone number, an SMS verification code, a password entered twice and a real name,
 * checks them locally, then registers the account and logs in with the same phone and password.
 * Tapping the code label posts the phone to a mobile-check endpoint. The submit button runs
 * register(); on valid input that calls submitRegister(), and its success callback calls submit()
 * to log in. A successful login builds a UserGeneralBean from the response's data object, stores
 * it on MyApplication, starts MainActivity and calls finishAll. The three requests share the
 * ProgressDialog pd and read the phone and password fields.
 */
package com.lanrotro.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.MainActivity;
import com.lanrotro.education.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  注册
 */
public class AccountRegisterActivity extends BaseActivity {
	/**
	 * Created once in Init and shared by the code request, the registration request and the login
	 * request; each onStart shows it and each success or failure callback dismisses it.
	 */
	private ProgressDialog pd;
	private ProgressDialog prog;

	private Button navBtnBack;

	private Button navBtn2;

	private TextView navTitle;

	private EditText account_register_edit_phone;
	private EditText account_register_edit_check;
	private EditText account_register_edit_password;
	private EditText account_register_edit_check_password;
	private EditText account_register_edit_name;

	private TextView account_register_text_check;

	private Button account_register_btn_submit;

	private TextView account_register_btn_login;

	/**
	 * The phone, check, password, check_password and name fields are filled by register().
	 * submitRegister() and submit() read them later, so register() must run before either request
	 * is sent.
	 */
	private String phone;
	private String check;

	private String password;
	private String check_password;

	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_register);
		Init();
		InitLayout();
	}

	/**
	 * Builds pd with the message used for the code request; the registration and login requests
	 * change the message later. The cancel listener is empty, so cancelling the dialog with back
	 * only hides it and its request's callbacks still run.
	 */
	private void Init() {
		pd = new ProgressDialog(this);
		pd.setMessage("正在发送...");
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	/**
	 * Must run after setContentView in onCreate, since every findViewById here looks up views in
	 * the inflated layout.
	 */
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
		navTitle.setText("免费注册");
		account_register_edit_phone = (EditText) findViewById(R.id.account_register_edit_phone);
		account_register_edit_check = (EditText) findViewById(R.id.account_register_edit_check);
		account_register_edit_password = (EditText) findViewById(R.id.account_register_edit_password);
		account_register_edit_check_password = (EditText) findViewById(R.id.account_register_edit_check_password);
		account_register_edit_name = (EditText) findViewById(R.id.account_register_edit_name);
		account_register_text_check = (TextView) findViewById(R.id.account_register_text_check);

		account_register_btn_login = (TextView) findViewById(R.id.account_register_btn_login);
		account_register_btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing before starting the login screen keeps this screen off the back stack,
				// so back from login does not return here.
				finish();
				startActivity(new Intent(AccountRegisterActivity.this, AccountLoginActivity.class));
			}
		});

		account_register_text_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the phone again on each tap, separately from register(), so the code is
				// sent to whatever number is typed at that moment.
				phone = account_register_edit_phone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(AccountRegisterActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					account_register_edit_phone.requestFocus();
				} else {
					FinalHttp fh = new FinalHttp();
					String url = "http://edu-portal.example/ApiLogin/check_mobile?";
					AjaxParams params = new AjaxParams();
					params.put("mobile", phone);
					fh.post(url, params, new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							if (pd != null) {
								if (!pd.isShowing()) {
									pd.show();
								}
							}
						}

						@Override
						public void onSuccess(Object o) {
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							String content = o.toString();
							JSONObject jsonObject1;
							String status = null;
							// A response without a "status" key makes getString throw, which lands
							// in the catch and shows the data-error toast.
							try {
								jsonObject1 = new JSONObject(content);
								status = jsonObject1.getString("status");
								// Nothing is shown on success; only a non-"success" status shows
								// the server's "msg" text.
								if (!status.equals("success")) {
									Global.MakeText(AccountRegisterActivity.this, jsonObject1.getString("msg"));
								}
							} catch (JSONException e) {
								Global.MakeText(AccountRegisterActivity.this, "数据异常，发送失败!");
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							Global.MakeText(AccountRegisterActivity.this, "服务器异常，发送失败!");
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
						}
					});
				}
			}
		});

		account_register_btn_submit = (Button) findViewById(R.id.account_register_btn_submit);
		account_register_btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	/**
	 * Validates the fields in a fixed order and stops at the first problem, showing a toast and
	 * focusing that field. For example, a filled phone and an empty code gives the empty-code
	 * toast with focus on the code field, and no request is sent. Passwords are compared after
	 * trimming, so "abc " and "abc" count as equal.
	 */
	public void register() {
		phone = account_register_edit_phone.getText().toString().trim();
		check = account_register_edit_check.getText().toString().trim();
		password = account_register_edit_password.getText().toString().trim();
		check_password = account_register_edit_check_password.getText().toString().trim();
		name = account_register_edit_name.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(AccountRegisterActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
			account_register_edit_phone.requestFocus();
		} else if (TextUtils.isEmpty(check)) {
			Toast.makeText(AccountRegisterActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
			account_register_edit_check.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(AccountRegisterActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			account_register_edit_password.requestFocus();
		} else if (TextUtils.isEmpty(check_password)) {
			Toast.makeText(AccountRegisterActivity.this, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
			account_register_edit_check_password.requestFocus();
		} else if (TextUtils.isEmpty(name)) {
			Toast.makeText(AccountRegisterActivity.this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
			account_register_edit_name.requestFocus();
		} else if (!password.equals(check_password)) {
			Toast.makeText(AccountRegisterActivity.this, "两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
		} else {
			submitRegister();
		}

	}

	/**
	 * Posts mobile, password, captcha and truename. A "success" status chains straight into the
	 * login request.
	 */
	private void submitRegister() {
		FinalHttp fh = new FinalHttp();
		String url = "https://edu-portal.example/ApiLogin/reg?";
		AjaxParams params = new AjaxParams();
		params.put("mobile", phone);
		params.put("password", password);
		params.put("captcha", check);
		params.put("truename", name);
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				if (pd != null) {
					if (!pd.isShowing()) {
						pd.show();
					}
					// The message is set even when pd is already showing, so the dialog text
					// switches to the registering message.
					pd.setMessage("正在注册...");
				}
			}

			@Override
			public void onSuccess(Object o) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				String content = o.toString();
				JSONObject jsonObject1;
				String status = null;
				try {
					jsonObject1 = new JSONObject(content);
					status = jsonObject1.getString("status");
					// pd is dismissed above and shown again by submit()'s onStart, so the dialog
					// can briefly disappear between the two requests.
					if (status.equals("success")) {
						submit();
					} else {
						Global.MakeText(AccountRegisterActivity.this, "密码不正确!");
					}
				} catch (JSONException e) {
					Global.MakeText(AccountRegisterActivity.this, "登陆失败，请重新登录!");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Global.MakeText(AccountRegisterActivity.this, "服务器异常，请联系客服");
			}
		});
	}

	/**
	 * Logs in with the phone as username and the password just registered.
	 */
	private void submit() {
		FinalHttp fh = new FinalHttp();
		String url = "https://edu-portal.example/ApiLogin?";
		AjaxParams params = new AjaxParams();
		// Prefixing "" turns a null into the text "null", but register() has already rejected
		// empty values before this runs.
		params.put("username", "" + phone);
		params.put("password", "" + password);
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				if (pd != null) {
					if (!pd.isShowing()) {
						pd.show();
					}
					pd.setMessage("注册成功，正在登陆...");
				}
			}

			@Override
			public void onSuccess(Object o) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				String content = o.toString();
				JSONObject jsonObject1;
				String status = null;
				String data_str = null;
				try {
					jsonObject1 = new JSONObject(content);
					status = jsonObject1.getString("status");
					if (status.equals("success")) {
						data_str = jsonObject1.getString("data");
						// org.json returns the text "null" from getString when the value is JSON
						// null, so this comparison catches a missing user record.
						if (data_str.equals("null")) {
							Global.MakeText(AccountRegisterActivity.this, "账号不存在!");
						} else {
							// Each key below is read with get, which throws JSONException when the
							// key is absent; the catch then shows the login-failure toast, and no
							// user is stored.
							JSONObject data = new JSONObject(data_str);
							UserGeneralBean userBean = new UserGeneralBean();
							userBean.setIcon(data.get("icon").toString());
							userBean.setJob_corp(data.get("job_corp").toString());
							userBean.setProvince(data.get("province").toString());
							userBean.setCity(data.get("city").toString());
							userBean.setCount_playrecode(data.get("count_playrecode").toString());
							userBean.setCount_collect(data.get("count_collect").toString());
							userBean.setVip_state("" + data.get("vip_state").toString());
							userBean.setUser_id(data.get("user_id").toString());
							userBean.setUsername(data.get("username").toString());
							userBean.setTruename(data.get("truename").toString());
							userBean.setTokey(data.get("tokey").toString());
							
							// The user is stored before MainActivity starts, so the next screen
							// can read it.
							MyApplication.getInstance().setUser(userBean);
							
							startActivity(new Intent(AccountRegisterActivity.this, MainActivity.class));
							// finishAll runs after startActivity, and this activity is among the
							// registered ones because BaseActivity.onCreate added it.
							MyApplication.getInstance().finishAll();
						}
					} else {
						Global.MakeText(AccountRegisterActivity.this, "密码不正确!");
					}
				} catch (JSONException e) {
					Global.MakeText(AccountRegisterActivity.this, "登陆失败，请重新登录!");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Global.MakeText(AccountRegisterActivity.this, "服务器异常，请联系客服");
			}
		});
	}
}
