package icg.android.totalization;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.ServiceType.ServiceTypeManager;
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
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import java.math.BigDecimal;

import javax.inject.Inject;

public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener, OnCurrencySelectorListener,
        OnTotalControllerListener, OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener, OnExceptionListener, OnDisplayListener, OnCashDrawerListener,
		OnKitchenSituationErrorPopupListener, OnEMailServiceListener, OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener,
        OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener,
        OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener,
        MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener,
        CashdroDisplayListener {
	
	public MessageBox messageBox;

	@Inject
	TotalController controller;
	@Inject
	ServiceTypeManager serviceTypeManager;
	@Inject
	EPaymentNumberFactory epaymentNumberFactory;
	@Inject
	PaymentGatewayUtils paymentGatewayUtils;
	@Inject
	PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
	private MainMenuTotalization mainMenu;
	private CurrencySelector currencySelector;
	private DocumentViewer documentViewer;
	public boolean isPayingWithGateway;
	private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;
	boolean isTotalizingFromCustomerScreen;
	private TaxFree taxFree;
	private boolean canCancel;
	private boolean isFastTotalizing;

	private enum CurrencyTarget {
		paymentMean, change
	}

	private CurrencyTarget currencyTarget;

	/**
	 * Handles an external-module gateway result. Success books or removes a payment line, or
	 * retries after a void. Failure records unknown results and informs the user.
	 */
	private void onEPaymentWithExternalModuleResult(ExternalModule externalModule, boolean isSuccess, Object dataObject, String errorMessage) {
		PaymentGateway paymentGateway = (PaymentGateway) externalModule;
		TransactionResponse transactionResponse = (TransactionResponse) dataObject;

		// A null response always counts as failure, so the success branch can dereference it
		// freely. The failure branch shows nothing when it is null.
		isSuccess = transactionResponse != null && isSuccess;
		paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);

		if (isSuccess) {
			if (isTotalizingFromCustomerScreen) {
				if (CustomerScreenPresentation.useSingleton())
					CustomerScreenPresentation.INSTANCE.showCustomLayout(customerScreenTotalizationFrame);
			}
			globalAuditManager.audit("TOTAL - E.PAYMENT FINISH", "Result SUCCESS.", controller.getDocument());
			// A REFUND with no payment line marked for deletion is booked as a new negative
			// electronic payment. With a marked line, the branch below removes that line instead.
			boolean mustRefund = transactionResponse.getTransactionType().equals("REFUND") && controller.getPaymentLineToDelete() == null;
			if (transactionResponse.getTransactionType().equals("SALE") ||
					transactionResponse.getTransactionType().equals("NEGATIVE_SALE") ||
					transactionResponse.getTransactionType().equals("QUERY_TRANSACTION") ||
					mustRefund) {
				// Uses the number just before the one the factory would hand out next, e.g. next
				// 42 records 41. The external refund below sends the next number itself, with no
				// subtraction.
				int ePaymentNumber = epaymentNumberFactory.getNextEPaymentNumber() - 1;
				// Gateway amount plus the fixed payment mean amount, e.g. 20.00 + 5.00 = 25.00. A
				// refund negates it to -25.00.
				BigDecimal netAmount = BigDecimal.valueOf(transactionResponse.getAmount()).add(transactionResponse.getFixedPaymentMeanAmount());
				if (mustRefund) {
					netAmount = netAmount.negate();
				}
				if (controller.lockElectronicPaymentMean(netAmount.doubleValue(),
                        transactionResponse.getTipAmount(),
                        transactionResponse.getSurchargeAmount(),
						ePaymentNumber,
						"",
						"",
						"",
						transactionResponse.getTransactionData(),
						controller.getCurrentPaymentMean().tenderType,
						controller.getCurrentPaymentMean().cardBin,
                        controller.getCurrentPaymentMean().cardHolder,
                        controller.getCurrentPaymentMean().cardBrand,
                        controller.getCurrentPaymentMean().cardNum,
						"")) {

					// Fast totalizing is cleared only when the payment mean was actually locked.
					isFastTotalizing = false;
				}
				mainMenu.initialize(false, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());
				processPaymentGatewayResponse(transactionResponse);
			}
			else if (transactionResponse.getTransactionType().equals("REFUND") && controller.getPaymentLineToDelete() != null &&
					controller.getPaymentLineToDelete().paymentMeanId != controller.getDocument().getHeader().fixedPaymentMeanId) {
				controller.unLockPaymentMean(controller.getPaymentLineToDelete());
				setPaymentMeanToDefault(controller.getPaymentLineToDelete());
				controller.removeTip(controller.getPaymentLineToDelete());
				controller.deletePaymentMeanToDelete();
				processRefundGatewayResponse();
				boolean arePaymentMeansLocked = controller.arePaymentMeansLocked(controller.getDocument());
				mainMenu.initialize(!arePaymentMeansLocked && canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());
				controller.markPaymentLineToDelete(null);
			}
			else if (transactionResponse.getTransactionType().equals("VOID_TRANSACTION")) {
				// A void clears the unknown-result flag and immediately retries the sale on the
				// same gateway.
				paymentGateway.isThereAnUnknownResultTransaction = false;
				startEPaymentSaleWithExternalModule(paymentGateway);
			}
		} else {
			if (transactionResponse != null) {
				if (transactionResponse.getTransactionResult().equals("UNKNOWN_RESULT")) {
					globalAuditManager.audit("TOTAL - E.PAYMENT FINISHED FAIL", "Transaction timed out", controller.getDocument());
					// The flag marks that the gateway's last result is unknown. A NEGATIVE_SALE
					// gets its own message; every other type asks the user to query the
					// transaction.
					paymentGateway.isThereAnUnknownResultTransaction = true;
					if (transactionResponse.getTransactionType().equals("NEGATIVE_SALE")) {
						showInconsistentTransaction();
					}
					else {
						showInconsistentTransactionQuery();
					}
				}
				else {
					paymentGateway.isThereAnUnknownResultTransaction = false;
					globalAuditManager.audit("TOTAL - E.PAYMENT FINISHED FAIL", "Transaction failed: " + errorMessage, controller.getDocument());
					showTransactionFailedQuery(transactionResponse.getErrorMessageTitle(), errorMessage);
				}
				// Stop totalizing on the customer screen and tell the customer about the error.
				if (mustShowDocumentOnCustomerScreen()) {
					if (controller.mustTotalizeOnCustomerScreen()) {
						isTotalizingFromCustomerScreen = false;
						customerScreenTotalizationFrame.showSomeErrorHasProducedMessage();
					}
				}
            }
		}
	}

	public void executeTaxFree() {
		globalAuditManager.audit("TOTAL - EXECUTE TAX FREE", "", controller.getDocument());
		controller.saveChanges();
		DocumentPaymentMean currentPaymentMean = controller.getCurrentPaymentMean();
		double netAmount = currentPaymentMean.getNetAmountScaled().doubleValue();
		GatewayDevice taxFreePaymentGatewayConfiguration = paymentGatewayUtils.getTaxFreePaymentGatewayConfiguration();

		Intent intent = new Intent(this, GatewayPaymentActivity.class);
        // With no tax free gateway configured, an empty model string is sent.
        intent.putExtra("paymentGateway", taxFreePaymentGatewayConfiguration != null ? taxFreePaymentGatewayConfiguration.getModel() : "");
		intent.putExtra("transactionType", TransactionType.CashTaxFree);
		intent.putExtra("totalDocumentAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
		intent.putExtra("netAmount", netAmount);
		intent.putExtra("documentId", currentPaymentMean.getDocumentId().toString());
		intent.putExtra("serie", controller.getDocument().getHeader().getSerie());
		intent.putExtra("lineNumber", currentPaymentMean.lineNumber);
        // Tax free and refund launches share request code 307, so the result cannot tell them
        // apart by code alone.
        startActivityForResult(intent, 307);
	}

	private void execEpaymentRefund(PaymentMean paymentMean, DocumentPaymentMean currentPaymentMean) {
		// Guards against starting a second refund while one is in progress. The flag is set before
		// either gateway is contacted.
		if (!isPayingWithGateway) {
			isPayingWithGateway = true;
			if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean)) {
				GatewayDevice paymentGateway = null;
				Intent intent = new Intent(this, GatewayPaymentActivity.class);
				double amountDouble = currentPaymentMean.getNetAmount().doubleValue();
				double tipAmount = currentPaymentMean.getTipAmount().doubleValue();

				paymentGateway = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);
				globalAuditManager.audit("TOTAL - E.PAYMENT REFUND START", "Embedded gateway: " + (paymentGateway == null ? "" : paymentGateway.getModel()), controller.getDocument());
                intent.putExtra("paymentGateway", paymentGateway != null ? paymentGateway.getModel() : "");
				intent.putExtra("totalDocumentAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
				// The refunded amount includes the tip.
				amountDouble = amountDouble + tipAmount;
				intent.putExtra("netAmount", amountDouble);
				intent.putExtra("transactionType", TransactionType.Return);
				intent.putExtra("documentId", currentPaymentMean.getDocumentId().toString());
                intent.putExtra("documentPosId", String.valueOf(controller.getDocument().getHeader().getOriginOrPosId()));
				intent.putExtra("serie", controller.getDocument().getHeader().getSerie());
				intent.putExtra("lineNumber", currentPaymentMean.lineNumber);
				intent.putExtra("ePaymentNumber", currentPaymentMean.ePaymentNumber);
				intent.putExtra("transactionId", currentPaymentMean.transactionId);
				intent.putExtra("authorizationId", currentPaymentMean.authorizationId);
				intent.putExtra("transactionData", currentPaymentMean.transactionData);
				intent.putExtra("token", currentPaymentMean.token);
				intent.putExtra("tenderType", currentPaymentMean.tenderType);
				intent.putExtra("editTotalAmount", false);
				startActivityForResult(intent, 307);
			} else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentMean)) {
				double amountDouble = currentPaymentMean.getNetAmount().doubleValue();
				double tipAmount = currentPaymentMean.getTipAmount().doubleValue();
				TenderType tenderType = TenderType.getTenderTypeById(currentPaymentMean.tenderType);

				int ePaymentNumber = epaymentNumberFactory.getNextEPaymentNumber();
				PaymentGateway externalPaymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);
				if (externalPaymentGateway != null) {
					globalAuditManager.audit("TOTAL - E.PAYMENT REFUND START", "External gateway: " + externalPaymentGateway.getName(), controller.getDocument());
					TransactionRequest transactionRequestModule = new TransactionRequest();
					transactionRequestModule.setTransactionType("REFUND");
					// The external request carries amount and tip separately; the embedded path
					// sends their sum as netAmount.
					transactionRequestModule.setAmount(amountDouble);
                    // Documents with omnichannel lines send the refund as an advanced payment.
                    if (serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines())) {
                        transactionRequestModule.isAdvancedPayment = true;
                    }
					transactionRequestModule.setTipAmount(tipAmount);
					transactionRequestModule.setTenderType(TenderTypeMapper.mapTenderType(tenderType));
					transactionRequestModule.setCurrencyISO(currentPaymentMean.getCurrency().getIsoCode());
					transactionRequestModule.setTransactionId(ePaymentNumber);
					transactionRequestModule.setAuthoritzationId(currentPaymentMean.authorizationId);
					transactionRequestModule.setTransactionData(currentPaymentMean.transactionData);
					transactionRequestModule.setPaymentMeanLineNumber(currentPaymentMean.lineNumber);
					transactionRequestModule.receiptPrinterColumns = getPrinterColumns();
					transactionRequestModule.setOverPaymentType(-1);

					externalPaymentGateway.transaction(this, this, transactionRequestModule, controller.getDocument());
				} else {
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoPaymentAppDetected"));
					// Nothing was sent to a gateway, but pending document changes are still saved.
					controller.saveChanges();
				}
			}

		}
	}

	/**
	 * Handles the embedded gateway activity result: locks the payment or deletes the marked line,
	 * refreshes the view and menu, then continues totalizing.
	 */
	private void onGatewayPaymentResult(int resultCode, Intent data) {
		hideProgressDialog();
		// RESULT_OK with null data also takes the failure path, which is why errorId and
		// parseErrorMessage tolerate null data.
		if (resultCode == Activity.RESULT_OK && data != null) {
			globalAuditManager.audit("TOTAL - E.PAYMENT FINISH OK", "Result SUCCESS", controller.getDocument());
			double amount = data.getDoubleExtra("netAmount", 0.0);
			double tipAmount = data.getDoubleExtra("tipAmount", 0.0);
			int ePaymentNumber = data.getIntExtra("ePaymentNumber", 0);
			String transactionId = data.getStringExtra("transactionId");
			String authorizationId = data.getStringExtra("authorizationId");
			String transactionData = data.getStringExtra("transactionData");
			String token = data.getStringExtra("token");
			int tenderType = data.getIntExtra("tenderType", 0);
			String cardBin = data.getStringExtra("cardBin");
            String cardHolder = data.getStringExtra("cardHolder");
            String cardBrand = data.getStringExtra("cardType");
            String cardNum = data.getStringExtra("cardNum");
			String expDate = data.getStringExtra("expDate");
			boolean isPartialPayment = data.getBooleanExtra("isPartialPayment", false);
			// The amount is joined as a double, so 12.50 shows as "12.5". Whether the initials go
			// before or after follows the payment mean.
			if (isPartialPayment) {
				String paymentMeanName = "";
				if (controller.getCurrentPaymentMean().getCurrencyInitialsBefore()) {
					paymentMeanName = controller.getCurrentPaymentMean().getCurrencyInitials() + " " + amount;
				}
				else {
					paymentMeanName = amount + " " + controller.getCurrentPaymentMean().getCurrencyInitials();
				}
				showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AuthorizedPayment").replace("{0}", paymentMeanName));
            }
			// Stores the number the gateway activity reported, or 0 if the extra is missing.
			epaymentNumberFactory.setLastEPaymentNumber(ePaymentNumber);
			// If the user wants to refund a payment mean, do not apply the payment with the new data.
			if (controller.getPaymentLineToDelete() != null) {
				controller.deletePaymentMeanToDelete();
			} else if (controller.lockElectronicPaymentMean(amount, tipAmount, 0.0, ePaymentNumber, transactionId, authorizationId, token, transactionData, tenderType, cardBin, cardHolder, cardBrand, cardNum, expDate)){
				isFastTotalizing = false;
			}
			controller.loadGatewayReceiptLines();
			// Set after locking so the saved payment mean carries the returned card BIN.
			controller.getCurrentPaymentMean().cardBin = cardBin;
			controller.saveChanges();
			documentViewer.refresh();
			boolean arePaymentMeansLocked = controller.arePaymentMeansLocked(controller.getDocument());
			// Cancel is offered only while no payment mean is locked. The no-print button is
			// hidden for Colombia, Paraguay and Costa Rica, and whenever canCancel is false.
			mainMenu.initialize(!arePaymentMeansLocked, mustShowNoPrintButton() && !configuration.isColombia() && !configuration.isParaguay() && !configuration.isCostaRica() && canCancel, mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());
			// If we receive a warning message from the gateway, we show it to the user.
			String warningMessage = data.getStringExtra("warningMessage");
			if (warningMessage != null) {
				globalAuditManager.audit("TOTAL - E.PAYMENT FINISH WITH WARNING", "warning: " + warningMessage, controller.getDocument());
				messageBox.show(MsgCloud.getMessage("Warning"), warningMessage);
			}
		// Still inside the RESULT_OK branch: the customer screen, fast totalizing or normal
		// totalizing only continue after a successful payment.
		if (controller.mustTotalizeOnCustomerScreen()) {
			if (CustomerScreenPresentation.useSingleton()) CustomerScreenPresentation.INSTANCE.showCustomLayout(customerScreenTotalizationFrame);
			if (mustShowDocumentOnCustomerScreen()) {
				customerScreenTotalizationFrame.totalizeDocument();
			}
		} else{
			if (isFastTotalizing)  {
				// Cleared before fast totalizing so that step is not blocked by the in-progress
				// flag.
				isPayingWithGateway = false;
				executeFastTotalizing();
			}
			else {
				AvailableTransactionToRefundProcess.INSTANCE.continueAvailableTransactionToRefund(this);
				totalizePrintingIfNecessary();
			}

		}

		} else {
			if (mustShowDocumentOnCustomerScreen()) {
				if (controller.mustTotalizeOnCustomerScreen()) {
					isTotalizingFromCustomerScreen = false;
				}
			}
			DocumentPaymentMean mean = controller.getCurrentPaymentMean();
			GatewayDevice paymentGateway = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(mean);
			if (paymentGateway != null) {
				ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(paymentGateway.getModel());
				if (electronicPayment.isThereAnInconsistentTransaction.get()) {
					globalAuditManager.audit("TOTAL - E.PAYMENT FINISH TIME OUT", "Transaction timed out", controller.getDocument());
					// Same "next minus one" number as the success path, e.g. next 42 sets 41.
					electronicPayment.lastInvoice.set(epaymentNumberFactory.getNextEPaymentNumber() - 1);
					showInconsistentTransactionQuery();
				}
				else {
					globalAuditManager.audit("TOTAL - E.PAYMENT FINISH FAIL", "Transaction failed", controller.getDocument());
					DocumentPaymentMean currentPaymentMean = controller.getCurrentPaymentMean();
					BigDecimal currentTip = currentPaymentMean.getTipAmount();
					// Re-applies the current tip to the document's payment means before saving, so
					// the failed attempt keeps the tip.
					controller.getDocument().getPaymentMeans().setTipAmount(currentTip, controller.getCurrentPaymentMean());
					controller.saveChanges();
					int errorId = data != null ? data.getIntExtra("errorId", 0) : 0;
					// Error id 5 cancels the gateway flow without a failure dialog. Any other id,
					// including the default 0 when the extra is missing, shows the failure query.
					if (errorId == 5) {
						cancelPaymentGateway();
					}
					else {
						showTransactionFailedQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TransactionHasFailed") + parseErrorMessage(data));
					}
				}
			}
			if (controller.mustTotalizeOnCustomerScreen()) {
				if (CustomerScreenPresentation.useSingleton()) {
					showDocumentOnCustomerScreen(controller.getDocument());
				}
			}
		}
		// Runs on both success and failure.
		hideKeyboardPopup();
	}

	/**
	 * Returns an empty string when there is no message or it equals the generic failure text the
	 * caller already shows. Otherwise it returns the message on a new line, e.g. "Card declined"
	 * becomes "\nCard declined".
	 */
	private String parseErrorMessage(Intent data) {
    	String errorMessage = "";
    	if (data != null && data.hasExtra("errorMessage")) {
    		errorMessage = data.getStringExtra("errorMessage");
			if (MsgCloud.getMessage("TransactionHasFailed").equals(errorMessage)) {
				errorMessage = "";
			}
			else {
				errorMessage = "\n" + errorMessage;
			}
		}
    	return errorMessage;
	}

	public void showCurrencySelector() {
		DocumentPaymentMean paymentMean = controller.getCurrentPaymentMean();
		if (paymentMean != null) {
			// These fixed payment mean ids and credit payment means never open the currency
			// selector. A null current payment mean does nothing.
			if (paymentMean.paymentMeanId == 1000000 || paymentMean.paymentMeanId == 1000001
					|| paymentMean.paymentMeanId == 1000003 || controller.isCreditPaymentMean(paymentMean.paymentMeanId))
				return;
			// Records that the chosen currency applies to the payment mean, not to the change.
			currencyTarget = CurrencyTarget.paymentMean;
			currencySelector.show();
		}
	}

}
