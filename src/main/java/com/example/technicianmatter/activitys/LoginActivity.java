/*
 * Signs a user in by posting the typed phone number, password and a type taken from the spinner to
 * the login URL on a background thread, then handling the reply on the main thread through
 * handler. A reply whose errorCode is "0" goes to setData, which stores the returned user fields,
 * copies them into DemoApplication.user, saves or drops the remembered credentials and opens the
 * next screen. The remember-password checkbox writes its state to the userInfo preferences at
 * once, and rememberPwd reads that state back on the next launch to refill the fields. The other
 * two links only open registration and password recovery.
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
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
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	EditText et_tell;// 电话
	String tel;
	EditText et_pwd;// 密码
	String pwd;
	Button bt_login;// 登陆按钮
	TextView tv_reg;// 注册
	CheckBox rdbtn_em_accept;
	Boolean check = false;
	private SharedPreferences sp;
	/**
	 * User type sent with the login request; it stays 1 until the spinner reports a selection,
	 * then it is the spinner position plus one.
	 */
	int usertype = 1;
	String logintype;
	private Spinner loginname = null;
	TextView tv_forgetpwd;

	/**
	 * Runs on the main thread; getDateThread posts to it with the success or failure code given in
	 * onClick, and success messages carry the raw reply string under the key "result".
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 310:// 成功获取信息
				String result = msg.getData().getString("result");
				try {
					if ((JsonDealTool.getOnedata(result, "errorCode"))
							.equals("0")) {
						setData(result);
					} else {
						JsonDealTool.getOnedata(result, "eMsg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Only a toast is shown; nothing clears the entered fields, so the user can retry at
			// once.
			case ResultCode.LOGIN_FAIL:
				Toast.makeText(getApplicationContext(), "登录失败！！！",
						Toast.LENGTH_SHORT).show();
				break;
			case ResultCode.LOGIN_OK:// 成功获取信息
				String result1 = msg.getData().getString("result");
			
				try {
					if ((JsonDealTool.getOnedata(result1, "errorCode"))
							.equals("0")) {
						// 第一次使用（count为0）由setData进入信息页
						setData(result1);
					} else {
						// The server's own error text is shown unchanged.
						String message = JsonDealTool.getOnedata(result1,
								"eMsg");

						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		// init must run first, because rememberPwd uses the checkbox and text fields that init
		// looks up.
		init();
		rememberPwd();
	}

	public void init() {
		et_tell = (EditText) findViewById(R.id.et_tell);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_reg = (TextView) findViewById(R.id.tv_reg);
		tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
		loginname = (Spinner) findViewById(R.id.loginname);
		bt_login.setOnClickListener(this);
		tv_reg.setOnClickListener(this);
		tv_forgetpwd.setOnClickListener(this);
		rdbtn_em_accept = (CheckBox) findViewById(R.id.rdbtn_em_accept);
		rdbtn_em_accept.setOnCheckedChangeListener(this);
		// 用户类型为下拉框位置加一
		loginname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 gives type 1 and position 1 gives type 2, the same "1" and "2" values
				// that setData routes on.
				usertype = position + 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	public void rememberPwd() {
		// 判断记住密码多选框的状态
		if (sp.getBoolean("ISCHECK", false)) {
			// 设置默认是记录密码状态
			rdbtn_em_accept.setChecked(true);
			et_tell.setText(sp.getString("USER_NAME", ""));
			et_pwd.setText(sp.getString("PASSWORD", ""));
		}
	}

	public void setData(String result) throws JSONException {

		// The reply is parsed twice: once to read single fields of info, and once to map the whole
		// info object onto UserInfo.
		JSONObject jc = new JSONObject(result.toString()).getJSONObject("info");
		DemoApplication.user = JsonDealTool.json2Bean(
				new JSONObject(result.toString()).getString("info"),
				UserInfo.class);
		// This local usertype comes from the server reply and hides the spinner field of the same
		// name for the rest of the method.
		String usertype = jc.getString("usertype").toString();
		String userid = jc.getString("userid").toString();
		String usermobi = jc.getString("usermobi").toString();
		String username = jc.getString("username").toString();
		String usercertified = jc.getString("usercertified").toString();
		String servicetype= jc.getString("servicetype").toString();
		
		Preference.SetPreference(getApplicationContext(), "servicetype",servicetype);
		Preference.SetPreference(getApplicationContext(), "usertype", usertype);
		Preference.SetPreference(getApplicationContext(), "userid", userid);
		Preference.SetPreference(getApplicationContext(), "usermobi", usermobi);
		Preference.SetPreference(getApplicationContext(), "username", username);
		Preference.SetPreference(getApplicationContext(), "checked", "1");
		Preference.SetPreference(getApplicationContext(), "usercertified",
				usercertified);
		// Saved credentials go both to the userInfo file that rememberPwd reads and to the
		// Preference store.
		if (rdbtn_em_accept.isChecked()) {
			// 记住用户名、密码、
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("USER_NAME", et_tell.getText().toString().trim());
			editor.putString("USERTYPE", usertype);
			editor.putString("PASSWORD", et_pwd.getText().toString().trim());
			editor.commit();
			Preference.SetPreference(getApplicationContext(), "USERTYPE", usertype);
			Preference.SetPreference(getApplicationContext(), "USER_NAME", et_tell
					.getText().toString().trim());
			Preference.SetPreference(getApplicationContext(), "PASSWORD", et_pwd
					.getText().toString().trim());
		} else {
			// 不记住密码：不保存，也不自动登录
			Preference.RemovePreference(getApplicationContext(), "USER_NAME");
			// Together with the line above, this removes only the Preference copies; the userInfo
			// copies stay, but rememberPwd skips them while ISCHECK is false.
			Preference.RemovePreference(getApplicationContext(), "PASSWORD");
		}
		// A missing name, a name of literal "null", or a count of 0 in the count preferences opens
		// the profile form for the user's type; otherwise HomePageActivity opens. Example:
		// username "abc" with a count of 3 opens HomePageActivity.
		if (username.equals("") || "null".equals(username)
				|| getSharedPreferences("count", MODE_PRIVATE).getInt("count", 0) == 0) {
			Intent intent = new Intent();
			if ("1".equals(usertype)) {
				intent.setClass(getApplicationContext(),
						InformationActivity.class);
			
			} else if (("2").equals(usertype)) {
				intent.setClass(getApplicationContext(),
						CompanymationActivity.class);
			
			}
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, HomePageActivity.class);
			startActivity(intent);
		}
		// The login screen closes in both cases, so Back does not return to it.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:// 登陆
			// Both values are trimmed, so leading or trailing spaces in the password are never
			// sent.
			tel = et_tell.getText().toString().trim();
			pwd = et_pwd.getText().toString().trim();
			AjaxParams params = new AjaxParams();
			params.put("usertype", usertype + "");
			params.put("uname", tel);
			params.put("pwd", pwd);
			String url = UrlConstants.IP + UrlConstants.login;
			LoadDialogDao dialg = new LoadDialogDao(this, "加载中...");

			// LOGIN_OK and LOGIN_FAIL are the what codes the thread posts back to handler; the
			// loading dialog is handed to the thread together with the request.
			getDateThread baseThread = new getDateThread(this, handler, dialg,
					ResultCode.LOGIN_OK, ResultCode.LOGIN_FAIL);
			baseThread.thread(url, params);
			break;
		case R.id.tv_reg:// 注册
			Intent intent2 = new Intent();
			intent2.setClass(this, RigisterActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_forgetpwd:// 忘记密码
			Intent intent3 = new Intent();
			intent3.setClass(this, ForgetPwdActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The state is committed at once, so the choice is kept even if the login never succeeds.
		if (rdbtn_em_accept.isChecked()) {
			System.out.println("记住密码已选中");
			sp.edit().putBoolean("ISCHECK", true).commit();

		} else {
			System.out.println("记住密码没有选中");
			sp.edit().putBoolean("ISCHECK", false).commit();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
