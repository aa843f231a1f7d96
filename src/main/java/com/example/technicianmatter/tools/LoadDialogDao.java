/*
 * Wraps the single loading dialog that ResultCode keeps for the whole app. show opens it and
 * remembers the dialog it got. hide cancels only if that same dialog is still the current one, so
 * an earlier owner's hide cannot close a dialog that a later show opened.
 */
package com.example.technicianmatter.tools;

import android.app.ProgressDialog;
import android.content.Context;

import com.example.technicianmatter.constants.ResultCode;

/**
 * 加载等待框：显示的是ResultCode中全应用唯一的加载框
 */
public class LoadDialogDao {
	private Context context;
	private String message;
	/** 本对象显示出的加载框，没有显示时为null */
	private ProgressDialog shown;

	public LoadDialogDao(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	public void show() {
		ResultCode.Loading(context, message);
		// Read right after Loading, so this is the dialog that call produced.
		shown = ResultCode.dialogLoading;
	}

	/** 只关闭本对象显示的、仍在显示的加载框 */
	public void hide() {
		if (shown != null && shown == ResultCode.dialogLoading) {
			ResultCode.cancelLoading();
		}
		// Cleared in either case, so a second hide does nothing.
		shown = null;
	}
}
