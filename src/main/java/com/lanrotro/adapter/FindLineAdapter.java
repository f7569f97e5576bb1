/*
 * Lists offline events in item_find_line rows with picture, status label, title, start time,
 * address and a sign-up button. Pages are appended with setCarDataChangeNotify and cleared with
 * setAdapterClear, each followed by a redraw. getView reuses rows through a tagged ViewHolder and
 * colours the label and button from the event status. It also attaches an OnClickItems listener
 * that either asks a logged-out user to log in or opens FindLocalEnrolmentActivity for an open
 * event.
 */
package com.lanrotro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;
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
import com.lanrotro.bean.LineBaseBean;
import com.lanrotro.education.R;
import com.lanrotro.view.TextDiglog;

import java.util.ArrayList;

public class FindLineAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private final FinalBitmap mFb;
	private Activity mActivity;
	/**
	 * Holds the most recent login prompt; each click from a logged-out user replaces it with a new
	 * dialog.
	 */
	private TextDiglog dialog;
	private LruCache<String, Bitmap> lruCache;
	private ArrayList<LineBaseBean> lineBean;
	/**
	 * The four colours are looked up once: red and orange mark open events, and the two grays mark
	 * expired ones.
	 */
	private final int color_red;
	private final int color_oragen;
	private final int color_gray;
	private final int color_text_gray;
	public FindLineAdapter(Activity context){
			this.mActivity = context;
			this.inflater = LayoutInflater.from(context);
			this.lineBean = new ArrayList<LineBaseBean>();
			mFb = new FinalBitmap(context);
			mFb.configLoadingImage(R.drawable.white);
			color_red = context.getResources().getColor(R.color.text_main_notify_red);
			color_oragen = context.getResources().getColor(R.color.img_label_bao_oragen);
			color_gray = context.getResources().getColor(R.color.img_label_bao_gray);
			color_text_gray = context.getResources().getColor(R.color.text_main_notify_gray);
	}
	
	/**
	 * Appends rather than replaces, so pages add up until setAdapterClear is called.
	 */
	public void setCarDataChangeNotify(ArrayList<LineBaseBean> lineBean) {
		this.lineBean.addAll(lineBean);
		notifyDataSetChanged();
	}

	public  void setAdapterClear(){
		lineBean.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return lineBean.size();
	}

	@Override
	public Object getItem(int position) {
		return lineBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_find_line, parent,false);
			holder = new ViewHolder();
			holder.find_line_item_img = (ImageView) convertView.findViewById(R.id.find_line_item_img);
			holder.find_line_item_img_label = (TextView)convertView.findViewById(R.id.find_line_item_img_label);
			holder.find_line_item_text_title = (TextView)convertView.findViewById(R.id.find_line_item_text_title);
			holder.find_line_item_text_data  = (TextView)convertView.findViewById(R.id.find_line_item_text_data);
			holder.find_line_item_text_address = (TextView)convertView.findViewById(R.id.find_line_item_text_address);
			holder.find_line_item_text_enrol =(TextView)convertView.findViewById(R.id.find_line_item_text_enrol);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		setLayerType(holder);
		
		
		holder.find_line_item_text_title.setText(lineBean.get(position).getTitle());
		holder.find_line_item_text_data.setText(lineBean.get(position).getStart_time());
		holder.find_line_item_text_address.setText(lineBean.get(position).getAddr());
		// Status "1" means sign-up is open: the button text turns red and the label reads "signing
		// up" in white on orange. Any other status gets gray button text and a gray label reading
		// "expired". Both branches set every style, so recycled rows never keep the previous
		// event's look.
		if(lineBean.get(position).getStatus().equals("1")){
			holder.find_line_item_text_enrol.setTextColor(color_red);
			holder.find_line_item_img_label.setBackgroundColor(color_oragen);
			holder.find_line_item_img_label.setText("报名中");
			holder.find_line_item_img_label.setTextColor(android.graphics.Color.WHITE);
		}else{
			holder.find_line_item_text_enrol.setTextColor(color_text_gray);
			holder.find_line_item_img_label.setBackgroundColor(color_gray);
			holder.find_line_item_img_label.setText("已过期");
			holder.find_line_item_img_label.setTextColor(color_text_gray);
		}
		// A fresh listener bound to this position is set each time, so a recycled button acts on
		// the event now shown.
		holder.find_line_item_text_enrol.setOnClickListener(new OnClickItems(position,holder));
		// The picture loads through FinalBitmap with the white loading image set in the
		// constructor.
		mFb.display(holder.find_line_item_img, lineBean.get(position).getPic());
		
		return convertView;
	}

	/** 当前view的子控件,设置软件绘制层的方法*/
	private void setLayerType(ViewHolder holder){
		ViewHolder.configLayerType(holder.find_line_item_img);
		ViewHolder.configLayerType(holder.find_line_item_img_label);
		ViewHolder.configLayerType(holder.find_line_item_text_title);
		ViewHolder.configLayerType(holder.find_line_item_text_data);
		ViewHolder.configLayerType(holder.find_line_item_text_address);
		ViewHolder.configLayerType(holder.find_line_item_text_enrol);
	}
	
	private class ViewHolder extends BaseViewHolder {
		
		private ImageView find_line_item_img;//图片
		private TextView find_line_item_img_label;//标签
		private TextView find_line_item_text_title;//标题
		private TextView find_line_item_text_data;//日期
		private TextView find_line_item_text_address;//地址
		private TextView find_line_item_text_enrol;//报名
	}
	/**
	 * 点击报名，跳转到报名页面
	 */
	private class OnClickItems implements View.OnClickListener{
		/**
		 * Index into lineBean taken at bind time; the entry is read again on click, so it reflects
		 * the list as it is then.
		 */
		int position;
		ViewHolder  holder;
		public OnClickItems(int position,ViewHolder holder){
			this.position = position;
			this.holder = holder;
		}
		@Override
		public void onClick(View v) {
			// Sign-up requires a login: without one, a dialog is shown whose callback opens
			// AccountLoginActivity.
			if(!MyApplication.getInstance().getLoginState()){
				//未登录,要登录才能报名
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
				// The status is checked again at click time, so an event with status other than
				// "1" only gets a message saying it has expired and cannot be joined.
				if(lineBean.get(position).getStatus().equals("1")){
					Intent intent = new Intent(mActivity,FindLocalEnrolmentActivity.class);
					// The intent carries Global.ENROLMENT_FIND_LINE as its flags plus the event id
					// and title as extras for the enrolment screen.
					intent.setFlags(Global.ENROLMENT_FIND_LINE);
					intent.putExtra("id",lineBean.get(position).getId());
					intent.putExtra("title",lineBean.get(position).getTitle());
					mActivity.startActivity(intent);
				}else{
					Global.MakeText(mActivity, "该活动已过期,不可报名！");
				}
			}
		}
		
	}

}
