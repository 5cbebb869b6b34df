/*
 * Implements a vertical wheel picker. Items are drawn one row apart around the centred selection,
 * shifted by the current drag offset. A drag changes only that offset. On release, the offset is
 * rounded to whole rows, the selection moves and is clamped to the list, the offset is reset, and
 * the listener receives the newly centred text.
 */
package cn.com.alleno.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动滚动，松手后停在最近的一项并回调居中的那一项
 */
public class PickerView extends View {
	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> mDataList = new ArrayList<String>();
	/** 居中的一项 */
	private int mCurrentSelected;
	/** 拖动的偏移（像素），向下为正 */
	private float mMoveLen = 0;
	private float mLastDownY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.DKGRAY);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> data) {
		mDataList = data;
		// Starts in the middle, e.g. 7 items select index 3; an empty list gives 0.
		mCurrentSelected = data.size() / 2;
		invalidate();
	}

	private float itemHeight() {
		// Five rows fit the view's height. Before layout (height 0) a 40dp row is used instead,
		// and the result is at least 1 so later divisions by the row height cannot divide by zero.
		float height = getHeight() > 0 ? getHeight() / 5f : getResources().getDisplayMetrics().density * 40;
		return Math.max(1, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = itemHeight();
		mPaint.setTextSize(itemHeight / 2);
		for (int i = 0; i < mDataList.size(); i++) {
			// Row i sits (i - selected) rows from the vertical centre, plus the drag offset; e.g.
			// with 40px rows, selected 3 and offset 10, row 4 is drawn 50px below centre.
			float y = getHeight() / 2f + (i - mCurrentSelected) * itemHeight + mMoveLen;
			// Draws only rows within one row-height of the view, so long lists skip off-screen
			// text.
			if (y > -itemHeight && y < getHeight() + itemHeight) {
				mPaint.setAlpha(i == mCurrentSelected ? 255 : 120);
				// Text size is half a row, so moving the baseline down by a quarter row roughly
				// centres the glyphs on y.
				canvas.drawText(mDataList.get(i), getWidth() / 2f, y + itemHeight / 4, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			// Returning true on down is required to receive the following move and up events.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Adds only the distance since the last event, so the offset accumulates across many
			// moves.
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDataList.isEmpty()) {
				return true;
			}
			// Rounds the offset to whole rows, e.g. a 90px downward drag with 40px rows gives
			// round(2.25) = 2, so the selection moves 2 items up the list.
			int moved = Math.round(mMoveLen / itemHeight());
			// Dragging down shows earlier items, hence the subtraction; the result is clamped so
			// overscrolling stops at the first or last item.
			mCurrentSelected = Math.max(0, Math.min(mDataList.size() - 1, mCurrentSelected - moved));
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
