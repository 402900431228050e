/*
 * Draws a row of tab headers and a frame, and handles taps on the headers. The form's real views
 * stay separate, and each TabItem shows or hides them. Headers sit left to right in the order they
 * were added, and updateTabsPosition recomputes their left offsets after every add and delete.
 * currentTab is the only selection state. selectTab changes it, fixes the views' visibility and
 * tells the listener only when the change comes from a touch. The panel's size comes from setSize
 * alone, because onMeasure reports the stored width and height.
 */
package icg.android.controls.tabPanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.OnTabChangedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.TabItem;
import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a form: a row of tab headers over a framed area. The form's views added to a tab
 * are shown only while that tab is selected. Changes are reported with the previous and new tab
 * ids. Sizes are pixels.
 */
public class TabPanel extends View {

	private final List<TabItem> tabs = new ArrayList<>();
	private TabItem currentTab;
	/**
	 * Set only by setSize; until then onMeasure reports zero by zero.
	 */
	private int width, height;
	/**
	 * setOrientationMode replaces this value and defaultTabWidth on portrait screens.
	 */
	private int headerHeight = ScreenHelper.getScaled(45);
	private int defaultTabWidth = ScreenHelper.getScaled(190);
	/**
	 * Index of the header under a press that has not ended yet, or -1. It drives the highlight and
	 * makes sure the press and the release land on the same header.
	 */
	private int pressedTab = -1;

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private OnTabChangedListener listener;

