package com.obvonix.aizaixian.wheel;

/**
 * Interface for listening wheel scrolling.
 * 这个接口用来监听滚轮滑行的开始和结束。
 */
public interface OnWheelScrollListener
{
    /**
     * 当滚轮开始滚动的时候调用。
     * @param wheel 滚轮自己，不是滚轮的内容。
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 当滚轮停止滚动的时候调用。
     * @param wheel 同上的。
     */
    void onScrollingFinished(WheelView wheel);
}
