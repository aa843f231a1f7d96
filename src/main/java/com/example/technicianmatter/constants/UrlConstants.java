/*
 * Builds the backend addresses. IP is the base for API calls and UPLOAD is the prefix for stored
 * images, and both are derived from SERVER. The other constants are relative paths that callers
 * append to IP, as FragmentHomeOne does with getInfo.
 */
package com.example.technicianmatter.constants;

/**
 * SERVER, IP and UPLOAD are fixed when the class is initialized, so setting the system property
 * after that has no effect.
 */
public class UrlConstants {
	/**
	 * The backend's host. The system property technicianmatter.server (e.g. http://127.0.0.1:8080/)
	 * points the app at another one.
	 */
	public static final String SERVER = System.getProperty("technicianmatter.server", "https://app1.example/");
	/**
	 * SERVER should end with a slash, because the paths are joined by plain string concatenation.
	 */
	public static final String IP = SERVER + "artificer.php/";
	// 图片地址前缀
	public static final String UPLOAD = SERVER + "public/upload/";
	// 用户登陆
	public static final String login = "user/login/login";

	// 用户注册
	public static final String regist = "user/login/reg";
	// 修改密码
	public static final String forgetpwd = "user/login/forgetpwd";
	// 验证码
	public static final String code = "user/login/sendsms";
	// 认证
	public static final String approve = "user/usercenter/authentication";
	// 个人信息
	public static final String getInfo ="user/usercenter/getjuserinfo";
	
	// 个人信息
	public static final String personal ="user/usercenter/personaljuser";
	
	// 公司信息
	public static final String company = "user/usercenter/personaljuser";
	// 修改订单状态
	public static final String updorders = "homeorder/order/updorders";
	// 极速订单列表接口
	public static final String findpublicorder ="homeorder/order/findpublicorder";
	// 忧心订单列表接口
	public static final String findworryorder ="homeorder/order/findworryorder";
	// 订单分类列表
	public static final String orderList = "homeorder/order/ordertypelist";
	// 忧心订单确认接单
	public static final String confirmreceipt = "homeorder/order/confirmreceipt";
	// 订单信息
	public static final String orderinfo = "homeorder/order/orderinfo";
	// 确认收款
	public static final String confirmreceipto ="homeorder/order/confirmreceipt";
	// 订单删除
	public static final String orderdel ="homeorder/order/orderdel";
	// 修改用户信息
	public static final String upduserxy  ="user/usercenter/upduserxy";
	// 技师修改服务类型
	public static final String updservicetype  ="user/usercenter/updservicetype";
	// 技师收到的评价
	public static final String commentlist = "user/usercenter/commentlist";
}
