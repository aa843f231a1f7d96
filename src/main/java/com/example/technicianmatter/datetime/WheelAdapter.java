package com.example.technicianmatter.datetime;

/**
 * The adapter for the wheel view.
 * 滚轮的适配器
 */
public interface WheelAdapter {

    /**
     * 获取某一项视图显示数据
     * @param index 项的条目
     * @return 指定条目数据
     */
    String getItem(int index);

    /**
     * 得到适配器中枚举项的个数
     * @return 项的个数
     */
    int getItemsCount();
    
    /**
     * 获取指定项的最大长度（text length）
     * @return 项的最大长度
     */
    int getMaximumLength();
}
