/*
 * Shows a two-tab partner ranking screen in which each tab is a PartnetTeamlistFragment told its
 * level through a string argument. initLayout sets up the nav bar, builds or reuses the level 1
 * and level 2 fragments, and passes them with the radio group and content container to
 * UnCursorAdapter.
 */
package com.lanrotro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrotro.adapter.UnCursorAdapter;
import com.lanrotro.education.R;
import com.lanrotro.fragment.PartnetTeamlistFragment;

import java.util.ArrayList;
import java.util.List;

// 合伙人排行榜
public class MePartnetTeamListActivity extends FragmentActivity {

	private Button navBtnBack;
	private Button navBtn2;
	private TextView navTitle;

	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_partnet_teamlist);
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
		navBtn2.setVisibility(View.VISIBLE);

		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("合伙人排行榜");
		RadioGroup tabs = (RadioGroup) findViewById(R.id.group_partnet_teamlist);
		fragments.add(getPartnetTeamlistFragment(1));
		fragments.add(getPartnetTeamlistFragment(2));
		
		// The adapter is kept only in this local variable; its constructor is the only call this
		// class makes on it.
		UnCursorAdapter tabAdapter = new UnCursorAdapter(MePartnetTeamListActivity.this, fragments,
				R.id.group_content_partnet_teamlist, tabs);
	}

	public PartnetTeamlistFragment getPartnetTeamlistFragment(int i) {
		PartnetTeamlistFragment fragment = (PartnetTeamlistFragment) getSupportFragmentManager().findFragmentByTag(
				PartnetTeamlistFragment.class.getName() + i);
		// A fragment found under its tag, class name plus level, is reused with whatever arguments
		// it already carries.
		if (null == fragment) {
			fragment = new PartnetTeamlistFragment();
			Bundle data = new Bundle();
			// The level is stored as text, so level 2 becomes "2".
			data.putString("fragment_id", i + "");
			fragment.setArguments(data);
		}
		return fragment;
	}
}
