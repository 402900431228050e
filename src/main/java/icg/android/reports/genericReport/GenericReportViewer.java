/*
 * Keeps a report as rows of strings, with row 0 holding the column titles, and draws it through
 * one private routine. An inner Table view draws on screen with fixed scaled sizes, while
 * getReceiptImage draws into a bitmap whose text size follows the requested width. Columns split
 * the width equally, their count is the longest row's length, and data cells that look numeric are
 * right-aligned.
 */
package icg.android.reports.genericReport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A generic report as a table: the first row holds the column titles, the rest the values. The
 * same table is drawn on screen and, as a receipt image, for the printer (getReceiptImage).
 */
public class GenericReportViewer extends ScrollView {

	private final Table table;
	private String title = "";
	/**
	 * Only the outer list is copied by setReport, so the inner row lists are still the caller's
	 * objects.
	 */
	private final List<List<String>> rows = new ArrayList<>();

	public GenericReportViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		table = new Table(context);
		addView(table);
	}

	public void setReport(String title, List<List<String>> report) {
		this.title = title == null ? "" : title;
		rows.clear();
		if (report != null)
			rows.addAll(report);
		// requestLayout is needed because Table's measured height follows the row count;
		// invalidate alone would redraw at the old height.
		table.requestLayout();
		table.invalidate();
		scrollTo(0, 0);
	}

	/**
	 * A report with only the title row, or with no rows, counts as empty.
	 */
	public boolean isEmpty() {
		return rows.size() <= 1;
	}

	/** The table drawn for a receipt printer of the given dots across. */
	public Bitmap getReceiptImage(int width) {
		// Example: width 576 gives text size 24 and row height round(38.4) = 38; two extra rows
		// leave room for the title and a gap, so 10 rows give 38 * 12 = 456.
		float textSize = width / 24f;
		int rowHeight = Math.round(textSize * 1.6f);
		int height = rowHeight * (rows.size() + 2);
		// Math.max keeps both sizes at least 1, since createBitmap rejects a zero width or height,
		// as with width 0.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		draw(canvas, width, textSize, rowHeight);
		return bitmap;
	}

	private void draw(Canvas canvas, int width, float textSize, int rowHeight) {
		TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(Color.BLACK);
		titlePaint.setTextSize(textSize * 1.2f);
		titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, width / 2f, rowHeight, titlePaint);

		if (rows.isEmpty())
			return;
		// The widest row sets the column count; shorter rows simply leave their right-hand columns
		// blank.
		int columns = 0;
		for (List<String> row : rows)
			columns = Math.max(columns, row.size());
		if (columns == 0)
			return;
		float columnWidth = width / (float) columns;

		TextPaint headerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		headerPaint.setColor(Color.BLACK);
		headerPaint.setTextSize(textSize);
		headerPaint.setTypeface(Typeface.DEFAULT_BOLD);
		TextPaint cellPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		cellPaint.setColor(0xFF333333);
		cellPaint.setTextSize(textSize);
		Paint linePaint = new Paint();
		linePaint.setColor(0xFFBBBBBB);

		float y = rowHeight * 2;
		for (int r = 0; r < rows.size(); r++) {
			List<String> row = rows.get(r);
			TextPaint paint = r == 0 ? headerPaint : cellPaint;
			for (int c = 0; c < row.size(); c++) {
				String value = row.get(c) == null ? "" : row.get(c);
				CharSequence fitted = TextUtils.ellipsize(value, paint, columnWidth - 6, TextUtils.TruncateAt.END);
				// Only data rows are tested; a value of digits, dots and commas with an optional
				// leading minus and trailing percent, such as -1.250,50%, is right-aligned.
				boolean numeric = r > 0 && value.matches("-?[0-9.,]+%?");
				// Right-aligned text ends 3 px before the column edge: with columns 144 wide, a 40
				// px value in column 1 starts at 288 - 3 - 40 = 245.
				float x = numeric ? (c + 1) * columnWidth - 3 - paint.measureText(fitted.toString()) : c * columnWidth + 3;
				canvas.drawText(fitted.toString(), x, y, paint);
			}
			if (r == 0)
				canvas.drawLine(0, y + rowHeight / 4f, width, y + rowHeight / 4f, linePaint);
			y += rowHeight;
		}
	}

	/** Places the viewer in its parent RelativeLayout. */
	public void setBounds(int left, int top, int width, int height) {
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
	}

	private class Table extends View {
		Table(Context context) {
			super(context);
		}

		private int rowHeight() {
			return ScreenHelper.getScaled(40);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Height is three rows more than the data, so the scroll range grows with the row
			// count; the width is taken as offered.
			setMeasuredDimension(width, rowHeight() * (rows.size() + 3));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// On screen the text size and row height are fixed scaled values, unlike the receipt,
			// where both follow the bitmap width.
			GenericReportViewer.this.draw(canvas, getWidth(), ScreenHelper.getScaled(22), rowHeight());
		}
	}
}
