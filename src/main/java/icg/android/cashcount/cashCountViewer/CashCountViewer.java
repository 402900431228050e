/*
 * Builds and fills a scrollable, vertical Z-report (cash count) screen out of many child section
 * views, and forwards clicks from any section to one outer listener. initialize() must run first:
 * it creates every section once, in display order, including fixed pools of ten rows for payment
 * means, currency summaries, cash controls and over-payments. setData() then pushes one ZReport
 * into those sections, or null values into all of them, and afterwards sets which sections are
 * visible. Visibility depends on the shop's country, on the two permission flags and on isKiosk.
 * The last non-null report stays in a field, and the private country checks read from it.
 */
package icg.android.cashcount.cashCountViewer;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.ZCurrencySummary;
import icg.tpv.entities.cashCount.ZCurrencySummaryList;
import icg.tpv.entities.cashCount.ZOverPaymentsSummaryList;
import icg.tpv.entities.cashCount.ZReport;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.shop.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the OnDocumentViewerListener of every section it creates, so each child click lands in
 * onClick below.
 */
public class CashCountViewer extends RelativeLayout implements OnDocumentViewerListener {
    /**
     * Read only by setData to hide the seller summary, so a change shows up on the next setData or
     * clear call.
     */
    public boolean isKiosk = false;
    /**
     * Set in initialize; when false the loyalty section is still added to the layout but setData
     * never fills it.
     */
    private boolean hasLoyaltyPermission = false;
    /**
     * Set in initialize and applied in setData as the visibility of the product sales section;
     * that section is always created and filled.
     */
    private boolean hasProductSalesPermission = false;
    /**
     * Holds the last non-null report given to setData; clear() does not reset it, so the country
     * checks keep answering for that report afterwards.
     */
    protected ZReport zReport;
    protected ScrollView scrollView;
    protected LinearLayout layout;
    protected CCViewerShopHeader shopHeader;
    protected CCViewerSellerHeader sellerHeader;
    protected CCViewerHeader header;
    protected CCViewerDocumentNumbers documentNumbers;
    protected CCViewerSalesSummary salesSummary;
    protected CCViewerNetSalesGrossCash netSalesGrossCash;
    protected CCViewerCoverSales coverSales;
    protected CCViewerSeriesSales seriesSummary;
    protected CCViewerSeriesNumbers seriesNumbers;
    protected CCViewerSellerSales sellerSummary;
    protected CCViewerSellerReturns sellerReturns;
    protected CCViewerTaxesSummary taxesSummary;
    /**
     * Each of these pools gets exactly ten views in initialize, so a report entry past the tenth
     * has no view to show it.
     */
    protected List<CCViewerPaymentMeanControl> paymentMeansControlViewerList;
    protected List<CCViewerCashControl> cashControlViewerList;
    protected List<CCViewerCashControl> cashDroControlViewerList;
    protected List<CCViewerCashControl> externalApiCashControlViewerList;
    protected List<CCViewerCurrencySummary> currencySummaryViewerList;
    protected List<CCViewerOverPaymentsSummary> overPaymentsSummaryViewerList;
    protected CCViewerFamilySales familySales;
    protected CCViewerProductSales productSales;
    protected CCViewerConsumableCategorySales consumableCategorySales;
    protected CCViewerProductDepositSales productDepositSales;
    protected CCViewerLoyaltySummary loyaltySummary;
    /**
     * May stay null; onClick checks for null before forwarding.
     */
    private OnDocumentViewerListener listener;

    protected CCViewerSalesOnHold onHoldSummary;
    protected CCViewerPrintCopy printCopySummary;
    protected CCViewerCashdrawer cashdrawerControlSummary;
    protected CCViewerSalesHistory shopHistoricSummary;
    /**
     * Replaced by the value passed to initialize; when false, setData fills only the four header
     * sections and leaves the rest as they were.
     */
    private boolean showZReportInfo = true;

