/*
 * Switches between a fixed list of fragments driven by a RadioGroup, with no cursor animation. The
 * constructor adds every fragment, hides them all and shows the first. Each check change hides all
 * again in a new transaction, then shows the fragment whose index equals the checked button's
 * position among the group's children.
 */
package com.lanrotro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.lanrotro.tool.AppTools;

import java.util.List;

public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private List<Fragment> fragments;
	private FragmentActivity activity;
	private RadioGroup rgs;
	private int fragmentContentId;
	private int currentTab = 0;

	/**
	 * @param fragmentActivity
	 * 
	 * @param fragments
	 *            Fragment集合
	 * @param fragmentContentId
	 *            Fragment位置控件ID
	 * @param rgs
	 *            Fragment控制控件
	 */
	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.activity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		onAddFragment(ft);
		ft.show(fragments.get(0));
		ft.commit();
		// 单选
		rgs.setOnCheckedChangeListener(this);
	}

	/**
	 * Tags are the AppTools.getContextName string alone, with no index, so fragments yielding the
	 * same string share a tag.
	 */
	public void onAddFragment(FragmentTransaction fragmentTransaction) {
		for (int i = 0; i < fragments.size(); i++) {
			if (!fragments.get(i).isAdded()) { // 先判断是否被add过
				fragmentTransaction.add(fragmentContentId,
						fragments.get(i), AppTools.getContextName(fragments.get(i)));
			}
			fragmentTransaction.hide(fragments.get(i));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction newTran = activity.getSupportFragmentManager()
				.beginTransaction();

		onAddFragment(newTran);// 设置隐藏所有的界面

		for (int i = 0; i < rgs.getChildCount(); i++) {
			// The child index maps straight to the fragment index, and the chosen fragment's
			// onResume is called directly before it is shown.
			if (rgs.getChildAt(i).getId() == checkedId) {
				Fragment fragmentitem = fragments.get(i);
				fragmentitem.onResume(); // 恢复状态
				newTran.show(fragmentitem);
				newTran.commit();
			}
		}
	}

	/**
	 * Shows one fragment in its own transaction without hiding the others.
	 */
	private void showTab(Fragment fragmentitem) {
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		ft.show(fragmentitem);
		ft.commit();
	}
}
