/*
 * Carries one user's profile as strings, each stored exactly as its setter receives it. The class
 * is Serializable, so a whole profile can be passed as a single object. Most getters return their
 * field unchanged, but the picture getters and getUandp pass their field through get, which puts
 * the url prefix in front of a non-blank value. That prefix is the url field, set when the object
 * is constructed.
 */
package com.example.technicianmatter.beans;

import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.tools.StringUtil;

import java.io.Serializable;

public class UserInfo implements Serializable{
	/**
	 * Fixed at 1; a serialized copy whose stored UID differs fails to load with
	 * InvalidClassException, so changing this value breaks older saved copies.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a String, including counts, ages, coordinates and numeric codes, so values
	 * keep whatever text the setter was given and comparisons must be string comparisons.
	 */
	String userid;//用户ID
	String licensecode;//执照编号
	String cardcode;//身份证号
	String userage;//用户年龄
	String usercity;//用户城市
	String usercertified;//用户认证
	String usercountry;//用户国家
	String worknum;//从业人数
	String licensepic;//营业执照图片
	String username;//用户昵称
	String workpic;//从业证书
	String servicetype;//服务类型
	String scoordx;//经度
	String usermobi;//	手机号码
	String weixin;//	微信号码
	String recnum;//	推荐人工号
	String scoordy;//	纬度
	String workage;//工作年限		
	String userflag;//	用户处于抢单或派单状态 1抢单，2派单
	String coordinatey;//	当前坐标纬度
	String coordinatex;//		当前坐标经度
	String cardpic;//身份证
	String userdate;//当前日期
	String qq;//	qq号码
	String uandp;//单位或者个人，0，单位。1，个人			
	String onlinestate;//在线状态，0离线。1，在线
	String userpause;//开始或者结束接单。0，开始接单。1，结束接单
	String userregdate;//用户注册日期
	String servicenums;//服务次数
	String usertype;//	用户类型，1.个人，2单位
	String useraccount;//	账户余额	
	String userintro;//用户介绍
	String userpic;//	用户头像
	String company_contact;//	企业联系人
	String usersex;//性别
	String cardpic1;//身份证背面
	String useremail;//邮箱
	String userstate;//1正常，2未审核，3拉黑，4审核未通过
	String useraddr;//用户地址
	String userprovince;//	用户省
	/**
	 * This is an instance field, not a static one, so it is serialized with the object. Field
	 * initializers do not run on deserialization, so a restored copy keeps the prefix it was saved
	 * with.
	 */
	String url = UrlConstants.UPLOAD;//图片地址前缀
    
