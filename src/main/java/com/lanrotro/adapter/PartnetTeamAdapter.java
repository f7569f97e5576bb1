/*
 * Backs a list of PartnetTeamBaseBean rows, each showing an icon loaded through FinalBitmap plus
 * four text fields. setCarDataChangeNotify appends a page and redraws, and setAdapterClear empties
 * the list. getView binds the row at a position, reusing a recycled view and its tagged holder
 * when one is passed in.
 */
package com.lanrotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.bean.PartnetTeamBaseBean;
import com.lanrotro.education.R;

import java.util.ArrayList;

public class PartnetTeamAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<PartnetTeamBaseBean> mPartnetTeamBaseBean;
	/**
	 * Image loader shared by all rows, configured with the white drawable as its loading image.
	 */
	private FinalBitmap mFb;

	public PartnetTeamAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
		mPartnetTeamBaseBean = new ArrayList<PartnetTeamBaseBean>();
		mFb = new FinalBitmap(context);
		mFb.configLoadingImage(R.drawable.white);
	}

	/**
	 * 添加数据
	 * 
	 * @param mPartnetTeamBaseBeans
	 */
	public void setCarDataChangeNotify(
			ArrayList<PartnetTeamBaseBean> mPartnetTeamBaseBeans) {
		// Appends to the rows already held; existing rows stay.
		mPartnetTeamBaseBean.addAll(mPartnetTeamBaseBeans);
		notifyDataSetChanged();
	}

	/**
	 * 清理数据
	 * 
	 */
	public void setAdapterClear() {
		mPartnetTeamBaseBean.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPartnetTeamBaseBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mPartnetTeamBaseBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a new row is inflated. The holder is stored as the view's
		// tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.partnet_team_listview_item, parent,
					false);
			holder = new ViewHolder();
			holder.partnet_team_img_icon = (ImageView) convertView.findViewById(R.id.partnet_team_img_icon);
			holder.partnet_team_text_name = (TextView) convertView.findViewById(R.id.partnet_team_text_name);
			holder.partnet_team_text_date = (TextView) convertView.findViewById(R.id.partnet_team_text_date);
			holder.partnet_team_text_say = (TextView) convertView.findViewById(R.id.partnet_team_text_say);
			holder.partnet_team_text_gray = (TextView) convertView.findViewById(R.id.partnet_team_text_gray);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setLayerType(holder);
		
		// The text views are filled field by field: truename into the name view, city into the
		// date view, company into the say view and leve into the gray view.
		holder.partnet_team_text_name.setText(mPartnetTeamBaseBean.get(position).getTruename());
		holder.partnet_team_text_date.setText(mPartnetTeamBaseBean.get(position).getCity());
		holder.partnet_team_text_say.setText(mPartnetTeamBaseBean.get(position).getCompany());
		holder.partnet_team_text_gray.setText(mPartnetTeamBaseBean.get(position).getLeve());
		// The icon is requested on every bind with the current row's getIcon value, including for
		// recycled views.
		mFb.display(holder.partnet_team_img_icon, mPartnetTeamBaseBean.get(position).getIcon());
		
		return convertView;
	}

	/**
	 * Runs configLayerType from BaseViewHolder on each of the holder's five views on every bind.
	 */
	private void setLayerType(ViewHolder holder) {
		ViewHolder.configLayerType(holder.partnet_team_img_icon);
		ViewHolder.configLayerType(holder.partnet_team_text_name);
		ViewHolder.configLayerType(holder.partnet_team_text_date);
		ViewHolder.configLayerType(holder.partnet_team_text_say);
		ViewHolder.configLayerType(holder.partnet_team_text_gray);
	}

	/**
	 * Holds the row's views between binds, stored as the row view's tag.
	 */
	private class ViewHolder extends BaseViewHolder {
		ImageView partnet_team_img_icon;
		TextView partnet_team_text_name, partnet_team_text_date, partnet_team_text_say,
				partnet_team_text_gray;

	}
}
