/*
 * Shows comments in item_comment rows with avatar, name, floor number, text and time, and opens
 * the commenter's page in WebViewActivity when the avatar is tapped. Pages are appended with
 * setCarDataChangeNotify and removed with setAdapterClear, each followed by a redraw; getBeanList
 * exposes the same list the adapter draws from. getView reuses rows through a tagged ViewHolder
 * and rebinds text, image and click listener on every call.
 */
package com.lanrotro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotro.activity.WebViewActivity;
import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.bean.CommentBaseBean;
import com.lanrotro.education.R;
import com.lanrotro.tool.circleimageview.RoundImageView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private final FinalBitmap mFb;
	private Activity context;
	private ArrayList<CommentBaseBean> mCommentBaseBean;

	public CommentAdapter(Activity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mCommentBaseBean = new ArrayList<CommentBaseBean>();
		// Avatars show a white image while loading and ico_no_pic when loading fails.
		this.mFb = new FinalBitmap(context);
		mFb.configLoadingImage(R.drawable.white);
		mFb.configLoadfailImage(R.drawable.ico_no_pic);
	}

	public void setCarDataChangeNotify(
			ArrayList<CommentBaseBean> mCommentBaseBean) {
		// Appends, so successive pages pile up until setAdapterClear is called.
		this.mCommentBaseBean.addAll(mCommentBaseBean);
		notifyDataSetChanged();
	}

	public void setAdapterClear() {
		mCommentBaseBean.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy; changes made through it appear only after
	 * notifyDataSetChanged.
	 */
	public ArrayList<CommentBaseBean> getBeanList() {
		return mCommentBaseBean;
	}

	@Override
	public int getCount() {
		return mCommentBaseBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentBaseBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, parent, false);
			holder = new ViewHolder();
			holder.comment_img_icon = (RoundImageView) convertView.findViewById(R.id.comment_img_icon);
			holder.comment_text_name = (TextView) convertView.findViewById(R.id.comment_text_name);
			holder.comment_text_floor = (TextView) convertView.findViewById(R.id.comment_text_floor);
			holder.comment_text_say = (TextView) convertView.findViewById(R.id.comment_text_say);
			holder.comment_text_date = (TextView) convertView.findViewById(R.id.comment_text_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setLayerType(holder);

		// The floor label is the entry's index followed by the character for floor, so index 3
		// gives 3楼.
		holder.comment_text_floor.setText(mCommentBaseBean.get(position)
				.getIndex() + "楼");
		holder.comment_text_say.setText(mCommentBaseBean.get(position)
				.getContent());
		holder.comment_text_date.setText(mCommentBaseBean.get(position)
				.getAddtime());
		holder.comment_text_name.setText(mCommentBaseBean.get(position)
				.getTrueanme());

		mFb.display(holder.comment_img_icon, mCommentBaseBean.get(position)
				.geticon());

		// The anonymous listener needs a final copy of position so it can read it later.
		final int pos = position;

		// A new listener is set on each bind, so a recycled avatar opens the page of the comment
		// now shown rather than the one it showed before.
		holder.comment_img_icon
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								WebViewActivity.class);
						intent.putExtra("url", mCommentBaseBean.get(pos)
								.getUrl());
						// The page title is the commenter's name followed by a suffix meaning
						// personal homepage.
						intent.putExtra("title", mCommentBaseBean.get(pos)
								.getTrueanme() + "的个人主页");
						context.startActivity(intent);
					}
				});

		return convertView;
	}

	/** 当前view的子控件,设置软件绘制层的方法*/
	private void setLayerType(ViewHolder holder) {
		ViewHolder.configLayerType(holder.comment_img_icon);
		ViewHolder.configLayerType(holder.comment_text_name);
		ViewHolder.configLayerType(holder.comment_text_floor);
		ViewHolder.configLayerType(holder.comment_text_say);
		ViewHolder.configLayerType(holder.comment_text_date);
	}

	private class PersonHomePageListener implements View.OnClickListener {
		private PersonHomePageListener(int positon) {
		}

		@Override
		public void onClick(View v) {
		}
	}

	private class ViewHolder extends BaseViewHolder {
		private RoundImageView comment_img_icon;
		private TextView comment_text_name, comment_text_floor,
				comment_text_say, comment_text_date;
	}
}
