/*
 * Password-reset screen. "Send code" starts a 60-second countdown that locks its button and
 * requests an SMS code for the typed phone number. "Change" checks that both password fields
 * match, then posts phone, code and passwords with a loading dialog. The shared handler reacts to
 * both replies. A successful reset clears the saved "checked", "tel" and "pwd" preferences and
 * opens LoginActivity; other errorCodes show the server's eMsg.
 */
package com.example.technicianmatter.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.example.technicianmatter.constants.ResultCode;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.threads.getDateThread;
import com.example.technicianmatter.threads.getDateThreadNodialog;
import com.example.technicianmatter.tools.JsonDealTool;
import com.example.technicianmatter.tools.LoadDialogDao;
import com.example.technicianmatter.tools.Preference;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 忘记密码
 * 
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	Button bt_change6;
	Button bt_code6;
	EditText et_tel6;
	EditText et_code6;
	EditText et_pwd6;
	EditText et_repwd6;
	Button ib_back;

	CheckBox rdbtn_em_accept;
	Boolean check = false;
	/**
	 * Made in init with 60000 ms total and 1000 ms ticks; its callbacks drive bt_code6's label,
	 * colour and clickability.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		init();
	}

	public void init() {
		time = new TimeCount(60000, 1000);
		et_tel6 = (EditText) findViewById(R.id.et_tel6);
		et_code6 = (EditText) findViewById(R.id.et_code6);
		et_pwd6 = (EditText) findViewById(R.id.et_pwd6);
		et_repwd6 = (EditText) findViewById(R.id.et_repwd6);
		bt_change6 = (Button) findViewById(R.id.bt_change6);
		bt_code6 = (Button) findViewById(R.id.bt_code6);
		ib_back = (Button) findViewById(R.id.back);

		bt_change6.setOnClickListener(this);
		bt_code6.setOnClickListener(this);
		ib_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_code6:
			// The countdown starts before the request and whatever the phone field holds, so even
			// an empty number locks the button for a minute.
			time.start();
			// 验证码
			String tel1 = et_tel6.getText().toString().trim();
			AjaxParams ap1 = new AjaxParams();
			ap1.put("mobile", tel1);
			String path1 = UrlConstants.IP + UrlConstants.code;
			getDateThreadNodialog bt1 = new getDateThreadNodialog(
					ForgetPwdActivity.this, handler, ResultCode.CODE_OK, ResultCode.CODE_FAIL);
			bt1.thread(path1, ap1);
			break;
		case R.id.bt_change6:
			String tel = et_tel6.getText().toString().trim();
			String code = et_code6.getText().toString().trim();
			String pwd = et_pwd6.getText().toString().trim();
			String pwd2 = et_repwd6.getText().toString().trim();
			// Both fields are trimmed before the comparison, so "abc " and "abc" match; two empty
			// fields also match and are sent.
			if (pwd.equals(pwd2)) {
				AjaxParams ap = new AjaxParams();
				ap.put("pwd1", pwd);
				ap.put("pwd2", pwd2);
				ap.put("mcode", code);
				ap.put("usermobi", tel);
				String path = UrlConstants.IP + UrlConstants.forgetpwd;
				LoadDialogDao dialg = new LoadDialogDao(ForgetPwdActivity.this,
						"加载中...");
				// Unlike the code request, this uses getDateThread with a LoadDialogDao, and the
				// reply comes back as CHANGEPWD_OK or CHANGEPWD_FAIL; CHANGEPWD_FAIL falls to
				// default with no message.
				getDateThread bt = new getDateThread(ForgetPwdActivity.this,
						handler, dialg, ResultCode.CHANGEPWD_OK, ResultCode.CHANGEPWD_FAIL);
				bt.thread(path, ap);
			} else {
				Toast.makeText(getApplicationContext(), "密码错误",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ResultCode.CHANGEPWD_OK:
				String result = msg.getData().getString("result");
				try {
					if (JsonDealTool.getOnedata(result, "errorCode").equals(
							"0")) {
						Toast.makeText(getApplicationContext(), "重置密码成功",
								Toast.LENGTH_SHORT).show();
						// Clears the saved login fields so the login screen does not refill the
						// old password.
						Preference.RemovePreference(getApplicationContext(),
								"checked");
						Preference
								.RemovePreference(getApplicationContext(), "tel");
						Preference
								.RemovePreference(getApplicationContext(), "pwd");
						// 跳转到登录界面
						Intent in = new Intent();
						in.setClass(getApplicationContext(),
								LoginActivity.class);
						startActivity(in);
					} else {
						String message = JsonDealTool.getOnedata(result,
								"eMsg");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// 验证码
			case ResultCode.CODE_OK:
				String result1 = msg.getData().getString("result");
				try {
					if (JsonDealTool.getOnedata(result1, "errorCode").equals(
							"0")) {
						Toast.makeText(getApplicationContext(), "验证码发送成功",
								Toast.LENGTH_SHORT).show();
					} else {
						String message = JsonDealTool.getOnedata(result1,
								"eMsg");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// A failed code request shows a fixed notice, not the server message.
			case ResultCode.CODE_FAIL:
				Toast.makeText(getApplicationContext(), "短信验证码已发",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			bt_code6.setText("重新验证");
			bt_code6.setBackgroundColor(Color.parseColor("#FC8E24"));
			bt_code6.setClickable(true);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			bt_code6.setClickable(false);
			bt_code6.setBackgroundColor(Color.parseColor("#666666"));
			bt_code6.setText("请等待" + millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Copies the box's state into check; nothing shown here reads check.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			check = true;
		} else {
			check = false;
		}
	}
}
