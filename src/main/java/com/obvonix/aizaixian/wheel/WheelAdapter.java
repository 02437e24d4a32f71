package com.obvonix.aizaixian.wheel;

/**
 * 滚轮的适配器。
 */
public interface WheelAdapter
{
    /**
     * 滚轮里面的数据总数。
     * @return the items count
     */
    int getItemsCount();

    /**
     * 返回滚轮第 index 项的内容。
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);

    /**
     * 滚轮里面最长的字符串的长度。
     * Gets maximum item length.
     * @return the maximum item length
     */
    int getMaximumLength();
}
