/*
 * Draws a string wrapped to a fixed pixel width, with each line centred horizontally, the block
 * centred vertically and everything clipped to the box. setSize stores the box that onMeasure
 * reports, so the view ignores the size its parent offers.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

/** A text centred both ways in a fixed box; sizes are in pixels. */
public class FormCenteredText extends View {
	private int width, height;
	private String text = "";
	private final TextPaint textPaint;

	public FormCenteredText(Context context) {
		super(context);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setColor(0xFF333333);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		setMeasuredDimension(width, height);
		requestLayout();
	}

	public void setFontSize(int size) {
		textPaint.setTextSize(size);
		invalidate();
	}

	public void setFontColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setTypeface(Typeface typeface) {
		textPaint.setTypeface(typeface);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (width <= 0 || text.isEmpty())
			return;
		// The layout is rebuilt on every draw from the current text and paint, which is why the
		// setters only need to invalidate.
		StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		canvas.save();
		canvas.clipRect(0, 0, width, height);
		// The vertical offset is half the free space, never negative. For example, a 100 px box
		// with a 40 px layout gives an offset of 30. Text taller than the box starts at the top,
		// and its lower lines are clipped.
		canvas.translate(0, Math.max(0, (height - layout.getHeight()) / 2f));
		layout.draw(canvas);
		canvas.restore();
	}
}
