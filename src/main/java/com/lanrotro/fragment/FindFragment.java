/*
 * Tab fragment that shows a "发现" title and two entries, each starting a separate activity when
 * tapped. The host activity is captured in onCreate and the layout is inflated in onCreateView.
 * onActivityCreated then looks up the views from that layout and attaches the click handlers, so
 * it relies on both earlier steps having run.
 */
package com.lanrotro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotro.activity.FindLineActivity;
import com.lanrotro.activity.FindLocalActivity;
import com.lanrotro.education.MainActivity;
import com.lanrotro.education.R;

public class FindFragment extends Fragment {
	private View view;
	private MainActivity mActivity;
	private TextView navTitle;
	private LinearLayout find_linear_dimian, find_linear_xianxia;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BulitInit();
	}

	private void BulitInit() {
		// Requires the host to be MainActivity; any other host throws ClassCastException here.
		mActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means layout parameters on the layout's root element are not
		// applied against the container.
		view = inflater.inflate(R.layout.fragment_find, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView, relying on view having been set
		// there first.
		navTitle = (TextView) view.findViewById(R.id.navTitle);
		navTitle.setText("发现");
		find_linear_dimian = (LinearLayout) view.findViewById(R.id.find_linear_dimian);
		find_linear_xianxia = (LinearLayout) view.findViewById(R.id.find_linear_xianxia);
		setOnclicks();
	}

	private void setOnclicks() {
		find_linear_dimian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mActivity, captured in onCreate, serves as the context for the intent.
				startActivity(new Intent(mActivity, FindLocalActivity.class));
			}
		});
		find_linear_xianxia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, FindLineActivity.class));
			}
		});
	}

}
