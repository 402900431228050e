package icg.android.kioskApp;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.print.PrintManagement;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import java.util.UUID;

import javax.inject.Inject;

public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener,
		OnKioskProductLoaderListener, OnKioskCustomDialogListener, OnMessageBoxEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
		OnKioskCashdroImporterListener, OnScannerListener, OnExceptionListener, ExternalModuleCallback, KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener,
		OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener,
		RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener, OnProductConfirmationListener,
		OnLoyaltyCardDiscountListener, OnAllergensSelectedListener, OnRelativeLayoutFormListener, HIDReaderListener {
	@Inject
	PaymentGatewayUtils paymentGatewayUtils;
	@Inject
	EPaymentNumberFactory epaymentNumberFactory;
	@Inject
	PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
	/**
	 * Id of the document whose sale request is in flight. It is null when none is.
	 */
	private UUID currentlyPayingDocumentGuid = null;

	@Inject
	public KioskSaleController controller;
	@Inject
	public KioskCashTransactionController cashTransactionController;
	public MessageBox messageBox;
	public KioskAppSurface surface;
	public int currentAction;
	/**
	 * Last print error, kept when a receipt fails to print.
	 */
	private String printingErrorMessage = "";

	@Override
	public void onExternalModuleResult(ExternalModule module, int moduleAction, int moduleType, boolean success, Object result, String errorMessage, GuiceActivity callerActivity){
		// The timer is refreshed on every module result. The branches below turn it off again
		// where the flow must not time out.
		enableInactivityTimer(true);
		if (module.moduleType == 1002){
			handleLoyaltyResult(moduleAction, success, result, errorMessage);
			return;
		}
		else if (module.moduleType == 1001){
			handleFiscalPrinterResult(moduleAction, moduleType, success, result, errorMessage);
			return;
		} else if (module.moduleType == 1000){
			// In this action, any payment gateway result sends the kiosk out of service and is not
			// processed.
			if (currentAction == 210) {
				enterToOutOfServiceMode(100);
				return;
			}
			if(moduleAction == 2005) {

				PaymentGateway paymentGateway = (PaymentGateway) module;
				TransactionResponse transactionResponse = result == null ? null : (TransactionResponse) result;
				// One less than the factory's next number, so it names the transaction that just
				// ended. It is used only in the failure audit text.
				int lastEPaymentNumber = this.epaymentNumberFactory.getNextEPaymentNumber() - 1;
				// Stored before any branch, even when null, so the receipt printing below works
				// from this response.
				this.paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);
				if (success) {
					this.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Result SUCCESS.", this.controller.getCurrentDocument());
					// A successful result must carry a response, because its type is read here.
					// SALE, QUERY_TRANSACTION and CASH_IN all finish the sale the same way, so a
					// query that resolves an unknown result completes it like a sale.
					if (transactionResponse.getTransactionType().equals("SALE") ||
						transactionResponse.getTransactionType().equals("QUERY_TRANSACTION") ||
						transactionResponse.getTransactionType().equals("CASH_IN")) {
						paymentGateway.isThereAnUnknownResultTransaction = false;
						enableInactivityTimer(false);
						if (configuration.isRKioskLicense()) {
							// Under the RKiosk license, lines stay locked until
							// processPaymentGatewayResponse has finalized the sale.
							controller.linesLocked = true;
						}
						processPaymentGatewayResponse();
					} else if (transactionResponse.getTransactionType().equals("VOID_TRANSACTION")) {
						paymentGateway.isThereAnUnknownResultTransaction = false;
						// A successful void is followed at once by a new transaction for the
						// payment mean still selected.
						startPaymentGatewayTransaction(surface.getSelectedPaymentMean());
					}
				} else {
					if (transactionResponse != null) {
						globalAuditManager.audit("CREDIT CARD - " + transactionResponse.getTransactionType() + " RESULT", transactionResponse.getTransactionResult() + ": " +
								transactionResponse.getErrorMessage() + ". Number: " + lastEPaymentNumber + " Amount:" + transactionResponse.getAmount());
						// The unknown-result flag stays set so a later query or void can settle
						// it. The inactivity timer is off so the kiosk does not reset while the
						// dialog is shown.
						if (transactionResponse.getTransactionResult().equals("UNKNOWN_RESULT")) {
							this.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction timed out", this.controller.getCurrentDocument());
							paymentGateway.isThereAnUnknownResultTransaction = true;
							enableInactivityTimer(false);
							surface.showUnknownTransactionDialogForExternalModule();
							showErrorMessage(errorMessage);
						} else {
							this.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction failed: " + errorMessage, this.controller.getCurrentDocument());
							paymentGateway.isThereAnUnknownResultTransaction = false;
							if (configuration.isSelfCheckoutLicense()) {
								if(errorMessage != null && !errorMessage.isEmpty())
									messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);

								// A failed cash in or cash out returns to the start frame. A
								// failed sale returns to the self checkout frame.
								if (surface.isACashInTransaction || surface.isACashOutTransaction) {
									showSelfCheckoutStartFrame();
								} else {
									showSelfCheckoutFrame();
								}
							} else {
								enableInactivityTimer(true); // refresh inactivity timer
								// When the tip frame is showing, the payment mean selector comes
								// back so the customer can choose again.
								if (surface.getTipFrame().isVisible()) {
									surface.showPaymentMeanSelector();
								}
								surface.enablePaymentMeanSelectorControls();
								surface.showMessage(2006, transactionResponse.getErrorMessageTitle(), errorMessage);
							}
						}
					} else {
						globalAuditManager.audit("CREDIT CARD - RESULT", "Transaction Response = null");
						showErrorMessage(errorMessage);
					}
					// These flags are reset after every failure, whatever its kind, so the next
					// attempt starts as a normal sale.
					this.surface.isACashInTransaction = false;
					this.surface.isACashOutTransaction = false;
					this.controller.tipAlreadyRequested = false;
				}
				// Cleared after every result for action 2005, so the same document can be charged
				// again after a failure or a void.
				currentlyPayingDocumentGuid = null;
			}
		}
	}

	private void executePaymentGatewaySaleTransaction(){
		enableInactivityTimer(false);
		DocumentPaymentMean documentPaymentMean = initializePaymentGatewayPayment(this.surface.getSelectedPaymentMean());
		PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(documentPaymentMean);
		if(paymentGateway != null){
			this.globalAuditManager.audit("PAYMENT GATEWAY - START SALE TRANSACTION", "Number: " + documentPaymentMean.ePaymentNumber + "  Amount: " + documentPaymentMean.getNetAmount(), this.controller.getCurrentDocument());
			// The number is recorded before the request is sent.
			this.epaymentNumberFactory.setLastEPaymentNumber(documentPaymentMean.ePaymentNumber);
			Document document = this.controller.getCurrentDocument();
			// Without a current document, a blank one with a fresh id is used, so both the
			// duplicate guard and the request have a document id.
			if(document == null) {
				document = new Document();
				document.getHeader().setDocumentId(UUID.randomUUID());
			}

			// A second sale start for the same document is dropped while its result is pending.
			// The guard is cleared when a payment gateway result for action 2005 arrives, on
			// success and failure alike.
			if(currentlyPayingDocumentGuid != null && currentlyPayingDocumentGuid.compareTo(document.getHeader().getDocumentId()) == 0)
				return;
			else
				currentlyPayingDocumentGuid = document.getHeader().getDocumentId();
			double documentPaymentMeanAmount = documentPaymentMean.getNetAmount().doubleValue();
			double documentNetAmount = document.getHeader().getNetAmount().doubleValue();
			double documentTaxesAmount = document.getHeader().getTaxesAmount().doubleValue();

			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("SALE");
			transactionRequest.setAmount(documentPaymentMean.getNetAmount().doubleValue());
			// A tip is only sent when a tip frame exists.
			if(this.surface.getTipFrame() != null){
				transactionRequest.setTipAmount(this.surface.getTipFrame().getTipAmount().doubleValue());
			}
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentNetAmount, documentTaxesAmount, documentPaymentMeanAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(document, documentPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(documentPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(this.configuration.getDefaultCurrency().getIsoCode());
			transactionRequest.setTransactionId(documentPaymentMean.ePaymentNumber);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			if(documentPaymentMean.isOverPaymentSupported) {
				transactionRequest.setOverPaymentType(documentPaymentMean.overPaymentType);
			} else {
				transactionRequest.setOverPaymentType(-1); // disabled over payment flag
			}
			paymentGateway.transaction(this, this, transactionRequest, document);
		}
	}

	private void executePaymentGatewayVoidTransaction(){
		PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(this.surface.getSelectedPaymentMean());
		if(paymentGateway != null){
			this.globalAuditManager.audit("PAYMENT GATEWAY - START VOID TRANSACTION", "External gateway: " + paymentGateway.getName(), this.controller.getCurrentDocument());
			Document auxDocument;
			// For cash in or cash out, the header totals come from the cash document. Amount,
			// tender and number still come from the last payment line of the sale document.
			if (this.surface.isACashInTransaction || this.surface.isACashOutTransaction) {
				auxDocument = this.cashTransactionController.getCurrentDocument();
			} else {
				auxDocument = this.controller.getCurrentDocument();
			}
			DocumentPaymentMean lastPaymentMean = this.controller.getCurrentDocument().getPaymentMeans().getLastLine();
			double documentPaymentMeanAmount = lastPaymentMean.getNetAmount().doubleValue();
			double documentNetAmount = auxDocument.getHeader().getNetAmount().doubleValue();
			double documentTaxesAmount = auxDocument.getHeader().getTaxesAmount().doubleValue();

			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("VOID_TRANSACTION");
			transactionRequest.setAmount(lastPaymentMean.getNetAmount().doubleValue());
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentNetAmount, documentTaxesAmount, documentPaymentMeanAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(auxDocument, lastPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(lastPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(this.configuration.getDefaultCurrency().getIsoCode());
			transactionRequest.setTransactionId(lastPaymentMean.ePaymentNumber);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			if(lastPaymentMean.isOverPaymentSupported) {
				transactionRequest.setOverPaymentType(lastPaymentMean.overPaymentType);
			} else {
				transactionRequest.setOverPaymentType(-1); // disabled over payment flag
			}

			globalAuditManager.audit("CREDIT CARD - VOID TRANSACTION", "Number: " + lastPaymentMean.ePaymentNumber + "  Amount: " + lastPaymentMean.getNetAmount());
			// Unlike the sale request, void, refund, query and cash requests are sent without a
			// document.
			paymentGateway.transaction(this, this, transactionRequest);
		}
	}

	/**
	 * Refunds the last payment line of the current sale document. A null gateway does nothing.
	 */
	private void executePaymentGatewayRefundTransaction(PaymentGateway paymentGateway) {
		if (paymentGateway != null) {
			DocumentPaymentMean lastPaymentMean = this.controller.getCurrentDocument().getPaymentMeans().getLastLine();
			this.globalAuditManager.audit("PAYMENT GATEWAY - START REFUND TRANSACTION", "External gateway: " + paymentGateway.getName(), this.controller.getCurrentDocument());
			Document auxDocument = this.controller.getCurrentDocument();
			double documentPaymentMeanAmount = lastPaymentMean.getNetAmount().doubleValue();
			double documentNetAmount = auxDocument.getHeader().getNetAmount().doubleValue();
			double documentTaxesAmount = auxDocument.getHeader().getTaxesAmount().doubleValue();

			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("REFUND");
			transactionRequest.setAmount(lastPaymentMean.getNetAmount().doubleValue());
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentNetAmount, documentTaxesAmount, documentPaymentMeanAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(auxDocument, lastPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(lastPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(this.configuration.getDefaultCurrency().getIsoCode());
			transactionRequest.setTransactionId(lastPaymentMean.ePaymentNumber);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			if (lastPaymentMean.isOverPaymentSupported) {
				transactionRequest.setOverPaymentType(lastPaymentMean.overPaymentType);
			} else {
				transactionRequest.setOverPaymentType(-1); // disabled over payment flag
			}

			globalAuditManager.audit("CREDIT CARD - REFUND TRANSACTION", "Number: " + lastPaymentMean.ePaymentNumber + "  Amount: " + lastPaymentMean.getNetAmount());
			paymentGateway.transaction(this, this, transactionRequest);
		}
	}

	private void executePaymentGatewayQueryTransaction(){
		PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(this.surface.getSelectedPaymentMean());
		if(paymentGateway != null){
			this.globalAuditManager.audit("PAYMENT GATEWAY - START QUERY TRANSACTION", "External gateway: " + paymentGateway.getName(), this.controller.getCurrentDocument());
			Document auxDocument;
			if (this.surface.isACashInTransaction || this.surface.isACashOutTransaction) {
				auxDocument = this.cashTransactionController.getCurrentDocument();
			} else {
				auxDocument = this.controller.getCurrentDocument();
			}
			DocumentPaymentMean lastPaymentMean = this.controller.getCurrentDocument().getPaymentMeans().getLastLine();
			double documentPaymentMeanAmount = lastPaymentMean.getNetAmount().doubleValue();
			double documentNetAmount = auxDocument.getHeader().getNetAmount().doubleValue();
			double documentTaxesAmount = auxDocument.getHeader().getTaxesAmount().doubleValue();

			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("QUERY_TRANSACTION");
			transactionRequest.setAmount(lastPaymentMean.getNetAmount().doubleValue());
			if(this.surface.getTipFrame() != null){
				transactionRequest.setTipAmount(this.surface.getTipFrame().getTipAmount().doubleValue());
			}
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentNetAmount, documentTaxesAmount, documentPaymentMeanAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(auxDocument, lastPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(lastPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(this.configuration.getDefaultCurrency().getIsoCode());
			transactionRequest.setTransactionId(lastPaymentMean.ePaymentNumber);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			if(lastPaymentMean.isOverPaymentSupported) {
				transactionRequest.setOverPaymentType(lastPaymentMean.overPaymentType);
			} else {
				transactionRequest.setOverPaymentType(-1); // disabled over payment flag
			}

			globalAuditManager.audit("CREDIT CARD - QUERY TRANSACTION", "Number: " + lastPaymentMean.ePaymentNumber + "  Amount: " + lastPaymentMean.getNetAmount());
			paymentGateway.transaction(this, this, transactionRequest);
		}
	}

	private void executePaymentGatewayCashTransaction() {
		DocumentPaymentMean documentPaymentMean = initializePaymentGatewayPayment(this.surface.getSelectedPaymentMean());
		PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(documentPaymentMean);
		if(paymentGateway != null) {
			this.globalAuditManager.audit("PAYMENT GATEWAY - START CASH TRANSACTION", "External gateway: " + paymentGateway.getName(), this.cashTransactionController.getCurrentDocument());
			this.epaymentNumberFactory.setLastEPaymentNumber(documentPaymentMean.ePaymentNumber);
			TransactionRequest transactionRequest = new TransactionRequest();
			// Cash requests carry no tax, tip, tender or over payment data, and take the currency
			// from the payment mean rather than the configured default.
			transactionRequest.setTransactionType(this.surface.isACashInTransaction ? "CASH_IN" : "CASH_OUT");
			transactionRequest.setAmount(documentPaymentMean.getNetAmount().doubleValue());
			transactionRequest.setCurrencyISO(documentPaymentMean.getCurrency().getIsoCode());
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			transactionRequest.setTransactionId(documentPaymentMean.ePaymentNumber);
			paymentGateway.transaction(this, this, transactionRequest);
		}
	}

	/**
	 * Finalizes first, then releases the lines locked for the RKiosk license.
	 */
	private void processPaymentGatewayResponse(){
		this.finalizePaymentGatewaySale();
		if (configuration.isRKioskLicense()) {
			controller.linesLocked = false;
		}
	}

	private int getPrinterColumns() {
		PrinterDevice printerDevice = this.configuration.getDefaultPrinter();
		// With no default printer, receipts are laid out for 42 columns.
		return printerDevice == null ? 42 : printerDevice.numCols;
	}

	private void printCustomerReceipt(){
		this.surface.hideTransactionFinishedDialog();
		this.surface.showPrintDialogPrinting();
		// Printing runs off the UI thread. The result is handed back to the UI thread in
		// parsePrintCustomerReceiptResult.
		Thread t = new Thread(() -> {
			this.paymentGatewayReceiptProcessor.parseCustomerReceipt();
			// The image path is taken only when the processor asks for graphic mode and the
			// printer is not a property library printer. Otherwise the raw text receipt is
			// printed.
			PrintResult printResult = this.paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !this.paymentGatewayReceiptProcessor.isPropertyLibraryPrinter() ?
					PrintManagement.printImage(this, this.paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), this.configuration) :
					PrintManagement.printRawDocument(this.paymentGatewayReceiptProcessor.getGeneratedReceipt(), this, this.configuration.getDefaultPrinter());
			this.parsePrintCustomerReceiptResult(printResult);
		});
		t.start();
	}

	private void parsePrintCustomerReceiptResult(PrintResult printResult){
		runOnUiThread(() -> {
			this.surface.hidePrintDialog();
			// On failure the sale is not finalized here. Query 2001 asks whether to print again.
			if(!printResult.isPrintJobOK()){
				this.printingErrorMessage = printResult.getErrorMessage();
				this.surface.showQuery(2001, MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptError"), MsgCloud.getMessage("Cancel"), MsgCloud.getMessage("Print"));
				return;
			}else{
				this.checkPaperRollNearEnd(printResult);
			}

			// Reached only after a successful print.
			this.finalizePaymentGatewaySale();
		});
	}

	/**
	 * Prints the receipt for a failed transaction. No sale is finalized afterwards.
	 */
	private void printReceiptFailed(){
		this.surface.hideTransactionFinishedDialog();
		this.surface.showPrintDialogPrinting();
		Thread t = new Thread(() -> {
			this.paymentGatewayReceiptProcessor.parseReceiptFailed();
			PrintResult printResult = PrintManagement.printRawDocument(this.paymentGatewayReceiptProcessor.getGeneratedReceipt(), this, this.configuration.getDefaultPrinter());
			this.parsePrintReceiptFailedResult(printResult);
		});
		t.start();
	}

	private void parsePrintReceiptFailedResult(PrintResult printResult){
		runOnUiThread(() -> {
			this.surface.hidePrintDialog();
			// On failure, query 2004 asks whether to print again.
			if(!printResult.isPrintJobOK()){
				this.printingErrorMessage = printResult.getErrorMessage();
				this.surface.showQuery(2004, MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintReceiptError"), MsgCloud.getMessage("Cancel"), MsgCloud.getMessage("Print"));
				return;
			}else{
				this.checkPaperRollNearEnd(printResult);
			}
		});
	}
}
