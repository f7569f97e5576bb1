/*
 * Shows a title and a text message in a dialog with an OK button, plus two buttons the caller can
 * reveal: cancel and a version-agree button. OK runs the callback registered through
 * setOnLoginListener, and the version button runs the one from setOnAgreeVersionListener. Each
 * button then closes the dialog. Views are bound in onCreate, so the setters work only after the
 * dialog has been created.
 */
package com.lanrotro.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrotro.education.R;

/**
* @ClassName: TextDiglog
* @Description: 简单的内容
*/
public class TextDiglog extends Dialog {

	private Button cancle_btn;
	private Button mOKBtn;
	private TextView mTitleTv;
	private View dialog_line;
	
	private TextView dialog_text_content;
	private OnCallBackListener mListener;
	private Button dialogx_btn_version__version;
	private OnAgreeVersionListener onAgresslistener;
	
	
	public interface OnCallBackListener{
		void onCallBack();
	}
	public interface OnAgreeVersionListener{
		void onAgress();
	}
	
	public TextDiglog(Activity activity) {
		super(activity, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_text);
		setCanceledOnTouchOutside(true);
		mTitleTv = (TextView) findViewById(R.id.dialog_title);
		dialog_line = findViewById(R.id.dialog_line);
		
		dialog_text_content=(TextView) findViewById(R.id.dialog_text_content);
		mOKBtn = (Button) findViewById(R.id.dialog_edit_ok_btn);
		
		dialogx_btn_version__version=(Button) findViewById(R.id.dialogx_btn_version__version);
		dialogx_btn_version__version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is called without a null check, so setOnAgreeVersionListener must be set
				// before this button can be tapped.
				onAgresslistener.onAgress();
				TextDiglog.this.dismiss();
			}
		});
		
		
		cancle_btn = (Button) findViewById(R.id.dialog_edit_cancle_btn);

		cancle_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextDiglog.this.dismiss();
			}
		});
		mOKBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener set through setOnLoginListener, OK only closes the dialog.
				if (mListener != null)
					mListener.onCallBack();
				TextDiglog.this.dismiss();
			}
		});
	}
	
	public void setOusideTouch(boolean isTouch){
		setCancelable(isTouch);
		setCanceledOnTouchOutside(isTouch);
	}

	public void setCancleVisliable(){
		// Only switches the line and the cancel button to visible; nothing here hides them again.
		dialog_line.setVisibility(View.VISIBLE);
		cancle_btn.setVisibility(View.VISIBLE);
	}
	public void setOnAgressCancleVisliable(){
		// Shares the divider line with the cancel button, so revealing either button shows it.
		dialog_line.setVisibility(View.VISIBLE);
		dialogx_btn_version__version.setVisibility(View.VISIBLE);
	}

	public void setOkBtnText(String text) {
		mOKBtn.setText(text);
	}

	public void setTitle(String title) {
		mTitleTv.setText(title);
	}
	
	public void setContent(String content){
		dialog_text_content.setText(content);
	}
	
	/**
	 * Replaces any earlier OK callback. It is read only when OK is tapped, so it may be set before
	 * or after the dialog is shown.
	 */
	public void setOnLoginListener(OnCallBackListener listener){
		this.mListener=listener;
	}
	
	public void setOnAgreeVersionListener(OnAgreeVersionListener onAgresslistener){
		this.onAgresslistener=onAgresslistener;
	}

}
