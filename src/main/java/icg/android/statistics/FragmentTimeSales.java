/*
 * Draws the average sales dashboard as two charts: the sales of the chosen period, and the average
 * sale of each weekday. The host activity passes in filters and a ReportContainer. onViewCreated
 * lays the charts out and showData reads the container's SummaryDashboard total. A container that
 * arrives before the view exists is kept and drawn once the view is created. Every toolbar action
 * either opens the activity's filter frame or asks the activity to reload with the changed
 * filters.
 */
package icg.android.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.controls.charts.ChartSerie;
import icg.android.controls.charts.ChartViewer;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.start.databinding.StatisticsTimeReportBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.SalesPerDayData;
import icg.tpv.entities.statistics.data.SalesPerMonthData;
import icg.tpv.entities.statistics.data.SummaryDashboard;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.reports.ReportContainer;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The average sales dashboard (report 400): the sales of the period chosen in the filters, per day
 * of a month or per month of a year, and the average sale of each day of the week over the period.
 */
public class FragmentTimeSales extends Hilt_FragmentTimeSales implements IFragmentReport, ToolBarReport.OnToolBarReportListener {

	@Inject
	public IConfiguration configuration;

	private StatisticsTimeReportBinding layout;
	private ReportFilters filters = new ReportFilters();
	/**
	 * The last container received, kept so that onViewCreated can draw data that came in while
	 * there was no view.
	 */
	private ReportContainer dataSource;
	private int decimalCount = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		layout = StatisticsTimeReportBinding.inflate(inflater, container, false);
		return layout.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		int menuHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 90);
		int toolBarHeight = ScreenHelper.getScaled(70);
		ViewGroup.MarginLayoutParams toolBarParams = (ViewGroup.MarginLayoutParams) layout.toolBar.getLayoutParams();
		toolBarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		toolBarParams.height = toolBarHeight;
		toolBarParams.topMargin = menuHeight;
		layout.toolBar.setLayoutParams(toolBarParams);

		layout.toolBar.setTitle(MsgCloud.getMessage("AverageSales").toUpperCase());
		// The date selector is hidden because the period is picked in the filter frame; the date,
		// week and month clicks below open that frame too.
		layout.toolBar.setDateSelectorVisible(false);
		layout.toolBar.setOnToolBarReportListener(this);
		layout.toolBar.setFilters(filters);

		int margin = ScreenHelper.getScaled(20);
		int chartsTop = menuHeight + toolBarHeight + margin;
		// The space under the toolbar holds two charts and three margins. With scaled values of
		// 60, 70 and 20 on an 800-pixel screen, chartsTop is 150 and each chart is (800 - 150 -
		// 60) / 2 = 295 high.
		int chartHeight = (ScreenHelper.screenHeight - chartsTop - margin * 3) / 2;
		int chartWidth = ScreenHelper.screenWidth - margin * 2;

		layout.chart.setChartType(ChartViewer.ChartType.MONTH_BARS);
		layout.chart.setMargins(margin, chartsTop);
		layout.chart.setSize(chartWidth, chartHeight);

		layout.chartWeek.setChartType(ChartViewer.ChartType.WEEK_BARS);
		layout.chartWeek.setMargins(margin, chartsTop + chartHeight + margin);
		layout.chartWeek.setSize(chartWidth, chartHeight);

		// Draws a container that arrived before the view existed.
		if (dataSource != null)
			showData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the binding makes setFilters, setDataSource and clear skip the views until
		// onCreateView runs again.
		layout = null;
	}

	public void setDecimalCount(int decimalCount) {
		// Only the next showData uses the new count; charts already drawn keep their decimals.
		this.decimalCount = decimalCount;
	}

	@Override
	public void setFilters(ReportFilters filters) {
		this.filters = filters == null ? new ReportFilters() : filters;
		if (layout != null)
			layout.toolBar.setFilters(this.filters);
	}

	@Override
	public ReportFilters getFilters() {
		return filters;
	}

	@Override
	public void setDataSource(ReportContainer dataSource) {
		// A null container is stored too, so the next draw leaves both charts empty.
		this.dataSource = dataSource;
		if (dataSource != null && dataSource.getFilters() != null)
			setFilters(dataSource.getFilters());
		if (layout != null)
			showData();
	}

	@Override
	public void clear() {
		dataSource = null;
		if (layout != null) {
			layout.chart.clear();
			layout.chartWeek.clear();
		}
	}

	private void showData() {
		// Both charts are cleared first, so each call replaces the series instead of adding to
		// them. When the total is not a SummaryDashboard, the charts stay empty.
		layout.chart.clear();
		layout.chartWeek.clear();
		if (dataSource == null || !(dataSource.getTotal() instanceof SummaryDashboard))
			return;

		SummaryDashboard summary = (SummaryDashboard) dataSource.getTotal();
		// A month of zero or less means the whole year, shown per month; otherwise the days of
		// that month are shown.
		boolean byMonth = summary.month <= 0;

		ChartSerie periodSerie = layout.chart.addSerie();
		if (byMonth) {
			layout.chart.axis.setTitle(MsgCloud.getMessage("SalesPerMonth").toUpperCase());
			String[] monthNames = DateFormatSymbols.getInstance(Locale.getDefault()).getShortMonths();
			for (SalesPerMonthData item : summary.salesPerMonth) {
				// A month of 3 shows monthNames[2], the short name of March. Numbers outside 1 to
				// 12 are shown as digits.
				String caption = item.month >= 1 && item.month <= 12 ? monthNames[item.month - 1] : String.valueOf(item.month);
				periodSerie.addValue(caption, item.getAmount().doubleValue(), decimalCount);
			}
		} else {
			layout.chart.axis.setTitle(MsgCloud.getMessage("DailySales").toUpperCase());
			for (SalesPerDayData item : summary.salesPerDay)
				periodSerie.addValue(String.valueOf(item.day), item.getAmount().doubleValue(), decimalCount);
		}
		layout.chart.refresh();

		// The average of each weekday, Monday first, over the days of the month that had sales.
		double[] totals = new double[7];
		int[] counts = new int[7];
		// In per-month mode all counts stay zero, so the week chart shows seven zero bars.
		if (!byMonth) {
			Calendar calendar = Calendar.getInstance();
			for (SalesPerDayData item : summary.salesPerDay) {
				// Calendar months start at zero, hence month - 1.
				calendar.set(summary.year, summary.month - 1, item.day);
				// This maps the weekday to a Monday-first index: MONDAY (2) gives (2 + 5) % 7 = 0,
				// SATURDAY (7) gives 5 and SUNDAY (1) gives 6.
				int weekday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
				totals[weekday] += item.getAmount().doubleValue();
				counts[weekday]++;
			}
		}
		layout.chartWeek.axis.setTitle(MsgCloud.getMessage("AveragePerWeekDay").toUpperCase());
		ChartSerie weekSerie = layout.chartWeek.addSerie();
		// The short weekday names are indexed by the Calendar day constants, so they are read
		// through calendarDay rather than i.
		String[] dayNames = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			// This reverses the index mapping: i = 0 gives MONDAY and i = 5 gives SATURDAY, while
			// i = 6 is special-cased to SUNDAY (1).
			int calendarDay = i == 6 ? Calendar.SUNDAY : Calendar.MONDAY + i;
			// A weekday with no days draws zero, which avoids dividing by zero.
			weekSerie.addValue(dayNames[calendarDay], counts[i] == 0 ? 0 : totals[i] / counts[i], decimalCount);
		}
		layout.chartWeek.refresh();
	}

	private StatisticsActivity getStatisticsActivity() {
		// This is null when the fragment is detached or hosted elsewhere, and the callers then do
		// nothing.
		Activity activity = getActivity();
		return activity instanceof StatisticsActivity ? (StatisticsActivity) activity : null;
	}

	@Override
	public void onFilterClick() {
		StatisticsActivity activity = getStatisticsActivity();
		if (activity != null)
			activity.showFilterFrame(StatisticsActivity.AVERAGE_DASHBOARD);
	}

	@Override
	public void onTaxesIncludedChanged(boolean isTaxIncluded) {
		// The toolbar is not updated here; new filters return through setDataSource when the
		// reload delivers them.
		filters.isTaxIncluded = isTaxIncluded;
		StatisticsActivity activity = getStatisticsActivity();
		if (activity != null)
			activity.refreshReport(filters);
	}

	@Override
	public void onDateSelectorClick() {
		onFilterClick();
	}

	@Override
	public void onWeekClick() {
		onFilterClick();
	}

	@Override
	public void onMonthClick() {
		onFilterClick();
	}

	@Override
	public void onNewDeletedLinesChanged(boolean showDeletedLines) {
		// When checked, the report data view is 1; otherwise it is 0.
		filters.reportDataView = showDeletedLines ? 1 : 0;
		StatisticsActivity activity = getStatisticsActivity();
		if (activity != null)
			activity.refreshReport(filters);
	}
}
