/*
 * Holds an editable field's value, state flags and pixel bounds. It reports a click when a
 * touch-down and a touch-up both land inside while the field is visible, enabled and unlocked. It
 * paints an optional rounded frame, an optional bitmap at the right, and one ellipsized line of
 * text. Like the other items it borrows paints from the shared CustomViewerResources, and it
 * restores the stroke and text alignment it changes. setPosition, setBounds and setLeftMargin keep
 * px equal to baseX plus leftMargin. The owning part decides what a click means; this class only
 * tracks pressed and holds isSelected.
 */
package icg.android.controls.customViewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout.Alignment;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;

/**
 * An editable field of a CustomViewerPart: a framed value that is selected when touched (the
 * viewer then opens the edition for it). Sizes are pixels.
 */
public class CustomViewerEdition {

	/**
	 * draw passes the constant's name() to CustomViewerResources.getTypeface, which matches on
	 * those strings; a name it does not know falls to the default typeface.
	 */
	public enum EditFont { segoeCondensed, segoeLight, droid, bebas, poppinsRegular, poppinsMedium }

	private final int id;
	public int px, py, width, height;
	private final Alignment alignment;
	private int fontSize;
	private int color = 0xFF444444;
	private EditFont font = EditFont.segoeCondensed;
	/**
	 * setValue only truncates when this is above 0, so 0 means no limit.
	 */
	private int maxChars = 0;

	private String value = "";
	private boolean isEnabled = true;
	private boolean isVisible = true;
	private boolean isSelected = false;
	private boolean isPressed = false;
	private boolean isLocked = false;
	private boolean isTextFaded = false;
	private boolean isRowSelected = false;
	private boolean drawLast = false;
	private boolean paintBackground = false;
	private boolean hasAppearance = false;
	/**
	 * Read only after setAppearance has set hasAppearance.
	 */
	private int backgroundColor, selectedColor, borderColor;
	private boolean isError = false;
	private int baseX;
	private int leftMargin = 0;
	/**
	 * Offsets added to the text position after alignment is applied.
	 */
	private int dxText = 0, dyText = 0;
	private boolean drawImage = false;
	private Bitmap image;

	private final RectF frame = new RectF();
	private final Rect imageBounds = new Rect();

	public CustomViewerEdition(int id, int x, int y, int width, int height, Alignment alignment, int fontSize) {
		this.id = id;
		this.px = x;
		this.baseX = x;
		this.py = y;
		this.width = width;
		this.height = height;
		this.alignment = alignment;
		this.fontSize = fontSize;
	}

	public CustomViewerEdition(int id, int x, int y, int width, int height, Alignment alignment, int fontSize, EditFont font) {
		this(id, x, y, width, height, alignment, fontSize);
		this.font = font;
	}

	/**
	 * maxChars only takes effect on the next setValue; a value set earlier is not cut again.
	 */
	public CustomViewerEdition(int id, int x, int y, int width, int height, Alignment alignment, int fontSize, int color, EditFont font, int maxChars) {
		this(id, x, y, width, height, alignment, fontSize, font);
		this.color = color;
		this.maxChars = maxChars;
	}

	public int getId() {
		return id;
	}

	public void setValue(String value) {
		String text = value == null ? "" : value;
		// For example, with maxChars 5, "123456789" is stored as "12345".
		this.value = (maxChars > 0 && text.length() > maxChars) ? text.substring(0, maxChars) : text;
	}

	public String getValue() {
		return value;
	}

