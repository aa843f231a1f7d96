/*
 * Full-screen pager over the photos in the "files" extra, opening at "currentIndex". Local paths
 * load as file URIs and http addresses load as they are. A delete removes the current page and
 * records where that photo sat in the incoming list, because indexs is kept parallel to files. Any
 * finish, whether by back, by the last delete or otherwise, returns RESULT_OK with those original
 * positions sorted ascending.
 */
package com.example.technicianmatter.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.technicianmatter.activitys.R;
import com.example.technicianmatter.tools.ImgDealTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 大图浏览：左右翻看照片（files），可删除当前照片；离开时返回被删照片的原始位置（deleteIndexs，升序）
 */
public class ViewPagerDeleteActivity extends Activity {
	private ArrayList<Item> files;
	/** 仍显示的各张照片在传入列表中的位置 */
	private ArrayList<Integer> indexs = new ArrayList<Integer>();
	private ArrayList<Integer> deleteIndexs = new ArrayList<Integer>();
	private ViewPager pager;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager_delete);
		files = new ArrayList<Item>();
		// A missing extra gives an empty pager. Items are copied into this page's own list, so
		// deletes change only files.
		ArrayList<Item> given = getIntent().getParcelableArrayListExtra("files");
		if (given != null) {
			files.addAll(given);
		}
		for (int i = 0; i < files.size(); i++) {
			indexs.add(i);
		}
		// The shared ImageLoader has to be initialized before displayImage is called in
		// instantiateItem.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return files.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ViewPagerDeleteActivity.this);
				String path = files.get(position).getPhotoPath();
				ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, image,
						ImgDealTool.getInterNetImg());
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes every page rebuild on notifyDataSetChanged, so after a
				// delete the remaining photos move into their new positions.
				return POSITION_NONE;
			}
		};
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// Without the extra, the pager opens at the first page.
		pager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0));
		findViewById(R.id.pager_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.pager_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int position = pager.getCurrentItem();
				// remove(int) returns the original index, which is recorded before files drops the
				// same position, so the two lists stay aligned.
				deleteIndexs.add(indexs.remove(position));
				files.remove(position);
				adapter.notifyDataSetChanged();
				// Deleting the only remaining photo closes the page at once.
				if (files.isEmpty()) {
					finish();
				}
			}
		});
	}

	@Override
	public void finish() {
		// Sorted because deletes arrive in whatever page order the user chose.
		Collections.sort(deleteIndexs);
		Intent data = new Intent();
		data.putIntegerArrayListExtra("deleteIndexs", deleteIndexs);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
