package icg.android.database.models.document;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.IDocumentEditor;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.documentEditor.LabelsListEditor;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.PurchaseEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditor;
import icg.android.database.models.document.documentEditor.TransferEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.orderReceive.OnReceiveOrderEditorListener;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.saleOnHold.MarchOrderCommand;
import icg.android.database.models.saleOnHold.MarchOrderModel;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.user.User;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.UuidUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentController
        implements
        OnDocumentEditorListener,
        OnInventoryEditorListener,
        OnProductSearchListener,
        OnLineBuilderListener,
        OnCustomerLoaderListener,
        OnKitchenPrintManagerListener,
        OnKitchenScreenManagerListener,
        OnDocumentBlenderListener,
        OnLabelDesignLoaderListener,
        OnBarCodeEditorListener,
        OnProductLoaderListener,
        OnLabelsListEditorListener,
        OnLoyaltyCardLoaderListener,
        OnLoyaltyCardEditorListener,
        OnCloudCustomerInfoLoaderListener,
        OnProductInfoListener,
        OnWarehouseLoaderListener,
        OnStockListener,
        HubProxyListener,
        TotalGenerator.TotalGeneratorListener,
        ConsumptionApplier.ConsumptionApplierListener,
        OnReceiveOrderEditorListener,
        ProductLocatorListener,
        OnCloudDocumentLoaderListener,
        OnLocalDocumentLoaderListener,
        TotalSplitterListener,
        TransferEditorListener,
        INavigatorController,
        OnForcedShiftListener,
        OnPhoneOrdersForOtherShopListener,
        OnPrintTemplatesServiceListener,
        OnBonusConsumptionManagerListener,
        IExternalLineImporter,
        StockLocatorListener {

    private final IConfiguration configuration;
    private final User user;
    private final ApplyCustomerTaxes applyCustomerTaxes;
    private final ServiceTypeManager serviceTypeManager;

    public IDocumentEditor documentEditor;
    private int mode;

    private final SaleEditor saleEditor;
    public final PurchaseEditor purchaseEditor;
    private final InventoryEditor inventoryEditor;
    private final TransferEditor transferEditor;
    private final LabelsListEditor labelsListEditor;
    public final LineBuilder lineBuilder;
    public final KitchenPrintManager kitchenPrintManager;
    public final KitchenScreenManager kitchenScreenManager;
    private final GlobalAuditManager globalAuditManager;
    private final ActionAuditManager actionAuditManager;
    public final ConsumptionApplier consumptionApplier;
    public final ProductLocator productLocator;

    public boolean isReopeningMode = false;

    private DeliveryData deliveryData;
    private boolean isDelivery = false;

    private DeleteReason deleteReason;

    private enum DeleteReason {
        TOTALIZED_DOCUMENT,
        EMPTY_DOCUMENT
    }

    /**
     * Ignored when there is no current document, because every step below changes that document or
     * its lines.
     */
    @Override
    public void onCustomerLoaded(Customer customer) {
        if (getCurrentDocument() == null)
            return;

        setCustomer(customer);

        // Only the first price list id becomes the customer's price list. The element is cast to
        // Integer, so any other element type throws ClassCastException.
        if (!customer.getPriceListIds().isEmpty()) {
            PriceList priceList = new PriceList();
            priceList.priceListId = (Integer) customer.getPriceListIds().get(0);
            customer.priceList = priceList;
        }

        // Billing without taxes takes precedence over a tax exemption. In the final branch the
        // exemption is cleared, so a previous customer's exemption is not applied to this one.
        if (customer.billWithoutTaxes) {
            getCurrentDocument().getHeader().billWithoutTaxes = true;
            lineBuilder.setBillWithoutTaxes(true);
            lineBuilder.setExemptTaxId(customer.exemptTaxId);
        } else if (customer.hasTaxExemption())
            lineBuilder.setTaxExemption(customer.taxExemption);
        else
            lineBuilder.clearTaxExemption();

        // For delivery sales, the delivery amount line is added before the address is updated. The
        // address update is skipped when no delivery data is set.
        if (isDelivery) {
            getSaleEditor().addDeliveryAmountLine();
            if (deliveryData != null) {
                saleEditor.updateDocumentDeliveryAddress(deliveryData);
            }
        }

        if (!customer.getTaxes().isEmpty())
            applyCustomerTaxes.execute(getCurrentDocument(), customer.getTaxes());

        if (customer.applyLinkedTax)
            applyLinkedTaxes();

        // The header change is announced only after the taxes and lines have been adjusted, so
        // listeners see the final state.
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, this.getCurrentDocument());
    }

    private boolean canSendToKitchen() {
        // Without a sale document and header there is nothing to send, so the result is false.
        if (saleEditor.getDocument() == null || saleEditor.getDocument().getHeader() == null)
            return false;

        // Delivery or pickup documents that carry a delivery date are never sent to the kitchen
        // here. An audit entry with that date is recorded instead.
        if ((serviceTypeManager.isDelivery(saleEditor.getDocument().getHeader().serviceTypeId)
                || serviceTypeManager.isPickup(saleEditor.getDocument().getHeader().serviceTypeId))
                && saleEditor.getDocument().getHeader().getDeliveryDate() != null) {
            globalAuditManager.audit("KITCHEN PRINT - NO PRINT", "Delivery document with date : " +
                    saleEditor.getDocument().getHeader().getDeliveryDate().toString(), saleEditor.getDocument());
            return false;
        }

        return true;
    }

    /**
     * Envia la orden de venta a cocina
     */
    public void setSaleToKitchen(boolean print) {
        if (canSendToKitchen()) {
            // The worker reads a new Document built from the current sale, not the editor's
            // document. It also reads its own copies of the four kitchen lists, taken here on the
            // calling thread before the thread starts, so later changes to the editor or managers
            // do not alter what is sent.
            final Document tempDocument = new Document(saleEditor.getDocument());
            final List startSaleScreens = new ArrayList<>(kitchenScreenManager.getStartSaleList());
            final List menuMergedScreens = new ArrayList<>(kitchenScreenManager.getMenuMergedLines());
            final List startSalePrint = new ArrayList<>(kitchenPrintManager.getStartSaleList());
            final List menuMergedPrint = new ArrayList<>(kitchenPrintManager.getMenuMergedLines());
            // Kitchen printing and screen shipping run on a background thread, so this method
            // returns before any print job is generated or any screen is updated.
            new Thread(() -> {
                kitchenPrintManager.buildSaleKitchenLines(startSalePrint, menuMergedPrint, tempDocument.getHeader().getDocumentId(), tempDocument.getHeader().splitId, tempDocument.getHeader().getObservations(), tempDocument.getAuditAlias(), false, configuration.getPosTypeConfiguration().groupSaleLines);
                kitchenPrintManager.generatePrintJobs(print);

                if (kitchenScreenManager.isActive()) {
                    if (kitchenScreenManager.sendSaleToSpooler(startSaleScreens, menuMergedScreens, tempDocument.getHeader().getDocumentId(), tempDocument.getHeader().splitId))
                        globalAuditManager.audit("KITCHEN SCREENS - SEND DATA", "", tempDocument);
                    // A kitchen screen alias is built only when the header alias is empty or is a
                    // UUID. Any other alias is left as it is.
                    if (tempDocument.getHeader().getAlias().isEmpty() ||
                            UuidUtils.isValidUUID(tempDocument.getHeader().alias)) {
                        int serviceNumber = tempDocument.getHeader().serviceNumber;
                        // A non-zero subtotal service number takes precedence over the header's.
                        // It is written back into the copied header only, not into the editor's
                        // document.
                        if (tempDocument.subTotal != null && tempDocument.subTotal.serviceNumber != 0) {
                            serviceNumber = tempDocument.subTotal.serviceNumber;
                            tempDocument.getHeader().serviceNumber = tempDocument.subTotal.serviceNumber;
                        }
                        // The first part of the alias set is empty here. The total-cash path
                        // passes the alias from getDocAliasForKitchenPrinting instead.
                        kitchenScreenManager.setDocumentAliasIfNotSet(tempDocument.getHeader().numericId, StringUtils.buildAliasSet("", tempDocument.getHeader().getHubSaleLocator(), serviceNumber, tempDocument.getPickupCode()));
                    }
                    kitchenScreenManager.shipToScreens(print);
                }
            }).start();
        }
    }

    public void setSaleToKitchen() {
        setSaleToKitchen(true);
    }

    /**
     * Unlike setSaleToKitchen, this runs on the caller's thread and reads the editor's document
     * directly, with no copies taken.
     */
    public void setSaleToKitchenFromTotalCash() {
        if (canSendToKitchen()) {
            String docAliasForKitchenPrinting = serviceTypeManager.getDocAliasForKitchenPrinting(saleEditor.getDocument(), configuration.getShopReceiptDesign());
            kitchenPrintManager.buildSaleKitchenLinesFromDocument(saleEditor.getDocument(), docAliasForKitchenPrinting, configuration.getPosTypeConfiguration().groupSaleLines);
            kitchenPrintManager.generatePrintJobs();

            if (kitchenScreenManager.isActive()) {
                if (kitchenScreenManager.sendSaleToSpoolerFromDocument(saleEditor.getDocument()))
                    globalAuditManager.audit("KITCHEN SCREENS - SEND DATA", "", saleEditor.getDocument());
                String aliasSet = StringUtils.buildAliasSet(docAliasForKitchenPrinting, saleEditor.getDocument().getHeader().getHubSaleLocator(), saleEditor.getDocument().getHeader().serviceNumber, saleEditor.getDocument().getPickupCode());
                kitchenScreenManager.setDocumentAliasIfNotSet(saleEditor.getDocument().getHeader().numericId, aliasSet);
                kitchenScreenManager.shipToScreens();
            }
        }
    }

    public void deleteAllKitchenPrintDocuments() {
        kitchenPrintManager.deleteAllKitchenDocuments();
    }

    public void deleteAllKitchenScreenDocuments() {
        kitchenScreenManager.deleteAllKitchenDocuments();
    }

    public void deleteKitchenPrintDocument() {
        kitchenPrintManager.deleteKitchenDocument(saleEditor.getDocument().getHeader().getDocumentId());
    }

    private final HubProxy hubProxy;

    public HubProxy getHubProxy() {
        return hubProxy;
    }

    public void setMarchOrderCommand(MarchOrderModel marchOrderModel) {
        // The command is handed both kitchen managers, so one march order reaches both the
        // printers and the screens.
        MarchOrderCommand marchOrderCommand = new MarchOrderCommand(kitchenScreenManager, kitchenPrintManager);
        marchOrderModel.setMarchOrderCommand(marchOrderCommand);
    }

    /**
     * The next kitchen order is computed from the current document's lines each time this is
     * called.
     */
    public int getNextKitchenOrderToMarch() {
        return getCurrentDocument().getHeader().getNextKitchenOrder(getCurrentDocument().getLines());
    }

    /**
     * Every printer whose entry is true is disabled before the jobs are regenerated. Printers with
     * false entries are left as they are.
     */
    public void retryKitchenPrint(Map<Integer, Boolean> printersJobs) {
        for (Map.Entry<Integer, Boolean> job : printersJobs.entrySet()) {
            if (job.getValue())
                kitchenPrintManager.disablePrinter(job.getKey());
        }

        kitchenPrintManager.generatePrintJobs();
    }

    public void retryShipToKitchenScreens() {
        kitchenScreenManager.shipToScreens();
    }

    /**
     * Returns -1 when there is no sale editor.
     */
    public int getDocumentNumbersLeft(int type) {
        if (saleEditor != null)
            return saleEditor.getDocumentNumbersLeft(type);
        else
            return -1;
    }

    /**
     * Returns -1 when there is no sale editor.
     */
    public int getDaysLeftForResolutionNumber(int type) {
        if (saleEditor != null)
            return saleEditor.getDaysLeftForResolutionNumber(type);
        else
            return -1;
    }

    public int getDocumentTypeToTotalize() {
        return saleEditor.getDocumentTypeToTotalize();
    }

    /**
     * Each mode is routed to its own editor: 3 and 11 to inventory, 7 to transfer, 8 and 9 to
     * purchase, 4 and 12 to the labels list. Any other mode uses documentEditor. A missing
     * document yields false.
     */
    public boolean isAnyLineSelected() {
        if (mode == 3 || mode == 11)
            return inventoryEditor.getDocument() != null
                    && inventoryEditor.getDocument().getLines().isAnyLineSelected();
        else if (mode == 7)
            return transferEditor.getDocument() != null
                    && transferEditor.getDocument().getLines().isAnyLineSelected();
        else if (mode == 8 || mode == 9)
            return purchaseEditor.getDocument() != null
                    && purchaseEditor.getDocument().getLines().isAnyLineSelected();
        else if (mode == 4)
            return labelsListEditor.getDocument() != null
                    && labelsListEditor.getDocument().getLines().isAnyLineSelected();
        else if (mode == 12)
            return labelsListEditor.getDocument() != null
                    && labelsListEditor.getDocument().getLines().isAnyLineSelected();
        else {
            if (documentEditor != null && documentEditor.getDocument() != null)
                return documentEditor.getDocument().getLines().isAnyLineSelected();
            else
                return false;
        }
    }

    public DocumentLine getFirstSelectedLine() {
        if (documentEditor != null && documentEditor.getDocument() != null)
            return documentEditor.getDocument().getLines().getSelectedLine();
        else
            return null;
    }

    /**
     * True as soon as any selected line carries an advance payment id.
     */
    public boolean isAdvancePaymentLineSelected() {
        for (DocumentLine line : documentEditor.getDocument().getLines()) {
            if (line.isSelected && line.advancePaymentId != null)
                return true;
        }
        return false;
    }

    /**
     * Uses the same routing by mode as isAnyLineSelected. A missing document yields 0.
     */
    public int getLineSelectionCount() {
        if (mode == 3 || mode == 11)
            return inventoryEditor.getDocument() != null
                    ? inventoryEditor.getDocument().getLines().getSelectedLinesCount() : 0;
        else if (mode == 7)
            return transferEditor.getDocument() != null
                    ? transferEditor.getDocument().getLines().getSelectedLinesCount() : 0;
        else if (mode == 8 || mode == 9)
            return purchaseEditor.getDocument() != null
                    ? purchaseEditor.getDocument().getLines().getSelectedLinesCount() : 0;
        else if (mode == 4)
            return labelsListEditor.getDocument() != null
                    ? labelsListEditor.getDocument().getLines().getSelectedLinesCount() : 0;
        else {
            return documentEditor.getDocument() != null ? documentEditor.getDocument().getLines().getSelectedLinesCount() : 0;
        }
    }

    /**
     * Always false in modes 3, 11, 8 and 9. It is also false when there is no document.
     */
    public boolean existsMenuInSelection() {
        if (mode == 3 || mode == 11
                || mode == 9 || mode == 8) {
            return false;
        } else if (documentEditor.getDocument() != null)
            return documentEditor.getDocument().getLines().existsMenuInSelection();
        else
            return false;
    }

    /**
     * Always false in modes 3, 11, 8 and 9. It is also false when there is no document.
     */
    public boolean existsReturnInSelection() {
        if (mode == 3 || mode == 11
                || mode == 9 || mode == 8) {
            return false;
        } else if (documentEditor.getDocument() != null)
            return documentEditor.getDocument().getLines().existsReturnInSelection();
        else
            return false;
    }

    public double getFixedUnits() {
        return productLocator.getFixedUnits();
    }

    /**
     * Always false in modes 3, 11, 8 and 9. It is also false when there is no document.
     */
    public boolean existsProductDepositInSelection() {
        if (mode == 3 || mode == 11
                || mode == 9 || mode == 8) {
            return false;
        } else if (documentEditor.getDocument() != null)
            return documentEditor.getDocument().getLines().existsProductDepositInSelection();
        else
            return false;
    }

    /**
     * An empty selection yields false rather than true. Otherwise the result is true only if every
     * selected line is new.
     */
    public boolean allSelectedLinesAreNew() {
        if (documentEditor.getDocument().getLines().getSelectedLines().isEmpty())
            return false;

        for (DocumentLine l : documentEditor.getDocument().getLines().getSelectedLines()) {
            if (!l.isNewLine)
                return false;
        }
        return true;
    }

    public void selectAllLines() {
        if (mode == 3 || mode == 11)
            inventoryEditor.selectAllLines();

        if (mode == 7)
            transferEditor.selectAllLines();
        else if (mode == 4 && labelsListEditor != null)
            labelsListEditor.selectAllLines();
        else if (documentEditor != null)
            documentEditor.selectAllLines();
    }

    /**
     * This has an effect only in mode 5. In every other mode the call does nothing.
     */
    public void selectLinesWithoutProvider() {
        if (mode == 5)
            purchaseEditor.selectLinesWithoutProvider();
    }

    public void unselectAllLines() {
        if (mode == 3 || mode == 11)
            inventoryEditor.unselectAllLines();
        else if (mode == 7)
            transferEditor.unselectAllLines();
        else if (mode == 4 && labelsListEditor != null)
            labelsListEditor.unselectAllLines();
        else if (documentEditor != null)
            documentEditor.unselectAllLines();
    }

    public void deleteSelectedLines(int totalId) {
        if (mode == 3 || mode == 11)
            inventoryEditor.deleteSelectedLines();
        else if (mode == 7)
            transferEditor.deleteSelectedLines();
        else if (mode == 4)
            labelsListEditor.deleteSelectedLines();
        else if (documentEditor != null) {
            // The audit label follows the mode: 8 gives SHRINKAGE, 9 gives SELF CONSUMPTION, and
            // any other mode gives SALE.
            String action;
            if (mode == 8)
                action = "SHRINKAGE";
            else if (mode == 9)
                action = "SELF CONSUMPTION";
            else
                action = "SALE";
            // Both audits read the current selection, so they must run before deleteSelectedLines.
            // They are recorded even if the consumption cancellation below later fails.
            globalAuditManager.audit(action + " - LINES DELETED", getInfoOfSelectedLines(), getCurrentDocument());
            actionAuditManager.auditDeletedLines(documentEditor.getDocument().getHeader().getDocumentId(), user.getSellerId(), getAuditDeleteLines());
            // When this branch runs, deletion and the empty-document check happen on a background
            // thread, after this method has returned. They happen only if the cancellation returns
            // true. Otherwise the selected lines stay in place.
            if (documentEditor.getDocument().getLines().existsConsumptionLinesInSelection()) {
                // the consumption has to be cancelled before the lines are deleted
                new Thread(() -> {
                    boolean ok = consumptionApplier.cancelConsumptionApplication(documentEditor.getDocument().getHeader().getDocumentId(), documentEditor.getDocument().getLines().getSelectedLines());
                    if (ok) {
                        documentEditor.deleteSelectedLines();
                        removeIfEmptyDocument(totalId);
                    }
                }).start();
            } else {
                documentEditor.deleteSelectedLines();
                removeIfEmptyDocument(totalId);
            }
        }
    }

    /**
     * Collects the selected lines for the deletion audit, with duplicates removed by lineId text.
     * A selected line with a null lineId is not added itself. A returned line whose returnSaleId
     * equals its own document id also brings in the line found by its returnLineNumber, plus that
     * line's product deposit line. The result comes from a HashMap, so its order is unspecified.
     */
    private List<DocumentLine> getAuditDeleteLines() {
        HashMap<String, DocumentLine> linesHashMap = new HashMap<>();
        for (DocumentLine line : documentEditor.getDocument().getLines().getSelectedLines()) {
            if (line.lineId != null && !linesHashMap.containsKey(line.lineId.toString()))
                linesHashMap.put(line.lineId.toString(), line);
            if (line.isReturned() && line.returnSaleId != null && line.returnSaleId.equals(line.getDocumentId())) {
                DocumentLine parentLine = documentEditor.getDocument().getLines().getLineByNumber(line.returnLineNumber);
                if(parentLine != null && !linesHashMap.containsKey(parentLine.lineId.toString()))
                    linesHashMap.put(parentLine.lineId.toString(), parentLine);
                DocumentLine depositLine = documentEditor.getDocument().getLines().getProductDepositLine(parentLine);
                if (depositLine != null && !linesHashMap.containsKey(depositLine.lineId.toString()))
                    linesHashMap.put(depositLine.lineId.toString(), depositLine);
            }
        }
        return new ArrayList<>(linesHashMap.values());
    }

    /**
     * The document is removed only when it is empty and the room screen is not the main screen. It
     * must also have an alias or be a single sale by the seller. The empty document is sent to the
     * kitchen first, unless reopening is in progress. Removal happens only when
     * finalizeOrderTicket returns false.
     */
    private void removeIfEmptyDocument(int totalId){
        if (documentEditor.getDocument() != null && documentEditor.getDocument().isEmpty() && !configuration.getPosTypeConfiguration().useRoomScreenAsMain()){
            if (!documentEditor.getDocument().getHeader().getAlias().isEmpty() || documentIsSingleSaleBySeller()) {
                if (!isReopeningMode)
                    setSaleToKitchen();
                if (!finalizeOrderTicket(totalId, false))
                    removeEmptyDocument();
            }
        }
    }

    public void removeEmptyDocument() {
        removeEmptyDocument(false);
    }

    public void removeEmptyDocument(boolean forcedLock) {
        List<Document> documents = new ArrayList<Document>();
        documents.add(documentEditor.getDocument());
        // The reason is set before the hub request, so it is already in place for anything that
        // reads it once the request completes.
        this.deleteReason = DeleteReason.EMPTY_DOCUMENT;
        hubProxy.removeSaleOnHold(documents, forcedLock);
    }

    public List<DocumentLine> getSelectedLines() {
        return documentEditor.getDocument().getLines().getSelectedLines();
    }

}
