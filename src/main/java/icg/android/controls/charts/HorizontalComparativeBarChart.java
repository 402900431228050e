/*
 * Draws one row per value of the first serie, each itemWidth high. A row holds a left caption
 * column, then a grey bar for the first amount above a blue bar for the second, each followed by
 * its amount. Bar lengths are recalculated on every draw from the current view width, so a resize
 * needs no extra call.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * Comparative chart laid horizontally: one row per value of the first serie, with the caption
 * at the left and the two amounts as grey and blue bars. itemWidth is the height of a row.
 */
public class HorizontalComparativeBarChart extends ChartBase {
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public HorizontalComparativeBarChart(Context context) {
		super(context);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		itemWidth = ScreenHelper.getScaled(90);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (series.isEmpty())
			return;
		ChartSerie serie = series.get(0);
		int captionWidth = ScreenHelper.getScaled(220);
		int valueWidth = ScreenHelper.getScaled(110);
		// Bars get the width left after the caption and amount columns, and the serie's largest
		// value, of either kind, spans all of it.
		serie.calculateBarHeights(Math.max(0, getWidth() - captionWidth - valueWidth));

		int barHeight = itemWidth / 3;
		float radius = ScreenHelper.getScaled(3);
		int y = 0;
		for (ChartValue value : serie) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setTextSize(ScreenHelper.getScaled(18));
			textPaint.setColor(0xFF555555);
			CharSequence caption = TextUtils.ellipsize(value.getCaption(), textPaint, captionWidth - ScreenHelper.getScaled(10), TextUtils.TruncateAt.END);
			canvas.drawText(caption, 0, caption.length(), 0, y + itemWidth / 2f + textPaint.getTextSize() / 3, textPaint);

			// The two bars share the middle of the row: with itemWidth 90 the bar height is 30,
			// the grey bar spans 15 to 43 and the blue one 45 to 73.
			float top = y + itemWidth / 2f - barHeight;
			barPaint.setColor(0xFFAAAAAA);
			rect.set(captionWidth, top, captionWidth + value.getValueHeight(), top + barHeight - 2);
			canvas.drawRoundRect(rect, radius, radius, barPaint);
			barPaint.setColor(0xFF44A7E4);
			rect.set(captionWidth, top + barHeight, captionWidth + value.getValue2Height(), top + 2 * barHeight - 2);
			canvas.drawRoundRect(rect, radius, radius, barPaint);

			textPaint.setTextSize(ScreenHelper.getScaled(14));
			textPaint.setColor(0xFF777777);
			canvas.drawText(value.getValueAsImport(), captionWidth + value.getValueHeight() + ScreenHelper.getScaled(6), top + barHeight - ScreenHelper.getScaled(4), textPaint);
			// The second amount is followed by its change from the first one in percent.
			canvas.drawText(value.getValue2AsImport() + "  " + value.getAugmentPercentage(), captionWidth + value.getValue2Height() + ScreenHelper.getScaled(6), top + 2 * barHeight - ScreenHelper.getScaled(4), textPaint);
			y += itemWidth;
		}
	}
}
