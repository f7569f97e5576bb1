/*
 * Shows the stored user's favourite videos in a pull-to-refresh list and lets the user delete the
 * rows they check. The list is fetched ten rows at a time from a remote endpoint. onCreate first
 * loads the user, then wires the views and requests page 1. Pulling down resets current_page to 1,
 * and pulling up advances it. getData's callbacks move the counter back when a later page comes
 * back empty or the request fails. Both getData and reMoveData write the updated favourite count
 * into the user and store it through MyApplication. Tapping a row opens the video detail screen
 * when logged in, and otherwise shows a login dialog.
 */
package com.lanrotro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrotro.adapter.MeStarAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.bean.VedioCacheBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshListView;
import com.lanrotro.view.TextDiglog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MeStarActivity
 * @Description: 我的收藏
 */

public class MeStarActivity extends Activity {

	// 导航条
	private Button navBtnBack, navBtnRemove;
	private TextView navTitle;

	// 删除全部or删除选中
	private CheckBox me_star_check_all;
	private Button me_star_btn_all;
	private RelativeLayout me_star_linear_check_all;

	// 列表
	private ListView listview;
	private PullToRefreshListView mPullToRefreshView;

	// 数据
	private MeStarAdapter mAdapter;

	/**
	 * Set once in Init; getData and reMoveData both read user_id from it and rewrite its favourite
	 * count.
	 */
	private UserGeneralBean user;

	/**
	 * Number of the most recently requested page, starting at 1; it moves forward before a pull-up
	 * request and back in the callbacks, so a failed or empty page is asked for again on the next
	 * pull-up.
	 */
	private int current_page = 1;

