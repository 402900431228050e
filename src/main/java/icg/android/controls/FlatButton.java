/*
 * Draws a rounded button with a fill, a border, an optional icon at the left and a single-line
 * ellipsized caption. Each style method sets five colours through setColors, which also turns off
 * two-state mode and fake bold. For that reason setSetupMarkedStyle sets bold after the call and
 * setTwoStateStyle sets its flag after it. onDraw takes the fill and caption colours from the
 * pressed state, or in two-state mode also from the selected state. A release inside the bounds
 * fires performClick and then the listener. The width and height fields drive both measuring and
 * drawing.
 */
package icg.android.controls;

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
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.fonts.CustomTypeFace;

/**
 * A flat rounded button with a centred caption (and an optional icon before it). Styles set the
 * colours; the two-state style shows the button selected or not. Sizes are pixels, the text size
 * is in reference units.
 */
public class FlatButton extends View {

	private int width, height;
	private String caption = "";
	private Bitmap image;
	/**
	 * True between ACTION_DOWN and the following up or cancel.
	 */
	private boolean isPressed = false;
	private boolean isTwoState = false;
	private Paint.Align textAlign = Paint.Align.CENTER;
	/** Mirrors setSelected; a two-state button reads its state from here. */
	public boolean isSelected = false;

	private int backgroundColor, pressedColor, borderColor, textColor, pressedTextColor;
	/**
	 * Read only in two-state mode.
	 */
	private int selectedColor, selectedTextColor;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF rect = new RectF();
	private final Rect imageBounds = new Rect();
	private OnButtonClickListener listener;

	public FlatButton(Context context) {
		this(context, null);
	}