	public TabPanel(Context context) {
		super(context);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(21));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		this.listener = listener;
	}

	public void setMargins(int left, int top) {
		// Margins are applied only when the parent is a RelativeLayout; with other layout params
		// the call does nothing.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// When the view has no layout params yet, only onMeasure uses the stored size.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
		}
		requestLayout();
	}

	/** Portrait screens get taller headers and a larger caption. */
	public void setOrientationMode() {
		// In landscape the values set at construction stay as they are.
		if (!ScreenHelper.isHorizontal) {
			headerHeight = ScreenHelper.getScaled(65);
			defaultTabWidth = ScreenHelper.getScaled(240);
			textPaint.setTextSize(ScreenHelper.getScaled(30));
			// Tabs that were already added keep the width they were given; only tabs added later
			// through addTab(id, caption) get the wider default.
			updateTabsPosition();
		}
	}

	public TabItem addTab(int id, String caption) {
		return addTab(id, caption, defaultTabWidth);
	}

	/** Adds a tab whose header is width pixels wide; the first tab becomes the current one. */
	public TabItem addTab(int id, String caption, int width) {
		TabItem tab = new TabItem(id, caption, width);
		tabs.add(tab);
		updateTabsPosition();
		// Each later tab starts with its views hidden, so only the current tab's views are
		// visible.
		if (currentTab == null)
			currentTab = tab;
		else
			tab.setViewsVisible(false);
		invalidate();
		return tab;
	}

	public void deleteTab(int id) {
		TabItem tab = getTab(id);
		if (tab == null)
			return;
		// The views are hidden before the tab is dropped, so they do not stay on screen once the
		// panel no longer tracks them.
		tab.setViewsVisible(false);
		tabs.remove(tab);
		updateTabsPosition();
		if (currentTab == tab) {
			// The first remaining tab takes over without telling the listener; removing the last
			// tab leaves currentTab null, and getCurrentTabId then returns -1.
			currentTab = tabs.isEmpty() ? null : tabs.get(0);
			if (currentTab != null)
				currentTab.setViewsVisible(true);
		}
		invalidate();
	}

	/** Places the headers one after the other from the left. */
	public void updateTabsPosition() {
		// Widths 190, 190 and 250 give left offsets 0, 190 and 380. Headers are never wrapped or
		// shrunk to fit the panel's width.
		int left = 0;
		for (TabItem tab : tabs) {
			tab.left = left;
			left += tab.width;
		}
		invalidate();
	}

	public TabItem getTab(int id) {
		for (TabItem tab : tabs) {
			if (tab.getId() == id)
				return tab;
		}
		return null;
	}

	public TabItem getCurrentTab() {
		return currentTab;
	}

	public int getCurrentTabId() {
		return currentTab == null ? -1 : currentTab.getId();
	}

	/** Makes the tab the current one, showing its views; the listener is not told. */
	public void showTab(int id) {
		TabItem tab = getTab(id);
		if (tab != null)
			selectTab(tab, false);
	}

	/** Shows the views of the current tab and hides those of the others. */
	public void refreshTabsVisibility() {
		for (TabItem tab : tabs)
			tab.setViewsVisible(tab == currentTab);
	}

	private void selectTab(TabItem tab, boolean notify) {
		// Read before currentTab changes, so the listener receives both the old and the new id.
		int previousId = getCurrentTabId();
		currentTab = tab;
		refreshTabsVisibility();
		invalidate();
		if (notify && listener != null)
			listener.onTabChanged(previousId, tab.getId());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; setSize decides the size.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At least one pixel wide. The half-stroke insets below keep each line inside its shape.
		float stroke = Math.max(1, ScreenHelper.getScaled(1));
		paint.setStrokeWidth(stroke);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFCCCCCC);
		// The frame starts at the bottom of the header row.
		canvas.drawRect(stroke / 2, headerHeight, width - stroke / 2, height - stroke / 2, paint);

		float radius = ScreenHelper.getScaled(4);
		for (int i = 0; i < tabs.size(); i++) {
			TabItem tab = tabs.get(i);
			boolean isCurrent = tab == currentTab;
			// The current header starts at the top and reaches one stroke below the header line;
			// the other headers start a little lower, so the current one stands out.
			rect.set(tab.left + stroke / 2, isCurrent ? 0 : ScreenHelper.getScaled(6), tab.left + tab.width - stroke / 2, headerHeight + (isCurrent ? stroke : 0));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(isCurrent ? 0xFFFFFFFF : (i == pressedTab ? 0x3070A965 : 0xFFEEEEEE));
			canvas.drawRoundRect(rect, radius, radius, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFCCCCCC);
			canvas.drawRoundRect(rect, radius, radius, paint);

			textPaint.setColor(isCurrent ? 0xFF70A965 : 0xFF777777);
			textPaint.setFakeBoldText(isCurrent);
			// The caption is cut with an ellipsis to the tab width minus two corner radii.
			CharSequence caption = TextUtils.ellipsize(tab.getCaption(), textPaint, tab.width - 2 * radius, TextUtils.TruncateAt.END);
			// Shifting by half of ascent plus descent centres the glyphs on centerY. For example,
			// ascent -20 and descent 5 move the baseline 7.5 pixels below the centre.
			canvas.drawText(caption, 0, caption.length(), rect.centerX(), rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
		if (currentTab != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFFFFFFF);
			// A white strip covers the frame's top line under the current header, so that header
			// opens into the area below.
			canvas.drawRect(currentTab.left + stroke, headerHeight - stroke, currentTab.left + currentTab.width - stroke, headerHeight + stroke, paint);
		}
	}

	private int getTabAt(float x, float y) {
		// Touches below the header row, or to the right of the last header, hit no tab.
		if (y > headerHeight)
			return -1;
		for (int i = 0; i < tabs.size(); i++) {
			TabItem tab = tabs.get(i);
			if (x >= tab.left && x < tab.left + tab.width)
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled panel does not consume touches.
		if (!isEnabled())
			return false;
		int index = getTabAt(event.getX(), event.getY());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressedTab = index;
				invalidate();
				// Only a press on a header claims the gesture, so the later events reach this
				// view.
				return index != -1;
			case MotionEvent.ACTION_UP:
				// The release must land on the header that was pressed. Releasing on the current
				// tab changes nothing, and only this path tells the listener.
				if (index != -1 && index == pressedTab && tabs.get(index) != currentTab)
					selectTab(tabs.get(index), true);
				pressedTab = -1;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				pressedTab = -1;
				invalidate();
				return true;
			default:
				// Move events are kept while a press is in progress.
				return pressedTab != -1;
		}
	}
}
