/*
 * Shows a list of string maps as single-line classi_fication_listview rows, using each map's title
 * entry. setDataChangeNotify swaps in a new list and redraws, setDataClear empties it, and getView
 * reuses rows through a tagged ViewHolder.
 */
package com.lanrotro.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotro.education.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 二级view的adapter
 */
public class ClassiFicationRightAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, String>> mArr;
	private LayoutInflater inflater;
	private LruCache<String, Bitmap> lruCache;
	public ClassiFicationRightAdapter(Activity context){
			this.inflater = LayoutInflater.from(context);
			this.mArr = new ArrayList<HashMap<String,String>>();
	}
	
	/**
	 * Keeps the caller's list itself instead of copying it, so a later setDataClear also empties
	 * that list, and outside changes show up on the next redraw.
	 */
	public void setDataChangeNotify(ArrayList<HashMap<String, String>> mArr) {
		this.mArr = mArr;
		notifyDataSetChanged();
	}

	public  void setDataClear(){
		mArr.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mArr.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return mArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classi_fication_listview, parent,false);
			holder = new ViewHolder();
			holder.classification_text_title = (TextView) convertView.findViewById(R.id.classification_text_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		setLayerType(holder);
		
		
		// A map with no title entry yields null here, and toString then throws
		// NullPointerException.
		holder.classification_text_title.setText(getItem(position).get("title").toString());
		
		return convertView;
	}

	/** 当前view的子控件,设置软件绘制层的方法*/
	private void setLayerType(ViewHolder holder){
		// Only the one title view is switched to a software layer.
		ViewHolder.configLayerType(holder.classification_text_title);
	}
	
	private class ViewHolder extends BaseViewHolder {
		private TextView classification_text_title;
	}

}
