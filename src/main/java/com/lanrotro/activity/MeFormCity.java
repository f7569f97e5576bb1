/*
 * Lets the user pick a province and then a city from two spinners filled from the server, and
 * posts the chosen names and ids back. onCreate takes the starting province and city from the
 * intent, and init wires the buttons and spinner listeners before readData loads the provinces.
 * When the loaded list is selected, the province listener resets the city state and calls
 * readData2, which loads that province's cities and preselects the one named by Ycity. The submit
 * button posts both names and ids, and on a "success" status returns them through setResult. Both
 * adapters read the shared mData and mData2 lists, which the network callbacks fill in place.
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
import android.widget.RadioButton;
import android.widget.Spinner;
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

public class MeFormCity extends BaseActivity {

	/**
	 * Current selection names; the province listener overwrites province, and city is emptied on
	 * every province change until a city item is selected.
	 */
	private String province;
	private String city;

	// 进入页面时传入的城市，用于定位城市列表的初始选中项
	private String Ycity;

	/**
	 * Ids sent with the names on submit, parsed from each row's "id" string; city_id drops to 0
	 * whenever the province changes.
	 */
	private int province_id;
	private int city_id;

	/**
	 * Province rows (mData) and city rows (mData2), each a map with string "id" and "title"; the
	 * adapters read these fields directly, so they are filled in place and never reassigned after
	 * init.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> mData2;

	MyProvinceAdapter provinceAdapter;
	MyCityAdapter cityAdapter;

	Spinner Sprovince, Scity;

	/**
	 * Index of the province whose title equals the incoming name; stays 0 when nothing matches, so
	 * the first province is selected.
	 */
	private int provinceCurrenPosition = 0;
	private int cityCurrenPosition = 0;

	private ProgressDialog pd;

	private boolean isEdit = false;

	UserGeneralBean user;

	private static final int STATE_FINISH = 1;
	private static final int STATE_ERROR = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		province = intent.getStringExtra("province");
		city = intent.getStringExtra("city");

		// Kept apart from city because the province listener clears city before the city list
		// arrives; readData2 matches against Ycity instead.
		Ycity = city;

		init();
	}

	public void init() {

		setContentView(R.layout.me_form_city);

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		pd.setMessage("正在提交修改信息...");

		TextView navtitle = (TextView) findViewById(R.id.navTitle);
		navtitle.setText("所在地区");

		// Supplies user_id and tokey for the submit request.
		user = MyApplication.getInstance().getStoredUser();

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

				// Blocks submit until both names are set; city is "" right after any province
				// change, so a city must be selected first.
				if (Global.isEmpty(province) || Global.isEmpty(city)) {
					Global.Message(MeFormCity.this, "请选择所在地区");
					return;
				}

				FinalHttp fh = new FinalHttp();
				String url = "https://training.example/ApiUser/location?";

				AjaxParams params = new AjaxParams();
				// Ids go as strings, e.g. province_id 12 becomes "12"; a city_id of 0 means no
				// city was matched or selected.
				params.put("user_id", user.getUser_id() + "");
				params.put("tokey", user.getTokey());
				params.put("province", province);
				params.put("province_id", province_id + "");
				params.put("city", city);
				params.put("city_id", city_id + "");

				fh.post(url, params, new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						// The dialog is shown while the request runs and dismissed in both
						// onSuccess and onFailure.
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

							// Only a "success" status returns a result with type "city" plus the
							// province and city names, then closes the screen.
							if (status.equals("success")) {
								Intent intent = new Intent();
								intent.putExtra("type", "city");
								intent.putExtra("province", province);
								intent.putExtra("city", city);
								setResult(RESULT_OK, intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MeFormCity.this, "数据格式解析错误，请联系客服",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						Toast.makeText(MeFormCity.this, "修改失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		// Starts with an empty list that readData fills once the province response arrives.
		mData = getData(); // 初始化省份数据列表

		provinceAdapter = new MyProvinceAdapter(MeFormCity.this); // 新建适配器

		Sprovince = (Spinner) findViewById(R.id.province); // 获取下拉框
		Sprovince.setAdapter(provinceAdapter); // 设置适配器

		// 为下拉框项目添加事件监听器
		Sprovince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long itemId) {

				// Reads the row map from the adapter; Integer.parseInt throws
				// NumberFormatException if the id is not numeric.
				String id = (String) ((Map) parent.getAdapter().getItem(position))
						.get("id");
				String title = (String) ((Map) parent.getAdapter().getItem(position))
						.get("title");

				province_id = Integer.parseInt(id);
				province = title;

				provinceAdapter.notifyDataSetChanged(); // 数据集变化后,通知adapter

				// 获取城市列表
				city_id = 0;
				city = "";
				cityCurrenPosition = 0;
				// readData2 sends the province_id set just above, so the city list always follows
				// the current province.
				readData2();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mData2 = getData(); // 初始化城市数据列表

		cityAdapter = new MyCityAdapter(MeFormCity.this); // 新建适配器

		Scity = (Spinner) findViewById(R.id.city); // 获取下拉框
		Scity.setAdapter(cityAdapter); // 设置适配器

		// 为下拉框项目添加事件监听器
		Scity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long itemId) {

				String id = (String) ((Map) parent.getAdapter().getItem(position))
						.get("id");
				String title = (String) ((Map) parent.getAdapter().getItem(position))
						.get("title");

				// Records the chosen city; this listener also runs when readData2 calls
				// setSelection, so a matched Ycity sets city and city_id.
				city_id = Integer.parseInt(id);
				city = title;

				cityAdapter.notifyDataSetChanged(); // 数据集变化后,通知adapter
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Starts the load chain: provinces first, then cities once a province is selected.
		readData(); // 获取省份
	}

	/**
	 * Posts with no parameters and appends one row per array element, mapping "province_id" to
	 * "id" and "topic" to "title".
	 */
	private void readData() {

		FinalHttp fh = new FinalHttp();
		String url = "http://training.example/ApiUser/province?"; // 省份列表

		AjaxParams params = new AjaxParams();

		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object t) {

				String strResponse = t.toString();

				try {
					JSONArray ja = new JSONArray(strResponse);

					int len = ja.length();
					for (int i = 0; i < len; i++) {
						JSONObject jobj = ja.getJSONObject(i);

						String id = jobj.getString("province_id");
						String title = jobj.getString("topic");

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", id);
						map.put("title", title);
						mData.add(map);

						// Matches the incoming province name to find the row to select, e.g. a
						// title at index 3 sets provinceCurrenPosition to 3.
						if (!Global.isEmpty(province) && province != null) {

							if (province.equals(title)) {
								provinceCurrenPosition = i;
								province_id = Integer.parseInt(id);
							}
						}

					}
					// Selecting the row fires the province listener, which loads that province's
					// cities.
					Sprovince.setSelection(provinceCurrenPosition);
					provinceAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MeFormCity.this, "数据格式解析错误，请联系客服",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(MeFormCity.this, "服务器异常，请联系客服！",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Loads the cities for province_id and replaces mData2 with them, mapping "city_id" to "id"
	 * and "topic" to "title".
	 */
	private void readData2() {

		FinalHttp fh2 = new FinalHttp();
		String url2 = "http://training.example/ApiUser/city?";

		AjaxParams params = new AjaxParams();
		params.put("province_id", province_id + "");

		fh2.post(url2, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object t) {

				String strResponse = t.toString();

				try {
					JSONArray ja = new JSONArray(strResponse);
					// Cleared only after the response parses as an array, so stale cities from the
					// previous province are dropped.
					mData2.clear();

					int len = ja.length();
					for (int i = 0; i < len; i++) {
						JSONObject jobj = ja.getJSONObject(i);

						String id = jobj.getString("city_id");
						String title = jobj.getString("topic");

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", id);
						map.put("title", title);
						mData2.add(map);

						// Ycity is never updated, so any later province whose list holds a city
						// with that title also gets it preselected.
						if (!Global.isEmpty(Ycity) && Ycity != null) {
							if (Ycity.equals(title)) {
								cityCurrenPosition = i;
								city_id = Integer.parseInt(id);
							}
						}

					}

					// Selection fires the city listener, which copies the row's title and id into
					// city and city_id.
					Scity.setSelection(cityCurrenPosition);
					cityAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MeFormCity.this, "数据格式解析错误，请联系客服",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(MeFormCity.this, "服务器异常，请联系客服！",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Returns a new empty list for each caller, so the two spinners never share rows.
	 */
	private List<Map<String, Object>> getData() {
		return new ArrayList<Map<String, Object>>();
	}

	// 编写自定义省份适配器
	public class MyProvinceAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyProvinceAdapter(Context context) {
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
			// Province rows report their position as their id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_form_city,
						null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.radio = (RadioButton) convertView
						.findViewById(R.id.radio);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The shared row layout has a radio button that the spinner rows hide.
			holder.radio.setVisibility(View.GONE);
			holder.title.setText((String) mData.get(position).get("title"));

			return convertView;
		}
	}

	// 编写自定义城市适配器
	public class MyCityAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyCityAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData2.size();
		}

		@Override
		public Object getItem(int position) {
			return mData2.get(position);
		}

		@Override
		public long getItemId(int position) {
			// City rows report the parsed city id, so the id must be numeric or Long.parseLong
			// throws.
			return Long.parseLong((String) mData2.get(position).get("id"));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_form_city,
						null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.radio = (RadioButton) convertView
						.findViewById(R.id.radio);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.radio.setVisibility(View.GONE);
			holder.title.setText((String) mData2.get(position).get("title"));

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
