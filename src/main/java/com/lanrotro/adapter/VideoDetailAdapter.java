/*
 * Binds a list of cached video entries to rows showing a picture, title, a free-or-VIP label and a
 * play count. The list starts empty and is replaced or cleared through the two setters, each of
 * which triggers a redraw; getView reuses row views through a tagged holder and loads pictures
 * through a FinalBitmap instance created once per adapter.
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
import com.lanrotro.bean.VedioCacheBean;
import com.lanrotro.education.R;

import java.util.ArrayList;

public class VideoDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<VedioCacheBean> mVedioCacheBean;
	private FinalBitmap mFb;
	/**
	 * Both colours are read from resources once in the constructor, so rows do not look them up on
	 * each bind.
	 */
	private final int color_green;
	private final int color_text_vip;

	public VideoDetailAdapter(Activity context) {
		this.inflater = LayoutInflater.from(context);
		mVedioCacheBean = new ArrayList<VedioCacheBean>();
		mFb = new FinalBitmap(context);
		mFb.configLoadingImage(R.drawable.white);
		color_green = context.getResources().getColor(R.color.text_mianfei);
		color_text_vip = context.getResources().getColor(R.color.text_vip);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so a later setAdapterClear empties that
	 * same list.
	 */
	public void setCarDataChangeNotify(ArrayList<VedioCacheBean> mVedioCacheBean) {
		this.mVedioCacheBean = mVedioCacheBean;
		this.notifyDataSetChanged();
	}
	public void setAdapterClear(){
		mVedioCacheBean.clear();
		this.notifyDataSetChanged();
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
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its four views looked up only when no recycled view is
		// offered; recycled rows get their holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_video_detail, parent, false);
			holder = new ViewHolder();
			holder.item_video_detail_img_icon = (ImageView) convertView.findViewById(R.id.item_video_detail_img_icon);
			holder.item_video_detail_text_title = (TextView) convertView.findViewById(R.id.item_video_detail_text_title);
			holder.item_video_detail_text_isvip = (TextView) convertView.findViewById(R.id.item_video_detail_text_isvip);
			holder.item_video_detail_btn_focus = (TextView) convertView.findViewById(R.id.item_video_detail_btn_focus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs ViewHolder.configLayerType on all four views on every bind, recycled or not.
		setLayerType(holder);
		// A power value of exactly "0" gives the green free label; any other string gives the VIP
		// label and colour.
		if (mVedioCacheBean.get(position).getPower().equals("0")) {
			holder.item_video_detail_text_isvip.setText("免费");
			holder.item_video_detail_text_isvip.setTextColor(color_green);
		} else {
			holder.item_video_detail_text_isvip.setText("VIP");
			holder.item_video_detail_text_isvip.setTextColor(color_text_vip);
		}
		holder.item_video_detail_text_title.setText(mVedioCacheBean.get(position).getTitle());
		// Sets the play count through setText, so it must be a string or a valid string resource
		// id.
		holder.item_video_detail_btn_focus.setText(mVedioCacheBean.get(position).getPlaycnt());
		mFb.display(holder.item_video_detail_img_icon, mVedioCacheBean.get(position).getPic());
		return convertView;
	}

	private void setLayerType(ViewHolder holder) {
		ViewHolder.configLayerType(holder.item_video_detail_img_icon);
		ViewHolder.configLayerType(holder.item_video_detail_text_title);
		ViewHolder.configLayerType(holder.item_video_detail_text_isvip);
		ViewHolder.configLayerType(holder.item_video_detail_btn_focus);
	}

	private class ViewHolder extends BaseViewHolder {
		TextView item_video_detail_btn_focus;
		ImageView item_video_detail_img_icon;
		TextView item_video_detail_text_isvip;
		TextView item_video_detail_text_title;
	}
}
