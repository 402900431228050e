/*
 * Draws the first serie as slices of one circle, clockwise from twelve o'clock, sized to the
 * smaller side of the view less a margin all round. The legend calls onLegendItemClick, which
 * toggles selectedIndex. onDraw then moves that slice outwards and writes its amount in the
 * margin.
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
 * A pie of the values of the first serie. A click on a legend item pulls its slice out (a second
 * click puts it back) and shows its amount.
 */
public class PieChart extends ChartBase implements OnlegendClick {
	private static final int[] COLORS = {0xFF44A7E4, 0xFF8AB781, 0xFFE6A11B, 0xFFB54B4B, 0xFF8D2EBB, 0xFF876D63, 0xFF497AC4, 0xFFAAAC06};

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int selectedIndex = -1;

	public PieChart(Context context) {
		super(context);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(ScreenHelper.getScaled(18));
		textPaint.setColor(0xFF555555);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (series.isEmpty() || series.get(0).isEmpty())
			return;
		ChartSerie serie = series.get(0);
		double total = 0;
		// Only positive values count: a negative value gets a zero sweep, and with no positive
		// value nothing is drawn. For example, values 30 and 10 give a total of 40 and sweeps of
		// 270 and 90 degrees.
		for (ChartValue value : serie)
			total += Math.max(0, value.getValue());
		if (total <= 0)
			return;

		float margin = ScreenHelper.getScaled(30);
		float size = Math.min(getWidth(), getHeight()) - 2 * margin;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float angle = -90;
		for (int i = 0; i < serie.size(); i++) {
			ChartValue value = serie.get(i);
			float sweep = (float) (Math.max(0, value.getValue()) * 360 / total);
			double middle = Math.toRadians(angle + sweep / 2);
			// The selected slice is shifted along its middle angle, and its amount is drawn
			// halfway across the margin on the same line.
			float offset = i == selectedIndex ? ScreenHelper.getScaled(15) : 0;
			float dx = (float) (Math.cos(middle) * offset), dy = (float) (Math.sin(middle) * offset);
			oval.set(cx - size / 2 + dx, cy - size / 2 + dy, cx + size / 2 + dx, cy + size / 2 + dy);
			// A value's own colour wins; colour 0 falls back to the palette, which repeats every
			// eight slices.
			slicePaint.setColor(value.getColor() != 0 ? value.getColor() : COLORS[i % COLORS.length]);
			canvas.drawArc(oval, angle, sweep, true, slicePaint);
			if (i == selectedIndex) {
				float tx = cx + (float) Math.cos(middle) * (size / 2 + margin / 2);
				float ty = cy + (float) Math.sin(middle) * (size / 2 + margin / 2);
				canvas.drawText(value.getValueAsImport(), tx, ty, textPaint);
			}
			angle += sweep;
		}
	}

	@Override
	public void onLegendItemClick(int index) {
		selectedIndex = (selectedIndex == index) ? -1 : index;
		invalidate();
	}

	@Override
	public void onLegentItemLongClick(int index) {
		onLegendItemClick(index);
	}
}
