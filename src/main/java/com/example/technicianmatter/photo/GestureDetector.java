/*
 * Accepts touch events, reports whether scaling is in progress, and takes the gesture listener.
 */
package com.example.technicianmatter.photo;

import android.view.MotionEvent;

/**
 * 手势检测接口
 */
public interface GestureDetector {
	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);
}
