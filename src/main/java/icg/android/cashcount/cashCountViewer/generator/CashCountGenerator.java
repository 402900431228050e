/*
 * Renders a cash count report (a ZReport plus shop data) as one or more bitmaps drawn by a chain
 * of section generators, each returning the next vertical position. setData must run first: it
 * fills every section and fixes the width. Each page is drawn in two passes: computeDocumentHeight
 * measures it on a throwaway canvas, then drawDocument redraws it on a bitmap of exactly that
 * height. Receipt lines held by two line generators can be split at cut-paper marks into several
 * pages, or kept in a single image for the email path.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.user.User;
import icg.android.document.print.document.DocumentGeneratorGatewayLines;
import icg.android.document.print.document.DocumentGeneratorReceiptLines;
import icg.tpv.entities.cashCount.ZReport;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.shop.Shop;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Holds mutable drawing state (bitmap, canvas, sizes, report), so one instance should serve one
 * generation at a time.
 */
public class CashCountGenerator {

    /**
     * Replaced by every measuring or drawing pass; the bitmap returned to callers is whichever one
     * drawDocument last created.
     */
    private Bitmap documentBitmap;
    private Canvas canvas;
    private final User user;

    /**
     * Both sizes start at 1 so the constructor can create a bitmap, since Android rejects zero or
     * negative dimensions. The width is overwritten at the end of setData, and the height is set
     * per page by drawDocument.
     */
    private int DOCUMENT_WIDTH  = 1;
    private int DOCUMENT_HEIGHT = 1;

    /**
     * The same list instance is returned by generateDocumentImages, so a later call clears pages a
     * caller still holds.
     */
    private final ArrayList<Bitmap> documentBitmaps = new ArrayList<>();

    private final CCGeneratorShopHeader shopHeader;
    private final CCGeneratorSellerHeader sellerHeader;
    private final CCGeneratorHeader header;
    private final CCGeneratorDocumentNumbers documentNumbers;
    /**
     * Three instances of the same generator, filled from three different lists with different flag
     * sets in setData.
     */
    private final CCGeneratorCashControl cashControlViewerList;
    private final CCGeneratorCashControl cashDroControlViewerList;
    private final CCGeneratorCashControl externalApiCashControlViewerList;
    private final CCGeneratorPaymentMeanControl paymentMeansControl;
    private final CCGeneratorCurrencySummary currencySummary;
    private final CCGeneratorOverPaymentsSummary overPaymentsSummaryViewerList;
    private final CCGeneratorSellerSales sellerSummary;
    private final CCGeneratorSellerReturns sellerReturns;
    private final CCGeneratorSeriesSales seriesSummary;
    private final CCGeneratorTaxesSummary taxesSummary;
    private final CCGeneratorFamilySales familySales;
    private final CCGeneratorProductSales productSales;
    private final CCGeneratorConsumableCategorySales consumableCategorySales;
    private final CCGeneratorProductDepositSales productDepositSales;
    private final CCGeneratorSalesSummary salesSummary;
    private final CCGeneratorSalesPerCover salesPerCover;
    private final CCGeneratorSeriesCount seriesCountSummary;
    private final CCGeneratorCashdrawer cashdrawerControl;
    private final CCGeneratorPrintCopy printCopyControl;
    private final CCGeneratorSalesOnHold salesOnHoldSummary;
    private final CCGeneratorSalesHistory salesHistorySummary;
    private final CCGeneratorNetSalesGrossCash netSalesGrossCash;
    /**
     * Supplies the first group of split receipt lines. Its cut count decides how many pages
     * precede the documentReceiptLines pages.
     */
    private final DocumentGeneratorGatewayLines receiptLines;
    private final DocumentGeneratorReceiptLines documentReceiptLines;
    private final CCGeneratorLoyaltySummary loyaltySummary;

    /**
     * Set by setData and read by the country checks and mustShowSalesByProduct, so those give
     * stale answers until setData runs for the current report.
     */
    private ZReport zReport;

