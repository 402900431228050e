package icg.android.database.models.document.documentEditor;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.android.database.models.document.documentLoader.OnDocumentCopyListener;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.loyalty.LoyaltyCardTypePoints;
import icg.tpv.entities.product.DepositItem;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Editor for sale documents. It adds generated lines (discounts, service charge, rounding, gifts,
 * deposits), handles subtotal numbering and price-list checks, and persists changes through the
 * sale DAOs.
 */
public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnServiceErrorListener {

	private final DaoSale daoSale;
	private final DaoTax daoTax;
	private final DaoPrices daoPrices;
	private final DaoDocumentType daoDocumentType;
	private final DaoSeller daoSeller;
	private final User user;
	private final GlobalAuditManager globalAuditManager;

	/**
	 * The number width comes from the POS type configuration. With 5 digits, 1 and 500 give "Desde
	 * 00001 Hasta 00500".
	 */
	private String getResolutionRangeNumbers(int numberFrom, int numberUntil) {
		int numberLength = configuration.getPosTypeConfiguration().digitCountInReceiptNumber;
		return "Desde " + StringUtils.fillWithZeros(numberFrom, numberLength) + " Hasta " + StringUtils.fillWithZeros(numberUntil, numberLength);
	}
	
	/**
	 * The width is always 8 here, whatever the configuration says. 1 and 500 give "00000001 -
	 * 00000500".
	 */
	private String getResolutionRangeNumbersHonduras(int numberFrom, int numberUntil) {
		//Range format for Honduras
		return StringUtils.fillWithZeros(numberFrom, 8) + " - " +  StringUtils.fillWithZeros(numberUntil, 8);
	}

    /**
     * The header discount line objects themselves are renumbered and appended to the document
     * lines. They are not copies.
     */
    private void generateHeaderDiscountLines() {
        if (!document.getHeader().getHeaderDiscountLines().isEmpty()) {
            for (DocumentLine documentLine : document.getHeader().getHeaderDiscountLines()) {
                documentLine.setNew(true);
                documentLine.setDocumentId(document.getHeader().getDocumentId());
                documentLine.setInvoiceId(document.getHeader().getDocumentId());
                // Each appended line raises the maximum, so every discount line gets the next free
                // number, e.g. max 4 gives 5, then 6.
                documentLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
                // Tax rows are keyed by document and line number, so they must be updated after
                // lineNumber is assigned.
                documentLine.getTaxes().setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
                documentLine.setNewLineId();
                document.getLines().add(documentLine);
            }
        }
    }

    /**
     * Header discounts are summed as stored, with no rounding or sign change. Line discounts are
     * rounded to the currency decimals and negated.
     */
    private void calculateDiscountTotals() {
        BigDecimal totalHeaderDiscount = BigDecimal.ZERO;
        BigDecimal totalHeaderDiscountWithTaxes = BigDecimal.ZERO;

        if (!document.getHeader().getHeaderDiscountLines().isEmpty()) {
            for (DocumentLine documentLine : document.getHeader().getHeaderDiscountLines()) {
                totalHeaderDiscount = totalHeaderDiscount.add(documentLine.getAggregateAmount());
                totalHeaderDiscountWithTaxes = totalHeaderDiscountWithTaxes.add(documentLine.getAggregateAmountWithTaxes());
            }
        }

        BigDecimal totalLinesDiscount = BigDecimal.ZERO;
        BigDecimal totalLinesDiscountWithTaxes = BigDecimal.ZERO;

        // This loop covers every current line, including header discount lines already appended by
        // generateHeaderDiscountLines.
        for (DocumentLine documentLine : document.getLines()) {
            totalLinesDiscount = totalLinesDiscount.add(documentLine.getAggregateDiscount());
            totalLinesDiscountWithTaxes = totalLinesDiscountWithTaxes.add(documentLine.getAggregateDiscountWithTaxes());
        }

        // Two decimals are used when the header has no currency.
        int decimals = 2;
        if (document.getHeader().getCurrency() != null)
            decimals = document.getHeader().getCurrency().decimalCount;

        //line discounts are totalized as negative values
        totalLinesDiscount = totalLinesDiscount.setScale(decimals, RoundingMode.HALF_UP).negate();
        // Example with 2 decimals: line discounts of 1.005 and 2.2 sum to 3.205, which rounds
        // HALF_UP to 3.21 and is stored as -3.21.
        totalLinesDiscountWithTaxes = totalLinesDiscountWithTaxes.setScale(decimals, RoundingMode.HALF_UP).negate();

        document.getHeader().totalHeaderDiscount = totalHeaderDiscount;
        document.getHeader().totalHeaderDiscountWithTaxes = totalHeaderDiscountWithTaxes;
        document.getHeader().totalLinesDiscount = totalLinesDiscount;
        document.getHeader().totalLinesDiscountWithTaxes = totalLinesDiscountWithTaxes;

        document.getHeader().setModified(true);
        document.setModified(true);
    }

    /**
     * Returns null both when no tax matches and when the lookup throws.
     */
    public Tax getTaxByPercentage(double percentage) {
        Tax tax = null;
        try {
            tax = daoTax.getTaxByPercentage(percentage);
        } catch (Exception ignored) {
        }

        return tax;
    }

    /**
     * Any failure while deleting is swallowed, and the caller is not told.
     */
    public void deleteSaleLineTax(DocumentLineTax documentLineTax) {
        try {
            daoSale.deleteSaleLineTax(documentLineTax);
        } catch (Exception ignored) {
        }
    }


    /**
     * The rounding line carries the header total rounding in every amount field and has zero taxes
     * and no tax rows, so it never adds to tax totals.
     */
    private void generateTotalRoundingLine() {
        DocumentLine documentLine = new DocumentLine();

        documentLine.setNew(true);
        documentLine.lineType = 4;
        documentLine.setDocumentId(document.getHeader().getDocumentId());
        documentLine.setInvoiceId(document.getHeader().getDocumentId());
        documentLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
        documentLine.setNewLineId();

        documentLine.productId = 0;
        documentLine.setUnits(1);

        documentLine.setBaseAmount(document.getHeader().getTotalRounding());
        documentLine.setNetAmount(document.getHeader().getTotalRounding());

        documentLine.setAggregateAmount(document.getHeader().getTotalRounding());
        documentLine.setAggregateAmountWithTaxes(document.getHeader().getTotalRounding());

        documentLine.setTaxesAmount(BigDecimal.ZERO);

        document.getLines().add(documentLine);
    }

    /**
     * No line is added when there is no service charge or its percentage is 0.
     */
    private void generateServiceChargeLine() {
        if (document.getHeader().serviceCharge != null) {
            if (document.getHeader().serviceCharge.percentage == 0)
                return; //no service charge to apply
        } else return;

        DocumentLine serviceChargeLine = new DocumentLine();

        serviceChargeLine.setNew(true);
        serviceChargeLine.lineType = 2;
        serviceChargeLine.setDocumentId(document.getHeader().getDocumentId());
        serviceChargeLine.setInvoiceId(document.getHeader().getDocumentId());
        serviceChargeLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
        serviceChargeLine.setNewLineId();

        serviceChargeLine.productId = 0;
        // The service charge percentage is stored in the line's discount field.
        serviceChargeLine.discount = document.getHeader().serviceCharge.percentage;
        serviceChargeLine.setUnits(1);
        serviceChargeLine.setPrice(document.getHeader().serviceCharge.getAmount());
        serviceChargeLine.setDefaultPrice(serviceChargeLine.getPrice());

        serviceChargeLine.setBaseAmount(document.getHeader().serviceCharge.getAmount());
        serviceChargeLine.setNetAmount(document.getHeader().serviceCharge.getAmountWithTaxes());

        serviceChargeLine.setAggregateAmount(serviceChargeLine.getBaseAmount());
        serviceChargeLine.setAggregateAmountWithTaxes(serviceChargeLine.getNetAmount());

        // Example: an amount of 10.00 and an amount with taxes of 11.00 give a taxes amount of
        // 1.00.
        serviceChargeLine.setTaxesAmount(serviceChargeLine.getNetAmount().subtract(serviceChargeLine.getBaseAmount()));

        if (document.getHeader().serviceCharge.tax != null) {
            DocumentLineTax documentLineTax = new DocumentLineTax();

            documentLineTax.setNew(true);
            documentLineTax.setDocumentId(serviceChargeLine.getDocumentId());
            // The tax row uses the same line number as the service charge line it belongs to.
            documentLineTax.lineNumber = serviceChargeLine.lineNumber;
            documentLineTax.taxId = document.getHeader().serviceCharge.tax.taxId;
            documentLineTax.percentage = document.getHeader().serviceCharge.tax.percentage;
            
            serviceChargeLine.getTaxes().add(documentLineTax);
        }
        
        document.getLines().add(serviceChargeLine);
    }

    public void generateSerieNumberOnSubTotal(){
        try {
            // The serie and number are only taken when neither is set yet, so calling this again
            // does not use up another counter value.
            if (document.getHeader().getSerie().isEmpty() && document.getHeader().number == 0) {
                int documentType = getDocumentTypeToTotalize();
                DocumentType docType = documentTypeSelector.getDocumentType(documentType);
                String serieName = docType.serie;
                int counterNumber = daoDocumentType.getNextNumber(serieName, docType.getFirstNumber());
                document.getHeader().setSerie(serieName);
                document.getHeader().number = counterNumber;
                document.getHeader().documentTypeId = documentType;
                document.getHeader().setModified(true);
                // The document is saved before the counter is updated. If the save throws, the
                // counter is left unchanged and the exception is only reported.
                save();
                daoDocumentType.updateInsertSerieCounters(documentType, serieName, counterNumber);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void setSubTotal(boolean calculateDocument) {
        if (calculateDocument) {
            totalsCalculator.calculateDocument(document);
            
            // Amounts are only checked when totals were just recalculated.
            SAFTCalculator.checkDocumentAmounts(document);
        }

        document.getHeader().isSubTotalized = true;

        // Sets the service date using the rupture time.
        document.getHeader().setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
        // Sets the real date to the current date.
        document.getHeader().setRealDate(DateUtils.getCurrentDate());
        // Sets the current device time as the subtotal time.
        document.getHeader().setTime(DateUtils.getCurrentTimeWithSeconds());

        // The alias is rebuilt only for Portugal or Angola with a hospitality license when the
        // room screen is not the main screen.
        if((configuration.isPortugal() || configuration.isAngola()) && configuration.isHospitalityLicense() && !configuration.useRoomScreenAsMain()){
            boolean hasSubTotalSerie = (document.subTotal != null && document.subTotal.serie != null);
            boolean isAliasEmpty = document.getHeader().alias == null || document.getHeader().alias.isEmpty();
            // Any alias that already starts with "<serie>-" is replaced. Example: serie "A" with
            // number 12 becomes "A-12".
            boolean isAliasWithoutNumber = hasSubTotalSerie && document.getHeader().alias != null && document.getHeader().alias.startsWith(document.subTotal.serie + "-");

            if ((isAliasEmpty && hasSubTotalSerie) || isAliasWithoutNumber) {
                document.getHeader().alias = document.subTotal.serie + "-" + document.subTotal.number;
            }

        }

        document.getHeader().setModified(true);
        document.setModified(true);
        save();
    }

    public void removeSubtotalNotFiscalized() {
        document.subTotal = null;
        document.getHeader().isSubTotalized = false;

        // Under the same conditions that let setSubTotal set the alias, the alias is cleared here.
        if((configuration.isPortugal() || configuration.isAngola())&& configuration.isHospitalityLicense() && !configuration.useRoomScreenAsMain())
            document.getHeader().alias = "";

        document.getHeader().setModified(true);
        save();
    }

    /**
     * Each line is updated in memory and in storage one at a time. DAO exceptions are not caught
     * here, so a failure leaves earlier lines already updated.
     */
    public void updateLinesWithSubTotalId(UUID subTotalId) {
        if(document != null) {
            for (DocumentLine documentLine : document.getLines()){
                documentLine.parentSubTotalId = subTotalId;
                daoSale.updateSubTotalInSaleLine(documentLine.getDocumentId(), documentLine.lineNumber, subTotalId);
            }
        }
    }

    private void saveSummaryLines(List<DocumentLineSummary> lineSummary) {
        try {
            daoSale.saveSaleLinesSummary(lineSummary);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void setOfferCoupon(String couponCode) {
        // The numeric range is passed through to DocumentDataBuilder unchanged.
        DocumentDataBuilder.addOfferCoupon(document.getHeader().getDocumentId(), couponCode, document.getDocumentDataList(), 7000000, 7000009);
        try {
            // Document data is written right away only for documents that already exist in
            // storage. The audit entry is written either way.
            if(!document.isNew())
                daoSale.saveSaleData(document.getHeader().getDocumentId(), document.getDocumentDataList());
            globalAuditManager.audit("SALE - OFFER COUPON ADDED", "Coupon: " + couponCode);
        } catch (Exception e) {
            globalAuditManager.audit("SALE - EXCEPTION ADDING OFFER COUPON", e.getMessage());
            sendException(e);
        }
    }

    /**
     * Stops at the first line with no price in the list. Returns true when there is no document,
     * and also after an exception has been reported.
     */
    public boolean areAllProductsInPriceList(int priceList){
        try {
            if (document != null){
                for (DocumentLine documentLine : document.getLines()){
                    if (daoPrices.getPrice(priceList, documentLine.productSizeId) == null){
                        return false;
                    }
                }
            }
        } catch (Exception ex){
            sendException(ex);
        }
        return true;
    }

    public void deleteProductsNotInPriceList(int priceList){
        try {
            if (document != null){
                // Lines are collected first and removed afterwards, so the lines collection is not
                // changed while it is being iterated.
                ArrayList<DocumentLine> linesToRemove = new ArrayList<>();
                for (DocumentLine documentLine : document.getLines()){
                    if (daoPrices.getPrice(priceList, documentLine.productSizeId) == null){
                        linesToRemove.add(documentLine);
                    }
                }
                for (DocumentLine line: linesToRemove) {
                    deleteLine(line);
                    sendLineChanged(DocumentChangeType.LINE_DELETED, line);
                }
                // The header change is sent even when no line was removed.
                sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
            }
        } catch (Exception ex){
            sendException(ex);
        }
    }

    public void generateGiftLines(List<LoyaltyCardTypePoints> selectedProductsFreeList) {
        // The list is copied because addSelectedUnits changes the remaining units, and the
        // caller's list must stay untouched.
        List<LoyaltyCardTypePoints> selectedProductsListCopy = new ArrayList<>();
        for (LoyaltyCardTypePoints points: selectedProductsFreeList) {
            LoyaltyCardTypePoints copy = new LoyaltyCardTypePoints();
            copy.assign(points);
            selectedProductsListCopy.add(copy);
        }

        for (LoyaltyCardTypePoints points: selectedProductsListCopy) {
            if (points.getSelectedUnits() > 0) {
                int productSizeId = points.getProductSizeId();
                int productId = points.getProduct().productId;
                // lineUnits holds the units selected at the start and is not refreshed as units
                // are used up in the loop below.
                double lineUnits = points.getSelectedUnits();

                for (DocumentLine defaultLine : document.getLines()) {
                    if (defaultLine.productId == productId && defaultLine.productSizeId == productSizeId) {
                        if (points.getSelectedUnits() > 0) {
                            // A larger existing line keeps its extra units as paid and the
                            // remaining units are not reduced, so the second pass adds a free line
                            // for all of them. Example: 5 on the line and 3 selected leave 2 paid
                            // plus a new free line of 3.
                            if (defaultLine.getUnits() > lineUnits) {
                                defaultLine.setUnits(defaultLine.getUnits() - lineUnits);
                            } else {
                                // An existing line with no more units than selected becomes fully
                                // free. Example: 2 on the line and 3 selected leave 1 unit for a
                                // new line.
                                defaultLine.discount = 100;
                                points.addSelectedUnits(-defaultLine.getUnits());
                            }
                            lineCalculator.calculateLine(document, defaultLine);
                        }
                    }
                }
            }
        }

        for (LoyaltyCardTypePoints points: selectedProductsListCopy) {
            if (points.getSelectedUnits() > 0) {
                int productSizeId = points.getProductSizeId();
                int productId = points.getProduct().productId;
                double lineUnits = points.getSelectedUnits();
                try {
                    DocumentLine documentLine = generateNewDocumentLine(productSizeId, productId, new BigDecimal(lineUnits), 1);
                    documentLine.discount = 100;
                    if (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8)) {
                        // The kitchen order is never lower than 1.
                        documentLine.kitchenOrder = Math.max(document.getMaxKitchenOrder(), 1);
                    }
                    addNewLine(documentLine);
                } catch (Exception e) {
                    sendException(e);
                }
            }
        }

        totalsCalculator.calculateDocument(document);
        save();
    }

    public void generateProductDepositLines(List<DepositItem> selectedDepositItemList) {
        try {
            // The first item that throws stops the rest of the list. Items with negative units are
            // still processed, because only zero is skipped.
            for (DepositItem depositItem: selectedDepositItemList) {
                if (depositItem.product.getSelectedUnits() != 0) {
                    DocumentLine documentLine = generateNewDepositLine(depositItem);
                    addNewLine(documentLine);
                }
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    private DocumentLine generateNewDepositLine(DepositItem item) throws Exception {
        Product product = daoProduct.getProduct(item.product.productId, MsgCloud.getLanguageId());
        ProductSize productSize = daoProduct.getProductSize(item.product.productId, item.product.getFirstProductSizeId());
        DocumentLine newDepositLine = new DocumentLine();

        newDepositLine.lineType = 5;
        newDepositLine.lineNumber = document.getLines().getMaxLineNumber() + 1;

        newDepositLine.productId = item.product.productId;
        newDepositLine.productSizeId = item.product.getFirstProductSizeId();
        newDepositLine.consumableCategoryId = product.consumableCategoryId;

        newDepositLine.setProductName(product.getName());
        newDepositLine.setUnits(item.product.getSelectedUnits());

        newDepositLine.consumptionId = item.consumptionId;
        //product price and product price list
        newDepositLine.priceListId = document.getHeader().priceListId;
        newDepositLine.setPrice(item.priceAmount);
        newDepositLine.setDefaultPrice(item.priceAmount);

        //seller data, if the sales are locked by seller, we use the sale seller id
        if (configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader() != null && document.getHeader().cashierId > 0) {
            newDepositLine.sellerId = document.getHeader().cashierId;
            newDepositLine.sellerName = daoSeller.getSellerName(newDepositLine.sellerId);
        } else {
            newDepositLine.sellerId = user.getSellerId();
            newDepositLine.sellerName = user.getSellerName();
        }

        if (product.isSized)
            newDepositLine.setSizeName(productSize.getFullSizeName());

        DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
        List<Tax> productTaxes = daoTax.getProductTaxes(newDepositLine.productId, 1);

        // The configuration's default sale taxes are used when the product has no taxes of its
        // own.
        if (productTaxes == null || productTaxes.isEmpty())
            productTaxes = configuration.getDefaultSaleTaxes();

        if (productTaxes != null) {
            for (Tax tax : productTaxes)
                lineTaxes.addTax(tax);
        }

        newDepositLine.setTaxes(lineTaxes);

        if (document.getHeader().billWithoutTaxes) {

            // Tax-included prices are converted to prices without taxes before the taxes are
            // dropped, so the line is not billed at the gross price.
            if (document.getHeader().isTaxIncluded && !newDepositLine.getTaxes().isEmpty()) {
                DocumentLineTaxes baseTaxes = getSaleTaxes(newDepositLine.productId);
                newDepositLine.setPrice(lineCalculator.calculateAmountWithoutTaxes(newDepositLine.getPrice(), baseTaxes));
                newDepositLine.setDefaultPrice(lineCalculator.calculateAmountWithoutTaxes(newDepositLine.getDefaultPrice(), baseTaxes));
            }
            newDepositLine.getTaxes().removeTaxes();
        }

        // Each deposit line holds at most one serial number, recorded as 1 unit at position 1.
        if (item.serialNumber != null && !item.serialNumber.isEmpty()) {
            DocumentLineSerialNumber documentLineSerialNumber = new DocumentLineSerialNumber();

            documentLineSerialNumber.setNew(true);
            documentLineSerialNumber.lineNumber = newDepositLine.lineNumber;
            documentLineSerialNumber.serialNumberId = newDepositLine.getLineSerialNumbersList().getNewId();
            documentLineSerialNumber.setSerialNumber(item.serialNumber);
            documentLineSerialNumber.units = 1;
            documentLineSerialNumber.position = 1;

            newDepositLine.getLineSerialNumbers().add(documentLineSerialNumber);
        }

        return newDepositLine;
    }

    public void resetSynchronized(){
        // Does nothing when there is no document.
        if (document != null){
            try {
                daoSale.resetSynchronized(document.getHeader().getDocumentId());
            } catch (Exception e) {
                sendException(e);
            }
        }
    }
}
