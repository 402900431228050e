/*
 * Measures and paints one selectable pill of a horizontal strip of boxes. measureWidth gives the
 * width the contents need, bounds holds where the box sits, and draw paints it shifted by a
 * horizontal offset. Both methods share one TextPaint, so each sets the size and weight it needs
 * before measuring or drawing.
 */
package icg.android.controls.boxes.slaidingBoxes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.interfaces.IGroupItem;

/**
 * A box of a HorizontallySlidingBoxes: a rounded pill with the caption of an item, an optional
 * image before it and, when set, the number of diners after it. Its width follows the caption.
 */
public class SelectorItemTemplate {

	private static final int SELECTED_COLOR = Color.rgb(154, 191, 88);

	private final IGroupItem item;
	private final Bitmap image;
	private String caption = "";
	private int diners = -1;
	private int itemHeight = ScreenHelper.getScaled(40);
	private int captionSize = ScreenHelper.getScaled(18);
	private int dinersSize = ScreenHelper.getScaled(17);
	private int marginTop = 0;
	private float radius = ScreenHelper.getScaled(8);

	/** Position in the strip, before scrolling; set by HorizontallySlidingBoxes.computeItemBounds. */
	final Rect bounds = new Rect();
	/**
	 * Read only by draw. Selected gives a green fill, a white bold caption and no border; pressed
	 * gives a pale green fill. Selected wins when both are set.
	 */
	boolean isSelected = false;
	boolean isPressed = false;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF rect = new RectF();
	private final Rect imageBounds = new Rect();

	public SelectorItemTemplate(IGroupItem item, Bitmap image) {
		this.item = item;
		this.image = image;
		textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
	}

	public IGroupItem getItem() {
		return item;
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
	}

	/** Diners shown after the caption; -1 shows none. */
	public void setDiners(int diners) {
		this.diners = diners;
	}

	/** Height in pixels. */
	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	/** Sizes, in reference units, of the caption and of the diners. */
	public void setTextSize(int captionSize, int dinersSize) {
		this.captionSize = ScreenHelper.getScaled(captionSize);
		this.dinersSize = ScreenHelper.getScaled(dinersSize);
	}

	/** Space in pixels above the box. */
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	/** Corner radius in reference units. */
	public void setRadius(int radius) {
		this.radius = ScreenHelper.getScaled(radius);
	}

	int getItemHeight() {
		return itemHeight;
	}

	int getMarginTop() {
		return marginTop;
	}

	private int getPadding() {
		return ScreenHelper.getScaled(14);
	}

	private int getImageSize() {
		// The image is a square inset 6 scaled units from the top and bottom, so a height of 40
		// pixels at scale 1 gives 40 - 12 = 28 pixels; with no image it is 0.
		return image == null ? 0 : itemHeight - 2 * ScreenHelper.getScaled(6);
	}

	private String getDinersText() {
		return diners < 0 ? "" : String.valueOf(diners);
	}

	/** Width of the box for its contents, in pixels. */
	int measureWidth() {
		// The width adds padding on both sides, then the image plus half a padding, then the
		// caption; diners add a padding, the number and another padding. At scale 1 with height
		// 40, an image, a 50-pixel caption and 10-pixel diners text: 28 + 28 + 7 + 50 + 14 + 10 +
		// 14 = 151.
		int width = 2 * getPadding();
		if (image != null)
			width += getImageSize() + getPadding() / 2;
		textPaint.setTextSize(captionSize);
		// The paint is shared with draw, which makes the caption bold when selected, so measuring
		// always uses the regular weight.
		textPaint.setFakeBoldText(false);
		width += (int) Math.ceil(textPaint.measureText(caption));
		if (diners >= 0) {
			textPaint.setTextSize(dinersSize);
			width += getPadding() + (int) Math.ceil(textPaint.measureText(getDinersText())) + 2 * getPadding() / 2;
		}
		return width;
	}

	/** Draws the box at its bounds moved by offsetX. */
	void draw(Canvas canvas, int offsetX) {
		rect.set(bounds.left + offsetX, bounds.top, bounds.right + offsetX, bounds.bottom);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isSelected ? SELECTED_COLOR : (isPressed ? 0xFFE3EED0 : 0xFFF2F2F2));
		canvas.drawRoundRect(rect, radius, radius, paint);
		// Only unselected boxes get the grey border. The style goes back to FILL because the badge
		// below reuses this paint.
		if (!isSelected) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(1)));
			paint.setColor(0xFFD5D5D5);
			canvas.drawRoundRect(rect, radius, radius, paint);
			paint.setStyle(Paint.Style.FILL);
		}

		float x = rect.left + getPadding();
		if (image != null) {
			int size = getImageSize();
			int top = (int) (rect.centerY() - size / 2f);
			imageBounds.set((int) x, top, (int) x + size, top + size);
			canvas.drawBitmap(image, null, imageBounds, imagePaint);
			x += size + getPadding() / 2f;
		}

		textPaint.setTextSize(captionSize);
		textPaint.setColor(isSelected ? Color.WHITE : 0xFF444444);
		textPaint.setFakeBoldText(isSelected);
		// The baseline centres the text vertically: the centre minus half of ascent plus descent,
		// where ascent is negative.
		canvas.drawText(caption, x, rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);

		if (diners >= 0) {
			String text = getDinersText();
			textPaint.setTextSize(dinersSize);
			textPaint.setFakeBoldText(false);
			float badgeWidth = textPaint.measureText(text) + getPadding();
			// The badge height is capped by the box height less 10 scaled units; at scale 1 with
			// height 40 and diners size 17 it is min(30, 25.5) = 25.5. A corner radius of half the
			// height makes its ends round.
			float badgeHeight = Math.min(rect.height() - ScreenHelper.getScaled(10), dinersSize * 1.5f);
			// The badge is anchored half a padding in from the right edge, so it fills the space
			// measureWidth reserved after the caption.
			float badgeRight = rect.right - getPadding() / 2f;
			RectF badge = new RectF(badgeRight - badgeWidth, rect.centerY() - badgeHeight / 2, badgeRight, rect.centerY() + badgeHeight / 2);
			paint.setColor(isSelected ? Color.WHITE : 0xFFDDDDDD);
			canvas.drawRoundRect(badge, badgeHeight / 2, badgeHeight / 2, paint);
			textPaint.setColor(isSelected ? SELECTED_COLOR : 0xFF444444);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, badge.centerX(), badge.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
			// Restores LEFT alignment, which the next caption draw and measure rely on.
			textPaint.setTextAlign(Paint.Align.LEFT);
		}
		textPaint.setFakeBoldText(false);
	}
}
