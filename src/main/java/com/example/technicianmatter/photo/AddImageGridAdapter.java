/*
 * Grid adapter that shows one Bitmap per cell from a list the caller owns. It keeps the list by
 * reference, so the owner can change it and then call notifyDataSetChanged. A recycled cell is
 * reused and only gets its image replaced.
 */
package com.example.technicianmatter.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.technicianmatter.activitys.R;

import java.util.ArrayList;

/**
 * 照片网格：每张图一格
 */
public class AddImageGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Bitmap> list;

	public AddImageGridAdapter(Context context, ArrayList<Bitmap> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated only when no recycled one is offered.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.grid_image)).setImageBitmap(list.get(position));
		return convertView;
	}
}
