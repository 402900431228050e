/*
 * Draws a title and then one row per added increase: the name on the left, the signed percentage
 * coloured by its sign, and the signed difference right-aligned at the right edge. It reuses the
 * title, size, pressed state, paint and touch handling of TopValuesChart, but its onDraw reads its
 * own increases list instead of the inherited values list. clear empties both lists and repaints,
 * while addValue only stores a row.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The increases of a comparison (by family, by seller): each row the name, the percentage of
 * change (green up, red down) and the difference in amount.
 */
public class TopPercentagesChart extends TopValuesChart {

	/**
	 * One row of the chart; the name is turned into an empty string when null, so ellipsize and
	 * drawText always get text.
	 */
	private static class Increase {
		final String name;
		final double percentage;
		final double difference;
		final int decimalCount;

		Increase(String name, double percentage, double difference, int decimalCount) {
			this.name = name == null ? "" : name;
			this.percentage = percentage;
			this.difference = difference;
			this.decimalCount = decimalCount;
		}
	}

	/**
	 * Rows are kept in insertion order and drawn from top to bottom.
	 */
	private final List<Increase> increases = new ArrayList<>();

	public TopPercentagesChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void clear() {
		// super.clear also empties the inherited values list and calls invalidate, so the emptied
		// chart repaints.
		increases.clear();
		super.clear();
	}

	/**
	 * Does not call invalidate, so new rows show at the next redraw.
	 */
	public void addValue(String name, double percentage, double difference, int decimalCount) {
		increases.add(new Increase(name, percentage, difference, decimalCount));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isPressed)
			canvas.drawColor(0x2070A965);
		float y = drawTitle(canvas);
		if (increases.isEmpty())
			return;

		// A row is scaled 32 high unless that is too tall for every row to fit below the title;
		// e.g. 166 free pixels and 10 rows give 16.6, truncated to 16.
		int rowHeight = (int) Math.min(ScreenHelper.getScaled(32), (height - y) / Math.max(1, increases.size()));
		// The sign is always shown and there is at most one decimal: 12.34 gives "+12.3" and -5
		// gives "-5".
		DecimalFormat percentageFormat = new DecimalFormat("+0.#;-0.#");
		for (Increase increase : increases) {
			textPaint.setTextSize(rowHeight * 0.55f);
			float baseline = y + rowHeight * 0.7f;
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setColor(0xFF555555);
			// The name is cut with an ellipsis to half the width, because the percentage is
			// right-aligned at 72% of the width and would overlap a longer name.
			CharSequence name = TextUtils.ellipsize(increase.name, textPaint, width * 0.5f, TextUtils.TruncateAt.END);
			canvas.drawText(name, 0, name.length(), 0, baseline, textPaint);

			textPaint.setTextAlign(Paint.Align.RIGHT);
			// A zero change takes the same colour as an increase.
			textPaint.setColor(increase.percentage >= 0 ? 0xFF70A965 : 0xFFB54B4B);
			canvas.drawText(percentageFormat.format(increase.percentage) + "%", width * 0.72f, baseline, textPaint);

			// The difference keeps thousands separators and an explicit sign; a decimalCount of 2
			// builds "+#,##0.00;-#,##0.00", so 1234.5 gives "+1,234.50" with the separators of the
			// default locale.
			StringBuilder pattern = new StringBuilder("+#,##0;-#,##0");
			if (increase.decimalCount > 0) {
				StringBuilder decimals = new StringBuilder(".");
				for (int i = 0; i < increase.decimalCount; i++)
					decimals.append('0');
				pattern = new StringBuilder("+#,##0" + decimals + ";-#,##0" + decimals);
			}
			textPaint.setColor(0xFF777777);
			canvas.drawText(new DecimalFormat(pattern.toString()).format(increase.difference), width, baseline, textPaint);
			y += rowHeight;
		}
	}
}
