/*
 * Lists cached videos and supports multi-select deletion. The items and a parallel boolean array,
 * checks, are indexed alike. Each data change reallocates checks to the list size.
 * setDeleteAllStatu toggles whether the checkboxes are visible. Checkbox listeners write into
 * checks by position. removePosition drops the checked items, and getCheckedIDS joins their ids
 * into one string.
 */
package com.lanrotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.bean.VedioCacheBean;
import com.lanrotro.education.R;

import java.util.ArrayList;

/**
 * 
 * 我的课程缓存列表适配器
 * 
 */
public class MeRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<VedioCacheBean> mVedioCacheBean;
	private FinalBitmap mFb;
	private boolean isDeleteAll = false;
	/**
	 * Kept at the list's length by each add, clear and remove, so index i always refers to item i.
	 */
	private boolean[] checks; // 记录选中的条目

	public MeRecordAdapter(Activity context) {
		this.inflater = LayoutInflater.from(context);
		this.mVedioCacheBean = new ArrayList<VedioCacheBean>();
		this.mFb = new FinalBitmap(context);
		mFb.configLoadingImage(R.drawable.white);
	}

	/**
	 * checks is reallocated after appending, so any earlier selection is cleared whenever data is
	 * added.
	 */
	public void setCarDataChangeNotify(
			ArrayList<VedioCacheBean> mVedioCacheBeans) {
		this.mVedioCacheBean.addAll(mVedioCacheBeans);
		checks = null;
		checks = new boolean[mVedioCacheBean.size()];
		notifyDataSetChanged();
	}

	public void setAdapterClear() {
		this.mVedioCacheBean.clear();
		checks = new boolean[0];
		notifyDataSetChanged();
	}

	/**
	 * Flips checkbox visibility for all rows; it is redrawn through notifyDataSetChanged.
	 */
	public void setDeleteAllStatu() {
		if (!isDeleteAll) {
			isDeleteAll = true;
		} else {
			isDeleteAll = false;
		}
		notifyDataSetChanged();
	}

	public void removePosition() {
		// Walks from the end so each removal leaves lower indices in place; with checks {true,
		// false, true} it removes index 2 and then index 0, keeping the middle item.
		for (int i = checks.length - 1; i >= 0; i--) {
			if (checks[i]) {
				mVedioCacheBean.remove(i);
			}
		}
		checks = null;
		checks = new boolean[mVedioCacheBean.size()];
		notifyDataSetChanged();
	}

	public void setCheckBoxALL(boolean isCheckBoxAll) {
		// Only acts once checks exists, which happens after the first add or clear.
		if (checks != null) {
			for (int i = 0; i < checks.length; i++) {
				checks[i] = isCheckBoxAll;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Builds "0" followed by ",id" for each checked item. Ids 5 and 9 give "0,5,9", and no
	 * selection gives "0".
	 */
	public String getCheckedIDS() {
		String s = "";
		for (int i = 0; i < checks.length; i++) {
			if (checks[i]) {
				s = s + "," + mVedioCacheBean.get(i).getId();
			}
		}
		return "0" + s;
	}

	@Override
	public int getCount() {
		return mVedioCacheBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mVedioCacheBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_me_record, parent,
					false);
			holder = new ViewHolder();

			holder.me_record_img_head = (ImageView) convertView
					.findViewById(R.id.me_record_img_head);
			holder.me_record_text_title = (TextView) convertView
					.findViewById(R.id.me_record_text_title);
			holder.me_record_text_head_date = (TextView) convertView
					.findViewById(R.id.me_record_text_head_date);
			holder.me_record_text_name = (TextView) convertView
					.findViewById(R.id.me_record_text_name);
			holder.me_record_text_playnum = (TextView) convertView
					.findViewById(R.id.me_record_text_playnum);
			holder.me_record_check = (CheckBox) convertView
					.findViewById(R.id.me_record_check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setLayerType(holder);
		holder.me_record_text_title
				.setText(mVedioCacheBean.get(position).getTitle());
		holder.me_record_text_head_date.setText(mVedioCacheBean.get(position)
				.getPlay_position());
		holder.me_record_text_name.setText(mVedioCacheBean.get(position)
				.getLecturer());
		holder.me_record_text_playnum.setText(mVedioCacheBean.get(position)
				.getPlaycnt());
		mFb.display(holder.me_record_img_head,
				mVedioCacheBean.get(position).getPic());
		// The checkbox shows only in delete mode, while checks keeps its values either way.
		if (isDeleteAll) {
			holder.me_record_check.setVisibility(View.VISIBLE);
		} else {
			holder.me_record_check.setVisibility(View.GONE);
		}
		final int pos = position;
		// The listener is replaced before setChecked, so the recycled box's old listener, bound to
		// another position, never receives this row's state. setChecked then fires the new
		// listener, which writes back the same value.
		holder.me_record_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						checks[pos] = isChecked;
					}
				});
		holder.me_record_check.setChecked(checks[pos]);
		return convertView;
	}

	/**
	 * Applies BaseViewHolder.configLayerType to all six row views on every bind.
	 */
	private void setLayerType(ViewHolder holder) {
		ViewHolder.configLayerType(holder.me_record_img_head);
		ViewHolder.configLayerType(holder.me_record_text_title);
		ViewHolder.configLayerType(holder.me_record_text_head_date);
		ViewHolder.configLayerType(holder.me_record_text_name);
		ViewHolder.configLayerType(holder.me_record_text_playnum);
		ViewHolder.configLayerType(holder.me_record_check);
	}

	private class ViewHolder extends BaseViewHolder {
		ImageView me_record_img_head;
		TextView me_record_text_title;
		TextView me_record_text_head_date;
		TextView me_record_text_name;
		TextView me_record_text_playnum;
		CheckBox me_record_check;
	}
}
