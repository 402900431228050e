package icg.android.database.models.document.documentEditor;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.document.PriceHelper;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.android.database.models.document.documentLoader.DocumentCopy;
import icg.android.database.models.document.documentLoader.OnDocumentCopyListener;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.font.TextAlignment;
import icg.tpv.entities.label.field.MessageField;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnServiceErrorListener {
    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoPrices daoPrices;
    private final DaoRoom daoRoom;
    private final DaoCurrency daoCurrency;
    private final DaoSeller daoSeller;
    private final DaoCashType daoCashType;
    private final User user;
    private final PriceListGetter priceListGetter;
    private final GlobalAuditManager globalAuditManager;
    private final PaymentMeanEditor paymentMeanEditor;
    private final DocumentCopy documentCopy;
    private final DaoShopWarehouse daoShopWarehouse;
    private final ServiceTypeManager serviceTypeManager;
    private DeliveryData deliveryData;

    public void setQueuedOrderInfoToSale(Document queuedOrder) {
        document.getHeader().discountReasonId = queuedOrder.getHeader().discountReasonId;
        document.getHeader().setDiscountPercentage(queuedOrder.getHeader().getDiscountPercentage());
        document.getHeader().setDiscountByAmount(queuedOrder.getHeader().getDiscountByAmount());

        document.getHeader().customerId = queuedOrder.getHeader().customerId;
        document.getHeader().setCustomer(queuedOrder.getHeader().getCustomer());

        document.getHeader().loyaltyCardNumber = queuedOrder.getHeader().loyaltyCardNumber;
        document.getHeader().setLoyaltyCardPoints(BigDecimal.valueOf(queuedOrder.getHeader().getLoyaltyCardPoints().doubleValue()));
        document.getHeader().setLoyaltyCardBalance(BigDecimal.valueOf(queuedOrder.getHeader().getLoyaltyCardBalance().doubleValue()));

        document.getHeader().loyaltyCardTypeId = queuedOrder.getHeader().loyaltyCardTypeId;

        // Keys 5500000 and 5500001 are copied together, and only when the queued order holds
        // 5500001. Key 5500002 is copied on its own condition.
        if (DocumentDataBuilder.existsKey(queuedOrder.getHeader().getDocumentId(), 5500001, queuedOrder.getDocumentDataList())) {
            DocumentDataBuilder.getKey(document.getHeader().getDocumentId(), 5500000, document.getDocumentDataList()).value =
                    DocumentDataBuilder.getKey(queuedOrder.getHeader().getDocumentId(), 5500000, queuedOrder.getDocumentDataList()).value;

            DocumentDataBuilder.getKey(document.getHeader().getDocumentId(), 5500001, document.getDocumentDataList()).value =
                    DocumentDataBuilder.getKey(queuedOrder.getHeader().getDocumentId(), 5500001, queuedOrder.getDocumentDataList()).value;
        }


        if (DocumentDataBuilder.existsKey(queuedOrder.getHeader().getDocumentId(), 5500002, queuedOrder.getDocumentDataList())) {
            DocumentDataBuilder.getKey(document.getHeader().getDocumentId(), 5500002, document.getDocumentDataList()).value =
                    DocumentDataBuilder.getKey(queuedOrder.getHeader().getDocumentId(), 5500002, queuedOrder.getDocumentDataList()).value;
        }

    }

    public void setDeliveryData(DeliveryData deliveryData) {
        this.deliveryData = deliveryData;

        if(document != null){
            // The header is rewritten only when the delivery shop is set and differs from this
            // shop. The header-changed event is sent either way, even for null delivery data.
            if(deliveryData != null && deliveryData.deliveryShopId > 0 && deliveryData.deliveryShopId != configuration.getShop().shopId){
                //delivery is handled by another shop
                updateDocumentWithDeliveryDataForOtherShop(deliveryData);
            }

            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
        }
    }


    public void changeLinesServiceType(DeliveryData deliveryData){
        Document doc = getDocument();

        // Every line must share the first line's service type. On a mismatch the error goes to the
        // listener and no line is changed. An empty document is neither changed nor saved.
        if(doc != null && doc.getLines() != null && !doc.getLines().isEmpty()){
            int serviceTypeId = doc.getLines().get(0).serviceTypeId;

            for(DocumentLine line : doc.getLines()){
                if(line.serviceTypeId != serviceTypeId){
                    listener.onException(new Exception(MsgCloud.getMessage("LinesHaveDifferentServiceTypes")));
                    return;
                }
            }

            int newServiceType = deliveryData.serviceType;

            for(DocumentLine line : doc.getLines()){
                line.serviceTypeId = newServiceType;
                line.setModified(true);
            }

            doc.setModified(true);

            // Saves only after every line has taken the new service type.
            save();
        }
    }

    /**
     * Unlike updateDocumentWithDeliveryData, this sets no modified flags and does not save. The
     * caller only sends a header-changed event.
     */
    private void updateDocumentWithDeliveryDataForOtherShop(DeliveryData deliveryData){
        getDocument().getHeader().serviceTypeId = deliveryData.serviceType;
        if(serviceTypeManager.isDelivery(deliveryData.serviceType)) {
            getDocument().getHeader().deliveryAddressId = deliveryData.addressId;
            updateDocumentDeliveryAddress(deliveryData);
        }else{
            getDocument().getHeader().deliveryAddressId = 0;
        }
        getDocument().getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
        getDocument().getHeader().deliveryShopId = deliveryData.deliveryShopId;
        // A missing delivery time forces delivery state 6. A given time leaves the current state
        // as it is.
        if(deliveryData.deliveryDateTime == null){
            document.getHeader().deliveryStateId = 6;
        }
        addDeliveryAmountLine();
    }

    public void updateDocumentWithDeliveryData(DeliveryData deliveryData){
        updateDocumentWithDeliveryData(deliveryData, true);
    }

    public void updateDocumentWithDeliveryData(DeliveryData deliveryData, boolean doSave){
        getDocument().getHeader().serviceTypeId = deliveryData.serviceType;
        if(serviceTypeManager.isDelivery(deliveryData.serviceType)) {
            getDocument().getHeader().deliveryAddressId = deliveryData.addressId;
            updateDocumentDeliveryAddress(deliveryData);
        }else{
            getDocument().getHeader().deliveryAddressId = 0;
        }
        getDocument().getHeader().setDeliveryDate(deliveryData.deliveryDateTime);
        getDocument().getHeader().deliveryShopId = deliveryData.deliveryShopId;
        if(deliveryData.deliveryDateTime == null){
            document.getHeader().deliveryStateId = 6;
        }
        // The modified flags and the save are skipped here when a delivery line was added; they
        // run only when no line was added.
        boolean lineAdded = addDeliveryAmountLine();

        if (!lineAdded) {
            getDocument().getHeader().setModified(true);
            getDocument().setModified(true);

            if (doSave) {
                save();
            }
        }
    }

    public void updateDocumentDeliveryAddress(DeliveryData deliveryData){
        try {
            getDocument().getHeader().setDeliveryAddress(daoSale.getDeliveryAddress(deliveryData.addressId, getDocument().getHeader().customerId));
        } catch (Exception e) {
            listener.onException(e);
        }
    }

    public boolean addDeliveryAmountLine(){
        return addDeliveryAmountLine(deliveryData.productId, deliveryData.productSizeId);
    }

    /**
     * Returns true only when a new line was added. It returns false when productId is not
     * positive, when any line already has that product (any size), or when creating the line
     * fails, which is reported to the listener.
     */
    public boolean addDeliveryAmountLine(int productId, int productSizeId){
        if(productId > 0){
            //if product is in document, just exit method. No needed to add
            DocumentLine line;

            for (DocumentLine documentLine : getDocument().getLines()) {
                if (documentLine.productId == productId) {
                    line = documentLine;
                    // The delivery line is left selected only when some other line is already
                    // selected.
                    line.isSelected = !document.getLines().getSelectedLines().isEmpty();
                    return false;
                }
            }

            try {
                // The line is built with service type 3 for the tax lookup and is never marked
                // delivery-pending, so setLineDeliveryPendingRecursively skips it.
                line = addNewLine(generateNewDocumentLine(productSizeId, productId, BigDecimal.ONE, 3));
                line.setDeliveryPending(false);
                line.isDeliveryProduct = true;
                line.serviceTypeId = 3;
                line.isSelected = !document.getLines().getSelectedLines().isEmpty();
                return true;

            } catch (Exception e) {
                listener.onException(e);
            }
        }

        return false;
    }

    public void removeDeliveryAmountLine(){
        removeDeliveryAmountLine(deliveryData.productId, deliveryData.productSizeId);
    }

    public void removeDeliveryAmountLine(int productId, int productSizeId) {
        if (productId > 0) {
            DocumentLine line = null;
            boolean found = false;
            // Removal matches product and size, while adding matches product only. Only the first
            // matching line is deleted.
            for (DocumentLine documentLine : getDocument().getLines()) {
                if (documentLine.productId == productId && documentLine.productSizeId == productSizeId) {
                    line = documentLine;
                    found = true;
                    break;
                }
            }

            if (found) {
                try {
                    deleteLine(line);
                } catch (Exception e) {
                    listener.onException(e);
                }
            }
        }
    }

    /**
     * Marks only the header as modified and does not save.
     */
    public void setDocumentType(int documentTypeId) {
        document.getHeader().documentTypeId = documentTypeId;
        document.getHeader().setModified(true);
    }

    public void updateDocumentWithOmnichannelData(OmnichannelData omnichannelData){

        // A retail license updates only the last line and leaves the header service type alone.
        // Otherwise the selected lines are updated, or all lines when none is selected, and only
        // in that case does the header service type change too.
        if(configuration.isRetailLicense()){
            //Retail license
            //Update only last line
            int parentServiceType = serviceTypeManager.getParentId(omnichannelData.serviceTypeId);

            switch (parentServiceType){
                case 3:
                    getDocument().getHeader().deliveryStateId = 2;
                    getDocument().getHeader().deliveryAddressId = omnichannelData.deliveryAddressId;
                    break;
                case 6:
                    getDocument().getHeader().deliveryAddressId = 0;
                    break;
            }

            DocumentLine line = document.getLastLine();

            if(line != null) {
                line.serviceTypeId = omnichannelData.serviceTypeId;
                setLineDeliveryPendingRecursively(line);
                line.warehouseId = configuration.getPos().saleWarehouseId;
                line.destinationWarehouseId = omnichannelData.warehouseId;

                // The destination warehouse name is looked up only for parent types 6 and 3. In
                // any other case the line keeps its previous name.
                if(parentServiceType == 6 || parentServiceType == 3) {
                    line.destinationWarehouseName = daoShopWarehouse.getShopWarehouseName(omnichannelData.warehouseId);
                }

                updateTaxes(line, omnichannelData.serviceTypeId);

                line.setModified(true);
            }
        }else {
            //Update the selected lines, or all lines if none is selected
            int parentServiceType = serviceTypeManager.getParentId(omnichannelData.serviceTypeId);

            switch (parentServiceType) {
                case 3:
                    getDocument().getHeader().deliveryStateId = 2;
                    getDocument().getHeader().deliveryAddressId = omnichannelData.deliveryAddressId;

                    // A zero minOrderAmountFreeDelivery always adds the zone delivery line.
                    // Otherwise the line is added only while the net amount is below the
                    // threshold: with a threshold of 30, a net of 25 adds it and a net of 30 does
                    // not. The new line is selected exactly when other lines are, so the loop
                    // below always reaches it and overwrites its service type and taxes.
                    if (omnichannelData.minOrderAmountFreeDelivery == 0 || getDocument().getHeader().getNetAmount().doubleValue() < omnichannelData.minOrderAmountFreeDelivery) {
                        addDeliveryAmountLine(omnichannelData.zoneProductId, omnichannelData.zoneProductSizeId);
                    }
                    break;
                case 6:
                    getDocument().getHeader().deliveryAddressId = 0;
                    break;
            }

            Iterable<DocumentLine> lines;

            if (getDocument().getLines().getSelectedLines().isEmpty()) {
                getDocument().getHeader().serviceTypeId = omnichannelData.serviceTypeId;
                lines = getDocument().getLines();
            } else {
                lines = getDocument().getLines().getSelectedLines();
            }

            for (DocumentLine line : lines) {
                line.serviceTypeId = omnichannelData.serviceTypeId;
                setLineDeliveryPendingRecursively(line);
                line.warehouseId = configuration.getPos().saleWarehouseId;
                updateTaxes(line, omnichannelData.serviceTypeId);
                line.setModified(true);
            }
        }

        getDocument().getHeader().setModified(true);
        getDocument().setModified(true);
        save();
    }

    public void updateLastDocumentLineOmnichannelFromLine(DocumentLine lineWithOmnichannelData){
        DocumentLine line = document.getLastLine();
        if(line != null) {
            line.serviceTypeId = lineWithOmnichannelData.serviceTypeId;
            setLineDeliveryPendingRecursively(line);
            line.warehouseId = configuration.getPos().saleWarehouseId;
            line.destinationWarehouseId = lineWithOmnichannelData.warehouseId;
            // This checks the line's own service type, not its parent type as
            // updateDocumentWithOmnichannelData does.
            if(lineWithOmnichannelData.serviceTypeId == 6 || lineWithOmnichannelData.serviceTypeId == 3) {
                line.destinationWarehouseName = daoShopWarehouse.getShopWarehouseName(lineWithOmnichannelData.warehouseId);
            }
            updateTaxes(line, lineWithOmnichannelData.serviceTypeId);
            line.setModified(true);
        }

        getDocument().getHeader().setModified(true);
        getDocument().setModified(true);
        save();
    }


    /**
     * Recursion stops at a delivery product, so neither it nor its modifiers are marked pending.
     */
    private void setLineDeliveryPendingRecursively(DocumentLine line){
        if(!line.isDeliveryProduct) {//exclude Delivery product
            line.setDeliveryPending(true);
            if (line.hasModifiers()) {
                for (DocumentLine modifier : line.getModifiers()) {
                    setLineDeliveryPendingRecursively(modifier);
                }
            }
        }
    }

    /**
     * Returns 0 after reporting the error when the next number can't be read.
     */
    private int getNextCashCountNumber(){
        try {
            return daoCashType.getNextNumber(6, configuration.getPos().posId);
        } catch (Exception e) {
            sendException(e);
            return 0;
        }
    }

    public String getTableNumber(int roomId, int tableId){
        try {
            String tableName = daoRoom.getTableName(roomId, tableId);
            // An empty table name, or a failed lookup, falls back to the table id as text.
            return tableName.isEmpty() ? String.valueOf(tableId) : tableName;
        } catch (Exception e) {
            sendException(e);
            return String.valueOf(tableId);
        }
    }

    public PaymentMeanEditor getPaymentMeanEditor() {
        return paymentMeanEditor;
    }

    public void sendPaymentMeanChanged(DocumentChangeType changeType, DocumentPaymentMean paymentMean){
        this.listener.onPaymentMeanChanged(changeType, paymentMean);
    }

    public int getDefaultPriceList() {
        return priceListGetter.getPriceList(document.getHeader().roomId, document.getHeader().tableId, document.getHeader().serviceTypeId);
    }

    /**
     * Reads the editor's current priceListId field and returns null on any error.
     */
    public PriceList getCurrentPriceList(){
        try {
            return daoPrices.getPriceList(priceListId);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void recalculateLine(DocumentLine line){
        lineCalculator.calculateLine(document, line);
    }

    public void copyLinesFromSourceDocument(UUID sourceDocumentId){
        documentCopy.copyLinesFromFinishedDoc(sourceDocumentId, document);
    }

    /**
     * Lines are recalculated before the totals, because the totals are built from the line
     * amounts. The save comes before the UI refresh.
     */
    @Override
    public void onDocumentCopied(Document sourceDocument) {
        //recalculate the copied lines and mark them as new
        for (DocumentLine documentLine : document.getLines()) {
            lineCalculator.calculateLine(document, documentLine);
            documentLine.setNew(true);
        }

        //after all lines were processed, calculate the document to update the totals, and save it
        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentLoaded(document);//refresh UI values
    }

    /**
     * Throws ConnectionException from the product and tax lookups. When the bill is without taxes,
     * this also recalculates and saves the document before the line is added to it.
     */
    public DocumentLine generateNewDocumentLine(int productSizeId, int productId, BigDecimal units, int defaultServiceType) throws ConnectionException {
        Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
        ProductSize size = daoProduct.getProductSize(productId, productSizeId);
        
        DocumentLine line = new DocumentLine();
        line.productId = productId;
        line.productSizeId = productSizeId;
        line.consumableCategoryId = product.consumableCategoryId;
        line.setProductName(product.getName());
        // The line takes its price list id from the header, but the price below is read with the
        // editor's priceListId field.
        line.priceListId = document.getHeader().priceListId;
        line.setUnits(units.floatValue());
        
        if(configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader() != null && document.getHeader().cashierId > 0){
            //set the seller of this line as the seller of the document
            line.sellerId = document.getHeader().cashierId;
            try {
                line.sellerName = daoSeller.getSellerName(line.sellerId);
            } catch (ConnectionException e1) {
            }
        }
        else{
            //set user as seller of line
            line.sellerId = user.getSellerId();
            line.sellerName = user.getSellerName();
        }

        if (product.isSized) {
            line.setSizeName(size.getFullSizeName());
        }

        DocumentLineTaxes taxes = new DocumentLineTaxes();
        List<Tax> taxesToApply = daoTax.getProductTaxes(productId, defaultServiceType);

        // Fallback order: product taxes for the service type, then the default take-away taxes for
        // type 3 or the default sale taxes otherwise. If both are empty the gap is only audited,
        // and the line is built with no taxes.
        if(taxesToApply == null || taxesToApply.isEmpty()) {
            if(defaultServiceType == 3) {
                taxesToApply = configuration.getDefaultTakeAwayTaxes();
            }else {
                taxesToApply = configuration.getDefaultSaleTaxes();
            }
            if(taxesToApply == null || taxesToApply.isEmpty()) {
                globalAuditManager.audit("SALE - MISSING TAXES ERROR", "Sale default taxes not found");
            }
        }

        if(taxesToApply != null){
            for (Tax tax : taxesToApply) {
                taxes.addTax(tax);
            }
        }

        line.setTaxes(taxes);

        // the price comes from db prices
        Price priceList = daoPrices.getPrice(priceListId, productSizeId);
        BigDecimal price = PriceHelper.getPriceAmountFromPrice(priceList);
        line.setPrice(price);
        line.setDefaultPrice(price);

        // set the discount percentage
        BigDecimal discountPercentage = PriceHelper.getDiscountPercentageFromPrice(priceList);

        // A null or zero percentage leaves the line's discount untouched.
        if (discountPercentage != null && discountPercentage.compareTo(BigDecimal.ZERO) != 0) {
            line.isDiscountByAmount = false;
            line.discount = discountPercentage.doubleValue();
        }

        if(document.getHeader().billWithoutTaxes) {
            //calculate price without taxes before removing the taxes
            if (document.getHeader().isTaxIncluded && !line.getTaxes().isEmpty()) {
                DocumentLineTaxes saleTaxes = getSaleTaxes(line.productId);
                line.setPrice(lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), saleTaxes));
                line.setDefaultPrice(lineCalculator.calculateAmountWithoutTaxes(line.getDefaultPrice(), saleTaxes));
            }

            line.getTaxes().removeTaxes();
            lineCalculator.calculateLine(document, line);
            totalsCalculator.calculateDocument(getDocument());
            save();
        }

        return line;
    }
    
    /**
     * The database is updated before the in-memory document. If either call throws, null is
     * returned and the in-memory ids keep the old guid.
     */
    public UUID createNewDocumentGuid(){
        UUID oldGuid = document.getHeader().getDocumentId(); 
        UUID newGuid = UUID.randomUUID();
        
        try {
            daoSale.updateDocumentGuid(oldGuid, newGuid);//updates the main document guid
            daoSale.updateDocumentLinesInvoiceId(oldGuid, newGuid);
            
            if(getDocumentCopy() != null)
                getDocumentCopy().getHeader().setDocumentId(newGuid);

            document.getHeader().setDocumentId(newGuid);
            document.getLines().changeDocumentId(newGuid);
            document.getPaymentMeans().changeDocumentId(newGuid);
            document.getTaxes().changeDocumentId(newGuid);

            // Document data entries carry the id too. Without this loop they would keep pointing
            // at the old guid.
            for(DocumentData dd : document.getDocumentDataList()) {
                dd.setDocumentId(newGuid);
            }

            return newGuid;
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    /**
     * Returns an empty name when the list is missing or the lookup fails.
     */
    private String getPriceListName(int priceListId) {
        try {
            PriceList pl = daoPrices.getPriceList(priceListId);
            if(pl != null)
                return pl.getName();

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Never returns null. A missing or failing lookup yields a new price list copied from the
     * configured default.
     */
    public PriceList getPriceList(int priceListId) {
        PriceList pl;

        try {
            pl = daoPrices.getPriceList(priceListId);
            if(pl == null){
                pl = new PriceList();
                pl.priceListId = configuration.getDefaultPriceList().priceListId;
                pl.setName(configuration.getDefaultPriceList().getName());
                pl.isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
            }

        } catch (Exception e) {
            pl = new PriceList();
            pl.priceListId = configuration.getDefaultPriceList().priceListId;
            pl.setName(configuration.getDefaultPriceList().getName());
            pl.isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
        }

        return pl;
    }

    /**
     * Returns null when there is no positive change, when any credit amount exists, or when
     * nothing was tendered. Otherwise the result is a "Tendered" label, one amount per tendered
     * currency, then a "Change" label and amount.
     */
    public MessageFields getTenderedAndChange(DocumentPaymentMeans payments){
        //returns Tendered and Change amounts as message fields

        if(payments == null && document != null && document.getHeader().isClosed){
            payments = document.getPaymentMeans();
        }

        MessageFields messageFields = new MessageFields();

        if(payments != null) {
            if (payments.getChangeAmount().doubleValue() <= 0 || payments.getCreditAmount().doubleValue() > 0) {
                return null;
            }
            HashMap<Integer, BigDecimal> tenderedByCurrencies = payments.getTotalTenderedByCurrency();

            if (payments.getTotalTendered().doubleValue() > 0) {
                MessageField tenderedField = new MessageField(MsgCloud.getMessage("Tendered"), TextAlignment.LEFT);
                messageFields.add(tenderedField);

                for (Map.Entry<Integer, BigDecimal> tenderedByCurrency : tenderedByCurrencies.entrySet()) {
                    // The document currency is used when the currency lookup throws.
                    Currency currency = document.getHeader().getCurrency();
                    try {
                        Integer idCurrency = tenderedByCurrency.getKey();
                        currency = daoCurrency.getCurrency(idCurrency);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    MessageField field3 = new MessageField(formatAmount(tenderedByCurrency.getValue(), currency), TextAlignment.RIGHT);
                    messageFields.add(field3);
                }

                BigDecimal change = payments.getChangeAmount();
                if (change.doubleValue() > 0) {

                    Currency currency = payments.getChangeCurrency();
                    // The document currency is used when the payments carry no change currency.
                    if (currency == null)
                        currency = document.getHeader().getCurrency();

                    MessageField changeField = new MessageField(MsgCloud.getMessage("Change"), TextAlignment.LEFT);
                    messageFields.add(changeField);

                    MessageField field4 = new MessageField(formatAmount(change, currency), TextAlignment.RIGHT);
                    messageFields.add(field4);
                }
            }
        }

        if(messageFields.isEmpty()){
            return null;
        }

        return messageFields;
    }

}
