/*
 * Builds a customer summary panel and fills it with data the caller pushes in. The constructor
 * picks one of two layouts from ScreenHelper.isHorizontal. The horizontal one is a two-column page
 * placed straight on the frame; the vertical one is a single column inside a ScrollView. Both
 * create the same indicator labels, top-products list, last-sales viewer, month bar chart and
 * observations box, but only the horizontal one has the origin labels and only the vertical one
 * has the customer name title. setActivity must come first, because every data setter does nothing
 * until an activity is set and then hands its work to the UI thread. Selections in the list box
 * and in the last-sales viewer are forwarded to the registered OnCustomerIndicatorsFrameListener.
 */
package icg.android.document.productSelector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.controls.charts.ChartSerie;
import icg.android.controls.charts.ChartViewer;
import icg.android.controls.charts.DashboardLabel;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.contact.Contact;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.contact.CustomerMonthStatistics;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.TopProduct;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Objects;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The frame registers itself as the selection listener of both its top-products list box and its
 * last-sales viewer, so both kinds of selection arrive here before they reach the outer listener.
 */
public class CustomerIndicatorsFrame extends RelativeLayoutForm implements OnLastSalesViewerListener {
    /**
     * View ids used only by the vertical layout: SCROLL_ID for the scroll view placed on the frame
     * and LAYOUT_ID for the inner form it scrolls.
     */
    private final int SCROLL_ID = 90;
    private final int LAYOUT_ID = 91;

    private final Context context;

    private ScrollListBox topProductsListBox;
    private ChartViewer barChart;
    private DashboardLabel salesIndicator;
    private DashboardLabel averageIndicator;
    private DashboardLabel firstDateIndicator;
    private LastSalesViewer lastSalesViewer;
    private GuiceActivity activity;
    /**
     * customerNameTitle is created only in the vertical layout and the three origin views only in
     * the horizontal one, so the views of the other layout stay null and setCustomer checks for
     * that.
     */
    private TextView customerNameTitle;
    private TextView customerOriginName;
    private TextView customerOriginTitle;
    private TextView customerShopOrigin;
    private TextView customerObservationTitle;
    private TextView customerObservation;
    private TextView barChartTitle;

    /**
     * Ids passed to addCustomViewScaled and addShapeScaled, one per view or shape within a layout.
     */
    private final int SALES_INDICATOR_ID = 100;
    private final int AVERAGE_INDICATOR_ID = 101;
    private final int FIRST_DATE_INDICATOR_ID = 102;
    private final int BALANCE_INDICATOR_ID = 103;
    private final int SHAPE_TOP_PRODUCTS_ID = 104;
    private final int TOP_PRODUCTS_ID = 105;
    private final int SHAPE_LAST_SALES_ID = 106;
    private final int LAST_SALES_ID = 107;
    private final int CUS_OBS_TITLE_ID = 108;
    private final int CUS_OBS_ID = 109;
    private final int MONTH_STATS_TITLE_ID = 110;
    private final int MONTH_STATS_ID = 111;
    private final int CUSTOMER_NAME_TITLE_ID = 112;
    private final int CUSTOMER_ORIGIN_TITLE = 113;
    private final int CUSTOMER_ORIGIN_ID = 114;
    private final int CUSTOMER_SHOP_ORIGIN = 115;

    /**
     * Starts as a no-op listener so the forwarding methods never need a null check;
     * setOnCustomerIndicatorsFrameListener keeps that rule.
     */
    private OnCustomerIndicatorsFrameListener listener = new OnCustomerIndicatorsFrameListener() {
    };

