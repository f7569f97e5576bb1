/*
 * A two-button picker that reports the camera or photo choice to a registered
 * ChooiceActionlistener as a ChooiceType, then closes itself. The listener must be set before a
 * button is tapped, since both click handlers call it with no null check.
 */
package com.lanrotro.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanrotro.education.R;

public class ChoiceActionDialog extends Dialog {

	private Button dialog_choice_btn_camera;
	private Button dialog_choice_btn_photo;
	private ChooiceActionlistener mListener;
	private boolean isTouch = true;

	/**
	 * The values passed to the listener: t_carmera from the camera button, t_photo from the photo
	 * button.
	 */
	public static enum ChooiceType {
		t_carmera, t_photo
	}

	public ChoiceActionDialog(Activity activity) {
		super(activity, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_dialog);
		// This runs on first show(), so it keeps an earlier setOusideTouch(false).
		setCanceledOnTouchOutside(isTouch);
		dialog_choice_btn_camera = (Button) findViewById(R.id.dialog_choice_btn_camera);
		dialog_choice_btn_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onChooiceAction(ChooiceType.t_carmera);
				dismiss();
			}
		});
		dialog_choice_btn_photo = (Button) findViewById(R.id.dialog_choice_btn_photo);
		dialog_choice_btn_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onChooiceAction(ChooiceType.t_photo);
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

	public void setTitle(String title) {
	}
	
	/**
	 * Replaces any earlier listener; only one is held.
	 */
	public void setChooiceActionlistener(ChooiceActionlistener listener) {
		mListener = listener;
	}
	
	public interface ChooiceActionlistener {
		public void onChooiceAction(ChooiceType type);
	}

}
