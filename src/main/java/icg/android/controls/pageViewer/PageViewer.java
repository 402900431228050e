/*
 * Lays out data items as a grid of fixed-size cells split into pages, scrolls between pages by
 * drag, and reports item and page events. Three page buffers each render to a bitmap, and onDraw
 * paints each at its own scroll offset along the scroll axis. A viewport decides which buffer is
 * current and which one waits for a page index. setSize must run first to build the pages and
 * viewport. setItemsSource then supplies page 0 and the page count, requestPage asks the listener
 * for more pages, and setPageSource fills the waiting buffer. Touch handling turns presses into
 * selection, drags past 15 px into scrolling, and releases into a snap animation or a click
 * report.
 */
package icg.android.controls.pageViewer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppColors;
import icg.android.controls.ScreenHelper;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the cell size, the margin and the drawing of one item. The view listens to its
 * own ValueAnimator to drive the snap scroll that follows a drag.
 */
public abstract class PageViewer extends View implements ValueAnimator.AnimatorUpdateListener {
	/**
	 * Set by setSize; height is trimmed there to a whole number of rows, so it can be smaller than
	 * the height passed in.
	 */
	protected int width = 0, height = 0;
	protected int rowCount = 0;
	protected int columnCount = 0;
	/**
	 * columnCount * rowCount, recomputed on every setSize.
	 */
	protected int itemsPerPage = 0;

	//current viewport
	protected PVViewPort viewPort;
	/**
	 * page1 is valid once a source is set; page2 and page3 are valid only when the page count
	 * exceeds 1 or 2. onDraw skips invalid ones.
	 */
	protected PVPage page1;
	protected PVPage page2;
	protected PVPage page3;

	protected int itemWidth;
	protected int itemHeight;
	protected int itemGap;
	protected int fontSize;

	/**
	 * isEmptyDataSource is true when the first page list was empty, and it blocks dragging in
	 * onTouchEvent.
	 */
	private boolean hasDataSource = false;
	private boolean isEmptyDataSource = false;

	/**
	 * isMoving turns on once a drag passes 15 px and stays on until UP or CANCEL. touchDown is the
	 * press coordinate on the scroll axis; lastMove is the last coordinate already scrolled to.
	 */
	private boolean isMoving = false;
	private int touchDown, lastMove;

	private SelectionMode selectionMode = SelectionMode.NONE;
	/**
	 * Listeners start as empty implementations and the setters replace null with a new empty one,
	 * so events are sent without null checks.
	 */
	private OnPageViewerEventListener listener = new OnPageViewerEventListener() {};
	private OnClearSelectionListener clearListener = new OnClearSelectionListener() {};
	private MultipleSelectionListener multipleSelectionListener = new MultipleSelectionListener() {};
	private boolean isEmptyItemsSelectable = false;

	//for pages without data source, we remember them according the page index
	private final HashMap<Integer, Rect> hotAreas = new HashMap<>();
	private boolean areHotAreasEnabled = true;

	private int backgroundColor = AppColors.background;
	protected Paint bitmapPaint = new Paint();

	/**
	 * Item under the latest press; every ACTION_UP drops it.
	 */
	private PVPItem lastItemClicked;

	/**
	 * Read from ScreenHelper in setOrientationMode; isHorizontalScroll separately picks the touch
	 * axis and the bitmap offset axis.
	 */
	protected boolean isHorizontalMode = true;
	//if false, pages scroll vertically
	private boolean isHorizontalScroll = false;

	/**
	 * Item pressed while mustSelectOnLongClick is on; longPressedDetector reports it after 500 ms.
	 */
	private PVPItem longClickItem;
	public boolean mustSelectOnLongClick = false;
	public boolean isMultipleSelectionAllowed = false;
	public boolean isLongClickMultipleSelectionEnabled = false;
	/**
	 * Set when the long press fires; on UP it suppresses the normal click unless the mode is
	 * MULTIPLE.
	 */
	public boolean isLongClickTriggered = false;
	/**
	 * Created on the constructing thread's looper; it runs the two 500 ms delayed runnables, which
	 * UP, CANCEL and dragging remove again.
	 */
	final Handler handler = new Handler();

