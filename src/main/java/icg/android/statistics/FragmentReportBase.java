package icg.android.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.start.databinding.StatisticsCustomReportBinding;
import icg.android.statistics.report.OnReportEventListener;
import icg.android.statistics.report.ReportBase;
import icg.tpv.entities.statistics.filters.DateFilter;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.reports.ReportContainer;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

/**
 * The screen of a list report: its toolbar above and the report grid below. Subclasses add the
 * columns and renders (initializeLayout), tell their screen id (getReportId) and turn the selected
 * row into the filter its detail reports open with (getCurrentRecordAsFilter). Pages after the
 * first are added below the rows shown as they arrive.
 */
public abstract class FragmentReportBase extends Hilt_FragmentReportBase implements IFragmentReport, OnReportEventListener, ToolBarReport.OnToolBarReportListener {

	/**
	 * Request code of the date range selection.
	 */
	protected static final int DATE_SELECTION = 30;

	@Inject
	public IConfiguration configuration;

	protected ToolBarReport toolBar;
	protected ReportBase report;
	protected int decimalCount = 2;

	private StatisticsCustomReportBinding layout;
	private ReportFilters filters = new ReportFilters();
	private ReportContainer pendingDataSource;
	private String countryISOCode = "";

	/**
	 * Adds the report's columns and renders and sets the toolbar up.
	 */
	protected abstract void initializeLayout();

	/**
	 * The StatisticsActivity screen id of the report.
	 */
	protected abstract int getReportId();