    public CashCountGenerator(IConfiguration configuration, User user) {
        // Creates the initial 1x1 white canvas so cleanBitmap has something to paint before any
        // page is sized.
        initDrawingArea();

        this.user = user;
        shopHeader = new CCGeneratorShopHeader();
        sellerHeader = new CCGeneratorSellerHeader();
        header = new CCGeneratorHeader();
        documentNumbers = new CCGeneratorDocumentNumbers(configuration);
        cashControlViewerList = new CCGeneratorCashControl();
        cashDroControlViewerList = new CCGeneratorCashControl();
        externalApiCashControlViewerList = new CCGeneratorCashControl();
        paymentMeansControl = new CCGeneratorPaymentMeanControl();
        currencySummary = new CCGeneratorCurrencySummary();
        overPaymentsSummaryViewerList = new CCGeneratorOverPaymentsSummary();
        sellerSummary = new CCGeneratorSellerSales();
        sellerReturns = new CCGeneratorSellerReturns();
        seriesSummary = new CCGeneratorSeriesSales();
        taxesSummary = new CCGeneratorTaxesSummary();
        familySales = new CCGeneratorFamilySales();
        productSales = new CCGeneratorProductSales();
        consumableCategorySales = new CCGeneratorConsumableCategorySales();
        productDepositSales = new CCGeneratorProductDepositSales();
        salesSummary = new CCGeneratorSalesSummary();
        salesPerCover = new CCGeneratorSalesPerCover();
        seriesCountSummary = new CCGeneratorSeriesCount();
        cashdrawerControl = new CCGeneratorCashdrawer();
        printCopyControl = new CCGeneratorPrintCopy();
        salesOnHoldSummary = new CCGeneratorSalesOnHold();
        salesHistorySummary = new CCGeneratorSalesHistory();
        netSalesGrossCash = new CCGeneratorNetSalesGrossCash();
        receiptLines = new DocumentGeneratorGatewayLines();
        documentReceiptLines = new DocumentGeneratorReceiptLines();
        loyaltySummary = new CCGeneratorLoyaltySummary();
    }

    /**
     * Produces one bitmap per cut segment. Example with 2 gateway cuts and 1 receipt cut:
     * drawDocument(0,0), (1,0) and (2,0) come from the first loop and (3,1) from the second,
     * giving 4 pages. Only page (0,0) carries the report sections.
     */
    public ArrayList<Bitmap> generateDocumentImages(Shop shopInfo, ZReport report, int screenWidth, DocumentDataProvider dataProvider) {
        setData(shopInfo, report, screenWidth, dataProvider);

        // Paints the canvas left by setData; each page later gets its own fresh bitmap in
        // drawDocument.
        cleanBitmap();
        documentBitmaps.clear();

        int gatewayCutLinesCount = receiptLines.countCutPaperLines();
        int receiptCutLinesCount = documentReceiptLines.countCutPaperLines();

        // With no cut marks at all, a single page holds the sections and every receipt line.
        if (receiptCutLinesCount + gatewayCutLinesCount == 0) {
            Bitmap documentBitmap = drawDocument(0, 0, false);
            documentBitmaps.add(documentBitmap);
        } else {
            // Inclusive bound: n cuts split the gateway lines into n+1 segments, numbered 0..n.
            for (int i = 0; i <= gatewayCutLinesCount; i++) {
                Bitmap documentBitmap = drawDocument(i, 0, false);
                documentBitmaps.add(documentBitmap);
            }
            for (int i = 1; i <= receiptCutLinesCount; i++) {
                // A gateway page number one past the gateway count makes drawDocument skip the
                // gateway lines and draw only receipt segment i. Segment 0 of the receipt lines
                // was already appended to the last gateway page.
                Bitmap documentBitmap = drawDocument(gatewayCutLinesCount + 1, i, false);
                documentBitmaps.add(documentBitmap);
            }
        }

        // Pages are appended to the field list, which this method empties at its start. An entry is
        // null when its page measures zero height.
        return documentBitmaps;
    }

    /**
     * Draws everything in one bitmap, ignoring cut marks. The result is null if the measured
     * height is zero.
     */
    public Bitmap generateDocument(Shop shopInfo, ZReport report, int screenWidth, DocumentDataProvider dataProvider){
        setData(shopInfo, report, screenWidth > 0 ? screenWidth : 512, dataProvider);
        return drawDocument(0, 0, true);
    }

