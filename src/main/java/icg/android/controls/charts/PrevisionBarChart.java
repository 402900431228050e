/*
 * Lays out the first serie in slots of itemWidth from the left, each with a bar, a goal line, the
 * amount above and the caption below. Touches are mapped back to those slots by x. Heights are
 * recalculated on every draw from the view height. Selection is stored on the values by
 * ChartSerie.selectValue, which also redraws the chart.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * Sales against goals: one bar per value of the first serie, green when the goal (the second
 * value) is reached and orange otherwise, with the goal marked by a line. The selected bar is
 * highlighted; touching a bar selects it and reports it.
 */
public class PrevisionBarChart extends ChartBase {
	private final int TEXT_HEIGHT = ScreenHelper.getScaled(35);
	private final int TOP_MARGIN = ScreenHelper.getScaled(30);

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint goalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int pressedIndex = -1;

	public PrevisionBarChart(Context context) {
		super(context);
		goalPaint.setColor(0xFF555555);
		goalPaint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(3)));
		selectedPaint.setColor(0xFFD8D9D5);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		textPaint.setTextAlign(Paint.Align.CENTER);
		itemWidth = ScreenHelper.getScaled(90);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (series.isEmpty())
			return;
		ChartSerie serie = series.get(0);
		// The bars get the height between the top margin and the caption strip. The serie scales
		// by the larger of value and goal, so a goal above every sale still fits.
		int availableHeight = getHeight() - TEXT_HEIGHT - TOP_MARGIN;
		serie.calculateBarHeights(availableHeight);

		int margin = ScreenHelper.getScaled(15);
		float radius = ScreenHelper.getScaled(4);
		int bottom = getHeight() - TEXT_HEIGHT;
		int x = 0;
		for (ChartValue value : serie) {
			if (value.isSelected()) {
				rect.set(x, TOP_MARGIN / 2f, x + itemWidth - margin / 2f, getHeight());
				canvas.drawRoundRect(rect, radius, radius, selectedPaint);
			}
			// A goal of 0 counts as reached, so such a bar is green and, by the check below, has
			// no goal line.
			boolean reached = value.getValue() >= value.getValue2();
			barPaint.setColor(reached ? 0xFF8AB781 : 0xFFE6A11B);
			rect.set(x + margin / 2f, bottom - value.getValueHeight(), x + itemWidth - margin, bottom);
			canvas.drawRoundRect(rect, radius, radius, barPaint);

			if (value.getValue2() > 0) {
				float goalY = bottom - value.getValue2Height();
				// The goal line reaches a quarter margin past each side of the bar.
				canvas.drawLine(x + margin / 4f, goalY, x + itemWidth - margin * 3 / 4f, goalY, goalPaint);
			}

			float center = x + (itemWidth - margin / 2f) / 2f;
			textPaint.setTextSize(ScreenHelper.getScaled(14));
			// The paint is shared, so bold is set for the amount and then reset from the selection
			// for the caption.
			textPaint.setFakeBoldText(true);
			textPaint.setColor(0xFF777777);
			canvas.drawText(value.getValueAsImport(), center, bottom - value.getValueHeight() - ScreenHelper.getScaled(6), textPaint);

			textPaint.setTextSize(ScreenHelper.getScaled(17));
			textPaint.setFakeBoldText(value.isSelected());
			textPaint.setColor(value.isSelected() ? 0xFF000000 : 0xFF999999);
			canvas.drawText(value.getCaption(), center, getHeight() - ScreenHelper.getScaled(8), textPaint);
			x += itemWidth;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (series.isEmpty() || itemWidth <= 0)
			return false;
		// Slot index by x: with itemWidth 90, a press at 100 and a lift at 170 both give slot 1
		// and select it. Lifting at 185 gives slot 2, and nothing happens.
		int index = (int) (event.getX() / itemWidth);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressedIndex = index;
				return true;
			case MotionEvent.ACTION_UP:
				ChartSerie serie = series.get(0);
				if (index == pressedIndex && index >= 0 && index < serie.size()) {
					ChartValue value = serie.get(index);
					serie.selectValue(value);
					sendValueClick(index, value);
				}
				pressedIndex = -1;
				return true;
			case MotionEvent.ACTION_CANCEL:
				pressedIndex = -1;
				return true;
			default:
				return true;
		}
	}
}
