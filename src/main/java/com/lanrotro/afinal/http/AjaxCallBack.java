package com.lanrotro.afinal.http;

/**
 * 请求回调，全部在主线程调用：先 onStart()，再 onSuccess(t) 或 onFailure(t, errorNo, strMsg)
 */
public class AjaxCallBack<T> {
	public void onStart() {
	}

	/**
	 * @param t 服务器返回的内容（字符串）
	 */
	public void onSuccess(T t) {
	}

	/**
	 * @param t       出错原因
	 * @param errorNo HTTP状态码，网络错误时为0
	 * @param strMsg  错误信息
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
