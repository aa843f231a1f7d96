package com.example.technicianmatter.datetime;

/**
 * 滚轮滚动监听者，在滚轮滚动开始和结束时被调用
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮滚动结束时回调
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);

    /**
     * 滚轮滚动开始时回调
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);
}
