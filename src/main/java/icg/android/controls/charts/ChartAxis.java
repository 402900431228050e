/*
 * Paints the decorations of a chart: the title at top left, a four-step Y scale built from the
 * largest value of the parent ChartViewer's series, an X-axis baseline and a right-aligned legend.
 * The legend comes from items added with addLegend, or else from the series' names and colours.
 * drawLegend records each item's rectangle so onTouchEvent can map a touch back to a legend index.
 * Sizes given by setSize replace those offered by the layout.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over a ChartViewer: the title, the Y axis with its scale, the X axis and the legend of
 * the series (taken from the viewer's chart). Touching a legend item reports its serie.
 */
public class ChartAxis extends View {
	/**
	 * Reference units kept below the X axis for its labels; the axis line sits this far above the
	 * bottom.
	 */
	private static final int TEXT_HEIGHT = 35;

	private String title = "";
	private boolean yAxisVisible = false;
	private boolean xAxisVisible = false;
	private int marginX = 0;
	private int width, height;

	private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<RectF> legendBounds = new ArrayList<>();
	private final List<String> legendNames = new ArrayList<>();
	private final List<Integer> legendColors = new ArrayList<>();
	private OnlegendClick legendListener;
	private int pressedLegend = -1;
	private long pressTime;

	public ChartAxis(Context context) {
		super(context);
		titlePaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		titlePaint.setTextSize(ScreenHelper.getScaled(24));
		titlePaint.setColor(0xFF555555);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(16));
		textPaint.setColor(0xFF777777);
		linePaint.setColor(0xFFBBBBBB);
		linePaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(1)));
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		invalidate();
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		requestLayout();
	}

	public void setYAxisVisible(boolean visible) {
		this.yAxisVisible = visible;
		invalidate();
	}

	public void setXAxisVisible(boolean visible) {
		this.xAxisVisible = visible;
		invalidate();
	}

	/** Width of the Y axis area, in pixels. */
	public void setMarginX(int marginX) {
		this.marginX = marginX;
		invalidate();
	}

	/**
	 * Adds an item to the legend. Once any is added the legend shows these items instead of the
	 * names of the chart's series.
	 */
	public void addLegend(String name, int color) {
		legendNames.add(name == null ? "" : name);
		legendColors.add(color);
		invalidate();
	}

	/** Removes the legend items added with addLegend. */
	public void clear() {
		legendNames.clear();
		legendColors.clear();
		invalidate();
	}

	public void setOnLegendClickListener(OnlegendClick listener) {
		this.legendListener = listener;
	}

	/**
	 * Reads the chart straight from the parent. Any other parent, or none, gives null, and the
	 * scale then runs from 0 to 0.
	 */
	private ChartBase getChart() {
		ViewGroup parent = (ViewGroup) getParent();
		return parent instanceof ChartViewer ? ((ChartViewer) parent).chart : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A size set with setSize wins when positive; otherwise the size the layout offers is used
		// as is.
		int w = width > 0 ? width : MeasureSpec.getSize(widthMeasureSpec);
		int h = height > 0 ? height : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();
		int top = ScreenHelper.getScaled(40);
		int bottom = h - ScreenHelper.getScaled(TEXT_HEIGHT);

		canvas.drawText(title, ScreenHelper.getScaled(10), ScreenHelper.getScaled(26), titlePaint);

		ChartBase chart = getChart();
		drawLegend(canvas, chart);

		if (yAxisVisible && marginX > 0) {
			canvas.drawLine(marginX, top, marginX, bottom, linePaint);
			// With a maximum of 1000 the five ticks, from bottom to top, read 0, 250, 500, 750 and
			// 1,000 using locale grouping. Each label baseline is lowered a third of the text size
			// so it sits level with its tick.
			double max = chart != null ? ChartSerie.getMaxValue(chart.series) : 0;
			DecimalFormat format = new DecimalFormat("#,##0");
			textPaint.setTextAlign(Paint.Align.RIGHT);
			int steps = 4;
			for (int i = 0; i <= steps; i++) {
				float y = bottom - (bottom - top) * i / (float) steps;
				canvas.drawLine(marginX - ScreenHelper.getScaled(5), y, marginX, y, linePaint);
				canvas.drawText(format.format(max * i / steps), marginX - ScreenHelper.getScaled(8), y + textPaint.getTextSize() / 3, textPaint);
			}
		}
		if (xAxisVisible)
			canvas.drawLine(marginX, bottom, getWidth(), bottom, linePaint);
	}

	private void drawLegend(Canvas canvas, ChartBase chart) {
		// Bounds are rebuilt on every draw, so touches hit the layout last painted, and nothing is
		// hit before the first draw.
		legendBounds.clear();
		List<String> names = new ArrayList<>();
		List<Integer> colors = new ArrayList<>();
		if (!legendNames.isEmpty()) {
			names.addAll(legendNames);
			colors.addAll(legendColors);
		} else {
			// Without added items, the legend is hidden when there is no chart, no series, or a
			// single serie with an empty name. Two or more series always show, and a colour of 0
			// is replaced by a default blue.
			if (chart == null || chart.series.size() < 2 && (chart.series.isEmpty() || chart.series.get(0).getName().isEmpty()))
				return;
			for (ChartSerie serie : chart.series) {
				names.add(serie.getName());
				colors.add(serie.getColor() != 0 ? serie.getColor() : 0xFF44A7E4);
			}
		}

		textPaint.setTextAlign(Paint.Align.LEFT);
		float x = getWidth() - ScreenHelper.getScaled(10);
		float y = ScreenHelper.getScaled(12);
		int markSize = ScreenHelper.getScaled(14);
		int gap = ScreenHelper.getScaled(20);
		// Items are laid out from the right edge leftwards, last item first, so they read in list
		// order. Inserting each bound at index 0 keeps legendBounds indexed like the names.
		for (int i = names.size() - 1; i >= 0; i--) {
			String name = names.get(i);
			float textWidth = textPaint.measureText(name);
			float left = x - textWidth - markSize - ScreenHelper.getScaled(6);
			markPaint.setColor(colors.get(i));
			canvas.drawRect(left, y, left + markSize, y + markSize, markPaint);
			canvas.drawText(name, left + markSize + ScreenHelper.getScaled(6), y + markSize, textPaint);
			legendBounds.add(0, new RectF(left, y - gap / 2f, x, y + markSize + gap / 2f));
			x = left - gap;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (legendListener == null)
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressedLegend = -1;
				// If areas overlap, the later index wins. Returning false when nothing is hit
				// leaves the gesture to other views.
				for (int i = 0; i < legendBounds.size(); i++) {
					if (legendBounds.get(i).contains(event.getX(), event.getY()))
						pressedLegend = i;
				}
				pressTime = event.getEventTime();
				return pressedLegend != -1;
			case MotionEvent.ACTION_UP:
				if (pressedLegend != -1) {
					// Press length is measured at release: more than 500 ms reports a long click,
					// otherwise a click. Either one goes to the index pressed at the down event,
					// wherever the finger is lifted.
					if (event.getEventTime() - pressTime > 500)
						legendListener.onLegentItemLongClick(pressedLegend);
					else
						legendListener.onLegendItemClick(pressedLegend);
				}
				pressedLegend = -1;
				return true;
			case MotionEvent.ACTION_CANCEL:
				pressedLegend = -1;
				return true;
			default:
				return pressedLegend != -1;
		}
	}
}
