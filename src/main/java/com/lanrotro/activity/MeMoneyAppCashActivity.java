/*
 * Lets the user request a cash withdrawal against the balance passed in by the calling screen.
 * init builds the title bar, reads the stored user and the "money" extra, and shows that extra as
 * the balance. onClick checks the typed amount and password in turn and calls submit only when
 * every check passes; submit then posts the request. A "success" status from the server sets
 * RESULT_OK and closes the screen, while any other status shows the server's msg and keeps the
 * screen open.
 */
package com.lanrotro.activity;

import android.os.Bundle;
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
import com.lanrotro.education.R;
import com.lanrotro.tool.DateTools;

import org.json.JSONException;
import org.json.JSONObject;

public class MeMoneyAppCashActivity extends BaseActivity {

    public static final String TAG = "MeMoneyAppCashActivity";
    private Button navBtnBack;
    private Button navBtn2;
    private TextView navTitle;

    private TextView txt_cash_pwd;
    private EditText txt_cash_money;

    private UserGeneralBean user;
    /**
     * Balance the requested amount is compared with. It comes from the "money" extra, which
     * defaults to 0; with 0, every amount of 100 or more fails the balance check.
     */
    private double money             = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        addContentView(R.layout.me_money_app_cash);
        navBtnBack = (Button)findViewById(R.id.navBtnBack);
        navBtnBack.setVisibility(View.VISIBLE);
        navBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MeMoneyAppCashActivity.this.finish();
            }
        });
        navBtn2 = (Button)findViewById(R.id.navBtn2);
        navBtn2.setVisibility(View.VISIBLE);
        navTitle = (TextView)findViewById(R.id.navTitle);
        navTitle.setText("提现");

        // Stored user whose id is sent with the request in submit.
        user = MyApplication.getInstance().getStoredUser();
        money = getIntent().getDoubleExtra("money", 0);
        TextView txt_money = (TextView) findViewById(R.id.txt_money);
        txt_money.setText("￥" + money);

        txt_cash_pwd = (TextView)findViewById(R.id.txt_cash_pwd);
        txt_cash_money = (EditText)findViewById(R.id.txt_cash_money);

    }

    /**
     * Runs the checks in order and stops at the first failure with a message: empty input,
     * unparseable input, amount under 100, amount over the balance, empty password.
     */
    public void onClick(View view){
        String input = txt_cash_money.getText().toString();
        if(Global.isEmpty(input)){
            Global.Message(this, "请输入提现金额");
        }else{
            double amount;
            try {
                amount = Double.valueOf(input);
            } catch (NumberFormatException e) {//只有小数点等非数字
                Global.Message(this, "请输入提现金额");
                return;
            }
            // The parsed amount is formatted with the pattern ##.## and parsed back, so the limits
            // compare a value of at most two decimals; for example 99.5 fails the 100 minimum, and
            // 200 fails against a balance of 150.
            String rounded = DateTools.customFormat("##.##", amount);
            amount = Double.valueOf(rounded);
            if(amount < 100){
                Global.Message(this, "提现金额不能小于100元");
            }else if(amount > money){
                Global.Message(this, "提现金额不能大于当前余额");
            }else if(Global.isEmpty(txt_cash_pwd.getText().toString())){
                Global.Message(this, "提现密码不能为空");
            }else{
                submit();
            }
        }
    }

    public void submit(){
        FinalHttp fh = new FinalHttp();
        String url = "https://training.example/ApiHhr/cash_app?";
        AjaxParams params = new AjaxParams();
        // Sends the user id, the trimmed amount text and the trimmed password text.
        params.put("user_id", "" + user.getUser_id());
        params.put("cash_money", txt_cash_money.getText().toString().trim());
        params.put("cash_pwd", txt_cash_pwd.getText().toString().trim());
        fh.post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
                showProgressDialog(null, "提交中，请稍候...", false);
            }

            @Override
            public void onSuccess(Object o) {
                String content = o.toString();
                // The progress dialog is closed before parsing, so it is already gone if the parse
                // below fails.
                closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if(jsonObject.getString("status").equals("success")){
                        Global.MakeText(MeMoneyAppCashActivity.this, "提现申请提交成功，请等待工作人员处理");
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        Global.Message(MeMoneyAppCashActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that isn't JSON, or that has no status, ends here with the generic
                    // failure toast and leaves the screen open.
                    e.printStackTrace();
                    Toast.makeText(MeMoneyAppCashActivity.this, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Network or HTTP errors also close the dialog first, so it does not stay on
                // screen.
                closeProgress();
                Toast.makeText(MeMoneyAppCashActivity.this, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
