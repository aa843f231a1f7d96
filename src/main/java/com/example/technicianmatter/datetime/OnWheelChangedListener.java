package com.example.technicianmatter.datetime;

/**
 * 滚轮改变监听者
 */
public interface OnWheelChangedListener {

    /**
     * 在滚轮item被改变时调用
     * @param wheel 滚轮视图
     * @param oldValue The old value of wheel
     * @param newValue The new value of wheel
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
