/*
 * Shows the signed-in technician's orders in a pull-to-refresh list with three tabs, bottom paging
 * and order-action results. init reads userid and servicetype from preferences, wires the list and
 * tabs, and picks the URL, so it must run before any request. initRequest, initRequestFreah and
 * initRequestBottom post the same parameters through getDateThreadNodialog with different message
 * codes. The handler parses each JSON reply with setDate into the shared list and rebuilds or
 * refreshes the adapter. The fields statess, url, list and PointState are shared by the tab
 * listener, the request methods, the scroll listener and the handler.
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.technicianmatter.R;
import com.example.technicianmatter.adapter.MyOderYPDAdapter;
import com.example.technicianmatter.beans.myddoneitem;
import com.example.technicianmatter.constants.ResultCode;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.myviews.MyTopListView;
import com.example.technicianmatter.threads.getDateThreadNodialog;
import com.example.technicianmatter.tools.JsonDealTool;
import com.example.technicianmatter.tools.Preference;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * Holds the rows the adapter shows, because each adapter is built on this same instance;
     * setDate appends into it, and a tab switch swaps in a new empty list before reloading.
     */
    private List<myddoneitem> list=new ArrayList<myddoneitem>();
    ImageView back;String page;
    private MyTopListView lv;
    /**
     * True while a bottom-page request may start; the scroll listener sets it false once it fires,
     * and cases 480 and 481 set it back to true.
     */
    boolean PointState=true;
    private View moreView;
    boolean isRequest=true;String servicetype;
    // 用于计算目前底端的位置索引。
	private int lastVisibleIndex; 
	MyOderYPDAdapter myddoneadapter;TextView messge;
	/**
	 * statess decides the status parameter: 0 sends "1", 2 sends "4", and 1 sends none and uses
	 * the findpublicorder URL. It is also passed to every adapter.
	 */
	private int statess=0;RadioButton yqd,yhpd,ywc;String userid;String url;String serviceType;
	RadioGroup tabGroup;
	Button bt_qd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		init();
		// Must follow init, because url, userid and serviceType are only set there.
		initRequest();
	}

	public void init() {
		userid=Preference.GetPreference(getApplicationContext(),
				"userid");
		serviceType=Preference.GetPreference(getApplicationContext(),
				"servicetype");
		url=UrlConstants.IP+UrlConstants.orderList;
		lv=(MyTopListView) this.findViewById(R.id.listVieworder);
		lv.setOnItemClickListener(this);
		lv.setOnItemClickListener(MyOrderActivity.this);
		lv.setonRefreshListener(new ReFishTop());
		lv.setonaBottomListener(new OnBottomDateListener());
		// Footer shown while another page may load; it starts hidden, and setDate shows or hides
		// it from the size of the last page.
		moreView= View.inflate(getApplicationContext(), R.layout.moredata, null);
		lv.addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		
		tabGroup=(RadioGroup) this.findViewById(R.id.active_radiogroup);
		yqd=(RadioButton) this.findViewById(R.id.tab_yqd);
		yhpd=(RadioButton) this.findViewById(R.id.tab_yhpd);
		ywc=(RadioButton)this.findViewById(R.id.tab_ywc);
		messge=(TextView) this.findViewById(R.id.tv_message);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				 // Each tab resets the list, statess and url, then reloads; case 460 then builds a
				 // new adapter for the new list.
				 switch(checkedId) {
	                case R.id.tab_yqd:
	                	list=new ArrayList<myddoneitem>();
	                	statess=0;
	                	url=UrlConstants.IP+UrlConstants.orderList;
	                    break;
	                case R.id.tab_yhpd:
	                	list=new ArrayList<myddoneitem>();
	                    statess=1;
	                    url=UrlConstants.IP+UrlConstants.findpublicorder;
	                    break;
                    
	                case R.id.tab_ywc:
	                	list=new ArrayList<myddoneitem>();
	                    statess=2;
	                    url=UrlConstants.IP+UrlConstants.orderList;
	                    break;
				 }
				initRequest();
			}
		});
	     back =(ImageView) this.findViewById(R.id.ib_back);
	    back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyOrderActivity.this.finish();
			}
		});
	}
	/**
	 * Full load for the current tab; the reply comes back to the handler as 460.
	 */
	public void initRequest() {
		AjaxParams params=new AjaxParams();
		params.put("juserid", userid);
		 if(statess==0){
			 params.put("status", "1");
          } 
         else if(statess==2){
	    	  params.put("status", "4");
	     }
		 params.put("servicetype", serviceType);
		final getDateThreadNodialog baseThread=new getDateThreadNodialog(this, handler, 460, 461);
		baseThread.thread(url, params);
	}
	/**
	 * Pull-to-refresh load; it reads userid from preferences again instead of using the field, and
	 * replies with 470, or with 471 to stop the refresh header.
	 */
	public void initRequestFreah() {
		String userid=Preference.GetPreference(getApplicationContext(),
				"userid");
		AjaxParams params=new AjaxParams();
		params.put("juserid", userid);
		 if(statess==0){
			 params.put("status", "1");
          } 
         else if(statess==2){
	    	  params.put("status", "4");
	     }
		 params.put("servicetype", serviceType);
		final getDateThreadNodialog baseThread=new getDateThreadNodialog(this, handler, 470, 471);
		baseThread.thread(url, params);
	}
	/**
	 * Next-page load, with the page appended as a path segment, e.g. url plus "/3"; it replies
	 * with 480 or 481.
	 */
	public void initRequestBottom(String page) {
		String userid=Preference.GetPreference(getApplicationContext(),
				"userid");
		String pageUrl = url + "/"+page;
		AjaxParams params=new AjaxParams();
		params.put("juserid", userid);
		 if(statess==0){
			 params.put("status", "1");
          } 
         else if(statess==2){
	    	  params.put("status", "4");
	     }
		 params.put("servicetype", serviceType);
		final getDateThreadNodialog baseThread=new getDateThreadNodialog(this, handler, 480, 481);
		baseThread.thread(pageUrl, params);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		}
	}
	
	
	/**
	 * Built during field setup on the UI thread, so every case below runs on the main thread and
	 * may touch views directly.
	 */
	Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 460:
				 // Cleared before parsing, so a full load replaces the rows instead of adding to
				 // them.
				 list.clear();
				String result=msg.getData().getString("result").toString();
				Log.v("tag", result);


				try {
					String errorCode=JsonDealTool.getOnedata(result, "errorCode");
					if(errorCode.equals("0")) {
						setDate(result);
					}
					else {
						String msgs= JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), msgs, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			
				// A new adapter is made on every full load; it also receives this handler and
				// statess.
				myddoneadapter = new MyOderYPDAdapter(list, MyOrderActivity.this, handler,statess);
				
			
			 lv.setAdapter(myddoneadapter);
				 // The empty-state message is shown when the parse added no rows, including on an
				 // error reply.
				 if(list.size()==0){
					 messge.setVisibility(View.VISIBLE);
				 }else{
					 messge.setVisibility(View.GONE);
				 }
				break;
			case 470:
				 list.clear();
				   String result1=msg.getData().getString("result").toString();
				try {
					String errorCode1=JsonDealTool.getOnedata(result1, "errorCode");
					if(errorCode1.equals("0")){
						setDate(result1);
					}else {
						String msgs= JsonDealTool.getOnedata(result1, "eMsg");
						Toast.makeText(getApplicationContext(), msgs, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (list != null || list.size() > 0) {
	  				 myddoneadapter = new MyOderYPDAdapter(list, MyOrderActivity.this,handler,statess);
  					lv.setAdapter(myddoneadapter);
  					lv.setAdapter(myddoneadapter);
  					// Closes the pull-to-refresh header once the new rows are bound.
  					lv.onRefreshComplete();
  				
  			}
				if(list.size()==0){
					 messge.setVisibility(View.VISIBLE);	
				 }else{
					 messge.setVisibility(View.GONE);
				 }
				break;
			case 471:
				lv.onRefreshComplete();
			     break;
			case 480:
				// No clear here, so the page's rows are appended after the rows already loaded.
				String result2=msg.getData().getString("result").toString();
				
				
				try {
					String errorCode1=JsonDealTool.getOnedata(result2, "errorCode");
					if(errorCode1.equals("0")){
						setDate(result2);
					}else {
						String msgs= JsonDealTool.getOnedata(result2, "eMsg");
						Toast.makeText(MyOrderActivity.this, msgs, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Uses the adapter from the last 460 or 470 load, which already wraps the list
				// setDate appended to.
				myddoneadapter.notifyDataSetChanged();
				 if(moreView!=null){
		        	   
		        	    	if(moreView.getVisibility()==View.VISIBLE){
		        	    		moreView.setVisibility(View.GONE);
		        	    	}
		        	    }
				 if(list.size()==0){
					 messge.setVisibility(View.VISIBLE);
				 }
				// Allows the next bottom-page request.
				PointState=true;
				break;
				case 481:
					 if(moreView!=null){
			        	   
			        	    	if(moreView.getVisibility()==View.VISIBLE){
			        	    		moreView.setVisibility(View.GONE);
			        	    	}
			        	    }
					PointState=true;
					break;
					// After a successful order action, the current tab is reloaded with its own
					// url and status.
					case ResultCode.QIANGD_OK:
						String result3=msg.getData().getString("result").toString();
						try {
							String errorCode2=JsonDealTool.getOnedata(result3, "errorCode");
							if(errorCode2.equals("0")){
								Toast.makeText(getApplicationContext(), "确认接单成功", Toast.LENGTH_SHORT).show();
								initRequest();
							      
							}else {
								String msgs= JsonDealTool.getOnedata(result3, "eMsg");
								Toast.makeText(MyOrderActivity.this, msgs, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
						case ResultCode.USERPAYMENT_OK:
							String result4=msg.getData().getString("result").toString();
							try {
								String errorCode3=JsonDealTool.getOnedata(result4, "errorCode");
								if(errorCode3.equals("0")){
									Toast.makeText(getApplicationContext(), "确认收款成功", Toast.LENGTH_SHORT).show();
									initRequest();
								      
								}else {
									String msgs= JsonDealTool.getOnedata(result4, "eMsg");
									Toast.makeText(MyOrderActivity.this, msgs, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;	
							case ResultCode.USERPAYMENTF_OK:
								String result5=msg.getData().getString("result").toString();
								try {
									String errorCode4=JsonDealTool.getOnedata(result5, "errorCode");
									if(errorCode4.equals("0")){
										Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
									      initRequest();
									}else {
										String msgs= JsonDealTool.getOnedata(result5, "eMsg");
										Toast.makeText(MyOrderActivity.this, msgs, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
					case ResultCode.CXDD_OK:
				    	String result6=msg.getData().getString("result").toString();
							try {
								String errorCode5=JsonDealTool.getOnedata(result6, "errorCode");
								if(errorCode5.equals("0")){
									Toast.makeText(getApplicationContext(), "拒绝接单成功", Toast.LENGTH_SHORT).show();
									initRequest();
								      
								}else {
									String msgs= JsonDealTool.getOnedata(result6, "eMsg");
									Toast.makeText(MyOrderActivity.this, msgs, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
			}
		};
		
	};
	public class ReFishTop implements MyTopListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			initRequestFreah();
		
		}
    }
	public class OnBottomDateListener implements MyTopListView.OnAddBottomListener {

		@Override
		public void onaBottomRefresh(int firstItemIndex, int scrollState, int visibleCount) {
			// Worked example: first index 3 and 9 visible rows give 3+9-2 = 10.
			lastVisibleIndex = firstItemIndex+visibleCount-2;
		
			// Runs only when scrolling stops and the computed index equals the adapter's row
			// count.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == myddoneadapter.getCount()) {
				if(PointState){
			      // A multiple of 10 is taken to mean the last page was full. The page number is
			      // list.size()/10+1, so 20 rows ask for page 3.
			      if((lastVisibleIndex%10)==0){//moreview可视化
			    	   moreView.setVisibility(View.VISIBLE);
			    	   String page=String.valueOf((list.size()/10)+1);
			    	   initRequestBottom(page);//添加数据操作
			        	}else if((lastVisibleIndex%10)!=0){
			        		 Toast.makeText(getApplicationContext(), "无新数据", Toast.LENGTH_SHORT).show();
			        		 moreView.setVisibility(View.GONE);	
			        		 // Returns before PointState is cleared, so a later scroll to the end
			        		 // shows the same toast again.
			        		 return;
			        	}
				}
			   // Blocks repeat page requests until case 480 or 481 re-enables them.
			   PointState=false;
			}
	   }
    }
	/**
	 * Appends each element of info.data to the list as a myddoneitem, then compares the element
	 * count with info.fpage.listrows. For example, listrows "10" and 7 elements hide the footer,
	 * while 10 elements show it. A listrows value that is not numeric throws
	 * NumberFormatException, which the handler's JSONException catches do not cover.
	 */
	public void setDate(String result) throws JSONException {
		String info1=JsonDealTool.getOnedata(result, "info");
		String[] strArry=JsonDealTool.getArray(JsonDealTool.getOnedata(info1, "data"));
		for(int j=0;j<strArry.length;j++) {
			String str=strArry[j];
			myddoneitem ItemInfo = JsonDealTool.json2Bean(str,myddoneitem.class);
			list.add(ItemInfo);
		
		}
		JSONObject jsonobj = new JSONObject(result.toString());
		JSONObject jsnpage = jsonobj.getJSONObject("info");
		JSONObject jsonpage = jsnpage.getJSONObject("fpage");
		String total = jsonpage.getString("total");
		String listrows = jsonpage.getString("listrows");
		String page =jsonpage.getString("page");
		 if(strArry.length<Integer.parseInt(listrows)){
			moreView.setVisibility(View.GONE);
		}else {
			moreView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		myddoneitem itemInfo = (myddoneitem) parent.getItemAtPosition(position);
		String id=itemInfo.getUserid();
		String juli1=itemInfo.getJuli();
		String juserid=itemInfo.getUserid();
		// Keeps only the part before the first dot, so "12.7" becomes "12"; a value with no dot is
		// kept whole.
		final String juli=juli1.indexOf(".")<0?juli1:juli1.substring(0, juli1.indexOf("."));
		Intent intent=new Intent();
		intent.putExtra("serviceuserid", id);
		intent.putExtra("juserid", juserid);
		intent.putExtra("servicetype", serviceType);
		intent.putExtra("juli", juli);
		intent.setClass(MyOrderActivity.this, MyOrderInfoActivity.class);
		startActivity(intent);
	}
	
	
}
