/*
 * Applies changes that arrive through the document API to an open sale document, handing most
 * edits to a SaleEditor that is bound to the same Document. A caller binds the document with
 * setDocument first, then sets the customer, price list, header discount, fixed payment mean and
 * lines. setLines deletes, updates and adds lines in that order, rebuilding taxes, serial numbers
 * and charge/discount child lines, and ends by recalculating and saving. Product lookups price the
 * product from the editor's current price list and, in kiosk mode, load its image. copyDocument
 * and restoreDocument let a caller take a snapshot and roll the document back to it.
 */
package icg.android.external.module.documentAPI;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TaxesCalculator;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.chargeDiscount.ChargeDiscountTaxApplyMethod;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentAPIBehavior;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineChargeDiscount;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The inherited document field is the Document that these methods read and write, and it must be
 * set through setDocument before any method that touches it is called.
 */
public class DocumentAPIEditor extends DocumentReceiptEditor {
    /**
     * Not final because setSaleEditor can replace it; only setDocument binds a document into
     * whichever editor is current.
     */
    private SaleEditor saleEditor;
    /**
     * Built here rather than injected; it is used only to work out tax quotes when pricing
     * charge/discount lines.
     */
    private final TaxesCalculator taxesCalculator;
    private final LineCalculator lineCalculator;
    private final ProductSearch productSearch;
    private final CustomerLoader customerLoader;
    private final ModifierGroupsLoader groupsLoader;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final ServiceTypeManager serviceTypeManager;
    private final DaoPaymentMean daoPaymentMean;
    private final IConfiguration configuration;
    private final DaoTax daoTax;
    /**
     * Product tree for the lines being added, searched by line UUID; setLines stores it and
     * getNewProductLine reads it, including in its recursive calls for modifiers.
     */
    private List<ProductInfo> newProducts;
    /**
     * Decides whether a result line whose product is missing from newProducts becomes a free-text
     * line or is dropped.
     */
    private DocumentAPIBehavior.ProductNotExistsAction productNotExistsAction;
    /**
     * Seller given to new lines whose result line carries seller 0.
     */
    private int sellerId;
    /**
     * When true, the two single-product lookups also load the product image.
     */
    public boolean isKiosk = false;

    @Inject
    public DocumentAPIEditor(ProductSearch productSearch, SaleEditor saleEditor, CustomerLoader customerLoader, ModifierGroupsLoader groupsLoader, DaoProduct daoProduct, DaoPrices daoPrices, DaoPaymentMean daoPaymentMean, IConfiguration configuration, DaoTax daoTax, LineCalculator lineCalculator, ServiceTypeManager serviceTypeManager) {
        this.productSearch = productSearch;
        this.saleEditor = saleEditor;
        this.customerLoader = customerLoader;
        this.groupsLoader = groupsLoader;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.daoPaymentMean = daoPaymentMean;
        this.configuration = configuration;
        this.daoTax = daoTax;

        this.lineCalculator = lineCalculator;
        this.taxesCalculator = new TaxesCalculator();
        this.serviceTypeManager = serviceTypeManager;
    }

    /**
     * Binds the same Document to this class and to the SaleEditor so that both edit one object;
     * the header, payment and line methods below depend on this having been called.
     */
    public void setDocument(Document document) {
        this.document = document;
        this.saleEditor.setDocument(document);
    }

    /**
     * A replacement editor is not given the current document here, so call setDocument afterwards,
     * and register the listener again because it was set on the old editor.
     */
    public void setSaleEditor(SaleEditor saleEditor) {
        this.saleEditor = saleEditor;
    }

    /**
     * The listener is registered on the editor that is current at call time.
     */
    public void setOnDocumentEditorListener(OnDocumentEditorListener onDocumentEditorListener) {
        saleEditor.setOnDocumentEditorListener(onDocumentEditorListener);
    }

    /**
     * Finds the product by size id and prices it from the editor's current price list. A failed
     * price read is ignored, and a null price is replaced with an empty Price, so a found product
     * always comes back with a non-null price. Returns null when the size id is unknown.
     */
    public ProductInfo getProductByProductSizeId(int productSizeId) {
        ProductInfo productInfo = productSearch.searchProductByProductSizeId(productSizeId);

        if (productInfo != null) {
            try {
                productInfo.price = daoPrices.getPrice(saleEditor.getPriceListId(), productInfo.productSize.productSizeId);
            } catch (Exception ex) {
            }
            if (productInfo.price == null){
                productInfo.price = new Price();
            }
        }

        // The image is loaded only in kiosk mode, and any failure to load it leaves the image
        // null.
        if (productInfo != null && isKiosk) {
            try {
                productInfo.image = daoProduct.getProductImage(productInfo.productSize.productSizeId);
            }catch(Exception ex){
                productInfo.image = null;
            }
        }

        return productInfo;
    }

    /**
     * Same lookup as the size-id version but by barcode; because the price comes from the editor's
     * current price list, calling setPriceList first changes the prices returned.
     */
    public ProductInfo getProductByBarCode(String barCode) {
        ProductInfo productInfo = productSearch.searchProductByBarCode(barCode);

        if (productInfo != null) {
            try {
                productInfo.price = daoPrices.getPrice(saleEditor.getPriceListId(), productInfo.productSize.productSizeId);
            } catch (Exception ex) {
            }
            if (productInfo.price == null){
                productInfo.price = new Price();
            }
        }

        if (productInfo != null && isKiosk) {
            try {
                productInfo.image = daoProduct.getProductImage(productInfo.productSize.productSizeId);
            }catch(Exception ex){
                productInfo.image = null;
            }
        }

        return productInfo;
    }

