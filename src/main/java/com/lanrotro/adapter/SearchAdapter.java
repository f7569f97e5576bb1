/*
 * Backs search results. Each row shows a picture, title, play count and a price label chosen from
 * the bean's power value. setCarDataChangeNotify keeps the caller's own ArrayList, so the adapter
 * reads from and clears that same list object. Two label colors are read once in the constructor
 * and reused for every row.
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
 * Suppresses the warning for Resources.getColor(int), which is deprecated in newer Android APIs.
 */
@SuppressWarnings("deprecation")
public class SearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private FinalBitmap mFb;
	private ArrayList<VedioBaseBean> mVedioBaseBean;
	/**
	 * Label colors looked up once: one for free items, one for VIP and priced items.
	 */
	private final int color_green, color_text_vip;
	
	public SearchAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
		mVedioBaseBean = new ArrayList<VedioBaseBean>();
		mFb = new FinalBitmap(context);
		mFb.configLoadingImage(R.drawable.white);
		color_green = context.getResources().getColor(R.color.text_mianfei);
		color_text_vip = context.getResources().getColor(R.color.text_vip);
	}

	/**
	 * 设置数据
	 * 
	 * @param mVedioBaseBean
	 */
	public void setCarDataChangeNotify(ArrayList<VedioBaseBean> mVedioBaseBean) {
		// Keeps the passed list itself, so earlier rows are dropped, and setAdapterClear later
		// empties this same list object.
		this.mVedioBaseBean = mVedioBaseBean;
		notifyDataSetChanged();
	}

	/**
	 * 清理数据
	 * 
	 */
	public void setAdapterClear() {
		mVedioBaseBean.clear();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search, parent,
					false);
			holder = new ViewHolder();
			holder.item_search_img_icon = (ImageView) convertView.findViewById(R.id.item_search_img_icon);
			holder.item_search_text_title = (TextView) convertView.findViewById(R.id.item_search_text_title);
			holder.item_search_text_isvip = (TextView) convertView.findViewById(R.id.item_search_text_isvip);
			holder.item_search_btn_focus = (TextView) convertView.findViewById(R.id.item_search_btn_focus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setLayerType(holder);
		// A power of "0" shows 免费 in green, "1" shows VIP and "2" shows ￥ followed by the price,
		// so a price of 9.9 gives "￥9.9". Any other value leaves the label's text and color as
		// last set on this view.
		if (mVedioBaseBean.get(position).getPower().equals("0")) {//免费
			holder.item_search_text_isvip.setText("免费");
			holder.item_search_text_isvip.setTextColor(color_green);
		}else if (mVedioBaseBean.get(position).getPower().equals("1")){//vip
			holder.item_search_text_isvip.setText("VIP");
			holder.item_search_text_isvip.setTextColor(color_text_vip);
		}else if (mVedioBaseBean.get(position).getPower().equals("2")){//单点
			holder.item_search_text_isvip.setText("￥"+mVedioBaseBean.get(position).getPrice());
			holder.item_search_text_isvip.setTextColor(color_text_vip);
		}
		holder.item_search_text_title.setText(mVedioBaseBean.get(position).getTitle());
		// The play count goes into the view held as item_search_btn_focus.
		holder.item_search_btn_focus.setText(mVedioBaseBean.get(position).getPlaycnt());
		// The picture is requested on every bind using the current row's getPic value.
		mFb.display(holder.item_search_img_icon,
				mVedioBaseBean.get(position).getPic());
		return convertView;
	}

	/**
	 * Applies BaseViewHolder.configLayerType to the holder's four views on every bind.
	 */
	private void setLayerType(ViewHolder holder) {
		ViewHolder.configLayerType(holder.item_search_img_icon);
		ViewHolder.configLayerType(holder.item_search_text_title);
		ViewHolder.configLayerType(holder.item_search_text_isvip);
		ViewHolder.configLayerType(holder.item_search_btn_focus);
	}

	private class ViewHolder extends BaseViewHolder {
		ImageView item_search_img_icon;
		TextView item_search_text_title, item_search_btn_focus,item_search_text_isvip;
	}
}
