/*
 * Lists video entries in home_listview_item rows, each showing an icon, title, price label and
 * play count. Callers append pages with setCarDataChangeNotify or empty the list with
 * setAdapterClear, and both trigger a redraw. getView reuses rows through a tagged ViewHolder,
 * forces software layers on its children, then fills them from the entry at that position.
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

public class ClassiFicationAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<VedioBaseBean> mVedioBaseBean;
	private FinalBitmap mFb;
	/**
	 * Label colours are resolved once here so getView does not look them up for every row.
	 */
	private final int color_green;
	private final int color_text_vip;
	public ClassiFicationAdapter(Activity context){
		this.inflater = LayoutInflater.from(context);
		this.mVedioBaseBean = new ArrayList<VedioBaseBean>();
		this.mFb = new FinalBitmap(context);
		mFb.configLoadingImage(R.drawable.white);
		color_green = context.getResources().getColor(R.color.text_mianfei);
		color_text_vip = context.getResources().getColor(R.color.text_vip);
	}
	
	/**
	 * Appends to the held list rather than replacing it, so repeated calls add up pages; call
	 * setAdapterClear first to start over.
	 */
	public void setCarDataChangeNotify(ArrayList<VedioBaseBean> mVedioBaseBean) {
		this.mVedioBaseBean.addAll(mVedioBaseBean);
		notifyDataSetChanged();
	}

	public  void setAdapterClear(){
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
		ViewHolder holder ;
		// Only a freshly inflated row looks up its children; a recycled row gets them back from
		// its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_listview_item, parent,false);
			holder = new ViewHolder();
			holder.homt_item_img_icon = (ImageView) convertView.findViewById(R.id.homt_item_img_icon);
			holder.home_item_text_title = (TextView) convertView.findViewById(R.id.home_item_text_title);
			holder.home_item_text_isvip = (TextView) convertView.findViewById(R.id.home_item_text_isvip);
			holder.home_item_btn_focus = (TextView) convertView.findViewById(R.id.home_item_btn_focus);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		setLayerType(holder);
		
		// The power string picks the label: "0" shows the free text in green, "1" shows VIP, and
		// "2" shows the price after a yuan sign (price 30 gives ￥30). Both "1" and "2" use the VIP
		// colour.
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
		holder.home_item_text_title.setText(mVedioBaseBean.get(position).getTitle());
		holder.home_item_btn_focus.setText(mVedioBaseBean.get(position).getPlaycnt());
		// The picture is loaded through the FinalBitmap set up in the constructor with a white
		// loading image.
		mFb.display(holder.homt_item_img_icon,mVedioBaseBean.get(position).getPic());
		
		return convertView;
	}

	/** 当前view的子控件,设置软件绘制层的方法*/
	private void setLayerType(ViewHolder holder){
		ViewHolder.configLayerType(holder.homt_item_img_icon);
		ViewHolder.configLayerType(holder.home_item_text_title);
		ViewHolder.configLayerType(holder.home_item_text_isvip);
		ViewHolder.configLayerType(holder.home_item_btn_focus);
	}
	
	private class ViewHolder extends BaseViewHolder {
		private ImageView homt_item_img_icon;//icon
		private TextView home_item_text_title;//标题
		private TextView home_item_text_isvip ;//收费标识
		private TextView home_item_btn_focus ;//播放次数
}
	

}
