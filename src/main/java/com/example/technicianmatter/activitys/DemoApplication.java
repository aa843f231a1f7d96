/*
 * Keeps app-wide state as the Application object. On start it creates the storage folder and
 * begins Baidu location updates. Each location fix is saved to preferences scaled by 1e6, read
 * back, and sent with the stored user id to the upduserxy endpoint through getDateThreadNodialog.
 * A reply with errorCode "0" fills the static user and writes the server's coordinates back to
 * preferences. Activities register through addActivity so that exit can finish them all and stop
 * location.
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.example.technicianmatter.beans.UserInfo;
import com.example.technicianmatter.constants.ResultCode;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.threads.getDateThreadNodialog;
import com.example.technicianmatter.tools.JsonDealTool;
import com.example.technicianmatter.tools.Preference;
import com.example.technicianmatter.tools.SdCardTool;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoApplication extends Application {

	private static DemoApplication instance = null;
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * 5 * 60 * 1000 = 300000 ms, so setScanSpan asks for a fix every five minutes.
	 */
	private static final int UPDATE_TIME = 5 * 60 * 1000;// 定时定位时间，单位毫秒
	private LocationClient locationClient = null;
	
	/**
	 * Static so any screen can read it; only setData assigns it, so it stays null until a
	 * successful upload reply arrives.
	 */
	public static UserInfo user = null;
	private double lng ;
	private double lat ;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 创建文件夹
		SdCardTool.CreatePath();
		// 百度定位
		getLocation();
	}

	public static DemoApplication getInstance() {
		if (instance == null) {
			instance = new DemoApplication();
		}
		return instance;
	}

	/*
	 * 将activity加入list
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/*
	 * 退出并关闭所有activity，停止定位服务
	 */
	public void exit() {
		// Finishes every activity passed to addActivity. Location is stopped only while the client
		// exists and runs; the field is then nulled, so a second call leaves location alone.
		for (Activity activity : activityList) {
			activity.finish();
		}
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient = null;
		}
	}

	@SuppressWarnings("unused")
	public void getLocation() {
		SDKInitializer.initialize(this);
		// 初始化定位
		locationClient = new LocationClient(DemoApplication.this);
		LocationClientOption ol = new LocationClientOption();
		ol.setOpenGps(true);
		ol.setCoorType("bd09ll");
		// GPS is enabled but network positioning is preferred, and coordinates come back as Baidu
		// bd09ll latitude/longitude.
		ol.setPriority(LocationClientOption.NetWorkFirst);
		ol.setProdName("jishi"); // 产品名称
		ol.setScanSpan(UPDATE_TIME); // 定位时间间隔
		ol.setAddrType("all");
		locationClient.setLocOption(ol);

		// 监听函数，有更新位置的时候，保存坐标并上报服务器
		BDLocationListener locListsner = new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation location) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is dropped, so nothing is saved or uploaded.
				if (location != null) {
					Log.v("time1", "百度定位"+String.valueOf(location.getLatitude()));
					// 把纬度、经度持久化到SharedPreference中,1e6就是一百万
					Preference.SetPreference(getApplicationContext(),
							"latitude", "" + location.getLatitude() * 1e6);
					Preference.SetPreference(getApplicationContext(),
							"longitude", "" + location.getLongitude() * 1e6);

					StringBuffer sb = new StringBuffer(256);

					if (location.getLocType() == BDLocation.TypeGpsLocation) {
						if (location.getAddrStr() != null
								&& !location.getAddrStr().equals("")) {
							sb.append("我在: ");
							sb.append(location.getAddrStr());
						} else {
							sb.append("正在定位中...");
						}

					} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						if (location.getAddrStr() != null
								&& !location.getAddrStr().equals("")) {
							sb.append("我在: ");
							sb.append(location.getAddrStr());
						} else {
							sb.append("正在定位中...");
						}
					}
					String userid = Preference.GetPreference(getApplicationContext(), "userid");
					// Values are parsed back from the strings just stored and divided by 1e6, so a
					// latitude of 39.9 is saved as about 39900000 and uploaded as about 39.9.
					lng = Double.parseDouble(Preference.GetPreference(getApplicationContext(), "longitude"));
					lat = Double.parseDouble(Preference.GetPreference(getApplicationContext(), "latitude"));
					lng = lng / 1e6;
					lat = lat / 1e6;
					AjaxParams ap = new AjaxParams();
					// The id comes from the "userid" key and is sent as juserid; scoordx carries
					// longitude and scoordy carries latitude.
					ap.put("juserid", userid);
					ap.put("scoordx", lng + "");
					ap.put("scoordy", lat + "");
					String url = UrlConstants.IP
							+ UrlConstants.upduserxy;
					getDateThreadNodialog bt = new getDateThreadNodialog(
							getApplicationContext(), handler, ResultCode.DINGWEI_OK, ResultCode.DINGWEI_FAIL);
					bt.thread(url, ap);
				}
			}
			// Built while getLocation runs from onCreate on the main thread, so replies are
			// handled there; DINGWEI_FAIL falls to default and is ignored.
			Handler handler = new Handler(){
				public void handleMessage(Message msg) { 
					switch (msg.what) {
					case ResultCode.DINGWEI_OK:
						String result = msg.getData().getString("result")
								.toString();
						try {
							if (JsonDealTool.getOnedata(result, "errorCode")
									.equals("0")) {
								setData(result);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			};
			// Parses "info" twice: once into UserInfo for user, and once to copy juserid and the
			// server coordinates, scaled by 1e6, into preferences. user is assigned before the
			// getString calls, so a missing key still leaves user set when JSONException reaches
			// handleMessage.
			public void setData(String result) throws JSONException {

				JSONObject jc = new JSONObject(result.toString())
						.getJSONObject("info");

				user = JsonDealTool.json2Bean(
						new JSONObject(result.toString()).getString("info"),
						UserInfo.class);
				String userid = jc.getString("juserid").toString();
				String scoordx = jc.getString("scoordx").toString();
				String scoordy = jc.getString("scoordy").toString();
				Preference.SetPreference(getApplicationContext(), "juserid",
						userid);
				Preference.SetPreference(getApplicationContext(), "longitude",
						"" + Double.parseDouble(scoordx) * 1e6);
				Preference.SetPreference(getApplicationContext(), "latitude",
						"" + Double.parseDouble(scoordy) * 1e6);
			}
		};
		// 注册监听函数
		locationClient.registerLocationListener(locListsner);
		// The listener is registered before start so that the first fix reaches it, and
		// requestLocation asks for a fix right away.
		locationClient.start();
		// 发起定位
		locationClient.requestLocation();
	}
}
