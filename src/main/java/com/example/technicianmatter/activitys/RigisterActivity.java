/*
 * Registration screen that collects a phone number, password, SMS code and a user type, and sends
 * them to the server. The user type comes from the spinner listener and the agreement flag from
 * the checkbox listener; both are kept in fields and read only when the register button is
 * pressed. Pressing the code button starts a 60-second countdown that locks that button and posts
 * the phone number to the code endpoint. Pressing register runs local checks and then posts the
 * form. Both requests report back through handler, which branches on the ResultCode value each
 * thread was built with and reads "errorCode" from the JSON reply, where "0" means success.
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.example.technicianmatter.constants.ResultCode;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.threads.getDateThread;
import com.example.technicianmatter.threads.getDateThreadNodialog;
import com.example.technicianmatter.tools.JsonDealTool;
import com.example.technicianmatter.tools.LoadDialogDao;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class RigisterActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	EditText js_tel, et_pwdd,js_code;//电话、密码、验证码
	Button  bt_reg, bt_code;//注册、获取验证码
	TextView tv_agreement;//协议
	CheckBox rdbtn_em_accept;//是否同意政策 
	/** 记录是否同意政策 */
	Boolean check = false;
	/**注册人*/
	int usertype=1;
	private Spinner registername = null;
	private TimeCount time;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rigister);
		init(); 
	}

	public void init() {
		// 60000 ms total with a tick every 1000 ms, so the code button stays locked for about a
		// minute after each press.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		js_tel = (EditText) findViewById(R.id.js_tel); 
		et_pwdd = (EditText) findViewById(R.id.et_pwdd);
		js_code = (EditText) findViewById(R.id.js_code);
		bt_reg = (Button) findViewById(R.id.bt_reg);
		bt_code = (Button) findViewById(R.id.bt_code);
		tv_agreement=(TextView)findViewById(R.id.tv_agreement);
		registername=(Spinner)findViewById(R.id.registername);
		bt_reg.setOnClickListener(this);
		bt_code.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		rdbtn_em_accept=(CheckBox)findViewById(R.id.rdbtn_em_accept);
		rdbtn_em_accept.setOnCheckedChangeListener(this);
		registername.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				 // Spinner positions are zero-based and user types start at 1, so position 0 gives
				 // type 1 and position 1 gives type 2.
				 usertype=position+1; 

				
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}
	//同意服务政策
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Mirrors the checkbox into check, which the register branch of onClick tests before
		// anything else.
		if (isChecked==true) {
			check = true;
		} else {
			check = false;
		}
	}
	// 获取验证码的倒计时
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				// Only onFinish makes the button clickable again, so a new code can be requested
				// only after the full countdown.
				bt_code.setText("重新验证");
				bt_code.setBackgroundColor(Color.parseColor("#FC8E24"));
				bt_code.setClickable(true);
			}

			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
				// Runs on every tick, so the button stays locked for the whole countdown. The
				// label uses integer division: 59400 ms remaining shows as 59.
				bt_code.setClickable(false);
				bt_code.setBackgroundColor(Color.parseColor("#666666"));
				bt_code.setText("请等待" + millisUntilFinished / 1000 + "秒");//毫秒转秒

			}
		}
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_code: {//获取验证码
				// The countdown starts before the request is built, so the button stays locked for
				// 60 seconds whatever the server answers.
				time.start();// 开始计时
				String tel1 = js_tel.getText().toString().trim();// 用户名
				AjaxParams params = new AjaxParams();
				
				params.put("mobile",tel1);
				String path = UrlConstants.IP + UrlConstants.code;
				// 创建获取网络数据的线程
				getDateThreadNodialog baseThread = new getDateThreadNodialog(RigisterActivity.this, handler, ResultCode.CODE_OK, ResultCode.CODE_FAIL);
				baseThread.thread(path, params);
				break;
			}
				
				
			case R.id.tv_agreement://政策
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), AgreementActivity.class);
				startActivity(intent);
				break;
			
			case R.id.bt_reg://注册
				String registername1=registername.getSelectedItem().toString();
				String tel = js_tel.getText().toString().trim();// 用户名
				String code = js_code.getText().toString().trim();//验证码
				String pwd = et_pwdd.getText().toString().trim();// 密码
				// Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more
				// digits. String.matches must match the whole string.
				String telRege ="[1][34578]\\d{9}"; 

				// Checks run in a fixed order (agreement, then phone format, then empty code or
				// password), and only the first failing check shows a toast.
				if (check==false) {
					Toast.makeText(getApplicationContext(), "请遵守服务协议", Toast.LENGTH_SHORT).show();
				}else{
				if (tel.matches(telRege)==false) {
					Toast.makeText(getApplicationContext(), "请正确填写电话", Toast.LENGTH_SHORT).show();
				}else{
					if(code.equals("") || pwd.equals("")){
						Toast.makeText(getApplicationContext(), "请将内容填写完整", Toast.LENGTH_SHORT).show();
					}else{
							
							AjaxParams params = new AjaxParams();
							params.put("usertype",usertype+"");//注册人
							params.put("useraccount", tel);//账号
							params.put("mcode",code );//验证码
							params.put("pwd", pwd);//密码
							String path = UrlConstants.IP+UrlConstants.regist;
							// 创建加载等待层
							LoadDialogDao dialg = new LoadDialogDao(RigisterActivity.this, "加载中...");
							// 创建获取网络数据的线程
							getDateThread baseThread = new getDateThread(RigisterActivity.this, handler, dialg, ResultCode.REGIST_OK, ResultCode.REGIST_FAIL);
							baseThread.thread(path, params);
							// Left unfocusable while the request is pending; only the handler's
							// non-zero errorCode branch sets it back.
							bt_reg.setFocusable(false);
						}
					}
					

				}
			      	break;

			default:
				break;
			}
		}
		
		
		/**
		 * Created as a field of the activity, so messages from the network threads are handled on
		 * the UI thread, where the views can be touched.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String result;
				switch (msg.what) {
				case ResultCode.REGIST_OK:// 注册
					result = msg.getData().getString("result");
					try {
						String errorCode = "";
						errorCode = JsonDealTool.getOnedata(result, "errorCode");
						if (errorCode.equals("0")) {// 0成功
							Intent intent = new Intent();
							intent.putExtra("flag", "1");
							intent.setClass(getApplicationContext(), InformationActivity.class);
							// Success closes this screen and shows a toast.
							finish();
							Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
						} else {
							// A server-side rejection restores the register button and shows the
							// server's "eMsg" text.
							bt_reg.setFocusable(true);
							String eMsg = JsonDealTool.getOnedata(result, "eMsg");
							Toast.makeText(getApplicationContext(), eMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A reply that cannot be parsed is only logged; no toast appears and the
						// register button's focusable state is left as it was.
						e.printStackTrace();
					}
					break;
				case ResultCode.CODE_OK:// 获取验证码
					result = msg.getData().getString("result");
					try {
						String errorCode = "";
						errorCode = JsonDealTool.getOnedata(result, "errorCode");
						if (errorCode.equals("0")) {// 0成功
							Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = JsonDealTool.getOnedata(result, "eMsg");
							Toast.makeText(getApplicationContext(), eMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// The countdown started in onClick keeps running after this failure toast. Any
				// what value not listed here, including REGIST_FAIL, falls to default and is
				// ignored.
				case ResultCode.CODE_FAIL:// 获取验证码失败
					Toast.makeText(getApplicationContext(), "获取短信！！！", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			};
		};


}
