/*
 * Drives the sale document screen. It holds the injected DocumentController and the on-screen
 * receipt viewer, numeric keyboard, total toolbar and product selector, and it is the listener for
 * many device, service and popup callbacks. Results from controllers or background threads reach
 * views and popups through runOnUiThread. Sale recovery runs as a chain: a broken sale is reloaded
 * from local storage, and when none exists the lost-sale controller searches and the user is asked
 * whether to recover. Order tickets and sales on hold go through the fiscal printer module when
 * one exists and its behavior flags allow it; otherwise they go through PrintManagement or back to
 * the controller.
 */
package icg.android.document;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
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
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.LostSalesRecover;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleController;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.cloud.central.SalesService;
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
import icg.android.document.print.document.DocumentGenerator;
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
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.ImageProvider;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.print.PrintManagement;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.document.BrokenSale;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.FileUtils;
import java.io.File;
import java.util.List;

import javax.inject.Inject;

/**
 * The activity implements every listener itself, so it passes itself as "this" wherever a callback
 * target is needed, as when it calls fiscalPrinter.printOrderTickets and
 * PrintManagement.printDocument.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements
		OnDocumentControllerListener,
		OnMenuSelectedListener,
		OnProductSelectorEventListener,
		OnSoftKeyClickedListener, 
		OnKeyboardPopupEventListener, 
		OnReferenceSelectedListener, 
		OnSizeSelectorListener, 
		OnTotalToolbarEventListener, 
		OnReceiptViewerEventListener, 
		OnMessageBoxEventListener, 
		OnKitchenSituationErrorPopupListener, 
		OnScannerListener,
		OnDiscountReasonsPopupListener,
		OnReturnReasonsPopupListener, 
		OnShrinkageReasonsPopupListener, 
		OnPriceListSelectorListener, 
		OnExceptionListener,
		OnPrinterListener,
		OnDisplayListener,
		OnCashDrawerListener,
		OnCardReaderListener, 
		OnEMailServiceListener,
		OnDisplayManagerListener, 
		OnProductLabelsPrintingPopupListener, 
		OnTotalChangeEventListener, 
		OnWeightSelectorPopupListener, 
		OnCashdroPopupListener,
		ExternalModuleCallback,
		OnCustomerLoaderListener,
		OnOptionsPopupListener,
		OnSellerPopupListener,
		OnServiceErrorListener,
		KeyboardHelper.OnKeyboardListener,
		OnERPMenuLoadedListener,
		OnSelectorListener,
		OnCloudDocumentLoaderListener,
		View.OnClickListener,
		View.OnTouchListener,
		OnCardInputWaitDialogListener,
		OnCustomerObservationsListener,
		OnCustomerObservationsEditorListener,
		OnWarehouseServiceListener,
		OnLoyaltyCardInfoDialogListener,
		KeyboardHelper.OnKeyListener,
		PrePrintController.OnPreprintControllerListener,
		OnServiceTypeSelectorPopupListener,
		OnBonusServiceListener,
		DocumentApiBase.OnDocumentApiListener,
		OnPortalRestOrderStatusListener,
		PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
		OnScaleControllerListener,OnPrintManagementListener,
		OnHioScreenLineStateCheckedListener,
		SubTotalEditorListener,
		ConnectionStatusListener,
		MixAndMatchERP.MixAndMatchERPListener,
		DallasKeyListener,
		OnDocumentImageLoadedListener,
		OnCustomImageFrameEventListener,
		ReceiptGridEventListener,
		DepositEntryEditor.DepositEntryEditorListener,
		CheckPointReader.CheckPointReaderListener,
		OnPaymentGatewayBroadcastStatusListener,
		PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener , ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
		GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	
	// Field injection fills this after construction, so it must not be used before injection has
	// run.
	@Inject
	public DocumentController controller;

    // While true, a Dallas key disconnection does not trigger handleTimeout.
    private boolean isTotalCash;
    // Set only when onBrokenSaleLoaded receives a non-null broken sale, just before the controller
    // reloads that document.
    private boolean isRecoveringBrokenSale;

    // Read by onFiscalizeSalesOnHold: if it is subtotal and the fiscal printer can register
    // subtotals, on-hold fiscalization is passed back to the controller.
    private TotalizationTarget totalizationTarget;

    // May be null; uploadCustomerDocumentImage checks it and shows a warning instead of uploading.
    private SalesService salesService;

    // If injection leaves this null, getDocumentBytes returns null and no document image is
    // produced.
    @Inject
	DocumentDataProvider dataProvider;

	public ReceiptViewer receiptViewer;
	private ImageView receiptViewerKeyboardBackground;
	protected TotalToolbar totalToolbar;
	protected NumericKeyboard keyboard;
	protected WebView eCommerceProductSelector;
	public DocumentPopups documentPopups;
	private LayoutHelperDocument layoutHelper;
	
	// Compared with 1 and 6 to decide whether product availability is refreshed and whether the
	// product selector layout is rebuilt.
	public int currentMode;		
	private int exitTarget; //the action to do with clicking the 'acept' button.

	// Final, so the constructor must assign it, but it may still be uninitialized as a scale;
	// check isInitialized() before asking isWeighing().
	private final ScaleController scaleController;

	// While false, a Dallas key disconnection is ignored completely.
	private boolean isForeground;
	
	// Fiscal printer.
	private FiscalPrinter fiscalPrinter;

    // Kept from onLostSaleLoaded while the recover-or-cancel query is on screen. A null result
    // leaves any earlier value here unchanged.
    private LostSalesRecover.LostSale lostSale;
    // Holds the document and split ids that onBrokenSaleLoaded reloads through the controller.
    private BrokenSale brokenSale;

	@Inject
	LostSaleController lostSaleController;

    // Levels read by the helpers below: 0 is collapsed, 1 is expanded and 2 is fully expanded.
    private int visibilityReceiptViewerKeyboard;
    // Copied from the current level only when that level is 0, 1 or 2; any other value leaves the
    // last known level unchanged.
    private int lastVisibilityReceiptViewerKeyboard;

    // Rebuilds the product selector layout to match the keyboard level, but only under a
    // vertical-screen retail license. Every rebuild clears both caches, resets the price list from
    // the controller and reloads families, so the selector never shows data cached for another
    // layout.
    private void updateControlsSize() {

        if (visibilityReceiptViewerKeyboard == 0) {
            lastVisibilityReceiptViewerKeyboard = 0;
        } else if (visibilityReceiptViewerKeyboard == 1) {
            lastVisibilityReceiptViewerKeyboard = 1;
        } else if (visibilityReceiptViewerKeyboard == 2) {
            lastVisibilityReceiptViewerKeyboard = 2;
        }

        if(hasVerticalScreenRetailLicense()) {
            // In the e-commerce screen the web view is resized for every level, but the product
            // selector is rebuilt only when currentMode is not 1.
            if (useECommerceSaleScreen()) {
                if (eCommerceProductSelector != null) {
                    layoutHelper.setWebViewSize(eCommerceProductSelector, visibilityReceiptViewerKeyboard);
                }
                if(currentMode!= 1) {
                    layoutHelper.setProductSelector(getProductSelector(), configuration);
                    getProductSelector().clearFamiliesCache();
                    getProductSelector().clearProductCache();
                    getProductSelector().setCurrentPriceListId(controller.getCurrentPriceListId());
                    getProductSelector().loadFamilies(false);
                }
            } else {
                // The current family and customer-button state are saved before the rebuild,
                // because clearing the caches and reloading families drops the selection.
                int currentFamilyId = getProductSelector().getCurrentFamilyId();
                boolean customerButtonWasSelected = getProductSelector().isCustomerButtonSelected();
                // Example: level 2 with currentMode 1 matches neither branch, so the layout is
                // left alone but the saved selection is still restored below.
                if (isReceiptViewerKeyboardExpanded() || currentMode != 1) {
                    layoutHelper.setProductSelector(getProductSelector(), configuration);
                    getProductSelector().clearFamiliesCache();
                    getProductSelector().clearProductCache();
                    getProductSelector().setCurrentPriceListId(controller.getCurrentPriceListId());
                    getProductSelector().loadFamilies(false);
                } else if (isReceiptViewerKeyboardCollapsed()) {
                    layoutHelper.setProductSelectorExpanded(getProductSelector(), configuration);
                    getProductSelector().clearFamiliesCache();
                    getProductSelector().clearProductCache();
                    getProductSelector().setCurrentPriceListId(controller.getCurrentPriceListId());
                    getProductSelector().loadFamilies(false);
                }
                // A negative family id means nothing to restore. The family is reselected only
                // when the customer button was not selected, so the two selections never conflict.
                if (currentFamilyId >= 0 && !customerButtonWasSelected) {
                    getProductSelector().selectLastClickedFamily(currentFamilyId);
                    getProductSelector().selectLastClickedFamilyOnViewer(currentFamilyId);
                }
                // When the customer button was selected and is still visible, family highlighting
                // is cleared so the customer button stays the active choice.
                if (customerButtonWasSelected && getProductSelector().isCustomerButtonVisible()) {
                    getProductSelector().clearFamiliesSelection();
                }
            }
        }

    }

    // Animates the receipt background, receipt viewer, keyboard and toolbar back to zero
    // translation over 200 ms, undoing any offset applied elsewhere.
    public void putReceiptViewerTranslationsBack() {
		receiptViewerKeyboardBackground.animate().translationX(0).translationY(0).setDuration(200);
		receiptViewer.animate().translationX(0).translationY(0).setDuration(200);
		keyboard.animate().translationX(0).translationY(0).setDuration(200);
		totalToolbar.animate().translationX(0).translationY(0).setDuration(200);
	}

    private boolean isReceiptViewerKeyboardCollapsed() {
        return visibilityReceiptViewerKeyboard == 0;
    }

    private boolean isReceiptViewerKeyboardExpanded() {
        return visibilityReceiptViewerKeyboard == 1;
    }

    private boolean isReceiptViewerKeyboardFullExpanded() {
        return visibilityReceiptViewerKeyboard == 2;
    }

    // Passes the captured bytes straight to the controller and keeps no copy.
    public void saveOutOfServiceImage(byte[] capturedImage){
		controller.saveOutOfServiceImage(capturedImage);
	}

    // Refreshes stock availability only in modes 1 or 6 and only while the cloud server is online.
    // The stock call runs on a worker thread so it does not block the UI. The selector is updated
    // back on the UI thread, and only when at least one product id changed.
    public void changeProductAvailability(){
		if ((currentMode == 1 || currentMode == 6) && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			new Thread(() -> {
				List<Integer> changeStockProductIds;
				changeStockProductIds = controller.registerStockChange();
				if (!changeStockProductIds.isEmpty()) {
					runOnUiThread(() -> getProductSelector().setProductAvailability(changeStockProductIds));
				}
			}).start();
		}
	}

	@Override
	public void onDallasKeyError(String title, String description) {
		runOnUiThread(() -> {
			if (description != null) {
				documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), title + " - " + description);
			}
		});
	}

    // The exit target is set before the conditions are checked, so it changes even when no timeout
    // follows.
    @Override
   	public void onDallasKeyDisconnected() {
   		if (!isForeground) {
			return;
		}

   		exitTarget = 4;

   		boolean isBlankSale = controller.getCurrentDocument().getLines().isEmpty();

   		boolean isWeighting;
   		// An uninitialized scale counts as not weighing, so isWeighing() is never asked of it.
   		if (!scaleController.isInitialized()) {
            isWeighting = false;
        } else {
            isWeighting = scaleController.isWeighing();
        }

   		// Table sales, sales with alias or empty sales, only when not weighing, holding or totalizing
   		if (((controller.getCurrentDocument().getHeader().isTableAssigned()) || controller.getCurrentDocument().hasAlias() || isBlankSale) 
   				&& !isWeighting && !controller.isSettingOnHold && !controller.isFastTotalizing && !controller.isSubTotalizing && !isTotalCash){
   			handleTimeout();	   	
   		}
   	}

    // With a fiscal module that can print order tickets, each document is audited and its data is
    // copied onto the controller's OrderTicket whose id equals the document id. The controller's
    // whole ticket list is then printed on the UI thread. The return stops the ordinary printing
    // path.
    @Override
	public void onPrintOrderTickets(List<Document> orderTicketsToPrint, boolean isCopy) {
    	// PRINT ORDER TICKETS VIA FISCAL PRINTER MODULE.
		if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintOrderTickets) {
			for (Document orderTicketDocument:orderTicketsToPrint){
				globalAuditManager.audit("PRINT ORDER TICKET - FISCAL MODULE > PRINT ORDER TICKET", "", orderTicketDocument.getHeader());
				String tableNumber = controller.getTableNumber(orderTicketDocument.getHeader().roomId, orderTicketDocument.getHeader().tableId);
				// Nested scan over all controller tickets for each document; documents with no
				// matching ticket are audited but change nothing.
				for (OrderTicket orderTicket :controller.getOrderTickets()){
					if(orderTicket.orderTicketId.equals(orderTicketDocument.getHeader().getDocumentId())) {
						orderTicket.setSellerName(user.getSellerName());
						orderTicket.serviceTypeId = orderTicketDocument.getHeader().serviceTypeId;
						orderTicket.roomId = orderTicketDocument.getHeader().roomId;
						orderTicket.tableId = orderTicketDocument.getHeader().tableId;
						orderTicket.tableNumber = tableNumber;
						orderTicket.setDate(orderTicketDocument.getHeader().getDate());
						orderTicket.setTime(orderTicketDocument.getHeader().getTime());
						orderTicket.setSeller(orderTicketDocument.getHeader().seller);
					}
				}
			}
			runOnUiThread(() -> fiscalPrinter.printOrderTickets(this, this, controller.getOrderTickets(), isCopy, false));

			return;
		}

		// Without the fiscal path, each document is printed in order on one background thread, so
		// printing never blocks the UI.
		new Thread(() -> {

		    for (Document orderTicketDocument : orderTicketsToPrint) {
                PrintManagement.printDocument(this, orderTicketDocument, configuration, false);
            }

		}).start();
	}

	// The fiscal path needs canRegisterOnHold and must not be a subtotal that the printer can
	// register itself. Example: both flags true with a subtotal target goes to the else branch and
	// the controller completes the hold.
	@Override
	public void onFiscalizeSalesOnHold(List<Document> saleOnHoldDocument) {
		// FISCALIZE SALES ON HOLD VIA FISCAL PRINTER MODULE.
		if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterOnHold
				&& !(fiscalPrinter.behavior.canRegisterSubTotal && totalizationTarget == TotalizationTarget.subtotal)) {
			runOnUiThread(() -> {
				// A null list on the fiscal path does nothing at all, and the controller's
				// after-fiscal step is not called either.
				if(saleOnHoldDocument!=null) {
					for (Document tempDocument : saleOnHoldDocument) {
						globalAuditManager.audit("Fiscalize Sale On Hold - FISCAL MODULE > FISCALIZE", "", tempDocument.getHeader());
					}

					fiscalPrinter.fiscalizeSalesOnHold(this, this, saleOnHoldDocument);
				}
			});

		} else {
			controller.setDocumentOnHoldAfterFiscalPrinter();
		}
	}



    // The progress dialog is hidden first in both outcomes. With no headers a warning is shown and
    // the screen returns to the main activity.
    @Override
    public void onOrderToReceiveHeadersLoaded(List<DocumentHeader> headers) {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (headers.isEmpty()) {
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoOrdersToReceive"));
                returnToMainActivity();
            } else {
                documentPopups.getOrdersToReceivePopup().clearOptions();
                // Each option gets its list index as id and the header itself as data. For
                // example, the third header becomes option 2.
                int i = 0;
                for (DocumentHeader header : headers) {
                    documentPopups.getOrdersToReceivePopup().addOption(i, header.getSerieAndNumber(), header);
                    i++;
                }
                showModalBackground(true);
                // Makes cancelling the popup raise an event, so the listener hears about it
                // instead of the popup closing silently.
                documentPopups.getOrdersToReceivePopup().setFireCancelButtonPressedEvent(true);
                documentPopups.getOrdersToReceivePopup().show();
            }
        });
    }

    // Opens the progress dialog that onBrokenSaleLoaded or onLostSaleLoaded later hides.
    @Override
    public void onBrokenSaleFound() {
        showProgressDialog();
    }

    // On a found broken sale the controller is marked as totalizing before the local reload, so
    // the reloaded document is handled as a sale being totalized. When none is found, the
    // lost-sale search is started and its result arrives in onLostSaleLoaded.
    @Override
    public void onBrokenSaleLoaded(BrokenSale brokenSale) {
        runOnUiThread(this::hideProgressDialog);
        if (brokenSale != null) {
            this.brokenSale = brokenSale;
            this.isRecoveringBrokenSale = true;
            controller.isTotalizing = true;
            controller.loadDocumentFromLocal(this.brokenSale.documentId, this.brokenSale.splitId);
        }else {
            lostSaleController.searchForLostSale();
        }
    }

    // A found lost sale is stored and a two-button recover/cancel query is shown; the stored sale
    // waits for that answer. A null result shows nothing after hiding the progress dialog.
    @Override
    public void onLostSaleLoaded(LostSalesRecover.LostSale lostSale) {
        runOnUiThread(this::hideProgressDialog);
        if (lostSale != null) {
            this.lostSale = lostSale;
            documentPopups.getMessageBox().showQuery
                    (
                            MsgCloud.getMessage("Warning"),
                            MsgCloud.getMessage("ASaleHasBeenFoundInProgressDoYouWantToRecoverIt"),
                            526,
                            MsgCloud.getMessage("Recover"),
                            1,
                            521,
                            MsgCloud.getMessage("Cancel"),
                            2,
                            false
                    );
        }
    }

    // Renders the document to bytes and writes them to the app's external pictures folder as
    // "<documentId>.jpeg", replacing any earlier file. The file is then uploaded under the local
    // configuration's customer id. Both failure paths hide the progress dialog and show the same
    // warning, so the caller is expected to have shown that dialog.
    private void uploadCustomerDocumentImage(Document document) {
        byte[] documentImageBuffer = getDocumentBytes(document);
        if (documentImageBuffer != null) {
            File file = FileUtils.createOrOverwriteFile(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), document.getHeader().getDocumentId().toString() + ".jpeg", documentImageBuffer);
            if (salesService != null && file != null)
                salesService.uploadDocumentImage(configuration.getLocalConfiguration().customerId, file, file.getName());
            else {
                hideProgressDialog();
                documentPopups.getMessageBox().show(519, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
            }
        }else {
            hideProgressDialog();
            documentPopups.getMessageBox().show(519, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotShowTotalQR"));
        }
    }

    // Returns null when no data provider was injected. The image provider must be set before
    // extracting document data.
    private byte[] getDocumentBytes(Document document) {

        DocumentGenerator documentGenerator = new DocumentGenerator(this);
        if(dataProvider != null) {
            dataProvider.setIDataProviderImageProvider(new ImageProvider());
            dataProvider.extractDataFromDocument(document);
            // Defaults to 512 dots when there is no default printer. Example: a default printer
            // reporting 384 horizontal dots renders the document 384 dots wide.
            int widthDotsInCharactersPrinter = 512;
            if (configuration.getDefaultPrinter() != null) {
                widthDotsInCharactersPrinter = configuration.getDefaultPrinter().horizontalDots;

            }
            return documentGenerator.generateDocumentBytes(dataProvider, widthDotsInCharactersPrinter);
        }
        return null;
    }

}
