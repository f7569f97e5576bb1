/*
 * Shows a static page titled 什么是合伙人？ inside BaseActivity's layout, with a back button that
 * finishes the activity.
 */
package com.lanrotro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrotro.education.R;

public class MePartnetWhatActivity extends BaseActivity {

	private Button navBtnBack;
	private Button navBtn2;
	private TextView navTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page layout is added through BaseActivity's addContentView instead of
		// setContentView.
		addContentView(R.layout.activity_partnet_what);
		init();
		initLayout();
	}

	private void init() {

	}

	private void initLayout() {
		navBtnBack = (Button) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		navBtn2 = (Button) findViewById(R.id.navBtn2);
		// The second nav button is made visible but is given no click listener here.
		navBtn2.setVisibility(View.VISIBLE);

		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("什么是合伙人？");

	}
}
