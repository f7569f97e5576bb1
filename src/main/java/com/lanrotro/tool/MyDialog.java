/*
 * A confirm dialog that shows a title and message with a submit button and an optional cancel
 * button, and reports the outcome as a string to one OnCustomDialogListener. Submit reports
 * "submit"; the cancel button, back press or an allowed outside tap report "dismiss". The isMiss
 * flag links the button handlers to the dismiss listener, so a button press yields one callback
 * rather than two.
 */
package com.lanrotro.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrotro.education.R;

public class MyDialog extends Dialog {
	/**
	 * The submit and cancel buttons set this, so the dismiss listener stays silent after their
	 * callback.
	 */
	private Boolean isMiss = false; // 标识是否需要进行dismiss()回调
	/**
	 * Must be non-null; every handler calls it without a check.
	 */
	private OnCustomDialogListener customDialogListener;
	private boolean isTouchOutside = true;
	private boolean isCancel = false;
	private String title;
	private String txtInfo;// 信息对话框

	// 自定义风格的Dialog
	public MyDialog(Context context, String title, String txtInfo,
			boolean isTouchOutside, boolean isCancel,
			OnCustomDialogListener customDialogListener) {
		super(context, R.style.college_dialog);
		this.isTouchOutside = isTouchOutside;
		this.customDialogListener = customDialogListener;
		this.title = title;
		this.txtInfo = txtInfo;
		this.isCancel = isCancel;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_submit);
		// Always cancelable, whatever the constructor arguments, so back always closes the dialog
		// and reports "dismiss".
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(this.title);

		TextView txt_msg = (TextView) findViewById(R.id.txt_msg);
		txt_msg.setText(txtInfo);

		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(clickListenerHander);

		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		// When hidden, only back or an outside tap can produce "dismiss".
		if (isCancel) {
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setOnClickListener(clickListenerHander2);
		} else {
			btn_cancel.setVisibility(View.GONE);
		}
		setOnDismissListener(dismissListenerHander);
		// Replaces the true set above, so only the constructor flag decides whether outside taps
		// close the dialog.
		setCanceledOnTouchOutside(isTouchOutside);

	}

	private View.OnClickListener clickListenerHander = new View.OnClickListener() {
		public void onClick(View v) {
			// Set before dismiss() so the dismiss listener sees it and skips a second callback; it
			// is never reset, so after a button press later dismissals of the same instance report
			// nothing.
			isMiss = true;
			customDialogListener.back("submit");
			dismiss();
		}
	};
	private View.OnClickListener clickListenerHander2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isMiss = true;
			customDialogListener.back("dismiss");
			dismiss();
		}
	};

	private DialogInterface.OnDismissListener dismissListenerHander = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (!isMiss)
				customDialogListener.back("dismiss");
		}
	};

	/**
	 * 自定义回调函数（用于响应BUTTON事件）<br>
	 * 指定回调函数接收临时变量：
	 * <br>
	 * back:submit/dismiss
	 */
	public interface OnCustomDialogListener {
		public abstract void back(String result);
	}

}
