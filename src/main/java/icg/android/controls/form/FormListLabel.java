/*
 * Draws a framed list inside a bounds rectangle. Each value gets a row holding a round mark in its
 * colour and its ellipsized text, and disabled values are shown in light grey. setValues resets
 * every value to enabled, while setEnabledValue changes one by index, so enabled flags must be set
 * after the values. Colours are matched to values by index, and a value without a colour gets a
 * grey mark. A light green overlay shows while pressed, and the listener fires on release inside
 * the bounds.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.OnPressedListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

/**
 * A framed list of values, each one after a coloured mark. Disabled values are drawn grey. A
 * touch on the control reports it as pressed.
 */
public class FormListLabel extends View {
	/**
	 * Stored as given, not copied. Its width and height are the view's measured size, and its
	 * offsets place the drawing inside the view.
	 */
	private Rect bounds = new Rect();
	private final List<String> values = new ArrayList<>();
	private final List<Integer> colors = new ArrayList<>();
	private final List<Boolean> enabledValues = new ArrayList<>();

	private int itemHeight = ScreenHelper.getScaled(24);
	private int markSize = ScreenHelper.getScaled(12);
	private int margin = ScreenHelper.getScaled(8);
	private boolean isPressed = false;

	private final TextPaint textPaint;
	private final Paint framePaint, markPaint, pressedPaint;
	private OnPressedListener listener;

	public FormListLabel(Context context) {
		super(context);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(19));
		textPaint.setColor(0xFF555555);

		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(0xFFCCCCCC);

		markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pressedPaint = new Paint();
		pressedPaint.setColor(0x3070A965);
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
		requestLayout();
	}

	public void setValues(List<String> values) {
		this.values.clear();
		this.enabledValues.clear();
		if (values != null) {
			this.values.addAll(values);
			// One enabled flag is added per value, so enabledValues keeps the same length as
			// values, which onDraw relies on when indexing both.
			for (int i = 0; i < values.size(); i++)
				enabledValues.add(Boolean.TRUE);
		}
		invalidate();
	}

	public void setColors(List<Integer> colors) {
		this.colors.clear();
		if (colors != null)
			this.colors.addAll(colors);
		invalidate();
	}

	public void setEnabledValue(int index, boolean enabled) {
		// Out-of-range indexes are ignored rather than thrown.
		if (index >= 0 && index < enabledValues.size()) {
			enabledValues.set(index, enabled);
			invalidate();
		}
	}

	public boolean isValueEnabled(int index) {
		// Out-of-range indexes report false.
		return index >= 0 && index < enabledValues.size() && enabledValues.get(index);
	}

	public void setFontColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	/** Portrait sizes in reference units: row height, text size, mark size and margin. */
	public void setVerticalMode(int itemHeight, int textSize, int markSize, int margin) {
		this.itemHeight = ScreenHelper.getScaled(itemHeight);
		this.textPaint.setTextSize(ScreenHelper.getScaled(textSize));
		this.markSize = ScreenHelper.getScaled(markSize);
		this.margin = ScreenHelper.getScaled(margin);
		requestLayout();
		invalidate();
	}

	public void setOnPressedListener(OnPressedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bounds.width(), bounds.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isPressed)
			canvas.drawRect(bounds, pressedPaint);
		canvas.drawRect(bounds.left, bounds.top, bounds.right - 1, bounds.bottom - 1, framePaint);

		// The paint's colour is saved here and restored after the loop, because disabled rows
		// temporarily switch it to grey.
		int textColor = textPaint.getColor();
		int y = bounds.top + margin;
		// Rows stop once a full row would pass the bottom. With a 24 px row, an 8 px margin and
		// bounds from 0 to 80, rows start at 8, 32 and 56 (the last ending at 80), so only three
		// values are shown.
		for (int i = 0; i < values.size() && y + itemHeight <= bounds.bottom; i++) {
			boolean enabled = enabledValues.get(i);
			markPaint.setColor(enabled ? (i < colors.size() ? colors.get(i) : 0xFF999999) : 0xFFDDDDDD);
			float centerY = y + itemHeight / 2f;
			canvas.drawCircle(bounds.left + margin + markSize / 2f, centerY, markSize / 2f, markPaint);

			textPaint.setColor(enabled ? textColor : 0xFFBBBBBB);
			// The text begins one margin after the mark, which itself starts one margin in from
			// the left edge.
			int textLeft = bounds.left + 2 * margin + markSize;
			CharSequence text = TextUtils.ellipsize(values.get(i), textPaint, Math.max(0, bounds.right - margin - textLeft), TextUtils.TruncateAt.END);
			canvas.drawText(text, 0, text.length(), textLeft, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
			y += itemHeight;
		}
		textPaint.setColor(textColor);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				invalidate();
				// The release is tested with bounds.contains, so the right and bottom edges do not
				// count and the bounds' offset applies.
				if (bounds.contains((int) event.getX(), (int) event.getY()) && listener != null)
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
