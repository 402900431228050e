/*
 * Lays out a fixed-size popup as two stacked children: a Header view that paints the title and a
 * close box, and a Rows list under it that holds the entries given to setItems. Subclasses supply
 * each entry's caption, an optional image and the click callbacks. Header and Rows read the outer
 * fields (title, rowHeight, textSize, highlightedItem) each time they draw, so the setters only
 * store a value and invalidate. setOrientationMode resizes the children's layout params, so it
 * relies on the constructor having added both views. The popup starts invisible, and its own
 * onTouchEvent consumes every touch that reaches it.
 */
package icg.android.controls.selector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.util.List;

/**
 * Base of the popups that pick one entry of a scrolling list (countries, cities...): a title bar
 * with a close box over the rows. Each row shows the caption of its entry, with an image before
 * it when the subclass gives one. Sizes are reference units scaled with ScreenHelper.
 */
public abstract class SelectorPopup extends RelativeLayout {

	private final Header header;
	private final Rows rows;
	/**
	 * Size of the whole popup in pixels. onMeasure forces the popup to this size,
	 * setOrientationMode replaces it on portrait screens, and centerInScreen uses it.
	 */
	private int width, height;
	private final int headerHeight;
	/**
	 * Row height and caption size are replaced by setOrientationMode on portrait screens; Rows
	 * reads both on every draw.
	 */
	private int rowHeight;
	private int textSize;
	private String title = "";
	/**
	 * drawItem compares this by identity (==), so only the very object passed in setItems is drawn
	 * in bold, not an equal copy.
	 */
	private Object highlightedItem;

	public SelectorPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The header keeps this height in both orientations; only row size, text size, width and
		// height change in portrait.
		headerHeight = ScreenHelper.getScaled(60);
		rowHeight = ScreenHelper.getScaled(55);
		textSize = ScreenHelper.getScaled(22);
		width = ScreenHelper.getScaled(500);
		height = ScreenHelper.getScaled(600);

