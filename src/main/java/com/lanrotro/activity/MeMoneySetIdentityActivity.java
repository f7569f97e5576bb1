/*
 * Lets the user pick an identity photo from the camera or the gallery, crop it to a 200×200 square
 * with the system crop activity, and upload it Base64-encoded. Tapping the image opens a choice
 * dialog. The camera path writes to a file in the app's external files folder, and the gallery
 * path passes the picked Uri; both reach IconZoom through onActivityResult. The crop result is
 * compressed to JPEG, stored as Base64 text in the field tp and previewed. The submit button later
 * posts tp with the user id, so an upload only sends data after a crop has returned.
 */
package com.lanrotro.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;
import com.lanrotro.tool.Base64Coder;
import com.lanrotro.view.ChoiceActionDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:设置身份信息
 */
public class MeMoneySetIdentityActivity extends BaseActivity {

    private static final String TAG = "MeMoneySetAccountActivity";
    private Button navBtnBack, navBtn2;
    private TextView navTitle;
    private ProgressDialog pd;

    private UserGeneralBean user;

    /**
     * The first view is a placeholder that is hidden once a crop arrives; the second is the
     * tappable image that shows the cropped preview.
     */
    private ImageView money_set_identity_add_pic,money_set_identity_img_add_pic;


    private ChoiceActionDialog choiceDialog;//获取图像选择
    private String photoFilePath;
    private File PHOTO_DIR;//相机照片放在本应用自己的目录，剪裁返回后删除
    private static final int CAMERA_WITH_DATA = 1;//判断是使用相机获取图像还是图库获取
    private static final int CORP_WITH_DATA = 2;//剪裁
    private static final int PHOTO_PICKED_WITH_DATA = 3;
    private static final int EDIT_RESULT = 8888;
    /**
     * Output file for the camera; it is deleted whenever a crop result comes back.
     */
    private File mCurrentPhotoFile;
    /**
     * Each positive entry turns on a 1:1 aspect and that output size in IconZoom.
     */
    private int[] wh = new int[]{200, 200};  // 剪裁输出的图片大小
    private Bitmap CPphoto = null;
    /**
     * Base64 JPEG of the last crop; it stays empty until a crop returns a bitmap, and upload
     * refuses an empty value.
     */
    private String tp="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_me_money_set_identity);
        init();
        initlayout();
    }

    private void init() {
        user = MyApplication.getInstance().getStoredUser();
        pd = new ProgressDialog(this);
        // 点击对话框外面无法取消
        pd.setCanceledOnTouchOutside(false);
        // The listener does nothing, so cancelling the dialog only hides it and the upload request
        // keeps running.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
            }
        });
        pd.setMessage("正在上传身份照...");
    }

    private void initlayout() {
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
        navTitle.setText("设置身份信息");

        money_set_identity_img_add_pic= (ImageView) findViewById(R.id.money_set_identity_img_add_pic);
        money_set_identity_add_pic = (ImageView) findViewById(R.id.money_set_identity_add_pic);

        //选择身份照
        findViewById(R.id.money_set_identity_img_add_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog = new ChoiceActionDialog(MeMoneySetIdentityActivity.this);
                choiceDialog
                        .setChooiceActionlistener(new ChoiceActionDialog.ChooiceActionlistener() {

                            @Override
                            public void onChooiceAction(
                                    ChoiceActionDialog.ChooiceType type) {
                                if (type == ChoiceActionDialog.ChooiceType.t_carmera) {

                                    doTakeCamera();
                                } else if (type == ChoiceActionDialog.ChooiceType.t_photo) {

                                    doTakePhoto();
                                }
                            }
                        });
                choiceDialog.show();
            }
        });

        //上传身份照
        findViewById(R.id.money_set_identity_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever tp holds at click time, so a submit before any crop shows the
                // reload-photo message.
                upload(tp);
            }
        });
    }

    /**
     * Opens a picker over external images; the chosen Uri comes back under PHOTO_PICKED_WITH_DATA
     * and is sent on to cropping. If no picker exists, the exception is only printed.
     */
    public void doTakePhoto() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(//如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent,
                    PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * EXTRA_OUTPUT makes the camera write the full image to mCurrentPhotoFile instead of returning
     * it in the intent, which is why the camera branch of onActivityResult reads the file and not
     * data.
     */
    public void doTakeCamera() {
        PHOTO_DIR = getExternalFilesDir("college");
        photoFilePath = PHOTO_DIR
                + "/" + getPhotoFileName();

        try {
            PHOTO_DIR.mkdirs();
            mCurrentPhotoFile = new File(photoFilePath);

            if (!mCurrentPhotoFile.exists()) {
            }
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent,
                    CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a .jpg file name from the current time formatted with the pattern below.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmSS");
        return dateFormat.format(date) + ".jpg";
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs before the resultCode check, so the camera file is removed even when cropping
        // is cancelled. mCurrentPhotoFile is not cleared, so a later gallery crop repeats the
        // delete on a file that is already gone.
        if (requestCode == CORP_WITH_DATA && mCurrentPhotoFile != null) mCurrentPhotoFile.delete();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    // 照相机程序返回的,再次调用图片剪辑程序去修剪图片
                    Uri uri = Uri.fromFile(mCurrentPhotoFile);
                    IconZoom(uri);
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    // 图库
                    // 调用图片剪辑程序
                    IconZoom(data.getData());
                    break;
                case CORP_WITH_DATA:
                    // The cropper returns the bitmap in the extras under "data" because IconZoom
                    // sets return-data.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        CPphoto = extras.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // With a 200×200 crop at JPEG quality 90, the encoded payload stays small
                        // enough to send as a form field.
                        CPphoto.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        byte[] b = baos.toByteArray();
                        tp = new String(Base64Coder.encodeLines(b));
                        // 设置imageView显示
                        money_set_identity_add_pic.setVisibility(View.GONE);
                        money_set_identity_img_add_pic.setImageBitmap(CPphoto);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 剪裁图片
     *
     * @param uri
     */
    public void IconZoom(Uri uri) {
        // 调用图片剪辑程序
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // With wh = {200, 200}, all four checks pass, giving a 1:1 aspect and a 200×200 output.
        if (wh[0] > 0)
            intent.putExtra("aspectX", 1);
        if (wh[1] > 0)
            intent.putExtra("aspectY", 1);
        if (wh[0] > 0)
            intent.putExtra("outputX", wh[0]);
        if (wh[1] > 0)
            intent.putExtra("outputY", wh[1]);
        intent.putExtra("scale", true);
        // Asks for the cropped bitmap in the result extras, which the CORP_WITH_DATA branch reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CORP_WITH_DATA);
    }

    /**
     * 身份照上传
     *
     * @param tp Base64编码的图片数据
     */
    private void upload(String tp){
        FinalHttp fh = new FinalHttp();
        String url = "https://service.example/ApiHhr/upload_icon_byte?";
        AjaxParams params = new AjaxParams();
        // The user id is converted to text by concatenating it with an empty string.
        params.put("user_id", user.getUser_id() + "");
        // The check runs after the params are built but before any request, so an empty image
        // sends nothing.
        if(tp==null||tp.equals("")){
            Global.MakeText(MeMoneySetIdentityActivity.this, "图片加载失败，请重新整理手机空间，重新拍摄照片再上传！");
            return;
        }
        params.put("file", tp + "");
        // onStart shows the progress dialog, and both the success and the failure callbacks
        // dismiss it before reporting.
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                if (!pd.isShowing()) {
                    pd.show();
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                String content = o.toString();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // A missing "status" key throws JSONException and ends in the data-error
                    // message. Any status other than success shows the server's "msg".
                    if (jsonObject.getString("status").equals("success")) {
                        // The value is read and discarded, but getString throws when "path" is
                        // absent, so such a reply goes to the catch and RESULT_OK is not set.
                        jsonObject.getString("path");
                        Global.MakeText(MeMoneySetIdentityActivity.this, "上传成功！");
                        // Sets the result without finishing; the caller receives it once the user
                        // leaves this screen.
                        setResult(RESULT_OK);
                    }else {
                        Global.MakeText(MeMoneySetIdentityActivity.this, jsonObject.get("msg").toString());
                    }
                } catch (JSONException e) {
                    Global.MakeText(MeMoneySetIdentityActivity.this, "数据异常，请联系客服!");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Global.MakeText(MeMoneySetIdentityActivity.this, "服务器异常，请联系客服");
            }
        });
    }



}
