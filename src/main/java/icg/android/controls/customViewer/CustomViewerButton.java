/*
 * Holds a button's bounds, state and style, and draws it on a canvas it is given. It is not a
 * View, so its owner passes touches to handleTouchDown, handleTouchUp and handleTouchCancel, and
 * calls draw with shared CustomViewerResources. Horizontal position is kept as baseX plus
 * leftMargin, so setBounds, setPosition and setLeftMargin move it without losing the unshifted x.
 * draw borrows the shared paints and restores the ones whose alpha, colour or alignment it
 * changes.
 */
package icg.android.controls.customViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;

/**
 * A button painted by a CustomViewerPart: an image (from the viewer's resources or its own) or a
 * flat coloured button with a caption. Bounds are pixels inside the part.
 */
public class CustomViewerButton {

	public enum ButtonFont { segoeCondensed, segoeLight, droid, bebas, poppinsRegular, poppinsMedium }

	/**
	 * Picked by the set...Button methods; IMAGE is the default.
	 */
	private enum Style { IMAGE, FLAT, GREEN_FLAT, GREEN_TEST, CUSTOM }

	private final Context context;
	private final int id;
	/**
	 * Public and mutable; getBounds returns this same object.
	 */
	public final Rect bounds = new Rect();
	private String caption = "";
	private int imageId;
	private Bitmap customImage;
	private boolean isVisible = true;
	private boolean isEnabled = true;
	private boolean isPressed = false;
	private boolean drawLast = false;
	private boolean isFaded = false;
	private boolean paintBackground = false;
	/**
	 * The x before leftMargin is added.
	 */
	private int baseX;
	private int leftMargin = 0;
	private float textSize = ScreenHelper.getScaled(20);
	private Style style = Style.IMAGE;
	private int fontColor = 0xFFFFFFFF, backColor = 0xFF70A965;
	private final RectF rect = new RectF();

	public CustomViewerButton(Context context, int id, int x, int y, int width, int height, int imageId) {
		this.context = context;
		this.id = id;
		this.imageId = imageId;
		bounds.set(x, y, x + width, y + height);
		baseX = x;
	}

