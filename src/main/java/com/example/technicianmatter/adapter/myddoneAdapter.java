/*
 * Binds a list of myddoneitem orders to rows of R.layout.myddone_item and lets the user grab an
 * order from its row. getView fills recycled rows through a ViewHolder, loads up to three photos
 * with the shared ImageLoader singleton, and sets each row's button to call check with that row's
 * position. check reads stored preferences. An uncertified user gets a dialog leading to the
 * certification screen for their user type. A certified user's request runs on a background
 * thread, and its replies pass through a local Handler to the caller's handler; on success the
 * order details open. The list is held by reference, so after changing it the caller must call
 * notifyDataSetChanged.
 */
package com.example.technicianmatter.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.technicianmatter.activitys.CompanyapproveActivity;
import com.example.technicianmatter.activitys.MyOrderInfoActivity;
import com.example.technicianmatter.activitys.PerlapproveActivity;
import com.example.technicianmatter.activitys.R;
import com.example.technicianmatter.beans.myddoneitem;
import com.example.technicianmatter.constants.ResultCode;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.threads.getDateThreadNodialog;
import com.example.technicianmatter.tools.ImgDealTool;
import com.example.technicianmatter.tools.JsonDealTool;
import com.example.technicianmatter.tools.Preference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class myddoneAdapter extends BaseAdapter {

	// 数据源
	List<myddoneitem> list;
	private LayoutInflater mInflater;
	/**
	 * Display options from ImgDealTool, shared by all three photo slots of every row.
	 */
	DisplayImageOptions options;
	/**
	 * Process-wide singleton; the constructor initializes it with a default configuration for this
	 * context.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	/**
	 * Caller's handler; every reply to a grab request is forwarded to it, success or failure.
	 */
	private Handler handler;

	public myddoneAdapter(List<myddoneitem> list, Context context,
			Handler handler) {
		super();
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = ImgDealTool.getInterNetImg();
		// Initializes the singleton loader, which must happen before any displayImage call in
		// getView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated and looked up only for a fresh row; a recycled row gets its holder
		// back through the tag that setTag stores below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.myddone_item, null);
			holder.tv_smtime = (TextView) convertView
					.findViewById(R.id.tv_smtime);
			holder.juli = (TextView) convertView.findViewById(R.id.tv_juli);
			holder.dingdannum = (TextView) convertView
					.findViewById(R.id.tv_dingdannum);
			holder.tv_servertype = (TextView) convertView
					.findViewById(R.id.tv_servertype);
			holder.tv_gzms = (TextView) convertView.findViewById(R.id.tv_gzms);
			holder.iv_picture1 = (ImageView) convertView
					.findViewById(R.id.iv_picture1);
			holder.iv_picture2 = (ImageView) convertView
					.findViewById(R.id.iv_picture2);
			holder.iv_picture3 = (ImageView) convertView
					.findViewById(R.id.iv_picture3);
			holder.vbt_qd = (Button) convertView.findViewById(R.id.bt_qd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is caught and printed, so one bad item still returns its row
		// instead of breaking the list.
		try {
			// 设置图片
			if (list.get(position).getPhoto1() != null
					&& !list.get(position).getPhoto1().equals("")) {
				String url = UrlConstants.UPLOAD
						+ list.get(position).getPhoto1();
				imageLoader.displayImage(url, holder.iv_picture1, options);
			} else {
				holder.iv_picture1.setImageResource(R.drawable.hdw);
			}
			if (list.get(position).getPhoto2() != null
					&& !list.get(position).getPhoto2().equals("")) {
				String url = UrlConstants.UPLOAD
						+ list.get(position).getPhoto2();
				imageLoader.displayImage(url, holder.iv_picture2, options);
			} else {
				holder.iv_picture2.setImageResource(R.drawable.hdw);
			}
			if (list.get(position).getPhoto3() != null
					&& !list.get(position).getPhoto3().equals("")) {
				String url = UrlConstants.UPLOAD
						+ list.get(position).getPhoto3();
				imageLoader.displayImage(url, holder.iv_picture3, options);
			} else {
				holder.iv_picture3.setImageResource(R.drawable.hdw);
			}
			// 设置距离（去掉小数部分）
			String juli = list.get(position).getJuli();
			// Cuts at the first dot, e.g. "12.7" becomes "12"; a value with no dot, such as "5",
			// is shown unchanged.
			int dot = juli.indexOf(".");
			if (dot >= 0) {
				juli = juli.substring(0, dot);
			}
			holder.juli.setText(juli);
			// 上门时间
			holder.tv_smtime.setText(list.get(position).getDoortime());
			// 服务类型
			holder.tv_servertype.setText(ResultCode.serviceType.get(list.get(
					position).getServicetype()));
			// 故障描述
			holder.tv_gzms.setText(list.get(position).getDemand());
			// 订单号
			holder.dingdannum.setText(list.get(position).getHomeorderid());
			// 抢单按钮设置
			holder.vbt_qd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					check(position);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Gate for grabbing the order at position: certification comes from the stored "usercertified"
	 * preference, and any value other than "1", null included, shows the prompt instead of sending
	 * a request.
	 */
	public void check(final int position) {
		String usercertified = Preference.GetPreference(context,
				"usercertified");
		if (!"1".equals(usercertified)) {
			Dialog alertDialog = new AlertDialog.Builder(context)
					.setTitle("温馨提示")
					.setMessage("您还没有认证不能抢单，现在去认证？")
					.setPositiveButton("立即认证",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// usertype is read only when the button is pressed; "1" opens
									// PerlapproveActivity and "2" opens CompanyapproveActivity.
									String usertype = Preference
											.GetPreference(context,
													"usertype");
									Intent intent = new Intent();
									if ("1".equals(usertype)) {
										intent.setClass(context,
												PerlapproveActivity.class);
									} else if ("2".equals(usertype)) {
										intent.setClass(context,
												CompanyapproveActivity.class);
									}
									context.startActivity(intent);
								}
							})
					.setNegativeButton("不认证",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			alertDialog.show();
		} else {
			String servicetype = Preference.GetPreference(context,
					"servicetype");
			String url = UrlConstants.IP + UrlConstants.updorders;
			// The request carries the stored userid and servicetype plus this item's id.
			AjaxParams params = new AjaxParams();
			params.put("userid",
					Preference.GetPreference(context, "userid"));
			params.put("id", list.get(position).getId());
			params.put("servicetype", servicetype);
			// 列表页照常处理回复（失败时显示原因），抢单成功后才进入订单详情
			Handler grab = new Handler() {
				// grab is created with the no-argument Handler constructor on the thread running
				// check, which is the UI thread because check is called from a click.
				// handleMessage therefore runs there and can show toasts and start activities
				// after forwarding each message.
				public void handleMessage(Message msg) {
					handler.dispatchMessage(msg);
					try {
						// If parsing the result throws JSONException, the exception is caught
						// below and no details screen opens.
						if (msg.what == ResultCode.QIANGD_OK && JsonDealTool.getOnedata(
								msg.getData().getString("result"), "errorCode").equals("0")) {
							Toast.makeText(context, "抢单成功", Toast.LENGTH_LONG).show();
							//跳转到我的订单模块
							Intent intent = new Intent(context, MyOrderInfoActivity.class);
							// list.get(position) is read when the reply arrives, so position must
							// still point at the same item; that item goes in the "info" extra,
							// with "num" set to 4.
							myddoneitem info = list.get(position);
							intent.putExtra("info",info);
							intent.putExtra("num",4);
							context.startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			// The thread is handed grab together with the success and failure codes that grab
			// tests msg.what against.
			getDateThreadNodialog baseThread= new getDateThreadNodialog(context, grab,ResultCode.QIANGD_OK, ResultCode.QIANGD_FAIL);
			baseThread.thread(url, params);
		}
	}

	/**
	 * Caches one row's child views, so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		// 上门时间
		TextView tv_smtime;
		// 距离
		TextView juli;
		// 订单编号
		TextView dingdannum;
		// 服务类型
		TextView tv_servertype;
		// 故障描述
		TextView tv_gzms;
		// 图片
		ImageView iv_picture1;
		ImageView iv_picture2;
		ImageView iv_picture3;
		/**
		 * Grab button; its listener is replaced on every bind.
		 */
		Button vbt_qd;
	}
}
