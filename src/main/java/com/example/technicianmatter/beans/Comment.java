/*
 * Holds one order comment as raw strings filled through setters, with getCommenttime turning a
 * stored millisecond timestamp into a yyyy-MM-dd date string.
 */
package com.example.technicianmatter.beans;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 评论
 */
public class Comment {
	
	// * 评论内容
    String ordercomment_content;
    // * 用户名
    String username;
    // * 评论时间
    String commenttime;
    
    // * 用户头像
    String userpic;

    
	public String getOrdercomment_content() {
		return ordercomment_content;
	}
	public void setOrdercomment_content(String ordercomment_content) {
		this.ordercomment_content = ordercomment_content;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getCommenttime() {
		// The date is formatted in the device's default time zone, e.g. "0" gives 1970-01-01 in
		// UTC. A null or non-numeric commenttime makes Long.valueOf throw NumberFormatException.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		Date time = new Date(Long.valueOf(commenttime));
		return sdf.format(time);
	}
	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}
	public String getUserpic() {
		return userpic;
	}
	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
    
    
    
}
