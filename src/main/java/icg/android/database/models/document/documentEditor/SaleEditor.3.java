package icg.android.database.models.document.documentEditor;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.document.documentLoader.OnDocumentCopyListener;
import icg.android.database.models.loyalty.LoyaltyPrintBlockGenerator;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.database.services.taxes.DaoTax;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnServiceErrorListener {
    private final User user;
    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoPrices daoPrices;
    private final DaoShopWarehouse daoShopWarehouse;
    private final PriceListGetter priceListGetter;
    private final ServiceTypeManager serviceTypeManager;
    private final GlobalAuditManager globalAuditManager;

    /**
     * Returns an empty string, never null, when the amount or currency is null.
     */
    private String formatAmount(BigDecimal amount, Currency currency) {
        String result = "";

        if (amount != null && currency != null) {
            result = DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
        }

        return result;
    }

    public void clearDocument() {
        document = null;
    }

    public void setDocument(Document document) {
        setDocument(document, null, true);
    }

    public void setDocument(Document document, Integer newPriceListId, boolean sendEvents) {
        this.document = document;

        int priceListId = 0;

        // Document kind is forced to 1 unless the kind is 17 or the type is 10 or 2. Those keep
        // their current kind.
        if (document.getHeader().documentKind != 17 && document.getHeader().documentTypeId != 10 && document.getHeader().documentTypeId != 2)
            this.document.setDocumentKind(1);

        //set all documents with shop data
        this.document.setShopData(configuration.getShop());

        //discounts are applied after taxes only when prices include taxes
        this.document.getHeader().applyDiscountAfterTaxes = this.document.getHeader().isTaxIncluded;

        //initially the customer is assumed not to pay the discount taxes
        this.document.getHeader().customerPayDiscountTaxes = false;

        // Price list precedence: an explicit id wins, then the header's list under kiosk
        // configuration or when it is fixed by the API with an id above 0, then priceListGetter.
        if (newPriceListId!=null)
            priceListId = newPriceListId.intValue();
        else {
            if (configuration.usesKioskToMultiFrontRest() || (this.document.getHeader().isPriceListFixesByAPI && this.document.getHeader().priceListId > 0))
                priceListId = this.document.getHeader().priceListId;
            else
                priceListId = priceListGetter.getPriceList(document);
        }

        // Set before the header fields so the editor and the header carry the same list.
        setPriceListId(priceListId);

        this.document.getHeader().priceListId = priceListId;
        this.document.getHeader().priceListName = getPriceListName(priceListId);

        // A warehouse id of zero or below counts as unset and takes the sale warehouse. The name
        // is looked up in either case.
        if (this.document.getHeader().wareHouseId <= 0)
            this.document.getHeader().wareHouseId = configuration.getSaleWarehouseId();

        this.document.getHeader().wareHouseName = daoShopWarehouse.getShopWarehouseName(this.document.getHeader().wareHouseId);

        //put the names of each warehouse
        HashMap<Integer, String> warehouses = daoShopWarehouse.getWarehousesMap();
        // Lines whose warehouse id is not in the map keep their existing name.
        for (DocumentLine line : document.getLines()) {
            if (warehouses.containsKey(line.warehouseId))
                line.warehouseName = warehouses.get(line.warehouseId);
        }

        this.document.getHeader().areaId = getTableAreaId(document.getHeader().roomId, document.getHeader().tableId);

        // The logged-in user replaces the seller unless there is a scale license, a seller is
        // present and the cashier id is nonzero.
        if (!configuration.isHioScaleLicense() || this.document.getHeader().seller == null || this.document.getHeader().cashierId == 0) {
            Seller seller = new Seller();
            seller.sellerId = user.getSellerId();
            seller.setName(user.getSellerName());
            this.document.setSellerData(seller);
        }

        // Every header field is set before the event, so listeners see a complete document.
        // Passing false loads the document without notifying them.
        if (sendEvents) {
            sendDocumentLoaded(this.document);
        }
    }

    /**
     * Type 10 only marks every line as not pending delivery and modified, and its type is never
     * changed. For other types, an invoice is required when the customer has the invoice flag or
     * the amount exceeds the shop ticket limit. An electronic invoice is considered only when no
     * plain invoice is required. The Colombia rule runs last and overrides every earlier choice,
     * negative amounts included.
     */
    public void updateDocumentType() {

        int documentTypeId = document.getHeader().documentTypeId;

        boolean hasCustomerNIF = false;

        //is it necessary to generate an invoice for this document?
        boolean shouldGenerateAnyInvoiceType = false;
        boolean shouldGenerateAnElectronicInvoiceType = false;

        if (documentTypeId == 10) {
            for(DocumentLine line : document.getLines()){
                line.setDeliveryPending(false);
                line.setModified(true);
            }
        }
        else {
            for (DocumentLine line: document.getLines()){
                serviceTypeManager.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), document.getHeader().serviceTypeId, line);
            }

            if (document.getHeader().getCustomer()!= null)  {
                hasCustomerNIF = document.getHeader().getCustomer().invoice;
            }

            if (hasCustomerNIF || configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(document.getAmountToGenerateTicket(configuration.isColombia()))) {
                shouldGenerateAnyInvoiceType = true;
            }

            if (!shouldGenerateAnyInvoiceType && document.getHeader().getCustomer()!= null)  {
                shouldGenerateAnElectronicInvoiceType = document.getHeader().getCustomer().electronicInvoice;
            }

            // When the header has a customer, a non-ticket type is kept instead of being reset to
            // a ticket.
            boolean mustUseTicketWithName = document.getHeader().hasCustomer();

            if ((!shouldGenerateAnyInvoiceType) && (!shouldGenerateAnElectronicInvoiceType)) {
                if ((document.getHeader().getCustomer() != null) && (configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket((document.getAmountToGenerateTicket(configuration.isColombia()))))) {
                    shouldGenerateAnyInvoiceType = true;
                }
            }

            //no type selected yet: kind and type are chosen from the customer and the amount sign
            if (documentTypeId == 0) {
                // A negative amount picks the second id of each pair: 2/4 for invoice, 26/28 for
                // electronic invoice and 1/3 for ticket.
                if (shouldGenerateAnyInvoiceType) {
                    document.getHeader().documentKind = 9;
                    document.getHeader().documentTypeId = document.isNegativeAmount() ? 4 : 2;
                }
                else if (shouldGenerateAnElectronicInvoiceType) {
                    document.getHeader().documentKind = 9;
                    document.getHeader().documentTypeId = document.isNegativeAmount() ? 28 : 26;
                }
                else {
                    document.getHeader().documentKind = 1;
                    document.getHeader().documentTypeId = document.isNegativeAmount() ? 3 : 1;
                }
            }
            // Si es negativo
            else if (document.isNegativeAmount()) {
                if (shouldGenerateAnyInvoiceType && document.getHeader().documentTypeId != 4) {
                    document.getHeader().documentTypeId = 4;
                }
                else if (!mustUseTicketWithName && document.getHeader().documentTypeId != 3) {
                    document.getHeader().documentTypeId = 3;
                }
                else if (shouldGenerateAnElectronicInvoiceType && document.getHeader().documentTypeId != 28) {
                    document.getHeader().documentTypeId = 28;
                }

            }
            else {
                //the document must be an invoice but its current type is not an invoice type
                if (shouldGenerateAnyInvoiceType && !DocumentType.isInvoiceType(document.getHeader().documentTypeId)) {
                    document.getHeader().documentTypeId = 2;
                }
                else if (!mustUseTicketWithName && !DocumentType.isTicketType(document.getHeader().documentTypeId)) {
                    document.getHeader().documentTypeId = 1;
                }
                else if (shouldGenerateAnElectronicInvoiceType && !DocumentType.isElectronicInvoiceType(document.getHeader().documentTypeId)) {
                    document.getHeader().documentTypeId = 26;
                }
            }

            //For Colombia, an electronic invoice is required when the amount exceeds the ticket limit of the shop configuration
            if(configuration.isColombia() && configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(document.getAmountToGenerateTicket(configuration.isColombia())))
                document.getHeader().documentTypeId = 26;
        }
    }

    public void clearCustomerData(){
        document.clearCustomerData();
    }

    /**
     * A null customer clears it from the header and the stored record. A non-local service type
     * then resets to 1, and delivery state and address go back to 0. The type is recomputed after
     * the customer change because the invoice rules read the customer. Exceptions go to
     * sendException and are not thrown.
     */
    public void setCustomer(Customer customer) {
        try {
            if (customer != null) {
                document.getHeader().customerId = customer.customerId;
                serviceTypeManager.setCustomer(document, customer);
            }
            else {
                document.getHeader().customerId = null;
                serviceTypeManager.setCustomer(document, null);
                document.clearCustomerData();
                // Stored customer data is keyed by the document id as a string.
                daoSale.removeCustomerData(document.getHeader().getDocumentId().toString());
                if (document.getHeader().serviceTypeId != 0 && !serviceTypeManager.isLocal(document.getHeader().serviceTypeId)) {
                    setServiceType(1);
                    document.getHeader().deliveryStateId = 0;
                    document.getHeader().deliveryAddressId = 0;
                }
            }

            // Must run before save so the stored type matches the new customer.
            updateDocumentType();
            document.setModified(true);
            save();

            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Any failure is reported as false, the same as a missing list.
     */
    public boolean existsPriceList(int priceListId) {
        try {
            return daoPrices.existsPriceList(priceListId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Failures are ignored per line, so one unreadable product does not stop the rest, and that
     * line keeps its previous reference.
     */
    public void loadProductReferences() {
        for(DocumentLine line : getDocument().getLines()) {
            try {
                line.productReference = daoProduct.getProductReference(line.productId);
            }
            catch (Exception ignored) {}
        }
    }

    public void loadProductReferencesForQr() {
        for(DocumentLine line : getDocument().getLines()) {
            try {
                line.productReference = daoProduct.getProductReferenceForQr(line.productId);
            }
            catch (Exception ignored) {}
        }
    }

    /**
     * Does nothing when there is no document. Each failing line keeps its description.
     */
    public void refreshProductDescriptions() {
        if (getDocument()!=null) {
            for(DocumentLine line : getDocument().getLines()) {
                try {
                    line.setDescription(daoProduct.getProductName(line.productId));
                }
                catch (Exception ignored) {}
            }
        }
    }

    /**
     * Does nothing when the card or the document is null. Points and balance go through double
     * into BigDecimal.
     */
    public void setLoyaltyCardData(LoyaltyCard loyaltyCard, boolean generateBlockToPrint) {

        if ((loyaltyCard != null) && (document != null)) {

            DocumentHeader header = document.getHeader();

            header.loyaltyCardNumber = loyaltyCard.getAlias();
            header.cardId = loyaltyCard.getLoyaltyCardId();
            // BigDecimal.valueOf uses the double's shortest decimal form, so 2.5 becomes 2.5, not
            // a long binary expansion.
            header.setLoyaltyCardPoints(BigDecimal.valueOf(loyaltyCard.getPoints().doubleValue()));
            header.setLoyaltyCardBalance(BigDecimal.valueOf(loyaltyCard.getBalance().doubleValue()));
            header.loyaltyCardTypeId = loyaltyCard.getLoyaltyCardTypeId();

            if (loyaltyCard.getLoyaltyCardType().getPointsByAmount() > 0) {

                // Worked example: points by amount 10 with a document exchange rate of 2 stores
                // "5.0", the amount needed for one point as the audit text says. The value is kept
                // as a string in document data under key 5500000.
                double amountXPoint = loyaltyCard.getLoyaltyCardType().getPointsByAmount() / loyaltyCard.getDocumentExchangeRate();
                DocumentDataBuilder.getKey(header.getDocumentId(), 5500000, document.getDocumentDataList()).value = String.valueOf(amountXPoint);
                globalAuditManager.audit("POINTS BY AMOUNT", "Amount to generate 1 point: " + amountXPoint, document);
            }

            int priceListIdValid = getPriceListValid(loyaltyCard.getPriceListId());

            // The card's list is applied only when it is valid, exists, differs from the current
            // one and the list is not fixed by the API.
            if (priceListIdValid != 0 && existsPriceList(priceListIdValid) && priceListIdValid != getPriceListId() && !header.isPriceListFixesByAPI)
                changePriceList(loyaltyCard.getPriceListId());

            if (loyaltyCard.getCustomerId()>0){

                header.customerId = loyaltyCard.getCustomerId();

                if (loyaltyCard.getCustomer()!=null) {

                    //We set the customer data
                    header.setCustomer(loyaltyCard.getCustomer());

                    // The customer's default list is used only when the card gave no valid list
                    // (0) and the list is not fixed by the API. The card, or its type when
                    // present, is updated to show that list.
                    if (loyaltyCard.getCustomer().getDefaultPriceListId() > 0 && priceListIdValid == 0 && !header.isPriceListFixesByAPI) {

                        //If the card type has no valid price list, the customer's default one is used
                        int customerPriceListId = loyaltyCard.getCustomer().getDefaultPriceListId();

                        if (loyaltyCard.getLoyaltyCardType() != null) {
                            loyaltyCard.getLoyaltyCardType().setPriceListId(customerPriceListId);
                            loyaltyCard.getLoyaltyCardType().setPriceListName(getPriceListName(customerPriceListId));
                        } else {
                            loyaltyCard.setPriceListId(customerPriceListId);
                            loyaltyCard.setPriceListName(getPriceListName(customerPriceListId));
                        }

                        loyaltyCard.setExistsPriceList(existsPriceList(loyaltyCard.getPriceListId()));
                        changePriceList(customerPriceListId);
                    }
                }
            }

            // An existing block is not regenerated, because buildLoyaltyBlockToPrint appends to
            // the current block rather than replacing it.
            boolean blockExists = (header.blockToPrint != null) && !header.blockToPrint.isEmpty();

            if (generateBlockToPrint && !blockExists)
                buildLoyaltyBlockToPrint(loyaltyCard);

            //Discounts
            if (loyaltyCard.getDiscountPercentage()>0){
                DiscountReason discountReason = getFirstDiscountReason();
                if (discountReason != null) {
                    setHeaderDiscount(discountReason, loyaltyCard.getDiscountPercentage());
                }
                else {
                    globalAuditManager.audit("SELF QUIOSK - LOYALTY DISCOUNT NOT APPLIED", "There are no discounts reasons available");
                }
            } else if (loyaltyCard.getCustomer() != null && loyaltyCard.getCustomer().discountReasonAvailable) {

                //apply the discount of the customer

                DiscountReason discountReason = getDiscountReasonById(loyaltyCard.getCustomer().discountReasonId);

                if (discountReason != null && document.getHeader().discountReasonId == 0 && !discountReason.mustBeAppliedToLines) {
                    if (!discountReason.isDiscountByAmount && discountReason.getMaxPercentage().doubleValue() > 0) {
                        setHeaderDiscount(discountReason, discountReason.getMaxPercentage().doubleValue());
                    }
                }
                else {
                    globalAuditManager.audit("SELF QUIOSK - LOYALTY DISCOUNT NOT APPLIED", "Discount reason of customer not found: " + loyaltyCard.getCustomer().discountReasonId);
                }
            }

            //Loyalty promotions
            int promotionType = loyaltyCard.getHospitalityPromotionType();

            // Only one loyalty promotion is allowed per document. Document data 8000000 marks a
            // promotion already applied, and its presence discards any new nonzero promotion type.
            if (promotionType!=0 && document.getDocumentData(8000000)!=null) {
                globalAuditManager.audit("LOYALTY CARD - PROMOTION DISCARDED", "Document already has a promotion assigned");
            }
            else {
                // Promotion types other than 1 and 2 change nothing, but the document is still
                // saved and the event is sent.
                switch (promotionType) {

                    //discount promotion
                    case 1:
                        int discountReasonId = loyaltyCard.getHospitalityDiscountReasonId() + 1010000000;
                        DiscountReason discountReason = getDiscountReasonById(loyaltyCard.getHospitalityDiscountReasonId());
                        if (discountReason != null) {
                            setHeaderDiscountByAmount(discountReason, loyaltyCard.getHospitalityDiscountAmount());
                            getDocument().addDocumentData(8000000, String.valueOf(loyaltyCard.getHospitalityPromotionId()));
                            globalAuditManager.audit("LOYALTY CARD - DISCOUNT APPLIED", "Promotion Id: " + loyaltyCard.getHospitalityPromotionId() + "  Discount: " + loyaltyCard.getHospitalityDiscountAmount().toString());
                        }
                        else {
                            globalAuditManager.audit("LOYALTY CARD - DISCOUNT NOT APPLICABLE", "Discount reason Id not found : " + discountReasonId);
                        }
                        document.addDocumentData(8000000, String.valueOf(loyaltyCard.getHospitalityPromotionId()));
                        break;

                    //product promotion
                    case 2:

                        addPromotionLine(loyaltyCard.getHospitalityProductId(),loyaltyCard.getHospitalityProductDiscount());
                        document.addDocumentData(8000000, String.valueOf(loyaltyCard.getHospitalityPromotionId()));
                        globalAuditManager.audit("LOYALTY CARD - PROMOTION PRODUCT ADDED", "Promotion Id: "+ loyaltyCard.getHospitalityPromotionId() + "  Product: " + loyaltyCard.getHospitalityProductId());
                        break;
                }
            }

            document.setModified(true);
            save();

            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
        }
    }

    /**
     * Uses the product's first size. An existing line with 1 unit gets the discount in place, one
     * with more units has one unit split off, and one with zero or fewer units is left unchanged.
     * Errors and products without sizes are only audited.
     */
    private void addPromotionLine(int productId, BigDecimal discountValue){

        try {
            int priceListId = getDocument().getHeader().priceListId;
            Product product = daoProduct.getProductWithSizesAndPrices(productId, priceListId);

            if (!product.getSizes().isEmpty()){

                ProductSize productSize = (ProductSize) product.getSizes().get(0);
                DocumentLine existingLine = document.getLines().getLineByProductId(productId);

                if (existingLine != null) {

                    //if the line has 1 unit, its discount is simply edited
                    if (existingLine.getUnits()==1) {
                        existingLine.discount = discountValue.doubleValue();
                        existingLine.isHospitalityPromotionProduct = true;
                        existingLine.setModified(true);
                        lineCalculator.calculateLine(document, existingLine);
                        sendLineChanged(DocumentChangeType.LINE_MODIFIED, existingLine);
                        totalsCalculator.calculateDocument(document);
                        save();
                        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
                        unselectAllLines();
                    }
                    //if the line has more, one unit is split into a new promotion line
                    else if (existingLine.getUnits()>1){
                        // One unit is taken off before the new line is added, so the product's
                        // total units stay the same. For example, 3 units become a 2-unit line
                        // plus a 1-unit promotion line.
                        existingLine.setUnits(existingLine.getUnits() - 1);
                        existingLine.setModified(true);
                        lineCalculator.calculateLine(document, existingLine);
                        sendLineChanged(DocumentChangeType.LINE_MODIFIED, existingLine);
                        DocumentLine newLine = createNewPromotionLine(product,productSize, discountValue);
                        addNewLine(newLine);
                        totalsCalculator.calculateDocument(document);
                        save();
                        sendDocumentChanged(DocumentChangeType.LINE_ADDED, document);
                    }

                } else {
                    //if it does not exist, we create it
                    DocumentLine line = createNewPromotionLine(product,productSize,discountValue);
                    addNewLine(line);
                }
            }
            else {
                globalAuditManager.audit("LOYALTY - PROMOTION PRODUCT NOT FOUND", "Product Id : " + productId);
                return;
            }

        }
        catch (Exception ex) {
            globalAuditManager.audit("LOYALTY - PROMOTION PRODUCT EXCEPTION", ex.getMessage());
            return;
        }
    }

    /**
     * Takeaway-like service types, including id 7, look up taxes with 3, others with 1. Null,
     * empty or failing lookups fall back to the configured defaults. The line is not calculated
     * here.
     */
    private DocumentLine createNewPromotionLine(Product product, ProductSize productSize, BigDecimal discountValue) {

        List<Tax> taxes;

        DocumentLine line = new DocumentLine();
        line.isNewLine = true;
        line.isHospitalityPromotionProduct = true;
        line.productId = product.productId;
        line.productSizeId = productSize.productSizeId;
        line.setProductName(product.getName());
        line.setSizeName(productSize.getFullSizeName());
        line.duration = product.duration;
        line.priceListId = priceListId; //we place the list of the document
        line.setUnits(1);
        line.isMenu = product.isMenu;
        line.measuringUnitId = 1;
        line.measuringFormatId = 0;
        line.measure = BigDecimal.ONE;
        line.image = getProductImage(line.productSizeId);

        boolean isForTakeAway = serviceTypeManager.isTakeAway(document.getHeader().serviceTypeId)
                || serviceTypeManager.isDelivery(document.getHeader().serviceTypeId)
                || (document.getHeader().serviceTypeId == 7)
                || serviceTypeManager.isPickup(document.getHeader().serviceTypeId)
                || serviceTypeManager.isDriveThru(document.getHeader().serviceTypeId);

        try {
            if (isForTakeAway) {
                taxes = daoTax.getProductTaxes(product.productId, 3);
                if ((taxes == null) || (taxes.isEmpty())) {
                    //if the product has no taxes for the current service type, the taxes are set to the program default ones
                    taxes = configuration.getDefaultTakeAwayTaxes();
                }
            } else {
                taxes = daoTax.getProductTaxes(product.productId, 1);
                if ((taxes == null) || (taxes.isEmpty())) {
                    //if the product has no taxes for the current service type, the taxes are set to the program default ones
                    taxes = configuration.getDefaultSaleTaxes();
                }
            }

        } catch (Exception e) {
            taxes = isForTakeAway ? configuration.getDefaultTakeAwayTaxes() : configuration.getDefaultSaleTaxes();
        }

        DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
        for (Tax tax : taxes)
            lineTaxes.addTax(tax);

        line.setTaxes(lineTaxes);

        //By default the price is assigned before calculating the line
        if (productSize.price != null) {
            // The price is set only when the size has one. Otherwise the line keeps its default
            // price.
            line.setPrice(productSize.price.getPrice());
            line.setDefaultPrice(productSize.price.getPrice());
        }

        line.discount = discountValue.doubleValue();
        return line;

    }

    //used to set the image to each line
    public byte[] getProductImage(int productSizeId) {
        try {
            return daoProduct.getProductImage(productSizeId);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Removing the card also reverts to the default price list and clears the print block.
     */
    public void removeLoyaltyCard() {
        if (document != null) {
            for (LoyaltyCard card : document.getLoyaltyCards()) {
                if (card.getAlias().equals(document.getHeader().loyaltyCardNumber))
                    document.getLoyaltyCards().remove(card);
            }
            document.clearLoyaltyCard();
            globalAuditManager.audit("LOYALTY CARD REMOVED", "", document);
            changePriceList(getDefaultPriceList());
            document.getHeader().blockToPrint = null;
            document.getHeader().setModified(true);
            document.setModified(true);
            save();
        }
    }

    /**
     * The new block is appended to any current block after a newline. Width defaults to 42 columns
     * when there is no default printer. Receipt design property 33 switches the label from the
     * card type name to the card alias.
     */
    public void buildLoyaltyBlockToPrint(LoyaltyCard loyaltyCard) {
        DocumentHeader header = getDocument().getHeader();
        String currentBlock = header.blockToPrint;
        if (currentBlock == null)
            currentBlock = "";

        int cols = 42;
        if (configuration.getDefaultPrinter() != null)
            cols = configuration.getDefaultPrinter().numCols;

        String alias = loyaltyCard.getLoyaltyCardTypeName();
        if (configuration.getShopReceiptDesign().hasProperty(33))
            alias = loyaltyCard.getAlias();

        String block = currentBlock;

        // A non-empty block from the card is used verbatim. Otherwise one is generated, with
        // points to add and redeem left at zero when the card has no type.
        if (loyaltyCard.getBlockToPrint().isEmpty()) {
            BigDecimal pointsToAdd = BigDecimal.ZERO;
            BigDecimal pointsToRedeem = BigDecimal.ZERO;
            if (loyaltyCard.getLoyaltyCardType() != null) {
                pointsToAdd = BigDecimal.valueOf(loyaltyCard.getLoyaltyCardType().computePointsToAdd(document.getLines()));
                pointsToRedeem = BigDecimal.valueOf(loyaltyCard.getLoyaltyCardType().computePointsToRedeem(document.getLines()));
            }
            block += "\n" + LoyaltyPrintBlockGenerator.buildPrintBlock(alias, loyaltyCard.getExpirationDate(), loyaltyCard.getPoints(), pointsToAdd, pointsToRedeem, loyaltyCard.getBalance(), cols, configuration);
            
        }
        else
            block += "\n" + loyaltyCard.getBlockToPrint();

        header.setBlockToPrint(block);
        save();
    }
    
    public void setLoyaltyCardAlias(String loyaltyCardAlias) {
        if((loyaltyCardAlias!=null)&&(document!=null)){
            DocumentHeader header = document.getHeader();
            header.loyaltyCardNumber = loyaltyCardAlias;
            // Only the alias is set, and cardId is cleared so the header does not keep referring
            // to a previous card.
            header.cardId = null;
            document.setModified(true);
            save();
        }
    }
}
