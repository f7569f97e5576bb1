/*
 * Wallet screen: loads the balance, total income and whether a withdrawal account and password are
 * set, then routes withdrawal requests. loadData switches the inherited loading, content and
 * failure views from its callbacks, and the reload button calls it again. Applying for cash first
 * sends the user to set an account, then a password, and only then to the cash screen with the
 * balance. Every screen started for a result uses EDIT_RESULT, and a RESULT_OK return reloads the
 * wallet.
 */
package com.lanrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MeMoneyActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Single request code shared by the account, password, cash-application and settings screens,
	 * so any RESULT_OK from them triggers a reload.
	 */
	public static final int EDIT_RESULT = 8888;

	public static final String TAG = "MeMoneyActivity";

	private static final int MSG_ID_SHOW_LOADING_VIEW = 0x0;
	private static final int MSG_ID_SHOW_CONTENT_VIEW = 0x1;
	private static final int MSG_ID_SHOW_RELOAD_VIEW = 0x2;

	private Button navBtnBack;
	private Button navBtn2;
	private TextView navTitle;

	private UserGeneralBean user;

	/**
	 * Parsed from data.count, shown with a ￥ prefix and passed as a double extra to the cash
	 * application screen.
	 */
	private double money = 0.00;
	private TextView txt_money;
	private TextView me_partnet_text_moneysums ; //累计收益


	/**
	 * In the shown code these flags are only ever set to true, so a later load reporting an empty
	 * field leaves them true.
	 */
	private boolean is_bank = false;
	private boolean is_password = false;

	private Button btn_app_cash;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// 加载内容，loading
		addContentView(R.layout.me_my_money);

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
		navTitle.setText("我的钱包");

		user = MyApplication.getInstance().getStoredUser();

		txt_money = (TextView) findViewById(R.id.txt_money);

		me_partnet_text_moneysums = (TextView)findViewById(R.id.me_partnet_text_moneysums) ;

		btn_app_cash = (Button) findViewById(R.id.btn_app_cash);
		// Of the ids handled in onClick, only btn_app_cash is wired to this listener here.
		btn_app_cash.setOnClickListener(this);

		loadData();
	}

	private void loadData() {
		FinalHttp fh = new FinalHttp();
		String url = "https://server.example" + "/ApiHhr/my_wallet?";
		AjaxParams params = new AjaxParams();
		params.put("user_id", "" + user.getUser_id());
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				showLoadingView();
			}

			@Override
			public void onSuccess(Object t) {
				// The content view is shown before parsing, so a later JSONException swaps it for
				// the failure view.
				showContentView();
				String content = t.toString();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// 读取状态
					String status = jsonObject.getString("status");// 状态
					if (status.equals("success")) {
						// "data" is read as text and parsed again, which accepts either a nested
						// object or a string holding JSON.
						JSONObject data = new JSONObject(jsonObject
								.getString("data"));

						// Any missing key among count, income, bank_password and bank_account
						// throws, showing the failure view even if earlier fields were already
						// displayed.
						money = data.getDouble("count");
						txt_money.setText("￥" + money);
						me_partnet_text_moneysums.setText("￥"+data.getString("income")) ;

						// A non-empty value per Global.isEmpty marks the password as set.
						if(!Global.isEmpty(data.getString("bank_password"))){
							is_password = true;
						}
						if(!Global.isEmpty(data.getString("bank_account"))){
							is_bank = true;
						}
					} else {
						// A non-success status keeps the content view and only shows a message,
						// leaving earlier values on screen.
						Global.Message(MeMoneyActivity.this, "请求失败！");
					}

				} catch (JSONException e) {
					// 加载失败界面
					showLoadFailView();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// 加载失败界面
				showLoadFailView();
			}
		});
	}

	@Override
	public void onReloadButtonClick() {
		// onStart of the new request shows the loading view again; calling it here switches views
		// immediately.
		showLoadingView();
		// 转圈请求数据
		loadData();
	}

	// 注册事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cash:// 提现
			Intent cashIntent = new Intent(MeMoneyActivity.this,
					MeMoneyCashActivity.class);
			startActivity(cashIntent);
			break;
		case R.id.btn_app_cash://申请提现
			// Account is checked before password, so a user missing both is sent to set the
			// account first and meets the password check on the next tap.
			if(!is_bank){
				Global.MakeText(MeMoneyActivity.this, "您还没有设置提现账户，请设置提现账户");
				Intent intent = new Intent(MeMoneyActivity.this,
						MeMoneySetAccountActivity.class);
				startActivityForResult(intent, MeMoneyActivity.EDIT_RESULT);
				break;
			}
			if(!is_password){
				Global.MakeText(MeMoneyActivity.this, "您还没有设置提现密码，请设置提现密码");
				Intent intent = new Intent(MeMoneyActivity.this,
						MeMoneySetPasswordActivity.class);
				startActivityForResult(intent, MeMoneyActivity.EDIT_RESULT);
				break;
			}

			Intent intent2 = new Intent(MeMoneyActivity.this,
					MeMoneyAppCashActivity.class);
			// Stored as a double, so the receiver must read it as a double extra.
			intent2.putExtra("money", money);
			startActivityForResult(intent2, MeMoneyActivity.EDIT_RESULT);
			break;
		case R.id.btn_payments:// 提现记录
			Intent paymentsIntent = new Intent(MeMoneyActivity.this,
					MeMoneyPaymentsActivity.class);
			startActivity(paymentsIntent);
			break;
		case R.id.btn_set:// 设置
			Intent intent = new Intent(MeMoneyActivity.this,
					MeMoneySetActivity.class);
			// The settings screen receives both flags so it can offer setting or changing each
			// one.
			intent.putExtra("is_bank", is_bank);
			intent.putExtra("is_password", is_password);
			startActivityForResult(intent, MeMoneyActivity.EDIT_RESULT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads; a cancelled sub-screen leaves the shown values and flags
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MeMoneyActivity.EDIT_RESULT:
				//刷新数据
				loadData();
				break;
			default:
				break;
			}
		}
	}

}
