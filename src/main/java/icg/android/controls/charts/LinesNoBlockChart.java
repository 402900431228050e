/*
 * Draws line series like LinesChart but puts a caption, dashed guide and, for the selected series,
 * a value tip at every value instead of at block boundaries. onDraw records the plot's left margin
 * and the flattened values; onTouchEvent turns a press into a column index and findPressedChart
 * picks, among all series, the value at that index whose point is vertically closest. A press that
 * receives no further touch event for 400 ms calls showActions on it, and legend taps toggle the
 * tip series.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.start.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Very similar to LinesChart, but every value gets its caption, vertical line and tool tip,
 * not only those at the block boundaries.
 */
public class LinesNoBlockChart extends ChartBase implements OnlegendClick {

	private final int TEXT_HEIGHT = ScreenHelper.getScaled(35);
	private final int TOP_MARGIN = ScreenHelper.getScaled(20);

	private Paint verticalLinesPaint;
	private TextPaint textPaint;
	private Paint linePaint;
	private Bitmap tip;

	private boolean longtouch = false;
	private boolean longtouching = false;
	/**
	 * Values of all series in draw order, rebuilt per draw; its size bounds the touch index.
	 */
	private List<ChartValue> charts = new ArrayList<ChartValue>();

	private boolean showVerticalLines = true;

	/**
	 * Series whose tips are drawn; -1 selects none.
	 */
	private int toolTipSerieIndex = 0;

	/**
	 * Left x of the first column from the last draw, read by onTouchEvent.
	 */
	private int plotMarginLeft = 0;

	public LinesNoBlockChart(Context context) {
		super(context);

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(ScreenHelper.getScaled(2));
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.rgb(68, 167, 228));