	//region Runnables
	Runnable longPressedDetector = new Runnable() {
		@Override
		public void run() {
			// Selects and reports the long-pressed item, then clearLastItem deselects and redraws
			// it, because selectPVPItem made it lastItemClicked.
			isLongClickTriggered = true;
			if (longClickItem != null) {
				selectPVPItem(longClickItem);
				sendItemSelected(longClickItem, false);
				clearLastItem();
			}
		}
	};

	/**
	 * Posted on ACTION_DOWN when multiple selection is allowed. It switches to MULTIPLE and
	 * toggles the pressed item's data context in itemSelectedList. The contains check keeps the
	 * list free of duplicates.
	 */
	Runnable activateMultipleSelectionOnLongClick = new Runnable() {
		@Override
		public void run() {
			if (getSelectionMode() != SelectionMode.MULTIPLE) {
				setSelectionMode(SelectionMode.MULTIPLE);
				isLongClickMultipleSelectionEnabled = true;
				if (lastItemClicked != null) {
					lastItemClicked.isSelected = !lastItemClicked.isSelected;
					if (lastItemClicked.isSelected) {
						if (!itemSelectedList.contains(lastItemClicked.getDataContext()))
							itemSelectedList.add(lastItemClicked.getDataContext());
					} else
						itemSelectedList.remove(lastItemClicked.getDataContext());
					lastItemClicked.isPressed = false;
					refreshItem(lastItemClicked);
				}
				// Notifies first, then refresh redraws every valid page so all items show the new
				// mode.
				multipleSelectionListener.onMultipleSelectionEnabled(true);
				refresh();
			}
		}
	};
	//endregion

	//region Constructor
	private final ValueAnimator animation;
	/**
	 * Reused as the source rectangle in drawScaledBitmap so drawing allocates no rect per call.
	 */
	private final Rect bitmapRect;
	/**
	 * Holds data contexts, not PVPItem objects, of items selected in MULTIPLE mode; getImtemList
	 * returns this same list.
	 */
	protected List<Object> itemSelectedList;

	public PageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Placeholder range; animatePages sets 0..delta before each start.
		// DecelerateInterpolator(2) slows the snap near its end.
		animation = ValueAnimator.ofInt(-1, -1);
		animation.addUpdateListener(this);
		animation.setInterpolator(new DecelerateInterpolator(2));

