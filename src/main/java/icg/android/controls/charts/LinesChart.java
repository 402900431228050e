/*
 * Draws one or more series as connected polylines on a shared vertical scale, with captions and
 * dashed vertical guides every blockSize values and optional value tips for one selected series.
 * onDraw rebuilds the flattened value list and per-series sizes on every pass; onTouchEvent reads
 * them to map a press to the nearest plotted point. A press held for 400 ms without another touch
 * event calls showActions on that value. Tapping a legend item toggles which series shows tips and
 * triggers a redraw.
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
 * Line chart whose captions, vertical lines and tool tips are grouped in blocks of blockSize values.
 */
public class LinesChart extends ChartBase implements OnlegendClick {

	/**
	 * Height of the bottom band kept for captions; the plot baseline is getHeight() - TEXT_HEIGHT.
	 */
	private final int TEXT_HEIGHT = ScreenHelper.getScaled(35);
	private final int TOP_MARGIN = ScreenHelper.getScaled(20);

	private Paint verticalLinesPaint;
	private TextPaint textPaint;
	private Paint linePaint;
	private Bitmap tip;

	/**
	 * Set on a qualifying ACTION_DOWN and cleared by any later touch event, so the delayed task
	 * only acts on an uninterrupted press.
	 */
	private boolean longtouch = false;
	/**
	 * True while a delayed press task is pending; blocks a second task until the first one runs.
	 */
	private boolean longtouching = false;
	/**
	 * Values of every series in draw order, rebuilt in each onDraw; together with serieSizes it
	 * lets onTouchEvent find a value by series and column.
	 */
	private List<ChartValue> charts = new ArrayList<ChartValue>();
	private List<Integer> serieSizes = new ArrayList<Integer>();
	/**
	 * Left x of the first column as of the last draw, used to turn a touch x into a column.
	 */
	private int chartsLeft = 0;

	private boolean showVerticalLines = true;

	/**
	 * Series whose tips are drawn; -1 matches no series, so no tips appear.
	 */
	private int toolTipSerieIndex = 0;

	public LinesChart(Context context) {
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

			// Tips need room above the points and at the left, so the plot loses height and moves
			// right.
			if (showTips) {
				availableHeight -= ScreenHelper.getScaled(35);
				marginLeft += ScreenHelper.getScaled(20);
			}

			double maxValue = ChartSerie.getMaxValue(series);
			// The tip pass leaves the paint small, white and bold, so it is reset before captions
			// are drawn.
			textPaint.setTextSize(ScreenHelper.getScaled(18));
			textPaint.setColor(Color.rgb(85, 85, 85));
			textPaint.setFakeBoldText(false);

			charts.clear();
			serieSizes.clear();
			chartsLeft = marginLeft;
			// The counter starts at -1 so the first value gets a caption; it is not reset between
			// series, but only the first series uses it.
			int count = -1;
			ChartSerie serieToolTip = null;
			int seriesIndex = -1;

			for (ChartSerie serie : series) {
				// Heights are scaled against the maximum over all series, so every line shares one
				// vertical scale.
				serie.calculateBarHeights(availableHeight, maxValue);

				int left = marginLeft;
				Integer top = null;
				seriesIndex++;

				for (ChartValue chart : serie) {
					int y = getHeight() - TEXT_HEIGHT - chart.getValueHeight();

					// A zero colour keeps the previous paint colour, which may come from an
					// earlier value, series or draw.
					if (chart.getColor() != 0)
						linePaint.setColor(chart.getColor());

					// The first point of a series has no predecessor, so it draws no segment.
					if (top != null)
						canvas.drawLine(left - itemWidth, top, left, y, linePaint);

					top = y;
					count++;

					// captions and vertical lines only at the block boundaries of the first serie
					if ((count == 0 || count == blockSize) && seriesIndex == 0) {
						canvas.drawText(chart.getCaption(), left, getHeight() - ScreenHelper.getScaled(7), textPaint);

						if (showVerticalLines)
							canvas.drawLine(left, TOP_MARGIN, left, getHeight() - TEXT_HEIGHT + ScreenHelper.getScaled(5), verticalLinesPaint);

						// Resetting to zero puts the next caption blockSize values later: with
						// blockSize 7 captions fall on indices 0, 7, 14 and so on.
						if (count == blockSize) {
							count = 0;
						}
					}

					charts.add(chart);
					left += itemWidth;
				}
				// Number of values in this series, since left moved one itemWidth per value.
				serieSizes.add((left - marginLeft) / itemWidth);

				if (showTips && seriesIndex == toolTipSerieIndex)
					serieToolTip = serie;

			}

			if (serieToolTip != null) {
				//se pintan los tool tips de la serie seleccionada, uno por bloque sobre su valor mas alto
				textPaint.setTextSize(ScreenHelper.getScaled(14));
				textPaint.setColor(Color.WHITE);
				textPaint.setFakeBoldText(true);

				int baseline = getHeight() - TEXT_HEIGHT;
				int top = baseline;
				String valueToolTip = "";
				int left = marginLeft;
				int tipLeft = marginLeft;
				// Starting at -1, the first block spans blockSize + 1 values and later blocks
				// blockSize each: with blockSize 7, indices 0..7, then 8..14; values after the
				// last full block get no tip.
				count = -1;

				for (ChartValue chart : serieToolTip) {
					int y = getHeight() - TEXT_HEIGHT - chart.getValueHeight();

					// Strict comparison keeps the first of equally high points in a block.
					if (y < top) {
						valueToolTip = chart.getValueAsImport();
						top = y;
						tipLeft = left;
					}

					count++;

					if (count == blockSize) {
						// top stays at baseline unless some value in the block had a positive
						// height, so such a block draws no tip.
						if (top < baseline) {
							DrawBitmapHelper.drawBitmap(canvas, tip, tipLeft - ScreenHelper.getScaled(35), top - ScreenHelper.getScaled(42), null);
							canvas.drawText(valueToolTip, tipLeft, top - ScreenHelper.getScaled(15), textPaint);
						}

						count = 0;
						top = baseline;
					}

					left += itemWidth;
				}
			}
		}
	}
	
	@Override
	public void onLegentItemLongClick(int index) {
	}

	@Override
	public void onLegendItemClick(int index) {
		// Tapping the selected series again sets -1 and hides all tips; invalidate redraws with
		// the new choice.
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
				// The column is the nearest plotted x position after the left margin. With several
				// series, the value in that column whose point is vertically closest is chosen.
				int column = Math.round((event.getX() - chartsLeft) / itemWidth);
				ChartValue nearest = null;
				float distance = Float.MAX_VALUE;
				int start = 0;
				// start is the offset of each series inside charts, so start + column addresses
				// the same column in that series; series shorter than the column are skipped.
				for (int size : serieSizes) {
					if (column >= 0 && column < size) {
						ChartValue candidate = charts.get(start + column);
						float d = Math.abs(getHeight() - TEXT_HEIGHT - candidate.getValueHeight() - event.getY());
						if (d < distance) {
							distance = d;
							nearest = candidate;
						}
					}
					start += size;
				}

				if (nearest != null) {
					final ChartValue pressedChart = nearest;

					if (pressedChart != null) {
						longtouching = true;

						// Runs after 400 ms; showActions is called only if no other touch event
						// cleared longtouch meanwhile, and both flags are reset either way.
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

						// Consuming ACTION_DOWN makes the view receive the following events that
						// cancel the press.
						return true;
					}
				}
			}

			// Any other event, such as a move or lift, cancels a pending long press.
			longtouch = false;
		}

		return super.onTouchEvent(event);
	}

}
