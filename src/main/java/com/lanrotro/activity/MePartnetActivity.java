/*
 * Shows the signed-in user's partner profile and links to the money, team, team list, QR code and
 * withdrawal screens. onCreate sets up the image loader and reads the stored user, then binds
 * views and wires clicks, then calls getData. getData posts the user id and fills the views, and
 * it sets the shared money, is_bank and is_password fields from the reply. The withdrawal button
 * uses those fields to pick which screen to open. When any of those screens returns RESULT_OK
 * under EDIT_RESULT, getData runs again so the fields pick up the change.
 */
package com.lanrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;
import com.lanrotro.tool.circleimageview.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MePartnetActivity extends BaseActivity {
    private Button navBtnBack;
    private Button navBtn2;
    private TextView navTitle;
    private LinearLayout me_linear_partnet_money;
    private LinearLayout me_linear_partnet_team;
    private LinearLayout me_linear_partnet_list;
    private LinearLayout me_linear_partnet_qrcode;
    private TextView me_partnet_text_name;
    private TextView me_partnet_text_time;
    private TextView me_partnet_text_moneysums;
    private TextView me_partnet_text_moneypays;
    private TextView me_txt_partnet_team_sum;
    private Button me_partnet_btn_moneypays;
    private RoundImageView me_partnet_img_personal_userhead;
    /**
     * Request code shared by all three withdrawal-related launches; onActivityResult refreshes
     * only when this code comes back.
     */
    public static final int EDIT_RESULT = 8888;
    private UserGeneralBean user;
    private FinalBitmap mFb;
    /**
     * Balance text from the last successful fetch; it is later parsed with Double.parseDouble, so
     * it must hold a numeric string such as "0" or "12.50".
     */
    private String money = "0";
    /**
     * Becomes true only when a fetch reports a non-empty bank account; no later fetch sets it back
     * to false, so once true it stays true for this activity instance.
     */
    private boolean is_bank = false;
    /**
     * Same rule as is_bank, driven by the bank_password field of the reply.
     */
    private boolean is_password = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: init must run before getData because getData reads user, and initLayout
        // must run before getData because the reply writes into the bound views.
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_me_partnet);
        init();
        initLayout();
        getData();
    }

    private void init() {
        mFb = new FinalBitmap(this);
        mFb.configLoadingImage(R.drawable.white);
        mFb.configLoadfailImage(R.drawable.ico_no_pic);
        // getData calls user.getUser_id() on every request, so a stored user must exist when this
        // screen opens.
        user = MyApplication.getInstance().getStoredUser();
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
        navTitle.setText("我的合伙人");
        me_linear_partnet_money = (LinearLayout) findViewById(R.id.me_linear_partnet_money);
        me_linear_partnet_team = (LinearLayout) findViewById(R.id.me_linear_partnet_team);
        me_linear_partnet_list = (LinearLayout) findViewById(R.id.me_linear_partnet_list);
        me_linear_partnet_qrcode = (LinearLayout) findViewById(R.id.me_linear_partnet_qrcode);
        me_partnet_text_name = (TextView) findViewById(R.id.me_partnet_text_name);
        me_partnet_text_time = (TextView) findViewById(R.id.me_partnet_text_time);
        me_partnet_text_moneysums = (TextView) findViewById(R.id.me_partnet_text_moneysums);
        me_partnet_text_moneypays = (TextView) findViewById(R.id.me_partnet_text_moneypays);
        me_txt_partnet_team_sum = (TextView) findViewById(R.id.me_txt_partnet_team_sum);
        me_partnet_img_personal_userhead = (RoundImageView) findViewById(R.id.me_partnet_img_personal_userhead);
        me_partnet_btn_moneypays = (Button) findViewById(R.id.me_partnet_btn_moneypays);
        setOnclicks();
    }

    public void setOnclicks() {
        me_linear_partnet_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MePartnetActivity.this, MeMoneyActivity.class);
                startActivity(intent);
            }
        });
        me_linear_partnet_team.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MePartnetActivity.this, MePartnetTeamActivity.class);
                startActivity(intent);
            }
        });
        me_linear_partnet_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MePartnetActivity.this, MePartnetTeamListActivity.class);
                startActivity(intent);
            }
        });
        me_linear_partnet_qrcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MePartnetActivity.this, MeQrcodeActivity.class));
            }
        });
        me_partnet_btn_moneypays.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: account first, then password, then withdrawal; for
                // example, an account that is set but has no password opens the password screen.
                if (!is_bank) {
                    Global.MakeText(MePartnetActivity.this, "您还没有设置提现账户，请设置提现账户");
                    startActivityForResult(new Intent(MePartnetActivity.this, MeMoneySetAccountActivity.class), EDIT_RESULT);
                } else if (!is_password) {
                    Global.MakeText(MePartnetActivity.this, "您还没有设置提现密码，请设置提现密码");
                    startActivityForResult(new Intent(MePartnetActivity.this, MeMoneySetPasswordActivity.class), EDIT_RESULT);
                } else {
                    Intent intent = new Intent(MePartnetActivity.this, MeMoneyAppCashActivity.class);
                    // Sends the balance as a double extra named "money"; for example, the stored
                    // text "12.50" is sent as 12.5.
                    intent.putExtra("money", Double.parseDouble(money));
                    startActivityForResult(intent, EDIT_RESULT);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful returns trigger a refresh; a cancelled child screen leaves the shown
        // data and flags unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_RESULT:
                    getData();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onReloadButtonClick() {
        // Reached from the error view; it shows the loading view again before refetching.
        showLoadingView();
        getData();
    }

    private void getData() {
        FinalHttp fh = new FinalHttp();
        String url = "https://api.training.example/ApiHhr/user_info?";
        AjaxParams params = new AjaxParams();
        // The numeric id is turned into a string by concatenation because the params hold strings.
        params.put("user_id", "" + user.getUser_id());
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                // The loading view covers the screen at the start of every request, including the
                // refresh that follows a returning child screen.
                showLoadingView();
            }

            @Override
            public void onSuccess(Object o) {
                showContentView();
                String content = o.toString();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String status = jsonObject.getString("status");
                    // The value is discarded, but getString throws JSONException if "msg" is
                    // absent, which sends the whole reply to the failure branch.
                    jsonObject.getString("msg");
                    if (status.equals("success")) {
                        // The "data" value is re-parsed from its string form into its own
                        // JSONObject.
                        JSONObject data = new JSONObject(jsonObject.get("data").toString());
                        // The same balance value is stored here for withdrawal and also shown at
                        // the moneypays label below.
                        money = data.get("balance").toString();
                        me_partnet_text_name.setText(data.get("username").toString());
                        me_partnet_text_time.setText(data.get("added_date").toString());
                        me_partnet_text_moneysums.setText(data.get("price").toString());
                        me_partnet_text_moneypays.setText(data.get("balance").toString());
                        me_txt_partnet_team_sum.setText(data.get("member_num").toString() + "人");
                        mFb.display(me_partnet_img_personal_userhead,
                                data.get("icon").toString());
                        // getString throws if the key is missing, so both bank keys must be
                        // present in the reply; an empty value, as judged by Global.isEmpty,
                        // leaves the flag as it was.
                        if (!Global.isEmpty(data.getString("bank_password"))) {
                            is_password = true;
                        }
                        if (!Global.isEmpty(data.getString("bank_account"))) {
                            is_bank = true;
                        }
                    } else {
                        // A non-success status only shows the server message; the content view
                        // stays visible with whatever values were shown before.
                        Global.MakeText(MePartnetActivity.this, jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    // A parse error after some views were already filled leaves those values in
                    // place behind the failure view.
                    showLoadFailView();
                    e.printStackTrace();
                    Toast.makeText(MePartnetActivity.this, "数据格式解析错误，请联系客服", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                showLoadFailView();
                Toast.makeText(MePartnetActivity.this, "服务器异常，请联系客服！", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