    /**
     * Batch barcode search returned as the search gives it, with no price or image loading.
     */
    public List<ProductInfo> searchProductsByBarCode(List<String> barCodes) {
        return productSearch.searchProductsByBarCode(barCodes);
    }

    /**
     * A customer not found locally leaves the document untouched. A customer who bills without
     * taxes turns that header flag on but never turns it off, and only the first of the customer's
     * price lists is applied, through the overload that does not mark it as fixed by the API.
     */
    public void setCustomer(int customerId) {
        Customer customer = customerLoader.getCustomerFromLocal(customerId);
        if (customer != null) {

            serviceTypeManager.setCustomer(document, customer);
            if (customer.billWithoutTaxes) {
                document.getHeader().billWithoutTaxes = true;
            }

            if (!customer.getPriceListIds().isEmpty()) {
                int priceListId = customer.getPriceListIds().get(0);
                setPriceList(priceListId);
            }
        }
    }

    public void setPriceList(int priceListId) {
        setPriceList(priceListId, false);
    }

    /**
     * Applies the price list to the currently bound document.
     */
    public void setPriceList(int priceListId, boolean isPriceListFixesByAPI) {
        setPriceList(priceListId, isPriceListFixesByAPI, document);
    }

    /**
     * Writes through the editor's document, which is the same object as document once setDocument
     * has run.
     */
    public void setServiceNumber(int serviceNumber) {
        saleEditor.getDocument().getHeader().serviceNumber = serviceNumber;
    }

    /**
     * Rebinds the editor to the given document, so later editor calls act on it. An id for which
     * existsPriceList is false changes nothing. A known id re-prices the lines through
     * changePriceList and then marks the header as having a fixed price list, recording whether
     * the API fixed it.
     */
    public void setPriceList(int priceListId, boolean isPriceListFixesByAPI, Document document) {
        saleEditor.setDocument(document);
        if (saleEditor.existsPriceList(priceListId)) {
            saleEditor.changePriceList(priceListId);
            document.getHeader().isPriceListFixed = true;
            document.getHeader().isPriceListFixesByAPI = isPriceListFixesByAPI;
            document.getHeader().priceListId = priceListId;

        }
    }

    /**
     * Builds a DiscountReason carrying only the given id and the amount-or-percentage flag. A zero
     * amount removes the current header discount and then still passes zero on to
     * setHeaderDiscount. For other amounts, the min/max percentage range check runs only if the
     * new reason reports isAlterable, and an amount outside that range returns without any change.
     */
    public void setHeaderDiscount(int discountReasonId, double amount, boolean isAmount) {
        DiscountReason discountReason = new DiscountReason();
        discountReason.productId = discountReasonId;
        discountReason.isDiscountByAmount = isAmount;

        if(saleEditor != null && amount == 0) {
            saleEditor.removeHeaderDiscount();
        } else {
            if(discountReason.isAlterable) {
                if((amount > discountReason.getMaxPercentage().doubleValue()) || (amount < discountReason.getMinPercentage().doubleValue()))
                    return;
            }
        }
        if(saleEditor != null)
            saleEditor.setHeaderDiscount(discountReason, amount);
    }

    public void setBlockToPrint(String blockId) {
        if(saleEditor != null)
            saleEditor.setBlockToPrint(blockId);
    }

    public void setDocumentAPIPromoData(String data) {
        if(saleEditor != null) {
            saleEditor.setDocumentAPIPromoData(data);
        }
    }

    /**
     * An unknown payment mean or a zero amount is ignored. Otherwise the stored amount is capped
     * at the header's net amount: with a net of 30 and a request of 50 the header keeps 30, while
     * a request of 20 keeps 20. Both the header and the document are flagged as modified so that
     * the change is saved.
     */
    public void setFixedPaymentMean(int paymentMeanId, double amount) {
        PaymentMean paymentMean = getPaymentMean(paymentMeanId);

        if (paymentMean != null && amount != 0d) {
            document.getHeader().fixedPaymentMeanId = paymentMeanId;

            double paymentAmount = amount;
            if (document.getHeader().getNetAmount().doubleValue() < amount)
                paymentAmount = document.getHeader().getNetAmount().doubleValue();

            document.getHeader().fixedPaymentMeanAmount = new BigDecimal(paymentAmount);
            document.getHeader().fixedPaymentMean = paymentMean.getName();
            document.getHeader().setModified(true);
            document.setModified(true);
        }
    }

