/*
 * Runs one embedded card payment on the kiosk screen through a GatewayPaymentController and hands
 * the result back to the KioskAppActivity. initialize wires the controller, card reader and fixed
 * payment data on a background thread. startPayment then fills PaymentData from the sale document
 * and starts the transaction at once. Gateway callbacks arrive through the listener methods and
 * are posted to the UI thread, where they update the pinpad image, the status log and the two
 * buttons. A DCC state opens a currency dialog with a 60-second automatic choice, error codes 3
 * and 2 open a cancel-or-retry query, and the PRINT state builds the response passed to
 * finalizeCreditCardPayment. isInTransaction and the activity's inactivity timer change together
 * when a transaction starts and when it ends.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Layout;

import icg.android.barcode.BarcodeFacadeImpl;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.gateway.PaymentData;
import icg.android.database.models.gateway.PaymentState;
import icg.android.device.DevicesProvider;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kioskApp.dialogs.CreditCardDCCDialog;
import icg.android.kioskApp.dialogs.KioskCustomDialog;
import icg.android.kioskApp.dialogs.KioskQueryDialog;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.start.R;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.DCCCallbackResponse;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.tpv.entities.creditcard.CreditCardPaymentResponse;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.DecimalUtils;

import java.io.ByteArrayOutputStream;

/**
 * The frame listens to its own buttons, to the gateway controller and to both dialogs, so every
 * user action and gateway event for the payment is handled inside this class.
 */
public class KioskCreditCardFrame extends SceneItemsControl implements OnSceneButtonClickListener, OnGatewayPaymentListener, OnKioskCustomDialogListener {

	/**
	 * English log texts; each is passed to registerLogMessage with code 106 and is not looked up
	 * through MsgCloud.
	 */
	private static final String TRANSACTION_FINISHED_SUCCESSFULLY = "Credit card payment finished successfully";
	private static final String CREDIT_PAYMENT_CANCELED = "Credit card payment canceled";
	private static final String TRANSACTION_EXCEPTION = "Credit card payment exception";
	private static final String PAYMENT_BUTTON_PRESSED = "Payment button pressed";
	private static final String DCC_MAIN_CURRENCY_SELECTED = "DCC: main currency selected";
	private static final String DCC_CARD_CURRENCY_SELECTED = "DCC: card currency selected";
	private static final String AUTOMATIC_DCC_CURRENCY_SELECTION = "Automatic dcc currency selection for user inactivity";
	private static final String START_CREDIT_CARD_PAYMENT_LITERAL = "Start credit card payment";
	private static final String APP_CRASH_ERROR_EXCEPTION = "Credit card payment finished with an unkonwn result for app crash error";
	private static final String TIMEOUT_ERROR_EXCEPTION = "Credit card payment finished with an unknown reuslt for timeout";
	/**
	 * Dialog id given to queryDialog.showMessage while an Alipay QR code is awaited;
	 * onCustomDialogAction only acts on QUERY_TRANSACTION_EXISTENCE_UNKOWN, so this id gets no
	 * handling there.
	 */
	public static final int ALIPAY_SCAN_QR_DIALOG = 34000;

