/*
 * Draws the first serie of the chart as a row of rounded bars, one itemWidth-wide column per
 * ChartValue from the left, each with its amount above the bar and its caption in a strip at the
 * bottom. Bar heights come from the serie itself, recomputed on each draw for the height left
 * after the caption strip and the top margin. Any serie after the first is not drawn.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/** One bar per value of the first serie (the days of the week), with its amount and caption. */
public class WeekBarChart extends ChartBase {
	/**
	 * TEXT_HEIGHT is the strip kept at the bottom for captions; TOP_MARGIN keeps room above the
	 * tallest bar for its amount.
	 */
	private final int TEXT_HEIGHT = ScreenHelper.getScaled(35);
	private final int TOP_MARGIN = ScreenHelper.getScaled(25);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public WeekBarChart(Context context) {
		super(context);
		barPaint.setColor(0xFF44A7E4);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Each value takes a scaled 160 wide column.
		itemWidth = ScreenHelper.getScaled(160);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// With no series nothing is drawn.
		if (series.isEmpty())
			return;
		ChartSerie serie = series.get(0);
		// Heights are recomputed from the current view height on every draw, so a resize changes
		// them.
		serie.calculateBarHeights(getHeight() - TEXT_HEIGHT - TOP_MARGIN);
		int bottom = getHeight() - TEXT_HEIGHT;
		// A quarter of the column is left empty, half on each side: a column of 160 has its bar
		// from x+20 to x+140, 120 wide.
		int margin = itemWidth / 4;
		float radius = ScreenHelper.getScaled(4);
		int x = 0;
		for (ChartValue value : serie) {
			// A value colour of 0 means the value has no colour of its own, so the default bar
			// colour is used.
			barPaint.setColor(value.getColor() != 0 ? value.getColor() : 0xFF44A7E4);
			rect.set(x + margin / 2f, bottom - value.getValueHeight(), x + itemWidth - margin / 2f, bottom);
			canvas.drawRoundRect(rect, radius, radius, barPaint);

			float center = x + itemWidth / 2f;
			textPaint.setTextSize(ScreenHelper.getScaled(15));
			textPaint.setColor(0xFF777777);
			// The amount's baseline sits scaled 6 above the top of its bar.
			canvas.drawText(value.getValueAsImport(), center, bottom - value.getValueHeight() - ScreenHelper.getScaled(6), textPaint);
			textPaint.setTextSize(ScreenHelper.getScaled(18));
			textPaint.setColor(0xFF555555);
			canvas.drawText(value.getCaption(), center, getHeight() - ScreenHelper.getScaled(8), textPaint);
			x += itemWidth;
		}
	}
}
