/*
 * Holds one order as plain strings, exposed only through getters, since there are no setters. It
 * is Serializable, so it can travel inside an Intent or Bundle.
 */
package com.example.technicianmatter.beans;

import java.io.Serializable;

/**
 * 订单
 */
public class myddoneitem implements Serializable {
	/**
	 * A fixed version number keeps serialized copies readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	String id;// 订单ID
	String homeorderid;// 订单号
	String userid;// 下单用户ID
	String servicetype;// 服务类型
	String status;// 订单状态
	String doortime;// 上门时间
	String contact;// 联系人
	String phone;// 联系电话
	String addr;// 地址
	String demand;// 故障描述
	String photo1;// 图片
	String photo2;
	String photo3;
	/**
	 * Stored as text, so parse it before comparing distances as numbers.
	 */
	String juli;// 距离，单位米

	public String getId() {
		return id;
	}

	public String getHomeorderid() {
		return homeorderid;
	}

	public String getUserid() {
		return userid;
	}

	public String getServicetype() {
		return servicetype;
	}

	public String getStatus() {
		return status;
	}

	public String getDoortime() {
		return doortime;
	}

	public String getContact() {
		return contact;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddr() {
		return addr;
	}

	public String getDemand() {
		return demand;
	}

	public String getPhoto1() {
		return photo1;
	}

	public String getPhoto2() {
		return photo2;
	}

	public String getPhoto3() {
		return photo3;
	}

	public String getJuli() {
		return juli;
	}
}
