package icg.android.statistics.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * Draws the cells of one row of a report. The report calls drawColumn once per visible column,
 * with the canvas moved to the row's top, the row's data and whether the row is selected.
 * Subclasses set the paints' colours and draw with drawText and drawGraphicBar.
 */
public abstract class ReportRowRender {

	private static final int BAR_COLOR = 0xFF70A965;

	protected final Context context;
	/**
	 * Cell backgrounds.
	 */
	protected final Paint backgroundPaint;
	/**
	 * Values of the scrolling columns.
	 */
	protected final TextPaint textPaint;
	/**
	 * Values of the fixed columns (names), a little bolder.
	 */
	protected final TextPaint fixedTextPaint;
	private final Paint barPaint;
	private final int padding = ScreenHelper.getScaled(8);

	/**
	 * Decimals of amounts; the report gives it the currency's.
	 */
	public int decimalCount = 2;

	/**
	 * The report the render draws; set when the report is given the render.
	 */
	protected ReportBase parent;

	public ReportRowRender(Context context) {
		this.context = context;

		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(22));
		textPaint.setColor(0xFF555555);

		fixedTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		fixedTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		fixedTextPaint.setTextSize(ScreenHelper.getScaled(23));
		fixedTextPaint.setColor(0xFF333333);

		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(BAR_COLOR);
	}

	/**
	 * Draws the cell of a column; data is the row's object, and scrollX the horizontal scroll the
	 * scrolling columns move by.
	 */
	public abstract void drawColumn(Canvas canvas, ReportColumn column, Object data, boolean isRowSelected, int scrollX);

	/**
	 * Draws the text on one line inside the bounds (with a small padding), vertically centred, cut
	 * with "…" when it does not fit. alignment: 0 left, 1 centre, 2 right.
	 */
	public void drawText(Canvas canvas, String text, Rect bounds, int alignment, TextPaint paint) {
		if (text == null || bounds.width() <= padding * 2)
			return;

		float available = bounds.width() - padding * 2;
		String shown = TextUtils.ellipsize(text, paint, available, TextUtils.TruncateAt.END).toString();
		float textWidth = paint.measureText(shown);

		float x;
		switch (alignment) {
			case 1: x = bounds.left + (bounds.width() - textWidth) / 2; break;
			case 2: x = bounds.right - padding - textWidth; break;
			default: x = bounds.left + padding; break;
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float y = bounds.top + (bounds.height() - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;

		Paint.Align previousAlign = paint.getTextAlign();
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(shown, x, y, paint);
		paint.setTextAlign(previousAlign);
	}

	/**
	 * Draws a bar barWidth pixels long from the cell's left edge, a third of the cell high and
	 * vertically centred.
	 */
	public void drawGraphicBar(Canvas canvas, Rect bounds, int barWidth) {
		int width = Math.max(0, Math.min(barWidth, bounds.width() - padding));
		if (width == 0)
			return;
		int height = bounds.height() / 3;
		int top = bounds.top + (bounds.height() - height) / 2;
		canvas.drawRect(bounds.left + padding / 2, top, bounds.left + padding / 2 + width, top + height, barPaint);
	}
}
