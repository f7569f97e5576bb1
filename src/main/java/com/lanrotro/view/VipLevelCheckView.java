/*
 * Wraps an inflated checkbox-and-label layout in this LinearLayout and exposes only the checkbox's
 * checked state. When built in code with a VipLevel, the label shows that level's label text. When
 * built from XML, the label is left untouched.
 */
package com.lanrotro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotro.bean.VipLevel;
import com.lanrotro.education.R;

public class VipLevelCheckView extends LinearLayout {
	private VipLevel mVipLevel;

	private CheckBox mCheckBox;
	private TextView mLabelTv;

	public VipLevelCheckView(Context context, VipLevel vipLevel) {
		super(context);
		this.mVipLevel = vipLevel;
		initViews(context);
	}

	public VipLevelCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating without a parent drops the root's XML layout parameters, so match-parent
		// parameters are set on the next line before the view is added.
		View view = inflater.inflate(R.layout.view_vip_level_check, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mCheckBox = (CheckBox) view.findViewById(R.id.view_vip_level_check_box);
		mLabelTv = (TextView) view.findViewById(R.id.view_vip_level_check_label);
		// no level is given when inflated from XML
		if (mVipLevel != null) {
			mLabelTv.setText(mVipLevel.getLabel());
		}

		addView(view);
	}

	public void setChecked(boolean checked) {
		mCheckBox.setChecked(checked);
	}

	public boolean isChecked() {
		return mCheckBox.isChecked();
	}
}