    /**
     * Builds only the container; no section exists until initialize is called.
     */
    public CashCountViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Leaves a one-pixel gap at the top of the view.
        setPadding(0, 1, 0, 0);
    }

    public void setListener(OnDocumentViewerListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called once before setData or clear, because both dereference the section fields
     * created here. Each call adds a new scroll view and a new set of sections.
     */
    public void initialize(Context context, IConfiguration configuration, boolean hasLoyaltyPermission, boolean hasProductSalesPermission, boolean showZReportInfo) {
        scrollView = new ScrollView(context);
        scrollView.setId(Utils.generateViewId());
        scrollView.setBackground(ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.whiteframe));
        scrollView.setPadding(ScreenHelper.getScaled(15), ScreenHelper.getScaled(20), ScreenHelper.getScaled(-1), ScreenHelper.getScaled(20));
        // The scroll view fills this RelativeLayout; setSize changes the outer size and the scroll
        // view follows it.
        addView(scrollView, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setId(Utils.generateViewId());
        // The vertical LinearLayout is the scroll view's single child, and every section below
        // goes into it.
        scrollView.addView(layout, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // The order of the addView calls below sets the top-to-bottom order on screen: headers,
        // cash controls, payment means, currency summaries, over-payments, then the sales and tax
        // sections.
        shopHeader = new CCViewerShopHeader(getContext());
        shopHeader.setId(Utils.generateViewId());
        shopHeader.setListener(this);
        LinearLayout.LayoutParams shopHeaderLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(shopHeader, shopHeaderLp);

        sellerHeader = new CCViewerSellerHeader(getContext());
        sellerHeader.setId(Utils.generateViewId());
        sellerHeader.setListener(this);
        LinearLayout.LayoutParams sellerHeaderLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(sellerHeader, sellerHeaderLp);

        header = new CCViewerHeader(getContext());
        header.setId(Utils.generateViewId());
        header.setListener(this);
        LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(header, headerLp);

        documentNumbers = new CCViewerDocumentNumbers(getContext(), configuration);
        documentNumbers.setId(Utils.generateViewId());
        documentNumbers.setListener(this);
        LinearLayout.LayoutParams numerationLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(documentNumbers, numerationLp);

        // The pool views get fixed consecutive ids instead of generated ones: cash controls
        // 300–309, cash-drawer-device controls 350–359, external API controls 360–369, currency
        // summaries 400–409, over-payments 500–509 and payment means 100000–100009.
        int cashControlId = 300;
        cashControlViewerList = new ArrayList<>();
        // Ten slots are created up front and reused by every setData call; unused slots are filled
        // with null rather than removed.
        for (int i = 0; i < 10; i++) {
            CCViewerCashControl cashControlViewer = new CCViewerCashControl(getContext());
            cashControlViewer.setListener(this);
            LinearLayout.LayoutParams cashControlLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            cashControlViewer.setId(cashControlId++);
            cashControlViewerList.add(cashControlViewer);
            layout.addView(cashControlViewer, cashControlLp);
        }

        // This pool uses the same view class as the cash control pool; setData tells them apart by
        // passing true as the last argument for this pool and the next one.
        int cashDroCashControlId = 350;
        cashDroControlViewerList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            CCViewerCashControl cashControlViewer = new CCViewerCashControl(getContext());
            LinearLayout.LayoutParams cashControlLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);

            cashControlViewer.setListener(this);
            cashControlViewer.setId(cashDroCashControlId++);
            cashDroControlViewerList.add(cashControlViewer);
            layout.addView(cashControlViewer, cashControlLp);
        }

        int externalApiCashControlId = 360;
        externalApiCashControlViewerList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            CCViewerCashControl cashControlViewer = new CCViewerCashControl(getContext());
            LinearLayout.LayoutParams cashControlLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);

            cashControlViewer.setListener(this);
            cashControlViewer.setId(externalApiCashControlId++);
            externalApiCashControlViewerList.add(cashControlViewer);
            layout.addView(cashControlViewer, cashControlLp);
        }

        // These rows are shown only for Honduras shops; in every other country the currency
        // summary pool below is shown instead (see the end of setData).
        int paymentMeanId = 100000;
        paymentMeansControlViewerList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            CCViewerPaymentMeanControl paymentMeansControlViewer = new CCViewerPaymentMeanControl(getContext());
            LinearLayout.LayoutParams paymentMeansControlLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            paymentMeansControlViewer.setId(paymentMeanId++);
            paymentMeansControlViewer.setListener(this);
            paymentMeansControlViewerList.add(paymentMeansControlViewer);
            layout.addView(paymentMeansControlViewer, paymentMeansControlLp);
        }

        int currencySumId = 400;
        currencySummaryViewerList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            CCViewerCurrencySummary currencySumViewer = new CCViewerCurrencySummary(getContext());
            LinearLayout.LayoutParams currencySumLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            currencySumViewer.setId(currencySumId++);
            currencySumViewer.setListener(this);
            currencySummaryViewerList.add(currencySumViewer);
            layout.addView(currencySumViewer, currencySumLp);
        }
        int overPaymentsSummaryId = 500;
        overPaymentsSummaryViewerList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            CCViewerOverPaymentsSummary overPaymentsSummaryViewer = new CCViewerOverPaymentsSummary(getContext());
            LinearLayout.LayoutParams overPaymentsSumLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            overPaymentsSummaryViewer.setId(overPaymentsSummaryId++);
            overPaymentsSummaryViewer.setListener(this);
            overPaymentsSummaryViewerList.add(overPaymentsSummaryViewer);
            layout.addView(overPaymentsSummaryViewer, overPaymentsSumLp);
        }

        sellerSummary = new CCViewerSellerSales(getContext());
        sellerSummary.setId(Utils.generateViewId());
        sellerSummary.setListener(this);
        LinearLayout.LayoutParams sellerSummaryLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(sellerSummary, sellerSummaryLp);

        sellerReturns = new CCViewerSellerReturns(getContext());
        sellerReturns.setId(Utils.generateViewId());
        sellerReturns.setListener(this);
        LinearLayout.LayoutParams sellerReturnsLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(sellerReturns, sellerReturnsLp);

        taxesSummary = new CCViewerTaxesSummary(getContext());
        taxesSummary.setId(Utils.generateViewId());
        taxesSummary.setListener(this);
        LinearLayout.LayoutParams taxesLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(taxesSummary, taxesLp);

        familySales = new CCViewerFamilySales(getContext());
        familySales.setId(Utils.generateViewId());
        familySales.setListener(this);
        LinearLayout.LayoutParams familyLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(familySales, familyLp);

        // Stored here but only applied in setData, as the visibility of productSales.
        this.hasProductSalesPermission = hasProductSalesPermission;

        productSales = new CCViewerProductSales(getContext());
        productSales.setId(Utils.generateViewId());
        productSales.setListener(this);
        LinearLayout.LayoutParams productLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(productSales, productLp);

        consumableCategorySales = new CCViewerConsumableCategorySales(getContext());
        consumableCategorySales.setId(Utils.generateViewId());
        consumableCategorySales.setListener(this);
        LinearLayout.LayoutParams consumableCategorySalesLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(consumableCategorySales, consumableCategorySalesLp);

        productDepositSales = new CCViewerProductDepositSales(getContext());
        productDepositSales.setId(Utils.generateViewId());
        productDepositSales.setListener(this);
        LinearLayout.LayoutParams productDepositLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(productDepositSales, productDepositLp);

        seriesSummary = new CCViewerSeriesSales(getContext());
        seriesSummary.setId(Utils.generateViewId());
        seriesSummary.setListener(this);
        LinearLayout.LayoutParams seriesLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(seriesSummary, seriesLp);

        salesSummary = new CCViewerSalesSummary(getContext());
        salesSummary.setId(Utils.generateViewId());
        salesSummary.setListener(this);
        LinearLayout.LayoutParams salesLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(salesSummary, salesLp);

        // This section gets no id, unlike most of its neighbours.
        netSalesGrossCash = new CCViewerNetSalesGrossCash(getContext());
        netSalesGrossCash.setListener(this);
        LinearLayout.LayoutParams netSalesGrossCashLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(netSalesGrossCash, netSalesGrossCashLp);

        coverSales = new CCViewerCoverSales(getContext());
        coverSales.setId(Utils.generateViewId());
        coverSales.setListener(this);
        LinearLayout.LayoutParams coverLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(coverSales, coverLp);

        seriesNumbers = new CCViewerSeriesNumbers(getContext());
        seriesNumbers.setId(Utils.generateViewId());
        seriesNumbers.setListener(this);
        LinearLayout.LayoutParams seriesNumbersLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(seriesNumbers, seriesNumbersLp);

        //Special controls
        onHoldSummary = new CCViewerSalesOnHold(getContext());
        onHoldSummary.setId(Utils.generateViewId());
        onHoldSummary.setListener(this);
        LinearLayout.LayoutParams onHoldLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(onHoldSummary, onHoldLp);

        printCopySummary = new CCViewerPrintCopy(getContext());
        printCopySummary.setListener(this);
        LinearLayout.LayoutParams printCopyLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(printCopySummary, printCopyLp);

        cashdrawerControlSummary = new CCViewerCashdrawer(getContext());
        cashdrawerControlSummary.setId(Utils.generateViewId());
        cashdrawerControlSummary.setListener(this);
        LinearLayout.LayoutParams cashdrawerControlLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(cashdrawerControlSummary, cashdrawerControlLp);

        shopHistoricSummary = new CCViewerSalesHistory(getContext());
        shopHistoricSummary.setId(Utils.generateViewId());
        shopHistoricSummary.setListener(this);
        LinearLayout.LayoutParams shopHistoricLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(shopHistoricSummary, shopHistoricLp);

        // Stored before the loyalty section is built; setData reads it each time to decide whether
        // to fill that section.
        this.hasLoyaltyPermission = hasLoyaltyPermission;
        loyaltySummary = new CCViewerLoyaltySummary(getContext());
        loyaltySummary.setId(Utils.generateViewId());
        loyaltySummary.setListener(this);
        LinearLayout.LayoutParams loyaltyLp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layout.addView(loyaltySummary, loyaltyLp);

        // Read on every setData with a non-null report.
        this.showZReportInfo = showZReportInfo;
    }

    /**
     * Same as setData(null): every section gets empty values and visibility is worked out again.
     * The stored report is left in place.
     */
    public void clear() {
        setData(null);
    }

    /**
     * For a non-null report, stores it, fills the headers and, if showZReportInfo is set, every
     * section. For null, pushes empty values. Both paths then apply the visibility rules from the
     * stored report's country and from the flags.
     */
    public void setData(ZReport zReport) {
        if (zReport != null) {
            this.zReport = zReport;
            // The report's own check on amount size gives this flag, and every amount section
            // receives it.
            boolean isInRange = !zReport.areTooLargeAmounts();
            // The four header sections are filled even when showZReportInfo is false.
            shopHeader.setData(zReport.getShopInfo(), zReport.hasDiscrepancy());
            sellerHeader.setData(zReport.getInformation().getSellerName());
            header.setData(zReport.mainCurrency, zReport.getInformation());
            documentNumbers.setData(zReport.getCashCountDocumentNumbersList());
            // When false, every section below the headers keeps whatever it showed before this
            // call.
            if (showZReportInfo) {

                // Counts filled payment-mean slots across all currency lists, so rows from several
                // currencies are packed one after another into the same ten-row pool.
                int cashNumber = 0;
                // Example: currency lists with 6 and 7 entries fill slots 0–5 from the first list
                // and 6–9 from the second. The break below then drops the second list's last three
                // entries.
                for (int i = 0; i < zReport.getCurrencySummaryLists().size(); i++) {
                    ZCurrencySummaryList zCurrencySummaryList = zReport.getCurrencySummaryLists().get(i);
                    for (ZCurrencySummary zCurrencySummary : zCurrencySummaryList) {
                        // The break only leaves the inner loop. The outer loop keeps going, but
                        // each later inner loop breaks at once, so nothing more is written.
                        if (cashNumber >= paymentMeansControlViewerList.size()) {
                            break;
                        }
                        CashCountControl cashCountControl = new CashCountControl();
                        cashCountControl.currencyId = zCurrencySummaryList.currency.currencyId;
                        cashCountControl.currency = zCurrencySummaryList.currency;
                        cashCountControl.setTotal(zCurrencySummaryList.getTotalCalculatedAmount());
                        cashCountControl.setTotalDeclared(zCurrencySummaryList.getTotalDeclaredAmount());
                        cashCountControl.setSpareAmount(zCurrencySummaryList.getTotalSpareAmount());
                        // Each row shows one payment mean in its list's currency. The last
                        // argument is false only when the report's cashType equals 7.
                        paymentMeansControlViewerList.get(cashNumber).setData(zCurrencySummary.getPaymentMeanName(), zCurrencySummaryList.currency, zCurrencySummary.getCalculatedAmount(), zCurrencySummary.getDeclaredAmount(), zCurrencySummary.getSpareAmount(), zReport.getInformation().cashType != 7);
                        cashNumber++;
                    }
                }
                // Blanks the slots after the last filled one so rows from an earlier, longer
                // report don't stay on screen.
                for (int i = cashNumber; i < paymentMeansControlViewerList.size(); i++) {
                    paymentMeansControlViewerList.get(i).setData(null, null, null, null, null, false);
                }

                // The currency summaries, cash controls, device and API controls, and
                // over-payments all use index-aligned filling: slot i gets list element i, or null
                // once the list is shorter than the pool.
                for (int i = 0; i < currencySummaryViewerList.size(); i++) {
                    ZCurrencySummaryList zCurrencySummaryList = null;
                    if (zReport.getCurrencySummaryLists().size() > i)
                        zCurrencySummaryList = zReport.getCurrencySummaryLists().get(i);
                    currencySummaryViewerList.get(i).setData(zCurrencySummaryList, zReport.getInformation().cashType, zReport.getInformation().hasDeclaration, isInRange);
                }

                for (int i = 0; i < cashControlViewerList.size(); i++) {
                    CashCountControl cashControl = null;
                    if (zReport.getCashControlList().size() > i)
                        cashControl = zReport.getCashControlList().get(i);
                    // Normal cash controls take hasDeclaration from the report and false as the
                    // last flag.
                    cashControlViewerList.get(i).setData(cashControl, zReport.getInformation().hasDeclaration, isInRange, false);
                }

                for (int i = 0; i < cashDroControlViewerList.size(); i++) {
                    CashCountControl cashDroControl = null;
                    if (zReport.getCashDroControlList().size() > i)
                        cashDroControl = zReport.getCashDroControlList().get(i);
                    // The device pool always gets true for the declaration flag and true as the
                    // last flag, whatever the report says.
                    cashDroControlViewerList.get(i).setData(cashDroControl, true, isInRange, true);

                }

                for (int i = 0; i < externalApiCashControlViewerList.size(); i++) {
                    CashCountControl cashControlList = null;
                    if (zReport.getExternalApiCashControlList().size() > i)
                        cashControlList = zReport.getExternalApiCashControlList().get(i);
                    // Filled the same way as the device pool, from the external API control list.
                    externalApiCashControlViewerList.get(i).setData(cashControlList, true, isInRange, true);

                }

                for (int i = 0; i < overPaymentsSummaryViewerList.size(); i++) {
                    ZOverPaymentsSummaryList zOverPaymentsSummaryList = null;
                    if (zReport.getOverPaymentsSummaryLists().size() > i)
                        zOverPaymentsSummaryList = zReport.getOverPaymentsSummaryLists().get(i);
                    overPaymentsSummaryViewerList.get(i).setData(zOverPaymentsSummaryList, isInRange);
                }

                // Each summary section gets the report's main currency together with its own list
                // and the range flag.
                sellerSummary.setData(zReport.mainCurrency, zReport.getSellerSummaryList(), isInRange);
                sellerReturns.setData(zReport.mainCurrency, zReport.getSellerReturnsList(), isInRange);
                // Tax and sales summaries also take the Honduras flag, and the sales summary also
                // takes the USA flag, so each can switch its own layout.
                taxesSummary.setData(zReport.mainCurrency, zReport.getTaxesSummaryList(), isInRange, isHonduras());
                familySales.setData(zReport.mainCurrency, zReport.getFamilySales(), zReport.getSalesSummary(), isInRange);
                productSales.setData(zReport.mainCurrency, zReport.getProductSales(), zReport.getSalesSummary(), isInRange);
                consumableCategorySales.setData(zReport.mainCurrency, zReport.getConsumableCategorySales(), isInRange);
                productDepositSales.setData(zReport.mainCurrency, zReport.getProductDepositSales(), isInRange);
                seriesSummary.setData(zReport.mainCurrency, zReport.getSerieSummaryList(), isInRange);
                salesSummary.setData(zReport.mainCurrency, zReport.getSalesSummary(), isInRange, isHonduras(), isUsa());
                coverSales.setData(zReport.mainCurrency, zReport.getSalesSummary(), isInRange);
                seriesNumbers.setData(zReport.getSerieSummaryList());

                // Without the permission the loyalty section is not touched and keeps its previous
                // content.
                if (hasLoyaltyPermission)
                    loyaltySummary.setData(zReport.mainCurrency, zReport.getLoyaltySummary(), isInRange);

                // These four sections are filled only for Swedish shops, and they get true in
                // place of the range flag.
                if (isSweden()) {
                    onHoldSummary.setData(zReport.mainCurrency, zReport.getSalesOnHoldList(), true);
                    printCopySummary.setData(zReport.mainCurrency, zReport.getPrintCopyList(), true);
                    cashdrawerControlSummary.setData(zReport.getCashdrawerList());
                    shopHistoricSummary.setData(zReport.mainCurrency, zReport.getSalesHistoryList(), true);
                }

                // Switzerland fills only the on-hold section, with the same arguments as the
                // Sweden branch.
                if (isSwitzerland())
                    onHoldSummary.setData(zReport.mainCurrency, zReport.getSalesOnHoldList(), true);

                // The net-sales/gross-cash section is filled only for USA shops.
                if (isUsa())
                    netSalesGrossCash.setData(zReport.mainCurrency, zReport.getNetSalesGrossCash(), isInRange);
            }
        } else {
            // The null branch blanks the sections. Its country checks still read the stored
            // zReport, so after clear() the same country sections as before are blanked.
            shopHeader.setData(null, false);
            sellerHeader.setData(null);
            header.setData(null, null);
            documentNumbers.setData(null);

            for (CCViewerPaymentMeanControl paymentMeanView : paymentMeansControlViewerList) {
                paymentMeanView.setData(null, null, null, null, null, false);
            }

            for (CCViewerCurrencySummary currencySumView : currencySummaryViewerList) {
                // Empty currency summaries get -1 as the cashType, false for declaration and true
                // for the range flag.
                currencySumView.setData(null, -1, false, true);
            }
            for (CCViewerCashControl cashControlView : cashControlViewerList) {
                cashControlView.setData(null, false, true, false);
            }
            for (CCViewerCashControl cashControlView : cashDroControlViewerList) {
                // The device and API pools keep true as their last flag when blanked, the same as
                // when they are filled.
                cashControlView.setData(null, false, true, true);
            }
            for (CCViewerCashControl cashControlView : externalApiCashControlViewerList) {
                cashControlView.setData(null, false, true, true);
            }
            for (CCViewerOverPaymentsSummary overPaymentsSummaryView : overPaymentsSummaryViewerList) {
                overPaymentsSummaryView.setData(null, true);
            }
            sellerSummary.setData(null, null, true);
            sellerReturns.setData(null, null, true);
            taxesSummary.setData(null, null, true, isHonduras());
            familySales.setData(null, null, null, true);
            productSales.setData(null, null, null, true);
            // This section gets an empty ZSummaryList instead of null.
            consumableCategorySales.setData(null, new ZSummaryList(), true);
            productDepositSales.setData(null, null, true);
            seriesSummary.setData(null, null, true);
            salesSummary.setData(null, null, true, isHonduras(), isUsa());
            coverSales.setData(null, null, true);

            // The same permission check as in the fill path, so a section that was never filled is
            // never blanked either.
            if (hasLoyaltyPermission)
                loyaltySummary.setData(null, null, true);

            if (isSweden()) {
                onHoldSummary.setData(null, null, false);
                printCopySummary.setData(null, null, false);
                cashdrawerControlSummary.setData(null);
                shopHistoricSummary.setData(null, null, false);
            }

            if (isSwitzerland())
                onHoldSummary.setData(null, null, false);

            if (isUsa())
                netSalesGrossCash.setData(null, null, false);

            // Series numbers is blanked last here, but it is filled on the non-null path as well.
            seriesNumbers.setData(null);
        }

        // The visibility rules run after both branches, so they apply even when showZReportInfo is
        // false or the report is null.
        familySales.setVisibility(isHonduras() ? View.GONE : View.VISIBLE);
        // The permission only changes visibility; the section is still filled or blanked above.
        productSales.setVisibility(hasProductSalesPermission ? View.VISIBLE : View.GONE);
        productDepositSales.setVisibility(isHonduras() ? View.GONE : View.VISIBLE);
        // Series numbers is the only section shown just for Honduras; family sales and product
        // deposit sales are hidden for Honduras.
        seriesNumbers.setVisibility(isHonduras() ? View.VISIBLE : View.GONE);
        // In kiosk mode only the seller summary is hidden; seller returns stays visible.
        sellerSummary.setVisibility(isKiosk ? View.GONE : View.VISIBLE);

        // The two pools swap: Honduras shows all ten payment-mean rows and hides the currency
        // summaries, and every other country does the opposite. Whole pools are toggled, including
        // blank slots.
        if (isHonduras()) {
            for (CCViewerPaymentMeanControl paymentMeanView : paymentMeansControlViewerList) {
                paymentMeanView.setVisibility(View.VISIBLE);
            }
            for (CCViewerCurrencySummary currencySumView : currencySummaryViewerList) {
                currencySumView.setVisibility(View.GONE);
            }
        } else {
            for (CCViewerPaymentMeanControl paymentMeanView : paymentMeansControlViewerList) {
                paymentMeanView.setVisibility(View.GONE);
            }
            for (CCViewerCurrencySummary currencySumView : currencySummaryViewerList) {
                currencySumView.setVisibility(View.VISIBLE);
            }
        }
        // Asks for a new layout pass on the column, because the visibility and content changes
        // above can change section heights.
        layout.requestLayout();
        invalidate();
    }

    /**
     * Changes the size this view asks its parent for. Before the view has layout params, for
     * example before it is attached, nothing happens.
     */
    public void setSize(int width, int height) {
        LayoutParams relativeLayoutParams = (LayoutParams) getLayoutParams();
        if (relativeLayoutParams != null) {
            relativeLayoutParams.width = width;
            relativeLayoutParams.height = height;
            requestLayout();
        }
    }

    /**
     * Compares the shop's country code from the stored report with the alpha-3 code of the
     * Honduras constant. It returns false when there is no report, no shop info or no code.
     */
    private boolean isHonduras() {
        Shop shopInfo = zReport != null ? zReport.getShopInfo() : null;
        if (shopInfo != null && shopInfo.getCountryIsoCode() != null)
            return shopInfo.getCountryIsoCode().equals(Country.Honduras.getISOCodeAlpha3());

        return false;
    }

    /**
     * Same check as isHonduras, against the Sweden constant; it controls the four Sweden-only
     * sections in setData.
     */
    private boolean isSweden() {
        Shop shopInfo = zReport != null ? zReport.getShopInfo() : null;
        if (shopInfo != null && shopInfo.getCountryIsoCode() != null)
            return shopInfo.getCountryIsoCode().equals(Country.Sweden.getISOCodeAlpha3());

        return false;
    }

    /**
     * Same check against the Switzerland constant; it controls only the on-hold section.
     */
    private boolean isSwitzerland() {
        Shop shopInfo = zReport != null ? zReport.getShopInfo() : null;
        if (shopInfo != null && shopInfo.getCountryIsoCode() != null)
            return shopInfo.getCountryIsoCode().equals(Country.Switzerland.getISOCodeAlpha3());

        return false;
    }

    /**
     * Same check against the United States constant; it controls the net-sales/gross-cash section
     * and the USA flag passed to the sales summary.
     */
    private boolean isUsa() {
        Shop shopInfo = zReport != null ? zReport.getShopInfo() : null;
        if (shopInfo != null && shopInfo.getCountryIsoCode() != null)
            return shopInfo.getCountryIsoCode().equals(Country.UnitedStates.getISOCodeAlpha3());

        return false;
    }

    /**
     * Called by any child section, because initialize registers this viewer as each one's
     * listener.
     */
    @Override
    public void onClick(Object document) {
        if (listener != null) {
            // Passes this viewer, not the clicked section's document, so the outer listener only
            // learns that the report view was clicked.
            listener.onClick(this);
        }
    }
}
