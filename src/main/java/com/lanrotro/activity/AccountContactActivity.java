/*
 * Shows the signed-in user's contact details and lets them edit each one except the mobile number.
 * On creation it reads the stored user, prepares a progress dialog, binds the views and posts the
 * user id to fetch the five contact values. Tapping an editable row records the chosen field in
 * shared fields and opens an EditTextDialog. On OK it posts the new value with the user id and
 * tokey. A success status copies the value into the matching TextView, and the server's msg is
 * toasted either way.
 */
package com.lanrotro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotro.activity.AccountDetailActivity.DetailType;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;
import com.lanrotro.view.EditTextDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <联系方式>
 */
public class AccountContactActivity extends Activity {

	private static final int STATE_ERROR = -1;
	private static final int STATE_FINISH = 1;
	private static final int EDIT_RESULT = 8888;

	private ProgressDialog pd;
	private Button navBtnBack, navBtn2;
	private TextView navTitle;
	private UserGeneralBean user;
	private JSONObject myrow = null;
	private TextView email, qq, weixin, weibo, mobile;

	private String navtip, filed;
	private DetailType t_what;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_contact);
		// init must run first: initLayout ends in readData, which dereferences the user that init
		// loads.
		init();
		initLayout();
	}

	private void init() {
		// The stored user is dereferenced without a null check by both the contact fetch and the
		// update request, so a user must already be stored before this screen opens.
		user = MyApplication.getInstance().getStoredUser();
		pd = new ProgressDialog(this);
		// The dialog is shown only while an update request runs; the initial fetch does not use
		// it.
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

				return;
			}
		});
		pd.setMessage("正在提交修改信息...");
	}


	private void initLayout() {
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
		navTitle.setText("联系方式");

		email = (TextView) findViewById(R.id.email);
		qq = (TextView) findViewById(R.id.qq);
		weixin = (TextView) findViewById(R.id.weixin);
		weibo = (TextView) findViewById(R.id.weibo);
		mobile = (TextView) findViewById(R.id.mobile);
		
		// The fetch starts only after all five TextViews are bound, because its callback writes
		// straight into them.
		readData();
	}
	
	/**
	 * 初始化数据
	 */
	private void readData() {
		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiUser/user_contact?";
		AjaxParams params = new AjaxParams();
		params.put("user_id", user.getUser_id() + "");
		fh.post(url, params, new AjaxCallBack<Object>() {

			public void onStart() {
			}

			@Override
			public void onSuccess(Object result) {
				String content = result.toString();
				// A missing key throws JSONException and shows the data-error toast; values
				// already set before the failing key, such as mobile, stay on screen.
				try {
					JSONObject jsonObject = new JSONObject(content);
					mobile.setText(jsonObject.getString("mobile"));
					email.setText(jsonObject.getString("email"));
					qq.setText(jsonObject.getString("qq"));
					weixin.setText(jsonObject.getString("weixin"));
					weibo.setText(jsonObject.getString("weibo"));
					
				} catch (JSONException e) {
					e.printStackTrace();
					Global.MakeText(AccountContactActivity.this, "数据异常，请联系客服！");
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				Global.MakeText(AccountContactActivity.this, "服务器异常，请联系客服！");
			}

		});
	}
	
	public void onClickhandler(View target) {
		// Sets three fields read later by the dialog callback: navtip for the title, filed as the
		// request's field name, and t_what to pick the TextView to update. An id not matched
		// leaves the previous click's values in place.
		switch (target.getId()) {

		// 手机号 不能直接修改

		case R.id.field_email:
			navtip = "邮箱";
			filed = "email";
			t_what = DetailType.t_email;
			break;
		case R.id.field_qq:
			navtip = "QQ";
			filed = "qq";
			t_what = DetailType.t_qq;
			break;
		case R.id.field_weixin:
			navtip = "微信号";
			filed = "weixin";
			t_what = DetailType.t_weixin;
			break;
		case R.id.field_weibo:
			navtip = "微博";
			filed = "weibo";
			t_what = DetailType.t_weibo;
			break;

		default:
			break;
		}
		EditTextDialog editTextDialog = new EditTextDialog(this);
		editTextDialog.setOnEditDialogClickListener(new EditTextDialog.onEditDialogClickListener() {
			
			@Override
			public void onEditDialogOkClick(final String value) {
				FinalHttp fh = new FinalHttp();
				String url = "https://api.example/ApiUser/update_info?";
				AjaxParams params = new AjaxParams();
				params.put("user_id", user.getUser_id() + "");
				params.put("tokey", user.getTokey());
				params.put("field", filed);
				params.put("value", value);
				fh.post(url, params, new AjaxCallBack<Object>() {

					public void onStart() {
						// The isShowing check avoids calling show on a dialog that is already
						// visible.
						if (!pd.isShowing())
							pd.show();
					}

					@Override
					public void onSuccess(Object result) {

						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}

						String content = result.toString();
						try {
							JSONObject jsonObject = new JSONObject(content);
							String status = jsonObject.getString("status");
							String msg = jsonObject.getString("msg");
							// Only the exact status "success" updates a view; for example, status
							// "fail" leaves the old text.
							if (status.equals("success")) {
								if (t_what == DetailType.t_weibo) {
									weibo.setText(value);
								} else if (t_what == DetailType.t_weixin) {
									weixin.setText(value);
								} else if (t_what == DetailType.t_qq) {
									qq.setText(value);
								} else if (t_what == DetailType.t_email) {
									email.setText(value);
								} else if (t_what == DetailType.t_mobile) {
								}
							}
							// The server's msg is toasted for both success and non-success
							// statuses.
							Toast.makeText(AccountContactActivity.this, msg, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(AccountContactActivity.this, "数据格式解析错误，请联系客服", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						Toast.makeText(AccountContactActivity.this, "修改失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		editTextDialog.show();
		editTextDialog.setTitleText("修改"+navtip);
	}
}
