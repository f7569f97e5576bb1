// Stand-in for the payment services (WeChat Pay, Alipay) behind pay.wxpay.WxPay and pay.alipay.Alipay.
// Billing cannot be had here: every order is answered unpaid. Only a test may set answerPaid.
package payservice;

public class PayService {
	/** Left false by the app; only tests set it. */
	public static boolean answerPaid = false;
	public static Object lastOrder;

	public static boolean submit(Object order) {
		lastOrder = order;
		return answerPaid;
	}
}
