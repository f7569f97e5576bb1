/*
 * Lets the user choose one identity status from a list loaded from the server, then submits that
 * choice and returns it to the caller. init reads the current status name from the launching
 * intent. readData appends id/title maps to mData and remembers the id and index of the row whose
 * title equals that name. A row click or a radio click sets job_identity and job_identity_id and
 * refreshes MyAdapter, which checks the radio of each row whose title equals job_identity. Submit
 * posts both values with the stored user's credentials; on success it puts the name into the
 * launching intent, sets RESULT_OK and finishes.
 */
package com.lanrotro.activity;

import android.content.Context;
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

// 选择身份状态
public class MeFormIdentitySelect extends BaseActivity {

	private static final int STATE_ERROR = -1;
	private static final int STATE_FINISH = 1;

	/**
	 * Launching intent, reused on success as the result intent carrying the "type" and "value"
	 * extras.
	 */
	private Intent intent;

	private UserGeneralBean user;

	/**
	 * Stays 0 until a loaded row matches job_identity or the user picks one; submit treats 0 as no
	 * selection.
	 */
	private int job_identity_id; // 身份状态 id
	private String job_identity; // 身份状态 名称

	MyAdapter adapter;
	ListView listview;
	private List<Map<String, Object>> mData;

	/**
	 * Index of the row matching the incoming name, used to scroll the list; stays 0 when nothing
	 * matches, so the list shows the first row.
	 */
	private int currenPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_main_submit);
		// init must run first because initLayout's handlers and readData read user and
		// job_identity.
		init();
		initLayout();
	}

	private void init() {
		intent = getIntent();
		job_identity = intent.getStringExtra("job_identity");

		user = MyApplication.getInstance().getStoredUser();
	}

	public void initLayout() {
		TextView title = (TextView) findViewById(R.id.navTitle);
		title.setText("选择身份状态");

		Button navBtnBack = (Button) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeFormIdentitySelect.this.finish();
			}
		});

		Button navBtnSubmit = (Button) findViewById(R.id.navBtnSubmit);
		navBtnSubmit.setVisibility(View.VISIBLE);
		navBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh screen with no matching row still has id 0 here, so the user must pick a
				// row or the server must return a matching title before anything is sent.
				if (job_identity_id == 0) {
					Global.Message(MeFormIdentitySelect.this, "请选择身份状态!");
				} else {
					FinalHttp fh = new FinalHttp();
					String url = "https://server.example"
							+ "/ApiUser/update_job_identity?";
					AjaxParams params = new AjaxParams();
					// Identity and token of the stored user; the server pairs "tokey" with
					// "user_id" for this update.
					params.put("user_id", "" + user.getUser_id());
					params.put("tokey", user.getTokey());
					params.put("job_identity", job_identity);
					params.put("job_identity_id", "" + job_identity_id);
					fh.post(url, params, new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(Object t) {
							String content = t.toString();
							// 解析；
							try {
								JSONObject jsonObject = new JSONObject(content);
								String status = jsonObject.getString("status");
								String msg = jsonObject.getString("msg");
								// Any status other than "success" keeps the screen open; a reply
								// missing "status" or "msg" lands in the JSONException branch
								// instead.
								if (status.equals("success")) {
									intent.putExtra("type", "indentity");
									intent.putExtra("value", job_identity);
									setResult(RESULT_OK, intent);
									Toast.makeText(MeFormIdentitySelect.this,
											"修改成功", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(MeFormIdentitySelect.this,
											"请求失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(MeFormIdentitySelect.this,
										"数据格式解析错误，请联系客服",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Toast.makeText(MeFormIdentitySelect.this,
									"修改失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});

				}
			}
		});

		// 列表
		mData = getData();
		listview = (ListView) findViewById(R.id.listview);
		// The adapter reads mData on every call, so mData must be assigned before the adapter is
		// attached.
		adapter = new MyAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(listviewOnItemClickHandler);

		// The request runs asynchronously, so the list is empty until onSuccess appends rows.
		readData();

	}

	private void readData() {
		FinalHttp fh = new FinalHttp();
		String url = "http://server.example" + "/ApiUser/identity_list?";
		AjaxParams params = new AjaxParams();
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				String content = t.toString();
				// 解析；
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(content);
					if (jsonArray != null) {
						int n = jsonArray.length();
						// Each element is parsed in its own try, so an element without "id" or
						// "title" is skipped and the rest still load.
						for (int i = 0; i < n; i++) {
							try {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								String id = jsonObject.getString("id");
								String title = jsonObject.getString("title");
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", id);
								map.put("title", title);
								mData.add(map);
								// Example: with job_identity "学生" and element 2 titled "学生", its
								// id is parsed into job_identity_id and currenPosition becomes 2;
								// if several titles match, the last one wins.
								if (!Global.isEmpty(job_identity)
										&& job_identity != null
										&& job_identity.equals(title)) {
									job_identity_id = Integer.parseInt(id);
									currenPosition = i;// 记录选中项的下标
								}

								// These run after every appended element, so the list redraws as
								// rows arrive and ends scrolled to currenPosition.
								listview.setSelected(true);
								listview.setSelection(currenPosition); // 初始 当前的选中项
								adapter.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(MeFormIdentitySelect.this,
							"数据格式解析错误，请联系客服", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(MeFormIdentitySelect.this, "修改失败，请稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns a new empty mutable list; readData appends rows to it.
	 */
	private List<Map<String, Object>> getData() {
		return new ArrayList<Map<String, Object>>();
	}

	AdapterView.OnItemClickListener listviewOnItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's map comes back through the adapter's getItem, which returns the mData
			// entry at that position.
			String id1 = (String) ((Map<String, Object>) parent
					.getAdapter().getItem(position)).get("id");
			String title1 = (String) ((Map<String, Object>) parent
					.getAdapter().getItem(position)).get("title");

			job_identity_id = Integer.parseInt(id1);
			job_identity = title1;
			// Refreshing makes getView recompute every radio from the new job_identity, so the
			// earlier choice is unchecked.
			adapter.notifyDataSetChanged();

		}
	};

	// 绑定 listItem 里的 view
	public final class ViewHolder {
		/**
		 * Cached in the row view's tag so a recycled row skips the findViewById lookups.
		 */
		public TextView title;
		public RadioButton radio;
	}

	/**
	 * Adapter backed directly by mData; row position doubles as item id.
	 */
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means a new row must be inflated; otherwise the recycled row's
			// holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_list6, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.radio = (RadioButton) convertView
						.findViewById(R.id.radio);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String id = (String) mData.get(position).get("id");
			final String title = (String) mData.get(position).get("title");

			holder.title.setText(title);

			// The listener is replaced on every bind so it captures this row's id and title, not
			// those of a row the view showed before recycling.
			holder.radio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					job_identity = title;

					job_identity_id = Integer.parseInt(id);
					notifyDataSetChanged();
				}
			});

			// Checked state is derived from the title alone, so two rows with the same title would
			// both show as checked.
			if (title.equals(job_identity)) {
				holder.radio.setChecked(true);
			} else {
				holder.radio.setChecked(false);
			}

			return convertView;
		}

	}

}
