package icg.android.database.models.document.documentEditor;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.android.database.models.document.documentLoader.OnDocumentCopyListener;
import icg.android.database.services.cloud.central.DoorControlService;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.sale.DaoSale;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnServiceErrorListener {

    private boolean ignoreEmptySerie = false;

    private final DaoSale daoSale;
    private final DaoPrices daoPrices;
    private final DaoModifier daoModifier;
    private final DaoDiscountReasons daoDiscountReasons;
    private final GlobalAuditManager globalAuditManager;
    private final PricesCalculator pricesCalculator;
    private final PaymentMeanEditor paymentMeanEditor;
    private final DoorControlService doorControlService;

    private DiscountReason getFirstDiscountReason() {
        try {
            return daoDiscountReasons.getFirstDiscountReason();
        } catch (Exception ex) {
            sendException(ex);
        }

        return null;
    }

    public DiscountReason getDiscountReasonById(int discountReasonId) {
        try {
            return daoDiscountReasons.getDiscountReason(discountReasonId, configuration.getShop().shopId);
        } catch (Exception ex) {
            // Lookup errors are swallowed and give null, unlike getFirstDiscountReason, which
            // reports them.
            return null;
        }
    }

    @Override
    public boolean save() {
        return save(getDocument());
    }

    public boolean save(Document document) {
        try {
            daoSale.saveSale(document, ignoreEmptySerie);

            // The pending payment-line deletion mark is dropped only when the saved document holds
            // no deleted payment lines.
            if (document.getPaymentMeans().getDeletedLines().isEmpty() && paymentMeanEditor.getPaymentLineToDelete() != null) {
                paymentMeanEditor.markPaymentLineToDelete(null);
            }

            // The gate register is sent only for closed documents on a door control device with a
            // non-empty IP. The IP is set before each call.
            if (configuration.isDoorControlDevice() && !configuration.getPosConfiguration().doorControlIp.isEmpty() && document.getHeader().isClosed) {
                doorControlService.setIPAddress(configuration.getPosConfiguration().doorControlIp);
                doorControlService.addGateControlSaleRegister(document.getHeader().getDocumentId(), document.getUnitsEntryTickets());
            }
        } catch (Exception e) {
            // A failure is audited with the line summary and reported. The method returns false
            // and does not throw.
            globalAuditManager.audit("SALE - EXCEPTION", "Problem saving document " + getAuditDocumentInfo(document) + ", " +
                    document.getLines().size() + " lines", document);

            globalAuditManager.auditException("SALE - EXCEPTION STACK TRACE", e);
            sendException(e);
            return false;
        }
        return true;
    }

    public void saveTaxFree() {
        try {
            daoSale.saveTaxFree(getDocument());
        } catch (Exception e) {
            String docInfo = getAuditDocumentInfo(getDocument());
            globalAuditManager.audit("SALE - EXCEPTION", "Problem saving tax free " + docInfo, getDocument());
            sendException(e);
        }
    }

    /**
     * This builds a one-line summary of the document for audit messages and also accepts null.
     */
    private String getAuditDocumentInfo(Document document) {
        if (document != null) {
            StringBuilder builder = new StringBuilder("DOC Id: ");
            builder.append(document.getHeader().getDocumentId().toString());
            builder.append(document.getHeader().isClosed ? " (CLOSED) > " : " (NOT CLOSED) > ");
            for (DocumentLine line : document.getLines()) {
                // The cast truncates units, so 2.5 is logged as 2. (N) marks a new line and takes
                // precedence over (M) for a modified one.
                builder.append((int) line.getUnits())
                        .append(" x ")
                        .append(line.getDescription())
                        .append(line.isNew() ? " (N) " : line.isModified() ? " (M) " : "")
                        .append(" | ");
            }
            return builder.toString();
        } else {
            return " (document is null) ";
        }
    }

    @Override
    public void delete() {
        try {
            UUID documentId = getDocument().getHeader().getDocumentId();
            // Nothing is deleted when the header has no id yet.
            if (documentId != null) {
                daoSale.deleteSale(documentId);
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    @Override
    public void setHeaderDiscount(DiscountReason discountReason, double discountByAmount) {
        // French configuration rounds the header discount to 4 decimals, and other configurations
        // use the document's decimal count.
        int decimalPlaces = configuration.isFrance() ? 4 : document.getDecimalCount();

        // Line charges are regenerated after the header discount changes and before totals are
        // calculated.
        DiscountSetter.setHeaderDiscount(getDocument(), discountReason, discountByAmount, decimalPlaces);
        for (DocumentLine line : getDocument().getLines())
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);

        totalsCalculator.calculateDocument(getDocument());
        document.getHeader().setModified(true);
        document.setModified(true);

        // This applies only to mixed documents whose negative lines come from another sale. The
        // header discount is folded into the positive lines before saving, and negative lines keep
        // their prices.
        if (document.hasPositiveAndNegativeLines() && document.hasNegativeLinesFromOtherSale()) {
            redistributeHeaderDiscountToLines();
        }

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    public void redistributeHeaderDiscountToLines() {

        double discountPercentage = document.getHeader().getDiscount().discountPercentage;

        if (discountPercentage == 0)
            return;

        for (DocumentLine line : document.getLines()) {
            if (!line.isPositive())
                continue;

            // With no existing line discount the formula below would give the same value. For
            // example, 0% and 10% give 10%.
            if (line.discount == 0) {
                line.discount += discountPercentage; //line price + header discount
            } else {
                //make a combined discount. ej: 20% + 10% = 20+10-20*10/100
                line.discount = (1 - (1 - line.discount / 100) * (1 - discountPercentage / 100)) * 100;
            }

            line.setModified(true);
            lineCalculator.calculateLine(document, line);
        }

        // The header discount is cleared once it is on the lines, so that it is not applied twice.
        document.getHeader().clearDiscount();
        totalsCalculator.calculateDocument(getDocument());
    }

    private void setHeaderDiscountByAmount(DiscountReason discountReason, BigDecimal discount) {
        // The previous discount is removed before the amount is set. discountType 1 marks a
        // discount by amount.
        getDocument().getHeader().removeDiscount();
        getDocument().getHeader().setDiscountByAmount(discount);
        getDocument().getHeader().discountType = 1;

        // The reason's productId is stored as the discount reason id on both the header and the
        // Discount entity.
        getDocument().getHeader().discountReasonId = discountReason.productId;
        Discount headerDiscount = getDocument().getHeader().getDiscount();
        headerDiscount.discountReasonId = discountReason.productId;
        headerDiscount.discountReasonName = discountReason.getName();
        headerDiscount.mustBePrinted = discountReason.mustBePrinted;

        headerDiscount.discountByAmount = discount.doubleValue();

        // Line charges and discounts are regenerated before totals, so the totals include the new
        // header discount.
        for (DocumentLine line : getDocument().getLines())
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);

        totalsCalculator.calculateDocument(getDocument());

        document.getHeader().setModified(true);
        document.setModified(true);

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Limits the header discount Amount to the Total Document amount in case of being negtive
     */
    public void limitHeaderDiscountAmountToTotal() {
        BigDecimal totalAmount = getDocument().getHeader().getNetAmount();

        // This is only for a negative net amount. For example, net -5 with an amount discount of
        // 15 gives an adjusted discount of 10. The header value and the Discount entity are both
        // updated so that they agree.
        if (totalAmount.compareTo(BigDecimal.ZERO) < 0) {
            BigDecimal discountAmount = getDocument().getHeader().getDiscountByAmount();
            BigDecimal discountAjusted = totalAmount.add(discountAmount);

            if (discountAmount.compareTo(discountAjusted) > 0) {
                getDocument().getHeader().setDiscountByAmount(discountAjusted);
                getDocument().getHeader().getDiscount().discountByAmount = discountAjusted.doubleValue();

                totalsCalculator.calculateDocument(getDocument());

                document.getHeader().setModified(true);
                document.setModified(true);

                save();
            }
        }
    }

    public void removeHeaderDiscountReason(int discountReasonId) {
        DiscountReason discountReason = getDiscountReasonById(discountReasonId);

        // Reasons flagged to apply to lines live on the lines, so every line discount is cleared
        // instead. An unknown reason, or a failed lookup, falls back to removing the header
        // discount.
        if (discountReason != null && discountReason.mustBeAppliedToLines) {
            removeLineDiscountToAllLines();
        } else {
            removeHeaderDiscount();
        }
    }

    public void removeHeaderDiscount() {
        getDocument().getHeader().removeDiscount();

        totalsCalculator.calculateDocument(getDocument());

        document.getHeader().setModified(true);
        document.setModified(true);

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    private void removeLineDiscountToAllLines() {
        for (DocumentLine line : getDocument().getLines()) {
            line.discount = 0;
            line.setDiscountAmount(BigDecimal.ZERO);
            line.setDiscountAmountWithTaxes(BigDecimal.ZERO);
            line.discountReasonId = 0;
            line.isDiscountByAmount = false;
            line.setModified(true);

            lineCalculator.calculateLine(document, line);
            sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
        }

        totalsCalculator.calculateDocument(getDocument());

        document.getHeader().setModified(true);
        document.setModified(true);

        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }

    public void setBlockToPrint(String message) {
        document.getHeader().blockToPrint = message;
        document.getHeader().setModified(true);
        document.setModified(true);

        save();
    }

    public void setDocumentAPIPromoData(String value) {
        document.getHeader().documentAPIPromoData = value;
    }

    public void changePriceList(final int priceListId) {
        if (priceListId > 0) {
            PriceList priceList = getPriceList(priceListId);
            if (priceList != null)
                changePriceList(priceList);
        }
    }

    public void changePriceList(PriceList priceList) {
        // Choosing the current price list again does nothing.
        if (getDocument().getHeader().priceListId != priceList.priceListId) {
            PriceList realPriceList = getPriceList(priceList.priceListId); //we get the real data because priceList entity parameter doesn't have it

            if (realPriceList != null) {
                // The caller's PriceList object is filled in with the stored tax-included flag and
                // name.
                priceList.isTaxIncluded = realPriceList.isTaxIncluded;
                priceList.setName(realPriceList.getName());
                // The field must be set before changePriceOfLines, because getModifierGroups loads
                // modifier lists and prices with this editor's priceListId, not with the method
                // argument.
                this.priceListId = priceList.priceListId;

                getDocument().getHeader().priceListId = priceList.priceListId;
                getDocument().getHeader().priceListName = realPriceList.getName();

                //the document takes the tax included setting of the new price list
                if (realPriceList.isTaxIncluded != document.getHeader().isTaxIncluded)
                    document.getHeader().isTaxIncluded = priceList.isTaxIncluded;

                try {
                    changePriceOfLines(priceList, document.getLines());

                    //update menu taxes by weight if needed
                    for (DocumentLine line : document.getLines()) {
                        // Only menus with several taxes split by weight percentages get their
                        // taxes rebuilt after repricing.
                        if (line.isMenu && line.getTaxes() != null && line.getTaxes().size() > 1 && line.getTaxes().hasTaxWeightPercentages()) {
                            DocumentLineTaxes taxes = getMenuTaxes(line.getDocumentId(), line.lineNumber, line.serviceTypeId, getSimplePacketFromDocumentLine(line));
                            line.replaceTaxes(taxes); //getTaxes changes here, so we can calculate pro rated prices with the new value
                            // The line totals must be recalculated before pro-rating, which uses
                            // the new tax values.
                            lineCalculator.calculateLine(document, line);
                            calculateProRatedPrices(line);
                        }
                    }

                    // Totals are recalculated after all lines are repriced, then saved, then
                    // listeners are notified.
                    totalsCalculator.calculateDocument(document);

                    document.getHeader().setModified(true);
                    save();

                    sendPriceListChanged(priceList.priceListId);
                    sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
                } catch (Exception e) {
                    sendException(e);
                }
            }
        }
    }

    public void changePriceListSelectedLines(DocumentLines lines, PriceList priceList) {
        PriceList realPriceList = getPriceList(priceList.priceListId); //we get the real data because priceList entity paremeter does not bring everything

        if (realPriceList != null) {
            priceList.isTaxIncluded = realPriceList.isTaxIncluded;
            priceList.setName(realPriceList.getName());
            this.priceListId = priceList.priceListId;

            try {
                changePriceOfLines(priceList, lines);

                //update menu taxes by weight if needed
                for (DocumentLine line : lines) {
                    if (line.isMenu && line.getTaxes() != null && line.getTaxes().size() > 1 && line.getTaxes().hasTaxWeightPercentages()) {
                        DocumentLineTaxes taxes = getMenuTaxes(line.getDocumentId(), line.lineNumber, line.serviceTypeId, getSimplePacketFromDocumentLine(line));
                        line.replaceTaxes(taxes);
                        lineCalculator.calculateLine(document, line);
                        calculateProRatedPrices(line);
                    }
                }

                totalsCalculator.calculateDocument(document);

                document.getHeader().setModified(true);
                save();

                sendDocumentChanged(DocumentChangeType.LINE_MODIFIED, document);
            } catch (Exception e) {
                sendException(e);
            }
        }
    }

    /**
     * This variant leaves this.priceListId and the header untouched, so modifier groups are still
     * loaded with the editor's current price list, and the tax-included flag comes from the stored
     * price list as loaded.
     */
    public void changePriceListOfSelectedLines(int priceListId) {
        PriceList priceList = getPriceList(priceListId);
        if (priceList != null) {
            try {
                // The wrapper is a new collection, but the selected line objects themselves are
                // repriced in place.
                changePriceOfLines(priceList, new DocumentLines(document.getLines().getSelectedLines()));
                totalsCalculator.calculateDocument(document);

                document.getHeader().setModified(true);
                save();

                sendPriceListChanged(priceList.priceListId);
                sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
            } catch (Exception e) {
                sendException(e);
            }
        }
    }


    private void changePriceOfLines(PriceList priceList, DocumentLines documentLines) throws ConnectionException {

        for (DocumentLine documentLine : documentLines) {
            Price price = daoPrices.getPrice(priceList.priceListId, documentLine.productSizeId);

            documentLine.setPriceWithOffers(price, priceList.isTaxIncluded);
            documentLine.priceListId = priceList.priceListId;

            // The currency decimals are used to round modifier totals that are multiplied by the
            // line's units.
            int decimalCount = document.getHeader().getCurrency().decimalCount;
            HashMap<Integer, ModifierGroup> modifierGroupsCache = getModifierGroups(documentLine);

            DocumentLines modifiers = documentLine.getModifiers();
            BigDecimal modifierPrice;
            for (DocumentLine modifier : modifiers) {
                // For a half-and-half line each modifier price is added to the line price read on
                // that iteration, so several modifiers accumulate into the line price. The lookup
                // uses the parent line's modifierGroupId.
                if (documentLine.productSizeId2 > 0) {
                    //modifier is a half and half, we have to add the modifier price to the new product price
                    //we don't multiply by units because this is a price for the whole line
                    modifierPrice = daoModifier.getModifierPrice(documentLine.modifierGroupId, modifier.productSizeId, priceList.priceListId);

                    price.setPrice(documentLine.getPrice().add(modifierPrice));

                    documentLine.setPrice(price.getPrice());
                } else {
                    //update modifier price
                    if (!documentLine.isMenu) {
                        modifierPrice = daoModifier.getModifierPrice(modifier.modifierGroupId, modifier.productSizeId, priceList.priceListId);
                        modifier.priceListId = priceList.priceListId;

                        //modifier price is multiplied by the units of the parent line
                        if (documentLine.getUnits() != 1) {
                            double modifierTotalValue = documentLine.getUnits() * modifierPrice.doubleValue();
                            modifierPrice = new BigDecimal(modifierTotalValue).setScale(decimalCount, RoundingMode.HALF_UP);
                        }

                        if (modifierGroupsCache.containsKey(modifier.modifierGroupId)) {
                            recalculateModifierGroup(modifierGroupsCache.get(modifier.modifierGroupId), documentLine, modifier);
                        }

                        modifier.setPrice(modifierPrice);
                        modifier.setDefaultPrice(modifierPrice);
                        modifier.setModified(true);

                        //update modifiers of modifiers
                        HashMap<Integer, ModifierGroup> modifiersOfModifiersGroupCache = getModifierGroups(modifier);
                        DocumentLines modifiersOfModifiers = modifier.getModifiers();
                        BigDecimal modifierOfModifierPrice;
                        for (DocumentLine modifierOfModifier : modifiersOfModifiers) {

                            modifierOfModifierPrice = daoModifier.getModifierPrice(modifierOfModifier.modifierGroupId, modifierOfModifier.productSizeId, priceList.priceListId);

                            modifierOfModifier.priceListId = priceList.priceListId;

                            // Modifiers of modifiers are also multiplied by the units of the
                            // top-level line, not by the units of their own parent modifier.
                            if (documentLine.getUnits() != 1) {
                                double modifierTotalValue = documentLine.getUnits() * modifierOfModifierPrice.doubleValue();
                                modifierOfModifierPrice = new BigDecimal(modifierTotalValue).setScale(decimalCount, RoundingMode.HALF_UP);
                            }

                            if (modifiersOfModifiersGroupCache.containsKey(modifierOfModifier.modifierGroupId)) {
                                recalculateModifierGroup(modifiersOfModifiersGroupCache.get(modifierOfModifier.modifierGroupId), modifier, modifierOfModifier);
                            }

                            modifierOfModifier.setPrice(modifierOfModifierPrice);
                            modifierOfModifier.setDefaultPrice(modifierOfModifierPrice);
                            modifierOfModifier.setModified(true);
                        }
                    }
                }
            }

            // The line is recalculated only after all of its modifiers have been repriced.
            lineCalculator.calculateLine(document, documentLine);
            documentLine.setModified(true);
        }
    }

    /**
     * Return a map where the key it is the modifier group id and the value is the modifier group
     *
     * @param documentLine This is the parent product line whose modifier groups are rebuilt
     *                     with the current pricelist
     */
    private HashMap<Integer, ModifierGroup> getModifierGroups(DocumentLine documentLine) {

        // Keyed by modifier group id. On failure the error is reported and the groups built so far
        // are returned.
        HashMap<Integer, ModifierGroup> map = new HashMap<>();

        try {
            ModifierGroup group;
            ModifierProduct modifier;

            for (DocumentLine modifierLine : documentLine.getModifiers()) {
                // for each modifier child - we have to find it's modifier group
                // is possible that we have repeated modifier groups so we do the memory mapping
                if (map.containsKey(modifierLine.modifierGroupId)) {
                    group = map.get(modifierLine.modifierGroupId);
                } else {
                    // Each group is loaded at most once per call. An id whose group is not found
                    // is not cached and is queried again.
                    group = daoModifier.getModifierGroup(modifierLine.modifierGroupId);
                    if (group != null) {
                        List<ModifierProduct> modifierList = daoModifier.getModifiers(group.modifiersGroupId, false, priceListId);
                        daoModifier.loadModifierPrices(modifierList, group.modifiersGroupId, priceListId);
                        group.setModifiers(modifierList);
                        map.put(group.modifiersGroupId, group);
                    }
                }

                if (group != null) {
                    //load the modifier product chosen
                    modifier = group.getModifier(modifierLine.productId);
                    if (modifier != null) {
                        // When the same modifier appears more than once its selected units add up,
                        // for example 1 + 2 = 3.
                        modifier.addSelectedUnits(modifierLine.getUnits());
                        group.getSelectedModifiers().add(modifier);
                    }
                }
            }
        } catch (Exception ex) {
            sendException(ex);
        }

        return map;
    }

    private void recalculateModifierGroup(ModifierGroup group, DocumentLine parentLine, DocumentLine modifierLine) {
        // The parent line is wrapped as a ModifierProduct because the group recalculates its
        // prices relative to that parent.
        ModifierProduct parentModifier = new ModifierProduct();
        parentModifier.productId = parentLine.productId;
        parentModifier.productSizeId = parentLine.productSizeId;
        parentModifier.selectedUnits = parentLine.getUnits();
        parentModifier.name = parentLine.getProductName();

        group.recalculate(parentModifier);
        ModifierProduct modifier = group.getModifier(modifierLine.productId);

        // The modifier line keeps its price when the group has no matching product.
        if (modifier != null) {
            modifierLine.setPrice(modifier.getPrice());
            modifierLine.setDefaultPrice(modifier.getPrice());
        }
    }

    public void setBillWithoutTaxes(boolean withoutTaxes) {
        try {
            document.getHeader().billWithoutTaxes = withoutTaxes;
            // The tax exemption is cleared on every call, whichever way the flag is set.
            document.getHeader().taxExemption = null;

            // When billing without taxes and no line carries taxes, prices and taxes are left as
            // they are.
            if (withoutTaxes && !document.getLines().existsLinesWithTaxes()) {
                //the document has not taxes
            } else {
                //we need to revert prices and taxes to the document default
                revertToProductPrice();
                revertToProductTaxes();

                if (withoutTaxes) {
                    DocumentLineTaxes saleTaxes;

                    for (DocumentLine line : document.getLines()) {
                        if (document.getHeader().isTaxIncluded && !line.getTaxes().isEmpty()) {
                            // The product's sale taxes are used because the line taxes were just
                            // reset.
                            saleTaxes = getSaleTaxes(line.productId);

                            //get a price without taxes in the price line using the sale taxes of the product
                            line.setPrice(lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), saleTaxes));

                            //we need to recalculate also the modifiers amounts
                            for (DocumentLine modifier : line.getModifiers()) {
                                // Zero-priced modifiers are skipped.
                                if (modifier.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                                    modifier.setPrice(lineCalculator.calculateAmountWithoutTaxes(modifier.getPrice(), saleTaxes));
                                }
                            }

                            //also change price to default without taxes.
                            line.setDefaultPrice(lineCalculator.calculateAmountWithoutTaxes(line.getDefaultPrice(), saleTaxes));
                        }

                        // Taxes are removed from every line, including lines whose price needed no
                        // conversion.
                        line.getTaxes().removeTaxes();
                        lineCalculator.calculateLine(document, line);
                    }

                    //In honduras we have to assign a tax with zero rate to all the lines
                    if (configuration.isHonduras()) {
                        setExemptTaxToAllProducts();
                    }

                    // Customer exemptions are assigned only after all taxes have been removed.
                    if (configuration.isPortugal() || configuration.isAngola()) {
                        setCustomerExemptTaxToAllProducts();
                    }
                }
            }

            // Totals are recalculated and saved even when nothing was reverted.
            totalsCalculator.calculateDocument(getDocument());
            save();

            sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    private void removeCurrentTaxes() {
        for (DocumentLine line : document.getLines()) {
            line.getTaxes().removeTaxes();
        }

        save();
    }

    private void revertToProductPrice() {
        // Only tax-included documents have their prices reset, and others keep their current
        // prices.
        if (document.getHeader().isTaxIncluded) {

            for (DocumentLine line : document.getLines()) {
                BigDecimal productPrice = getProductPrice(line.productSizeId);
                line.setDefaultPrice(productPrice);

                //reset modifier prices too
                DocumentLines modifiers = line.getModifiers();
                BigDecimal price;
                for (DocumentLine modifier : modifiers) {
                    price = pricesCalculator.getModifierPrice(modifier.productSizeId, modifier.modifierGroupId, priceListId);
                    // Menu modifiers keep the unit price, while other modifiers are multiplied by
                    // the line units, for example 2 x 1.50 = 3.00.
                    if (!line.isMenu) {
                        price = BigDecimal.valueOf(line.getUnits() * price.doubleValue()).setScale(document.getDecimalCount(), RoundingMode.HALF_UP);
                    }

                    modifier.setPrice(price);
                    modifier.setModified(true);
                }

                // A product with no default price keeps its current line price with sale taxes
                // added. The default price set above stays zero.
                if (productPrice.compareTo(BigDecimal.ZERO) == 0) {
                    if (line.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                        //the product has no default price, so the current line price gets the sale taxes added
                        DocumentLineTaxes newTaxes = getSaleTaxes(line.productId);
                        productPrice = lineCalculator.calculateAmountWithTaxes(line.getPrice(), newTaxes);
                    }
                }

                line.setPrice(productPrice);
                line.setModified(true);
            }

        }
    }

    private void revertToProductTaxes() {
        // Exemptions are applied by default.
        revertToProductTaxes(true);
    }

    private void revertToProductTaxes(boolean applyExemptions) {
        // removeCurrentTaxes also saves, so the document is persisted once with no taxes before
        // the new ones are assigned below.
        removeCurrentTaxes();

        DocumentLineTaxes newTaxes;

        try {
            for (DocumentLine line : document.getLines()) {
                if (line.isMenu) {
                    // Menus take the header service type, tax ids are assigned to their
                    // components, and prices are then pro-rated.
                    newTaxes = getMenuTaxes(line.getDocumentId(), line.lineNumber, document.getHeader().serviceTypeId, getSimplePacketFromDocumentLine(line));
                    line.setTaxes(newTaxes);
                    assignTaxIdToMenuComponents(line, document.getHeader().serviceTypeId);
                    calculateProRatedPrices(line);
                } else {
                    newTaxes = getTaxes(line.getDocumentId(), line.lineNumber, line.productId, document.getHeader().serviceTypeId, true, applyExemptions);
                    line.setTaxes(newTaxes);
                }

                lineCalculator.calculateLine(document, line);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void revertTaxes() {
        // The order matters: prices are reset, then taxes, then totals, then the save.
        revertToProductPrice();
        revertToProductTaxes();
        calculateDocument();
        save();
    }
}