	/** A button sized by its bitmap, placed later with setPosition or setBounds. */
	public CustomViewerButton(Context context, int id, String caption, Bitmap bitmap, int imageId, boolean visible) {
		this.context = context;
		this.id = id;
		this.caption = caption == null ? "" : caption;
		this.customImage = bitmap;
		this.imageId = imageId;
		this.isVisible = visible;
		// With a null bitmap the bounds stay empty until setBounds is called; an empty Rect
		// contains no point, so the button cannot be pressed.
		if (bitmap != null)
			bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public Context getContext() {
		return context;
	}

	public int getId() {
		return id;
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
	}

	public String getCaption() {
		return caption;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setFlatButton() {
		style = Style.FLAT;
	}

	public void setGreenFlatButton() {
		style = Style.GREEN_FLAT;
	}

	/** The green outlined button of device tests. */
	public void setGreenTestButton() {
		style = Style.GREEN_TEST;
	}

	public void setCustomButton(int fontColor, int backColor) {
		this.style = Style.CUSTOM;
		this.fontColor = fontColor;
		this.backColor = backColor;
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setEnabled(boolean enabled) {
		this.isEnabled = enabled;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	/** The id of the bitmap in the viewer's resources. */
	public void setImageId(int imageId) {
		this.imageId = imageId;
		// Clears the custom image because draw prefers it over the resource bitmap.
		this.customImage = null;
	}

	public void setCustomImage(Bitmap bitmap) {
		this.customImage = bitmap;
	}

	public boolean isDrawLast() {
		return drawLast;
	}

	public void setDrawLast(boolean drawLast) {
		this.drawLast = drawLast;
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setBounds(int x, int y, int width, int height) {
		baseX = x;
		// For example, x 100, margin 20 and width 50 give left 120 and right 170.
		bounds.set(x + leftMargin, y, x + leftMargin + width, y + height);
	}

	public void setPosition(int x, int y) {
		baseX = x;
		bounds.offsetTo(x + leftMargin, y);
	}

	/**
	 * Moves the button horizontally by the row's scroll offset (from its original position).
	 * Returns false, and changes nothing, when the button already has that offset.
	 */
	public boolean setLeftMargin(int leftMargin) {
		if (this.leftMargin == leftMargin)
			return false;
		this.leftMargin = leftMargin;
		// Offsets from baseX, so margins replace each other rather than add up: 20 then 30 leaves
		// the button at baseX + 30.
		bounds.offsetTo(baseX + leftMargin, bounds.top);
		return true;
	}

	/** A faded button is drawn half transparent and does not react to touches. */
	public void setFaded(boolean faded) {
		this.isFaded = faded;
	}

	/** Paints a light frame behind an image button. */
	public void setPaintBackground(boolean paintBackground) {
		this.paintBackground = paintBackground;
	}

	/** Portrait screens use a larger caption. */
	public void setOrientationMode() {
		if (!ScreenHelper.isHorizontal)
			textSize = textSize * 3 / 2;
	}

	public void handleTouchDown(int x, int y) {
		// Hidden, disabled, faded or outside the bounds means not pressed.
		isPressed = isVisible && isEnabled && !isFaded && bounds.contains(x, y);
	}

	/** True when the button was pushed; the release position is not checked. */
	public boolean handleTouchUp() {
		boolean clicked = isPressed;
		isPressed = false;
		return clicked;
	}

	public void handleTouchCancel() {
		isPressed = false;
	}

	public void draw(Canvas canvas, CustomViewerResources resources) {
		if (!isVisible)
			return;
		rect.set(bounds);
		// The radius also trims the caption width by twice its value.
		float radius = ScreenHelper.getScaled(4);
		Paint fill = resources.getBoxFill();
		TextPaint text = resources.getTextPaint();
		// The shared text paint is fully set up on each call because other buttons change it; the
		// typeface is always segoeCondensed.
		text.setTypeface(CustomViewerResources.getTypeface(ButtonFont.segoeCondensed.name()));
		text.setTextSize(textSize);
		text.setTextAlign(Paint.Align.CENTER);
		text.setFakeBoldText(false);

		switch (style) {
			case IMAGE: {
				if (paintBackground) {
					fill.setColor(isPressed ? 0x3070A965 : 0xFFFFFFFF);
					canvas.drawRoundRect(rect, radius, radius, fill);
					canvas.drawRoundRect(rect, radius, radius, resources.getBoxStroke());
				}
				Bitmap bitmap = customImage != null ? customImage : resources.getBitmap(imageId);
				if (bitmap != null) {
					Paint imagePaint = resources.getImagePaint();
					// Alpha is 255 normally, 150 while pressed and 80 when disabled or faded; it
					// is reset after drawing because the paint is shared.
					imagePaint.setAlpha(isEnabled && !isFaded ? (isPressed ? 150 : 255) : 80);
					// Fits the bitmap while keeping its shape: a 200x100 bitmap in 80x80 bounds
					// gives ratio 0.4, so it is drawn 80x40 and centred.
					float ratio = Math.min(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
					int w = (int) (bitmap.getWidth() * ratio), h = (int) (bitmap.getHeight() * ratio);
					int left = bounds.centerX() - w / 2, top = bounds.centerY() - h / 2;
					canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), imagePaint);
					imagePaint.setAlpha(255);
				}
				if (!caption.isEmpty()) {
					text.setColor(0xFF555555);
					// An image button's caption goes below the bounds, with its baseline one text
					// size under the bottom edge; the return below skips the centred caption.
					canvas.drawText(TextUtils.ellipsize(caption, text, bounds.width(), TextUtils.TruncateAt.END).toString(), bounds.centerX(), bounds.bottom + textSize, text);
				}
				return;
			}
			case GREEN_TEST: {
				fill.setColor(isPressed ? 0xFF70A965 : 0xFFFFFFFF);
				canvas.drawRoundRect(rect, radius, radius, fill);
				Paint stroke = resources.getBoxStroke();
				// The shared stroke colour is saved and restored around the green outline.
				int color = stroke.getColor();
				stroke.setColor(0xFF70A965);
				canvas.drawRoundRect(rect, radius, radius, stroke);
				stroke.setColor(color);
				text.setColor(isPressed ? 0xFFFFFFFF : 0xFF70A965);
				break;
			}
			default: {
				int background;
				int foreground;
				if (style == Style.CUSTOM) {
					background = backColor;
					foreground = fontColor;
				} else if (style == Style.GREEN_FLAT) {
					background = 0xFF70A965;
					foreground = 0xFFFFFFFF;
				} else {
					background = 0xFFE6E6E6;
					foreground = 0xFF555555;
				}
				// Every flat style turns the same dark green while pressed; disabled or faded
				// buttons use alpha 100.
				fill.setColor(isPressed ? 0xFF5A8A50 : background);
				fill.setAlpha(isEnabled && !isFaded ? 255 : 100);
				canvas.drawRoundRect(rect, radius, radius, fill);
				fill.setAlpha(255);
				text.setColor(isPressed ? 0xFFFFFFFF : foreground);
				break;
			}
		}
		CharSequence shown = TextUtils.ellipsize(caption, text, bounds.width() - 2 * radius, TextUtils.TruncateAt.END);
		// Centred both ways, with the baseline shifted by half of descent+ascent.
		canvas.drawText(shown, 0, shown.length(), bounds.centerX(), bounds.centerY() - (text.descent() + text.ascent()) / 2, text);
		// Restored to left-aligned for the other users of the shared paint.
		text.setTextAlign(Paint.Align.LEFT);
	}
}
