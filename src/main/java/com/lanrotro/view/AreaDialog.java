/*
 * A dialog with a title, two radio buttons and OK and cancel buttons, where both buttons simply
 * close it. The setters below touch views that onCreate looks up, and onCreate runs on the first
 * show(), so setCancleVisliable, setOkBtnText and setTitle must be called after show(); before
 * that their fields are null and they throw.
 */
package com.lanrotro.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrotro.education.R;

public class AreaDialog extends Dialog {

	private TextView mTitleTv;
	private View dialog_line;
	private RadioGroup dialog_radiogroup_content;
	private RadioButton dialog_radiobtn_man;
	private RadioButton dialog_radiobtn_women;

	private Button mOKBtn;
	private Button cancle_btn;
	private String init_str;
	private boolean isTouch = true;

	public AreaDialog(Activity activity) {
		super(activity, R.style.dialog);
	}

	public AreaDialog(Activity activity, String init_str) {
		super(activity, R.style.dialog);
		this.init_str = init_str;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_dialog);
		// This runs on first show(), so it keeps an earlier setOusideTouch(false).
		setCanceledOnTouchOutside(isTouch);
		mTitleTv = (TextView) findViewById(R.id.dialog_title);
		dialog_line = findViewById(R.id.dialog_line);
		dialog_radiogroup_content = (RadioGroup) findViewById(R.id.dialog_radiogroup_content);
		dialog_radiobtn_man = (RadioButton) findViewById(R.id.dialog_radiobtn_man);
		dialog_radiobtn_women = (RadioButton) findViewById(R.id.dialog_radiobtn_women);
		mOKBtn = (Button) findViewById(R.id.dialog_edit_ok_btn);
		cancle_btn = (Button) findViewById(R.id.dialog_edit_cancle_btn);
		cancle_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mOKBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Also sets cancelable, so false blocks the back key as well as outside taps; it works before
	 * or after show().
	 */
	public void setOusideTouch(boolean isTouch) {
		this.isTouch = isTouch;
		setCancelable(isTouch);
		setCanceledOnTouchOutside(isTouch);
	}

	/**
	 * Only makes them visible; nothing here hides them again.
	 */
	public void setCancleVisliable() {
		dialog_line.setVisibility(View.VISIBLE);
		cancle_btn.setVisibility(View.VISIBLE);
	}

	public void setOkBtnText(String text) {
		mOKBtn.setText(text);
	}

	/**
	 * A String argument resolves to this overload, which writes into the layout's own title view
	 * instead of the window title.
	 */
	public void setTitle(String title) {
		mTitleTv.setText(title);
	}


}
