package com.veldania.souyue.trade.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds a scrolling view that the user pulls: pulled down from its top it asks for a reload, pulled up from its end
 * for more, as the mode allows. The refresh lasts until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	/** How far, in pixels, a pull must go to count. */
	private final float mPullDistance;
	private OnRefreshListener2<T> mListener;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mScrollingWhileRefreshing = true;
	private boolean mRefreshing;
	private float mDownY;
	private boolean mAtStart;
	private boolean mAtEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullDistance = 60 * getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** Shows that a refresh has started (true) or ended (false). */
	protected abstract void onRefreshing(boolean refreshing);

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		mScrollingWhileRefreshing = enabled;
	}

	public void onRefreshComplete() {
		setRefreshing(false);
	}

	private void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		onRefreshing(refreshing);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mRefreshing && !mScrollingWhileRefreshing) {
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mAtStart = !mRefreshableView.canScrollVertically(-1);
			mAtEnd = !mRefreshableView.canScrollVertically(1);
			break;
		case MotionEvent.ACTION_UP:
			float pulled = ev.getY() - mDownY;
			if (mRefreshing || mListener == null) {
				break;
			}
			if (pulled > mPullDistance && mAtStart && mMode != Mode.PULL_FROM_END) {
				setRefreshing(true);
				mListener.onPullDownToRefresh(this);
			} else if (-pulled > mPullDistance && mAtEnd && mMode != Mode.PULL_FROM_START) {
				setRefreshing(true);
				mListener.onPullUpToRefresh(this);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
