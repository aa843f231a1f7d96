/*
 * Edits the user's profile. onCreate binds one EditText per id and fills them from
 * DemoApplication.user through values(). The save button posts the trimmed fields, plus the stored
 * userid and usertype, to UrlConstants.IP + path on a getDateThread, which reports back through
 * handler with INFORMATION_OK or INFORMATION_FAIL. On an errorCode of "0", the returned info
 * replaces DemoApplication.user and the saved username. Subclasses reuse the whole flow by
 * overwriting keys, ids, layout and path in an initializer and by overriding values().
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.technicianmatter.beans.UserInfo;
import com.example.technicianmatter.constants.ResultCode;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.threads.getDateThread;
import com.example.technicianmatter.tools.JsonDealTool;
import com.example.technicianmatter.tools.LoadDialogDao;
import com.example.technicianmatter.tools.Preference;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 个人信息：从个人中心进入时flag为"2"，保存后返回；否则保存后进入首页
 */
public class InformationActivity extends Activity {
	/** 资料项，与UserInfo字段及提交参数同名，第一项为必填的名称 */
	String[] keys = { "username", "usersex", "userage", "workage", "useraddr", "userintro" };
	/**
	 * Must match keys index for index, because edits[i] is posted under keys[i].
	 */
	int[] ids = { R.id.username, R.id.usersex, R.id.userage, R.id.workage, R.id.useraddr, R.id.userintro };
	int layout = R.layout.activity_information;
	/**
	 * Appended to UrlConstants.IP when saving.
	 */
	String path = UrlConstants.personal;
	/**
	 * Built in onCreate from ids, so save() depends on onCreate having run first.
	 */
	EditText[] edits;

	/**
	 * Created together with the activity on the main thread, so handleMessage runs there and may
	 * show toasts and start activities.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ResultCode.INFORMATION_OK:
				String result = msg.getData().getString("result");
				try {
					// Any errorCode other than "0" shows the server's eMsg as a toast and keeps
					// the page open for another try.
					if (JsonDealTool.getOnedata(result, "errorCode").equals("0")) {
						DemoApplication.user = JsonDealTool.json2Bean(JsonDealTool.getOnedata(result, "info"),
								UserInfo.class);
						Preference.SetPreference(getApplicationContext(), "username",
								DemoApplication.user.getUsername());
						// A flag of "2" means the page was opened from the personal centre, so it
						// only finishes back to it. An absent or different flag goes on to the
						// home page first.
						if (!"2".equals(getIntent().getStringExtra("flag"))) {
							startActivity(new Intent(getApplicationContext(), HomePageActivity.class));
						}
						finish();
					} else {
						String eMsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), eMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ResultCode.INFORMATION_FAIL:
				Toast.makeText(getApplicationContext(), "保存失败！！！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		edits = new EditText[ids.length];
		for (int i = 0; i < ids.length; i++) {
			edits[i] = (EditText) findViewById(ids[i]);
		}
		// values() yields one entry per key in the same order, so it fills edits by index. A null
		// user leaves every field empty.
		if (DemoApplication.user != null) {
			String[] values = values(DemoApplication.user);
			for (int i = 0; i < values.length; i++) {
				edits[i].setText(values[i]);
			}
		}
		findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	/** 用户已有的资料，顺序与keys相同 */
	String[] values(UserInfo user) {
		return new String[] { user.getUsername(), user.getUsersex(), user.getUserage(), user.getWorkage(),
				user.getUseraddr(), user.getUserintro() };
	}

	public void save() {
		// Only the first field, the name, is checked; the others may be sent empty.
		if (edits[0].getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "请将内容填写完整", Toast.LENGTH_SHORT).show();
			return;
		}
		AjaxParams params = new AjaxParams();
		// userid and usertype come from preferences, not from the form.
		params.put("userid", Preference.GetPreference(getApplicationContext(), "userid"));
		params.put("usertype", Preference.GetPreference(getApplicationContext(), "usertype"));
		// Each value is trimmed, so leading and trailing spaces are never sent.
		for (int i = 0; i < keys.length; i++) {
			params.put(keys[i], edits[i].getText().toString().trim());
		}
		// Every tap builds a new dialog and thread, so a second tap while waiting sends a second
		// request.
		LoadDialogDao dialg = new LoadDialogDao(this, "加载中...");
		getDateThread baseThread = new getDateThread(this, handler, dialg, ResultCode.INFORMATION_OK,
				ResultCode.INFORMATION_FAIL);
		baseThread.thread(UrlConstants.IP + path, params);
	}
}
