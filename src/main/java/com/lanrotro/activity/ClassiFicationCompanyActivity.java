/*
 * Shows a grid of subcategories fetched from the server for one fixed category id, and opens the
 * category screen for the tapped entry. onCreate loads the stored user, then InitLayout wires the
 * navigation bar, the four state panels and the grid, and starts the first fetch. getCompanyData
 * posts the request, and its callbacks switch panels through the four show methods, each of which
 * leaves exactly one of the content, loading, failure or empty panels visible. The reload button
 * on the failure panel repeats the same request.
 */
package com.lanrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotro.adapter.CompanyAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassiFicationCompanyActivity extends BaseActivity  {

	private Intent mIntent;             // 意图
	private Button navBtnBack;         // 返回按钮
	private TextView navBtn2;        // 导航按钮2
	private TextView navTitle;       // 导航标题
	private Button mReloadBtn;      // 错误重新加载
	private UserGeneralBean user;   //用户
	
	/**
	 * Four state panels; the show methods toggle them so that only one is visible at a time.
	 */
	private LinearLayout base_loading_view;
	private LinearLayout base_load_fail_View;
	private LinearLayout base_load_empty_View;
	private LinearLayout base_content;
	
	private GridView mGridView;
	/**
	 * Holds maps with "id" and "title" string keys; getCompanyData fills it and the item click
	 * reads it back.
	 */
	private CompanyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_classification_company);
		Init();
		InitLayout();
	}
	private void Init(){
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
		navTitle.setText("企业商学院");
		// 网络错误展示
		base_content=(LinearLayout)findViewById(R.id.base_content);
		base_loading_view=(LinearLayout)findViewById(R.id.base_loading_view);
		base_load_fail_View=(LinearLayout)findViewById(R.id.base_load_fail_View);
		base_load_empty_View=(LinearLayout)findViewById(R.id.base_load_empty_View);
		// Reload re-runs the fetch, whose onStart switches the screen back to the loading panel.
		mReloadBtn=(Button)findViewById(R.id.base_reload_btn);
		mReloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCompanyData();
			}
		});
		
		mGridView=(GridView)findViewById(R.id.classification_company_gridview);
		mAdapter=new CompanyAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Reads the tapped row's map from the adapter and passes its title to the next
				// screen as the "title" extra; finish removes this screen, so the user does not
				// come back to it.
				mIntent=new Intent(ClassiFicationCompanyActivity.this,ClassiFicationActivity.class);
				mIntent.setFlags(Integer.valueOf(((HashMap<String, String>)parent.getItemAtPosition(position)).get("id").toString()));
				mIntent.putExtra("title",((HashMap<String, String>)parent.getItemAtPosition(position)).get("title").toString());
				startActivity(mIntent);
				finish();
			}
		});
		// The first fetch runs only after the adapter is attached, because onSuccess writes into
		// mAdapter.
		getCompanyData();
	}
	
	public void getCompanyData() {
		FinalHttp fh = new FinalHttp();
		String url = "http://peixun.example/ApiVideo/get_category_son?";
		AjaxParams params = new AjaxParams();
        params.put("id",Global.CLASSIFITION_COMPANY+"");
		fh.post(url,params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				showLoadingView();
			}
			@Override
			public void onSuccess(Object o) {
				// The content panel is shown before parsing, so a non-success status leaves the
				// content panel up with a toast; only a JSONException switches to the failure
				// panel.
				showContentView();
				String content = o.toString();
				try {
					JSONObject jsonObject1 = new JSONObject(content);
					// When the status is not "success", the server's "msg" is toasted instead.
					// Otherwise each element of "data" is copied into a map of strings, e.g.
					// {"id":5,"title":"A"} becomes {"id":"5","title":"A"}.
					if (jsonObject1.getString("status").equals("success")) {
						JSONArray data=new JSONArray(jsonObject1.getString("data"));
						int n=data.length();
						ArrayList<HashMap<String, String>> company_arr=new ArrayList<HashMap<String,String>>();
						for(int i=0;i<n;i++){
							JSONObject object=data.getJSONObject(i);
							HashMap<String, String> hash=new HashMap<String, String>();
							hash.put("id", object.get("id").toString());
							hash.put("title", object.get("title").toString());
							company_arr.add(hash);
						}
						// The adapter gets the list in one call after the loop, so a parse error
						// part way through shows none of this response.
						mAdapter.setCarDataChangeNotify(company_arr);
					} else {
						Global.MakeText(ClassiFicationCompanyActivity.this,jsonObject1.getString("msg"));
					}
				} catch (JSONException e) {
					showLoadFailView();
					Global.MakeText(ClassiFicationCompanyActivity.this,"数据异常，请联系客服！");
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network or HTTP errors show the failure panel, where the reload button is
				// reachable.
				showLoadFailView();
				Global.MakeText(ClassiFicationCompanyActivity.this,"服务器异常，请联系客服");
			}
		});
	}
	
	@Override
	public void showLoadingView(){
		base_content.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.VISIBLE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.GONE);
	}
	@Override
	public void showLoadFailView(){
		base_content.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.VISIBLE);
		base_load_empty_View.setVisibility(View.GONE);
	}
	@Override
	public void showLoadEmptyView(){
		base_content.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.VISIBLE);
	}
	@Override
	public void showContentView(){
		base_content.setVisibility(View.VISIBLE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.GONE);
	}
	
}
