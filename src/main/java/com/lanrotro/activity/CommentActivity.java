/*
 * Lists the comments for one video, with pull-down refresh and pull-up paging, and posts new
 * comments to the top of the list. The video id comes from the launching intent's "video_id" extra
 * and the poster id from the stored user, so both must exist when Init runs. getData fetches a
 * page of 20 and hands it to the adapter, clearing the adapter first on page 1. current_page is
 * moved by the pull listeners before each request and stepped back when a later page is empty or a
 * request fails. The submit button posts the edit text and inserts the returned comment locally
 * without reloading the list.
 */
package com.lanrotro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotro.adapter.CommentAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.CommentBaseBean;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshListView;
import com.lanrotro.tool.DateTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity{
	
	/**
	 * The adapter's bean list is the displayed list; a successful submit inserts into it directly.
	 */
	private CommentAdapter adapter;
	private ArrayList<CommentBaseBean> beans;
	private ListView mListview;
	private Button navBtnBack;         // 返回按钮
	private Button navBtn2;        // 导航按钮2
	private TextView navTitle;       // 导航标题
	private String video_id;
	private PullToRefreshListView mPullToRefreshView;// 可下来列表
	private EditText comment_edit_submit;  // 输入框
	private Button comment_btn_submit;           // 发表按钮
	/**
	 * Trimmed text of the comment being submitted.
	 */
	private String content="";

	private UserGeneralBean user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		Init();
		InitLayout();
	}

	private void Init(){
		// The launching intent must carry extras that include "video_id".
		video_id=getIntent().getExtras().get("video_id").toString();
		user=MyApplication.getInstance().getStoredUser();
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
		// 导航2
		navBtn2 = (Button) findViewById(R.id.navBtn2);
		navBtn2.setVisibility(View.VISIBLE);
		// 导航title
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("评论");
		
		// 下拉刷新布局和样式
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.comment_pull_refresh_view);
		// BOTH enables pulling at the top to refresh and at the bottom to load more; proxy
		// (true,false) labels the header and (false,true) the footer.
		mPullToRefreshView.setMode(com.lanrotro.pulltofresh.PullToRefreshBase.Mode.BOTH);
		mPullToRefreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		mPullToRefreshView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
		mPullToRefreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");

		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);

						// Do work to refresh the list here.
						current_page=1;
						// Pull-down always restarts at page 1, so getData clears the adapter
						// before filling it.
						getData(current_page);
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);

						// Do work to refresh the list here.
						current_page++;
						// Pull-up advances the page before the request, and getData undoes the
						// step if that page is empty or fails; e.g. page 3 returning "null" sets
						// current_page back to 2, so the next pull asks for 3 again.
						getData(current_page);
					}
				});
		mListview=mPullToRefreshView.getRefreshableView();
		adapter=new CommentAdapter(this);
		mListview.setAdapter(adapter);
		mListview.setDivider(null);
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
		// 输入框
		comment_edit_submit = (EditText) findViewById(R.id.comment_edit_submit);
		// 发布按钮
		comment_btn_submit = (Button) findViewById(R.id.comment_btn_submit);
		
		/** 输入框事件处理 */
		comment_edit_submit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Keeps the cursor at the end and shows the submit button only while the
						// field has text. The check uses untrimmed text, so whitespace alone still
						// shows the button even though the posted content is trimmed.
						String ss = comment_edit_submit.getText().toString();
						comment_edit_submit.setSelection(ss.length());
						if (ss.equals("")) {
							comment_btn_submit.setVisibility(View.GONE);
						} else {
							comment_btn_submit.setVisibility(View.VISIBLE);
						}
					}
				});
		comment_btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content=comment_edit_submit.getText().toString().trim();
					FinalHttp fh = new FinalHttp();
					String url = "http://peixun.example/ApiVideo/comment?";
					AjaxParams params = new AjaxParams();
			        params.put("id",""+video_id);
			        params.put("user_id",""+user.getUser_id());
			        params.put("content",content);
			        // parent_id is sent empty on every submit.
			        params.put("parent_id", "");
					fh.post(url,params, new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
						}
						@Override
						public void onSuccess(Object o) {
							String content = o.toString();
							try {
								JSONObject jsonObject1 = new JSONObject(content);
								if (jsonObject1.getString("status").equals("success")) {
									String data_str=jsonObject1.getString("data");
									// A success status whose data is the string "null" is still
									// reported as a data error.
									if(data_str.equals("null")){
										Global.MakeText(CommentActivity.this,"数据异常，请联系客服！");
									}else{
										JSONObject data=new JSONObject(data_str);
										CommentBaseBean bean=new CommentBaseBean();
										bean.setId(data.getString("id"));
										bean.setUserid(data.getString("userid"));
										bean.setContent(data.getString("content"));
										bean.setAddtime(DateTools.getStrTime_ymd(data.getString("addtime")));
										bean.setIcon(data.getString("icon"));
										bean.setTrueanme(data.getString("trueanme"));
										bean.setUrl(data.getString("url"));
										bean.setIndex("1");
										// The new comment is numbered one above the current top
										// item, or "1" when the list is empty; e.g. a top index of
										// "12" gives "13".
										if(adapter.getCount()!=0){
											int i=Integer.valueOf(((CommentBaseBean)adapter.getItem(0)).getIndex());
											++i;
											bean.setIndex(""+i);
										}
										// The comment is inserted at position 0 and the list
										// scrolls to it. Clearing the field fires the watcher,
										// which hides the submit button again.
										adapter.getBeanList().add(0, bean);
										adapter.notifyDataSetChanged();
										mListview.setSelection(0);
										comment_edit_submit.setText("");
									}
								} else {
									Global.MakeText(CommentActivity.this,"发表失败！");
								}
							} catch (JSONException e) {
								Global.MakeText(CommentActivity.this,"数据异常，请联系客服！");
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							Global.MakeText(CommentActivity.this,"服务器异常，请联系客服");
						}
					});
			}
		});
		getData(current_page);
	}
	
	/**
	 * Field initialisers run before onCreate, so the first getData call in InitLayout requests
	 * page 1.
	 */
	private int current_page = 1;   // 当前页码
	public void getData(final int page) {
		FinalHttp fh = new FinalHttp();
		String url = "http://peixun.example/ApiVideo/comment_list?";
		AjaxParams params = new AjaxParams();
        params.put("id",""+video_id);
		params.put("num", "20");
		params.put("page", "" + page);
		fh.post(url,params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(Object o) {
				// The refresh indicator is stopped first in both success and failure, so a parse
				// error cannot leave it spinning.
				mPullToRefreshView.onRefreshComplete();
				String content = o.toString();
				try {
					JSONObject jsonObject1 = new JSONObject(content);
					if (jsonObject1.getString("status").equals("success")) {
						String data_s=jsonObject1.getString("data");
						// Data of "null" means there are no more comments. On page 1 the list is
						// cleared and a toast says there are no comments; on later pages only the
						// page counter steps back.
						if(data_s.equals("null")){
							if(page>1)
								--current_page;
							if(page==1){
								adapter.setAdapterClear();
								Global.MakeText(CommentActivity.this,"还没有任何评论！");
							}
						}else{
							if(page == 1){
								adapter.setAdapterClear();
							}
							JSONArray data=new JSONArray(data_s);
							int n=data.length();
							// beans is rebuilt for each response. Every field is read with
							// getString, so a missing key throws JSONException and nothing from
							// this page reaches the adapter.
							beans=new ArrayList<CommentBaseBean>();
							for(int i=0;i<n;i++){
								JSONObject jsonObject=data.getJSONObject(i);
								CommentBaseBean bean=new CommentBaseBean();
								bean.setId(jsonObject.getString("id"));
								bean.setUserid(jsonObject.getString("userid"));
								bean.setContent(jsonObject.getString("content"));
								bean.setAddtime(DateTools.getStrTime_ymd(jsonObject.getString("addtime")));
								bean.setIcon(jsonObject.getString("icon"));
								bean.setTrueanme(jsonObject.getString("trueanme"));
								bean.setIndex(jsonObject.getString("index"));
								bean.setUrl(jsonObject.getString("url"));
								beans.add(bean);
							}
							adapter.setCarDataChangeNotify(beans);
						}
					} else {
						// A non-success status steps the page back and toasts the server's "msg".
						--current_page;
						Global.MakeText(CommentActivity.this,jsonObject1.getString("msg"));
					}
				} catch (JSONException e) {
					--current_page;
					Global.MakeText(CommentActivity.this,"数据异常，请联系客服！");
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mPullToRefreshView.onRefreshComplete();
				// A network failure steps the page back, so the next pull-up retries the same
				// page.
				--current_page;
				Global.MakeText(CommentActivity.this,"服务器异常，请联系客服");
			}
		});
	}
	
}
