package icg.android.kiosk.controller;
import android.content.Intent;
import android.graphics.Bitmap;
import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.seller.DaoSeller;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.kiosk.process.DocumentAPIProcess;
import icg.android.logs.LogHelper;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.print.ImageProvider;
import icg.android.start.R;
import icg.android.totalization.PaymentMeanPicker;
import icg.android.utils.AppUtils;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.guice.GuiceActivity;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.seller.Seller;
import java.math.BigDecimal;
import java.util.List;

/**
 * Drives a kiosk sale: promotions, payment means, payment gateways, the fiscal printer, loyalty
 * cards, ticket mailing and document API hooks. Results go to the listener; calls from
 * collaborators come back through the implemented interfaces.
 */
public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener, OnDocumentEditorListener,
		OnExceptionListener, OnCustomersServiceListener, OnOrderStatusServiceListener, HubProxyListener,
		OnPosEditorListener, ProductLocatorListener, MixAndMatchERP.MixAndMatchERPListener,
		DocumentApiBase.OnDocumentApiListener,
		ExternalModuleCallback, OnEMailServiceListener, OnPrintManagementListener,
		OnGatewayPaymentListener, IExternalLineImporter,
		OnProductImageListener, OnLoyaltyCardEditorListener,
		KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener {

	private enum EMAIL_REASON {
		TICKET, OUT_OF_SERVICE, PRINTER_PAPER_ROLL,
	}

	public enum CashTransactionType {
		CASHDRO_IMPORT, NOT_AVAILABLE_CHANGE, CASHDRO_LOYALTY_CASH_IN, CREDIT_CARD_LOYALTY_CASH_IN,
		CREDIT_CARD_LOYALTY_CASH_OUT, CUSTOM_PAYMENT_MEAN_CASH_IN;
	}

	/**
	 * Starts as an empty implementation, so the listener can be called without a null check before
	 * a real one is set.
	 */
	private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener() {};
	public boolean isUsingFiscalPrinter = false;
	public int currentAction;
	private EMAIL_REASON emailReason;
	private String emailToSendDocument;

	private GuiceActivity context;
	private boolean offersAndPromotionsAlreadyApplied;
	public boolean isCalculatingMixAndMatch;
	private FiscalPrinter fiscalPrinter;
	private final List<Integer> outOfServiceReasons;
	private KioskLoyaltyCardManager loyaltyCardManager;
	private boolean debugLoyalty;
	private LoyaltyModule externalLoyaltyModule;
	private CashTransactionType cashTransactionType;
	private int paymentMode;
	private PaymentMean selectedPaymentMean;

	public final LineBuilder lineBuilder;
	private final ProductSearch productSearch;
	private final KioskModifierSelectionController modifierController;
	private final SaleEditor documentEditor;
	private final MixAndMatchERP mixAndMatchERP;
	private final EMailService eMailService;
	private final PaymentMeanPicker paymentMeanPicker;

	private final UserLoader userLoader;
	private final DaoSeller daoSeller;
	private final PaymentGatewayUtils paymentGatewayUtils;
	private final LoyaltyBalanceUpdater loyaltyBalanceUpdater;
	private final LoyaltyPrerequisites loyaltyPrerequisites;
	private final IConfiguration configuration;
	private final GatewayPaymentController gatewayPaymentController;
	private final GlobalAuditManager globalAuditManager;
	private final DocumentDataProvider dataProvider;
	private final LogHelper logHelper;
	private final KioskCashTransactionController cashTransactionController;
	private final DaoCashType daoCashType;
	private final DocumentApiController documentApiController;
	private final KioskProductLoader productLoader;
	private final HubServiceWeb hubService;

	private KioskCashdroHelper cashdroHelper;
	
	/**
	 * When true, cancelling the totalization also cancels the document through the document API.
	 */
	public boolean documentSentToApiForTotalize;

	private final DocumentAPIProcess documentAPIProcess;

	private void doCreditCardLoyaltyCashIn() {
		if (debugLoyalty && getCurrentLoyaltyCard() != null) {
			logHelper.addLoyaltyLog("icg.actions.loyalty.INCREASE_CARD_BALANCE",
					"credit card : " + getCurrentLoyaltyCard().getAmountToAddToBalance().toString());
		}
		// Set before either path is dispatched, so it is already current when the fiscal module or
		// the loyalty module answers.
		cashTransactionType = CashTransactionType.CREDIT_CARD_LOYALTY_CASH_IN;

		// A fiscal module that can register cash-ins gets the operation. Otherwise the balance
		// goes straight to the loyalty module.
		if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashIn) {
			globalAuditManager.audit("KIOSK - FISCAL MODULE > CASHIN", "Send cashin to fiscal module  ",
					cashTransactionController.getCurrentDocument().getHeader());
			fiscalPrinter.cashIn(context, cashTransactionController.getCurrentDocument());
		} else {
			loyaltyCardManager.increaseCardBalanceAtLoyaltyModule();
		}
	}

	private void doCreditCardLoyaltyCashOut() {
		if (debugLoyalty && getCurrentLoyaltyCard() != null) {
			logHelper.addLoyaltyLog("icg.actions.loyalty.SPEND_CARD_BALANCE",
					"credit card : " + getCurrentLoyaltyCard().getAmountToAddToBalance().toString());
		}
		// Set before either path is dispatched, as in the cash-in case.
		cashTransactionType = CashTransactionType.CREDIT_CARD_LOYALTY_CASH_OUT;

		if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashOut) {
			globalAuditManager.audit("KIOSK - FISCAL MODULE > CASHIN", "Send cashin to fiscal module  ",
					cashTransactionController.getCurrentDocument().getHeader());
			fiscalPrinter.cashOut(context, cashTransactionController.getCurrentDocument());
		} else {
			loyaltyCardManager.spendCardBalanceAtLoyaltyModule();
		}
	}

	public FiscalPrinter getFiscalPrinter() {
		return this.fiscalPrinter;
	}

	/**
	 * Must run before any loyalty operation, because the loyalty card manager is only created
	 * here. It receives the collaborators as they are at this moment, including the current
	 * cashdroHelper.
	 */
	public void setContext(GuiceActivity context) {
		this.context = context;

		loyaltyBalanceUpdater.initialize(context, this, this);
		// Balance updates still pending are checked as soon as a context is available.
		loyaltyBalanceUpdater.checkForBalancesToUpdate();

		loyaltyCardManager = new KioskLoyaltyCardManager(context, listener,
				externalLoyaltyModule, documentEditor, productLoader,
				loyaltyPrerequisites, loyaltyBalanceUpdater,
				paymentMeanPicker, cashTransactionController, productSearch,
				hubService, cashdroHelper, paymentGatewayUtils, daoCashType);
		loyaltyCardManager.setListener(this);

		gatewayPaymentController
				.setContactlessLogo(ImageLibrary.INSTANCE.getImageInfo(ImageLibrary.INSTANCE.getImage(context,
						R.drawable.contactless_logo)));

		gatewayPaymentController
				.setTaxFreeLogo(ImageLibrary.INSTANCE.getImageInfo(ImageLibrary.INSTANCE.getImage(context,
						R.drawable.logo_taxfree)));

		gatewayPaymentController
				.setAlipayLogo(ImageLibrary.INSTANCE.getImageInfo(ImageLibrary.INSTANCE.getImage(context,
						R.drawable.printable_alipay_logo)));

		gatewayPaymentController.getPaymentData().setSoftwareVersion(AppUtils.getVersion(context));
	}

	public void showError(String errorText) {
		listener.onError(errorText);
	}

	public List<Integer> getOutOfServiceReasons() {
		return outOfServiceReasons;
	}

	public DocumentApiController getDocumentAPI() {
		return documentApiController;
	}

	public KioskModifierSelectionController getModifierController() {
		return modifierController;
	}

	public void initializeFiscalPrinter() {
		// An existing fiscal printer is used and its connection is checked first. With no printer
		// object but a printer configuration, the kiosk is put out of service and onInitialized is
		// not signalled. Only a kiosk with no printer configured is reported as initialized here.
		if (fiscalPrinter != null) {
			isUsingFiscalPrinter = true;
			checkFiscalPrinterConnection();
		} else {
			if (existFiscalPrinterConfiguration()) {
				addOutOfServiceReason(103);
			} else {
				listener.onInitialized();
			}
		}
	}

	public void loadUser() {
		// A default seller id of -1 means no default seller, so the super user is loaded.
		if (configuration.getPosConfiguration().defaultSellerId != -1) {
			int sellerId = configuration.getPosConfiguration().defaultSellerId;
			String sellerName = configuration.getPosConfiguration().defaultSellerName;
			try {
				Seller seller = daoSeller.getSellerById(sellerId);
				userLoader.loadCurrentUser(sellerId, sellerName, seller.sellerProfileId);
			} catch (ConnectionException e) {
			}
		} else {
			userLoader.loadSuperUser();
		}
	}

	public boolean applyOffersAndPromotions() {
		// Does nothing and returns false once promotions are marked applied. The document is
		// copied before the promotions are calculated, so it can be restored if totalization is
		// cancelled.
		if (!offersAndPromotionsAlreadyApplied) {
			copyDocument();
			globalAuditManager.audit("KIOSK - MIX & MATCH", "Copy Document", getCurrentDocument());
			// Set before the call, because the promotion result arrives through the MixAndMatchERP
			// listener.
			isCalculatingMixAndMatch = true;
			mixAndMatchERP.applyPromotions(getCurrentDocument());
			return true;
		}
		return false;
	}

	public boolean cancelOffersAndPromotions() {
		// Returns true only when a promotion cancellation was started. Without applied promotions,
		// the copy is restored only under an R-kiosk license.
		if (offersAndPromotionsAlreadyApplied) {
			mixAndMatchERP.cancelApplication(getCurrentDocument());
			return true;
		} else if (configuration.isRKioskLicense()) {
			restoreDocument();
			globalAuditManager.audit("KIOSK - MIX & MATCH", "Restore Document", getCurrentDocument());
		}
		return false;
	}

	public void onNewSale() {
		offersAndPromotionsAlreadyApplied = false;
		listener.onSaleStarted();
	}

	/**
	 * The order of checks matters: a credit payment mean wins over the fiscal printer, and the
	 * fiscal printer wins over the payment mode. Payment mode 1 becomes a cash-in rather than a
	 * sale totalization.
	 */
	public void doTotal(PaymentMean paymentMean, boolean isFirstPayment) {
		int paymentMeanId = paymentMean.paymentMeanId;

		if (paymentMean.isCredit) {
			getCurrentDocument().setCreditTotalized(true);
			doSubtotalForCustomPaymentMean();
		} else if (fiscalPrinter != null) {
			this.sendSaleToFiscalPrinter();
		} else if (paymentMode == 1) {
			cashInWithCustomPaymentMean(paymentMeanId);
		} else {
			totalizeWithCustomPaymentMean(paymentMeanId, isFirstPayment);
		}
	}

	public boolean afterFiscalPrinter(int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		if (fiscalPrinter == null)
			return false;
		else
			return fiscalPrinter.checkResult(this, requestCode, resultCode, data, activity);
	}

	public void afterFiscalPrinterFail(int requestCode) {
		// For request code 100, a gateway payment is refunded. Without a gateway, the request code
		// itself is added as an out-of-service reason.
		if (requestCode == 100) {
			PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(getPaymentMeanFromCurrentDocPaymentMean());

			if (paymentGateway == null) {
				addOutOfServiceReason(requestCode);
			} else {
				currentAction = 210;
				executePaymentGatewayRefundTransaction(paymentGateway);
			}
		} else {
			listener.onError("Fiscal printer error");
		}
	}

	public void startPaymentGatewayTransaction(PaymentMean paymentMean) {
		// Nothing happens if no gateway is configured for the payment mean.
		PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);
		if (paymentGateway != null) {
			PaymentGateway.Behavior behavior = paymentGateway.behavior;

			// Tips are requested first. A transaction with an unknown result is then resolved
			// before any new charge, preferring a void over a query.
			if (mustEnterTips(paymentGatewayUtils.getPaymentMean(paymentMean.paymentMeanId))) {
				listener.onPaymentTipRequired(paymentMean);
			} else if (paymentGateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionVoid) {
				executePaymentGatewayVoidTransaction(paymentGatewayUtils.getPaymentGateway(paymentMean));
			} else if (paymentGateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionQuery) {
				executePaymentGatewayQueryTransaction(paymentGatewayUtils.getPaymentGateway(paymentMean), 0.0);
			} else if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal && isSubtotalBeforePayment()) {
				currentAction = 207;
				sendSubtotalToFiscalPrinter();
			} else {
				// Charges selectedPaymentMean, which selectCustomPaymentMean sets.
				executePaymentGatewaySaleTransaction(selectedPaymentMean, 0.0);
			}
		}
	}

	public void selectCustomPaymentMean(PaymentMean paymentMean) {
		this.selectedPaymentMean = paymentMean;

		// Payment mode 0 charges the sale document. Any other mode charges the cash transaction
		// document.
		Document document = getCurrentDocument();
		if (getCurrentPaymentMode() != 0) {
			document = cashTransactionController.getCurrentDocument();
		}

		// with previous payments only the pending amount of the current payment mean is charged
		if (hasPreviousPaymentMeans()) {
			BigDecimal pendingAmount = documentEditor.getPaymentMeanEditor().getCurrentPaymentMean().getNetAmount();
			initializeWithCustomPaymentMean(selectedPaymentMean.paymentMeanId, pendingAmount, false);
		} else {
			initializeWithCustomPaymentMean(selectedPaymentMean.paymentMeanId, document.getHeader().getNetAmount());
		}

		// Gateway payment means are tried first, then payment means configured on this POS. An
		// unknown mean is reported as not found.
		if (paymentGatewayUtils.canExecutePaymentGateway(selectedPaymentMean)) {
			if (paymentGatewayUtils.isPaymentGatewayEmbedded(selectedPaymentMean)) {
				globalAuditManager.audit("KIOSK - CREDIT CARD SELECTED", "Using internal credit card implementation",
						getCurrentDocument());
				startInternalElectronicPayment();
			} else if (paymentGatewayUtils.isPaymentGatewayExternal(selectedPaymentMean)) {
				globalAuditManager.audit("KIOSK - CREDIT CARD SELECTED",
						"Using external module credit card implemention", getCurrentDocument());
				// With a fiscal printer, its connection is checked before the gateway is started.
				if (fiscalPrinter != null) {
					currentAction = 202;
					checkFiscalPrinterConnection();
				} else {
					startPaymentGatewayTransaction(selectedPaymentMean);
				}
			} else {
				globalAuditManager.audit("KIOSK - CREDIT CARD SELECTED", "EXCEPTION: Not credit card module configured",
						getCurrentDocument());
				listener.onError(MsgCloud.getMessage("PaymentMeanNotFound"));
			}
		} else if (existConfiguredPaymentMean(selectedPaymentMean)) {
			if (fiscalPrinter != null) {
				currentAction = 211;
				checkFiscalPrinterConnection();
			} else {
				// This is a first payment only when no earlier payment means exist.
				doTotal(paymentMean, !hasPreviousPaymentMeans());
			}
		} else {
			listener.onError(MsgCloud.getMessage("PaymentMeanNotFound"));
		}
	}

	public boolean checkPaymentGatewayResponse(int resultCode, int requestCode, Intent data, GuiceActivity activity) {
		if (paymentGatewayUtils != null)
			return paymentGatewayUtils.checkResult(this, resultCode, requestCode, data, activity);
		return false;
	}

	public void sendTicketByEmail(String emailToSend) {
		boolean emailValid = false;
		if (emailToSend != null && !emailToSend.isEmpty() && emailToSend.indexOf("@") > 0) {
			int lastPoint = emailToSend.lastIndexOf(".");
			int atIndex = emailToSend.indexOf("@");

			emailValid = lastPoint > atIndex + 1 && !emailToSend.endsWith(".") && (emailToSend.split("@").length == 2);
		}

		Document currentDocument = getCurrentDocument();
		if (emailValid) {
			this.emailToSendDocument = emailToSend;
			globalAuditManager.audit("SELF QUIOSK - SEND TIQUET BY EMAIL", emailToSend, currentDocument);

			// A series "A" and number 15 give "A-15", attached as "A-15.jpg". Without a series the
			// number is "15".
			String documentNumber = currentDocument.getHeader().getSerie() == null ? "" : (currentDocument.getHeader().getSerie() + "-");
			documentNumber = documentNumber + currentDocument.getHeader().number;

			DocumentGenerator documentGenerator = null;
			ImageProvider imageProvider = new ImageProvider();
			int desiredWidth = 512;
			dataProvider.setIDataProviderImageProvider(imageProvider);
			// The data provider must hold the document and the image provider before the ticket
			// image is generated.
			dataProvider.extractDataFromDocument(currentDocument);
			documentGenerator = new DocumentGenerator(getContext());
			String mailingSubject = MsgCloud.getMessage("Ticket") + ": " + configuration.getShop().getName() + " " + documentNumber;
			Bitmap ticketBitmap = documentGenerator.generateDocument(dataProvider, desiredWidth);
			byte[] attachedFile = ImageUtil.bitmapToByteArray(ticketBitmap);
			String fileName = documentNumber + ".jpg";
			// Set before sending so the email service callback can tell a ticket mail from other
			// mail reasons.
			emailReason = EMAIL_REASON.TICKET;
			eMailService.sendEmail(emailToSend, mailingSubject, fileName, attachedFile);


		} else {
			globalAuditManager.audit("SELF QUIOSK - EMAIL INVALID", emailToSend, currentDocument);
			listener.onMailNotValid(emailToSend);
		}
	}

	public String getEmailToSendDocument() {
		if (emailToSendDocument != null) {
			return emailToSendDocument;
		}

		// Returns an empty string, never null, until a valid address has been used.
		return "";
	}

	public void loadPaymentMeans() {
		listener.onLoadPaymentMeans();
	}

	public void callOnDocumentApiProcessed(DocumentAPI.BehaviorType behaviorType, boolean processed, String documentApiMsg) {
		listener.onDocumentApiProcessed(behaviorType, processed, documentApiMsg);
	}

	public boolean cancelTotalize(boolean finishSelfKiosk) {

		// A promotion cancellation in progress ends the cancel here and returns true.
		if (cancelOffersAndPromotions()) {
			return true;
		}

		if (documentSentToApiForTotalize || finishSelfKiosk) {
			DocumentAPI.BehaviorType behaviorType =
					finishSelfKiosk ? DocumentAPI.BehaviorType.onDocumentCanceled :
							DocumentAPI.BehaviorType.onTotalizationCanceled;
			// When the document API accepts the cancellation, the sale refresh is left out.
			if (documentApiController.cancelDocument(
					getCurrentDocument(), behaviorType, context)) {
				return false;
			}
		}

		listener.onSaleRefresh();
		return false;
	}

	public void processAPIDocument(boolean totalize) {
		documentAPIProcess.processDocument(totalize, configuration.getPosTypeConfiguration().useMixAndMatch, context);
	}

	public void processPrint() {
		// When a BeforePrint behavior is configured, printing is handed to the document API
		// instead of printing the ticket here.
		if (documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforePrint)) {
			documentApiController.processDocument(getCurrentDocument(), DocumentAPI.BehaviorType.BeforePrint, context);
		} else {
			printTicket(false);
		}
	}

	public boolean areOffersAndPromotionsAlreadyApplied() {
		return offersAndPromotionsAlreadyApplied;
	}
	public void removeCustomer() {
		globalAuditManager.audit("KIOSK SALE - REMOVE CUSTOMER ", "", getCurrentDocument());
		// The customer is read before the document loses it, because every revert below depends on
		// that customer's settings.
		Customer currentCustomer = getCurrentDocument().getHeader().getCustomer();

		if (currentCustomer != null && currentCustomer.priceList != null) {
			// Only a customer with a price list that differs from the default one causes a price
			// list change back to the default.
			int defaultPriceListId = documentEditor.getDefaultPriceList();

			//change the price list if it is necessary
			if (currentCustomer.priceList.priceListId != defaultPriceListId) {
				PriceList defaultPriceList = new PriceList();
				defaultPriceList.priceListId = defaultPriceListId;
				documentEditor.changePriceList(defaultPriceList);
			}
		}

		if (currentCustomer != null) {
			// Billing without taxes takes precedence. A tax exemption is cleared only when the
			// customer does not bill without taxes.
			if (currentCustomer.billWithoutTaxes) {
				documentEditor.setBillWithoutTaxes(false);
			} else if (currentCustomer.hasTaxExemption()) {
				documentEditor.clearTaxExemption();
			}

			if (currentCustomer.discountReasonId > 0) {
				documentEditor.removeHeaderDiscountReason(currentCustomer.discountReasonId);
			}
		}

		//clean tax settings in the line builder
		lineBuilder.setBillWithoutTaxes(false);
		lineBuilder.clearTaxExemption();

		documentEditor.setCustomer(null);

		//only for France: revert the document to tax included when the current price list includes taxes
		if (configuration.isFrance() && documentEditor.getCurrentPriceList().isTaxIncluded && !getCurrentDocument().getHeader().isTaxIncluded) {
			documentEditor.revertDocumentToTaxIncluded();
			lineBuilder.setTaxIncluded(true);
			globalAuditManager.audit("KIOSK SALE - REVERT DOC TO TAX INCLUDED ", "Customer removed", getCurrentDocument());
		}

		if (currentCustomer != null) {
			// Customer-specific taxes and linked taxes are reverted separately, after the customer
			// has been removed from the document.
			if (!currentCustomer.getTaxes().isEmpty()) {
				globalAuditManager.audit("KIOSK SALE - REVERT CUSTOMER TAX", "Customer removed", getCurrentDocument());
				documentEditor.revertTaxes();
			}
			if (currentCustomer.applyLinkedTax) {
				globalAuditManager.audit("KIOSK SALE - REVERT LINKED TAX", "Customer removed", getCurrentDocument());
				removeLinkedTaxes(true);
			}
		}

		// The loyalty card belongs to the removed customer, so it is dropped before the listener
		// is told.
		loyaltyCardManager.deleteCurrentLoyaltyCard();
		
		listener.onCustomerRemoved();
	}
}
