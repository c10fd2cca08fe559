package com.veldania.souyue.trade.ui.helper;

import android.view.View;

import com.veldania.hyzhgnmw.R;

/**
 * The loading overlay: progress while loading, an error that can be tapped, hidden on dismiss.
 */
public class LoadingHelp {

	public interface LoadingClickListener {
		void onLoadFromError(LoadingHelp loadingHelp);
	}

	private final View root;
	private final View progress;
	private final View error;

	/**
	 * @param retryOnTap whether a tap on the error asks the listener to load again
	 */
	public LoadingHelp(View root, final LoadingClickListener listener, boolean retryOnTap) {
		this.root = root;
		progress = root.findViewById(R.id.load_progress);
		error = root.findViewById(R.id.load_error);
		if (retryOnTap) {
			error.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onLoadFromError(LoadingHelp.this);
				}
			});
		}
	}

	public void onLoading() {
		show(true);
	}

	public void onError() {
		show(false);
	}

	private void show(boolean loading) {
		root.setVisibility(View.VISIBLE);
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		error.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	public void dismiss() {
		root.setVisibility(View.GONE);
	}
}
