/*
 * Fetches the user's invite link from the server and draws it as a 400 by 400 QR code that can be
 * shared with a long press. onCreate reads the stored user and binds the views, then getData posts
 * the user id. The response callback switches among four panels (content, loading, failure, empty)
 * through the show methods. On a success status with a real link, drawing is deferred one second,
 * and only then is the long-press share listener attached. invite_url and qrcaode_bitmap are
 * therefore filled by the response and read later by that listener.
 */
package com.lanrotro.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;
import com.lanrotro.tool.QrTools;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

public class MeQrcodeActivity extends ShareActivity {

    private UserGeneralBean user;

    private Button navBtnBack;
    private Button navBtn2;
    private TextView navTitle;

    private ImageView img_qrcode;
    private Bitmap qrcaode_bitmap;
    private String invite_url;

    private LinearLayout me_qrcode_linear_content;
    private LinearLayout base_loading_view;
	private LinearLayout base_load_fail_View;
	private LinearLayout base_load_empty_View;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        init();
        initLayout();
        getData();
    }

    private void init() {
        user = MyApplication.getInstance().getStoredUser();
    }

    private void initLayout() {
        navBtnBack = (Button) findViewById(R.id.navBtnBack);
        navBtnBack.setVisibility(View.VISIBLE);
        navBtnBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        navBtn2 = (Button) findViewById(R.id.navBtn2);
        navBtn2.setVisibility(View.VISIBLE);

        navTitle = (TextView) findViewById(R.id.navTitle);
        navTitle.setText("专属二维码");

        img_qrcode = (ImageView) findViewById(R.id.img_qrcode);
        me_qrcode_linear_content = (LinearLayout) findViewById(R.id.me_qrcode_linear_content);
		base_loading_view = (LinearLayout) findViewById(R.id.base_loading_view);
		base_load_fail_View = (LinearLayout) findViewById(R.id.base_load_fail_View);
		base_load_empty_View = (LinearLayout) findViewById(R.id.base_load_empty_View);
    }

    private void getData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // Dereferences user directly, so this relies on init having run first and on a stored user
        // being present.
        params.put("user_id", user.getUser_id());
        fh.post("http://training.example/ApiPublic/yaoqing?", params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(Object obj) {
                // Content is shown before the body is parsed; a non-success status or a JSON error
                // then switches to the failure panel instead.
                showContentView();
                String data = obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when "status" or "url" is missing, which
                    // lands in the catch below.
                    if (jsonObject.getString("status").equals("success")) {
                        invite_url = jsonObject.getString("url");
                        // The literal text "null" counts as no link: a toast is shown, no code is
                        // drawn, and the content panel stays visible with an empty image.
                        if (invite_url.equals("null")) {
                            Global.MakeText(MeQrcodeActivity.this, "数据为空！");
                        } else {
                            // The code is drawn after a 1000 ms delay, and the long-press listener
                            // is attached inside the same delayed run, so a long press before then
                            // does nothing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    qrcaode_bitmap = QrTools.Create2DCode(invite_url,
                                            400, 400);
                                    img_qrcode.setImageBitmap(qrcaode_bitmap);

                                    img_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            // Sharing needs both a drawn bitmap and a non-empty
                                            // link; returning false leaves the long press
                                            // unconsumed.
                                            if (qrcaode_bitmap != null && !invite_url.equals("")) {
                                                UMImage umImage = new UMImage(MeQrcodeActivity.this, qrcaode_bitmap);
                                                // The QR image and the link are handed to
                                                // ShareActivity's setContent, with an empty string
                                                // as the third argument.
                                                setContent(umImage, invite_url, "");
                                                // Limits the share panel to these seven targets
                                                // before opening it on the inherited controller.
                                                mController.getConfig().setPlatforms(
                                                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA,
                                                        SHARE_MEDIA.TENCENT, SHARE_MEDIA.EMAIL);
                                                mController.openShare(MeQrcodeActivity.this, false);
                                                return true;
                                            } else {
                                                return false;
                                            }
                                        }
                                    });
                                }
                            }, 1000);
                        }
                    } else {
                        // A reply that parses but whose status is not "success" shows the failure
                        // panel.
                        showLoadFailView();
                        Global.MakeText(MeQrcodeActivity.this, "获取数据失败!");
                    }
                } catch (JSONException e) {
                    showLoadFailView();
                    Global.MakeText(MeQrcodeActivity.this, "数据异常，请联系客服!");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Transport or server errors never reach parsing and go straight to the failure
                // panel.
                showLoadFailView();
                Global.MakeText(MeQrcodeActivity.this, "服务器异常，请联系客服");
            }
        });
    }
    
    /**
     * Each of the four show methods makes exactly one of the content, loading, failure and empty
     * panels visible and hides the other three.
     */
    public void showLoadingView() {
		this.me_qrcode_linear_content.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.VISIBLE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.GONE);
	}

	public void showLoadFailView() {
		this.me_qrcode_linear_content.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.VISIBLE);
		base_load_empty_View.setVisibility(View.GONE);
	}

	public void showLoadEmptyView() {
		this.me_qrcode_linear_content.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.VISIBLE);
	}

	public void showContentView() {
		this.me_qrcode_linear_content.setVisibility(View.VISIBLE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.GONE);
	}
}