		header = new Header(context);
		addView(header, new LayoutParams(width, headerHeight));
		rows = new Rows(context);
		// The rows fill the height left under the header: with sizes of 600 and 60 they get 540.
		LayoutParams rowsParams = new LayoutParams(width, height - headerHeight);
		rowsParams.topMargin = headerHeight;
		addView(rows, rowsParams);
		setVisibility(INVISIBLE);
	}

	/** The text of the row that shows the entry. */
	protected abstract String getItemCaption(Object item);

	/** An entry was touched. */
	protected abstract void onItemClicked(Object item);

	/** The close box was touched. */
	protected abstract void onCloseClicked();

	/** The image shown before the caption; none by default. */
	protected Bitmap getItemImage(Object item) {
		return null;
	}

	protected void setTitle(String title) {
		// Null becomes an empty string, so Header always has a string to ellipsize and draw.
		this.title = title == null ? "" : title;
		header.invalidate();
	}

	/** The entry shown in bold, as the current or default one. */
	protected void setHighlightedItem(Object item) {
		this.highlightedItem = item;
		rows.invalidate();
	}

	protected void setItems(List<?> items) {
		// Clearing and re-adding makes the list hold exactly the given entries; a null list leaves
		// it empty.
		rows.clear();
		if (items != null) {
			for (Object item : items)
				rows.addItem(item);
		}
		// calculateDimensions runs after the entries are added, and again in setOrientationMode
		// after a size change.
		rows.calculateDimensions();
		rows.invalidate();
	}

	/** Portrait screens use taller rows and larger text, and a wider popup. */
	public void setOrientationMode() {
		// Landscape screens keep the sizes the constructor set.
		if (ScreenHelper.isHorizontal)
			return;
		rowHeight = ScreenHelper.getScaled(80);
		textSize = ScreenHelper.getScaled(32);
		// Keeps 40 units of screen free and caps the width at 700 units. For example, if getScaled
		// returns its argument unchanged, a 600 px screen gives min(560, 700) = 560.
		width = Math.min(ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.getScaled(700));
		height = ScreenHelper.getScaled(900);
		// The children's params are changed in place; requestLayout below makes the new sizes take
		// effect.
		header.getLayoutParams().width = width;
		rows.getLayoutParams().width = width;
		rows.getLayoutParams().height = height - headerHeight;
		rows.calculateDimensions();
		requestLayout();
	}

	public void setMargins(int left, int top) {
		// Only the params of a RelativeLayout parent carry these margins; under any other parent
		// this does nothing.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	public void centerInScreen() {
		// Uses the popup's current width and height, clamped at 0: a 500-wide popup on a 1280-wide
		// screen gets a left margin of 390. Call it after setOrientationMode so the portrait size
		// is the one centered.
		setMargins(Math.max(0, (ScreenHelper.screenWidth - width) / 2), Math.max(0, (ScreenHelper.screenHeight - height) / 2));
	}

	/** Keeps the horizontal position and moves the popup to this distance from the top. */
	public void setTopMargin(int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.topMargin = top;
			setLayoutParams(params);
		}
	}

	public void show() {
		setVisibility(VISIBLE);
		// Raises the popup above the siblings in its parent, so it draws over them.
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints and measures at exactly width × height, so the popup
		// keeps its size in any container.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touches on the popup never reach the screen under it
		return true;
	}

	/**
	 * Paints the dark title bar with a square close box at its right end, as wide as the bar is
	 * tall. A tap on that box is reported through onCloseClicked.
	 */
	private class Header extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		private final RectF closeBounds = new RectF();
		private boolean closePressed = false;

		Header(Context context) {
			super(context);
			textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			textPaint.setColor(0xFFFFFFFF);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = getHeight();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF444444);
			canvas.drawRect(0, 0, w, h, paint);
			// closeBounds is recomputed on every draw and read by onTouchEvent, so touches are
			// tested against the last drawn size.
			closeBounds.set(w - h, 0, w, h);
			if (closePressed) {
				paint.setColor(0xFF666666);
				canvas.drawRect(closeBounds, paint);
			}
			textPaint.setTextSize(textSize + ScreenHelper.getScaled(4));
			int padding = ScreenHelper.getScaled(15);
			// The title ends one padding before the close box: a 500 × 60 bar puts the box at 440,
			// which leaves 440 − 30 = 410 px for the title.
			CharSequence shown = TextUtils.ellipsize(title, textPaint, Math.max(0, closeBounds.left - 2 * padding), TextUtils.TruncateAt.END);
			// Places the baseline so that the text is centered at h/2: ascent is negative, so
			// subtracting half of descent plus ascent moves the baseline down.
			canvas.drawText(shown, 0, shown.length(), padding, h / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);

			paint.setColor(0xFFFFFFFF);
			paint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(3)));
			// The ends of the cross sit 32% of the bar height inside the box, so the cross scales
			// with the header.
			float inset = h * 0.32f;
			canvas.drawLine(closeBounds.left + inset, closeBounds.top + inset, closeBounds.right - inset, closeBounds.bottom - inset, paint);
			canvas.drawLine(closeBounds.right - inset, closeBounds.top + inset, closeBounds.left + inset, closeBounds.bottom - inset, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press counts only if it starts on the box, which is drawn lighter while it
					// is pressed.
					closePressed = closeBounds.contains(event.getX(), event.getY());
					invalidate();
					return true;
				case MotionEvent.ACTION_UP:
					// The callback fires only when the finger went down and also lifted inside the
					// box; sliding off before lifting drops the click.
					if (closePressed && closeBounds.contains(event.getX(), event.getY())) {
						closePressed = false;
						invalidate();
						onCloseClicked();
					}
					closePressed = false;
					invalidate();
					return true;
				case MotionEvent.ACTION_CANCEL:
					closePressed = false;
					invalidate();
					return true;
				default:
					// Every event is consumed, so none of them reaches the popup's own handler.
					return true;
			}
		}
	}

	/**
	 * Supplies the Selector base with rows of the fixed rowHeight and with their painting, and
	 * passes the chosen entry's dataContext to onItemClicked.
	 */
	private class Rows extends Selector {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		private final Rect imageBounds = new Rect();

		Rows(Context context) {
			super(context);
			textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			textPaint.setColor(0xFF444444);
		}

		@Override
		public int getItemHeight(SelectorItem item) {
			return rowHeight;
		}

		@Override
		public void drawItem(Canvas canvas, SelectorItem item, int offsetY) {
			// item.bounds are shifted by the offsetY passed in, to get this row's top and bottom
			// on the canvas.
			int top = item.bounds.top + offsetY;
			int bottom = item.bounds.bottom + offsetY;
			paint.setColor(item.isPressed ? 0xFFD7E9D3 : 0xFFFFFFFF);
			canvas.drawRect(0, top, getWidth(), bottom, paint);
			paint.setColor(0xFFDDDDDD);
			// A bottom separator line that is at least 1 px thick.
			canvas.drawRect(0, bottom - Math.max(1, ScreenHelper.getScaled(1)), getWidth(), bottom, paint);

			int padding = ScreenHelper.getScaled(15);
			int textLeft = padding;
			Bitmap image = getItemImage(item.dataContext);
			if (image != null) {
				int imageHeight = rowHeight - 2 * ScreenHelper.getScaled(10);
				// Keeps the image's aspect ratio at a fixed height: rowHeight 55 gives an
				// imageHeight of 35, so a 200 × 100 bitmap draws 70 wide. A bitmap with zero
				// height is drawn square.
				int imageWidth = image.getHeight() > 0 ? imageHeight * image.getWidth() / image.getHeight() : imageHeight;
				imageBounds.set(padding, top + (rowHeight - imageHeight) / 2, padding + imageWidth, top + (rowHeight + imageHeight) / 2);
				canvas.drawBitmap(image, null, imageBounds, imagePaint);
				textLeft = imageBounds.right + padding;
			}
			textPaint.setTextSize(textSize);
			// Identity comparison, matching the object that was given to setHighlightedItem.
			textPaint.setFakeBoldText(item.dataContext == highlightedItem);
			String caption = getItemCaption(item.dataContext);
			// A null caption becomes empty. The caption gets the width left after textLeft and a
			// right padding, never less than 0.
			CharSequence shown = TextUtils.ellipsize(caption == null ? "" : caption, textPaint, Math.max(0, getWidth() - textLeft - padding), TextUtils.TruncateAt.END);
			canvas.drawText(shown, 0, shown.length(), textLeft, top + rowHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}

		@Override
		public void onItemSelected(SelectorItem item) {
			// The selected flag is reset before the callback, so the row is not left marked as
			// selected.
			item.isSelected = false;
			onItemClicked(item.dataContext);
		}
	}
}
