/*
 * Fills rows of order items, where the captions, enabled states and click actions depend on the
 * adapter mode in type and on each item's status string. Tapping the row's info area opens
 * MyOrderInfoActivity with the item. The two action buttons either build AjaxParams and start a
 * getDateThreadNodialog request, or place a phone call with ACTION_CALL. Each request is given the
 * caller's Handler and a success and failure code pair from ResultCode, so the caller tells
 * outcomes apart by those codes. The user id and service type are read from Preference at click
 * time, and every listener is created anew in getView around the final position.
 */
package com.example.technicianmatter.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.technicianmatter.activitys.MyOrderInfoActivity;
import com.example.technicianmatter.activitys.R;
import com.example.technicianmatter.beans.myddoneitem;
import com.example.technicianmatter.constants.ResultCode;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.threads.getDateThreadNodialog;
import com.example.technicianmatter.tools.ImgDealTool;
import com.example.technicianmatter.tools.Preference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class MyOderYPDAdapter extends BaseAdapter {
	List<myddoneitem> list;
	Context context;
	/**
	 * Mode switch: 1 shows the state line and both order buttons, 0 relabels the buttons for
	 * collecting payment and contacting the user, and 2 shows a comment button and hides the
	 * second button.
	 */
	int type;
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private Handler handler;

	public MyOderYPDAdapter(List<myddoneitem> list, Context context,
			Handler handler, int type) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = ImgDealTool.getInterNetImg();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.handler = handler;
		this.type = type;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Taken before the holder is resolved, and used for the text fields.
		myddoneitem m = list.get(position);
		ViewHolder holder;
		// Inflate and look up views only for a fresh row; a recycled row gets its cached holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.myddyhpd_item, null);
			holder.rel_ddinfo = (RelativeLayout) convertView
					.findViewById(R.id.rel_ddinfo);
			holder.tv_smtime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.dingdannum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_servertype = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.iv_picture1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.iv_picture2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.iv_picture3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.vbt_phone = (Button) convertView.findViewById(R.id.btn_phone);
			holder.vbt_jjd = (Button) convertView.findViewById(R.id.btn_jjd);
			holder.vbt_jd = (Button) convertView.findViewById(R.id.btn_jd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebound on every call so recycled rows open their current item
		holder.rel_ddinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MyOrderInfoActivity.class);
				// The item is read from the list when the click happens rather than when the row
				// was bound, and putExtra accepts it only because myddoneitem is Serializable or
				// Parcelable.
				myddoneitem info = list.get(position);
				intent.putExtra("info", info);
				intent.putExtra("num", 0);
				context.startActivity(intent);
			}
		});
		
		holder.tv_smtime.setText("上门时间："+m.getDoortime());
		// The service type code is turned into display text through the ResultCode.serviceType
		// lookup.
		holder.tv_servertype.setText("服务类别："+ResultCode.serviceType.get(m.getServicetype()));
		holder.tv_desc.setText("故障描述："+m.getDemand());
		holder.dingdannum.setText("订单号："+m.getHomeorderid());
		
		if(type==1){
			//待完成的状态
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText("订单状态："+ResultCode.state.get(m.getStatus()));
			
			// Status "0" enables both buttons, with jd labelled to accept and jjd labelled to
			// reject.
			if("0".equals(m.getStatus())){
				holder.vbt_jd.setText("确认接单");
				holder.vbt_jd.setBackgroundResource(R.drawable.butbj_x);
				holder.vbt_jd.setEnabled(true);
				holder.vbt_jjd.setBackgroundResource(R.drawable.butbj_x);
				holder.vbt_jjd.setText("拒绝接单");
				holder.vbt_jjd.setEnabled(true);
			}
			// Statuses "1" and "2" draw the same way (jd enabled for collection, jjd greyed and
			// disabled), but the jd click sends different result codes for them.
			if("1".equals(m.getStatus())){
				holder.vbt_jd.setText("确认收款");
				holder.vbt_jd.setBackgroundResource(R.drawable.butbj_x);       
				holder.vbt_jd.setEnabled(true);
				holder.vbt_jjd.setBackgroundResource(R.drawable.butbj_gray);
				holder.vbt_jjd.setEnabled(false);
			}
			if("2".equals(m.getStatus())){
				holder.vbt_jd.setText("确认收款");
				holder.vbt_jd.setBackgroundResource(R.drawable.butbj_x);
				holder.vbt_jd.setEnabled(true);
				holder.vbt_jjd.setBackgroundResource(R.drawable.butbj_gray);
				holder.vbt_jjd.setEnabled(false);
			}
			// Status "3" keeps the collection caption but greys and disables both buttons.
			if("3".equals(m.getStatus())){
				holder.vbt_jd.setText("确认收款");
				holder.vbt_jd.setBackgroundResource(R.drawable.butbj_gray);
				holder.vbt_jd.setEnabled(false);
				holder.vbt_jjd.setBackgroundResource(R.drawable.butbj_gray);
				holder.vbt_jjd.setEnabled(false);
			}
			// Statuses "4" and "7" show the accept caption with both buttons greyed and disabled.
			if("4".equals(m.getStatus())){
				holder.vbt_jd.setText("确认接单");
				holder.vbt_jd.setBackgroundResource(R.drawable.butbj_gray);
				holder.vbt_jd.setEnabled(false);
				holder.vbt_jjd.setBackgroundResource(R.drawable.butbj_gray);
				holder.vbt_jjd.setEnabled(false);
			}
			if("7".equals(m.getStatus())){
				holder.vbt_jd.setText("确认接单");
				holder.vbt_jd.setBackgroundResource(R.drawable.butbj_gray);
				holder.vbt_jd.setEnabled(false);
				holder.vbt_jjd.setBackgroundResource(R.drawable.butbj_gray);
				holder.vbt_jjd.setEnabled(false);
			}
			// Only this mode sets the phone button visible.
			holder.vbt_phone.setVisibility(View.VISIBLE);
		}else if(type==0){
			//完成的状态
			if("1".equals(m.getStatus())){
				holder.vbt_jd.setText("确认收款");
				holder.vbt_jjd.setText("联系用户");
				holder.vbt_jd.setBackgroundResource(R.drawable.butbj_gray);
				holder.vbt_jjd.setBackgroundResource(R.drawable.butbj_x);
				holder.vbt_jd.setEnabled(false);
			}
			if("2".equals(m.getStatus())){
				holder.vbt_jd.setText("确认收款");
				holder.vbt_jjd.setText("联系用户");
				holder.vbt_jd.setBackgroundResource(R.drawable.butbj_x);
				holder.vbt_jd.setEnabled(true);
			}
			if("3".equals(m.getStatus())){
				holder.vbt_jd.setText("确认收款");
				holder.vbt_jjd.setText("联系用户");
				holder.vbt_jd.setBackgroundResource(R.drawable.butbj_gray);
				holder.vbt_jd.setEnabled(false);
			}
		}else if(type==2){
			// In mode 2 jd only shows a toast when clicked, and jjd is GONE, so it takes no
			// clicks.
			holder.vbt_jd.setText("查看评论");
			holder.vbt_jjd.setVisibility(View.GONE);
		}
		// Each photo slot loads UPLOAD + path when the check passes and otherwise shows the hdw
		// placeholder; photo1 skips null or "", photo2 skips null or "1", photo3 skips null or
		// "3", so a photo2 of "x.png" loads UPLOAD + "x.png".
		if(list.get(position).getPhoto1()!=null&&!list.get(position).getPhoto1().equals("")){
			String url1 = UrlConstants.UPLOAD +list.get(position).getPhoto1();
			imageLoader.displayImage(url1, holder.iv_picture1, options);
		}else{
			holder.iv_picture1.setImageResource(R.drawable.hdw);
		}
		
		if(list.get(position).getPhoto2()!=null&&!list.get(position).getPhoto2().equals("1")){
			String url2 = UrlConstants.UPLOAD + list.get(position).getPhoto2();
			imageLoader.displayImage(url2, holder.iv_picture2, options);
		}else{
			holder.iv_picture2.setImageResource(R.drawable.hdw);
		}
		
		if(list.get(position).getPhoto3()!=null&&!list.get(position).getPhoto3().equals("3")){
			String url3 = UrlConstants.UPLOAD + list.get(position).getPhoto3();
			imageLoader.displayImage(url3, holder.iv_picture3, options);
		}else{
			holder.iv_picture3.setImageResource(R.drawable.hdw);
		}

		// Routing for jd: mode 0 posts confirmreceipt with USERPAYMENT codes, mode 2 only toasts,
		// and otherwise the status decides: "0" posts updorders with QIANGD codes, "1" posts
		// confirmreceipt with USERPAYMENTF codes, "2" and "3" post confirmreceipt with USERPAYMENT
		// codes, and any other status sends nothing.
		holder.vbt_jd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The status is read at click time, so the request matches the item's current
				// state rather than its state when the row was bound.
				String stu = list.get(position).getStatus();
				String servicetype = Preference.GetPreference(context, "servicetype");
				String url = UrlConstants.IP + UrlConstants.updorders;
				// These updorders parameters (userid, id, servicetype) are sent only in the status
				// "0" branch; the confirmreceipt branches build their own with juserid and id.
				AjaxParams params = new AjaxParams();
				params.put("userid", Preference.GetPreference(context, "userid"));
				params.put("id", list.get(position).getId());
				params.put("servicetype", servicetype);
				if(type==0){
					String url1 = UrlConstants.IP + UrlConstants.confirmreceipt;
					AjaxParams params1 = new AjaxParams();
					params1.put("juserid", Preference.GetPreference(context, "userid"));
					params1.put("id", list.get(position).getId());
					// The handler gets USERPAYMENT_OK or USERPAYMENT_FAIL for this request, which
					// is how the caller learns of the result.
					getDateThreadNodialog baseThread = new getDateThreadNodialog(
							context, handler, ResultCode.USERPAYMENT_OK, ResultCode.USERPAYMENT_FAIL);
					baseThread.thread(url1, params1);
				}else if(type==2){
					Toast.makeText(context, "查看评论", Toast.LENGTH_LONG).show();
				}else{
					if("0".equals(stu)){
						getDateThreadNodialog baseThread = new getDateThreadNodialog(
								context, handler, ResultCode.QIANGD_OK, ResultCode.QIANGD_FAIL);
						baseThread.thread(url, params);
					}
					if("1".equals(stu)){
						String url2 = UrlConstants.IP + UrlConstants.confirmreceipt;
						AjaxParams params2 = new AjaxParams();
						params2.put("juserid", Preference.GetPreference(context, "userid"));
						params2.put("id", list.get(position).getId());
						
						getDateThreadNodialog baseThread2 = new getDateThreadNodialog(
								context, handler, ResultCode.USERPAYMENTF_OK, ResultCode.USERPAYMENTF_FAIL);
						baseThread2.thread(url2, params2);
					}
					if("2".equals(stu)){
						String url3 = UrlConstants.IP + UrlConstants.confirmreceipt;
						AjaxParams params3 = new AjaxParams();
						params3.put("juserid", Preference.GetPreference(context, "userid"));
						params3.put("id", list.get(position).getId());
						
						getDateThreadNodialog baseThread3 = new getDateThreadNodialog(
								context, handler, ResultCode.USERPAYMENT_OK, ResultCode.USERPAYMENT_FAIL);
						baseThread3.thread(url3, params3);
					}
					if("3".equals(stu)){
						String url4 = UrlConstants.IP + UrlConstants.confirmreceipt;
						AjaxParams params4 = new AjaxParams();
						params4.put("juserid", Preference.GetPreference(context, "userid"));
						params4.put("id", list.get(position).getId());
						
						getDateThreadNodialog baseThread4 = new getDateThreadNodialog(
								context, handler, ResultCode.USERPAYMENT_OK, ResultCode.USERPAYMENT_FAIL);
						baseThread4.thread(url4, params4);
					}
				
				}
				
			}
		});
		
		// Routing for jjd: mode 0 dials the user, and any other mode posts orderdel with juserid,
		// id and servicetype under CXDD codes.
		holder.vbt_jjd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String servicetype = Preference.GetPreference(context, "servicetype");
				String url = UrlConstants.IP + UrlConstants.orderdel;
				AjaxParams params = new AjaxParams();
				params.put("juserid", Preference.GetPreference(context, "userid"));
				params.put("id", list.get(position).getId());
				params.put("servicetype", servicetype);
				if(type==0){
					Toast.makeText(context, "联系用户", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
			        // ACTION_CALL dials straight away rather than opening the dialer, which needs
			        // the CALL_PHONE permission; without it startActivity throws a
			        // SecurityException.
			        intent.setAction(Intent.ACTION_CALL);
			        intent.setData(Uri.parse("tel:"+list.get(position).getPhone()));
			        context.startActivity(intent);
				}else{
					getDateThreadNodialog baseThread = new getDateThreadNodialog(
							context, handler, ResultCode.CXDD_OK, ResultCode.CXDD_FAIL);
					baseThread.thread(url, params);
				}
				
				
			}
		});
		// Dials the current item's phone; in this code only mode 1 makes the button visible.
		holder.vbt_phone.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		        Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_CALL);
		        intent.setData(Uri.parse("tel:"+list.get(position).getPhone()));
		        context.startActivity(intent);
		      }
		    });
		return convertView;
	}

	/**
	 * Cached child views of one order row, so lookups happen only when the row is inflated.
	 */
	class ViewHolder {
		RelativeLayout rel_ddinfo;
		TextView tv_smtime;// 上门时间
		TextView dingdannum;//订单号
		TextView state;
		TextView tv_servertype;
		TextView tv_desc;
		ImageView iv_picture1;
		ImageView iv_picture2;
		ImageView iv_picture3;
		Button vbt_phone;
		Button vbt_jd;
		Button vbt_jjd;
	}
	/**
	 * Holds a row position for a click listener whose onClick does nothing.
	 */
	class Myonclik implements View.OnClickListener{
		int position;
		public Myonclik(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
		}
		
	}
}
