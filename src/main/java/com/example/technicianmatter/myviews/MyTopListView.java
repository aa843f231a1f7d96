/*
 * ListView with a pull-down refresh header and a scroll-state relay. The header is inflated once
 * and hidden by a top padding equal to minus its own height. onTouchEvent tracks drags that reach
 * the top of the list, shows the header by half the finger travel, and moves state through DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. A release past the full header height calls
 * OnRefreshListener; the owner must then call onRefreshComplete to hide the header again. The list
 * listens to its own scrolling and passes each scroll-state change on to OnAddBottomListener.
 */
package com.example.technicianmatter.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.technicianmatter.activitys.R;

/**
 * 可下拉刷新的列表：顶部一个刷新头，滚动状态变化时通知底部加载监听
 */
public class MyTopListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与刷新头拉出距离之比 */
	private static final int RATIO = 2;

	private View header;
	private TextView headerText;
	/**
	 * Measured once in init; it serves both as the hidden offset and as the release threshold.
	 */
	private int headerHeight;
	private int state = DONE;
	/** 本次下拉是否从列表顶端开始 */
	private boolean recording;
	/**
	 * Y of the touch where recording began; the pull distance is measured from here.
	 */
	private float startY;
	/**
	 * This field and visibleItemCount hold the latest onScroll values, which are sent on when the
	 * scroll state changes.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private OnRefreshListener refreshListener;
	private OnAddBottomListener bottomListener;

	public MyTopListView(Context context) {
		super(context);
		init(context);
	}

	public MyTopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The list is passed as parent only to get layout params; attachToRoot is false because
		// addHeaderView adds the header.
		header = LayoutInflater.from(context).inflate(R.layout.list_header, this, false);
		headerText = (TextView) header.findViewById(R.id.refresh_text);
		// measure(0, 0) passes UNSPECIFIED in both directions, so the measured height is the
		// header's natural height before any layout.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// A negative top padding equal to the height keeps the header in the list but out of
		// sight.
		setHeaderPadding(-headerHeight);
		// isSelectable false keeps the header from acting as a clickable row. It still counts in
		// getHeaderViewsCount and shifts adapter positions by one.
		addHeaderView(header, null, false);
		// Registered through super so this view itself receives onScroll and onScrollStateChanged.
		super.setOnScrollListener(this);
	}

	private void setHeaderPadding(int top) {
		header.setPadding(0, top, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Recording starts at the first DOWN or MOVE seen while the list is at its top. A drag
			// that begins mid-list therefore starts counting only once the top is reached.
			if (!recording && atTop()) {
				recording = true;
				startY = ev.getY();
			}
			// While REFRESHING, further drags neither move the header nor change the state.
			if (recording && state != REFRESHING) {
				// Example: with a 60 px header, a finger moved 150 px down gives pulled 75. Since
				// 75 >= 60, the state becomes RELEASE_TO_REFRESH and the top padding is 15, so the
				// header shows fully with a gap above it.
				int pulled = (int) ((ev.getY() - startY) / RATIO);
				if (pulled > 0) {
					setState(pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					setHeaderPadding(pulled - headerHeight);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared on every UP or CANCEL, so the next gesture measures from its own start.
			recording = false;
			// Only a release past the threshold refreshes, and REFRESHING then lasts until
			// onRefreshComplete. A shorter pull snaps back to DONE.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			break;
		}
		// The event always reaches ListView as well, so the list keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}

	/** 列表在顶端：刷新头高度为0，可能不算作可见项，故以第一行贴住顶边为准 */
	private boolean atTop() {
		// getChildCount() == 0 covers an empty list, which counts as being at the top.
		return getFirstVisiblePosition() <= getHeaderViewsCount()
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	/**
	 * Sets the label for each state. REFRESHING pins the header at padding 0 and DONE hides it
	 * again, while the two pulling states leave the padding to onTouchEvent.
	 */
	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case RELEASE_TO_REFRESH:
			headerText.setText("松开刷新");
			break;
		case REFRESHING:
			headerText.setText("正在刷新");
			setHeaderPadding(0);
			break;
		case PULL_TO_REFRESH:
			headerText.setText("下拉刷新");
			break;
		default:
			headerText.setText("下拉刷新");
			setHeaderPadding(-headerHeight);
			break;
		}
	}

	/** 刷新完成，收起刷新头 */
	public void onRefreshComplete() {
		// Also cancels a pull in progress, since it forces DONE whatever the current state is.
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setonaBottomListener(OnAddBottomListener bottomListener) {
		this.bottomListener = bottomListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (bottomListener != null) {
			// Called only when the scroll state changes, not on every scroll, using the values
			// from the most recent onScroll.
			bottomListener.onaBottomRefresh(firstVisibleItem, scrollState, visibleItemCount);
		}
	}

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/** 底部加载更多监听：首个可见项、滚动状态、可见项数（含刷新头和底部视图） */
	public interface OnAddBottomListener {
		public void onaBottomRefresh(int firstVisibleItem, int scrollState, int visibleItemCount);
	}
}
