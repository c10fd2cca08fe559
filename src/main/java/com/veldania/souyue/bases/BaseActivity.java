package com.veldania.souyue.bases;

import android.app.Activity;
import android.view.View;

public class BaseActivity extends Activity {

	protected Activity mContext = this;

	public View findView(int id) {
		return findViewById(id);
	}
}
