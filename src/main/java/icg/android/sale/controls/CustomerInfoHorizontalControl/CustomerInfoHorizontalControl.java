/*
 * Builds and fills a popup with a customer's header, totals, top figures, a monthly bar chart,
 * observations and last sales in scrollable sections. initializeControls must run once before
 * setDataSource, because it creates every child view that setDataSource then feeds. The header's
 * size is fixed there at 95% of the screen width. customerId records which customer is loaded,
 * with -1 meaning none. It is reset when the window closes, so the next opening loads again.
 */
package icg.android.sale.controls.CustomerInfoHorizontalControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.charts.ChartSerie;
import icg.android.controls.charts.ChartViewer;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.sale.basePopup.BasePopup;
import icg.android.sale.basePopup.IHeader;
import icg.android.sale.controls.customerInfoControl.CustomerInfoLastSales;
import icg.android.sale.controls.customerInfoControl.CustomerInfoObservations;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.contact.CustomerMonthStatistics;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DateUtils;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class CustomerInfoHorizontalControl extends BasePopup {

	private CustomerInfoObservations customerInfoObservations;
	private CustomerInfoLastSales customerInfoLastSales;
	private ChartViewer barChart;
	private final int HEADER_HEIGHT = scale(165,165);
	private final Context context;
	private CustomerInfoTotal customerInfoTotal;
	private CustomerInfoTop customerInfoTop;
	/**
	 * CustomerInfoHorizontalProcess compares this with the document's customer to decide whether
	 * to load.
	 */
	private int customerId = -1;

	public CustomerInfoHorizontalControl(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		allowMarginsBetweenViews(true);

		setHeaderHeight(HEADER_HEIGHT);
	}
	
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public int getCustomerId() {
		return customerId;
	}
	
	/**
	 * Runs on close; resetting customerId makes the next showing of the same customer load its
	 * data again.
	 */
	private void clear()
	{
		customerInfoObservations.clear();
		customerInfoLastSales.clear();
		customerId = -1;
	}

	/**
	 * The child views are null until initializeControls has run. The same indicators feed the
	 * chart, the totals and the top section.
	 */
	public void setDataSource(Customer customer, CustomerIndicators indicators, List<Document> lastSales, IConfiguration configuration) {
		setDataSource(customer);
		customerInfoObservations.setDataSource(customer.getObservations());
		customerInfoLastSales.setDataSource(lastSales, configuration.getDefaultCurrency());
		setCustomerIndicatorsMonthStatistics(indicators);
		customerInfoTotal.setDataSource(indicators);
		customerInfoTop.setDataSource(indicators, configuration.getDefaultCurrency());
	}

	public void initializeControls() {
		IHeader header =  new CustomerInfoHeader(context, null);

		addCustomHeader(header);

		// Called after addCustomHeader, because the header's setSize needs a parent. Example: a
		// 1280 px screen gives a header (int)(1280*0.95) = 1216 px wide.
		header.setSize((int) (ScreenHelper.screenWidth * 0.95f), HEADER_HEIGHT);

		customerInfoTotal = new CustomerInfoTotal(context,null);
		addScrollableView(customerInfoTotal, 1);

		customerInfoTop = new CustomerInfoTop(context,null);
		addScrollableView(customerInfoTop,2);

		barChart = new ChartViewer(context, null);
		barChart.setId(0x0000006F);
		addScrollableView(barChart, 1);
		configureBarChart();

		customerInfoObservations = new CustomerInfoObservations(context, null);
		addScrollableView(customerInfoObservations, 1);
		customerInfoObservations.setHorizontalMode();

		customerInfoLastSales = new CustomerInfoLastSales(context, null);
		addScrollableView(customerInfoLastSales, 2);
		customerInfoLastSales.setShowLinePushedColor(false);
		customerInfoLastSales.setHorizontalMode();

    	setCloseButtonWidth(30);
	}

	private void setCustomerIndicatorsMonthStatistics(CustomerIndicators indicators) {
		barChart.clearChart();
		// With no month statistics the chart is only cleared and never refreshed, so it stays
		// empty.
		if (!indicators.getMonthStatistics().isEmpty()) {

			int currentMonth = DateUtils.getCurrentMonth();
			// Lays the months out so the current month is the last bar. Example: with month 4,
			// elapsed holds 1..4 and remaining 5..12; TreeMap sorts ascending despite the
			// descending loop, so the bars run MAY..DEC, then JAN..APR.
			SortedMap<Integer, CustomerMonthStatistics> remainingMonths = new TreeMap<>();
			SortedMap<Integer, CustomerMonthStatistics> elapsedMonths = new TreeMap<>();

			// Months from January up to the current one
			for (int i = 1; i <= currentMonth; i++) {
				elapsedMonths.put(i, null);
			}
			// Months after the current one
			for (int i = 12; i > currentMonth; i--) {
				remainingMonths.put(i, null);
			}
			// Assign each statistic to its month

			for (CustomerMonthStatistics statistics : indicators.getMonthStatistics()) {

				// Statistics whose month lies outside 1..12 are dropped; if two share a month, the
				// later one wins.
				if (elapsedMonths.containsKey(statistics.getMonth()))
					elapsedMonths.put(statistics.getMonth(), statistics);
				else if (remainingMonths.containsKey(statistics.getMonth()))
					remainingMonths.put(statistics.getMonth(), statistics);
			}

			ChartSerie serie = barChart.addSerie();

			// Months without statistics get a 0 bar, so a non-empty series always has 12 bars.
			// Labels are the first three letters of the month name in upper case.
			for (int month : remainingMonths.keySet()) {
				CustomerMonthStatistics statistics = remainingMonths.get(month);
				if (statistics != null) {
					serie.addValue(DateUtils.getMonthStr(month).substring(0, 3).toUpperCase(),
							statistics.getNumberDocuments(), 0);
				} else {
					serie.addValue(DateUtils.getMonthStr(month).substring(0, 3).toUpperCase(), 0.0, 0);
				}
			}
			// Elapsed months go after the remaining ones, ending with the current month
			for (int month : elapsedMonths.keySet()) {
				CustomerMonthStatistics statistics = elapsedMonths.get(month);
				if (statistics != null) {
					serie.addValue(DateUtils.getMonthStr(month).substring(0, 3).toUpperCase(),
							statistics.getNumberDocuments(), 0);
				} else {
					serie.addValue(DateUtils.getMonthStr(month).substring(0, 3).toUpperCase(), 0.0, 0);
				}
			}

			barChart.refreshVertical(getSectionWidth());
		}
	}

	private void configureBarChart() {
		barChart.setYAxis(false, 0);
		barChart.setXAxis(false);
		barChart.setChartType(ChartViewer.ChartType.MONTH_BARS_VERTICAL);
		barChart.clearScrollviewPadding();
		barChart.axis.setYAxisVisible(false);
		barChart.showTips(true);
		barChart.clear();
	}

	@Override
	public void closeWindow() {
		super.closeWindow();
		// The base close runs first, then the child views and customerId are reset.
		clear();
	}

	@Override
	public void initialize(int width, int height, int top, int left) {
		super.initialize(width, height, top, left);
	}

	public void setDocLineImaqe(long docLineId, Bitmap image) {
		customerInfoLastSales.setDocLineImaqe(docLineId, image);
	}
}
