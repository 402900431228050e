/*
 * Paints a rounded box filled with fillColor and outlined in the selected or normal border colour,
 * places the optional images inside the padding, and writes the text in the space they leave.
 * Touches come through the base class; on a release inside the box touchUp calls the parent's
 * textBoxSelected, which selects this box and clears every other text box of that parent. The text
 * itself only changes through setText.
 */
package icg.android.surfaceControls.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * A box showing a text that is typed elsewhere: a tap selects it and tells its
 * SceneItemsControl (textBoxSelected), which opens the keyboard. It can show an image at its
 * left and at its right.
 */
public class SceneTextBox extends SceneControl {

	/** Colour of the box inside. */
	public int fillColor = 0xFFFFFFFF;
	/**
	 * The colour fields are public and read at each draw; changing them repaints nothing until
	 * something calls invalidate.
	 */
	public int borderColor = 0xFFBBBBBB;
	public int selectedBorderColor = 0xFF2980B9;

	private final SceneTemplate drawHelper = new SceneTemplate();
	/**
	 * Default font; setFont copies another font's attributes into it.
	 */
	private final SceneTextFont font = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(24), 0xFF333333, Layout.Alignment.ALIGN_NORMAL, false);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF rect = new RectF();
	private final Rect imageRect = new Rect();
	private String text = "";
	private Bitmap leftImage, rightImage;
	private boolean isSelected = false;

	public SceneTextBox() {
		super();
		fillPaint.setStyle(Paint.Style.FILL);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(ScreenHelper.getScaled(2));
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setFont(SceneTextFont font) {
		this.font.assign(font);
		invalidate();
	}

	/** Images drawn at the left and at the right of the text; null for none. */
	public void setImages(Bitmap leftImage, Bitmap rightImage) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		invalidate();
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
		invalidate();
	}

	public boolean isSelected() {
		return isSelected;
	}

	@Override
	protected void draw(Canvas canvas) {
		float radius = ScreenHelper.getScaled(4);
		rect.set(getLeft(), getTop(), getRight(), getBottom());
		fillPaint.setColor(fillColor);
		canvas.drawRoundRect(rect, radius, radius, fillPaint);
		borderPaint.setColor(isSelected ? selectedBorderColor : borderColor);
		canvas.drawRoundRect(rect, radius, radius, borderPaint);

		int padding = ScreenHelper.getScaled(8);
		// Images are square: the height less top and bottom padding, at most 40 scaled units,
		// never negative. Example with padding 8 and height 50: 34.
		int imageSize = Math.max(0, Math.min(getHeight() - padding * 2, ScreenHelper.getScaled(40)));
		int textLeft = getLeft() + padding;
		int textRight = getRight() - padding;
		if (leftImage != null) {
			imageRect.set(textLeft, getTop() + padding, textLeft + imageSize, getTop() + padding + imageSize);
			canvas.drawBitmap(leftImage, null, imageRect, imagePaint);
			// The text starts after the image plus one more padding gap; the right image shrinks
			// the text area the same way.
			textLeft += imageSize + padding;
		}
		if (rightImage != null) {
			imageRect.set(textRight - imageSize, getTop() + padding, textRight, getTop() + padding + imageSize);
			canvas.drawBitmap(rightImage, null, imageRect, imagePaint);
			textRight -= imageSize + padding;
		}
		// A box taller than two text sizes is taken as multi-line and the text starts at the
		// padding; otherwise one line of about 1.3 times the size is centred. Example: height 40,
		// size 24: 40 is not above 48, so the text starts (40 - 31) / 2 = 4 pixels below the top.
		int textTop = getHeight() > font.getTextSize() * 2 ? getTop() + padding : getTop() + Math.max(0, (getHeight() - (int) (font.getTextSize() * 1.3f)) / 2);
		drawHelper.drawText(canvas, text, textLeft, textTop, textRight - textLeft, getBottom() - textTop - padding / 2, font);
	}

	@Override
	protected void touchUp(int x, int y) {
		// Read before super.touchUp, which clears the touched state.
		boolean wasTouched = isTouched();
		super.touchUp(x, y);
		if (wasTouched && getBounds().contains(x, y) && getParent() instanceof SceneItemsControl)
			((SceneItemsControl) getParent()).textBoxSelected(this);
	}
}
