// Stand-in for the Tencent cloud video player SDK (com.tencent.qcload.playersdk): the player view. It
// decodes nothing: it shows what it was asked to play, reports "playing" to its listener, and a tap
// toggles full screen through the UiChangeInterface.
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

public class VideoRootFrame extends FrameLayout {
	/** The state reported once play(list) has been given a source. */
	public static final int STATE_PLAYING = 2;

	private final TextView label;
	private PlayerListener listener;
	private UiChangeInterface toggleHandler;
	private boolean fullScreen;

	public VideoRootFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		label = new TextView(context);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toggleHandler != null) {
					toggleHandler.OnChange();
				}
				fullScreen = !fullScreen;
			}
		});
	}

	public void play(List<VideoInfo> videos) {
		if (videos == null || videos.isEmpty()) {
			label.setText("");
			return;
		}
		VideoInfo v = videos.get(0);
		label.setText("正在播放（" + v.description + "）\n" + v.url);
		// Reported after the caller has had the chance to set its listener.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStateChanged(STATE_PLAYING);
				}
			}
		});
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	public void setToggleFullScreenHandler(UiChangeInterface handler) {
		this.toggleHandler = handler;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}
}
