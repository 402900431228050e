package icg.android.kiosk.controller;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.barcode.BarcodeFacadeImpl;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.gateway.PaymentState;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kiosk.entities.KioskOutOfServiceReasons;
import icg.android.logs.LogHelper;
import icg.android.print.PrintManagement;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TenderType;
import icg.guice.GuiceActivity;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.StringUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener,
	OnDocumentEditorListener, OnExceptionListener, OnCustomersServiceListener, OnOrderStatusServiceListener,
	HubProxyListener, OnPosEditorListener, ProductLocatorListener, MixAndMatchERP.MixAndMatchERPListener,
	DocumentApiBase.OnDocumentApiListener, ExternalModuleCallback, OnEMailServiceListener, OnPrintManagementListener,
	OnGatewayPaymentListener, IExternalLineImporter, OnProductImageListener, OnLoyaltyCardEditorListener,
	KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener
{
	private GuiceActivity context;
	/**
	 * This starts as an empty implementation, so callbacks can be called before a real listener is
	 * set without null checks.
	 */
	private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener(){};
	public int currentAction;
	private final List<Integer> outOfServiceReasons;
	private final EMailService eMailService;
	private final GatewayPaymentController gatewayPaymentController;
	private final EPaymentNumberFactory ePaymentNumberFactory;
	private final LogHelper logHelper;
	private final GlobalAuditManager globalAuditManager;
	private final PaymentGatewayUtils paymentGatewayUtils;
	private final IConfiguration configuration;
	private FiscalPrinter fiscalPrinter;
	private KioskLoyaltyCardManager loyaltyCardManager;
	private LoyaltyModule externalLoyaltyModule;
	private boolean debugLoyalty;

	private final KioskCashTransactionController cashTransactionController;

	private EMAIL_REASON emailReason;
	private UUID currentlyPayingDocumentGuid;
	private boolean hasFiscalPrinterConnectivityErrorNotified;
	private int paymentMode;

	private enum EMAIL_REASON {
		TICKET,
		OUT_OF_SERVICE,
		PRINTER_PAPER_ROLL
	}

	/**
	 * When any payment mean is a credit one, no coupons are printed at all. A failed coupon is
	 * reported and the remaining coupons are still printed.
	 */
	private void printMixMatchCoupons(Document document) {
		boolean hasCreditPaymentMean = false;
		if (document.getPaymentMeans() != null && !document.getPaymentMeans().isEmpty()) {
			for (DocumentPaymentMean dpm : document.getPaymentMeans()) {
				if (dpm.isCreditPaymentMean) {
					hasCreditPaymentMean = true;
					break;
				}
			}
		}
		if (hasCreditPaymentMean) {
			return;
		}

		if (!document.getMixMatchCoupons().isEmpty() ) {
			String customerName;

			for (DocumentMixMatchCoupon coupon : document.getMixMatchCoupons()) {

				// The customer name is read again for each coupon. Without a customer it is an
				// empty string.
				if (document.getHeader().getCustomer() != null) {
					customerName = document.getHeader().getCustomer().getName();
				}
				else {
					customerName = "";
				}

				PrintResult printResult = PrintManagement.printCoupon(this.context, this.configuration, coupon, customerName);

				if (!printResult.isPrintJobOK())
					this.listener.onPrintError(printResult.getErrorMessage());
			}
		}
	}

	private void printConsumptionTickets(Document document) {
		// A null or empty list prints nothing. A failed ticket is reported and the loop continues.
		if (document.consumptionTickets != null && !document.consumptionTickets.isEmpty()) {
			for (ConsumptionTicket ticket : document.consumptionTickets) {
				PrintResult printResult = PrintManagement.printConsumptionTicket(this.context, this.configuration, ticket);
				if (!printResult.isPrintJobOK())
					this.listener.onPrintError(printResult.getErrorMessage());
			}
		}
	}

	@Override
	public void startCashInPrintProcess() {
		// Printing runs on a new thread, so both listener callbacks arrive off the calling thread.
		// The paper roll check runs only after a successful print.
		Thread thread = new Thread(() -> {
			PrintResult printResult = PrintManagement.printDocument(this, cashTransactionController.getCurrentDocument(), this.configuration, false, true, true);

			if (printResult.isPrintJobOK()) {
				this.checkPaperRollNearEnd(printResult);
				this.listener.onPrintCashInFinished();
			}
			else  {
				this.listener.onPrintCashInFailed(printResult.getErrorMessage());
			}
		});

		thread.start();
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public void execute() {
		this.gatewayPaymentController.execute();
	}

	@Override
	public void onPaymentStateChanged(PaymentState state) {
		// Only the PRINT state counts as a successful gateway payment. It is audited before the
		// listener is told and the transaction is finished.
		if (state == PaymentState.PRINT) {
			this.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Result: SUCCESS", this.getCurrentDocument());

			this.listener.onInternalElectronicPaymentOk();

			this.finishTransactionSuccessfully();
		}
		else {
			String response = this.gatewayPaymentController.getCallbackResponse();

			this.listener.onInternalElectronicPaymentStateChanged(state, response);
		}
	}

	@Override
	public void onShowMessage(String message, NotificationType type) {
		this.listener.onInternalElectronicPaymentMessage(message, type);
	}

	@Override
	public void requestPrinter() {
		if (this.context != null)
			this.gatewayPaymentController.setPrinter(DevicesProvider.getPrinter(this.context));
	}

	@Override
	public void onException(String details, boolean fatal) {
		// This path always reports error id 0, and it passes !fatal where the gateway exception
		// path always passes true.
		int errorId = 0;
		PaymentState paymentState = this.gatewayPaymentController.getPaymentState();
		// Only failures during PAYMENT or ADJUST_TIPS are audited and logged. Other states go
		// straight to the listener.
		if (paymentState == PaymentState.ADJUST_TIPS || paymentState == PaymentState.PAYMENT) {
			this.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction failed: " + details, this.getCurrentDocument());
			this.registerLogMessage(106, "Credit card payment exception: " + details);
		}

		this.listener.onInternalElectronicPaymentException(this.gatewayPaymentController.getPaymentState(), details, errorId, !fatal);
	}

	@Override
	public void onElectronicPaymentGatewayException(ElectronicPaymentException e) {
		int errorId = e.getErrorId();

		switch (this.gatewayPaymentController.getPaymentState()) {
			case PAYMENT:
			case ADJUST_TIPS:
				// The log texts tie 3 to an app crash and 2 to a timeout. Both are audited as a
				// timed-out transaction, while other ids are only reported.
				if (errorId == 3) {
					this.registerLogMessage(106, "Credit card payment finished with an unkonwn result for app crash error");
				}
				else if (errorId == 2) {
					this.registerLogMessage(106, "Credit card payment finished with an unknown reuslt for timeout");
				}

				if (errorId == 3 || errorId == 2) {
					this.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction timed out", this.getCurrentDocument());
				}
				break;
		}

		this.listener.onInternalElectronicPaymentException(this.gatewayPaymentController.getPaymentState(), e.getMessage(), errorId, true);
	}

	@Override
	public ImageInfo buildTaxFreeBarcode(String content) {
		PrinterDevice printer = this.configuration.getDefaultPrinter();
		BarcodeFacadeImpl barcodeFacade = new BarcodeFacadeImpl();

		int width = 512, height = 200;

		if (printer != null)
			width = printer.horizontalDots;

		int[] array = barcodeFacade.encodeBarcode(content, BarcodeFacadeImpl.BarcodeFormat.ITF, width, height);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();

		// The encoder result is read row by row as y * width + x, so it must hold width * height
		// colours. With the defaults that is 512 * 200 = 102400 entries, and a printer's
		// horizontalDots changes the width and the count.
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				paint.setColor(array[y * width + x]);
				canvas.drawPoint(x, y, paint);
			}

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect. imageCompressed carries
		// these PNG bytes next to the bitmap info.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

		byte[] array2 = stream.toByteArray();

		ImageInfo imageInfo = ImageLibrary.INSTANCE.getImageInfo(bitmap);
		imageInfo.imageCompressed = array2;

		return imageInfo;
	}

	public void addOutOfServiceReason(int reasonId) {
		this.addOutOfServiceReason(reasonId, "");
	}

	public void addOutOfServiceReason(int reasonId, String details) {
		// A reason already in the list is ignored completely: no audit, no email and no listener
		// call.
		if (!this.outOfServiceReasons.contains(reasonId)) {
			String reason = KioskOutOfServiceReasons.getReasonCaption(reasonId);

			this.globalAuditManager.audit("KIOSK - ADD OUT OF SERVICE REASON", reason);

			this.outOfServiceReasons.add(reasonId);

			if (reasonId == 100) {
				String email = this.configuration.getShop().getEmail();

				if (email != null && !email.isEmpty()) {

					boolean isExternalModule = false;

					// Only a fiscal printer named exactly "KioskToFrontRest" selects the front
					// connection message. A null fiscal printer uses the fiscal module message.
					if (this.fiscalPrinter != null)
						isExternalModule = this.fiscalPrinter.getName().equals("KioskToFrontRest") ? true : false;

					String emailText = "";

					if (isExternalModule)
						emailText = MsgCloud.getMessage("TQuioskFrontRestConnectionIsFailing");
					else
						emailText = MsgCloud.getMessage("TQuioskFiscalModuleConnectionIsFailing");

					// The connectivity email goes out at most once per controller, because the
					// flag is set after sending and is never cleared here. currentAction and the
					// delayed reconnection check still run on every new add of this reason, but
					// only when the shop has an email.
					if (!this.hasFiscalPrinterConnectivityErrorNotified) {
						String alias = this.configuration.getPos().alias;
						// A null or empty alias falls back to the numeric POS number.
						String posNumber = alias == null || alias.isEmpty() ? this.configuration.getPos().getPosNumberAsString() : alias;

						// The pattern matches a single digit in braces, such as {0}, and it is
						// replaced by the alias or POS number. A two-digit placeholder like {10}
						// is left untouched.
						String body = StringUtils.replaceTemplateString(emailText, "\\{\\d\\}", Collections.singletonList(posNumber));

						// emailReason is set before sending, so the email service callback can
						// tell which email finished.
						this.emailReason = EMAIL_REASON.OUT_OF_SERVICE;
						this.eMailService.sendEmail(email, body, body);

						this.hasFiscalPrinterConnectivityErrorNotified = true;
					}

					this.currentAction = 201;
					this.checkFiscalPrinterPostDelayedConnection();
				}
			}
			else if (reasonId == 101) {
				String email = this.configuration.getShop().getEmail();

				if (email != null && !email.isEmpty()) {

					String alias = this.configuration.getPos().alias;
					String posNumber = alias == null || alias.isEmpty() ? this.configuration.getPos().getPosNumberAsString() : alias;

					// This text uses the shop's language and sends details as the third argument.
					// The reason 100 email repeats the body in both text arguments.
					String body = MsgCloud.getMessage("TQuioskPrinterIsFailing", this.configuration.getShop().languageId);
					body = StringUtils.replaceTemplateString(body, "\\{\\d\\}", Collections.singletonList(posNumber));

					this.emailReason = EMAIL_REASON.OUT_OF_SERVICE;
					this.eMailService.sendEmail(email, body, details);
				}
			}

			// Every newly added reason raises onOutOfService, including reasons that send no
			// email.
			this.listener.onOutOfService();
		}
	}

	public void removeOutOfServiceReason(int reasonId) {
		// indexOf boxes the id and searches by value, while remove(pos) takes the int overload and
		// removes by position. Passing reasonId to remove directly would treat it as an index.
		int pos = this.outOfServiceReasons.indexOf(reasonId);

		if (pos >= 0) {
			String reason = KioskOutOfServiceReasons.getReasonCaption(reasonId);
			this.globalAuditManager.audit("KIOSK - REMOVED OUT OF SERVICE REASON", reason);

			this.outOfServiceReasons.remove(pos);

			// Removing the last reason ends out of service. Otherwise the listener is told again
			// that the kiosk is still out of service.
			if (this.outOfServiceReasons.isEmpty())
				this.listener.onEndOutOfService();
			else
				this.listener.onOutOfService();
		}
	}

	/**
	 * This always notifies the end of out of service, even when the list was already empty, and it
	 * writes no audit entry.
	 */
	public void clearOutOfServiceReasons() {
		this.outOfServiceReasons.clear();
		this.listener.onEndOutOfService();
	}

	private boolean isOutOfServiceReason(int reasonId) {
		return this.outOfServiceReasons.contains(reasonId);
	}

	//region Auxiliar methods
	private int getPrinterColumns() {
		int numCols;
		PrinterDevice printer = this.configuration.getDefaultPrinter();
		// 42 columns is used when no default printer is configured.
		if (printer == null)
			numCols = 42;
		else
			numCols = printer.numCols;
		return numCols;
	}

	private boolean isSubtotalBeforePayment() {
		List<PaymentMean> paymentMeans = this.getConfiguredPaymentMeans();

		//when there is a credit payment mean, we must pay with it anyway
		for (PaymentMean paymentMean : paymentMeans)
			if (paymentMean.isCredit)
				return false;

		if (this.configuration.getPosConfiguration().kioskSubtotalizeBeforePayment)
			return true;
		else
			return false;
	}

	private List<PaymentMean> getConfiguredPaymentMeans() {
		int languageId = MsgCloud.getLanguageId();
		List<Integer> paymentMeanIds = this.configuration.getPosConfiguration().getKioskPaymentMeanIds();
		List<PaymentMean> paymentMeans = new ArrayList<>(paymentMeanIds.size());
		List<PaymentMean> allPaymentMeans = this.configuration.getTQuioskConfigurablePaymentMeans(languageId);
		// The result follows the order of the kiosk's configured ids. Ids with no matching payment
		// mean are skipped, and an id matching several entries adds each one.
		for (Integer paymentMeanId : paymentMeanIds) {
			for (PaymentMean paymentMean : allPaymentMeans) {
				if (paymentMean.paymentMeanId == paymentMeanId) {
					paymentMeans.add(paymentMean);
				}
			}
		}
		return paymentMeans;
	}

	public boolean existConfiguredPaymentMean(PaymentMean paymentMean) {
		List<PaymentMean> configuredPaymentMeans = this.getConfiguredPaymentMeans();

		for (PaymentMean configuredPaymentMean : configuredPaymentMeans) {
			if (configuredPaymentMean.paymentMeanId == paymentMean.paymentMeanId) {
				return true;
			}
		}

		return false;
	}

	public void executePaymentWithLoyaltyCard() {
		DocumentPaymentMean documentPaymentMean;

		// Module 16 takes precedence. The voucher route needs both cloud loyalty flags, and with
		// neither nothing happens. A null payment mean also skips the spend.
		if (this.configuration.getPos().isModuleActive(16)) {
			documentPaymentMean = this.initializeLoyaltyCardPaymentMean();

			if (documentPaymentMean != null) {
				if (this.debugLoyalty) {
					this.logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE", "loyalty card : " + documentPaymentMean.getNetAmount().toString());
				}

				this.globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(documentPaymentMean.getNetAmount().doubleValue()), this.getCurrentDocument());
				this.externalLoyaltyModule.spendCardBalance(this.context, this, this.getCurrentDocument().getHeader().getDocumentId(), this.getCurrentLoyaltyCard().getAlias(), this.getCurrentLoyaltyCard().getCustomerId(), documentPaymentMean.getNetAmount().doubleValue(), false, this.getCurrentDocument());
			}
		}
		else if (this.configuration.useHioPosCloudLoyaltyModule() && this.configuration.useHiOfficeLoyaltyModule()) {
			documentPaymentMean = this.initializeVoucherPaymentMean();

			if (documentPaymentMean != null) {
				if (this.debugLoyalty) {
					this.logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE", "loyalty card : " + documentPaymentMean.getNetAmount().toString());
				}

				this.globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(documentPaymentMean.getNetAmount().doubleValue()), this.getCurrentDocument());

				this.spendLoyaltyCardBalance(this.getCurrentLoyaltyCard());
			}
		}
	}

	public void executePaymentWithLoyaltyCard(BigDecimal amount) {
		if (this.configuration.getPos().isModuleActive(16)) {

			// The partial amount is stored on the card manager before the payment mean is built
			// from it.
			this.loyaltyCardManager.setPartialLoyaltyPaymentAmount(amount);

			DocumentPaymentMean documentPaymentMean = this.initializeLoyaltyCardPaymentMean(amount);
			if (documentPaymentMean != null) {
				this.globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(documentPaymentMean.getNetAmount().doubleValue()), this.getCurrentDocument());
				this.externalLoyaltyModule.spendCardBalance(this.context, this, this.getCurrentDocument().getHeader().getDocumentId(), this.getCurrentLoyaltyCard().getAlias(), this.getCurrentLoyaltyCard().getCustomerId(), amount.doubleValue(), false, this.getCurrentDocument());
			}
		}
		else if (this.configuration.useHioPosCloudLoyaltyModule() && this.configuration.useHiOfficeLoyaltyModule()) {
			DocumentPaymentMean documentPaymentMean = this.initializeVoucherPaymentMean(amount);

			if (documentPaymentMean != null) {
				// This branch audits the requested amount, while the module 16 branch audits the
				// payment mean's net amount.
				this.globalAuditManager.audit("KIOSK - LOYALTY CARD SPEND AMOUNT", String.valueOf(amount.doubleValue()), this.getCurrentDocument());

				this.spendLoyaltyCardBalance(this.getCurrentLoyaltyCard(), amount);
			}
		}
	}

	private void executePaymentGatewaySaleTransaction(PaymentMean selectedPaymentMean, double tipAmount) {
		DocumentPaymentMean documentPaymentMean = this.initializePaymentGatewayPayment(selectedPaymentMean);
		PaymentGateway paymentGateway = this.paymentGatewayUtils.getPaymentGateway(documentPaymentMean);

		if (paymentGateway != null) {
			this.globalAuditManager.audit("PAYMENT GATEWAY - START SALE TRANSACTION",
					"Number: " + documentPaymentMean.ePaymentNumber + "  " +
					"Amount: " + String.valueOf(documentPaymentMean.getNetAmount()), this.getCurrentDocument());

			this.ePaymentNumberFactory.setLastEPaymentNumber(documentPaymentMean.ePaymentNumber);

			Document document = this.getCurrentDocument();

			if (document == null) {
				document = new Document();
				document.getHeader().setDocumentId(UUID.randomUUID());
			}

			// This guard runs after a payment number was taken, audited and stored as the last
			// one, so a repeated call for the same document still uses up a number. A null
			// document gets a fresh random id, so this guard never stops it.
			if (this.currentlyPayingDocumentGuid != null &&
					this.currentlyPayingDocumentGuid.compareTo(document.getHeader().getDocumentId()) == 0)
				return;

			this.currentlyPayingDocumentGuid = document.getHeader().getDocumentId();

			double paymentMeanAmount = documentPaymentMean.getNetAmount().doubleValue();
			double documentTotal = document.getHeader().getNetAmount().doubleValue();
			double documentTotalTaxes = document.getHeader().getTaxesAmount().doubleValue();
			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("SALE");
			transactionRequest.setAmount(documentPaymentMean.getNetAmount().doubleValue());
			transactionRequest.setTipAmount(tipAmount);
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentTotal, documentTotalTaxes, paymentMeanAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(document, documentPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(documentPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(this.configuration.getDefaultCurrency().getIsoCode());
			transactionRequest.setTransactionId(documentPaymentMean.ePaymentNumber);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();

			// -1 tells the gateway that overpayment is not allowed for this payment mean.
			if (documentPaymentMean.isOverPaymentSupported)
				transactionRequest.setOverPaymentType(documentPaymentMean.overPaymentType);
			else
				transactionRequest.setOverPaymentType(-1);

			// The document passed here may be the placeholder built above when there is no current
			// document.
			paymentGateway.transaction(this.context, this, transactionRequest, document);
		}
		else
			this.listener.onError("Payment mean not available");
	}

	private DocumentPaymentMean initializePaymentGatewayPayment(PaymentMean selectedPaymentMean) {
		DocumentPaymentMean documentPaymentMean;
		String auditAction;

		// Payment mode 1 builds the payment mean through the cash transaction controller. Any
		// other mode builds it for the sale document.
		if (this.paymentMode == 1) {
			documentPaymentMean = this.cashTransactionController.initializePaymentGatewayPaymentMean(selectedPaymentMean);
			auditAction = "CREDIT CARD - INITIALIZE CASH IN TRANSACTION";
		}
		else {
			documentPaymentMean = this.initializePaymentGatewayPaymentMean(selectedPaymentMean);
			auditAction = "CREDIT CARD - INITIALIZE SALE TRANSACTION";
		}

		// Every gateway payment mean gets a new payment number and the CREDIT tender type,
		// whichever path built it.
		documentPaymentMean.ePaymentNumber = this.ePaymentNumberFactory.getNextEPaymentNumber();
		documentPaymentMean.tenderType = TenderType.CREDIT.getId();

		this.globalAuditManager.audit(auditAction, "Payment Mean Id: " + documentPaymentMean.paymentMeanId + " " +
				"E. Number: " + documentPaymentMean.ePaymentNumber + " " +
				"Amount: " + String.valueOf(documentPaymentMean.getNetAmount()), this.getCurrentDocument());

		return documentPaymentMean;
	}

	private void executePaymentGatewayRefundTransaction(PaymentGateway paymentGateway) {
		// A null gateway makes this a silent no-op. Only the last payment mean line is refunded,
		// and the request is sent without the document.
		if (paymentGateway != null) {
			//always refund the last line
			DocumentPaymentMean documentPaymentMean = this.getCurrentDocument().getPaymentMeans().getLastLine();
			this.globalAuditManager.audit("PAYMENT GATEWAY - START REFUND TRANSACTION", "External gateway: " + paymentGateway.getName(), this.getCurrentDocument());
			Document document = this.getCurrentDocument();

			double paymentMeanAmount = documentPaymentMean.getNetAmount().doubleValue();
			double documentTotalAmount = document.getHeader().getNetAmount().doubleValue() ;
			double documentTotalTaxes = document.getHeader().getTaxesAmount().doubleValue();
			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("REFUND");
			transactionRequest.setAmount(documentPaymentMean.getNetAmount().doubleValue());
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentTotalAmount, documentTotalTaxes, paymentMeanAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(document, documentPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(documentPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(this.configuration.getDefaultCurrency().getIsoCode());
			transactionRequest.setTransactionId(documentPaymentMean.ePaymentNumber);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();

			if (documentPaymentMean.isOverPaymentSupported)
				transactionRequest.setOverPaymentType(documentPaymentMean.overPaymentType);
			else
				transactionRequest.setOverPaymentType(-1);

			this.globalAuditManager.audit("CREDIT CARD - REFUND TRANSACTION", "Number: " + documentPaymentMean.ePaymentNumber + "  " +
					"Amount: " + String.valueOf(documentPaymentMean.getNetAmount()));
			paymentGateway.transaction(this.context, this, transactionRequest);
		}
	}
	//endregion
}
