/*
 * Menu screen that opens the editors for the withdrawal account, the withdrawal password and
 * identity details. Each editor is started for result with the same request code, and
 * onActivityResult records any RESULT_OK in is_update. The back button then passes RESULT_OK on to
 * this screen's caller, telling it that at least one setting changed.
 */
package com.lanrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;

public class MeMoneySetActivity extends BaseActivity {

    private Button navBtnBack;
    private Button navBtn2;
    private TextView navTitle;

    UserGeneralBean user;
    private boolean is_update   = false;
    private boolean is_bank     = false;
    private boolean is_password = false;
    public static final int EDIT_RESULT = 8888;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        setContentView(R.layout.me_money_set);
        navBtnBack = (Button)findViewById(R.id.navBtnBack);
        navBtnBack.setVisibility(View.VISIBLE);
        navBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once any editor has succeeded, is_update stays true for the rest of this
                // screen's life.
                if (is_update) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        navBtn2 = (Button)findViewById(R.id.navBtn2);
        navBtn2.setVisibility(View.VISIBLE);
        navTitle = (TextView)findViewById(R.id.navTitle);
        navTitle.setText("设置提现账户");

        user = MyApplication.getInstance().getStoredUser();
        // Both flags are read from the extras and default to false when the caller omits them.
        is_bank = getIntent().getBooleanExtra("is_bank", false);
        is_password = getIntent().getBooleanExtra("is_password", false);

    }

    /**
     * Maps the three buttons to their editors; clicks from any other view do nothing.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_account:
                startActivityForResult(new Intent(this,MeMoneySetAccountActivity.class),EDIT_RESULT);
                break;
            case R.id.btn_password:
                startActivityForResult(new Intent(this,MeMoneySetPasswordActivity.class),EDIT_RESULT);
                break;
            case R.id.btn_account_detail:
                startActivityForResult(new Intent(this,MeMoneySetIdentityActivity.class),EDIT_RESULT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                case EDIT_RESULT:
                    is_update = true;
                    break;
            }
        }
    }
}
