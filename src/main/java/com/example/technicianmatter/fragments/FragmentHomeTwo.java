/*
 * Shows a list of urgent orders from the server, fetched with the latitude, longitude and service
 * type read from preferences in init, which must run before any request. Three request methods
 * (first load, pull-to-refresh, next page) post to the same URL and share one handler, told apart
 * by the code pairs 460/461, 470/471 and 480/481. Successful replies go through setDate, which
 * appends parsed items to the shared list and decides whether the "more" footer shows. PointState
 * lets only one page request run at a time: the bottom listener clears it when it sends one and
 * the reply cases set it again.
 */
package com.example.technicianmatter.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.technicianmatter.activitys.R;
import com.example.technicianmatter.adapter.myddoneAdapter;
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

/**
 * 紧急订单列表的Fragment
 */
public class FragmentHomeTwo extends Fragment implements View.OnClickListener{
	/**
	 * Root view inflated in onCreateView; init looks up every child view through it, so init only
	 * works after onCreateView has run.
	 */
	View view;
	Button bt_qd;
	private LinearLayout mLayout;
	private ScrollView sView;
	/**
	 * One list shared by every reply: the first load and refresh clear it before parsing, page
	 * replies append to it, and each adapter is built over this same list.
	 */
	private List<myddoneitem> list=new ArrayList<myddoneitem>();
	private MyTopListView lv;
	myddoneAdapter myddoneadapter;
	TextView messge;
	private int lastVisibleIndex;
	private View moreView;
	private double lng,lat;
	private String serviceType;
	/**
	 * True while a new page may be requested.
	 */
	boolean PointState=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragmenthometwo, container,false);
	    return view;
	}
	/**
	 * 初始化运行此方法时，Fragment所在的Activity的onCreate()已运行完成。
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initRequest();
	}
	/***
	 * 初始化组件
	 */
	public void init(){
		lv=(MyTopListView)view.findViewById(R.id.list_dingdan);
		lv.setonRefreshListener(new ReFishTop());
		lv.setonaBottomListener(new OnBottomDateListener());
		//获取更多数据
		moreView = View.inflate(getActivity(), R.layout.moredata, null);
		lv.addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		//当无数据时，显示的提示信息
		messge=(TextView)view.findViewById(R.id.tv_message);
		//从偏好设置读取经度和纬度
		lng= Double.parseDouble(Preference.GetPreference(getActivity(), "longitude"));
		lat= Double.parseDouble(Preference.GetPreference(getActivity(), "latitude"));
		// The stored coordinates are read as numbers scaled by one million, e.g. 116407400 becomes
		// 116.4074; parseDouble throws if the stored text is not numeric.
		lng=lng/1000000;
		lat=lat/1000000;
		serviceType=Preference.GetPreference(getActivity(), "servicetype");
	}
	/***
	 * 初始化紧急订单的网络请求
	 */
	public void initRequest(){
		String urlrequest =UrlConstants.IP+UrlConstants.findworryorder;
		AjaxParams params =new AjaxParams();
        if("".equals(lat)){
			lat=140.0215;
		 }
		// Latitude is sent under the key "alt".
		params.put("alt", lat+"");
		if("".equals(lng)){
			lng=140.0215;
		}
		params.put("lng", lng+"");
		params.put("servicetype",serviceType);
		// The handler treats the first code as the reply and the second as the failure.
		getDateThreadNodialog baseThread =new getDateThreadNodialog(getActivity(), handler,460,461);
		baseThread.thread(urlrequest, params);
	}
	/***
	 * 初始化下拉刷新的网络请求
	 */
	public void initRequestFreah(){
		String urlrequest =UrlConstants.IP+UrlConstants.findworryorder;
		AjaxParams params =new AjaxParams();

		params.put("alt", lat+"");
		params.put("lng", lng+"");
		params.put("servicetype",serviceType);
		getDateThreadNodialog baseThread =new getDateThreadNodialog(getActivity(), handler,470,471);
		baseThread.thread(urlrequest, params);
	}
	/***
	 * 初始化底部加载更多的网络请求
	 */
	public void initRequestBottom(String page){
		// The page number goes in as a path segment, e.g. page 3 requests .../findworryorder/3
		// with the same three parameters.
		String urlrequest =UrlConstants.IP+UrlConstants.findworryorder+"/"+page;
		AjaxParams params =new AjaxParams();
		params.put("alt", lat+"");
		params.put("lng", lng+"");
		params.put("servicetype",serviceType);
		getDateThreadNodialog baseThread =new getDateThreadNodialog(getActivity(), handler,480,481);
		baseThread.thread(urlrequest, params);
	}

    /**
     * 处理网络请求返回的数据并更新界面
     */
    Handler handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
         String result ;
         // 回复到达前已切换到个人中心时，本页已不在界面上
         if (getActivity() == null) {
        	 return;
         }
         switch (msg.what) {
         case 460:// 数据初始化
        	 // Cleared first so the first load replaces, not appends to, whatever the list holds.
        	 list.clear();
        	 result = msg.getData().getString("result")
                     .toString();
         	try {
         		// errorCode "0" marks success; any other value shows the server's eMsg text, and
         		// nothing is added.
         		if(JsonDealTool.getOnedata(result, "errorCode").equals("0")){
         			setDate(result);
         		}else{
         			String message=JsonDealTool.getOnedata(result, "eMsg");
         			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
         		}
         	} catch (JSONException e) {
         		e.printStackTrace();
         	}
        	 // The adapter is only built when items arrived, so after an empty first load
        	 // myddoneadapter stays null, which the bottom listener checks before paging.
        	 if(list!=null&&list.size()>0){
        		 myddoneadapter =new myddoneAdapter(list,getActivity(),handler);
            	 lv.setAdapter(myddoneadapter);
        	 }
         	if(list.size()==0){
         		messge.setVisibility(View.VISIBLE);
         	}
         	PointState=true;
        	 break;
             case 470:// 下拉刷新数据
            	 list.clear();
            	 result = msg.getData().getString("result")
                         .toString();
            	 try {
            		if(JsonDealTool.getOnedata(result, "errorCode").equals("0")){
            			setDate(result);
            		}else{
            			String message=JsonDealTool.getOnedata(result, "eMsg");
            			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            		}
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            	 // A refresh always builds a new adapter over the reloaded list, even when it is
            	 // empty, and the message view follows the new size.
            	 myddoneadapter =new myddoneAdapter(list,getActivity(),handler);
            	 lv.setAdapter(myddoneadapter);
            	 lv.setAdapter(myddoneadapter);
            	 lv.onRefreshComplete();
            	 if(list.size()==0){
                  	messge.setVisibility(View.VISIBLE);
            	 }else{
            		 messge.setVisibility(View.GONE);
            	 }
            	 break;
             case 471:// 下拉刷新失败
            	 lv.onRefreshComplete();
            	 break;
             case 480:// 底部加载更多数据
            	 // No clear here: page items are appended after the rows already shown, and the
            	 // existing adapter is told to redraw.
            	 result = msg.getData().getString("result")
                         .toString();
            	 try {
             		if(JsonDealTool.getOnedata(result, "errorCode").equals("0")){
             			setDate(result);
             		}else{
             			String message=JsonDealTool.getOnedata(result, "eMsg");
             			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
             		}
             	} catch (JSONException e) {
             		e.printStackTrace();
             	}
            	myddoneadapter.notifyDataSetChanged();
            	 // The footer is hidden after every page reply, even when setDate has just made it
            	 // visible for a full page.
            	 if(moreView!=null&&moreView.getVisibility()==View.VISIBLE){
            		 moreView.setVisibility(View.GONE);
            	 }
            	 if(list.size()==0){
                  	messge.setVisibility(View.VISIBLE);
            	 }
            	 PointState=true;
            	 break;
             case 481:// 底部加载更多数据失败
            	 if(moreView!=null&&moreView.getVisibility()==View.VISIBLE){
            		 moreView.setVisibility(View.GONE);
            	 }
            	PointState=true;
            	 break;
             // Result of a grab action; success needs nothing here, and only a failure shows eMsg.
             case ResultCode.QIANGD_OK:
     			result = msg.getData().getString("result").toString();
     			try {
     				if(JsonDealTool.getOnedata(result, "errorCode").equals("0")){

     				}else{
     					String message=JsonDealTool.getOnedata(result, "eMsg");
     					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
     				}
     			} catch (JSONException e) {
     				e.printStackTrace();
     			}
     			break;
          }
      }
   };
   @Override
   public void onClick(View v) {
		switch (v.getId()) {
		}
	}
    
    private Runnable infos = new Runnable() {

        @Override

        public void run() {

            //设置滚动最大值
        	int off=mLayout.getMeasuredHeight()-sView.getHeight();
            if(off>0){
                sView.scrollTo(0, off);
            }

        }

    };
	/**
	 * Reads info.data as an array, converts each element to a myddoneitem and appends it, then
	 * compares the count with info.fpage.listrows. With listrows 10, seven items mean a last page
	 * and hide the footer; ten items show it. Throws JSONException if info or fpage is missing,
	 * after the items have already been added.
	 */
	public void setDate(String result) throws JSONException{
		String info=JsonDealTool.getOnedata(result, "info");
		String data=JsonDealTool.getOnedata(info, "data");
		String[]array=JsonDealTool.getArray(data);
		for (int j = 0; j < array.length; j++) {
			String infoStr=array[j];
			myddoneitem ItemInfo=JsonDealTool.json2Bean(infoStr, myddoneitem.class);
			list.add(ItemInfo);
		}
		JSONObject jsonObject=new JSONObject(result.toString());
		JSONObject jObject=jsonObject.getJSONObject("info");
		JSONObject jsonpage=jObject.getJSONObject("fpage");
		String total=jsonpage.getString("total");
		String size=jsonpage.getString("listrows");
		String page=jsonpage.getString("page");
		if(array.length<Integer.parseInt(size)){
			moreView.setVisibility(View.GONE);
		}else{
			moreView.setVisibility(View.VISIBLE);
		}
	}
	  //底部加载更多数据的监听器
		public class OnBottomDateListener implements  MyTopListView.OnAddBottomListener{
			@Override
			public void onaBottomRefresh(int firstVisibleItem,
					int scrollState,int countVisibleItem) {
				  // Example: first visible 3 and 9 visible rows give 10; with an adapter count of
				  // 10 the list counts as scrolled to its end.
				  lastVisibleIndex=firstVisibleItem+countVisibleItem-2;
				  if(scrollState==OnScrollListener.SCROLL_STATE_IDLE&&myddoneadapter!=null&&lastVisibleIndex==myddoneadapter.getCount()){
					     if(PointState){
					    	 // Paging assumes ten rows per page: a count that is not a multiple of
					    	 // ten means the last page was partial, e.g. 23 rows show "no new
					    	 // data" and stop; 20 rows ask for page 20/10+1 = 3.
					    	 if(lastVisibleIndex%10!=0){
					    		 Toast.makeText(getActivity(), "无新数据", Toast.LENGTH_SHORT).show();
					    		 moreView.setVisibility(View.GONE);
					    		 return;
							 }else{
								 moreView.setVisibility(View.VISIBLE);
								int page=list.size()/10+1;
								String pages=String.valueOf(page);
								initRequestBottom(pages);
							 }
					     }
					     // Blocks further page requests until the 460, 480 or 481 case sets
					     // PointState back to true.
					     PointState=false;
				  }
			}
		}
	//下拉刷新的监听器
	public class ReFishTop implements MyTopListView.OnRefreshListener{
		@Override
		public void onRefresh() {
			// Refresh reuses the coordinates and service type already set by init and the first
			// request.
			initRequestFreah();
		}
	}
}
