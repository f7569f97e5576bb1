package com.lanrotro.pulltofresh;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A drag down with the list at its top asks for a refresh, a drag up with the list at its end asks
 * for the next page, and nothing more is asked until onRefreshComplete.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
	private PullToRefreshListView view;
	private int downCalls;
	private int upCalls;

	@Before
	public void setUp() {
		view = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
		view.setMode(PullToRefreshBase.Mode.BOTH);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downCalls++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				upCalls++;
			}
		});
		// Three short rows in a tall list: it is at its top and at its end at once.
		view.getRefreshableView().setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float step = (toY - fromY) / 4;
		send(t, MotionEvent.ACTION_DOWN, fromY);
		for (int i = 1; i <= 4; i++) {
			send(t, MotionEvent.ACTION_MOVE, fromY + step * i);
		}
		send(t, MotionEvent.ACTION_UP, toY);
	}

	private void send(long downTime, int action, float y) {
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 240, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void dragDownAtTopRefreshesAndDragUpAtEndLoadsMore() {
		drag(100, 500);
		assertEquals(1, downCalls);
		assertEquals(0, upCalls);

		// Still refreshing: another pull asks for nothing.
		drag(100, 500);
		assertEquals(1, downCalls);

		view.onRefreshComplete();
		drag(700, 300);
		assertEquals(1, downCalls);
		assertEquals(1, upCalls);
	}
}
