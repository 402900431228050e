package icg.android.bakery.controls.gridViewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.math.BigDecimal;

/**
 * Drawing helpers for grid templates. All take the row's vertical offset (the grid's scroll), so
 * a row is drawn at its bounds shifted by it. Subclasses implement getColumns, getRowHeight and
 * draw.
 */
public abstract class GridViewerTemplateBase implements IGridViewerTemplate {

	protected int textSize = ScreenHelper.scale(17);
	/**
	 * Scratch rectangles a template may fill before drawing a cell or part of a row.
	 */
	protected final Rect cellBounds = new Rect();
	protected final Rect rowBounds = new Rect();

	private int rowWidth;
	private final Paint backPaint;
	private final TextPaint textPaint;
	private final Paint imagePaint;
	private final Rect sourceRect = new Rect();
	private final Rect targetRect = new Rect();

	public GridViewerTemplateBase() {
		backPaint = new Paint();
		backPaint.setStyle(Paint.Style.FILL);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	public void setRowWidth(int rowWidth) {
		this.rowWidth = rowWidth;
	}

	@Override
	public int getRowWidth() {
		return rowWidth;
	}

	public void drawRowBackground(Canvas canvas, GridViewerRow row, int offset, int color) {
		backPaint.setColor(color);
		canvas.drawRect(row.bounds.left, row.bounds.top + offset, row.bounds.right, row.bounds.bottom + offset, backPaint);
	}

	public void drawCellBackground(Canvas canvas, GridViewerColumn column, GridViewerRow row, int offset, int color) {
		if (column == null)
			return;
		backPaint.setColor(color);
		canvas.drawRect(row.bounds.left + column.left, row.bounds.top + offset, row.bounds.left + column.left + column.width, row.bounds.bottom + offset, backPaint);
	}

	/**
	 * The text on one line, vertically centred in the bounds and cut with "…" when it does not fit.
	 */
	public void drawText(Canvas canvas, String text, Rect bounds, Layout.Alignment alignment, int color, int size, boolean bold) {
		if (text == null)
			return;
		int padding = ScreenHelper.scale(5);
		textPaint.setColor(color);
		textPaint.setTextSize(size);
		textPaint.setFakeBoldText(bold);
		String shown = TextUtils.ellipsize(text, textPaint, Math.max(0, bounds.width() - padding * 2), TextUtils.TruncateAt.END).toString();
		float width = textPaint.measureText(shown);

		float x;
		if (alignment == Layout.Alignment.ALIGN_CENTER)
			x = bounds.left + (bounds.width() - width) / 2;
		else if (alignment == Layout.Alignment.ALIGN_OPPOSITE)
			x = bounds.right - padding - width;
		else
			x = bounds.left + padding;
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float y = bounds.top + bounds.height() / 2f - (metrics.ascent + metrics.descent) / 2;
		canvas.drawText(shown, x, y, textPaint);
	}

	/**
	 * The text in the column's cell, with the column's alignment, in black at the template's size.
	 */
	public void drawLabel(Canvas canvas, GridViewerRow row, GridViewerColumn column, int offset, String text) {
		drawLabel(canvas, row, column, offset, text, textSize, Color.BLACK, false);
	}

	public void drawLabel(Canvas canvas, GridViewerRow row, GridViewerColumn column, int offset, String text, boolean bold) {
		drawLabel(canvas, row, column, offset, text, textSize, Color.BLACK, bold);
	}

	public void drawLabel(Canvas canvas, GridViewerRow row, GridViewerColumn column, int offset, String text, int size, int color, boolean bold) {
		if (column == null)
			return;
		cellBounds.set(row.bounds.left + column.left, row.bounds.top + offset, row.bounds.left + column.left + column.width, row.bounds.bottom + offset);
		drawText(canvas, text, cellBounds, column.alignment, color, size, bold);
	}

	/**
	 * A check bitmap centred in the column's cell.
	 */
	public void drawCheck(Canvas canvas, GridViewerRow row, GridViewerColumn column, int offset, boolean checked, Bitmap uncheckedBitmap, Bitmap checkedBitmap) {
		if (column == null)
			return;
		int size = Math.min(column.width, row.bounds.height()) * 3 / 5;
		drawBitmapCentered(canvas, checked ? checkedBitmap : uncheckedBitmap, row.bounds.left + column.left, row.bounds.top + offset, column.width, row.bounds.height(), size);
	}

	/**
	 * A bitmap imageWidth wide centred in the column's cell.
	 */
	public void drawImage(Canvas canvas, GridViewerRow row, GridViewerColumn column, int offset, Bitmap bitmap, int imageWidth) {
		if (column == null)
			return;
		drawBitmapCentered(canvas, bitmap, row.bounds.left + column.left, row.bounds.top + offset, column.width, row.bounds.height(), imageWidth);
	}

	private void drawBitmapCentered(Canvas canvas, Bitmap bitmap, int left, int top, int width, int height, int imageWidth) {
		if (bitmap == null || bitmap.getWidth() == 0)
			return;
		int imageHeight = imageWidth * bitmap.getHeight() / bitmap.getWidth();
		int x = left + (width - imageWidth) / 2;
		int y = top + (height - imageHeight) / 2;
		sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		targetRect.set(x, y, x + imageWidth, y + imageHeight);
		canvas.drawBitmap(bitmap, sourceRect, targetRect, imagePaint);
	}

	/**
	 * Shows a scale barcode template: a bar per character, thin for digits and thick for the
	 * letters standing for a field, and the template text at their right.
	 */
	public void drawBarcodeTemplate(Canvas canvas, String template, int left, int top, int height, int barWidth, int size) {
		if (template == null)
			return;
		backPaint.setColor(Color.BLACK);
		int x = left;
		for (int i = 0; i < template.length(); i++) {
			int width = Character.isDigit(template.charAt(i)) ? barWidth : barWidth * 2;
			canvas.drawRect(x, top, x + width, top + height, backPaint);
			x += width + barWidth;
		}
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(size);
		textPaint.setFakeBoldText(false);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		canvas.drawText(template, x + ScreenHelper.scale(15), top + height / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
	}

	/**
	 * Units without needless decimals, "0" included: 2.50 gives "2.5" and 0 gives "0".
	 */
	public String getUnitsAsStringWithZero(double units) {
		return BigDecimal.valueOf(units).stripTrailingZeros().toPlainString();
	}
}
