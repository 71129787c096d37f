/*
 * Shows the sp_layout screen, keeps itself in a static field and calls M2.init on creation; come
 * starts LogoActivity.
 */
package com.lorvivel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.M2;
import com.beltenex.actzy.LogoActivity;
import com.beltenex.actzy.egame.R;

public class SpActivity extends Activity {

	public static SpActivity inActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_layout);
		// A static reference to the latest instance, cleared when it is destroyed.
		inActivity = this;
		M2.init(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		inActivity = null;
	}

	public void come(View view) {
		Intent intent = new Intent(this, LogoActivity.class);
		startActivity(intent);
		// Finishing this activity means Back from LogoActivity does not return to this screen.
		finish();
	}
}
