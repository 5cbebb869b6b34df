/*
 * Adds scroll-to-load to a pull-to-refresh ListView. When scroll loading is enabled, a
 * non-clickable LoadingLayout footer is added once. Each time scrolling settles on the last row,
 * the footer switches to REFRESHING and the listener's onPullUpToRefresh runs. The caller ends
 * loading with onPullUpRefreshComplete, or stops further loads with setHasMoreData(false).
 * Pull-down readiness means the list is empty or its first row sits fully at the top.
 */
package cn.com.alleno.tools;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.com.alleno.R;

/**
 * 可下拉刷新的ListView；开启滚动加载后，滚动到最后一行时在尾部显示加载中并请求下一页
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private LoadingLayout mFooterLayout;
	/**
	 * When false, the footer shows the no-more-data text and settling on the last row triggers no
	 * load.
	 */
	private boolean mHasMoreData = true;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// The list counts as at its top when it is empty, has no laid-out children yet, or shows
		// item 0 with its top not above the top padding.
		return listView.getCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop()));
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		// The footer is created only once, however often loading is enabled.
		if (scrollLoadEnabled && mFooterLayout == null) {
			mFooterLayout = new LoadingLayout(getContext(), R.layout.pull_to_load_footer, R.id.pull_to_load_footer_content,
					R.id.pull_to_load_footer_hint_textview, R.id.pull_to_load_footer_progressbar);
			// 尾部不可点击，行的下标从0开始不受影响
			getRefreshableView().addFooterView(mFooterLayout, null, false);
		}
	}

	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (mFooterLayout != null) {
			mFooterLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		// Only a load in progress is reset, so a no-more-data footer keeps its text.
		if (mFooterLayout != null && mFooterLayout.getState() == ILoadingLayout.State.REFRESHING) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// isScrollLoadEnabled is checked first because the footer exists only once loading has
		// been enabled; the other checks stop a second load during a load or a pull refresh, and
		// allow loading only once the finger has let go (idle or fling) with the last row, footer
		// included, in view.
		if (isScrollLoadEnabled() && mHasMoreData && mFooterLayout.getState() != ILoadingLayout.State.REFRESHING
				&& !isPullRefreshing() && scrollState != SCROLL_STATE_TOUCH_SCROLL
				&& view.getLastVisiblePosition() >= view.getCount() - 1) {
			mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
			if (mRefreshListener != null) {
				mRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
