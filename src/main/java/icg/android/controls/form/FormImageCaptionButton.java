/*
 * Draws a fixed-size button in one of two layouts chosen by the style. DEFAULT puts an icon at 70%
 * of the height on the left, followed by a left-aligned grey caption, and shows a light green
 * rounded highlight while pressed. Every other style fills a rounded rectangle with its normal,
 * pressed or disabled colour and centres a white caption, shifted right past an icon at 60% of the
 * height. setButtonStyle sets the font, text size and colours for the filled styles, so
 * setButtonColor, setTextSize or setTextColor called afterwards override them.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.OnPressedListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/**
 * A button with an image and a caption. The DEFAULT style is an icon followed by grey text on
 * the form; the self-checkout styles are filled rounded buttons with the caption centred.
 */
public class FormImageCaptionButton extends View {

	/**
	 * DEFAULT selects the icon-and-text layout. Any other value selects the filled rounded layout,
	 * whose colours and text size are set in setButtonStyle.
	 */
	public enum ButtonStyle {
		DEFAULT,
		SELF_CHECKOUT,
		SELF_CHECKOUT_TOTAL,
		SELF_CHECKOUT_ASSISTANCE,
		SELF_CHECKOUT_ASSISTANCE2
	}

	private int width, height;
	private int radius;
	private String caption = "";
	private Bitmap bitmap;
	private ButtonStyle style = ButtonStyle.DEFAULT;
	private boolean isPressed = false;
	private int buttonColor = 0xFF70A965, buttonPressedColor = 0xFF5A8A50;
	/**
	 * While null, the text colour follows the style and the enabled state. Once set, it is used in
	 * both layouts and is never cleared.
	 */
	private Integer fixedTextColor = null;

	private final TextPaint textPaint;
	private final Paint paint, imagePaint;
	private final RectF buttonBounds = new RectF();
	private final Rect imageBounds = new Rect();
	private OnPressedListener listener;

