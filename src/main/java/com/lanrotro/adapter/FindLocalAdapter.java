/*
 * Shows a list of local activities, each row with a title, period, head count, lecturer, picture
 * and a status label, plus an enrol button. Rows come from an internal list that callers grow with
 * setCarDataChangeNotify and empty with setAdapterClear. getView binds each row by position, and
 * the status "1" picks the open colours and label; any other status picks the expired ones. A tap
 * on enrol creates an OnClickItems for that row. It either prompts a logged-out user to log in, or
 * opens FindLocalEnrolmentActivity if the activity is still open.
 */
package com.lanrotro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotro.activity.AccountLoginActivity;
import com.lanrotro.activity.FindLocalEnrolmentActivity;
import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.LocalBaseBean;
import com.lanrotro.education.R;
import com.lanrotro.view.TextDiglog;

import java.util.ArrayList;

/**
 * 
 * 本地活动
 * 
 */
public class FindLocalAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Backing list shared by getView and every click handler; both read items by position at the
	 * time they run.
	 */
	private ArrayList<LocalBaseBean> mLocalBaseBean;
	private final FinalBitmap mFb;
	private final Activity mActivity;
	/**
	 * Holds the most recent login prompt; each tap made while logged out replaces it with a new
	 * TextDiglog.
	 */
	private TextDiglog dialog;
	
	/**
	 * Colours are resolved once here so getView never looks up resources per row; red and orange
	 * mark open activities, the two grays mark expired ones.
	 */
	private final int color_red;
	private final int color_gray;
	private final int color_oragen;
	private final int color_text_gray;
	
	public FindLocalAdapter(Activity context) {
		this.mActivity = context;
		this.inflater = LayoutInflater.from(context);
		this.mLocalBaseBean = new ArrayList<LocalBaseBean>();
		this.mFb = new FinalBitmap(context);
		mFb.configLoadingImage(R.drawable.white);
		
		color_red = context.getResources().getColor(R.color.text_main_notify_red);
		color_oragen = context.getResources().getColor(R.color.img_label_bao_oragen);
		color_gray = context.getResources().getColor(R.color.img_label_bao_gray);
		color_text_gray = context.getResources().getColor(R.color.text_main_notify_gray);
	}

	/**
	 * Appends rather than replaces, so a full refresh must call setAdapterClear first; adding 10
	 * items to 20 existing rows gives 30.
	 */
	public void setCarDataChangeNotify(
			ArrayList<LocalBaseBean> mLocalBaseBeans) {
		this.mLocalBaseBean.addAll(mLocalBaseBeans);
		notifyDataSetChanged();
	}

	public void setAdapterClear() {
		this.mLocalBaseBean.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLocalBaseBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mLocalBaseBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only when none is recycled; the holder stored as the view's tag lets
		// recycled rows skip every findViewById lookup.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.find_local_listview_item,
					parent, false);
			holder = new ViewHolder();

			holder.find_local_item_img = (ImageView) convertView
					.findViewById(R.id.find_local_item_img);
			holder.find_local_item_text_title = (TextView) convertView
					.findViewById(R.id.find_local_item_text_title);
			holder.find_local_item_text_date = (TextView) convertView
					.findViewById(R.id.find_local_item_text_date);
			holder.find_local_item_text_person = (TextView) convertView
					.findViewById(R.id.find_local_item_text_person);
			holder.find_local_item_text_name = (TextView) convertView
					.findViewById(R.id.find_local_item_text_name);
			holder.find_local_item_text_enrol = (TextView) convertView
					.findViewById(R.id.find_local_item_text_enrol);
			holder.find_local_item_label = (TextView) convertView
					.findViewById(R.id.find_local_item_label);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field below is rewritten on each bind, because a recycled view still shows the
		// previous row's texts, colours and label.
		setLayerType(holder);
		holder.find_local_item_text_title.setText(mLocalBaseBean.get(position).getTitle());
		holder.find_local_item_text_date.setText(mLocalBaseBean.get(position).getPeriod());
		holder.find_local_item_text_person.setText(mLocalBaseBean.get(position).getStart_person_num());
		holder.find_local_item_text_name.setText(mLocalBaseBean.get(position).getLecturer_name());
		
		// 状态为"1"时可报名，其余视为已过期
		if(mLocalBaseBean.get(position).getStatus().equals("1")){
			holder.find_local_item_text_enrol.setTextColor(color_red);
			holder.find_local_item_label.setBackgroundColor(color_oragen);
			holder.find_local_item_label.setText("报名中");
			
		}else{
			holder.find_local_item_text_enrol.setTextColor(color_text_gray);
			holder.find_local_item_label.setBackgroundColor(color_gray);
			holder.find_local_item_label.setText("已过期");
		}
		
		// A new listener per bind captures this row's position and replaces the one the recycled
		// view held, so a tap acts on the row now shown.
		holder.find_local_item_text_enrol.setOnClickListener(new OnClickItems(position,holder));
		// FinalBitmap shows the white placeholder set in the constructor until the picture for
		// this row is loaded.
		mFb.display(holder.find_local_item_img, mLocalBaseBean.get(position).getPic());
		return convertView;
	}
	
	/**
	 * Click handler for the enrol text; it keeps the bound position and looks the item up in the
	 * shared list only when tapped.
	 */
	private class OnClickItems implements View.OnClickListener{
		int position;
		ViewHolder holder;
		public OnClickItems(int position,ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}
		
		@Override
		public void onClick(View v) {
			// A logged-out user only sees a dialog; AccountLoginActivity opens from the dialog's
			// callback, not from here.
			if(MyApplication.getInstance().getLoginState() == false){
				dialog = new TextDiglog(mActivity);
				dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {
					@Override
					public void onCallBack() {
						Intent intent = new Intent(mActivity,AccountLoginActivity.class);
						mActivity.startActivity(intent);
					}
				});
				dialog.show();
				dialog.setTitle("登录");
				dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");
			}else{
				// Status is checked again at tap time, so an expired activity shows a message
				// through Global.MakeText instead of opening enrolment.
				if(mLocalBaseBean.get(position).getStatus().equals("1")){
					Intent intent = new Intent(mActivity,FindLocalEnrolmentActivity.class);
					// FindLocalEnrolmentActivity receives the flag Global.ENROLMENT_FIND_LOCAL
					// plus the activity's id and title as extras.
					intent.setFlags(Global.ENROLMENT_FIND_LOCAL);
					intent.putExtra("id", mLocalBaseBean.get(position).getId());
					intent.putExtra("title", mLocalBaseBean.get(position).getTitle());
					mActivity.startActivity(intent);
				}else{
					Global.MakeText(mActivity, "该活动已过期,不可报名！");
				}
			}
		}
	}

	/**
	 * Applies BaseViewHolder.configLayerType to all seven row views on every bind.
	 */
	private void setLayerType(ViewHolder holder) {
		ViewHolder.configLayerType(holder.find_local_item_img);
		ViewHolder.configLayerType(holder.find_local_item_text_title);
		ViewHolder.configLayerType(holder.find_local_item_text_date);
		ViewHolder.configLayerType(holder.find_local_item_text_person);
		ViewHolder.configLayerType(holder.find_local_item_text_name);
		ViewHolder.configLayerType(holder.find_local_item_text_enrol);
		ViewHolder.configLayerType(holder.find_local_item_label);
	}

	private class ViewHolder extends BaseViewHolder {
		ImageView find_local_item_img;
		TextView find_local_item_text_title;
		TextView find_local_item_text_date;
		TextView find_local_item_text_person;
		TextView find_local_item_text_name;
		TextView find_local_item_text_enrol;
		TextView find_local_item_label;
	}
}
