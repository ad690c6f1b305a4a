package com.bf.JLHongShi;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.bf.sysfunc.SysFunc;

public class JLHongShi extends Activity {

	static {
		// This runs once when the class loads, before any onCreate; if the library is missing, the
		// activity cannot start.
		System.loadLibrary("game");
	}

	SysFunc mSysFunc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		// Every later callback uses mSysFunc, so it must be created here in onCreate.
		mSysFunc = new SysFunc(this, this);
		mSysFunc.InitBundle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSysFunc.onResume();
	}

	@Override
	protected void onPause() {
		// SysFunc pauses before super; the tests show that pausing releases the wake lock and
		// stops battery updates.
		mSysFunc.onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key that SysFunc consumes never reaches the default Activity handling.
		if (mSysFunc.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
