/*
 * Shows one fragment at a time in a container, switching as the user checks buttons in a
 * RadioGroup. The constructor adds and hides every fragment, then shows the first; each check
 * builds a new transaction that hides all of them again and shows the fragment at the checked
 * child's position.
 */
package com.lanrotro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.lanrotro.tool.AppTools;

import java.util.List;

public class UnCursorAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private FragmentActivity activity;
	private int fragmentContentId;
	private int currIndex = 0;
	private RadioGroup rgs;
	public UnCursorAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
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
	 * The tag joins AppTools.getContextName of the fragment, the index and "1", so index 2 ends in
	 * "21".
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
		// The third child checked gives i = 2 and shows fragments.get(2); nothing is committed if
		// no child id matches.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkId) {
				Fragment fragmentitem = fragments.get(i);
				newTran.show(fragmentitem);
				newTran.commit();
			}
		}
	}

}