	private final SceneElectronicPaymentLog electronicPaymentLog;
	private final SceneLabel totalToPayLabel;
	private final SceneLabel totalLabel;
	private final SceneImage scenePinpad;
	private final SceneButton cancelButton;
	private final SceneButton startTransactionButton;
	/**
	 * Both bitmaps are loaded once in the constructor; startPayment swaps one of them into
	 * scenePinpad depending on the gateway model.
	 */
	private final Bitmap pinpad;
	private final Bitmap alipayLogo;
	/**
	 * Assigned on the background thread started by initialize, so it stays null until that thread
	 * has run.
	 */
	private GatewayPaymentController gatewayController;
	private KioskQueryDialog queryDialog;
	private CreditCardDCCDialog dccDialog;
	private KioskAppActivity activity;
	/**
	 * Set true by startPayment and startTransaction; set false only by
	 * finishTransactionSuccessfully, onException and onElectronicPaymentGatewayException.
	 */
	public boolean isInTransaction = false;
	private EPaymentNumberFactory ePaymentNumberFactory;
	private Currency currency;
	private IConfiguration configuration;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the frame, so the
	 * delayed task runs on that thread.
	 */
	private final Handler autoDCCAcceptHandler = new Handler();
	/**
	 * Fallback used when the DCC dialog gets no answer: it picks the card currency, closes the
	 * dialog and logs the automatic choice.
	 */
	private final Runnable autoDCCSelectTask = new Runnable() {

		@Override
		public void run() {
			// Passing false matches action 101 in onCustomDialogAction, which is the card-currency
			// choice.
			gatewayController.onDccUserSelectMainCurrency(false);
			dccDialog.hideDialog();

			activity.controller.registerLogMessage(106, AUTOMATIC_DCC_CURRENCY_SELECTION);
		}
	};
	
	public KioskCreditCardFrame(Context context) {
		int screenWidth = ScreenHelper.screenWidth;
		// The buttons are placed by height plus bar height minus 220 scaled units, and then 110
		// more units up, so they keep a fixed distance from the bottom edge.
		int buttonsTop = ScreenHelper.screenHeight + ScreenHelper.barHeight - ScreenHelper.getScaled(220);
		int screenCenter = screenWidth / 2;
		int top = ScreenHelper.getScaled(160);
		KioskAppButtons kioskAppButtons = new KioskAppButtons(context);

		// The pinpad bitmap must be loaded before addImageScaled below, because that call reads
		// its width to centre the image.
		pinpad = ImageLibrary.INSTANCE.getImage(context, R.drawable.kiosk_pinpad);
		alipayLogo = ImageLibrary.INSTANCE.getImage(context, R.drawable.printable_alipay_logo);
		
		electronicPaymentLog = new SceneElectronicPaymentLog(context);
		electronicPaymentLog.setSize(screenWidth, ScreenHelper.getScaled(200));
		
		//total to pay text
		SceneTextFont sceneTextFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(31), 0xFF323232,
				Layout.Alignment.ALIGN_OPPOSITE, false);
		
		//total to pay text label
		totalToPayLabel = addLabel(MsgCloud.getMessage("Total"), ScreenHelper.getScaled(110), ScreenHelper.getScaled(200), ScreenHelper.getScaled(200), ScreenHelper.getScaled(40), sceneTextFont);