		bitmapRect = new Rect();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);

		itemSelectedList = new ArrayList<>();
	}
	//endregion

	public PVPItem getLastItemClicked() {
		return lastItemClicked;
	}

	/**
	 * Also copied into the viewport by setSize and setItemsSource, so this can be called before or
	 * after either.
	 */
	public void setHorizontalScroll(boolean horizontalScroll) {
		this.isHorizontalScroll = horizontalScroll;
		if (viewPort != null)
			viewPort.isHorizontalScroll = horizontalScroll;
	}

	public List<Object> getImtemList() {
		return this.itemSelectedList;
	}

	//region Sizes
	public void setOrientationMode(int viewTopScaled) {
		// Landscape leaves the layout alone. Portrait uses scaled margins of 140 by 160, an
		// unscaled item width of screen width over scale minus 280 (1080 px at scale 1.5 gives 720
		// - 280 = 440), and a height of screen height minus the top offset minus scaled 195.
		isHorizontalMode = ScreenHelper.isHorizontal;

		if (isHorizontalMode)
			return;

		int btnWidth = 140;
		int btnHeight = 160;

		setMargins(ScreenHelper.getScaled(btnWidth), ScreenHelper.getScaled(btnHeight));

		int viewItemWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 280.0);
		setItemSize(viewItemWidth, 100);

		setSize(ScreenHelper.getScaled(viewItemWidth + 10), ScreenHelper.screenHeight - viewTopScaled - ScreenHelper.getScaled(195));
	}

	public void setHotAreasEnabled(boolean value) {
		areHotAreasEnabled = value;
	}

	public boolean getHotAreasEnabled() {
		return areHotAreasEnabled;
	}

	protected abstract int getItemWidth();
	protected abstract int getItemHeight();
	protected abstract int getMargin();

	/**
	 * These take device-independent values scaled by ScreenHelper.getScaled; the Scaled variants
	 * take pixels as they are.
	 */
	public void setItemSize(int itemWidth, int itemHeight) {
		this.setItemWidth(ScreenHelper.getScaled(itemWidth));
		this.setItemHeight(ScreenHelper.getScaled(itemHeight));
	}

	public void setItemSizeScaled(int itemWidthScaled, int itemHeightScaled) {
		this.setItemWidth(itemWidthScaled);
		this.setItemHeight(itemHeightScaled);
	}

	public void setItemWidth(int width) {
		itemWidth = width;
	}

	public void setItemHeight(int height) {
		itemHeight = height;
	}

	public void setItemGap(int value) {
		itemGap = ScreenHelper.getScaled(value);
	}

	public void setItemGapScaled(int value) {
		itemGap = value;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = ScreenHelper.getScaled(fontSize);
	}

	public void setFontSizeScaled(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * The layout params must be RelativeLayout params for the cast; when none are set yet, only a
	 * relayout is requested.
	 */
	public void setMargins(int left, int top) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

		if (params != null)
			params.setMargins(left, top, 0, 0);

		requestLayout();
	}

	public void setSelectionMode(SelectionMode value) {
		selectionMode = value;
	}

	public SelectionMode getSelectionMode() {
		return selectionMode;
	}

	//for pages without data source, we remember them according the page index
	public void addHotArea(int pageIndex, Rect rect) {
		// A later rect for the same page index replaces the earlier one.
		hotAreas.put(pageIndex, rect);
	}

	public HashMap<Integer, Rect> getHotAreas() {
		return hotAreas;
	}

	/**
	 * Columns come from integer division of the width by cell plus margin. Rows from 700 px with
	 * 100 px cells and a 10 px margin are 6.36: floored to 6 normally, rounded on extra panoramic
	 * screens, so 5.6 there gives 6 rows even if they overflow heightPx.
	 */
	public void setSize(int width, int heightPx) {
		this.width = width;

		columnCount = this.width / (getItemWidth() + getMargin());

		float nRows = heightPx / (float) (getItemHeight() + getMargin());

		if (ScreenHelper.isExtraPanoramic)
			rowCount = Math.round(nRows);
		else
			rowCount = (int) Math.floor(nRows);

		height = rowCount * (getItemHeight() + getMargin());

		setMeasuredDimension(this.width, height);

		// Building new pages and a new viewport drops any loaded page data; only page1 gets its
		// buffer drawn here.
		page1 = new PVPage(this, this.width, height, getItemWidth(), getItemHeight(), getMargin());
		page2 = new PVPage(this, this.width, height, getItemWidth(), getItemHeight(), getMargin());
		page3 = new PVPage(this, this.width, height, getItemWidth(), getItemHeight(), getMargin());

		viewPort = new PVViewPort(this);
		viewPort.isHorizontalScroll = isHorizontalScroll;

		columnCount = this.width / (getItemWidth() + getMargin());
		rowCount = height / (getItemHeight() + getMargin());

		itemsPerPage = columnCount * rowCount;
		page1.drawBuffer();

		invalidate();
	}

	public int getRecordsPerPage() {
		return columnCount * rowCount;
	}

	public int getItemsPerPage() {
		return this.itemsPerPage;
	}

	/**
	 * Ignores the parent's specs and reports the size fixed by setSize, which is 0 by 0 before
	 * that.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//maintain the size depending on the component content
		setMeasuredDimension(width, height);
	}
	//endregion

	//region Data source
	public void setEmtyItemsSelectable(boolean value) {
		this.isEmptyItemsSelectable = value;
	}

	/**
	 * set the data source when is organized in pages
	 */
	public void setItemsSource(List<?> pageOneData, int pagesCount) {
		// Same lock as setPageSource and clearDataSource, so an incoming page cannot interleave
		// with a reset. Before setSize page1 is null and the call is ignored.
		synchronized (this) {
			if (page1 == null) //is not valid
				return;

			hasDataSource = true;
			clearLastItem();

			page1.clear();
			page2.clear();
			page3.clear();

			page1.setValid(true);
			// With pagesCount 2, page2 is valid and page3 stays invalid; index -1 marks a buffer
			// with no page yet.
			page2.setValid(pagesCount > 1);
			page3.setValid(pagesCount > 2);

			viewPort.initialize(width, height, pagesCount);
			viewPort.isHorizontalScroll = isHorizontalScroll;
			viewPort.setIsAutoRefreshed(this.isAutoRefreshed);

			page1.setItemsSource(pageOneData);
			page1.setPageIndex(0);
			page2.setPageIndex(-1);
			page3.setPageIndex(-1);

			// pageOneData must be non-null; an empty list disables dragging.
			isEmptyDataSource = pageOneData.isEmpty();
			invalidate();

			//ask for the next page
			if (page2.isValid()) {
				page2.setPageIndexToLoad(1);
				requestPage(1);
			}
		}
	}

	/**
	 * load a page from the data source
	 */
	public void setPageSource(List<?> data, int pageIndex) {
		// Data is placed only in the buffer waiting for this index; data for an index no buffer
		// awaits is dropped.
		synchronized (this) {
			PVPage page = viewPort.getPageByIndexToLoad(pageIndex);

			if (page != null) {
				page.setPageIndex(pageIndex);
				page.setPageIndexToLoad(-1);
				page.setItemsSource(data);
				invalidate();
			}
		}
	}

	/**
	 * returns the page with the given index
	 */
	public PVPage getPageSource(int pageIndex) {
		return viewPort.getPageByIndex(pageIndex);
	}

	public void reloadCurrentPage() {
		// Skipped without a source or with an empty first page; otherwise the viewport reloads its
		// current index.
		if (hasDataSource() && (!isEmptyDataSource)) {
			viewPort.moveToPageIndex(viewPort.getCurrentPageIndex());
		}
	}

	public void clearDataSource() {
		// refresh runs even when there was no source. isEmptyDataSource keeps its last value.
		synchronized (this) {
			if (hasDataSource) {
				page1.clear();
				page2.clear();
				page3.clear();
				hasDataSource = false;
			}
			refresh();
		}
	}

	public boolean hasDataSource() {
		return hasDataSource;
	}
	//endregion

	public void moveToPageIndex(int pageIndex) {
		// When a buffer already holds the page it is centred and redrawn at once; otherwise the
		// viewport moves to the index itself.
		if (pageIndex == viewPort.getCurrentPageIndex())
			return;

		PVPage tempPage = viewPort.getPageByIndex(pageIndex);

		if (tempPage != null) {
			viewPort.centerPage(tempPage);
			invalidate();
		} else
			viewPort.moveToPageIndex(pageIndex);
	}

	public int getCurrentPageIndex() {
		return viewPort.getCurrentPageIndex();
	}

	public void selectFirst() {
		selectFirst(false);
	}

	public void selectFirst(boolean notify) {
		// Selects on the current page only; the event is sent only when asked and something was
		// selected.
		PVPItem itemSelected = viewPort.getCurrentPage().selectFirst();
		invalidate();

		if (notify && itemSelected != null)
			sendItemSelected(itemSelected, false);
	}

	public void selectByPosition(int pageIndex, int position) {
		// The page must be held in one of the three buffers, because the result is used without a
		// null check.
		PVPage page = viewPort.getPageByIndex(pageIndex);
		page.selectByPosition(position);
		invalidate();
	}

	public void refresh() {
		// Does nothing before setSize; invalid buffers are not redrawn.
		if (page1 != null) {
			page1.drawBuffer();

			if (page2.isValid())
				page2.drawBuffer();

			if (page3.isValid())
				page3.drawBuffer();

			invalidate();
		}
	}

	/**
	 * Only stores the colour; the View's own background is not changed.
	 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Returning null makes onTouchEvent treat the pressed item as not selected; an override can
	 * report the stored state.
	 */
	public Boolean existItemInSelectedList(PVPItem pvpItem){
		return null;
	}

	public void requestPage(int pageIndex) {
		// Draws the waiting buffer before the listener is told, so the page shows its unloaded
		// state meanwhile.
		PVPage page = viewPort.getPageByIndexToLoad(pageIndex);

		if (page != null)
			page.drawBuffer();

		sendPageRequested(pageIndex);
	}

	protected abstract void drawItem(Canvas canvas, PVPItem pvpItem);

	/**
	 * Each bitmap is drawn at its own scroll offset on the scroll axis with no paint; page1 is
	 * drawn whenever it exists.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (isHorizontalScroll) {
			if (page1 != null)
				canvas.drawBitmap(page1.getBitmap(), page1.getScroll(), 0, null);

			if (page2 != null && page2.isValid())
				canvas.drawBitmap(page2.getBitmap(), page2.getScroll(), 0, null);

			if (page3 != null && page3.isValid())
				canvas.drawBitmap(page3.getBitmap(), page3.getScroll(), 0, null);
		} else {
			if (page1 != null)
				canvas.drawBitmap(page1.getBitmap(), 0, page1.getScroll(), null);

			if (page2 != null && page2.isValid())
				canvas.drawBitmap(page2.getBitmap(), 0, page2.getScroll(), null);

			if (page3 != null && page3.isValid())
				canvas.drawBitmap(page3.getBitmap(), 0, page3.getScroll(), null);
		}
	}

	protected void drawScaledBitmap(Bitmap bitmap, Canvas canvas, Rect rect) {
		drawScaledBitmap(bitmap, canvas, rect, 255);
	}

	/**
	 * Fits the bitmap to the rect's width, or to its height if that is too tall, keeping aspect
	 * ratio, and rewrites the caller's rect. A 200x100 bitmap in 100x100 becomes 100x50 at the
	 * top; a 100x200 bitmap becomes 50x100 centred with 25 px on each side.
	 */
	protected void drawScaledBitmap(Bitmap bitmap, Canvas canvas, Rect rect, int transparency) {
		if (bitmap == null)
			return;

		bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

		int wScaled = rect.width();
		int hScaled = bitmap.getHeight() * wScaled / bitmap.getWidth();

		if (hScaled > rect.height()) { // too big
			wScaled = rect.height() * bitmap.getWidth() / bitmap.getHeight();
			int left = (rect.width() - wScaled) / 2;

			rect.set(rect.left + left, rect.top, rect.left + left + wScaled, rect.bottom);
		} else {
			rect.set(rect.left, rect.top, rect.left + wScaled, rect.top + hScaled);
		}

		bitmapPaint.setAlpha(transparency);
		canvas.drawBitmap(bitmap, bitmapRect, rect, bitmapPaint);
	}

	protected void drawText(Canvas canvas, String text, TextPaint textPaint, Rect rect, Layout.Alignment alignment) {
		// Size 20 is used when the one-line width fits within the rect width minus 18; otherwise
		// size 17 with a 7 px top offset. StaticLayout wraps to the same width, and the clip plus
		// save/restore keep it inside the rect.
		if (text == null)
			return;

		int textOffset;
		int horizontalPadding = 18;
		int topPadding = 15;
		Rect textBounds = new Rect();
		textPaint.setTextSize(20);
		textPaint.getTextBounds(text, 0, text.length(), textBounds);

		if (textBounds.width() < rect.width() - horizontalPadding)
			textOffset = rect.top + topPadding;
		else { //adjust text when is bigger
			textPaint.setTextSize(17);
			textOffset = rect.top + 7;
		}

		canvas.save();
		canvas.clipRect(rect);

		StaticLayout sl = new StaticLayout(text, textPaint, rect.width() - horizontalPadding, alignment, 1, 0, false);

		canvas.translate(rect.left + 9, textOffset);
		sl.draw(canvas);
		canvas.restore();
	}

	//region Touch events
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event on an enabled view returns true so the rest of the gesture keeps arriving; a
		// disabled view returns false.
		if (!isEnabled())
			return false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!isMoving) {
					//touchDown or mouse down or tap
					if (isHorizontalScroll)
						lastMove = touchDown = (int) event.getX();
					else
						lastMove = touchDown = (int) event.getY();

					isLongClickTriggered = false;

					// Multi-select by long press is scheduled only when not already MULTIPLE, when
					// allowed, and when long-click selection is off.
					if (getSelectionMode() != SelectionMode.MULTIPLE && isMultipleSelectionAllowed && !mustSelectOnLongClick)
						handler.postDelayed(activateMultipleSelectionOnLongClick, 500);

					if (mustSelectOnLongClick) {
						longClickItem = null;
						PVPItem itemClicked = getItemClicked((int) event.getX(), (int) event.getY());

						if (itemClicked != null) {
							longClickItem = itemClicked;
							selectPVPItem(itemClicked);
							handler.postDelayed(longPressedDetector, 500);
						}
					} else if (selectionMode == SelectionMode.NONE || selectionMode == SelectionMode.SINGLE) {
						// NONE and SINGLE show the press and select at once; a later drag undoes
						// it.
						PVPItem itemClicked = getItemClicked((int) event.getX(), (int) event.getY());

						if (itemClicked != null) {
							itemClicked.isPressed = true;
							selectPVPItem(itemClicked);
						}
					} else if (selectionMode == SelectionMode.MULTIPLE) {
						PVPItem itemClicked = getItemClicked((int) event.getX(), (int) event.getY());

						if (itemClicked != null) {
							// In MULTIPLE the press only shows feedback; the toggle happens on UP,
							// and the state comes from existItemInSelectedList.
							if (isMultipleSelectionAllowed) {
								if (existItemInSelectedList(itemClicked) != null)
									itemClicked.isSelected = existItemInSelectedList(itemClicked);
								else
									itemClicked.isSelected = false;
							}
							
							lastItemClicked = itemClicked;
							itemClicked.isPressed = true;
							refreshItem(lastItemClicked);
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				//navigation mode
				int currentMove;
				if (isHorizontalScroll)
					currentMove = (int) event.getX();
				else
					currentMove = (int) event.getY();

				// Measured from touchDown, not lastMove, so the 15 px threshold is cumulative for
				// the whole gesture.
				int difDown = Math.abs(touchDown - currentMove);

				//clear selected mode to allow travel
				if ((!isMoving) && (difDown > 15) && ((selectionMode == SelectionMode.NONE) || (selectionMode == SelectionMode.SINGLE))) {
					if (lastItemClicked != null) {
						lastItemClicked.isPressed = false;
					}
					viewPort.clearSelection();
					clearListener.onSelectionCleared();
				}// cancel the pressed state when moving in multiple selection mode
				else if ((!isMoving) && (difDown > 15) && selectionMode == SelectionMode.MULTIPLE) {
					if (lastItemClicked != null) {
						if (!lastItemClicked.isSelected)
							lastItemClicked.isPressed = false;

						refreshItem(lastItemClicked);
					}
					viewPort.refreshPages();
				}

				//no moving allowed when there is no data
				if ((!isEmptyDataSource) && (difDown > 15) || isMoving) {
					isMoving = true;

					if (isHorizontalScroll)
						currentMove = (int) event.getX();
					else
						currentMove = (int) event.getY();

					// Scrolls by movement since the previous event: lastMove 200 and current 185
					// give scrollBy(-15).
					int delta = currentMove - lastMove;

					if (Math.abs(delta) > 0) {
						viewPort.scrollBy(delta);
						invalidate();
					}

					lastMove = currentMove;

					// A drag cancels pending multi-select activation; the long-press detector
					// stays scheduled.
					handler.removeCallbacks(activateMultipleSelectionOnLongClick);
				}
				break;
			}
			case MotionEvent.ACTION_HOVER_EXIT:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
				// Ends the gesture with no snap animation and clears the press and selection on
				// the last item.
				handler.removeCallbacks(longPressedDetector);
				handler.removeCallbacks(activateMultipleSelectionOnLongClick);
				isMoving = false;

				if (lastItemClicked != null) {
					lastItemClicked.isPressed = false;
					lastItemClicked.isSelected = false;
				}

				if (selectionMode == SelectionMode.NONE)
					clearSelection();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				handler.removeCallbacks(longPressedDetector);
				handler.removeCallbacks(activateMultipleSelectionOnLongClick);
				if (isMoving) {
					isMoving = false;
					// The viewport returns the pixels left to reach a page boundary; the page
					// change is reported before the animation starts.
					int delta = viewPort.getScrollAnimationToNewPage();
					sendPageChanged(viewPort.getCurrentPageIndex());

					if (delta != 0) {
						//set the animation speed according to the amount of pixels to scroll
						if (Math.abs(delta) > 300)
							animation.setDuration(850);
						else
							animation.setDuration(350);

						animatePages(delta);
					}

					if (selectionMode == SelectionMode.SINGLE)
						viewPort.clearPressed();
				} else if (!isLongClickTriggered || getSelectionMode() == SelectionMode.MULTIPLE) {
					boolean isButtonClic = false;
					PVPItem item = getItemClicked((int) event.getX(), (int) event.getY()); //if we have data

					if (item != null) {
						if (selectionMode == SelectionMode.NONE || getSelectionMode() == SelectionMode.MULTIPLE) {
							if (getSelectionMode() == SelectionMode.MULTIPLE) {
								// Toggles only when UP lands on the item pressed on DOWN. A hit
								// area with a nonzero areaClickId forces the item to stay
								// selected, so tapping a selected item's body deselects it while
								// tapping its button keeps it.
								if (lastItemClicked != null && lastItemClicked.equals(item)) {
									isButtonClic = getSelectionMode() == SelectionMode.MULTIPLE && isButtonClicked((int) event.getX(), (int) event.getY());

									lastItemClicked.isSelected = !lastItemClicked.isSelected || isButtonClic;
									if (lastItemClicked.isSelected) {
										if (!itemSelectedList.contains(lastItemClicked.getDataContext()))
											itemSelectedList.add(lastItemClicked.getDataContext());
									} else
										itemSelectedList.remove(lastItemClicked.getDataContext());

									lastItemClicked.isPressed = false;
									refreshItem(lastItemClicked);
								} else
									isButtonClic = false;
							}
						} else
							selectPVPItem(item);

						sendItemSelected(item, isButtonClic);
					} else if (isEmptyItemsSelectable && getSelectionMode() != SelectionMode.MULTIPLE)
						sendItemSelected(null, 0);

					// In NONE the selection only lasts for the report and is cleared right after.
					if (selectionMode == SelectionMode.NONE && item != null && item.hasDataContex())
						clearLastItem();
				}

				invalidate();

				// Every release drops the pressed item, so the next gesture starts fresh.
				if (lastItemClicked != null) {
					lastItemClicked.isPressed = false;
					lastItemClicked = null;
				}
				break;
		}
		return true;
	}
	//endregion

	//region Item selection
	protected void sendItemSelected(PVPItem itemClicked, boolean isButtonIsClic) {
		// Sends a deselection when a MULTIPLE item ends unselected, or at any time while
		// long-click multiple selection is enabled, unless a button area was hit. Both paths go
		// through handleItemSelected.
		if ((!itemClicked.isSelected && selectionMode == SelectionMode.MULTIPLE || isLongClickMultipleSelectionEnabled) && !isButtonIsClic)
			sendItemDeselected(itemClicked.getDataContext(), itemClicked.areaClickId);
		else
			sendItemSelected(itemClicked.getDataContext(), itemClicked.areaClickId);
	}

	protected PVPItem getItemClicked(int x, int y) {
		// Hits only the current page; cells without a data context count as misses.
		PVPage currentPage = viewPort.getCurrentPage();
		if (currentPage != null) {
			PVPItem item = currentPage.testHit(x, y);
			if (item != null && item.hasDataContex())
				return item;
		}
		return null;
	}

	private boolean isButtonClicked(int x, int y) {
		PVPage currentPage = viewPort.getCurrentPage();
		if (currentPage != null) {
			PVPItem item = currentPage.testHit(x, y);
			// A button hit means the hit item has data and a nonzero areaClickId.
			return item != null && item.hasDataContex() && item.areaClickId != 0;
		}
		return false;
	}

	public void selectItem(Object item) {
		// Changes the current page's state but does not redraw.
		if (viewPort.getCurrentPage() != null && item != null)
			viewPort.getCurrentPage().selectItem(item);
	}

	protected void selectPVPItem(PVPItem item) {
		// SINGLE clears the rest first, MULTIPLE toggles, NONE sets. NONE invalidates only the
		// item's bounds, since nothing else changed.
		if (selectionMode == SelectionMode.SINGLE)
			viewPort.clearSelection();

		if (selectionMode != SelectionMode.MULTIPLE)
			item.isSelected = true;
		else
			item.isSelected = !item.isSelected;

		lastItemClicked = item;
		viewPort.getCurrentPage().drawItem(item);

		if (selectionMode == SelectionMode.NONE)
			invalidate(item.getBounds());
		else
			invalidate();
	}

	private void refreshItem(PVPItem item) {
		// Redraws the item into the page buffer without changing its state.
		viewPort.getCurrentPage().drawItem(item);

		if (selectionMode == SelectionMode.NONE)
			invalidate(item.getBounds());
		else
			invalidate();
	}

	private void clearLastItem() {
		// Deselects and redraws the last item, then forgets it; the redraw is skipped when there
		// is no current page.
		if (lastItemClicked != null) {
			lastItemClicked.isSelected = false;

			PVPage page = viewPort.getCurrentPage();
			if (page != null)
				page.drawItem(lastItemClicked);

			if (selectionMode == SelectionMode.NONE) {
				invalidate(lastItemClicked.getBounds());
			} else {
				invalidate();
			}
			lastItemClicked = null;
		}
	}

	public void clearSelection() {
		// Redraws the current buffer and tells the clear listener; does nothing before setSize.
		if (viewPort != null) {
			viewPort.clearSelection();
			PVPage page = viewPort.getCurrentPage();
			if (page != null)
				page.drawBuffer();
			clearListener.onSelectionCleared();
			invalidate();
		}
	}
	//endregion

	//region Animation
	private int animAcum;

	private void animatePages(int delta) {
		// animAcum tracks how much of the animated range has already been scrolled.
		animAcum = 0;
		animation.setIntValues(0, delta);
		animation.start();
	}

	/**
	 * Scrolls by the change since the last frame: values 0, 120, 210, 300 scroll 120, 90 and 90,
	 * so the total equals delta exactly.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int value = (Integer) animation.getAnimatedValue();
		int delta = value - animAcum;
		animAcum += delta;
		viewPort.scrollBy(delta);
		invalidate();
	}
	//endregion

	//region Events C#-like
	public void setOnPageViewerEventListener(OnPageViewerEventListener listener) {
		// A null listener is replaced by an empty implementation.
		this.listener = Objects.requireNonNullElse(listener, new OnPageViewerEventListener() {});
	}

	public void setOnClearSelectionListener(OnClearSelectionListener listener) {
		this.clearListener = Objects.requireNonNullElse(listener, new OnClearSelectionListener() {});
	}

	public void setMultipleSelectionListener(MultipleSelectionListener listener) {
		this.multipleSelectionListener = Objects.requireNonNullElse(listener, new MultipleSelectionListener() {});
	}

	protected void sendPageRequested(int pageIndex) {
		// The subclass hook runs before the listener in each send method.
		handlePageRequested(pageIndex);

		listener.onPageLoadRequested(this, pageIndex);
	}

	protected void sendPageChanged(int pageIndex) {
		handlePageChanged(pageIndex);

		listener.onPageChanged(this, pageIndex);
	}

	protected void sendItemSelected(Object data, int areaClickId) {
		handleItemSelected(data, areaClickId);

		listener.onItemSelected(this, data, areaClickId);
	}

	protected void sendItemDeselected(Object data, int areaClickId) {
		// Deselection goes through the same handleItemSelected hook as selection.
		handleItemSelected(data, areaClickId);

		listener.onItemDeselected(this, data, areaClickId);
	}

	protected void handleItemSelected(Object data, int areaClickId) {}
	protected void handlePageRequested(int pageIndex) {}
	protected void handlePageChanged(int pageIndex) {}
	//endregion

	public enum SelectionMode {NONE, SINGLE, MULTIPLE}

	//passed to the viewport when the data source is set
	private boolean isAutoRefreshed;
	/**
	 * Only takes effect at the next setItemsSource, which copies it into the viewport.
	 */
	public void setIsAutoRefreshed(boolean value){
		isAutoRefreshed = value;
	}
}
