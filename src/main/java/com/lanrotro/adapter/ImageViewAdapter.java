/*
 * Shows up to ten head images from a list of ImageBean, each loaded through FinalBitmap with a
 * no-picture placeholder. Items accumulate through setCarDataChangeNotify and are emptied through
 * setAdapterClear. getView reuses rows through a one-field ViewHolder.
 */
package com.lanrotro.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.bean.ImageBean;
import com.lanrotro.education.R;

import java.util.ArrayList;

/**
 * 
 * 展示头像
 * 
 */
public class ImageViewAdapter extends BaseAdapter {

	private LruCache<String, Bitmap> lruCache;
	private LayoutInflater inflater;
	private ArrayList<ImageBean> bean;
	private FinalBitmap mFb;

	public ImageViewAdapter(Activity context) {
		this.inflater = LayoutInflater.from(context);
		this.bean = new ArrayList<ImageBean>();
		this.mFb = new FinalBitmap(context);
		// This drawable shows in each image until its icon finishes loading.
		mFb.configLoadingImage(R.drawable.ico_no_pic);
	}

	/**
	 * Appends, so callers clear first when replacing the whole list.
	 */
	public void setCarDataChangeNotify(ArrayList<ImageBean> lineBeans) {
		this.bean.addAll(lineBeans);
		notifyDataSetChanged();
	}

	public void setAdapterClear() {
		this.bean.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the visible count at ten: 25 items give 10, and 4 items give 4. Items past index 9
		// stay in the list but are never bound.
		return bean.size() < 10 ? bean.size() : 10;
	}

	@Override
	public Object getItem(int position) {
		return bean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when no recycled view is offered; otherwise the tagged holder is
		// reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_find_line_detail,
					parent, false);
			holder = new ViewHolder();

			holder.item_line_detail_head = (ImageView) convertView
					.findViewById(R.id.item_line_detail_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setLayerType(holder);
		// Loads each row's icon from the item at the same position.
		mFb.display(holder.item_line_detail_head, bean.get(position).getIcon());
		return convertView;
	}

	private void setLayerType(ViewHolder holder) {
		ViewHolder.configLayerType(holder.item_line_detail_head);
	}

	private class ViewHolder extends BaseViewHolder {
		ImageView item_line_detail_head;
	}
}