	public FormImageCaptionButton(Context context) {
		super(context);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(21));
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		width = ScreenHelper.getScaled(250);
		height = ScreenHelper.getScaled(45);
		radius = ScreenHelper.getScaled(6);
	}

	/** Size in pixels; a radius of 0 keeps the default rounding. */
	public void setSize(int width, int height, int radius) {
		this.width = width;
		this.height = height;
		// A radius of zero or less keeps the current one.
		if (radius > 0)
			this.radius = radius;
		requestLayout();
		// A repaint is requested as well, since a new radius changes only the drawing.
		invalidate();
	}

	public void setWidth(int width) {
		this.width = width;
		requestLayout();
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
		invalidate();
	}

	public String getCaption() {
		return caption;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	/**
	 * The application's standard icons: 1 and 2 new or add, 3 add product, 5 remove, 6 add a
	 * comment, 7 draw or edit.
	 */
	public void setPredefinedBitmap(int predefinedBitmap) {
		int resource;
		// Codes 6 and 7 share the edit icon and 5 gives the delete icon. Every other code,
		// including unknown ones, falls back to the plus icon.
		switch (predefinedBitmap) {
			case 5:
				resource = R.drawable.ico_delete;
				break;
			case 6:
			case 7:
				resource = R.drawable.ico_edit;
				break;
			default:
				resource = R.drawable.button_plus;
				break;
		}
		setBitmap(ImageLibrary.INSTANCE.getImage(getContext(), resource));
	}

	public void setButtonStyle(ButtonStyle style) {
		this.style = style;
		// Switching back to DEFAULT keeps the typeface, text size and colours of the previous
		// style; only the layout changes.
		if (style != ButtonStyle.DEFAULT) {
			textPaint.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
			// The total style uses 26 reference units and the other filled styles use 22.
			textPaint.setTextSize(ScreenHelper.getScaled(style == ButtonStyle.SELF_CHECKOUT_TOTAL ? 26 : 22));
			switch (style) {
				case SELF_CHECKOUT_ASSISTANCE:
					setButtonColor(0xFFF2A33A, 0xFFD98C25);
					break;
				case SELF_CHECKOUT_ASSISTANCE2:
					setButtonColor(0xFFE0524B, 0xFFC03F38);
					break;
				default:
					setButtonColor(0xFF009622, 0xFF23752B);
					break;
			}
		}
		invalidate();
	}

	public void setButtonColor(int color, int pressedColor) {
		this.buttonColor = color;
		this.buttonPressedColor = pressedColor;
		invalidate();
	}

	public void setTextColor(int color) {
		this.fixedTextColor = color;
		invalidate();
	}

	/** Text size in pixels. */
	public void setTextSize(int size) {
		textPaint.setTextSize(size);
		invalidate();
	}

	/** In portrait the caption grows to the larger portrait text size. */
	public void setOrientationMode() {
		if (!ScreenHelper.isHorizontal) {
			textPaint.setTextSize(ScreenHelper.getScaled(32));
			// The height only grows: a button already taller than 65 units keeps its height.
			height = Math.max(height, ScreenHelper.getScaled(65));
			requestLayout();
			invalidate();
		}
	}

	public void setOnPressedListener(OnPressedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One baseline serves both layouts; it centres the glyph box vertically within the height.
		float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		if (style == ButtonStyle.DEFAULT) {
			if (isPressed) {
				paint.setColor(0x3070A965);
				buttonBounds.set(0, 0, width, height);
				canvas.drawRoundRect(buttonBounds, radius, radius, paint);
			}
			int iconSize = (int) (height * 0.7f);
			int left = ScreenHelper.getScaled(5);
			if (bitmap != null) {
				imagePaint.setAlpha(isEnabled() ? 255 : 80);
				imageBounds.set(left, (height - iconSize) / 2, left + iconSize, (height + iconSize) / 2);
				canvas.drawBitmap(bitmap, null, imageBounds, imagePaint);
				// The caption starts 10 units after the icon. Without a bitmap it starts at the
				// 5-unit left offset.
				left += iconSize + ScreenHelper.getScaled(10);
			}
			textPaint.setColor(fixedTextColor != null ? fixedTextColor : (isEnabled() ? 0xFF666666 : 0xFFBBBBBB));
			textPaint.setTextAlign(Paint.Align.LEFT);
			CharSequence text = TextUtils.ellipsize(caption, textPaint, Math.max(0, width - left), TextUtils.TruncateAt.END);
			canvas.drawText(text, 0, text.length(), left, baseline, textPaint);
		} else {
			// Disabled takes precedence over pressed, so a disabled button is drawn grey.
			paint.setColor(!isEnabled() ? 0xFFCCCCCC : (isPressed ? buttonPressedColor : buttonColor));
			buttonBounds.set(0, 0, width, height);
			canvas.drawRoundRect(buttonBounds, radius, radius, paint);

			// The text space is the width less one radius on each side, reduced further by the
			// icon when there is one.
			int textWidth = width - 2 * radius;
			float textX = width / 2f;
			if (bitmap != null) {
				int iconSize = (int) (height * 0.6f);
				int left = radius;
				imageBounds.set(left, (height - iconSize) / 2, left + iconSize, (height + iconSize) / 2);
				canvas.drawBitmap(bitmap, null, imageBounds, imagePaint);
				textWidth -= iconSize;
				// With CENTER alignment the text centre moves right by half the icon. For a 300 px
				// button with height 50 and radius 6, the icon is 30 px, the text space is 258 px
				// and the text is centred at 165.
				textX += iconSize / 2f;
			}
			textPaint.setColor(fixedTextColor != null ? fixedTextColor : 0xFFFFFFFF);
			textPaint.setTextAlign(Paint.Align.CENTER);
			CharSequence text = TextUtils.ellipsize(caption, textPaint, Math.max(0, textWidth), TextUtils.TruncateAt.END);
			canvas.drawText(text, 0, text.length(), textX, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
				// Hit testing uses the stored width and height, which are also the measured size.
				if (event.getX() >= 0 && event.getX() <= width && event.getY() >= 0 && event.getY() <= height && listener != null)
					listener.onPressed(this);
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		return true;
	}
}