    public CustomerIndicatorsFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The layout is built only here; the configure methods and setCustomer read the same flag
        // again to pick sizes and to decide which views exist.
        if (ScreenHelper.isHorizontal)
            initializeFrameHorizontal();
        else
            initializeFrameVertical();
    }

    private void initializeFrameHorizontal() {
        int margin = ScreenHelper.getScaled(10);
        int leftColumnX = margin;

        int labelWidth = ScreenHelper.getScaled(130);
        int averageWidth = ScreenHelper.getScaled(170);
        int labelHeight = ScreenHelper.getScaled(110);
        int labelPadding = ScreenHelper.getScaled(10);
        // In unscaled units the right column starts at 10 + 130 + 10 + 170 + 30 = 350, past the
        // sales and average labels plus a 30 gap.
        int rightColumnX = leftColumnX + labelWidth + labelPadding + averageWidth + ScreenHelper.getScaled(30);

        int y = ScreenHelper.getScaled(-5);

        // Origin title, origin type name and shop name share one row at x offsets 0, 80 and 160;
        // their text stays empty until setCustomer finds a non-empty origin type name.
        customerOriginTitle = new TextView(context, null);
        customerOriginTitle.setId(CUSTOMER_ORIGIN_TITLE);
        customerOriginTitle.setTypeface(AppFont.PBold13.typeface);
        customerOriginTitle.setTextColor(Color.BLACK);
        customerOriginTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(13));
        addCustomViewScaled(CUSTOMER_ORIGIN_TITLE, leftColumnX, y, customerOriginTitle);

        customerOriginName = new TextView(context, null);
        customerOriginName.setId(CUSTOMER_ORIGIN_ID);
        customerOriginName.setTypeface(CustomTypeFace.getSegoeLightTypeface());
        customerOriginName.setTextColor(Color.parseColor("#666666"));
        customerOriginName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(13));
        addCustomViewScaled(CUSTOMER_ORIGIN_ID, leftColumnX + ScreenHelper.getScaled(80), y + ScreenHelper.getScaled(1), customerOriginName);

        customerShopOrigin = new TextView(context, null);
        customerShopOrigin.setId(CUSTOMER_SHOP_ORIGIN);
        customerShopOrigin.setTypeface(CustomTypeFace.getSegoeLightTypeface());
        customerShopOrigin.setTextColor(Color.parseColor("#666666"));
        customerShopOrigin.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(13));
        addCustomViewScaled(CUSTOMER_SHOP_ORIGIN, leftColumnX + ScreenHelper.getScaled(160), y + ScreenHelper.getScaled(1), customerShopOrigin);

        int indicatorsY = y + ScreenHelper.getScaled(15);

        // Indicators start with zero values and empty text; setCustomerIndicators replaces them
        // with the customer's figures.
        salesIndicator = new DashboardLabel(context, null);
        salesIndicator.setSize(labelWidth, labelHeight);
        salesIndicator.setColor(3);
        salesIndicator.setStyle(DashboardLabel.LabelStyle.UNITS);
        salesIndicator.setData(MsgCloud.getMessage("Sales"), "", 0.0, 0.0);
        salesIndicator.showInfoValue(false);
        addCustomViewScaled(SALES_INDICATOR_ID, leftColumnX, indicatorsY, labelWidth, labelHeight, salesIndicator);

        //Media y última venta
        averageIndicator = new DashboardLabel(context, null);
        averageIndicator.setSize(averageWidth, labelHeight);
        averageIndicator.setColor(3);
        averageIndicator.setData(MsgCloud.getMessage("SaleAverage"), "", 0.0, 0.0);
        averageIndicator.setStyle(DashboardLabel.LabelStyle.AMOUNT);
        averageIndicator.showInfoValue(false);
        addCustomViewScaled(AVERAGE_INDICATOR_ID, leftColumnX + labelWidth + labelPadding, indicatorsY, averageWidth, labelHeight, averageIndicator);

        // Moves below the indicators row: -5 + 110 + 10 + 10 = 125 in unscaled units, which leaves
        // a 5 gap under the indicators (10 + 110 = 120).
        y += labelHeight + ScreenHelper.getScaled(10) + ScreenHelper.getScaled(10);

        firstDateIndicator = new DashboardLabel(context, null);
        // Spans both indicators and the gap between them, 130 + 170 + 10 = 310, the same width the
        // top-products list uses below.
        firstDateIndicator.setSize(ScreenHelper.getScaled(10) + labelWidth + averageWidth, labelHeight);
        firstDateIndicator.setColor(2);
        firstDateIndicator.setData(MsgCloud.getMessage("FirstSale") + " - " + MsgCloud.getMessage("LastSale"), "", 0.0, 0.0);
        firstDateIndicator.setStyle(DashboardLabel.LabelStyle.TEXT);
        firstDateIndicator.showInfoValue(false);
        addCustomViewScaled(FIRST_DATE_INDICATOR_ID, leftColumnX, y, labelWidth + averageWidth + ScreenHelper.getScaled(10), labelHeight, firstDateIndicator);

        // The top-products list starts at 125 + 110 + 20 = 255, under the first/last sale label.
        int topProductsLabelY = y + labelHeight + ScreenHelper.getScaled(20);
        int topProductsWidth = ScreenHelper.getScaled(310);
        int topProductsHeight = ScreenHelper.getScaled(280);

        // The shape is added before the list box at the same rectangle, so the list box is drawn
        // over it and the shape shows as its background and border.
        addShapeScaled(SHAPE_TOP_PRODUCTS_ID, leftColumnX, topProductsLabelY, topProductsWidth, topProductsHeight, 0xFFF3F3F3, Color.BLACK, 1);

        topProductsListBox = new ScrollListBox(context, null);
        topProductsListBox.setSize(topProductsWidth, topProductsHeight);
        topProductsListBox.isMultiSelection = false;
        topProductsListBox.setClickOnTouchDown(false);
        topProductsListBox.setItemTemplate(new TopProductTemplate());
        // The frame receives item selections itself; onItemSelected filters them by sender.
        topProductsListBox.setOnItemSelectedListener(this);
        addCustomViewScaled(TOP_PRODUCTS_ID, leftColumnX, topProductsLabelY, topProductsWidth, topProductsHeight, topProductsListBox);

        int monthStatisticsWidth = ScreenHelper.getScaled(375);

        // y goes back to the indicators row so the right column's chart lines up with the sales
        // and average labels.
        y = indicatorsY;

        barChartTitle = new TextView(context, null);
        barChartTitle.setId(MONTH_STATS_TITLE_ID);
        barChart = new ChartViewer(context, null);
        barChart.setId(MONTH_STATS_ID);
        // Both chart views must exist before configureBarChart runs, because it styles the two
        // together.
        configureBarChart();

        addCustomViewScaled(MONTH_STATS_TITLE_ID, rightColumnX, y, barChartTitle);
        // The chart is shifted 5 left and 12 up from the title's point, to (345, -2) in unscaled
        // units, with a size of 375 x 150.
        addCustomViewScaled(MONTH_STATS_ID, rightColumnX - ScreenHelper.getScaled(5), y - ScreenHelper.getScaled(12), monthStatisticsWidth, ScreenHelper.getScaled(150), barChart);

        // The right column continues at 10 + 152 = 162 for the observation title, then 190 for the
        // observation box and 290 for the last-sales viewer.
        y += ScreenHelper.getScaled(152);

        customerObservationTitle = new TextView(context, null);
        customerObservationTitle.setId(CUS_OBS_TITLE_ID);

        ScrollView cusObsScrollView = new ScrollView(context, null);
        customerObservation = new TextView(context, null);
        customerObservation.setId(CUS_OBS_ID);
        configureCustomerObservation();

        addCustomViewScaled(CUS_OBS_TITLE_ID, rightColumnX, y, customerObservationTitle);
        y += ScreenHelper.getScaled(28);

        // Only the horizontal layout wraps the observation text in its own 360 x 80 ScrollView, so
        // long observations scroll inside that box.
        cusObsScrollView.addView(customerObservation);
        addCustomViewScaled(CUS_OBS_ID, rightColumnX, y, ScreenHelper.getScaled(360), ScreenHelper.getScaled(80), cusObsScrollView);

        int salesHistoryWidth = ScreenHelper.getScaled(360);
        int salesHistoryHeight = ScreenHelper.getScaled(245);
        y += ScreenHelper.getScaled(100);

        addShapeScaled(SHAPE_LAST_SALES_ID, rightColumnX, y, salesHistoryWidth, salesHistoryHeight, Color.WHITE, Color.BLACK, 1);

        lastSalesViewer = new LastSalesViewer(context, null);
        // The viewer reports chosen document lines back to this frame through
        // onDocumentLineSelected.
        lastSalesViewer.setOnLastSalesViewerListener(this);
        addCustomViewScaled(LAST_SALES_ID, rightColumnX, y, salesHistoryWidth, salesHistoryHeight, lastSalesViewer);
    }

    /**
     * Stacks every view in one column inside an inner form held by a ScrollView; only that scroll
     * view is added to the frame, at 555 x 730 unscaled.
     */
    private void initializeFrameVertical() {
        int MAX_WIDTH = 555;
        int MAX_HEIGHT = 730;
        int width = ScreenHelper.getScaled(MAX_WIDTH);
        int height = ScreenHelper.getScaled(MAX_HEIGHT);

        RelativeLayoutForm layout = new RelativeLayoutForm(context, null);
        // The width fills the scroll view while the height wraps the content, which reaches 1420 +
        // 150 = 1570 unscaled (the bottom of the observation box), so the column scrolls inside
        // the 730-high viewport.
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        layout.setId(LAYOUT_ID);

        ScrollView scrollView = new ScrollView(context, null);
        scrollView.addView(layout);

        int margin = ScreenHelper.getScaled(10);
        int y = ScreenHelper.getScaled(5);
        int textSize = ScreenHelper.getScaled(30);
        int labelWidth = ScreenHelper.getScaled(230);

        int labelHeight = ScreenHelper.getScaled(110);
        int labelPadding = ScreenHelper.getScaled(20);
        int xToolTipTextMargin = ScreenHelper.getScaled(20);
        int averageWidth = ScreenHelper.getScaled(280);
        int y2 = ScreenHelper.getScaled(130);

        customerNameTitle = new TextView(context, null);
        customerNameTitle.setId(CUSTOMER_NAME_TITLE_ID);
        customerNameTitle.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        customerNameTitle.setTextColor(Color.parseColor("#666666"));
        customerNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        customerNameTitle.setText(MsgCloud.getMessage("Customer"));

        layout.addCustomViewScaled(CUSTOMER_NAME_TITLE_ID, margin, y, customerNameTitle);
        // The indicators start 40 below the name title, at 45.
        y += ScreenHelper.getScaled(40);

        salesIndicator = new DashboardLabel(context, null);
        salesIndicator.setTextSize(textSize);
        salesIndicator.setSize(labelWidth, labelHeight);
        salesIndicator.setColor(3);
        salesIndicator.setStyle(DashboardLabel.LabelStyle.UNITS);
        salesIndicator.setData(MsgCloud.getMessage("Sales"), "", 0.0, 0.0);
        salesIndicator.showInfoValue(false);
        layout.addCustomViewScaled(SALES_INDICATOR_ID, margin, y, labelWidth, labelHeight, salesIndicator);

        //Media y última venta
        averageIndicator = new DashboardLabel(context, null);
        averageIndicator.setSize(averageWidth, labelHeight);
        averageIndicator.setColor(3);
        averageIndicator.setData(MsgCloud.getMessage("SaleAverage"), "", 0.0, 0.0);
        averageIndicator.setStyle(DashboardLabel.LabelStyle.AMOUNT);
        averageIndicator.showInfoValue(false);
        // The average label sits after the sales label and a 20 gap: 10 + 230 + 20 = 260.
        layout.addCustomViewScaled(AVERAGE_INDICATOR_ID, margin + labelWidth + labelPadding, y, averageWidth, labelHeight, averageIndicator);

        // y2 steps from the indicators row down to the first/last sale label: 45 + 130 = 175.
        y += y2;

        firstDateIndicator = new DashboardLabel(context, null);
        // The width 230 + 280 + 20 = 530 is reused for the top-products list, the last-sales
        // viewer and the observation box.
        firstDateIndicator.setSize(labelWidth + averageWidth + xToolTipTextMargin, labelHeight);
        firstDateIndicator.setColor(2);
        firstDateIndicator.setData(MsgCloud.getMessage("FirstSale") + " - " + MsgCloud.getMessage("LastSale"), "", 0.0, 0.0);
        firstDateIndicator.setStyle(DashboardLabel.LabelStyle.TEXT);
        firstDateIndicator.showInfoValue(false);
        layout.addCustomViewScaled(FIRST_DATE_INDICATOR_ID, margin, y, labelWidth + averageWidth + xToolTipTextMargin, labelHeight, firstDateIndicator);

        // The column goes on at 175 + 140 = 315 for the top-products list, 315 + 310 = 625 for
        // last sales (460 high), 625 + 480 = 1105 for the chart title and 1105 + 280 = 1385 for
        // the observation title.
        int topProductsLabelY = y + ScreenHelper.getScaled(140);
        int topProductsWidth = labelWidth + averageWidth + xToolTipTextMargin;
        int topProductsHeight = ScreenHelper.getScaled(290);

        layout.addShapeScaled(104, margin, topProductsLabelY, topProductsWidth, topProductsHeight, 0xFFF3F3F3, Color.BLACK, 1);

        topProductsListBox = new ScrollListBox(context, null);
        topProductsListBox.setSize(topProductsWidth, topProductsHeight);
        topProductsListBox.isMultiSelection = false;
        topProductsListBox.setClickOnTouchDown(false);
        topProductsListBox.setItemTemplate(new TopProductTemplate());
        topProductsListBox.setOnItemSelectedListener(this);
        layout.addCustomViewScaled(TOP_PRODUCTS_ID, margin, topProductsLabelY, topProductsWidth, topProductsHeight, topProductsListBox);

        //cuadro comparativo ventas (ultimas ventas realizadas)
        int salesHistoryWidth = labelWidth + averageWidth + xToolTipTextMargin;
        int salesHistoryHeight = ScreenHelper.getScaled(460);
        int salesHistoryPosY = topProductsLabelY + ScreenHelper.getScaled(310);

        layout.addShapeScaled(SHAPE_LAST_SALES_ID, margin, salesHistoryPosY, salesHistoryWidth, salesHistoryHeight, Color.WHITE, Color.BLACK, 1);

        lastSalesViewer = new LastSalesViewer(context, null);
        lastSalesViewer.setOnLastSalesViewerListener(this);
        layout.addCustomViewScaled(LAST_SALES_ID, margin, salesHistoryPosY, salesHistoryWidth, salesHistoryHeight, lastSalesViewer);

        //cuadro comparativo ventas (realizadas hasta el mes actual)
        int frequencyY = salesHistoryPosY + ScreenHelper.getScaled(480);
        barChart = new ChartViewer(context, null);
        barChart.setId(MONTH_STATS_ID);

        barChartTitle = new TextView(context, null);
        barChartTitle.setId(MONTH_STATS_TITLE_ID);

        // Called only after both chart views exist, because configureBarChart styles each of them.
        configureBarChart();
        layout.addCustomViewScaled(MONTH_STATS_TITLE_ID, margin, frequencyY, barChartTitle);
        layout.addCustomViewScaled(MONTH_STATS_ID, margin - ScreenHelper.getScaled(5), frequencyY + ScreenHelper.getScaled(10), ScreenHelper.getScaled(555), ScreenHelper.getScaled(250), barChart);

        int cusObsY = frequencyY + ScreenHelper.getScaled(280);

        customerObservationTitle = new TextView(context, null);
        customerObservationTitle.setId(CUS_OBS_TITLE_ID);
        customerObservation = new TextView(context, null);
        customerObservation.setId(CUS_OBS_ID);
        // configureCustomerObservation needs both text views to be created first.
        configureCustomerObservation();

        layout.addCustomViewScaled(CUS_OBS_TITLE_ID, margin, cusObsY, customerObservationTitle);
        // Here the observation text goes straight into the column, 530 x 150, with no scroll view
        // of its own.
        layout.addCustomViewScaled(CUS_OBS_ID, margin, cusObsY + ScreenHelper.getScaled(35), labelWidth + averageWidth + xToolTipTextMargin, ScreenHelper.getScaled(150), customerObservation);
        // Added to the frame itself, not to layout; in the vertical layout this is the frame's
        // only direct child.
        addCustomViewScaled(SCROLL_ID, 0, 0, width, height, scrollView);
    }

    /**
     * Styles the observations title and box with sizes picked by orientation, horizontal value
     * first: title 19 or 28, text 16 or 26, padding 10 or 20, all before scaling. Both text views
     * must be set before the call, since neither is checked for null.
     */
    private void configureCustomerObservation() {
        int fontSize28 = ScreenHelper.isHorizontal ? 19 : 28;
        int obsTextSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 16 : 26);
        int padding = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 10 : 20);

        customerObservationTitle.setTypeface(CustomTypeFace.getSegoeLightTypeface());
        customerObservationTitle.setTextColor(Color.parseColor("#666666"));
        customerObservationTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(fontSize28));
        customerObservationTitle.setText(MsgCloud.getMessage("Observations"));

        customerObservation.setTextColor(Color.parseColor("#424242"));
        customerObservation.setTypeface(CustomTypeFace.getSegoeLightTypeface());
        customerObservation.setTextSize(TypedValue.COMPLEX_UNIT_PX, obsTextSize);
        customerObservation.setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.gray_border));
        customerObservation.setPadding(padding, padding, padding, padding);
    }

    /**
     * Styles the chart title and sets up month bars, 31 or 45 wide before scaling, with no y axis
     * and with tips shown. The clear call and the empty axis title leave the chart blank until
     * setCustomerIndicatorsMonthStatistics adds a serie.
     */
    private void configureBarChart() {
        int itemWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 31 : 45);
        int fontSize28 = ScreenHelper.isHorizontal ? 19 : 28;

        barChartTitle.setTypeface(CustomTypeFace.getSegoeLightTypeface());
        barChartTitle.setTextColor(Color.parseColor("#666666"));
        barChartTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(fontSize28));
        barChartTitle.setText(MsgCloud.getMessage("Frequency"));

        barChart.setChartType(ChartViewer.ChartType.MONTH_BARS);
        barChart.setItemWidth(itemWidth);
        barChart.setYAxis(false, 0);
        barChart.showTips(true);
        barChart.clear();
        barChart.axis.setTitle("");
    }

    /**
     * A null argument puts back a fresh no-op listener, keeping listener non-null for the
     * forwarding methods.
     */
    public void setOnCustomerIndicatorsFrameListener(OnCustomerIndicatorsFrameListener listener) {
        this.listener = Objects.requireNonNullElse(listener,
                new OnCustomerIndicatorsFrameListener() {});
    }

    /**
     * Must run after the constructor, since it uses the views built there, and before any data
     * setter, because those do nothing while activity is null. activity.configuration must be
     * non-null; it supplies the average label's currency and the last-sales viewer's settings.
     */
    public void setActivity(GuiceActivity activity) {
        this.activity = activity;
        averageIndicator.setCurrency(activity.configuration.getDefaultCurrency());
        lastSalesViewer.setConfiguration(activity.configuration);
    }

    /**
     * The list is handed to the last-sales viewer on the UI thread, so this may be called from a
     * worker thread; the call is dropped while no activity is set.
     */
    public void setLastCustomerSalesDatasource(final List<Document> documents) {
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    lastSalesViewer.setDataSource(documents);
                }
            });
        }
    }

    /**
     * Follows the same pattern for the list box; items should be TopProduct instances, because
     * onItemSelected casts them back to that type.
     */
    public void setTopProductsDataSource(final List<TopProduct> topProducts) {
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    topProductsListBox.setItemsSource(topProducts);
                }
            });
        }
    }

    /**
     * A null customer leaves every field unchanged; the name title is only set in the vertical
     * layout, where it exists.
     */
    public void setCustomer(final Customer customer) {
        if (this.activity != null) {
            this.activity.runOnUiThread(() -> {
                if (customer != null) {
                    customerObservation.setText(customer.getObservations());

                    if (customerNameTitle != null && !ScreenHelper.isHorizontal)
                        customerNameTitle.setText(customer.getName());

                    // Contact.getOriginTypeName must not return null because isEmpty is called on
                    // it; an empty name leaves the three origin labels as they were.
                    String customerOriginTypeName = Contact.getOriginTypeName(customer.getOriginTypeId());
                    // Origin labels only exist in the horizontal layout
                    if (!customerOriginTypeName.isEmpty() && customerOriginTitle != null) {
                        String customerSignUp = MsgCloud.getMessage("CustomerSignUp");
                        customerOriginTitle.setText(customerSignUp);
                        customerOriginName.setText(customerOriginTypeName);
                        customerShopOrigin.setText(customer.getOriginShopName());
                    }
                }
            });
        }
    }

    /**
     * customerIndicators and its getSaleAmountAverage result must be non-null, since both are read
     * without checks; a null throws inside the UI-thread task, not in the caller.
     */
    public void setCustomerIndicators(final CustomerIndicators customerIndicators) {
        if (this.activity != null) {
            this.activity.runOnUiThread(
                () -> {
                    salesIndicator.setData(MsgCloud.getMessage("Sales"), "", customerIndicators.salesCount, 0.0);
                    averageIndicator.setData(MsgCloud.getMessage("SaleAverage"), "", customerIndicators.getSaleAmountAverage().doubleValue(), 0.0);

                    // The date label shows "first - last" only when both dates are set; otherwise
                    // its text is cleared, so a customer with a first sale date but no last one
                    // shows no dates at all.
                    String lastSale = "";
                    if (customerIndicators.firstSaleDate != null && customerIndicators.lastSaleDate != null)
                        lastSale = DateUtils.getDateFromStringFormatted12h(customerIndicators.firstSaleDate) + " - " + DateUtils.getDateFromStringFormatted12h(customerIndicators.lastSaleDate);
                    firstDateIndicator.setData(MsgCloud.getMessage("FirstSale") + " - " + MsgCloud.getMessage("LastSale"), lastSale);
                    // Runs inside the same UI-thread task, so the chart is rebuilt together with
                    // the labels.
                    setCustomerIndicatorsMonthStatistics(customerIndicators);
                }
            );
        }
    }

    /**
     * Rebuilds the bar chart as twelve bars ending at the current month. With month 4,
     * displayedMonths holds keys 1..4 and shadowMonths holds 5..12; shadow months are added first,
     * so the bars run MAY..DEC and then JAN..APR. Months with no statistics get a zero bar.
     * Statistics whose month is outside 1..12 are skipped, and for a repeated month the last one
     * read wins.
     */
    private void setCustomerIndicatorsMonthStatistics(CustomerIndicators customerIndicators) {
        // The chart is cleared before the empty check, so a customer without monthly statistics
        // gets an empty chart instead of the previous customer's bars.
        barChart.clearChart();

        if (!customerIndicators.getMonthStatistics().isEmpty()) {
            int month = DateUtils.getCurrentMonth();
            SortedMap<Integer, CustomerMonthStatistics> displayedMonths = new TreeMap<>();
            SortedMap<Integer, CustomerMonthStatistics> shadowMonths = new TreeMap<>();

            for (int i = 1; i <= month; i++) {
                displayedMonths.put(i, null);
            }

            // When the current month is 12, shadowMonths stays empty and all twelve bars follow
            // calendar order.
            for (int i = 12; i > month; i--) { //Oscurecidos
                shadowMonths.put(i, null);
            }

            // Both maps have their keys preset, so containsKey matches each statistic to its bar
            // and drops any month that has no bar.
            for (CustomerMonthStatistics monthStats : customerIndicators.getMonthStatistics()) {
                if (displayedMonths.containsKey(monthStats.getMonth()))
                    displayedMonths.put(monthStats.getMonth(), monthStats);
                else if (shadowMonths.containsKey(monthStats.getMonth()))
                    shadowMonths.put(monthStats.getMonth(), monthStats);
            }

            // One serie holds all twelve values; TreeMap iteration gives ascending month order
            // within each group.
            ChartSerie chartSerie = barChart.addSerie();

            for (Integer monthKey : shadowMonths.keySet()) {
                CustomerMonthStatistics monthStats = shadowMonths.get(monthKey);
                // The bar label is the first three characters of the DateUtils.getMonthStr name,
                // upper-cased; a name shorter than three characters would throw in substring.
                if (monthStats != null)
                    chartSerie.addValue(DateUtils.getMonthStr(monthKey).substring(0, 3).toUpperCase(), monthStats.getNumberDocuments(), 0);
                else
                    chartSerie.addValue(DateUtils.getMonthStr(monthKey).substring(0, 3).toUpperCase(), 0.0, 0);
            }

            for (Integer monthKey : displayedMonths.keySet()) {
                CustomerMonthStatistics monthStats = displayedMonths.get(monthKey);
                if (monthStats != null)
                    chartSerie.addValue(DateUtils.getMonthStr(monthKey).substring(0, 3).toUpperCase(), monthStats.getNumberDocuments(), 0);
                else
                    chartSerie.addValue(DateUtils.getMonthStr(monthKey).substring(0, 3).toUpperCase(), 0.0, 0);
            }

            // Redraws the chart once the serie holds all twelve values.
            barChart.refresh();
        }
    }

    /**
     * Passes a line chosen in the last-sales viewer straight to the outer listener.
     */
    @Override
    public void onDocumentLineSelected(DocumentLine documentLine) {
        listener.onDocumentLineSelected(documentLine);
    }

    /**
     * Only selections from topProductsListBox are forwarded; the item is cast to TopProduct, and a
     * null item is ignored.
     */
    @Override
    public void onItemSelected(Object sender, int index, Object item) {
        if (sender.equals(topProductsListBox)) {
            TopProduct topProduct = (TopProduct) item;
            if (topProduct != null) {
                listener.onTopProductSelected(topProduct);
            }
        }
    }
}
