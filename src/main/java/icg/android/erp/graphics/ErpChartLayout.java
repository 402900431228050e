/*
 * Builds a dashboard chart inside a RelativeLayout: a title, a legend strip, value axes on both
 * sides, a category axis and a scrollable ChartArea that draws the series. setGraphic must run
 * before createLayout or update, because nearly every method reads graphic; setLegend and
 * setColumnNames supply the legend labels and the category names. createLayout reads the query's
 * shown metric columns through getValuesFromRows, which also sets the shared axis extents, then
 * sizes and places every view and draws the series. Two popups edit the chart: GraphicTypePopup
 * changes the chart type, and GraphicMetricsPopup toggles series and sets each series' axis and
 * type through onMenuSelected and updateMetrics. The legends list outlives rebuilds, so disabled
 * series stay disabled after update.
 */
package icg.android.erp.graphics;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.erp.classes.components.Graphic;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.dialogs.GraphicMetricsPopup;
import icg.android.erp.dialogs.GraphicTypePopup;
import icg.android.erp.draw.ErpDropDown;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ErpChartLayout extends RelativeLayout implements LegendVisibilityListener, OnMenuSelectedListener
{
    /**
     * The constructor casts the context to Dashboards, so building this view with any other
     * Context throws ClassCastException.
     */
    private final Dashboards con; 
    
    /**
     * The vertical scroller that holds the category axis in horizontal-bar charts; it follows
     * chartVScroll's scroll position.
     */
    private ScrollView axisXVScroll;
    /**
     * The horizontal scroller that holds the category axis in vertical charts; it follows
     * chartScroll's scroll position.
     */
    private HorizontalScrollView axisXScroll;
    private HorizontalScrollView chartScroll;
    private ScrollView chartVScroll;
    private LinearLayout datesLayout;
    private LinearLayout legendLayout;

    /**
     * Set by setGraphic and read by almost every method, so it must be set before createLayout,
     * showMetrics or onMenuSelected run.
     */
    private Graphic graphic;
    
    /**
     * Pixel size of the plotting area, computed in createLayout; calculateItemSize may enlarge one
     * of them so each category gets at least its default slot, and the axes, separators and
     * ChartArea all use these values.
     */
    private int axisWidth, axisHeight;
    private RelativeLayout axisX;
    private ChartArea chartArea;
    /**
     * Both flags come from the graphic's chart type string in setGraphic; a type that matches
     * neither string takes the vertical layout.
     */
    private boolean horitzontalChar;
    private boolean pieChar;
    
    private List<String> legend = new ArrayList<String>();
    private List<String> columnNames = new ArrayList<String>();
    
    /**
     * Axis extents recomputed by getValuesFromRows; each starts at 0, so the maximum is never
     * below 0 and the minimum never above 0 before rounding.
     */
    private Double maxAxisYValue = 0.0, minAxisYValue = 0.0, maxAxisY2Value = 0.0, minAxisY2Value = 0.0;

    /**
     * Created once by drawLegends, in the same order as the shown metric columns; createLayout,
     * showMetrics and onMenuSelected look up a series' legend by that order.
     */
    private final List<ErpLegend> legends = new ArrayList<ErpLegend>();
    private GraphicMetricsPopup graphicMetricsPopup;
    /**
     * Column axis codes; a column with axis 0 is treated everywhere as belonging to AXISY.
     */
    private static final int AXISY = 1, AXISY2 = 2;
    private final GraphicTypePopup graphicTypePopup;
    /**
     * Holds the last scroll listener registered by createLayout so the next rebuild can remove it
     * before adding a new one.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    public ErpChartLayout(Context context)
    {
        super(context);
        this.con = (Dashboards)context; 
        
        // The type popup reports its selection to the Dashboards activity and not to this view, so
        // onMenuSelected here only receives events from graphicMetricsPopup.
        graphicTypePopup = new GraphicTypePopup(con, null);
    	graphicTypePopup.setSize(ScreenHelper.getScaled(350), ScreenHelper.getScaled(250));
        graphicTypePopup.setOnMenuSelectedListener(con);
        con.addToBaseLayout(graphicTypePopup);
    }

    /**
     * Each call builds a new metrics popup and adds it to the activity's base layout. The chart
     * flags are set here, so createLayout depends on this call having run first.
     */
    public void setGraphic(Graphic g)
    {
        this.graphic = g;
        horitzontalChar = graphic.getChartType().equals("multiBarHorizontalChart");
        pieChar = graphic.getChartType().equals("pieChart");
        
        graphicMetricsPopup = new GraphicMetricsPopup(con, null);
        List<Column> columnsWithMetric = new ArrayList<Column>();
        
        for(Column column:graphic.getQuery().getHeaders())
            if(column != null && column.getShown() && column.getMetricId() > 0)
                columnsWithMetric.add(column);
        
        // The popup height grows by 50 scaled units per metric row on top of a 120 base; for
        // example, 3 metric columns give getScaled(120) + 3 × getScaled(50).
        int height = ScreenHelper.getScaled(120) + ScreenHelper.getScaled(50) * columnsWithMetric.size();
        
        graphicMetricsPopup.setSize(ScreenHelper.getScaled(600), height);
        graphicMetricsPopup.setRows(columnsWithMetric);
        graphicMetricsPopup.setOnMenuSelectedListener(this);
        con.addToBaseLayout(graphicMetricsPopup);
    }

    public void setLegend(List<String> legend)
    {
        this.legend = legend;
    }

    public void setColumnNames(List<String> columnNames)
    {
        this.columnNames = columnNames;
    }

    /**
     * Discards the whole view tree and builds it again from the current graphic, legend labels and
     * column names.
     */
    public void update()
    {
        removeAllViews();
        createLayout();
    }

    /**
     * The order of steps matters: values and extents first, then sizes and item size, then views,
     * then legends, axes and series, because each step reads fields the earlier ones set.
     */
    public void createLayout()
    {
        // Without this removal each rebuild would leave the previous chart's scroll listener
        // registered.
        if(scrollChangedListener != null)
            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        // For pie charts only the first shown metric column is read. This call also resets and
        // fills the four extent fields that drawAxisY and the series drawing use further down.
        List<AxisValues> axisValues = getValuesFromRows(pieChar);

        boolean axisYVisible = getAxisVisibility(AXISY);
        boolean axisY2Visible = getAxisVisibility(AXISY2);

        // Each value-axis strip and the category strip take 100 scaled units, or 50 for the value
        // strips of horizontal-bar charts.
        int titlesSpace = ScreenHelper.getScaled(100), axisBottomSpace = ScreenHelper.getScaled(100);

        // Horizontal bars put the value axes above and below the plot, so the two strips come off
        // the height. In vertical charts they sit left and right and come off the width. For
        // example, with getWidthPerc 800 and scale 1, axisWidth is 800 − MARGIN/2 − 200, and each
        // hidden axis gives back 100.
        if(horitzontalChar)
        {
            titlesSpace = ScreenHelper.getScaled(50);
            axisHeight = graphic.getHeightPerc()
                    - ScreenHelper.getScaled(38) - DashboardsController.MARGIN/2 - titlesSpace*2;
            axisWidth = graphic.getWidthPerc() - axisBottomSpace -  DashboardsController.MARGIN;

            if(!axisYVisible)
                axisHeight = axisHeight + titlesSpace;
            if(!axisY2Visible)
                axisHeight = axisHeight + titlesSpace;
        }
        else
        {
            axisHeight = graphic.getHeightPerc()
                    - ScreenHelper.getScaled(38) - titlesSpace - DashboardsController.MARGIN;
            axisWidth = graphic.getWidthPerc() - DashboardsController.MARGIN/2 - axisBottomSpace*2;

            if(!axisYVisible)
                axisWidth = axisWidth + axisBottomSpace;
            if(!axisY2Visible)
                axisWidth = axisWidth + axisBottomSpace;
        }

        int titleHeight = 0;
        // A title takes 25 scaled units off the plot height; titleHeight also becomes the top
        // margin of both top strips.
        if(!graphic.getName().isEmpty())
        {
            TextView titleView = new TextView(con);
            titleView.setId(Utils.generateViewId());
            titleView.setText(graphic.getName());
            titleView.setTextColor(Color.GRAY);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);

            addView(titleView);
            titleView.setLayoutParams(new RelativeLayout.LayoutParams
                    (graphic.getWidthPerc(), ScreenHelper.getScaled(25)));

            titleHeight = ScreenHelper.getScaled(25);
            axisHeight -= titleHeight;
        }

        // This must run before chartArea and the separators read axisWidth or axisHeight, because
        // it can enlarge one of them.
        int itemSize = calculateItemSize(legend.size(), columnNames.size());

        //top left
        HorizontalScrollView datesScrollView = new HorizontalScrollView(con);
        datesScrollView.setId(Utils.generateViewId());
        datesScrollView.setId(Utils.generateViewId());
        addView(datesScrollView);
        // The category-names strip takes 40% of the graphic width and 35 scaled units of height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                ((int) (graphic.getWidthPerc() * 0.4), ScreenHelper.getScaled(35));
        layoutParams.setMargins(0, titleHeight, ScreenHelper.getScaled(5), ScreenHelper.getScaled(5));
        datesScrollView.setLayoutParams(layoutParams);

        datesLayout = new LinearLayout(con);
        datesLayout.setId(Utils.generateViewId());
        datesLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        datesScrollView.addView(datesLayout);

        //top right
        HorizontalScrollView layoutHorizontalScrollView = new HorizontalScrollView(con);
        layoutHorizontalScrollView.setId(Utils.generateViewId());
        addView(layoutHorizontalScrollView);
        // The legend strip fills the remaining width to the right of the names strip.
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(35));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, datesScrollView.getId());
        layoutParams.setMargins(ScreenHelper.getScaled(5), titleHeight, 0, ScreenHelper.getScaled(5));
        layoutHorizontalScrollView.setLayoutParams(layoutParams);

        legendLayout = new LinearLayout(con);
        legendLayout.setId(Utils.generateViewId());
        legendLayout.setOrientation(LinearLayout.HORIZONTAL);
        legendLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        layoutHorizontalScrollView.addView(legendLayout);

        //left axisYParent
        RelativeLayout axisYParent = new RelativeLayout(con);
        axisYParent.setId(Utils.generateViewId());
        addView(axisYParent);

        if(horitzontalChar)
        {
            layoutParams = new RelativeLayout.LayoutParams
                    (axisWidth, axisYVisible? titlesSpace : ScreenHelper.getScaled(5));
            layoutParams.addRule(RelativeLayout.BELOW, datesScrollView.getId());
            // The left margin of axisBottomSpace − 2 lines the top strip up with the plot, which
            // sits to the right of the category column.
            layoutParams.setMargins(axisBottomSpace - ScreenHelper.getScaled(2), 0, ScreenHelper.getScaled(5), 0);
            axisYParent.setLayoutParams(layoutParams);
        }
        else
        {
            layoutParams = new RelativeLayout.LayoutParams
                    (axisYVisible ? axisBottomSpace : ScreenHelper.getScaled(5), axisHeight);
            layoutParams.addRule(RelativeLayout.BELOW, datesScrollView.getId());
            layoutParams.setMargins(0, ScreenHelper.getScaled(5), 0, axisBottomSpace - ScreenHelper.getScaled(2));
            axisYParent.setLayoutParams(layoutParams);
        }

        //right axisY2Parent
        RelativeLayout axisY2Parent = new RelativeLayout(con);
        axisY2Parent.setId(Utils.generateViewId());
        addView(axisY2Parent);

        if(horitzontalChar)
        {
            layoutParams = new RelativeLayout.LayoutParams
                    (axisWidth, axisY2Visible? titlesSpace : ScreenHelper.getScaled(5));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(axisBottomSpace - ScreenHelper.getScaled(2), 0, ScreenHelper.getScaled(5), 0);
            axisY2Parent.setLayoutParams(layoutParams);
        }
        else
        {
            layoutParams = new RelativeLayout.LayoutParams
                    (axisY2Visible ? axisBottomSpace : ScreenHelper.getScaled(5), axisHeight);
            layoutParams.addRule(RelativeLayout.BELOW, layoutHorizontalScrollView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, ScreenHelper.getScaled(5), 0, axisBottomSpace - ScreenHelper.getScaled(2));
            axisY2Parent.setLayoutParams(layoutParams);
        }

        axisX = new RelativeLayout(con);
        axisX.setId(Utils.generateViewId());

        // Horizontal-bar charts list categories down a left column inside a vertical ScrollView.
        // Its top margin adds the top strip, 38 scaled units and the title, so the first label
        // lines up with the top of the plot.
        if(horitzontalChar)
        {
            axisX.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            axisXVScroll = new ScrollView(con);
            axisXVScroll.setId(Utils.generateViewId());
            addView(axisXVScroll);

            axisXVScroll.addView(axisX);

            layoutParams = new RelativeLayout.LayoutParams(axisBottomSpace, LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = (axisYVisible ? titlesSpace : ScreenHelper.getScaled(5))
                    + ScreenHelper.getScaled(38) + titleHeight;
            layoutParams.bottomMargin = axisY2Visible? titlesSpace : ScreenHelper.getScaled(5);
            axisXVScroll.setLayoutParams(layoutParams);
            // The scrollbar is hidden because this strip is scrolled only by mirroring the chart's
            // own scroll.
            axisXVScroll.setVerticalScrollBarEnabled(false);
        }
        else
        {
            axisX.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            axisXScroll = new HorizontalScrollView(con);
            axisXScroll.setId(Utils.generateViewId());
            addView(axisXScroll);

            axisXScroll.addView(axisX);

            // In vertical charts the category strip runs along the bottom. Its side margins match
            // the widths of the two value-axis columns, so labels line up with the plot.
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, axisBottomSpace);
            layoutParams.leftMargin = axisYVisible ? axisBottomSpace : ScreenHelper.getScaled(5);
            layoutParams.rightMargin = axisY2Visible ? axisBottomSpace : ScreenHelper.getScaled(5);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            axisXScroll.setLayoutParams(layoutParams);
            axisXScroll.setHorizontalScrollBarEnabled(false);
        }

        // addView without parameters gives the button RelativeLayout's default layout params,
        // which is what makes the cast below work.
        ImageButton toggleTypeButton = new ImageButton(con);
        toggleTypeButton.setId(Utils.generateViewId());
        toggleTypeButton.setImageDrawable(getResources().getDrawable(R.drawable.button_onecolumn));
        toggleTypeButton.setBackgroundColor(Color.TRANSPARENT);
        addView(toggleTypeButton);
        ViewGroup.LayoutParams params = toggleTypeButton.getLayoutParams();
        LayoutParams toggleTypeButtonLayoutParams = (LayoutParams) params;
        if(horitzontalChar)
        {
            toggleTypeButtonLayoutParams.leftMargin = ScreenHelper.getScaled(45);
            toggleTypeButtonLayoutParams.topMargin = ScreenHelper.getScaled(40);
        }
        else
        {
            // In vertical charts the button sits in the bottom strip, at the left when the left
            // axis is shown and otherwise near the right edge.
            toggleTypeButtonLayoutParams.topMargin = graphic.getHeightPerc() - axisBottomSpace;
            if(axisYVisible)
            {
                toggleTypeButtonLayoutParams.leftMargin = ScreenHelper.getScaled(45);
            }
            else
            {
                toggleTypeButtonLayoutParams.leftMargin = graphic.getWidthPerc() - DashboardsController.MARGIN - ScreenHelper.getScaled(80);
            }
        }
        toggleTypeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
            	// The type popup is shared and not bound to one graphic, so it is told which
            	// graphic and current type it is editing just before it opens.
            	graphicTypePopup.setGraphicId(graphic.getId());
            	graphicTypePopup.setCurrentType(horitzontalChar, pieChar);
            	graphicTypePopup.show();
            }
        });

        chartArea = new ChartArea(con);
        chartArea.setId(Utils.generateViewId());
        chartArea.setHeight(axisHeight);
        chartArea.setWidth(axisWidth);
        chartArea.setItemSize(itemSize);

        // The plot goes in a scroller between the axis strips. The scroll listener copies the
        // plot's scroll position to the category strip so the labels follow the bars.
        if(horitzontalChar)
        {
            chartArea.setHorizontal(horitzontalChar);
            chartArea.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, axisHeight));

            chartVScroll = new ScrollView(con);
            chartVScroll.setId(Utils.generateViewId());
            addView(chartVScroll);
            layoutParams = new RelativeLayout.LayoutParams(axisWidth, LayoutParams.WRAP_CONTENT);

            layoutParams.addRule(RelativeLayout.BELOW, axisYParent.getId());
            layoutParams.addRule(RelativeLayout.ABOVE, axisY2Parent.getId());
            layoutParams.addRule(RelativeLayout.RIGHT_OF, axisXVScroll.getId());
            layoutParams.setMargins(0, 0, ScreenHelper.getScaled(5), 0);
            chartVScroll.setLayoutParams(layoutParams);

            chartVScroll.setVerticalScrollBarEnabled(false);
            chartVScroll.addView(chartArea);
            chartVScroll.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener()
            {
                @Override
                public void onScrollChanged()
                {
                    axisXVScroll.smoothScrollTo(chartVScroll.getScrollX(), chartVScroll.getScrollY());
                }
            });
        }
        else
        {
            chartArea.setLayoutParams(new ViewGroup.LayoutParams(axisWidth, LayoutParams.MATCH_PARENT));

            chartScroll = new HorizontalScrollView(con);
            chartScroll.setId(Utils.generateViewId());
            addView(chartScroll);
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, axisHeight);

            layoutParams.addRule(RelativeLayout.BELOW, layoutHorizontalScrollView.getId());
            layoutParams.addRule(RelativeLayout.RIGHT_OF, axisYParent.getId());
            layoutParams.addRule(RelativeLayout.LEFT_OF, axisY2Parent.getId());
            layoutParams.setMargins(0, ScreenHelper.getScaled(5), 0, axisBottomSpace);
            chartScroll.setLayoutParams(layoutParams);

            chartScroll.setHorizontalScrollBarEnabled(false);
            chartScroll.addView(chartArea);
            chartScroll.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener()
            {
                @Override
                public void onScrollChanged()
                {
                    axisXScroll.smoothScrollTo(chartScroll.getScrollX(), chartScroll.getScrollY());
                }
            });
        }

        drawLegends();

        // Pie charts get no value axes even when a column is assigned to one.
        if(axisYVisible && !pieChar)
            drawAxisY(minAxisYValue, maxAxisYValue, axisYParent, true);

        if(axisY2Visible && !pieChar)
            drawAxisY(minAxisY2Value, maxAxisY2Value, axisY2Parent, false);

        // With no category names, series are drawn only for pie charts; a pie chart has at most
        // one series here.
        if(!columnNames.isEmpty() || pieChar)
        {
            if(!pieChar)
            {
                drawAxisX(itemSize, columnNames);
                chartArea.drawSeparators(columnNames.size(), 10);
            }

            int index = 0;
            for(AxisValues a:axisValues) 
            {
            	// Empty series are skipped but still advance index, so each series keeps the
            	// legend slot of its column.
            	if(a.values.isEmpty())
            	{
            		index++;
            		continue;
            	}
            	
                // A series scales against the left axis maximum when its axis is 0 or 1, and
                // against the right axis maximum for any other code.
                Double maxY = (a.axis == AXISY || a.axis == 0)? maxAxisYValue : maxAxisY2Value;

                if(pieChar)
                    chartArea.drawPie(a.values);
                else
                {
                    // Series type codes 1, 3 and 5 draw points with different flag pairs; every
                    // other code, 0 included, draws vertical bars.
                    switch (a.type)
                    {
                        case 1:
                            chartArea.drawPoints(a.values, maxY, index, axisValues.size(), true, false);
                            break;
                        case 3:
                            chartArea.drawPoints(a.values, maxY, index, axisValues.size(), true, true);
                            break;
                        case 5:
                            chartArea.drawPoints(a.values, maxY, index, axisValues.size(), false, false);
                            break;
                        default:
                            chartArea.drawVerticalBars(a.values, maxY, index, axisValues.size());
                            break;
                    }
                    // Assumes setLegend supplied one entry per shown metric column, in
                    // header order. Otherwise this lookup goes out of range or picks the wrong
                    // legend.
                    chartArea.setLegendVisible(!legends.get(index).isDisabled(), index);
                }

                index++;
            }
        }

        // Clears the will-not-draw flag so the chart area's own drawing runs.
        chartArea.setWillNotDraw(false);
    }

    /**
     * The popup's current item id encodes what is being edited: ids above 200 set the series type
     * of the column at position id − 200, ids from 101 to 200 set the axis of the column at id −
     * 100. For example, 203 changes column 3's chart type. Only column state and popup text
     * change; the chart is not rebuilt here.
     */
    public void updateMetrics(String value)
    {
    	int position = graphicMetricsPopup.getCurrentMenuItemId();
		graphicMetricsPopup.setItemText(position, value);
		
		if(position > 200)
		{
			position = position - 200;
			for(Column column:graphic.getQuery().getHeaders())
                if(column != null && column.getPosition() == position)
                	column.setChartType(graphicMetricsPopup.getCharTypeCode(value));
		}
		else if(position > 100)
		{
			position = position - 100;
			for(Column column:graphic.getQuery().getHeaders())
                if(column != null && column.getPosition() == position)
                {
                	// Any value other than "y2" puts the column back on the first axis.
                	if(value.equals("y2"))
                		column.setAxisY(2);
                	else
                		column.setAxisY(1);
                }
		}
        
		graphicMetricsPopup.invalidate();
    }
    
    /**
     * Walks graphic.getColumns() and pairs the i-th shown metric column with legends.get(i). The
     * popup row for each column shows whether its series is enabled.
     */
    public void showMetrics()
    {
		int index = 0;
		
        for(Column column:graphic.getColumns())
        {
        	if(column != null && column.getShown() && column.getMetricId() > 0)
        	{
        		graphicMetricsPopup.setItemVisibility(column.getPosition(), !legends.get(index++).isDisabled());
        	}
        }

        graphicMetricsPopup.show();
    }
    
    /**
     * Picks the size of one category slot. Pie charts use the whole width. Otherwise the default
     * is (legend count + 2) × 20 scaled. With 3 legends the default is 100: 5 categories across
     * 800 pixels give 160 each, but 10 categories give 80, so axisWidth grows to 1000 and the plot
     * scrolls. With no categories the axis length becomes 0.
     */
    private int calculateItemSize(int legendsSize, int datesSize)
    {
        if(pieChar)
            return axisWidth;

        int defaultSize = (legendsSize + 2) * ScreenHelper.getScaled(20);

        if(horitzontalChar)
        {
            if(datesSize != 0 && axisHeight / datesSize >= defaultSize)
                return axisHeight / datesSize;
            else
            {
                axisHeight = datesSize * defaultSize;
                return defaultSize;
            }
        }
        else
        {
            if(datesSize != 0 && axisWidth / datesSize >= defaultSize)
                return axisWidth / datesSize;
            else
            {
                axisWidth = datesSize * defaultSize;
                return defaultSize;
            }
        }
    }

    /**
     * The first call creates one ErpLegend per label, records its list position and routes its
     * visibility changes to this view. Colours come from a fixed ten-colour palette. Later calls
     * reuse the same legend views, so labels passed through setLegend after the first build are
     * not picked up.
     */
    private void drawLegends()
    {
        if(legends.isEmpty())
        {
            int index = 0;
            for(String s: this.legend)
            {
                ErpLegend erpLegend = new ErpLegend(con);
                erpLegend.setId(Utils.generateViewId());
                legends.add(erpLegend);

                erpLegend.setPosition(legends.size() - 1);
                erpLegend.setListener(this);

                switch (index)
                {
                    case 0:
                        erpLegend.setLegend(s, Color.parseColor("#1f77b4"));
                        break;
                    case 1:
                        erpLegend.setLegend(s, Color.parseColor("#ff7f0e"));
                        break;
                    case 2:
                        erpLegend.setLegend(s, Color.parseColor("#2ca02c"));
                        break;
                    case 3:
                        erpLegend.setLegend(s, Color.parseColor("#d62728"));
                        break;
                    case 4:
                        erpLegend.setLegend(s, Color.parseColor("#9467bd"));
                        break;
                    case 5:
                        erpLegend.setLegend(s, Color.parseColor("#8c564b"));
                        break;
                    case 6:
                        erpLegend.setLegend(s, Color.parseColor("#e377c2"));
                        break;
                    case 7:
                        erpLegend.setLegend(s, Color.parseColor("#7f7f7f"));
                        break;
                    case 8:
                        erpLegend.setLegend(s, Color.parseColor("#bcbd22"));
                        break;
                    case 9:
                        erpLegend.setLegend(s, Color.parseColor("#17becf"));
                        break;
                }

                legendLayout.addView(erpLegend);

                // after ten legends the index starts again from zero
                index++;
                if(index >= 10)
                    index = 0;
            }
        }
        else
        {
            for(ErpLegend l:legends)
            {
                ((ViewGroup)l.getParent()).removeView(l);
                legendLayout.addView(l);
            }
        }

        if(!graphic.isShowLegend())
            legendLayout.setVisibility(View.GONE);
    }

    /**
     * Draws one tick at the start of the axis, one label spanning the axis length minus 2 pixels,
     * one tick at the far end, and the line along the chart side. The label text is max − min: for
     * min −20 and max 500 it shows "520". Values above 100 are shown with no decimals, smaller
     * ones with two.
     */
    public void drawAxisY(Double minYValue, Double maxYValue, RelativeLayout axisYParentLayout, boolean isLeft)
    {
        int maxSize = horitzontalChar? axisWidth - ScreenHelper.getScaled(2) : axisHeight - ScreenHelper.getScaled(2);
        Double difference = maxYValue - minYValue;

        createAxisYMark(axisYParentLayout, 0, isLeft, false);
        String value = maxYValue > 100? String.format("%1$,.0f", difference): String.format("%1$,.2f", difference);
        int maxValueId = createAxisYValue(value, axisYParentLayout, maxSize, 0, isLeft);
        createAxisYMark(axisYParentLayout, maxValueId, isLeft, true);

        createAxisYSeparator(axisYParentLayout, isLeft);
    }

    /**
     * The axisYVisible parameter receives drawAxisY's isLeft, which chooses the side that faces
     * the plot. isHeight places the tick at the far end of the axis (left in horizontal-bar
     * charts, bottom in vertical ones). Otherwise it goes next to belowId, or at the start when
     * belowId is 0.
     */
    private void createAxisYMark(RelativeLayout axisYParentLayout, int belowId, boolean axisYVisible, boolean isHeight)
    {
        View mark = new View(con);
        mark.setId(Utils.generateViewId());
        mark.setBackgroundColor(con.getResources().getColor(R.color.table_text));
        axisYParentLayout.addView(mark);

        RelativeLayout.LayoutParams layoutParams;

        if(horitzontalChar)
        {
            layoutParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(2), ScreenHelper.getScaled(6));
            if(isHeight)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            else if(belowId > 0)
                layoutParams.addRule(RelativeLayout.LEFT_OF, belowId);
            else
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if(axisYVisible)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            else
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        else
        {
            layoutParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(6), ScreenHelper.getScaled(2));
            if(isHeight)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            else if(belowId > 0)
                layoutParams.addRule(RelativeLayout.BELOW, belowId);
            else
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if(axisYVisible)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            else
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        mark.setLayoutParams(layoutParams);
    }

    /**
     * The label fills layoutSize along the axis and keeps a 6 or 12 scaled gap from the
     * plot-facing side picked by axisYVisible. It returns the new view id so later views can be
     * placed relative to it.
     */
    private int createAxisYValue(String value, RelativeLayout axisYParentLayout, int layoutSize,
                                  int belowId, boolean axisYVisible)
    {
        TextView textView = new TextView(con);
        textView.setId(Utils.generateViewId());
        textView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textView.setTextColor(con.getResources().getColor(R.color.table_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        textView.setText(value);
        axisYParentLayout.addView(textView);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;

        if(horitzontalChar)
        {
            relativeLayoutParams.width = layoutSize;
            textView.setGravity(Gravity.END);

            if(belowId > 0)
                relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, belowId);
            else
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if(axisYVisible)
            {
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeLayoutParams.bottomMargin = ScreenHelper.getScaled(6);
            }
            else
                relativeLayoutParams.topMargin = ScreenHelper.getScaled(6);
        }
        else
        {
            textView.setGravity(Gravity.TOP);
            relativeLayoutParams.height = layoutSize;

            if(belowId > 0)
                relativeLayoutParams.addRule(RelativeLayout.BELOW, belowId);
            else
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if(axisYVisible)
            {
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeLayoutParams.rightMargin = ScreenHelper.getScaled(12);
            }
            else
                relativeLayoutParams.leftMargin = ScreenHelper.getScaled(12);
        }

        return textView.getId();
    }

    /**
     * The line spans the full axis length. For the first axis it is pinned to the side next to the
     * plot; for the second it keeps RelativeLayout's default top-left position, which is also the
     * side next to the plot.
     */
    private void createAxisYSeparator(RelativeLayout axisYParentLayout, boolean axisYVisible)
    {
        LinearLayout separator = new LinearLayout(con);
        separator.setId(Utils.generateViewId());
        separator.setBackgroundColor(con.getResources().getColor(R.color.table_text));
        axisYParentLayout.addView(separator);

        RelativeLayout.LayoutParams layoutParams;

        if(horitzontalChar)
        {
            layoutParams = new RelativeLayout.LayoutParams
                    (axisWidth, ScreenHelper.getScaled(2));
            if(axisYVisible)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        else
        {
            layoutParams = new RelativeLayout.LayoutParams
                    (ScreenHelper.getScaled(2), axisHeight);
            if(axisYVisible)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        separator.setLayoutParams(layoutParams);
    }

    /**
     * Each label is placed after the previous one, with a tick after each earlier label. n names
     * therefore give n − 1 ticks, and then the axis line is added.
     */
    public void drawAxisX(int itemSize, List<String> axisNames)
    {
        int previousID = 0;

        for(int i = 0; i < axisNames.size(); i++)
        {
            if(previousID > 0)
                createAxisXMark(axisX, previousID);

            previousID = createAxisXValue(axisX, axisNames.get(i), itemSize, previousID);
        }
        createAxisXSeparator(axisX);
    }

    /**
     * The tick sits just after the label with id belowId: below it in horizontal-bar charts, to
     * its right in vertical ones.
     */
    private void createAxisXMark(RelativeLayout axisXParentLayout, int belowId)
    {
        View mark = new View(con);
        mark.setId(Utils.generateViewId());
        mark.setBackgroundColor(con.getResources().getColor(R.color.table_text));
        axisXParentLayout.addView(mark);

        RelativeLayout.LayoutParams layoutParams;

        if(horitzontalChar)
        {
            layoutParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(6), ScreenHelper.getScaled(2));
            layoutParams.addRule(RelativeLayout.BELOW, belowId);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else
        {
            layoutParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(2), ScreenHelper.getScaled(6));
            layoutParams.addRule(RelativeLayout.RIGHT_OF, belowId);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        mark.setLayoutParams(layoutParams);
    }

    /**
     * Every label takes exactly layoutSize along the axis, the same item size ChartArea uses, so
     * labels line up with their bars. The returned id chains the next label after this one.
     */
    private int createAxisXValue(RelativeLayout axisXParentLayout, String value, int layoutSize, int belowId)
    {
        TextView textView = new TextView(con);
        textView.setId(Utils.generateViewId());
        textView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textView.setTextColor(con.getResources().getColor(R.color.table_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        textView.setText(value);
        axisXParentLayout.addView(textView);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;

        if(horitzontalChar)
        {
            relativeLayoutParams.width = LayoutParams.MATCH_PARENT;
            textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            relativeLayoutParams.height = layoutSize;

            if(belowId > 0)
                relativeLayoutParams.addRule(RelativeLayout.BELOW, belowId);
            else
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            relativeLayoutParams.rightMargin = ScreenHelper.getScaled(12);
        }
        else
        {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            relativeLayoutParams.width = layoutSize;

            if(belowId > 0)
                relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, belowId);
            else
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            relativeLayoutParams.topMargin = ScreenHelper.getScaled(12);
        }

        return textView.getId();
    }

    /**
     * In horizontal-bar charts the line runs down the right edge with the plot height. In vertical
     * charts it runs along the top with the plot width.
     */
    private void createAxisXSeparator(RelativeLayout axisXParentLayout)
    {
        View separator = new View(con);
        separator.setId(Utils.generateViewId());
        separator.setBackgroundColor(con.getResources().getColor(R.color.table_text));
        axisXParentLayout.addView(separator);

        RelativeLayout.LayoutParams layoutParams;

        if(horitzontalChar)
        {
            layoutParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(2), axisHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else
        {
            layoutParams = new RelativeLayout.LayoutParams
                    (axisWidth, ScreenHelper.getScaled(2));
        }

        separator.setLayoutParams(layoutParams);
    }

    /**
     * The legend's position is the same index createLayout used when drawing that series, so the
     * toggle reaches the matching series.
     */
    @Override
    public void onLegendVisibilityChanged(int position, boolean visible)
    {
        chartArea.setLegendVisible(visible, position);
    }

    /**
     * Builds one series per non-null, shown column with a metric id above 0, in header order. Each
     * cell is parsed from its toString(), and non-numeric cells are skipped, so a series can be
     * shorter than the row count or empty. A value updates the extents of axis 1 (or 0) or axis 2;
     * other axis codes add values but no extent. The maxima are rounded with floor false, the
     * minima with floor true.
     */
    private List<AxisValues> getValuesFromRows(boolean justFirst)
    {
        maxAxisYValue = 0.0; minAxisYValue = 0.0; maxAxisY2Value = 0.0; minAxisY2Value = 0.0;
        List<AxisValues> result = new ArrayList<AxisValues>();

        for(Column column:graphic.getQuery().getHeaders())
        {
            if(column == null || column.getMetricId() <= 0 || !column.getShown())
                continue;

            AxisValues axisValue = new AxisValues();
            axisValue.values = new ArrayList<Double>();
            axisValue.axis = column.getAxisY();
            axisValue.type = column.getChartType();
        	
            for(List<Object> row:graphic.getQuery().getRows())
            {
                try
                {
                    Double value = Double.valueOf(row.get(column.getPosition()).toString());

                    if(column.getAxisY() == AXISY || column.getAxisY() == 0)
                    {
                        if(value > maxAxisYValue)
                            maxAxisYValue = value;
                        if(value < minAxisYValue)
                            minAxisYValue = value;
                    }
                    else if(column.getAxisY() == AXISY2)
                    {
                        if(value > maxAxisY2Value)
                            maxAxisY2Value = value;
                        if(value < minAxisY2Value)
                            minAxisY2Value = value;
                    }

                    axisValue.values.add(value);
                }
                catch(NumberFormatException e){}
            }
            
            result.add(axisValue);
            
            if(justFirst)
                break;
        }

        maxAxisYValue = getRoundedValue(maxAxisYValue, false);
        maxAxisY2Value = getRoundedValue(maxAxisY2Value, false);
        minAxisYValue = getRoundedValue(minAxisYValue, true);
        minAxisY2Value = getRoundedValue(minAxisY2Value, true);

        return result;
    }

    private boolean getAxisVisibility(int axis)
    {
        for(Column column:graphic.getQuery().getHeaders())
        {
            if(column != null && column.getMetricId() > 0
                    && (column.getAxisY() == axis || (column.getAxisY() == 0 && axis == AXISY))
                    && column.getShown())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Scales the value down by tenths until it is at most 1, rounds it to numDecimals places, and
     * scales it back up. For example, 480 becomes 0.48 × 1000, rounds to 0.5 and gives 500; 437
     * gives 400, and the loop stops because 1.1 × 400 is not below 437. With floor true there is
     * only one pass. Negative values and zero skip the scaling, so −37.26 gives −37.3 and 0 stays
     * 0.
     */
    private Double getRoundedValue(Double value, boolean floor)
    {
        BigDecimal bigDecimal = new BigDecimal(value);
        String valueString = String.valueOf(bigDecimal.intValue());
        int length = valueString.length();

        int numDecimals = 1;

        // Values with five or more integer digits keep more decimals: 12345 keeps 2, so 0.12345
        // rounds to 0.12 and the result is 12000.
        if(length > 4)
            numDecimals = length/4 + 1;

        int position = 1;
        Double newValue = value;

        while(newValue > 1)
        {
            newValue = newValue*0.1;
            position = position*10;
        }

        boolean roundingNotDone = true;
        Double result;

        do
        {
            bigDecimal = new BigDecimal(newValue);
            bigDecimal = bigDecimal.setScale(numDecimals, RoundingMode.HALF_UP);

            result = bigDecimal.doubleValue()*position;

            // Another pass with one more decimal is needed only for a maximum whose rounded
            // result, times 1.1, is still below the original value.
            roundingNotDone = !floor && 1.1*result < value;
            numDecimals++;
        }
        while(roundingNotDone);

        return result;
    }

	@Override
	public void onMenuSelected(Object sender, int resourceId)
	{
		// Only graphicMetricsPopup registers this view as its listener, so the sender is cast to
		// it. The editing globals record which chart the change belongs to.
		GraphicMetricsPopup popup = (GraphicMetricsPopup)sender;
		Utils.EDITING_COMPONENT = "BlockChart";
		Utils.EDITING_ID = graphic.getId();
		
		if(resourceId > 0)
		{
			popup.setVisibility(View.VISIBLE);
			int index = 0;
			
			// Ids below 100 toggle a series. index counts the shown metric columns before the
			// matching column, so it picks that column's legend in creation order.
			if(resourceId < 100)
			{
		        for(Column column:graphic.getColumns())
		        {
		        	if(column != null && column.getPosition() == resourceId)
		        	{
		                ErpLegend legend = legends.get(index);
		                legend.setDisabled(!legend.isDisabled());
		                popup.setItemVisibility(resourceId, !legend.isDisabled());
		        	}
		        	
		        	if(column != null && column.getShown() && column.getMetricId() > 0)
		                index++;
		        }
			}
			else
			{
				// Ids of 100 and above open the shared drop-down at that popup row, offering
				// series types for ids above 200 and axis choices otherwise. The row id is stored
				// so updateMetrics knows which column to change.
				popup.setCurrentMenuItemId(resourceId);
				ErpDropDown dropDown = con.getDropDown();
				dropDown.reset();
				dropDown.setItemHeight(ScreenHelper.getScaled(50));
				dropDown.setWidth(ScreenHelper.getScaled(110));
                if(resourceId > 200)
                    dropDown.setValues(Arrays.asList("Spline", "Area", "Bar", "Scatter"));
				else
                    dropDown.setValues(Arrays.asList("y", "y2"));
				int positionCoords[] = popup.getItemLocations().get(resourceId);
				dropDown.draw(positionCoords[0], positionCoords[1]);
			}
		}
		else
		{
			// A resourceId of 0 or below asks the activity to reload the graphic being edited,
			// which applies the changes made in the popup.
			con.reloadGraphic(Utils.EDITING_ID);
		}
	}

    /**
     * One series: its parsed values, its column's axis code (0, 1 or 2) and its chart type code.
     */
    public static class AxisValues
    {
        public List<Double> values;
        public int axis;
        public int type;
    }
}
