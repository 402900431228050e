/*
 * Draws the values of the first serie as green bars from the left margin, each itemWidth wide with
 * marginBetweenItems between them. Each bar has its amount above it and its caption under it. The
 * view's height comes from the height field, 400 scaled or 250 in landscape mode. Its width comes
 * from setWidth or, when that is 0, from the parent.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * The twelve months of the first serie as bars spread over the whole width: lateral margins at
 * both ends and a fixed gap between bars (set by ChartViewer.refreshVertical).
 */
public class MonthBarChartVertical extends ChartBase {
	private final int TEXT_HEIGHT = ScreenHelper.getScaled(35);
	public int height = ScreenHelper.getScaled(400);
	private int width = 0;
	private int lateralMargin = ScreenHelper.getScaled(25);
	private int marginBetweenItems = ScreenHelper.getScaled(15);

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public MonthBarChartVertical(Context context) {
		super(context);
		barPaint.setColor(0xFF8AB781);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setWidth(int width) {
		this.width = width;
		requestLayout();
	}

	/** Landscape: a lower chart with smaller margins. */
	public void setHorizontalMode() {
		height = ScreenHelper.getScaled(250);
		lateralMargin = ScreenHelper.getScaled(15);
		requestLayout();
	}

	public int getTotalLateralMargin() {
		return lateralMargin;
	}

	public void setMarginBetweenItems(int margin) {
		this.marginBetweenItems = margin;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A width of 0 means none was set, so the width the parent offers is taken.
		setMeasuredDimension(width > 0 ? width : MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (series.isEmpty())
			return;
		ChartSerie serie = series.get(0);
		int bottom = getHeight() - TEXT_HEIGHT;
		// Bars get the area above the caption strip less 25 scaled pixels, which keeps room for
		// the amount drawn over the tallest bar. With height 400 and a strip of 35, bottom is 365
		// and the highest value is 340 tall.
		serie.calculateBarHeights(bottom - ScreenHelper.getScaled(25));
		float radius = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 5 : 6);
		int x = lateralMargin;
		for (ChartValue value : serie) {
			// The selected value gets a lighter green bar and a black caption.
			barPaint.setColor(value.isSelected() ? 0xFF9ABF58 : 0xFF8AB781);
			rect.set(x, bottom - value.getValueHeight(), x + itemWidth, bottom);
			canvas.drawRoundRect(rect, radius, radius, barPaint);
			float center = x + itemWidth / 2f;
			textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 13 : 20));
			textPaint.setColor(0xFF999999);
			canvas.drawText(value.getValueAsImport(), center, bottom - value.getValueHeight() - ScreenHelper.getScaled(5), textPaint);
			textPaint.setColor(value.isSelected() ? 0xFF000000 : 0xFF999999);
			canvas.drawText(value.getCaption(), center, getHeight() - ScreenHelper.getScaled(8), textPaint);
			x += itemWidth + marginBetweenItems;
		}
	}
}
