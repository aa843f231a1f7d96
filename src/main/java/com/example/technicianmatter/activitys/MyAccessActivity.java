/*
 * Shows a list of comments for the signed-in user. onCreate reads the stored longitude and
 * latitude and scales them down, then initView wires the back button and starts the request. The
 * reply arrives on handler with code 460. setDate turns each entry of the reply's info array into
 * a Comment and appends it to list, and the handler then sets a fresh CommnetAdapter over list.
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.technicianmatter.adapter.CommnetAdapter;
import com.example.technicianmatter.beans.Comment;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.threads.getDateThreadNodialog;
import com.example.technicianmatter.tools.JsonDealTool;
import com.example.technicianmatter.tools.Preference;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class MyAccessActivity extends Activity {
	ListView listView;
	CommnetAdapter comment;
	ImageView back;
	// 百度地图相关变量
	private double lng, lat;
	/**
	 * Only setDate fills this list and nothing clears it; because the screen sends one request, it
	 * holds just that reply.
	 */
	List<Comment> list = new ArrayList<Comment>();
	/** 网络请求处理 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 460 is the success code handed to getDateThreadNodialog in initRequest.
			case 460:
				String result = msg.getData().getString("result").toString();
				try {
					if ((JsonDealTool.getOnedata(result, "errorCode"))
							.equals("0")) {
						setDate(result);
					 } else {
							String message;
							message = JsonDealTool.getOnedata(result, "eMsg");
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
									.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after both success and error, so an error still sets an adapter over
				// whatever list holds, which is empty on the first request.
				comment = new CommnetAdapter(list, getApplicationContext(),
						handler);
				listView.setAdapter(comment);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycommentlist);
		lng = Double.parseDouble(Preference.GetPreference(
				getApplicationContext(), "longitude"));
		lat = Double.parseDouble(Preference.GetPreference(
				getApplicationContext(), "latitude"));
		// Both stored values are divided by a million; for example "116400000" becomes 116.4.
		lng /= 1000000;
		lat /= 1000000;
		initView();
	}

	public void initView() {
		back = (ImageView) findViewById(R.id.ib_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView1);
		initRequest();
	}

	/** 请求网络数据 */
	public void initRequest() {
		String userid = Preference.GetPreference(this, "userid");
		String url = UrlConstants.IP + UrlConstants.commentlist;
		AjaxParams params = new AjaxParams();
		params.put("juserid", userid);
		// Coordinates are sent as decimal strings made by concatenating the doubles.
		params.put("scoordx", lng + "");
		params.put("scoordy", lat + "");
		getDateThreadNodialog baseThread = new getDateThreadNodialog(this,
				handler, 460, 461);
		baseThread.thread(url, params);
	}

	/** 解析评论列表 */
	public void setDate(String result) throws JSONException {
		String classset = JsonDealTool.getOnedata(result, "info");
		// An empty info array leaves list unchanged, and the screen then shows no rows.
		String[] array = JsonDealTool.getArray(classset);
		for (int i = 0; i < array.length; i++) {
			Comment ItemInfo = JsonDealTool.json2Bean(array[i], Comment.class);
			list.add(ItemInfo);
		}

	}

}
