/*
 * Shows a dashboard that compares a year's sales with the previous year, with monthly comparative
 * bars, accumulated totals for both years, the percentage increase, and the top increases by
 * family and by seller. The view is inflated once and cached. Widget lookup and layout run once,
 * guarded by isInitialized, while the current ReportFilters values are pushed into the widgets on
 * every onViewCreated. Each user action (measure combo, shop popup, year keyboard, tax checkbox)
 * writes into the shared filters and asks StatisticsActivity to refresh, and the results come back
 * through setDataSource. These handlers use filters directly, so setFilters must be called before
 * they can fire.
 */
package icg.android.statistics;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import icg.android.controls.Combo;
import icg.android.controls.OnAreaClickListener;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.charts.ChartFilterLabel;
import icg.android.controls.charts.ChartSerie;
import icg.android.controls.charts.ChartViewer;
import icg.android.controls.charts.DashboardLabel;
import icg.android.controls.charts.TopPercentagesChart;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.OnCheckChangedListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.popups.shopPopup.OnShopPopupEventListener;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.statistics.data.ComparativeDashboard;
import icg.tpv.entities.statistics.data.ComparativeElement;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DateUtils;

import java.util.List;

public class FragmentComparativeDashboard extends Fragment implements OnItemSelectedListener, IFragmentReport, 
	OnAreaClickListener, OnCheckChangedListener, OnShopPopupEventListener{
	
	/**
	 * Indices follow the order of the options given to measureCombo.setOptions, and they map to
	 * reportDataToShow codes 100, 101 and 102.
	 */
	private static final int OPTION_SALES_AMOUNT = 0;
	private static final int OPTION_SALES_NUMBER = 1;
	private static final int OPTION_SALES_AVERAGE = 2;
	
	private ReportFilters filters;
	private Currency currency = null;	
	/**
	 * Kept so that a list arriving before the widgets exist can still be applied in onViewCreated.
	 */
	private List<Shop> shopList = null;
	
	private Combo measureCombo;
	private ChartViewer comparativeChart;
	private DashboardLabel totalValue1;
	private DashboardLabel totalValue2;
	private DashboardLabel totalPercentage;	
	private TopPercentagesChart topFamiliesChart;
	private TopPercentagesChart topSellersChart;
	private TextView title;
	private ChartFilterLabel filterYear;
	private ChartFilterLabel filterShop;
	private ShopPopup shopSelector;
	private FormCheckBox taxIncludedCheckBox;
	/**
	 * Cached so that later onCreateView calls return the same hierarchy, which keeps the widget
	 * references held in fields valid.
	 */
	private View view = null;
	
	private boolean isInitialized = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (view == null)
			view = inflater.inflate(R.layout.statistics_comparative_dashboard, container, false);
				
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);				
		
		// Widgets are found through the activity's window rather than the fragment view. Several
		// of the margins and sizes set below are replaced afterwards by configureLayout.
		if (!isInitialized) {
			title = requireActivity().findViewById(R.id.title);	
			title.setTypeface(CustomTypeFace.getBebasTypeface());
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(35));
			title.setTextColor(-9393819);
			title.setText(MsgCloud.getMessage("ComparativeLastYear").toUpperCase());

			measureCombo = requireActivity().findViewById(R.id.measureCombo);
			measureCombo.setValue(MsgCloud.getMessage("SalesAmount"));
			measureCombo.setOptions(MsgCloud.getMessage("SalesAmount"), MsgCloud.getMessage("NumberOfSales"), MsgCloud.getMessage("AverageSale"));
			measureCombo.setOnItemSelectedListener(this);

			filterYear = requireActivity().findViewById(R.id.filterYear);
			filterYear.setSize(ScreenHelper.getScaled(100), ScreenHelper.getScaled(38));
			filterYear.setOnAreaClickListener(this);

			filterShop = requireActivity().findViewById(R.id.filterShop);
			filterShop.setValue("");
			// The shop filter is clickable only when shop-level access is non-zero, and select-all
			// is offered only when the level is 2.
			if (((StatisticsActivity)requireActivity()).user.getShopLevelAccess() != 0)
				filterShop.setOnAreaClickListener(this);

			taxIncludedCheckBox = requireActivity().findViewById(R.id.taxCheckBox);	
			taxIncludedCheckBox.setCaption(MsgCloud.getMessage("TaxIncluded"));
			taxIncludedCheckBox.setSize(ScreenHelper.getScaled(230), ScreenHelper.getScaled(45));
			taxIncludedCheckBox.setOnCheckChangedListener(this);

			comparativeChart = requireActivity().findViewById(R.id.comparativeChart);
			comparativeChart.setChartType(ChartViewer.ChartType.COMPARATIVE_BARS);
			comparativeChart.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(190));
			comparativeChart.setSize(ScreenHelper.getScaled(950), ScreenHelper.getScaled(250));
			comparativeChart.axis.setTitle("");

			totalValue1 = requireActivity().findViewById(R.id.totalValue1);
			totalValue1.setMargins(ScreenHelper.getScaled(90), ScreenHelper.getScaled(450));
			totalValue1.setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(110));
			totalValue1.showInfoValue(false);

			totalValue2 = requireActivity().findViewById(R.id.totalValue2);
			totalValue2.setMargins(ScreenHelper.getScaled(310), ScreenHelper.getScaled(450));
			totalValue2.setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(110));
			totalValue2.showInfoValue(false);

			totalPercentage = requireActivity().findViewById(R.id.totalPercentage);		
			totalPercentage.setMargins(ScreenHelper.getScaled(530), ScreenHelper.getScaled(450));
			totalPercentage.setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(110));
			totalPercentage.setStyle(DashboardLabel.LabelStyle.INCREMENT_PERCENTAGE);

			topFamiliesChart = requireActivity().findViewById(R.id.topFamiliesChart);	
			topFamiliesChart.setMargins(ScreenHelper.getScaled(80), ScreenHelper.getScaled(580));
			topFamiliesChart.setSize(ScreenHelper.getScaled(500), ScreenHelper.getScaled(200));	
			
			topFamiliesChart.setTitle(MsgCloud.getMessage("IncreasesByFamily").toUpperCase());

			topSellersChart = requireActivity().findViewById(R.id.topSellersChart);	
			topSellersChart.setMargins(ScreenHelper.getScaled(530), ScreenHelper.getScaled(580));
			topSellersChart.setSize(ScreenHelper.getScaled(400), ScreenHelper.getScaled(200));

			topSellersChart.setTitle(MsgCloud.getMessage("IncreasesBySeller").toUpperCase());		

			shopSelector = requireActivity().findViewById(R.id.shopSelector);
			shopSelector.setVisibility(View.INVISIBLE);
			shopSelector.setOnShopPopupEventListener(this);
			shopSelector.setCanSelectAll(((StatisticsActivity)requireActivity()).user.getShopLevelAccess() == 2);
			shopSelector.centerInScreen();

			// Applies a shop list that setShopList received before initialization.
			if (shopList != null)
				shopSelector.setShopList(shopList);

			configureLayout();
			isInitialized = true;
		}


		//set the data
		if (filters != null) {		
			// This is the inverse of onItemSelected, and any unknown code falls back to the
			// sales-amount option.
			switch (filters.reportDataToShow) {
				case 100:
					measureCombo.setValueByIndex(OPTION_SALES_AMOUNT);
					break;
	
				case 101:
					measureCombo.setValueByIndex(OPTION_SALES_NUMBER);
					break;
					
				case 102:
					measureCombo.setValueByIndex(OPTION_SALES_AVERAGE);
					break;
					
				default:
					measureCombo.setValueByIndex(OPTION_SALES_AMOUNT);
					break;
			}					
			
			filterYear.setValue(String.valueOf(filters.getYearFilter().year));
			filterShop.setValue(filters.getShopFilter().getShopName());	
			taxIncludedCheckBox.initializeValue(filters.isTaxIncluded);		
		}
	}
		
	@Override
	public void onItemSelected(Object sender, int selectedOption, Object tag) {		
		// For example, picking "NumberOfSales" (index 1) stores 101, and setDataSource then
		// formats values with zero decimals and no currency initials.
		switch (selectedOption) {
			case OPTION_SALES_AMOUNT:
				filters.reportDataToShow = 100;
				break;
	
			case OPTION_SALES_NUMBER:
				filters.reportDataToShow = 101;
				break;
				
			case OPTION_SALES_AVERAGE:
				filters.reportDataToShow = 102;
				break;		
				
			default:
				filters.reportDataToShow = 100;
		}
		
		((StatisticsActivity)requireActivity()).refreshReport(filters);
	}	
	
	private void configureLayout() {
		
		int menuOffset = 0;
		
		FragmentActivity activity = requireActivity();
		// In double-menu mode everything is pushed down by 30 unscaled units.
		boolean isDoubleMenuMode = activity instanceof StatisticsActivity && ((StatisticsActivity)activity).getMainMenu().isDoubleMenuMode;

		if (isDoubleMenuMode)
			menuOffset = 30;
		
		// Traced in normal mode: the title sits at 75, the combo and filter row at 130, and the
		// chart at 180; in double-menu mode these become 105, 160 and 210.
		int yPos = 75 + menuOffset;
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
		layoutParams.setMargins(ScreenHelper.getScaled(70), ScreenHelper.getScaled(yPos), 0, 0);
		yPos += 55;
		
		measureCombo.setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(70));
		measureCombo.setMargins(ScreenHelper.getScaled(70), ScreenHelper.getScaled(yPos));
		
		// This is the shop filter's width. The year filter starts at 300 + i and the tax checkbox
		// at 420 + i, so with the shop filter starting at 280 they sit 20 and 140 scaled units
		// past its right edge.
		int i = ScreenHelper.getScaled(230);
		if (ScreenHelper.isHorizontal) {
			if (ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES16_9)
				i = ScreenHelper.getScaled(340);
		}
		
		filterShop.setTextAlign(Paint.Align.LEFT);
		filterShop.setSize(i, ScreenHelper.getScaled(38));
		filterShop.setMargins(ScreenHelper.getScaled(280), ScreenHelper.getScaled(yPos));

		filterYear.setMargins(ScreenHelper.getScaled(300) + i, ScreenHelper.getScaled(yPos));
		taxIncludedCheckBox.setMargins(ScreenHelper.getScaled(420) + i, ScreenHelper.getScaled(yPos));	
		yPos += 50;
		
		//Define sizes that must be assigned according to screen resolution
		int top1 = 0, chartHeight = 0;
		
		// Any other resolution leaves chartHeight and top1 at 0. On both resolutions, top1 includes
		// menuOffset.
		switch (ScreenHelper.screenResolution) {
			// For example, 16:9 in normal mode gives top1 = scaled(450), and the lower charts then
			// go at scaled(450) + scaled(130).
			case RES4_3:							
				chartHeight = ScreenHelper.getScaled(225);
				top1 = ScreenHelper.getScaled(menuOffset + 420); 
				break;	
			case RES16_9:
				chartHeight = ScreenHelper.getScaled(250);
				top1 = ScreenHelper.getScaled(menuOffset + 450); 
				break;							
		}
		
		comparativeChart.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(yPos));
		// The width leaves 100 scaled units of the screen unused, and the height comes from the
		// resolution switch above.
		comparativeChart.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(100), chartHeight);		
		
		totalValue1.setMargins(ScreenHelper.getScaled(90), top1);
		totalValue2.setMargins(ScreenHelper.getScaled(310), top1);
		totalPercentage.setMargins(ScreenHelper.getScaled(530), top1);
		int top2 = top1 + ScreenHelper.getScaled(130);
		
		// In this layout sellers take the left slot (80) and families the right slot (530).
		topSellersChart.setMargins(ScreenHelper.getScaled(80), top2);
		topFamiliesChart.setMargins(ScreenHelper.getScaled(530), top2);	
	}		

	@Override
	public void onAreaClick(Object sender, int tag) {
		
		// Compares senders by identity against the two filter labels; any other sender is ignored.
		if (sender == filterShop)
			showShopPopup();
	
		if (sender == filterYear)
			showYearSelection();
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}
	
	@Override
	public void setDataSource(ReportContainer data) {
		ComparativeDashboard dashboard = (ComparativeDashboard)data.getTotal();

		Currency currency;
		
		// Money formatting applies only when filters and a currency are both set and the measure
		// is not number of sales (101). Otherwise a zero-decimal currency with empty initials
		// shows the values as plain counts.
		if (filters != null && this.currency != null && filters.reportDataToShow != 101)
			currency = this.currency;
		else {
			currency = new Currency();
			currency.decimalCount = 0; //no decimals
			currency.setInitials("");
		}

		// Both the chart and its axis legends are cleared first, so that repeated refreshes do not
		// stack series or legends.
		comparativeChart.clear();
		comparativeChart.axis.clear();
		comparativeChart.axis.addLegend(String.valueOf(dashboard.year), -12277788);
		comparativeChart.axis.addLegend(String.valueOf(dashboard.year - 1), -5592406);
		comparativeChart.axis.invalidate();

		ChartSerie yearAmountSerie = comparativeChart.addSerie();
		// Each month adds one pair of values (the new year and the old year) labelled with the
		// month name.
		for (ComparativeElement valueByMonth : dashboard.amountPerMonth)
			yearAmountSerie.addPrevisionValues(DateUtils.getMonthStr(valueByMonth.id), valueByMonth.getNewValue().doubleValue(), valueByMonth.getOldValue().doubleValue(), currency.decimalCount);

		comparativeChart.refresh();
		
		// The first label shows the previous year's accumulated total and the second shows the
		// current year's. The percentage label gets no currency.
		totalValue1.setData(MsgCloud.getMessage("Accumulated") + " " + (dashboard.year - 1), "", dashboard.getTotalAmount().getOldValue().doubleValue(), 0);
		totalValue1.setCurrency(currency);

		totalValue2.setData(MsgCloud.getMessage("Accumulated") + " " + (dashboard.year), "", dashboard.getTotalAmount().getNewValue().doubleValue(), 0);
		totalValue2.setCurrency(currency);

		totalPercentage.setData(MsgCloud.getMessage("Increase"), "", dashboard.getTotalAmount().getIncrementPercentage(), 0);				
		
		topFamiliesChart.clear();
		// The value shown is new minus old, so a family that rose from 1200 to 1500 shows 300 next
		// to its increase percentage.
		for (ComparativeElement topFamily : dashboard.topFamilies)
			topFamiliesChart.addValue(topFamily.name,  topFamily.getIncrementPercentage(), topFamily.getNewValue().doubleValue() - topFamily.getOldValue().doubleValue(), currency.decimalCount);
		topFamiliesChart.invalidate();
		
		topSellersChart.clear();
		for (ComparativeElement topSeller : dashboard.topSellers)
			topSellersChart.addValue(topSeller.name,  topSeller.getIncrementPercentage(), topSeller.getNewValue().doubleValue() - topSeller.getOldValue().doubleValue(), currency.decimalCount);
		topSellersChart.invalidate();
	}


	@Override
	public void setFilters(ReportFilters filters) {		
		this.filters = filters;	
	}
	
	@Override
	public ReportFilters getFilters() {
		return filters;
	}
	
	private void showShopPopup() {
		shopSelector.show();
	}

	@Override
	public void onShopSelected(Shop shop) {
		// Updates the label and the shop filter, then reloads the report for that shop.
		int shopId = shop.shopId;
		String shopName = shop.getName();
		this.filterShop.setValue(shopName);
		filters.setShopFilter(shopId, shopName);
		filters.getShopFilter().shopId = shop.shopId;
		((StatisticsActivity)requireActivity()).refreshReport(filters);
	}

	/**
	 * May be called before or after the widgets exist, so the list is stored and also applied
	 * right away when the selector is ready.
	 */
	public void setShopList(List<Shop> shopList) {
		this.shopList = shopList;

		if (shopSelector != null)
			shopSelector.setShopList(shopList);
	}	
	
	/**
	 * Opens the activity's keyboard titled with the "Year" message.
	 */
	private void showYearSelection() {
		((StatisticsActivity)requireActivity()).showKeyboard(MsgCloud.getMessage("Year"));
	}
	
	/**
	 * Two-digit entries become 2000-based (24 gives 2024), anything above 2100 is clamped to 2100,
	 * and values from 100 to 2100 are kept unchanged before the report is refreshed.
	 */
	public void setYear(int year) {
		if(year < 100)
			year += 2000;
		else if(year > 2100)
			year = 2100;
		
		filterYear.setValue(String.valueOf(year));
		filters.getYearFilter().year=year;

		((StatisticsActivity)requireActivity()).refreshReport(filters);
	}

	@Override
	public void onCheckChanged(Object source, boolean isChecked) {
		// Stores the tax-included choice in the shared filters and reloads the report.
		filters.isTaxIncluded = isChecked;
		((StatisticsActivity)requireActivity()).refreshReport(filters);
	}
}
