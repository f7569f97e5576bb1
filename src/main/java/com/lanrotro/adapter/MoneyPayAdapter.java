/*
 * Backs a list of payment records, each shown with its source, added date, status and a signed
 * price in the money_listview_item layout. setType, called from the constructor, decides once for
 * all rows how prices are shown. Type 0 gives a "+" prefix in green; any other type gives a "-"
 * prefix in red. Rows are appended with setCarDataChangeNotify and removed together with
 * setAdapterClear.
 */
package com.lanrotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.bean.MoneyPayRecordBean;
import com.lanrotro.education.R;

import java.util.ArrayList;

public class MoneyPayAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private FinalBitmap mFb;
	private ArrayList<MoneyPayRecordBean> mMoneyBaseBean;
	private final Activity context;
	/**
	 * Sign selector for every row: 0 means "+", anything else means "-".
	 */
	private int type = 0;
	/**
	 * Price text color matching type; it stays 0 if setType never had a context.
	 */
	private int color;

	public MoneyPayAdapter(Activity context, int type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mMoneyBaseBean = new ArrayList<MoneyPayRecordBean>();
		mFb = new FinalBitmap(context);
		mFb.configLoadingImage(R.drawable.white);
		setType(type);
	}

	/**
	 * 添加数据
	 * 
	 * @param mMoneyBaseBeans
	 */
	public void setCarDataChangeNotify(ArrayList<MoneyPayRecordBean> mMoneyBaseBeans) {
		// Adds to the existing rows; setAdapterClear must come first to show a fresh list.
		mMoneyBaseBean.addAll(mMoneyBaseBeans);
		notifyDataSetChanged();
	}

	/**
	 * 清理数据
	 * 
	 */
	public void setAdapterClear() {
		mMoneyBaseBean.clear();
		notifyDataSetChanged();
	}

	/**
	 * Guards on context, so a null Activity leaves the defaults. There is no notifyDataSetChanged
	 * here, so a later type change shows only when rows are next bound.
	 */
	public void setType(int type) {
		if (context != null) {
			this.type = type;
			if (type == 0) {
				color = context.getResources().getColor(
						R.color.text_main_notify_green);
			} else {
				color = context.getResources().getColor(
						R.color.text_main_notify_red_start);
			}
		}
	}

	@Override
	public int getCount() {
		return mMoneyBaseBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mMoneyBaseBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.money_listview_item, parent,
					false);
			holder = new ViewHolder();
			holder.moneyt_item_text_name = (TextView) convertView
					.findViewById(R.id.moneyt_item_text_name);
			holder.moneyt_item_text_date = (TextView) convertView
					.findViewById(R.id.moneyt_item_text_date);
			holder.moneyt_item_text_money = (TextView) convertView
					.findViewById(R.id.moneyt_item_text_money);
			holder.moneyt_item_text_pay = (TextView) convertView
					.findViewById(R.id.moneyt_item_text_pay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setLayerType(holder);
		// Applied on each bind, since recycled views would otherwise keep an earlier color.
		holder.moneyt_item_text_money.setTextColor(color);
		// The name view shows the record's source.
		holder.moneyt_item_text_name.setText(mMoneyBaseBean.get(position).getSource());
		holder.moneyt_item_text_date.setText(mMoneyBaseBean.get(position)
				.getAdded_date());
		holder.moneyt_item_text_pay.setText(mMoneyBaseBean.get(position).getStatus());
		// With type 1 and a price of "30", the money view reads "-30"; the string is concatenated
		// unchanged.
		if (type == 0) {
			holder.moneyt_item_text_money.setText("+"
					+ mMoneyBaseBean.get(position).getPrice());
		} else {
			holder.moneyt_item_text_money.setText("-"
					+ mMoneyBaseBean.get(position).getPrice());
		}

		return convertView;
	}

	private void setLayerType(ViewHolder holder) {
		ViewHolder.configLayerType(holder.moneyt_item_text_name);
		ViewHolder.configLayerType(holder.moneyt_item_text_date);
		ViewHolder.configLayerType(holder.moneyt_item_text_pay);
		ViewHolder.configLayerType(holder.moneyt_item_text_money);
	}

	private class ViewHolder extends BaseViewHolder {
		TextView moneyt_item_text_name, moneyt_item_text_date,
				moneyt_item_text_money, moneyt_item_text_pay;

	}
}
