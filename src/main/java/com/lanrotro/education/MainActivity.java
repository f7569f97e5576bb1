/*
 * Main screen that hosts three tab fragments (home, find and me) switched through a radio group,
 * and on creation asks a server whether a newer app version exists. onCreate configures analytics,
 * builds the fragment list, hands it to the tab adapter, then posts the current version. The
 * response callback may show an update dialog whose buttons either open the returned download
 * address or turn off future prompts. onResume and onPause report page visits to the analytics
 * service.
 */
package com.lanrotro.education;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.lanrotro.activity.DrawerLayoutActivity;
import com.lanrotro.adapter.FragmentTabAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.fragment.FindFragment;
import com.lanrotro.fragment.HomeFragment;
import com.lanrotro.fragment.MeFragment;
import com.lanrotro.tool.AppTools;
import com.lanrotro.view.TextDiglog;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends DrawerLayoutActivity {
	/**
	 * Filled in onCreate in the order home, find, me before being handed to the tab adapter.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private TextDiglog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Configures analytics before the layout is set; passing true turns on debug logging.
		initMTAConfig(true);
		addContentView(R.layout.activity_main);
		RadioGroup tabs_rg = (RadioGroup) findViewById(R.id.tabs_rg);
		fragments.add(getHomeFragment());
		fragments.add(getFindFragment());
		fragments.add(getMeFragment());
		new FragmentTabAdapter(this, fragments, R.id.tab_content, tabs_rg);
		// 是否提示更新新版本
		checkIsAgreeUpdateVersion();
	}

	/**
	 * Does not call the superclass, so no view or fragment state of this activity is written into
	 * outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 是否提示更新新版本
	 */
	private void checkIsAgreeUpdateVersion() {
		getVersion(AppTools.getAppVersion(this));
	}

	/**
	 * 首页
	 */
	public HomeFragment getHomeFragment() {
		// Reuses a fragment already registered with the manager under the class name as tag, and
		// creates a new one only when none is found.
		HomeFragment fragment = (HomeFragment) getSupportFragmentManager()
				.findFragmentByTag(HomeFragment.class.getName());
		if (fragment == null) {
			fragment = new HomeFragment();
		}
		return fragment;
	}

	/**
	 * 发现
	 */
	public FindFragment getFindFragment() {
		// Same lookup-or-create rule as the home tab.
		FindFragment fragment = (FindFragment) getSupportFragmentManager()
				.findFragmentByTag(FindFragment.class.getName());
		if (fragment == null) {
			fragment = new FindFragment();
		}
		return fragment;
	}

	/**
	 * 我
	 */
	public MeFragment getMeFragment() {
		// Same lookup-or-create rule as the home tab.
		MeFragment fragment = (MeFragment) getSupportFragmentManager()
				.findFragmentByTag(MeFragment.class.getName());
		if (fragment == null) {
			fragment = new MeFragment();
		}
		return fragment;
	}

	/**
	 * 获取系统当期最新版本信息
	 * 
	 * @param version
	 *            当前版本
	 */
	public void getVersion(String version) {
		FinalHttp fh = new FinalHttp();
		String url = "https://app.example/ApiPublic/version?";
		AjaxParams params = new AjaxParams();
		params.put("type", "2");
		params.put("version", "" + version);
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object o) {
				String content = o.toString();
				JSONObject jsonObject1 = null;
				try {

					jsonObject1 = new JSONObject(content);
					// Any status other than success is taken to mean an update is available, and
					// the url, version and content fields are then read; a missing field throws
					// JSONException and lands in the catch below.
					if (!jsonObject1.getString("status").equals("success")) {
						final String url_str = jsonObject1.getString("url");
						//判断用户设置是否提示用户应用更新
						if (MyApplication.getInstance().getAgreeUpdateVersion()) {
							dialog = new TextDiglog(MainActivity.this);
							dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {

								@Override
								public void onCallBack() {
									// Opens the returned address with a view intent, letting the
									// system pick an app that handles it.
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri url = Uri.parse(url_str);
									intent.setData(url);
									startActivity(intent);
								}
							});

							dialog.setOnAgreeVersionListener(new TextDiglog.OnAgreeVersionListener() {

								@Override
								public void onAgress() {
									// Clears the application-wide flag read above, so later checks
									// skip the dialog.
									MyApplication.getInstance().setAgreeUpdateVersion(false);
								}
							});
							// Outside-touch and button settings, title and content are applied
							// after show(); title and content both come from the same response.
							dialog.show();
							dialog.setOusideTouch(false);
							dialog.setOnAgressCancleVisliable();
							dialog.setTitle("最新版本" + jsonObject1.get("version"));
							dialog.setContent("" + jsonObject1.get("content"));
						}
					}

				} catch (JSONException e) {
					// Reached for malformed JSON or a missing status, url, version or content
					// field.
					Global.MakeText(MainActivity.this, "数据异常，请联系客服！");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network or server errors only show a message; no retry is made.
				Global.MakeText(MainActivity.this, "服务器异常，请联系客服");
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics service can track time spent on this
		// page.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	}

	/**
	 * 腾讯数据MTA配置初始化
	 * 
	 * @param isDebugMode
	 */
	private void initMTAConfig(boolean isDebugMode) {
		// Both branches enable automatic exception capture and launch-time reporting; only the
		// debug log setting differs.
		if (isDebugMode) {
			// 开启debug日志方式
			StatConfig.setDebugEnable(true);
			// 启动时上报
			StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
			StatConfig.setAutoExceptionCaught(true);
		} else {
			// 关闭debug日志方式
			StatConfig.setDebugEnable(false);
			StatConfig.setAutoExceptionCaught(true);
			// 启动时上报
			StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
		}
	}
}
