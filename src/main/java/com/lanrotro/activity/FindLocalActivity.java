/*
 * Lists ground courses ten per page: pull-down reloads from page 1, pull-up loads the next page,
 * and tapping an item opens FindLocalDetailActivity with its id. current_page is the shared
 * cursor. The refresh listener moves it before calling getData, and the callbacks move it back
 * when a page brings nothing or fails, so the next pull asks for that page again. Only a page 1
 * response clears the adapter before new rows are handed over.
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

import com.lanrotro.adapter.FindLocalAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.bean.LocalBaseBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地面课程
 */
public class FindLocalActivity extends Activity{
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListview;
	private FindLocalAdapter mAdapter;
	private Button navBtnBack;
	private Button navBtn2;
	private TextView navTitle;
	/**
	 * Number of the last requested page, starting at 1.
	 */
	private int current_page=1;
	/**
	 * Rebuilt on every successful response, so it holds only the latest page's beans, not the
	 * whole list.
	 */
	private ArrayList<LocalBaseBean> beans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_find_local);
		Init();
		InitLayout();
	}
	private void Init(){
	}
	private void InitLayout(){
		navBtnBack=(Button)this.findViewById(R.id.navBtnBack);
        navBtnBack.setVisibility(View.VISIBLE);
        navBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindLocalActivity.this.finish();
			}
		});
        navBtn2=(Button)this.findViewById(R.id.navBtn2);
        navBtn2.setVisibility(View.VISIBLE);
        navTitle=(TextView)this.findViewById(R.id.navTitle);
        navTitle.setText("地面课程");
		mPullToRefreshListView=(PullToRefreshListView)this.findViewById(R.id.find_local_pull_refresh);
		// BOTH enables pulling down and pulling up. The (true, false) proxies below label the
		// header and the (false, true) proxies label the footer.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    	mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				current_page=1;
				getData(current_page);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up advances the cursor before the request, and the callbacks undo this if
				// that page fails or is empty.
				current_page+=1;
				getData(current_page);
			}
		});
        mListview=mPullToRefreshListView.getRefreshableView();
        mAdapter=new FindLocalAdapter(FindLocalActivity.this);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item's id is the only data passed to the detail screen.
				LocalBaseBean lb=(LocalBaseBean)parent.getItemAtPosition(position);
				String ids=lb.getId();
				Intent intent=new Intent(FindLocalActivity.this,FindLocalDetailActivity.class);
				intent.putExtra("id", ids);
				FindLocalActivity.this.startActivity(intent);
			}
		});
        getData(current_page);
	}
	/**
	 * page is final because the callback compares it, not current_page, to decide whether to
	 * clear. By the time the response arrives, a later pull may already have moved current_page.
	 */
	public void getData(final int page){
		   FinalHttp fh=new FinalHttp();
		   String url="http://api.training.example/ApiCourse/course_list?";
		   AjaxParams params=new AjaxParams();
		   // Asks for ten items per page, with the page number taken from the argument.
		   params.put("num", "10");
		   params.put("page", page+"");
		   fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(Object response) {
				// The refresh indicator is stopped before parsing, so it ends even if the parsing
				// below throws.
				mPullToRefreshListView.onRefreshComplete();
				String content=response.toString();
			    try {
				 beans=null;
				 beans=new ArrayList<LocalBaseBean>();
				 JSONObject json=new JSONObject(content);
				 if(json.getString("status").equals("success")){
					 String data_s=json.getString("data");
					 if(data_s.equals("null")){
					     // No data means there are no more pages. Past page 1, stepping back lets the next
					     // pull-up ask for the same page again, e.g. 3 -> 4 with nothing returned
					     // -> back to 3, next pull asks 4.
					     if(page>1) current_page-=1;
						 // On page 1, no data means the list is empty: old rows are cleared and a
						 // notice is shown.
						 if(page==1){
							 mAdapter.setAdapterClear();
							 Global.MakeText(FindLocalActivity.this, "没有任何地面课程！");
						 }
					 }else{
						 // A page 1 response replaces the list. Later pages leave earlier rows in
						 // the adapter when their beans are handed over.
						 if(page==1){ mAdapter.setAdapterClear();}
					     JSONArray data=new JSONArray(data_s);
					     int n=data.length();
					     for(int i=0;i<n;i++){
					    	JSONObject item=data.getJSONObject(i);
							LocalBaseBean bean=new LocalBaseBean();
							bean.setId(item.getString("id"));
							bean.setTitle(item.getString("title"));
							bean.setStatus(item.getString("status"));
							bean.setPic(item.getString("pic"));
							bean.setStart_person_num(item.getString("start_person_num"));
							bean.setPeriod(item.getString("period"));
							bean.setLecturer_name(item.getString("lecturer_name"));
							beans.add(bean);
						 }
						 mAdapter.setCarDataChangeNotify(beans);
					 }
				 }else{
				   // A non-success status steps the cursor back, and so does a JSON error or a
				   // network failure below, so the failed page is asked for again on the next
				   // pull.
				   current_page-=1;
				   Global.MakeText(FindLocalActivity.this, "数据异常，请联系客服!");
				 }
				} catch (JSONException e) {
					current_page-=1;
					Global.MakeText(FindLocalActivity.this, "数据异常，请联系客服!");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The indicator is stopped here too, so a failed request does not leave the list
				// stuck in its refreshing state.
				mPullToRefreshListView.onRefreshComplete();
				current_page-=1;
				Global.MakeText(FindLocalActivity.this,"服务器异常，请联系客服");
			}
			
		});
	}
	
}
