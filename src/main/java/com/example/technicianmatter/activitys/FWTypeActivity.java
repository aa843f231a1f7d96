/*
 * Shows the activity_fwtype layout and has no other behaviour.
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.os.Bundle;

public class FWTypeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwtype);
	}

}
