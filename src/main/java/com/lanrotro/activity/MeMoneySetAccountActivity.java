/*
 * Edits the account a withdrawal is paid to: holder name, account number, and a bank chosen from
 * the arr_bank string array. init wires the views and calls loadData at once, which fetches the
 * user's current details and fills the form. The submit button requires a non-empty trimmed name
 * and account number. Only then does submit post them, together with the bank at currentIndex. A
 * "success" reply sets RESULT_OK and closes the screen, and onReloadButtonClick repeats the fetch
 * after a load failure.
 */
package com.lanrotro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MeMoneySetAccountActivity extends BaseActivity {

	private static final String TAG = "MeMoneySetAccountActivity";
	private static final int MSG_ID_SHOW_LOADING_VIEW = 0;
	private static final int MSG_ID_SHOW_CONTENT_VIEW = 1;
	private static final int MSG_ID_SHOW_RELOAD_VIEW = 2;

	private Button navBtnBack;
	private Button navBtn2;
	private TextView navTitle;

	private UserGeneralBean user;
	private int bank_id = 0;
	private EditText txt_account;
	private EditText txt_account_truename;
	private EditText txt_captcha;
	private String bank = "";
	private String session_id = "";
	private Spinner MySpinner;
	private boolean is_captcha = false;
	private boolean is_update = false;
	public static final int EDIT_RESULT = 8888;
	/**
	 * Position of the selected bank, kept in step by the spinner listener and read by submit to
	 * get the bank name. Starts at 0, the first bank.
	 */
	private int currentIndex = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		addContentView(R.layout.me_money_set_account);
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
		navTitle.setText("设置提现账户");

		user = MyApplication.getInstance().getStoredUser();
		txt_account_truename = (EditText) findViewById(R.id.txt_account_truename);
		txt_account = (EditText) findViewById(R.id.txt_account);

		MySpinner = (Spinner) findViewById(R.id.MySpinner);
		// loadData reads this same array to turn a saved bank name back into a spinner position.
		String[] banks = getResources().getStringArray(R.array.arr_bank);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, banks);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MySpinner.setAdapter(adapter);
		MySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// 选择事件
				currentIndex = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// 未选择时的事件
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.isEmpty(txt_account_truename.getText().toString().trim())) {
					Global.MakeText(MeMoneySetAccountActivity.this, "开户姓名不能为空");
				} else if (Global.isEmpty(txt_account.getText().toString().trim())) {
					Global.MakeText(MeMoneySetAccountActivity.this, "账户号码不能为空");
				} else {
					submit();
				}
			}
		});

		loadData();
	}

	/**
	 * Reports RESULT_OK to the caller only after a save has succeeded here, then closes.
	 */
	public void onTitleLeftButtonClick() {
		if (is_update) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void onReloadButtonClick() {
		loadData();
	}

	/**
	 * Fetches the saved account for the stored user. It shows the loading view on start and the
	 * content view on any HTTP success. Only a JSON parse error or a network failure switches to
	 * the fail view. A non-success status keeps the content view and shows the server's msg.
	 */
	public void loadData() {
		FinalHttp fh = new FinalHttp();
		String url = "https://training.example/ApiHhr/user_info?";
		AjaxParams params = new AjaxParams();
		params.put("user_id", "" + user.getUser_id());
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				showLoadingView();
			}

			@Override
			public void onSuccess(Object o) {
				showContentView();
				String content = o.toString();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getString("status").equals("success")) {
						// getString returns the data value as text whether the server sends a
						// string or a nested object, and that text is parsed again here.
						JSONObject data = new JSONObject(jsonObject.getString("data"));
						txt_account_truename.setText(data.getString("bank_account_name"));
						txt_account.setText(data.getString("bank_account"));
						bank = data.getString("bank_name");
						// Selects the array entry equal to the saved bank name. If no entry
						// matches, the spinner keeps its current position, and an empty name
						// selects the first bank. A change of selection reaches currentIndex
						// through the listener.
						if(!Global.isEmpty(bank)){
							String[] banks =getResources().getStringArray(R.array.arr_bank);
							for (int i = 0; i < banks.length; i++) {
								if(bank.equals(banks[i])){
									MySpinner.setSelection(i);
								}
							}
						}else{
							MySpinner.setSelection(0);
						}

					} else {
						Global.Message(MeMoneySetAccountActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLoadFailView();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showLoadFailView();
			}
		});
	}

	public void submit() {
		FinalHttp fh = new FinalHttp();
        // The bank name is taken from the adapter at currentIndex, not from the value loadData
        // stored, so the spinner's choice is what gets saved.
        bank = MySpinner.getAdapter().getItem(currentIndex).toString();
		String url = "https://training.example/ApiHhr/user_bank_update?";
		AjaxParams params = new AjaxParams();
		// Account number and holder name are sent trimmed, the same values the submit button
		// checked for emptiness.
		params.put("user_id", "" + user.getUser_id());
		params.put("bank_name", bank + "");
		params.put("bank_account", txt_account.getText().toString().trim() + "");
		params.put("bank_account_name", txt_account_truename.getText().toString().trim() + "");
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				showProgressDialog(null, "提交中，请稍候...", false);
			}

			@Override
			public void onSuccess(Object o) {
				String content = o.toString();
				closeProgress();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getString("status").equals("success")) {
						// is_update records the save for onTitleLeftButtonClick; RESULT_OK is also
						// set directly before closing.
						is_update = true;
						Global.MakeText(MeMoneySetAccountActivity.this, "修改成功!");
						setResult(RESULT_OK);
						finish();
					} else {
						Global.Message(MeMoneySetAccountActivity.this, jsonObject.getString("msg"));

					}
				} catch (JSONException e) {
					// A reply that isn't JSON, or that has no status, ends here with a generic
					// toast; the progress dialog is already closed.
					e.printStackTrace();
					Toast.makeText(MeMoneySetAccountActivity.this, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Closes the dialog before the toast so a network failure leaves the form usable
				// for another try.
				closeProgress();
				Toast.makeText(MeMoneySetAccountActivity.this, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
