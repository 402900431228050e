/*
 * Keeps a check's state and pixel bounds, and turns a touch-down followed by a touch-up inside
 * those bounds into a click. It paints the check either as a square box or as a switch two sizes
 * wide, with an optional caption beside it. All paints come from the shared CustomViewerResources,
 * so each drawing step sets the colour, typeface and size it needs instead of relying on what an
 * earlier item left. setPosition and setLeftMargin keep px equal to baseX plus leftMargin, so
 * repositioning and scrolling combine. drawGridCheck replaces draw inside grid cells and paints no
 * caption.
 */
package icg.android.controls.customViewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/** A check box painted by a CustomViewerPart: a box and its caption. Bounds are pixels. */
public class CustomViewerCheck {
	private final int id;
	/**
	 * Public so the owning part can read and move the geometry directly; px is the drawn left edge
	 * and already includes leftMargin.
	 */
	public int px, py, width, height;
	private String caption = "";
	private boolean isChecked = false;
	private boolean isVisible = true;
	private boolean isPressed = false;
	private boolean isRowSelected = false;
	private boolean isOnOf = false;
	private boolean singleTextLineMode = false;
	/**
	 * The left edge without scrolling; leftMargin is added to it to give px.
	 */
	private int baseX;
	private int leftMargin = 0;
	private Typeface typeface = CustomTypeFace.getSegoeCondensedTypeface();
	private int fontSize = ScreenHelper.getScaled(20);
	private int fontColor = 0xFF555555;
	/**
	 * Both rectangles are reused by every draw call rather than allocated per frame.
	 */
	private final Rect box = new Rect();
	private final RectF track = new RectF();

	public CustomViewerCheck(int id, int x, int y, int width, int height) {
		this.id = id;
		this.px = x;
		this.baseX = x;
		this.py = y;
		this.width = width;
		this.height = height;
	}

	public int getId() {
		return id;
	}

	public void setCaption(String caption) {
		// Null becomes the empty string, so drawCaption can test isEmpty without a null check.
		this.caption = caption == null ? "" : caption;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setRowSelected(boolean rowSelected) {
		this.isRowSelected = rowSelected;
	}

	public void setPosition(int x, int y) {
		this.baseX = x;
		// Keeps the current scroll offset, so a check that is repositioned stays scrolled.
		this.px = x + leftMargin;
		this.py = y;
	}

	/**
	 * Moves the check horizontally by the row's scroll offset (from its original position).
	 * Returns false, and changes nothing, when the check already has that offset.
	 */
	public boolean setLeftMargin(int leftMargin) {
		if (this.leftMargin == leftMargin)
			return false;
		this.leftMargin = leftMargin;
		this.px = baseX + leftMargin;
		return true;
	}

	/** Draws the check as an on/off switch instead of a box. */
	public void setOnOf(boolean onOf) {
		this.isOnOf = onOf;
	}

	/** Keeps the caption on one line, cut with an ellipsis; otherwise it wraps below. */
	public void setSingleTextLineMode(boolean singleTextLineMode) {
		this.singleTextLineMode = singleTextLineMode;
	}

	/** Portrait screens use a larger caption. */
	public void setOrientationMode() {
		// Each call scales again, so repeated calls compound: 20 becomes 30, then 45.
		if (!ScreenHelper.isHorizontal)
			fontSize = fontSize * 3 / 2;
	}

	private boolean isInBounds(int x, int y) {
		// Both edges are inclusive, so a touch exactly on the right or bottom edge still counts.
		return x >= px && x <= px + width && y >= py && y <= py + height;
	}

	public void handleTouchDown(int x, int y) {
		// A hidden check never becomes pressed, so handleTouchUp cannot report a click for it.
		isPressed = isVisible && isInBounds(x, y);
	}

	/** True when the box was pushed and released inside; the part then toggles it. */
	public boolean handleTouchUp(int x, int y) {
		boolean clicked = isPressed && isInBounds(x, y);
		// Cleared whatever the result, so the next gesture starts unpressed.
		isPressed = false;
		return clicked;
	}

	public void draw(Canvas canvas, CustomViewerResources resources) {
		if (!isVisible)
			return;
		// The box side is the smaller of the row height and a scaled 30 (landscape) or 45
		// (portrait). For example, with height 40 at scale 1 in landscape, size is 30 and top is
		// py + 5.
		int size = Math.min(height, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 45));
		int top = py + (height - size) / 2;
		int captionLeft;
		if (isOnOf) {
			drawSwitch(canvas, resources, px, top, size);
			// The switch is twice size wide, so the caption starts after that width plus a scaled
			// 8-pixel gap.
			captionLeft = px + size * 2 + ScreenHelper.getScaled(8);
		} else {
			box.set(px, top, px + size, top + size);
			drawBox(canvas, resources);
			captionLeft = box.right + ScreenHelper.getScaled(8);
		}
		drawCaption(canvas, resources, captionLeft);
	}

