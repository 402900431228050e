/*
 * Handles the callbacks of the document editing screen and turns user and service events into
 * calls on the injected DocumentController and on the popups held by documentPopups. It covers
 * discount and return reasons, price list selection, bonus results, table QR ids, the info popup
 * and kitchen printer or kitchen screen errors. Several flows take two steps: a show method first
 * stores a target (priceListSelectionTarget, targetDiscount, discountReason) and the popup's later
 * callback branches on that stored value. Long controller work runs on a plain Thread, and every
 * view change is posted back with runOnUiThread.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import icg.android.database.models.document.TableQRPrinting;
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
import icg.android.discountReason.DiscountReasonChecker;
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
import icg.android.print.PackagingLabelPrinter;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.resolutionNumbers.ResolutionNumbersActivity;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.returnReason.ReturnReason;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The activity implements its many listener interfaces itself, so the controller, popups, devices
 * and cloud services can each register this one instance and report back to it.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, 
        OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, 
        OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
        OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener,
        OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener,
        ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
        KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener,
        View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
        OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
        OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
        DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener,
        OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener,
        OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener,
        OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener,
        ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
        CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
        OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
        sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener,
        OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener,
        ReprintProcessListener, CashdroDisplayListener {

	// Injected before any callback here can run; nearly every handler reads or drives the current
	// document through it.
	@Inject
	public DocumentController controller;
	public DocumentPopups documentPopups;
	// Refreshed after price list changes and stock loads so the shown lines match the controller's
	// document.
	public ReceiptViewer receiptViewer;
	// Discount flows call show() on this keyboard before opening the keyboard popup in discount or
	// price mode.
	protected NumericKeyboard keyboard;

	// Remembers the last requested state so the modal background is shown or hidden only when the
	// request actually changes it.
	private boolean isModalBackgroundVisible;
	// Compared against 1 when choosing between a next-line-only price list change and a
	// whole-document change, and between the e-commerce screen and the product selector.
	public int currentMode;

	// Any value other than 11 or 12 sends a non-alterable reason to the whole-document branch in
	// onDiscountReasonSelected.
	private int targetDiscount; //11 -> selected lines; 12 -> line price
	// Written only when the selected reason is alterable, so the reason stays stored while the
	// keyboard popup asks for its value.
	private DiscountReason discountReason;
	// Each showPriceListSelector variant sets this before opening the shared popup, and
	// onPriceListSelected dispatches on it, so a selection arriving before any of those calls
	// matches no branch.
	private PriceListSelectionTarget priceListSelectionTarget;
	// Passed with the chosen price list id to loadOrderTemplate in the orderTemplate branch.
	private int providerId;
	// Set to true just before the cash menu option runs after a bonus response.
	private boolean isApplyBonusResponse;
	// Final, and cleared together with the label printer product when a packaging price list is
	// picked.
	private final ScaleController scaleController;
	private PackagingLabelPrinter packagingLabelPrinter;
	// Compared with lastVisibilityReceiptViewerKeyboard in onPriceListChanged: when the two differ
	// on a vertical retail screen, the controls are resized instead of only reloading families.
	private int visibilityReceiptViewerKeyboard;
	private int lastVisibilityReceiptViewerKeyboard;

	@Inject
	DiscountReasonChecker discountReasonChecker;

	// Used to hide the open popups before a chosen discount or return reason is acted on.
	private LayoutHelperDocument layoutHelper;

	// Opens ResolutionNumbersActivity with the series kind as "serieId" and the display name as
	// "title"; request code 467 tags the result when it returns.
	public void showResolutionNumbersActivity(int seriesKind, String displayName) {
		Intent intent = new Intent(this, ResolutionNumbersActivity.class);
		intent.putExtra("serieId", seriesKind);
		intent.putExtra("title", displayName);
		startActivityForResult(intent, 467);
	}

	@Override
	public void onBonusApplied(){
		// A bonus being applied and the bonus services being cleared both lead to the same cash
		// totalization.
		executeTotalCash();
	}

	@Override
	public void onBonusServicesCleared(){
		executeTotalCash();
	}

	private void executeTotalCash(){
		// Wrapped in runOnUiThread so hiding the dialog and running the menu option happen on the
		// UI thread, whichever thread delivered the bonus callback.
		runOnUiThread(() -> {
			// The flag is set before the menu option runs so that option can already see it.
			isApplyBonusResponse = true;
			hideProgressDialog();
			executeMainMenuOption(11); //cobrar en efectivo
		});
	}

	@Override
	public void onStockByLineLoaded() {
		// The refresh is posted to the UI thread because it touches views.
		runOnUiThread(() -> receiptViewer.refresh());

	}

	@Override
	public void onQrIdLoaded(String qrID) {
		// A null or empty id skips building the URL, but the subtotal is still printed.
		if (qrID != null && !qrID.isEmpty()) {
			String currentRoomAndTable = controller.getCurrentDocument().getHeader().getRoomAndTable();
			int shopID = configuration.getLocalConfiguration().licenseShopId;
			int priceListId = this.getProductSelector().getCurrentPriceListId();
			// The URL is built from the document's room and table, the licensed shop id, the QR id
			// and the product selector's current price list, and it is stored on the document
			// before printSubtotal so the print can include it.
			String QRUrl = TableQRPrinting.generateQRUrl(currentRoomAndTable, shopID, qrID, priceListId);
			controller.getCurrentDocument().setQrURL(QRUrl);
		}
		printSubtotal();
	}

	public void showInfoPopup(String message) {
		runOnUiThread(() -> {
			// The setting only picks the animation: zoomout when it is on, zoomin_zoomout when it
			// is off.
			if (configuration.getPosTypeConfiguration().showReadingSalesScreen) {
				// If the popup is already visible, only its text is replaced, so a burst of
				// messages does not restart the animation.
				if (documentPopups.getInfoPopup().isShown())
					documentPopups.getInfoPopup().setMessage(message);
				else {
					documentPopups.getInfoPopup().setVisibility(View.VISIBLE);
					Animation zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoomout);
					documentPopups.getInfoPopup().setMessage(message);
					// The popup is its own animation listener, so it receives the animation's
					// start, end and repeat events.
					zoomOut.setAnimationListener(documentPopups.getInfoPopup());
					documentPopups.getInfoPopup().startAnimation(zoomOut);
				}
			} else {
				if (documentPopups.getInfoPopup().isShown())
					documentPopups.getInfoPopup().setMessage(message);
				else {
					documentPopups.getInfoPopup().setVisibility(View.VISIBLE);
					Animation zoomInOut = AnimationUtils.loadAnimation(this, R.anim.zoomin_zoomout);
					documentPopups.getInfoPopup().setMessage(message);
					zoomInOut.setAnimationListener(documentPopups.getInfoPopup());
					documentPopups.getInfoPopup().startAnimation(zoomInOut);
				}
			}
		});
	}

	@Override
	public void onHubUnreachable() {
		//resetear estados pre <totalización>
		controller.isFastTotalizing = false;
		controller.isTotalizing = false;
		controller.isTotalizingAfterDocumentApi = false;
	}

	@Override
	public void onDiscountReasonSelected(DiscountReason reason) {
		layoutHelper.hidePopups();

		// A non-alterable reason is applied at once at its maximum percentage. For example, with a
		// maximum of 10, targetDiscount 0 and mustBeAppliedToLines false, a 10 percent header
		// discount is set.
		if (!reason.isAlterable) {
			if (targetDiscount == 11)
				controller.setLineDiscountToSelectedLines(reason, reason.getMaxPercentage().doubleValue());
			else if (targetDiscount == 12)
				controller.setLinePrice(reason, reason.getMaxPercentage());
			else {
				// Without a specific line target, the reason's own flag decides between
				// discounting every line and a single header discount.
				if (reason.mustBeAppliedToLines)
					controller.setLineDiscountToAllLines(reason, reason.getMaxPercentage().doubleValue(), false);
				else
					controller.setHeaderDiscount(reason, reason.getMaxPercentage().doubleValue());
			}
		} else {
			// An alterable reason needs a value from the user, so the reason is stored and the
			// keyboard popup opens in price mode for target 12 or in discount mode otherwise.
			this.discountReason = reason;
			this.keyboard.show();
			if (this.targetDiscount == 12)
				documentPopups.getKeyboardPopup().show(KeyboardPopupType.PRICE);
			else {
				documentPopups.getKeyboardPopup().show(KeyboardPopupType.DISCOUNT);
				//Show the allowed amount range for discounts by amount, the allowed percentage range otherwise
				String comment = reason.isDiscountByAmount ?
						reason.getMinAmountAsString() + "  -  " + reason.getMaxAmountAsString() :
						reason.getMinPercentageAsString() + "  -  " + reason.getMaxPercentageAsString();
				documentPopups.getKeyboardPopup().setComment(comment);
			}
		}
	}

	@Override
	public void onDiscountReasonCancelled() {
		// Cancelling leaves no discount applied and clears the line selection that started the
		// flow.
		controller.unselectAllLines();
	}
	
	private void applyDiscountReasons(List<DocumentLine> lines) {
		try {
			// The checker's status code selects the reaction; any code other than 0 to 3 shows
			// nothing.
			DiscountReasonChecker.DiscountStatus discountStatus = discountReasonChecker.filterApplicableDiscounts(lines);

			switch (discountStatus.statusCode) {
				case 0:
					this.keyboard.show();
					// The comment is cleared because the keyboard popup may still hold a range
					// left by an earlier alterable reason.
					documentPopups.getKeyboardPopup().setComment("");
					documentPopups.getKeyboardPopup().show(KeyboardPopupType.DISCOUNT);
					break;
				case 1:
					// The reasons popup is limited to the reasons the checker returned for these
					// lines before it is shown.
					documentPopups.getDiscountReasonsPopup().setPermittedDiscountReasons(discountStatus.applicableDiscounts);
					documentPopups.getDiscountReasonsPopup().show();
					break;
				case 2:
					documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DiscountReasonsMismatch"));
					break;
				case 3:
					documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoDiscountWithoutFamily"));
					break;
			}
		} catch (Exception ex) {
			// Any failure while filtering or showing popups goes to onException instead of
			// escaping the handler.
			onException(ex);
		}

	}

	@Override
	public void onReturnReasonSelected(ReturnReason reason) {
		// Popups are hidden first, then every selected line is returned with the chosen reason.
		layoutHelper.hidePopups();
		controller.returnSelectedLines(reason);
	}

	@Override
	public void onReturnReasonCancelled(String errorMessage) {
		// A null message means a plain cancel with no warning; in both cases the selected lines
		// are unselected.
		if (errorMessage != null)
			documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), errorMessage);

		controller.unselectAllLines();
	}

	public void showKeyboardForReference() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Reference"));
		// Request code 9114 tags the result of the reference input activity.
		startActivityForResult(intent, 9114);
	}

	public void showPriceListSelector() {
		this.priceListSelectionTarget = PriceListSelectionTarget.change;
		documentPopups.getPriceListPopup().load();
		documentPopups.getPriceListPopup().show();
	}

	public void showPriceListSelectorLine() {
		this.priceListSelectionTarget = PriceListSelectionTarget.changeLine;
		documentPopups.getPriceListPopup().load();
		documentPopups.getPriceListPopup().show();
	}

	public void showPriceListSelectorForLabelsPackaging(){
		this.priceListSelectionTarget = PriceListSelectionTarget.labelsPackaging;
		documentPopups.getPriceListPopup().load();
		documentPopups.getPriceListPopup().show();
	}

	// Unlike the other variants, this overload fills the popup with the given lists instead of
	// letting the popup load its own.
	public void showPriceListSelector(List<PriceList> priceLists){
		this.priceListSelectionTarget = PriceListSelectionTarget.orderTemplate;
		documentPopups.getPriceListPopup().load(priceLists);
		documentPopups.getPriceListPopup().show();
	}

	@Override
	public void onPriceListSelected(boolean isCancel, PriceList priceList) {
		if (priceListSelectionTarget == PriceListSelectionTarget.change) {
			if (!isCancel) {
				// The change runs on a background thread; the show and hide dialog calls are
				// posted to the UI thread in order, so the hide always comes after the show.
				Thread thread = new Thread(() -> {
					try {
						runOnUiThread(this::showProgressDialog);
						// Only when the user holds permission 269 and currentMode is 1 is the
						// price list changed for the next line alone; otherwise the whole document
						// changes.
						if (user.hasPermission(269) && (currentMode == 1))
							controller.changePriceListOnlyForNextLine(priceList);
						else
							controller.changePriceList(priceList);

						runOnUiThread(() -> receiptViewer.refresh());
					} finally {
						runOnUiThread(this::hideProgressDialog);
					}
				});
				thread.start();
			}
		} else if (priceListSelectionTarget == PriceListSelectionTarget.changeLine) {
			if (!isCancel) {
				Thread thread = new Thread(() -> {
					try {
						runOnUiThread(this::showProgressDialog);
						controller.changePriceListSelectedLines(priceList);

						// The lines are refreshed and then unselected on the UI thread once the
						// selected lines are repriced.
						runOnUiThread(() -> {
							receiptViewer.refresh();
							controller.unselectAllLines();
						});
					} finally {
						runOnUiThread(this::hideProgressDialog);
					}
				});
				thread.start();
			}
		} else if (priceListSelectionTarget == PriceListSelectionTarget.orderTemplate) {
			if (!isCancel) {
				// Cancelling the order template price list leaves the screen by returning to the
				// main activity.
				loadOrderTemplate(providerId, priceList.priceListId);
			} else returnToMainActivity();
		} else if (priceListSelectionTarget == PriceListSelectionTarget.labelsPackaging){
			// This branch checks for a null price list instead of isCancel. A chosen list also
			// becomes the document's price list, and the document lines, the label printer product
			// and the scale product are all cleared so labels start fresh under the new prices.
			if (priceList != null) {
				packagingLabelPrinter.setPriceListId(priceList.priceListId);
				controller.changePriceList(priceList);
				controller.deleteAllDocumentLines();
				clearLabelPrinterProduct();
				scaleController.clearProduct();
			}
		}
	}
	
	@Override
	public void onPriceListChanged(int newPriceListId) {
		// The current id comes from the e-commerce interface when the e-commerce sale screen is in
		// use and currentMode is 1, and from the product selector otherwise.
		int currentPriceListId = (useECommerceSaleScreen() && currentMode == 1) ? geteCommerceCommunicationInterface().getPriceListId() : getProductSelector().getCurrentPriceListId();

		// When the new id equals the current one, nothing is reloaded.
		if (currentPriceListId != newPriceListId) {
			//after changing the price list, we must refresh all, including the FAMILIES list
			if (currentMode == 1 && useECommerceSaleScreen()) {
				geteCommerceCommunicationInterface().selectPriceList(newPriceListId);
				geteCommerceCommunicationInterface().selectPriceList(newPriceListId);
			} else {
				getProductSelector().setCurrentPriceListId(newPriceListId);
				// On a vertical retail screen whose receipt keyboard visibility has changed,
				// updateControlsSize is called instead of only reloading the families.
				if (hasVerticalScreenRetailLicense() && lastVisibilityReceiptViewerKeyboard != visibilityReceiptViewerKeyboard)
					updateControlsSize();
				else
					getProductSelector().loadFamilies(false);
			}
		}
	}

	@Override
	public void showModalBackground(boolean isShow) {
		if (isModalBackgroundVisible != isShow) {
			isModalBackgroundVisible = isShow;

			if (isShow)
				documentPopups.getModalBackground().show();
			else
				documentPopups.getModalBackground().hide();
		}
	}

	// Handler para errores de impresora de cocina
	@Override
	public void onKitchenPrinterException(Map<Integer, KitchenTaskError> errorsMap) {
		// Posted to the UI thread because the popup is shown from the error callback; false
		// selects the kitchen printer popup.
		runOnUiThread(() -> showKitchenErrorPopup(errorsMap, false));
	}

	// Handler para errores de pantalla cocina
	@Override
	public void onKitchenScreenException(Map<Integer, KitchenTaskError> errorsMap) {
		// Same path as the printer handler, with true selecting the kitchen screen popup.
		runOnUiThread(() -> showKitchenErrorPopup(errorsMap, true));
	}

	private void showKitchenErrorPopup(Map<Integer, KitchenTaskError> errorsMap, boolean isScreen) {
		if (isScreen) {
			// Only kitchen screen failures are written to the audit log; printer failures just
			// show their popup.
			globalAuditManager.audit("KITCHEN SCREENS - SEND FAIL", "");
			documentPopups.getKitchenScreenErrorPopup().setDataSource(errorsMap, true);
			documentPopups.getKitchenScreenErrorPopup().show();
		} else {
			documentPopups.getkitchenPrintErrorPopup().setDataSource(errorsMap, false);
			documentPopups.getkitchenPrintErrorPopup().show();
		}
	}

	@Override
	public void onKitchenErrorResult(Map<Integer, Boolean> checkListData, boolean isRetry, boolean isScreen) {
		if (!isScreen) {
			// A printer retry passes the user's checklist so the controller can retry from it;
			// declining deletes every pending kitchen print document.
			if (isRetry)
				controller.retryKitchenPrint(checkListData);
			else
				controller.deleteAllKitchenPrintDocuments();
		} else {
			// For kitchen screens the checklist is not used: a retry resends to the kitchen
			// screens and a decline deletes all kitchen screen documents, and each choice is
			// audited.
			if (isRetry) {
				globalAuditManager.audit("KITCHEN SCREENS - RETRY", "User confirmed retry");
				controller.retryShipToKitchenScreens();
			} else {
				globalAuditManager.audit("KITCHEN SCREENS - JOB DELETED", "User confirmed not to send");
				controller.deleteAllKitchenScreenDocuments();
			}
		}
	}
}
