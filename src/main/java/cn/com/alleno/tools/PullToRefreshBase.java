/*
 * Stacks a pull-to-refresh header above a scrollable view. A downward drag past the touch slop,
 * started while the child is at its top, is intercepted. The header then grows by the drag
 * distance divided by the damping factor. Releasing beyond the header's content height enters
 * REFRESHING, keeps the header open at that height and calls the listener. A shorter pull
 * collapses back. The caller ends the refresh with onPullDownRefreshComplete. Subclasses supply
 * the view and its at-top test.
 */
package cn.com.alleno.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.alleno.R;

/**
 * 下拉刷新的容器：上面是刷新头，下面是可刷新的视图。从顶部下拉超过刷新头的高度后松开即刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** 刷新的回调 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉松开后刷新 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 上拉或滚动到底部时加载更多 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 下拉的阻尼：手指移动的距离除以它是刷新头拉出的高度 */
	private static final float OFFSET_RADIO = 2.5f;
	/**
	 * Added with height 0, so it is invisible until a drag or refresh sets its height.
	 */
	protected final LoadingLayout mHeaderLayout;
	protected final T mRefreshableView;
	protected OnRefreshListener<T> mRefreshListener;
	private boolean mScrollLoadEnabled = false;
	/**
	 * The system's minimum movement before a touch counts as scrolling, scaled for the screen.
	 */
	private final int mTouchSlop;
	/**
	 * Y of the last down event; -1 until the first touch.
	 */
	private float mDownY = -1;
	private boolean mIsBeingDragged = false;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header is built before createRefreshableView because that subclass hook runs inside
		// this constructor, before the subclass's own field initializers, so it must not rely on
		// subclass fields.
		mHeaderLayout = new LoadingLayout(context, R.layout.pull_to_refresh_header, R.id.pull_to_refresh_header_content,
				R.id.pull_to_refresh_header_hint_textview, R.id.pull_to_refresh_header_progressbar);
		mRefreshableView = createRefreshableView(context);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Weight 1 with height 0 lets the refreshable view fill whatever space the header leaves.
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context);

	/** 可刷新的视图是否已在顶部 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** 没有上拉手势的加载：加载更多用滚动加载（setScrollLoadEnabled） */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	public boolean isPullRefreshing() {
		// Refreshing is tracked only through the header's state, so every check of it reads that
		// state.
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	/** 延时delayMillis毫秒后开始刷新，如同用户下拉后松开 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// Posting on the view's queue runs the refresh on the UI thread after the delay;
		// smoothScroll has no effect here.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Only a refresh that is in progress is ended, so a stray completion call does not reset a
		// header the user is dragging.
		if (isPullRefreshing()) {
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			setHeaderHeight(0);
		}
	}

	public void onPullUpRefreshComplete() {
	}

	private void startRefreshing() {
		// Guards against starting twice, e.g. a posted doPullRefreshing arriving while a pull
		// refresh is already running.
		if (isPullRefreshing()) {
			return;
		}
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		// Holds the header open at exactly its content height while loading.
		setHeaderHeight(mHeaderLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderLayout.getLayoutParams();
		// Negative heights from an upward drag clamp to 0.
		params.height = Math.max(0, height);
		mHeaderLayout.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches pass through to the child, so the list can still scroll.
		if (isPullRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move beyond the slop, with the child already at its top, starts a
			// pull; upward moves and mid-list drags are left to the child.
			if (event.getY() - mDownY > mTouchSlop && isReadyForPullDown()) {
				mIsBeingDragged = true;
			}
			break;
		default:
			break;
		}
		// Returning true diverts the rest of the gesture to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			// Reached when no child consumed the down event, e.g. on an empty area; the rest of
			// the gesture is accepted only if a pull could start.
			return isReadyForPullDown();
		case MotionEvent.ACTION_MOVE:
			// Damping: e.g. a 250px drag opens the header by 100px.
			int height = (int) ((event.getY() - mDownY) / OFFSET_RADIO);
			setHeaderHeight(height);
			mHeaderLayout.onPull(height / (float) Math.max(1, mHeaderLayout.getContentSize()));
			// With an 80px content height, a 100px header is past it and shows the release hint,
			// while 60px still shows the pull hint.
			mHeaderLayout.setState(height > mHeaderLayout.getContentSize() ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// A release past the threshold starts the refresh; any other release, unless a refresh
			// is already running, collapses the header.
			if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
				startRefreshing();
			} else if (!isPullRefreshing()) {
				mHeaderLayout.setState(ILoadingLayout.State.RESET);
				setHeaderHeight(0);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * 刷新头和加载更多的尾部：按状态显示提示文字和进度条
	 */
	public static class LoadingLayout extends FrameLayout implements ILoadingLayout {
		private final View mContent;
		private final TextView mHint;
		private final View mProgressBar;
		private final TextView mLastUpdated;
		/**
		 * NONE only until the constructor sets RESET.
		 */
		private State mState = State.NONE;

		public LoadingLayout(Context context, int layout, int contentId, int hintId, int progressId) {
			super(context);
			LayoutInflater.from(context).inflate(layout, this);
			mContent = findViewById(contentId);
			mHint = (TextView) findViewById(hintId);
			mProgressBar = findViewById(progressId);
			mLastUpdated = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
			// Setting RESET at construction gives the hint its normal text and hides the progress
			// bar.
			setState(State.RESET);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			if (mLastUpdated != null) {
				mLastUpdated.setText(label);
			}
		}

		@Override
		public int getContentSize() {
			// Once laid out, the real height is used; before that the content is measured
			// unconstrained, so the pull threshold is known even on the very first drag.
			if (mContent.getHeight() > 0) {
				return mContent.getHeight();
			}
			mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			return mContent.getMeasuredHeight();
		}

		@Override
		public State getState() {
			return mState;
		}

		@Override
		public void onPull(float scaleOfLayout) {
		}

		@Override
		public void setState(State state) {
			mState = state;
			// The progress bar shows only in REFRESHING, not in LOADING.
			mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
			switch (state) {
			case RELEASE_TO_REFRESH:
				// A layout without the last-update view gets the footer's ready text, so header
				// and footer share this class.
				mHint.setText(mLastUpdated != null ? R.string.pull_to_refresh_header_hint_ready
						: R.string.pull_to_refresh_footer_hint_ready);
				break;
			case REFRESHING:
			case LOADING:
				mHint.setText(R.string.pull_to_refresh_header_hint_loading);
				break;
			case NO_MORE_DATA:
				mHint.setText(R.string.pull_to_refresh_no_more_data);
				break;
			default:
				mHint.setText(R.string.pull_to_refresh_header_hint_normal);
				break;
			}
		}
	}
}
