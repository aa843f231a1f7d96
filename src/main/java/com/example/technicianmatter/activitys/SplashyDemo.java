/*
 * Start screen that chooses where the app opens. On the first launch, a use count of 0 in the
 * "count" preferences sends the user to GuideActivity. On later launches with auto-login set
 * ("checked" is "1") and a saved name, it posts the stored credentials to the login endpoint. A
 * successful login stores the user fields and opens HomePageActivity; every other path runs
 * splashTimer, which waits about two seconds and then opens LoginActivity. Lifecycle callbacks and
 * key presses change the flags that the timer thread reads.
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.example.technicianmatter.beans.UserInfo;
import com.example.technicianmatter.constants.ResultCode;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.threads.getDateThreadNodialog;
import com.example.technicianmatter.tools.JsonDealTool;
import com.example.technicianmatter.tools.Preference;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起始页
 */
public class SplashyDemo extends Activity {
	/**
	 * Wait time in milliseconds; the timer counts it in 100 ms steps, so 20 unpaused steps end the
	 * wait.
	 */
	private long m_dwSplashTime = 2000;
	/**
	 * Written by onPause and onResume and read by the splashTimer thread; while it is true the
	 * elapsed count stops growing.
	 */
	private boolean m_bPaused = false; // 计时用变量
	/**
	 * Set to false by the menu key, which ends the timer loop early.
	 */
	private boolean m_bSplashActive = true;// 欢迎画面呈现的条件
	SharedPreferences preferences; // 声明SharedPreferences对象
	String checked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// 是否自动登录
		checked = Preference.GetPreference(getApplicationContext(), "checked");
		setdata();

	}

	public void setdata() {
		// 获取SharedPreferences对象
		preferences = getSharedPreferences("count", MODE_WORLD_READABLE);
		// 读取使用次数
		int count = preferences.getInt("count", 0);
		if (count == 0) {// 第一次使用引导使用
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), GuideActivity.class);
			startActivity(intent);
			// finish() only marks the activity for closing, so the count update below still runs
			// and is committed.
			finish();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("count", ++count);
			editor.commit();
		} else {
			if ("1".equals(checked)) {
				// 创建用来获取参数的类
				AjaxParams params = new AjaxParams();
				// 参数赋值
				String name = Preference.GetPreference(getApplicationContext(), "USER_NAME");// 用户名
				String pwd = Preference.GetPreference(getApplicationContext(), "PASSWORD");// 密码
				String usertype = Preference.GetPreference(getApplicationContext(), "usertype");// 用户类型

				if (name != "") {
					// Credentials come from preferences saved by an earlier login.
					params.put("uname", name);
					params.put("pwd", pwd);
					params.put("usertype", usertype);
					String path = UrlConstants.IP + UrlConstants.login;
					// 创建获取网络数据的线程
					getDateThreadNodialog baseThread = new getDateThreadNodialog(SplashyDemo.this, handler, ResultCode.LOGIN_OK, ResultCode.LOGIN_FAIL);
					baseThread.threadNo(path, params);
				} else {
					splashTimer.start();
				}

			} else {
				splashTimer.start();
			}

		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result;
			switch (msg.what) {
			case ResultCode.LOGIN_OK:
				result = msg.getData().getString("result");
				try {
					String errorCode;
					errorCode = JsonDealTool.getOnedata(result, "errorCode");
					if (errorCode.equals("0")) {// 0成功
						// setData stores the user fields and opens HomePageActivity.
						setData(result);
					} else {
						// A rejected login falls back to the normal wait and the login screen, and
						// shows the server's message.
						splashTimer.start();
						String eMsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), eMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// 返回内容无法解析时照常进入登录页
					if (splashTimer.getState() == Thread.State.NEW) {
						splashTimer.start();
					}
				}
				break;
			case ResultCode.LOGIN_FAIL:
				// A failed request still leads to the login screen through the timer.
				splashTimer.start();
				Toast.makeText(getApplicationContext(), "登录失败！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	protected void onPause() {
		super.onPause();
		// 用来停止线程计时
		m_bPaused = true;
	}

	protected void onResume() {
		super.onResume();
		m_bPaused = false;
	}

	Thread splashTimer = new Thread() {// 欢迎画面停留时间
		public void run() {
			try {
				long ms = 0;
				// Wakes every 100 ms. If the screen is paused for 1 s, that time is not counted
				// and the splash lasts 1 s longer. If the menu key clears m_bSplashActive, the
				// loop exits within one step.
				while (m_bSplashActive && ms < m_dwSplashTime) {
					sleep(100);
					if (!m_bPaused)
						ms += 100;// 时间计算
				}
				startActivity(new Intent(SplashyDemo.this, LoginActivity.class));
			} catch (Exception e) {
				Log.e("Splash", e.getMessage());
			} finally {
				// Always runs, so the splash closes even if sleeping or starting the login screen
				// throws.
				finish();
			}
		}
	};

	// 返回键结束进程，菜单键跳过欢迎画面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			m_bSplashActive = false;
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back ends the whole process instead of finishing only this activity. Returning true
			// consumes every key.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
		return true;
	}

	/**
	 * Reads the "info" object twice: once into jc for the fields stored in preferences and once
	 * into a UserInfo bean kept in DemoApplication.user. getString throws JSONException if a field
	 * is missing, and the handler's catch receives it.
	 */
	public void setData(String result) throws JSONException {
		JSONObject jo = new JSONObject(result.toString());
		JSONObject jc = jo.getJSONObject("info");
		DemoApplication.user = JsonDealTool.json2Bean(new JSONObject(result.toString()).getString("info"),
				UserInfo.class);
		String usertype = jc.getString("usertype").toString();
		String userid = jc.getString("userid").toString();
		String usermobi = jc.getString("usermobi").toString();
		String username = jc.getString("username").toString();
		String usercertified = jc.getString("usercertified").toString();
		String servicetype = jc.getString("servicetype").toString();
		Preference.SetPreference(getApplicationContext(), "usertype", usertype);
		Preference.SetPreference(getApplicationContext(), "servicetype", servicetype);
		Preference.SetPreference(getApplicationContext(), "userid", userid);
		Preference.SetPreference(getApplicationContext(), "usermobi", usermobi);
		Preference.SetPreference(getApplicationContext(), "username", username);
		// Sets the auto-login flag again, so the next launch tries the stored credentials.
		Preference.SetPreference(getApplicationContext(), "checked", "1");
		Preference.SetPreference(getApplicationContext(), "usercertified", usercertified);
		Intent intent = new Intent();
		intent.setClass(SplashyDemo.this, HomePageActivity.class);
		startActivity(intent);
		finish();
	}

}