    /**
     * Any lookup failure becomes null, which setFixedPaymentMean treats the same as an unknown id.
     */
    private PaymentMean getPaymentMean(int paymentMeanId) {
        try {
            return daoPaymentMean.getPaymentMeanById(paymentMeanId);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Works in a fixed order: deletions first, then updates to existing lines, then new lines,
     * then recalculation and saving. The new-product tree, the missing-product action and the
     * default seller are stored first because getNewProductLine reads them while the new lines are
     * built.
     */
    public void setLines(List<DocumentResultLine> modifiedLines, List<DocumentResultLine> resultLines, List<DocumentResultLine> linesToDelete, List<ProductInfo> newLines, DocumentAPIBehavior.ProductNotExistsAction productNotExistsAction, int sellerId) {
        this.newProducts = newLines;
        this.productNotExistsAction = productNotExistsAction;
        this.sellerId = sellerId;

        for (DocumentResultLine documentResultLine : linesToDelete) {
            DocumentLine modifiedLine = saleEditor.getLineById(documentResultLine.lineId);
            saleEditor.deleteLineFromDocumentApi(modifiedLine);
        }

        // Result lines whose lineId matches no line in the editor are skipped.
        for (DocumentResultLine resultLine : modifiedLines) {
            DocumentLine modifiedLine = saleEditor.getLineById(resultLine.lineId);

            if (modifiedLine != null) {
                // The target price starts as the line's current price and is replaced only by a
                // non-null, non-zero result price, so a zero or absent price keeps the existing
                // one.
                BigDecimal price = modifiedLine.getPrice();

                if (resultLine.price != null && resultLine.price.doubleValue() != 0)
                    price = BigDecimal.valueOf(resultLine.price.doubleValue());

                // The change flags are computed before any field is overwritten, because the steps
                // below change price, discount and units and the comparison would otherwise always
                // match.
                boolean priceHasChanged = modifiedLine.getPrice().doubleValue() != price.doubleValue();
                boolean discountHasChanged = modifiedLine.discount != resultLine.getDisocunt();
                boolean unitsHasChanged = modifiedLine.getUnits() != resultLine.getUnits();

                if (priceHasChanged || discountHasChanged || unitsHasChanged)
                    modifiedLine.isCreatedByDocumentAPI = true;

                //update tax in line
                setLineTax(modifiedLine, resultLine.taxPercentage, false);

                if (resultLine.price != null && resultLine.price.doubleValue() != 0)
                    modifiedLine.setPrice(new BigDecimal(resultLine.price.doubleValue()));

                // A discount from the API always replaces the line discount as a percentage, never
                // as an amount.
                if (resultLine.discount != null) {
                    modifiedLine.discount = resultLine.discount;
                    modifiedLine.isDiscountByAmount = false;
                }
                // Units go through the editor rather than being set directly on the line.
                if (resultLine.units != null)
                    saleEditor.setUnitsToLine(modifiedLine, resultLine.units);

                if(resultLine.portionId > 0){
                    modifiedLine.portionId = resultLine.portionId;
                }

                setLineSerialNumbers(modifiedLine, resultLine.serialNumbers);
                setLineChargeDiscounts(modifiedLine, resultLine.chargeDiscounts);

                document.setModified(true);
                modifiedLine.setModified(true);

                // calculateLine runs here only for price or discount changes; a units-only change
                // is not recalculated at this point, but the whole document is recalculated before
                // this method returns.
                if (priceHasChanged || discountHasChanged)
                    lineCalculator.calculateLine(document, modifiedLine);
            }
        }

        // Each line built from a result line is added to the document, and its generated lineId is
        // written back into the result line; that lineId was used to find the product before it is
        // overwritten. Null results, such as unknown products or top-level menus, are not added.
        for (DocumentResultLine resultLine : resultLines) {
            DocumentLine newLine = getNewProductLine(resultLine);

            if (newLine != null) {
                saleEditor.addNewLine(newLine, false);
                resultLine.lineId = newLine.lineId;
            }
        }

        // After deletions the document is recalculated and saved an extra time, and a change
        // notice is sent before the final save below.
        if(!linesToDelete.isEmpty()){
            //si se han eliminado líneas, es necesario recalcular el documento para actualizar el total
            saleEditor.calculateDocumentAndSave();
            //avisamos de que se han eliminado lineas
            saleEditor.sendDocumentChangedAfterDeleteLines();
        }

        document.setModified(true);
        saleEditor.calculateDocument();
        saleEditor.save();
    }

    /**
     * Flags the document as modified so that the recalculated totals are written.
     */
    public void save() {
        document.setModified(true);
        saleEditor.calculateDocument();
        saleEditor.save();
    }

    /**
     * The kiosk flag is passed along with the snapshot request.
     */
    public void copyDocument() {
        saleEditor.copyDocument(isKiosk);
    }

    public void clearDocumentCopy() {
        saleEditor.clearDocumentCopy();
    }

    /**
     * If the snapshot is restored, the document is recalculated, its stored copy is deleted, and
     * it is saved again while flagged as new, after which the new flag is cleared. The editor's
     * current document is returned whether or not a restore happened.
     */
    public Document restoreDocument() {
        if (saleEditor.restoreDocument()) {
            saleEditor.calculateDocument();
            saleEditor.delete();
            saleEditor.getDocument().setNew(true);
            saleEditor.save();
            saleEditor.getDocument().setNew(false);
        }

        return saleEditor.getDocument();
    }

    /**
     * Depth-first search in list order, where a product is checked before its modifiers and the
     * first match wins. Any exception is printed and the search returns null.
     */
    private ProductInfo getProductByUUID(List<ProductInfo> productInfos, UUID productId) {
        /*
        Buscamos el producto cuyo lineId coincide con el UUID indicado, tanto en la lista como,
        de forma recursiva, entre los modificadores de cada producto.
         */
        List<ProductInfo> pIL;
        try {
            for (ProductInfo productInfo : productInfos) {
                if (productInfo != null && (productInfo.lineId != null || productInfo.modifiers != null)) {
                    if (productInfo != null && productInfo.lineId != null && productInfo.lineId.equals(productId))
                        return productInfo;
                    else if (productInfo != null && productInfo.modifiers != null && productInfo.modifiers.size() > 0) {
                        pIL = productInfo.modifiers;
                        ProductInfo pi = getProductByUUID(pIL, productId);
                        if (pi != null)
                            return pi;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * With a percentage, only the first tax entry is replaced: a line with taxes [A, B] and a
     * percentage that matches tax C ends up as [B, C], and a percentage with no matching tax
     * changes nothing. Without a percentage, and only when useProductTaxIfNull is set and
     * productId is positive, the whole tax set is rebuilt from the product's taxes, or from the
     * default sale taxes if it has none. Errors on that path are swallowed.
     */
    private void setLineTax(DocumentLine documentLine, Double taxPercentage, boolean useProductTaxIfNull) {
        if (taxPercentage != null) {
            Tax tax = saleEditor.getTaxByPercentage(taxPercentage);
            if (tax != null) {
                if (documentLine.getTaxes().size() > 0) {
                    saleEditor.deleteSaleLineTax(documentLine.getTaxes().get(0));
                    documentLine.getTaxes().remove(0);
                }
                documentLine.getTaxes().addTax(tax);
                documentLine.getTaxes().setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
            }
        } else if (useProductTaxIfNull && documentLine.productId > 0) {
            try {
                List<Tax> taxes = this.daoTax.getProductTaxes(documentLine.productId, 1);
                if (taxes == null || taxes.isEmpty()) {
                    taxes = configuration.getDefaultSaleTaxes();
                }

                DocumentLineTaxes documentLineTaxes = new DocumentLineTaxes();

                for (Tax currentTax : taxes) {
                    documentLineTaxes.addTax(currentTax);
                    documentLineTaxes.setDocumentAndLineNumber(documentLine.getDocumentId(), documentLine.lineNumber);
                }

                documentLine.setTaxes(documentLineTaxes);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Picks the charge line's taxes by method. CHARGE_TAX uses the tax that matches the given
     * percentage, or otherwise the charge product size's own taxes. PRODUCT_TAX uses the parent
     * product's taxes, or the default sale taxes if there are none. Any other or null method
     * leaves taxes null, so the line is not touched. Found taxes replace the whole set after the
     * first existing entry is deleted through the editor. Errors are swallowed.
     */
    private void setChargeDiscountTax(DocumentLine chargeDocumentLine, DocumentLine parentDocumentLine, Double taxPercentageLine, ChargeDiscountTaxApplyMethod taxApplyMethod) {
        try {
            List<Tax> taxes = null;

            if (taxApplyMethod != null) {
                switch (taxApplyMethod) {
                    case CHARGE_TAX:
                        if (taxPercentageLine != null) {
                            Tax tax = saleEditor.getTaxByPercentage(taxPercentageLine);
                            if (tax != null) {
                                taxes = new ArrayList<>();
                                taxes.add(tax);
                            } else {
                                taxes = daoTax.getProductSizeTaxes(chargeDocumentLine.productSizeId, 1);
                            }
                        } else {
                            taxes = daoTax.getProductSizeTaxes(chargeDocumentLine.productSizeId, 1);
                        }

                        break;
                    case PRODUCT_TAX:
                        taxes = daoTax.getProductTaxes(parentDocumentLine.productId, 1);
                        if (taxes == null || taxes.isEmpty())
                            taxes = configuration.getDefaultSaleTaxes();

                        break;
                    default:
                        break;
                }
            }

            if (taxes != null) {
                if (!chargeDocumentLine.getTaxes().isEmpty()) {
                    saleEditor.deleteSaleLineTax(chargeDocumentLine.getTaxes().get(0));
                    chargeDocumentLine.getTaxes().remove(0);
                }

                DocumentLineTaxes documentLineTaxes = new DocumentLineTaxes();
                for (Tax currentTax : taxes) {
                    documentLineTaxes.addTax(currentTax);
                    documentLineTaxes.setDocumentAndLineNumber(chargeDocumentLine.getDocumentId(), chargeDocumentLine.lineNumber);
                }

                chargeDocumentLine.setTaxes(documentLineTaxes);
            }
        }catch (Exception ex){
        }
    }

    /**
     * A null or empty list keeps the existing serial numbers, and products that do not use serial
     * numbers are skipped. Otherwise the existing entries are cleared and one entry of 1 unit is
     * created per serial, but only while the serial list's total units stay below the line's
     * units, so extra serials are dropped. On new lines the units must be set before this runs.
     */
    private void setLineSerialNumbers(DocumentLine modifiedLine, List<DocumentResultLine.DocumentResultLineSerialNumber> serialNumbers) {
        if (serialNumbers == null || serialNumbers.isEmpty())
            return;

        if (saleEditor.productUseSerialNumbers(modifiedLine.productId)) {
            modifiedLine.getLineSerialNumbers().clear();

            for (DocumentResultLine.DocumentResultLineSerialNumber serialNumber : serialNumbers) {

                if (modifiedLine.getLineSerialNumbersList().getTotalUnits() < modifiedLine.getUnits()) {
                    DocumentLineSerialNumber modifiedLineSerialNumber = new DocumentLineSerialNumber();
                    modifiedLineSerialNumber.setNew(true);

                    modifiedLineSerialNumber.saleId = modifiedLine.getDocumentId();
                    modifiedLineSerialNumber.lineNumber = modifiedLine.lineNumber;
                    modifiedLineSerialNumber.serialNumberId = modifiedLine.getLineSerialNumbersList().getNewId();
                    modifiedLineSerialNumber.setSerialNumber(serialNumber.serialNumber);
                    modifiedLineSerialNumber.position = modifiedLine.getLineSerialNumbersList().getMaxPosition();
                    modifiedLineSerialNumber.units = 1d;
                    modifiedLine.getLineSerialNumbers().add(modifiedLineSerialNumber);
                }
            }
        }
    }

    /**
     * A null or empty list keeps the current charges/discounts. Otherwise a copy of each existing
     * child is queued in chargesDiscountsToDelete before the list is cleared, and one new child
     * line is built for each entry whose product size resolves, pricing it through
     * getProductByProductSizeId; entries with an unknown size are skipped.
     */
    private void setLineChargeDiscounts(DocumentLine modifiedLine, List<DocumentResultLine.DocumentResultLineChargeDiscount> chargeDiscounts) {
        if (chargeDiscounts == null || chargeDiscounts.isEmpty())
            return;

        for (DocumentLine chargeDiscountLine : modifiedLine.getChargesDiscounts())
            modifiedLine.chargesDiscountsToDelete.add(new DocumentLine(chargeDiscountLine));

        modifiedLine.getChargesDiscounts().clear();

        for (DocumentResultLine.DocumentResultLineChargeDiscount chargeDiscount : chargeDiscounts) {
            ProductInfo productInfo = getProductByProductSizeId(chargeDiscount.productSizeId);

            if (productInfo != null) {
                DocumentLine newDocumentLine = new DocumentLine();
                newDocumentLine.setNew(true);
                newDocumentLine.lineId = UUID.randomUUID();
                newDocumentLine.setDocumentId(modifiedLine.getDocumentId());
                newDocumentLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
                newDocumentLine.lineType = 9; //línea de cargo/descuento
                newDocumentLine.productSizeId = productInfo.productSize.productSizeId;
                newDocumentLine.productId = productInfo.product.productId;

                if (chargeDiscount.name != null && !chargeDiscount.name.isEmpty())
                    newDocumentLine.setProductName(chargeDiscount.name);

                //Actualizamos los impuestos
                ChargeDiscountTaxApplyMethod taxMethod = ChargeDiscountTaxApplyMethod.getChargeDiscountTaxApplyMethodById(chargeDiscount.taxApplyMethod);
                setChargeDiscountTax(newDocumentLine, modifiedLine, chargeDiscount.taxPercentage, taxMethod);

                // These defaults, the parent's net and base amounts, stay in force for any type
                // other than 1 or 2, and for a percentage whose calculation method is neither 1
                // nor 2.
                double amount = modifiedLine.getNetAmount().doubleValue();
                BigDecimal baseAmount = modifiedLine.getBaseAmount();

                // Type 1 multiplies the value by the parent's units: a value of 0.5 on 4 units
                // gives 2.0 with a zero base. Type 2 takes a percentage of the parent's base
                // amount (method 1) or net amount (method 2): a value of 10 on a base of 50 gives
                // 5.
                switch (chargeDiscount.type) {
                    case 1: //value per unit
                        amount = chargeDiscount.value * modifiedLine.getUnits();
                        baseAmount = BigDecimal.ZERO;
                        break;
                    case 2: //percentage
                        switch (chargeDiscount.amountCalculationMethod) {
                            case 1: //line base amount
                                amount = modifiedLine.getBaseAmount().doubleValue() * chargeDiscount.value / 100;
                                baseAmount = modifiedLine.getBaseAmount();
                                break;
                            case 2: //line net amount
                                amount = modifiedLine.getNetAmount().doubleValue() * chargeDiscount.value / 100;
                                baseAmount = modifiedLine.getNetAmount();
                                break;
                        }

                        break;
                    default:
                        break;
                }

                // The tax quotes are worked out on the parent's base amount using the charge
                // line's own taxes, and they are subtracted only when the header prices do not
                // include tax.
                double taxDeductionAmount = taxesCalculator.getTotalQuotesTaxExcluded(modifiedLine.getBaseAmount(), newDocumentLine.getTaxes()).doubleValue();

                double units = (modifiedLine.getUnits() == 0) ? 1 : modifiedLine.getUnits();
                // The unit price is rounded half-up to the currency's decimal count. With tax
                // included, an amount of 5 over 4 units gives 1.25 and over 3 units gives 1.67;
                // without tax included, the tax deduction is subtracted from the amount before
                // dividing.
                BigDecimal unitPrice = BigDecimal.valueOf(document.getHeader().isTaxIncluded ? amount / units : (amount - taxDeductionAmount) / units).setScale(document.getHeader().getCurrency().decimalCount, RoundingMode.HALF_UP);

                newDocumentLine.setPrice(unitPrice);
                newDocumentLine.setDefaultPrice(unitPrice);
                newDocumentLine.setUnits(units);

                // Marks the line as a charge/discount modifier that hangs from the parent's line
                // number, one level below the parent.
                newDocumentLine.modifierType = 5; //modificador de cargo/descuento
                newDocumentLine.modifierParentLineNumber = modifiedLine.lineNumber;
                newDocumentLine.modifierLevel = modifiedLine.modifierLevel + 1;

                // Records the inputs used for this child (type, value, computed amount, base and
                // methods) and shares the same tax set as the child line.
                DocumentLineChargeDiscount chargeDiscountInfo = new DocumentLineChargeDiscount();
                chargeDiscountInfo.setNew(true);
                chargeDiscountInfo.productSizeId = newDocumentLine.productSizeId;
                chargeDiscountInfo.value = BigDecimal.valueOf(chargeDiscount.value);
                chargeDiscountInfo.amount = BigDecimal.valueOf(amount);
                chargeDiscountInfo.baseAmount = baseAmount;
                chargeDiscountInfo.chargeDiscountTypeId = chargeDiscount.type;
                chargeDiscountInfo.chargeDiscountTaxApplyMethodId = chargeDiscount.taxApplyMethod;
                chargeDiscountInfo.chargeDiscountAmountCalculationMethodId = chargeDiscount.amountCalculationMethod;

                chargeDiscountInfo.setDocumentId(newDocumentLine.getDocumentId());
                chargeDiscountInfo.lineNumber = newDocumentLine.lineNumber;
                chargeDiscountInfo.setTaxes(newDocumentLine.getTaxes());

                newDocumentLine.chargeDiscountInfo = chargeDiscountInfo;
                // The child line is calculated before it is attached to the parent.
                lineCalculator.calculateLine(document, newDocumentLine);

                modifiedLine.getChargesDiscounts().add(newDocumentLine);
            }
        }
    }

    /**
     * Builds a DocumentLine for one result line. The result can be a regular product with
     * recursive modifiers, a menu or combo built by the editor, or, when no product matches, a
     * free-text line. Null means the result line is skipped.
     */
    private DocumentLine getNewProductLine(DocumentResultLine resultLine) {
        // Comment result lines never look up a product, so they always take the free-text branch.
        ProductInfo productInfo = !resultLine.isComment ? getProductByUUID(newProducts, resultLine.lineId) : null;

        if (productInfo != null) {//Existe producto
            DocumentLine documentLine;

            if (productInfo.menuPacket == null) { //Producto normal
                documentLine = new DocumentLine();

                documentLine.productId = productInfo.product.productId;
                // productId is set just before this call because, with a null percentage, the
                // fallback reads documentLine.productId to load the product's taxes.
                setLineTax(documentLine, resultLine.taxPercentage, true);

                documentLine.productSizeId = productInfo.productSize.productSizeId;
                documentLine.priceListId = document.getHeader().priceListId;

                // Zero units become 1. Units are set before the serial numbers because the serial
                // step compares against them.
                documentLine.setUnits(resultLine.getUnits() != 0 ? resultLine.getUnits() : 1);
                setLineSerialNumbers(documentLine, resultLine.serialNumbers);
                setLineChargeDiscounts(documentLine, resultLine.chargeDiscounts);

                documentLine.image = productInfo.image;
                // A seller of 0 on the result line falls back to the seller passed to setLines.
                documentLine.sellerId = resultLine.sellerId != 0 ? resultLine.sellerId : sellerId;
                documentLine.isNewLine = true;
                documentLine.setNew(true);
                documentLine.isModifiable = false;
                documentLine.modifierLevel = resultLine.modifierLevel;
                documentLine.isCreatedByDocumentAPI = true;
                documentLine.isMenu = productInfo.product.isMenu;

                if (resultLine.description != null && !resultLine.description.isEmpty()) {
                    documentLine.setProductName(resultLine.description);
                } else {
                    documentLine.setProductName(productInfo.product.getName());
                }

                // A non-zero API price wins; otherwise the product's price from the current price
                // list is used for both the current and the default price.
                if(resultLine.getPrice() != 0) {
                    documentLine.setPrice(BigDecimal.valueOf(resultLine.getPrice()));
                    documentLine.setDefaultPrice(BigDecimal.valueOf(resultLine.getPrice()));
                } else if (productInfo.price != null) {
                    documentLine.setPrice(productInfo.price.getPrice());
                    documentLine.setDefaultPrice(productInfo.price.getPrice());
                }

                documentLine.discount = resultLine.getDiscount();

                if(resultLine.portionId > 0){
                    documentLine.portionId = resultLine.portionId;
                }

                if (resultLine.menuOrderNumber != 0) {
                    documentLine.kitchenOrder = resultLine.menuOrderNumber;
                }

                // Modifier result lines are built recursively and attached; those that come back
                // null are left out.
                if(resultLine.modifiers != null && resultLine.modifiers.size() > 0){
                    for(DocumentResultLine modifier : resultLine.modifiers){
                        DocumentLine modifierDocLine = getNewProductLine(modifier);
                        if(modifierDocLine != null){
                            documentLine.addModifier(modifierDocLine);
                        }
                    }
                }

            } else { //Menu o combo

                // Realigns the level of the menu packet tree to the result line: a packet at level
                // 0 with result level 2 becomes 2, its children 3 and their children 4.
                if (resultLine.modifierLevel > 0) {
                    if (productInfo.menuPacket.level != resultLine.modifierLevel)
                        setModifierPacketLevel(productInfo.menuPacket, resultLine.modifierLevel);
                }

                productInfo.menuPacket.isMenu = true;
                // The editor builds the menu line and its modifier lines from the packet; the
                // product, taxes, units and the other fields below are then set on the line it
                // returns.
                documentLine = saleEditor.addNewLineWithModifiers(productInfo.menuPacket, 0, false);
                documentLine.productId = productInfo.product.productId;
                setLineTax(documentLine, resultLine.taxPercentage, true);

                documentLine.productSizeId = productInfo.productSize.productSizeId;
                documentLine.priceListId = document.getHeader().priceListId;

                documentLine.setUnits(resultLine.getUnits() != 0 ? resultLine.getUnits() : 1);
                setLineSerialNumbers(documentLine, resultLine.serialNumbers);
                setLineChargeDiscounts(documentLine, resultLine.chargeDiscounts);

                documentLine.image = productInfo.image;
                documentLine.sellerId = resultLine.sellerId != 0 ? resultLine.sellerId : sellerId;
                documentLine.isNewLine = true;
                documentLine.setNew(true);
                documentLine.isModifiable = false;
                documentLine.modifierLevel = resultLine.modifierLevel;
                documentLine.isCreatedByDocumentAPI = true;

                if (resultLine.menuOrderNumber != 0) {
                    documentLine.kitchenOrder = resultLine.menuOrderNumber;
                }

                if (resultLine.description != null && !resultLine.description.isEmpty()) {
                    documentLine.setProductName(resultLine.description);
                } else {
                    documentLine.setProductName(productInfo.product.getName());
                }

                documentLine.discount = resultLine.getDiscount();

                if(resultLine.portionId > 0){
                    documentLine.portionId = resultLine.portionId;
                }

                // The line is recalculated after either price source is applied; if neither is
                // available the price is left as the editor set it.
                if (resultLine.price != null && resultLine.price.doubleValue() != 0) {
                    documentLine.setPrice(new BigDecimal(resultLine.price.doubleValue()));
                    documentLine.setDefaultPrice(new BigDecimal(resultLine.price.doubleValue()));

                    saleEditor.recalculateLine(documentLine);
                } else if (productInfo.price != null){
                    documentLine.setPrice(productInfo.price.getPrice());
                    documentLine.setDefaultPrice(productInfo.price.getPrice());

                    saleEditor.recalculateLine(documentLine);
                }

                // A menu line is returned only when it is nested (modifier level above 0). A
                // top-level menu returns null, so setLines neither calls addNewLine for it nor
                // copies a lineId back.
                if (documentLine.modifierLevel > 0)
                    return documentLine;
                else
                    return null;
            }

            return documentLine;
        } else {

            // The free-text line is built when the missing-product action is AddAsComment and both
            // units and price are non-zero, or whenever the result line is a comment, whatever its
            // units and price. In every other case null is returned and the line is skipped.
            if ((productNotExistsAction == DocumentAPIBehavior.ProductNotExistsAction.AddAsComment || resultLine.isComment) &&
                    ((resultLine.getUnits() != 0 && resultLine.getPrice() != 0) || (resultLine.isComment))) {
                DocumentLine documentLine = new DocumentLine();
                setLineTax(documentLine, resultLine.taxPercentage, false);

                // Without a description, the name is the localized word for product followed by
                // the result line's barcode.
                if(resultLine.description != null && !resultLine.description.isEmpty()) {
                    documentLine.setProductName(resultLine.description);
                } else {
                    documentLine.setProductName(MsgCloud.getMessage("Product") + " " + resultLine.barcode);
                }

                documentLine.priceListId = document.getHeader().priceListId;
                documentLine.setUnits(resultLine.getUnits() != 0 ? resultLine.getUnits() : 1);

                if(resultLine.getPrice() != 0) {
                    documentLine.setPrice(BigDecimal.valueOf(resultLine.getPrice()));
                    documentLine.setDefaultPrice(BigDecimal.valueOf(resultLine.getPrice()));
                }

                documentLine.discount = resultLine.getDiscount();
                documentLine.isModifiable = false;
                documentLine.isCreatedByDocumentAPI = true;
                documentLine.sellerId = resultLine.sellerId != 0 ? resultLine.sellerId : sellerId;
                documentLine.modifierLevel = resultLine.modifierLevel;
                // Modifier type 4 marks this as a free-text line.
                documentLine.modifierType = 4;
                documentLine.setNew(true);

                if(resultLine.portionId > 0){
                    documentLine.portionId = resultLine.portionId;
                }

                documentLine.sellerId = resultLine.sellerId != 0 ? resultLine.sellerId : sellerId;
                documentLine.isNewLine = true;

                // Modifiers of a free-text line are built recursively in the same way as those of
                // a product line.
                if(resultLine.modifiers != null && resultLine.modifiers.size() > 0){
                    for(DocumentResultLine modifier : resultLine.modifiers){
                        DocumentLine modifierDocLine = getNewProductLine(modifier);
                        if(modifierDocLine != null){
                            documentLine.addModifier(modifierDocLine);
                        }
                    }
                }

                return documentLine;
            }

            return null;
        }
    }

    /**
     * Delegates to the editor; the groups come back in its order, and checkMenuModifiers matches
     * each group by its position.
     */
    public List<ModifierGroup> getMenuOrders(int productSizeId) {
        return saleEditor.getMenuOrders(productSizeId);
    }

    /**
     * Gives the packet the given level and every nested packet one more level per depth.
     */
    private void setModifierPacketLevel(ModifierPacket modifierPacket, int level) {
        modifierPacket.level = level;

        if (modifierPacket.getModifiers() != null) {
            int modifierLevel = level + 1;
            for (ModifierPacket packet : modifierPacket.getModifiers())
                setModifierPacketLevel(packet, modifierLevel);
        }
    }

    /*
     Comprobamos que los modificadores de un producto de menú o combo respetan las cantidades máximas y mínimas
     de productos elegidos para cada uno de los grupos de modificadores, y que cada producto elegido pertenece
     al grupo indicado.
     */
    public List<ProductInfo> checkMenuModifiers(ProductInfo productInfo) {
        // For each menu group, counts the product's modifiers whose menuOrderNumber equals the
        // group position and whose size is among that group's products, collecting each match. The
        // max check runs before each modifier is examined, so null is returned once the count has
        // reached a positive max and any further modifier follows. A count below the group minimum
        // also returns null. Example: max 2, min 1 and two valid modifiers at that position
        // passes; with three, the third triggers null.
        List<ModifierGroup> colModifierGroup = getMenuOrders(productInfo.productSize.productSizeId);
        List<ProductInfo> colProductsValids = new ArrayList<>();
        List<ProductInfo> pL = productInfo.modifiers;

        for (ModifierGroup modifierGroup : colModifierGroup) {
            int cont = 0;
            List<ModifierProduct> cpi = saleEditor.getMenuProducts(modifierGroup.modifiersGroupId, false, productInfo.productSize.productSizeId);

            for (ProductInfo pi : pL) {//recorremos los modificadores del producto

                if (cont >= modifierGroup.getMaxSelection() && modifierGroup.getMaxSelection() > 0)
                    return null;
                else {

                    if (pi != null && pi.menuOrderNumber == modifierGroup.position) {
                        //Comprobamos si el plato elegido es válido en el grupo
                        for (ModifierProduct modifierProduct : cpi) {
                            if (modifierProduct.productSizeId == pi.productSize.productSizeId) {
                                colProductsValids.add(pi);
                                cont += 1;
                            }
                        }
                    }
                }
            }
            if (cont < modifierGroup.getMinSelection()) {
                return null;
            }
        }
        return colProductsValids;
    }

    /**
     * Turns the modifiers into ModifierProducts, has the loader fill in their prices from the
     * given price list once per menu group, and copies the prices back onto the matching modifiers
     * by size after each group. Exceptions are printed and leave any prices already copied in
     * place.
     */
    public void loadMenuProductsPrices(ProductInfo productInfo, int priceListId) {
        try {

            List<ModifierProduct> modifierProducts = getModifierProducts(productInfo.modifiers);

            for (ModifierGroup modifierGroup : groupsLoader.getMenuOrders(productInfo.productSize.productSizeId)) {
                groupsLoader.loadMenuProductsPrices(modifierProducts, modifierGroup.modifiersGroupId, priceListId);
                updateModifierPrices(productInfo.modifiers, modifierProducts);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as loadMenuProductsPrices, but it goes over the product's modifier groups for the
     * price list rather than its menu groups.
     */
    public void loadModifierPrices(ProductInfo productInfo, int priceListId) {
        try {

            List<ModifierProduct> modifierProducts = getModifierProducts(productInfo.modifiers);

            for (ModifierGroup modifierGroup : groupsLoader.getModifierGroups(productInfo.productSize.productSizeId, priceListId, true)) {
                groupsLoader.loadModifierPrices(modifierProducts, modifierGroup.modifiersGroupId, priceListId);
                updateModifierPrices(productInfo.modifiers, modifierProducts);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one ModifierProduct per entry with only the product and size ids, in the same order,
     * for the loader to price.
     */
    private List<ModifierProduct> getModifierProducts(List<ProductInfo> productInfos) {
        List<ModifierProduct> modifierProducts = new ArrayList<>();

        for (ProductInfo productInfo : productInfos) {
            ModifierProduct modifierProduct = new ModifierProduct();
            modifierProduct.productId = productInfo.product.productId;
            modifierProduct.productSizeId = productInfo.productSize.productSizeId;
            modifierProducts.add(modifierProduct);
        }

        return modifierProducts;
    }

    /**
     * Every entry whose size matches gets that ModifierProduct's price, written into the entry's
     * existing Price object; the loop depends on each entry already having a non-null price.
     */
    private void updateModifierPrices(List<ProductInfo> productInfos, List<ModifierProduct> modifierProducts) {
        for (ModifierProduct modifierProduct : modifierProducts) {
            for (ProductInfo productInfo : productInfos) {
                if ((productInfo.productSize.productSizeId == modifierProduct.productSizeId))
                    productInfo.price.setPrice(modifierProduct.getPrice());
            }
        }
    }
    public List<ModifierProduct> getMenuDishes() {
        return null;
    }
}
