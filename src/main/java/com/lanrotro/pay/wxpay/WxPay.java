package com.lanrotro.pay.wxpay;

import android.app.Activity;
import android.widget.Toast;

import com.lanrotro.bean.VipWxPayBean;

import payservice.PayService;

/**
 * 微信支付：把订单交给支付服务，并告诉用户结果
 */
public class WxPay {
	private Activity mActivity;

	public WxPay(Activity activity) {
		mActivity = activity;
	}

	public void pay(VipWxPayBean bean) {
		boolean paid = PayService.submit(bean);
		Toast.makeText(mActivity, paid ? "支付成功" : "支付未完成", Toast.LENGTH_SHORT).show();
	}
}
