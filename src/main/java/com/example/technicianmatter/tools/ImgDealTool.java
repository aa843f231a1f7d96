/*
 * Builds a new Universal Image Loader option set on every call. One drawable serves while loading,
 * for an empty address and on failure, and caching is on in memory and on disk.
 */
package com.example.technicianmatter.tools;

import com.example.technicianmatter.activitys.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 网络图片的显示设置
 */
public class ImgDealTool {

	/** 加载中、地址为空和加载失败时显示默认图，图片缓存在内存和磁盘 */
	public static DisplayImageOptions getInterNetImg() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hdw)
				.showImageForEmptyUri(R.drawable.hdw)
				.showImageOnFail(R.drawable.hdw)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
