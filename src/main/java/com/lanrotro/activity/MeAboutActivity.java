/*
 * Shows a static about page with a fixed navigation title. InitLayout binds only the navigation
 * bar: the back button finishes the activity, and the second button is made visible without a
 * listener.
 */
package com.lanrotro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrotro.education.R;

/**
 * 此类用于显示“关于”页面.
 * 点击返回可退出此页
 */

public class MeAboutActivity extends BaseActivity {
	private Button navBtnBack, navBtn2;
	private TextView navTitle;
	TextView txt_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_about);

		InitLayout();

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
		navTitle.setText("关于星河学堂");
	}

	public void readData() {
	}
}
