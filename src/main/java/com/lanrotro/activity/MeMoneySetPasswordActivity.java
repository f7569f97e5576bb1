/*
 * Sets or changes the user's withdrawal password. On creation, loadData fetches the user's info; a
 * non-empty bank_password switches the screen into change mode (new_set = 1), which shows the
 * old-password field and makes it required. Submit checks the required fields for the current mode
 * and compares the two new entries after trimming. It then posts the old password, the new
 * password and new_set, and finishes with RESULT_OK on success. A failed load shows the reload
 * view, whose button reruns loadData.
 */
package com.lanrotro.activity;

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
import com.lanrotro.education.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:修改提现密码
 */
public class MeMoneySetPasswordActivity extends BaseActivity {
    public static final String TAG = "MeMoneySetPasswordActivity";

    private static final int MSG_ID_SHOW_LOADING_VIEW = 0;
    private static final int MSG_ID_SHOW_CONTENT_VIEW = 1;
    private static final int MSG_ID_SHOW_RELOAD_VIEW = 2;

    private Button navBtnBack, navBtn2;
    private TextView navTitle;

    private UserGeneralBean user;
    private EditText txt_old_password;
    private EditText txt_newpassword;
    private EditText txt_newpassword2;

    /**
     * 0 means no withdrawal password is set, and 1 means loadData found one. It stays 0 while
     * loading or after a failed load, so a submit in that window is treated as first-time setup.
     * It is also sent to the server as-is.
     */
    private int new_set = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {

        setContentView(R.layout.me_money_set_password);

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
        navTitle.setText("设置提现密码");

        // Read before loadData, which needs the user id.
        user = MyApplication.getInstance().getStoredUser();

        txt_old_password = (EditText) findViewById(R.id.txt_old_password);
        txt_newpassword = (EditText) findViewById(R.id.txt_newpassword);
        txt_newpassword2 = (EditText) findViewById(R.id.txt_newpassword2);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In change mode all three fields are required; otherwise only the two
                // new-password fields are.
                if(new_set>0){
                    if (Global.isEmpty(txt_old_password.getText().toString().trim())) {
                        Global.MakeText(MeMoneySetPasswordActivity.this, "请输入旧密码");
                        return;
                    }
                    if (Global.isEmpty(txt_newpassword.getText().toString().trim())) {
                        Global.MakeText(MeMoneySetPasswordActivity.this, "请输入新的提现密码");
                        return;
                    }
                    if (Global.isEmpty(txt_newpassword2.getText().toString().trim())) {
                        Global.MakeText(MeMoneySetPasswordActivity.this, "请确认新的提现密码");
                        return;
                    }
                }else{
                    if (Global.isEmpty(txt_newpassword.getText().toString().trim())) {
                        Global.MakeText(MeMoneySetPasswordActivity.this, "请输入提现密码");
                        return;
                    }
                    if (Global.isEmpty(txt_newpassword2.getText().toString().trim())) {
                        Global.MakeText(MeMoneySetPasswordActivity.this, "请确认新的提现密码");
                        return;
                    }
                }

                // Both sides are trimmed, so "1234 " and "1234" count as matching.
                if (!txt_newpassword.getText().toString().trim().equals(
                        txt_newpassword2.getText().toString().trim())) {
                    Global.MakeText(MeMoneySetPasswordActivity.this, "确认密码不一致");
                } else {
                    // submit reads the fields again rather than reusing the values checked here.
                    submit();
                }

            }
        });

        // Runs after the fields are bound, because its callback changes their hints and
        // visibility.
        loadData();
    }

    public void loadData() {
        FinalHttp fh = new FinalHttp();
        String url = "https://service.example/ApiHhr/";
        url += "user_info?";
        AjaxParams params = new AjaxParams();
        params.put("user_id", user.getUser_id() + "");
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
                        // "data" is read as a string and parsed again, which works whether the
                        // server sends a nested object or its JSON text.
                        JSONObject dataObject = new JSONObject(
                                jsonObject.getString("data"));
                        String miyao = dataObject.getString("bank_password");
                        // Only a non-empty password switches modes; nothing here ever sets new_set
                        // back to 0.
                        if(!Global.isEmpty(miyao)){
                            // 已设置过提现密码，需要输入旧密码
                            new_set = 1;
                            txt_newpassword.setHint("请输入新的提现密码");
                            txt_newpassword2.setHint("请重复输入新的提现密码");
                            txt_old_password.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-success reply keeps the content view and leaves the mode
                        // unchanged.
                        Global.Message(MeMoneySetPasswordActivity.this,
                                jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A parse error, including a missing bank_password key, shows the reload view.
                    showLoadFailView();
                    e.printStackTrace();
                    Global.MakeText(MeMoneySetPasswordActivity.this,
                            "数据异常，请联系客服!");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                showLoadFailView();
                Global.MakeText(MeMoneySetPasswordActivity.this,
                        "服务器异常，请联系客服!");
            }
        });
    }

    @Override
    public void onReloadButtonClick() {
        // Reloading repeats the fetch; since new_set only ever rises, an earlier switch to change
        // mode is kept.
        loadData();
    }

    public void submit() {
        FinalHttp fh = new FinalHttp();
        String url = "https://service.example/ApiHhr/";
        url += "bank_password_update?";
        AjaxParams params = new AjaxParams();
        params.put("user_id", user.getUser_id() + "");
        // The old password is sent in both modes, as an empty string in first-time setup.
        params.put("old_password", txt_old_password.getText().toString().trim());
        params.put("bank_password", txt_newpassword.getText().toString().trim());
        params.put("new_set", new_set+"");
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                showProgressDialog(null, "提交中，请稍候...", false);
            }

            @Override
            public void onSuccess(Object o) {
                String content = o.toString();
                // Closed before parsing, so the dialog goes away on success, on a server error and
                // on a parse error alike.
                closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getString("status").equals("success")) {
                        Global.MakeText(MeMoneySetPasswordActivity.this,
                                "提现密码设置成功");
                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Global.Message(MeMoneySetPasswordActivity.this,
                                jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Global.MakeText(MeMoneySetPasswordActivity.this,
                            "数据异常，请联系客服!");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeProgress();
                Global.MakeText(MeMoneySetPasswordActivity.this,
                        "服务器异常，请联系客服!");
            }
        });
    }
}
