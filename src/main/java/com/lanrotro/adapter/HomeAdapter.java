/*
 * Lists videos, each row showing a picture, title, play count and an access label. Items build up
 * through setCarDataChangeNotify and are emptied with setAdapterClear. getView binds rows through
 * a cached ViewHolder. The row's power value picks the label text and colour: free in green, VIP,
 * or a price.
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
import com.lanrotro.bean.VedioBaseBean;
import com.lanrotro.education.R;

import java.util.ArrayList;

/**
 * 
 * home 界面
 * 
 */
public class HomeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<VedioBaseBean> mVedioBaseBean;
	private FinalBitmap mFb;
	
	/**
	 * Resolved once in the constructor; green is used for free videos, and the VIP colour for both
	 * VIP and paid videos.
	 */
	private final int color_green;
	private final int color_text_vip;

	public HomeAdapter(Activity context) {
		this.inflater = LayoutInflater.from(context);
		this.mVedioBaseBean = new ArrayList<VedioBaseBean>();
		this.mFb = new FinalBitmap(context);
		mFb.configLoadingImage(R.drawable.white);
		
		color_green = context.getResources().getColor(R.color.text_mianfei);
		color_text_vip = context.getResources().getColor(R.color.text_vip);
	}

	/**
	 * Appends to the current list, so a reload needs setAdapterClear first.
	 */
	public void setCarDataChangeNotify(
			ArrayList<VedioBaseBean> mVedioBaseBeans) {
		this.mVedioBaseBean.addAll(mVedioBaseBeans);
		notifyDataSetChanged();
	}

	public void setAdapterClear() {
		this.mVedioBaseBean.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mVedioBaseBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mVedioBaseBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates only when nothing is recycled; the tag carries the holder for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_listview_item, parent,
					false);
			holder = new ViewHolder();

			holder.homt_item_img_icon = (ImageView) convertView
					.findViewById(R.id.homt_item_img_icon);
			holder.home_item_text_title = (TextView) convertView
					.findViewById(R.id.home_item_text_title);
			holder.home_item_text_isvip = (TextView) convertView
					.findViewById(R.id.home_item_text_isvip);
			holder.home_item_btn_focus = (TextView) convertView
					.findViewById(R.id.home_item_btn_focus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setLayerType(holder);
		// "0" shows 免费, "1" shows VIP, "2" shows the price after a ￥ sign (price "99" gives
		// "￥99"). Any other value leaves the label as the recycled view last had it.
		if(mVedioBaseBean.get(position).getPower().equals("0")){
			holder.home_item_text_isvip.setText("免费");
			holder.home_item_text_isvip.setTextColor(color_green);
		}else if(mVedioBaseBean.get(position).getPower().equals("1")){
			holder.home_item_text_isvip.setText("VIP");
			holder.home_item_text_isvip.setTextColor(color_text_vip);
		}else if(mVedioBaseBean.get(position).getPower().equals("2")){
			holder.home_item_text_isvip.setText("￥"+mVedioBaseBean.get(position).getPrice());
			holder.home_item_text_isvip.setTextColor(color_text_vip);
		}
		holder.home_item_text_title.setText(mVedioBaseBean.get(position)
				.getTitle());
		// The play count is written into the focus text view.
		holder.home_item_btn_focus.setText(mVedioBaseBean.get(position)
				.getPlaycnt());
		mFb.display(holder.homt_item_img_icon, mVedioBaseBean.get(position)
				.getPic());
		return convertView;
	}

	/**
	 * Applies BaseViewHolder.configLayerType to each of the four row views on every bind.
	 */
	private void setLayerType(ViewHolder holder) {
		ViewHolder.configLayerType(holder.homt_item_img_icon);
		ViewHolder.configLayerType(holder.home_item_text_title);
		ViewHolder.configLayerType(holder.home_item_text_isvip);
		ViewHolder.configLayerType(holder.home_item_btn_focus);
	}

	private class ViewHolder extends BaseViewHolder {
		ImageView homt_item_img_icon;
		TextView home_item_text_isvip;
		TextView home_item_text_title;
		TextView home_item_btn_focus;
	}
}
