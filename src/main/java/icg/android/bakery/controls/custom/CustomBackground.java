/*
 * Draws a rounded fill and, while the stored border colour is non-zero, an outline of the same
 * shape over it. Each setter changes a paint or a field and redraws. Setters return the view so
 * calls can chain.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A rounded panel: a fill and, when its colour is set, a border.
 */
public class CustomBackground extends CustomView {

	private final Paint backPaint;
	private final Paint borderPaint;
	private int borderRadius;
	private int borderColor;

	public CustomBackground(Context context) {
		super(context);
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint.setStyle(Paint.Style.FILL);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1.2f);
	}

	public CustomBackground setBackColor(int color) {
		backPaint.setColor(color);
		invalidate();
		return this;
	}

	/**
	 * 0 (transparent) draws no border.
	 */
	public CustomBackground setBorderColor(int color) {
		borderColor = color;
		borderPaint.setColor(color);
		invalidate();
		return this;
	}

	public CustomBackground setBorderRadius(int radius) {
		borderRadius = radius;
		invalidate();
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both shapes are inset by half the stroke width, 0.6 px, so the 1.2 px border lies wholly
		// inside the view instead of being clipped at its edges.
		float inset = borderPaint.getStrokeWidth() / 2;
		canvas.drawRoundRect(inset, inset, getSize().getWidth() - inset, getSize().getHeight() - inset, borderRadius, borderRadius, backPaint);
		// Tests the stored int, not the paint, so the default 0 skips the stroke, while a
		// transparent but non-zero colour still draws an invisible one.
		if (borderColor != 0)
			canvas.drawRoundRect(inset, inset, getSize().getWidth() - inset, getSize().getHeight() - inset, borderRadius, borderRadius, borderPaint);
	}
}
