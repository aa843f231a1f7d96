/*
 * Lets the user tick photos from the device's media store and returns them. onCreate queries image
 * ids and file paths, newest first, and builds photos plus a list of thumbnails at the same
 * indexes. The grid shows each thumbnail with a checkbox that reflects chosen. A tap toggles that
 * Item and redraws the grid; confirm returns chosen with RESULT_OK, while back finishes with the
 * default cancelled result.
 */
package com.example.technicianmatter.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.example.technicianmatter.activitys.R;

import java.util.ArrayList;

/**
 * 相册：列出设备上的图片，勾选后确定返回所选照片（fileNames）
 */
public class PhotoAlbumActivity extends Activity {
	/**
	 * Index i here is the same photo as thumbnail i in the grid adapter.
	 */
	private ArrayList<Item> photos = new ArrayList<Item>();
	/**
	 * Holds the same Item objects as photos. Item defines no equals of its own, so contains and
	 * remove compare by identity.
	 */
	private ArrayList<Item> chosen = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		ArrayList<Bitmap> thumbs = new ArrayList<Bitmap>();
		// Column 0 is _ID and column 1 is DATA, the file path, in the order of the projection.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the album empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				photos.add(new Item(cursor.getInt(0), cursor.getString(1)));
				// Every image is decoded into a thumbnail up front inside onCreate. A file that
				// cannot be decoded adds null at that index.
				thumbs.add(PictureManageUtil.getCompressBm(cursor.getString(1)));
			}
			cursor.close();
		}
		final AddImageGridAdapter adapter = new AddImageGridAdapter(this, thumbs) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View cell = super.getView(position, convertView, parent);
				CheckBox check = (CheckBox) cell.findViewById(R.id.grid_check);
				// Recycled cells are set again on every call, so a checkbox never keeps a stale
				// tick.
				check.setVisibility(View.VISIBLE);
				check.setChecked(chosen.contains(photos.get(position)));
				return cell;
			}
		};
		GridView grid = (GridView) findViewById(R.id.album_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Item item = photos.get(position);
				// remove returns false when the item was not chosen, so a single call both unticks
				// a chosen photo and detects a new pick. Picks keep their tap order.
				if (!chosen.remove(item)) {
					chosen.add(item);
				}
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.album_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// The list is in tap order, not album order.
				data.putParcelableArrayListExtra("fileNames", chosen);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