		// A second, larger font is used for the amount, so totalLabel stands out from the "Total"
		// caption.
		sceneTextFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(48), 0xFF323232,
				Layout.Alignment.ALIGN_OPPOSITE, true);

		// The label starts empty; startPayment writes the formatted amount into it.
		totalLabel = addLabel("", ScreenHelper.getScaled(320), ScreenHelper.getScaled(182), ScreenHelper.getScaled(260), ScreenHelper.getScaled(60), sceneTextFont);

		int pinpadTop = top + ScreenHelper.getScaled(130);
		
		// The image is centred at 0.96 of its scaled width: at screen width 1080, scale 1 and a
		// 500-pixel bitmap, the drawn width is 480 and the left edge is 540 - 240 = 300.
		scenePinpad = addImageScaled(pinpad, screenCenter - (int)(pinpad.getWidth() * ScreenHelper.scale * 0.96) / 2, pinpadTop, 0.96 * ScreenHelper.scale);
		// Kept disabled until onShowMessage receives a MESSAGE_NOTIFICATION.
		scenePinpad.setEnabled(false);

		// The status log spans the full screen width at scaled y 810, below the pinpad.
		addItem(0, ScreenHelper.getScaled(810), electronicPaymentLog);
		
		int buttonLeft = ScreenHelper.getScaled(20);
		int buttonTop = buttonsTop - ScreenHelper.getScaled(110);
		
		cancelButton = kioskAppButtons.buildButton(MsgCloud.getMessage("Cancel"), KioskAppButtons.BIG_BUTTON_WIDTH, 400);
		cancelButton.setOnSceneButtonClickListener(this);
		addItem(buttonLeft, buttonTop, cancelButton);

		startTransactionButton = kioskAppButtons.buildButton(MsgCloud.getMessage("Pay"), KioskAppButtons.BIG_BUTTON_WIDTH, 250);
		startTransactionButton.setOnSceneButtonClickListener(this);
		// Right-aligned: the left edge is the screen width minus the margin minus the button's own
		// width, which mirrors the cancel button's margin.
		addItem(ScreenHelper.screenWidth - buttonLeft - startTransactionButton.getWidth(), buttonTop, startTransactionButton);

	}
	
	/**
	 * Re-reads every translated text used here, including the static literals that
	 * ElectronicPaymentProvider shows, so it must be called again after a language change.
	 */
	public void refreshLanguage() {
		ElectronicPaymentProvider.setElectronicPaymentLiterals(MsgCloud.getMessage("StartingTransaction"), 
				MsgCloud.getMessage("FollowStepsBelow"), MsgCloud.getMessage("ConfigurationError"));
		
		totalToPayLabel.setText(MsgCloud.getMessage("Total"));

		cancelButton.setCaption(MsgCloud.getMessage("Cancel"));
		
		startTransactionButton.setCaption(MsgCloud.getMessage("Pay"));
	}
		
	/**
	 * The dialog must be set before the gateway reaches the DCC state, because
	 * onPaymentStateChanged and autoDCCSelectTask use it without a null check.
	 */
	public void setDCCDialog(CreditCardDCCDialog dccDialog) {
		this.dccDialog = dccDialog;
		this.dccDialog.setOnKioskCustomDialogListener(this);
	}
	
	public void setQueryDialog(KioskQueryDialog queryDialog) {
		this.queryDialog = queryDialog;
		this.queryDialog.setOnKioskCustomDialogListener(this);
	}

	//region KioskCustomDialogListener

	@Override
	public void onCustomDialogAction(KioskCustomDialog kioskCurrencyDialog, int action, Object obj) {
		// Dialogs are told apart by equals against the two injected instances; a dialog that is
		// neither one is ignored.
		if (kioskCurrencyDialog.equals(dccDialog)) {
			// Removing the pending auto-selection first stops it from firing after the user has
			// already chosen.
			autoDCCAcceptHandler.removeCallbacks(autoDCCSelectTask);

			// Action 100 keeps the main currency and 101 picks the card currency; any other action
			// only stops the timer.
			if (action == 100)  {
				activity.controller.registerLogMessage(106, DCC_MAIN_CURRENCY_SELECTED);
				gatewayController.onDccUserSelectMainCurrency(true);

			} else if (action == 101)  {
				activity.controller.registerLogMessage(106, DCC_CARD_CURRENCY_SELECTED);
				gatewayController.onDccUserSelectMainCurrency(false);
			}
		} else if (kioskCurrencyDialog.equals(queryDialog)) {
			// inconsistent transaction query dialog
			if (queryDialog.getDialogId() == KioskAppSurface.QUERY_TRANSACTION_EXISTENCE_UNKOWN) {
				// Cancel ends the payment the same way as the cancel button (first argument true,
				// no response and no receipt lines).
				if (action == KioskAppSurface.QUERY_TRANSACTION_CANCEL) {
					activity.globalAuditManager.audit("PAYMENT GATEWAY - CANCEL PAYMENT BUTTON CLICKED",
							"Cancel search inconsistent transaction result",
							activity.controller.getCurrentDocument());
					activity.finalizeCreditCardPayment(true, null, null);
				} else if (action == KioskAppSurface.QUERY_TRANSACTION_RESULT) {
					activity.globalAuditManager.audit("PAYMENT GATEWAY - RETRY PAYMENT BUTTON CLICKED",
							"Retry to search inconsistent transaction result",
							activity.controller.getCurrentDocument());
					// A retry runs the same PaymentData again; startTransaction only resets the
					// payment state and does not refill the data.
					startTransaction();
				}
			}
		}
	}

	//endregion
	
	public void initialize(final KioskAppActivity activity, final IConfiguration configuration, final GatewayPaymentController gatewayPaymentController, final EPaymentNumberFactory ePaymentNumberFactory) {
		// All setup runs on a new thread, so initialize returns before the fields are set;
		// startPayment needs activity, currency, configuration and gatewayController in place.
		Thread thread = new Thread(() -> {
			KioskCreditCardFrame.this.activity = activity;
			KioskCreditCardFrame.this.currency = configuration.getDefaultCurrency();
			KioskCreditCardFrame.this.configuration = configuration;
			KioskCreditCardFrame.this.gatewayController = gatewayPaymentController;
			// The listener is set here and set again on each startPayment.
			KioskCreditCardFrame.this.gatewayController.setOnGatewayPaymentListener(KioskCreditCardFrame.this);

			// The reader named in the configuration is created first, and the provider's instance
			// is then handed to the controller.
			DevicesProvider.instantiateCardReader(configuration.getDefaultCardReader());
			gatewayController.setCardReader(DevicesProvider.getCardReader());

			gatewayController.setContactlessLogo(ImageLibrary.INSTANCE.getImageInfo(ImageLibrary.INSTANCE.getImage(activity, R.drawable.contactless_logo)));
			gatewayController.setTaxFreeLogo(ImageLibrary.INSTANCE.getImageInfo(ImageLibrary.INSTANCE.getImage(activity, R.drawable.logo_taxfree)));
			gatewayController.setAlipayLogo(ImageLibrary.INSTANCE.getImageInfo(alipayLogo));
			gatewayController.getPaymentData().setSoftwareName("HioPos Cloud");

			// Placeholder that is sent as the software version if the package lookup throws
			// NameNotFoundException.
			String versionName = "?.?.?.?";

			try {
				PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				versionName = packageInfo.versionName;

			} catch (PackageManager.NameNotFoundException e) {
				// keep the placeholder version
			}

			gatewayController.getPaymentData().setSoftwareVersion(versionName);
			gatewayController.getPaymentData().setShopName(configuration.getShop().getName());
			// The numeric POS id is stored as text.
			gatewayController.getPaymentData().setPosId(String.valueOf(configuration.getPos().posId));

			gatewayController.setKioskPayment(true);
			KioskCreditCardFrame.this.ePaymentNumberFactory = ePaymentNumberFactory;
		});
		thread.start();
	}
	
	public void startPayment(Document saleDocument, DocumentPaymentMean documentPaymentMean) {
		activity.controller.registerLogMessage(106, START_CREDIT_CARD_PAYMENT_LITERAL);

		// The inactivity timer is switched off for the whole payment and switched back on when it
		// succeeds or an exception callback arrives.
		activity.enableInactivityTimer(false);
		isInTransaction = true;

		// Registering again makes sure the gateway callbacks for this payment reach this frame.
		gatewayController.setOnGatewayPaymentListener(this);

		GatewayDevice paymentGateway = activity.getPaymentGatewayConfiguration(documentPaymentMean);
		// A missing gateway configuration gives an empty model string; that string is what
		// getElectronicPayment and the Alipay check below receive.
		String gatewayModel = paymentGateway == null ? "" : paymentGateway.getModel();

		activity.globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION",
				"Embedded payment: " + gatewayModel,
				activity.controller.getCurrentDocument());

		ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayModel);
		gatewayController.initializeGateway(paymentGateway, electronicPayment);

		// Alipay shows its logo at scaled y 380, and every other model shows the pinpad at 290;
		// both are centred as (screen width - 0.96 × scaled width) / 2.
		if (Gateway.LorlavanAlipay.getName().equals(gatewayModel)) {
			this.scenePinpad.setImage(this.alipayLogo);
			int y = ScreenHelper.getScaled(380);
			this.scenePinpad.setPosition((ScreenHelper.screenWidth - (int)(this.alipayLogo.getWidth() * ScreenHelper.scale * 0.96)) / 2, y);

		} else {
			this.scenePinpad.setImage(this.pinpad);
			int y = ScreenHelper.getScaled(290);
			this.scenePinpad.setPosition((ScreenHelper.screenWidth - (int)(this.pinpad.getWidth() * ScreenHelper.scale * 0.96)) / 2, y);
		}

		//data to pay
		String price = DecimalUtils.getAmountAsString(saleDocument.getHeader().getNetAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		this.totalLabel.setText(price);

		// An empty employee id is sent when the document has no seller.
		String employeeId = saleDocument.getHeader().seller != null ? String.valueOf(saleDocument.getHeader().seller.sellerId) : "";
		// Cash type 3 makes the transaction a Return; every other value makes it a Sale.
		if (saleDocument.getHeader().cashType == 3) {
			this.gatewayController.getPaymentData().setTransactionType(TransactionType.Return);
		} else {
			this.gatewayController.getPaymentData().setTransactionType(TransactionType.Sale);
		}

		this.gatewayController.getPaymentData().setDocumentId(saleDocument.getHeader().getDocumentId().toString());
		this.gatewayController.getPaymentData().setSerie(saleDocument.getHeader().getSerie());
		this.gatewayController.getPaymentData().setEPaymentNumber(String.valueOf(documentPaymentMean.ePaymentNumber));
		// The last ePayment number is sent as "0" on each payment.
		this.gatewayController.getPaymentData().setLastEPaymentNumber("0");
		this.gatewayController.getPaymentData().setLineNumber(documentPaymentMean.lineNumber);
		this.gatewayController.getPaymentData().setTenderType(TenderType.CREDIT);
		this.gatewayController.getPaymentData().setEmployeeId(employeeId);
		this.gatewayController.getPaymentData().setDocumentTotalAmount(saleDocument.getHeader().getNetAmount().doubleValue());
		this.gatewayController.getPaymentData().setDocumentTotalTaxesAmount(saleDocument.getHeader().getTaxesAmount().doubleValue());
		this.gatewayController.getPaymentData().setAmount(saleDocument.getHeader().getNetAmount().doubleValue());
		// Setting the maximum equal to the amount and the tip to 0.0 leaves the gateway nothing to
		// add on top of the net amount.
		this.gatewayController.getPaymentData().setMaxAmount(this.gatewayController.getPaymentData().getAmount());  // no tip in kiosk
		this.gatewayController.getPaymentData().initializeTip(0.0);
		// The ids, token and transaction data are blanked, so values from an earlier payment in
		// the same PaymentData are not reused.
		this.gatewayController.getPaymentData().setTransactionId("");
		this.gatewayController.getPaymentData().setAuthorizationId("");
		this.gatewayController.getPaymentData().setToken("");
		this.gatewayController.getPaymentData().setNegativeSale(false);
		this.gatewayController.getPaymentData().setTransactionData("");
		this.gatewayController.setModifyTotalAmount(false);
		this.gatewayController.setTipForbidden(false);
		// Transactions marked as inconsistent are unmarked before a new one starts.
		activity.getPaymentGatewayUtils().unmarkInconsistentTransactions();

		gatewayController.setTransactionCity(configuration.getShop().getCity());

		this.gatewayController.resetPaymentState();

		this.cancelButton.setVisible(true);
		this.startTransactionButton.setVisible(true);
		this.electronicPaymentLog.setStateWithMessage("", SceneElectronicPaymentLog.State.WithoutState);
		// The transaction starts at once rather than waiting for the Pay button; startTransaction
		// hides that button right away.
		this.startTransaction();
	}

	@Override
	public void onButtonClick(Object button) {
		// Cancel only logs and asks the activity to end the payment with no response; no gateway
		// cancel is sent from here.
		if (button.equals(this.cancelButton)) {
			activity.controller.registerLogMessage(106, CREDIT_PAYMENT_CANCELED);
			this.activity.finalizeCreditCardPayment(true, null, null);

		} else if (button.equals(this.startTransactionButton)) {
			activity.controller.registerLogMessage(106, PAYMENT_BUTTON_PRESSED);
			this.startTransaction();
		}
	}
	
	/**
	 * Shared start path for startPayment, the Pay button and the retry choice in the query dialog.
	 */
	private void startTransaction() {
		activity.enableInactivityTimer(false);
		isInTransaction = true;
		
		// The cancel button is hidden while the gateway runs if the gateway cannot cancel.
		if (!gatewayController.supportsCancel()) {
			cancelButton.setVisible(false);
		}

		this.startTransactionButton.setVisible(false);
		this.gatewayController.resetPaymentState();  // change to start state
		
		// execute is the call that starts the gateway transaction itself.
		this.gatewayController.execute();
	}
	
	/**
	 * Called only from the PRINT state; it copies the approved PaymentData into a
	 * CreditCardPaymentResponse for the activity.
	 */
	private void finishTransactionSuccessfully() {
		activity.controller.registerLogMessage(106, TRANSACTION_FINISHED_SUCCESSFULLY);

		PaymentData paymentData = gatewayController.getPaymentData();
		
		//prepare the response object
		CreditCardPaymentResponse creditCardResponse = new CreditCardPaymentResponse();
		
		creditCardResponse.netAmount = paymentData.getAmount().doubleValue();
		creditCardResponse.tipAmount = paymentData.getTip().doubleValue();
		creditCardResponse.transactionId = paymentData.getTransactionId();
		creditCardResponse.authorizationId = paymentData.getAuthorizationId();
		creditCardResponse.token = paymentData.getToken();
		creditCardResponse.cardNumber = paymentData.getTransactionResponse().getCardNumber();
		creditCardResponse.cardBrand = paymentData.getTransactionResponse().getCardBrand();
		creditCardResponse.labelApp = paymentData.getTransactionResponse().getAppLbl();

		// Transaction data is copied only when it is not empty; otherwise the response keeps its
		// own default.
		if (!paymentData.getTransactionData().isEmpty()) {
			creditCardResponse.transactionData = paymentData.getTransactionData();
		}

		// If the stored number is not numeric, the response keeps its default value, and that
		// default is what is then passed to setLastEPaymentNumber.
		try {
			creditCardResponse.ePaymentNumber = Integer.parseInt(paymentData.getEPaymentNumber());
		} catch (NumberFormatException nfe) {
			// keep the default ePayment number
		}

		creditCardResponse.tenderType = paymentData.getTenderType().getId();

		this.ePaymentNumberFactory.setLastEPaymentNumber(creditCardResponse.ePaymentNumber);

		creditCardResponse.signatureBytes = paymentData.getSignatureBytes();

		// Receipt lines must be generated before getReceiptLines is read in the finalize call
		// below.
		gatewayController.generateReceiptLines();

		//exit
		activity.finalizeCreditCardPayment(false, creditCardResponse, gatewayController.getPaymentData().getReceiptLines());
		activity.enableInactivityTimer(true);
		isInTransaction = false;
	}

	//region OnGatewayPaymentListener

	@Override
	public void execute() {
		// Gateway calls can come from another thread, so the controller's execute is posted to the
		// UI thread.
		activity.runOnUiThread(() -> gatewayController.execute());
	}

	@Override
	public void onPaymentStateChanged(PaymentState state) {
		// Every state is handled on the UI thread; PAYMENT and ADJUST_TIPS change nothing on
		// screen.
		activity.runOnUiThread(() -> {
			switch (state) {
				case PAYMENT:
					break;
				case ADJUST_TIPS:
					break;
				case DCC:

					// In the DCC state the callback response is cast to DCCCallbackResponse
					// without a type check.
					DCCCallbackResponse response = (DCCCallbackResponse) gatewayController.getCallbackResponse();

					dccDialog.setData(
							response.getOriginalAmount(),
							response.getOriginalCurrency(),
							response.getCurrencyChangeAmount(),
							response.getCurrencyChangeSymbol(),
							response.getCurrencyChangeName(),
							response.getPercentageComission(),
							response.getCurrencyRateWithoutComission(),
							response.getCurrencyRateWithComission(),
							response.getNameEntTermAct(),
							response.getCardBrand());

					dccDialog.showDialog();

					// 60000 ms gives the customer 60 seconds before autoDCCSelectTask picks the
					// card currency; onCustomDialogAction removes the task when the user chooses
					// first.
					autoDCCAcceptHandler.postDelayed(autoDCCSelectTask, 60000);

					break;
				case SCAN_QR_CODE:
					// The flag is cleared again in setAlipayQR and cancelAlipayQRScanning.
					activity.isReadingAlipayQR = true;
					queryDialog.showMessage(ALIPAY_SCAN_QR_DIALOG, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ScanAQR"), 0, MsgCloud.getMessage("Cancel"));
					break;

				// Reaching PRINT counts as success: it is audited, the log shows the accepted
				// text, and the payment is finalised.
				case PRINT:
					activity.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION",
							"Result: SUCCESS",
							activity.controller.getCurrentDocument());
					electronicPaymentLog.setStateWithMessage(MsgCloud.getMessage("TransactionAccepted"), SceneElectronicPaymentLog.State.Finished);
					finishTransactionSuccessfully();
					break;
			}
		});
	}

	@Override
	public void onPrintEnd() {
	}

	@Override
	public void onShowMessage(String message, NotificationType notificationType) {
		// The pinpad is disabled first and enabled again only for a MESSAGE_NOTIFICATION; wait
		// notifications show the in-progress state, and all other types show no state.
		activity.runOnUiThread(() -> {
			scenePinpad.setEnabled(false);

			switch (notificationType) {
				case WAIT_NOTIFICATION:
					electronicPaymentLog.setStateWithMessage(message, SceneElectronicPaymentLog.State.InProgress);
					break;

				case MESSAGE_NOTIFICATION:
					scenePinpad.setEnabled(true);
					electronicPaymentLog.setStateWithMessage(message, SceneElectronicPaymentLog.State.WithoutState);
					break;

				default:
					electronicPaymentLog.setStateWithMessage(message, SceneElectronicPaymentLog.State.WithoutState);
			}
		});
	}

	@Override
	public void requestPrinter() {
		// The printer is set directly on the calling thread, not posted to the UI thread.
		gatewayController.setPrinter(DevicesProvider.getPrinter(activity));
	}

	@Override
	public void onException(String message, boolean isFatalError) {
		// A non-fatal error during PAYMENT or ADJUST_TIPS shows both buttons so the customer can
		// retry; in other states, or for a fatal error, only cancel is shown and the Pay button
		// keeps its visibility.
		activity.runOnUiThread(() -> {
			scenePinpad.setEnabled(false);

			if (!isFatalError) {
				switch (gatewayController.getPaymentState()) {
					case ADJUST_TIPS:
					case PAYMENT:
						activity.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION",
								"Transaction failed: " + message,
								activity.controller.getCurrentDocument());
						activity.controller.registerLogMessage(106, TRANSACTION_EXCEPTION + ": " + message);

						cancelButton.setVisible(true);
						startTransactionButton.setVisible(true);
						electronicPaymentLog.setStateWithMessage(message, SceneElectronicPaymentLog.State.Error);
						break;

					default:
						electronicPaymentLog.setStateWithMessage(message, SceneElectronicPaymentLog.State.Error);
						cancelButton.setVisible(true);
						break;
				}
			} else {
				electronicPaymentLog.setStateWithMessage(message, SceneElectronicPaymentLog.State.Error);
				cancelButton.setVisible(true);
			}

			activity.enableInactivityTimer(true);
			isInTransaction = false;
		});
	}

	@Override
	public void onElectronicPaymentGatewayException(ElectronicPaymentException exception) {
		// Unlike onException, this path always shows both buttons, whatever the state.
		activity.runOnUiThread(() -> {
			String message = exception.getMessage();
			int code = exception.getErrorId();

			startTransactionButton.setVisible(true);

			cancelButton.setVisible(true);

			scenePinpad.setEnabled(false);
			switch (gatewayController.getPaymentState()) {
				case ADJUST_TIPS:
				case PAYMENT:
					// 3: app crash, 2: timeout
					if (code == 3) {
						activity.controller.registerLogMessage(106, APP_CRASH_ERROR_EXCEPTION);
					} else if (code == 2) {
						activity.controller.registerLogMessage(106, TIMEOUT_ERROR_EXCEPTION);
					}

					// Codes 3 and 2 mean the outcome is unknown, so a cancel-or-retry query
					// replaces the error message.
					if (code == 3
							|| code == 2) {
						activity.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION",
								"Transaction timed out",
								activity.controller.getCurrentDocument());
						// The listener is set again before showing the query, so the choice
						// reaches onCustomDialogAction.
						queryDialog.setOnKioskCustomDialogListener(this);

						// The query's cancel and retry ids are the actions onCustomDialogAction
						// checks for QUERY_TRANSACTION_EXISTENCE_UNKOWN.
						queryDialog.showQuery(KioskAppSurface.QUERY_TRANSACTION_EXISTENCE_UNKOWN, MsgCloud.getMessage("Attention"), MsgCloud.getMessage("WeCantEnsureThatTransactionHasCompleteAreYouSureToExit"), KioskAppSurface.QUERY_TRANSACTION_CANCEL, MsgCloud.getMessage("Cancel"), KioskAppSurface.QUERY_TRANSACTION_RESULT, MsgCloud.getMessage("Retry"));

					} else {
						activity.globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION",
								"Transaction failed: " + message,
								activity.controller.getCurrentDocument());
						electronicPaymentLog.setStateWithMessage(message, SceneElectronicPaymentLog.State.Error);
					}
					break;

				default:
					electronicPaymentLog.setStateWithMessage(message, SceneElectronicPaymentLog.State.Error);
					break;
			}

			// Both branches end the transaction here, even while the query dialog is still open.
			activity.enableInactivityTimer(true);
			isInTransaction = false;
		});
	}

	@Override
	public void onCardDataReaded() {
	}

	@Override
	public void onPaymentDataChanged(PaymentData paymentData) {
	}

	@Override
	public ImageInfo buildTaxFreeBarcode(String barcodeData) {
		int imgWidth;
		int imgHeight = 200;
		PrinterDevice printer = configuration.getDefaultPrinter();

		if (printer == null) {
			imgWidth = 512;
		} else {
			imgWidth = printer.horizontalDots;
		}

		BarcodeFacadeImpl barcodeFacade = new BarcodeFacadeImpl();
		// The encoder returns one colour per pixel, row by row.
		int[] ean = barcodeFacade.encodeBarcode(barcodeData, BarcodeFacadeImpl.BarcodeFormat.ITF, imgWidth, imgHeight);
		Bitmap image = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(image);
		Paint p = new Paint();

		for (int h = 0; h < imgHeight; h++) {
			for (int w = 0; w < imgWidth; w++) {
				// A pixel's index is row × width + column: at width 512, column 3 of row 2 is 2 ×
				// 512 + 3 = 1027.
				p.setColor(ean[h * imgWidth + w]);
				canvas.drawPoint(w, h, p);
			}
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] imageData = baos.toByteArray();
		// The ImageInfo is built from the bitmap and also carries the PNG bytes.
		ImageInfo imageData2 = ImageLibrary.INSTANCE.getImageInfo(image);
		imageData2.imageCompressed = imageData;

		return imageData2;
	}

	//endregion

	public void setAlipayQR(String data) {
		// The flag is cleared and the prompt hidden before the scanned data is passed to the
		// gateway.
		this.activity.isReadingAlipayQR = false;
		this.queryDialog.hideDialog();
		this.gatewayController.onQRDataReaded(data);
	}

	public void cancelAlipayQRScanning() {
		this.activity.isReadingAlipayQR = false;
		// Cancel is sent only when the gateway supports it; the QR prompt is not hidden here.
		if (gatewayController.supportsCancel()) {
			gatewayController.cancel();
		}
	}
}
