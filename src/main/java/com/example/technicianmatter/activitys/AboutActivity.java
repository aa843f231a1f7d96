/*
 * Reuses the agreement page; the instance initializer swaps in the about text before onCreate
 * reads it.
 */
package com.example.technicianmatter.activitys;

/**
 * 关于我们
 */
public class AboutActivity extends AgreementActivity {
	{
		text = R.string.about;
	}
}
