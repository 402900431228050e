/*
 * Runs a sales dashboard screen with a goals-versus-sales bar chart, four amount labels, a daily
 * sales line chart and three top-value charts, plus controls for shop, year, month, interval and
 * tax. All filter controls write into one shared ReportFilters object held by the fragment and
 * then ask the host StatisticsActivity to refresh the report with it. Results come back through
 * setDataSource, which draws the bar chart and label main values, and setLinesDataSource, which
 * draws the top charts, label footers and, in year view, the line chart. reportDataView 0 means a
 * year view with one bar per month; 1 means a month view with one bar per day. setFilters must run
 * before any control event, since every handler reads or changes the filters directly.
 */
package icg.android.statistics;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import icg.android.controls.Combo;
import icg.android.controls.OnAreaClickListener;
import icg.android.controls.OnButtonClickListener;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.charts.ChartFilterLabel;
import icg.android.controls.charts.ChartSerie;
import icg.android.controls.charts.ChartValue;
import icg.android.controls.charts.ChartViewer;
import icg.android.controls.charts.DashboardLabel;
import icg.android.controls.charts.OnChartClickListener;
import icg.android.controls.charts.TopValuesChart;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.OnCheckChangedListener;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.fonts.CustomTypeFace;
import icg.android.popups.monthPopup.MonthPopup;
import icg.android.popups.monthPopup.OnMonthPopupEventListener;
import icg.android.popups.shopPopup.OnShopPopupEventListener;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.salesGoalsEditor.SalesGoalsEditorActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.salesGoal.SalesGoal;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.statistics.data.SalesPerDayData;
import icg.tpv.entities.statistics.data.SalesPerMonthData;
import icg.tpv.entities.statistics.data.SummaryDashboard;
import icg.tpv.entities.statistics.data.SummaryDashboardDetail;
import icg.tpv.entities.statistics.data.TopElementData;
import icg.tpv.entities.statistics.filters.DateFilter;
import icg.tpv.entities.statistics.filters.DayFilter;
import icg.tpv.entities.statistics.filters.MonthFilter;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.filters.YearFilter;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as listener for all of its own controls, so each callback tells controls apart by comparing
 * the sender against the stored view fields.
 */
public class FragmentStateDashboard extends Fragment implements OnAreaClickListener, IFragmentReport, OnButtonClickListener, OnChartClickListener, OnShopPopupEventListener, OnMonthPopupEventListener, OnCheckChangedListener, OnItemSelectedListener {

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult, so only the
	 * goals editor's return triggers a refresh.
	 */
	private static final int ACTIVITY_SALES_GOALS_EDITOR = 100;

	private DashboardLabel salesLabel, producedLabel, returnLabel, discountLabel;	
	private TopValuesChart topSellersChart, topFamiliesChart, topProductsChart;
	private ChartViewer salesChart, previsionChart;
    private ShopPopup shopSelector;
    private MonthPopup monthSelector;    	
    private FormCheckBox taxIncludedCheckBox;
    private ChartFilterLabel filterYear, filterMonth, filterShop;
    private Combo intervalCombo;
    private TextView title;
    
	private final int OPTION_BY_MONTH = 1;
    
