package com.lanrotro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotro.adapter.SearchAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.VedioBaseBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshListView;
import com.lanrotro.view.TextDiglog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程搜索：按关键字分页查询视频，点击条目进入视频详情。
 */
public class SearchActivity extends Activity {

	private Button navBtnBack;         // 返回按钮
	private TextView navTitle;       // 导航标题
	private EditText search_edit_keyword;  // 关键字输入框
	private Button search_btn_submit;      // 搜索按钮
	private TextView search_text_empty;    // 无结果提示
	private PullToRefreshListView mPullToRefreshView;
	private ListView mListview;
	private SearchAdapter adapter;
	private ArrayList<VedioBaseBean> beans = new ArrayList<VedioBaseBean>(); // 所有页共用，第1页时由 setAdapterClear 清空
	private TextDiglog dialog;

	private String keyword = "";
	private int current_page = 1;   // 当前页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		InitLayout();
	}

	private void InitLayout() {
		// 返回
		navBtnBack = (Button) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 导航title
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("搜索");

		search_edit_keyword = (EditText) findViewById(R.id.search_edit_keyword);
		search_text_empty = (TextView) findViewById(R.id.search_text_empty);
		search_btn_submit = (Button) findViewById(R.id.search_btn_submit);
		search_btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = search_edit_keyword.getText().toString().trim();
				current_page = 1;
				getData(current_page);
			}
		});

		// 下拉刷新布局和样式
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.search_pull_refresh_view);
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		mPullToRefreshView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
		mPullToRefreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");

		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				current_page = 1;
				getData(current_page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				current_page++;
				getData(current_page);
			}
		});
		mListview = mPullToRefreshView.getRefreshableView();
		adapter = new SearchAdapter(this);
		mListview.setAdapter(adapter);
		mListview.setDivider(null);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VedioBaseBean mVedioBaseBean = (VedioBaseBean) parent.getItemAtPosition(position);
				if (!MyApplication.getInstance().getLoginState()) {
					dialog = new TextDiglog(SearchActivity.this);
					dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {
						@Override
						public void onCallBack() {
							Intent intent = new Intent(SearchActivity.this, AccountLoginActivity.class);
							startActivity(intent);
						}
					});
					dialog.show();
					dialog.setTitle("登录");
					dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");
				} else {
					Intent intent = new Intent(SearchActivity.this, VedioDetailActivity.class);
					intent.putExtra("video_id", mVedioBaseBean.getId());
					intent.putExtra("ceshi", "" + mVedioBaseBean.getPower());
					startActivity(intent);
				}
			}
		});
	}

	public void getData(final int page) {
		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiVideo/search?";
		AjaxParams params = new AjaxParams();
		params.put("keyword", keyword);
		params.put("page", page + "");
		params.put("num", "10");
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object o) {
				mPullToRefreshView.onRefreshComplete();
				String content = o.toString();
				try {
					JSONObject jsonObject1 = new JSONObject(content);
					if (jsonObject1.getString("status").equals("success")) {
						String data_s = jsonObject1.getString("data");
						if (data_s.equals("null")) {
							current_page--;
							if (page == 1) {
								adapter.setAdapterClear();
								search_text_empty.setVisibility(View.VISIBLE);
							}
						} else {
							if (page == 1) {
								adapter.setAdapterClear();
							}
							search_text_empty.setVisibility(View.GONE);
							JSONArray data = new JSONArray(data_s);
							int n = data.length();
							for (int i = 0; i < n; i++) {
								JSONObject jsonObject = data.getJSONObject(i);
								VedioBaseBean bean = new VedioBaseBean();
								bean.setId(jsonObject.getString("id"));
								bean.setPower(jsonObject.getString("power"));
								bean.setTitle(jsonObject.getString("title"));
								bean.setPic(jsonObject.getString("pic"));
								bean.setPlaycnt(jsonObject.getString("playcnt"));
								bean.setPrice(jsonObject.getString("price"));
								beans.add(bean);
							}
							adapter.setCarDataChangeNotify(beans);
						}
					} else {
						Global.MakeText(SearchActivity.this, jsonObject1.getString("msg"));
					}
				} catch (JSONException e) {
					Global.MakeText(SearchActivity.this, "数据异常，请联系客服！");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mPullToRefreshView.onRefreshComplete();
				Global.MakeText(SearchActivity.this, "服务器异常，请联系客服");
			}
		});
	}

}
