/*
 * Shows one video's details and lets the user play it, mark it as a favorite, share it, comment on
 * it, buy it and open related videos. onCreate reads the extras "video_id" and "ceshi" and builds
 * the layout, then getData posts to the detail endpoint and fills the views from the reply. Click
 * handlers that need the reply are attached inside that callback. They read the fields src and
 * mUrl and the locals captured there when the user clicks, not when the handler is attached. The
 * value of ceshi picks one of three gates: "2" checks is_payed, "1" checks the stored user's VIP
 * state, and any other value plays directly. is_mp4 picks between the in-page SDK player
 * (loadPlayView, which then calls upRecord) and starting VideoPlayWebActivity. The show* methods
 * switch between the loading, failed and content views around each request.
 */
package com.lanrotro.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotro.adapter.MyDataSetObserver;
import com.lanrotro.adapter.VideoDetailAdapter;
import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.bean.VedioBaseBean;
import com.lanrotro.bean.VedioCacheBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.ObservableScrollView.ObservableScrollView;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshObservableScrollView;
import com.lanrotro.tool.AppTools;
import com.lanrotro.view.TextDiglog;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VedioDetailActivity extends ShareActivity {

	/**
	 * loadPlayView captures the player's layout params and its height, plus the window width.
	 * onConfigurationChanged uses height and width to restore the player's portrait size. Only
	 * loadPlayView assigns them.
	 */
	private RelativeLayout.LayoutParams paramss;
	private int height;
	private int width;
	/**
	 * 浏览列表
	 */
	private ListView listview;
	/**
	 * 浏览列表适配器
	 */
	private VideoDetailAdapter mAdapter;

	private TextView vedio_deatail_text_intro;
	private VideoRootFrame player;
	private ImageView img_player;
	private ImageView vedio_detail_img_player;
	private TextView find_local_detail_title;
	private TextDiglog dialog;
	private Button navBtnBack;

	private TextView vedio_detail_text_play;
	private TextView navTitle;
	private TextView vedio_detail_comment_num;
	private LinearLayout vedio_detail_liner_load;
	private LinearLayout activity_main_actionbar;
	private UserGeneralBean user;
	private ImageView vedio_detail_img_comment;
	private ImageView vedio_detail_img_share;
	private CheckBox vedio_detail_img_star;
	private Button navBtn2;
	private RelativeLayout vedio_detail_linear_comment;
	private String video_id;
	/**
	 * Stays null until loadPlayView sets SDK_TYPE or loadWebView sets WEB_TYPE. getData compares
	 * it with WEB_TYPE to decide whether the cover image gets the web-launch click handler.
	 */
	private Vedio_TYPE type;
	private LinearLayout video_bottom;
	private FinalBitmap mFb;
	private LinearLayout video_linear_buy;
	private Button video_btn_buy;
	private LinearLayout video_text_vip_money;
	private TextView video_text_vip_pay;
	private String TAG = "VedioDetailActivity";
	private LinearLayout base_loading_view;
	private LinearLayout base_load_fail_View;
	private Button mReloadBtn;
	private PullToRefreshObservableScrollView mPullToRefreshListView;
	private ObservableScrollView mObservableScrollView;

	/**
	 * Link passed to the share panel. getData replaces it with the reply's "url" field, and the
	 * share click reads the field at click time, so it always sends the latest value.
	 */
	private String mUrl = "http://training.example";

	/**
	 * Filled from the "ceshi" extra. getData and the play handlers compare it with "2" and "1",
	 * and any other value takes the ungated path. Related-list clicks fill this extra with the
	 * video's power value.
	 */
	private String ceshi = "";
	/**
	 * Rebuilt from the reply's like_videos array on each successful load and handed to the list
	 * adapter.
	 */
	private ArrayList<VedioCacheBean> beans;
	/**
	 * Play address from play_code_src. It is assigned before the play handlers are attached and
	 * read only when one is clicked.
	 */
	private String src;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Init must run first, because InitLayout ends by calling getData, which reads user and
		// video_id.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_vedio_detail);
		Init();
		InitLayout();
	}

	private void Init() {
		// Both extras are required: if a key is missing, Bundle.get returns null and the toString
		// call throws.
		video_id = getIntent().getExtras().get("video_id").toString();
		ceshi = getIntent().getExtras().get("ceshi").toString();
		// Every request in this class reads the user id from this object. upRecord and the
		// favorite handlers also update its cached counters and store it back through
		// MyApplication.setUser.
		user = MyApplication.getInstance().getStoredUser();
		// The white drawable is configured as the loading image, and getData uses this instance to
		// show the cover picture in img_player.
		mFb = new FinalBitmap(this);
		mFb.configLoadingImage(R.drawable.white);
	}

	private void InitLayout() {
		activity_main_actionbar = (LinearLayout) findViewById(R.id.activity_main_actionbar);
		navBtnBack = (Button) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navBtn2 = (Button) findViewById(R.id.navBtn2);
		navBtn2.setVisibility(View.VISIBLE);
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("课程详情");

		vedio_detail_img_star = (CheckBox) findViewById(R.id.vedio_detail_img_star);
		vedio_detail_img_comment = (ImageView) findViewById(R.id.vedio_detail_img_comment);
		vedio_detail_img_share = (ImageView) findViewById(R.id.vedio_detail_img_share);
		vedio_detail_liner_load = (LinearLayout) findViewById(R.id.vedio_detail_liner_load);

		base_loading_view = (LinearLayout) findViewById(R.id.base_loading_view);
		base_load_fail_View = (LinearLayout) findViewById(R.id.base_load_fail_View);
		mReloadBtn = (Button) findViewById(R.id.base_reload_btn);
		// Retry after a failed load shows the spinner again and repeats the detail request.
		// getData's onStart also shows the spinner.
		mReloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadingView();
				getData();
			}
		});



		video_linear_buy = (LinearLayout) findViewById(R.id.video_linear_buy);
		video_btn_buy = (Button) findViewById(R.id.video_btn_buy);

		mPullToRefreshListView = (PullToRefreshObservableScrollView) findViewById(R.id.video_detail_pull_refresh_view);
		// Refreshing is disabled and both listener methods are empty, so this view works only as
		// the scroll container for the inflated detail layout.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ObservableScrollView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ObservableScrollView> refreshView) {
					}
				});

		mObservableScrollView = mPullToRefreshListView.getRefreshableView();
		// The detail layout is inflated without a parent, so its views must be found through
		// activity_extends; findViewById on the activity cannot reach them until the view is added
		// to the scroll view at the end of this method.
		View activity_extends = getLayoutInflater().inflate(
				R.layout.activity_video_detail_extends, null);
		video_bottom = (LinearLayout) activity_extends
				.findViewById(R.id.video_bottom);

		find_local_detail_title = (TextView) activity_extends
				.findViewById(R.id.find_local_detail_title);

		vedio_detail_text_play = (TextView) activity_extends
				.findViewById(R.id.vedio_detail_text_play);
		vedio_detail_comment_num = (TextView) activity_extends
				.findViewById(R.id.vedio_detail_comment_num);
		vedio_deatail_text_intro = (TextView) activity_extends
				.findViewById(R.id.vedio_deatail_text_intro);

		video_text_vip_money = (LinearLayout) activity_extends
				.findViewById(R.id.video_text_vip_money);
		video_text_vip_pay = (TextView) activity_extends
				.findViewById(R.id.video_text_vip_pay);

		vedio_detail_linear_comment = (RelativeLayout) activity_extends
				.findViewById(R.id.vedio_detail_linear_comment);

		player = (VideoRootFrame) activity_extends.findViewById(R.id.player);

		img_player = (ImageView) activity_extends.findViewById(R.id.img_player);
		vedio_detail_img_player = (ImageView) activity_extends
				.findViewById(R.id.vedio_detail_img_player);

		// Called only after the comment area has been looked up in the inflated layout, because
		// setOnclick attaches listeners to it and to the star and comment icons.
		setOnclick();

		listview = (ListView) activity_extends
				.findViewById(R.id.vedio_deatail_listview);

		mAdapter = new VideoDetailAdapter(this);
		listview.setAdapter(mAdapter);

		listview.setDivider(null);

		// The observer is registered before the first notifyDataSetChanged, so it already receives
		// that first notification.
		mAdapter.registerDataSetObserver(new MyDataSetObserver(listview));

		mAdapter.notifyDataSetChanged();

		// A related-video click needs a logged-in user. Otherwise a dialog appears, and its
		// callback opens AccountLoginActivity.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VedioBaseBean mVedioBaseBean = (VedioBaseBean) parent
						.getItemAtPosition(position);
				if (!MyApplication.getInstance().getLoginState()) {
					dialog = new TextDiglog(VedioDetailActivity.this);
					dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {

						@Override
						public void onCallBack() {
							Intent intent = new Intent(
									VedioDetailActivity.this,
									AccountLoginActivity.class);
							startActivity(intent);
						}
					});
					dialog.show();
					dialog.setTitle("登录");
					dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");
				} else {
					// Starts a new instance of this activity for the chosen video, passing the
					// item's power as the "ceshi" extra, and finishes this one so Back does not
					// return to the old video.
					String video_id = mVedioBaseBean.getId();
					Intent intent = new Intent(VedioDetailActivity.this,
							VedioDetailActivity.class);
					intent.putExtra("video_id", video_id);
					intent.putExtra("ceshi", mVedioBaseBean.getPower() + "");
					startActivity(intent);
					finish();
				}
			}
		});

		mObservableScrollView.addView(activity_extends);
		getData();
	}

	/**
	 * Records how the current video is played: WEB_TYPE opens VideoPlayWebActivity, and SDK_TYPE
	 * plays inside this screen.
	 */
	private enum Vedio_TYPE {
		WEB_TYPE, SDK_TYPE;
	}

	// 初始化腾讯视频SDK视频加载
	private void loadPlayView(String url) {
		// Both cover images are hidden and the SDK player is shown in their place.
		type = Vedio_TYPE.SDK_TYPE;
		img_player.setVisibility(View.GONE);
		vedio_detail_img_player.setVisibility(View.GONE);
		player.setVisibility(View.VISIBLE);
		// The layout params are written back unchanged. The read is there to remember the portrait
		// height and the window width for onConfigurationChanged.
		paramss = (RelativeLayout.LayoutParams) player.getLayoutParams();
		height = paramss.height;
		width = AppTools.getWindowsWidth(VedioDetailActivity.this);
		player.setLayoutParams(paramss);
		// The player gets a list with a single MP4 entry labeled with one quality name, and
		// playback starts at once.
		List<VideoInfo> videos = new ArrayList<VideoInfo>();
		VideoInfo v1 = new VideoInfo();
		v1.description = "标清";
		v1.type = VideoInfo.VideoType.MP4;
		v1.url = url;
		videos.add(v1);
		player.play(videos);
		// The full-screen toggle requests portrait when the player is already full screen and
		// landscape otherwise. onConfigurationChanged then resizes the player and hides or shows
		// the surrounding bars.
		player.setToggleFullScreenHandler(new UiChangeInterface() {

			@Override
			public void OnChange() {
				if (player.isFullScreen()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}

		});

		// Every state change and error is ignored; the default branch simply returns.
		player.setListener(new PlayerListener() {

			@Override
			public void onStateChanged(int state) {
				switch (state) {
				default:
					return;
				}
			}

			@Override
			public void onError(Exception e) {
			}
		});

		// Each start of in-page playback posts a play record with an empty position.
		upRecord("");
	}

	// 加载webview
	private void loadWebView() {
		type = Vedio_TYPE.WEB_TYPE;
	}

	/**
	 * Posts the user id, video id and position as a play record. If status is "success" and
	 * record_exist is not "1", the cached play count goes up by one and is stored. For example,
	 * "4" becomes "5". Any other status shows the server's msg.
	 */
	public void upRecord(String play_position) {

		FinalHttp fh = new FinalHttp();
		String url = "http://training.example/ApiVideo/add_play_recode?";

		AjaxParams params = new AjaxParams();
		params.put("user_id", user.getUser_id());
		params.put("vid", video_id);
		params.put("play_position", play_position);
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object o) {
				String content = o.toString();
				JSONObject jsonObject1;

				try {
					jsonObject1 = new JSONObject(content);

					String status = jsonObject1.getString("status");
					String info = "null";
					if (status.equals("success")) {
						info = jsonObject1.getString("record_exist");

						if (info.equals("1")) {
						} else {
							// The stored count must be a decimal integer string, because
							// Integer.valueOf parses it.
							int i = Integer
									.valueOf(user.getCount_playrecode());
							i++;
							user.setCount_playrecode(i + "");
							MyApplication.getInstance().setUser(user);
						}
					} else {
						info = jsonObject1.getString("msg");
						Global.MakeText(VedioDetailActivity.this, info);
					}
				} catch (JSONException e) {
					// A missing key or a body that is not JSON both end here, because
					// JSONObject.getString throws JSONException for an absent key.
					Global.MakeText(VedioDetailActivity.this, "数据异常，请联系客服！");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Global.MakeText(VedioDetailActivity.this, "服务器异常，请联系客服");
			}

		});
	}

	// activity旋转之后会被调用，手动配置android：configChanges达到旋转的目的
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the current resource configuration rather than newConfig. If the orientation is
		// neither portrait nor landscape, the layout is left as it is.
		super.onConfigurationChanged(newConfig);
		// Portrait shows the load bar, bottom bar and action bar again and restores the player to
		// the width and height saved in loadPlayView.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			vedio_detail_liner_load.setVisibility(View.VISIBLE);
			video_bottom.setVisibility(View.VISIBLE);
			activity_main_actionbar.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					width, height);
			player.setLayoutParams(param);
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			vedio_detail_liner_load.setVisibility(View.GONE);
			video_bottom.setVisibility(View.GONE);
			activity_main_actionbar.setVisibility(View.GONE);
			// In landscape the player spans the full width and the window height minus the status
			// bar. For example, a 1080 window with a 60 status bar gives 1020.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					AppTools.getWindowsHeight(VedioDetailActivity.this)
							- AppTools.getStatusBarHeight(VedioDetailActivity.this));
			player.setLayoutParams(param);
		}
	}

	/**
	 * The comment area and the comment icon both open CommentActivity with the same video_id.
	 */
	private void setOnclick() {

		vedio_detail_linear_comment
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VedioDetailActivity.this,
								CommentActivity.class);
						intent.putExtra("video_id", video_id);
						startActivity(intent);
					}
				});

		// When the click arrives the checkbox has already toggled, so isChecked gives the
		// requested state: checked adds a favorite and unchecked removes it. Each failure path
		// puts the box back to its state before the click.
		vedio_detail_img_star.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final CheckBox checkBox = (CheckBox) v;

				// The add endpoint takes the video as "vid", while the remove endpoint below takes
				// it as "video_id".
				if (vedio_detail_img_star.isChecked()) {
					FinalHttp fh = new FinalHttp();

					String url = "http://training.example/ApiVideo/add_collect?";

					AjaxParams params = new AjaxParams();
					params.put("user_id", user.getUser_id() + "");
					params.put("vid", video_id);

					fh.post(url, params, new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(Object o) {
							String content = o.toString();
							JSONObject jsonObject1;

							try {
								jsonObject1 = new JSONObject(content);

								String status = jsonObject1.getString("status");
								if (status.equals("success")) {
									// On success the cached favorite count goes up by one and is
									// stored, so other screens that read the stored user see the
									// new total.
									int i = Integer.valueOf(user
											.getCount_collect());
									i++;
									user.setCount_collect(i + "");
									MyApplication.getInstance().setUser(user);
									checkBox.setChecked(true);
									Global.MakeText(VedioDetailActivity.this,
											"收藏视频成功！");

								} else {
									// A non-success status, bad JSON or a network failure all
									// uncheck the box again, because the add did not happen on the
									// server.
									checkBox.setChecked(false);
									Global.MakeText(VedioDetailActivity.this,
											"收藏失败！");
								}
							} catch (JSONException e) {
								checkBox.setChecked(false);
								Global.MakeText(VedioDetailActivity.this,
										"数据异常，请联系客服！");
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							checkBox.setChecked(false);
							Global.MakeText(VedioDetailActivity.this,
									"服务器异常，请联系客服");
						}

					});

				} else {
					FinalHttp fh = new FinalHttp();

					String url = "http://training.example/ApiVideo/del_collect?";

					AjaxParams params = new AjaxParams();
					params.put("user_id", user.getUser_id() + "");
					params.put("video_id", video_id + "");

					fh.post(url, params, new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(Object o) {
							String content = o.toString();
							JSONObject jsonObject1;

							try {
								jsonObject1 = new JSONObject(content);

								String status = jsonObject1.getString("status");
								if (status.equals("success")) {
									int i = Integer.valueOf(user
											.getCount_collect());
									// A successful removal lowers the cached count by one. For
									// example, "3" becomes "2".
									i--;
									user.setCount_collect(i + "");
									MyApplication.getInstance().setUser(user);
									checkBox.setChecked(false);
									Global.MakeText(VedioDetailActivity.this,
											"取消收藏视频成功");
								} else {
									// A failed removal re-checks the box, because the video is
									// still a favorite on the server.
									checkBox.setChecked(true);
									Global.MakeText(VedioDetailActivity.this,
											"取消收藏失败！");
								}
							} catch (JSONException e) {
								checkBox.setChecked(true);
								Global.MakeText(VedioDetailActivity.this,
										"数据异常，请联系客服！");
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							checkBox.setChecked(true);
							Global.MakeText(VedioDetailActivity.this,
									"服务器异常，请联系客服");
						}

					});
				}
			}
		});

		vedio_detail_img_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VedioDetailActivity.this,
						CommentActivity.class);
				intent.putExtra("video_id", video_id);
				startActivity(intent);
			}
		});

	}

	/**
	 * Fetches the detail for video_id. onSuccess fills the text, sets up sharing, the favorite
	 * state, play handlers, the purchase panel and the related list, in that order.
	 */
	public void getData() {
		FinalHttp fh = new FinalHttp();
		String url = "http://training.example/ApiVideo/detail";

		AjaxParams params = new AjaxParams();
		params.put("user_id", user.getUser_id() + "");
		params.put("id", video_id);
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				// The spinner is shown here as well as by the retry button, so the first load from
				// InitLayout also shows it.
				showLoadingView();
			}

			@Override
			public void onSuccess(Object o) {
				// The content view is shown before parsing. If parsing later throws, the catch
				// switches to the failed view instead.
				showContentView();
				String content = o.toString();
				JSONObject jsonObject1;

				try {
					jsonObject1 = new JSONObject(content);
					String status = jsonObject1.getString("status");
					String data_s = "null";
					if (status.equals("success")) {
						// org.json's getString returns the text "null" for a JSON null, which is
						// why the literal "null" is checked.
						data_s = jsonObject1.getString("data");
						if (data_s.equals("null")) {
							Global.MakeText(VedioDetailActivity.this,
									"数据异常，请联系客服！");
						} else {
							JSONObject data = new JSONObject(data_s);
							find_local_detail_title.setText(data
									.getString("title"));
							vedio_detail_text_play.setText(data
									.getString("playcnt") + "次");
							vedio_detail_comment_num.setText(data
									.getString("comment_num"));
							vedio_deatail_text_intro.setText(data
									.getString("intro"));

							final String pic_url = data.getString("pic");
							final String intro_text = data.getString("intro");
							final String is_payed = data.getString("is_payed");
							final String price = data.getString("price");
							// The share handler is attached only after a successful reply, because
							// it needs the picture and intro captured here.
							vedio_detail_img_share
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											setContent(new UMImage(
													VedioDetailActivity.this,
													pic_url), mUrl, intro_text);
											// mController and setContent come from the superclass.
											// The panel is limited to the eight platforms listed.
											mController.getConfig()
													.setPlatforms(
															SHARE_MEDIA.WEIXIN,
															SHARE_MEDIA.WEIXIN_CIRCLE,
															SHARE_MEDIA.QQ,
															SHARE_MEDIA.QZONE,
															SHARE_MEDIA.SINA,
															SHARE_MEDIA.TENCENT,
															SHARE_MEDIA.EMAIL,
															SHARE_MEDIA.SMS);
											mController.openShare(
													VedioDetailActivity.this,
													false);
										}
									});

							// Only "1" checks the star; any other value leaves the box in its
							// current state.
							if (data.getString("is_collect").equals("1")) {
								// 视频收藏状态
								vedio_detail_img_star.setChecked(true);
							}
							// 播放视频的地址
							src = data.getString("play_code_src");
							// 视频文字介绍网址
							mUrl = data.getString("url");
							// 初始加载图片
							mFb.display(img_player, pic_url);
							// 图片其他详细点立刻进入加载的页面
							if (data.getString("is_mp4").equals("1")) {
								// sdk加载视频
								// 图片点击加载视频
								img_player
										.setOnClickListener(new View.OnClickListener() {
											// SDK gate when is_mp4 is "1". For ceshi "2", an
											// is_payed of 0 only shows a toast and any other
											// number plays. For "1", a user whose vip_state is not
											// "1" gets a dialog with an empty callback. Any other
											// ceshi plays at once.
											@Override
											public void onClick(View v) {
												if (ceshi.equals("2")) {
													// 付费
													if (Integer
															.valueOf(is_payed) == 0) {
														Toast.makeText(
																VedioDetailActivity.this,
																"请付费后观看视频",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														loadPlayView(src);
													}
												} else if (ceshi.equals("1")) {
													if (!user.getVip_state()
															.equals("1")) {
														dialog = new TextDiglog(
																VedioDetailActivity.this);
														dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {

															@Override
															public void onCallBack() {
															}
														});
														dialog.show();
														dialog.setTitle("友情提示");
														dialog.setContent("亲，此视频需开通学习卡用户才可以进行观看！");
													} else {
														loadPlayView(src);
													}
												} else {
													loadPlayView(src);
												}
											}
										});

							} else {
								// 加载webview
								loadWebView();
							}

							// 浏览支付是否是vip用户的判断
							// 支付的权限判断
							if (ceshi.equals("2")) {
								// 付费
								video_text_vip_money
										.setVisibility(View.VISIBLE);
								// Paid video: the price panel and buy button are shown. The button
								// opens VipPayActivity with this video's id and price, then
								// finishes this screen.
								video_linear_buy.setVisibility(View.VISIBLE);
								video_text_vip_pay.setText("￥"
										+ data.getString("price"));

								video_btn_buy
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														VedioDetailActivity.this,
														VipPayActivity.class);
												intent.setFlags(1);
												intent.putExtra("id", video_id);
												intent.putExtra("price", price);
												startActivity(intent);
												finish();
											}
										});

								// 已支付操作
								if (Integer.valueOf(is_payed) == 1) {
									// Already paid: the price text becomes the paid label and the
									// buy panel is hidden again. This depends on running after the
									// block above made it visible.
									video_text_vip_money
											.setVisibility(View.VISIBLE);
									video_text_vip_pay.setText("已支付");
									video_linear_buy.setVisibility(View.GONE);
								}

							} else if (ceshi.equals("1")) {
								// VIP支付
								if (!user.getVip_state().equals("1")) {
									// VIP-only video for a non-VIP user: the panel shows the
									// membership prompt, and the button opens VipPayActivity with
									// an empty id and price. For VIP users this code leaves the
									// panel's visibility unchanged.
									video_text_vip_money
											.setVisibility(View.VISIBLE);
									video_linear_buy
											.setVisibility(View.VISIBLE);
									video_text_vip_pay.setText("至尊卡年费会员可观看");
									video_btn_buy.setText("立即开通至尊卡");
									video_btn_buy
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															VedioDetailActivity.this,
															VipPayActivity.class);
													intent.setFlags(0);
													intent.putExtra("id", "");
													intent.putExtra("price", "");
													startActivity(intent);
													finish();
												}
											});

								}
							}

							// 确定视频加载方式后进行相应的描点初始操作
							if (type == Vedio_TYPE.WEB_TYPE) {
								// type is WEB_TYPE only when loadWebView ran because is_mp4 was
								// not "1". Under the same gates as the SDK path, this handler
								// opens VideoPlayWebActivity with src and video_id.
								img_player
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												if (ceshi.equals("2")) {
													// 付费
													if (Integer
															.valueOf(is_payed) == 0) {
														Toast.makeText(
																VedioDetailActivity.this,
																"请付费后观看视频",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														Intent intent = new Intent(
																VedioDetailActivity.this,
																VideoPlayWebActivity.class);
														intent.putExtra("url",
																src);
														intent.putExtra(
																"video_id",
																video_id);
														startActivity(intent);
													}
												} else if (ceshi.equals("1")) {
													if (!user.getVip_state()
															.equals("1")) {
														dialog = new TextDiglog(
																VedioDetailActivity.this);
														dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {

															@Override
															public void onCallBack() {
															}
														});
														dialog.show();
														dialog.setTitle("友情提示");
														dialog.setContent("亲，此视频需开通学习卡用户才可以进行观看！");
													} else {
														Intent intent = new Intent(
																VedioDetailActivity.this,
																VideoPlayWebActivity.class);
														intent.putExtra("url",
																src);
														intent.putExtra(
																"video_id",
																video_id);
														startActivity(intent);
													}
												} else {
													Intent intent = new Intent(
															VedioDetailActivity.this,
															VideoPlayWebActivity.class);
													intent.putExtra("url", src);
													intent.putExtra("video_id",
															video_id);
													startActivity(intent);
												}
											}
										});
							}

							// 获取同类视频推荐列表
							String data_str = data.getString("like_videos");
							// A JSON null for like_videos arrives as "null" and leaves the list as
							// it was.
							if (data_str.equals("null")) {

							} else {
								JSONArray data_arr = new JSONArray(data_str);
								int n = data_arr.length();
								beans = new ArrayList<VedioCacheBean>();

								for (int i = 0; i < n; i++) {
									JSONObject jsonObject = data_arr
											.getJSONObject(i);
									VedioCacheBean bean = new VedioCacheBean();
									bean.setId(jsonObject.getString("id"));
									bean.setPower(jsonObject
											.getString("power"));
									bean.setTitle(jsonObject
											.getString("title"));
									bean.setPic(jsonObject.getString("pic"));
									bean.setPlaycnt(jsonObject
											.getString("playcnt"));
									bean.setLecturer(jsonObject
											.getString("lecturer"));
									// Each related item needs id, power, title, pic, playcnt and
									// lecturer. If one is missing, getString throws, and the whole
									// reply falls to the catch below, which shows the failed view.
									beans.add(bean);
								}
								// 为listview赋值
								mAdapter.setCarDataChangeNotify(beans);

							}
						}
					} else {
						// A non-success status leaves the content view showing, with its layout
						// defaults, and only shows a toast.
						Global.MakeText(VedioDetailActivity.this, "未有符合条件的结果！");
					}
				} catch (JSONException e) {
					// Replaces the content view shown at the start of onSuccess, so the retry
					// button is reachable.
					showLoadFailView();
					Global.MakeText(VedioDetailActivity.this, "数据异常，请联系客服！");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network or server failure also shows the failed view, so the user can retry.
				showLoadFailView();
				Global.MakeText(VedioDetailActivity.this, "服务器异常，请联系客服");

			}

		});
	}

	/**
	 * 显示加载中
	 */
	public void showLoadingView() {
		// The loading, failed and content states show at most one of these three views at a time.
		mPullToRefreshListView.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.VISIBLE);
		base_load_fail_View.setVisibility(View.GONE);
	}

	/**
	 * 显示加载失败
	 */
	public void showLoadFailView() {
		mPullToRefreshListView.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示无数据
	 */
	public void showLoadEmptyView() {
		// All three views are hidden here, so no content, spinner or retry button is visible.
		mPullToRefreshListView.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.GONE);
	}

	public void showContentView() {
		// Called at the start of every successful response, before its body is checked.
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.GONE);
	}

}
