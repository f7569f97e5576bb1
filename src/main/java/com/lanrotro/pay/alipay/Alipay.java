package com.lanrotro.pay.alipay;

import android.app.Activity;
import android.widget.Toast;

import com.lanrotro.bean.VipAlipayBean;

import payservice.PayService;

/**
 * 支付宝支付：把订单交给支付服务，并告诉用户结果
 */
public class Alipay {
	private Activity mActivity;

	public Alipay(Activity activity) {
		mActivity = activity;
	}

	public void pay(VipAlipayBean bean) {
		boolean paid = PayService.submit(bean);
		Toast.makeText(mActivity, paid ? "支付成功" : "支付未完成", Toast.LENGTH_SHORT).show();
	}
}
