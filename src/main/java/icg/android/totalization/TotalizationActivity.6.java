package icg.android.totalization;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.documentEditor.DocumentBackup;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentCondition.PaymentConditionBuilder;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.giftSelection.GiftSelectionManager;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.promotion.GiftItem;
import icg.tpv.entities.promotion.GiftProduct;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

public class TotalizationActivity extends icg.android.totalization.Hilt_TotalizationActivity implements OnMenuSelectedListener,
        OnSoftKeyClickedListener, OnMessageBoxEventListener, OnCurrencySelectorListener, OnTotalControllerListener,
        OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener, OnExceptionListener,
        OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener, OnEMailServiceListener,
        OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener,
        View.OnClickListener, OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener,
        OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener,
        DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
        CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener,
        MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, OnCustomImageFrameEventListener,
        OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener,
        OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {
	@Inject
	TotalController controller;
	private boolean isFastTotalizing;
    
	public TotalizationFrame frame;
	private PaymentMeanPopup paymentMeanPopup;
	private MainMenuTotalization mainMenu;
	public MessageBox messageBox;
    private SalesService salesService;
    public LoyaltyModule loyaltyModule;
   	private TaxFree taxFree;
   	
    public GiftSelectionManager giftSelectionManager;
   	
   	public boolean openCustomerSelectionOnEnter;
   	private boolean mustTotalizeAfterCustomerSelection;
   	
	@Inject
	PaymentConditionBuilder paymentConditionBuilder;
   	
   	@Inject
	MixAndMatch mixAndMatch;

	@Inject
	MixAndMatchERP mixAndMatchERP;

	private DocumentViewer documentViewer;
	private KeyboardPopup keyboardPopup;
	public boolean isMixAndMatchApplied;
	
	private LoyaltyCard docActivityLoyaltyCard;
	private int paymentGatewayPaymentMeanId;
	private boolean isBrokenSale;
	private long brokenTransactionId;
	private boolean isFastTotal;
	private boolean isOnlyCash;
  	
    /**
     * Runs the promotion step only while isMixAndMatchApplied is false, and once it is set, a
     * second call does nothing and does not continue the flow. Every path must end in
     * continueDocumentLoadedAfterPromotions, either here, in onMixAndMatchApplied or in
     * onSelectionFinished.
     */
    private void applyOffersAndPromotions(Document document) {
    	
    	if (!isMixAndMatchApplied) {
    		
			globalAuditManager.audit("TOTAL - CALCULATE PROMOTIONS", "", document);

			showProgressDialog(MsgCloud.getMessage("CalculatingPromotions"), MsgCloud.getMessage("WaitPlease"));

			// The backup is taken before offers are applied, so the copy holds the document
			// without them.
			controller.copyDocument(); //save a backup copy
			
			//extra copy when a payment mean must recalculate promotions
			if (controller.existsPaymentMeanThatMustRecalculatePromotions())
				DocumentBackup.INSTANCE.copy(document);
			
	    	mixAndMatch.calculateAndApplyOffers(document); //apply offers

			confirmOffers();

			// The flag is set only when at least one offer applied, so with zero offers a later
			// call calculates again.
			if (mixAndMatch.getOfferCount() > 0) {
				isMixAndMatchApplied = true;
	    		frame.setForceCustomerOptionsDisabled(true);//do not enable customer options if there are promotions
			}

	       	frame.showOfferCountInToolbar(mixAndMatch.getOfferCount());
	       	
	       	// Because isMixAndMatchApplied was just set when local offers applied, the cloud
	       	// promotions are requested only when local offers gave none.
	       	if (configuration.getPosTypeConfiguration().useMixAndMatch && ConnectionStatus.INSTANCE.isCloudServerOnLine() && !isMixAndMatchApplied) {
				// apply the promotions in the cloud
				globalAuditManager.audit("TOTAL - CALCULATE MIX & MATCH PROMOTIONS", "", document);
				mixAndMatchERP.applyPromotions(document);
				// The progress dialog stays visible here, and grouping and the continuation are
				// left to the callback, so nothing below may run on this path.
				return; // continues in onMixAndMatchApplied
	       	}

	       	// Lines are grouped only when the net amount is not zero; compareTo ignores scale, so
	       	// 0.00 counts as zero as well.
	       	if (configuration.isGroupSaleLines() && document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
				controller.groupLinesBeforeTotalize(document);

				globalAuditManager.audit("TOTAL - DOCUMENT GROUPED", "Lines: " + document.getLines().size() +
	 					", Units: " + document.getLines().getTotalUnits(), document);
	 		}

	    	hideProgressDialog();
	    	 
	    	continueDocumentLoadedAfterPromotions(document);
    	}
    }

    @Override
    public void onMixAndMatchApplied(final boolean status, final Document document, final List<GiftItem> giftItems, final String messageFromServer) {
    	
     	runOnUiThread(() -> {

			hideProgressDialog();

			if (!status) {
				String message = messageFromServer == null ? "" : messageFromServer;
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotApplied") + ". " + message);
				globalAuditManager.audit("TOTAL - MIX & MATCH FAILED", message, document);
			}
			else {
				globalAuditManager.audit("TOTAL - APPLY MIX & MATCH", messageFromServer, document);
			}

			// Guarded by the flag, so completeApplication is requested at most once per
			// totalization.
			if (document.hasMixAndMatchPromotions() && !isMixAndMatchApplied) {
				isMixAndMatchApplied = true;
				frame.setForceCustomerOptionsDisabled(true);

				//complete the application of the promotions
				mixAndMatchERP.completeApplication(document);
			}

			if (configuration.isGroupSaleLines() && document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
				controller.groupLinesBeforeTotalize(document);

				globalAuditManager.audit("TOTAL - DOCUMENT GROUPED", "Lines: " + document.getLines().size() +
						", Units: " + document.getLines().getTotalUnits(), document);
			}


			//if there are gifts to select --> show the selection popup
			if(giftItems!=null && !giftItems.isEmpty()){
				// When there are gifts, the continuation is deferred to onSelectionFinished.
				giftSelectionManager.execute(giftItems, getGiftSelectorPopup());
			}
			else{
				continueDocumentLoadedAfterPromotions(document);
			}
     		
     	});
    }

	/**
	 * Only reports the outcome and hides the dialog; the document and the flow are not changed.
	 */
	@Override
	public void onMixAndMatchCompleted(final boolean status, final String message) {
		runOnUiThread(() -> {

			hideProgressDialog();

			if (!status) {
				String text = message == null ? "" : message;
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotCompleted") + ". " + text);
				globalAuditManager.audit("TOTAL - MIX & MATCH NOT COMPLETED", text, controller.getDocument());
			}
			else {
				globalAuditManager.audit("TOTAL - MIX & MATCH COMPLETED", message, controller.getDocument());
			}

		});
	}

	/**
	 * Only reports the outcome and hides the dialog; the document and the flow are not changed.
	 */
	@Override
	public void onMixAndMatchCanceled(final boolean status, final String message) {
		runOnUiThread(() -> {

			hideProgressDialog();

			if (!status) {
				String text = message == null ? "" : message;
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PromotionsNotCanceled") + ". " + text);
				globalAuditManager.audit("TOTAL - MIX & MATCH CANCEL FAILED", text, controller.getDocument());
			}
			else {
				globalAuditManager.audit("TOTAL - MIX & MATCH CANCELED", message, controller.getDocument());
			}

		});
	}

	@Override
	public void onSelectionFinished(List<GiftProduct> selectedProducts) {
		// Each gift becomes a minimal Product with id, name and a single size. An empty list adds
		// nothing and still continues the flow.
		for (GiftProduct selectedProduct : selectedProducts) {

			Product gift = new Product();
			gift.productId = selectedProduct.getProductId();
			gift.setName(selectedProduct.getName());
			ProductSize size = new ProductSize();
			size.productSizeId = selectedProduct.getProductSizeId();
			gift.getSizes().add(size);

			controller.addGiftProduct(gift, selectedProduct);
		}

		// The frame and viewer are refreshed first because the gift lines were added to the
		// controller's document.
		frame.setDocument(controller.getDocument());
		documentViewer.setDocument(controller.getDocument());

		continueDocumentLoadedAfterPromotions(controller.getDocument());
	}
    
    
    private void continueDocumentLoadedAfterPromotions(Document document){
		
        controller.addTableServiceProduct(document);
        
        if (configuration.isColombia() || configuration.isDistributionLicense())
        	setMeasureInitials(document);
        	
        // Coupon ids already recorded are kept; the document's ids are taken only when the list is
        // empty.
        if (controller.mixMatchUsedCouponIds.isEmpty())
         	controller.mixMatchUsedCouponIds = document.getMixMatchUsedCouponIds();
                
        frame.setDocument(document);

        showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());
        
        if (mustShowDocumentOnCustomerScreen()) {
           	showDocumentOnCustomerScreen(controller.getDocument());
		}
        
		// The fast path is skipped while a fast totalization is already running, so it is not
		// re-entered.
		if (isFastTotal && !isFastTotalizing){

			controller.checkPaymentMeans();

			//loyalty card associated on a fast total sale
			if (!controller.isLoyaltyCardAssociated() || controller.getDocument().isNoPaymentMeanDoc() ||
					docActivityLoyaltyCard == null || controller.canBeUsedLoyaltyCardPaymentMean()){
				selectCustomerOrFastTotal();
			}
			else {
				frame.setLoyaltyCard(docActivityLoyaltyCard);
				controller.assignLoyaltyCardToController(docActivityLoyaltyCard);
				docActivityLoyaltyCard = null;
				// When the redeem query is shown, the fast total waits for its answer instead of
				// starting.
				if (!askLoyaltyCardDiscount()){
					selectCustomerOrFastTotal();
				}
			}
		}
		else {//NORMAL PROCESS

			// These document types get no payment mean selection at all, but the checks after this
			// block still run.
			if (document.getHeader().documentTypeId == 10 || document.getHeader().documentTypeId == 57 ||
					document.getHeader().documentTypeId == 11) {
				// We do nothing. No payment meanPopup appears.
			}
			else {

				DocumentPaymentMeans customerPaymentMeans = paymentConditionBuilder.getDefaultCustomerPaymentMeans(controller.getDocument());

				boolean hasLoyaltyBalanceToBeApplied = false;

				if (controller.isLoyaltyCardAssociated() && docActivityLoyaltyCard != null){
					controller.assignLoyaltyCardToController(docActivityLoyaltyCard);
					hasLoyaltyBalanceToBeApplied = controller.canBeUsedLoyaltyCardPaymentMean();
				}
				
				// Sources are tried in priority order: customer payment condition, customer
				// default payment mean, cash or existing means, a single available mean, and
				// finally the popup. Loyalty balance or isOnlyCash skips the customer condition.
				if (customerPaymentMeans != null && !hasLoyaltyBalanceToBeApplied && !isOnlyCash) {
					controller.getDocument().setPaymentMeans(customerPaymentMeans);
					frame.refreshDocument();
					if (customerPaymentMeans.mustShowPaymentMeanSelector)  {
						showPaymentMeanPopup();
					}
					else
						paymentMeanPopup.hide();
				}
				else if (controller.getDocument().getHeader().getCustomer() != null && controller.getDocument().getHeader().getCustomer().defaultPaymentMeanId > 0 && !controller.getDocument().getPaymentMeans().hasLockedLines()) {
					
					PaymentMean defaultPaymentMean = controller.getPaymentMean(controller.getDocument().getHeader().getCustomer().defaultPaymentMeanId);
					if (defaultPaymentMean != null) {
						// Clearing first makes the default replace existing means rather than add
						// to them; the branch requires no locked lines.
						controller.getDocument().getPaymentMeans().clearAll();

						setPaymentMean(defaultPaymentMean);
					}
					else {
						controller.checkPaymentMeans();
					}
				}
				
				else if (controller.isCashPaymentMeanAvailable() || !document.getPaymentMeans().isEmpty()) {
					controller.checkPaymentMeans();
				}
				
				else if (controller.getAvailablePaymentMeans().size() == 1) {
					setPaymentMean(controller.getAvailablePaymentMeans().get(0));
				}
				else 
					showPaymentMeanPopup();
				
			}
		}

		//without pending payments allowed, a credit payment mean sets document type 2
		if (!configuration.getShopConfiguration().ticketAllowsPendingPayments){
			// Runs after selection so the type reflects the means actually chosen; one credit mean
			// is enough.
			for (DocumentPaymentMean paymentMean : document.getPaymentMeans())
				if (paymentMean.isCreditPaymentMean) {
					document.getHeader().documentTypeId = 2;
					break;
				}
		}

		//if the document has a minimum consume (it is a VIP table)
		if (controller.getPaymentMeans() != null) {
			// VIP marking applies only when the header minimum amount is above zero.
			for (DocumentPaymentMean paymentMean : controller.getPaymentMeans())
				if (controller.getDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0){
					if (paymentMean.cardId == controller.getVipTablePayment().cardId){
						paymentMean.isVipTablePayment = true;
					}
				}
		}
		
		// For a broken sale with a transaction, the current mean is locked and the selector
		// suppressed so the mean cannot be changed.
		if (isBrokenSale && brokenTransactionId != 0) {
			if (controller.getCurrentPaymentMean() != null)
				controller.getCurrentPaymentMean().isLocked = true;
			controller.getDocument().getPaymentMeans().mustShowPaymentMeanSelector = false;
			paymentMeanPopup.hide();
		}
		
		// With locked means all popups are hidden and the menu is rebuilt. The inconsistent
		// transaction query is asked only when the means are not locked.
		if (controller.arePaymentMeansLocked(document)){
			frame.hidePopups(); //ensure the paymentMeanPopup is invisible
			mainMenu.initialize(
					false, 
					mustShowNoPrintButton(),
					mustShowTaxFree(), 
					TaxFree.getTaxFreeMenuLogo(taxFree, this.getContext()),
					getTaxFreeName(), 
					mustShowRoomCharge());
		}
		else {
			//broken sale with a payment gateway payment mean
			if (isBrokenSale && paymentGatewayPaymentMeanId > 0)
				showInconsistentTransactionQuery();
		}
		
		if (controller.isLoyaltyCardAssociated() && !isFastTotal && !controller.getDocument().isNoPaymentMeanDoc()){
			if (docActivityLoyaltyCard != null){
				frame.setLoyaltyCard(docActivityLoyaltyCard);
				controller.assignLoyaltyCardToController(docActivityLoyaltyCard);
				// The pending card is cleared after assignment so a later pass does not assign it
				// again.
				docActivityLoyaltyCard = null;
				loadPaymentMeans();
				if (controller.canBeUsedLoyaltyCardPaymentMean()){
					
					if (configuration.getPos().isModuleActive(16)){
						PaymentMean loyaltyPaymentMean = controller.getPaymentMean(1000001);
						if (loyaltyPaymentMean != null)
							setPaymentMean(loyaltyPaymentMean);
					}
					else if (configuration.useHioPosCloudLoyaltyModule() || controller.getDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
						//cloud loyalty module or VIP table
						PaymentMean loyaltyPaymentMean = controller.getPaymentMean(1000003);
						if (loyaltyPaymentMean != null && controller.getLoyaltyCard() != null && (controller.getLoyaltyCard().thereIsBalanceToConsume() || controller.getLoyaltyCard().thereIsCreditToConsume())){
							
							//Verify if this payment mean cannot be used due to having a minimum sale
							if (loyaltyPaymentMean.getMinAmount().doubleValue() > controller.getDocument().getHeader().getNetAmount().doubleValue()){
								//it is not possible to pay with this payment mean
								if (controller.getCurrentPaymentMean() != null)
									messageBox.show(0, MsgCloud.getMessage("Warning"),
											loyaltyPaymentMean.getName() + "\n" + MsgCloud.getMessage("IsMandatoryMinimumAmount") +
													" : " + DecimalUtils.getAmountAsString(loyaltyPaymentMean.getMinAmount(), controller.getCurrentPaymentMean().getCurrencyDecimals(), controller.getCurrentPaymentMean().getCurrencyInitials(), controller.getCurrentPaymentMean().getCurrencyInitialsBefore()));
								else
									messageBox.show(0, MsgCloud.getMessage("Warning"),
											loyaltyPaymentMean.getName() + "\n" + MsgCloud.getMessage("IsMandatoryMinimumAmount") +
													" : " + DecimalUtils.getAmountAsString(loyaltyPaymentMean.getMinAmount(), configuration.getDefaultCurrency().decimalCount, configuration.getDefaultCurrency().getInitials(), configuration.getDefaultCurrency().initialsBefore));
								documentViewer.setDocument(document);
								return;
							}
							
							setPaymentMean(loyaltyPaymentMean);

							//only applied if it is VIP sale
							if (controller.getDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0){
								// The voucher spend happens only for a VIP sale, meaning a minimum
								// amount above zero.
								controller.doVoucherCardSpend(controller.getLoyaltyCard().getAlias());
								controller.getDocument().getPaymentMeans().mustShowPaymentMeanSelector = false;
								paymentMeanPopup.hide();
								//lock payment mean only if it is VIP sale with vouchers
								loyaltyPaymentMean.isVipTablePaymentVoucher = true;
							}
						}

						//mark whether the VIP table is paid with vouchers
						controller.setHasVipTablePayment(loyaltyPaymentMean != null && loyaltyPaymentMean.isVipTablePaymentVoucher);
					}
				}
				else {
					askLoyaltyCardDiscount();
				}
			}
			else if (controller.getLoyaltyCard() == null){

				globalAuditManager.audit("LOYALTY - VALIDATE CARD", controller.getLoyaltyCardAlias());
				
				if (configuration.getPos().isModuleActive(16)){
					loyaltyModule.getCardData(this, this, controller.getLoyaltyCardAlias(), true, MsgCloud.getLanguageId());
				}
				else if (configuration.useHioPosCloudLoyaltyModule()){
					showProgressDialog(MsgCloud.getMessage("Loading") + "...");
					controller.loadLoyaltyCard(controller.getLoyaltyCardAlias());
				}
			}
		}
				
		if (configuration.isHairDresserOrScheduleLicense() && controller.canCustomerBonusCanBeAppliedToCurrentDocument()) {
			messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerHasBonusThatCanBeApplied"), 10018,
					MsgCloud.getMessage("Cancel"), 2,
					10017, MsgCloud.getMessage("Apply"), 1, false);
		}
		
		// The payment mean popup is repositioned only while the keyboard popup is hidden.
		if (!keyboardPopup.isVisible())
			setPaymentMeanPopupPosition();

		//Check for possible orders to be advancement-linked and ask about the appropriate action if a customer has been selected
		if (document.getLines().hasOrderLineId() && document.getHeader().hasCustomer()) {
			// The modal background is shown before the asynchronous advance payments request.
			showModalBackground(true);
			salesService.getAdvancedPayments(document.getHeader().getCustomer().contactId);
		}

		//Set document on the document viewer
		documentViewer.setDocument(document);
	}
		
	/**
	 * This lighter path after promotions are recalculated does not add table service, pick default
	 * means or handle loyalty.
	 */
	public void continueAfterPromotionsRecalculated(Document document) {

   		frame.setDocument(document);
   		documentViewer.setDocument(document);
   		documentViewer.setShopInfo(configuration.getShop());
   		showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());

		if (mustShowDocumentOnCustomerScreen()) {
			showDocumentOnCustomerScreen(controller.getDocument());
		}

		controller.checkPaymentMeans();

		if (!keyboardPopup.isVisible())
			setPaymentMeanPopupPosition();
	}
	
	/**
	 * Returns true when the redeem query is shown, so the caller must wait for the answer rather
	 * than continue.
	 */
	private boolean askLoyaltyCardDiscount() {
		if (controller.askToRedeem()){
			messageBox.showQuery(MsgCloud.getMessage("Warning"), controller.getRedeemMessage(), 400001, MsgCloud.getMessage("No"), 2, 400002, MsgCloud.getMessage("Yes"), 1, false);
			return true;
		}
		return false;
	}

	private void selectCustomerOrFastTotal() {
		paymentMeanPopup.hide();

		if (openCustomerSelectionOnEnter) {
			// Records that totalization must follow once the customer is selected.
			mustTotalizeAfterCustomerSelection = true;
			showCustomerSelectionActivity();
		} else {
			startFastTotal();
		}
	}
}