	/** Draws only the box, centered in the cell: the look of a check inside a grid row. */
	public void drawGridCheck(Canvas canvas, CustomViewerResources resources) {
		if (!isVisible)
			return;
		// Leaves a scaled 8-pixel margin inside the cell, caps the side as draw does, and floors
		// it at a scaled 12. For example, a 50x20 cell at scale 1 gives min(12, 30) = 12, and the
		// floor keeps 12.
		int size = Math.min(Math.min(width, height) - ScreenHelper.getScaled(8), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 45));
		size = Math.max(size, ScreenHelper.getScaled(12));
		int left = px + (width - size) / 2;
		int top = py + (height - size) / 2;
		if (isOnOf) {
			// Centres the switch using its double width rather than size.
			drawSwitch(canvas, resources, px + (width - size * 2) / 2, top, size);
			return;
		}
		box.set(left, top, left + size, top + size);
		drawBox(canvas, resources);
	}

	private void drawBox(Canvas canvas, CustomViewerResources resources) {
		int size = box.width();
		Paint fill = resources.getBoxFill();
		// The pressed tint wins over the row-selected fill.
		fill.setColor(isPressed ? 0x3070A965 : (isRowSelected ? 0xFFF2F8EE : 0xFFFFFFFF));
		canvas.drawRect(box, fill);
		canvas.drawRect(box, resources.getBoxStroke());
		if (isChecked) {
			fill.setColor(0xFF70A965);
			// The inner mark is inset by a fifth of the side on every edge: a 30-pixel box gets
			// inset 6 and an 18-pixel mark.
			int inset = size / 5;
			canvas.drawRect(box.left + inset, box.top + inset, box.right - inset, box.bottom - inset, fill);
		}
	}

	/** A track twice as wide as high; the knob sits on the right and the track is green when on. */
	private void drawSwitch(Canvas canvas, CustomViewerResources resources, int left, int top, int size) {
		Paint fill = resources.getBoxFill();
		// A radius of half the height makes the track's ends semicircles.
		float radius = size / 2f;
		track.set(left, top, left + size * 2, top + size);
		fill.setColor(isChecked ? 0xFF70A965 : 0xFFCCCCCC);
		if (isPressed)
			fill.setAlpha(160);
		canvas.drawRoundRect(track, radius, radius, fill);
		// setColor also resets the alpha, so the knob is opaque even while the switch is pressed.
		fill.setColor(0xFFFFFFFF);
		// The knob keeps a gap of at least 2 pixels from the track edge; size 30 gives 3.
		float inset = Math.max(2, size / 10f);
		// The knob centre sits one radius in from the chosen end, so it lines up with that rounded
		// end.
		float knobX = isChecked ? track.right - radius : track.left + radius;
		canvas.drawCircle(knobX, track.centerY(), radius - inset, fill);
	}

	private void drawCaption(Canvas canvas, CustomViewerResources resources, int textLeft) {
		if (caption.isEmpty())
			return;
		TextPaint text = resources.getTextPaint();
		text.setTypeface(typeface);
		text.setTextSize(fontSize);
		text.setColor(fontColor);
		// The shared TextPaint may still carry bold or alignment from another item, so both are
		// reset here.
		text.setFakeBoldText(false);
		text.setTextAlign(Paint.Align.LEFT);
		// The room runs from the caption start to the check's right edge, clamped at 0 when the
		// box already fills the width.
		int available = Math.max(0, px + width - textLeft);
		// One line is used when asked for or when the caption fits; when it fits, ellipsize
		// returns it unchanged. Otherwise the caption wraps with a StaticLayout.
		if (singleTextLineMode || text.measureText(caption) <= available) {
			CharSequence shown = TextUtils.ellipsize(caption, text, available, TextUtils.TruncateAt.END);
			// The baseline is the row's centre minus half of (descent + ascent); ascent is
			// negative, so the glyphs end up vertically centred.
			canvas.drawText(shown, 0, shown.length(), textLeft, py + height / 2f - (text.descent() + text.ascent()) / 2, text);
			return;
		}
		// Math.max keeps the layout width positive when no room is left.
		StaticLayout layout = new StaticLayout(caption, text, Math.max(1, available), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		// save and restore undo the translate, so later items are not shifted.
		canvas.save();
		// Centres the wrapped block vertically; a block taller than the row starts at py.
		canvas.translate(textLeft, py + Math.max(0, (height - layout.getHeight()) / 2f));
		layout.draw(canvas);
		canvas.restore();
	}
}
