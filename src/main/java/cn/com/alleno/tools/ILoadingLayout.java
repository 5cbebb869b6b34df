package cn.com.alleno.tools;

/**
 * 加载布局接口。
 */
public interface ILoadingLayout {
    /**
     * States of a pull-to-refresh loading view. setState moves between them, and getState reports
     * the last one set.
     */
    public enum State {
        /**
         * 无状态
         */
        NONE,
        /**
         * 重置为初始状态
         */
        RESET,
        /** 下拉刷新。 */
        PULL_TO_REFRESH,
        /** 松开刷新。 */
        RELEASE_TO_REFRESH,
        /** 刷新中。 */
        REFRESHING, @Deprecated
        LOADING,
        /** 无更多数据 */
        NO_MORE_DATA
    }

    /**
     * 得到内容的尺寸。
     * @return 尺寸。
     */
    public int getContentSize();

    /**
     * 得到当前状态。
     * @return 当前状态。
     */
    public State getState();

    /**
     * 在下拉时调用。
     * @param scaleOfLayout 比例尺寸。
     */
    public void onPull(float scaleOfLayout);

    /**
     * 设置当前状态。
     * @param state 状态。
     */
    public void setState(State state);
}
