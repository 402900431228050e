/*
 * Drives the sale (document) screen of an Android point-of-sale app, with Hilt injecting the
 * DocumentController and the class acting as listener for the many controller, device and popup
 * callbacks it implements. The part shown reacts when a sale on hold with the same alias already
 * exists, asks for or auto-assigns a sale alias, and sends the user to the room, seller-selection,
 * interventor-selection, product multi-selection and split screens. The injected controller and
 * documentPopups are shared by every method, and fields such as paymentMeans and activityTimeout
 * carry state between a payment and the next screen change. Navigation methods read
 * tendered-and-change from paymentMeans, then null it and reset activityTimeout once the target
 * Intent is built.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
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
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.productMultiSelection.ProductMultiSelectionActivity;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.room.RoomActivity;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.InterventorSelectionActivity;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.split.SplitActivity;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldList;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, 
		OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, 
			OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
			OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener,  OnExceptionListener, OnPrinterListener,
			OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, 
			OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener,
			ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener,
			OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
			OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
			OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
			OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
			MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, 
			ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
			PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener,
			HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
			ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
			CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener,
			OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener,
			OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
			OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
			ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// Set when the screen is left through a timeout; goToRoomActivity passes it as the "isTimeout"
	// extra and then resets it, and showSellerSelectionActivity also resets it, so each flag value
	// reaches one screen change only.
	private boolean activityTimeout;
	// Bonus the user picked, serialized for ProductMultiSelectionActivity; if it is null, the
	// failure happens inside that method's try block and is passed to onException.
	private BonusSold bonusSoldClicked;
	@Inject
	public DocumentController controller;
	public DocumentPopups documentPopups;
	private boolean goToRoomActivity;
	protected NumericKeyboard keyboard;
	// Payment means of the last payment; navigation turns it into tendered-and-change fields once
	// and then sets it to null so a later screen change does not show the same amounts again.
	private DocumentPaymentMeans paymentMeans;
	// Under a Hio schedule license, a true value forces the "Logout" extra when going to seller
	// selection.
	private boolean isInactivityTimerFired;
	// While true, showSellerSelectionActivity does not start the seller screen; it only writes an
	// audit entry and leaves isExitingToSellerSelection true.
	private boolean isAuditingDisconnection;
	private boolean isExitingToSellerSelection;
	// Together with the shop's checkProductAvailabilty setting, decides whether leaving for seller
	// selection clears the current document.
	public boolean availabilityCheckAlreadyExecuted;

	@Override
	public void onSaleOnHoldWithSameAliasFound(boolean saleOnHoldIsOpenAndLocked, UUID originDocUuid, UUID targetDocUuid) {
		runOnUiThread(() -> {
			hideProgressDialog();
			String message = MsgCloud.getMessage("ASaleWithThisIdAlreadyExist") + "\n";

			if (saleOnHoldIsOpenAndLocked)
				documentPopups.getMessageBox().show(501, MsgCloud.getMessage("Warning"), message + MsgCloud.getMessage("SaleIsLockedByAnotherSeller"), false);
			else {

				if (controller.getCurrentDocumentSplitCount() > 1) {
					documentPopups.getMessageBox().show(501, MsgCloud.getMessage("Warning"), message + MsgCloud.getMessage("CannotAddLinesFromASplitedDoc"), false);
				}
				else if (configuration.generateSerieNumberOnSubtotal() && controller.isSubTotalized()) {
					documentPopups.getMessageBox().show(501, MsgCloud.getMessage("Warning"), message + MsgCloud.getMessage("CannotAddLinesFromASubtotalizedDoc"), false);
				}
				else {
					// The origin and target documents are stored before the query is shown, so the
					// answer handler for the query ids below can find them.
					controller.setTargetDocumentToBlend(originDocUuid, targetDocUuid);

					// Hairdresser licenses use a different pair of message ids for the same
					// Cancel/Add query, so their answer can be handled separately.
					if (configuration.isHairDresserLicense()) {
						documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"),
								message + MsgCloud.getMessage("AddLinesToThisSale"),
								527, MsgCloud.getMessage("Cancel"), 2, 528,
								MsgCloud.getMessage("Add"), 1, false);
					}
					else {
						documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"),
								message + MsgCloud.getMessage("AddLinesToThisSale"),
								501, MsgCloud.getMessage("Cancel"), 2, 502,
								MsgCloud.getMessage("Add"), 1, false);
					}
				}
			}
		});

	}

	// Only asks the controller for the next alias; the prompt itself is raised from
	// onNextAliasLoaded, the listener callback that receives that alias.
	private void showInputForSaleDescription() {
		controller.getNextAlias();
	}

	@Override
	public void onNextAliasLoaded(String alias) {
		runOnUiThread(() -> {
			// With auto-assign on and a non-empty alias, the sale goes on hold at once with no
			// prompt; a null or empty alias always falls back to the keyboard popup.
			if (configuration.getPosTypeConfiguration().autoAssignAliasSaleOnHold && alias != null && !alias.isEmpty()) {
				setDocumentOnHold(alias);
			}
			else {
				showModalBackground(true);
				keyboard.show();
				documentPopups.getKeyboardPopup().show(KeyboardPopupType.SALE_DESCRIPTION);
				// The loaded alias is put in as the default text, so the user can accept it or
				// type over it.
				documentPopups.getKeyboardPopup().setDefaultValue(alias);
			}
		});
	}

	public void showKeyboardForSaleDescription() {
		// Full-screen keyboard alternative to the popup; the typed description comes back as an
		// activity result under request code 9113.
		Intent i = new Intent(this, keyboardInputActivity.class);
		i.putExtra("caption", MsgCloud.getMessage("SaleDescription"));

		startActivityForResult(i, 9113);
	}

	// Passes the clicked bonus and the customer's whole bonus list as serialized extras; any
	// exception, including a missing bonus or list, is sent to onException instead of leaving the
	// screen.
	private void goToProductMultiSelectionActivity() {
		try {
			BonusSoldList bonusSoldList = getProductSelector().getCustomerBonusSoldList();

			Intent intent = new Intent(this, ProductMultiSelectionActivity.class);
			intent.putExtra("bonusSold", bonusSoldClicked.serialize());
			intent.putExtra("bonusSoldList", bonusSoldList.serialize());
			startActivity(intent);
		} catch (Exception ex) {
			onException(ex);
		}
	}

	private void goToRoomActivity() {

		// The copy of the document held by the sale editor is dropped before either branch below,
		// so it is gone even when lite mode stops the move to the room.
		if (controller.getSaleEditor() != null)
			controller.getSaleEditor().clearDocumentCopy();

		// In lite mode with a hairdresser license the room screen is not opened; a lite message
		// box pointing to the document schedule feature is shown, and the document and
		// paymentMeans stay as they are.
		if (configuration.getLocalConfiguration().isLiteMode && configuration.isHairDresserLicense()) {
			runOnUiThread(() -> {
				documentPopups.getLiteMessageBox().show(this, FeatureURL.documentSchedule, configuration);
			});
			return;
		}

		// Tendered and change are read from paymentMeans before clearDocument runs, then
		// paymentMeans is set to null so they are reported only once.
		MessageFields tenderedAndChange = controller.getTenderedAndChange(paymentMeans);
		paymentMeans = null;

		controller.clearDocument();

		Intent intent = new Intent(this, RoomActivity.class);
		intent.putExtra("tenderedAndChange", tenderedAndChange);
		intent.putExtra("isTimeout", activityTimeout);
		activityTimeout = false;
		// REORDER_TO_FRONT brings an existing RoomActivity forward rather than stacking a new copy
		// on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	private void gotoSellerSelectionActivity() {
		showSellerSelectionActivity();
	}

	// Runs on the UI thread because it hides popups, changes the product selector and resets the
	// customer display before leaving the screen.
	private void showSellerSelectionActivity() {
		runOnUiThread(() -> {
			hideAuxiliarPopups();
			reloadECommerceCommunicationInterfaceIfNecessary();

			if (getProductSelector().areCustomerControlsVisible()) {
				getProductSelector().hideCustomerControls(configuration.isHairDresserLicense());
			}

			showCustomerScreenDefaultContent();

			// The flag is raised first and dropped again only when no disconnection audit is
			// running, so it stays true exactly while the move is held back by that audit.
			isExitingToSellerSelection = true;
			if (!isAuditingDisconnection) {
				isExitingToSellerSelection = false;
				MessageFields tenderedAndChange = controller.getTenderedAndChange(paymentMeans);
				paymentMeans = null;

				// The document is cleared only when the shop does not check product availability
				// and no availability check has already run; in either other case it is kept for
				// the next screen.
				if (!configuration.getShopConfiguration().checkProductAvailabilty && !availabilityCheckAlreadyExecuted) {
					controller.clearDocument();
				}

				Intent intent = new Intent(this, SellerSelectionActivity.class);

				// Only Hio schedule licenses get a Logout extra, true when the inactivity timer
				// fired or when logout-after-total is on and canLogoutAfterTotal allows it.
				if (configuration.isHioScheduleLicense())
					intent.putExtra("Logout", isInactivityTimerFired || (configuration.getPosTypeConfiguration().logoutAfterTotal && canLogoutAfterTotal()));

				intent.putExtra("tenderedAndChange", tenderedAndChange);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activityTimeout = false;
				startActivity(intent);
			} else {
				globalAuditManager.audit("SALE - WAIT FOR LOGOUT", "Waiting for disconnection audit");
			}
		});
	}

	// The screen is started for a result under request code 9147 and brought forward if it already
	// exists.
	private void showInterventorSelectionActivity() {
		runOnUiThread(() -> {
			Intent intent = new Intent(this, InterventorSelectionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 9147);
		});
	}

	// Records which entry point opened the split screen: launchSplitActivity sets it false and
	// executeSplitActivityFromTotal sets it true just before starting it.
	private boolean splitActivityFromTotal;
	// A document the controller refuses to split is reported through onException with the
	// CannotSplitSale message; otherwise, outside reopening mode, the sale is first sent to the
	// kitchen and the order ticket finalized.
	public void executeSplitActivity() {
		if (controller.canSplitCurrentDocument()) {
			if (!controller.isReopeningMode)
				controller.setSaleToKitchen();
			// Outside reopening mode the split goes ahead only when finalizeOrderTicket(152,
			// false) returns false; in reopening mode it always goes ahead, with no kitchen send
			// or finalize step.
			boolean canPerformSplit = !controller.isReopeningMode ? !controller.finalizeOrderTicket(152, false) : true;

			if (canPerformSplit)
				launchSplitActivity();
		} else {
			onException(new Exception(MsgCloud.getMessage("CannotSplitSale")));
		}
	}

	// Document and split ids are sent as strings, and a null id is sent as a null extra instead of
	// calling toString on it; "loadFromLocal" is always true here.
	public void launchSplitActivity() {
		Intent intent = new Intent(this, SplitActivity.class);

		UUID documentId = controller.getCurrentDocument().getHeader().getDocumentId();
		UUID splitId = controller.getCurrentDocument().getHeader().splitId;

		intent.putExtra("documentId", documentId != null ? documentId.toString() : null);
		intent.putExtra("splitId", splitId != null ? splitId.toString() : null);

		intent.putExtra("loadFromLocal", true);
		splitActivityFromTotal = false;
		startActivityForResult(intent, 9109);
	}

	// Builds the same Intent as launchSplitActivity but skips the canSplitCurrentDocument check,
	// the kitchen send and the ticket finalize, and marks the split as started from the total
	// screen.
	public void executeSplitActivityFromTotal() {
		Intent intent = new Intent(this, SplitActivity.class);

		UUID documentId = controller.getCurrentDocument().getHeader().getDocumentId();
		UUID splitId = controller.getCurrentDocument().getHeader().splitId;

		intent.putExtra("documentId", documentId != null ? documentId.toString() : null);
		intent.putExtra("splitId", splitId != null ? splitId.toString() : null);

		intent.putExtra("loadFromLocal", true);
		splitActivityFromTotal = true;
		startActivityForResult(intent, 9109);
	}

	@Override
	public void onNextSplitDocument() {
		if (controller.getSplitDocumentCount() > 1) {
			controller.nextSplitDocument();
		}
	}

	@Override
	public void onPreviousSplitDocument() {
		if (controller.getSplitDocumentCount() > 1) {
			controller.previousSplitDocument();
		}
	}
}
