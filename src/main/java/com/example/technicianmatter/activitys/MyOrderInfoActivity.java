/*
 * Shows one order's details from a serializable "info" extra: the service type, time, contact,
 * phone, address, demand and up to three photos. onCreate must read info before initView runs,
 * because init and the call button both read it. initView binds the views and sets the call and
 * back actions, then calls init to fill them.
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.technicianmatter.R;
import com.example.technicianmatter.beans.myddoneitem;
import com.example.technicianmatter.constants.ResultCode;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.tools.ImgDealTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyOrderInfoActivity extends Activity {

	private TextView type,time,username,phone,address,desc;
	private ImageView back;
	private ImageView img1,img2,img3;
	private ImageView iv_dhwb;
	/**
	 * A shared loader; initView initialises it with the default configuration before init displays
	 * any image.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
        info= (myddoneitem) getIntent().getExtras().getSerializable("info");
		initView();
		
		
	}
	myddoneitem info;
	public void initView() {
		options = ImgDealTool.getInterNetImg();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		type= (TextView) findViewById(R.id.tv_jstype);
		time= (TextView) findViewById(R.id.tv_smtime);
		username= (TextView) findViewById(R.id.tv_name);
		phone= (TextView) findViewById(R.id.tv_telphone);
		address= (TextView) findViewById(R.id.tv_address);
		desc= (TextView) findViewById(R.id.tv_desc);
		img1=(ImageView) this.findViewById(R.id.iv_picture1);
		img2=(ImageView) this.findViewById(R.id.iv_picture2);
		img3=(ImageView) this.findViewById(R.id.iv_picture3);
		iv_dhwb=(ImageView) this.findViewById(R.id.iv_dhwb);
		iv_dhwb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// ACTION_CALL starts the call at once, without the dialer confirming it, and needs
				// the CALL_PHONE permission.
				intent.setData(Uri.parse("tel:"+info.getPhone()));
				MyOrderInfoActivity.this.startActivity(intent);
			}
		});
		back= (ImageView) this.findViewById(R.id.order_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A num of 4 opens HomePageActivity and then finishes; 0 only finishes. A missing
				// extra gives -1, and that and any other value leave the back button doing
				// nothing.
				int num=getIntent().getIntExtra("num", -1);
				if(num==4){
					Intent intent=new Intent(MyOrderInfoActivity.this,HomePageActivity.class);
					startActivity(intent);
					finish();
				}else if(num==0){
					MyOrderInfoActivity.this.finish();
				}
			}
		});
		init();
	}
	public void init() {
		// The display text is looked up in the ResultCode.serviceType map using the order's
		// servicetype key.
		type.setText(ResultCode.serviceType.get(info.getServicetype()));
		time.setText(info.getDoortime());
		username.setText(info.getContact());
		phone.setText(info.getPhone());
		address.setText(info.getAddr());
		desc.setText(info.getDemand());
		// A photo counts only if non-null and non-empty; its URL is UPLOAD followed by the stored
		// path, and otherwise the hdw drawable is set as the background. The same rule repeats for
		// photos 2 and 3.
		if(info.getPhoto1()!=null&&!info.getPhoto1().equals("")){
			String url1=UrlConstants.UPLOAD+info.getPhoto1();
			imageLoader.displayImage(url1, img1, options);
		}else {
			img1.setBackgroundResource(R.drawable.hdw);
		}
		if(info.getPhoto2()!=null&&!info.getPhoto2().equals("")){
			String url2=UrlConstants.UPLOAD+info.getPhoto2();
			imageLoader.displayImage(url2, img2, options);
		}else {
			img2.setBackgroundResource(R.drawable.hdw);
		}
		if(info.getPhoto3()!=null&&!info.getPhoto3().equals("")){
			String url3=UrlConstants.UPLOAD+info.getPhoto3();
			imageLoader.displayImage(url3, img3, options);
		}else {
			img3.setBackgroundResource(R.drawable.hdw);
		}
	}
}