    public byte[] generateDocument4Email(Shop shopInfo, ZReport zReport, DocumentDataProvider documentDataProvider){
        // A fixed width of 512 is used for email regardless of screen size.
        Bitmap bitmapReceipt = generateDocument(shopInfo, zReport, 512, documentDataProvider);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 50 keeps the attachment small at the cost of image quality.
        bitmapReceipt.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private void cleanBitmap() {
        canvas.drawColor(Color.WHITE);
    }

    /**
     * Loads the report into every section generator. Each block only runs when zReport is
     * non-null, and most also require a non-empty list, so a skipped section gets no setData call
     * in that run.
     */
    private void setData(Shop shopInfo, ZReport ccReport, int screenWidth, DocumentDataProvider dataProvider) {
        // A zero or negative width falls back to 512, the same default generateDocument applies.
        if(screenWidth <= 0) {
            screenWidth = 512;
        }

        // Runs before DOCUMENT_WIDTH is updated below, so this bitmap still has the previous width
        // and height; it only backs cleanBitmap in generateDocumentImages.
        initDrawingArea();

        // Must be assigned before the country checks below, because they read the shop from
        // zReport rather than from shopInfo.
        this.zReport = ccReport;

        shopHeader.setData(shopInfo);

        if(zReport != null) {
            sellerHeader.setData(zReport.getInformation().getSellerName());
        }

        if(zReport != null) {
            header.setData(zReport.mainCurrency, zReport.getInformation());
        }

        if(zReport != null) {
            documentNumbers.setData(zReport.getCashCountDocumentNumbersList());
        }

        if(zReport != null) {
            // The second argument is the report's declaration flag here, while the cash-drawer and
            // external-API lists below pass true.
            cashControlViewerList.setData(zReport.getCashControlList(), zReport.getInformation().hasDeclaration, true, false);
        }

        if(zReport != null) {
            cashDroControlViewerList.setData(zReport.getCashDroControlList(), true, true, true);
        }

        if(zReport != null) {
            externalApiCashControlViewerList.setData(zReport.getExternalApiCashControlList(), true, true, true);
        }

        // Honduras uses the payment-means section and every other country uses the currency
        // summary; drawDocument makes the same choice when drawing.
        if(zReport != null && zReport.getCurrencySummaryLists() != null && isHonduras())
            paymentMeansControl.setData(zReport.getCurrencySummaryLists(), zReport.getInformation().cashType == 6);

        if(zReport != null && zReport.getInformation() != null && !isHonduras())
            currencySummary.setData(zReport.getCurrencySummaryLists(), zReport.getInformation().cashType, zReport.getInformation().hasDeclaration, true);

        if(zReport != null && !zReport.getOverPaymentsSummaryLists().isEmpty())
            overPaymentsSummaryViewerList.setData(zReport.getOverPaymentsSummaryLists(), true);

        if(zReport != null && !zReport.getSellerSummaryList().isEmpty())
            sellerSummary.setData(zReport.getSellerSummaryList(), zReport.mainCurrency, true);

        if(zReport != null && !zReport.getSellerReturnsList().isEmpty())
            sellerReturns.setData(zReport.getSellerReturnsList(), zReport.mainCurrency, true);

        if(zReport != null && !zReport.getSerieSummaryList().isEmpty())
            seriesSummary.setData(zReport.getSerieSummaryList(), zReport.mainCurrency, true);

        if(zReport != null && !zReport.getTaxesSummaryList().isEmpty())
            taxesSummary.setData(zReport.getTaxesSummaryList(), zReport.mainCurrency, true, isHonduras());

        if(zReport != null && !zReport.getFamilySales().isEmpty())
            familySales.setData(zReport.getFamilySales(), zReport.getSalesSummary(), zReport.mainCurrency, true);

        if(zReport != null && !zReport.getProductSales().isEmpty())
            productSales.setData(zReport.getProductSales(), zReport.getSalesSummary(), zReport.mainCurrency, true);

        if(zReport != null && !zReport.getConsumableCategorySales().isEmpty())
            consumableCategorySales.setData(zReport.getConsumableCategorySales(), zReport.getSalesSummary(), zReport.mainCurrency, true);

        if(zReport != null && !zReport.getProductDepositSales().isEmpty())
            productDepositSales.setData(zReport.getProductDepositSales(), zReport.mainCurrency, true);

        // Filled whenever a report exists, even with no sales, unlike the list-based sections
        // above.
        if(zReport != null)
            salesSummary.setData(zReport.getSalesSummary(), zReport.mainCurrency, true, isHonduras(), isUsa());

        if(zReport != null)
            salesPerCover.setData(zReport.getSalesSummary(), zReport.mainCurrency, true);

        if(zReport != null)
            seriesCountSummary.setData(zReport.getSerieSummaryList(), zReport.mainCurrency, true);

        if(isUsa() && zReport != null)
            netSalesGrossCash.setData(zReport.getNetSalesGrossCash(), zReport.mainCurrency, true);

        // Swiss shops only get the on-hold section filled. drawDocument draws it only for Sweden,
        // so for Switzerland this data is not rendered.
        if(isSwitzerland() && zReport != null && !zReport.getSalesOnHoldList().isEmpty())
            salesOnHoldSummary.setData(zReport.mainCurrency, zReport.getSalesOnHoldList(), true);

        // Sweden fills four extra sections, each only when its list has entries.
        if(isSweden() && zReport != null){
            if(!zReport.getSalesOnHoldList().isEmpty())
                salesOnHoldSummary.setData(zReport.mainCurrency, zReport.getSalesOnHoldList(), true);

            if(!zReport.getPrintCopyList().isEmpty())
                printCopyControl.setData(zReport.mainCurrency, zReport.getPrintCopyList(), true);

            if(!zReport.getCashdrawerList().isEmpty())
                cashdrawerControl.setData(zReport.getCashdrawerList());

            if(!zReport.getSalesHistoryList().isEmpty())
                salesHistorySummary.setData(zReport.mainCurrency, zReport.getSalesHistoryList(), true);
        }

        if(zReport != null)
            loyaltySummary.setData(zReport.getLoyaltySummary(), zReport.mainCurrency, true, isSweden());

        //observations
        if(zReport != null && zReport.getInformation().observations != null && !zReport.getInformation().observations.isEmpty())
            salesSummary.setObservations(zReport.getInformation().observations);

        //Generamos los recibos
        if(zReport != null){
            // Wraps the report's receipt lines in a temporary Document so the data provider can
            // extract them. Both line generators then read from the provider, so dataProvider must
            // be non-null whenever zReport is.
            Document document = new Document();
            document.setReceiptLines(zReport.getCashCountReceiptLines());
            dataProvider.extractDocumentReceiptLines(document);
            receiptLines.setData(dataProvider);
            documentReceiptLines.setData(dataProvider);
        }

        // From here on every measuring and drawing bitmap uses the new width.
        DOCUMENT_WIDTH = screenWidth;
    }

    /**
     * Creates a fresh ARGB bitmap at the current size and paints it white. The canvas field then
     * targets the new bitmap.
     */
    private void initDrawingArea(){
        documentBitmap = Bitmap.createBitmap(DOCUMENT_WIDTH, DOCUMENT_HEIGHT, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(documentBitmap);
        cleanBitmap();
    }

    /**
     * The page is selected by the two page numbers. (0,0) starts with all report sections. A
     * gateway page beyond the gateway cut count draws only receipt lines. A gateway page below the
     * count ends at its cut. The last gateway page also takes the receipt segment given by
     * receiptCutPageNumber.
     */
    private Bitmap drawDocument(int currentGatewayCutPageNumber, int receiptCutPageNumber, boolean allPagesInADoc) {
        int measuredHeight = computeDocumentHeight(currentGatewayCutPageNumber, receiptCutPageNumber, allPagesInADoc);
        // A zero measurement means nothing would be drawn, so no bitmap is made and the caller
        // stores null.
        if (measuredHeight == 0) {
            return null;
        }
        // The measured height becomes the size of the new drawing bitmap, and of the next
        // measuring bitmap too.
        DOCUMENT_HEIGHT = measuredHeight;
        initDrawingArea();

        int position = 0;
        int gatewayCutLinesCount = receiptLines.countCutPaperLines();
        // The report sections belong only to the first page. Later pages start directly with
        // receipt lines at position 0.
        if (currentGatewayCutPageNumber + receiptCutPageNumber == 0) {
            canvas.drawColor(Color.WHITE);
            position = shopHeader.draw(canvas, position);
            position = sellerHeader.draw(canvas, position);
            position = header.draw(canvas, position);
            position = documentNumbers.draw(canvas, position);
            position = cashControlViewerList.draw(canvas, position);
            position = cashDroControlViewerList.draw(canvas, position);
            position = externalApiCashControlViewerList.draw(canvas, position);
            // This section list has to match computeDocumentHeight's list, or the page is cut off
            // or gets empty space at the bottom.
            if(isHonduras())
                position = paymentMeansControl.draw(canvas, position);
            else
                position = currencySummary.draw(canvas, position);
            position = overPaymentsSummaryViewerList.draw(canvas, position);
            position = sellerSummary.draw(canvas, position);
            position = sellerReturns.draw(canvas, position);
            position = taxesSummary.draw(canvas, position);
            if(!isHonduras()) {
                position = familySales.draw(canvas, position);
                position = productDepositSales.draw(canvas, position);
            }
            // Whether product sales appear depends on the user's permissions, not on whether the
            // list has entries.
            if(mustShowSalesByProduct())
                position = productSales.draw(canvas, position);
            position = seriesSummary.draw(canvas, position);
            position = salesSummary.draw(canvas, position);
            position = salesPerCover.draw(canvas, position);

            if(isHonduras()){
                position = seriesCountSummary.draw(canvas, position);
            }

            if(isSweden()){
                position = salesOnHoldSummary.draw(canvas, position);
                position = printCopyControl.draw(canvas, position);
                position = cashdrawerControl.draw(canvas, position);
                position = salesHistorySummary.draw(canvas, position);
            }

            if(isUsa()){
                position = netSalesGrossCash.draw(canvas, position);
            }

            position = loyaltySummary.draw(canvas, position);
        }

        // With allPagesInADoc set, this branch is never taken, so the single image always goes
        // through the gateway lines and then the receipt lines.
        if (currentGatewayCutPageNumber > gatewayCutLinesCount && !allPagesInADoc) {
            position = documentReceiptLines.drawFromCutPaper(canvas, position, receiptCutPageNumber, allPagesInADoc);
        } else {
            position = receiptLines.drawFromCutPaper(canvas, position, currentGatewayCutPageNumber, allPagesInADoc);
            // For pages before the last gateway cut, the receipt lines are not drawn; they appear
            // on the last gateway page or on later pages.
            if (currentGatewayCutPageNumber < gatewayCutLinesCount && !allPagesInADoc) {
                return documentBitmap;
            } else {
                // The returned position is not needed because nothing is drawn after the receipt
                // lines.
                documentReceiptLines.drawFromCutPaper(canvas, position, receiptCutPageNumber, allPagesInADoc);
            }
        }

        return documentBitmap;
    }

    /**
     * Runs every draw call on a scratch canvas only to collect the final position. Canvas clips
     * what falls outside its bitmap, so the scratch size is unimportant. The result is the page
     * height in pixels.
     */
    private int computeDocumentHeight(int currentGatewayCutPageNumber, int receiptCutPageNumber, boolean allPagesInADoc) {
        int position = 0;
        // Uses the previous DOCUMENT_HEIGHT (1 on the first page) and the cheaper RGB_565 format.
        // It also replaces the documentBitmap field, which drawDocument then overwrites through
        // initDrawingArea.
        documentBitmap = Bitmap.createBitmap(DOCUMENT_WIDTH, DOCUMENT_HEIGHT, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(documentBitmap);
        int gatewayCutLinesCount = receiptLines.countCutPaperLines();

        // Must draw the same sections as drawDocument for the same page number and country, since
        // the height is just the sum of their advances.
        if (currentGatewayCutPageNumber + receiptCutPageNumber == 0) {
            position = shopHeader.draw(canvas, position);
            position = sellerHeader.draw(canvas, position);
            position = header.draw(canvas, position);
            position = documentNumbers.draw(canvas, position);
            position = cashControlViewerList.draw(canvas, position);
            position = cashDroControlViewerList.draw(canvas, position);
            position = externalApiCashControlViewerList.draw(canvas, position);
            if(isHonduras())
                position = paymentMeansControl.draw(canvas, position);
            else
                position = currencySummary.draw(canvas, position);
            position = overPaymentsSummaryViewerList.draw(canvas, position);
            position = sellerSummary.draw(canvas, position);
            position = sellerReturns.draw(canvas, position);
            position = taxesSummary.draw(canvas, position);
            if(!isHonduras()) {
                position = familySales.draw(canvas, position);
                position = productDepositSales.draw(canvas, position);
            }
            if(mustShowSalesByProduct())
                position = productSales.draw(canvas, position);
            position = seriesSummary.draw(canvas, position);
            position = salesSummary.draw(canvas, position);
            position = salesPerCover.draw(canvas, position);

            if(isHonduras()){
                position = seriesCountSummary.draw(canvas, position);
            }

            if(isSweden()){
                position = cashdrawerControl.draw(canvas, position);
                position = printCopyControl.draw(canvas, position);
                position = salesOnHoldSummary.draw(canvas, position);
                position = salesHistorySummary.draw(canvas, position);
            }

            if(isUsa()){
                position = netSalesGrossCash.draw(canvas, position);
            }

            position = loyaltySummary.draw(canvas, position);
        }

        // Pages that end with receipt lines get 30 extra scaled pixels of bottom margin. A page
        // that stops at a gateway cut gets none.
        if (currentGatewayCutPageNumber > gatewayCutLinesCount && !allPagesInADoc) {
            position = documentReceiptLines.drawFromCutPaper(canvas, position, receiptCutPageNumber, allPagesInADoc);
            return position + ScreenHelper.getScaled(30);
        } else {
            position = receiptLines.drawFromCutPaper(canvas, position, currentGatewayCutPageNumber, allPagesInADoc);
            if (currentGatewayCutPageNumber < gatewayCutLinesCount && !allPagesInADoc) {
                // Matches the early return in drawDocument: the page ends right after its gateway
                // segment, with no margin.
                return position;
            } else {
                return documentReceiptLines.drawFromCutPaper(canvas, position, receiptCutPageNumber, allPagesInADoc) + ScreenHelper.getScaled(30);
            }
        }
    }

    /**
     * Grants product sales only for cashType 6 (permission 167) or 7 (permission 168); every other
     * cash type hides them. It reads zReport without a null check.
     */
    private boolean mustShowSalesByProduct(){
        if(zReport.getInformation().cashType == 6)
            return user.hasPermission(167);
        else if(zReport.getInformation().cashType == 7)
            return user.hasPermission(168);

        return false;
    }

    /**
     * Compares the alpha-3 country code of the report's own shop. It returns false when there is
     * no report, no shop or no code; the other three checks follow the same pattern.
     */
    private boolean isHonduras(){
        final Shop shopInfo = zReport != null ? zReport.getShopInfo() : null;
        if(shopInfo != null && shopInfo.getCountryIsoCode() != null)
            return shopInfo.getCountryIsoCode().equals(Country.Honduras.getISOCodeAlpha3());

        return false;
    }

    private boolean isSweden(){
        final Shop shopInfo = zReport != null ? zReport.getShopInfo() : null;
        if(shopInfo != null && shopInfo.getCountryIsoCode() != null)
            return shopInfo.getCountryIsoCode().equals(Country.Sweden.getISOCodeAlpha3());

        return false;
    }

    private boolean isSwitzerland(){
        final Shop shopInfo = zReport != null ? zReport.getShopInfo() : null;
        if(shopInfo != null && shopInfo.getCountryIsoCode() != null)
            return shopInfo.getCountryIsoCode().equals(Country.Switzerland.getISOCodeAlpha3());

        return false;
    }

    private boolean isUsa(){
        final Shop shopInfo = zReport != null ? zReport.getShopInfo() : null;
        if(shopInfo != null && shopInfo.getCountryIsoCode() != null)
            return shopInfo.getCountryIsoCode().equals(Country.UnitedStates.getISOCodeAlpha3());

        return false;
    }
}
