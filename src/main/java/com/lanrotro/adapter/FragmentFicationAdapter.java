/*
 * Switches between a fixed list of fragments using a RadioGroup and slides a cursor image under
 * the chosen tab. The constructor adds every fragment to the container, hides them all and shows
 * the first. Each later check change repeats the add-and-hide pass in a new transaction, then
 * shows the fragment whose index matches the checked button's child index, and animates the cursor
 * there.
 */
package com.lanrotro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lanrotro.tool.AppTools;
import com.lanrotro.tool.DeviceTools;

import java.util.List;

/**
 * 自定义Fragment适配器
 * 
 */
public class FragmentFicationAdapter implements RadioGroup.OnCheckedChangeListener {

	private List<Fragment> fragments;
	private FragmentActivity activity;
	private RadioGroup rgs;
	private int fragmentContentId;
	private final ImageView cursor;
	private int currIndex = 0;
	/**
	 * Tab width is one third of the screen; on a 1080-pixel screen offset is 360.
	 */
	private final int offset;

	public FragmentFicationAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, RadioGroup rgs,
			ImageView cursor) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.activity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		this.cursor = cursor;

		final int screenW = DeviceTools.getWindowsWidth(fragmentActivity);
		offset = screenW / 3;

		// 默认显示第一页
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		onAddFragment(ft);
		ft.show(fragments.get(0));
		ft.commit();

		// 单选
		rgs.setOnCheckedChangeListener(this);
	}

	/**
	 * Adds only fragments not yet added, tagging each with AppTools.getContextName plus its index
	 * plus "1" (index 2 gives name + "21"). It then hides every fragment, so the caller must show
	 * exactly one afterwards.
	 */
	public void onAddFragment(FragmentTransaction fragmentTransaction) {
		for (int i = 0; i < fragments.size(); i++) {
			if (!fragments.get(i).isAdded()) {
				// 未添加过的fragment先添加到Activity中
				fragmentTransaction.add(fragmentContentId, fragments.get(i),
						AppTools.getContextName(fragments.get(i)) + i + "1");
			}
			fragmentTransaction.hide(fragments.get(i));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction newTran = activity.getSupportFragmentManager()
				.beginTransaction();

		onAddFragment(newTran);// 设置隐藏所有的界面

		// The RadioGroup's children must be in the same order as the fragments list; the
		// transaction is committed only when a child's id matches.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				changeTabBg(i);
				Fragment fragmentitem = fragments.get(i);
				newTran.show(fragmentitem);
				newTran.commit();
			}
		}
	}

	// 游标滑动到选中的标签
	public void changeTabBg(int i) {
		// The cursor slides from currIndex's slot to slot i; going from tab 0 to tab 2 moves it
		// from 0 to 720 with offset 360.
		Animation animation = new TranslateAnimation(offset * currIndex, offset
				* i, 0, 0);
		currIndex = i;

		animation.setFillAfter(true);// true:图片停在动画结束位置
		animation.setDuration(200);// 设置动画时间
		cursor.startAnimation(animation);
	}

}
