/*
 * Loads a page named by the url and title extras in a WebView with JavaScript enabled, showing a
 * progress bar until loading reaches 100. openUrl handles both the first load and every link the
 * page follows: mailto, geo, tel, sms and mqqwpa links go to other apps through ACTION_VIEW, and
 * all others load in place. Page scripts can call local_obj.sendMessage with a JSON status to open
 * a partner screen, after which this activity closes.
 */
package com.lanrotro.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrotro.education.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity{
	private Button navBtnBack,navBtn2;
	private TextView navTitle;
	private WebView webView;
	private ProgressBar progressbar;
	private boolean isComplete = false; //网页是否加载完成
	private String url;
	private String title;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		Init();
		InitLayout();

	}

	private void Init(){
		Intent intent=getIntent();
		// Both extras must be present, because calling toString on a missing one throws.
		url=intent.getExtras().get("url").toString().trim();
		title=intent.getExtras().get("title").toString().trim();
	}
	

	private void InitLayout(){
		navBtnBack = (Button) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	finish();
        	}
        });
		navBtn2 = (Button)findViewById(R.id.navBtn2);
		navBtn2.setVisibility(View.VISIBLE);
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText(title);
		
		progressbar=(ProgressBar) findViewById(R.id.progressbar);
		webView=(WebView) findViewById(R.id.webview);
		WebSettings mWebSettings = webView.getSettings();
        String ua = mWebSettings.getUserAgentString();
		// Appends a marker to the default user agent so that served pages can tell they run inside
		// the app.
		mWebSettings.setUserAgentString(ua + " ZXR/App");
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		webView.setDrawingCacheEnabled(true);
		mWebSettings.setJavaScriptEnabled(true);
		
		// Exposes InJavaScriptLocalObj to page scripts as window.local_obj. From API 17, only
		// methods marked @JavascriptInterface can be called from pages.
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条无空间     
		
		//设定webviewclient监听器( 重载urlloading,开启连接时显示进度条 )
		webView.setWebViewClient(new WebViewClient() {

			// Returning true stops the WebView's own navigation, so openUrl decides where every
			// link goes.
			public boolean shouldOverrideUrlLoading(WebView view,String url) {
				openUrl(url);
				return true;
			}			
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);	
			}
		});
		//设定webchromeclient监听器
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {  //加载过程中进度细节
				progressbar.setProgress(newProgress);
				// Secondary progress runs 5 ahead of the main progress, so 40 shows 45.
				progressbar.setSecondaryProgress(newProgress+5);
				if (newProgress==100) {
					isComplete = true;
					progressbar.setVisibility(View.GONE);
				}		
				super.onProgressChanged(view, newProgress);
			}
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		
		openUrl(url);
		
		
	}
	private void openUrl(final String url) {
		if (url.startsWith("mailto:") || url.startsWith("geo:") 
				|| url.startsWith("tel:") || url.startsWith("sms:")
				|| url.startsWith("mqqwpa:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} else {			
			// Resets the flag and shows the bar for each new load; onProgressChanged hides it
			// again at 100.
			isComplete=false;   //页面开始加载
			progressbar.setVisibility(View.VISIBLE);
			try {			
				webView.loadUrl(url);			
			} catch (Exception e) {
				e.printStackTrace();
			}								
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onPause() {
		super.onPause();
		// Forwarding pause and resume lets the WebView suspend and restart its processing along
		// with the activity.
		webView.onPause();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume() {
		super.onResume();
		webView.onResume();
	}
	
	class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {

		}

		public void copy(String str) {

		}
		
		@JavascriptInterface
		public void sendMessage(String js) {
			try {
				// Expects JSON with both type and status. get throws if either is missing, which
				// skips both the navigation and finish().
				JSONObject object = new JSONObject(js);
				object.get("type").toString();
				String status =object.get("status").toString();
				if(status.equals("Opened")){
					intent = new Intent(WebViewActivity.this,MePartnetActivity.class);	
					startActivity(intent);
			
				}else if(status.equals("Check")){
					intent = new Intent(WebViewActivity.this,MePartnetApplyActivity.class);
					// The apply screen gets flag 1 for Check and 0 for Apply.
					intent.setFlags(1);
					startActivity(intent);
				}else if(status.equals("Apply")){
					intent = new Intent(WebViewActivity.this,MePartnetApplyActivity.class);
					intent.setFlags(0);
					startActivity(intent);
				}
				// Closes this page after any message that parses, even when the status is unknown
				// and no screen was started.
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  
		}
	}

	
}
