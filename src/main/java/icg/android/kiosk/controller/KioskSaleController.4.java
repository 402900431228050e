package icg.android.kiosk.controller;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.KioskModifierSelection.IAvailabilityChecker;
import icg.android.database.models.KioskModifierSelection.MenuAvailableChecker;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductImageSearch;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.ProductAssociationManager;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

/**
 * Receives callbacks from the line builder, product locator, sale editor and services, and
 * forwards kiosk sale events to a single OnKioskSaleControllerListener.
 */
public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener, OnDocumentEditorListener,
        OnExceptionListener, OnCustomersServiceListener, OnOrderStatusServiceListener, HubProxyListener,
        OnPosEditorListener, ProductLocatorListener, MixAndMatchERP.MixAndMatchERPListener, DocumentApiBase.OnDocumentApiListener, ExternalModuleCallback, OnEMailServiceListener,
        OnPrintManagementListener, OnGatewayPaymentListener, IExternalLineImporter, OnProductImageListener,
        OnLoyaltyCardEditorListener, KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener {

    /**
     * Starts as an empty implementation, so unguarded callbacks do nothing until a real listener
     * is assigned.
     */
    private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener() {};
    private String frontRestSubtotalSerie;
    private int frontRestSubtotalNumber;
    private final DecimalFormat df;
    public boolean linesLocked;
    private boolean isAddingRfids;
    public List<DocumentLine> linesToModify;
    public final LineBuilder lineBuilder;
    private final ProductLocator productLocator;
    private final SaleEditor documentEditor;
    private final MenuAvailableChecker menuAvailableChecker;
    private final ProductImageSearch productImageSearch;
    private final DaoPrices daoPrices;
    private final DaoModifier daoModifier;
    private final IConfiguration configuration;
    private final DocumentLineGrouper grouper;
    private final GlobalAuditManager globalAuditManager;
    private final ProductAssociationManager productAssociationManager;

    public void searchProductByReference(String reference){
        if (!canAddMoreProducts()) {
            if (configuration.isRKioskLicense()) {
                sendException(new Exception(MsgCloud.getMessage("CantMoreLinesBeAdded")));
            } else {
                sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + configuration.getPosTypeConfiguration().maxLinesCount));
            }
            return;
        }

        // A reference lookup always asks for one unit at the current price list.
        productLocator.locateProduct(reference, 1, getCurrentPriceListId());
    }

    @Override
    public void onProductLocateFinished(ProductLocatorResult productLocatorResult){
        LineBuilder.LineBuilderData lineBuilderData;
        boolean productChecked = false;

        // In horizontal kiosk mode the listener gets the raw locate result and no line is built
        // here.
        if (configuration.isKioskHorizontal(ScreenHelper.isHorizontal))
            listener.onProductLocateFinished(productLocatorResult.isProductFound, productLocatorResult);
        else {
            if (productLocatorResult.isProductFound) {
                // A tag already present on a line of the document is skipped without any callback,
                // so the same tagged unit is never added twice.
                if (productLocatorResult.tag.isEmpty() || !getCurrentDocument().containsLineWithTag(productLocatorResult.tag)) {
                    // Refreshes the loyalty card state before the line is built.
                    lineBuilder.isLoyaltyCardLoaded = (getCurrentLoyaltyCard() != null);

                    if (productLocatorResult.isProductSizeFound) {
                        /*If tag is specified and exists, then line with serial number is created*/
                        if (!productLocatorResult.tag.isEmpty()) {
                            // The serial number must be on the builder before setProduct so the
                            // built line carries it.
                            lineBuilder.setSerialNumber(getCurrentDocument(), productLocatorResult.tag, productLocatorResult.serialNumberId);
                        }

                        lineBuilderData = LineBuilder.buildLineBuilderData(getCurrentDocument(), productLocatorResult.productId, productLocatorResult.productSizeId, null, productLocatorResult.units, null, false, productLocatorResult.tag, false, productLocatorResult.reference, productLocatorResult.getCrossSellingId(), -1);
                        productChecked = lineBuilder.setProduct(lineBuilderData);
                        // A rejected product leaves no half-built line behind in the builder.
                        if (!productChecked)
                            lineBuilder.clearCurrentLine();

                        if (listener != null)
                            listener.onProductLocateFinished(productChecked, productLocatorResult);

                    } else if (productLocatorResult.existMultipleSizes) {
                        // Size prices are matched by productSizeId. Sizes with no matching price
                        // keep whatever they had. A lookup failure is reported, but size selection
                        // is still requested.
                        try {
                            List<Price> pricesBySize = daoPrices.getProductPricesBySize(productLocatorResult.productId, documentEditor.getPriceListId());
                            for (Price price : pricesBySize) {
                                for (ProductSize productSize : productLocatorResult.sizesFound) {
                                    if (productSize.productSizeId == price.productSizeId) {
                                        productSize.price = price;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            sendException(ex);
                        }

                        if (listener != null)
                            listener.onSizeSelectionRequired(productLocatorResult);
                    }
                }
            } else {
                // Notify if the product is not found
                if (listener != null)
                    listener.onProductLocateFinished(false, productLocatorResult);
            }
        }
    }

    @Override
    public void onRFIDLocateFinished(ProductLocatorResult productLocatorResult) {
        // While this flag is set, removeLines ignores every request. The finally block resets it
        // on every exit, including the early returns for a duplicate tag or missing stock.
        isAddingRfids = true;

        try {
            if (productLocatorResult.isProductFound && productLocatorResult.isProductSizeFound) {
                if (!productLocatorResult.tag.isEmpty() && getCurrentDocument().containsLineWithTag(productLocatorResult.tag))
                    return;
                if (!productLocatorResult.tag.isEmpty()) {
                    lineBuilder.setSerialNumber(getCurrentDocument(), productLocatorResult.tag, productLocatorResult.serialNumberId);
                }
                /*Check available stock before adding the product*/
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    if (!configuration.getPosTypeConfiguration().allowSellWithoutStock) {
                        if (productLocatorResult.useStock) {
                            double stock = productLocator.getAvailableStock(productLocatorResult.productSizeId, configuration.getSaleWarehouseId());
                            if (productLocatorResult.units.doubleValue() > stock) {
                                // The serial number was already set on the builder above, so the
                                // pending line is cleared before returning.
                                lineBuilder.clearCurrentLine();
                                String message = MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock");
                                message += "\n" + MsgCloud.getMessage("Stock") + " : " + stock;
                                listener.onException(new Exception(message));
                                return;
                            }
                        }
                    }
                }
                LineBuilder.LineBuilderData lineBuilderData = LineBuilder.buildLineBuilderData(getCurrentDocument(), productLocatorResult.productId, productLocatorResult.productSizeId, null, productLocatorResult.units, null, false, productLocatorResult.tag, false, null, -1, -1);
                boolean productChecked = lineBuilder.setProduct(lineBuilderData);
                if (!productChecked)
                    lineBuilder.clearCurrentLine();

                listener.onProductLocateFinished(productChecked, productLocatorResult);
            } else
                listener.onProductLocateFinished(false, productLocatorResult);
        } finally {
            isAddingRfids = false;
        }
    }

    public void addProduct(int productId, int productSizeId) {
        lineBuilder.isLoyaltyCardLoaded = (getCurrentLoyaltyCard() != null);

        // Builds one unit with no tag and -1 for the remaining ids.
        LineBuilder.LineBuilderData lineBuilderData = LineBuilder.buildLineBuilderData(getCurrentDocument(), productId, productSizeId, null, BigDecimal.ONE, null, false, "", false, null, -1, -1);
        lineBuilder.setProduct(lineBuilderData);

        if (listener != null) {
            // Menus do not trigger onProductSelected. The result of setProduct is not checked
            // before currentProduct is read.
            if (!lineBuilder.currentProduct.isMenu) {
                listener.onProductSelected(productId, productSizeId, BigDecimal.ONE);
            }
        }
    }

    public void addProductFromWeb(int productId, int productSizeId, double units, double price, String fixedDescription, String customModifierText) {
        lineBuilder.isLoyaltyCardLoaded = (getCurrentLoyaltyCard() != null);

        // Units and price are applied to the builder only when positive; otherwise the builder
        // keeps its own values. Both must be set before setProduct.
        if (units > 0)
            lineBuilder.setUnits(units);
        if (price > 0)
            lineBuilder.setPrice(BigDecimal.valueOf(price));
        lineBuilder.setFixedDescription(fixedDescription);

        LineBuilder.LineBuilderData lineBuilderData = LineBuilder.buildLineBuilderData(getCurrentDocument(), productId, productSizeId, null, BigDecimal.ONE, null, false, "", false, null, -1, -1);
        boolean productAdded = lineBuilder.setProduct(lineBuilderData);
        // The custom modifier text is only forwarded when the product was accepted.
        if (productAdded) {
            listener.onLineReadyAddComment(customModifierText);
        }
    }

    @Override
    public void onModifiersSelectionRequired(double price, int productId, int productSize, BigDecimal units, double basePrice) {
        if (listener != null) {
            DocumentLine line = lineBuilder.getCurrentLine();
            line.setDocumentId(documentEditor.getDocument().getHeader().getDocumentId());
            // The next line number is the highest existing number plus one, so lines numbered 1, 2
            // and 5 give 6.
            line.setLineNumber(documentEditor.getDocument().getLines().getMaxLineNumber() + 1);
            line.sellerId = configuration.getPosConfiguration().defaultSellerId;
            line.sellerName = configuration.getPosConfiguration().defaultSellerName;

            listener.onMustAddLineToSale(line, true);
        }
    }

    public void addNewLineToSaleAndSelectModifiers(final DocumentLine newLine, IAvailabilityChecker iAvailabilityChecker) {

        newLine.isNewLine = true;

        // An unavailable menu is reported as NotAvailable and nothing is added.
        if (!menuAvailableChecker.isUnavailableMenu(newLine, iAvailabilityChecker)) {
            documentEditor.addNewLine(newLine, false);

            globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1x " + newLine.getProductName(), getCurrentDocument());
            newLine.image = lineBuilder.getProductImage(newLine.productSizeId);
            // Associated products are added only after the parent line is in the document, and
            // before the builder is cleared.
            processAndAddAssociatedProducts(newLine);
            lineBuilder.clearCurrentLine();

            listener.onModifiersSelectionRequired(newLine, newLine.priceListId);

        } else {
            listener.onError(MsgCloud.getMessage("NotAvailable"));
        }

    }

    public void addNewLineWithCombinableProduct(Product selectedProduct, ProductSize selectedSize, ModifierProduct selectedCombinableProduct) {
        DocumentLine newLine = lineBuilder.getNewLineFromCombinable(getCurrentDocument(), selectedProduct, selectedSize, selectedCombinableProduct);
        newLine.isNewLine = true;

        documentEditor.addNewLineWithCombinable(newLine, selectedCombinableProduct);

        globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1 x " + newLine.getProductName() + " - " + selectedCombinableProduct.name, getCurrentDocument());
        newLine.image = lineBuilder.getProductImage(newLine.productSizeId);
        lineBuilder.clearCurrentLine();

        if (listener != null)
            listener.onProductAddedToDocument(1);
    }

    /**
     * Sets the new product line to add for the document
     */
    public void setNewLineProduct(int productId, int productSizeId) {
        lineBuilder.isLoyaltyCardLoaded = (getCurrentLoyaltyCard() != null);

        LineBuilder.LineBuilderData lineBuilderData = LineBuilder.buildLineBuilderData(getCurrentDocument(), productId, productSizeId, null, BigDecimal.ONE, null, false, "", false, null, -1, -1);

        globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1x " + lineBuilderData.getProductName(), getCurrentDocument());
        lineBuilder.setProduct(lineBuilderData);
    }

    /**
     * Checks if a customer must select a modifier before add a new product in the document
     */
    public boolean mustSelectModifiers(int productId) {
        // Any lookup failure is treated as having no auto modifiers.
        boolean result = false;

        try {
            result = daoModifier.hasAutoModifiers(productId);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Returns null after reporting the failure.
     */
    public List<ModifierProduct> getModifiersFromGroup(int modifierGroupId) {
        try {
            List<ModifierProduct> modifierProducts = daoModifier.getModifiers(modifierGroupId, true, getCurrentPriceListId());
            daoModifier.loadModifierPrices(modifierProducts, modifierGroupId, getCurrentPriceListId());

            return modifierProducts;

        } catch (Exception e) {
            sendException(e);
        }
        return null;
    }

    /**
     * Counts units rather than lines, truncating each line to an int. Lines of 1.5 and 2.7 units
     * count as 1 + 2 = 3, so with a limit of 3 nothing more may be added. A limit of 0 or less
     * means no limit.
     */
    public boolean canAddMoreProducts() {
        boolean result = true;

        int maxLinesCount = configuration.getPosTypeConfiguration().maxLinesCount;

        if (maxLinesCount > 0) {
            int products = 0;

            for (DocumentLine documentLine : getCurrentDocument().getLines())
                products += (int) documentLine.getUnits();

            result = (products < maxLinesCount);

            if (!result)
                sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + maxLinesCount));
        }

        return result;
    }

    @Override
    public void onLineReady(DocumentLine line) {
        if (listener != null) {

            line.setDocumentId(documentEditor.getDocument().getHeader().getDocumentId());
            line.setLineNumber(documentEditor.getDocument().getLines().getMaxLineNumber() + 1);
            line.sellerId = configuration.getPosConfiguration().defaultSellerId;
            line.sellerName = configuration.getPosConfiguration().defaultSellerName;

            listener.onMustAddLineToSale(line, false);
        }
    }

    public void addLineToSale(DocumentLine documentLine) {
        addLineToSale(documentLine, true);
    }

    public void addLineToSale(DocumentLine documentLine, boolean doNotifyDataChange) {
        if (documentEditor != null) {
            documentLine.isNewLine = true;
            documentLine.image = lineBuilder.getProductImage(documentLine.productSizeId);
            // Deposit and associated lines are built from the line the editor returns, not from
            // the argument.
            DocumentLine newLine = documentEditor.addNewLine(documentLine);
            addNewProductDepositLine(newLine);
            processAndAddAssociatedProducts(newLine);
        }

        globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1 x " + documentLine.getProductName(), getCurrentDocument());

        lineBuilder.clearCurrentLine(doNotifyDataChange);

        listener.onProductAddedToDocument(1);
    }

    /**
     * Only the last associated line is passed true, so three lines give false, false, true. A
     * failure is only audited; the parent line stays in the document.
     */
    private void processAndAddAssociatedProducts(DocumentLine newParentLine) {
        try {
            List<DocumentLine> associatedLines = productAssociationManager.applyAssociatedProducts(getCurrentPriceListId(), getCurrentDocument(), newParentLine);

            for (int i = 0; i < associatedLines.size(); i++) {
                DocumentLine associatedLine = associatedLines.get(i);
                associatedLine.image = lineBuilder.getProductImage(associatedLine.productSizeId);
                documentEditor.addAssociatedProductLine(associatedLine, i == (associatedLines.size() - 1));
                globalAuditManager.audit("SALE - ASSOCIATED PRODUCT ADDED", "Line added successfully");
            }
        } catch (Exception ex) {
            globalAuditManager.audit("SALE - ASSOCIATED PRODUCT ERROR", ex.getMessage());
        }
    }

    /**
     * In each loop pass, the deposit line enters the document before the batch of lines itself.
     * Associated products are not processed here.
     */
    public void addLinesToSale(List<DocumentLine> lines) {
        if (documentEditor != null) {
            for (DocumentLine line : lines) {
                line.isNewLine = true;

                addNewProductDepositLine(line);

                globalAuditManager.audit("KIOSK - PRODUCT SELECTED", "1 x " + line.getProductName(), getCurrentDocument());

                line.image = lineBuilder.getProductImage(line.productSizeId);
            }

            documentEditor.addNewLines(lines);
        }

        lineBuilder.clearCurrentLine();
    }

    /**
     * Starts one thread per queued line. The list is not emptied here.
     */
    public void searchProductImages() {
        for(DocumentLine line: linesToModify) {
            new Thread(() -> productImageSearch.getProductPathImageWithColor(line.productId, line.productSizeId)).start();
        }
    }

    /**
     * A deposit line is added only when deposit management is on, the product is found, and its
     * size has a deposit size other than 0. For hospitality, the document's service type must also
     * not be 0.
     */
    public void addNewProductDepositLine(DocumentLine newLine) {
        if (configuration.getShopConfiguration().useDepositManagement) {
            Product currentProduct = lineBuilder.getProductWithSizesAndPrices(newLine.productId);

            if (currentProduct != null) {
                ProductSize selectedSize = currentProduct.getSizeById(newLine.productSizeId);

                if (selectedSize.productDepositSizeId != 0) {
                    boolean isProductDepositLineCreate = !(getCurrentDocument().getHeader().serviceTypeId == 0 && configuration.isHospitalityLicense());
                    if (isProductDepositLineCreate) {
                        DocumentLine productDepositLine = lineBuilder.getNewLineFromProductDeposit(getCurrentDocument(), newLine, currentProduct);

                        if (productDepositLine != null) {
                            productDepositLine.isNewLine = true;
                            documentEditor.addNewLine(productDepositLine);

                            String auditUnits = "x " + productDepositLine.getUnits() + " ";
                            String auditPrice = " (" + df.format(productDepositLine.getPrice()) + ")";
                            globalAuditManager.audit("KIOSK - SALE > PRODUCT DEPOSIT LINE ADDED", auditUnits + " " + productDepositLine.getProductSizeName() + auditPrice, getCurrentDocument());

                            lineBuilder.clearCurrentLine();
                        }
                    }
                }
            }
        }
    }

    public void editLineWithModifiers(DocumentLine currentLine, ModifierPacket modifierPacket) {
        documentEditor.replaceLineWithModifiers(modifierPacket, currentLine);
    }

    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine line) {
        if(listener != null) {
            listener.onLineChanged(changeType, line);
        }

        // Lines without an image are queued for searchProductImages.
        if(line.image == null) {
            linesToModify.add(line);
        }
    }

    @Override
    public void onLinesChanged(DocumentChangeType changeType, List<DocumentLine> lines) {
        listener.onLinesChanged(changeType, lines);
    }

    @Override
    public void onEditingLineChanged(DocumentLine line) {
        listener.onLineChanged(DocumentChangeType.LINE_MODIFIED, line);
    }

    public void setUnits(DocumentLine line, int units) {
        documentEditor.setUnitsToLine(line, units);
    }

    public void addUnitsToLine(DocumentLine line) {
        if (listener != null)
            listener.onMustChangeLineUnits(line, 1);
    }

    /**
     * When one unit remains, the line is removed rather than taken down to 0. A line of 2 units is
     * decremented to 1.
     */
    public void removeUnitsFromLine(DocumentLine line) {
        if (line.getUnits() - 1 > 0)
            listener.onMustChangeLineUnits(line, -1);
        else
            listener.onMustRemoveLine(line);
    }

    /**
     * units is a delta, so a line of 3 with -1 becomes 2; the audit text truncates the total to an
     * int. Pro-rated prices are recalculated after the new units are set, and linked taxes are
     * applied after that.
     */
    public void changeLineUnits(DocumentLine line, double units) {
        double newUnits = line.getUnits() + units;

        globalAuditManager.audit("KIOSK - UNITS CHANGED", ((int) newUnits) + "x " + line.getProductName(), getCurrentDocument());

        documentEditor.setUnitsToLine(line, newUnits);

        documentEditor.calculateProRatedPrices(line);

        Customer customer = getCurrentDocument().getHeader().getCustomer();
        if (customer != null && customer.applyLinkedTax)
            applyLinkedTaxes();

        documentEditor.changeLineToDocumentCopy(line, false);

        if (listener != null) {
            // The listener receives the delta, not the new total.
            listener.onProductAddedToDocument((int) units);
        }
    }

    public void removeLine(DocumentLine line) {
        removeLines(Collections.singletonList(line));
    }

    /**
     * Removals are dropped with no notice while RFID lines are being added or while another
     * removal is running. The lock is released in finally, so an exception inside the loop cannot
     * leave later removals blocked.
     */
    public void removeLines(List<DocumentLine> lines) {
        if(isAddingRfids)
            return;

        if (linesLocked)
            return; // do not accept two removals at the same time

        if(lines.isEmpty())
            return;

        linesLocked = true;
        try {
            for(int i = 0; i < lines.size(); i++) {
                DocumentLine line = lines.get(i);

                globalAuditManager.audit("KIOSK - LINE REMOVED", line.getProductName(), getCurrentDocument());

                documentEditor.deleteLine(line);

                Customer customer = getCurrentDocument().getHeader().getCustomer();
                if (customer != null && customer.applyLinkedTax)
                    applyLinkedTaxes();

                documentEditor.changeLineToDocumentCopy(line, true);

                // Once the last line is gone, offers and promotions are cancelled.
                if (getCurrentDocument().getLines().isEmpty())
                    listener.cancelOffersAndPromotions();

                listener.onProductAddedToDocument(-1);

                // Only the final line of the batch is reported as last.
                listener.onLineRemoved(line, i == lines.size() - 1);
            }
        } finally {
            linesLocked = false;
        }
    }

    public void deleteLine(DocumentLine line, boolean doNotifyDataChange) {
        globalAuditManager.audit("KIOSK - LINE DELETED", line.getProductName(), getCurrentDocument());

        documentEditor.deleteLine(line, doNotifyDataChange);
    }

    public DocumentLine getLastLine() {
        return documentEditor.getDocument().getLastLine();
    }

    public void groupDocumentLines() {
        globalAuditManager.audit("KIOSK - GROUP LINES", "Grouping lines", getCurrentDocument());
        // Linked taxes are reapplied because grouping changes the set of lines.
        grouper.groupLines(getCurrentDocument(), true, false, false);

        if (getCurrentDocument() != null) {
            Customer customer = getCurrentDocument().getHeader().getCustomer();
            if (customer != null && customer.applyLinkedTax)
                applyLinkedTaxes();
        }
    }

    public void replaceProductWithMenu(DocumentLine oldLine, ModifierProduct menuProduct) {
        // The old line is deleted with notification before the menu is built. The menu receives
        // the old line's size id as its last argument.
        deleteLine(oldLine, true);

        lineBuilder.isLoyaltyCardLoaded = (getCurrentLoyaltyCard() != null);
        LineBuilder.LineBuilderData lineBuilderData = LineBuilder.buildLineBuilderData(getCurrentDocument(), menuProduct.productId, menuProduct.productSizeId, null, BigDecimal.ONE, null, false, "", false, null, -1, oldLine.productSizeId);
        lineBuilder.setProduct(lineBuilderData);
    }

    public String startTotalizationWithFiscalPrinter(boolean totalizeKiosk) {
        int documentTypeId = documentEditor.getDocumentTypeToTotalize();
        TotalizationResult result = documentEditor.startTotalizationWithFiscalPrinter(documentTypeId, totalizeKiosk);

        // Recover front rest serie and number.
        if (!frontRestSubtotalSerie.isEmpty() && frontRestSubtotalNumber > 0) {
            documentEditor.getDocument().getHeader().setSerie(frontRestSubtotalSerie);
            documentEditor.getDocument().getHeader().number = frontRestSubtotalNumber;
            frontRestSubtotalSerie = "";
            frontRestSubtotalNumber = 0;
        }

        return result.lastControlCode;
    }
}
