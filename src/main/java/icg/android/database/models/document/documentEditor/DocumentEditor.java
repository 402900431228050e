/*
 * Holds one sales document in memory and edits it: adding, merging, returning, deleting and
 * repricing lines, applying line and customer discounts, and keeping a snapshot that can be
 * restored. Most editing methods run the same sequence: change line fields and mark them modified,
 * recompute the line through lineCalculator, recompute the document through totalsCalculator, call
 * the subclass's save(), then report to the listener. Subclasses provide save() and delete() and
 * must set document before any method that dereferences it. Cost and order-price requests go to
 * CostLoader, whose callbacks come back to this class because the constructor registers it. The
 * snapshot lives in documentCopy and documentAlreadyCopied, which copyDocument,
 * changeLineToDocumentCopy, restoreDocument and clearDocumentCopy share.
 */
package icg.android.database.models.document.documentEditor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.cost.CostLoader;
import icg.android.database.models.cost.OnCostLoaderListener;
import icg.android.database.models.document.ChargeDiscountEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.DaoTimeBilling;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.shrinkageReason.ShrinkageReason;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.util.Objects;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class DocumentEditor implements IDocumentEditor, OnCostLoaderListener {
    public static final int CUSTOMER_REQUIRED = 100;
    public static final int PAYMENT_MINAMOUNT_REQUIRED = 101;
    public static final int POSITIVE_AMOUNT_REQUIRED = 103;
    public static final int CASHDRO_AMOUNT_CANNOT_RETURNED = 104;

    /**
     * Public, and given the same exception listener as this editor whenever
     * setOnDocumentEditorListener runs.
     */
    public final DocumentTypeSelector documentTypeSelector;
    protected final IConfiguration configuration;
    protected final DaoProduct daoProduct;
    protected final DaoTimeBilling daoTimeBilling;
    protected final DaoCustomer daoCustomer;
    protected final DaoKitchenPrint daoKitchenPrint;
    protected final DaoDiscountReasons daoDiscountReasons;
    protected final ChargeDiscountEditor chargeDiscountEditor;
    protected final ServiceTypeManager serviceTypeManager;
    /**
     * The document being edited. Many methods below use it without a null check, so a subclass
     * must assign it before they are called.
     */
    protected Document document;
    /**
     * Snapshot taken by copyDocument. restoreDocument rebuilds document from it, and
     * changeLineToDocumentCopy keeps individual lines in step with edits.
     */
    private Document documentCopy;
    /**
     * Guards copyDocument so that only the first call takes a snapshot. It is reset only by
     * clearDocumentCopy, which restoreDocument also calls.
     */
    private boolean documentAlreadyCopied = false;
    /**
     * The constructor registers this editor as its listener, so its results reach
     * onProductSizeCostLoaded, onOrderPriceLoaded and onCostLoaderException.
     */
    private final CostLoader costLoader;
    private final ProRatedPricesCalculator proRatedPricesCalculator;
    protected LineCalculator lineCalculator;
    protected TotalsCalculator totalsCalculator;
    protected LineBuilder lineBuilder;
    protected int sellerId;
    /**
     * Price list passed to product lookups when deposit units are synced and to every pro-rated
     * price calculation.
     */
    protected int priceListId;
    /**
     * Starts as an anonymous listener with an empty body. That compiles only when every listener
     * method has a default body. It lets every send helper call the listener without a null check.
     */
    protected OnDocumentEditorListener listener = new OnDocumentEditorListener() {
    };

    /**
     * Stores the collaborators, copies the rounding type from configuration into totalsCalculator,
     * and registers this editor as the cost loader's listener so that loader results come back
     * here.
     */
    public DocumentEditor(DocumentTypeSelector documentTypeSelector, IConfiguration configuration, TotalsCalculator totalsCalculator, ChargeDiscountEditor chargeDiscountEditor, CostLoader costLoader,
                          DaoProduct daoProduct, DaoTimeBilling daoTimeBilling, DaoCustomer daoCustomer, ProRatedPricesCalculator proRatedPricesCalculator, LineCalculator lineCalculator,
                          LineBuilder lineBuilder, ServiceTypeManager serviceTypeManager, DaoKitchenPrint daoKitchenPrint, DaoDiscountReasons daoDiscountReasons) {
        this.configuration = configuration;
        this.documentTypeSelector = documentTypeSelector;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        this.totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;
        this.costLoader = costLoader;
        this.costLoader.setOnCostEditorListener(this);
        this.daoProduct = daoProduct;
        this.daoTimeBilling = daoTimeBilling;
        this.daoCustomer = daoCustomer;
        this.daoKitchenPrint = daoKitchenPrint;
        this.daoDiscountReasons = daoDiscountReasons;
        this.chargeDiscountEditor = chargeDiscountEditor;
        this.proRatedPricesCalculator = proRatedPricesCalculator;
        this.serviceTypeManager = serviceTypeManager;
        this.lineBuilder = lineBuilder;
    }

    /**
     * Refreshes only the total-rounding type. The final configuration field is not replaced, so
     * every other setting still comes from the instance given to the constructor.
     */
    public void updateConfiguration(IConfiguration configuration) {
        this.totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;
    }

    public void setOnDocumentEditorListener(OnDocumentEditorListener listener) {
        // A null argument falls back to a fresh no-op listener, which keeps the send helpers free
        // of null checks.
        this.listener = Objects.requireNonNullElse(listener, new OnDocumentEditorListener() {
        });
        documentTypeSelector.setOnExceptionListener(listener);
    }

    @Override
    public Document getDocument() {
        return document;
    }

    /**
     * Takes a snapshot only if none was taken since the last clearDocumentCopy. Later calls return
     * without changing the existing snapshot, whatever copyAllData says. Does nothing when no
     * document is loaded.
     */
    public void copyDocument(boolean copyAllData) {
        if (document == null) {
            return;
        }

        if (!documentAlreadyCopied) {
            documentCopy = new Document(document);
            // The copy constructor alone does not carry the document data list; it is copied only
            // on request.
            if (copyAllData) documentCopy.assignDocumentData(document);

            // In self-checkout mode the customer object itself is put on the copy, so
            // restoreDocument can hand it back when reloading from the database yields nothing.
            if (configuration.isSelfCheckoutLicense() && document.getHeader().getCustomer() != null) {
                documentCopy.getHeader().assignCustomer(document.getHeader().getCustomer());
            }

            documentAlreadyCopied = true;
        }
    }

    /**
     * Resetting the flag lets the next copyDocument take a fresh snapshot.
     */
    public void clearDocumentCopy() {
        documentAlreadyCopied = false;
        documentCopy = null;
    }

    /**
     * Keeps the snapshot in step with a line edit. The line with the same lineId, compared as
     * strings, is removed or overwritten. Lines that exist only in the live document are ignored,
     * and nothing happens when there is no snapshot.
     */
    public void changeLineToDocumentCopy(DocumentLine line, boolean deleteLine) {
        if (documentCopy == null || documentCopy.getLines() == null) {
            return;
        }

        for (DocumentLine lineCopy : documentCopy.getLines()) {
            if (line.lineId.toString().equals(lineCopy.lineId.toString())) {
                if (deleteLine) {
                    documentCopy.getLines().remove(lineCopy);
                } else {
                    lineCopy.assign(line);
                }

                // Stops right after the match, so the loop never continues over a list it has just
                // modified.
                break;
            }
        }
    }

    public TotalsCalculator getTotalsCalculator() {
        return this.totalsCalculator;
    }

    /**
     * Restores only when a snapshot exists for the same document id. Returns false otherwise and
     * leaves document untouched. The current document must be non-null because its id is read for
     * the comparison.
     */
    public boolean restoreDocument() {
        if (documentCopy == null || !documentCopy.getHeader().getDocumentId().equals(this.document.getHeader().getDocumentId())) {
            return false;
        }

        // Builds a new Document from the snapshot instead of pointing document at the snapshot
        // object itself.
        this.document = new Document(this.documentCopy);

        if (!this.documentCopy.getDocumentDataList().isEmpty()) this.document.assignDocumentData(this.documentCopy);

        // The customer is reloaded by id unless the kiosk license is active. Ids that are null or
        // not positive are skipped.
        if (document.getHeader().customerId != null && document.getHeader().customerId > 0 && !configuration.isKioskLicense()) {
            try {
                Customer customer = daoCustomer.loadCustomer(document.getHeader().customerId);
                document.getHeader().setCustomer(customer);
            } catch (Exception e) {
                // When the customer cannot be loaded, the id is zeroed so the header no longer
                // refers to a customer it does not hold.
                document.getHeader().customerId = 0;
            }
        }

        // Covers a missing customer after the reload in self-checkout mode, whether the reload was
        // skipped or failed, by reusing the customer object kept on the snapshot.
        if (configuration.isSelfCheckoutLicense() && document.getHeader().getCustomer() == null && documentCopy.getHeader().getCustomer() != null) {
            document.getHeader().assignCustomer(documentCopy.getHeader().getCustomer());
        }

        // The kitchen document is deleted using the restored header's alias data. The snapshot is
        // then cleared, so a second restore returns false until copyDocument runs again.
        removeKitchenOrderOnRestore(document);
        clearDocumentCopy();

        return true;
    }

    public abstract void delete();

    public abstract boolean save();

    @Override
    public void setSeller(int sellerId) {
        this.sellerId = sellerId;
    }

    @Override
    public int getPriceListId() {
        return this.priceListId;
    }

    @Override
    public void setPriceListId(int priceListId) {
        this.priceListId = priceListId;
    }

    @Override
    public void setAlias(String alias) {
        // Alias changes are saved at once instead of waiting for a later edit.
        document.getHeader().alias = alias;
        document.setModified(true);
        save();
    }

    @Override
    public DocumentLine getLineById(UUID lineId) {
        for (DocumentLine line : this.document.getLines()) {
            if (line.lineId.equals(lineId)) {
                return line;
            }

            if (line.hasModifiers()) {
                DocumentLine modifier = getModifierById(line.getModifiers(), lineId);

                if (modifier != null)
                    return modifier;
            }
        }
        return null;
    }

    /**
     * Recursive step of getLineById. It descends through modifiers of modifiers to any depth and
     * returns null when the subtree has no match.
     */
    private DocumentLine getModifierById(DocumentLines lines, UUID lineId) {

        for (DocumentLine line : lines) {
            if (line.lineId.equals(lineId)) {
                return line;
            }

            if (line.hasModifiers()) {
                DocumentLine modifier = getModifierById(line.getModifiers(), lineId);

                if (modifier != null)
                    return modifier;
            }
        }
        return null;
    }

    @Override
    public void selectAllLines() {
        document.getLines().selectAllLines();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, document);
    }

    /**
     * Recomputes one line and the totals and notifies the listener, but does not save.
     */
    public void recalculateLine(DocumentLine line) {
        lineCalculator.calculateLine(document, line);
        totalsCalculator.calculateDocument(document);

        listener.onLineChanged(DocumentChangeType.LINE_MODIFIED, line);
        listener.onDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }

    @Override
    public void unselectAllLines() {
        // The event is sent only when some line was actually selected, which avoids redundant
        // selection events. It is also harmless with no document loaded.
        if (document != null && document.getLines().isAnyLineSelected()) {
            document.getLines().unSelectAllLines();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, document);
        }
    }

    @Override
    public void deleteSelectedLines() {
        if (document != null) {
            document.getLines().deleteSelectedLines();
            totalsCalculator.calculateDocument(document);

            checkIfDiscountIsValidWhenLinesDeleted();

            save();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_LINES_DELETED, document);
            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        }
    }

    private void checkIfDiscountIsValidWhenLinesDeleted() {
        // A header discount of type 1 is dropped once the net amount falls to zero or below. For
        // example, deleting every line leaves a net of 0, so the discount is removed and totals
        // are recomputed again.
        if (document.getHeader().discountType == 1 && document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) <= 0) {
            document.getHeader().removeDiscount();
            totalsCalculator.calculateDocument(document);
        }
    }

    @Override
    public void deleteLine(DocumentLine line) {
        deleteLine(line, true);
    }

    /**
     * The document is recomputed and saved whether or not sendNotification is set. The flag only
     * suppresses the deleted and total-changed events.
     */
    public void deleteLine(DocumentLine line, boolean sendNotification) {
        if (line != null && document != null) {
            document.getLines().deleteLine(line);

            calculateDocumentAndSave();

            if (sendNotification) {
                sendDocumentChangedAfterDeleteLines();
            }
        }
    }

    /**
     * Only removes the line. The caller is responsible for recomputing, saving and notifying, for
     * example through calculateDocumentAndSave and sendDocumentChangedAfterDeleteLines.
     */
    public void deleteLineFromDocumentApi(DocumentLine line) {
        if (line != null && document != null) {
            document.getLines().deleteLine(line);
        }
    }

    /**
     * Recomputes totals and saves, then writes the remaining line count to standard output.
     */
    public void calculateDocumentAndSave() {
        totalsCalculator.calculateDocument(document);

        save();

        System.out.println("HIOPOS > SAVED DOCUMENT (" + "After lines removed" + ")" + "  Lines: " + document.getLines().size());
    }

    @Override
    public void returnSelectedLines(ReturnReason returnReason) {
        if (document == null) return;

        for (DocumentLine line : document.getLines().getSelectedLines()) {
            if (!line.isReturn()) {
                returnLine(line, returnReason);

                DocumentLine productDepositLine = document.getLines().getProductDepositLine(line);

                if (productDepositLine != null) {
                    returnLine(productDepositLine, returnReason);
                }
            }
        }

        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    private void returnLine(DocumentLine line, ReturnReason returnReason) {
        int returnLineNumber = document.getLines().getMaxLineNumber() + 1;

        line.returnSaleId = document.getHeader().getDocumentId();
        line.returnLineNumber = returnLineNumber;
        line.returnedUnits = line.getUnits();

        if (returnReason != null) {
            line.returnReasonId = returnReason.returnReasonId;
        }

        line.setModified(true);

        int returnDepositLineNumber = 0;
        DocumentLine salesProductDepositLine = document.getLines().getLineByProductDeposit(line);

        // Because returnSelectedLines returns a product line before its deposit line, the linked
        // line found here already carries the return line number set above. That number is passed
        // on to the new return line. It stays 0 when getLineByProductDeposit finds no line.
        if (salesProductDepositLine != null) {
            returnDepositLineNumber = salesProductDepositLine.returnLineNumber;
        }

        // The return line is built from the marked original, then appended to the document and
        // announced as LINE_ADDED.
        DocumentLine returnLine = line.getReturnFromLine(returnLineNumber, true, returnDepositLineNumber);

        document.getLines().add(returnLine);

        sendLineChanged(DocumentChangeType.LINE_ADDED, returnLine);
    }

    @Override
    public void setUnitsToLine(DocumentLine line, double units) {
        if (line.hasModifiers()) {
            // Modifier prices scale by the ratio of new to old units. Going from 2 to 6 units
            // multiplies them by 3. Menu dish units are set to the new count as well.
            line.changeModifierPricesBecauseOfUnits(units / line.getUnits());
            line.changeMenuDishesUnits(units);
        }

        line.setUnits(units);
        line.setModified(true);

        // Lines of products sold by weight keep their deposit line unchanged.
        if (!line.isProductByWeight) {
            setUnitsToProductDepositLine(line, units);
        }

        line.updateSerialNumberUnits(units);

        // Charges and discounts are regenerated before the line is recomputed, so the
        // recalculation includes them. The line event is sent before the totals change.
        chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);

        lineCalculator.calculateLine(document, line);
        sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }

    @Override
    public void setUnitsToSelectedLines(double units) {
        List<DocumentLine> selectedLines = document.getLines().getSelectedLines();
        List<Integer> notReturnableProducts = new ArrayList<>();
        // Only a zero or negative unit count triggers the not-returnable lookup. A connection
        // failure leaves the list empty, so only each line's own isNotReturnable flag can then
        // block it.
        if (units <= 0.0) {
            try {
                notReturnableProducts = daoProduct.getNotReturnableProducts(document.getLines().getProductIds(false));
            } catch (ConnectionException ignored) {
            }
        }

        for (DocumentLine line : selectedLines) {
            // A line is skipped only when the new units are zero or negative and its product is in
            // the fetched list or the line is flagged. Setting -1 on such a line leaves it
            // unchanged and marks it not returnable, while setting 3 changes it.
            if (!((notReturnableProducts.contains(line.productId) || line.isNotReturnable) && (units <= 0.0))) {
                double relation = units / line.getUnits();

                if (line.hasModifiers()) {
                    // Unlike setUnitsToLine, menu dish units are not changed here, only modifier
                    // prices.
                    line.changeModifierPricesBecauseOfUnits(relation);
                }

                line.setUnits(units);
                line.setModified(true);

                if (!line.isProductByWeight) {
                    setUnitsToProductDepositLine(line, units);
                }

                line.updateSerialNumberUnits(units);

                chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);

                lineCalculator.calculateLine(document, line);
                sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            } else {
                line.isNotReturnable = true;
            }
        }

        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    /**
     * Mirrors a line's unit count onto its deposit line. A zero count deletes the deposit line
     * through deleteLine, which also recomputes, saves and notifies. Any exception is forwarded to
     * the listener and the rest of the sync is abandoned.
     */
    private void setUnitsToProductDepositLine(DocumentLine line, double units) {
        try {
            Product product = daoProduct.getProductWithSizesAndPrices(line.productId, priceListId);
            // For products sold by dosage, the count is converted into units of the reference size
            // and truncated to a whole number. A reference result of 2.7 becomes 2. The change
            // affects only the value used for the deposit line.
            if (product != null && product.isSoldByDosage) {
                ProductSize productSize = product.getSizeById(line.productSizeId);
                ProductSize productSizeReference = daoProduct.getReferenceProductSize(product.productId);
                if (productSize != null && productSizeReference != null) {
                    BigDecimal referenceUnits = product.getReferenceUnits(productSize, productSizeReference, BigDecimal.valueOf(units));
                    units = (int) referenceUnits.doubleValue();
                }
            }

            DocumentLine productDepositLine = document.getLines().getProductDepositLine(line);

            if (productDepositLine != null) {
                if (units != 0.0) {
                    productDepositLine.setUnits(units);
                    lineCalculator.calculateLine(document, productDepositLine);
                } else {
                    deleteLine(productDepositLine);
                }
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    @Override
    public void setKitchenOrderToSelectedLines(int order) {
        // Menu lines keep their kitchen order. No line or totals recalculation is needed because
        // only the kitchen order changes.
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            if (!line.isMenu) { //No se deben modificar líneas menú
                line.kitchenOrder = order;
                line.setModified(true);
            }
        }
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    @Override
    public void setPriceToSelectedLines(DiscountReason discountReason, BigDecimal price) {
        for (DocumentLine line : document.getLines().getSelectedLines()) {

            if (discountReason == null) {

                //If it has a discount and is fixed we need to remove it
                if (line.lineHasDiscounts() && line.isDiscountByAmount) {
                    line.setDiscountAmountWithTaxes(null);
                    line.setDiscountAmount(null);
                    line.isDiscountByAmount = false;
                }

                //Set the new price
                line.setPrice(price);
            } else {
                // The input is capped before it is applied. An amount discount cannot exceed the
                // current price, and a percentage cannot exceed 100, so 150 becomes 100.
                double inputPrice = price.doubleValue();
                double currentPrice = line.getPrice().doubleValue();

                if (discountReason.isDiscountByAmount) {
                    if (inputPrice > currentPrice)
                        inputPrice = currentPrice;
                } else {
                    if (inputPrice > 100)
                        inputPrice = 100;
                }

                if (discountReason.isDiscountByAmount) {
                    //If it's discounted as a fixed sum, what we really receive is the discount
                    line.discount = 0.0;
                    // The new price is the current price minus the discount. For example, price 10
                    // and input 3 gives 7, while input 12 is capped to 10 and gives 0. The
                    // difference is taken in decimal arithmetic.
                    BigDecimal discount = line.getPrice().subtract(BigDecimal.valueOf(inputPrice));
                    line.setPrice(discount);
                } else {
                    //Percentage discount
                    line.discount = inputPrice;
                }

                //Associate the discount reason
                line.discountReasonId = discountReason.productId;
                // The line takes its discount type from the reason, so a later call without a
                // reason can detect and clear an amount discount.
                line.isDiscountByAmount = discountReason.isDiscountByAmount;
            }

            // Charges and discounts are regenerated before the line is recomputed.
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);

            line.setModified(true);
            lineCalculator.calculateLine(document, line);
            // Pro-rated prices are computed after the line itself, so they start from its new
            // amounts.
            proRatedPricesCalculator.calculateProRatedPrices(document, line, priceListId);
        }

        // The header discount amount is refreshed from the changed lines before the document
        // totals are computed.
        recalculateHeaderDiscountAmountIfNecessary();

        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    @Override
    public void setDiscountToSelectedLines(double discount) {
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            if (daoProduct.allowDiscounts(line.productId)) {
                line.discount = discount;
                line.isDiscountByAmount = false;
                line.setModified(true);
                lineCalculator.calculateLine(document, line);
                sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            }

            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
        }
        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    @Override
    public void setDescriptionToSelectedLines(String newDescription, DocumentLine lineSelected) {
        lineSelected.setProductName(newDescription);
        lineSelected.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.LINE_MODIFIED, document);
        unselectAllLines();
    }

    @Override
    public void setLineDiscountToSelectedLines(DiscountReason discountReason, double discount) {
        setLineDiscountToLines(document.getLines().getSelectedLines(), discountReason, discount);
        unselectAllLines();
    }

    @Override
    public void setLineDiscountToLines(List<DocumentLine> lines, DiscountReason discountReason, double discount) {
        for (DocumentLine line : lines) {
            if (daoProduct.allowDiscounts(line.productId)) {
                double amountWithoutDiscount, discountToApply;

                // Whether taxes are included in the header decides whether the cap is measured on
                // tax-inclusive or tax-exclusive aggregates.
                if (document.getHeader().isTaxIncluded) {
                    amountWithoutDiscount = line.getAggregateAmountWithTaxes().doubleValue();
                    discountToApply = line.getAggregateDiscountWithTaxes().doubleValue();
                } else {
                    amountWithoutDiscount = line.getAggregateAmount().doubleValue();
                    discountToApply = line.getAggregateDiscount().doubleValue();
                }

                // The remaining amount is the aggregate minus the existing aggregate discount.
                // With 50 and 10, it is 40.
                amountWithoutDiscount = (amountWithoutDiscount - discountToApply);//the amount excluding discounts

                double lineDiscount = discount;

                // An amount discount above a positive remainder is lowered to it, so 60 against 40
                // becomes 40. When nothing positive remains, no cap is applied. A percentage is
                // capped at 100 whether or not a reason is given.
                if (discountReason != null && discountReason.isDiscountByAmount) {
                    if (discount > amountWithoutDiscount && amountWithoutDiscount > 0)
                        lineDiscount = amountWithoutDiscount;
                } else {
                    if (discount > 100)
                        lineDiscount = 100;
                }

                boolean calculateModifierPrices = false;

                if (discountReason != null && discountReason.isDiscountByAmount) {
                    // The amount is built from the double and rounded half-up to 4 decimals, so 40
                    // is stored as 40.0000. The percentage field is zeroed.
                    line.setDiscountAmount(new BigDecimal(lineDiscount).setScale(4, RoundingMode.HALF_UP));
                    line.discount = 0.0;
                } else {
                    line.discount = lineDiscount;
                    line.setDiscountAmount(BigDecimal.ZERO);
                    line.isDiscountByAmount = false;
                }

                // The tax-inclusive discount amount is reset on both paths.
                line.setDiscountAmountWithTaxes(BigDecimal.ZERO);

                if (discountReason != null) {
                    line.discountReasonId = discountReason.productId;
                    line.isDiscountByAmount = discountReason.isDiscountByAmount;
                }

                line.setModified(true);

                // With the Hungary setting, non-menu lines that have modifiers also get their
                // modifier prices recomputed. Menu lines with modifiers instead get pro-rated
                // prices after the line calculation.
                if (!line.isMenu) {
                    //Si la línea tiene modificadores, se deben volver a calcular los precios de los mismos
                    if (!line.getModifiers().isEmpty() && configuration.isHungary())
                        calculateModifierPrices = true;
                }

                lineCalculator.calculateLine(document, line, calculateModifierPrices);

                if (line.isMenu && !line.getModifiers().isEmpty()) {
                    proRatedPricesCalculator.calculateProRatedPrices(document, line, priceListId);
                }

                sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            }

            // Unlike setPriceToSelectedLines, charge and discount generation runs here after the
            // line has been recomputed.
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
        }

        recalculateHeaderDiscountAmountIfNecessary();

        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }

    /**
     * Applies the discount to all document lines, either accumulated over the current line discount (e.g. 20% then 30% = 44% discount) or replacing it
     */
    @Override
    public void setLineDiscountToAllLines(DiscountReason discountReason, double discount, boolean accumulateDiscount) {
        for (DocumentLine line : getDocument().getLines()) {
            if (daoProduct.allowDiscounts(line.productId)) {

                if (accumulateDiscount) {
                    double discountRatio = (1 - (line.discount / 100)) * discount;
                    line.discount += discountRatio;
                    if (line.discount > 100) line.discount = 100;
                } else {
                    if (discount > 100) discount = 100;
                    line.discount = discount;
                }

                line.setDiscountAmount(BigDecimal.ZERO);
                line.setDiscountAmountWithTaxes(BigDecimal.ZERO);

                if (discountReason != null) {
                    line.discountReasonId = discountReason.productId;
                    line.isDiscountByAmount = discountReason.isDiscountByAmount;
                }

                line.setModified(true);

                lineCalculator.calculateLine(document, line);

                if (line.isMenu && !line.getModifiers().isEmpty()) {
                    proRatedPricesCalculator.calculateProRatedPrices(document, line, priceListId);
                }

                sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            }

            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
        }

        recalculateHeaderDiscountAmountIfNecessary();

        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    @Override
    public void setLinePriceToSelectedLines(DiscountReason discountReasonId, double price) {
        for (DocumentLine line : document.getLines().getSelectedLines()) {
            double oldPrice = line.getPrice().doubleValue();

            double linePrice = price;
            if (price > oldPrice) linePrice = oldPrice;

            if (discountReasonId != null && discountReasonId.isDiscountByAmount) {
                line.discount = 0;
                // The price is built from the double, so it carries that double's exact binary
                // value and scale.
                line.setPrice(new BigDecimal(linePrice));
            } else {
                double priceCut = oldPrice - linePrice;
                line.discount = oldPrice != 0 ? (priceCut * 100) / oldPrice : 0;
            }

            if (discountReasonId != null) {
                line.discountReasonId = discountReasonId.productId;
                line.isDiscountByAmount = discountReasonId.isDiscountByAmount;
            }

            // Charges and discounts are regenerated before the line is recomputed, and the header
            // discount is refreshed before the totals.
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);

            line.setModified(true);
            lineCalculator.calculateLine(document, line);
            sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
        }

        recalculateHeaderDiscountAmountIfNecessary();

        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    public void setShrinkageReasonToDocument(ShrinkageReason selectedReason) {
        // Works on the selected lines, or on every line when none is selected. Only lines whose
        // reason id differs are updated and marked modified. selectedReason must not be null.
        List<DocumentLine> list = document.getLines().getSelectedLines().isEmpty() ? document.getLines() : document.getLines().getSelectedLines();
        for (DocumentLine line : list) {
            if (line.shrinkageReasonId != selectedReason.shrinkageReasonId) {
                line.shrinkageReasonId = selectedReason.shrinkageReasonId;
                line.setShrinkageReasonName(selectedReason.getName());
                line.setModified(true);
            }
        }

        // The loop does not change the selection, so this branch matches the choice made above.
        // Without a selection the header also takes the reason and a selection event is sent.
        // Otherwise the selection is cleared, which sends its own event. The save comes last in
        // both cases.
        if(document.getLines().getSelectedLines().isEmpty()) {
            document.getHeader().shrinkageReasonId = selectedReason.shrinkageReasonId;
            document.getHeader().setShrinkageReasonName(selectedReason.getName());
            sendDocumentChanged(DocumentChangeType.DOCUMENT_SELECTION_CHANGED, document);
        } else {
            unselectAllLines();
        }
        save();
    }

    /***
     * Assigns a customer discount to all lines
     * @param customerDiscountReasonId   TPVDiscountReason Id
     */
    public void setCustomerDiscount(int customerDiscountReasonId) {
        DiscountReason discountReason;
        boolean calculatedDocument = false;

        for (DocumentLine line : document.getLines()) {
            if (daoProduct.allowDiscounts(line.productId)) {
                discountReason = getDiscountReason(customerDiscountReasonId);

                if (line.setCustomerDiscount(discountReason, BigDecimal.ZERO, BigDecimal.ZERO, null)) {
                    calculatedDocument = true;
                    line.setModified(true);
                    lineCalculator.calculateLine(document, line);
                    sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
                }
            }
        }

        if (calculatedDocument) {
            recalculateHeaderDiscountAmountIfNecessary();

            totalsCalculator.calculateDocument(document);
            save();
            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        }
    }

    /**
     * Looks the reason up for the configured shop. Any exception yields null.
     */
    public DiscountReason getDiscountReason(int discountReasonId) {
        try {
            return daoDiscountReasons.getDiscountReason(discountReasonId, configuration.getShop().shopId);
        } catch (Exception e) {
            return null;
        }
    }

    //region Cost loading
    @Override
    public void loadCost(int productId, int productSizeId) {
        // The result does not come back from this call. It arrives through onProductSizeCostLoaded
        // or onCostLoaderException.
        costLoader.getCost(productId, productSizeId);
    }

    @Override
    public void onProductSizeCostLoaded(Cost productSizeCost) {
        // Only the last cost from the loaded record is forwarded.
        sendCostLoaded(productSizeCost.getLastCost());
    }

    @Override
    public void onOrderPriceLoaded(OrderPrice orderPrice) {
        listener.onOrderPriceLoaded(orderPrice);
    }

    @Override
    public void onCostLoaderException(Exception exception) {
        // A loader failure reaches the listener as a cost of zero rather than as an exception.
        sendCostLoaded(BigDecimal.ZERO);
    }
    //endregion

    @Override
    public void loadOrderPrice(int productId, int size, int priceListId) {
        // The result arrives through onOrderPriceLoaded, unlike loadOrderPriceSync below, which
        // returns it directly.
        costLoader.getOrderPrice(productId, size, priceListId);
    }

    @Override
    public OrderPrice loadOrderPriceSync(int productId, int size, int priceListId) {
        return costLoader.getOrderPriceSync(productId, size, priceListId);
    }

    @Override
    public DocumentLine addNewLine(DocumentLine newLine) {
        return addNewLine(newLine, true, true, true, true);
    }

    public DocumentLine addNewLine(DocumentLine newLine, boolean accumulate) {
        return addNewLine(newLine, accumulate, true, true, true);
    }

    /**
     * Skips the save but still recomputes totals and sends both events.
     */
    public void addNewLineWithoutSaving(DocumentLine newLine, boolean accumulate) {
        addNewLine(newLine, accumulate, false, true, true);
    }

    /**
     * Used for adding associated products; the document is only recalculated and saved when calculateDocument is set
     */
    @Override
    public void addAssociatedProductLine(DocumentLine newLine, boolean calculateDocument) {
        // With calculateDocument false, only the line is recomputed and announced. There are no
        // totals, no save and no document event, because addNewLine saves only when both flags are
        // set.
        addNewLine(newLine, true, true, true, calculateDocument);
    }

    //region Add lines
    @Override
    public void addNewLines(List<DocumentLine> newLines) {
        int serviceTypeIdMode = configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver();

        try {
            for (DocumentLine newLine : newLines) {
                newLine.setNew(true);
                // Pending delivery is set by the line itself here, while the single-line paths go
                // through serviceTypeManager.
                newLine.setDeliveryPending(serviceTypeIdMode, document.getHeader().serviceTypeId);
                newLine.setDocumentId(document.getHeader().getDocumentId());
                newLine.setInvoiceId(document.getHeader().getDocumentId());
                newLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
                newLine.setNewLineId();
                setLineNumericIds(newLine);
                newLine.warehouseId = document.getHeader().wareHouseId;
                if (document.getHeader().wareHouseName != null && !document.getHeader().wareHouseName.isEmpty()) {
                    newLine.warehouseName = document.getHeader().wareHouseName;
                }

                // The tax records are stamped with the document id and line number. When the
                // customer applies linked taxes, they are then cleared and rebuilt from that
                // customer for the line's product and size.
                newLine.getTaxes().setDocumentAndLineNumber(newLine.getDocumentId(), newLine.lineNumber);
                newLine.timeBillingType = getTimeBillingType(newLine.productId);
                newLine.creationTime = new Timestamp(DateUtils.getCurrentDateTime().getTime());

                if (document.getHeader().getCustomer() != null && document.getHeader().getCustomer().applyLinkedTax) {
                    newLine.getTaxes().clear();
                    lineBuilder.setTaxesCalculator(newLine, document.getHeader().getCustomer(), newLine.productId, newLine.productSizeId);
                }

                document.getLines().add(newLine);
                lineCalculator.calculateLine(document, newLine);
            }

            totalsCalculator.calculateDocument(document);
            save();
            sendLinesChanged(DocumentChangeType.LINE_ADDED, newLines);
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Central add path. The line is either merged into the document's last line or numbered and
     * appended as a new line, then charges and discounts are generated and the line is recomputed.
     * Returns the line that now holds the units, which after a merge is the existing last line,
     * not the argument.
     */
    public DocumentLine addNewLine(DocumentLine newLine, boolean accumulate, boolean saveDocument, boolean generateNewLineId, boolean calculateDocument) {
        int serviceTypeIdMode = configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver();
        serviceTypeManager.setDeliveryPending(serviceTypeIdMode, document.getHeader().serviceTypeId, newLine);

        // With exactly one service type configured, the line takes the header's service type.
        if (configuration.getPosTypeConfiguration().availableServiceTypes.size() == 1) {
            newLine.serviceTypeId = document.getHeader().serviceTypeId;
        }

        DocumentChangeType changeType;

        // canAccumulateToPreviousLine returns false when there is no last line, so inside this
        // branch lastLine refers to the line that takes the units.
        if (accumulate && canAccumulateToPreviousLine(newLine)) {
            DocumentLine lastLine = document.getLastLine();

            if (lastLine != null) {
                // A fixed tax-inclusive discount is scaled to the new unit count at 4 decimals,
                // half-up. With 2 units, a discount of 4.00 and 1 added unit, the result is 4 × 3
                // / 2 = 6.0000.
                if (lastLine.isDiscountByAmount && lastLine.getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) != 0) {
                    BigDecimal originalUnitsBig = BigDecimal.valueOf(lastLine.getUnits());
                    BigDecimal newUnitsBig = BigDecimal.valueOf(lastLine.getUnits() + newLine.getUnits());

                    lastLine.setDiscountAmountWithTaxes(lastLine.getDiscountAmountWithTaxes().multiply(newUnitsBig).divide(originalUnitsBig, 4, RoundingMode.HALF_UP));
                }

                lastLine.setUnits(lastLine.getUnits() + newLine.getUnits());
                // The incoming serial numbers move to the last line and take its line number. The
                // incoming line object itself is not added.
                for (DocumentLineSerialNumber serialNumber : newLine.getLineSerialNumbers()) {
                    serialNumber.lineNumber = lastLine.lineNumber;
                    lastLine.getLineSerialNumbers().add(serialNumber);
                }
                lastLine.setModified(true);
            }

            changeType = DocumentChangeType.LINE_UNITS_ADDED;
            newLine = lastLine;
        } else {
            newLine.setNew(true);
            newLine.setDocumentId(document.getHeader().getDocumentId());
            newLine.setInvoiceId(document.getHeader().getDocumentId());
            // A new line takes the next free number. Its taxes, tags and serial numbers are
            // stamped with the document id and this number, and null serial entries are skipped.
            newLine.lineNumber = document.getLines().getMaxLineNumber() + 1;

            // With generateNewLineId false, the caller's lineId is kept.
            if (generateNewLineId) newLine.setNewLineId();

            setLineNumericIds(newLine);
            newLine.warehouseId = document.getHeader().wareHouseId;
            if (document.getHeader().wareHouseName != null && !document.getHeader().wareHouseName.isEmpty()) {
                newLine.warehouseName = document.getHeader().wareHouseName;
            }

            newLine.getTaxes().setDocumentAndLineNumber(newLine.getDocumentId(), newLine.lineNumber);

            for (DocumentLineTag tag : newLine.getTags()) {
                tag.setDocumentAndLineNumber(newLine.getDocumentId(), newLine.lineNumber);
            }

            for (DocumentLineSerialNumber number : newLine.getLineSerialNumbers()) {
                if (number != null) {
                    number.setDocumentAndLineNumber(newLine.getDocumentId(), newLine.lineNumber);
                }
            }

            if (newLine.hasModifiers()) {
                // setModifiersLineNumber is given the number after the parent's, and the modifiers
                // record the parent's number.
                newLine.setModifiersLineNumber(newLine.lineNumber + 1);
                newLine.setModifierParentLineNumber(newLine.lineNumber);
            }

            newLine.timeBillingType = getTimeBillingType(newLine.productId);
            newLine.creationTime = new Timestamp(DateUtils.getCurrentDateTime().getTime());
            document.getLines().add(newLine);

            changeType = DocumentChangeType.LINE_ADDED;
        }

        if (newLine != null) {
            // Runs for merged and new lines alike, so the generated charges and discounts are
            // included when the line is recomputed.
            chargeDiscountEditor.generateChargeDiscountsOfLine(newLine, document);
            lineCalculator.calculateLine(document, newLine);

            if (calculateDocument) {
                totalsCalculator.calculateDocument(document);
            }

            // A save needs both flags. Skipping calculateDocument therefore also skips the save,
            // even when saveDocument is true.
            if (saveDocument && calculateDocument) {
                save();
            }

            sendLineChanged(changeType, newLine);

            if (calculateDocument) {
                sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
            }
        }

        return newLine;
    }

    @Override
    public void addNewLineWithCombinable(DocumentLine newLine, ModifierProduct sentProduct) {
        int serviceTypeIdMode = configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver();
        serviceTypeManager.setDeliveryPending(serviceTypeIdMode, document.getHeader().serviceTypeId, newLine);
        newLine.setNew(true);
        newLine.setDocumentId(document.getHeader().getDocumentId());
        newLine.setInvoiceId(document.getHeader().getDocumentId());
        newLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
        newLine.warehouseId = document.getHeader().wareHouseId;
        if (document.getHeader().wareHouseName != null && !document.getHeader().wareHouseName.isEmpty()) {
            newLine.warehouseName = document.getHeader().wareHouseName;
        }
        newLine.setNewLineId();
        // Numeric ids are assigned before the companion is attached, which is why the companion
        // takes its own id from configuration below.
        setLineNumericIds(newLine);
        newLine.getTaxes().setDocumentAndLineNumber(newLine.getDocumentId(), newLine.lineNumber);

        for (DocumentLineTag tag : newLine.getTags()) {
            tag.setDocumentAndLineNumber(newLine.getDocumentId(), newLine.lineNumber);
        }

        for (DocumentLineSerialNumber number : newLine.getLineSerialNumbers()) {
            // Unlike addNewLine, null serial number entries are not skipped here.
            number.setDocumentAndLineNumber(newLine.getDocumentId(), newLine.lineNumber);
        }

        DocumentLine combinableLine = new DocumentLine();
        combinableLine.setNew(true);
        combinableLine.lineId = UUID.randomUUID();
        combinableLine.numericId = configuration.getNextNumericId();
        combinableLine.productId = sentProduct.productId;
        combinableLine.productSizeId = sentProduct.productSizeId;
        combinableLine.setProductName(sentProduct.name);
        combinableLine.setPrice(BigDecimal.ZERO);
        combinableLine.setDefaultPrice(BigDecimal.ZERO);
        combinableLine.setUnits(1.0);
        combinableLine.modifierGroupId = 0;
        combinableLine.modifierLevel = 1;
        combinableLine.portionId = 0;
        combinableLine.isMenu = false;
        combinableLine.kitchenOrder = sentProduct.kitchenOrder;
        combinableLine.measuringUnitId = sentProduct.modifierMeasuringUnitId;
        combinableLine.measuringFormatId = sentProduct.measuringFormatId;
        combinableLine.measure = sentProduct.modifierMeasure;
        combinableLine.serviceTypeId = newLine.serviceTypeId;
        combinableLine.setDeliveryDate(newLine.getDeliveryDate());
        combinableLine.setDocumentId(document.getHeader().getDocumentId());
        combinableLine.setInvoiceId(document.getHeader().getDocumentId());
        combinableLine.lineNumber = newLine.lineNumber + 1;
        combinableLine.warehouseId = document.getHeader().wareHouseId;
        if (document.getHeader().wareHouseName != null && !document.getHeader().wareHouseName.isEmpty()) {
            combinableLine.warehouseName = document.getHeader().wareHouseName;
        }
        combinableLine.sellerId = newLine.sellerId;
        combinableLine.duration = 0;
        combinableLine.modifierParentLineNumber = newLine.lineNumber;
        combinableLine.modifierType = 1;
        combinableLine.isHidden = true;
        combinableLine.setDeliveryPending(newLine.isDeliveryPending());
        newLine.getModifiers().add(combinableLine);

        document.getLines().add(newLine);
        lineCalculator.calculateLine(document, newLine);
        totalsCalculator.calculateDocument(document);
        save();

        sendLineChanged(DocumentChangeType.LINE_ADDED, newLine);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }

    /**
     * Gives the line and each of its nested modifiers, at any depth, a fresh numeric id, parent
     * before children.
     */
    private void setLineNumericIds(DocumentLine newLine) {
        newLine.numericId = configuration.getNextNumericId();

        for (DocumentLine modifier : newLine.getModifiers()) {
            setLineNumericIds(modifier);
        }
    }

    /**
     * Merging needs the same product size, second size, price, percentage discount, kitchen order,
     * name, new-line flag, deposit parent, service type and warehouses. Both unit counts must have
     * the same sign and a nonzero sum, so 2 plus 1 merges while 2 plus -2 does not. Neither line
     * may have tags, the last line must have no modifiers and not be returned, and the new line
     * must not be sold by weight, timed, time billed, or need batch numbers. Any exception, such
     * as a null name, gives false.
     */
    public boolean canAccumulateToPreviousLine(DocumentLine newLine) {
        DocumentLine lastLine = document.getLastLine();

        if (lastLine == null || newLine == null) {
            return false;
        }

        try {
            return (lastLine.productSizeId == newLine.productSizeId) && (lastLine.getPrice().compareTo(newLine.getPrice()) == 0) && (lastLine.discount == newLine.discount)
                    && (lastLine.kitchenOrder == newLine.kitchenOrder) && (((lastLine.getUnits() > 0) && (newLine.getUnits() > 0)) || ((lastLine.getUnits() < 0) && (newLine.getUnits() < 0)))
                    && (lastLine.getUnits() + newLine.getUnits() != 0) && !lastLine.isReturned() && lastLine.getModifiers().isEmpty() && !newLine.isProductByWeight && newLine.duration == 0
                    && (lastLine.productSizeId2 == newLine.productSizeId2) && (lastLine.getProductName().equals(newLine.getProductName())) && (lastLine.isNewLine == newLine.isNewLine)
                    && (lastLine.depositParentLineNumber == newLine.depositParentLineNumber) && lastLine.serviceTypeId == newLine.serviceTypeId
                    && lastLine.destinationWarehouseId == newLine.destinationWarehouseId && lastLine.getTags().isEmpty() && newLine.getTags().isEmpty()
                    && !mustAskBatchNumbers(newLine.productId) && newLine.timeBillingType == 0 && newLine.warehouseId == lastLine.warehouseId;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * For document types 5, 30 and 31, any nonzero batch management setting is enough. Every other
     * type needs the setting to be exactly 1. With a setting of 2, a batch product asks for batch
     * numbers in type 30 but not in type 1. Returns false when no document or header is loaded, or
     * when the product does not use batches.
     */
    public boolean mustAskBatchNumbers(int productId) {
        if (document == null || document.getHeader() == null) {
            return false;
        }

        boolean productUseBatches = productUseBatches(productId);
        int documentTypeId = document.getHeader().documentTypeId;
        if (documentTypeId == 5 || documentTypeId == 30 || documentTypeId == 31) {
            return productUseBatches && configuration.getShopConfiguration().productBatchManagement != 0;
        }

        return productUseBatches && configuration.getShopConfiguration().productBatchManagement == 1;
    }
    //endregion

    @Override
    public void sendException(Exception ex) {
        listener.onException(ex);
    }

    @Override
    public void sendMessage(int messageType, String message) {
        listener.onMessage(messageType, message);
    }

    protected void sendDocumentLoaded(Document document) {
        listener.onDocumentLoaded(document);
    }

    protected void sendLineChanged(DocumentChangeType changeType, DocumentLine line) {
        listener.onLineChanged(changeType, line);
    }

    protected void sendLinesChanged(DocumentChangeType changeType, List<DocumentLine> lines) {
        listener.onLinesChanged(changeType, lines);
    }

    /**
     * The deletion event is sent before the totals event.
     */
    public void sendDocumentChangedAfterDeleteLines() {
        sendDocumentChanged(DocumentChangeType.DOCUMENT_LINES_DELETED, document);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
    }

    protected void sendDocumentChanged(DocumentChangeType changeType, Document document) {
        listener.onDocumentChanged(changeType, document);
    }

    protected void sendPriceListChanged(int newPriceListId) {
        listener.onPriceListChanged(newPriceListId);
    }

    protected void sendCostLoaded(BigDecimal cost) {
        listener.onCostLoaded(cost);
    }

    protected void sendDoorControlConnectionError() {
        listener.onDoorControlConnectionError();
    }

    /**
     * A lookup failure is treated as the product not using serial numbers.
     */
    public boolean productUseSerialNumbers(int productId) {
        try {
            return daoProduct.useSerialNumbers(productId);
        } catch (Exception e) {
            return false; //In case of exception, assume the product doesn't use serial numbers
        }
    }

    public boolean productUseBatches(int productId) {
        try {
            return daoProduct.useBatches(productId);
        } catch (Exception e) {
            return false; //In case of exception, assume the product doesn't use batches
        }
    }

    /**
     * A lookup failure gives 0, the value that canAccumulateToPreviousLine requires for merging.
     */
    public int getTimeBillingType(int productId) {
        try {
            return daoTimeBilling.getTimeBillingType(productId);
        } catch (Exception ignored) {
            return 0;
        }
    }

    public Document getDocumentCopy() {
        return documentCopy;
    }

    /**
     * Metodo para recalcular el importe del descuento de la cabecera si fuese necesario
     * */
    private void recalculateHeaderDiscountAmountIfNecessary() {
        int decimalCount;

        if (configuration.isFrance()) { //Para Francia se usan 4 decimales
            decimalCount = 4;
        } else {
            decimalCount = document.getDecimalCount();
        }

        DiscountSetter.recalculateHeaderDistountAmountIfNecessary(document, decimalCount);
    }

    /**
     * Builds the alias set from the restored header's alias, hub sale locator and service number
     * plus the pickup code, and deletes the kitchen document stored under it. Failures are
     * ignored, so restoreDocument still returns true.
     */
    private void removeKitchenOrderOnRestore(Document document) {
        try {
            String baseAlias = StringUtils.buildAliasSet(document.getHeader().getAlias(), document.getHeader().getHubSaleLocator(), document.getHeader().serviceNumber, document.getPickupCode());
            daoKitchenPrint.deleteKitchenDocument(baseAlias);
        } catch (Exception ignored) {
        }
    }
}