	/**
	 * Leaves every field null except url, which its initializer sets.
	 */
	public UserInfo() {
		super();
	}
	public String getLicensecode() {
		return licensecode;
	}
	public void setLicensecode(String licensecode) {
		this.licensecode = licensecode;
	}
	public String getCardcode() {
		return cardcode;
	}
	public void setCardcode(String cardcode) {
		this.cardcode = cardcode;
	}
	public String getUserage() {
		return userage;
	}
	public void setUserage(String userage) {
		this.userage = userage;
	}
	public String getUsercity() {
		return usercity;
	}
	public void setUsercity(String usercity) {
		this.usercity = usercity;
	}
	public String getUsercertified() {
		return usercertified;
		
	}
	public void setUsercertified(String usercertified) {
		this.usercertified = usercertified;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsercountry() {
		return usercountry;
	}
	public void setUsercountry(String usercountry) {
		this.usercountry = usercountry;
	}
	public String getWorknum() {
		return worknum;
	}
	public void setWorknum(String worknum) {
		this.worknum = worknum;
	}
	/**
	 * A non-blank name comes back with the url prefix, while null or a value rejected by
	 * StringUtil.isNotBlank comes back as stored, so callers must still check before requesting an
	 * image.
	 */
	public String getLicensepic() {
		return get(licensepic);
	}
	/**
	 * Setters store values unchanged with no checks; picture fields should hold names relative to
	 * the upload prefix, since their getters add it.
	 */
	public void setLicensepic(String licensepic) {
		this.licensepic = licensepic;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getWorkpic() {
		return get(workpic);
	}
	public void setWorkpic(String workpic) {
		this.workpic = workpic;
	}
	public String getServicetype() {
		return servicetype;
	}
	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}
	public String getScoordx() {
		return scoordx;
	}
	public void setScoordx(String scoordx) {
		this.scoordx = scoordx;
	}
	public String getUsermobi() {
		return usermobi;
	}
	public void setUsermobi(String usermobi) {
		this.usermobi = usermobi;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public String getRecnum() {
		return recnum;
	}
	public void setRecnum(String recnum) {
		this.recnum = recnum;
	}
	public String getScoordy() {
		return scoordy;
	}
	public void setScoordy(String scoordy) {
		this.scoordy = scoordy;
	}
	public String getWorkage() {
		return workage;
	}
	public void setWorkage(String workage) {
		this.workage = workage;
	}
	public String getUserflag() {
		return userflag;
	}
	public void setUserflag(String userflag) {
		this.userflag = userflag;
	}
	public String getCoordinatey() {
		return coordinatey;
	}
	public void setCoordinatey(String coordinatey) {
		this.coordinatey = coordinatey;
	}
	public String getCoordinatex() {
		return coordinatex;
	}
	public void setCoordinatex(String coordinatex) {
		this.coordinatex = coordinatex;
	}
	public String getCardpic() {
		return get(cardpic);
	}
	public void setCardpic(String cardpic) {
		this.cardpic = cardpic;
	}
	public String getUserdate() {
		return userdate;
	}
	public void setUserdate(String userdate) {
		this.userdate = userdate;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	/**
	 * Also goes through get, so a non-blank value is returned with the url prefix in front of it.
	 */
	public String getUandp() {
		return get(uandp);
	}
	public void setUandp(String uandp) {
		this.uandp = uandp;
	}
	public String getOnlinestate() {
		return onlinestate;
	}
	public void setOnlinestate(String onlinestate) {
		this.onlinestate = onlinestate;
	}
	public String getUserpause() {
		return userpause;
	}
	public void setUserpause(String userpause) {
		this.userpause = userpause;
	}
	public String getUserregdate() {
		return userregdate;
	}
	public void setUserregdate(String userregdate) {
		this.userregdate = userregdate;
	}
	public String getServicenums() {
		return servicenums;
	}
	public void setServicenums(String servicenums) {
		this.servicenums = servicenums;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getUseraccount() {
		return useraccount;
	}
	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}
	public String getUserintro() {
		return userintro;
	}
	public void setUserintro(String userintro) {
		this.userintro = userintro;
	}
	/**
	 * Prefixed through get in the same way as getLicensepic.
	 */
	public String getUserpic() {
		return get(userpic);
	}
	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
	
	public String getCompany_contact() {
		return company_contact;
	}
	public void setCompany_contact(String company_contact) {
		this.company_contact = company_contact;
	}
	public String getUsersex() {
		return usersex;
	}
	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}
	public String getCardpic1() {
		return get(cardpic1);
	}
	public void setCardpic1(String cardpic1) {
		this.cardpic1 = cardpic1;
	}
	public String getUseremail() {
		return useremail;
	}
	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}
	public String getUserstate() {
		return userstate;
	}
	public void setUserstate(String userstate) {
		this.userstate = userstate;
	}
	public String getUseraddr() {
		return useraddr;
	}
	public void setUseraddr(String useraddr) {
		this.useraddr = useraddr;
	}
	public String getUserprovince() {
		return userprovince;
	}
	public void setUserprovince(String userprovince) {
		this.userprovince = userprovince;
	}
	/**
	 * With "a.jpg" the result is url followed by "a.jpg"; when StringUtil.isNotBlank rejects the
	 * value, it is returned unchanged. The field itself is never modified, so each call builds the
	 * prefixed string anew.
	 */
	public String get(String str){
		return StringUtil.isNotBlank(str) ? url+str:str;
	}
    
}