		verticalLinesPaint = new Paint();
		verticalLinesPaint.setStyle(Paint.Style.STROKE);
		verticalLinesPaint.setStrokeWidth(ScreenHelper.getScaled(1));
		verticalLinesPaint.setColor(Color.LTGRAY);
		verticalLinesPaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));

		Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP-Light.ttf");

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(ScreenHelper.getScaled(18));
		textPaint.setTypeface(typefaceLight);
		textPaint.setTextAlign(Paint.Align.CENTER);

		tip = BitmapFactory.decodeResource(context.getResources(), R.drawable.chart_tip_black);

		itemWidth = ScreenHelper.getScaled(12);
	}

	@Override
	public void onDraw(Canvas canvas) {

		if (series.size() > 0) {
			int availableHeight = getHeight() - TEXT_HEIGHT - TOP_MARGIN;
			int marginLeft = ScreenHelper.getScaled(20);

			if (startMargin > 0)
				marginLeft = startMargin;

			if (showTips) {
				availableHeight -= ScreenHelper.getScaled(35);
				marginLeft += ScreenHelper.getScaled(20);
			}

			plotMarginLeft = marginLeft;

			double maxValue = ChartSerie.getMaxValue(series);
			// Reset because the tip pass leaves the paint at 14, white and bold.
			textPaint.setTextSize(ScreenHelper.getScaled(18));
			textPaint.setColor(Color.rgb(85, 85, 85));
			textPaint.setFakeBoldText(false);

			charts.clear();
			ChartSerie serieToolTip = null;
			int seriesIndex = -1;

			for (ChartSerie serie : series) {
				// Scaled against the maximum over all series so they share one vertical scale.
				serie.calculateBarHeights(availableHeight, maxValue);

				int left = marginLeft;
				Integer top = null;
				seriesIndex++;

				for (ChartValue chart : serie) {
					int y = getHeight() - TEXT_HEIGHT - chart.getValueHeight();

					// A zero colour keeps whichever colour the paint last had.
					if (chart.getColor() != 0)
						linePaint.setColor(chart.getColor());

					if (top != null)
						canvas.drawLine(left - itemWidth, top, left, y, linePaint);

					top = y;

					// Each series starts again at marginLeft, so with several series captions and
					// guides are drawn once per series at the same columns.
					canvas.drawText(chart.getCaption(), left, getHeight() - ScreenHelper.getScaled(7), textPaint);

					if (showVerticalLines)
						canvas.drawLine(left, TOP_MARGIN, left, getHeight() - TEXT_HEIGHT + ScreenHelper.getScaled(5), verticalLinesPaint);

					charts.add(chart);
					left += itemWidth;
				}

				if (showTips && seriesIndex == toolTipSerieIndex)
					serieToolTip = serie;

			}

			int topOut;
			int leftOut;

			if (serieToolTip != null) {
				//se pintan los tool tips de la serie seleccionada
				textPaint.setTextSize(ScreenHelper.getScaled(14));
				textPaint.setColor(Color.WHITE);
				textPaint.setFakeBoldText(true);

				leftOut = marginLeft;

				for (ChartValue chart : serieToolTip) {
					topOut = getHeight() - TEXT_HEIGHT - chart.getValueHeight();

					// Values whose text is empty get neither the tip bitmap nor text.
					if (!chart.getValueAsImport().equals("")) {
						// The tip bitmap sits 35 scaled px left of and 42 above the point, with
						// the text 15 above the point.
						DrawBitmapHelper.drawBitmap(canvas, tip, leftOut - ScreenHelper.getScaled(35), topOut - ScreenHelper.getScaled(42), null);
						canvas.drawText(chart.getValueAsImport(), leftOut, topOut - ScreenHelper.getScaled(15), textPaint);
					}

					leftOut += itemWidth;
				}
			}
		}
	}
	
	@Override
	public void onLegentItemLongClick(int index) {
	}

	@Override
	public void onLegendItemClick(int index) {
		// Tapping the selected series again sets -1, which hides tips until another series is
		// chosen.
		if (index != toolTipSerieIndex)
			toolTipSerieIndex = index;
		else
			toolTipSerieIndex = -1;

		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//Detectamos si el usuario ha hecho longtouch sobre una barra
		if (getERPGraphic() != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && !longtouching) {
				// The index is the nearest column to x measured from the left margin of the plot.
				// All series share the columns, so the value whose point is nearest y is chosen.
				int index = Math.round((event.getX() - plotMarginLeft) / (float) itemWidth);

				// charts.size() counts values of all series, so this only limits the index
				// loosely; findPressedChart returns null for a negative index or one past every
				// series.
				if (index < charts.size()) {
					final ChartValue pressedChart = findPressedChart(index, event.getY());

					if (pressedChart != null) {
						longtouching = true;

						// After 400 ms, showActions runs only if no other touch event cleared
						// longtouch; both flags are then reset.
						Runnable task = new Runnable() {
							public void run() {
								if (longtouch) {
									pressedChart.showActions();
								}

								longtouching = false;
								longtouch = false;
							}
						};

						postDelayed(task, 400);
						longtouch = true;

						return true;
					}
				}
			}

			// Any other event, such as a move or lift, cancels a pending long press.
			longtouch = false;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Walks each series to its index-th value and keeps the one whose point is closest to y; on
	 * equal distance the earlier series wins. Example: points at y 100 and 160 with a touch at y
	 * 140 give distances 40 and 20, so the second is chosen.
	 */
	private ChartValue findPressedChart(int index, float y) {
		ChartValue pressed = null;
		float bestDistance = Float.MAX_VALUE;

		for (ChartSerie serie : series) {
			int i = 0;
			for (ChartValue chart : serie) {
				// The break stops at the wanted value, so later values of this series are not
				// scanned.
				if (i++ == index) {
					float distance = Math.abs(getHeight() - TEXT_HEIGHT - chart.getValueHeight() - y);
					if (distance < bestDistance) {
						bestDistance = distance;
						pressed = chart;
					}
					break;
				}
			}
		}

		return pressed;
	}

}
