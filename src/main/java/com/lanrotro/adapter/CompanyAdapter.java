/*
 * Lists company names from string maps in item_classification_company rows, one text view per row
 * filled from the map's title entry. setCarDataChangeNotify appends a page and setAdapterClear
 * empties the list, both followed by a redraw. getView reuses rows through a tagged ViewHolder and
 * switches that view to a software layer before filling it.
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

import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.education.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CompanyAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	private FinalBitmap mFb;
	private LruCache<String, Bitmap> lruCache;
	public CompanyAdapter(Activity context){
			this.inflater = LayoutInflater.from(context);
			this.list = new ArrayList<HashMap<String,String>>();
			mFb = new FinalBitmap(context);
			mFb.configLoadingImage(R.drawable.ico_no_pic);
	}
	
	public void setCarDataChangeNotify(ArrayList<HashMap<String, String>> list) {
		// Adds the given entries to the held list, so earlier pages stay until setAdapterClear.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public  void setAdapterClear(){
		list.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Children are looked up only when a row is inflated; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_classification_company, parent,false);
			holder = new ViewHolder();
			holder.itemt_classification_company = (TextView) convertView.findViewById(R.id.itemt_classification_company);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		setLayerType(holder);
		
		holder.itemt_classification_company.setText(list.get(position).get("title"));
		
		return convertView;
	}

	/** 当前view的子控件,设置软件绘制层的方法*/
	private void setLayerType(ViewHolder holder){
		ViewHolder.configLayerType(holder.itemt_classification_company);
		
	}
	
	private class ViewHolder extends BaseViewHolder {
		private TextView itemt_classification_company;
}
}
