/*
 * Backs a list of VedioCacheBean rows, each showing a picture, title, lecturer and play count,
 * plus a checkbox that appears only in delete mode. A boolean array runs parallel to the list and
 * holds which rows are checked. Every method that changes the list rebuilds that array at the new
 * size, so getView, getCheckedIDS and removePosition can index it by position. Callers add data,
 * toggle delete mode with setDeleteAllStatu, tick rows singly or with setCheckBoxALL, then read
 * getCheckedIDS and call removePosition to drop the ticked rows.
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

public class MeStarAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<VedioCacheBean> mVedioCacheBean;
	private FinalBitmap mFb;
	/**
	 * Checked state per row, index-aligned with mVedioCacheBean; it is null until the first data
	 * is added.
	 */
	private boolean[] checks;
	/**
	 * When true, getView shows each row's checkbox; setDeleteAllStatu flips it.
	 */
	private boolean isDeleteAll = false;

	public MeStarAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
		mVedioCacheBean = new ArrayList<VedioCacheBean>();
		mFb = new FinalBitmap(context);
		mFb.configLoadingImage(R.drawable.white);
	}

	/**
	 * 添加数据
	 * 
	 * @param mVedioCacheBeans
	 */
	public void setCarDataChangeNotify(ArrayList<VedioCacheBean> mVedioCacheBeans) {
		mVedioCacheBean.addAll(mVedioCacheBeans);
		checks = null;
		// The new array is all false, so appending a page also clears every earlier tick.
		checks = new boolean[mVedioCacheBean.size()];
		notifyDataSetChanged();
	}

	/**
	 * 清理数据
	 * 
	 */
	public void setAdapterClear() {
		mVedioCacheBean.clear();
		checks = new boolean[0];
		notifyDataSetChanged();
	}

	/**
	 * Toggles delete mode and redraws, so visible rows show or hide their checkboxes at once.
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
		// Walks from the end so that each removal leaves lower indices in place. For example,
		// checks [true,false,true] over A,B,C removes C first, then A, leaving B. Walking forward
		// would shift later rows onto indices that checks no longer describes.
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
		// Skips the loop while checks is still null, before any data has been added.
		if (checks != null) {
			for (int i = 0; i < checks.length; i++) {
				checks[i] = isCheckBoxAll;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Joins the ids of ticked rows behind a leading "0": ticks on rows with ids 5 and 9 give
	 * "0,5,9", and no ticks give "0".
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_me_star,
					parent, false);
			holder = new ViewHolder();
			holder.me_star_img_head = (ImageView) convertView
					.findViewById(R.id.me_star_img_head);
			holder.me_star_text_title = (TextView) convertView
					.findViewById(R.id.me_star_text_title);
			holder.me_star_text_name = (TextView) convertView
					.findViewById(R.id.me_star_text_name);
			holder.me_star_text_playnum = (TextView) convertView
					.findViewById(R.id.me_star_text_playnum);
			holder.me_star_check = (CheckBox) convertView
					.findViewById(R.id.me_star_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setLayerType(holder);
		holder.me_star_text_title
				.setText(mVedioCacheBean.get(position).getTitle());
		holder.me_star_text_name.setText(mVedioCacheBean.get(position).getLecturer());
		holder.me_star_text_playnum
				.setText(mVedioCacheBean.get(position).getPlaycnt());
		mFb.display(holder.me_star_img_head,
				mVedioCacheBean.get(position).getPic());

		if (isDeleteAll) {
			holder.me_star_check.setVisibility(View.VISIBLE);
		} else {
			holder.me_star_check.setVisibility(View.GONE);
		}

		final int pos = position;
		// The listener is replaced before setChecked. On a recycled view, setChecked then fires
		// the listener for this position, not the previous row's listener, which would otherwise
		// overwrite that row's checked state.
		holder.me_star_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						checks[pos] = isChecked;
					}
				});
		holder.me_star_check.setChecked(checks[pos]);

		return convertView;
	}

	/**
	 * Passes every view in the holder to BaseViewHolder.configLayerType each time a row is bound.
	 */
	private void setLayerType(ViewHolder holder) {
		ViewHolder.configLayerType(holder.me_star_img_head);
		ViewHolder.configLayerType(holder.me_star_text_title);
		ViewHolder.configLayerType(holder.me_star_text_name);
		ViewHolder.configLayerType(holder.me_star_text_playnum);
		ViewHolder.configLayerType(holder.me_star_check);
	}

	private class ViewHolder extends BaseViewHolder {
		public static final int TYPE_CHECKED = 1;
		public static final int TYPE_NOCHECKED = 0;
		ImageView me_star_img_head;
		TextView me_star_text_title, me_star_text_name, me_star_text_playnum;
		CheckBox me_star_check;
	}
}
