package icg.android.controls.boxes.slaidingBoxes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of boxes (SelectorItemTemplate) in one or more rows that slides sideways with the
 * finger. Touching a box selects it and reports its item to the listener: with SINGLE_OPTION
 * the box becomes the only selected one, with MULTIPLE_OPTION each box toggles on its own.
 * Options are added, then computeItemBounds lays them out.
 */
public class HorizontallySlidingBoxes extends View {

	public enum Mode { SINGLE_OPTION, MULTIPLE_OPTION }

	private final Mode mode;
	private final int rows;
	protected final List<SelectorItemTemplate> options = new ArrayList<>();
	private HorizontallySlidingBoxesListener listener;
	private int scrollX = 0;
	private int maxScrollX = 0;
	private int leftMargin = 0;
	private final int gap = ScreenHelper.getScaled(10);

	private SelectorItemTemplate pressedOption;
	private float downX, lastX;
	private boolean isSliding = false;
	private ValueAnimator scrollAnimator;

	/** rows: how many rows the boxes are spread over, filled column by column. */
	public HorizontallySlidingBoxes(Context context, Mode mode, int rows) {
		this(context, null, mode, rows);
	}

	protected HorizontallySlidingBoxes(Context context, AttributeSet attrs, Mode mode, int rows) {
		super(context, attrs);
		this.mode = mode;
		this.rows = Math.max(1, rows);
	}

	public void setListener(HorizontallySlidingBoxesListener listener) {
		this.listener = listener;
	}

	/**
	 * The left margin the strip has in its parent: a negative one means it is moved out of the
	 * screen (a collapsed panel) and ignores touches.
	 */
	public void assignLeft(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void clear() {
		options.clear();
		scrollX = 0;
		maxScrollX = 0;
		pressedOption = null;
	}

	public void addOption(SelectorItemTemplate option) {
		if (option != null)
			options.add(option);
	}

	/** Lays the boxes out in columns of the given number of rows, from left to right. */
	public void computeItemBounds() {
		int height = getHeight() > 0 ? getHeight() : (getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : 0);
		int rowHeight = rows > 0 && height > 0 ? height / rows : 0;
		int x = gap;
		for (int i = 0; i < options.size(); i += rows) {
			int columnWidth = 0;
			for (int row = 0; row < rows && i + row < options.size(); row++)
				columnWidth = Math.max(columnWidth, options.get(i + row).measureWidth());
			for (int row = 0; row < rows && i + row < options.size(); row++) {
				SelectorItemTemplate option = options.get(i + row);
				int itemHeight = option.getItemHeight();
				int top = row * rowHeight + option.getMarginTop();
				if (rowHeight > itemHeight + option.getMarginTop())
					top = row * rowHeight + (rowHeight - itemHeight) / 2;
				option.bounds.set(x, top, x + (rows == 1 ? option.measureWidth() : columnWidth), top + itemHeight);
			}
			x += (rows == 1 ? options.get(i).measureWidth() : columnWidth) + gap;
		}
		int width = getWidth() > 0 ? getWidth() : (getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : 0);
		maxScrollX = Math.max(0, x - width);
		scrollX = Math.max(-maxScrollX, Math.min(0, scrollX));
	}

	/** Selects the box of the item with this id (the others are unselected), without telling the listener. */
	public void setItemSelected(int id) {
		for (SelectorItemTemplate option : options)
			option.isSelected = option.getItem() != null && option.getItem().getId() == id;
		invalidate();
	}

	/** Unselects every box. */
	public void clearSelection() {
		for (SelectorItemTemplate option : options)
			option.isSelected = false;
		invalidate();
	}

	/** The id of the first selected item, 0 when none is selected. */
	public int getSelectedId() {
		for (SelectorItemTemplate option : options) {
			if (option.isSelected && option.getItem() != null)
				return option.getItem().getId();
		}
		return 0;
	}

	/** Slides back to the first box in the given milliseconds. */
	protected void slideToStart(int duration) {
		if (scrollAnimator != null)
			scrollAnimator.cancel();
		scrollAnimator = ValueAnimator.ofInt(scrollX, 0);
		scrollAnimator.setDuration(Math.max(0, duration));
		scrollAnimator.addUpdateListener(animation -> {
			scrollX = (Integer) animation.getAnimatedValue();
			invalidate();
		});
		scrollAnimator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		computeItemBounds();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		for (SelectorItemTemplate option : options) {
			if (option.bounds.right + scrollX < 0 || option.bounds.left + scrollX > width)
				continue;
			option.draw(canvas, scrollX);
		}
	}

	private SelectorItemTemplate getOptionAt(float x, float y) {
		for (SelectorItemTemplate option : options) {
			if (x >= option.bounds.left + scrollX && x <= option.bounds.right + scrollX && y >= option.bounds.top && y <= option.bounds.bottom)
				return option;
		}
		return null;
	}

	private void select(SelectorItemTemplate option) {
		if (mode == Mode.SINGLE_OPTION) {
			for (SelectorItemTemplate other : options)
				other.isSelected = other == option;
		} else {
			option.isSelected = !option.isSelected;
		}
		invalidate();
		if (listener != null)
			listener.onItemSelected(option.getItem());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || leftMargin < 0)
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (scrollAnimator != null)
					scrollAnimator.cancel();
				downX = lastX = event.getX();
				isSliding = false;
				pressedOption = getOptionAt(event.getX(), event.getY());
				if (pressedOption != null)
					pressedOption.isPressed = true;
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!isSliding && Math.abs(event.getX() - downX) > ScreenHelper.getScaled(15)) {
					isSliding = true;
					if (pressedOption != null)
						pressedOption.isPressed = false;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (isSliding) {
					scrollX = Math.max(-maxScrollX, Math.min(0, scrollX + (int) (event.getX() - lastX)));
					invalidate();
				}
				lastX = event.getX();
				return true;
			case MotionEvent.ACTION_UP:
				if (pressedOption != null) {
					pressedOption.isPressed = false;
					if (!isSliding && pressedOption == getOptionAt(event.getX(), event.getY()))
						select(pressedOption);
				}
				pressedOption = null;
				isSliding = false;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (pressedOption != null)
					pressedOption.isPressed = false;
				pressedOption = null;
				isSliding = false;
				invalidate();
				return true;
			default:
				return true;
		}
	}
}
