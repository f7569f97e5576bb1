/*
 * Backs a ranking list of teams. Each row shows a round icon, a rank label, a name, a member count
 * and a price. FinalBitmap is configured with both a loading image and a load-fail image before
 * any row is bound. Rows are appended with setCarDataChangeNotify and emptied with
 * setAdapterClear, and getView builds each label from the bean's fields on every bind.
 */
package com.lanrotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.bean.PartnetTeamListBaseBean;
import com.lanrotro.education.R;
import com.lanrotro.tool.circleimageview.RoundImageView;

import java.util.ArrayList;

public class PartnetTeamListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<PartnetTeamListBaseBean> mPartnetTeamBaseBean;
	private FinalBitmap mFb;

	public PartnetTeamListAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
		mPartnetTeamBaseBean = new ArrayList<PartnetTeamListBaseBean>();
		mFb = new FinalBitmap(context);
		mFb.configLoadingImage(R.drawable.white);
		// Image shown when an icon cannot be loaded.
		mFb.configLoadfailImage(R.drawable.ico_no_pic);
	}

	/**
	 * 添加数据
	 * 
	 * @param mPartnetTeamBaseBeans
	 */
	public void setCarDataChangeNotify(
			ArrayList<PartnetTeamListBaseBean> mPartnetTeamBaseBeans) {
		// Appends; rows from earlier calls remain.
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
		// Inflates partnet_rank_listview_item only when no recycled view is given, and caches the
		// looked-up views in a holder stored as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.partnet_rank_listview_item,
					parent, false);
			holder = new ViewHolder();
			holder.partnet_team_list_img_icon = (RoundImageView) convertView
					.findViewById(R.id.partnet_team_list_img_icon);
			holder.partnet_team_list_text_rank = (TextView) convertView
					.findViewById(R.id.partnet_team_list_text_rank);
			holder.partnet_team_list_text_name = (TextView) convertView
					.findViewById(R.id.partnet_team_list_text_name);
			holder.partnet_team_list_text_gray = (TextView) convertView
					.findViewById(R.id.partnet_team_list_text_gray);
			holder.partnet_team_list_text_money = (TextView) convertView
					.findViewById(R.id.partnet_team_list_text_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setLayerType(holder);
		holder.partnet_team_list_text_name
				.setText(mPartnetTeamBaseBean.get(position).getTruename());
		// Prefixes the rank, so a rank of 3 shows "排名 3".
		holder.partnet_team_list_text_rank
				.setText("排名 " + mPartnetTeamBaseBean.get(position).getRank());
		// The price text is shown as returned, without a sign or formatting.
		holder.partnet_team_list_text_money
				.setText(mPartnetTeamBaseBean.get(position).getPrice());
		// Wraps the member count, so 12 members read "团队成员（12人）".
		holder.partnet_team_list_text_gray
				.setText("团队成员（"
						+ mPartnetTeamBaseBean.get(position).getMember_num()
						+ "人）");
		// Loads the icon into the RoundImageView on each bind, using the current row's getIcon
		// value.
		mFb.display(holder.partnet_team_list_img_icon,
				mPartnetTeamBaseBean.get(position).getIcon());

		return convertView;
	}

	/**
	 * Sends each of the holder's five views to BaseViewHolder.configLayerType on every bind.
	 */
	private void setLayerType(ViewHolder holder) {
		ViewHolder.configLayerType(holder.partnet_team_list_img_icon);
		ViewHolder.configLayerType(holder.partnet_team_list_text_rank);
		ViewHolder.configLayerType(holder.partnet_team_list_text_name);
		ViewHolder.configLayerType(holder.partnet_team_list_text_gray);
		ViewHolder.configLayerType(holder.partnet_team_list_text_money);
	}

	private class ViewHolder extends BaseViewHolder {
		RoundImageView partnet_team_list_img_icon;
		TextView partnet_team_list_text_rank, partnet_team_list_text_name,
				partnet_team_list_text_gray, partnet_team_list_text_money;
	}
}
