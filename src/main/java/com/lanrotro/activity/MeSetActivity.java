/*
 * Settings screen offering logout, a version check against the server, clearing the app cache and
 * an about page. InitLayout wires the buttons and fills the version and cache-size labels, then
 * setOnclicks attaches the row handlers. getVersion posts the installed version and either reports
 * that it is current or shows a dialog that opens the returned address with a VIEW intent. The
 * dialog field is replaced each time a check finds an update.
 */
package com.lanrotro.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.education.MainActivity;
import com.lanrotro.education.R;
import com.lanrotro.tool.AppTools;
import com.lanrotro.view.TextDiglog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class MeSetActivity extends Activity
{
	private Button navBtnBack, navBtn2;
	private TextView navTitle;
	private Button submit;
	
	private LinearLayout me_set_linear_about;
	private LinearLayout me_set_linear_update;
	private LinearLayout me_set_linear_cache;
	private TextView me_set_text_cache_size,me_set_text_version;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_set);
		Init();
		InitLayout();
	}

	private void Init()
	{

	}

	
	
	private void InitLayout()
	{
		navBtnBack = (Button) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MeSetActivity.this.finish();
			}
		});
		navBtn2 = (Button) findViewById(R.id.navBtn2);
		navBtn2.setVisibility(View.VISIBLE);
	
		
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("设置");
		submit = (Button) findViewById(R.id.find_local_enrolment_submit);
		submit.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // Logout clears the session and calls finishAll on the application, then starts
            // MainActivity before finishing this screen.
            MyApplication.getInstance().logout();
            MyApplication.getInstance().finishAll();
            startActivity(new Intent(MeSetActivity.this,MainActivity.class));
            finish();
          }
        });
		
		me_set_linear_about = (LinearLayout) findViewById(R.id.me_set_linear_about);
		me_set_linear_update = (LinearLayout) findViewById(R.id.me_set_linear_update);
		me_set_linear_cache = (LinearLayout) findViewById(R.id.me_set_linear_cache);
		me_set_text_cache_size = (TextView) findViewById(R.id.me_set_text_cache_size);
		me_set_text_version = (TextView) findViewById(R.id.me_set_text_version);
		// The label shows the version string from AppTools, the same value getVersion later sends.
		me_set_text_version.setText(AppTools.getAppVersion(this));
		// Fills the cache-size label once at start; the cache row's handler reruns it after
		// clearing.
		setupViews();
		setOnclicks();
	}
	
	private void setOnclicks()
	{
		me_set_linear_update.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getVersion(AppTools.getAppVersion(MeSetActivity.this));
			}
		});
		
		me_set_linear_cache.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppTools.clearCache(MeSetActivity.this);
				// Recomputes the size label right after clearing so it shows the cleared cache.
				setupViews();
			}
		});
		me_set_linear_about.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MeSetActivity.this,MeAboutActivity.class));
			}
		});
	}
	private void setupViews()
	{
		String strCacheSize = AppTools.getCacheSize(this);
		me_set_text_cache_size.setText(strCacheSize);
	}   
	
	
	/**
	 * 获取版本数据
	 * */
	public void getVersion(String version)
	{
		FinalHttp fh = new FinalHttp();
		String url = "https://api.example/ApiPublic/version?";
		AjaxParams params = new AjaxParams();
		// Sends type 2 and the installed version to the version endpoint.
		params.put("type", "2");
		params.put("version", version+"");
		fh.post(url, params, new AjaxCallBack<Object>()
		{

			@Override
			public void onStart()
			{
			}

			@Override
			public void onSuccess(Object o)
			{
				String content = o.toString();

				try
				{
					JSONObject jsonObject1 = new JSONObject(content);

					// A success status means the installed version is the newest; any other status
					// is treated as an update and must carry url and version, or JSONException
					// shows the data error message.
					if (jsonObject1.getString("status").equals("success"))
					{
						//是最新版本 
						Global.MakeText(MeSetActivity.this, jsonObject1.get("version") + "v当前已是最新版本");
					}else{
						
						final String url_str = jsonObject1.getString("url");
						
						dialog = new TextDiglog(MeSetActivity.this);
						dialog.setOnLoginListener(new TextDiglog.OnCallBackListener()
						{

							@Override
							public void onCallBack()
							{
								// Opens the update address with a VIEW intent, leaving it to
								// whichever app handles that URL.
								Intent intent = new Intent();        
						        intent.setAction("android.intent.action.VIEW");    
						        Uri url = Uri.parse(url_str);    
						        intent.setData(url);    
						        startActivity(intent);
							}
						});
						dialog.show();
						dialog.setCancleVisliable();
						dialog.setTitle("版本更新");
						dialog.setContent("发现最新的版本" + jsonObject1.get("version") + "v可更新！");
						
						
					}
				} catch (JSONException e)
				{
					Global.MakeText(MeSetActivity.this, "数据异常，请联系客服！");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				Global.MakeText(MeSetActivity.this, "服务器异常，请联系客服");
			}

		});
	}
	
	/**
	 * Holds the latest update dialog; each version check that finds an update replaces it.
	 */
	private TextDiglog dialog;
}
