/*
 * Keeps the tab state in fields shared by drawing and touch handling: selectedIndex, pressedIndex
 * and, for each tab, a count plus a flag saying whether it was set. onDraw splits the width evenly
 * among the captions and paints each tab from that state. onTouchEvent maps x to a tab with
 * getTabAt, and only a release on the tab that was pressed changes the selection and calls the
 * listener. The setters change state and redraw without calling the listener.
 */
package icg.android.document.productSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * The tabs over the customer's history in the product selector: history (ProductSelector.HISTORY),
 * pending services (SERVICES) and cancelled ones (CANCELED), the last two with how many there
 * are. Touching a tab selects it and tells the listener its index.
 */
public class HistoryAlertsView extends View {

	private static final String[] CAPTIONS = {"History", "Pending", "Canceled"};

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int[] counts = new int[3];
	/**
	 * Separates no count from a count of zero: a tab shows "(0)" once a summary of zero was set,
	 * and no brackets after clearSummary.
	 */
	private final boolean[] hasCount = new boolean[3];
	private int selectedIndex = ProductSelector.HISTORY;
	private int pressedIndex = -1;
	private OnAreaClickListener listener;

	public HistoryAlertsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnAreaClickListener(OnAreaClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing until the view has layout params, for instance before it is added to a parent.
	 */
	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			// Right and bottom margins are reset to zero.
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		invalidate();
	}

	public void setSummary(int pending, int canceled) {
		setPendingServicesSummary(pending);
		setCanceledServicesSummary(canceled);
	}

	public void setPendingServicesSummary(int pending) {
		counts[ProductSelector.SERVICES] = pending;
		hasCount[ProductSelector.SERVICES] = true;
		invalidate();
	}

	public void setCanceledServicesSummary(int canceled) {
		counts[ProductSelector.CANCELED] = canceled;
		hasCount[ProductSelector.CANCELED] = true;
		invalidate();
	}

	public void clearSummary() {
		for (int i = 0; i < counts.length; i++) {
			counts[i] = 0;
			hasCount[i] = false;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer division: a 301-dot view gives three 100-dot tabs and leaves the last dot
		// unpainted; the one-dot insets leave a gap between tabs.
		int tabWidth = getWidth() / CAPTIONS.length;
		for (int i = 0; i < CAPTIONS.length; i++) {
			int left = i * tabWidth;
			boolean selected = i == selectedIndex;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(selected ? 0xFF70A965 : (i == pressedIndex ? 0xFFDDDDDD : 0xFFEEEEEE));
			canvas.drawRect(left + 1, 0, left + tabWidth - 1, getHeight(), paint);
			textPaint.setColor(selected ? 0xFFFFFFFF : 0xFF555555);
			textPaint.setTextSize(ScreenHelper.getScaled(20));
			String caption = MsgCloud.getMessage(CAPTIONS[i]) + (hasCount[i] ? " (" + counts[i] + ")" : "");
			// Moving the baseline by half of ascent plus descent centres the caption vertically.
			canvas.drawText(caption, left + tabWidth / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}

	private int getTabAt(float x) {
		// The floor of 1 avoids dividing by zero when the view is narrower than three dots. The
		// clamp sends touches past either end to the first or last tab; for example, x = 300 in a
		// 301-dot view gives 3, clamped to 2.
		int tabWidth = Math.max(1, getWidth() / CAPTIONS.length);
		return Math.max(0, Math.min(CAPTIONS.length - 1, (int) (x / tabWidth)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressedIndex = getTabAt(event.getX());
				break;
			case MotionEvent.ACTION_UP:
				int tab = getTabAt(event.getX());
				if (tab == pressedIndex) {
					// The selection is stored before the listener runs, so getSelectedIndex
					// already returns the new tab inside the callback.
					selectedIndex = tab;
					if (listener != null)
						listener.onAreaClick(this, tab);
				}
				pressedIndex = -1;
				performClick();
				break;
			case MotionEvent.ACTION_CANCEL:
				pressedIndex = -1;
				break;
		}
		invalidate();
		// Consuming the down event is what makes the view receive the matching up and cancel
		// events.
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
