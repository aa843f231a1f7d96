/*
 * Holds the integer codes that request threads report back with and Handlers switch on, plus one
 * shared loading dialog and two alert-dialog helpers. Most request kinds have an _OK code and a
 * _FAIL code one higher. No two codes here share a value, so one Handler can switch over several
 * kinds at once. showLoading and cancelLoading both work on the static dialogLoading field, so
 * only one loading dialog is tracked at a time. The two maps turn string ids into display labels.
 */
package com.example.technicianmatter.constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public class ResultCode {

	/**
	 * Pairs follow OK = n and FAIL = n + 1, e.g. LOGIN_OK 300 and LOGIN_FAIL 301; a new pair needs
	 * values not used here, since equal case labels in one switch do not compile.
	 */
	public static final int RESULT_OK = 200;
	public static final int RESULT_FAIL = 201;

	// 登录
	public static final int LOGIN_OK = 300;
	public static final int LOGIN_FAIL = 301;

	public static final int REGIST_OK = 310;
	public static final int REGIST_FAIL = 311;

	// 修改密码
	public static final int CHANGEPWD_OK = 330;
	public static final int CHANGEPWD_FAIL = 331;
	// 个人信息
	public static final int INFORMATION_OK = 320;
	public static final int INFORMATION_FAIL = 321;

	// 获取验证码
	public static final int CODE_OK = 340;
	public static final int CODE_FAIL = 341;

	// 急事首页
	public static final int JISHI_OK = 400;
	public static final int JISHI_FAIL = 401;
	// 急事急速下拉刷新
	public static final int JISHIFRESH_OK = 410;
	public static final int JISHIFRESH_FAIL = 411;
	// 急事急速上拉刷新
	public static final int JISHIBOTTOM_OK = 420;
	public static final int JISHIBOTTOM_FAIL = 421;

	// 急事急速详情
	public static final int JISHIINFO_OK = 430;
	public static final int JISHIINFO_FAIL = 431;

	// 添加收藏
	public static final int COLLECTADD_OK = 440;
	public static final int COLLECTADD_FAIL = 441;

	// 删除收藏
	public static final int COLLECTDEL_OK = 450;
	public static final int COLLECTDEL_FAIL = 451;

	// 收藏列表
	public static final int COLLECTLIST_OK = 460;
	public static final int COLLECTLIST_FAIL = 461;

	// 收藏列表下拉刷新
	public static final int COLLECTLISTFRESH_OK = 470;
	public static final int COLLECTLISTFRESH_FAIL = 471;

	// 收藏列表上拉刷新
	public static final int COLLECTLISTBOTTOM_OK = 480;
	public static final int COLLECTLISTBOTTOM_FAIL = 481;

	// 服务空闲列表
	public static final int ORDER_OK = 500;
	public static final int ORDER_FAIL = 501;

	// 服务模式
	public static final int AVERORDER_OK = 510;
	public static final int AVERORDER_FAIL = 511;

	// 我的订单 待接单
	public static final int ORDERONE_OK = 600;
	public static final int ORDERONE_FAIL = 601;
	
	// 我的订单 待接单 下拉刷新
	public static final int ORDERONEFRESH_OK = 610;
	public static final int ORDERONEFRESH_FAIL = 611;

	// 我的订单 待接单 上拉刷新
	public static final int ORDERONEBOTTOM_OK = 620;
	public static final int ORDERONEBOTTOM_FAIL = 621;

	// 我的订单 待服务 get请求
	public static final int ORDERTWO_OK = 630;
	public static final int ORDERTWO_FAIL = 631;
	
	// 我的订单 待服务 下拉刷新
	public static final int ORDERTWOFRESH_OK = 640;
	public static final int ORDERTWOFRESH_FAIL = 641;

	// 我的订单 待服务 上拉刷新
	public static final int ORDERTWOBOTTOM_OK = 650;
	public static final int ORDERTWOBOTTOM_FAIL = 651;

	// 我的订单 已完成 get
	public static final int ORDERTHREE_OK = 660;
	public static final int ORDERTHREE_FAIL = 661;
	
	// 我的订单 已完成 下拉刷新
	public static final int ORDERTHREEFRESH_OK = 670;
	public static final int ORDERTHREEFRESH_FAIL = 671;

	// 我的订单 已完成 上拉刷新
	public static final int ORDERTHREEBOTTOM_OK = 680;
	public static final int ORDERTHREEBOTTOM_FAIL = 681;

	// 订单接单结束工单
	public static final int ORDEREND_OK = 710;
	public static final int OEDEREND_FAIL = 711;
	
	//订单取消
	public static final int ORDERCANCEL_OK = 720; 
	public static final int OEDERCANCEL_FAIL = 721;

	// 用户支付
	public static final int USERPAYMENT_OK = 700;
	public static final int USERPAYMENT_FAIL = 701;

	/**
	 * A second payment pair, placed at 702/703 right after USERPAYMENT's 700/701 instead of in a
	 * block of its own.
	 */
	public static final int USERPAYMENTF_OK = 702;
	public static final int USERPAYMENTF_FAIL = 703;
	//用户提交评论与评分
	public static final int COMMENT_OK = 800;
	public static final int COMMENT_FAIL = 801;
	/** 查询一条用户评论*/
	public static final int COMMENTLIAT_OK = 810;
	public static final int COMMENTLIST_FAIL = 811;
	/** 定位 */
	public static final int DINGWEI_OK = 910;
	public static final int DINGWEI_FAIL= 911;
	/**
	 * The loading dialog last shown, or null. Being static, it keeps its dialog after the creating
	 * Activity goes away, until cancelLoading or the next showLoading runs.
	 */
	public static ProgressDialog dialogLoading = null;

	/** 抢单*/
	public static final int QIANGD_OK = 900;
	public static final int QIANGD_FAIL= 901;
	
	/** 撤消订单*/
	public static final int CXDD_OK = 902;
	public static final int CXDD_FAIL= 903;

	/**
	 * Cancels and forgets the tracked dialog; the field is cleared even if cancel throws, so the
	 * next showLoading starts from null. With no dialog it does nothing.
	 */
	public static void cancelLoading() {
		if (dialogLoading != null) {
			try {
				dialogLoading.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialogLoading = null;
		}
	}

	/**
	 * Time in milliseconds of the last back press that was only recorded; static, so it is shared
	 * by all loading dialogs. Starting at 0 makes the first press always count as a first press.
	 */
	private static long firstTime = 0;
	/**
	 * Cancels any earlier dialog, then shows a spinner with the given title and message. con must
	 * be an Activity because of the cast; with a null con or a finishing Activity nothing is
	 * shown, and the field keeps pointing at the cancelled dialog.
	 */
	public static void showLoading(Context con, String title, String content,final boolean showback, final boolean isConfirm) {
		
		
		if (dialogLoading != null) {
			dialogLoading.cancel();
		}

		if (con != null && !((Activity) con).isFinishing()) {
			dialogLoading = new ProgressDialog(con);
			dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialogLoading.setTitle(title);
			dialogLoading.setMessage(content);
			dialogLoading.setIndeterminate(false);
			dialogLoading.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true consumes the key. For keys other than a back press, isConfirm
					// alone decides this.
					boolean isTrue = isConfirm;

					// 返回键连按两次（间隔不超过800毫秒）关闭加载框
					// 只数按下，松开不算一次
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						// Example: a press at t=1000 with firstTime 0 gives 1000 > 800, so it is
						// only recorded and consumed; a press at t=1500 then gives 500 and closes
						// the dialog.
						long secondTime = System.currentTimeMillis();
						if (secondTime - firstTime > 800) {
							firstTime = secondTime;
							isTrue = true;
						} else {
							cancelLoading();
							cancelLoading();
							isTrue = false;
						}
					}
					return isTrue;
				}
			});
			// Not cancelable, so a single back press does not close it; the double press handled
			// above, or cancelLoading, does.
			dialogLoading.setCancelable(false);
			dialogLoading.show();
		}

	}
	
	/**
	 * Uses a fixed title and shows the argument named title as the message; isConfirm false leaves
	 * keys other than back unconsumed.
	 */
	public static void Loading(Context con, String title) {

		showLoading(con, "请稍候", title, true, false);
	}
	/**
	 * Maps service-type ids "1" to "24" to labels; get gives null for any other id. The
	 * double-brace form fills an anonymous HashMap subclass once, when the class loads, and the
	 * map stays public and mutable.
	 */
	public static Map<String, String> serviceType = new HashMap<String, String>() {
		{
			put("1", "修灯具");
			put("2", "修家电");
			put("3", "找家教");
			put("4", "修电脑");
			put("5", "管道疏通");
			put("6", "开换锁");
			put("7", "找保洁");
			put("8", "洗油烟机");
			put("9", "钟点工");
			put("10", "找保姆");
			put("11", "收废旧");
			put("12", "月嫂育婴");
			put("13", "家装维护");
			put("14", "心理咨询");
			put("15", "搬家");
			put("16", "养老服务");
			put("17", "法律援助");
			put("18", "干洗店");
			put("19", "学车陪练");
			put("20", "送水");
			put("21", "快递");
			put("22", "租车");
			put("23", "宠物代管");
			put("24", "教育培训");
		}
	};
	/**
	 * Maps order state ids "0" to "7" to labels, built the same way as serviceType.
	 */
	public static Map<String, String> state = new HashMap<String, String>() {
		{
			put("0", "未受理");
			put("1", "受理中");
			put("2", "用户支付");
			put("3", "技师确认");
			put("4", "受理完毕");
			put("5", "请求撤消");
			put("6", "不同意撤销");
			put("7", "撤销");

		}
	};
	
	/**
	 * Only "" counts as blank for title and p, so null passes through unchanged. An empty n gives
	 * a single button; any other n, null included, adds a negative button that dismisses without
	 * calling the listener.
	 */
	public static void showUserDefinedDialog(Context context,String title,String text,String p,String n ,final OnClickYesListener listenerYes) {
		Dialog alertDialog;
		if("".equals(title)){
			title="温馨提示";
		}
		if("".equals(p)){
			p="确定";
		}
		if("".equals(n)){
			alertDialog = new AlertDialog.Builder(context).
					setTitle(title).
					setMessage(text).
					setPositiveButton(p,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 需要点击时触发的事件
								if(listenerYes!=null){
									listenerYes.onClickYes();
								}
								dialog.cancel();
							}
					}).create();
			alertDialog.show();
		}else{
			alertDialog = new AlertDialog.Builder(context).
			setTitle("温馨提示").
			setMessage(text).
			setPositiveButton(p,
				new DialogInterface.OnClickListener() {
		            @Override
					public void onClick(DialogInterface dialog, int which) {
		                // 需要点击时触发的事件
						if(listenerYes!=null){
							listenerYes.onClickYes();
						}
                        dialog.cancel();
		            }
		    }).
		    setNegativeButton(n,
		    	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 需要点击时触发的事件
						dialog.dismiss();
		            }
		    }).create();
			alertDialog.show();
		}

	}
	
	/**
	 * Uses a fixed title and fixed button labels; listenerYes, when not null, runs only for the
	 * positive button, before the dialog is cancelled.
	 */
	public static void showQuestionDialog(Context context,String text,final OnClickYesListener listenerYes) {
		Dialog alertDialog = new AlertDialog.Builder(context).
                setTitle("温馨提示").
                setMessage(text).
                setPositiveButton("确定",
            new DialogInterface.OnClickListener() {
                @Override
				public void onClick(DialogInterface dialog, int which) {
                    // 需要点击时触发的事件
					if(listenerYes!=null){
						listenerYes.onClickYes();
					}
                    dialog.cancel();
                }
        }).
        setNegativeButton("取消",
        	new DialogInterface.OnClickListener() {
                @Override
				public void onClick(DialogInterface dialog, int which) {
                    // 需要点击时触发的事件
                    dialog.dismiss();
                }
        }).create();
		alertDialog.show();
	}
	

	/**
	 * 回调接口
	 */
	public interface OnClickYesListener {
		/**
		 * Called by both dialog helpers when the positive button is pressed.
		 */
		public void onClickYes();
	}
}
