package icg.android.totalization;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;
import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.EPaymentReturnController;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.labelbarcode.LabelsBarcodeGenerator;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.print.ImageProvider;
import icg.android.print.PrintManagement;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.utils.ResourceGetter;
import icg.gateway.entities.TenderType;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.Pos;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.inject.Inject;

public class TotalizationActivity extends Hilt_TotalizationActivity
        implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener, OnCurrencySelectorListener, OnTotalControllerListener,
        OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener, OnExceptionListener, OnDisplayListener, OnCashDrawerListener,
        OnKitchenSituationErrorPopupListener, OnEMailServiceListener, OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener, OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

	//FIELDS
	private DiscountReason discountReason;
	public MessageBox messageBox;
	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	private PaymentMeanPopup paymentMeanPopup;
	private boolean reloadingLoyaltyCardForUpdateBalance;
	private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;
	private final int AMOUNT;
	private boolean isPrinting;
	private boolean isThereAnException;
	private FiscalPrinter fiscalPrinter;
	private PaymentMean paymentMeanSelected;
	private boolean hasOpenCashDrawerFailed;
	private boolean isPayingWithCashdro;
	public boolean isPayingWithGateway;
	private boolean isForcingTicketPrint;
	boolean printCateringTicket;

	@Inject TotalController controller;
	@Inject DocumentDataProvider dataProvider;
	@Inject EMailService eMailService;
	@Inject DisplayManager displayManager;
	@Inject DaoDynamicFields daoDynamicFields;
	@Inject PaymentGatewayUtils paymentGatewayUtils;
	@Inject EPaymentReturnController ePaymentReturnController;

	/**
	 * Prints the configured number of copies and records the print count. Returns false if any
	 * copy fails; the finally block resets isPrinting, the progress dialog and the static
	 * Configuration.printLanguageId even if printing throws.
	 */
	private boolean printDocument(Document document) {

		boolean printed = true;
		try {

			if (configuration.isUsingFiscalPrinter()) {
				daoDynamicFields.loadAllDynamicFields(document, configuration.getLocalConfiguration().customerId,
						configuration.getShop());
			}

			if (configuration.getPosTypeConfiguration().useTousInvoice || configuration.getPosTypeConfiguration().useGenericA4Invoice) {
				//we load the document products when we have an A4 invoice configuration
				controller.loadProductReferences();
			}

			// A drawer opening that failed earlier is retried before printing. openCashDrawer only
			// starts a thread, so the registration below does not wait for the drawer.
			if (hasOpenCashDrawerFailed) {
				openCashDrawer();
				controller.registerCashdrawerOpening(false);
			}

			// While this is true, the customer display helpers skip their updates.
			isPrinting = true;

			int numberOfCopies = 0;

			//If it is a document to print in HiOffice type it must print only one ticket and must not consult the number of tickets of the document type
			if (this.configuration.useHiOfficeTemplatePrinting(document.getHeader().documentTypeId))
				numberOfCopies = 1;
			else
				numberOfCopies = this.configuration.getNumberOfCopies(document.getHeader());

			// A zero or negative configured count still prints one copy. The loop therefore runs
			// at least once, and printResult is set before it is checked after the loop.
			if (numberOfCopies <= 0)
				numberOfCopies = 1;

			PrintResult printResult = null;
			// Copies are numbered from 1. After the first failed job, the remaining copies are not
			// attempted.
			for (int i = 1; i <= numberOfCopies; i++) {
				if (printResult == null || printResult.isPrintJobOK()) {
					// Passes the 1-based copy index to the print call, e.g. 1, 2, 3 for three
					// copies.
					document.copyToPrint = i;
					if (printCateringTicket) {
						printResult = PrintManagement.printCateringDocument(this, document, configuration, false, true, true);
					} else if (document.getHeader().hasTicketToPrint()) {
						printResult = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
					} else {
						printResult = PrintManagement.printDocument(this, document, this.configuration, true, isForcingTicketPrint);
					}
				}
				else
					break;
			}

			// Reached only after every attempted copy; on success, printCount grows by one per
			// call, not per copy.
			if (printResult.isPrintJobOK()) {
				Pos pos = configuration.getPos();
				// A nonzero cashCountPosId is used instead of posId when recording the print.
				int posId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
				document.getHeader().printCount++;
				controller.updatePrintCount(document.getHeader(), posId, true);

				return true;
			} else {
				printed = false;
				onPrintFinished(false, true, printResult.getErrorMessage(), printResult.getErrorDetailedMessage());
			}
		} finally {

			isPrinting = false;
			hideProgressDialog();
			Configuration.printLanguageId = 0;
		}

		return printed;
	}

	/**
	 * Prints only when a default labels printer exists and is set to print on totalize. A failed
	 * label shows its own warning, and the remaining labels are still printed.
	 */
	private void printQRLabels(Document document) {

		if (configuration.getDefaultLabelsPrinter() != null && configuration.getDefaultLabelsPrinter().printOnTotalize) {
			controller.loadProductReferencesForQr();

			for (Bitmap label : LabelsBarcodeGenerator.buildLabels(document)) {
				PrintResult printResult = PrintManagement.printImageLabel(this, label);
				if (!printResult.isPrintJobOK())
					showMessage(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
			}
		}
	}

	public void sendEmail(String email, Document document) {

		// Same drawer retry as in printDocument, so an email-only sale also reopens a drawer that
		// failed to open.
		if (hasOpenCashDrawerFailed) {
			openCashDrawer();
			controller.registerCashdrawerOpening(false);
		}

		// When this flag is set, no message is built here and onEmailSent is called at once.
		if (configuration.getLocalConfiguration().isMailServiceActive)
			onEmailSent("");
		else {
			// The name is serie, a dash and the number, or just the number when serie is null. For
			// example, serie "A" and number 15 give "A-15" and the attachment "A-15.jpg".
			String documentName = "";
			if (document.getHeader().getSerie() != null)
				documentName += document.getHeader().getSerie() + "-";
			documentName += document.getHeader().number;

			// The image provider and extracted data are set up before getDocumentBytes renders the
			// attachment.
			dataProvider.setIDataProviderImageProvider(new ImageProvider());
			dataProvider.extractDataFromDocument(document, true, false);
			String emailSubject = MsgCloud.getMessage("Ticket") + ": " + configuration.getShop().getName() + " " + documentName;
			byte[] buffer = getDocumentBytes(document);

			eMailService.sendEmail(email, emailSubject, documentName + ".jpg", buffer);
			// The progress dialog stays up until the mail service reports back.
			showProgressDialog(MsgCloud.getMessage("SendingDocumentByEmail"));
		}
	}

	private void openCashDrawer() {
		(new Thread(() -> {
			hasOpenCashDrawerFailed = false;

			// A fiscal printer that can open the drawer takes precedence over the configured
			// drawer device.
			if (fiscalPrinter != null && fiscalPrinter.behavior.canOpenCashDrawer) {
				fiscalPrinter.openCashDrawer(this);
			} else {
				CashDrawerDevice cashDrawerDevice = DevicesProvider.getCashDrawerDevice();
				if (cashDrawerDevice != null) {
					// With connection 7, the model name selects the drawer class, and other models
					// fall back to DevicesProvider.
					if (cashDrawerDevice.connection == 7) {
						ICashDrawer cashDrawer;
						if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.TPS680.name())) {
							cashDrawer = new TPS680CashDrawer(this);
						} else if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.SUN9.name())) {
							cashDrawer = new SUN9CashDrawer();
						} else {
							cashDrawer = DevicesProvider.getCashDrawer(this);
						}
						// A drawer that is not initialized is not opened. It is marked failed so
						// the next print or email retries it.
						if (cashDrawer.isInitialized()) {
							cashDrawer.setOnCashDrawerListener(this);
							cashDrawer.openDrawer();
						} else
							hasOpenCashDrawerFailed = true;
					} else if (cashDrawerDevice.connection == 6) {
						PrinterManager printerManager = DevicesProvider.getPrinter(this);
						if (printerManager != null && printerManager.isInitialized) {
							if (!OpenCashDrawer.openCashDrawer(printerManager).isPrintJobOK())
								hasOpenCashDrawerFailed = true;
						} else if (printerManager != null) {
							hasOpenCashDrawerFailed = true;
						}
					}

					if (hasOpenCashDrawerFailed)
						runOnUiThread(() -> Toast.makeText(getApplicationContext(), MsgCloud.getMessage("ErrorOpeningCashdrawer"), Toast.LENGTH_SHORT).show());
				}
			}
		})).start();
	}

	@Override
	public void onException(final String message) {
		// Handled on the UI thread. The payment flags are cleared and the menu is unlocked so the
		// user can start another payment after the warning.
		runOnUiThread(() -> {
			globalAuditManager.audit("TOTAL - EXCEPTION", message, controller.getDocument());

			isThereAnException = true;
			hideProgressDialog();
			if (reloadingLoyaltyCardForUpdateBalance)
				reloadingLoyaltyCardForUpdateBalance = false;
			messageBox.show(10009, MsgCloud.getMessage("Warning"), message);
			isPayingWithCashdro = false;
			isPayingWithGateway = false;
			if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen())
				customerScreenTotalizationFrame.showSomeErrorHasProducedMessage();

			lockMenuItemsForTotalization(false);
		});
	}

	private void showDisplayAmount(BigDecimal amount, Currency currency) {
		if (!isPrinting)
			displayManager.showTotalDocument(DevicesProvider.getDisplay(this), amount, currency);
	}

	private void showTenderedAndChangeInDisplay(BigDecimal tendered, BigDecimal change, Currency currency) {
		if (!isPrinting)
			displayManager.showTenderedAndChangeAmounts(DevicesProvider.getDisplay(this), tendered, change, currency);
	}

	private void clearDisplay() {
		if (!isPrinting)
			displayManager.clearDisplay(DevicesProvider.getDisplay(this));
	}

	@Override
	public void onSoftKeyClicked(String softKeyName) {

		// A soft key pressed while the popup is hidden first opens the amount popup, so the key is
		// applied to it.
		if (!keyboardPopup.isVisible())
			showKeyboardPopupForAmount();

		keyboardPopup.handleSoftKey(softKeyName);
	}

	public void showKeyboardPopupForAmount() {

		DocumentPaymentMean currentPayment = controller.getCurrentPaymentMean();

		// No popup when there is no current payment or its id is 1000000. Input id 1 routes the
		// result to the amount branch of onKeyboardPopupResult.
		if (currentPayment != null && currentPayment.paymentMeanId != 1000000) {

			KeyboardPopupType type = KeyboardPopupType.AMOUNT;

			if (currentPayment.paymentMeanId == 1000003)
				type = KeyboardPopupType.CARD_AMOUNT;

			keyboardPopup.show(type, 1);
			keyboardPopup.setTitle(MsgCloud.getMessage("Tendered"));
			// Rounded to the currency's decimals with HALF_UP, e.g. 12.345 with 2 decimals becomes
			// 12.35.
			BigDecimal amount = currentPayment.getAmount().setScale(currentPayment.getCurrency().decimalCount, RoundingMode.HALF_UP);

			// For id 1000003, a loyalty card balance below the amount is proposed instead. For
			// example, amount 20.00 and balance 7.50 propose 7.50.
			if (currentPayment.paymentMeanId == 1000003 && controller.getLoyaltyCard() != null &&
					controller.getLoyaltyCard().getBalance().compareTo(amount) < 0)
				keyboardPopup.setDefaultValue(controller.getLoyaltyCard().getBalance());
			else
				keyboardPopup.setDefaultValue(amount);

			keyboard.show();
		}
	}

	public void showKeyboardPopupForTip() {

		DocumentPaymentMean currentPayment = controller.getCurrentPaymentMean();

		// Tip entry uses input id 2 and is not offered for id 1000001.
		if (currentPayment != null && currentPayment.paymentMeanId != 1000001) {
			keyboardPopup.show(KeyboardPopupType.AMOUNT, 2);
			keyboardPopup.setTitle(MsgCloud.getMessage("Tip"));
			keyboardPopup.setDefaultValue(currentPayment.getTipAmount());
			keyboard.show();
		}
	}

	public void showKeyboardForDiscountPercentage() {
		DocumentPaymentMean currentPayment = controller.getCurrentPaymentMean();

		if (currentPayment != null) {
			keyboardPopup.show(KeyboardPopupType.DISCOUNT, 1);
			keyboardPopup.setTitle(MsgCloud.getMessage("DiscountPercentage"));
			keyboardPopup.setDefaultValue(currentPayment.getAmount());
			keyboard.show();
		}
	}

	public void showKeyboardToInputLoyaltyCard() {
		Intent myIntent = new Intent(this, keyboardInputActivity.class);
		myIntent.putExtra("caption", MsgCloud.getMessage("LoyaltyCard"));
		// The request code identifies this result when it comes back through onActivityResult.
		startActivityForResult(myIntent, 20000);
	}

	public void showKeyboardToInputVoucher() {
		Intent myIntent = new Intent(this, keyboardInputActivity.class);
		myIntent.putExtra("caption", MsgCloud.getMessage("Voucher"));
		startActivityForResult(myIntent, 20003);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean isNumpadOnlyEnter) {
		hideKeyboard();

		// A cancel only hides the keyboard.
		if (resultType != KeyboardPopupResultType.CANCELED) {
			int inputId = keyboardPopup.getInputId();

			switch (inputId) {
				case 1: {
					switch (resultType) {
						case AMOUNT: {
							// Rejects absolute values of 1,000,000,000 or more in either sign;
							// 999,999,999.99 is accepted.
							if (Math.abs(result.doubleValue) >= 1000000000) {
								messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
								return;
							}

							// Zero or negative amounts are rejected only for ids 1000001 and
							// 1000003.
							if (result.doubleValue <= 0 && (controller.getCurrentPaymentMean().paymentMeanId == 1000001
									|| controller.getCurrentPaymentMean().paymentMeanId == 1000003)) {
								messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustIntroducePositiveValue"));
								return;
							}

							setAmount(result.decimalValue);
							break;
						}
						case USE_VOUCHER: {
							activateReadVoucherMode();
							break;
						}
					}
					break;
				}
				case 2: {
					if (Math.abs(result.doubleValue) >= 1000000000) {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
						return;
					}
					setTipAmount(result.decimalValue);
					break;
				}
				case 3: { // discount

					// Uses the discountReason stored earlier; its mustBeAppliedToLines flag
					// chooses a per-line or a header discount.
					if (discountReason.mustBeAppliedToLines)
						controller.setDiscountToAllLines(discountReason, result.doubleValue, false);
					else
						controller.setHeaderDiscount(discountReason, result.doubleValue);

					break;
				}
				case 4: { // service charge

					// Capped at 100, and removed when zero or negative. For example, 150 becomes
					// 100, and 0 or -5 remove the charge.
					double serviceCharge = result.doubleValue;
					if (serviceCharge > 100)
						serviceCharge = 100;
					if (serviceCharge <= 0)
						controller.removeServiceCharge();
					else
						controller.editServiceCharge(serviceCharge);

					break;
				}
			}
		}
	}

	public void setPaymentMean(PaymentMean paymentMean) {
		// The setter's result is handled on the UI thread through the four-argument overload.
		PaymentMeanSetter.INSTANCE.execute(TotalizationActivity.this, paymentMean,
				(success, errorType, message) -> runOnUiThread(() ->
						setPaymentMean(paymentMean, success, errorType, message)));
	}

	public void setPaymentMean(PaymentMean paymentMean, boolean result, PaymentMeanErrorType errorType, String message) {
		if (result) {
			DocumentPaymentMean currentDocumentPaymentMean = controller.getCurrentPaymentMean();

			// Suggested tips are shown only when all these hold and the amount is positive. In
			// that case no gateway payment starts in this call.
			if (currentDocumentPaymentMean != null && configuration.getPosTypeConfiguration().useTip && currentDocumentPaymentMean.isTipSupported() &&
					paymentMean.isShowSuggestedTipsOnSelectPaymentMean() && currentDocumentPaymentMean.getAmount().compareTo(BigDecimal.ZERO) > 0) {
				showSuggestedTipsSelector(mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen(), currentDocumentPaymentMean, 20008);
			} else {
				// With a loyalty card holding balance or credit and id 1000001 or 1000003, the
				// amount popup opens instead. The early return skips the popup repositioning.
				if (controller.getLoyaltyCard() != null && currentDocumentPaymentMean != null && (controller.getLoyaltyCard().thereIsBalanceToConsume() || controller.getLoyaltyCard().thereIsCreditToConsume()) &&
						(paymentMean.paymentMeanId == 1000001 || paymentMean.paymentMeanId == 1000003)) {

					paymentMeanPopup.hide();
					showKeyboardPopupForAmount();

					return;
				} else if (paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) {
					// EBT food stamp comes first. A negative net amount with returns of other
					// documents goes to the refund process. Anything else is a normal electronic
					// payment.
					if (paymentMean.tenderType == TenderType.EBT_FOODSTAMP)
						doEBTCollect(paymentMean);
					else if (controller.getDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) < 0 && ePaymentReturnController.containsOtherDocReturns(controller.getDocument()))
						AvailableTransactionToRefundProcess.INSTANCE.execute(this, paymentMean);
					else
						doElectronicPayment(paymentMean);
				}
			}

			setPaymentMeanPopupPosition();
		} else {
			// On failure without a message, the chosen mean is only stored in paymentMeanSelected.
			// A resolution-numbers error offers a query instead of a plain warning.
			if (message != null) {
				if (errorType == PaymentMeanErrorType.editResolutionNumbers)
					messageBox.showQuery(MsgCloud.getMessage("Warning"), message, 10100,
							MsgCloud.getMessage("ResolutionNumbers"), 1, 10101,
							MsgCloud.getMessage("Cancel"), 2, false);
				else
					messageBox.show(MsgCloud.getMessage("Warning"), message);
			} else
				this.paymentMeanSelected = paymentMean;
		}
	}

}
