/*
 * Shows the server's company list in a ListView with radio buttons and posts the chosen company's
 * name and id for the stored user. onCreate sets the layout, init reads the incoming "company"
 * name, the user and the dialog, and initLayout wires the buttons and the list before readData
 * loads the rows. The selection lives in company and company_id, which a row click, a radio click,
 * or a name match in readData can set; getView checks the radio whose title equals company. Submit
 * requires a nonzero company_id and on success returns type "company" and the name.
 */
package com.lanrotro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFormCompenySelect extends BaseActivity {

	ListView listview;

	private List<Map<String, Object>> mData;

	MyAdapter adapter;

	/**
	 * The launching intent is kept and reused as the result, so its incoming extras go back along
	 * with type and value.
	 */
	private Intent intent;

	private ProgressDialog pd;

	private String company;
	/**
	 * 0 means no company chosen yet; submit refuses while it stays 0.
	 */
	private int company_id;

	private UserGeneralBean user;

	private static final int STATE_FINISH = 1;
	private static final int STATE_ERROR = -1;

	/**
	 * Row index of the company matching the incoming name, used to scroll the list to it.
	 */
	private int currenPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initLayout looks up the navigation views and the list.
		setContentView(R.layout.listview_main_submit);

		init();
		initLayout();

	}

	private void init() {

		intent = getIntent();
		company = intent.getStringExtra("company");

		user = MyApplication.getInstance().getStoredUser();

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		pd.setMessage("正在提交修改信息...");
	}

	private void initLayout() {

		TextView navtitle = (TextView) findViewById(R.id.navTitle);
		navtitle.setText("选择从事企业");

		Button backbt = (Button) findViewById(R.id.navBtnBack);
		backbt.setVisibility(View.VISIBLE);
		backbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button navSubmitbt = (Button) findViewById(R.id.navBtnSubmit);
		navSubmitbt.setVisibility(View.VISIBLE);
		navSubmitbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A name alone is not enough; an id is set only by a click or a title match in
				// readData.
				if (company_id == 0) {
					Global.Message(MeFormCompenySelect.this, "请选择从事企业!");
					return;
				}

				FinalHttp fh = new FinalHttp();
				String url = "https://training.example/ApiUser/update_job_corp?";

				AjaxParams params = new AjaxParams();
				// Sends the stored user's credentials with the chosen name and id, e.g.
				// job_corp_id "7".
				params.put("user_id", user.getUser_id() + "");
				params.put("tokey", user.getTokey());
				params.put("job_corp", company);
				params.put("job_corp_id", company_id + "");

				fh.post(url, params, new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						if (!pd.isShowing()) {
							pd.show();
						}
					}

					@Override
					public void onSuccess(Object t) {

						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}

						String strResponse = t.toString();

						try {
							JSONObject jsonObj = new JSONObject(strResponse);
							String status = jsonObj.getString("status");
							// The response must also contain "msg", otherwise getString throws and
							// the parse-error toast shows.
							jsonObj.getString("msg");

							if (status.equals("success")) {

								Toast.makeText(MeFormCompenySelect.this, "修改成功", Toast.LENGTH_SHORT)
										.show();

								// Writes into the kept launching intent before returning it to the
								// caller.
								intent.putExtra("type", "company");
								intent.putExtra("value", company);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(MeFormCompenySelect.this, "请求失败！", Toast.LENGTH_SHORT)
										.show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MeFormCompenySelect.this, "数据格式解析错误，请联系客服",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						Toast.makeText(MeFormCompenySelect.this, "修改失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				});

			}
		});

		// Empty until readData appends the server rows.
		mData = getData(); // 初始化数据列表

		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter(MeFormCompenySelect.this); // 新建适配器
		listview.setAdapter(adapter); // 设置适配器

		// Tapping anywhere on a row selects that company, as does tapping its radio button.
		listview.setOnItemClickListener(listviewOnItemClickHandler);

		readData();
	}

	/**
	 * Posts with no parameters while the dialog shows, adding one row per array element with "id"
	 * and "title", and preselects a row whose title equals the incoming company.
	 */
	private void readData() {

		FinalHttp fh = new FinalHttp();
		String url = "http://training.example/ApiUser/company_list?";

		AjaxParams params = new AjaxParams();

		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {

				if (!pd.isShowing()) {
					pd.show();
				}
			}

			@Override
			public void onSuccess(Object t) {

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				String strResponse = t.toString();

				try {
					JSONArray ja = new JSONArray(strResponse);

					int len = ja.length();
					for (int i = 0; i < len; i++) {
						JSONObject jobj = ja.getJSONObject(i);

						String id = jobj.getString("id");
						String title = jobj.getString("title");

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", id);
						map.put("title", title);
						mData.add(map);

						// A match sets company_id, so an unchanged preselected company can be
						// submitted without a new click.
						if (!Global.isEmpty(company) && company != null) {

							if (company.equals(title)) {

								company_id = Integer.parseInt(id);
								currenPosition = i;
								// Scrolls to the matched row; the radio itself is checked by
								// getView comparing titles.
								listview.setSelected(true);
								listview.setSelection(currenPosition);
							}
						}
						// Refreshes the list after each appended row, so rows appear as the loop
						// runs.
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MeFormCompenySelect.this, "数据格式解析错误，请联系客服",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(MeFormCompenySelect.this, "修改失败，请稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 单击事件监听器
	AdapterView.OnItemClickListener listviewOnItemClickHandler = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Reads the row map from the adapter; a non-numeric id makes Integer.parseInt throw.
			String id_2 = (String) ((Map) parent.getAdapter().getItem(position))
					.get("id");
			String title = (String) ((Map) parent.getAdapter().getItem(position))
					.get("title");

			company_id = Integer.parseInt(id_2);
			company = title;

			// Redraws the rows so only the radio whose title equals the new company stays checked.
			adapter.notifyDataSetChanged();
		}
	};

	private List<Map<String, Object>> getData() {
		return new ArrayList<Map<String, Object>>();
	}

	// 编写自定义适配器
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows report their position as their id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_list6, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Captured as final so the radio listener below can set this row's company.
			final String id = (String) mData.get(position).get("id");
			final String title = (String) mData.get(position).get("title");

			holder.title.setText(title);
			// A new listener is set on every bind because recycled views may have shown a
			// different company.
			holder.radio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					company = title;
					company_id = Integer.parseInt(id);

					notifyDataSetChanged();
				}
			});

			// 选中当前企业
			if (company != null && company.equals(title)) {
				// Both branches are needed since a recycled view keeps its previous checked state.
				holder.radio.setChecked(true);
			} else {
				holder.radio.setChecked(false);
			}

			return convertView;
		}
	}

	// 用来优化listview调用变量
	public final class ViewHolder {
		/**
		 * Views looked up once per inflated row and reused through the view's tag.
		 */
		public TextView title;
		public RadioButton radio;
	}
}
