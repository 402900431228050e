/*
 * Handles the loyalty-card, coupon-input and product-label actions of the document screen. User
 * choices go to the injected DocumentController, and results come back through DocumentPopups and
 * ReceiptViewer. Card reading starts in activateReadLoyaltyCardMode, which can start a SUN RFID
 * reader, an ITOS NFC reader and an HID reader alongside the card input dialog. Whichever reader
 * callback fires first calls cancelReadLoyaltyCardMode to stop them all, then passes the alias to
 * onLoyaltyCardAliasReaded. Label printing runs from showPrintLabelsPopup to
 * onProductLabelsPrintingPopupResult, which either prints at once or asks the controller for
 * barcodes and prints when onBarcodesAreGenerated fires. Reader and loader callbacks are moved
 * onto the UI thread with runOnUiThread before they touch popups.
 */
package icg.android.document;
import android.content.Intent;
import android.os.Handler;
import android.smartcardio.hidglobal.PackageManagerQuery;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatusListener;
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
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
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
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReader;
import icg.android.hidReader.HIDReaderListener;
import icg.android.hwdetection.HWDetector;
import icg.android.itos.ITOS_NFC_Reader;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity;
import icg.android.pendingPayments.PendingPaymentsActivity;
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
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements a long list of listener interfaces so the activity itself can be handed out as the
 * callback target, as in hidReader.start(this), sunf_rfid_manager.setListener(this) and
 * documentApiController.processCustomerSelection(..., this).
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
		OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
		OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
		OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
		OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
		OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
		OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
		OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener,
		OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
		View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
		OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
		OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
		PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener,
		OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener,
		OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
		PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
		OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener,
		ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
		sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
		PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// Injected through javax.inject. It holds the current document, its customer, the loyalty card
	// alias and the isChargingCard flag, and every card and label action in this class goes
	// through it.
	@Inject
	public DocumentController controller;
	
	// Injected through javax.inject, yet onSelectCustomerButtonClick still checks it for null
	// before asking whether the document API module should handle customer selection.
	@Inject
	public DocumentApiController documentApiController;

	// Source of every popup used here: the message box, the lite message box, the label printing
	// popup, the loyalty card types popup and the card input dialog.
	public DocumentPopups documentPopups;

	// Used only when currentMode is 12, to show the label template chosen in the label printing
	// popup.
	public ReceiptViewer receiptViewer;

	// Started only when HWDetector reports ITOS_CM5 hardware. cancelReadLoyaltyCardMode stops it
	// whenever it is non-null, whatever the hardware.
	private ITOS_NFC_Reader itos_nfc_reader;
	// Holds a fresh instance for each read session: activateSunRFID creates it and
	// deactivateSunRFID detaches the listener, stops it and sets the field back to null.
	private SUNF_RFID_Manager sunf_rfid_manager;

	// Decides how the label popup result is applied; 12 updates only the label design. It is also
	// passed to the label popup together with the loaded designs.
	public int currentMode;
	// Receives the chosen label design id when the label popup closes in mode 12.
	private PackagingLabelPrinter packagingLabelPrinter;

	// Started only when the card manager app is installed. It is stopped only if its service
	// reports it is connected, so stop is never called on a reader that never bound.
	private HIDReader hidReader;

	// Alias that showLoyaltyCardTypes registers. It is cleared after a direct single-type
	// registration but kept when a type must still be picked from the popup.
	private String loyaltyCardAliasPendingToRegister;

	// Sets isChargingCard before anything else and fills a missing card customer with the
	// document's customer. It then makes the card current through setHioPosLoyaltyCard and chooses
	// between a data reload and the pending payments screen.
	@Override
	public void onIncrementBalanceButtonClick(LoyaltyCard card) {
		controller.isChargingCard = true;
		if (card.getCustomer() == null)
			card.setCustomer(controller.getCustomer());

		setHioPosLoyaltyCard(card, true);

		//with module 1002 active, reload the card data instead of opening the pending payments
		if (externalModuleProvider.isModuleActive(1002)) {

			// Nothing happens when the controller holds no alias or an empty one; the card was
			// still made current above.
			if (controller.getLoyaltyCardAlias() != null && !controller.getLoyaltyCardAlias().isEmpty())
				loadLoyaltyCardData(controller.getLoyaltyCardAlias());
		} else {
			// The card alias travels as the "cardAlias" extra, and request code 9121 marks the
			// reply as the charging-card case.
			Intent intent = new Intent(this, PendingPaymentsActivity.class);
			intent.putExtra("cardAlias", card.getAlias());
			startActivityForResult(intent, 9121); // PENDING PAYMENTS QUERY - CHARGING CARD
		}
	}

	// Prepares the card exactly as the increment path does, including isChargingCard. Without the
	// module, the card balance is subtracted directly instead of opening another screen.
	@Override
	public void onReturnBalanceButtonClick(LoyaltyCard card) {
		controller.isChargingCard = true;
		if (card.getCustomer() == null)
			card.setCustomer(controller.getCustomer());

		setHioPosLoyaltyCard(card, true);

		//with module 1002 active, reload the card data instead of subtracting the balance
		if (externalModuleProvider.isModuleActive(1002)) {

			if (controller.getLoyaltyCardAlias() != null && !controller.getLoyaltyCardAlias().isEmpty())
				loadLoyaltyCardData(controller.getLoyaltyCardAlias());
		} else {
			subtractCardBalance(card);
		}
	}

	// Does not touch isChargingCard. It opens the movements screen with startActivity, so no
	// result comes back, and it identifies the card by its loyaltyCardId rather than its alias.
	@Override
	public void onShowCardMovementsButtonClick(LoyaltyCard card) {
		if (card.getCustomer() == null)
			card.setCustomer(controller.getCustomer());

		setHioPosLoyaltyCard(card, true);
		Intent intent = new Intent(this, LoyaltyCardMovementsActivity.class);
		intent.putExtra("loyaltyCardId", card.getLoyaltyCardId());
		startActivity(intent);
	}

	// Makes the card current, then lets the user choose a customer for it.
	@Override
	public void onSelectCustomerButtonClick(LoyaltyCard card) {
		if (card.getCustomer() == null)
			card.setCustomer(controller.getCustomer());

		setHioPosLoyaltyCard(card, true);

		// The document API handles selection only when the controller exists, its module is active
		// and it claims the CustomerSelection behavior. Both paths use request code 9132, so the
		// reply is identified the same way either way.
		if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
			documentApiController.processCustomerSelection(null, 9132, this);
		} else {
			startActivityForResult(new Intent(this, CustomerSelectionActivity.class), 9132);
		}
	}

	// Shows the label printing popup only when label designs exist; otherwise it drops the modal
	// background and shows a warning.
	public void showPrintLabelsPopup() {

		if (documentPopups.getLabelPrintingPopup().areThereLabelDesigns()) {
			showModalBackground(true);
			// The RFID writing option is offered only when the document has lines with serial
			// numbers.
			documentPopups.getLabelPrintingPopup().showWriteRFID(controller.documentHasLinesWithSerialNumbers());
			documentPopups.getLabelPrintingPopup().show();
			// Bringing the popup to the front keeps it above the modal background just shown.
			documentPopups.getLabelPrintingPopup().bringToFront();
		} else {
			showModalBackground(false);
			documentPopups.getMessageBox().show(
					MsgCloud.getMessage("Warning"),
					MsgCloud.getMessage("ThereArentLabelDesignsAvailable")
					);
		}
	}

	// Closes the modal background first, whatever the outcome.
	@Override
	public void onProductLabelsPrintingPopupResult(ProductLabelPrintingConfiguration conf, boolean canceled) {

		showModalBackground(false);
		// A cancel unselects all document lines, so a later print starts from a clean selection.
		if (!canceled) {
			// In mode 12 nothing is printed: the receipt viewer shows the template name and the
			// packaging label printer gets the design id.
			if (currentMode == 12) {
				//in this mode only the label design is updated
				receiptViewer.setLabelDesignName(conf.getLabelTemplate());
				packagingLabelPrinter.setLabelDesign(conf.labelDesignId);

			} else {
				// Stores the configuration on the controller first, so both the barcode path and
				// the direct print path use the user's choices.
				controller.setProductLabelPrintingConfiguration(conf);

				// The progress dialog opens in both branches. On the barcode path it is closed by
				// onBarcodesAreGenerated.
				showProgressDialog(MsgCloud.getMessage("GeneratingBarcodes"));
				if (conf.autoGenerateBarcodes)
					controller.generateSelectedDocumentProductsBarcode(conf);
				else
					printProductLabels();
			}

		} else
			controller.unselectAllLines();

	}

	// Runs on the UI thread and always hides the progress dialog. An empty list leaves the popup
	// and the controller unchanged.
	@Override
	public void onLabelDesignsLoaded(List<LabelDesign> labelDesigns) {
		runOnUiThread(() -> {
			hideProgressDialog();
			if (!labelDesigns.isEmpty()) {
				// The popup and the controller both receive the stored label printing
				// configuration, so the popup opens with the choices that printing will use.
				documentPopups.getLabelPrintingPopup().setProductLabelPrintingConfiguration(
						configuration.getProductLabelPrintingConfiguration(), labelDesigns, currentMode
				);

				controller.setProductLabelPrintingConfiguration(configuration.getProductLabelPrintingConfiguration());
			}
		});
	}

	// Only closes the progress dialog; the loaded design is not used here.
	@Override
	public void onLabelDesignLoaded(LabelDesign labelDesign) {
		runOnUiThread(() -> {
			hideProgressDialog();
		});
	}

	// Second half of the automatic-barcode path: once the controller has generated the barcodes,
	// the progress dialog closes and labels print on the UI thread.
	@Override
	public void onBarcodesAreGenerated() {
		runOnUiThread(() -> {
			hideProgressDialog();
			printProductLabels();
		});
	}

	// new Handler() binds to the Looper of the calling thread, so the runnable runs on that thread
	// after a 50 ms delay.
	private void runPostDelayedTask(final Runnable r) {
		Handler handler = new Handler();
		handler.postDelayed(r, 50);
	}

	// Picks the loyalty card type for loyaltyCardAliasPendingToRegister. With no types it warns
	// and stops. With one type it registers at once. With several it fills the types popup for the
	// user to choose.
	public void showLoyaltyCardTypes() {

		List<LoyaltyCardType> loyaltyCardTypes = controller.getLoyaltyCardTypes();

		if (loyaltyCardTypes.isEmpty()) {

			documentPopups.getMessageBox().show(
					MsgCloud.getMessage("Warning"),
					MsgCloud.getMessage("LoyaltyCardTypeNotAvailable")
					);

			return;

		} else if (loyaltyCardTypes.size() == 1) {

			showProgressDialog(MsgCloud.getMessage("Loading") + "...");
			// If the document has a customer, the card is registered with that customer's id and
			// name; otherwise only the alias and type are sent.
			if (controller.getCurrentDocument().getHeader().getCustomer() != null) {
				controller.registerLoyaltyCard(
						controller.getCurrentDocument().getHeader().getCustomer().customerId,
						controller.getCurrentDocument().getHeader().getCustomer().getName(),
						loyaltyCardAliasPendingToRegister,
						loyaltyCardTypes.get(0)
						);
			} else {
				controller.registerLoyaltyCard(loyaltyCardAliasPendingToRegister, loyaltyCardTypes.get(0));
			}

			// A type whose product id is greater than zero also adds that product through
			// searchProductById, so the card product joins the document right after registration.
			if (loyaltyCardTypes.get(0).getProductId() > 0)
				searchProductById(loyaltyCardTypes.get(0).getProductId());

			loyaltyCardAliasPendingToRegister = null;
		} else {

			documentPopups.getLoyaltyCardTypesPopup().clearOptions();
			// Option ids follow list order from zero: with three types the popup gets ids 0, 1 and
			// 2, each carrying its LoyaltyCardType.
			int i = 0;
			for (LoyaltyCardType loyaltyCardType : loyaltyCardTypes) {
				documentPopups.getLoyaltyCardTypesPopup().addOption(i++, loyaltyCardType.getDescription(), loyaltyCardType);
			}

			documentPopups.getLoyaltyCardTypesPopup().show();
		}
	}

	// Lite mode shows the lite message for the loyalty card feature and reads nothing. When the
	// loyalty module reads cards from its API, loadLoyaltyCardData("") is called and no reader or
	// dialog is started.
	public void activateReadLoyaltyCardMode() {
		//LITE
		if (configuration.getLocalConfiguration().isLiteMode) {
			documentPopups.getLiteMessageBox().show(this, FeatureURL.documentLoyCard, configuration);
			return;
		}

		if (externalModuleProvider.isModuleActive(1002) && externalModuleProvider.getLoyaltyModule()
				.mustProcessBehavior(LoyaltyModule.BehaviorType.readCardFromApi)) {

			loadLoyaltyCardData("");
			return;
		}

		//You have to start the card reader depending on the hardware
		if (canReadSunRFID())
			activateSunRFID();

		// The readers are not exclusive: on matching hardware and configuration the SUN, ITOS and
		// HID readers can all run at once next to the keyboard reader dialog.
		if(HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5) {
			if(itos_nfc_reader != null)
				itos_nfc_reader.start();
		}


		if(canRead_HDI_NFC_Cards()){
			if(hidReader != null)
				hidReader.start(this);
		}



		//this shows the dialog with the keyboard reader
		documentPopups.getCardInputDialog().show(MsgCloud.getMessage("SwipeACardThroughReader"), 3);
		// Opens the card input dialog in mode 3 with the keyboard input button, so a card can also
		// be typed in.
		documentPopups.getCardInputDialog().showKeyboardInputButton();
	}

	// Resets the dialog to mode 0 before hiding it and stops every reader
	// activateReadLoyaltyCardMode may have started, each under its own condition.
	public void cancelReadLoyaltyCardMode() {
		documentPopups.getCardInputDialog().setMode(0);

		if (canReadSunRFID())
			deactivateSunRFID();

		if(itos_nfc_reader != null)
			itos_nfc_reader.stop();

		if (canRead_HDI_NFC_Cards()) {
			if (hidReader != null && hidReader.isServiceConnected())
				hidReader.stop();
		}

		documentPopups.getCardInputDialog().hide();
	}

	@Override
	public void onITOS_NFC_CardReaded(String loyaltyCardAlias) {
		// Ignores null or empty reads. It cancels read mode before auditing and passing the alias
		// on, so no other reader can report a second card.
		runOnUiThread(() -> {
			if (loyaltyCardAlias != null && !loyaltyCardAlias.isEmpty()) {
				cancelReadLoyaltyCardMode();
				globalAuditManager.audit("LOYALTY CARD - CARD READED", loyaltyCardAlias);
				onLoyaltyCardAliasReaded(loyaltyCardAlias);
			}
		});
	}

	// Creates a new PackageManagerQuery on each call and asks whether the card manager app is
	// installed, so the answer tracks installs made while the app runs.
	private boolean canRead_HDI_NFC_Cards(){
		PackageManagerQuery packageQuery = new PackageManagerQuery();
		return packageQuery.isCardManagerAppInstalled(this);
	}

	@Override
	public void onHIDCardReaded(String loyaltyCardAlias) {
		// Same order as the ITOS callback: cancel all readers, audit, then hand the alias on.
		runOnUiThread(() -> {
			if (loyaltyCardAlias != null && !loyaltyCardAlias.isEmpty()) {
				cancelReadLoyaltyCardMode();
				globalAuditManager.audit("LOYALTY CARD - CARD READED", loyaltyCardAlias);
				onLoyaltyCardAliasReaded(loyaltyCardAlias);
			}
		});
	}

	// True only when a default RFID reader is configured and its model equals "SUN" exactly; the
	// comparison is case-sensitive.
	private boolean canReadSunRFID() {
		return configuration.getDefaultRFIDCardReaderDevice() != null && configuration.getDefaultRFIDCardReaderDevice().getModel().equals("SUN");
	}

	private void activateSunRFID() {
		sunf_rfid_manager = new SUNF_RFID_Manager();
		// The listener is attached and reading starts only if initialization succeeds.
		if (sunf_rfid_manager.initialize(this)) {
			sunf_rfid_manager.setListener(this);
			sunf_rfid_manager.start();
		}
	}

	private void deactivateSunRFID() {
		if (sunf_rfid_manager != null) {
			sunf_rfid_manager.setListener(null);
			sunf_rfid_manager.stop();
			sunf_rfid_manager = null;
		}
	}

	@Override
	public void onSUNF_RFID_CardReaded(final String value) {
		// Unlike the ITOS and HID callbacks, this one does not audit the read before passing the
		// alias on.
		runOnUiThread(() -> {
			if (value != null && !value.isEmpty()) {
				cancelReadLoyaltyCardMode();
				onLoyaltyCardAliasReaded(value);
			}
		});
	}

	public void activateReadCouponMode() {

		documentPopups.getCardInputDialog().showKeyboardInputButton();
		// Uses dialog mode 4 for coupon scanning; the keyboard input button is enabled before the
		// dialog opens.
		documentPopups.getCardInputDialog().show(MsgCloud.getMessage("ScanAOfferCoupon"), 4);
	}

	// Resets the mode to 0 and hides the dialog. The keyboard input button is enabled again so the
	// dialog's next use starts with it available.
	public void cancelReadCouponMode() {
		documentPopups.getCardInputDialog().setMode(0);
		documentPopups.getCardInputDialog().hide();
		documentPopups.getCardInputDialog().showKeyboardInputButton();
	}

	public void showKeyboardToInputLoyaltyCard() {
		// Request code 9120 marks the typed text as a loyalty card query. No isNumeric extra is
		// sent, so the keyboard activity's default input type applies.
		Intent i = new Intent(this, keyboardInputActivity.class);
		i.putExtra("caption", MsgCloud.getMessage("LoyaltyCard"));
		startActivityForResult(i, 9120); // KEYBOARD INPUT - QUERY LOYALTY CARD
	}

	public void showKeyboardToInputSerieAndNumber() {
		// Sends isNumeric false because series and number mix letters and digits. The description
		// combines the translated Series and Number labels with the fixed sample T000101-33.
		Intent i = new Intent(this, keyboardInputActivity.class);
		i.putExtra("caption", MsgCloud.getMessage("SerieAndNumber"));
		i.putExtra("isNumeric", false);
		i.putExtra("description", MsgCloud.getMessage("Series") + "-" + MsgCloud.getMessage("Number") + ": T000101-33");
		startActivityForResult(i, 9162); // KEYBOARD INPUT - QUERY DOCUMENT
	}
	public void showKeyboardToCoupon() {
		// Request code 9164 marks the typed text as a coupon code, and isNumeric false allows
		// letters.
		Intent i = new Intent(this, keyboardInputActivity.class);
		i.putExtra("caption", MsgCloud.getMessage("Coupon"));
		i.putExtra("isNumeric", false);
		startActivityForResult(i, 9164); // KEYBOARD INPUT - COUPON
	}


}