    /**
     * Shared with the host activity and changed in place by every control handler; it is the same
     * object passed to refreshReport.
     */
    private ReportFilters filters;
    /**
     * Kept across view recreation so the layout is inflated only once per fragment instance.
     */
    private View view = null;    
	/**
	 * Holds a list given before the shop popup exists, so onActivityCreated can hand it over
	 * later.
	 */
	private List<Shop> shopList = null;
    /**
     * Makes the view lookup and listener wiring in onActivityCreated run once, even if that
     * callback is called again.
     */
    private boolean isInitialized = false;
	/**
	 * May stay null; chart values then use zero decimals, and the labels receive whatever value is
	 * here when onActivityCreated runs.
	 */
	private Currency currency = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	// Returns the cached view on later calls instead of inflating a second copy.
    	if (view == null)
    		view = inflater.inflate(R.layout.statistics_state_dashboard, container, false);

        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);   
        
        // Only the first call looks up and configures the controls; the filter sync further down
        // runs on every call.
        if (!isInitialized) {
            
            // Controls are looked up through the activity's view hierarchy rather than through the
            // fragment's own view.
            title = (TextView)getActivity().findViewById(R.id.title);
            title.setTypeface(CustomTypeFace.getBebasTypeface());
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(35));
            title.setTextColor(0xFF70A965);            
            title.setText(MsgCloud.getMessage("DashboardSummary").toUpperCase());
             
            intervalCombo = (Combo)getActivity().findViewById(R.id.intervalCombo);
            // Option index 0 is Year and index 1 is Month, matching reportDataView values 0 and 1
            // used throughout.
            intervalCombo.setValue(MsgCloud.getMessage("Year"));
            intervalCombo.setOptions(MsgCloud.getMessage("Year"), MsgCloud.getMessage("Month"));
            intervalCombo.setSize(ScreenHelper.getScaled(100), ScreenHelper.getScaled(38));
            intervalCombo.setOnItemSelectedListener(this);
            
            previsionChart = (ChartViewer)getActivity().findViewById(R.id.previsionChart);
            previsionChart.setChartType(ChartViewer.ChartType.PREVISION_BARS);
            previsionChart.axis.setTitle(MsgCloud.getMessage("GoalsControl").toUpperCase());
            previsionChart.setOnChartClickListener(this);
            
            taxIncludedCheckBox = (FormCheckBox)getActivity().findViewById(R.id.taxCheckBox);
            taxIncludedCheckBox.setCaption(MsgCloud.getMessage("TaxIncluded"));
            taxIncludedCheckBox.setSize(ScreenHelper.getScaled(230), ScreenHelper.getScaled(45));
            taxIncludedCheckBox.setOnCheckChangedListener(this);
            
            filterYear = (ChartFilterLabel)getActivity().findViewById(R.id.filterYear);          
    		filterYear.setSize(ScreenHelper.getScaled(60), ScreenHelper.getScaled(38));
            filterYear.setOnAreaClickListener(this);

            filterMonth = (ChartFilterLabel)getActivity().findViewById(R.id.filterMonth);
            filterMonth.setSize(ScreenHelper.getScaled(125), ScreenHelper.getScaled(38));
            filterMonth.setOnAreaClickListener(this);
            
            filterShop = (ChartFilterLabel)getActivity().findViewById(R.id.filterShop);
            filterShop.setSize(ScreenHelper.getScaled(230), ScreenHelper.getScaled(38));
            filterShop.setTextAlign(Paint.Align.LEFT);
            filterShop.setValue("");            
            // The shop filter only responds to taps when the user's shop access level is non-zero;
            // otherwise it just shows the current shop name.
            if (((StatisticsActivity)getActivity()).user.getShopLevelAccess() != 0)
            	filterShop.setOnAreaClickListener(this);            
            
            producedLabel = (DashboardLabel)getActivity().findViewById(R.id.producedLabel);            
            producedLabel.setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(110));
            producedLabel.setCurrency(currency);
            
            returnLabel = (DashboardLabel)getActivity().findViewById(R.id.returnLabel);
            returnLabel.setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(110));
            returnLabel.setCurrency(currency);
            
            discountLabel = (DashboardLabel)getActivity().findViewById(R.id.discountLabel);
            discountLabel.setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(110));
            discountLabel.setCurrency(currency);
            
            salesLabel = (DashboardLabel) getActivity().findViewById(R.id.salesLabel);
            salesLabel.setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(110));
            salesLabel.setCurrency(currency);
            
	        salesChart = (ChartViewer) getActivity().findViewById(R.id.salesChart);
	        salesChart.setChartType(ChartViewer.ChartType.LINES);
	        
	        topSellersChart = (TopValuesChart)getActivity().findViewById(R.id.topSellersChart);	        
	        topSellersChart.setTitle(MsgCloud.getMessage("TopSellers").toUpperCase());	   
	        topSellersChart.setColor(TopValuesChart.ChartColor.BLUE); 
	        topSellersChart.setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(200));
	        topSellersChart.setOnButtonClickListener(this);
            
	        topFamiliesChart = (TopValuesChart)getActivity().findViewById(R.id.topFamiliesChart);
	        topFamiliesChart.setTitle(MsgCloud.getMessage("TopFamilies").toUpperCase());	
	        topFamiliesChart.setColor(TopValuesChart.ChartColor.GREEN);
	        topFamiliesChart.setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(200));
	        topFamiliesChart.setOnButtonClickListener(this);
	        
	        topProductsChart = (TopValuesChart)getActivity().findViewById(R.id.topProductsChart);
	        topProductsChart.setTitle(MsgCloud.getMessage("TopProducts").toUpperCase());
	        topProductsChart.setColor(TopValuesChart.ChartColor.ORANGE);
	        topProductsChart.setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(200));          
	        topProductsChart.setOnButtonClickListener(this);
            
            shopSelector = (ShopPopup)getActivity().findViewById(R.id.shopSelector);
            shopSelector.setVisibility(View.INVISIBLE);
            shopSelector.setOnShopPopupEventListener(this);            	
            // Choosing all shops is offered only at access level 2.
            shopSelector.setCanSelectAll(((StatisticsActivity)getActivity()).user.getShopLevelAccess() == 2);
            shopSelector.centerInScreen();
            // Applies a shop list that arrived through setShopList before this popup was looked
            // up.
            if (shopList != null)
            	shopSelector.setShopList(shopList);

        	monthSelector = (MonthPopup)getActivity().findViewById(R.id.monthSelector);
        	monthSelector.setVisibility(View.INVISIBLE);
        	monthSelector.setOnMonthPopupEventListener(this);
        	monthSelector.centerInScreen();
        	
        	// Must follow all the lookups above, because configureLayout positions every one of
        	// these fields.
        	configureLayout();
        	
        	isInitialized = true;
        }
               
        // Restores each control from the current filters, e.g. reportDataView 1 selects combo
        // index 1 and shows the month filter, while 0 hides it.
        if (filters != null) {
	        taxIncludedCheckBox.initializeValue(filters.isTaxIncluded);
	        filterShop.setValue(filters.getShopFilter().getShopName());
	        intervalCombo.setValueByIndex((filters.reportDataView == 0)?0:1);
            filterMonth.setValue(DateUtils.getMonthStr(filters.getMonthFilter().month));
            filterMonth.setVisibility((filters.reportDataView == 0)?View.INVISIBLE:View.VISIBLE);
            filterYear.setValue(String.valueOf(filters.getYearFilter().year));
        }
                
    }
    
    /**
     * Switches between year view (index 0) and month view (index 1), then asks the activity for a
     * fresh report with the changed filters.
     */
    @Override
    public void onItemSelected(Object sender, int selectedValue, Object selectedText) {
    	
    	if (selectedValue == 1) {
    		filterMonth.setVisibility(View.VISIBLE);
    		filters.reportDataView = 1; 
    		// Clamps the kept day to the length of the selected month, so a day of 31 becomes 30
    		// when the month filter is April.
    		filters.getDayFilter().day = getDayToSelect();
    		 
	        if (filters != null)
	        	filterMonth.setValue(DateUtils.getMonthStr(filters.getMonthFilter().month));
    	} else {
    		filterMonth.setVisibility(View.INVISIBLE);
    		filters.reportDataView = 0;
    	}
    	
    	((StatisticsActivity)getActivity()).refreshReport(filters);
    }    
    
    /**
     * Only stores the value; it reaches the labels in onActivityCreated, so it needs to be set
     * before that runs to affect them.
     */
    public void setCurrency(Currency currency) {
    	
    	this.currency = currency;
    }
    
	/**
	 * Fills the goals bar chart and the main values of the four labels from a SummaryDashboard; in
	 * month view it also fills the daily line chart, which setLinesDataSource fills in year view.
	 */
	@Override
	public void setDataSource(ReportContainer dataSource) {
		
		// True in year view, where each bar is a month.
		boolean isByMonth = dataSource.getFilters().reportDataView == 0;
		SummaryDashboard summary = (SummaryDashboard)dataSource.getTotal();

		previsionChart.clear();
		ChartSerie previsionSerie = previsionChart.addSerie();
		
		if (isByMonth) {
		
	        // Sales totals and goals are paired by position; when the goal list runs out first,
	        // later bars get a goal of 0.
	        Iterator<SalesPerMonthData> iteratorTotals = summary.salesPerMonth.iterator();
	        Iterator<SalesGoal> iteratorGoals = summary.salesGoalPerMonth.iterator();	    
	        
	        while (iteratorTotals.hasNext()) {
	        	SalesPerMonthData data = iteratorTotals.next();
	        	SalesGoal goal = null;
	        	if (iteratorGoals.hasNext())
	        		goal = iteratorGoals.next();
	        
	        	previsionSerie.addPrevisionValues(DateUtils.getMonthStr(data.month), 
	        			(goal != null)?goal.getAmount().doubleValue():0, 
	        			data.getAmount().doubleValue(), 
	        			(currency == null)?0:currency.decimalCount);
	        }	        
	        
	        // Refreshed before selecting so the selection applies to the new bars; the chart is
	        // refreshed again after both branches.
	        previsionChart.refresh();

	        // Months are 1-based in the filter and bars are 0-based, so month 3 selects index 2;
	        // Calendar.MONTH is already 0-based and is used as is.
	        if (getFilters() != null)
	        	previsionChart.selectIndex(getFilters().getMonthFilter().month - 1);
	        else
	        	previsionChart.selectIndex(Calendar.getInstance().get(Calendar.MONTH));
		
		} else {
			
			// The first day of the filtered month picks which set of daily goals is paired with
			// the days, via its day of the week.
			Date date = DateUtils.getFirstDateOfMonth(summary.month, summary.year);
			
	        Iterator<SalesPerDayData> iteratorTotals = summary.salesPerDay.iterator();
	        Iterator<SalesGoal> iteratorGoals = summary.getSalesGoalPerDay(DateUtils.getDayOfWeek(date)).iterator();	    

	        while (iteratorTotals.hasNext()) {
	        	SalesPerDayData data = iteratorTotals.next();
	        	SalesGoal goal = null;
	        	if (iteratorGoals.hasNext())
	        		goal = iteratorGoals.next();
	        
	        	// With a 12-hour clock format the bar label puts the short month first, such as
	        	// "MAR 5"; otherwise it reads "5 MAR".
	        	String label;
	        	if (DateUtils.isFormat12h())
	        		label = DateUtils.getMonthStrShort(getFilters().getMonthFilter().month).toUpperCase() + " " + data.day; 
	        	else
	        		label = data.day + " " + DateUtils.getMonthStrShort(getFilters().getMonthFilter().month).toUpperCase();
	        	
	        	previsionSerie.addPrevisionValues(label, 
	        			(goal != null)?goal.getAmount().doubleValue():0,
	        			data.getAmount().doubleValue(),
	        			(currency == null)?0:currency.decimalCount);	            
	        }	        

	        // Day 5 in the filter selects bar index 4; without filters the first day is selected.
	        if (getFilters() != null)
	        	previsionChart.selectIndex(getFilters().getDayFilter().day - 1);
	        else
	        	previsionChart.selectIndex(0);
		}
		        
        previsionChart.refresh();
        // Scrolls so the selected bar is in view when there are more bars than fit on one page.
        previsionChart.scrollToSelectedIndex();
        
        // Label caption is the year number in year view and the upper-case short month name in
        // month view.
        String dateText;
        if (isByMonth)
        	dateText = Integer.toString(summary.year);
        else
        	dateText = DateUtils.getMonthStrShort(getFilters().getMonthFilter().month).toUpperCase();
        
        producedLabel.setMainData(MsgCloud.getMessage("SalesAmount"), dateText, summary.getTotal().getGrossAmount().floatValue());
        returnLabel.setMainData(MsgCloud.getMessage("ReturnedAmount"), dateText, summary.getTotal().getReturnAmount().floatValue());
        discountLabel.setMainData(MsgCloud.getMessage("DiscountsAmount"), dateText, summary.getTotal().getDiscountAmount().floatValue());
        salesLabel.setMainData(MsgCloud.getMessage("NetAmount"), dateText, summary.getTotal().getNetAmount().floatValue());

        // In month view the daily line chart is built here from the same summary; in year view it
        // is left for setLinesDataSource.
        if (!isByMonth) {
			salesChart.clear();
			
			salesChart.axis.setTitle(MsgCloud.getMessage("DailySales").toUpperCase());
			
			ChartSerie salesSerie = salesChart.addSerie();
			for (SalesPerDayData item : summary.salesPerDay) {

				salesSerie.addValue(String.valueOf(item.day), item.getAmount().doubleValue(), (currency == null)?0:currency.decimalCount);
			}
			
			salesChart.refresh();
        }
	}
	
	/**
	 * Takes the detail summary that completes the dashboard: the three top-value charts, the
	 * footer value of each label and, only in year view, the daily line chart.
	 */
	public void setLinesDataSource(ReportContainer dataSource) {
		
		boolean isByMonth = dataSource.getFilters().reportDataView == 0;
		SummaryDashboardDetail summary = (SummaryDashboardDetail)dataSource.getTotal();

		if (isByMonth) {
			salesChart.clear();
			
			salesChart.axis.setTitle(MsgCloud.getMessage("DailySales").toUpperCase());
			
			ChartSerie salesSerie = salesChart.addSerie();
			for (SalesPerDayData item : summary.salesPerDay) {

				salesSerie.addValue(String.valueOf(item.day), item.getAmount().doubleValue(), (currency == null)?0:currency.decimalCount);
			}
	
			salesChart.refresh();
			}
		
		// Each top chart is cleared before refilling so values from an earlier report don't
		// remain, then invalidated to redraw.
		topSellersChart.clear();
		for (TopElementData element : summary.topSellers)
			topSellersChart.addValue(element.name, element.percentage);
		topSellersChart.invalidate();

		topFamiliesChart.clear();
		for (TopElementData element : summary.topFamilies)
			topFamiliesChart.addValue(element.name, element.percentage);
		topFamiliesChart.invalidate();

		topProductsChart.clear();
		for (TopElementData element : summary.topProducts)
			topProductsChart.addValue(element.name, element.percentage);
		topProductsChart.invalidate();
		
        // Footer values use the detail summary totals, while the main values come from
        // setDataSource.
        producedLabel.setFooterData(summary.getTotal().getGrossAmount().floatValue());
        returnLabel.setFooterData(summary.getTotal().getReturnAmount().floatValue());
        discountLabel.setFooterData(summary.getTotal().getDiscountAmount().floatValue());
		salesLabel.setFooterData(summary.getTotal().getNetAmount().floatValue());			

	}
	
	/**
	 * Sets margins and sizes for every control based on orientation and, in landscape, on the
	 * screen aspect ratio.
	 */
	private void configureLayout() {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)title.getLayoutParams();
		// Default title margin, replaced in portrait by one that allows for the double menu
		// offset.
		params.setMargins(ScreenHelper.getScaled(80), ScreenHelper.getScaled(75), 0, 0);
		
		if (ScreenHelper.isHorizontal) {
			
			int chartMarginX = 0;
			int checkBoxX = 0;
			int checkBoxY = 0;
			int barsPerPage = 0;
			int barWidth = 0;
			int labelsY = 0;
			int previsionChartWidth = 0;
			int previsionChartHeight = 0;
			int chartHolderY = 0;
			int chartWidth = 0;
			int filterShopX = 0;
			int filterShopWidth = 0;
			
			// All values below are already scaled
			switch (ScreenHelper.screenResolution) {
			
			// Each case sets positions for one aspect ratio; 16:9 gets a wider bar chart with 12
			// bars per page instead of 10.
			case RES4_3:
				chartMarginX = ScreenHelper.getScaled(430);
				checkBoxX = ScreenHelper.getScaled(400);
				checkBoxY = ScreenHelper.getScaled(115);
				barsPerPage = 10;
				barWidth = ScreenHelper.getScaled(94);
				previsionChartWidth = ScreenHelper.getScaled(990);
				previsionChartHeight = ScreenHelper.getScaled(200);
				labelsY = ScreenHelper.getScaled(360);
				chartHolderY = ScreenHelper.getScaled(505);
				chartWidth = ScreenHelper.getScaled(380);
				filterShopX = ScreenHelper.getScaled(400);
				filterShopWidth = ScreenHelper.getScaled(230);
				break;
			case RES16_9:
				chartMarginX = ScreenHelper.getScaled(600);
				checkBoxX = ScreenHelper.getScaled(350);
				checkBoxY = ScreenHelper.getScaled(75);
				barsPerPage = 12;
				barWidth = ScreenHelper.getScaled(94);
				previsionChartWidth = ScreenHelper.getScaled(1190);
				previsionChartHeight = ScreenHelper.getScaled(220);
				labelsY = ScreenHelper.getScaled(380);
				chartHolderY = ScreenHelper.getScaled(525);
				chartWidth = ScreenHelper.getScaled(490);
				filterShopX = ScreenHelper.getScaled(600);
				filterShopWidth = ScreenHelper.getScaled(340);
				break;
			}
			
			// The bar chart shows barsPerPage bars at a time, each barWidth wide; more bars need
			// scrolling.
			previsionChart.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(140));
			previsionChart.setSize(previsionChartWidth, previsionChartHeight);
			previsionChart.setItemWidth(barWidth);
			previsionChart.setItemsPerPage(barsPerPage);
			
			salesLabel.setMargins(ScreenHelper.getScaled(760), labelsY);
			producedLabel.setMargins(ScreenHelper.getScaled(90), labelsY);
			returnLabel.setMargins(ScreenHelper.getScaled(310), labelsY);
			discountLabel.setMargins(ScreenHelper.getScaled(530), labelsY);

			salesChart.setMargins(ScreenHelper.getScaled(20), chartHolderY);
			salesChart.setSize(chartWidth, ScreenHelper.getScaled(215));
			topSellersChart.setMargins(chartMarginX, chartHolderY);
			// The three top charts sit 210 scaled units apart starting at chartMarginX, e.g. 600,
			// 810 and 1020 before scaling on 16:9.
			topFamiliesChart.setMargins(ScreenHelper.getScaled(210) + chartMarginX, chartHolderY);
			topProductsChart.setMargins(chartMarginX + ScreenHelper.getScaled(420), chartHolderY);

			filterShop.setSize(filterShopWidth, ScreenHelper.getScaled(38));
			filterShop.setMargins(ScreenHelper.getScaled(10) + filterShopX, ScreenHelper.getScaled(75));
			// Places the combo 20 units past the right edge of the shop filter, e.g. 400 + 230 +
			// 20 = 650 before scaling on 4:3.
			intervalCombo.setMargins(filterShopWidth + filterShopX + ScreenHelper.getScaled(20), ScreenHelper.getScaled(75));
			filterYear.setMargins(filterShopX + ScreenHelper.getScaled(490), ScreenHelper.getScaled(75));
			taxIncludedCheckBox.setMargins(checkBoxX, checkBoxY);
			
		} else {

			// In double menu mode every portrait control moves down by 30 units; the offset is
			// added before scaling.
			int extraY = 0;
			if (getActivity() instanceof StatisticsActivity && ((StatisticsActivity)getActivity()).getMainMenu().isDoubleMenuMode)
				extraY = 30;

			params.setMargins(ScreenHelper.getScaled(60), ScreenHelper.getScaled(75 + extraY), 0, 0);
			
			previsionChart.setMargins(0, ScreenHelper.getScaled(180 + extraY));
			previsionChart.setSize(ScreenHelper.getScaled(770), ScreenHelper.getScaled(260));
			previsionChart.setItemWidth(ScreenHelper.getScaled(94));
			previsionChart.setItemsPerPage(12);
			
			salesLabel.setMargins(ScreenHelper.getScaled(60), ScreenHelper.getScaled(580 + extraY));
			producedLabel.setMargins(ScreenHelper.getScaled(60), ScreenHelper.getScaled(460 + extraY));
			returnLabel.setMargins(ScreenHelper.getScaled(270), ScreenHelper.getScaled(460 + extraY));
			discountLabel.setMargins(ScreenHelper.getScaled(480), ScreenHelper.getScaled(460 + extraY));

			salesChart.setMargins(0, ScreenHelper.getScaled(730 + extraY));
			salesChart.setSize(ScreenHelper.getScaled(750), ScreenHelper.getScaled(215));
			topSellersChart.setMargins(ScreenHelper.getScaled(60), ScreenHelper.getScaled(980 + extraY));
			topFamiliesChart.setMargins(ScreenHelper.getScaled(300), ScreenHelper.getScaled(980 + extraY));
			topProductsChart.setMargins(ScreenHelper.getScaled(540), ScreenHelper.getScaled(980 + extraY));

			taxIncludedCheckBox.setMargins(ScreenHelper.getScaled(320), ScreenHelper.getScaled(75 + extraY));
			filterShop.setMargins(ScreenHelper.getScaled(550), ScreenHelper.getScaled(75 + extraY));
			intervalCombo.setMargins(ScreenHelper.getScaled(60), ScreenHelper.getScaled(125 + extraY));
			filterMonth.setMargins(ScreenHelper.getScaled(180), ScreenHelper.getScaled(125 + extraY));
		    filterYear.setMargins(ScreenHelper.getScaled(310), ScreenHelper.getScaled(125 + extraY));
		}
	}
	
	/**
	 * Opens the selector matching the tapped filter label; the shop label only sends taps when
	 * access allows it.
	 */
	@Override
	public void onAreaClick(Object sender, int id) {
		
		if (sender == filterShop) {
			showShopPopup();
			
		} else if (sender == filterYear) {
			showYearSelection();
		
		} else if (sender == filterMonth) {
			showMonthPopup();			
		}
	}

	/**
	 * Each top-value chart's button opens its own report id with filters built by showReport.
	 */
	@Override
	public void onButtonClick(Object sender) {

		if (sender == topSellersChart)
			showReport(10);

		else if (sender == topFamiliesChart)
			showReport(11);

		else if (sender == topProductsChart)
			showReport(12);
		else if (sender == filterYear) {
			// Starts a date selection screen in horizontal mode and does not wait for a result.
			Intent intent = new Intent(getActivity(), DateSelectionActivity.class);
			intent.putExtra("isHorizontal", true);
			startActivity(intent);
		}
	}
	
	/**
	 * Turns the dashboard filters into report filters by swapping year, month and day for one date
	 * range and copying all other filters unchanged; with no filters an empty set is sent.
	 */
	public void showReport(int reportId) {
		
		ReportFilters newFilters = new ReportFilters();
				
		if (filters != null) {
			int year = 0;
			int month = 0;
			int day = 0;

			// Year, month and day filters are replaced by a single date filter
			for (StatisticsFilter filter : filters) {
				// Filter type 10 is read as year, 11 as month and 12 as day; these are left out of
				// the new set.
				if (filter.filterType == 10)
					year = ((YearFilter)filter).year;
				else if (filter.filterType == 11)
					month = ((MonthFilter)filter).month;
				else if (filter.filterType == 12)
					day = ((DayFilter)filter).day;
				else
					newFilters.add(filter);
			}

			DateFilter dateFilter = new DateFilter();
			// Year view reports the whole selected month, e.g. year 2024 month 3 gives 1 March to
			// 31 March; month view reports only the single selected day.
			if (filters.reportDataView == 0) {
				dateFilter.setStartDate(DateUtils.getFirstDateOfMonth(month, year));
				dateFilter.setEndDate(DateUtils.getLastDateOfMonth(month, year));
			} else {
				dateFilter.setStartDate(DateUtils.getDate(year, month, day));
				dateFilter.setEndDate(DateUtils.getDate(year, month, day));
			}
			newFilters.add(dateFilter);
			// Tax mode is copied over, and a fixed order column and direction are set for the
			// report.
			newFilters.isTaxIncluded = filters.isTaxIncluded;
			newFilters.reportOrderColumn = 102;
			newFilters.reportOrderDirection = 2;
		}
		
		((StatisticsActivity)getActivity()).showReport(reportId, newFilters);
	}
	

	@Override
	public void setFilters(ReportFilters filters) {
		this.filters = filters;
	}
	
	@Override
	public ReportFilters getFilters() {
		return filters;
	}

	/**
	 * Stores the tapped bar as the current month (year view) or day (month view), then opens the
	 * detail dashboard; tapping the third bar in year view sets month 3.
	 */
	@Override
	public void onChartValueClick(int index, ChartValue value) {

		if (filters.reportDataView == 0)
			filters.getMonthFilter().month = index + 1;		
		else 
			filters.getDayFilter().day = index + 1;
		
		((StatisticsActivity)getActivity()).showStateDashboardDetailFragment();
	}	
    
    /**
     * Opens the activity's numeric keyboard captioned with the year label for entering a year.
     */
    private void showYearSelection() {

    	((StatisticsActivity)getActivity()).showKeyboard(MsgCloud.getMessage("Year"));
    }

    /**
     * Normalizes the entered year before storing it: 24 becomes 2024, anything above 2100 becomes
     * 2100, and values from 100 to 2100 are kept.
     */
    public void setYear(int year) {
    	
    	if (year < 100)
    		year = year + 2000;
    	else if (year > 2100)
    		year = 2100;
    	
    	filterYear.setValue(String.valueOf(year));
        
        // The label is updated before the filter, and both happen before the refresh request.
        filters.getYearFilter().year = year;

    	((StatisticsActivity)getActivity()).refreshReport(filters);
    }
    
    private void showMonthPopup() {
    	
    	monthSelector.show();
    }    
    
    /**
     * Stores the chosen month, re-clamps the day to that month's length and refreshes the report.
     */
    @Override
	public void onMonthSelected(int month) {

    	filterMonth.setValue(DateUtils.getMonthStr(month));
        filters.getMonthFilter().month = month;
        filters.getDayFilter().day = getDayToSelect();
    	
    	((StatisticsActivity)getActivity()).refreshReport(filters);
	}

	/**
	 * Returns the current day filter clamped to the last day of the filtered month and year, e.g.
	 * day 31 with month 2 of 2023 gives 28.
	 */
	private int getDayToSelect() {
		
		int maxDay = DateUtils.getDayNumber(DateUtils.getLastDateOfMonth(filters.getMonthFilter().month, filters.getYearFilter().year));
		return Math.min(filters.getDayFilter().day, maxDay); 
	}
	
	private void showShopPopup() {
		
		shopSelector.show();
	}
	
	/**
	 * Updates the shop label and the shop filter with the chosen shop's id and name, then
	 * refreshes.
	 */
	@Override
	public void onShopSelected(Shop shop) {
	
		int shopId = shop.shopId;

		filterShop.setValue(shop.getName());
		filters.setShopFilter(shopId, shop.getName());
        filters.getShopFilter().shopId = shop.shopId;
		
    	((StatisticsActivity)getActivity()).refreshReport(filters);
	}
	
	/**
	 * May be called before or after the popup exists; the list is kept so onActivityCreated can
	 * apply it when it is not yet available.
	 */
	public void setShopList(List<Shop> shopList) {
		
		this.shopList = shopList;
		if (shopSelector != null)
			shopSelector.setShopList(shopList);
	}

	/**
	 * Switches the tax-included flag in the filters and requests a refreshed report.
	 */
	@Override
	public void onCheckChanged(Object sender, boolean isChecked) {

		filters.isTaxIncluded = isChecked;		
		((StatisticsActivity)getActivity()).refreshReport(filters);
	}
	
    /**
     * Opens the goals editor for the filtered shop and year so goals shown in the bar chart can be
     * edited.
     */
    public void showGoalsEditorActivity() {
    	Intent intent = new Intent(getActivity(), SalesGoalsEditorActivity.class);
    	intent.putExtra("shopId", getFilters().getShopFilter().shopId);
    	intent.putExtra("shopName", getFilters().getShopFilter().getShopName());
    	intent.putExtra("year", getFilters().getYearFilter().year);
    	startActivityForResult(intent, ACTIVITY_SALES_GOALS_EDITOR);    	
    }	
	
	/**
	 * Refreshes after the goals editor returns whatever its result code, so edited goals appear in
	 * the bar chart.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ACTIVITY_SALES_GOALS_EDITOR)
			((StatisticsActivity)getActivity()).refreshReport(filters);
	}
}
