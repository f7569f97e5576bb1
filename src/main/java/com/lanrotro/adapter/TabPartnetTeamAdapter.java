/*
 * Shows one fragment at a time in a container, switching as the user checks buttons in a
 * RadioGroup. The constructor adds and hides every fragment, then shows the first; each check
 * repeats the add-and-hide pass in a new transaction, shows the matching fragment and records its
 * index for getCurrentIndex.
 */
package com.lanrotro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.lanrotro.fragment.PartnetTeamFragment;
import com.lanrotro.tool.AppTools;

import java.util.List;

public class TabPartnetTeamAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<PartnetTeamFragment> fragments;
	private FragmentActivity activity;
	private int fragmentContentId;
	/**
	 * Starts at 0 to match the first page the constructor shows.
	 */
	private int currIndex = 0;
	private RadioGroup rgs;
	public TabPartnetTeamAdapter(FragmentActivity fragmentActivity, List<PartnetTeamFragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		super();
		this.fragments = fragments;
		this.rgs=rgs;
		this.activity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		// 默认显示第一页
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		// The list must not be empty, because index 0 is shown right after.
		onAddFragment(ft);
		ft.show(fragments.get(0));
		ft.commit();
		rgs.setOnCheckedChangeListener(this);
	}

	/**
	 * Adds only fragments not yet added, so repeated calls never add one twice, and hides them all
	 * so the caller's single show leaves one visible.
	 */
	public void onAddFragment(FragmentTransaction fragmentTransaction) {
		for (int i = 0; i < fragments.size(); i++) {
			if (!fragments.get(i).isAdded()) {
				fragmentTransaction.add(fragmentContentId, fragments.get(i),
						AppTools.getContextName(fragments.get(i)) + i + "1");
			}
			fragmentTransaction.hide(fragments.get(i));
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
		FragmentTransaction newTran = activity.getSupportFragmentManager().beginTransaction();
		onAddFragment(newTran);
		// Child position is used as the list index, so button order must match fragment order; the
		// transaction is committed only when a child's id equals checkId.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkId) {
				currIndex=i;
				Fragment fragmentitem = fragments.get(i);
				newTran.show(fragmentitem);
				newTran.commit();
			}
		}
	}
	public int getCurrentIndex(){
		return currIndex;
	}

}