	public void setEnabled(boolean enabled) {
		this.isEnabled = enabled;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setPressed(boolean pressed) {
		this.isPressed = pressed;
	}

	/** A locked field is shown but cannot be edited. */
	public void setLocked(boolean locked) {
		this.isLocked = locked;
	}

	public void setTextFaded(boolean textFaded) {
		this.isTextFaded = textFaded;
	}

	public boolean isRowSelected() {
		return isRowSelected;
	}

	public void setRowSelected(boolean rowSelected) {
		this.isRowSelected = rowSelected;
	}

	public boolean isDrawLast() {
		return drawLast;
	}

	/** Drawn after the other items of the part, so it overlaps them. */
	public void setDrawLast(boolean drawLast) {
		this.drawLast = drawLast;
	}

	/** Draws the field's white frame; without it only the text shows. */
	public void setPaintBackground(boolean paintBackground) {
		this.paintBackground = paintBackground;
	}

	public void setdxText(int dxText) {
		this.dxText = dxText;
	}

	public void setdyText(int dyText) {
		this.dyText = dyText;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** The colours the field's frame is filled with (and with while selected) and drawn with; the frame shows from then on. */
	public void setAppearance(int backgroundColor, int selectedColor, int borderColor) {
		this.backgroundColor = backgroundColor;
		this.selectedColor = selectedColor;
		this.borderColor = borderColor;
		// With this flag set, draw paints the frame even when paintBackground is false.
		this.hasAppearance = true;
	}

	/** The frame's colours and the text's. */
	public void setAppearance(int backgroundColor, int selectedColor, int borderColor, int textColor) {
		setAppearance(backgroundColor, selectedColor, borderColor);
		// Replaces color, which is also the normal text colour used when there is no error or
		// fading.
		this.color = textColor;
	}

	public void setPosition(int x, int y) {
		this.baseX = x;
		this.px = x + leftMargin;
		this.py = y;
	}

	/**
	 * Moves the field horizontally by the row's scroll offset (from its original position).
	 * Returns false, and changes nothing, when the field already has that offset.
	 */
	public boolean setLeftMargin(int leftMargin) {
		if (this.leftMargin == leftMargin)
			return false;
		this.leftMargin = leftMargin;
		this.px = baseX + leftMargin;
		return true;
	}

	/** Shows the value in red while it is wrong. */
	public void setError(boolean error) {
		this.isError = error;
	}

	public void setBounds(int x, int y, int width, int height) {
		this.baseX = x;
		this.px = x + leftMargin;
		this.py = y;
		this.width = width;
		this.height = height;
	}

	public Rect getBounds() {
		// A new Rect on each call, built from the scrolled px.
		return new Rect(px, py, px + width, py + height);
	}

	/** Shows the bitmap in the field, at its right, while drawImage is true. */
	public void setImageEdition(boolean drawImage, Bitmap bitmap) {
		this.drawImage = drawImage;
		this.image = bitmap;
	}

	/** Portrait screens use a larger text. */
	public void setOrientationMode() {
		// Each call scales again, so repeated calls compound (20, 30, 45).
		if (!ScreenHelper.isHorizontal)
			fontSize = fontSize * 3 / 2;
	}

	private boolean isInBounds(int x, int y) {
		return x >= px && x <= px + width && y >= py && y <= py + height;
	}

	public void handleTouchDown(int x, int y) {
		// Hidden, disabled or locked fields never become pressed, so they never report a click.
		isPressed = isVisible && isEnabled && !isLocked && isInBounds(x, y);
	}

	/** True when the field was pushed and released inside. */
	public boolean handleTouchUp(int x, int y) {
		boolean clicked = isPressed && isInBounds(x, y);
		isPressed = false;
		return clicked;
	}

	public void handleTouchCancel() {
		// Clears pressed without reporting a click, for a gesture that does not end with
		// handleTouchUp.
		isPressed = false;
	}

	public void draw(Canvas canvas, CustomViewerResources resources) {
		if (!isVisible)
			return;

		float radius = ScreenHelper.getScaled(3);
		frame.set(px, py, px + width, py + height);
		// The frame is drawn if any of these holds; otherwise only the image and the text are
		// painted.
		if (paintBackground || hasAppearance || isSelected || isPressed) {
			Paint fill = resources.getBoxFill();
			// Fill priority: the pressed tint first, then the appearance colours, then a fill that
			// depends on whether the field is enabled and unlocked.
			if (isPressed)
				fill.setColor(0x3070A965);
			else if (hasAppearance)
				fill.setColor(isSelected ? selectedColor : backgroundColor);
			else
				fill.setColor(isEnabled && !isLocked ? 0xFFFFFFFF : 0xFFF0F0F0);
			canvas.drawRoundRect(frame, radius, radius, fill);
			Paint stroke = resources.getBoxStroke();
			// The shared stroke's colour and width are saved because the border and the selection
			// change them; they are restored after drawing so other items get the defaults.
			int strokeColor = stroke.getColor();
			float strokeWidth = stroke.getStrokeWidth();
			if (hasAppearance)
				stroke.setColor(borderColor);
			// Selection overrides the appearance border colour and thickens the line to at least 2
			// pixels.
			if (isSelected) {
				stroke.setColor(0xFF70A965);
				stroke.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(2)));
			}
			canvas.drawRoundRect(frame, radius, radius, stroke);
			stroke.setColor(strokeColor);
			stroke.setStrokeWidth(strokeWidth);
		}

		int padding = ScreenHelper.getScaled(8);
		int textRight = px + width - padding;
		if (drawImage && image != null) {
			// The image is a square whose side is the height minus two paddings, placed against
			// the right padding. For example, height 60 and padding 8 give a 44-pixel square, and
			// the text then ends one padding to the left of it.
			int size = height - 2 * padding;
			imageBounds.set(textRight - size, py + padding, textRight, py + padding + size);
			canvas.drawBitmap(image, null, imageBounds, resources.getImagePaint());
			textRight = imageBounds.left - padding;
		}

		// With an empty value the frame and the image are still drawn; only the text is skipped.
		if (value.isEmpty())
			return;
		TextPaint paint = resources.getTextPaint();
		paint.setTypeface(CustomViewerResources.getTypeface(font.name()));
		paint.setTextSize(fontSize);
		paint.setFakeBoldText(false);
		// The error colour overrides the faded or disabled grey, which in turn overrides color.
		paint.setColor(isError ? 0xFFDD3333 : (isTextFaded || !isEnabled ? 0xFFAAAAAA : color));

		int textLeft = px + padding;
		// Cut with an ellipsis to fit between the left padding and textRight, which may already
		// have moved left for the image.
		CharSequence text = TextUtils.ellipsize(value, paint, Math.max(0, textRight - textLeft), TextUtils.TruncateAt.END);
		float x;
		// ALIGN_CENTER centres the text and ALIGN_OPPOSITE right-aligns it at textRight; any other
		// alignment draws it from the left.
		if (alignment == Alignment.ALIGN_CENTER) {
			paint.setTextAlign(Paint.Align.CENTER);
			x = (textLeft + textRight) / 2f;
		} else if (alignment == Alignment.ALIGN_OPPOSITE) {
			paint.setTextAlign(Paint.Align.RIGHT);
			x = textRight;
		} else {
			paint.setTextAlign(Paint.Align.LEFT);
			x = textLeft;
		}
		// Baseline for vertical centring: the centre minus half of (descent + ascent).
		float y = py + height / 2f - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(text, 0, text.length(), x + dxText, y + dyText, paint);
		// Puts the shared paint back to left alignment for the next item that uses it.
		paint.setTextAlign(Paint.Align.LEFT);
	}
}
