/*
 * Shows the logo layout, then after LOGO_TIME starts AppActivity and finishes itself, so the logo
 * does not stay behind it.
 */
package com.beltenex.actzy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.beltenex.actzy.egame.R;

/**
 * Shows the logo for a moment, then starts AppActivity and finishes.
 */
public class LogoActivity extends Activity {
	/**
	 * Delay in milliseconds; StartTest advances the main looper by exactly this much to fire the
	 * switch.
	 */
	static final long LOGO_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_view);
		// The Handler is bound to the looper of the thread that runs onCreate, so run executes on
		// the UI thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(LogoActivity.this, AppActivity.class));
				finish();
			}
		}, LOGO_TIME);
	}
}
