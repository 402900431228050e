/*
 * Hosts one chart inside a scroll container, with a ChartAxis overlay and an optional date-range
 * label above it. The constructor builds the view tree: a horizontal scroll view holds a
 * LinearLayout that will hold the chart, and the axis is added on top. setChartType must run
 * before any method that uses chart without a null check (showTips, addSerie, setBlockSize,
 * refresh, clear, setERPGraphic). refresh and refreshVertical then size the chart from its data.
 * scrollToSelectedIndex can defer its scroll to the next onLayout when the chart is not yet wide
 * or tall enough. Value clicks from a prevision bar chart come back through onChartValueClick and
 * go on to the registered listener.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.erp.classes.components.Graphic;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.utils.Utils;
import icg.android.start.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ChartViewer extends RelativeLayout implements OnChartClickListener{
	/**
	 * Each constant picks the chart subclass, its initial scaled size and its legend wiring in
	 * setChartType.
	 */
	public enum ChartType {PREVISION_BARS, COMPARATIVE_BARS, COMPARATIVE_HORIZONTAL_BARS, WEEK_BARS, LINES, LINES_NO_BLOCK, PIE, MONTH_BARS, MONTH_BARS_VERTICAL};
	
	/**
	 * Parent of layout for every chart type except COMPARATIVE_HORIZONTAL_BARS.
	 */
	protected HorizontalScrollView scrollView;
	/**
	 * Built in the constructor but only attached when setChartType receives
	 * COMPARATIVE_HORIZONTAL_BARS.
	 */
	protected ScrollView verticalScrollView;
	/**
	 * Null until setChartType runs, and after that it always refers to the chart created most
	 * recently.
	 */
	public ChartBase chart;
	protected LinearLayout layout;
	public ChartAxis axis;
	/**
	 * Created only by drawDateFilter, so it stays null when the graphic has no usable date filter.
	 */
	protected TextView txtDates;
	/**
	 * Receives the value clicks forwarded by sendChartClick; it may be null, in which case clicks
	 * are dropped.
	 */
	private OnChartClickListener listener;
	
	public TextView getDateFilter() {
		return txtDates;
	}
	
	/**
	 * Adds the label only when the first filter has both dates set, or when the graphic uses the
	 * global filter. It then shifts the axis and the chart row to make room for it, or to close
	 * the gap when the dates are hidden.
	 */
	private void drawDateFilter(Graphic erpGraphic, Context context) {
		if(erpGraphic.getFilters().size()>0 || erpGraphic.isUseGlobalFilter()) {
		    //Draw Date Filter
			if((erpGraphic.getFilters().size()>0 && erpGraphic.getFilters().get(0).getDateValue() != null && erpGraphic.getFilters().get(0).getDateValue2() != null) || erpGraphic.isUseGlobalFilter()) {	
				LinearLayout layoutDate = new LinearLayout(context);
				layoutDate.setId(Utils.generateViewId());
				// The row is 25 scaled px high and indented 65 scaled px, which lines the text up
				// past the Y axis area. The -3 top margin pulls it slightly upward.
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(25));
				params.setMargins(ScreenHelper.getScaled(65), ScreenHelper.getScaled(-3), DashboardsController.MARGIN, 0);
				layoutDate.setLayoutParams(params);
				layoutDate.setOrientation(LinearLayout.HORIZONTAL);
				this.addView(layoutDate);
				
				txtDates = new TextView (context);
				txtDates.setId(Utils.generateViewId());
				txtDates.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				txtDates.setGravity(Gravity.CENTER_VERTICAL);
				txtDates.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(18));
				// Must come after txtDates is created, because assignDateFilter writes straight
				// into it.
				assignDateFilter(erpGraphic);
				txtDates.setTextColor(context.getResources().getColor(R.color.table_text));
				layoutDate.addView(txtDates);
				//Fixes position of legend list item because of these modifications
				if(erpGraphic.getDatesHidden()) {
					// The layout params cast to FrameLayout.LayoutParams works because both scroll
					// views that can parent layout are FrameLayout subclasses.
					txtDates.setVisibility(GONE);
					((LayoutParams)axis.getLayoutParams()).topMargin -= ScreenHelper.getScaled(7);
					((FrameLayout.LayoutParams)layout.getLayoutParams()).topMargin -= ScreenHelper.getScaled(5);
				}
				else {
					((LayoutParams)axis.getLayoutParams()).topMargin = 0;
					((FrameLayout.LayoutParams)layout.getLayoutParams()).topMargin  = 0;
				}
			}
		}
	}
	
	/**
	 * Rewrites the first filter's date values into the dd/MM/yyyy display form. Dashes are first
	 * turned into slashes so that both dash- and slash-separated input parse with the yyyy/M/d
	 * pattern.
	 */
	private void assignDateFilter(Graphic g) {	
		try {
			SimpleDateFormat iso8601format = new SimpleDateFormat("yyyy/M/d", Locale.getDefault());
			SimpleDateFormat ddMMyyy = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			
			String text = "";
			// When only the second date is present, the label starts with " - " and has no start
			// date.
			if(g.getFilters().size()>0 && g.getFilters().get(0).getDateValue() != null)
				text = ddMMyyy.format(iso8601format.parse(g.getFilters().get(0).getDateValue().replace("-", "/")));
			
			if(g.getFilters().size()>0 && g.getFilters().get(0).getDateValue2() != null)
				text += " - " + ddMMyyy.format(iso8601format.parse(g.getFilters().get(0).getDateValue2().replace("-", "/")));
			
			txtDates.setText(text);
		} catch (ParseException e) {
			txtDates.setText("");
		}
		
		// The axis is hidden here, so a graphic without a legend only loses its axis when a date
		// label is drawn.
		if(!g.isShowLegend())
			axis.setVisibility(GONE);
	}
	
	/**
	 * Set when the scroll target lies beyond the chart's current size. onLayout retries the scroll
	 * on each pass until it fits.
	 */
	private volatile boolean isScrollPending = false;
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Retries after super has laid out children, so chart.getWidth and chart.getHeight reflect
		// the new size.
		if(isScrollPending)
			scrollToSelectedIndex();
	}
	
	/**
	 * Posting runs the change after any pending layout. It applies the same 7 and 5 scaled px
	 * shifts as the hidden branch of drawDateFilter. The isShown check keeps a later call from
	 * shrinking the margins again once the label is gone.
	 */
	public void hideDateFilter() {
		if(txtDates.isShown()) {
			txtDates.post(()->{
				txtDates.setVisibility(GONE);
				//Fixes position of legend list item because of these modifications
				((LayoutParams)axis.getLayoutParams()).topMargin -= ScreenHelper.getScaled(7);
				((FrameLayout.LayoutParams)layout.getLayoutParams()).topMargin  -= ScreenHelper.getScaled(5);
			});
		}
	}
	
	public ChartViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The 1 px top padding is the only padding on the viewer itself; all spacing for the axis
		// comes from the scroll views' padding.
		setPadding(0, 1, 0, 0);
		
		scrollView = new HorizontalScrollView(context);
		scrollView.setId(Utils.generateViewId());
		// The left padding of 70 and top padding of 40 scaled px reserve room for the axis, which
		// is drawn over the scroll view. setYAxis replaces these values.
		scrollView.setPadding(ScreenHelper.getScaled(70), ScreenHelper.getScaled(40), 0, 0);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_IF_CONTENT_SCROLLS);

        verticalScrollView = new ScrollView(context);
		verticalScrollView.setId(Utils.generateViewId());
        // Padding of 40 scaled px top and bottom and 5 on the left, for the horizontal-bars
        // layout.
        verticalScrollView.setPadding(ScreenHelper.getScaled(5), ScreenHelper.getScaled(40), 0, ScreenHelper.getScaled(40));
        verticalScrollView.setVerticalScrollBarEnabled(false);
        verticalScrollView.setHorizontalScrollBarEnabled(false);
        verticalScrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_IF_CONTENT_SCROLLS);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(scrollView, params);

		layout = new LinearLayout(context);
		layout.setId(Utils.generateViewId());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		scrollView.addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		axis = new ChartAxis(context);
		axis.setId(Utils.generateViewId());
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		// Added after the scroll view, so RelativeLayout draws the axis above the chart.
		this.addView(axis, params);
	}
	
	public void setOnChartClickListener(OnChartClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds the new chart to layout with a fixed scaled starting size. refresh or refreshVertical
	 * later replaces that size with one derived from the data.
	 */
	public void setChartType(ChartType chartType) {

		switch(chartType) {
		
		case COMPARATIVE_BARS:
			chart = new ComparativeBarChart(getContext());
			LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			chartParams.width = ScreenHelper.getScaled(1260);
			chart.setId(Utils.generateViewId());
			layout.addView((ComparativeBarChart)chart, chartParams);
			break;
		case COMPARATIVE_HORIZONTAL_BARS:
			// Detaching layout from the horizontal scroll view is required first, because adding a
			// view that still has a parent throws IllegalStateException.
			scrollView.removeAllViews();
			this.removeView(scrollView);

			addView(verticalScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			verticalScrollView.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			chart = new HorizontalComparativeBarChart(getContext());
			LinearLayout.LayoutParams chartParamsHC = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			chartParamsHC.height = ScreenHelper.getScaled(1260);
			chart.setId(Utils.generateViewId());
			layout.addView((HorizontalComparativeBarChart)chart, chartParamsHC);
			break;
			
		case PREVISION_BARS:
			chart = new PrevisionBarChart(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.width = ScreenHelper.getScaled(1120);
			chart.setId(Utils.generateViewId());
			((PrevisionBarChart)chart).setOnChartClickListener(this);
			layout.addView((PrevisionBarChart)chart, params);
			break;
			
		case LINES:
			chart = new LinesChart(getContext());
			LinearLayout.LayoutParams linesChartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			
			linesChartParams.width = ScreenHelper.getScaled(700);
			chart.setId(Utils.generateViewId());
			layout.addView((LinesChart)chart, linesChartParams);
			// Line and pie charts also take legend clicks from the axis, so tapping a legend entry
			// reaches the chart.
			axis.setOnLegendClickListener((LinesChart)chart);
			break;	
			
		case LINES_NO_BLOCK:
			chart = new LinesNoBlockChart(getContext());
			LinearLayout.LayoutParams noBlockParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			
			noBlockParams.width = ScreenHelper.getScaled(700);
			chart.setId(Utils.generateViewId());
			layout.addView((LinesNoBlockChart)chart, noBlockParams);
			axis.setOnLegendClickListener((LinesNoBlockChart)chart);
			break;		
			
		case WEEK_BARS:
			chart = new WeekBarChart(getContext());
			LinearLayout.LayoutParams weekParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			weekParams.width = ScreenHelper.getScaled(1200);
			chart.setId(Utils.generateViewId());
			layout.addView((WeekBarChart)chart, weekParams);
			break;	

		case PIE:
			chart = new PieChart(getContext());
			LinearLayout.LayoutParams pieChartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			
			pieChartParams.width = ScreenHelper.getScaled(700);
			chart.setId(Utils.generateViewId());
			layout.addView((PieChart)chart, pieChartParams);
			axis.setOnLegendClickListener((PieChart)chart);
			break;
			
		case MONTH_BARS:
			chart = new MonthBarChart(getContext());
			LinearLayout.LayoutParams monthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			monthParams.width = ScreenHelper.getScaled(700);
			chart.setId(Utils.generateViewId());
			layout.addView((MonthBarChart)chart, monthParams);
			break;

		case MONTH_BARS_VERTICAL:
			chart = new MonthBarChartVertical(getContext());
			// Gets no generated id and starts at full parent size; refreshVertical sizes it
			// afterward.
			LinearLayout.LayoutParams monthVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layout.addView((MonthBarChartVertical)chart, monthVParams);
			System.out.println("hioposs MonthBarChartVertical width: " + chart.getWidth());
			break;
		}
	}
	
	public void setMargins(int left, int top) {
		// Assumes the viewer sits in a RelativeLayout. The change is picked up on the next layout
		// pass, since requestLayout is not called here.
		LayoutParams params = (LayoutParams) this.getLayoutParams(); 
		params.setMargins(left, top, 0, 0);
	}
	
	//set the view size
	public void setSize(int width, int height) {
		// Before the viewer is attached the params may be null; in that case only the axis is
		// resized.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = width;
			layoutParams.height = height;
		}

		axis.setSize(width, height);
	}
	
	public void setItemWidth(int itemWidth) {
		if (chart!=null)
			chart.setItemWidth(itemWidth);
	}
	
	public void setItemsPerPage(int itemsPerPage) {
		if (chart!=null)
			chart.setItemsPerPage(itemsPerPage);
	}
	
	public void showTips(boolean show) {
		chart.showTips(show);
	}	
	
	public ChartSerie addSerie() {
		return chart.addSerie();
	}
	
	public void setYAxis(boolean visible, int width) {
		axis.setYAxisVisible(visible);
		axis.setMarginX(width);
		// The left padding becomes the axis width plus 10 scaled px, replacing the constructor's
		// fixed 70.
		scrollView.setPadding(width + ScreenHelper.getScaled(10), ScreenHelper.getScaled(40), 0, 0);
	}
	
	public void setXAxis(boolean visible) {
		axis.setXAxisVisible(visible);
	}
	
	public void setBlockSize(int blockSize) {
		chart.setBlockSize(blockSize);
	}
	
	/**
	 * Sets the chart's length to the item count of the first series times itemWidth. For example,
	 * 12 values at an itemWidth of 180 give 2160 px. The horizontal-bars chart applies this length
	 * as its height, and every other chart type as its width. At least one series must exist.
	 */
	public void refresh() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)chart.getLayoutParams();
		int w = chart.series.get(0).size() * chart.itemWidth;

		if(chart instanceof HorizontalComparativeBarChart)
			params.height = w;
		else
			params.width = w;
		
		// Removing and re-adding the chart with the changed params forces layout to take the new
		// size.
		layout.removeView(chart);
		layout.addView(chart, params);
		
		chart.invalidate();
		this.invalidate();
		requestLayout();
	}

	/**
	 * Acts only on MonthBarChartVertical, though the params width is set before the type check. It
	 * splits the usable width into 12 bars and 11 gaps. With w=1000 and a lateral margin of 50,
	 * usable is 900, itemWidth is 900*0.8/12=60, and between is 180/11=16.
	 */
	public void refreshVertical(int w) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)chart.getLayoutParams();
		params.width = w;

		if (chart instanceof MonthBarChartVertical) {
			MonthBarChartVertical c = (MonthBarChartVertical)chart;

			c.setWidth(w);
			if (ScreenHelper.isHorizontal)
				c.setHorizontalMode();

			// The height comes from the chart after setWidth and, in landscape, setHorizontalMode
			// have updated it.
			params.height = c.height;

			// 80% of the usable width for the 12 items, 20% for the 11 gaps between them
			float totalBetweenMargin = 0.2f;
			float itemWidth = ((float)(w - (2 * c.getTotalLateralMargin()))) * (1 - totalBetweenMargin) / (float)12;
			chart.setItemWidth((int)itemWidth);
			float totalUsefulWidth = ((float)(w - (2 * c.getTotalLateralMargin()))) * totalBetweenMargin;
			int between = (int)totalUsefulWidth / 11;
			c.setMarginBetweenItems(between);

			layout.removeView(chart);
			layout.addView(chart, params);

			chart.invalidate();
			this.invalidate();
			c.invalidate();
			requestLayout();
		}
	}

	public void clearScrollviewPadding() {
		verticalScrollView.setPadding(0, 0, 0, 0);
		// Clears both scroll views, so the padding is removed whichever one currently holds the
		// chart.
		scrollView.setPadding(0, 0, 0, 0);
	}
	
	public void clearChart() {	
		// Also detaches the chart view; the chart field still refers to it, so refresh or further
		// series calls act on a view that is no longer displayed.
		layout.removeAllViews();
		chart.clear();
	}
	
	public void clear() {
		chart.clear();
	}
	
	/**
	 * Indexes at or beyond the size of the first series are ignored.
	 */
	public void selectIndex(int index) {
		if (chart!=null) {
			if (chart.series.size()>0 && chart.series.get(0).size()>index) {
				ChartValue value=chart.series.get(0).get(index);
				chart.series.get(0).selectValue(value);
			}
		}
	}
	
	/**
	 * A selected position of 0 or less leaves the scroll where it is. Otherwise the view scrolls
	 * so the selected item sits about half a page in. With selected 20, 6 per page and itemWidth
	 * 180, the offset is (20-3)*180=3060. When the selection lies within the first page, the
	 * offset is 0.
	 */
	public void scrollToSelectedIndex() {
		if(chart != null && chart.series != null && chart.series.size() > 0) {
			int selectedIndex = chart.series.get(0).getSelectedValuePosition(); 
			
			if(selectedIndex > 0 && chart.itemsPerPage > 0) {
				final int position = (selectedIndex > chart.itemsPerPage) ? ((selectedIndex - (chart.itemsPerPage / 2)) * chart.itemWidth) : 0;

				// The check uses the chart's height when the vertical scroll view is showing, and
				// its width otherwise. A target past that extent means layout has not grown the
				// chart yet, so the scroll is left pending.
				if (position <= (verticalScrollView.isShown() ? chart.getHeight() : chart.getWidth())) {
					if(verticalScrollView.isShown())
						verticalScrollView.scrollTo(0, position);
					else
						scrollView.scrollTo(position, 0);
					isScrollPending = false;
				}
				else {
					isScrollPending = true;
				}
			}
		}
	}
	
	@Override
	public void onChartValueClick(int serie, ChartValue value) {
		sendChartClick(serie, value);
	}
	
	public void sendChartClick(int serie, ChartValue value) {
		if(listener != null)
			listener.onChartValueClick(serie, value);
	}
	
	/**
	 * The date filter is drawn only the first time a non-null graphic arrives, detected by the
	 * chart still having none. Later calls just replace the graphic.
	 */
	public void setERPGraphic(Graphic erpGraphic) {
		if(chart.getERPGraphic() == null && erpGraphic != null) {
			drawDateFilter(erpGraphic, getContext());
		}
		chart.setERPGraphic(erpGraphic);
	}
}
