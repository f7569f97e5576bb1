/*
 * Base row holder for the adapters in this package; its static configLayerType moves a view to
 * software layer rendering when the SDK level from AppTools is HONEYCOMB or higher, skipping null
 * views.
 */
package com.lanrotro.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotro.tool.AppTools;

public class  BaseViewHolder {

		ImageView head_img;// 头像
		TextView user_name, content;
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public  static void configLayerType(View item) {
	        if (AppTools.getPhoneAndroidSDK() >= Build.VERSION_CODES.HONEYCOMB ) {
	            if (item != null) {
	                if (View.LAYER_TYPE_SOFTWARE != item.getLayerType()) {
	                    item.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	                }
	            }

	        }
	    }

	}