	private TextDiglog dialog;
	/**
	 * Rebuilt for every non-empty page, so it only holds the rows of the newest response handed to
	 * the adapter.
	 */
	private ArrayList<VedioCacheBean> beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_star);

		Init();

		// Init must run first because InitLayout ends by calling getData, which dereferences user.
		InitLayout();
	}

	private void Init() {
		user = MyApplication.getInstance().getStoredUser();
	}

	private void InitLayout() {
		navBtnBack = (Button) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MeStarActivity.this.finish();
			}
		});

		me_star_linear_check_all = (RelativeLayout) findViewById(R.id.me_star_linear_check_all);
		me_star_check_all = (CheckBox) findViewById(R.id.me_star_check_all);
		me_star_btn_all = (Button) findViewById(R.id.me_star_btn_all);

		me_star_check_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The adapter is only created further down in InitLayout, so this guard
						// covers a change fired before that point.
						if (mAdapter != null) {
							mAdapter.setCheckBoxALL(isChecked);
						}
					}
				});

		me_star_btn_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request is skipped only when the list is empty; the adapter builds
				// the id string from its checked rows.
				if (mAdapter.getCount() != 0) {
					reMoveData(mAdapter.getCheckedIDS());
				}
			}
		});

		navBtnRemove = (Button) findViewById(R.id.navBtnRemove);
		navBtnRemove.setVisibility(View.VISIBLE);
		navBtnRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter != null) {
					// Switches the adapter's delete mode and flips the select-all bar in the same
					// click, so the two stay in step as long as they start in matching states.
					mAdapter.setDeleteAllStatu();
					if (me_star_linear_check_all.getVisibility() == View.VISIBLE) {
						me_star_linear_check_all.setVisibility(View.GONE);
					} else {
						me_star_linear_check_all.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("我的收藏");

		// 可上拉下拉刷新的ListView
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.star_pull_refresh_view);
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

		// getLoadingLayoutProxy(true, false) sets the header labels shown on pull-down, and
		// (false, true) sets the footer labels shown on pull-up.
		mPullToRefreshView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");
		mPullToRefreshView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开刷新");
		mPullToRefreshView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");

		mPullToRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"加载中...");
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多");
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载");

		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Page 1 makes the success handler clear the adapter before it adds the
						// fresh rows.
						current_page = 1;

						getData(current_page);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Advanced before the request is sent; for example, from page 3 this asks
						// for page 4, and an empty or failed response puts the counter back to 3.
						current_page = current_page + 1;

						getData(current_page);
					}
				});

		listview = mPullToRefreshView.getRefreshableView();

		mAdapter = new MeStarAdapter(MeStarActivity.this);

		listview.setAdapter(mAdapter);

		listview.setDivider(null);

		listview.setOnItemClickListener(listviewOnItemClickHandler);

		// First load when the screen opens, always page 1.
		getData(current_page);
	}

	/**
	 * Posts user_id, a fixed page size of 10 and the page number; the callback updates the stored
	 * count, then clears, fills or rolls back the list depending on the page and on whether data
	 * is present.
	 */
	public void getData(final int page) {
		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiVideo/collect_video_list?";
		AjaxParams params = new AjaxParams();
		params.put("user_id", "" + user.getUser_id());
		params.put("num", "10");
		params.put("page", "" + page);
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object o) {
				// Stopped before parsing, so the refresh indicator also ends when the JSON is
				// malformed and the catch block runs.
				mPullToRefreshView.onRefreshComplete();
				String content = o.toString();
				try {
					JSONObject jsonObject1 = new JSONObject(content);
					if (jsonObject1.getString("status").equals("success")) {
						String total = jsonObject1.getString("total");
						// Every successful page replaces the stored favourite count with the
						// server's total.
						user.setCount_collect(total);
						MyApplication.getInstance().setUser(user);

						String data_s = jsonObject1.getString("data");
						// org.json's getString turns a JSON null into the text "null", which marks
						// a page with no rows.
						if (data_s.equals("null")) {
							// An empty later page undoes the pull-up increment, so the next
							// pull-up requests the same page again.
							if (page > 1) {
								current_page--;
							}
							if (page == 1) {
								mAdapter.setAdapterClear();
								Global.MakeText(MeStarActivity.this,
										"还没有收藏的视频！");
							}
						} else {
							// Only page 1 clears the adapter first; later pages pass their rows
							// without a clear.
							if (page == 1) {
								mAdapter.setAdapterClear();
							}
							JSONArray data = new JSONArray(data_s);
							int n = data.length();
							beans = new ArrayList<VedioCacheBean>();
							for (int i = 0; i < n; i++) {
								JSONObject jsonObject = data.getJSONObject(i);
								VedioCacheBean bean = new VedioCacheBean();

								bean.setId(jsonObject.getString("id"));
								bean.setPower(jsonObject.getString("power"));
								bean.setTitle(jsonObject.getString("title"));
								bean.setPic(jsonObject.getString("pic"));
								bean.setPlaycnt(jsonObject.getString("playcnt"));
								bean.setVideo_id(jsonObject
										.getString("video_id"));
								bean.setLecturer(jsonObject
										.getString("lecturer"));
								beans.add(bean);
							}
							mAdapter.setCarDataChangeNotify(beans);
						}
					} else {
						Global.MakeText(MeStarActivity.this,
								"非法操作，请联系客服！");
					}
				} catch (JSONException e) {
					Global.MakeText(MeStarActivity.this,
							"数据异常，请联系客服！");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mPullToRefreshView.onRefreshComplete();
				// Undoes the page change for any failed request; a failed page-1 refresh leaves 0,
				// so the next pull-up asks for page 1 again.
				current_page--;
				Global.MakeText(MeStarActivity.this, "服务器异常，请联系客服");
			}
		});
	}

	/**
	 * Sends the id string built by the adapter as "ids"; on success the adapter drops the removed
	 * rows and the stored count is lowered.
	 */
	public void reMoveData(String removeID) {
		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiVideo/del_collect?";
		AjaxParams params = new AjaxParams();
		params.put("ids", "" + removeID);
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object o) {
				String content = o.toString();
				try {
					JSONObject jsonObject1 = new JSONObject(content);
					if (jsonObject1.getString("status").equals("success")) {
						mAdapter.removePosition();

						// Lowers the count by the number of comma-separated pieces minus one; for
						// example, an id string that splits into 3 pieces turns a count of 10 into
						// 8.
						user.setCount_collect("" + (Integer.valueOf(user.getCount_collect()) - (removeID.split(",").length - 1)));
						MyApplication.getInstance().setUser(user);
					} else {
						Global.MakeText(MeStarActivity.this,
								"非法操作，请联系客服！");
					}
				} catch (JSONException e) {
					Global.MakeText(MeStarActivity.this,
							"数据异常，请联系客服！");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Global.MakeText(MeStarActivity.this, "服务器异常，请联系客服");
			}
		});
	}

	/**
	 * The item comes from the AdapterView rather than from mAdapter, so the list view itself
	 * resolves the clicked position.
	 */
	AdapterView.OnItemClickListener listviewOnItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position,
				long id) {
			VedioCacheBean mVedioCacheBean = (VedioCacheBean) adapterView
					.getItemAtPosition(position);
			// Login state is checked at click time, not taken from the user loaded in Init.
			if (!MyApplication.getInstance().getLoginState()) {
				dialog = new TextDiglog(MeStarActivity.this);
				dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {
					@Override
					public void onCallBack() {
						// 跳转登陆页面
						Intent intent = new Intent(MeStarActivity.this,
								AccountLoginActivity.class);
						startActivity(intent);
					}
				});
				dialog.show();

				dialog.setTitle("登录");
				dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");
			} else {
				String video_id = mVedioCacheBean.getVideo_id();
				Intent intent = new Intent(MeStarActivity.this,
						VedioDetailActivity.class);
				intent.putExtra("video_id", video_id);
				// The video's power value is sent as a string under the key "ceshi", next to
				// video_id.
				intent.putExtra("ceshi", "" + mVedioCacheBean.getPower());
				startActivity(intent);
			}
		}
	};
}
