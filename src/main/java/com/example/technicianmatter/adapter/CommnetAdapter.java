/*
 * Binds a list of Comment beans to list-view rows, inflating mypinlun_item only when no recycled
 * view is supplied and caching its child views in a ViewHolder stored as the view tag. Each row
 * shows the comment time, user name and content, and loads the user picture from the UPLOAD base
 * plus the stored path through the shared ImageLoader singleton. The constructor initialises that
 * loader, so it must be in place before the list asks for any row.
 */
package com.example.technicianmatter.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.technicianmatter.activitys.R;
import com.example.technicianmatter.beans.Comment;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.tools.ImgDealTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class CommnetAdapter extends BaseAdapter {
	List<Comment> list;
	Context context;
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	/**
	 * getInstance returns one process-wide loader, so every adapter holding it shares the same
	 * configuration and caches.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	private Handler handler;

	public CommnetAdapter(List<Comment> list, Context context,
			Handler handler) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = ImgDealTool.getInterNetImg();
		// Runs before any getView call, so displayImage always meets an initialised loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Reads the list size on each call, so items added to or removed from the passed list
		// appear after notifyDataSetChanged.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means nothing can be recycled, so the row is inflated and its views
		// looked up once, then reached through the tag afterwards.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.mypinlun_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.tv_dingdanid2);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.username = (TextView) convertView.findViewById(R.id.tv_user);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Comment com = list.get(position);
		
		holder.date.setText(com.getCommenttime());
		holder.username.setText(com.getUsername());
		holder.desc.setText(com.getOrdercomment_content());
		
		// Only a non-null path other than "1" is loaded; for example a userpic of "a.jpg" is
		// fetched from UPLOAD + "a.jpg", while null or "1" takes the local default picture.
		if(com.getUserpic()!=null&&!com.getUserpic().equals("1")){
			String url2 = UrlConstants.UPLOAD + com.getUserpic();
			imageLoader.displayImage(url2, holder.pic, options);
		}else{
			// 复用的行不保留上一位用户的头像
			imageLoader.cancelDisplayTask(holder.pic);
			holder.pic.setImageResource(R.drawable.pic);
		}
		
		
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView date;// 时间
		ImageView pic;  //头像
		TextView username;//用户姓名
		TextView desc; //评论内容
	}
}
