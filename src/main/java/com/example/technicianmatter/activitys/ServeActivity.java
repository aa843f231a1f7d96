/*
 * Screen for changing the user's service type. The choices are child views of a GridLayout, and
 * each child's tag is the service code. The current code is read from the "servicetype" preference
 * at start and highlighted by intView. A tap through onclick makes a child the selection and
 * setVew resets the other children. Submit asks for confirmation and then calls sunmit, which
 * posts userid and servicetype. On a successful reply the handler saves the new code and opens the
 * certification screen that matches the stored usertype.
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.technicianmatter.constants.ResultCode;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.threads.getDateThreadNodialog;
import com.example.technicianmatter.tools.JsonDealTool;
import com.example.technicianmatter.tools.Preference;

import net.tsz.afinal.http.AjaxParams;

/**
 * 服务类型 类
 */
public class ServeActivity extends Activity {

	GridLayout gridLayout;
	TextView t1;
	ImageView back;
	TextView text;
	Button submit;
	/**
	 * Holds the tag string of the selected child; it is set from the preference in onCreate and
	 * from onclick, and is what sunmit sends.
	 */
	String service = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servetype);
		gridLayout = (GridLayout) findViewById(R.id.root);
		text = (TextView) findViewById(R.id.service);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The confirmation dialog appears only when a service has been chosen.
				if (service == null || service == "") {
					Toast.makeText(ServeActivity.this, "请选择修改的服务类别", Toast.LENGTH_LONG).show();
				} else {
					Dialog alertDialog = new AlertDialog.Builder(ServeActivity.this).setTitle("温馨提示")
							.setMessage("您确认修改服务类型？修改之后您需要到“认证中心”提交材料重新认证。")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									sunmit();
								}

							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					alertDialog.show();
				}

			}

		});
		back = (ImageView) findViewById(R.id.fw_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Read after the views are bound and before intView, which needs both the value and the
		// grid.
		service = Preference.GetPreference(this, "servicetype");
		intView();
	}

	/**
	 * Handles a tap on a grid child, which must be a TextView with a tag. ResultCode.serviceType
	 * maps the tag to the label shown in text.
	 */
	public void onclick(View v) {
		service = v.getTag().toString();
		v.setBackgroundResource(R.drawable.butbj_x);
		text.setText(ResultCode.serviceType.get(service));
		((TextView) v).setTextColor(Color.parseColor("#ffffff"));
		setVew(service);
	}

	public void setVew(String tag) {
		// Walks every child of the grid. Every child whose tag differs from the given one,
		// including any child without a tag, is reset to the unselected style. The tapped child is
		// skipped, so it keeps the selected style that onclick just gave it.
		int count = gridLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = gridLayout.getChildAt(i);

			if (!tag.equals(v.getTag())) {
				v.setBackgroundResource(R.drawable.butbj);
				((TextView) v).setTextColor(Color.parseColor("#66bc4d"));

			}

		}
	}

	public void intView() {
		if (service != null) {
			text.setText(ResultCode.serviceType.get(service));
			// Only the child whose tag equals the stored code is restyled; the others keep their
			// layout styles.
			int count = gridLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = gridLayout.getChildAt(i);
				if (service.equals(v.getTag())) {
					v.setBackgroundResource(R.drawable.butbj_x);
					((TextView) v).setTextColor(Color.parseColor("#ffffff"));
				}
			}

		}
	}

	public void sunmit() {
		// 创建用来获取参数的类
		AjaxParams params = new AjaxParams();
		// 参数赋值
		String userid = Preference.GetPreference(getApplicationContext(), "userid");
		params.put("userid", userid);
		params.put("servicetype", service);
		String path = UrlConstants.IP + UrlConstants.updservicetype;
		// 创建获取网络数据的线程
		getDateThreadNodialog baseThread = new getDateThreadNodialog(ServeActivity.this, handler, 0, 1);
		baseThread.thread(path, params);

	}

	// 处理返回数据
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result;
			switch (msg.what) {
			case 0:
				result = msg.getData().getString("result");
				try {
					String errorCode;
					errorCode = JsonDealTool.getOnedata(result, "errorCode");
					if (errorCode.equals("0")) {
						Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_SHORT).show();
						// The preference is written first and service is then read back from it,
						// so the field matches what is stored.
						Preference.SetPreference(getApplicationContext(), "servicetype", service);
						service = Preference.GetPreference(ServeActivity.this, "servicetype");
						String usertype = Preference.GetPreference(ServeActivity.this, "usertype");
						Intent intent2 = new Intent();
						// The stored usertype picks the next screen: "1" opens PerlapproveActivity
						// and "2" opens CompanyapproveActivity.
						if ("1".equals(usertype)) {
							intent2.setClass(ServeActivity.this, PerlapproveActivity.class);
						} else if ("2".equals(usertype)) {
							intent2.setClass(ServeActivity.this, CompanyapproveActivity.class);
						}
						startActivity(intent2);
					} else {
						String eMsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), eMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				break;
			// The failure case does nothing visible.
			case 1:
				break;
			}

		}
	};
}
