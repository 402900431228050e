/*
 * Owner-drawn button view: the setters store colours, sizes and flags and ask for a new layout or
 * redraw. onMeasure adds icon, gap and text along the chosen axis plus padding, and onDraw lays
 * out the same parts again on the final size. The pressed look is drawn over the view background.
 * onTouchEvent keeps its own pressed flag and clicks only when the finger is lifted inside.
 * performClick then calls the listener. The enabled state dims the background, icon and text with
 * one alpha.
 */
package icg.android.buttons.customImageButton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;

/**
 * Button drawn on one view: a background (a rounded colour or a tinted drawable), an optional icon
 * and an optional text, beside the icon or under it in vertical mode, and an optional badge dot in
 * the top right corner. Sizes given in reference units are scaled with ScreenHelper.
 * A tap is reported to the OnCustomImageButtonListener; setOnClickListener works as for any view.
 */
public class CustomImageButton extends View {

	/**
	 * Colour of the rounded background made when the layout gives none; the pressed shade starts
	 * from it too.
	 */
	private static final int DEFAULT_BACKGROUND_COLOR = 0xFFE8E8E8;
	/**
	 * Alpha out of 255 for background, icon and text while disabled.
	 */
	private static final int DISABLED_ALPHA = 90;

	private OnCustomImageButtonListener listener;
	private int customId = 0;

	/**
	 * Built on first use by getBackgroundPressedDrawable; set back to null whenever the background
	 * changes, so it is rebuilt from the new colour.
	 */
	private Drawable backgroundPressedDrawable;
	private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
	/**
	 * Eight radii, x and y for each corner in the order top left, top right, bottom right, bottom
	 * left. The background, the pressed shape and the outline all use them, so their corners
	 * match.
	 */
	private final float[] cornerRadii = new float[8];
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean hasStroke = false;
	private final RectF strokeRect = new RectF();
	private final Path strokePath = new Path();

	private Bitmap image;
	/**
	 * Drawn icon size in pixels; both are zero without an icon.
	 */
	private int imageWidth, imageHeight;
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private int iconMarginLeft, iconMarginTop, iconMarginRight, iconMarginBottom;

	private int imageTextMargin = ScreenHelper.getScaled(8);
	private boolean includeFontPadding = true;
	private String text = "";
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	/**
	 * Pixels added to the text baseline in drawText.
	 */
	private int baselineOffset = 0;

	private int horizontalPadding = ScreenHelper.getScaled(10);
	private int verticalPadding = ScreenHelper.getScaled(5);
	private boolean isVerticalMode = false;

	private boolean isBadgeVisible = false;
	private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Kept by onTouchEvent, apart from the View pressed state; onDraw reads it to draw the pressed
	 * shape.
	 */
	private boolean isPressed = false;
	/**
	 * Reused by each onDraw for the icon rectangle.
	 */
	private final Rect imageBounds = new Rect();

