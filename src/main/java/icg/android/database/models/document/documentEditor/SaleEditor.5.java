package icg.android.database.models.document.documentEditor;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.document.documentLoader.OnDocumentCopyListener;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.taxes.DaoTax;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

/**
 * Sale editor on top of DocumentEditor. Most public changes here edit the header or lines,
 * recalculate the totals, save and then notify listeners. The exceptions are noted on each method.
 */
public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnServiceErrorListener{

    private final DaoTax daoTax;
    private final DaoModifier daoModifier;
    private final DaoSeller daoSeller;
    private final User user;
    private final PriceListGetter priceListGetter;
    private final PricesCalculator pricesCalculator;
    private final DaoBonus daoBonus;
    private final ServiceTypeManager serviceTypeManager;
    private int startServiceType = 0;

    /**
     * Replaces every line's taxes with the single exempt tax. If getExemptTax returns null, no
     * line changes. Totals are not recalculated here. An exception is only reported, so lines
     * handled before it keep the new tax.
     */
    private void setExemptTaxToAllProducts() {
        try {
            Tax exemptTax = daoTax.getExemptTax();

            if (exemptTax != null) {
                for (DocumentLine line : document.getLines()) {
                    line.getTaxes().removeTaxes();
                    line.getTaxes().addTax(exemptTax);
                    // Runs after addTax so the added tax carries this line's document id and line
                    // number.
                    line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

                    //recalculate document line
                    lineCalculator.calculateLine(document, line);
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    private void setCustomerExemptTaxToAllProducts() {
        try {
            // A document without a customer throws here. The throw is reported through
            // sendException and no line changes.
            Tax exemptTax = daoTax.getTaxById(document.getHeader().getCustomer().exemptTaxId);

            if (exemptTax != null) {
                // Sets the position on the one Tax object that gets added to every line.
                exemptTax.position = 1;

                for (DocumentLine line : document.getLines()) {
                    line.getTaxes().removeTaxes();
                    line.getTaxes().addTax(exemptTax);
                    line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

                    //recalculate document line
                    lineCalculator.calculateLine(document, line);
                }
            }

            // Runs even when the customer's exempt tax is not found.
            totalsCalculator.calculateDocument(getDocument());
        } catch (Exception ex) {
            sendException(ex);
        }
    }


    /**
     * Product prices and taxes are restored before the exemption is cleared. Unlike
     * setTaxExemption, nothing here is conditional.
     */
    public void clearTaxExemption(){
        revertToProductPrice();
        revertToProductTaxes(false);
        document.getHeader().taxExemption = null;
        document.getHeader().setModified(true);
        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void setTaxExemption(BigDecimal taxExemption){
        // When this check fails, the document is still recalculated, saved and notified, without
        // changes.
        if(getDocument().getHeader().shouldChangeChangeException()) {

            // Starting again from product prices and taxes keeps a new exemption from compounding
            // on an earlier one.
            revertToProductPrice();
            revertToProductTaxes();

            double exemptPercentage = taxExemption.doubleValue();
            document.getHeader().taxExemption = taxExemption;
            document.getHeader().setModified(true);

            // Changes the price of all document lines
            for (DocumentLine line : document.getLines()) {
                if (document.getHeader().isTaxIncluded) {
                    // Prices are adjusted only on tax-included documents. This must run before the
                    // percentage loop below, because it reads the line's unreduced taxes.
                    // Modifiers are priced with their parent line's taxes.
                    updatePricesWithTaxExemption(line, line.getTaxes(), exemptPercentage);

                    for (DocumentLine modifier : line.getModifiers()) {
                        if (modifier.hasPrice())
                            updatePricesWithTaxExemption(modifier, line.getTaxes(), exemptPercentage);
                    }
                }

                // Changes the percentage of line taxes
                for (DocumentLineTax tax : line.getTaxes()) {
                    // Example: a 21% tax with a 50 exemption becomes 21 - 10.5 = 10.5%. An
                    // exemption of 100 gives 0%.
                    tax.percentage -= (tax.percentage * exemptPercentage / 100);
                    tax.setModified(true);
                }

                //Recalculate document line
                lineCalculator.calculateLine(document, line);
            }
        }

        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Works on a clone, so the line's own tax percentages are left to the caller. Example: price
     * 121 at 21% gives a base of 100. A 50 exemption gives 10.5%, so the new price is 110.50.
     * Price and default price both take the new value.
     */
    private void updatePricesWithTaxExemption(DocumentLine line, DocumentLineTaxes taxes, double exemptPercentage){
        DocumentLineTaxes taxesWithExemption = taxes.clone();

        //get the amount without taxes
        BigDecimal baseAmount = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), taxesWithExemption);

        // Applies the exempt percentage to the copied taxes
        for (DocumentLineTax tax : taxesWithExemption)
            tax.percentage -= (tax.percentage * exemptPercentage / 100);

        // Calculate price with the reduced taxes
        BigDecimal price = lineCalculator.calculateAmountWithTaxes(baseAmount, taxesWithExemption);

        line.setPrice(price);
        line.setDefaultPrice(price);
    }

    /**
     * No-op when the document is already tax-not-included. Menu lines are repriced by
     * recalculateMenuLinePrice and skip the generic conversion.
     */
    public void convertDocumentToTaxNotIncluded() {
        if (!document.getHeader().isTaxIncluded)
            return;

        document.getHeader().isTaxIncluded = false;
        document.getHeader().setModified(true);

        for (DocumentLine line : document.getLines()) {

            if (line.isMenu) {
                recalculateMenuLinePrice(line, document.getHeader().serviceTypeId);
                continue;
            }

            //get the amount without taxes
            BigDecimal price = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes()).setScale(4, RoundingMode.HALF_UP);
            line.setPrice(price);
            line.setDefaultPrice(price);
            line.setModified(true);

            // Updates the price of the line modifiers
            for (DocumentLine modifier : line.getModifiers()) {
                if (modifier.hasPrice()) {
                    // Modifiers are converted with the parent line's taxes, not their own.
                    price = lineCalculator.calculateAmountWithoutTaxes(modifier.getPrice(), line.getTaxes()).setScale(4, RoundingMode.HALF_UP);
                    modifier.setPrice(price);
                    modifier.setDefaultPrice(price);
                    modifier.setModified(true);
                }
            }
        }

        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);

    }

    /**
     * Prices come from the editor's priceListId, not from each line's priceListId.
     */
    public void revertDocumentToTaxIncluded() {
        // Nothing to do if the document already includes taxes
        if (document.getHeader().isTaxIncluded)
            return;

        document.getHeader().isTaxIncluded = true;
        document.getHeader().setModified(true);

        // Changes the price of all document lines
        for (DocumentLine line : document.getLines()) {

            BigDecimal price = getProductPrice(line.productSizeId);
            // A zero list price falls back to the line's accounting base plus taxes, so the gross
            // amount it already had is kept.
            if (price.compareTo(BigDecimal.ZERO) == 0)
                line.setPrice(line.getAccountingBaseAmount().add(line.getAccountingTaxesAmount()));
            else
                line.setPrice(price);

            line.setDefaultPrice(line.getPrice());
            line.setModified(true);

            // Updates the price of the line modifiers
            for (DocumentLine modifier : line.getModifiers()) {
                if (modifier.hasPrice()) {
                    BigDecimal netModPrice = getModifierPrice(modifier.modifierGroupId, modifier.productSizeId, priceListId);
                    modifier.setPrice(netModPrice);
                    modifier.setDefaultPrice(netModPrice);
                    modifier.setModified(true);
                }
            }

            lineCalculator.calculateLine(document, line);
        }

        totalsCalculator.calculateDocument(getDocument());
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    private BigDecimal getProductPrice(int productSizeId) {
        return pricesCalculator.getProductPrice(productSizeId, priceListId);
    }

    /**
     * Returns zero when the DAO gives null or throws. The exception is reported, not rethrown.
     */
    private BigDecimal getModifierPrice(int modifierGroupId, int productSizeId, int priceListId) {
        try {
            BigDecimal price = daoModifier.getModifierPrice(modifierGroupId, productSizeId, priceListId);
            return (price != null) ? price : BigDecimal.ZERO;
        } catch (Exception ex) {
            sendException(ex);
        }
        return BigDecimal.ZERO;
    }

    /**
     * No-op when the service type is unchanged. Delivery types put the header in delivery state 2.
     * Every line takes the new type and its taxes.
     */
    public void setServiceType(int serviceType) {
        if (document.getHeader().serviceTypeId != serviceType) {
            document.getHeader().serviceTypeId = serviceType;
            if (serviceTypeManager.isDelivery(serviceType))
                document.getHeader().deliveryStateId = 2;
            document.getHeader().setModified(true);

            //Apply new service taxes
            for (DocumentLine line : document.getLines()) {
                line.serviceTypeId = serviceType;
                line.setModified(true);
                updateTaxes(line, serviceType);
            }

            int newPriceListId = priceListGetter.getPriceListByServiceType(serviceType);
            // A price list of 0 means none is tied to this service type, so only the totals are
            // recalculated. save at 260 runs after either branch.
            if (newPriceListId != 0) {
                changePriceList(newPriceListId);
            } else {
                totalsCalculator.calculateDocument(getDocument());
                save();
            }
            document.setModified(true);
            document.getHeader().setModified(true);

            save();
        }
    }

    /**
     * Only the selected lines change type. The header follows these rules: a delivery type always
     * wins; otherwise it takes the new type when all lines share it; otherwise it takes
     * startServiceType, or setServiceTypeId() when that is 0.
     */
    public void setServiceTypeToSelectedLines(int newServiceTypeId) {
        //apply new service
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            line.serviceTypeId = newServiceTypeId;
            line.setModified(true);

            updateTaxes(line, newServiceTypeId);
        }

        if (serviceTypeManager.isDelivery(newServiceTypeId)) {
            document.getHeader().serviceTypeId = newServiceTypeId;
            document.getHeader().deliveryStateId = 2;
        } else if(serviceTypeManager.areAllLinesOfOneServiceType(newServiceTypeId, document)){
            document.getHeader().serviceTypeId = newServiceTypeId;

        }else {
            if(startServiceType != 0)
                document.getHeader().serviceTypeId = startServiceType;
            else
                document.getHeader().serviceTypeId = setServiceTypeId();
        }

        document.getHeader().setModified(true);

        int newPriceListId = priceListGetter.getPriceListByServiceType(newServiceTypeId);
        if (newPriceListId != 0) {
            // The new price list is applied to the selected lines only.
            changePriceListOfSelectedLines(newPriceListId);
        } else {
            totalsCalculator.calculateDocument(getDocument());
            save();
        }
    }

    /**
     * Copies only product, size and units of the line and its first-level modifiers. Deeper
     * modifiers are not included.
     */
    private ModifierPacket getSimplePacketFromDocumentLine(DocumentLine docLine) {
        ModifierPacket packet = new ModifierPacket();
        packet.productId = docLine.productId;
        packet.productSizeId = docLine.productSizeId;
        packet.units = docLine.getUnits();

        for (DocumentLine modifier : docLine.getModifiers()) {
            ModifierPacket modPacket = new ModifierPacket();
            modPacket.productId = modifier.productId;
            modPacket.productSizeId = modifier.productSizeId;
            modPacket.units = modifier.getUnits();
            packet.getModifiers().add(modPacket);
        }

        return packet;
    }

    /**
     * Both the header percentage and the ServiceCharge object are zeroed. setCoverNumber compares
     * against the object's percentage, so a later cover change can bring back a non-zero charge.
     */
    public void removeServiceCharge() {
        getDocument().getHeader().setServiceChargePercentage(BigDecimal.ZERO);
        if (getDocument().getHeader().serviceCharge != null)
            getDocument().getHeader().serviceCharge.percentage = 0d;
        totalsCalculator.calculateDocument(getDocument());
        document.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Does not save. Totals are recalculated and listeners notified only when the applicable
     * percentage changes.
     */
    public void setCoverNumber(int coverNumber) {
        document.getHeader().coverCount = coverNumber;
        document.setModified(true);
        document.getHeader().setModified(true);

        ServiceCharge serviceCharge = document.getHeader().serviceCharge;
        if (serviceCharge != null) {

            double newPercentage = serviceCharge.getPercentageApplicable(coverNumber);
            // Exact double comparison.
            if (newPercentage != serviceCharge.percentage) {
                serviceCharge.percentage = newPercentage;
                // new BigDecimal(double) keeps the double's full binary expansion. For example,
                // 0.1 becomes a long decimal, not 0.1.
                document.getHeader().setServiceChargePercentage(new BigDecimal(newPercentage));
                totalsCalculator.calculateDocument(getDocument());
                document.setModified(true);

                sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
            }
        }
    }

    public void setNewMinAmount(BigDecimal minAmount) {
        // A retail license always forces the minimum amount to zero.
        document.getHeader().minAmount = configuration.isRetailLicense()? BigDecimal.ZERO : minAmount;
        document.setModified(true);
        document.getHeader().setModified(true);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void setNewMaxAmount(BigDecimal maxAmount) {
        document.getHeader().maxAmount = maxAmount;
        document.setModified(true);
        document.getHeader().setModified(true);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Recalculates lines and totals but does not save or notify.
     */
    public void removeTaxesFromLines(List<DocumentLine> selectedLines) {
        for (DocumentLine line : selectedLines) {
            line.getTaxes().removeTaxes();
            lineCalculator.calculateLine(document, line);
            line.setModified(true);
        }
        totalsCalculator.calculateDocument(document);
        document.setModified(true);
    }

    public void calculateLine(DocumentLine doc) {
        lineCalculator.calculateLine(document, doc);
    }

    public void calculateDocument() {
        totalsCalculator.calculateDocument(document);
    }

    /**
     * Returns null when the packet cannot be turned into a line. If saveDocument is false, the
     * line is still added and totals recalculated, but saving and notifying are left to the
     * caller.
     */
    public DocumentLine addNewLineWithModifiers(ModifierPacket packet, int kitchenOrder, boolean saveDocument) {
        DocumentLine lineWithModifiers = getDocumentLineFromModifierPacket(packet);

        if (lineWithModifiers != null) {

            serviceTypeManager.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(),
                                                  document.getHeader().serviceTypeId, lineWithModifiers);

            lineWithModifiers.isNewLine = true;
            lineWithModifiers.setDocumentId(document.getHeader().getDocumentId());
            lineWithModifiers.setInvoiceId(document.getHeader().getDocumentId());
            // The new line is numbered one above the highest existing line number.
            lineWithModifiers.lineNumber = document.getLines().getMaxLineNumber() + 1;
            lineWithModifiers.warehouseId = document.getHeader().wareHouseId;
            lineWithModifiers.priceListId = document.getHeader().priceListId;
            lineWithModifiers.isProductByWeight = packet.isProductByWeight;

            if (packet.isDiscountByAmount) {
                lineWithModifiers.isDiscountByAmount = true;
                lineWithModifiers.setDiscountAmount(packet.discountAmount);
                lineWithModifiers.setDiscountAmountWithTaxes(packet.discountAmountWithTaxes);
            }

            // assign any seller
            if (configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader() != null && document.getHeader().cashierId > 0) {
                //assigns cashier
                lineWithModifiers.sellerId = document.getHeader().cashierId;
                try {
                    lineWithModifiers.sellerName = daoSeller.getSellerName(lineWithModifiers.sellerId);
                }catch (ConnectionException ex){
                }
            } else {
                //assigns logged user as seller
                lineWithModifiers.sellerId = user.getSellerId();
                lineWithModifiers.sellerName = user.getSellerName();
            }

            //assign service type from document
            lineWithModifiers.serviceTypeId = document.getHeader().serviceTypeId;

            // Menu lines always get kitchen order 0. Other lines keep the packet's order unless it
            // is 0, in which case the argument is used.
            if (!lineWithModifiers.isMenu) {
                try {
                    lineWithModifiers.setBonus(daoBonus.isBonus(lineWithModifiers.productId));
                } catch (Exception e) {
                }

                if (lineWithModifiers.kitchenOrder == 0)
                    lineWithModifiers.kitchenOrder = kitchenOrder;

            } else {
                lineWithModifiers.kitchenOrder = 0;
            }

            // Three tax paths. A menu with components gets menu taxes. In Hungary, a line with
            // modifiers gets per-line taxes after the children exist. Anything else gets the
            // product's taxes.
            boolean separateModifierTaxes = false;
            if (packet.isMenu && !packet.getModifiers().isEmpty()){   // Serveix per asignar els preus de l'IVA als menú.
                lineWithModifiers.setTaxes(getMenuTaxes(lineWithModifiers.getDocumentId(), lineWithModifiers.lineNumber, lineWithModifiers.serviceTypeId, packet));

            }else if (!packet.getModifiers().isEmpty() && configuration.isHungary())
                separateModifierTaxes = true;
            else
                lineWithModifiers.setTaxes(getTaxes(lineWithModifiers.getDocumentId(), lineWithModifiers.lineNumber, packet.productId, lineWithModifiers.serviceTypeId));

            lineWithModifiers.setNew(true);
            document.getLines().add(lineWithModifiers);


            // Children must be added before the separate tax assignment below, because it walks
            // the modifiers.
            addChildrenModifiers(lineWithModifiers, packet);

            if (document.getHeader().billWithoutTaxes)
                lineWithModifiers.clearTaxes();

            if (separateModifierTaxes)
                setDocLineTaxesSeparately(lineWithModifiers);
            else if (configuration.mustBreakDownMenuTaxes() && packet.isMenu)
                for (DocumentLine mod : lineWithModifiers.getModifiers())
                    setDocLineTaxesSeparately(mod);

            chargeDiscountEditor.generateChargeDiscountsOfLine(lineWithModifiers, document);

            // Apply linked taxes (taxes combined)
            Customer customer = document.getHeader().getCustomer();
            if (customer != null) {
                if (customer.applyLinkedTax) {
                    if (separateModifierTaxes) {
                        applyLinkedTaxesRecursively(lineWithModifiers);
                    } else {
                        applyLinkedTaxes(lineWithModifiers);
                    }
                }
            }

            // In France, a line added to a tax-not-included document from a tax-included price
            // list is repriced by recalculateMenuLinePrice.
            if (configuration.isFrance() && !document.getHeader().isTaxIncluded && getCurrentPriceList().isTaxIncluded)
                recalculateMenuLinePrice(lineWithModifiers, lineWithModifiers.serviceTypeId);



            lineCalculator.calculateLine(document, lineWithModifiers, separateModifierTaxes);

            // Menu components get their tax ids and pro-rated prices only after the line itself is
            // calculated.
            if(packet.isMenu && !packet.getModifiers().isEmpty()) {// Serveix per prorratejar els impostos i calcular-los.
                assignTaxIdToMenuComponents(lineWithModifiers, lineWithModifiers.serviceTypeId);
                calculateProRatedPrices(lineWithModifiers);
            }

            totalsCalculator.calculateDocument(document);

            lineWithModifiers.setNew(true);

            if (saveDocument) {
                save();
                sendLineChanged(DocumentChangeType.LINE_ADDED, lineWithModifiers);
                sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
            }

        }

        return lineWithModifiers;
    }

    public void assignAndCalculateTaxes(DocumentLine docLine){
        assignTaxIdToMenuComponents(docLine, docLine.serviceTypeId);
        calculateProRatedPrices(docLine);
    }

    /**
     * Keeps the current taxes when getTaxes returns null, then handles the modifiers recursively.
     */
    private void setDocLineTaxesSeparately(DocumentLine docLine) {
        DocumentLineTaxes tax = getTaxes(docLine.getDocumentId(), docLine.lineNumber, docLine.productId, docLine.serviceTypeId, true, true);
        if (tax != null)
            docLine.setTaxes(tax);

        if (!docLine.getModifiers().isEmpty())
            setTaxesOfModifiers(docLine);
    }

    /**
     * A modifier without its own taxes gets a copy of its parent's taxes, renumbered to its own
     * line. If the parent has none either, the modifier's taxes are left as they were. Recursion
     * follows the modifier nesting.
     */
    private void setTaxesOfModifiers(DocumentLine line) {
        for (DocumentLine mod : line.getModifiers()) {
            DocumentLineTaxes tax = getTaxes(mod.getDocumentId(), mod.lineNumber, mod.productId, mod.serviceTypeId, false, true);

            // Si esta definit assignem els impostos propis del modificador
            if(tax != null)
                mod.setTaxes(tax);

                // En cas contrari el seu pare
            else if (line.getTaxes() != null && !line.getTaxes().isEmpty()) {
                DocumentLineTaxes newTaxes = new DocumentLineTaxes();
                for (DocumentLineTax lt : line.getTaxes()) {
                    DocumentLineTax docTax = new DocumentLineTax(lt);
                    docTax.lineNumber = mod.lineNumber;
                    newTaxes.add(docTax);
                }
                mod.setTaxes(newTaxes);
            }

            setTaxesOfModifiers(mod);
        }
    }

    /**
     * Unlike setTaxesOfModifiers, this reaches only first-level modifiers. Modifiers without their
     * own taxes are skipped.
     */
    private void replaceDocLineTaxesSeparately(DocumentLine docLine) {
        DocumentLineTaxes tax = getTaxes(docLine.getDocumentId(), docLine.lineNumber, docLine.productId, docLine.serviceTypeId, false, true);
        if (tax != null)
            docLine.replaceTaxes(tax);

        for (DocumentLine mod : docLine.getModifiers()) {
            tax = getTaxes(mod.getDocumentId(), mod.lineNumber, mod.productId, mod.serviceTypeId, false, true);

            if(tax == null)
                continue;

            mod.replaceTaxes(tax);
        }
    }

    /**
     * Any exception is reported and gives null.
     */
    private DocumentLine getDocumentLineFromModifierPacket(ModifierPacket packet) {
        DocumentLine docLine = new DocumentLine();
        try {
            // A missing lineId gets a new random UUID. A numeric id of 0 or less takes the next
            // one from configuration.
            docLine.lineId = packet.lineId == null ? UUID.randomUUID() : packet.lineId;
            docLine.numericId = packet.numericLineId <= 0 ? configuration.getNextNumericId() : packet.numericLineId;
            docLine.productId = packet.productId;
            docLine.productSizeId = packet.productSizeId;
            docLine.consumableCategoryId = packet.consumableCategoryId;
            docLine.setProductName(packet.name);
            docLine.setSizeName(packet.sizeName);
            docLine.setPrice(packet.price);
            docLine.setDefaultPrice(packet.price);
            docLine.setUnits(packet.units);
            docLine.modifierGroupId = packet.modifierGroupId;
            docLine.modifierLevel = packet.level;
            docLine.portionId = packet.portionId;
            docLine.isMenu = packet.isMenu;
            docLine.kitchenOrder = packet.kitchenOrder;
            docLine.orderLineNumber = packet.orderLineNumber;
            docLine.measuringUnitId = packet.measuringUnitId;
            docLine.measuringFormatId = packet.measuringFormatId;
            docLine.measure = packet.modifierMeasure;

            // A discount of 0 or less leaves the line's default discount.
            if(packet.discount > 0)
                docLine.discount = packet.discount;

            if(packet.serviceId != null) {
                docLine.serviceId = packet.serviceId;
                docLine.isNewService = packet.isNewService;
            }

            // Get product field values
            docLine.productBarcode = daoProduct.getBarCode(packet.productSizeId);
            docLine.productReference = daoProduct.getProductReference(packet.productId);
            docLine.colorName = daoProduct.getColorName(packet.productSizeId);

            if (packet.isComment)
                docLine.setDescription(packet.name);

            docLine.timeBillingType = getTimeBillingType(packet.productId);
            docLine.creationTime = new Timestamp(DateUtils.getCurrentDateTime().getTime());

        } catch (Exception ex) {
            sendException(ex);
            return null;
        }

        return docLine;
    }
 }
