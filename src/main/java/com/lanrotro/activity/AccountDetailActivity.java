/*
 * Shows and edits the signed-in user's profile. It loads the detail record from the server, fills
 * the labelled text views, and sends field changes back one at a time. Dialog edits go through
 * updateUserDetail, which refreshes the matching view only after the server reports success.
 * Child-activity pickers return under EDIT_RESULT, and onActivityResult updates mUserDetail and
 * the views locally. An avatar change is a chain of activity results: a camera shot or gallery
 * pick, then a crop request, then an upload of the cropped bitmap as Base64 text.
 */
package com.lanrotro.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserDetailBean;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;
import com.lanrotro.tool.Base64Coder;
import com.lanrotro.view.ChoiceActionDialog;
import com.lanrotro.view.EditTextDialog;
import com.lanrotro.view.SelectSexDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for the loading, content and fail view states and for the
 * onReloadButtonClick hook that retries the load.
 */
public class AccountDetailActivity extends BaseActivity {

	/**
	 * Tells the success callback in updateUserDetail which label to refresh. Only system title,
	 * intro, designation, true name and sex have a branch there, so the other constants change no
	 * view.
	 */
	public enum DetailType {
		t_designation, // 职称
		t_system_titl, // 所在系统
		t_bbs_intro, // 个性签名
		t_truename, // 姓名
		t_sex, // 性别
		t_qq, // QQ号
		t_weixin, // 微信号
		t_weibo, // 新浪微博
		t_email, // 邮箱
		t_mobile, // 手机号
	}

	private Button navBtnBack;
	private Button navBtn2;
	private TextView navTitle;

	/**
	 * Session user taken from MyApplication. Its id and tokey are sent with every request in this
	 * class.
	 */
	private UserGeneralBean user;
	private FinalBitmap mFb;
	/**
	 * Stays null until the first response reaches onSuccess in getData. Most click handlers do
	 * nothing while it is null.
	 */
	private UserDetailBean mUserDetail;

	private ImageView mIconImg;
	private TextView mUserNameTv;
	private TextView mTrueNameTv;
	private TextView mDesignationTv;
	private TextView mJobStatusTv;
	private TextView mJobStatusExtraTv;
	private TextView mJobStatusExtraTitleTv;
	private TextView mBelongSystemTv;
	private TextView mSexTv;
	private TextView mAreaTv;
	private TextView mBbsIntroTv;

