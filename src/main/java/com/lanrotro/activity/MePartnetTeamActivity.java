/*
 * Builds a "my team" screen with three level tabs, each backed by its own PartnetTeamFragment,
 * plus a keyword search box. onCreate loads the stored user, then initLayout wires the nav bar. It
 * labels each radio tab with a level name over a member count starting at 0, then creates or
 * reuses the three fragments and hands them, with the radio group and content container, to
 * TabPartnetTeamAdapter. Each newly built fragment reports its count back through the ITeamNumber
 * callback, which rewrites the matching tab label. The search button sends the trimmed keyword to
 * whichever fragment the adapter reports as current.
 */
package com.lanrotro.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrotro.adapter.TabPartnetTeamAdapter;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;
import com.lanrotro.fragment.PartnetTeamFragment;

import java.util.ArrayList;
import java.util.List;

// 我的团队
public class MePartnetTeamActivity extends FragmentActivity {

	private UserGeneralBean user;

	private Button navBtnBack;
	private Button navBtn2;
	private TextView navTitle;
	private RadioButton tab_rb_a;
	private RadioButton tab_rb_b;
	private RadioButton tab_rb_c;
	
	private TabPartnetTeamAdapter tabAdapter;
	/**
	 * Holds the level 1, 2 and 3 fragments at indexes 0, 1 and 2, the order the search click
	 * relies on when it maps the adapter's current index back to a fragment.
	 */
	private List<PartnetTeamFragment> fragments = new ArrayList<PartnetTeamFragment>();
	
	private EditText me_partnet_team_edit_Search;
	private Button me_partnet_team_btn_Search;
	private LinearLayout me_partnet_team_content;
	
	private int currenPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_partnet_team);
		init();
		initLayout();
	}

	private void init() {
		this.user = MyApplication.getInstance().getStoredUser();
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
		navTitle.setText("我的团队");
		RadioGroup tabs = (RadioGroup) findViewById(R.id.group_partnet_team);
		tab_rb_a = (RadioButton) findViewById(R.id.tab_rb_a);
		tab_rb_b = (RadioButton) findViewById(R.id.tab_rb_b);
		tab_rb_c = (RadioButton) findViewById(R.id.tab_rb_c);
		
		// Each tab label is two lines, level name then count, joined by an HTML line break so that
		// Html.fromHtml renders it as a line break rather than literal text; counts start at 0
		// until a fragment reports.
		StringBuilder sb = new StringBuilder();
		sb.append("一级").append("<br>");
		sb.append("0人");
		
		StringBuilder sb_b = new StringBuilder();
		sb_b.append("二级").append("<br>");
		sb_b.append("0人");
		
		StringBuilder sb_c = new StringBuilder();
		sb_c.append("三级").append("<br>");
		sb_c.append("0人");
		
		tab_rb_a.setText(Html.fromHtml(sb.toString()));
		tab_rb_b.setText(Html.fromHtml(sb_b.toString()));
		tab_rb_c.setText(Html.fromHtml(sb_c.toString()));
		
		// The fragments must be in the list before the adapter is constructed, since the list is
		// passed to its constructor.
		fragments.add(getPartnetTeamFragment(1));
		fragments.add(getPartnetTeamFragment(2));
		fragments.add(getPartnetTeamFragment(3));
		tabAdapter = new TabPartnetTeamAdapter(MePartnetTeamActivity.this, fragments,
				R.id.group_content_partnet_team, tabs);
		
		me_partnet_team_edit_Search = (EditText) findViewById(R.id.me_partnet_team_edit_Search);
		me_partnet_team_btn_Search = (Button) findViewById(R.id.me_partnet_team_btn_Search);
		me_partnet_team_content = (LinearLayout) findViewById(R.id.me_partnet_team_content);
		me_partnet_team_btn_Search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming turns a blank entry into an empty string, which is still passed on to
				// the fragment.
				String keyword = me_partnet_team_edit_Search.getText().toString().trim();
				// Only the tab currently selected in the adapter is refreshed; the other two keep
				// their previous results.
				PartnetTeamFragment f = fragments.get(tabAdapter.getCurrentIndex());
				f.setUpDateWithKeyword(keyword);
			}
		});
	}

	public PartnetTeamFragment getPartnetTeamFragment(int i) {
		// The tag is the class name plus the level. For example, level 2 looks up
		// "com.lanrotro.fragment.PartnetTeamFragment2".
		PartnetTeamFragment fragment = (PartnetTeamFragment) getSupportFragmentManager().findFragmentByTag(PartnetTeamFragment.class.getName() + i);
		// A fragment found by tag is returned as it stands, without a new count listener or new
		// arguments; only a freshly created one gets both.
		if (null == fragment) {
			fragment = new PartnetTeamFragment();
			fragment.setOnITeamNumber(new PartnetTeamFragment.ITeamNumber() {
				
				@Override
				public void OnITeamNumber(int fragment_id,String number) {
					// The fragment id selects which tab label to rewrite; for example
					// OnITeamNumber(2, "15") sets the second tab to 二级 over 15人, and ids other
					// than 1 to 3 change nothing.
					switch (fragment_id) {
					case 1:
						String s_one = number + "人";
						StringBuilder sb = new StringBuilder();
						sb.append("一级").append("<br>");
						sb.append(s_one);
						tab_rb_a.setText(Html.fromHtml(sb.toString()));
						break;
					case 2:
						String s_two = number + "人";
						StringBuilder sb_b = new StringBuilder();
						sb_b.append("二级").append("<br>");
						sb_b.append(s_two);
						tab_rb_b.setText(Html.fromHtml(sb_b.toString()));
						break;
					case 3:
						String s_three = number + "人";
						StringBuilder sb_c = new StringBuilder();
						sb_c.append("三级").append("<br>");
						sb_c.append(s_three);
						tab_rb_c.setText(Html.fromHtml(sb_c.toString()));
						break;
					}
				}
			});
			Bundle data = new Bundle();
			// The level travels as a string under the key "fragment_id", so level 3 is stored as
			// "3".
			data.putString("fragment_id", i + "");
			fragment.setArguments(data);
		}
		return fragment;
	}
}
