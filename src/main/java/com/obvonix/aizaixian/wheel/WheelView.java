/*
 * Draws a vertical picker that shows the current item and two neighbours on each side, and changes
 * the current item as a finger drags. A drag is turned into whole item steps and applied through
 * setCurrentItem, which wraps or refuses out-of-range indexes, notifies the change listeners and
 * redraws. Scroll listeners hear a start when the first step happens and a finish when the finger
 * lifts. The adapter must be set before any index is accepted.
 */
package com.obvonix.aizaixian.wheel;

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
 * 滚轮选择器：上下拖动切换当前项，显示当前项及其上下相邻的项
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小（像素） */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private float lastY;
	private boolean scrolling = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Keeps the current index, which may be past the end of a shorter new adapter until the next
	 * setCurrentItem.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	/**
	 * Only the flag and the redraw are used; offset has no effect here.
	 */
	public void setCyclic(boolean isCyclic, int offset, boolean redraw) {
		this.isCyclic = isCyclic;
		if (redraw) {
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * A cyclic wheel wraps any index, so with 12 items -1 becomes (-1 % 12 + 12) % 12 = 11; a
	 * non-cyclic wheel ignores out-of-range indexes. Listeners run only when the index really
	 * changes, before the redraw.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for five rows of twice TEXT_SIZE each, so 24 px text gives 240 px, limited by
		// whatever the parent allows.
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TEXT_SIZE);
		// With five visible items this runs from -2 to +2 around the current item; positions past
		// the ends of a non-cyclic wheel are left blank.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Rows are spaced one row height apart from the centre, and the TEXT_SIZE / 3 shift
			// drops the baseline so the glyphs sit roughly centred on each row.
			canvas.drawText(text, getWidth() / 2f, center + i * itemHeight + TEXT_SIZE / 3f, paint);
		}
		paint.setColor(Color.rgb(0x33, 0x99, 0xCC));
		// Two lines half a row above and below the centre frame the selected item.
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging upward gives positive steps, which move to later items; the cast truncates
			// toward zero, so with 48 px rows a 100 px drag gives 2 steps.
			int steps = (int) ((lastY - event.getY()) / getItemHeight());
			if (steps != 0) {
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				// Only the distance already used is subtracted (96 px in the example), so the 4 px
				// left over still counts towards the next step.
				lastY -= steps * getItemHeight();
				setCurrentItem(currentItem + steps);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A finish is reported only if a start was, so a tap without any step fires neither.
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		default:
			break;
		}
		// Consuming every event, including ACTION_DOWN, is what makes Android deliver the later
		// move and up events of the gesture.
		return true;
	}
}
