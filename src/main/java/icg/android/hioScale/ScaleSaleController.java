/*
 * Coordinates a weigh-scale sale at the till. Scanned references become a line under construction
 * in ScaleLineBuilder: scale barcodes are parsed here into a product and a number of weighted
 * units, and other references go to a local or cloud product search. The document held by
 * SaleEditor is moved between sellers by parking it and loading sales on hold through HubProxy.
 * Callbacks from the seller loader, editor, searches and line builder all come back into this
 * object and are relayed to one ScaleSaleControllerListener; events raised before setListener is
 * called are dropped. Loading, parking and seller switching run on new threads bracketed by START
 * and END background events, and rule failures are reported as messages rather than thrown.
 */
package icg.android.hioScale;

import icg.android.database.models.barcode.ScaleBarcodeParser;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.document.productSearch.ProductSearchCloud;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.timeBilling.TimeBillingModel;
import icg.android.database.models.user.User;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Page;
import icg.tpv.entities.barcode.ScaleBarcode;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.seller.Seller;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ScaleSaleController implements
        SellerLoader.SellerLoaderListener, OnDocumentEditorListener, OnProductSearchListener,
        OnProductInfoListener, ScaleLineBuilder.ScaleLineBuilderListener {

    /**
     * Receives everything the controller reports: error messages, start and end of background
     * work, seller pages, and document, line and edition-line changes. Several of these are called
     * from the worker threads started by loadSale, setSaleOnHold and setSeller, not from the
     * caller's thread.
     */
    public interface ScaleSaleControllerListener {
        void onException(String message);

        void onBackgroundProcessEvent(BackgroundProcessState state);
        void onSellerPageLoaded(int pageNumber, Page<Seller> page);
        void onSaleLoaded(Document document);
        void onDocumentChanged(DocumentChangeType changeType, Document document);
        void onDocumentLineChanged(DocumentChangeType changeType, DocumentLine line);
        void onEditionLineChanged(DocumentLine editionLine, int rowCount);

        /**
         * Raised by setCustomer when the new customer carries a discount reason, so the receiver
         * can offer that header discount.
         */
        void onHeaderDiscountMustBeSelected(DiscountReason discountReason);
    }

    /**
     * May stay null; every relay except the one in setCustomer checks it first, so events are
     * simply lost until a listener is set.
     */
    private ScaleSaleControllerListener listener;
    /**
     * Guards setSeller against a second call while its worker thread is still switching sales; it
     * is reset in that thread's finally block.
     */
    private boolean isSelectingSeller = false;

    //models
    private final IConfiguration configuration;
    private final User user;
    private final SellerLoader sellerLoader;

    private final SaleEditor saleEditor;
    private final ProductSearch productSearch;
    private final ProductSearchCloud productSearchCloud;
    private final HubProxy hubProxy;
    private final ScaleLineBuilder lineBuilder;
    private final TimeBillingModel timeBillingModel;

    /**
     * Stays null unless all nine scale barcode configurations exist at construction. When it is
     * null, searchProductByReference sends scale barcodes through the ordinary product search.
     */
    private ScaleBarcodeParser scaleBarcodeParser;

    @Inject
    public ScaleSaleController(
            IConfiguration configuration,
            User user,
            SellerLoader sellerLoader,
            SaleEditor saleEditor,
            HubProxy hubProxy,
            ProductSearch productSearch,
            ProductSearchCloud productSearchCloud,
            ScaleLineBuilder lineBuilder,
            TimeBillingModel timeBillingModel) {

        this.configuration = configuration;
        this.user = user;
        this.sellerLoader = sellerLoader;
        // The constructor registers this object as listener on each collaborator, so their results
        // arrive in the override methods below.
        sellerLoader.setListener(this);

        this.saleEditor = saleEditor;
        saleEditor.setOnDocumentEditorListener(this);

        this.productSearch = productSearch;
        productSearch.setOnProductSearchListener(this);

        this.productSearchCloud = productSearchCloud;
        productSearchCloud.setOnProductInfoListener(this);

        this.hubProxy = hubProxy;

        this.lineBuilder = lineBuilder;
        lineBuilder.setListener(this);

        this.timeBillingModel = timeBillingModel;
        // The time-billing model works on the same SaleEditor, so ending time-billed lines edits
        // the document this controller shows.
        timeBillingModel.setSaleEditor(saleEditor);


        ScaleBarcodeConfiguration scaleCfg1 = configuration.getScaleBarcodeConfiguration1();
        ScaleBarcodeConfiguration scaleCfg2 = configuration.getScaleBarcodeConfiguration2();
        ScaleBarcodeConfiguration scaleCfg3 = configuration.getScaleBarcodeConfiguration3();
        ScaleBarcodeConfiguration scaleCfg4 = configuration.getScaleBarcodeConfiguration4();
        ScaleBarcodeConfiguration scaleCfg5 = configuration.getScaleBarcodeConfiguration5();
        ScaleBarcodeConfiguration scaleCfg6 = configuration.getScaleBarcodeConfiguration6();
        ScaleBarcodeConfiguration scaleCfg7 = configuration.getScaleBarcodeConfiguration7();
        ScaleBarcodeConfiguration scaleCfg8 = configuration.getScaleBarcodeConfiguration8();
        ScaleBarcodeConfiguration scaleCfg9 = configuration.getScaleBarcodeConfiguration9();

        // The parser is created only when every configuration slot is present. A single missing
        // one leaves scale barcode parsing off for the controller's whole life.
        if (scaleCfg1 != null && scaleCfg2 != null && scaleCfg3 != null && scaleCfg4 != null && scaleCfg5 != null &&
                scaleCfg6 != null && scaleCfg7 != null && scaleCfg8 != null && scaleCfg9 != null) {

            this.scaleBarcodeParser = new ScaleBarcodeParser();
            this.scaleBarcodeParser.setScaleBarcodeConfiguration(scaleCfg1, scaleCfg2, scaleCfg3, scaleCfg4, scaleCfg5, scaleCfg6, scaleCfg7, scaleCfg8, scaleCfg9);
        }
    }

    public void setListener(ScaleSaleControllerListener listener) {
        this.listener = listener;
    }

    public Document getCurrentDocument() {
        return saleEditor.getDocument();
    }

    public void loadVisibleSellers(int maxItemsPerPage) {
        sellerLoader.loadVisibleSellers(maxItemsPerPage);
    }

    public void loadVisibleSellersPage(int pageNumber) {
        sellerLoader.loadSellerPage(pageNumber);
    }

    @Override
    public void onSellerPageLoaded(int pageNumber, Page<Seller> sellerPage) {
        if (listener != null)
            listener.onSellerPageLoaded(pageNumber, sellerPage);
    }

    /**
     * Does nothing when the line limit is reached; canAddMoreProducts has already reported that
     * case. The outcome arrives later through the search listener methods, which hand the product
     * to the line builder.
     */
    public void searchProductByReference(String reference) {

        if (canAddMoreProducts()) {

            // A scale barcode that fails to parse, or whose article is unknown, falls through to
            // the normal search below instead of being rejected.
            if (ScaleBarcode.isScaleBarcode(reference) && scaleBarcodeParser != null) {
                if (parseScaleBarcode(reference)) {
                    return;
                }
            }

            // The cloud search is used only when it is both configured and reported online at this
            // moment. Otherwise the local search looks the value up as a reference or a barcode.
            if (configuration.getPosTypeConfiguration().useCloudProducts && ConnectionStatus.INSTANCE.isCloudServerOnLine())
                productSearchCloud.searchProductByBarCode(reference, saleEditor.getPriceListId());
            else
                productSearch.searchByReferenceOrBarCode(reference);
        }
    }

    /**
     * The product size found is ignored here; the line builder receives only the product and the
     * quantity the search read from the entry.
     */
    @Override
    public void onProductFound(int productId, int productSizeId, BigDecimal quantityEntered, String barcodeSearched) {
        //always set the product
        lineBuilder.setProduct(productId, quantityEntered.doubleValue());
    }

    /**
     * An ambiguous barcode is resolved silently to the first match with one unit; an empty list
     * adds nothing and raises no error.
     */
    @Override
    public void onMultipleProductsFound(String barcodeSearched, List<Product> products) {
        //the first product found is used
        if (!products.isEmpty()) {
            lineBuilder.setProduct(products.get(0).productId, 1);
        }
    }

    /**
     * For a product with sizes, one unit of the product is set without choosing a size here.
     */
    @Override
    public void onProductSizedFound(Product product, List<ProductSize> productSizes) {
        lineBuilder.setProduct(product.productId, 1);
    }

    @Override
    public void onProductNotFound(String barcodeSearched) {
        sendException(MsgCloud.getMessage("ProductNotFound") + ": " + barcodeSearched);
    }

    @Override
    public void onProductInfoFound(ProductInfo productInfo) {
    }

    @Override
    public void onProductInfoListFound(List<ProductInfo> productInfoList) {
    }

    @Override
    public void onDoorControlConnectionError() {
    }

    /**
     * Returns true only when the barcode was fully turned into a product on the line builder. Any
     * failure, including an exception from the parser or the searches, returns false so the caller
     * falls back to an ordinary search.
     */
    private boolean parseScaleBarcode(String barcode) {

        //refresh the scale configuration using the standard config in case it has changed
        try {

            // The configurations are re-read on every scan, so changes to them take effect without
            // rebuilding the controller.
            scaleBarcodeParser.setScaleBarcodeConfiguration(
                    configuration.getScaleBarcodeConfiguration1(), configuration.getScaleBarcodeConfiguration2(),
                    configuration.getScaleBarcodeConfiguration3(), configuration.getScaleBarcodeConfiguration4(),
                    configuration.getScaleBarcodeConfiguration5(), configuration.getScaleBarcodeConfiguration6(),
                    configuration.getScaleBarcodeConfiguration7(), configuration.getScaleBarcodeConfiguration8(),
                    configuration.getScaleBarcodeConfiguration9());

            ScaleBarcode scaleBarcode = scaleBarcodeParser.parseBarcode(barcode);
            if (scaleBarcode.isOk) {

                //ok we have a positive response, so we find the reference using the no provider barcode
                int productId = productSearch.getProductIdByReferenceNoProvider(scaleBarcode.articleRef);
                // The article reference taken from the barcode is looked up with the provider-less
                // reference search; -1 means no match.
                if (productId == -1) {
                    return false;
                }

                Product product = productSearch.getProductWithSizes(productId);
                if (product == null || product.getSizes().isEmpty())
                    return false;

                // Only the first size of the product is used to price the line.
                ProductSize productSize = product.getSizes().get(0);//always the first one
                BigDecimal weightedUnits = BigDecimal.ONE;

                //we still have to see if the data is weight (101) or price (100)
                switch (scaleBarcode.dataType) {
                    case 100:

                        //if the product has no price, build the current line with the price
                        BigDecimal price = lineBuilder.getPrice(productSize.productSizeId);
                        BigDecimal pricePaid = scaleBarcode.getData();
                        // With no stored price, the amount on the label becomes the line price and
                        // the units stay at one; the weight is expected to come later.
                        if (price == null || price.compareTo(BigDecimal.ZERO) == 0) {

                            //we know the price, but not the weight, so we set the price and wait for the weight
                            lineBuilder.setPrice(pricePaid);

                        } else {

                            // Units are derived from the amount paid: a label for 4.50 on a
                            // product priced 3.00 gives 4.50 / 3.00 = 1.500 units, rounded
                            // half-even to three decimals. The divisor is never zero here because
                            // that case took the branch above.
                            weightedUnits = pricePaid.divide(price, 3, RoundingMode.HALF_EVEN);
                        }
                        break;
                    case 101:
                        weightedUnits = scaleBarcode.getData();
                        break;
                }

                //now we have the final weigthedUnits, go for the product
                lineBuilder.setProduct(product.productId, weightedUnits.doubleValue());

                return true;
            }

        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Returns false and reports the limit when the document already has at least maxLinesCount
     * distinct lines. A limit of zero or less means no limit.
     */
    private boolean canAddMoreProducts() {
        boolean canAdd = true;

        int maxLinesCount = configuration.getPosTypeConfiguration().maxLinesCount;

        if (maxLinesCount > 0) {
            //checks the number of lines, counting repeated lines only once.
            List<DocumentLine> unrepeatedLines = new ArrayList<>();
            for (DocumentLine line : getCurrentDocument().getLines()) {
                if (!existsSameLine(line, unrepeatedLines))
                    unrepeatedLines.add(line);
            }

            if (unrepeatedLines.size() >= maxLinesCount)
                canAdd = false;

            if (!canAdd)
                sendException(MsgCloud.getMessage("MaxLinesCountReached") + ": " + maxLinesCount);
        }

        return canAdd;
    }

    /**
     * Checks if a line exists as repeated in the specified document line list
     */
    private boolean existsSameLine(DocumentLine line, List<DocumentLine> lineList) {

        //same line is the same product size, price and discount
        for (DocumentLine sameLine : lineList) {

            BigDecimal linePrice = line.getPrice() == null ? BigDecimal.ZERO : line.getPrice();
            BigDecimal sameLinePrice = sameLine.getPrice() == null ? BigDecimal.ZERO : sameLine.getPrice();

            if ((line.productSizeId == sameLine.productSizeId) && (linePrice.compareTo(sameLinePrice) == 0) &&
                    (line.discount == sameLine.discount))
                return true;
        }

        return false;
    }

    //*********************************   LOAD AND MANAGE SALES ************************************************

    public void loadSale(final int sellerId) {

        // The END event is sent in finally, so the listener always receives it even when
        // doLoadSale throws.
        new Thread(() -> {
            try {

                sendBackgroundState(BackgroundProcessState.START);

                doLoadSale(sellerId, true);

            } finally {
                sendBackgroundState(BackgroundProcessState.END);
            }

        }).start();
    }

    //returns true if the sale was correctly loaded, false if didn't changed anything
    private boolean doLoadSale(int sellerId, boolean canEdit) {

        HubProxy.SaleOnHoldResult result = hubProxy.getSaleOnHoldBySeller(sellerId);
        if (result != null) {

            // The state code from the hub selects which branch below runs.
            int state = result.state.state;

            if (state == 140) {
                // Only the first sale in the returned list is loaded.
                saleEditor.setDocument(result.saleList.get(0), null, canEdit);
                // The line builder is given the editor's current document after every document
                // switch, so built lines target the sale now being shown.
                lineBuilder.setDocument(saleEditor.getDocument());

                return true;

            } else if (state == 145) {

                //no sale for this seller, so we create a new sale with him
                saleEditor.newScaleSale(sellerId);
                lineBuilder.setDocument(saleEditor.getDocument());

                return true;

            } else if (state == 150) {

                // The branch reports the LockedSeller message and starts an unassigned sale
                // instead of loading one.
                sendException(MsgCloud.getMessage("LockedSeller"));
                saleEditor.newScaleSale(0);
                lineBuilder.setDocument(saleEditor.getDocument());

                return false;

            } else if (state == 200) {

                //show the error and clear the sale
                sendException(result.errorMessage);
                saleEditor.newScaleSale(0);
                lineBuilder.setDocument(saleEditor.getDocument());

                return false;
            }
        }

        return false;
    }

    /**
     * An empty document is removed from the hub instead of being stored, so no blank sale stays on
     * hold. A null command result is reported as an unreachable hub. Either kind of failure
     * returns false and leaves the current document in place.
     */
    private boolean doSetSaleOnHold() {

        CommandResult commandResult;

        if (saleEditor.getDocument().isEmpty()) {
            commandResult = hubProxy.removeSaleOnHoldSync(saleEditor.getDocument(), true);
        } else {
            commandResult = hubProxy.setSaleOnHoldSync(saleEditor.getDocument());
        }

        if (commandResult != null) {

            if (commandResult.executionResult == ExecutionResult.OK) {

                return true;

            } else {
                sendException(commandResult.errorMessage);
                return false;
            }

        } else {
            sendException(MsgCloud.getMessage("HubServerUnreachable"));
            return false;
        }
    }

    /**
     * After a successful park the editor starts an empty scale sale; on failure the current sale
     * stays on screen.
     */
    public void setSaleOnHold() {

        new Thread(() -> {
            try {

                sendBackgroundState(BackgroundProcessState.START);

                if (doSetSaleOnHold()) {
                    saleEditor.newScaleSale(0);
                    lineBuilder.setDocument(saleEditor.getDocument());
                }

            } finally {
                sendBackgroundState(BackgroundProcessState.END);
            }

        }).start();
    }

    /**
     * Also called directly by setSeller once a ready line has been added to a newly loaded sale.
     */
    @Override
    public void onDocumentLoaded(Document document) {
        if (listener != null)
            listener.onSaleLoaded(document);
    }

    /**
     * Unlocks table of the current document.
     */
    public void unlockCurrentDocument() {

        // Documents with table id 0 are not sent to the hub for unlocking.
        if (getCurrentDocument() != null && getCurrentDocument().getHeader().tableId != 0)
            hubProxy.unLockTable(0, getCurrentDocument().getHeader().tableId);
    }

    /**
     * Does nothing for a null customer, with no document, or when the same customer is already
     * set. Otherwise the previous customer is removed first, so its price list can be restored
     * before the new one is applied.
     */
    public void setCustomer(Customer customer) {

        if (customer == null || saleEditor.getDocument() == null)
            return;

        Customer currentCustomer = saleEditor.getDocument().getHeader().getCustomer();

        if (currentCustomer == null || currentCustomer.customerId != customer.customerId) {

            if (currentCustomer != null)
                removeCustomer();

            saleEditor.setCustomer(customer);

            //if a customer has a price list, must be setted
            if (customer.priceList != null)
                setPriceList(customer.priceList.priceListId);
            else if (customer.getDefaultPriceListId() != 0) {
                setPriceList(customer.getDefaultPriceListId());
            }

            // The discount is not applied here; the listener is asked to let the user choose it.
            if (customer.discountReasonId != 0) {
                DiscountReason discountReason = saleEditor.getDiscountReasonById(customer.discountReasonId);
                if (discountReason != null)
                    listener.onHeaderDiscountMustBeSelected(discountReason);
            }
        }
    }

    /**
     * The editor's default price list is restored only when the departing customer had its own
     * price list that differs from that default.
     */
    public void removeCustomer() {
        Customer currentCustomer = getCurrentDocument().getHeader().getCustomer();
        //if there was a default price list for the customer, then remove it and put the previous one
        if (currentCustomer != null && currentCustomer.priceList != null && currentCustomer.priceList.priceListId != saleEditor.getDefaultPriceList())
            setPriceList(saleEditor.getDefaultPriceList());

        saleEditor.setCustomer(null);
    }

    public void selectAllLines() {
        saleEditor.selectAllLines();
    }

    public void unselectAllLines() {
        saleEditor.unselectAllLines();
    }

    /**
     * Returns false when the editor or its document is missing, so it is safe to call before a
     * sale is loaded.
     */
    public boolean isAnyLineSelected() {
        if (saleEditor != null && saleEditor.getDocument() != null)
            return saleEditor.getDocument().getLines().isAnyLineSelected();
        else
            return false;
    }

    public int getLineSelectionCount() {

        if (saleEditor.getDocument() != null)
            return saleEditor.getDocument().getLines().getSelectedLinesCount();
        else
            return 0;
    }

    public boolean existsMenuInSelection() {
        if (saleEditor.getDocument() != null)
            return saleEditor.getDocument().getLines().existsMenuInSelection();

        return false;
    }

    public boolean existsReturnInSelection() {
        if (saleEditor.getDocument() != null)
            return saleEditor.getDocument().getLines().existsReturnInSelection();

        return false;
    }

    public boolean existsProductDepositInSelection() {
        if (saleEditor.getDocument() != null)
            return saleEditor.getDocument().getLines().existsProductDepositInSelection();

        return false;
    }

    /**
     * An empty selection gives false, not the vacuous true of the loop below.
     */
    public boolean allSelectedLinesAreNew() {

        if (saleEditor.getDocument().getLines().getSelectedLines().isEmpty())
            return false;

        for (DocumentLine line : saleEditor.getDocument().getLines().getSelectedLines()) {
            if (!line.isNewLine)
                return false;
        }

        return true;
    }

    public boolean isSubTotalized() {
        return saleEditor.getDocument().getHeader().isSubTotalized;
    }

    public boolean selectedProductUseSerialNumbers() {
        DocumentLine selectedLine = saleEditor.getDocument().getLines().getSelectedLine();

        if (selectedLine != null)
            return saleEditor.productUseSerialNumbers(selectedLine.productId);
        else
            return false;
    }

    public boolean selectedProductUseBatchNumbers() {
        DocumentLine selectedLine = saleEditor.getDocument().getLines().getSelectedLine();

        if (selectedLine != null)
            return saleEditor.productUseBatches(selectedLine.productId);
        else
            return false;
    }

    /**
     * True only when every selected line is billed by time (type not 0) and has no finalization
     * time; an empty selection gives false.
     */
    public boolean allSelectedLinesMustBeBilledByTime() {
        if (saleEditor.getDocument().getLines().getSelectedLines().isEmpty())
            return false;

        for (DocumentLine line : saleEditor.getDocument().getLines().getSelectedLines()) {
            if (line.timeBillingType == 0 || line.finalizationTime != null)
                return false;
        }

        return true;
    }

    /**
     * True when at least one selected line has a non-zero time-billing type, finished or not.
     */
    public boolean existsSelectedLinesAreBilledByTime() {

        for (DocumentLine line : saleEditor.getDocument().getLines().getSelectedLines()) {
            if (line.timeBillingType != 0)
                return true;
        }

        return false;
    }

    public boolean existsPendingSelectedLinesAreBilledByTime() {
        return existsPendingLinesAreBilledByTime(saleEditor.getDocument().getLines().getSelectedLines());
    }

    public boolean existsPendingLinesAreBilledByTime() {
        return existsPendingLinesAreBilledByTime(saleEditor.getDocument().getLines());
    }

    /**
     * A line is pending when it is billed by time and has no finalization time yet.
     */
    private boolean existsPendingLinesAreBilledByTime(List<DocumentLine> lines) {
        for (DocumentLine line : lines) {
            if (line.timeBillingType != 0 && line.finalizationTime == null)
                return true;
        }

        return false;
    }

    public void endSaleByTimeToSelectedLines() {
        timeBillingModel.endSaleByTime(getCurrentDocument(), getCurrentDocument().getLines().getSelectedLines());
    }

    public void endSaleByTime() {
        timeBillingModel.endSaleByTime(getCurrentDocument(), getCurrentDocument().getLines());
    }

    /**
     * If one or more selected lines are advancePayment, returns true.
     */
    public boolean isAdvancePaymentLineSelected() {

        for (DocumentLine line : saleEditor.getDocument().getLines()) {
            if (line.isSelected && line.advancePaymentId != null){
                return true;
            }
        }
        return false;
    }

    /**
     * Apply a discount to the entire document, or delete the previous if discount is 0.
     */
    public boolean setHeaderDiscountReason(DiscountReason discountReason) {

        if (!discountReason.isAlterable) {
            setHeaderDiscount(discountReason, discountReason.getMaxPercentage().doubleValue());

            if (listener != null)
                listener.onDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, saleEditor.getDocument());

            return true;
        }

        return false;
    }

    public void setHeaderDiscount(DiscountReason discountReason, double discount) {

        // A zero discount that passes validation removes the header discount instead of setting
        // one to zero.
        if (isValidDiscount(discountReason, discount)) {
            if (discount == 0) {
                //remove the discount
                saleEditor.removeHeaderDiscount();
            } else
                saleEditor.setHeaderDiscount(discountReason, discount);
        }
    }

    /**
     * Apply a discount to the selected lines.
     */
    public boolean setLineDiscountReason(DiscountReason discountReason) {

        if (!discountReason.isAlterable) {
            setLineDiscount(discountReason, discountReason.getMaxPercentage().doubleValue());

            if (listener != null)
                listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, saleEditor.getDocument());

            return true;
        }

        return false;
    }

    public void setLineDiscount(DiscountReason discountReason, double discount) {

        if (isValidDiscount(discountReason, discount))
            saleEditor.setLineDiscountToSelectedLines(discountReason, discount);
    }

    /**
     * Discount can be a percentage or an amount.
     */
    private boolean isValidDiscount(DiscountReason discountReason, double discount) {
        if (!user.hasPermission(46)) {
            sendException(MsgCloud.getMessage("NoHavePermission"));
            return false;
        }

        if (discountReason != null) {
            // Only alterable reasons are checked against their own bounds. For example, with a
            // maximum of 10 and an entry of 12, the message ends with "10 %", or with the document
            // currency initials for amount discounts; the 0.## pattern prints 10.00 as 10 and 7.5
            // as 7.5.
            if (discountReason.isAlterable) {
                //check if it is allowed

                String valueSuffix;
                if (discountReason.isDiscountByAmount)
                    valueSuffix = " " + saleEditor.getDocument().getHeader().getCurrency().getInitials();
                else
                    valueSuffix = " %";

                if (discount > discountReason.getMaxPercentage().doubleValue()) {
                    sendException(MsgCloud.getMessage("MaxDiscountExceed") + "  " + new DecimalFormat("0.##").format(discountReason.getMaxPercentage()) + valueSuffix);
                    return false;

                } else if (discount < discountReason.getMinPercentage().doubleValue()) {
                    sendException(MsgCloud.getMessage("MinDiscountRequired") + "  " + new DecimalFormat("0.##").format(discountReason.getMinPercentage()) + valueSuffix);
                    return false;
                }
            }

            //if the country is Portugal or Angola then we have some special rules
            //note the min values has exceptions depending on the kind of discount
            if (configuration.isPortugal() || configuration.isAngola()) {

                if (!discountReason.isDiscountByAmount && (discount < 0 || discount > 100)) {
                    sendException(discount < 0 ? MsgCloud.getMessage("MinDiscountRequired") + " 0%" : MsgCloud.getMessage("MaxDiscountExceed") + " 100%");
                    return false;
                } else if (discountReason.isDiscountByAmount && (discount < 0 || discount > getCurrentDocument().getHeader().getNetAmount().doubleValue())) {
                    sendException(discount < 0 ? MsgCloud.getMessage("MinDiscountRequired") : MsgCloud.getMessage("MaxDiscountExceed"));
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Set price list to the current document.
     */
    public void setPriceList(int priceListId) {

        PriceList priceList = saleEditor.getPriceList(priceListId);

        if (priceList != null) {

            //if the price list prices the sale, then we should change the prices now.
            saleEditor.changePriceList(priceList);

            saleEditor.getDocument().getHeader().isPriceListFixed = true;

            //change also the price List for productSearch
            productSearch.priceListId = priceList.priceListId;
        }
    }

    /**
     * Makes a return for the given selected lines.
     */
    public void returnSelectedLines(ReturnReason returnReason) {
        // The null check makes this a no-op when no editor is present.
        if (saleEditor != null)
            saleEditor.returnSelectedLines(returnReason);
    }

    public void deleteSelectedLines() {
        saleEditor.deleteSelectedLines();
    }

    //*********************************   LINE BUILDER ************************************************

    public void setProduct(int productId, double units) {
        lineBuilder.setProduct(productId, units);
    }

    /**
     * After setting the units, if selected lines allow updates, the units will be updated in all the selected lines.
     *
     * @return true if can set the units, false if can't set the units to the selected document or edition line.
     */
    public boolean setUnits(double units) {

        //Portugal and Angola don't allow units below 0.001
        if (!(configuration.isPortugal() || configuration.isAngola()) || !(units < 0.001)) {

            // Zero and positive values below 0.001 are refused. Every failure path also clears the
            // selection so the next entry does not hit the same lines.
            if (units == 0 || (units > 0 && units < 0.001d)) {
                sendException(MsgCloud.getMessage("CantSetZeroUnits"));
                unselectAllLines();
                return false;
            }

            // Magnitudes above 100000 are refused, in either sign.
            if (Math.abs(units) > 100000) {
                sendException(MsgCloud.getMessage("UnitsExceeded"));
                unselectAllLines();
                return false;
            }

            if (!user.hasPermission(262)) {
                sendException(MsgCloud.getMessage("NoHavePermission"));
                unselectAllLines();
                return false;
            }

            // A fractional value such as 1.5 differs from its int cast 1, so it needs the extra
            // permission; 2.0 equals 2 and does not.
            if (units != (int) units && !user.hasPermission(136)) { //unit has decimals
                sendException(MsgCloud.getMessage("CantSetDecimalUnits"));
                unselectAllLines();
                return false;
            }

            // With lines selected, the units replace theirs, and a single weighed line blocks the
            // whole change. Without a selection, the units go to the line being built.
            if (saleEditor.getDocument().getLines().isAnyLineSelected()) {
                //this is a modification only if selected lines doesn't have a product that is by weight.
                for (DocumentLine line : saleEditor.getDocument().getLines().getSelectedLines()) {
                    if (line.isProductByWeight) {
                        sendException(MsgCloud.getMessage("CantChangeUnitsOfWeightedProducts"));
                        unselectAllLines();
                        return false;
                    }
                }

                saleEditor.setUnitsToSelectedLines(units);

            } else {
                //for weighted Lines, the arrival of weight will determinate the units of this line
                if (lineBuilder.editionLineIsEmpty() || !lineBuilder.getEditionLine().isProductByWeight)
                    lineBuilder.setUnits(units);
            }
            return true;

        } else {
            sendException(MsgCloud.getMessage("InvalidValue"));
            unselectAllLines();
            return false;
        }
    }

    /**
     * Changes a document line description.
     */
    public void changeDescription(String newDescription, DocumentLine currentLine) {
        // The line change event is raised here because the editor call does not report it to this
        // controller.
        saleEditor.setDescriptionToSelectedLines(newDescription, currentLine);
        onLineChanged(DocumentChangeType.LINE_MODIFIED, currentLine);
    }

    public boolean setPrice(DiscountReason discountReason, BigDecimal price) {
        //in Portugal and Angola a sale can't have negative price lines.
        if ((configuration.isPortugal() || configuration.isAngola()) && price.compareTo(BigDecimal.ZERO) < 0) {
            sendException(MsgCloud.getMessage("IncorrectPrice"));
            return false;
        } else {

            // Magnitudes of one billion or more are refused.
            if (Math.abs(price.doubleValue()) >= 1000000000) {
                sendException(MsgCloud.getMessage("PriceExceeded"));
                return false;
            }

            if (!user.hasPermission(45)) {
                sendException(MsgCloud.getMessage("NoHavePermission"));
                return false;
            }

            // As with units, the price goes to the selected lines when there are any; otherwise it
            // goes to the line being built.
            if (saleEditor.getDocument().getLines().isAnyLineSelected())
                saleEditor.setPriceToSelectedLines(discountReason, price);
            else {
                lineBuilder.setPrice(price);
            }

            return true;
        }
    }

    public void setWeight(BigDecimal weight) {
        lineBuilder.setWeight(weight);
    }

    /**
     * Switches the scale to another seller's sale and, when the line being built is complete, adds
     * it to that sale. The flag is set before the thread starts, so a repeated tap is ignored
     * until the worker finishes. The START event is sent on the caller's thread and the END event
     * from the worker.
     */
    public void setSeller(Seller seller) {

        //prevent duplicate calls
        if (isSelectingSeller)
            return;

        isSelectingSeller = true;

        sendBackgroundState(BackgroundProcessState.START);
        new Thread(() -> {
            try {
                //first, load the next sale
                boolean sameSeller = (saleEditor.getDocument() != null && saleEditor.getDocument().getHeader().cashierId == seller.sellerId);
                boolean canEdit = true;

                // The line state is read before any document switch, so it describes the line
                // built for the previous screen.
                ScaleLineBuilder.LineState lineState = lineBuilder.getEditionLineState();

                boolean saleLoaded = sameSeller;

                // The next sale is loaded only if parking the current one succeeded; a failed park
                // leaves saleLoaded false and leads to the empty-sale branch.
                if (!sameSeller && doSetSaleOnHold()) {

                    //if the line is ready, the sale is loaded without edition and the line is added instantly
                    if (lineState == ScaleLineBuilder.LineState.LINE_READY) {
                        // With a ready line, the loaded sale is opened without edition rights, and
                        // the line is added to it at once below.
                        canEdit = false;
                    }

                    saleLoaded = doLoadSale(seller.sellerId, canEdit);
                }

                if (saleLoaded) {

                    // Incomplete lines are only reported and stay in the builder; any other state
                    // does nothing.
                    switch (lineState) {
                        case MISSING_PRICE:
                            sendException(MsgCloud.getMessage("MissingPrice"));
                            break;
                        case MISSING_WEIGHT:
                            sendException(MsgCloud.getMessage("PutProductOnScale"));
                            break;
                        case LINE_READY:
                            //add the line and return the sale to the external process
                            addCurrentLineToSale();
                            onDocumentLoaded(saleEditor.getDocument());
                            break;
                    }
                } else {

                    //the sale could not be put on hold or the next one could not be loaded: start an empty scale sale
                    saleEditor.newScaleSale(0);
                    lineBuilder.setDocument(saleEditor.getDocument());
                }

            } finally {
                isSelectingSeller = false;
                sendBackgroundState(BackgroundProcessState.END);
            }
        }).start();
    }

    public void clearEditionLine() {
        lineBuilder.clearEditionLine();
    }

    public void setServiceCharge(double amount) {

        // Zero or negative amounts remove the service charge instead of setting one.
        if (amount <= 0) {
            saleEditor.removeServiceCharge();
        } else {
            saleEditor.editServiceCharge(amount);
        }
    }

    /**
     * Moves the built line into the document as a new line stamped with the logged-in user's
     * seller, then empties the builder so the same line cannot be added twice.
     */
    private void addCurrentLineToSale() {

        DocumentLine editionLine = lineBuilder.getEditionLine();
        editionLine.isNewLine = true;
        editionLine.sellerId = user.getSellerId();
        editionLine.sellerName = user.getSellerName();

        saleEditor.addNewLine(editionLine);

        lineBuilder.clearEditionLine();
    }

    //** DocumentEditor listener *******************************************************************

    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        if (listener != null)
            listener.onDocumentChanged(changeType, document);
    }

    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
        if (listener != null)
            listener.onDocumentLineChanged(changeType, line);
    }

    @Override
    public void onEditionLineChanged(DocumentLine editionLine, int errorCode) {
        if (listener != null)
            listener.onEditionLineChanged(editionLine, errorCode);
    }

    //****************************************************************************************************

    @Override
    public void onException(Exception exception) {
        // Errors from collaborators become plain messages, so the listener only ever receives
        // text.
        sendException(exception.getMessage());
    }

    private void sendException(String message) {
        if (listener != null)
            listener.onException(message);
    }

    private void sendBackgroundState(BackgroundProcessState state) {
        if (listener != null)
            listener.onBackgroundProcessEvent(state);
    }

    /**
     * Returns true for a document with no lines, since no line contradicts the test.
     */
    public boolean allLinesDeliveryPending() {

        for (DocumentLine line : getCurrentDocument().getLines()) {
            if (!line.isDeliveryPending())
                return false;
        }

        return true;
    }

    /**
     * Returns false for a document with no lines.
     */
    public boolean existLinesDeliveryPending() {
        for (DocumentLine line : getCurrentDocument().getLines()) {
            if (line.isDeliveryPending())
                return true;
        }

        return false;
    }
}
