/*
 * Part of the document screen activity that drives the omnichannel service-type flow and the
 * collapsible receipt-viewer keyboard used on portrait retail screens. An omnichannel choice is
 * held in the pending service-type and warehouse fields. Delivery types open OmnichannelActivity
 * for a result, and handleOmnichannelResult later applies that result to the document; other types
 * are applied to the document at once. Every path ends by clearing the pending fields and the
 * controller's omnichannel data. The keyboard state lives in visibilityReceiptViewerKeyboard (1
 * shown, 0 hidden), which the show and hide methods write and which the visibility and size
 * updates read; layout changes only happen on a non-horizontal screen with a retail license.
 */
package icg.android.document;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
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
import icg.android.database.services.ServiceType.ServiceTypeManager;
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
import icg.android.document.deposit.ChangeServiceTypeProcess;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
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
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.omnichanel.OmnichannelActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.saleOrder.SaleOrderActivity;
import icg.android.saleOrderList.SaleOrderListActivity;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;

import javax.inject.Inject;

/**
 * Implements a long list of listener interfaces so that controllers, popups, devices and services
 * can all call back into this one activity; the controller and serviceTypeManager fields are
 * filled by Hilt injection through the generated Hilt_DocumentActivity base.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
        OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener,
        OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener,
        OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener,
        OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
        KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener,
        View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
        KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
        OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener,
        DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener,
        OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
        OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener,
        LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener
{

	// Minimizes or restores the receipt viewer for the keyboard states, and reports through
	// isReceiptViewerExpanded whether updateVisibilityKeyboard may touch the keyboard.
	private LayoutHelperDocument layoutHelper;

	// Compared with 1 and 6 below: mode 1 lets the receipt keyboard collapse and is the only mode
	// where its toggle can be made visible, and modes 1 and 6 allow the on-hold button.
	public int currentMode;
	// Pending omnichannel choice; 0 means nothing is pending, and clearOmnichannelData resets it
	// to that.
	private int omnichannelServiceType;
	private int omnichannelWarehouseId;

	// Read only after a successful omnichannel result when no loyalty-card load is pending; it is
	// reset before totalization starts so the follow-up runs once.
	private boolean mustTotalizeAfterOmnichannel;
	/** Indicates that the customer loyalty cards must be loaded once the omnichannel result is received **/
	private boolean mustShowLoyaltyCards;
	// Its customerId is read when mustShowLoyaltyCards is set, so it must be non-null whenever
	// that flag is true.
	private Customer currentCustomer;

	public MainMenuDocument mainMenu;
	public ReceiptViewer receiptViewer;
	protected NumericKeyboard keyboard;
	protected TotalToolbar totalToolbar;

	// Background and toggle button for the collapsible keyboard area, positioned by the show, hide
	// and margin methods.
	private ImageView receiptViewerKeyboardBackground;
	private ImageButton receiptViewerKeyboardButton;
	// 1 when the keyboard area is shown, 0 when hidden; a change compared with
	// lastVisibilityReceiptViewerKeyboard is what triggers updateControlsSize.
	private int visibilityReceiptViewerKeyboard;
	private int lastVisibilityReceiptViewerKeyboard;

	@Inject
	ServiceTypeManager serviceTypeManager;

	@Inject
	public DocumentController controller;

	// Delivery types leave the pending fields in place and open OmnichannelActivity, so the result
	// handler can still use them. Any other type is applied to the document right away and then
	// cleared.
	private void continueAddingOmnichannelProductAfterCustomerSelected() {
		if (serviceTypeManager.isDelivery(omnichannelServiceType)) {
			showOmniChannelActivity(omnichannelServiceType, omnichannelWarehouseId);
		} else {
			final OmnichannelData omnichannelData = new OmnichannelData();

			// Pickup keeps the chosen service type; every other non-delivery type writes 6 into
			// the header data.
			if (serviceTypeManager.isPickup(omnichannelServiceType)) {
				omnichannelData.serviceTypeId = omnichannelServiceType;
			} else {
				omnichannelData.serviceTypeId = 6;
			}

			omnichannelData.warehouseId = omnichannelWarehouseId;

			//update the current document
			controller.setOmnichannelData(omnichannelData);
			// The controller gets the data before the document is updated from it. The selected
			// lines then receive omnichannelServiceType itself, not the 6 written to the header.
			controller.updateDocumentWithOmnichannelData(omnichannelData);
			ChangeServiceTypeProcess.INSTANCE.executeForSelectedLines(this, omnichannelServiceType);

			// Also nulls the controller's omnichannel data, so a later document does not inherit
			// this choice.
			clearOmnichannelData();
		}
	}

	// Sends the document's customer id with the chosen service type and destination warehouse; the
	// result comes back under request code 431.
	private void showOmniChannelActivity(int serviceTypeId, int deliveryWarehouseId) {

		Intent i = new Intent(this, OmnichannelActivity.class);

		i.putExtra("customerId", controller.getCurrentDocument().getHeader().customerId);
		i.putExtra("serviceTypeId", serviceTypeId);
		i.putExtra("destinationWarehouseId", deliveryWarehouseId);

		this.startActivityForResult(i, 431);
	}

	// Two outcomes. With RESULT_OK and non-null data, the returned OmnichannelData is applied,
	// then either loyalty cards are loaded or totalization resumes. Any other result restores the
	// menus and resets all totalization flags. Both paths unselect every line and clear the
	// pending omnichannel state.
	private void handleOmnichannelResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			Bundle b = data.getExtras();

			if (b != null) {
				OmnichannelData omnichannelData = (OmnichannelData) b.getSerializable("omnichannelData");

				// A missing serialized value skips the document update, but the loyalty-card and
				// totalization follow-ups below still run.
				if (omnichannelData != null) {
					// Without a retail license the returned service type goes to the selected
					// lines if any are selected, otherwise to the whole document through execute.
					if (!configuration.isRetailLicense()) {
						if (!controller.getCurrentDocument().getLines().getSelectedLines().isEmpty())
							ChangeServiceTypeProcess.INSTANCE.executeForSelectedLines(this, omnichannelData.serviceTypeId);
						else
							ChangeServiceTypeProcess.INSTANCE.execute(this, omnichannelData.serviceTypeId);
					}

					//update the current document
					controller.setOmnichannelData(omnichannelData);
					controller.updateDocumentWithOmnichannelData(omnichannelData);
				}

				// Only one follow-up runs per result, and the loyalty-card branch is checked
				// first; when it runs, mustTotalizeAfterOmnichannel is left as it was.
				if (mustShowLoyaltyCards) {
					//load the customer loyaltyCards
					controller.loadCustomerLoyaltyCards(currentCustomer.customerId);

					//enable menus
					mainMenu.setItemEnabled(10, true);
					// Item 21 follows whether the controller has tickets enabled; the other listed
					// items are simply enabled again.
					mainMenu.setItemEnabled(21, controller.isTicketEnabled());
					mainMenu.setItemEnabled(22, true);
					mainMenu.setItemEnabled(27, true);
					mainMenu.setItemEnabled(30, true);
					mainMenu.setItemEnabled(28, true);
					mainMenu.setItemEnabled(29, true);
					mainMenu.setItemEnabled(11, true);
					mainMenu.setItemEnabled(25, true);

					mustShowLoyaltyCards = false;
				} else if (mustTotalizeAfterOmnichannel) {
					mustTotalizeAfterOmnichannel = false;

					// In fast totalizing, fastTotal runs only when checkMoneyLaunderingPrevention
					// returns true; otherwise the full totalization screen is shown, as in normal
					// totalizing.
					if (controller.isFastTotalizing) {
						if (checkMoneyLaunderingPrevention()) {
							fastTotal();
						} else {
							showTotalizationActivity(false);
						}
					} else
						showTotalizationActivity(false);
				}
			}

		} else {

			// Canceled or empty result: with a retail license, a non-empty document and no
			// multiple service types per line, the first line's omnichannel data is copied by
			// updateLastDocumentLineOmnichannelFromLine.
			if (!configuration.getPosTypeConfiguration().allowMultipleServiceTypesPerLine && configuration.isRetailLicense() && !controller.getCurrentDocument().getLines().isEmpty()) {
				controller.getSaleEditor().updateLastDocumentLineOmnichannelFromLine(controller.getCurrentDocument().getLines().get(0));
			}

			// Same menu re-enabling as the loyalty-card branch, so a canceled selection leaves the
			// menu usable.
			mainMenu.setItemEnabled(10, true);
			mainMenu.setItemEnabled(21, controller.isTicketEnabled());
			mainMenu.setItemEnabled(22, true);
			mainMenu.setItemEnabled(27, true);
			mainMenu.setItemEnabled(30, true);
			mainMenu.setItemEnabled(28, true);
			mainMenu.setItemEnabled(29, true);
			mainMenu.setItemEnabled(11, true);
			mainMenu.setItemEnabled(25, true);

			// All four flags are reset so that a canceled selection does not leave the controller
			// in a totalizing state.
			mustTotalizeAfterOmnichannel = false;
			controller.isTotalizing = false;
			controller.isTotalizingAfterDocumentApi = false;
			controller.isFastTotalizing = false;
		}

		//All document lines must be unselected after selecting the service type
		controller.getCurrentDocument().getLines().unSelectAllLines();

		// Runs on every outcome, including OK results that had no extras.
		clearOmnichannelData();
	}

	private void clearOmnichannelData() {
		omnichannelServiceType = 0;
		omnichannelWarehouseId = 0;
		controller.setOmnichannelData(null);
	}
	
	// Customer id and name are sent only when the header has a customer; the list opens for result
	// with request code 439.
	private void showSaleOrderListActivity() {
		Intent i = new Intent(this, SaleOrderListActivity.class);

		if (controller.getCurrentDocument().getHeader().getCustomer() != null) {
			i.putExtra("customerId", controller.getCurrentDocument().getHeader().getCustomer().customerId);
			i.putExtra("customerName", controller.getCurrentDocument().getHeader().getCustomer().getName());
		}

		this.startActivityForResult(i, 439);
	}

	private void showSaleOrderActivity() {
		Intent i = new Intent(this, SaleOrderActivity.class);

		// The document id is sent as a string, so the header must already have a non-null id; the
		// customer id is added only when present, and the result uses request code 438.
		i.putExtra("saleId", controller.getCurrentDocument().getHeader().getDocumentId().toString());

		if (controller.getCurrentDocument().getHeader().customerId != null) {
			i.putExtra("customerId", controller.getCurrentDocument().getHeader().customerId);
		}

		this.startActivityForResult(i, 438);
	}

	private void setNotificationPortalRestOrder(int number) {
		// The count is shown when module 13 is active together with the local portal-rest setting,
		// or when order channels are in use; otherwise the number is ignored.
		if ((configuration.getPos().isModuleActive(13) && configuration.getLocalConfiguration().usePortalRest) || configuration.getLocalConfiguration().useOrderChannels) {
			totalToolbar.setNotificationsNumber(number);
		}
	}

	// Public entry that always allows a relayout when the keyboard state changes.
	public void updateVisibilityReceiptViewerKeyboard() {
		updateVisibilityReceiptViewerKeyboard(true);
	}

	private void updateVisibilityReceiptViewerKeyboard(boolean autoChangeWidthContainer) {

		// Chooses the state. If the area is expanded, it stays shown. In any mode other than 1 it
		// is forced shown. In mode 1, when not expanded, it collapses. On screens that are not
		// portrait retail the show method does nothing, so the assignment after it is what records
		// the state as 1.
		if (isReceiptViewerKeyboardExpanded()) {
			showReceiptViewerKeyboard();
		} else if (currentMode != 1) {
			showReceiptViewerKeyboard();
			visibilityReceiptViewerKeyboard = 1;
		} else {
			hideReceiptViewerKeyboard();
		}

		// Relayout only when requested and the state differs from the last one. Example: last 1,
		// now 0 after hiding, so updateControlsSize runs; last 1, now 1, so nothing happens.
		if (autoChangeWidthContainer && lastVisibilityReceiptViewerKeyboard != visibilityReceiptViewerKeyboard) {
			updateControlsSize();
		}
	}

	// Centres the toggle horizontally at (screenWidth - width) / 2. For example, a screen 1080
	// wide with a button 200 wide gives a left margin of 440. Its top is then set by state:
	// collapsed sits 120 scaled above the bottom, expanded sits above the receipt viewer's height
	// plus 90 scaled, and full expanded sits 10 scaled from the top. If no state matches, the
	// button is left unchanged.
	private void updateReceiptViewerKeyboardButtonMargins() {
		if (hasVerticalScreenRetailLicense()) {
			if (isReceiptViewerKeyboardCollapsed()) { //COLLAPSED
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) receiptViewerKeyboardButton.getLayoutParams();
				params.setMargins((ScreenHelper.screenWidth - params.width) / 2, ScreenHelper.screenHeight - ScreenHelper.getScaled(120), 0, 0);
				// The height of 140 scaled is larger than the 120 scaled offset, so the collapsed
				// button reaches 20 scaled past the bottom edge of the screen.
				params.height = ScreenHelper.getScaled(140);
				receiptViewerKeyboardButton.setLayoutParams(params);
			} else if (isReceiptViewerKeyboardExpanded()) { //EXPANDED
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) receiptViewerKeyboardButton.getLayoutParams();
				params.setMargins((ScreenHelper.screenWidth - params.width) / 2, ScreenHelper.screenHeight - receiptViewer.getLayoutParams().height - ScreenHelper.getScaled(90), 0, 0);
				params.height = ScreenHelper.getScaled(120);
				receiptViewerKeyboardButton.setLayoutParams(params);
			} else if (isReceiptViewerKeyboardFullExpanded()) { //EXPANDED FULL
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) receiptViewerKeyboardButton.getLayoutParams();
				params.setMargins((ScreenHelper.screenWidth - params.width) / 2, ScreenHelper.getScaled(10), 0, ScreenHelper.getScaled(20));
				params.height = ScreenHelper.getScaled(150);
				receiptViewerKeyboardButton.setLayoutParams(params);
			}
		}
	}

	private void hideReceiptViewerKeyboard() {
		if (hasVerticalScreenRetailLicense()) {
			// The state is written first because updateReceiptViewerKeyboardButtonMargins, called
			// at the end, decides the button position from the current state.
			visibilityReceiptViewerKeyboard = 0;
			layoutHelper.minimizedOrCollapsedReceiptViewer(configuration, true);
			receiptViewer.setMinimized(true);
			receiptViewer.setButtonOnHoldVisibility(false);
			// INVISIBLE hides the toolbar but keeps its layout space.
			totalToolbar.setVisibility(View.INVISIBLE);
			keyboard.setVisible(false);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) receiptViewerKeyboardBackground.getLayoutParams();
			// The collapsed background strip starts 140 scaled above the bottom, which is the same
			// height as the collapsed button.
			params.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(140), 0, 0);
			receiptViewerKeyboardBackground.setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.receipt_keyboard_background_collapsed));
			receiptViewerKeyboardBackground.setLayoutParams(params);

			updateReceiptViewerKeyboardButtonMargins();
		}
	}

	private void showReceiptViewerKeyboard() {
		if (hasVerticalScreenRetailLicense()) {
			visibilityReceiptViewerKeyboard = 1;
			layoutHelper.minimizedOrCollapsedReceiptViewer(configuration, false);
			receiptViewer.setMinimized(false);
			// The on-hold button shows only when the controller allows fetching held documents and
			// the mode is 1 or 6.
			boolean showButtonOnHold = controller.isGetDocumentOnHoldAvailable() && (currentMode == 1 || currentMode == 6);
			receiptViewer.setButtonOnHoldVisibility(showButtonOnHold);
			totalToolbar.setVisibility(View.VISIBLE);
			keyboard.setVisible(true);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) receiptViewerKeyboardBackground.getLayoutParams();
			// The expanded background starts at the same top offset as the expanded button, just
			// above the receipt viewer.
			params.setMargins(0, ScreenHelper.screenHeight - receiptViewer.getLayoutParams().height - ScreenHelper.getScaled(90), 0, 0);
			receiptViewerKeyboardBackground.setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.receipt_keyboard_background_expanded));
			receiptViewerKeyboardBackground.setLayoutParams(params);

			updateReceiptViewerKeyboardButtonMargins();
		}
	}

	// VISIBLE takes effect only on a portrait retail screen in mode 1. INVISIBLE takes effect on a
	// portrait retail screen in any mode. Any other value, such as GONE, changes nothing. The
	// margins are recomputed in every case.
	public void setReceiptViewerKeyboardButtonBackgroundVisibility(int visibility) {
		if (visibility == View.VISIBLE && hasVerticalScreenRetailLicense() && currentMode == 1) {
			receiptViewerKeyboardButton.setVisibility(visibility);
			receiptViewerKeyboardBackground.setVisibility(visibility);
		} else if (visibility == View.INVISIBLE && hasVerticalScreenRetailLicense()) {
			receiptViewerKeyboardButton.setVisibility(visibility);
			receiptViewerKeyboardBackground.setVisibility(visibility);
		}
		updateReceiptViewerKeyboardButtonMargins();
	}

	// True only on a non-horizontal screen with a retail license; every keyboard layout change
	// above depends on it.
	private boolean hasVerticalScreenRetailLicense() {
		return !ScreenHelper.isHorizontal && configuration.isRetailLicense();
	}

	// The keyboard follows the stored state only while the receipt viewer is not expanded; when it
	// is expanded, the keyboard's visibility is left as it is.
	private void updateVisibilityKeyboard() {
		if (hasVerticalScreenRetailLicense()) {
			if (!layoutHelper.isReceiptViewerExpanded) {
				keyboard.setVisible(visibilityReceiptViewerKeyboard == 1);
			}
		}
	}
}
