package icg.android.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.colorStyle.ColorStyle;
import icg.android.fonts.CustomTypeFace;

/**
 * The page numbers of a paged list, one per cell, in a column (or a row when the pager is wider
 * than tall). The current page is highlighted; when the pages do not fit, the cells shown follow
 * the current page. Touching a number reports it (pages count from 1).
 */
public class Pager extends View {

	private int pageCount = 0;
	private int currentPage = 0;
	private int width, height;
	private int firstShown = 1;
	private int pressedPage = -1;
	private boolean isAutoRefreshed = false;
	private int selectionColor = ColorStyle.getBackgroundColor(1);

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF cell = new RectF();
	private OnPageSelectedListener listener;

	public Pager(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextAlign(Paint.Align.CENTER);
		width = ScreenHelper.getScaled(40);
		height = ScreenHelper.getScaled(400);
	}

	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * An auto-refreshed pager keeps its current page when the page count is set again (the list
	 * was reloaded in place), falling back to the last page if it no longer exists. Otherwise a
	 * new page count starts again at page 1.
	 */
	public void setIsAutoRefreshed(boolean isAutoRefreshed) {
		this.isAutoRefreshed = isAutoRefreshed;
	}

	public void setPages(int pageCount) {
		this.pageCount = Math.max(0, pageCount);
		if (!isAutoRefreshed)
			currentPage = this.pageCount > 0 ? 1 : 0;
		if (currentPage > this.pageCount)
			currentPage = this.pageCount;
		if (currentPage == 0 && this.pageCount > 0)
			currentPage = 1;
		firstShown = 1;
		ensureCurrentShown();
		invalidate();
	}

	public int getPages() {
		return pageCount;
	}

	/** Highlights the page (counted from 1) without telling the listener. */
	public void setCurrentPage(int page) {
		if (page >= 1 && page <= pageCount) {
			currentPage = page;
			ensureCurrentShown();
			invalidate();
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** The highlighted page, counted from 1 as shown (0 with no pages). */
	public int getCurrentPageIndex() {
		return currentPage;
	}

	public void clear() {
		pageCount = 0;
		currentPage = 0;
		firstShown = 1;
		invalidate();
	}

	/** One of the colour styles for the current page (see ColorStyle). */
	public void setSelectionColor(int colorStyle) {
		this.selectionColor = ColorStyle.getBackgroundColor(colorStyle);
		invalidate();
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
		}
		ensureCurrentShown();
		requestLayout();
		invalidate();
	}

	public void setHeight(int height) {
		setSize(width, height);
	}

	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	/** Places the pager over the rectangle (in its RelativeLayout parent). */
	public void setVerticalLayout(Rect bounds) {
		setMargins(bounds.left, bounds.top);
		setSize(bounds.width(), bounds.height());
	}

	private boolean isVertical() {
		return height >= width;
	}

	private int getCellSize() {
		return isVertical() ? Math.min(width, ScreenHelper.getScaled(50)) : Math.min(height, ScreenHelper.getScaled(50));
	}

	private int getVisibleCells() {
		int length = isVertical() ? height : width;
		return Math.max(1, length / Math.max(1, getCellSize()));
	}

	private void ensureCurrentShown() {
		int visible = getVisibleCells();
		if (currentPage < firstShown)
			firstShown = currentPage;
		else if (currentPage >= firstShown + visible)
			firstShown = currentPage - visible + 1;
		firstShown = Math.max(1, Math.min(firstShown, Math.max(1, pageCount - visible + 1)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pageCount <= 1)
			return;
		int cellSize = getCellSize();
		int visible = getVisibleCells();
		textPaint.setTextSize(cellSize * 0.45f);
		float radius = ScreenHelper.getScaled(4);
		for (int i = 0; i < visible && firstShown + i <= pageCount; i++) {
			int page = firstShown + i;
			if (isVertical())
				cell.set(0, i * cellSize, width, (i + 1) * cellSize);
			else
				cell.set(i * cellSize, 0, (i + 1) * cellSize, height);
			cell.inset(ScreenHelper.getScaled(2), ScreenHelper.getScaled(2));

			boolean isCurrent = page == currentPage;
			paint.setColor(isCurrent ? selectionColor : (page == pressedPage ? 0x3070A965 : 0x00000000));
			canvas.drawRoundRect(cell, radius, radius, paint);
			textPaint.setColor(isCurrent ? 0xFFFFFFFF : 0xFF777777);
			canvas.drawText(String.valueOf(page), cell.centerX(), cell.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}

	private int getPageAt(float x, float y) {
		int cellSize = getCellSize();
		int index = (int) ((isVertical() ? y : x) / Math.max(1, cellSize));
		int page = firstShown + index;
		return (index >= 0 && index < getVisibleCells() && page <= pageCount) ? page : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || pageCount <= 1)
			return false;
		int page = getPageAt(event.getX(), event.getY());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressedPage = page;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				if (page != -1 && page == pressedPage && page != currentPage) {
					setCurrentPage(page);
					if (listener != null)
						listener.onPageSelected(this, page);
				}
				pressedPage = -1;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				pressedPage = -1;
				invalidate();
				return true;
			default:
				return true;
		}
	}
}
