/*
 * Shows one string resource in a text view, with a back button that finishes the page. Subclasses
 * pick the text by overwriting the text field in an instance initializer, which runs before
 * onCreate.
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 服务协议
 */
public class AgreementActivity extends Activity {
	/** 页面显示的文字 */
	int text = R.string.agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		((TextView) findViewById(R.id.tv_text)).setText(text);
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
