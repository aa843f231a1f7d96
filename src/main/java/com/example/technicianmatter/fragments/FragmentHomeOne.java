/*
 * Shows the signed-in technician's profile summary and a menu of rows that open other screens, and
 * handles logout. onActivityCreated binds the views and reads usertype. Each onResume either fills
 * the header from saved preferences through init, or, when the static isReload flag is set,
 * fetches the user info through getDateThread. The result comes back to handler as LOGIN_OK or
 * LOGIN_FAIL. A successful reply goes to setData, which replaces DemoApplication.user, rewrites
 * the stored preferences and then calls init.
 */
package com.example.technicianmatter.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.technicianmatter.activitys.AboutActivity;
import com.example.technicianmatter.activitys.CompanyapproveActivity;
import com.example.technicianmatter.activitys.CompanymationActivity;
import com.example.technicianmatter.activitys.DemoApplication;
import com.example.technicianmatter.activitys.InformationActivity;
import com.example.technicianmatter.activitys.LoginActivity;
import com.example.technicianmatter.activitys.MyAccessActivity;
import com.example.technicianmatter.activitys.MyOrderActivity;
import com.example.technicianmatter.activitys.PerlapproveActivity;
import com.example.technicianmatter.activitys.R;
import com.example.technicianmatter.activitys.ServeActivity;
import com.example.technicianmatter.beans.UserInfo;
import com.example.technicianmatter.constants.ResultCode;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.threads.getDateThread;
import com.example.technicianmatter.tools.ImgDealTool;
import com.example.technicianmatter.tools.JsonDealTool;
import com.example.technicianmatter.tools.LoadDialogDao;
import com.example.technicianmatter.tools.Preference;
import com.example.technicianmatter.tools.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomeOne extends Fragment implements OnClickListener {
	View view;
	private LinearLayout mLayout;
	private ScrollView sView;
	TextView tv_name4, tv_tel4;
	RelativeLayout rel_fwlb, rel_rzzx, rel_dd, rel_pj, rel_qb, rel_gywm,
			rel_tcdl, rel_infor;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	ImageView avater;
	String usertype;
	/**
	 * Static, so it is shared by every instance; this class only reads it, in onResume.
	 */
	public static boolean isReload = false;
	/**
	 * Receives the result of the user-info request started in onResume; msg.what is one of the two
	 * codes given to getDateThread, and the reply text is stored under the key result.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result;
			switch (msg.what) {

			case ResultCode.LOGIN_OK:
				result = msg.getData().getString("result");
				try {
					// A reply counts as a success only when its errorCode field is the string "0";
					// otherwise its eMsg is shown. A JSON error here, including one thrown by
					// setData, is only printed.
					if (JsonDealTool.getOnedata(result, "errorCode").equals(
							"0")) {
						setData(result);
					} else {
						String e = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getActivity(), e, Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case ResultCode.LOGIN_FAIL:
				Toast.makeText(getActivity(), "登录失败！！！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragmenthomeone, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		options = ImgDealTool.getInterNetImg();
		// Sets up the shared ImageLoader singleton with default settings before any image is
		// shown.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		mLayout = (LinearLayout) getView().findViewById(R.id.LinearLayout1);
		tv_name4 = (TextView) getView().findViewById(R.id.tv_name4);
		tv_tel4 = (TextView) getView().findViewById(R.id.tv_tel4);
		rel_fwlb = (RelativeLayout) getView().findViewById(R.id.rel_fwlb);
		rel_rzzx = (RelativeLayout) getView().findViewById(R.id.rel_rzzx);
		rel_dd = (RelativeLayout) getView().findViewById(R.id.rel_dd);
		rel_pj = (RelativeLayout) getView().findViewById(R.id.rel_pj);
		rel_qb = (RelativeLayout) getView().findViewById(R.id.rel_qb);
		rel_gywm = (RelativeLayout) getView().findViewById(R.id.rel_gywm);
		rel_tcdl = (RelativeLayout) getView().findViewById(R.id.rel_tcdl);
		rel_infor = (RelativeLayout) getView().findViewById(R.id.rel_infor);
		avater = (ImageView) getView().findViewById(R.id.iv_pic);
		rel_fwlb.setOnClickListener(this);
		rel_rzzx.setOnClickListener(this);
		rel_dd.setOnClickListener(this);
		rel_qb.setOnClickListener(this);
		rel_pj.setOnClickListener(this);
		rel_gywm.setOnClickListener(this);
		rel_tcdl.setOnClickListener(this);
		rel_infor.setOnClickListener(this);
		// onClick uses this value; setData updates it when the user info is reloaded.
		usertype=Preference.GetPreference(getActivity(), "usertype");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Fills the header. A stored username that is not empty and not the text "null" goes into
	 * tv_name4; otherwise the stored mobile number goes into tv_tel4 and tv_name4 is left as it
	 * is. The avatar is loaded only when DemoApplication.user exists and has a non-blank picture
	 * URL.
	 */
	public void init() {
		String username = Preference.GetPreference(getActivity(), "username");
		String url = "";
		if (DemoApplication.user != null) {
			url = DemoApplication.user.getUserpic();

		}
		if (username != null && !"".equals(username) && !"null".equals(username)) {
			tv_name4.setText(username);
		} else {
			String usermobi = Preference.GetPreference(getActivity(),
					"usermobi");
			tv_tel4.setText(usermobi);
		}

		if (StringUtil.isNotBlank(url)) {
			StringUtil.returnBitMap(url, avater, getActivity());
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// usertype "1" opens InformationActivity and "2" opens CompanymationActivity, each with
		// the extra flag "2".
		case R.id.rel_infor:
			Intent infor = new Intent();
			if("1".equals(usertype)){
				infor.setClass(getActivity(), InformationActivity.class);
			}else if("2".equals(usertype)){
				infor.setClass(getActivity(), CompanymationActivity.class);
			}
			infor.putExtra("flag", "2");
			startActivity(infor);
			break;
		case R.id.rel_fwlb:
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), ServeActivity.class);
			startActivity(intent1);
			break;
		// The certification row uses the same usertype split, between PerlapproveActivity and
		// CompanyapproveActivity.
		case R.id.rel_rzzx:
			Intent intent2 = new Intent();
			if("1".equals(usertype)){
				intent2.setClass(getActivity(), PerlapproveActivity.class);
			}else if("2".equals(usertype)){
				intent2.setClass(getActivity(), CompanyapproveActivity.class);
			}
			startActivity(intent2);
			break;
		case R.id.rel_dd:
			Intent intent3 = new Intent();
			intent3.setClass(getActivity(), MyOrderActivity.class);
			startActivity(intent3);
			break;

		case R.id.rel_pj:
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), MyAccessActivity.class);
			startActivity(intent4);
			break;
		case R.id.rel_gywm:
			Intent intent6 = new Intent();
			intent6.setClass(getActivity(), AboutActivity.class);
			startActivity(intent6);
			break;
		// Logout asks for confirmation first; the cancel button has no listener, so it only closes
		// the dialog.
		case R.id.rel_tcdl:
			Dialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(
					"提示").setMessage(
					"确定注销登录信息吗？").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 清除登录信息并返回登录页
							Preference.RemovePreference(getActivity(), "checked");
							// Removes "checked", which setData sets to "1", together with the
							// saved tel and pwd. The Activity is finished so that back does not
							// return to this screen.
							Preference.RemovePreference(getActivity(), "tel");
							Preference.RemovePreference(getActivity(), "pwd");
							Intent in = new Intent();
							in.setClass(getActivity(), LoginActivity.class);
							startActivity(in);
							getActivity().finish();
						}
					}).setNegativeButton("取消", null).create();

			alertDialog.show();
			break;
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// The reload path needs DemoApplication.user to be non-null, since its user id is sent as
		// juserid; the header is filled later by setData, not here.
		if(isReload){
			AjaxParams params = new AjaxParams();
			params.put("juserid", DemoApplication.user.getUserid());
			String path = UrlConstants.IP + UrlConstants.getInfo;
			LoadDialogDao dialg = new LoadDialogDao(getActivity(), "加载中...");
			getDateThread baseThread = new getDateThread(getActivity(), handler,
					dialg, ResultCode.LOGIN_OK,
					ResultCode.LOGIN_FAIL);
			baseThread.thread(path, params);
		}else{
			init();
		}
	}

	/**
	 * Parses the info object of a reply. A missing key throws before any preference is written,
	 * but only after DemoApplication.user, and possibly the usertype field, have already been
	 * replaced.
	 */
	public void setData(String result) throws JSONException {

		JSONObject jc = new JSONObject(result.toString()).getJSONObject("info");
		DemoApplication.user = JsonDealTool.json2Bean(new JSONObject(result.toString()).getString("info"),UserInfo.class);

		// The field is updated too, so the menu rows open the pages of the reloaded user type.
		usertype = jc.getString("usertype").toString();
		String userid = jc.getString("userid").toString();
		String usermobi = jc.getString("usermobi").toString();
		String username = jc.getString("username").toString();
		String usercertified = jc.getString("usercertified").toString();
		String servicetype = jc.getString("servicetype").toString();
		Preference.SetPreference(getActivity(), "servicetype", servicetype);
		Preference.SetPreference(getActivity(), "usertype", usertype);
		Preference.SetPreference(getActivity(), "userid", userid);
		Preference.SetPreference(getActivity(), "usermobi", usermobi);
		Preference.SetPreference(getActivity(), "username", username);
		Preference.SetPreference(getActivity(), "checked", "1");
		Preference.SetPreference(getActivity(), "usercertified", usercertified);
		init();
	}
	/**
	 * Scrolls sView to the bottom of mLayout. With content 1200 px tall in an 800 px view, off is
	 * 400 and the view scrolls to y 400; when the content fits, off is 0 or less and nothing
	 * moves.
	 */
	private Runnable infos = new Runnable() {
		public void run() {
			int off = mLayout.getMeasuredHeight() - sView.getHeight();
			if (off > 0) {
				sView.scrollTo(0, off);
			}
		}
	};
}
