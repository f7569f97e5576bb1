package com.lanrotro.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：数据变化时把它的高度设为所有条目高度之和
 */
public class MyDataSetObserver extends DataSetObserver {
	private ListView mListView;

	public MyDataSetObserver(ListView listView) {
		mListView = listView;
	}

	@Override
	public void onChanged() {
		ListAdapter adapter = mListView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = mListView.getWidth() - mListView.getPaddingLeft() - mListView.getPaddingRight();
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int count = adapter.getCount();
		int total = 0;
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, mListView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		if (count > 1) {
			total += mListView.getDividerHeight() * (count - 1);
		}
		total += mListView.getPaddingTop() + mListView.getPaddingBottom();
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, total);
		}
		params.height = total;
		mListView.setLayoutParams(params);
	}
}