	public CustomImageButton(Context context) {
		this(context, null);
	}

	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(ScreenHelper.getScaled(18));
		textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		badgePaint.setStyle(Paint.Style.FILL);
		badgePaint.setColor(0xFFE74C3C);
		strokePaint.setStyle(Paint.Style.STROKE);
		// Only without a layout background: a GradientDrawable takes a colour and corners
		// directly.
		if (getBackground() == null) {
			GradientDrawable background = new GradientDrawable();
			background.setColor(DEFAULT_BACKGROUND_COLOR);
			setBackground(background);
		}
		// Default corners of 6 reference units, set on the new background.
		setBackgroundCorners(6, 6, 6, 6);
		setClickable(true);
		setFocusable(true);
	}

	public void setListener(OnCustomImageButtonListener listener) {
		this.listener = listener;
	}

	/** A number the owner gives the button to tell it apart in its click handler. */
	public void setCustomId(int customId) {
		this.customId = customId;
	}

	public int getCustomId() {
		return customId;
	}

	// ------------------------------------------------------------------ background

	/** The view background: a rounded rectangle of this colour, or the background drawable tinted with it. */
	@Override
	public void setBackgroundColor(int color) {
		// The super method is not called. A GradientDrawable gets the colour and keeps its
		// corners. Any other drawable is tinted SRC_IN, which keeps its alpha shape and replaces
		// its colours. The stored colour feeds the pressed shade.
		this.backgroundColor = color;
		Drawable background = getBackground();
		if (background instanceof GradientDrawable)
			((GradientDrawable) background).setColor(color);
		else if (background != null)
			background.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		backgroundPressedDrawable = null;
		invalidate();
	}

	/** The drawable becomes the view background. */
	public void setBackgroundImage(int resId) {
		Drawable drawable = ImageLibrary.INSTANCE.getDrawable(getContext(), resId);
		if (drawable != null) {
			// mutate gives this view its own drawable state, so the corners and alpha set here do
			// not change other users of the same resource.
			drawable = drawable.mutate();
			if (drawable instanceof GradientDrawable)
				((GradientDrawable) drawable).setCornerRadii(cornerRadii.clone());
			// The alpha follows the enabled state, since setEnabled only dims the background
			// present when it ran.
			drawable.setAlpha(isEnabled() ? 255 : DISABLED_ALPHA);
		}
		setBackground(drawable);
		backgroundPressedDrawable = null;
		invalidate();
	}

	/** The background drawable tinted with color. */
	public void setBackgroundImage(int resId, int color) {
		// The image goes first, because setBackgroundImage replaces the background and the colour
		// is then applied to the new one.
		setBackgroundImage(resId);
		setBackgroundColor(color);
	}

	/** Corner radii in reference units: top left, top right, bottom right, bottom left. */
	public void setBackgroundCorners(int topLeft, int topRight, int bottomRight, int bottomLeft) {
		float tl = ScreenHelper.getScaled(topLeft), tr = ScreenHelper.getScaled(topRight);
		float br = ScreenHelper.getScaled(bottomRight), bl = ScreenHelper.getScaled(bottomLeft);
		cornerRadii[0] = cornerRadii[1] = tl;
		cornerRadii[2] = cornerRadii[3] = tr;
		cornerRadii[4] = cornerRadii[5] = br;
		cornerRadii[6] = cornerRadii[7] = bl;
		if (getBackground() instanceof GradientDrawable)
			((GradientDrawable) getBackground()).setCornerRadii(cornerRadii.clone());
		if (backgroundPressedDrawable instanceof GradientDrawable)
			((GradientDrawable) backgroundPressedDrawable).setCornerRadii(cornerRadii.clone());
		invalidate();
	}

	/** An outline of width (reference units) and colour around the background. */
	public void setBackgroundStroke(int width, int color) {
		// The stroke is at least one pixel wide; a width of 0 or less turns the outline off
		// through hasStroke.
		strokePaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(width)));
		strokePaint.setColor(color);
		hasStroke = width > 0;
		invalidate();
	}

	/** The shape drawn over the background while the button is pressed or selected: a darker background colour. */
	public Drawable getBackgroundPressedDrawable() {
		// Same corners as the background, filled with the background colour darkened.
		if (backgroundPressedDrawable == null) {
			GradientDrawable pressed = new GradientDrawable();
			pressed.setColor(darken(backgroundColor));
			pressed.setCornerRadii(cornerRadii.clone());
			backgroundPressedDrawable = pressed;
		}
		return backgroundPressedDrawable;
	}

	private static int darken(int color) {
		float factor = 0.8f;
		// Each colour channel is multiplied by 0.8 and cut to an int, and alpha is kept. For the
		// default 0xFFE8E8E8, 232 becomes 185, giving 0xFFB9B9B9.
		return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor), (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
	}

	/** The opacity of the whole button, changed at once or fading. */
	public void setButtonAlpha(float alpha, boolean animate) {
		// Animated fades take 200 ms through the view's property animator.
		if (animate)
			animate().alpha(alpha).setDuration(200).start();
		else
			setAlpha(alpha);
	}

	// ------------------------------------------------------------------ image

	/** The icon at its own size. */
	public void setImage(int resId) {
		Bitmap bitmap = ImageLibrary.INSTANCE.getImage(getContext(), resId);
		// A missing image gives a 0 by 0 size.
		setImageBitmap(bitmap, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
	}

	/** The icon drawn at width x height reference units. */
	public void setImage(int resId, int width, int height) {
		setImageBitmap(ImageLibrary.INSTANCE.getImage(getContext(), resId), ScreenHelper.getScaled(width), ScreenHelper.getScaled(height));
	}

	private void setImageBitmap(Bitmap bitmap, int width, int height) {
		this.image = bitmap;
		// Without a bitmap the sizes are zeroed, so measure and draw leave no room for the icon.
		this.imageWidth = bitmap == null ? 0 : width;
		this.imageHeight = bitmap == null ? 0 : height;
		requestLayout();
		invalidate();
	}

	/** Paints the icon in one colour, keeping its shape. */
	public void setImageColor(int color) {
		// SRC_IN keeps the icon's transparency and replaces every colour with this one.
		imagePaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		invalidate();
	}

	/** Space around the icon, in reference units. */
	public void setIconMargins(int left, int top, int right, int bottom) {
		iconMarginLeft = ScreenHelper.getScaled(left);
		iconMarginTop = ScreenHelper.getScaled(top);
		iconMarginRight = ScreenHelper.getScaled(right);
		iconMarginBottom = ScreenHelper.getScaled(bottom);
		requestLayout();
		invalidate();
	}

	// ------------------------------------------------------------------ text

	public void setText(String text) {
		// Null becomes empty text, which measures 0 and is not drawn. The text is also the
		// accessibility description.
		this.text = text == null ? "" : text;
		setContentDescription(this.text);
		requestLayout();
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	/** Text size in reference units. */
	public void setTextSize(int size) {
		textPaint.setTextSize(ScreenHelper.getScaled(size));
		requestLayout();
		invalidate();
	}

	public void setTypeface(Typeface typeface) {
		textPaint.setTypeface(typeface);
		requestLayout();
		invalidate();
	}

	/** Whether the text takes the font's extra space above and below its letters. */
	public void setIncludeFontPadding(boolean include) {
		this.includeFontPadding = include;
		requestLayout();
		invalidate();
	}

	/** Space between the icon and the text, in reference units. */
	public void setImageTextMargin(int margin) {
		this.imageTextMargin = ScreenHelper.getScaled(margin);
		requestLayout();
		invalidate();
	}

	/** Moves the text baseline down (up when negative), in reference units. */
	public void adjustBaseline(int offset) {
		// Only a redraw, because the offset does not change the measured size.
		this.baselineOffset = ScreenHelper.getScaled(offset);
		invalidate();
	}

	// ------------------------------------------------------------------ layout

	/** Inner space, in reference units: above and below, and at each side. */
	public void setPadding(int vertical, int horizontal) {
		// An overload of the View padding setter. onMeasure and onDraw use these two values and
		// not the view's own padding.
		this.verticalPadding = ScreenHelper.getScaled(vertical);
		this.horizontalPadding = ScreenHelper.getScaled(horizontal);
		requestLayout();
		invalidate();
	}

	/** Icon above the text instead of beside it. */
	public void setVerticalMode() {
		this.isVerticalMode = true;
		requestLayout();
		invalidate();
	}

	// ------------------------------------------------------------------ badge

	public void setBadgeColor(int color) {
		badgePaint.setColor(color);
		invalidate();
	}

	public void showBadge() {
		isBadgeVisible = true;
		invalidate();
	}

	public void hideBadge() {
		isBadgeVisible = false;
		invalidate();
	}

	// ------------------------------------------------------------------ state

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The background is dimmed here; the icon and text are dimmed in onDraw. A disabled button
		// also drops its pressed flag.
		if (getBackground() != null)
			getBackground().setAlpha(enabled ? 255 : DISABLED_ALPHA);
		if (!enabled)
			isPressed = false;
		invalidate();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		invalidate();
	}

	// ------------------------------------------------------------------ measure & draw

	private int getTextWidth() {
		// Rounded up so the measured width never cuts the text.
		return text.isEmpty() ? 0 : (int) Math.ceil(textPaint.measureText(text));
	}

	private int getTextHeight() {
		if (text.isEmpty())
			return 0;
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// With font padding the height is the font's full top-to-bottom extent; without it, ascent
		// to descent, which is smaller.
		return (int) Math.ceil(includeFontPadding ? metrics.bottom - metrics.top : metrics.descent - metrics.ascent);
	}

	private int getIconWidth() {
		return image == null ? 0 : imageWidth + iconMarginLeft + iconMarginRight;
	}

	private int getIconHeight() {
		return image == null ? 0 : imageHeight + iconMarginTop + iconMarginBottom;
	}

	private int getGap() {
		// The gap only exists when there are both an icon and text.
		return image != null && !text.isEmpty() ? imageTextMargin : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidth, contentHeight;
		// For example, horizontally an icon 32 wide without margins, gap 8, text 60 and padding 10
		// measure 32+8+60+2×10 = 120 pixels wide. Vertically the widths are maxed and the heights
		// summed.
		if (isVerticalMode) {
			contentWidth = Math.max(getIconWidth(), getTextWidth());
			contentHeight = getIconHeight() + getGap() + getTextHeight();
		} else {
			contentWidth = getIconWidth() + getGap() + getTextWidth();
			contentHeight = Math.max(getIconHeight(), getTextHeight());
		}
		int desiredWidth = Math.max(getSuggestedMinimumWidth(), contentWidth + horizontalPadding * 2);
		int desiredHeight = Math.max(getSuggestedMinimumHeight(), contentHeight + verticalPadding * 2);
		// resolveSize keeps the wanted size unless the parent's spec fixes or limits it.
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// The view background is already drawn by View.draw; the darker shape goes over it while
		// pressed or selected, only if enabled.
		if ((isPressed || isSelected()) && isEnabled()) {
			Drawable pressed = getBackgroundPressedDrawable();
			pressed.setBounds(0, 0, width, height);
			pressed.draw(canvas);
		}
		if (hasStroke) {
			// A stroke is centred on its path, so a half-width inset keeps the whole outline
			// inside the view.
			float inset = strokePaint.getStrokeWidth() / 2;
			strokeRect.set(inset, inset, width - inset, height - inset);
			strokePath.reset();
			strokePath.addRoundRect(strokeRect, cornerRadii, Path.Direction.CW);
			canvas.drawPath(strokePath, strokePaint);
		}

		int alpha = isEnabled() ? 255 : DISABLED_ALPHA;
		imagePaint.setAlpha(alpha);
		// Scales the text colour's own alpha; opaque text is drawn at 255×90/255 = 90 when
		// disabled.
		int textAlpha = Color.alpha(textPaint.getColor()) * alpha / 255;

		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		int textWidth = getTextWidth();
		int textHeight = getTextHeight();
		// In horizontal mode the icon and gap take space from the text. Text wider than what is
		// left is ellipsized at its end, and the width is capped for centring.
		int availableTextWidth = Math.max(0, width - horizontalPadding * 2 - (isVerticalMode ? 0 : getIconWidth() + getGap()));
		String shownText = textWidth > availableTextWidth ? TextUtils.ellipsize(text, textPaint, availableTextWidth, TextUtils.TruncateAt.END).toString() : text;
		textWidth = Math.min(textWidth, availableTextWidth);

		if (isVerticalMode) {
			int contentHeight = getIconHeight() + getGap() + textHeight;
			// The icon, gap and text block is centred vertically and the icon horizontally. A
			// baseline of top minus ascent puts the top of the letters at top, since ascent is
			// negative.
			int top = (height - contentHeight) / 2;
			if (image != null) {
				int left = (width - imageWidth) / 2;
				imageBounds.set(left, top + iconMarginTop, left + imageWidth, top + iconMarginTop + imageHeight);
				canvas.drawBitmap(image, null, imageBounds, imagePaint);
				top += getIconHeight() + getGap();
			}
			if (!shownText.isEmpty())
				drawText(canvas, shownText, (width - textWidth) / 2f, top - metrics.ascent, textAlpha);
		} else {
			int contentWidth = getIconWidth() + getGap() + textWidth;
			// The content is centred, but it never starts left of the padding.
			int left = Math.max(horizontalPadding, (width - contentWidth) / 2);
			if (image != null) {
				// The icon is centred vertically and shifted by half the difference of its top and
				// bottom margins; top 4 and bottom 0 move it down 2.
				int top = (height - imageHeight) / 2 + (iconMarginTop - iconMarginBottom) / 2;
				imageBounds.set(left + iconMarginLeft, top, left + iconMarginLeft + imageWidth, top + imageHeight);
				canvas.drawBitmap(image, null, imageBounds, imagePaint);
				left += getIconWidth() + getGap();
			}
			if (!shownText.isEmpty())
				drawText(canvas, shownText, left, (height - textHeight) / 2f - metrics.ascent, textAlpha);
		}

		if (isBadgeVisible) {
			// Badge radius of 6 reference units, its centre 1.5 radii in from the top and right
			// edges.
			float radius = ScreenHelper.getScaled(6);
			canvas.drawCircle(width - radius * 1.5f, radius * 1.5f, radius, badgePaint);
		}
	}

	private void drawText(Canvas canvas, String value, float x, float baseline, int alpha) {
		// setAlpha changes the paint's colour, so the colour is restored afterwards. The next draw
		// then scales from the original alpha and not from the reduced one.
		int color = textPaint.getColor();
		textPaint.setAlpha(alpha);
		canvas.drawText(value, x, baseline + baselineOffset, textPaint);
		textPaint.setColor(color);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled button does not consume touches.
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning true on down keeps the rest of the gesture coming to this view.
				isPressed = true;
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				// The pressed look follows whether the finger is inside the view; it redraws only
				// when that changes.
				boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
				if (inside != isPressed) {
					isPressed = inside;
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				// A click happens only when the finger is lifted while still inside.
				boolean wasPressed = isPressed;
				isPressed = false;
				invalidate();
				if (wasPressed)
					performClick();
				return true;
			// A cancelled gesture clears the pressed look without a click.
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		// super runs any OnClickListener. The custom listener is called only while enabled, and
		// then the click counts as handled.
		boolean handled = super.performClick();
		if (listener != null && isEnabled()) {
			listener.onCustomImageButtonClick(this);
			return true;
		}
		return handled;
	}
}
