/*
 * Handles the sale document screen's callbacks for warehouse names, stock reports, mix-and-match
 * promotions, packaging labels, customer bonuses and portal orders. Callbacks that touch views or
 * popups usually switch to the UI thread with runOnUiThread first. The injected DocumentController
 * holds the current document, customer and totalization flags that these handlers read and change.
 * Totalization starts in initializeTotalization, which may stop on a message box query before
 * calling beforeTotalProcess. The mix-and-match result then comes back through
 * onMixAndMatchApplied, and continueTotalization picks the fast cash popup, the subtotal editor or
 * the next pre-total action. Bonus consumption lists are named, grouped, filtered and reordered
 * before they are shown in a dialog.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.cloud.central.BonusService;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManager;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinter;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.stockReport.StockReportActivity;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumption;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.promotion.GiftItem;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.warehouse.Warehouse;

import j$.util.Collection$_EL;
import j$.util.Comparator$_CC;
import j$.util.List$_EL;
import j$.util.Optional;
import j$.util.stream.Collectors;
import j$.util.stream.Stream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The activity implements every listener its controllers, popups, services and devices report to,
 * so it can pass itself as the callback, as initializeTotalization does with
 * beforeTotalProcess.execute(this).
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
        OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
        OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
        OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
        OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
        OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener,
        OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener,
        OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener,
        OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
        KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
        OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener,
        OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener,
        DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener,
        CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
        OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
        PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener,
        OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener,
        OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
        OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
        GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Runs the steps before totalization: execute starts them with this activity as listener, and
    // executeNextAction advances once mix-and-match has been applied or has failed.
    public BeforeTotalProcess beforeTotalProcess;
    // Set to 8 by onBonusSoldPlanClicked just before the document is put on hold, so the code that
    // runs after the hold knows which continuation was requested.
    private int exitTarget;
    // Becomes true only when a document that has mix-and-match promotions is handed to
    // completeApplication outside subtotal mode.
    public boolean offersAndPromotionsCompleted;
    @Inject public MixAndMatchERP mixAndMatchERP;
    // Supplies the selected label design, whose description is shown in the receipt viewer when a
    // product is fixed for label printing.
    private PackagingLabelPrinter packagingLabelPrinter;
    // Receives the current line's product data for weighing and labeling, and is cleared when no
    // default scale is configured.
    private final ScaleController scaleController;

    @Inject
    public DocumentController controller;

    @Inject
    SubTotalEditor subTotalEditor;
    @Inject
    CustomerLoader customerLoader;

    protected TotalToolbar totalToolbar;
    public ReceiptViewer receiptViewer;
    public DocumentPopups documentPopups;
    public GiftSelectionManager giftSelectionManager;
    // May be null; when it is set, its behavior decides whether the subtotal is also registered on
    // the printer.
    private FiscalPrinter fiscalPrinter;
    // Loads a customer's bonus list and then the expired bonus list; the two list callbacks below
    // handle the results.
    private BonusService bonusService;

    // Copies the name of the first warehouse whose id matches the current document header into
    // that header. With no current document nothing happens; with no match the old name stays, but
    // the toolbar is still refreshed.
    @Override
    public void onWarehousesListLoaded(List<Warehouse> warehouseList) {
        Document document = controller.getCurrentDocument();

        if (document != null) {
            for (Warehouse item : warehouseList) {
                if (item.warehouseId == document.getHeader().wareHouseId) {
                    document.getHeader().wareHouseName = item.getName();
                    break;
                }
            }

            // The toolbar is a view, so the refresh is posted to the UI thread.
            runOnUiThread(() -> totalToolbar.refresh()); // Refresh the warehouse name in the total toolbar.
        }
    }

    // Opens the stock report with request code 9130, so its result comes back through
    // onActivityResult under that code. The intent also carries the screen orientation, a false
    // configuration flag and the service type of the document's first line.
    public void showStockReport(int productSizeId, String description){
        runOnUiThread(() -> {
            Intent intent = new Intent(DocumentActivity.this, StockReportActivity.class);
            // The product size id is passed under the productId key.
            intent.putExtra("productId", productSizeId);
            intent.putExtra("productName", description);
            intent.putExtra("isHorizontal", ScreenHelper.isHorizontal);
            intent.putExtra("isConfiguration", false);
            intent.putExtra("lineServiceTypeId", controller.getServiceTypeOfFirstLine());
            startActivityForResult(intent, 9130);
        });
    }

    // On failure the attempt is audited and totalization continues without the promotions. On
    // success the application is audited, then either totalization continues or gift selection
    // takes over.
    @Override
    public void onMixAndMatchApplied(boolean result, Document doc, List<GiftItem> giftToSelect, String error) {
        runOnUiThread(() -> {
            hideProgressDialog();

            if (!result) {
                globalAuditManager.audit("SALE - MIX & MATCH FAILED", error, doc);
                continueTotalization();
                return;
            }

            globalAuditManager.audit("SALE - APPLY MIX & MATCH", error, doc);
            // Promotions are completed only outside subtotal mode, so a subtotal never finalizes
            // them; completion reports back through onMixAndMatchCompleted.
            if (doc.hasMixAndMatchPromotions() && !controller.isSubTotalizing) {
                offersAndPromotionsCompleted = true;
                mixAndMatchERP.completeApplication(doc);
            }

            // A null or empty gift list means there is nothing to choose. For example, a list with
            // two gift items opens the gift selector popup instead, and totalization waits for
            // that selection.
            if (giftToSelect == null || giftToSelect.isEmpty()) {
                continueTotalization();
            } else {
                globalAuditManager.audit("SALE - SELECT MIX & MATCH GIFT", "Gift product must be selected", doc);
                giftSelectionManager.execute(giftToSelect, documentPopups.getGiftSelectorPopup());
            }
        });
    }

    // Chooses the next totalization step. Fast totalizing is checked first, so it wins even when
    // the subtotal flag is also set. Subtotalizing runs the subtotal editor, and otherwise the
    // before-total process moves on to its next action.
    private void continueTotalization() {
        if (controller.isFastTotalizing) {
            showTotalizeCashPopup();
        } else if (controller.isSubTotalizing) {
            // Registering the subtotal on the printer needs a fiscal printer whose behavior allows
            // it; with no fiscal printer the flag stays false.
            boolean printerCanRegisterSubTotal = false;

            if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal) {
                printerCanRegisterSubTotal = true;
            }

            subTotalEditor.doSubTotal(printerCanRegisterSubTotal);
        } else {
            beforeTotalProcess.executeNextAction();
        }
    }

    // Gates the start of totalization. Pending time-billed lines and redeemable loyalty points
    // each raise a query and return, so beforeTotalProcess.execute runs only when neither applies.
    // The answers arrive through the message box callbacks under ids 1000/1001 and 800/801.
    private void initializeTotalization() {
        //check the pending lines that are billed by time
        if (controller.existsPendingLinesAreBilledByTime()) {
            documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineByTimePendingToFinalize"),
                    1000, MsgCloud.getMessage("Cancel"), 1, 1001, MsgCloud.getMessage("Finalize"), 2, false);
            return;
        }

        // Checked after the time-billed lines, so a sale with both conditions shows only the
        // time-line query at this point.
        if (controller.getLoyaltyCard() != null && controller.getLoyaltyCard().isLoyaltyCardTypeAvailablePoints()) {
            documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DoYouWantToRedeemCardPoints"),
                    800, MsgCloud.getMessage("Yes"), 1, 801, MsgCloud.getMessage("No"), 2, false);
            return;
        }

        beforeTotalProcess.execute(this);
    }

    // A null error is replaced by an empty string so the warning text never ends in "null".
    // Success is only audited and shows no popup.
    @Override
    public void onMixAndMatchCompleted(boolean result, String error) {
        runOnUiThread(() -> {
            String message = error;
            hideProgressDialog();

            if (!result) {
                message = message != null ? message : "";
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotCompleted") + ". " + message);
                globalAuditManager.audit("SALE - MIX & MATCH NOT COMPLETED", message, controller.getCurrentDocument());
                return;
            }
            globalAuditManager.audit("SALE - MIX & MATCH COMPLETED", message, controller.getCurrentDocument());
        });
    }

    // Follows the same pattern as onMixAndMatchCompleted, but for cancellation: a failure shows
    // PromotionsNotCanceled and is audited, while success is only audited.
    @Override
    public void onMixAndMatchCanceled(boolean result, String error) {
        runOnUiThread(() -> {
            String message = error;
            hideProgressDialog();

            if (!result) {
                message = message != null ? message : "";
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotCanceled") + ". " + message);
                globalAuditManager.audit("SALE - MIX & MATCH CANCEL FAILED", message, controller.getCurrentDocument());
                return;
            }
            globalAuditManager.audit("SALE - MIX & MATCH CANCELED", message, controller.getCurrentDocument());
        });
    }

    // Asks for a label design only when a default scale is configured; otherwise the request is
    // ignored.
    @Override
    public void onLabelDesignMustBeSelected() {
        if (configuration.getDefaultScale() != null) {
            runOnUiThread(this::showPrintLabelsPopup);
        }
    }

    // With a default scale, it shows the chosen design name when one exists and passes the current
    // line's size id, name, price, weight flag and tare to the scale controller. Without a scale,
    // the label product is cleared, and the scale is cleared on the UI thread with a
    // ScaleNotOperative warning.
    @Override
    public void onLabelPrintProductFixed() {
        if (configuration.getDefaultScale() != null) {
            if (packagingLabelPrinter.getLabelDesign() != null) {
                receiptViewer.setLabelDesignName(packagingLabelPrinter.getLabelDesign().getDescription());
            }

            DocumentLine currentLine = controller.lineBuilder.getCurrentLine();
            scaleController.setProduct(
                    currentLine.productSizeId,
                    currentLine.getProductName(),
                    currentLine.getPrice(),
                    currentLine.isProductByWeight,
                    currentLine.tare
            );
        }else {
            clearLabelPrinterProduct();
            runOnUiThread(() -> {
                scaleController.clearProduct();
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ScaleNotOperative"));
            });
        }
    }

    @Override
    public void onLabelPrintError(PrintResult errorResult) {
        // Shows the print result's own error message under a generic warning title.
        documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), errorResult.getErrorMessage());
    }

    // After printing, the progress dialog is closed and every line is unselected, so the printed
    // lines are no longer marked.
    @Override
    public void onLabelsPrinted() {
        runOnUiThread(() -> {
            hideProgressDialog();
            controller.unselectAllLines();
        });
    }

    // Remembers the plan from the last onBonusSoldPlanClicked, so it is still available after the
    // document is put on hold or the multi-selection screen opens.
    private BonusSold bonusSoldClicked;

    // Starts the bonus loading chain only when a customer is set and the cloud server is online;
    // otherwise nothing happens and no dialog opens. The dialog opened here is closed only when
    // the expired list arrives.
    public void loadCustomerBonusList() {
        Customer customer = controller.getCustomer();

        if (customer != null && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            showProgressDialog("", MsgCloud.getMessage("LoadingBonusList") + "...");

            bonusService.loadCustomerBonus(customer.customerId);
        }
    }

    @Override
    public void onCustomerBonusSoldListLoaded(List<BonusSold> list) {
        runOnUiThread(() -> {
            // Caches the active bonus list in the product selector before the expired list is
            // requested.
            getProductSelector().setCustomerBonusSoldListCache(list);

            Customer customer = controller.getCustomer();

            // The expired list is requested only while a customer is still set, and it arrives in
            // onCustomerExpiredBonusSoldListLoaded.
            if(customer != null){
                bonusService.loadCustomerExpiredBonus(controller.getCustomer().customerId);
            }

        });
    }

    @Override
    public void onCustomerExpiredBonusSoldListLoaded(List<BonusSold> list) {
        runOnUiThread(() ->{
            hideProgressDialog();
            getProductSelector().setCustomerBonusExpiredSoldList(list);
        });
    }

    // With an empty receipt the multi-selection screen opens at once. Otherwise the document is
    // first put on hold with exit target 8.
    @Override
    public void onBonusSoldPlanClicked(BonusSold bonusPlan) {
        bonusSoldClicked = bonusPlan;
        Document currentDoc = controller.getCurrentDocument();

        if (currentDoc.getLines().isEmpty()) {
            goToProductMultiSelectionActivity();
        } else {
            exitTarget = 8;
            setDocumentOnHold();
        }
    }

    // Fills in each consumption's customer name, keeping one lookup per customer id in a map so a
    // repeated id reads local data only once. Consumptions with customer id 0 are skipped and get
    // no name. The list is then pruned and reordered before the dialog shows it.
    @Override
    public void onBonusSoldShowConsumptionsClicked(BonusSold bonusSold){
        Map<Integer, Customer> customers = new HashMap<>();
        for (BonusSoldConsumption consumption : bonusSold.getBonusSoldConsumptions()) {
            if (consumption.consumptionCustomerId == 0)
                continue;

            if (customers.containsKey(consumption.consumptionCustomerId)) {
                Customer customer = customers.get(consumption.consumptionCustomerId);
                consumption.setConsumptionCustomerName(customer.getName());
            } else {
                Customer customer = customerLoader.getCustomerFromLocal(consumption.consumptionCustomerId);
                customers.put(consumption.consumptionCustomerId, customer);
                consumption.setConsumptionCustomerName(customer.getName());
            }
        }

        /*drop finished groups, then show the consumptions with sale first and the consumptions without sale last*/
        removeHistoricalForFinishedBonusSoldConsumptions(bonusSold);

        documentPopups.getBonusSoldConsumptionsDialog().show(bonusSold);
    }

    // Groups consumptions by their grouping key and drops every group whose units add up to zero
    // or less. From each remaining group it keeps the first consumption that has a sale guid, or
    // the whole group when none has one. Example: units 2 and -2 sum to 0, so that group vanishes;
    // units 3 with no sale and -1 with sale G sum to 2, so only the -1 entry stays.
    private static void removeHistoricalForFinishedBonusSoldConsumptions(BonusSold bonusSold) {
        // groupingBy collects into a hash map, so the order of groups before the sort below is not
        // fixed.
        List<BonusSoldConsumption> consumptions =
                Collection$_EL.stream(Collection$_EL.stream(bonusSold.getBonusSoldConsumptions())
                        .collect(Collectors.groupingBy(BonusSoldConsumption::getGroupingKey))
                        .values())
                        .filter(DocumentActivity::lambdaHasPositiveUnits)
                        .flatMap(DocumentActivity::lambdaFirstWithSaleGuidOrAll)
                        .collect(Collectors.toList());

        // The sort key is 0 for a consumption with a sale and 1 for one without. List.sort is
        // stable, so entries with the same key keep their order.
        List$_EL.sort(consumptions, Comparator$_CC.comparingInt((BonusSoldConsumption consumption) -> {
            if (consumption.consumptionSaleGuid == null) {
                return 1;
            }
            return 0;
        }));

        // The bonus object itself is changed, so the dialog and every other holder of this object
        // see the pruned list.
        bonusSold.setBonusSoldConsumptions(consumptions);
    }

    /**
     * Whether the consumptions of a group add up to a positive number of units.
     */
    static boolean lambdaHasPositiveUnits(List<BonusSoldConsumption> list) {
        return Collection$_EL.stream(list).mapToInt(x -> x.consumptionUnits).sum() > 0;
    }

    /**
     * The first consumption of a group that has a sale, or the whole group when none has one.
     */
    static Stream<BonusSoldConsumption> lambdaFirstWithSaleGuidOrAll(List<BonusSoldConsumption> list) {
        Optional<BonusSoldConsumption> optional = Collection$_EL.stream(list).filter(DocumentActivity::lambdaHasSaleGuid).findFirst();
        // Only the first consumption with a sale is kept, so later consumptions with a sale in the
        // same group are dropped.
        return (optional.isPresent() ? Stream.of(optional.get()) : Collection$_EL.stream(list));
    }

    /**
     * Whether the consumption belongs to a sale.
     */
    static boolean lambdaHasSaleGuid(BonusSoldConsumption it) {
        return it.consumptionSaleGuid != null;
    }

    // Announces new portal orders with a warning and a sound; the count does not appear in the
    // message.
    @Override
    public void onPortalRestOrdersAdded(int count) {
        runOnUiThread(() -> {
            documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NewPortalRestOrders"));
            soundPool.play(SOUND_PORTALREST, 1.2f, 1.2f, 1, 0, 1.0f);
        });
    }

    @Override
    public void onPortalRestOrdersNotifications(int count) {
        // Updates the portal order notification count on the UI thread.
        runOnUiThread(() -> setNotificationPortalRestOrder(count));
    }

    // A single cancellation names the order and its reason by replacing {0} in each message
    // template. Several cancellations show a generic message with no order ids.
    @Override
    public void onPortalRestOrdersCanceled(int count, String orderId, String reason) {
        runOnUiThread(() -> {
            String message;
            if (count == 1) {
                message = MsgCloud.getMessage("CanceledPortalRestOrder").replace("{0}", orderId) + "\n" + MsgCloud.getMessage("CancellationReason2").replace("{0}", reason);
            } else {
                message = MsgCloud.getMessage("CanceledPortalRestOrders");
            }
            documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), message);
        });
    }

    // Unlike portal orders, omnichannel orders show the warning without a sound.
    @Override
    public void onOmnichannelOrdersAdded(int count) {
        runOnUiThread(() -> {
            documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NewOmnichannelOrders"));
        });
    }

}
