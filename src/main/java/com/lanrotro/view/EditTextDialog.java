/*
 * A dialog that gathers either one line of text or three password fields and hands them to
 * whichever callbacks are registered when OK is pressed. onCreate inflates the layout and finds
 * the views, so showPasswordDialog, the title setters and setEditText must come after show(). On
 * OK the text listener fires first and then the password listener, each only if set, and the
 * dialog closes whether or not either was set; cancel just closes it.
 */
package com.lanrotro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrotro.education.R;

public class EditTextDialog extends Dialog {
	private Activity mActivity;
	private EditText mEditText;
	private EditText dialog_edit_password;
	private EditText dialog_edit_new_password;
	private EditText dialog_edit_new_repassword;
	private TextView mTitleTv;
	private Button mOKBtn;
	private Button mCancelBtn;
	private Resources mResources;
	private PasswordSubmitListener mPasswordSubmit;
	private onEditDialogClickListener mListener;

	public interface PasswordSubmitListener {
		public void onPasswordSubmit(String password, String new_password,
				String new_repassword);
	}

	public interface onEditDialogClickListener {
		public void onEditDialogOkClick(String input);
	}

	/**
	 * Lets the caller choose the theme; the other constructor uses R.style.edit_dialog.
	 */
	public EditTextDialog(Activity activity, int theme) {
		super(activity, theme);
		this.mActivity = activity;
	}

	public EditTextDialog(Activity activity) {
		super(activity, R.style.edit_dialog);
		this.mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit);
		// Outside taps never close it, though back still can since cancelable is left unchanged.
		setCanceledOnTouchOutside(false);
		mResources = mActivity.getResources();
		mTitleTv = ((TextView) findViewById(R.id.dialog_edit_title));
		mEditText = ((EditText) findViewById(R.id.dialog_edit_edit_tv));
		dialog_edit_password = (EditText) findViewById(R.id.dialog_edit_password);
		dialog_edit_new_password = (EditText) findViewById(R.id.dialog_edit_new_password);
		dialog_edit_new_repassword = (EditText) findViewById(R.id.dialog_edit_new_repassword);
		mOKBtn = ((Button) findViewById(R.id.dialog_edit_ok_btn));
		mCancelBtn = ((Button) findViewById(R.id.dialog_edit_cancel_btn));
		mOKBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both listeners may be set at once, and both then fire on the same press.
				if (mListener != null) {
					String input = mEditText.getText().toString();
					mListener.onEditDialogOkClick(input);
				}
				if (mPasswordSubmit != null) {
					// The three values go to the listener exactly as typed; nothing here compares
					// or validates them.
					String password = dialog_edit_password.getText()
							.toString();
					String new_password = dialog_edit_new_password.getText()
							.toString();
					String new_repassword = dialog_edit_new_repassword
							.getText().toString();
					mPasswordSubmit.onPasswordSubmit(password, new_password,
							new_repassword);
				}
				// Runs even with no listener set, so OK always closes the dialog.
				dismiss();
			}
		});

		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}
	
	/**
	 * Only swaps which fields are visible; a registered text listener still fires on OK with the
	 * hidden field's content.
	 */
	public void showPasswordDialog() {
		mEditText.setVisibility(View.GONE);
		dialog_edit_password.setVisibility(View.VISIBLE);
		dialog_edit_new_password.setVisibility(View.VISIBLE);
		dialog_edit_new_repassword.setVisibility(View.VISIBLE);
	}

	/**
	 * Resolves the string through the activity that was passed to the constructor.
	 */
	public void setTitleText(int resId) {
		mTitleTv.setText(mActivity.getString(resId));
	}

	public void setTitleText(String title) {
		mTitleTv.setText(title);
	}

	/**
	 * Puts the caret after the new text, e.g. content "abc" leaves the cursor at position 3; an
	 * EditText's text is Editable, which is Spannable, so the branch runs.
	 */
	public void setEditText(String content) {
		mEditText.setText(content);
		CharSequence text = mEditText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	public void setOnEditDialogClickListener(onEditDialogClickListener listener) {
		this.mListener = listener;
	}

	public void setPasswordSubmitListener(PasswordSubmitListener listener) {
		this.mPasswordSubmit = listener;
	}

}