	public FlatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 30));
		width = ScreenHelper.getScaled(200);
		height = ScreenHelper.getScaled(45);
		// Sets the colours so that a button without a style call still draws.
		setDefaultStyle();
	}

	private void setColors(int background, int pressed, int border, int text, int pressedText) {
		this.backgroundColor = background;
		this.pressedColor = pressed;
		this.borderColor = border;
		this.textColor = text;
		this.pressedTextColor = pressedText;
		// Every style resets two-state mode, so calling a colour style after setTwoStateStyle
		// brings back pressed-only highlighting.
		this.isTwoState = false;
		textPaint.setFakeBoldText(false);
		invalidate();
	}

	/** Light grey with dark text. */
	public void setDefaultStyle() {
		setColors(0xFFE6E6E6, 0xFF70A965, 0xFFCCCCCC, 0xFF555555, 0xFFFFFFFF);
	}

	/** White with a green border, as in the setup screens. */
	public void setSetupStyle() {
		setColors(0xFFFFFFFF, 0xFF70A965, 0xFF70A965, 0xFF70A965, 0xFFFFFFFF);
	}

	/** The setup style of the main action of a screen: light green with a bold green caption. */
	public void setSetupMarkedStyle() {
		setColors(0xFFE3F0DF, 0xFF70A965, 0xFF70A965, 0xFF4E8A43, 0xFFFFFFFF);
		textPaint.setFakeBoldText(true);
	}

	public void setGreenStyle() {
		setColors(0xFF70A965, 0xFF5A8A50, 0xFF70A965, 0xFFFFFFFF, 0xFFFFFFFF);
	}

	public void setGreenFlatButton() {
		setColors(0xFF9ABF58, 0xFF70A965, 0xFF9ABF58, 0xFFFFFFFF, 0xFFFFFFFF);
	}

	public void setRedStyle() {
		setColors(0xFFD9534F, 0xFFB33E3A, 0xFFD9534F, 0xFFFFFFFF, 0xFFFFFFFF);
	}

	public void setGrayStyle() {
		setColors(0xFF999999, 0xFF777777, 0xFF999999, 0xFFFFFFFF, 0xFFFFFFFF);
	}

	public void setBlueStyle() {
		setColors(0xFF497AC4, 0xFF36609E, 0xFF497AC4, 0xFFFFFFFF, 0xFFFFFFFF);
	}

	public void setBlackStyle() {
		setColors(0xFF323232, 0xFF555555, 0xFF323232, 0xFFFFFFFF, 0xFFFFFFFF);
	}

	/** Colours of the button when it is not selected and when it is (setSelected). */
	public void setTwoStateStyle(int backgroundColor, int selectedBackgroundColor, int textColor, int selectedTextColor) {
		// The border gets the background colour so no separate outline shows. The pressed slot
		// gets the selected colour, so pressing a two-state button looks like selecting it.
		setColors(backgroundColor, selectedBackgroundColor, backgroundColor, textColor, selectedTextColor);
		this.selectedColor = selectedBackgroundColor;
		this.selectedTextColor = selectedTextColor;
		this.isTwoState = true;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		this.isSelected = selected;
		invalidate();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** Where the caption sits: at the left or right padding, or centred (the default). */
	public void setTextAlign(Paint.Align align) {
		this.textAlign = align == null ? Paint.Align.CENTER : align;
		invalidate();
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
		invalidate();
	}

	public String getCaption() {
		return caption;
	}

	public void setImage(Bitmap image) {
		this.image = image;
		invalidate();
	}

	/** Text size in reference units. */
	public void setTextSize(int size) {
		// Scaled here, unlike setSize, which takes pixels.
		textPaint.setTextSize(ScreenHelper.getScaled(size));
		invalidate();
	}

	public void setTextColor(int color) {
		// Changes only the caption colour when not highlighted; a later style call overwrites it.
		this.textColor = color;
		invalidate();
	}

	/** Size in pixels. */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
		}
		requestLayout();
		invalidate();
	}

	/** Pixel position inside a RelativeLayout parent. */
	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always asks for the width and height fields.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Two-state buttons highlight while selected as well as while pressed, and use the
		// selected colours in both cases.
		boolean highlighted = isPressed || (isTwoState && isSelected());
		int fill = highlighted ? (isTwoState ? selectedColor : pressedColor) : backgroundColor;
		int text = highlighted ? (isTwoState ? selectedTextColor : pressedTextColor) : textColor;
		float radius = ScreenHelper.getScaled(4);
		// At least one pixel, so the border never disappears on small scales.
		float stroke = Math.max(1, ScreenHelper.getScaled(2));

		// Inset by half the stroke so the border lies inside the view: a stroke of 2 gives a rect
		// from 1 to width - 1.
		rect.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fill);
		// setColor also sets the alpha, so the disabled dimming (90 of 255) must come after it.
		paint.setAlpha(isEnabled() ? 255 : 90);
		canvas.drawRoundRect(rect, radius, radius, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		// When highlighted the border takes the fill colour, so the button shows as one solid
		// shape.
		paint.setColor(highlighted ? fill : borderColor);
		paint.setAlpha(isEnabled() ? 255 : 90);
		canvas.drawRoundRect(rect, radius, radius, paint);

		int padding = ScreenHelper.getScaled(8);
		int textLeft = padding;
		int textWidth = width - 2 * padding;
		if (image != null) {
			// The icon is 60% of the height and centred vertically: a height of 45 gives a
			// 27-pixel icon from y = 9 to 36.
			int iconSize = (int) (height * 0.6f);
			int iconLeft = ScreenHelper.getScaled(8);
			imageBounds.set(iconLeft, (height - iconSize) / 2, iconLeft + iconSize, (height + iconSize) / 2);
			imagePaint.setAlpha(isEnabled() ? 255 : 90);
			canvas.drawBitmap(image, null, imageBounds, imagePaint);
			// The caption area starts after the icon plus half the padding. With padding 8 and a
			// 27-pixel icon, textLeft = 8 + 27 + 4 = 39, and the width shrinks by 31.
			textLeft += iconSize + padding / 2;
			textWidth -= iconSize + padding / 2;
		}
		float textX;
		// drawText aligns around x, so the anchor is the left edge, the right edge or the middle
		// of the caption area to match the alignment.
		if (textAlign == Paint.Align.LEFT)
			textX = textLeft;
		else if (textAlign == Paint.Align.RIGHT)
			textX = textLeft + textWidth;
		else
			textX = textLeft + textWidth / 2f;
		textPaint.setTextAlign(textAlign);

		textPaint.setColor(text);
		textPaint.setAlpha(isEnabled() ? 255 : 120);
		// Ellipsized to the caption area, so long captions end in an ellipsis instead of running
		// past the icon or the border.
		CharSequence shown = TextUtils.ellipsize(caption, textPaint, Math.max(0, textWidth), TextUtils.TruncateAt.END);
		float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(shown, 0, shown.length(), textX, baseline, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled or not visible lets the touch go to the views behind it.
		if (!isEnabled() || getVisibility() != VISIBLE)
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				invalidate();
				// Checked against the width and height fields, the same size onMeasure reports.
				if (event.getX() >= 0 && event.getX() <= width && event.getY() >= 0 && event.getY() <= height) {
					// performClick runs any standard OnClickListener and the accessibility click
					// before the button's own listener is told.
					performClick();
					if (listener != null)
						listener.onButtonClick(this);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		return true;
	}
}
