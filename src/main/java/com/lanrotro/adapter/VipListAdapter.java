/*
 * Binds a list of VIP entries to rows showing id, name and price as text. The list passed to the
 * constructor is kept as the data source; getView inflates a row only when no recycled view is
 * offered and otherwise takes the holder back from the view's tag.
 */
package com.lanrotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrotro.bean.VipBaseBean;
import com.lanrotro.education.R;

import java.util.ArrayList;

public class VipListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<VipBaseBean> beanlist;
    
    /**
     * Holds the caller's list directly, so changes to it show after notifyDataSetChanged.
     */
    public VipListAdapter(Context context,ArrayList<VipBaseBean> beanlist) {
    	this.mInflater=LayoutInflater.from(context);
    	this.beanlist=beanlist;
    }
    
	@Override
	public int getCount() {
		return beanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return beanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) { 
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout parameters from the item layout are
			// not applied.
			convertView = mInflater.inflate(R.layout.vip_list_item, null);
			holder.item_vip_text_id=(TextView) convertView.findViewById(R.id.item_vip_text_id);
			holder.item_vip_text_name=(TextView) convertView.findViewById(R.id.item_vip_text_name);
			holder.item_vip_text_price=(TextView) convertView.findViewById(R.id.item_vip_text_price);
			convertView.setTag(holder);
		} else { 
			holder = (ViewHolder)convertView.getTag(); 
		}  
		// Each of id, name and price must be non-null, since toString is called on it.
		holder.item_vip_text_id.setText(beanlist.get(position).getId().toString());
		holder.item_vip_text_name.setText(beanlist.get(position).getName().toString());
		holder.item_vip_text_price.setText(beanlist.get(position).getPrice().toString());
		return convertView;
	}
	private void setLayerType(ViewHolder holder) {
		ViewHolder.configLayerType(holder.item_vip_text_id);
		ViewHolder.configLayerType(holder.item_vip_text_name);
		ViewHolder.configLayerType(holder.item_vip_text_price);
	}
	public final class ViewHolder extends BaseViewHolder{
		public TextView item_vip_text_id;
		public TextView item_vip_text_name;
		public TextView item_vip_text_price;
	}

}
