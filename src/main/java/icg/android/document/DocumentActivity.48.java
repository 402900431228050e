/*
 * Reacts to loyalty-card lookups, card registration, point redemption, fiscal-printer and
 * loyalty-module totalization steps, and customer data loads for the current sale. Results that
 * touch the UI are posted with runOnUiThread before popups, the toolbar or the progress dialog are
 * changed. The flag mustTotalizeAfterOmnichannel works with the controller's isFastTotalizing,
 * isTotalizing and isTotalizingAfterDocumentApi flags. When a card lookup interrupted
 * totalization, an empty result resumes it, and any card result resets all those flags so
 * totalization is not continued automatically. Fiscal and loyalty-module steps write an audit
 * entry first and then hand the document back to the controller.
 */
package icg.android.document;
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
import icg.android.customerScreen.CustomerScreenPresentation;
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
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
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
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.product.TopProduct;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * Document Activity
 *
 */

public class DocumentActivity extends 
		Hilt_DocumentActivity implements OnDocumentControllerListener,
		OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener,
		OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener,
		OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener,
		OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener,
		OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
		OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback,
		OnCustomerLoaderListener,OnOptionsPopupListener,OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener,
		OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
		OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
		KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
		PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
		ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
		DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
		PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
		OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
		PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener,
		OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
		OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

	// Shows the loyalty card applied to the sale; onLoyaltyCardLoaded sets it.
	protected TotalToolbar totalToolbar;

	// Its listener is installed for each call in onTotalizeMustSendToLoyaltyModule and removed on
	// the first callback.
	@Inject public LoyaltyModuleController loyaltyModuleController;
	// Holds the current document, customer, loyalty card and the totalization flags that this
	// class reads and resets.
	@Inject public DocumentController controller;
	// Used only when the current document has no lines, to load the sale held under the customer's
	// ID alias together with the card.
	@Inject HairDresserLogic hairDresserLogic;

	// Source of the message boxes, the loyalty card list and info popups, and the table status
	// popup used below.
	public DocumentPopups documentPopups;

	// One-shot flag: the next onLoyaltyCardLoaded clears it and applies the card through
	// setHioPosLoyaltyCard.
	private boolean reloadingLoyaltyCardForUpdateBalance;
	// Set to 3 in handleCustomerOnHoldFlow, immediately before the current document is put on
	// hold.
	private int exitTarget;
	// When true, handleCustomerOnHoldFlow skips the alias hold/load path and treats the card as
	// loaded.
	private boolean avoidAutoAlias;
	// Set in closeApp just before shutDownApplication, so it is already true while shutdown runs.
	private boolean isExitingProgram;
	// Final; destroyed in closeApp before the application is shut down.
	private final ScaleController scaleController;

	// Assigned only when the HiOffice loyalty module is enabled; each unknown alias overwrites it,
	// so only the last one is kept.
	private String loyaltyCardAliasPendingToRegister; //cuando la tarjeta no está registrada, recordo la información por si el usuario quiere registrarla.


	// Always hides the progress dialog, but shows a message only when the HiOffice loyalty module
	// is in use; otherwise an unknown card is silently ignored.
	@Override
	public void onLoyaltyCardNotExists(String alias) {
		runOnUiThread(() -> {
			hideProgressDialog();

			if (this.configuration.useHiOfficeLoyaltyModule()) {
				this.loyaltyCardAliasPendingToRegister = alias;

				//si pueden registrar la tarjeta, ofrezco la posibilidad.
				if (user.hasPermission(112)) {
					// Cancel carries answer 511 and Register carries 512, so the message-box
					// response can tell which button was chosen.
					this.documentPopups.getMessageBox().showQuery(
							MsgCloud.getMessage("Warning"),
							MsgCloud.getMessage("CardNotRegistered") + " " +
									MsgCloud.getMessage("DoYouWantToCreateACard"),
							511,
							MsgCloud.getMessage("Cancel"), 2,
							512,
							MsgCloud.getMessage("Register"), 1);
				} else {
					// Without permission 112 the user only gets a warning, and it reuses 511, the
					// same number as the query's Cancel button.
					this.documentPopups.getMessageBox().show(511,
							MsgCloud.getMessage("Warning"), MsgCloud.getMessage("VoucherNotExists"));
				}
			}
		});
	}

	// Sends the card to the customer display. Screens older than Android 8 use this activity's
	// presentation; otherwise the shared singleton is used only when singleton mode is on. If
	// neither applies, nothing is sent.
	private void setLoyaltyCardToSecondScreen(LoyaltyCard loyaltyCard)
	{
		if (isCustomerScreenPreAndroid8())
			customerScreenPresentation.setLoyaltyCard(loyaltyCard);
		else if (CustomerScreenPresentation.useSingleton()) {
			// A null singleton means the card is simply not shown rather than failing.
			if (CustomerScreenPresentation.INSTANCE != null)
				CustomerScreenPresentation.INSTANCE.setLoyaltyCard(loyaltyCard);
		}
	}

	// Falls back to onLoyaltyCardLoaded when auto-alias is disabled, the header already has an
	// alias, or there is no customer. Otherwise it builds an alias from the customer id: for
	// customer 42 the alias is ID- followed by 42 formatted by getIntAsStringWithZeros to 7
	// digits. With an empty document it loads the sale held under that alias. With lines present
	// it puts the current sale on hold under that alias instead.
	@Override
	public void handleCustomerOnHoldFlow(LoyaltyCard loyaltyCard)
	{
		boolean isAliasPresent = avoidAutoAlias || controller.getCurrentDocument().getHeader().hasAlias() ||
				!controller.getCurrentDocument().getHeader().hasCustomer();

		if (!isAliasPresent)
		{
			// A null customerId becomes 0, because unboxing null in the ternary would throw; the
			// alias is then built from 0.
			int customerId = controller.getCurrentDocument().getHeader().customerId == null ?
					0 : controller.getCurrentDocument().getHeader().customerId;
			String alias = "ID-"+ DecimalUtils.getIntAsStringWithZeros(customerId, 7);

			// An empty sale loads the held one, and a non-empty sale is parked first, so lines are
			// never lost.
			if (getCurrentDocument().getLines().isEmpty())
			{
				hairDresserLogic.setLoyaltyCard(loyaltyCard);
				hairDresserLogic.loadSaleByAlias(alias, customerId);

			}
			else
			{
				// Recorded before the hold request so the value is already in place once the hold
				// proceeds.
				this.exitTarget = 3;
				controller.setDocumentOnHold(alias);
			}
		}
		else
			onLoyaltyCardLoaded(loyaltyCard);
	}

	// Shows the card in the toolbar, then chooses between applying it silently and showing the
	// info popup. If both one-shot flags are set, setHioPosLoyaltyCard runs twice.
	@Override
	public void onLoyaltyCardLoaded(LoyaltyCard card) {

        runOnUiThread(() -> {
			showModalBackground(false);
			totalToolbar.setLoyaltyCard(card);
			// A card arriving during an omnichannel totalization cancels that totalization: all
			// three controller flags are reset, and the user must totalize again.
			if (mustTotalizeAfterOmnichannel) {
				controller.isFastTotalizing = false;
				controller.isTotalizing = false;
				controller.isTotalizingAfterDocumentApi = false;
				mustTotalizeAfterOmnichannel = false;
			}
			hideProgressDialog();

			if (reloadingLoyaltyCardForUpdateBalance) {
				reloadingLoyaltyCardForUpdateBalance = false;
				setHioPosLoyaltyCard(card, false);
			}

			// The flag is cleared before the card is applied, so only the first card after a
			// document load skips the info popup.
			if (controller.isLoadingLoyaltyCardAfterLoadDocument()) {
				controller.setLoadingLoyaltyCardAfterLoadDocument(false);
				if (card.getCustomer() == null) { //si no tiene cliente, puede ser una tarjeta fija con fecha de vencimiento
					card.setCustomer(controller.getCustomer()); //asigno el cliente para que lo coja si hay HIO POS
				}
				setHioPosLoyaltyCard(card, false);
			} else {

				showLoyaltyCardInfoPopup(card);
			}
		});
	}

	// An empty list only matters during an omnichannel totalization, which then resumes; otherwise
	// nothing happens. A non-empty list cancels that totalization and lets the user pick a card.
	@Override
	public void onLoyaltyCardsLoaded(List<LoyaltyCard> cards) {
        runOnUiThread(() -> {
			// Despite the name, this becomes true as soon as any single card has customer id 0.
			boolean allVouchers = false;

			if (cards.isEmpty()) {
				if (mustTotalizeAfterOmnichannel) {
					//no hay tarjetas, continúo con la totalización
					mustTotalizeAfterOmnichannel = false;

					// Resumes with the same mode that was interrupted: fast total, or the full
					// totalization screen.
					if (controller.isFastTotalizing)
						fastTotal();
					else
						showTotalizationActivity(false);
				}
			} else  {
				if (mustTotalizeAfterOmnichannel) {
					controller.isFastTotalizing = false;
					controller.isTotalizing = false;
					controller.isTotalizingAfterDocumentApi = false;
					mustTotalizeAfterOmnichannel = false;
				}
				// Options are cleared first so cards from an earlier lookup do not remain in the
				// list.
				documentPopups.getLoyaltyCardsPopup().clearOptions();
				// Makes the popup report a Cancel press, so dismissing the card list is signalled
				// too.
				documentPopups.getLoyaltyCardsPopup().setFireCancelButtonPressedEvent(true);

				// Options are numbered from 0 in list order, and each keeps its card as data;
				// three cards give options 0, 1 and 2.
				int option = 0;
				for (LoyaltyCard card : cards) {
					OptionsPopup loyaltyCardsPopup = documentPopups.getLoyaltyCardsPopup();
					loyaltyCardsPopup.addOption(option++, card.getAlias(), card);

					if (card.getCustomerId() == 0)
						allVouchers = true;
				}

				// For example, cards with customer ids 5 and 0 give the title Vouchers, while ids
				// 5 and 7 give Cards.
				if (allVouchers)
					documentPopups.getLoyaltyCardsPopup().setTitle(MsgCloud.getMessage("Vouchers"));
				else
					documentPopups.getLoyaltyCardsPopup().setTitle(MsgCloud.getMessage("Cards"));

				// The modal background shown here is removed in onLoyaltyCardLoaded via
				// showModalBackground(false).
				showModalBackground(true);
				documentPopups.getLoyaltyCardsPopup().show();
			}
		});
	}

	@Override
	public void onLoyaltyCardRegistered(String alias) {
        // Reloads the newly registered card by alias. The progress dialog shown here is hidden by
        // onLoyaltyCardLoaded or onLoyaltyCardNotExists, both of which call hideProgressDialog.
        runOnUiThread(() -> {
			showProgressDialog( MsgCloud.getMessage("Loading") + "..." );
			controller.loadLoyaltyCard(alias);
		});
	}

	@Override
	public void onLoyaltyCardPointsUpdated(LoyaltyCard loyaltyCard, double remainingPoints) {
        runOnUiThread(() -> {
			// The updated card is applied before the balance check, so the toolbar shows the new
			// points either way.
			setHioPosLoyaltyCard(loyaltyCard, false);
			// Zero or negative remaining points both resume totalization; any positive remainder
			// leaves it paused.
			if (remainingPoints <= 0) //si al canjear puntos los resetea a 0, continuo la totalización.
				continueTotalizationAfterRedeemCardPoints();
		});
	}

	// Clears the static dashboard list and releases the scale before marking the exit and shutting
	// down.
	private void closeApp() {
		SellerProfileDashboardList.profileDashboards.clear();
		scaleController.destroy();
		this.isExitingProgram = true;
		shutDownApplication();
	}

	// Does nothing when no fiscal printer is set, so totalization is not continued from here. An
	// empty or null control code is logged as "ControlCode is null".
	@Override
	public void onFiscalPrinterTotalizationStarted(Document document, String controlCode) {
		if (this.fiscalPrinter != null) {
			String controlCodeLogged = (controlCode == null || controlCode.isEmpty() ?  "ControlCode is null" : "Previous control code: " + controlCode)
					+ "  Serie-Number: " + document.getHeader().getSerieAndNumber();
			this.globalAuditManager.audit("SALE - FISCAL MODULE > SALE", controlCodeLogged, document);
			// The controller is told the sale has started before the printer call, and this
			// activity is passed to the printer as both arguments.
			this.controller.startSaleWithFiscalPrinter(document);
			this.fiscalPrinter.sale(this, this, document, controlCode);
		}
	}

	// Audits the hand-off, then waits for the loyalty module before the controller finalizes.
	@Override
	public void onTotalizeMustSendToLoyaltyModule(Document document) {
		this.globalAuditManager.audit("LOYALTY - AFTER TOTAL", "Serie-Number: " + document.getHeader().getSerieAndNumber(), document);
		this.loyaltyModuleController.setListener((success, statusCode, data, errorMessage) -> {
			// The listener removes itself on the first callback, so a later callback cannot
			// finalize the same totalization twice.
			this.loyaltyModuleController.setListener(null);
			if (!success)
				this.globalAuditManager.audit("LOYALTY - ERROR", errorMessage);
			else
				this.globalAuditManager.audit("LOYALTY - AFTER TOTAL", "OK");
			// Finalization runs on both success and failure, with whatever data the module
			// returned.
			this.controller.finalizeTotalizationAfterLoyaltyModule(data);
		});
		this.loyaltyModuleController.processAfterTotalize(this, document);
	}

	// Gathers the table minimum, the net of the categories configured for the minimum, the
	// document net, the card balance (zero without a card), the currency and the
	// totalization-locked setting for the table status popup.
	public void showTableReservationStatus() {
		BigDecimal minimum = this.controller.getCurrentDocument().getHeader().getMinAmount();
		BigDecimal categoriesNet = this.controller.getCurrentDocument().getNetForCategories(this.configuration.getPosTypeConfiguration().categoriesForTableMinimum);
		BigDecimal lCardBalance = this.controller.getLoyaltyCard() != null ? this.controller.getLoyaltyCard().getBalance() : BigDecimal.ZERO;
		this.documentPopups.getTableStatusPopup().setData(minimum, categoriesNet, this.controller.getCurrentDocument().getHeader().getNetAmount(), lCardBalance, getCurrentDocument().getHeader().getCurrency(), this.configuration.getPosTypeConfiguration().totalizationLocked);
		this.documentPopups.getTableStatusPopup().show();
	}

	// Takes the larger of the table minimum and the document net, then subtracts the card balance.
	// For example, minimum 50, net 30 and balance 10 gives 40; minimum 20, net 30 and no card
	// gives 30. A balance above that amount makes the result negative: minimum 20, net 30 and
	// balance 35 gives -5.
	public BigDecimal getPendingAmount() {
		BigDecimal minimum = this.controller.getCurrentDocument().getHeader().getMinAmount();
		BigDecimal doc = this.controller.getCurrentDocument().getHeader().getNetAmount();
		BigDecimal lCardBalance = this.controller.getLoyaltyCard() != null ? this.controller.getLoyaltyCard().getBalance() : BigDecimal.ZERO;

		// When the minimum equals the net amount, the net amount is used; both are the same value.
		return (minimum.compareTo(doc) <= 0 ? doc : minimum).subtract(lCardBalance);
	}

	// Lite mode shows a feature message instead of the card. Otherwise the dialog receives
	// permissions 155 and 64 as flags.
	private void showLoyaltyCardInfoPopup(LoyaltyCard card) {
		if(this.configuration.getLocalConfiguration().isLiteMode)
			this.documentPopups.getLiteMessageBox().show(this, FeatureURL.documentLoyCard, this.configuration);
			else
			this.documentPopups.getLoyaltyCardInfoDialog().showLoyaltyCard(this.configuration, card, user.hasPermission(155), user.hasPermission(64));
	}

	@Override
	public void onLastCustomerSalesLoaded(List<Document> result) {
		// Feeds the customer's last sales to the product selector.
		getProductSelector().setLastCustomerSalesDataSource(result);
	}

	@Override
	public void onTopCustomerProductsLoaded(List<TopProduct> topProductList) {
		// Feeds the customer's top products to the product selector.
		getProductSelector().setTopCustomerProductsDataSource(topProductList);
	}

	@Override
	public void onCustomerIndicatorsLoaded(CustomerIndicators customerIndicators) {
		// The indicators are set before the customer, which is taken from the controller and not
		// from the callback.
		getProductSelector().setCustomerIndicators(customerIndicators);
		getProductSelector().setCustomer(controller.getCustomer());
	}

	// When null, onFiscalPrinterTotalizationStarted does nothing.
	private FiscalPrinter fiscalPrinter;
	// Cleared by the card-loaded and cards-loaded handlers, which either resume or cancel the
	// interrupted totalization.
	private boolean mustTotalizeAfterOmnichannel;
}
