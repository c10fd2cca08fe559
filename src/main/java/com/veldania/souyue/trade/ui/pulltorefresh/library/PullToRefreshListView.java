package com.veldania.souyue.trade.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that the user pulls. Its first row is the pull indicator, so list positions are adapter indices + 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private final TextView mIndicator;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIndicator = new TextView(context);
		mIndicator.setGravity(Gravity.CENTER);
		mIndicator.setPadding(0, 20, 0, 20);
		onRefreshing(false);
		mRefreshableView.addHeaderView(mIndicator, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected void onRefreshing(boolean refreshing) {
		mIndicator.setText(refreshing ? "正在刷新…" : "下拉刷新，上拉加载更多");
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}
