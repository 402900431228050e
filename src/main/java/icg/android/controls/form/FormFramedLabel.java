/*
 * Draws a read-only field: a grey title on the top line and, below a 28-unit title strip, a thin
 * rounded frame holding the value. The value is vertically centred in the frame and ellipsized to
 * fit within an 8-unit padding on each side. Null titles or values become empty strings, so
 * drawing never sees null. The size is fixed by setSize and reported by onMeasure regardless of
 * the parent's constraints.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/** A title above a framed value, as a read-only field. */
public class FormFramedLabel extends View {
	private String title = "";
	private String value = "";
	private int width, height;
	private final TextPaint titlePaint, valuePaint;
	private final Paint framePaint;
	private final RectF frame = new RectF();

	public FormFramedLabel(Context context) {
		super(context);
		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		titlePaint.setTextSize(ScreenHelper.getScaled(20));
		titlePaint.setColor(0xFF999999);

		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		valuePaint.setTextSize(ScreenHelper.getScaled(22));
		valuePaint.setColor(0xFF444444);

		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(0xFFCCCCCC);

		width = ScreenHelper.getScaled(300);
		height = ScreenHelper.getScaled(80);
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		invalidate();
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
		invalidate();
	}

	public String getValue() {
		return value;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int titleHeight = ScreenHelper.getScaled(28);
		// The title baseline sits at minus the ascent, so the tallest glyphs touch the top edge of
		// the view.
		canvas.drawText(TextUtils.ellipsize(title, titlePaint, width, TextUtils.TruncateAt.END).toString(), 0, -titlePaint.ascent(), titlePaint);
		// The frame is inset by one pixel so its one-pixel stroke is not clipped at the view's
		// edges.
		frame.set(1, titleHeight, width - 1, height - 1);
		canvas.drawRoundRect(frame, 3, 3, framePaint);
		int padding = ScreenHelper.getScaled(8);
		// The baseline uses the frame's centre, not the view's, so the value stays centred in the
		// box below the title.
		float baseline = frame.centerY() - (valuePaint.descent() + valuePaint.ascent()) / 2;
		canvas.drawText(TextUtils.ellipsize(value, valuePaint, width - 2 * padding, TextUtils.TruncateAt.END).toString(), padding, baseline, valuePaint);
	}
}
