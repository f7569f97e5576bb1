/*
 * Base Activity that registers each instance with MyApplication in onCreate and removes it in
 * onDestroy, so application-level calls such as finishAll can reach open screens. Its own layout
 * holds a content container plus loading, failure and empty panels. The four show*View methods
 * make exactly one of these visible. A single progressDialog field is replaced by each
 * show*Progress call, reused by showProgressDialog while showing and dismissed by closeProgress.
 */
package com.lanrotro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanrotro.app.MyApplication;
import com.lanrotro.education.R;

public class BaseActivity extends Activity {

	private FrameLayout frame;
	private LinearLayout base_content;
	/**
	 * Public, unlike the other panels, so code outside this class can reach the loading panel
	 * directly.
	 */
	public LinearLayout base_loading_view;
	private LinearLayout base_load_fail_View;
	private LinearLayout base_load_empty_View;
	private Button mReloadBtn;
	private ProgressDialog progressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		frame = (FrameLayout) findViewById(R.id.frame);
		base_content = (LinearLayout) findViewById(R.id.base_content);
		base_loading_view = (LinearLayout) findViewById(R.id.base_loading_view);
		base_load_fail_View = (LinearLayout) findViewById(R.id.base_load_fail_View);
		base_load_empty_View = (LinearLayout) findViewById(R.id.base_load_empty_View);
		mReloadBtn = (Button) findViewById(R.id.base_reload_btn);
		mReloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onReloadButtonClick is empty here, so the reload button does nothing unless a
				// subclass overrides it.
				onReloadButtonClick();
			}
		});
		// Registration happens at the end of onCreate, so any subclass that calls super.onCreate
		// is tracked until onDestroy.
		MyApplication.getInstance().addActivity(this);
	}

	/**
	 * 错误异常，重新加载
	 */
	public void onReloadButtonClick() {
	}

	/**
	 * 引入内容
	 * 
	 * @param layoutResID
	 */
	public void addContentView(int layoutResID) {
		// Inflating with a null parent drops the root's layout parameters from XML, so fill-parent
		// parameters are set explicitly. Each call appends another view to base_content rather
		// than replacing the previous one.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutResID, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		base_content.addView(view);
	}

	/**
	 * 加载框
	 */
	public void showLoadingView() {
		// Each show*View method sets all four panels, so the last call wins. For example,
		// showLoadingView followed by showContentView leaves only the content visible.
		base_content.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.VISIBLE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.GONE);
	}

	/**
	 * 加载失败
	 */
	public void showLoadFailView() {
		base_content.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.VISIBLE);
		base_load_empty_View.setVisibility(View.GONE);
	}

	/**
	 * 数据为空
	 */
	public void showLoadEmptyView() {
		base_content.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.VISIBLE);
	}

	/**
	 * 内容
	 */
	public void showContentView() {
		base_content.setVisibility(View.VISIBLE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.GONE);
	}

	/**
	 * 显示gps进度条
	 * 
	 * @param is
	 */
	public void showGpsProgress(boolean is) {
		// Each call builds a new dialog and overwrites the field without dismissing the previous
		// one, so closeProgress reaches only the most recent dialog. The parameter controls
		// whether back can cancel it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("网络连接");
		progressDialog.setMessage("系统定位中，请稍后...");
		progressDialog.setIcon(R.drawable.icon);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(is);
		progressDialog.show();
	}

	/**
	 * 显示进度条
	 * 
	 * @param is
	 */
	public void showProgress(boolean is) {

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("网络连接");
		progressDialog.setMessage("数据加载中，请稍后...");
		progressDialog.setIcon(R.drawable.icon);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(is);
		progressDialog.show();
	}

	/**
	 * 提交
	 * 
	 * @param is
	 */
	public void showPostProgress(boolean is) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("网络连接");
		progressDialog.setMessage("数据提交中,请稍后...");
		progressDialog.setIcon(R.drawable.icon);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(is);
		progressDialog.show();

	}

	/**
	 * 分享进度条，关闭后结束当前界面
	 */
	public void showShareProgress(boolean is) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("网络连接");
		progressDialog.setMessage("数据分享中,请稍后...");
		progressDialog.setIcon(R.drawable.icon);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(is);
		// Any dismissal, including one from closeProgress or a cancel, also finishes this
		// activity.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				BaseActivity.this.finish();
			}
		});
		progressDialog.show();
	}

	/**
	 * 显示对话框
	 * 
	 * @param title
	 * @param message
	 * @param is
	 */
	public void showProgressDialog(String title, String message, boolean is) {
		// While a dialog is showing, only its title, message and cancelability are updated.
		// Otherwise a new dialog is created, without the icon used by the other progress methods.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(is);
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(is);
			progressDialog.show();
		}
		
	}
	
	/**
	 * 关闭进度条
	 */
	public void closeProgress() {
		// Does nothing when no dialog was ever created or the current one is already dismissed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in onCreate, so finished screens are no longer tracked.
		MyApplication.getInstance().removeActivity(this);
	}

	/**
	 * 通用关闭当前Activity方法.
	 * 
	 * @param context
	 *            : Activity
	 */
	public void finishActivity(Activity context) {
		// Finishes the activity passed in, which need not be this one.
		context.finish();
	}
}
