/*
 * Draws a rounded, framed text box of a fixed size and turns taps on it into area clicks for an
 * OnAreaClickListener. The size, value, icon, fixed flag and colour flags sit in fields that
 * onDraw reads on every pass, so each setter only stores and invalidates or relayouts.
 * onTouchEvent keeps the pressed flag that onDraw uses for its green highlight. It chooses between
 * the value and icon areas with the same visibility rule the drawing uses.
 */
package icg.android.controls.charts;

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

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * A filter of the statistics: a framed value that opens its selection when touched. With a
 * bitmap (a delete icon) shown at its right, a touch there clears the filter instead. A fixed
 * filter is drawn as disabled and does not react.
 */
public class ChartFilterLabel extends View {
	/** Tags reported to OnAreaClickListener: the value or the icon. */
	public static final int VALUE_AREA = 0;
	public static final int ICON_AREA = 1;

	private int width, height;
	private String value = "";
	private Bitmap bitmap;
	private boolean isFixed = false;
	private boolean isPressed = false;
	private static final int DISABLED_TEXT_COLOR = 0xFFAAAAAA;
	private boolean isDisabledTextColor = false;
	private Paint.Align textAlign = Paint.Align.CENTER;

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF frame = new RectF();
	private final Rect iconBounds = new Rect();
	private OnAreaClickListener listener;

	public ChartFilterLabel(Context context) {
		this(context, null);
	}

	public ChartFilterLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(20));
		width = ScreenHelper.getScaled(200);
		height = ScreenHelper.getScaled(38);
	}

	/**
	 * Writes the new size into the current layout params, when there are any, so the parent lays
	 * the view out at it. onMeasure then reports the same numbers whatever the parent asks.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
		}
		requestLayout();
	}

	/**
	 * Only margins of a RelativeLayout child are set; with any other layout params the call does
	 * nothing. Right and bottom margins are reset to 0.
	 */
	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
		invalidate();
	}

	public String getValue() {
		return value;
	}

	public boolean isEmpty() {
		return value.isEmpty();
	}

	public void setTextAlign(Paint.Align align) {
		this.textAlign = align;
		invalidate();
	}

	/** The icon shown at the right while there is a value; touching it clears the filter. */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setFixed(boolean fixed) {
		this.isFixed = fixed;
		invalidate();
	}

	public boolean isFixed() {
		return isFixed;
	}

	/** Shows the value in the grey of a fixed label, as when it holds no filter. */
	public void setDisabledTextColor(boolean disabled) {
		this.isDisabledTextColor = disabled;
		invalidate();
	}

	public void setOnAreaClickListener(OnAreaClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The icon is drawn and hit-tested only when all three hold: a bitmap is set, the value is not
	 * empty and the label is not fixed. Clearing the value therefore also hides the delete icon.
	 */
	private boolean isIconVisible() {
		return bitmap != null && !value.isEmpty() && !isFixed;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = ScreenHelper.getScaled(3);
		// Inset by one pixel so the stroke drawn next is not clipped at the view edges.
		frame.set(1, 1, width - 1, height - 1);
		framePaint.setStyle(Paint.Style.FILL);
		framePaint.setColor(isPressed ? 0x3070A965 : (isFixed ? 0xFFF0F0F0 : 0xFFFFFFFF));
		canvas.drawRoundRect(frame, radius, radius, framePaint);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(isPressed ? 0xFF70A965 : 0xFFCCCCCC);
		canvas.drawRoundRect(frame, radius, radius, framePaint);

		int padding = ScreenHelper.getScaled(8);
		int textRight = width - padding;
		if (isIconVisible()) {
			// The icon is a square of side height minus both paddings at the right edge, and the
			// text area then ends one padding left of it.
			int size = height - 2 * padding;
			iconBounds.set(width - padding - size, padding, width - padding, padding + size);
			canvas.drawBitmap(bitmap, null, iconBounds, null);
			textRight = iconBounds.left - padding;
		}

		textPaint.setColor(isFixed || isDisabledTextColor || !isEnabled() ? DISABLED_TEXT_COLOR : 0xFF555555);
		textPaint.setTextAlign(textAlign);
		// Ellipsized to the width between the left padding and textRight, clamped at 0 so the
		// width passed is never negative.
		CharSequence text = TextUtils.ellipsize(value, textPaint, Math.max(0, textRight - padding), TextUtils.TruncateAt.END);
		float x = textAlign == Paint.Align.LEFT ? padding : (textAlign == Paint.Align.RIGHT ? textRight : (padding + textRight) / 2f);
		// The baseline centres the glyphs vertically: with height 38, ascent -19 and descent 5 it
		// is 19 - (-14)/2 = 26.
		canvas.drawText(text, 0, text.length(), x, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch pass to the views behind when the label cannot react.
		if (isFixed || !isEnabled() || listener == null)
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				invalidate();
				// The click is only reported when the finger is lifted inside the view, so sliding
				// off before lifting drops it.
				if (event.getX() >= 0 && event.getX() <= width && event.getY() >= 0 && event.getY() <= height) {
					// The icon area is the rightmost square of side height: with width 200 and
					// height 38, a lift at x 162 or more counts as the icon.
					boolean onIcon = isIconVisible() && event.getX() >= width - height;
					listener.onAreaClick(this, onIcon ? ICON_AREA : VALUE_AREA);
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
