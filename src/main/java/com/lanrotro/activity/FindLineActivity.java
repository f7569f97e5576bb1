/*
 * Shows a paged list of offline activities fetched from the server, with pull-down to reload from
 * page 1 and pull-up to load the next page. Both gestures set current_page and call getData.
 * getData posts the page number and a page size of 10 and parses the JSON reply into LineBaseBean
 * rows for FindLineAdapter. current_page is shared state: it is lowered again when a request fails
 * or a later page comes back empty. Tapping a row opens FindLineDetailActivity with that row's id.
 */
package com.lanrotro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotro.adapter.FindLineAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.bean.LineBaseBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshListView;
import com.lanrotro.tool.DateTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindLineActivity extends Activity  {
	private Button navBtnBack;
	private TextView navTitle;
	private Button navBtn2;
	private ArrayList<LineBaseBean> linebeans;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListview;
	private FindLineAdapter mAdapter;
	/**
	 * Page number of the latest request, starting at 1. It is raised before a pull-up request and
	 * lowered after a failed or empty one.
	 */
	private int current_page=1;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_line);
		
		Init();
		InitLayout();
	}
	private void Init() {

	
	}
	/** 初始化资源 */
	private void InitLayout() {
		navBtnBack=(Button)findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navBtn2=(Button)findViewById(R.id.navBtn2);
		navBtn2.setVisibility(View.VISIBLE);
		navTitle=(TextView)findViewById(R.id.navTitle);
		navTitle.setText("线下活动");
		
		mPullToRefreshListView=(PullToRefreshListView)findViewById(R.id.find_line_pull_refresh);
		// BOTH enables the header and the footer. The proxies for (true, false) label the
		// pull-down header and those for (false, true) label the pull-up footer.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				current_page=1;
				getData(current_page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request, so getData's failure paths must undo it or the
				// next pull-up would skip a page.
				current_page++;
				getData(current_page);
			}

        });
        
        mListview=mPullToRefreshListView.getRefreshableView();
        mAdapter=new FindLineAdapter(this);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent mIntent=new Intent(FindLineActivity.this,FindLineDetailActivity.class);
				LineBaseBean mlinebean=(LineBaseBean)parent.getItemAtPosition(pos);
				// Only the row's id is passed; the detail screen receives it as the "id" extra.
				mIntent.putExtra("id",mlinebean.getId());
				startActivity(mIntent);
			}
		});
        
        // Initial load of page 1, done without any pull gesture.
        getData(current_page);
	}
	
	/**
	 * The page argument is final because the callback compares it, rather than the current_page
	 * field, against 1 to decide whether to clear or roll back. current_page may have changed by
	 * the time the reply arrives.
	 */
	public void getData(final int page){

			FinalHttp fh=new FinalHttp();
			String url="http://api.example/ApiActive/active_list?";
			 AjaxParams params = new AjaxParams();
	         params.put("num", "10");
	         params.put("page",""+page);
	         fh.post(url, params, 
	        		 new AjaxCallBack<Object>() {
						@Override
						public void onStart() {

						}
						@Override
						public void onSuccess(Object o){
							// Stops the refresh indicator before parsing, so it ends even when the
							// reply cannot be parsed.
							mPullToRefreshListView.onRefreshComplete();
							String content = o.toString();
							try {
								linebeans=null;
								// A new list is built for every reply, so it holds only the rows
								// of this response.
								linebeans=new ArrayList<LineBaseBean>();
								JSONObject jsonObject1 = new JSONObject(content);

								// A missing "status" or "data" key throws JSONException and ends
								// up in the catch block below.
								if (jsonObject1.getString("status").equals("success")) {
									String data_s=jsonObject1.getString("data");
									// A JSON null for "data" reaches this point as the text
									// "null", because getString turns it into that string.
									if(data_s.equals("null")){
										// Past page 1, rolls the page back so the next pull-up asks
										// for the same page again; on page 1 it shows the
										// no-activities notice and clears the rows of an earlier load.
										if(page>1)
											current_page--;
										if(page==1){
											mAdapter.setAdapterClear();
											Global.MakeText(FindLineActivity.this, "还没有任何线下活动！");
										}
									}else{
										if(page==1){
											// Only a page-1 reply clears the adapter first, so a
											// pull-down refresh replaces the list rather than
											// adding to it.
											mAdapter.setAdapterClear();
										}
										JSONArray data=new JSONArray(data_s);
										int n=data.length();
										for(int i=0;i<n;i++){
											JSONObject data_j=data.getJSONObject(i);
											LineBaseBean linebean=new LineBaseBean();
											linebean.setId(data_j.getString("id"));
											linebean.setStart_time(DateTools.getStrTime_ymd_hm(data_j.getString("start_time")));
											linebean.setAddr(data_j.getString("addr"));
											linebean.setTitle(data_j.getString("title"));
											linebean.setStatus(data_j.getString("status"));
											linebean.setPic(data_j.getString("pic"));
											linebeans.add(linebean);
										}
										// Hands the adapter only this page's rows; the adapter
										// decides how they join the rows it already shows.
										mAdapter.setCarDataChangeNotify(linebeans);
									}
								}else{
									// Decrements current_page; after a pull-up this undoes the
									// earlier increment so the same page is requested next time.
									current_page--;
									Global.MakeText(FindLineActivity.this, "密码不正确!");
								}
							} catch (JSONException e) {
								current_page--;
								Global.MakeText(FindLineActivity.this, "登陆失败，请重新登录!");
								e.printStackTrace();
							}
						}
		
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg){
							mPullToRefreshListView.onRefreshComplete();
							// A network or server failure also stops the indicator and lowers
							// current_page, the same as the parse-failure path.
							current_page--;
							Global.MakeText(FindLineActivity.this, "服务器异常，请联系客服");
						}
	        });
			
	}
	
	}
