package icg.android.kiosk.controller;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.gatewayReceiptEditor.GatewayReceiptEditor;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.gateway.PaymentData;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.loyalty.management.LoyaltyCardEditor;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.receipt.ExternalReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.print.PrintManagement;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.guice.GuiceActivity;
import icg.tpv.entities.creditcard.CreditCardPaymentResponse;
import icg.tpv.entities.creditcard.CreditCardType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.StringUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener, OnDocumentEditorListener, 
		OnExceptionListener, OnCustomersServiceListener, OnOrderStatusServiceListener,
		HubProxyListener, OnPosEditorListener, ProductLocatorListener, MixAndMatchERP.MixAndMatchERPListener,
		DocumentApiBase.OnDocumentApiListener, ExternalModuleCallback, OnEMailServiceListener, OnPrintManagementListener, OnGatewayPaymentListener,
		IExternalLineImporter, OnProductImageListener, OnLoyaltyCardEditorListener, KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener {
	private enum EMAIL_REASON { TICKET, OUT_OF_SERVICE, PRINTER_PAPER_ROLL }

	private GuiceActivity context;
	private boolean isPaperRollNearEndNotified;
	private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener(){};
	private String xmlEntryTickets;
	private EMAIL_REASON emailReason;
	public boolean linesLocked;

	public int currentAction;
	public boolean tipAlreadyRequested;
	private PaymentMean selectedPaymentMean;

	private UUID currentlyPayingDocumentGuid;
	private int paymentMode;
	private final IConfiguration configuration;
	private final GlobalAuditManager globalAuditManager;
	private final SaleEditor documentEditor;
	private FiscalPrinter fiscalPrinter;
	private final ExternalReceiptProcessor receiptProcessor;
	private final PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
	private final GatewayPaymentController gatewayPaymentController;
	private final KioskCashTransactionController cashTransactionController;
	private final LoyaltyCardEditor loyaltyCardEditor;
	private final EPaymentNumberFactory ePaymentNumberFactory;
	private final PaymentGatewayUtils paymentGatewayUtils;
	private final SubTotalEditor subTotalEditor;
	private final EMailService eMailService;
	private final DocumentApiController documentApiController;

	/**
	 * Handles payment gateway module responses. While currentAction is 210, any response only
	 * records out-of-service reason 100. Otherwise only respId 2005 is handled, and
	 * currentlyPayingDocumentGuid is cleared after it whether or not it succeeded.
	 */
	private void handlePaymentGatewayResult(ExternalModule module, int respId, boolean success, Object responseData, String errorMessage) {
		if (this.currentAction == 210) {
			this.addOutOfServiceReason(100);
		} else if (respId == 2005) {

			PaymentGateway paymentGateway = (PaymentGateway)module;
			TransactionResponse transactionResponse = (TransactionResponse) responseData;
			// This is one below the factory's next number and appears only in the failure audit
			// text. For example, a next number of 58 is logged as 57.
			int lastEPaymentNumber = ePaymentNumberFactory.getNextEPaymentNumber() - 1;

			// This is stored before the success check because processPaymentGatewayResponse reads
			// the response back from this processor.
			paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);

			if (success && transactionResponse != null) {
				globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Result SUCCESS.", getCurrentDocument());

				// SALE and QUERY_TRANSACTION are both treated as a completed payment, and both
				// clear the unknown-result mark on the gateway.
				if (transactionResponse.getTransactionType().equals("SALE") ||
						transactionResponse.getTransactionType().equals("QUERY_TRANSACTION")) {

					paymentGateway.isThereAnUnknownResultTransaction = false;
					// With the R kiosk license, lines stay locked until
					// processPaymentGatewayResponse unlocks them at its end.
					if (this.configuration.isRKioskLicense())
						linesLocked = true; 
					this.processPaymentGatewayResponse();
				} else if (transactionResponse.getTransactionType().equals("VOID_TRANSACTION")) {
					paymentGateway.isThereAnUnknownResultTransaction = false;
					this.startPaymentGatewayTransaction(selectedPaymentMean);
				}
			} else {
				if (transactionResponse != null) {
					globalAuditManager.audit("CREDIT CARD - " + transactionResponse.getTransactionType() + " RESULT",
							  transactionResponse.getTransactionResult() + ": " + transactionResponse.getErrorMessage() + ". Number: " + lastEPaymentNumber + " Amount:" + transactionResponse.getAmount());
					// UNKNOWN_RESULT leaves the gateway marked with an unresolved transaction and
					// is reported through onError. Any other failure clears the mark and goes to
					// onGatewayPayment(true, ...).
					if (transactionResponse.getTransactionResult().equals("UNKNOWN_RESULT")) {
						globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction timed out", getCurrentDocument());
						paymentGateway.isThereAnUnknownResultTransaction = true;
						listener.onError(errorMessage);
					} else {
						globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction failed: " + errorMessage, getCurrentDocument());
						paymentGateway.isThereAnUnknownResultTransaction = false;
						listener.onGatewayPayment(true, errorMessage);
					}
				} else {
					globalAuditManager.audit("CREDIT CARD - RESULT", "Transaction Response = null");
					listener.onError(errorMessage);
				}

				// Every failed or null response allows the tip to be requested again on the next
				// attempt.
				this.tipAlreadyRequested = false;
			}

			this.currentlyPayingDocumentGuid = null;
		}
	}

 	private void kiosk2FrontRestBeforePrint() {
		globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", "Send BlockToPrint to kioskToFrontRest after documentAPI beforePrint", getCurrentDocument().getHeader());
		this.fiscalPrinter.sale(context, this, getCurrentDocument(), getLastControlCode());
	}


	/**
	 * A null document and a missing subtotal serie both stop before a subtotal is generated. Only
	 * the missing serie is reported to the listener.
	 */
	private void doSubTotal() {

		if (getCurrentDocument() == null) {
			globalAuditManager.audit("KIOSK - SUBTOTAL DISCARDED", "Current document is null", getCurrentDocument());
			return;
		}
		
		//check the subtotal serie is defined
		String serieSubTotal = this.subTotalEditor.getSerieSubTotal();
		if (serieSubTotal == null || serieSubTotal.isEmpty()) {
			listener.onError(MsgCloud.getMessage("SerieNotConfiguredSubtotal"));
			globalAuditManager.audit("KIOSK - SUBTOTAL ERROR", "Subtotal serie not configured", getCurrentDocument());
			return;
		}
		
		//set the subTotal object
		getCurrentDocument().subTotal = this.subTotalEditor.generateSubTotal(getCurrentDocument());
		
		// On this branch the subtotal is not saved here and onSubtotalFinished is not raised, so
		// the fiscal printer call is the last step. The control code is read before setSubTotal
		// runs.
		if (this.fiscalPrinter != null && this.fiscalPrinter.behavior.canRegisterSubTotal) {
			String lastControlCode = subTotalEditor.getLastControlCode();

			setSubTotal();
			fiscalPrinter.subTotal(context, this, getCurrentDocument(), lastControlCode);
		} else {
			setSubTotal();
			
			// generateSubTotal may leave subTotal null. In that case nothing is saved and no line
			// is updated, but the listener is still notified.
			if (getCurrentDocument().subTotal != null) {
				subTotalEditor.saveSubTotal(null);
				updateLinesWithSubTotalId(getCurrentDocument().subTotal.getSubTotalId());
			}
			
			listener.onSubtotalFinished();
		}
	}
	
	/**
	 * Sets documentTypeId to 22 on the current header before sending. The header keeps that value
	 * after the call.
	 */
	private void sendSubtotalToFiscalPrinter() {

		loadAuxiliarEntities(getCurrentDocument());

		globalAuditManager.audit("KIOSK - FISCAL MODULE > SUBTOTAL", "Subtotalize before payment", getCurrentDocument());

		//we invoke subtotal in the FPM
		getCurrentDocument().getHeader().documentTypeId = 22;
		String lastControlCode = subTotalEditor.getLastControlCode();
		fiscalPrinter.subTotal(context, this, getCurrentDocument(), lastControlCode);
	}
	/**
	 * Printing runs on a new thread, so listener callbacks arrive off the caller's thread. The
	 * order is shop logo, document, card receipt, then the document's receipt lines. A failed card
	 * or receipt-line print goes to onError without stopping the rest; the outcome depends only on
	 * the main document print.
	 */
	private void replaceDocumentPrintProcess() {
		new Thread(() -> {
			List<DocumentGatewayReceiptLine> documentGatewayReceiptLines;
			PrintManagement.printShopLogo(this.context, configuration);
			
			PrintResult res = PrintManagement.printRawDocument(this.getReplaceDocumentToPrint(), this.context, configuration.getDefaultPrinter());

			if (this.getCreditCardReceiptLines() != null && !this.getCreditCardReceiptLines().isEmpty()) {
				documentGatewayReceiptLines = GatewayReceiptEditor.convertReceiptLines(this.getCreditCardReceiptLines());
				PrintResult gatewayPrintResult = PrintManagement.printGatewayReceipt(this.context, documentGatewayReceiptLines, this.configuration);
				if (!gatewayPrintResult.isPrintJobOK())
					listener.onError(gatewayPrintResult.getErrorMessage());
			}

			if (this.getCurrentDocument() != null && !this.getCurrentDocument().getReceiptLines().isEmpty()) {
				PrintResult printResultReceiptLines = PrintManagement.printReceiptLinesTask(context, this.getCurrentDocument().getReceiptLines(), configuration);
				if (!printResultReceiptLines.isPrintJobOK())
					listener.onError(printResultReceiptLines.getErrorMessage());
			}

			if (res.isPrintJobOK()) listener.onPrintFinished();
			else listener.onPrintError(res.getErrorMessage());

			// Entry tickets print only after the main document printed successfully.
			if (res.isPrintJobOK()) {
				checkPaperRollNearEnd(res);
				if (this.hasXMLEntryTickets()) this.startEntryTicketsPrintProcess();
				else listener.onPrintFinished();
			} else listener.onPrintError(res.getErrorMessage());
		}).start();
	}

	/**
	 * Parses the entry tickets XML into a raw receipt and prints it on its own thread.
	 */
	private void startEntryTicketsPrintProcess() {
		new Thread(() -> {
			String xml = getXMLEntryTickets();
			receiptProcessor.parseReceipt(xml);
			PrintResult res = PrintManagement.printRawDocument(receiptProcessor.getRawReceiptToPrint(), this.context, configuration.getDefaultPrinter());
			
			if(res.isPrintJobOK()) {
				checkPaperRollNearEnd(res);
				this.listener.onPrintFinished();
			} else this.listener.onPrintError(res.getErrorMessage());
		}).start();
	}

	//Manage printer status
	protected void checkPaperRollNearEnd(PrintResult res) {
		// Print threads can call this concurrently. The near-end e-mail goes out at most once
		// until a PRINT_OK result clears the flag. Any other status leaves the flag as it is.
		synchronized (this) {			
			//check the paper roll near end
			if (!this.isPaperRollNearEndNotified && res.getPrintStatus() == PrintStatus.PAPER_ROLL_NEAR_END) {
				this.isPaperRollNearEndNotified = true;
				this.sendEmailNotifyingPaperRollNearEnd();
			} else {
				if (res.getPrintStatus() == PrintStatus.PRINT_OK)
					this.isPaperRollNearEndNotified = false;
			}
		}
	}

	/**
	 * Nothing is sent when the shop e-mail is empty. Any exception is only audited. Because the
	 * caller has already set the flag, a failed send is not retried until a PRINT_OK result.
	 */
	private void sendEmailNotifyingPaperRollNearEnd() {
		String shopEmail = "";
		
		try {
			
			shopEmail = this.configuration.getShop().getEmail();
			
			if (!shopEmail.isEmpty()) {
				String shopName = this.configuration.getPos().alias;
				String subject = MsgCloud.getMessage("TQuioskPrinterIsNearPaperOut");

				if (shopName == null || shopName.isEmpty())
					shopName = this.configuration.getPos().getPosNumberAsString();

				// Replaces placeholders such as "{0}" in the subject with the shop name.
				subject = StringUtils.replaceTemplateString(subject, "\\{\\d\\}", Collections.singletonList(shopName));

				// The reason is recorded before sending so the e-mail result can be matched to it.
				emailReason = EMAIL_REASON.PRINTER_PAPER_ROLL;
				eMailService.sendEmail(shopEmail, subject, "");
				isPaperRollNearEndNotified = true;
			}
		} catch (Exception e) {
			String debugInfo = "ERROR: " + e.getMessage();
			globalAuditManager.audit("KIOSK - SEND EMAIL PAPER", debugInfo);
		}
	}


	private void doSubtotalForCustomPaymentMean() {
		// currentAction is set to 209 before either branch. The document API path is used only
		// when a CallOnSubtotal behavior is registered.
		currentAction = 209;

		if (this.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallOnSubtotal))
			this.documentApiController.processDocument(getCurrentDocument(), DocumentAPI.BehaviorType.CallOnSubtotal, context);
		else
			this.doSubTotal();
	}

	public void checkFiscalPrinterConnection() {
		this.fiscalPrinter.checkConnection(this.context, this);
	}

	private void processPaymentGatewayResponse() {
		TransactionResponse resp = paymentGatewayReceiptProcessor.getTransactionResponse();
		CreditCardPaymentResponse creditCardResp;

		if (resp != null) {
			Document currentDocument;

			// A non-zero paymentMode takes the document from the cash transaction controller
			// instead of the sale.
			if (this.paymentMode != 0) currentDocument = this.cashTransactionController.getCurrentDocument();
			else currentDocument = getCurrentDocument();

			creditCardResp = new CreditCardPaymentResponse();
			creditCardResp.netAmount = resp.getAmount();
			creditCardResp.tipAmount = resp.getTipAmount();
			creditCardResp.transactionData = resp.getTransactionData();
			creditCardResp.ePaymentNumber = this.ePaymentNumberFactory.getNextEPaymentNumber();

			// The tender type is copied only when the document already has a payment line.
			if (currentDocument.getPaymentMeans().getLastLine() != null)
				creditCardResp.tenderType = currentDocument.getPaymentMeans().getLastLine().tenderType;
			creditCardResp.authorizationId = resp.getAuthorizationId();
			creditCardResp.cardBin = resp.getCardBin();
			creditCardResp.cardType = resp.getCardType();
			creditCardResp.cardNumber = resp.getCardNum();
			creditCardResp.cardHolder = resp.getCardHolder();

			List<ReceiptLine> lines;
			// Without a customer receipt an empty list is passed, never null.
			if (this.paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
				this.paymentGatewayReceiptProcessor.parseCustomerReceipt();
				lines = this.paymentGatewayReceiptProcessor.getReceiptLines();
			} else {
				lines = new ArrayList<ReceiptLine>();
			}

			this.finalizeCreditCardPayment(false, creditCardResp, lines);
		}
		if (configuration.isRKioskLicense())
			this.linesLocked = false;

	}

	

	/**
	 * When cancel is set, an error is reported. When totalizing returns false, nothing is
	 * reported.
	 */
	public void finalizeCreditCardCashTransactionPayment(boolean cancel, CreditCardPaymentResponse creditCardResponse, List<ReceiptLine> creditCardReceiptLines) {
		if (!cancel) {
			boolean result = this.cashTransactionController.totalizeWithCreditCardPaymentMean(creditCardResponse, creditCardReceiptLines,
							 MsgCloud.getMessage(this.paymentMode == 1 ? "LoyaltyCardLoad": "SpendBalanceLoyalty"));

			if (result) {

				LoyaltyCard loyaltyCard = this.getCurrentLoyaltyCard();
				DocumentHeader header = this.cashTransactionController.getCurrentDocument().getHeader();

				// Loyalty card data is copied onto the header only when the card has an alias.
				if (loyaltyCard != null && loyaltyCard.getAlias() != null) {
					header.loyaltyCardNumber = loyaltyCard.getAlias();
					header.cardId = loyaltyCard.getLoyaltyCardId();
					header.setLoyaltyCardPoints(BigDecimal.valueOf(loyaltyCard.getPoints().doubleValue()));
					header.setLoyaltyCardBalance(BigDecimal.valueOf(loyaltyCard.getBalance().doubleValue()));
					header.loyaltyCardTypeId = loyaltyCard.getLoyaltyCardTypeId();
				}

				// Mode 1 finishes as cash-in and mode 2 as cash-out. Any other mode does nothing
				// after totalizing.
				if (this.paymentMode == 1)
					this.doCreditCardLoyaltyCashIn();
				else if (this.paymentMode == 2)
					this.doCreditCardLoyaltyCashOut();
			}
		} else {
			this.listener.onError("Error increasing loyalty balance");
		}
	}

	public void changePointsByGift(LoyaltyCard loyaltyCard) {
		this.loyaltyCardEditor.changePointsByGift(this.getCurrentDocument().getHeader().getDocumentId(), loyaltyCard);
	}

	public void finalizeCreditCardPayment(boolean cancelOperation, CreditCardPaymentResponse creditCardPaymentResponse, List<ReceiptLine> receiptLines) {
		DocumentPaymentMean payment;

		// This runs first on every path, including a cancel.
		this.paymentGatewayUtils.unmarkInconsistentTransactions();

		// Modes 1 and 2 go to the cash transaction path, which has its own cancel handling.
		if (this.paymentMode == 1 || this.paymentMode == 2) {
			this.finalizeCreditCardCashTransactionPayment(cancelOperation, creditCardPaymentResponse, receiptLines);
		} else {
			if (!cancelOperation) {
				if (creditCardPaymentResponse != null) {
					if (getCurrentDocument() != null && !getCurrentDocument().getPaymentMeans().isEmpty()) {
						payment = this.documentEditor.getPaymentMeanEditor().getCurrentPaymentMean();

						if (payment != null) {

							if (creditCardPaymentResponse.cardNumber != null && !creditCardPaymentResponse.cardNumber.isEmpty()) {
								payment.cardNumber = creditCardPaymentResponse.cardNumber;
								payment.cardNum = creditCardPaymentResponse.cardNumber;
							}

							// The brand derived from the card number comes first. The response's
							// cardBrand fills it only if it is still empty.
							if (creditCardPaymentResponse.cardNumber != null && !creditCardPaymentResponse.cardNumber.isEmpty())
								payment.cardBrand = CreditCardType.getCreditCardTypeFromINN(creditCardPaymentResponse.cardNumber).name();
							if (creditCardPaymentResponse.cardBrand != null && !creditCardPaymentResponse.cardBrand.isEmpty() && (payment.cardBrand == null || payment.cardBrand.isEmpty()))
								payment.cardBrand = creditCardPaymentResponse.cardBrand;
							if (creditCardPaymentResponse.labelApp != null && !creditCardPaymentResponse.labelApp.isEmpty())
								payment.labelApp = creditCardPaymentResponse.labelApp;
							if (creditCardPaymentResponse.cardBin != null && !creditCardPaymentResponse.cardBin.isEmpty())
								payment.cardBin = creditCardPaymentResponse.cardBin;
							if (creditCardPaymentResponse.cardHolder != null && !creditCardPaymentResponse.cardHolder.isEmpty())
								payment.cardHolder = creditCardPaymentResponse.cardHolder;
							if (creditCardPaymentResponse.cardType != null && !creditCardPaymentResponse.cardType.isEmpty())
								payment.cardType = creditCardPaymentResponse.cardType;
						}
					}
				}

					//FISCAL PRINTER
				if (fiscalPrinter != null) {
					setCreditCardResponse(creditCardPaymentResponse, receiptLines);
					sendSaleToFiscalPrinter();
				} else {
					boolean result = totalizeWithCreditCardPaymentMean(creditCardPaymentResponse, receiptLines);

					if (result) globalAuditManager.audit("KIOSK - TOTALIZED", "Credit card payment", getCurrentDocument().getHeader());
					else {
						globalAuditManager.audit("KIOSK - PROBLEM TOTALIZING", "Exception fired", getCurrentDocument());
						// A failed totalize cancels the card payment and clears its payment means.
						cancelCreditCardPayment();
					}
				}
			} else cancelCreditCardPayment();
		}
	}

	/**
	 * Clears every payment mean on the document. With a fiscal printer and subtotal before
	 * payment, the sale is voided and a new document GUID is created. Otherwise the selected
	 * payment mean is dropped and the listener gets onGatewayPayment(true, "").
	 */
	private void cancelCreditCardPayment() {

		globalAuditManager.audit("KIOSK - TOTAL", "Credit card payment canceled", getCurrentDocument());
		getCurrentDocument().getPaymentMeans().clear();

		if (fiscalPrinter != null && isSubtotalBeforePayment()) {

			globalAuditManager.audit("KIOSK - FISCAL MODULE > VOID SALE", "Credit card operation canceled", getCurrentDocument().getHeader());
			fiscalPrinter.voidSale(context, this, getCurrentDocument(), "");
			createNewDocumentGuid();

		} else {
			selectedPaymentMean = null;
			listener.onGatewayPayment(true, "");
		}
	}

	/**
	 * Builds a card response from the gateway controller's payment data and finishes the payment
	 * as not cancelled.
	 */
	private void finishTransactionSuccessfully() {
		this.registerLogMessage(106, "Credit card payment finished successfully");
		PaymentData pd = this.gatewayPaymentController.getPaymentData();
		CreditCardPaymentResponse cc = new CreditCardPaymentResponse();

		cc.netAmount = pd.getAmount().doubleValue();
		cc.tipAmount = pd.getTip().doubleValue();
		cc.transactionId = pd.getTransactionId();
		cc.authorizationId = pd.getAuthorizationId();
		cc.token = pd.getToken();
		cc.cardNumber = pd.getTransactionResponse().getCardNumber();
		cc.cardBrand = pd.getTransactionResponse().getCardBrand();
		cc.labelApp = pd.getTransactionResponse().getAppLbl();
		cc.tenderType = pd.getTenderType().getId();
		cc.signatureBytes = pd.getSignatureBytes();

		// transactionData is set only when the gateway returned some.
		if (!pd.getTransactionData().isEmpty())
			cc.transactionData = pd.getTransactionData();

		cc.cardBin = pd.getTransactionResponse().getCardBin();
		// cardType is filled from the card brand, the same value as cardBrand.
		cc.cardType = pd.getTransactionResponse().getCardBrand();
		cc.cardHolder = pd.getTransactionResponse().getCardHolder();

		// A non-numeric number leaves ePaymentNumber as constructed, and that value is still
		// written to the factory below.
		try {
			cc.ePaymentNumber = Integer.parseInt(pd.getEPaymentNumber());
		} catch (NumberFormatException ignored) {}
		
		this.ePaymentNumberFactory.setLastEPaymentNumber(cc.ePaymentNumber);

		// Receipt lines are generated before they are read from the payment data.
		this.gatewayPaymentController.generateReceiptLines();
		this.finalizeCreditCardPayment(false, cc, this.gatewayPaymentController.getPaymentData().getReceiptLines());
	}
}
