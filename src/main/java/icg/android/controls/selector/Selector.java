package icg.android.controls.selector;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of rows of different heights, drawn by the subclass, that scrolls with the
 * finger. A tap on a row toggles its selection and calls onItemSelected. scrollY is 0 or
 * negative: the rows are drawn moved up by it.
 */
public abstract class Selector extends View {

	protected final List<SelectorItem> items = new ArrayList<>();
	protected Rect bounds = new Rect();
	protected int scrollY = 0;
	protected int maxScrollY = 0;
	protected boolean isVisible = true;

	private SelectorItem pressedItem;
	private float lastY, downY;
	private boolean isScrolling = false;
	private ValueAnimator scrollAnimator;

	public Selector(Context context) {
		super(context);
	}

	public Selector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract int getItemHeight(SelectorItem item);

	public abstract void drawItem(Canvas canvas, SelectorItem item, int offsetY);

	/** A row was tapped; its isSelected is already toggled. */
	public abstract void onItemSelected(SelectorItem item);

	/** The area the rows are laid out in. A new Rect each call. */
	protected Rect getCurrentBounds() {
		return new Rect(0, 0, getWidth(), getHeight());
	}

	public SelectorItem addItem(Object dataContext) {
		SelectorItem item = new SelectorItem(dataContext);
		items.add(item);
		calculateDimensions();
		invalidate();
		return item;
	}

	public void clear() {
		items.clear();
		scrollY = 0;
		calculateDimensions();
		invalidate();
	}

	/** Shows one row for each element of the data, in its order, from the top. */
	public void setDataSource(List<?> data) {
		items.clear();
		scrollY = 0;
		if (data != null) {
			for (Object dataContext : data)
				items.add(new SelectorItem(dataContext));
		}
		calculateDimensions();
		invalidate();
	}

	/** Scrolls until the last row shows, in the given milliseconds (0 at once). */
	public void scrollToBottom(int duration) {
		calculateDimensions();
		if (duration <= 0) {
			if (scrollAnimator != null)
				scrollAnimator.cancel();
			scrollY = -maxScrollY;
			invalidate();
		} else
			animateScrollY(-maxScrollY - scrollY, duration);
	}

	public List<SelectorItem> getItems() {
		return items;
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	/** Lays the rows out one under the other and limits the scroll to the content. */
	public void calculateDimensions() {
		bounds = getCurrentBounds();
		int top = 0;
		for (SelectorItem item : items) {
			item.bounds.set(0, top, bounds.width(), top + getItemHeight(item));
			top = item.bounds.bottom;
		}
		maxScrollY = Math.max(top - bounds.height(), 0);
		if (scrollY < -maxScrollY)
			scrollY = -maxScrollY;
		if (scrollY > 0)
			scrollY = 0;
	}

	/** Scrolls by offset pixels (positive moves the rows down) in the given milliseconds. */
	public void animateScrollY(int offset, int duration) {
		if (scrollAnimator != null)
			scrollAnimator.cancel();
		int target = Math.max(-maxScrollY, Math.min(0, scrollY + offset));
		scrollAnimator = ValueAnimator.ofInt(scrollY, target);
		scrollAnimator.setDuration(duration);
		scrollAnimator.addUpdateListener(animation -> {
			scrollY = (Integer) animation.getAnimatedValue();
			invalidate();
		});
		scrollAnimator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		calculateDimensions();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect area = getCurrentBounds();
		canvas.save();
		canvas.clipRect(area);
		for (SelectorItem item : items) {
			if (item.bounds.bottom + scrollY < area.top || item.bounds.top + scrollY > area.bottom)
				continue;
			drawItem(canvas, item, scrollY);
		}
		canvas.restore();
	}

	private SelectorItem getItemAt(float y) {
		for (SelectorItem item : items) {
			if (y >= item.bounds.top + scrollY && y < item.bounds.bottom + scrollY)
				return item;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (scrollAnimator != null)
					scrollAnimator.cancel();
				downY = lastY = event.getY();
				isScrolling = false;
				pressedItem = getItemAt(event.getY());
				if (pressedItem != null)
					pressedItem.isPressed = true;
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!isScrolling && Math.abs(event.getY() - downY) > ScreenHelper.getScaled(15)) {
					isScrolling = true;
					if (pressedItem != null)
						pressedItem.isPressed = false;
				}
				if (isScrolling) {
					scrollY = Math.max(-maxScrollY, Math.min(0, scrollY + (int) (event.getY() - lastY)));
					invalidate();
				}
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				if (pressedItem != null) {
					pressedItem.isPressed = false;
					if (!isScrolling && pressedItem == getItemAt(event.getY())) {
						pressedItem.isSelected = !pressedItem.isSelected;
						onItemSelected(pressedItem);
					}
				}
				pressedItem = null;
				isScrolling = false;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (pressedItem != null)
					pressedItem.isPressed = false;
				pressedItem = null;
				isScrolling = false;
				invalidate();
				return true;
			default:
				return true;
		}
	}
}