	/**
	 * The selected row as the filter its detail reports open with; null when the report has no
	 * detail.
	 */
	protected abstract StatisticsFilter getCurrentRecordAsFilter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		layout = StatisticsCustomReportBinding.inflate(inflater, container, false);
		toolBar = layout.toolBar;
		report = layout.report;
		return layout.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		int menuHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 90);
		int toolBarHeight = ScreenHelper.getScaled(70);
		ViewGroup.MarginLayoutParams toolBarParams = (ViewGroup.MarginLayoutParams) toolBar.getLayoutParams();
		toolBarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		toolBarParams.height = toolBarHeight;
		toolBarParams.topMargin = menuHeight;
		toolBar.setLayoutParams(toolBarParams);

		ViewGroup.MarginLayoutParams reportParams = (ViewGroup.MarginLayoutParams) report.getLayoutParams();
		reportParams.width = ScreenHelper.screenWidth;
		reportParams.height = ScreenHelper.screenHeight - menuHeight - toolBarHeight;
		reportParams.topMargin = menuHeight + toolBarHeight;
		report.setLayoutParams(reportParams);

		toolBar.setOnToolBarReportListener(this);
		report.setOnReportEventListener(this);
		report.setDecimalCount(decimalCount);
		initializeLayout();
		toolBar.setFilters(filters);

		if (pendingDataSource != null) {
			ReportContainer dataSource = pendingDataSource;
			pendingDataSource = null;
			setDataSource(dataSource);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		layout = null;
		toolBar = null;
		report = null;
	}

	public void setDecimalCount(int decimalCount) {
		this.decimalCount = decimalCount;
		if (report != null)
			report.setDecimalCount(decimalCount);
	}

	public void setCountryISOCode(String countryISOCode) {
		this.countryISOCode = countryISOCode == null ? "" : countryISOCode;
	}

	public String getCountryISOCode() {
		return countryISOCode;
	}

	@Override
	public void setFilters(ReportFilters filters) {
		this.filters = filters == null ? new ReportFilters() : filters;
		if (toolBar != null)
			toolBar.setFilters(this.filters);
	}

	@Override
	public ReportFilters getFilters() {
		return filters;
	}

	/**
	 * Shows a loaded page: the first one replaces the rows shown, the next ones are added below. A
	 * page arriving before the view exists is shown once it does.
	 */
	@Override
	public void setDataSource(ReportContainer dataSource) {
		if (dataSource == null)
			return;
		if (report == null) {
			pendingDataSource = dataSource;
			return;
		}
		if (dataSource.getFilters() != null)
			setFilters(dataSource.getFilters());

		if (dataSource.pageNumber > 0)
			report.addRows(dataSource.getLines());
		else
			report.setDataSource(dataSource.getLines(), dataSource.getTotal());
	}

	@Override
	public void clear() {
		pendingDataSource = null;
		if (report != null)
			report.clear();
	}

	private StatisticsActivity getStatisticsActivity() {
		Activity activity = getActivity();
		return activity instanceof StatisticsActivity ? (StatisticsActivity) activity : null;
	}

	@Override
	public void onRowSelected(Object data) {
		// The row stays selected; its detail opens from the popup.
	}

	/**
	 * Orders the report by the column: descending first, ascending on a second tap of the same
	 * column. The order then stays while the report is shown again.
	 */
	@Override
	public void onColumnOrder(int columnId) {
		StatisticsActivity activity = getStatisticsActivity();
		if (activity == null)
			return;
		if (filters.reportOrderColumn == columnId)
			filters.reportOrderDirection = filters.reportOrderDirection == 1 ? 0 : 1;
		else {
			filters.reportOrderColumn = columnId;
			filters.reportOrderDirection = 1;
		}
		filters.orderFixed = true;
		activity.refreshReport(filters);
	}

	/**
	 * Opens the detail report of the selected row: the report's filters plus the row as a filter.
	 */
	@Override
	public void onPopupOptionSelected(int option) {
		StatisticsActivity activity = getStatisticsActivity();
		StatisticsFilter rowFilter = getCurrentRecordAsFilter();
		int target = getDetailReportId(option);
		if (activity == null || target < 0)
			return;

		ReportFilters detailFilters = new ReportFilters();
		detailFilters.isTaxIncluded = filters.isTaxIncluded;
		for (StatisticsFilter filter : filters)
			if (rowFilter == null || filter.filterType != rowFilter.filterType)
				detailFilters.add(filter);
		if (rowFilter != null) {
			rowFilter.isEmpty = false;
			detailFilters.add(rowFilter);
		}
		activity.showReport(target, detailFilters);
	}

	/**
	 * The screen a detail option opens from this report: 2 shops, 4 families, 5 products, 6
	 * customers, 7 sellers, 8 providers, 9 documents (or the report's own detail), 16 pending
	 * documents, 17 products, 19 lines. Purchase reports open their purchase counterparts.
	 */
	private int getDetailReportId(int option) {
		int reportId = getReportId();
		boolean isPurchase = reportId >= StatisticsActivity.FAMILY_PURCHASE_REPORT && reportId <= StatisticsActivity.SHOP_PURCHASE_REPORT;
		switch (option) {
			case 2: return isPurchase ? StatisticsActivity.SHOP_PURCHASE_REPORT : StatisticsActivity.SHOP_SALES_REPORT;
			case 4: return isPurchase ? StatisticsActivity.FAMILY_PURCHASE_REPORT : StatisticsActivity.FAMILY_SALES_REPORT;
			case 5: return isPurchase ? StatisticsActivity.PRODUCT_PURCHASE_REPORT : StatisticsActivity.PRODUCT_SALES_REPORT;
			case 6: return StatisticsActivity.CUSTOMER_SALES_REPORT;
			case 7: return StatisticsActivity.SELLER_SALES_REPORT;
			case 8: return StatisticsActivity.PROVIDER_PURCHASE_REPORT;
			case 9:
				switch (reportId) {
					case StatisticsActivity.STOCKS_REPORT: return StatisticsActivity.STOCKS_DETAIL;
					case StatisticsActivity.PAYMENTMEAN_REPORT: return StatisticsActivity.PAYMENTMEAN_DETAIL_REPORT;
					case StatisticsActivity.DISCOUNT_REASONS_REPORT: return StatisticsActivity.DISCOUNT_DETAIL_REPORT;
					case StatisticsActivity.TAXES_REPORT: return StatisticsActivity.TAXES_DETAIL_REPORT;
					case StatisticsActivity.CASHBOX_REPORT: return StatisticsActivity.CASHBOX_DETAIL_REPORT;
					default: return isPurchase ? StatisticsActivity.DOCUMENT_PURCHASE_REPORT : StatisticsActivity.DOCUMENT_SALES_REPORT;
				}
			case 16: return StatisticsActivity.DOCUMENT_PENDINGS_REPORT;
			case 17: return StatisticsActivity.PRODUCT_SALES_REPORT;
			case 19: return reportId == StatisticsActivity.SALES_10_PERCENTAGE ? StatisticsActivity.LINES_10_PERCENTAGE : StatisticsActivity.SERVICE_CHARGE_LINES_REPORT;
			default: return -1;
		}
	}

	@Override
	public void onLastRowReached() {
		StatisticsActivity activity = getStatisticsActivity();
		if (activity != null)
			activity.loadNextReportPage();
	}

	@Override
	public void onDateSelectorClick() {
		showDateSelection();
	}

	/**
	 * Asks for a date range; the report reloads with it.
	 */
	public void showDateSelection() {
		Intent intent = new Intent(getActivity(), DateSelectionActivity.class);
		intent.putExtra("rangeMode", true);
		intent.putExtra("isHorizontal", true);
		startActivityForResult(intent, DATE_SELECTION);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DATE_SELECTION && resultCode == Activity.RESULT_OK && data != null) {
			long start = data.getLongExtra("startDate", -1);
			long end = data.getLongExtra("endDate", -1);
			if (start != -1)
				changeDates(new Date(start), new Date(end != -1 ? end : start));
		}
	}

	/**
	 * This week, Monday to today.
	 */
	@Override
	public void onWeekClick() {
		Calendar start = Calendar.getInstance();
		start.setFirstDayOfWeek(Calendar.MONDAY);
		start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		changeDates(start.getTime(), new Date());
	}

	/**
	 * This month, the first to today.
	 */
	@Override
	public void onMonthClick() {
		Calendar start = Calendar.getInstance();
		start.set(Calendar.DAY_OF_MONTH, 1);
		changeDates(start.getTime(), new Date());
	}

	private void changeDates(Date start, Date end) {
		DateFilter dateFilter = (DateFilter) filters.getFilter(1);
		if (dateFilter == null) {
			dateFilter = new DateFilter();
			filters.add(dateFilter);
		}
		dateFilter.setStartDate(start);
		dateFilter.setEndDate(end);
		refresh();
	}

	@Override
	public void onFilterClick() {
		StatisticsActivity activity = getStatisticsActivity();
		if (activity != null)
			activity.showFilterFrame(getReportId());
	}

	@Override
	public void onTaxesIncludedChanged(boolean isTaxIncluded) {
		filters.isTaxIncluded = isTaxIncluded;
		refresh();
	}

	/**
	 * The delete audit shows deleted documents, or deleted lines when checked (report data view 1).
	 */
	@Override
	public void onNewDeletedLinesChanged(boolean showDeletedLines) {
		filters.reportDataView = showDeletedLines ? 1 : 0;
		refresh();
	}

	private void refresh() {
		if (toolBar != null)
			toolBar.setFilters(filters);
		StatisticsActivity activity = getStatisticsActivity();
		if (activity != null)
			activity.refreshReport(filters);
	}
}