	/**
	 * 上传图片
	 */
	private final static File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), "college");
	private String photoFilePath;
	/**
	 * Kept between doTakeCamera and the camera result, because the capture intent writes to this
	 * file and the result Intent does not carry its uri.
	 */
	private File mCurrentPhotoFile;
	private FinalBitmap fb;
	/**
	 * Request codes that onActivityResult switches on. CORP_WITH_DATA marks the result of the crop
	 * step that follows either image source.
	 */
	private static final int CAMERA_WITH_DATA = 1;
	private static final int CORP_WITH_DATA = 2;
	private static final int PHOTO_PICKED_WITH_DATA = 3;
	/**
	 * Holds the last cropped bitmap read from the crop result extras.
	 */
	private Bitmap CPphoto = null;
	private ChoiceActionDialog choiceDialog;
	/**
	 * Crop output size in pixels. A positive value also turns on the matching 1:1 aspect extra in
	 * IconZoom.
	 */
	private int[] wh = { 200, 200 };// 宽高
	/**
	 * One progress dialog shared by the avatar upload, the password change and field updates. Each
	 * request shows it in onStart if it is not already showing and dismisses it on success or
	 * failure.
	 */
	private ProgressDialog pd;
	/**
	 * Shared by the company, identity and city picker activities. onActivityResult tells their
	 * results apart by the "type" extra.
	 */
	private static final int EDIT_RESULT = 8888 ;
	private SelectSexDialog sex_dialog ;
	/**
	 * Init must run before InitLayout, because InitLayout ends in getData, which reads user and
	 * pd-free state set up in Init.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_user_detail);
		Init();
		InitLayout();
	}

	private void Init() {
		user = MyApplication.getInstance().getStoredUser();
		mFb = new FinalBitmap(this);
		mFb.configLoadingImage(R.drawable.white);// 设置默认图
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// The listener body is empty, so cancelling only closes the dialog and does not stop any
		// request.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		pd.setMessage("正在提交修改信息...");
	}

	private void InitLayout() {
		navBtnBack = (Button) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		navBtn2 = (Button) findViewById(R.id.navBtn2);
		navBtn2.setVisibility(View.VISIBLE);

		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("个人资料");
		// Views are looked up before getData, because its success callback writes straight into
		// them.
		initViews();
		getData();
	}

	@Override
	public void onReloadButtonClick() {
		showLoadingView();
		getData();
	}

	private void initViews() {
		mUserNameTv = (TextView) findViewById(R.id.activity_user_detail_username_tv);
		mTrueNameTv = (TextView) findViewById(R.id.activity_user_detail_true_name_tv);
		mDesignationTv = (TextView) findViewById(R.id.activity_user_detail_designation_tv);
		mJobStatusTv = (TextView) findViewById(R.id.activity_user_detail_job_status_tv);
		mJobStatusExtraTv = (TextView) findViewById(R.id.activity_user_detail_job_status_extra_tv);
		mJobStatusExtraTitleTv = (TextView) findViewById(R.id.activity_user_detail_job_status_extra_title_tv);
		mBelongSystemTv = (TextView) findViewById(R.id.activity_user_detail_belong_system_tv);
		mSexTv = (TextView) findViewById(R.id.activity_user_detail_sex_tv);
		mAreaTv = (TextView) findViewById(R.id.activity_user_detail_area_tv);
		mBbsIntroTv = (TextView) findViewById(R.id.activity_user_detail_bbs_intro_tv);
		mIconImg = (ImageView) findViewById(R.id.activity_user_detail_icon_img);
	}

	/**
	 * Posts user_id and builds a UserDetailBean from the flat JSON reply. Every key is read with
	 * getString, so one missing key throws JSONException and lands on the fail view. The bean is
	 * assigned before its fields are read, so a parse error part-way leaves mUserDetail non-null
	 * but only partly filled.
	 */
	public void getData() {
		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiUser/user_detail?";
		AjaxParams params = new AjaxParams();
		params.put("user_id", user.getUser_id() + "");
		fh.post(url, params, new AjaxCallBack<Object>() {
			public void onStart() {
				showLoadingView();
			}

			public void onSuccess(Object o) {
				showContentView();
				String content = o.toString();
				try {
					JSONObject data = new JSONObject(content);
					mUserDetail = new UserDetailBean();
					mUserDetail.setUserId(data.getString("user_id"));
					mUserDetail.setUsername(data.getString("username"));
					mUserDetail.setTruename(data.getString("truename"));
					mUserDetail.setSex(data.getString("sex"));
					mUserDetail.setMobile(data.getString("mobile"));
					mUserDetail.setJobStatus(data.getString("job_status"));
					mUserDetail.setJobCrop(data.getString("job_corp"));
					mUserDetail.setJobIdentity(data.getString("job_identity"));
					mUserDetail.setAuthor(data.getString("author"));
					mUserDetail.setIconUrl(data.getString("icon"));
					mUserDetail.setDesignation(data.getString("designation"));
					mUserDetail.setSystemTitle(data.getString("system_title"));
					mUserDetail.setDate(data.getString("date"));
					mUserDetail.setProvince(data.getString("province"));
					mUserDetail.setCity(data.getString("city"));
					mUserDetail.setCompanyId(data.getString("company_id"));
					mUserDetail.setLevel(data.getString("level"));
					mUserDetail.setBbsIntro(data.getString("bbs_intro"));
					mUserDetail.setCompanyName(data.getString("company_name"));
					mUserDetail.setJobStatusId(data.getString("job_status_id"));

					if (mUserDetail != null) {
						mUserNameTv.setText(mUserDetail.getUsername());
						mTrueNameTv.setText(mUserDetail.getTruename());
						mDesignationTv.setText(mUserDetail.getDesignation());

						mBelongSystemTv.setText(mUserDetail.getSystemTitle());
						// "1" is shown as 男 and any other value as 女. This matches the "1"/"0"
						// values that onSexClick sends.
						if (mUserDetail.getSex().equals("1"))
							mSexTv.setText("男");
						else
							mSexTv.setText("女");
						mAreaTv.setText(mUserDetail.getProvince() + " "
								+ mUserDetail.getCity());
						mBbsIntroTv.setText(mUserDetail.getBbsIntro());

						mJobStatusTv.setText(mUserDetail.getJobStatus());
						// Job status id "1" shows the company under 从事企业, and "2" shows the
						// identity under 身份状态. Any other id leaves both extra views as they were.
						if (mUserDetail.getJobStatusId().equals("1")) {
							mJobStatusExtraTitleTv.setText("从事企业");
							mJobStatusExtraTv.setText(mUserDetail.getJobCrop());
						} else if (mUserDetail.getJobStatusId().equals("2")) {
							mJobStatusExtraTitleTv.setText("身份状态");
							mJobStatusExtraTv.setText(mUserDetail
									.getJobIdentity());
						}

						// FinalBitmap shows the white loading drawable set in Init until the icon
						// arrives.
						mFb.display(mIconImg, mUserDetail.getIconUrl());
					}
				} catch (JSONException e) {
					// A parse failure ends on the fail view, whose reload button calls getData
					// again.
					Global.MakeText(AccountDetailActivity.this, "数据异常，请联系客服！");
					e.printStackTrace();
					showLoadFailView();
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Global.MakeText(AccountDetailActivity.this, "服务器异常，请联系客服");
				showLoadFailView();
			}
		});
	}

	/**
	 * 从相册选择
	 */
	public void doTakePhoto() {
		try {
			// Asks a gallery app for an image from external storage. The chosen item's content uri
			// comes back in data.getData() under PHOTO_PICKED_WITH_DATA.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void doTakeCamera() {
		// Builds a time-based file name under PHOTO_DIR. mkdirs creates the folder on first use;
		// on later calls it returns false, and that result is ignored.
		photoFilePath = PHOTO_DIR + "/" + getPhotoFileName();

		try {
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(photoFilePath);
			if (!mCurrentPhotoFile.exists()) {
			}

			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT makes the camera write the full image to this file. onActivityResult
			// rebuilds the uri from mCurrentPhotoFile instead of reading it from the result
			// Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Name built from the current time plus ".jpg". Two shots taken close together can produce
		// different names only as far as the pattern's fields differ.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmSS");
		return dateFormat.format(date) + ".jpg";
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. A cancel at any step ends the avatar chain or picker with
		// nothing changed.
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
			case CAMERA_WITH_DATA: {
				// Step one of the camera path: the saved file is handed to the crop step, whose
				// result returns as CORP_WITH_DATA.
				uri = Uri.fromFile(mCurrentPhotoFile);
			    IconZoom(uri);
				break;
			}
			case CORP_WITH_DATA:
				if (data != null) {
					// The cropped bitmap arrives in the "data" extra because IconZoom sets
					// return-data to true.
					upload(data);
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
			    // Step one of the gallery path: the picked image's content uri goes to the same
			    // crop step as the camera file.
			    uri = data.getData();
				IconZoom(uri);
				break;
			case EDIT_RESULT:
				// Picker results change only local state and labels; no update request is sent
				// from here. Type "company" sets status id "1" and the company. Type "city" copies
				// the province and city extras. Any other type is treated as an identity with
				// status id "2". For example, type "company" with value "X" shows 正在从事 / 从事企业 / X.
				Bundle b = data.getExtras();
				if(b.get("type").toString().equals("company")){
					String company = b.get("value").toString();
					mUserDetail.setJobStatusId("1");
					mUserDetail.setJobCrop(company);
					mJobStatusTv.setText("正在从事");
					mJobStatusExtraTitleTv.setText("从事企业");
					mJobStatusExtraTv.setText(company);
				}else if(b.get("type").toString().equals("city")){
					mUserDetail.setProvince(b.getString("province"));
					mUserDetail.setCity(b.getString("city"));
					mAreaTv.setText(mUserDetail.getProvince() + " " + mUserDetail.getCity());
				}else{
					String identity = b.get("value").toString();
					mUserDetail.setJobStatusId("2");
					mUserDetail.setJobIdentity(identity);
					mJobStatusTv.setText("持续关注");
					mJobStatusExtraTitleTv.setText("身份状态");
					mJobStatusExtraTv.setText(identity);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Crop
	 */
	public void IconZoom(Uri uri) {
		// With wh = {200, 200}, this sets aspectX 1, aspectY 1, outputX 200 and outputY 200,
		// asking for a square 200×200 crop. A zero entry drops that pair of extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		if (wh[0] > 0)
			intent.putExtra("aspectX", 1);
		if (wh[1] > 0)
			intent.putExtra("aspectY", 1);
		if (wh[0] > 0)
			intent.putExtra("outputX", wh[0]);
		if (wh[1] > 0)
			intent.putExtra("outputY", wh[1]);
		// 黑边 缩放 需要 true
		intent.putExtra("scale", true);
		// return-data puts the cropped bitmap into the result Intent's extras, where upload reads
		// it.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CORP_WITH_DATA);
	}

	/**
	 * 上传
	 */
	private void upload(Intent picdata) {
		// If the crop result has no extras, tp stays empty and the request is still sent with an
		// empty file parameter.
		String tp = "";
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			CPphoto = extras.getParcelable("data");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Compressed as JPEG at quality 90. The bytes are then Base64-encoded with line breaks
			// by Base64Coder.encodeLines and sent as the "file" form field.
			CPphoto.compress(Bitmap.CompressFormat.JPEG, 90, stream); // (0 -
																		// 100)压缩文件
			byte[] b = stream.toByteArray();
			tp = new String(Base64Coder.encodeLines(b));
		}

		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiUser/upload_icon_byte?";
		AjaxParams params = new AjaxParams();
		params.put("user_id", user.getUser_id() + "");
		params.put("tokey", user.getTokey() + "");
		params.put("file", tp + "");
		fh.post(url, params, new AjaxCallBack<Object>() {
			public void onStart() {
				if (!pd.isShowing()) {
					pd.show();
				}
			}

			public void onSuccess(Object o) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				String content = o.toString();
				try {
					JSONObject jsonObject1 = new JSONObject(content);
					// On success, the server's "path" becomes the user's icon and is stored back
					// through MyApplication. mIconImg is not redisplayed here.
					if (jsonObject1.getString("status").equals("success")) {
						String data_str = jsonObject1.getString("path");
						user.setIcon(data_str);
						MyApplication.getInstance().setUser(user);
					} else {
						// Any other status shows an error toast, and the stored user keeps its old
						// icon.
						Global.MakeText(AccountDetailActivity.this, "密码不正确!");
					}
				} catch (JSONException e) {
					Global.MakeText(AccountDetailActivity.this, "登陆失败，请重新登录!");
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Global.MakeText(AccountDetailActivity.this, "服务器异常，请联系客服");
			}
		});

	}

	/**
	 * 头像
	 */
	public void onIconImgClick(View v) {
		// Both dialog choices start the avatar chain, one through the camera and one through the
		// gallery.
		choiceDialog = new ChoiceActionDialog(AccountDetailActivity.this);
		choiceDialog
				.setChooiceActionlistener(new ChoiceActionDialog.ChooiceActionlistener() {
					public void onChooiceAction(ChoiceActionDialog.ChooiceType type) {
						if (type == ChoiceActionDialog.ChooiceType.t_carmera) {
							doTakeCamera();
						} else if (type == ChoiceActionDialog.ChooiceType.t_photo) {
							doTakePhoto();
						}
					}
				});
		choiceDialog.show();
	}
	/**
	 * 姓名
	 */
	public void onTrueNameClick(View v) {
		if (mUserDetail != null) {
			// Prefilled with the current name. OK sends field "truename", and the label changes
			// only after the server confirms.
			EditTextDialog editTextDialog = new EditTextDialog(this);
			editTextDialog
					.setOnEditDialogClickListener(new EditTextDialog.onEditDialogClickListener() {
						public void onEditDialogOkClick(String str) {
							updateUserDetail("truename", str,
									DetailType.t_truename);
						}
					});
			editTextDialog.show();
			editTextDialog.setTitleText("修改姓名");
			editTextDialog.setEditText(mUserDetail.getTruename());
		}
	}

	/**
	 * 职称
	 */
	public void onDesignationClick(View v) {
		if (mUserDetail != null) {
			// Same flow as the name edit, using field "designation".
			EditTextDialog editTextDialog = new EditTextDialog(this);
			editTextDialog
					.setOnEditDialogClickListener(new EditTextDialog.onEditDialogClickListener() {
						public void onEditDialogOkClick(String str) {
							updateUserDetail("designation", str,
									DetailType.t_designation);
						}
					});
			editTextDialog.show();
			editTextDialog.setTitleText("修改职称");
			editTextDialog.setEditText(mUserDetail.getDesignation());
		}
	}

	/**
	 * 联系方式
	 */
	public void onContactClick(View v) {
		// Opens the contact screen with no result expected. Unlike the other handlers, it does not
		// wait for mUserDetail to load.
		startActivity(new Intent(AccountDetailActivity.this,
				AccountContactActivity.class));
	}

	/**
	 * 身份状态
	 */
	public void onJobStatusClick(View v) {
		if (mUserDetail != null) {
			 // Reuses the sex dialog in job mode. t_job_ing opens the company picker and
			 // t_job_wait opens the identity picker, each prefilled with the current value. Both
			 // return under EDIT_RESULT.
			 sex_dialog = new SelectSexDialog(AccountDetailActivity.this);
			sex_dialog.setSelectJobLintener(new SelectSexDialog.SelectJobLintener(){
					public void OnselectJob(SelectSexDialog.JobType jobType) {
						if(jobType == SelectSexDialog.JobType.t_job_ing){
							Intent intent = new Intent(AccountDetailActivity.this, MeFormCompenySelect.class);
							intent.putExtra("company", mUserDetail.getJobCrop()); 
							startActivityForResult(intent, EDIT_RESULT);
						}else if(jobType == SelectSexDialog.JobType.t_job_wait){
							Intent intent = new Intent(AccountDetailActivity.this, MeFormIdentitySelect.class);
							intent.putExtra("job_identity", mUserDetail.getJobIdentity()); 
							startActivityForResult(intent, EDIT_RESULT);
						}
					}
			});
			sex_dialog.show();
			sex_dialog.setShowJob();
			// Preselects the option that matches the current job status id.
			sex_dialog.setContentJob(mUserDetail.getJobStatusId());
			sex_dialog.setTitle("修改从事状态");
		}

	}

	/**
	 * 身份信息
	 */
	public void onJobStatusExtraClick(View v) {
		if (mUserDetail != null) {
			// The two checks test one id, so at most one picker opens. Ids other than "1" and "2"
			// open nothing.
			if(mUserDetail.getJobStatusId().equals("1")){
				Intent intent = new Intent(AccountDetailActivity.this, MeFormCompenySelect.class);
				intent.putExtra("company", mUserDetail.getJobCrop()); 
				startActivityForResult(intent, EDIT_RESULT);
			}
			if(mUserDetail.getJobStatusId().equals("2")){
				Intent intent = new Intent(AccountDetailActivity.this, MeFormIdentitySelect.class);
				intent.putExtra("job_identity", mUserDetail.getJobIdentity()); 
				startActivityForResult(intent, EDIT_RESULT);
			}
		}
	}

	/**
	 * 所在系统
	 */
	public void onBelongSystemClick(View v) {
		if (mUserDetail != null) {
			// Same flow as the name edit, using field "system_title".
			EditTextDialog editTextDialog = new EditTextDialog(this);
			editTextDialog
					.setOnEditDialogClickListener(new EditTextDialog.onEditDialogClickListener() {
						public void onEditDialogOkClick(String str) {
							updateUserDetail("system_title", str,
									DetailType.t_system_titl);
						}
					});
			editTextDialog.show();
			editTextDialog.setTitleText("修改所在系统");
			editTextDialog.setEditText(mUserDetail.getSystemTitle());
		}
	}

	/**
	 * 性别
	 */
	public void onSexClick(View v) {
		if (mUserDetail != null) {
			sex_dialog = new SelectSexDialog(AccountDetailActivity.this);
			sex_dialog.setSelectSexLintener(new SelectSexDialog.SelectSexLintener(){
					public void OnselectSex(SelectSexDialog.SexType sexType) {
						String str = "";
						// t_man sends "1" and t_women sends "0". If neither is chosen, an empty
						// string is sent.
						if(sexType == SelectSexDialog.SexType.t_man){
							str = "1";
						}else if(sexType == SelectSexDialog.SexType.t_women){
							str = "0";
						}
						updateUserDetail("sex", str, DetailType.t_sex);
					}
			});
			sex_dialog.show();
			// The preselection is read from the label, which updateUserDetail refreshes after each
			// successful change. The sex stored in mUserDetail is not updated there.
			if (mSexTv.getText().toString().trim().equals("男")) {
				sex_dialog.setContentSex("1");
			} else {
				sex_dialog.setContentSex("0");
			}
			sex_dialog.setTitle("修改性别");
		}
	}

	/**
	 * 地址
	 */
	public void onAreaClick(View v) {
		if (mUserDetail != null) {
			// Passes the current province and city. MeFormCity answers under EDIT_RESULT with type
			// "city".
			Intent intent = new Intent(AccountDetailActivity.this, MeFormCity.class);
			intent.putExtra("province", mUserDetail.getProvince()); 
			intent.putExtra("city", mUserDetail.getCity()); 
			startActivityForResult(intent, EDIT_RESULT);
		}
	}

	/**
	 * 个性签名
	 */
	public void onBbsIntroClick(View v) {
		if (mUserDetail != null) {
			// Same flow as the name edit, using field "bbs_intro".
			EditTextDialog editTextDialog = new EditTextDialog(this);
			editTextDialog
					.setOnEditDialogClickListener(new EditTextDialog.onEditDialogClickListener() {
						public void onEditDialogOkClick(String str) {
							updateUserDetail("bbs_intro", str,
									DetailType.t_bbs_intro);
						}
					});
			editTextDialog.show();
			editTextDialog.setTitleText("修改个性签名");
			editTextDialog.setEditText(mUserDetail.getBbsIntro());
		}
	}


	/**
	 * 密码
	 */
	public void onPasswordClick(View v) {
		if (mUserDetail != null) {
			// 密码
			EditTextDialog editTextDialog = new EditTextDialog(this);
			// The three inputs are checked in order, and the first empty one shows its toast and
			// stops before any request.
			editTextDialog.setPasswordSubmitListener(new EditTextDialog.PasswordSubmitListener(){
				public void onPasswordSubmit(String pass, String newPass,
						String newRePass) {
					if(pass.equals("")){Global.MakeText(AccountDetailActivity.this, "旧密码不能为空"); return;}
					if(newPass.equals("")){Global.MakeText(AccountDetailActivity.this, "新密码不能为空"); return;}
					if(newRePass.equals("")){Global.MakeText(AccountDetailActivity.this, "确认密码不能为空"); return;}
					FinalHttp fh = new FinalHttp();
					String url = "https://api.example/ApiUser/update_pass?";
					AjaxParams params = new AjaxParams();
					params.put("user_id", user.getUser_id() + "");
					params.put("tokey", user.getTokey());
					params.put("pass", pass);
					params.put("new_pass", newPass);
					params.put("confirm_pass", newRePass);
					fh.post(url, params, new AjaxCallBack<Object>() {
						public void onStart() {
							if (!pd.isShowing()) {
								pd.show();
							}
						}

						public void onSuccess(Object o) {
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							String content = o.toString();
							try {
								JSONObject jsonObject = new JSONObject(content);
								String status = jsonObject.getString("status");
								// msg is read only to be discarded. Because getString throws when
								// the key is missing, a reply without "msg" reaches the
								// parse-error toast even when status is success.
								jsonObject.getString("msg");
								if (status.equals("success"))
									Toast.makeText(AccountDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
								else Toast.makeText(AccountDetailActivity.this, "请求失败！", Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(AccountDetailActivity.this, "数据格式解析错误，请联系客服", Toast.LENGTH_SHORT).show();
							}

						}

						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							// The dialog is closed, and the user must open it again to retry.
							Toast.makeText(AccountDetailActivity.this, "修改失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			editTextDialog.show();
			editTextDialog.showPasswordDialog();
			editTextDialog.setTitleText("修改密码");
		}
	}

	/**
	 * 提交修改
	 */
	private void updateUserDetail(String field, final String value,
			final DetailType t_what) {
		if (mUserDetail == null && user == null)
			return;
		// Posts a single field/value pair. On success, only the label picked by t_what is
		// refreshed; mUserDetail keeps its old value.
		FinalHttp fh = new FinalHttp();
		String url = "https://api.example/ApiUser/update_info?";
		AjaxParams params = new AjaxParams();
		params.put("user_id", user.getUser_id() + "");
		params.put("tokey", user.getTokey());
		params.put("field", field);
		params.put("value", value);
		fh.post(url, params, new AjaxCallBack<Object>() {
			public void onStart() {
				if (!pd.isShowing()) {
					pd.show();
				}
			}

			public void onSuccess(Object o) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				String content = o.toString();
				try {
					JSONObject jsonObject = new JSONObject(content);
					String status = jsonObject.getString("status");
					String msg = jsonObject.getString("msg");
					if (status.equals("success")) {
						if (t_what == DetailType.t_system_titl) {
							mBelongSystemTv.setText(value);
						} else if (t_what == DetailType.t_bbs_intro) {
							mBbsIntroTv.setText(value);
						} else if (t_what == DetailType.t_designation) {
							mDesignationTv.setText(value);
						} else if (t_what == DetailType.t_truename) {
							mTrueNameTv.setText(value);
						} else if (t_what == DetailType.t_sex) {
							// Same mapping as getData: "1" is 男 and anything else is 女.
							if (value.equals("1")) {
								mSexTv.setText("男");
							} else {
								mSexTv.setText("女");
							}
						}
					}
					// The server's msg is shown whether or not the status was success, so a
					// rejected change is reported in the server's own words.
					Toast.makeText(AccountDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AccountDetailActivity.this,
							"数据格式解析错误，请联系客服", Toast.LENGTH_SHORT).show();
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// On a network failure, every label keeps its previous text.
				Toast.makeText(AccountDetailActivity.this, "修改失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
