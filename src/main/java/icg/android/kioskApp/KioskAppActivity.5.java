package icg.android.kioskApp;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.logs.LogHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.gateway.entities.TenderType;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.creditcard.CreditCardPaymentResponse;
import icg.tpv.entities.creditcard.CreditCardType;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener, 
OnKioskProductLoaderListener, OnKioskCustomDialogListener, OnMessageBoxEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, 
OnKioskCashdroImporterListener, OnScannerListener, OnExceptionListener, ExternalModuleCallback,
KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener, OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, 
SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener, RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener,
OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener, OnRelativeLayoutFormListener, HIDReaderListener {

	//Kiosk Controller
	@Inject
	public KioskSaleController controller;
	
	@Inject
    public KioskCashTransactionController cashTransactionController;

	//Requested operation
	public int currentAction;

	@Inject
    PaymentGatewayUtils paymentGatewayUtils;

	//Fiscal Printer
	private FiscalPrinter fiscalPrinter = null; 
	
	//Activity UI
	public KioskAppSurface surface;
	public KioskRKioskStartFrame rKioskStartFrame;

	private boolean debugLoyalty = false;
	private CashdroPaymentResponse cashdroPaymentResponse;

	@Inject
    LogHelper logHelper;

	@Inject
    EPaymentNumberFactory epaymentNumberFactory;

	//External Modules
	public LoyaltyModule loyaltyModule = null;

	public void enterWithLanguage(int languageId) {
		updateLastActivityTime();

		hideSideMenu();
		hideExitKeyboard();

		initializeLanguage(languageId);

		// With a fiscal printer, its connection is checked before any sale frame opens.
		// currentAction is set first so the check knows what was requested.
		if (getFiscalPrinter() != null) {
			//fiscal printer state check
			this.currentAction = 200;
			checkFiscalPrinterConnection();
		} else {
			//some POS types work directly with the summary screen
			if (configuration.getPosTypeConfiguration().workDirectlyWithSummaryScreen) {
				surface.enterToSale(KioskAppSurface.EnterFrameType.SUMMARY_FRAME);
			} else {
				surface.enterToSale(KioskAppSurface.EnterFrameType.START_FRAME);
			}
		}
	}

	public void enterWithDefaultLanguage() {
		updateLastActivityTime();

		hideSideMenu();
		hideExitKeyboard();

		// The first listed language is the default. A null or empty list leaves the current
		// language unchanged.
		if (controller.kioskLanguagesList != null) {
			if (!controller.kioskLanguagesList.isEmpty()) {
				initializeLanguage(controller.kioskLanguagesList.get(0));
			}
		}

		// Unlike enterWithLanguage, this always opens the start frame when there is no fiscal
		// printer, whatever the POS type.
		if (getFiscalPrinter() != null) {
			//fiscal printer state check
			this.currentAction = 200;
			checkFiscalPrinterConnection();
		} else {
			surface.enterToSale(KioskAppSurface.EnterFrameType.START_FRAME);
		}

	}

	public void startCashTransaction(LoyaltyCard m, boolean forIncome, boolean forExpend) {
		// The RKiosk start frame is hidden only with that licence and only when it is showing.
		if (configuration.isRKioskLicense() && rKioskStartFrame.getVisibility() == View.VISIBLE)
			rKioskStartFrame.setVisibility(View.INVISIBLE);
		surface.setVisibility(View.VISIBLE);

		// forIncome takes precedence over forExpend. If both are false, no transaction is created,
		// but the surface is still shown and refreshed.
		if (forIncome)
			cashTransactionController.newCashIn(m);
		else if (forExpend)
			cashTransactionController.newCashOut(m);

		// The language is refreshed after the transaction is created and before the selector
		// appears.
		surface.refreshLanguage();

		if (forIncome)
			surface.showPaymentMeanSelectorForCashIn();
		else if (forExpend)
			surface.showPaymentMeanSelectorForCashOut();
	}

	/**
	 * Marks which cash flow is in progress while an external module is working.
	 */
	private enum CashTransactionType{
		cashdroImport,
		notAvailableChange,
		cashdroLoyaltyCashIn,
		creditCardLoyaltyCashIn,
		customPaymentMeanCashIn,
		creditCardLoyaltyCashOut
	}

	private CashTransactionType cashTransactionType;

	public void finalizeCashdroPayment(CashdroPaymentResponse cashdroPaymentResponse, Document cashTransactionDocument) {
		//1- Send to Fiscal Printer
		//print not available change (cashIn instruction for fiscal module)
		if (controller.isUsingFiscalPrinter && fiscalPrinter.behavior.canRegisterCashIn && cashTransactionDocument != null) {
			this.cashdroPaymentResponse = cashdroPaymentResponse;
			enableInactivityTimer(false);
			cashTransactionType = CashTransactionType.notAvailableChange;

			globalAuditManager.audit("FISCAL MODULE - CASH IN", "Not available Change in Cashdro", controller.getCurrentDocument().getHeader());
			fiscalPrinter.cashIn(this, cashTransactionDocument);
			return;
		}

		//2- Process loyalty card cashIn
		if (surface.isACashInTransaction) {
			// Nothing collected, or no response at all, closes the frame without loading the card.
			if (cashdroPaymentResponse == null || cashdroPaymentResponse.getPaymentSummaryList() == null || cashdroPaymentResponse.getPaymentSummaryList().isEmpty()) {
				surface.closePaymentFrame();
				return;
			}

			LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();
			DocumentHeader cashInDocumentHeader = cashTransactionController.getCurrentDocument().getHeader();

			// Card data is copied only when the card has an alias.
			if (loyaltyCard != null && loyaltyCard.getAlias() != null) {
				cashInDocumentHeader.loyaltyCardNumber = loyaltyCard.getAlias();
				cashInDocumentHeader.cardId = loyaltyCard.getLoyaltyCardId();
				// Points and balance pass through double before becoming BigDecimal. Any precision
				// beyond what a double holds is lost here.
				cashInDocumentHeader.setLoyaltyCardPoints(BigDecimal.valueOf(loyaltyCard.getPoints().doubleValue()));
				cashInDocumentHeader.setLoyaltyCardBalance(BigDecimal.valueOf(loyaltyCard.getBalance().doubleValue()));
                cashInDocumentHeader.loyaltyCardTypeId = loyaltyCard.getLoyaltyCardTypeId();
			}

            CashdroPaymentSummary paymentSummary = cashdroPaymentResponse.getPaymentSummaryList().get(0);
            // The cash-in amount is what the Cashdro took plus the change it reported, rounded to
            // two decimals with HALF_UP. For example, 19.995 + 0.000 gives 20.00, and 10.00 + 0.50
            // gives 10.50. Only the first payment summary is used.
            BigDecimal amountToCashIn = (paymentSummary.getAmount().add(paymentSummary.getChange())).setScale(2, RoundingMode.HALF_UP);
			BigDecimal originalAmount = cashTransactionController.getCurrentDocument().getHeader().getNetAmount();

			// compareTo ignores scale, so 20.0 and 20.00 count as equal and leave the net amount
			// untouched. Only a real difference overwrites the document's net amount.
			if(amountToCashIn.compareTo(originalAmount) != 0){
				cashTransactionController.updateNetAmount(amountToCashIn);
			}

			//totalize cash transaction
			if (cashTransactionController.totalizeWithCashdroPaymentMean(cashdroPaymentResponse.cashdroId, MsgCloud.getMessage("LoyaltyCardLoad"))){

				//add debugging information
				if(debugLoyalty){
					String logMessage = "cashdro : " + amountToCashIn;
					logHelper.addLoyaltyLog("icg.actions.loyalty.INCREASE_CARD_BALANCE", logMessage);
				}

				cashTransactionType = CashTransactionType.cashdroLoyaltyCashIn;

				// with fiscal module
				if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashIn) {
					enableInactivityTimer(false);
					globalAuditManager.audit("FISCAL MODULE - CASH IN", "Send cashIn to fiscal module (cashdro)", cashTransactionController.getCurrentDocument() != null ? cashTransactionController.getCurrentDocument().getHeader() : null);

					fiscalPrinter.cashIn(this, cashTransactionController.getCurrentDocument());
				} else if (loyaltyModule != null) {
					//kiosk cash transaction: loyalty cashIn with Loyalty Module
					increaseCardBalanceAtLoyaltyModule(true);
				} else
					//if cloud loyalty module is enabled
					if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
						//kiosk: loyalty cashIn in Cloud
						final Document cashInDocument = cashTransactionController.getCurrentDocument();
						controller.increaseLoyaltyCardBalance(cashInDocument);
					}
			}
		} else {
			//kiosk: sale with Cashdro

			enableInactivityTimer(true);

			// A null response or an empty summary list means the customer cancelled at the
			// Cashdro.
			if (cashdroPaymentResponse == null || cashdroPaymentResponse.getPaymentSummaryList().isEmpty()) {
				globalAuditManager.audit("KIOSK - CASHDRO PAYMENT CANCELED", "", controller.getCurrentDocument());
				cancelCashDroPayment();
				return;
			}

			//check if external fiscal module must be used
			if (fiscalPrinter != null) {
				enableInactivityTimer(false);
				// The Cashdro result is stored on the controller before totalization starts, so
				// the fiscal sale carries it.
				controller.setCashdroResponse(cashdroPaymentResponse.getPaymentSummaryList(), cashdroPaymentResponse.cashdroId);
				String paymentDescription = controller.startTotalizationWithFiscalPrinter(fiscalPrinter.behavior.canPrintSale);

				globalAuditManager.audit("FISCAL MODULE - SALE", "Send Sale to fiscal module (cashdro)", controller.getCurrentDocument().getHeader());
				fiscalPrinter.sale(this, this, controller.getCurrentDocument(), paymentDescription);
			} else {
				// A failed totalization is treated like a cancelled payment.
				if (controller.totalizeWithCashDroPaymentMean(cashdroPaymentResponse.getPaymentSummaryList(), cashdroPaymentResponse.cashdroId)) {
					globalAuditManager.audit("KIOSK - TOTALIZED", "Cashdro payment", controller.getCurrentDocument().getHeader());
					notifyHospitalityPromotions();
					startSalePrintProcess();
				} else {
					globalAuditManager.audit("KIOSK - PROBLEM TOTALIZING", "Exception fired", controller.getCurrentDocument());
					cancelCashDroPayment();
				}
			}
		}
	}

	private void cancelCashDroPayment() {
		// A void is sent only when a fiscal printer exists and sales are subtotalized before
		// payment. Otherwise the payment frame is just closed and the document stays open.
		if (fiscalPrinter != null && subtotalizeBeforePayment()) {
			enableInactivityTimer(false);
			globalAuditManager.audit("FISCAL MODULE > VOID SALE", "Cashdro Payment Cancelled",
					controller.getCurrentDocument().getHeader());
			fiscalPrinter.voidSale(this, this, controller.getCurrentDocument(), "");
			// After a fiscal void the document gets a new GUID, so the voided sale's GUID is not
			// used again.
			controller.createNewDocumentGuid();
		} else {
			globalAuditManager.audit("KIOSK > CASHDRO PAYMENT CANCEL", "Cashdro Payment Cancelled",
					controller.getCurrentDocument().getHeader());
			surface.closePaymentFrame();
		}
	}

	public PaymentMean getPaymentGatewayPaymentMean(int paymentMeanId) {
		return paymentGatewayUtils.getPaymentMean(paymentMeanId);
	}

	public GatewayDevice getPaymentGatewayConfiguration(DocumentPaymentMean dpm) {
		return paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(dpm);
	}

	/**
	 * returns true if Payment Mean can execute a PaymentGateway
	 */
	public boolean canPaymentMeanExecutePaymentGateway(PaymentMean pm) {
		return paymentGatewayUtils.canExecutePaymentGateway(pm);
	}

	public boolean isCreditCardPaymentPluginImplementation(PaymentMean pm) {
		return paymentGatewayUtils.isPaymentGatewayEmbedded(pm);
	}

	public boolean isCreditCardPaymentExternalModule(PaymentMean pm) {
		return paymentGatewayUtils.isPaymentGatewayExternal(pm);
	}

	public void finalizeCreditCardPayment(boolean canceled, CreditCardPaymentResponse creditCardPaymentResponse, List<ReceiptLine> bankReceiptLines) {
		// Called first, whatever the outcome, including a cancelled payment.
		paymentGatewayUtils.unmarkInconsistentTransactions();

		//Loyalty Module cashIn?
		if (surface.isACashInTransaction || surface.isACashOutTransaction) {
			if (!canceled) {
				String textToPrint = MsgCloud.getMessage(surface.isACashInTransaction? "LoyaltyCardLoad": "SpendBalanceLoyalty");

				// The receipt is printed only after the cash transaction totalizes. Card data is
				// copied only when the card has an alias.
				if(cashTransactionController.totalizeWithCreditCardPaymentMean(creditCardPaymentResponse, bankReceiptLines, textToPrint)) {
					LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();
					DocumentHeader cashInDocumentHeader = cashTransactionController.getCurrentDocument().getHeader();

					if(loyaltyCard != null && loyaltyCard.getAlias() != null) {
						cashInDocumentHeader.loyaltyCardNumber = loyaltyCard.getAlias();
						cashInDocumentHeader.cardId = loyaltyCard.getLoyaltyCardId();
						cashInDocumentHeader.setLoyaltyCardPoints(BigDecimal.valueOf(loyaltyCard.getPoints().doubleValue()));
						cashInDocumentHeader.setLoyaltyCardBalance(BigDecimal.valueOf(loyaltyCard.getBalance().doubleValue()));
						cashInDocumentHeader.loyaltyCardTypeId = loyaltyCard.getLoyaltyCardTypeId();
					}
					startPaymentGatewayReceiptPrintProcess();
				}
			} else {
				surface.closePaymentFrame();
			}
			return;
		}

		if (!canceled) {
			// Card data is copied onto the payment mean before either branch, so both the fiscal
			// module and local totalization see it.
			updateCreditCardTransactionResponseInformation(creditCardPaymentResponse);
			// with fiscal module
			if (fiscalPrinter != null) {

				// The card response and bank receipt lines are stored before the fiscal
				// totalization starts.
				controller.setCreditCardResponse(creditCardPaymentResponse, bankReceiptLines);

				enableInactivityTimer(false);

				String paymentDescription = controller.startTotalizationWithFiscalPrinter(fiscalPrinter.behavior.canPrintSale);

				globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", "Send sale to fiscal module (credit card)",
						controller.getCurrentDocument().getHeader());
				fiscalPrinter.sale(this, this, controller.getCurrentDocument(), paymentDescription);
			} else {

				// A failed totalization is treated like a cancelled card payment.
				if (controller.totalizeWithCreditCardPaymentMean(creditCardPaymentResponse, bankReceiptLines)) {
					globalAuditManager.audit("KIOSK - TOTALIZED", "Credit card payment", controller.getCurrentDocument().getHeader());
					notifyHospitalityPromotions();
					startPaymentGatewayReceiptPrintProcess();
				} else {
					globalAuditManager.audit("KIOSK - PROBLEM TOTALIZING", "Exception fired", controller.getCurrentDocument());
					cancelCreditCardPayment();
				}
			}

		} else {
			cancelCreditCardPayment();
		}
	}

	public void notifyHospitalityPromotions() {
		//hospitality promotion id document data
		DocumentData documentData = controller.getCurrentDocument().getDocumentData(8000000);
		if (documentData != null && documentData.value != null && !documentData.value.isEmpty() && loyaltyModule != null) {
			// The value must be a decimal integer. Integer.parseInt throws NumberFormatException
			// otherwise. The notification is skipped without a loyalty module.
			int hospitalityPromotionId = Integer.parseInt(documentData.value);
			String serie = controller.getCurrentDocument().getHeader().getSerie();
			int documentNumber = controller.getCurrentDocument().getHeader().number;
			java.sql.Date documentDate = controller.getCurrentDocument().getHeader().getDate();
			loyaltyModule.notifyPromotionApplied(this, this, hospitalityPromotionId, serie, documentNumber, documentDate);
		}
	}

	/** Copies the card information of the payment gateway response
	 *   to the first documentPaymentMean of the current document
	 * @param creditCardPaymentResponse
	 */
	private void updateCreditCardTransactionResponseInformation(CreditCardPaymentResponse creditCardPaymentResponse) {
		if (creditCardPaymentResponse == null || controller.getCurrentDocument() == null ||
				controller.getCurrentDocument().getPaymentMeans().isEmpty()) return;

		// Only the first payment mean of the document receives the card data.
		DocumentPaymentMean dpm = controller.getCurrentDocument().getPaymentMeans().get(0);
		if (dpm != null) {

			//credit card number
			if (creditCardPaymentResponse.cardNumber != null && !creditCardPaymentResponse.cardNumber.isEmpty()) {
				dpm.cardNumber = creditCardPaymentResponse.cardNumber;
				dpm.cardNum = creditCardPaymentResponse.cardNumber;
			}

			//card type
			if (creditCardPaymentResponse.cardNumber != null && !creditCardPaymentResponse.cardNumber.isEmpty()) {
				// The brand derived from the card number takes precedence. The brand sent in the
				// response is used only when no brand was derived.
				dpm.cardBrand = CreditCardType.
						getCreditCardTypeFromINN(creditCardPaymentResponse.cardNumber).name();
			}

			//there is a card brand in response
			//   and no card type from card number INN
			if (creditCardPaymentResponse.cardBrand != null && !creditCardPaymentResponse.cardBrand.isEmpty() &&
					(dpm.cardBrand == null || dpm.cardBrand.isEmpty())) {
				dpm.cardBrand = creditCardPaymentResponse.cardBrand;
			}

			//labelApp
			if (creditCardPaymentResponse.labelApp != null && !creditCardPaymentResponse.labelApp.isEmpty())
				dpm.labelApp = creditCardPaymentResponse.labelApp;

			if (creditCardPaymentResponse.cardBin != null && !creditCardPaymentResponse.cardBin.isEmpty())
				dpm.cardBin = creditCardPaymentResponse.cardBin;

			//aditional information
			if (creditCardPaymentResponse.cardHolder != null && !creditCardPaymentResponse.cardHolder.isEmpty())
				dpm.cardHolder = creditCardPaymentResponse.cardHolder;
			if (creditCardPaymentResponse.cardType != null && !creditCardPaymentResponse.cardType.isEmpty())
				dpm.cardType = creditCardPaymentResponse.cardType;
		}
	}

	private void cancelCreditCardPayment() {
		globalAuditManager.audit("KIOSK - TOTAL", "Credit card payment canceled", controller.getCurrentDocument());
		// Payment means are cleared before voiding or closing, so a retry starts with none.
		controller.getCurrentDocument().getPaymentMeans().clear();

		if (fiscalPrinter != null && subtotalizeBeforePayment()) {
			enableInactivityTimer(false);
			globalAuditManager.audit("KIOSK - FISCAL MODULE > VOID SALE", "Credit card operation canceled",
					controller.getCurrentDocument().getHeader());
			fiscalPrinter.voidSale(this, this, controller.getCurrentDocument(), "");
			controller.createNewDocumentGuid();
		} else {
			// The selected payment mean is reset so the customer picks again.
			surface.selectedPaymentMean = null;
			surface.closePaymentFrame();
		}
	}

	public PaymentGatewayUtils getPaymentGatewayUtils() {
		return paymentGatewayUtils;
	}

	/**
	 * starts the payment gateway transaction that fits the state of the payment gateway
	 * of the payment mean
	 */
	public void startPaymentGatewayTransaction(PaymentMean paymentMean) {
		PaymentGateway gateway = paymentGatewayUtils.getPaymentGateway(paymentMean);

		// A payment mean without a gateway does nothing and leaves the selector controls enabled.
		if (gateway != null) {
			surface.disablePaymentMeanSelectorControls();

			PaymentGateway.Behavior behavior = gateway.behavior;

			//1- check if tip must be added
			if (controller.mustEnterTips(paymentGatewayUtils.getPaymentMean(paymentMean.paymentMeanId))) {
				surface.showTipFrame(controller.getCurrentDocument(), paymentMean.paymentMeanId);
			} else {
				//2- check if there was an unfinished transaction => send void
				if (gateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionVoid) {
					executePaymentGatewayVoidTransaction();
				}
				//3- check if previous transaction can be queried
				else if (gateway.isThereAnUnknownResultTransaction &&
						behavior.supportsTransactionQuery) {
					executePaymentGatewayQueryTransaction();
				}
				//4- check if device supports cash transaction
				else if (gateway.behavior.supportsCashTransaction) {
					executePaymentGatewayCashTransaction();
				}
				//5- normal credit card sale transaction
				else {
					FiscalPrinter fiscalPrinter = getFiscalPrinter();
					// When the fiscal printer can register a subtotal, the subtotal is sent first
					// and the sale to the device is not started here. currentAction records the
					// pending step before the call.
					if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal && subtotalizeBeforePayment()) {
						//do subtotal to send it to payment gateway device
						currentAction = 207;
						sendSubtotalToFiscalPrinter();
					} else {
						//send sale instruction to payment gateway device
						executePaymentGatewaySaleTransaction();
					}
				}
			}

		}
	}

	/**
	 * @return new created DocumentPaymentMean object
	 */
	public DocumentPaymentMean initializePaymentGatewayPayment(PaymentMean paymentMean) {
		DocumentPaymentMean documentPaymentMean;
		String logTransactionType;

		// Card loads and spends use the cash transaction controller; sales use the sale
		// controller.
		if (surface.isACashInTransaction) {
			documentPaymentMean = cashTransactionController.initializePaymentGatewayPaymentMean(paymentMean);
			logTransactionType = "CREDIT CARD - INITIALIZE CASH IN TRANSACTION";

		} else if (surface.isACashOutTransaction) {
			documentPaymentMean = cashTransactionController.initializePaymentGatewayPaymentMean(paymentMean);
			logTransactionType = "CREDIT CARD - INITIALIZE CASH OUT TRANSACTION";
		} else {
			documentPaymentMean = controller.initializePaymentGatewayPaymentMean(paymentMean);
			logTransactionType = "CREDIT CARD - INITIALIZE SALE TRANSACTION";
		}

		if (documentPaymentMean != null) {
			// Every initialized payment mean gets the next e-payment number and the CREDIT tender
			// type. A null result is only audited and returned as null.
			documentPaymentMean.ePaymentNumber = epaymentNumberFactory.getNextEPaymentNumber();
			documentPaymentMean.tenderType = TenderType.CREDIT.getId();
			globalAuditManager.audit(logTransactionType,
					"Payment Mean Id: " + documentPaymentMean.paymentMeanId +
					" E. Number: " + documentPaymentMean.ePaymentNumber + " Amount: " + documentPaymentMean.getNetAmount(),
					controller.getCurrentDocument());
		} else {
			globalAuditManager.audit(logTransactionType, "Payment Mean Id failed to initialize");
		}

		return documentPaymentMean;
	}

    public boolean isLoyaltyModuleActive() {
		return loyaltyModule != null;
	}

	public String getLoyaltyModuleName() {
		// Returns an empty string when no loyalty module is loaded.
		return (loyaltyModule != null) ? loyaltyModule.getName() : "";
	}

	// this method is to check if some card balance can be used
	public boolean canApplyLoyalty() {
		// Balance can be used with a loaded loyalty module, or when both cloud loyalty flags are
		// on.
		return isLoyaltyModuleActive() || (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule());
	}
	
}
