/*
 * Runs one electronic payment screen: it copies the launch extras into the controller's payment
 * data, starts the controller, and then shows the frame that matches each payment state the
 * controller reports. User actions from the main menu, the numeric keyboard popup and message
 * boxes feed values back to the controller and call execute() to move to the next state. Once a
 * transaction is accepted it prints, stores the receipt lines in the local document or in the
 * cloud, and returns the payment details to the caller through setResult and finish. Key events go
 * either to the QR keyboard buffer or to the card reader, depending on state. When
 * showTipSelectionAndSignatureOnCustomerScreen() holds, the tip frame, signature and pinpad
 * messages are also mirrored on the customer screen.
 */
package icg.android.gatewayPayment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.barcode.BarcodeFacadeImpl;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.database.models.document.gatewayReceiptEditor.GatewayReceiptEditor;
import icg.android.database.models.ePayment.receiptprinting.IEPaymentPrinting;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.database.models.gateway.GatewayPaymentController;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.gateway.PaymentData;
import icg.android.database.models.gateway.PaymentState;
import icg.android.database.models.gateway.PredefinedTip;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.device.DevicesProvider;
import icg.android.gatewayPayment.print.EPaymentGraphicPrintingESP;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.ICardReader;
import icg.gateway.entities.Currency;
import icg.gateway.entities.DCCCallbackResponse;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionType;
import icg.gateway.entities.servired.DeferPaymentCallbackResponse;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.DocumentGatewayReceipt;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.image.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Acts as the controller's UI listener and as the IGatewayActivity that frames call back into. The
 * controller, receipt editor and helper come from Hilt, and all views are bound in onCreate.
 */
@AndroidEntryPoint
public class GatewayPaymentActivity extends Hilt_GatewayPaymentActivity implements IGatewayActivity, OnMenuSelectedListener, 
																			OnKeyboardPopupEventListener, OnSoftKeyClickedListener, OnGatewayPaymentListener, OnMessageBoxEventListener,
																			OnExceptionListener, KeyboardHelper.OnKeyboardListener{
	
	//message box ids and activity request codes
	private final int PRINTER_NOT_CONFIGURED = 100;
	/**
	 * The values 100 to 110 serve as message box command ids and are matched in
	 * onMessageBoxResult, so each must stay distinct. ACTIVITY_QR_SCAN is the request code checked
	 * in onActivityResult.
	 */
	private final int RETRY_PRINT = 101;
	private final int CANCEL_PRINT = 102;
	private final int MSG_MAXAMOUNT = 103;
	private final int NO_GATEWAY_CONFIGURED = 104;
	private final int SAVING_ERROR = 105;
	private final int PRINT_CUSTOMER_COPY = 106;
	private final int TRANSACTION_OK = 107;
	private final int CURRENCY_NOT_SUPPORTED = 108;  
	private final int MSG_NOPAYMENT_METHOD_FOR_CURRENCY = 109;
	private final int SAVING_GATEWAY_RECEIPT_IN_CLOUD_ERROR = 110;
	private final int ACTIVITY_QR_SCAN = 200;
	
	/**
	 * Hilt injects these during super.onCreate, so nothing may use them before that call.
	 */
	@Inject PaymentGatewayUtils paymentGatewayUtils;
	@Inject GatewayPaymentController controller;
	@Inject GatewayReceiptEditor receiptEditor;
	
	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	
	private MessageBox messageBox;
	private MainMenuGateway mainMenu;
	private FrameAmount frameAmount;
	private FrameDCC frameDCC;
	private FrameTip frameTip;
	/**
	 * Created only when showTipSelectionAndSignatureOnCustomerScreen() is true in onCreate. It
	 * stays null otherwise, which is why every use sits behind that same check.
	 */
	private FrameTip frameTipCustomerScreen;
	private FrameCardNumber frameCardNumber;
	private FramePayment framePayment;
	private FrameSignature frameSignature;
	private FrameEmpty frameEmpty;
	private FrameCountrySelector frameCountrySelector;
	private FrameSpecialPaymentMethodSelector frameSpecialPaymentMethods;
	private FrameDeferPayment frameDeferPayment;
	private FrameScanQRCode frameScanQRCode;
	/**
	 * Last frame passed to showFrame. onResume replays it, which also replays that frame's entry
	 * side effects.
	 */
	private GatewayFrame currentVisibleFrame;
	
	private LayoutHelperGatewayPayment layoutHelper;
	/**
	 * Set by the showKeyboardFor* methods and read by onKeyboardPopupResult to decide where the
	 * popup value goes, so a popup must always be opened through one of those methods.
	 */
	private KeyboardInputType keyboardInputType;
	
	private ICardReader cardReader;
	/**
	 * Created only in the customer-screen mode, like frameTipCustomerScreen.
	 */
	private FrameInteractWithPinpad frameInteractWithPinpad;
	/**
	 * Collects the characters of a scanned QR code from dispatchKeyEvent and reports the finished
	 * code through OnKeyboardReaded.
	 */
	private final KeyboardHelper keyboardHelper = new KeyboardHelper();

	/**
	 * Selects the target of the next keyboard popup result: the tip, the payment amount, a card
	 * number section, the expiry month or year, or the CVV.
	 */
	private enum KeyboardInputType {
		TIP, AMOUNT, CREDIT_CARD, CREDIT_CARD_MONTH, CREDIT_CARD_YEAR, CREDIT_CARD_CVV
	}
	
	/**
	 * Each visible screen state. showFrame hides every frame and then shows only the one named
	 * here.
	 */
	public enum GatewayFrame {
		FRAME_AMOUNT, FRAME_TIP, FRAME_SPECIAL_PAYMENT_METHODS, FRAME_CARDNUMBER, FRAME_PAYMENT, FRAME_SIGNATURE, EMPTY_FRAME, FRAME_DCC, FRAME_COUNTRY_SELECT, FRAME_DEFER_PAYMENT, FRAME_SCAN_QR_CODE
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first because Hilt injection happens there, and the controller
		// is used below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gateway_payment);

		Bundle parameters = getIntent().getExtras();
		
		this.mainMenu = findViewById(R.id.mainMenu);
		this.mainMenu.setOnMenuSelectedListener(this);

		this.keyboardPopup = findViewById(R.id.keyboardPopup);
		this.keyboardPopup.setOnKeyboardPopupEventListener(this);
		this.keyboardPopup.setDefaultPopupType(KeyboardPopupType.CREDIT_CARD);
		
		this.keyboard = findViewById(R.id.keyboard);
		this.keyboard.setOnSoftKeyClickedListener(this);
		this.keyboard.hide();
		
		this.messageBox = findViewById(R.id.messageBox);
		this.messageBox.setOnMessageBoxEventListener(this);
		
		this.frameAmount = findViewById(R.id.frameAmount);
		this.frameDCC = findViewById(R.id.frameDCC);

		this.frameTip = findViewById(R.id.frameTip);
		this.frameTip.setActivity(this);
		this.frameTip.setVisibility(View.INVISIBLE);
		this.frameCardNumber = findViewById(R.id.frameCardNumber);
		this.frameCardNumber.setActivity(this);
		this.framePayment = findViewById(R.id.framePayment);
		this.frameSignature = findViewById(R.id.frameSignature);
		this.frameEmpty = findViewById(R.id.framePrint);
		this.frameCountrySelector = findViewById(R.id.frameCountrySelector);
		this.frameCountrySelector.setGatewayPaymentActivity(this);
		this.frameSpecialPaymentMethods = findViewById(R.id.specialPaymentMethodsSelector);
		this.frameDeferPayment = findViewById(R.id.frameDeferPayment);
		this.frameScanQRCode = findViewById(R.id.frameScanQRCode);
		this.frameScanQRCode.setGatewayActivity(this);
		
		//initialize keyboard helper to capture external keyboard events
		this.keyboardHelper.setOnKeyboardListener(this);
		
		this.layoutHelper = new LayoutHelperGatewayPayment(this);
		configureLayout();
		
		controller.setOnGatewayPaymentListener(this);
		
		// The card reader is created from the configured default and handed to the controller
		// before the gateway starts, so execute() can already rely on it.
		DevicesProvider.instantiateCardReader(configuration.getDefaultCardReader());
		this.cardReader = DevicesProvider.getCardReader();
		controller.setCardReader(cardReader);

		// The logos are decoded and passed to the controller before the extras are checked, so
		// they are ready whatever path the payment takes.
		Bitmap logoNfcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.contactless_logo);
		ImageInfo nfcLogoInfo = ImageLibrary.INSTANCE.getImageInfo(logoNfcBitmap);
		controller.setContactlessLogo(nfcLogoInfo);

		Bitmap taxFreeLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_taxfree);
		ImageInfo taxFreeLogoInfo = ImageLibrary.INSTANCE.getImageInfo(taxFreeLogoBitmap);
		controller.setTaxFreeLogo(taxFreeLogoInfo);

		Bitmap alipayLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.printable_alipay_logo);
		ImageInfo alipayLogoInfo = ImageLibrary.INSTANCE.getImageInfo(alipayLogoBitmap);
		controller.setAlipayLogo(alipayLogoInfo);

		// Without extras or a gateway name the activity closes without calling setResult, so the
		// caller gets Android's default RESULT_CANCELED with no data.
		if (parameters == null){
			finish();
			return;
		}
		String gatewayName = parameters.getString("paymentGateway");
		if (gatewayName == null || gatewayName.isEmpty()){
			finish();
			return;
		}
		// The configuration can be null. getElectronicPaymentInstance then asks the provider for
		// an empty model name, and the Servired check below tests for null.
		GatewayDevice gatewayConfiguration = getGatewayConfiguration(gatewayName);
		ElectronicPayment electronicPayment = getElectronicPaymentInstance(gatewayConfiguration);

		controller.initializeGateway(gatewayConfiguration, electronicPayment);
		this.frameCardNumber.setConfiguration(gatewayConfiguration);

		//with a graphic printer and a Servired gateway, the receipt is printed through the external printing interface
		if (configuration.getDefaultPrinter() != null && configuration.getDefaultPrinter().graphicMode 
				&& (gatewayConfiguration != null && gatewayConfiguration.isServired())){
			IEPaymentPrinting ePaymentPrinting = new EPaymentGraphicPrintingESP();
			ePaymentPrinting.setTaxFreeLogo(taxFreeLogoInfo);
			controller.setExternalIEPaymentPrinting(ePaymentPrinting);
		}
		
		//can we cancel the current payment? (for the navigation bar)
		mainMenu.setSupportsCancel(controller.supportsCancel());
		receiptEditor.setOnExceptionListener(this);

		//payment data
		controller.getPaymentData().setSoftwareName("HioPos Cloud");
		// This placeholder is kept as the reported version when the package lookup fails.
		String versionNameDefaultWhenError = "?.?.?.?";
		String softwareVersion = versionNameDefaultWhenError;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			softwareVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException ignored) {}

		controller.getPaymentData().setSoftwareVersion(softwareVersion);
		controller.getPaymentData().setShopName(this.configuration.getShop().getName());
		controller.getPaymentData().setPosId(String.valueOf(this.configuration.getPos().posId));

		//get parameters
		controller.getPaymentData().setDocumentPosId(parameters.getString("documentPosId", "-1"));
		controller.getPaymentData().setTransactionType((TransactionType) parameters.get("transactionType"));
		controller.getPaymentData().setDocumentId(parameters.getString("documentId", ""));
		controller.getPaymentData().setSerie(parameters.getString("serie", ""));
		controller.getPaymentData().setEPaymentNumber(String.valueOf(parameters.getInt("ePaymentNumber", 0)));
		controller.getPaymentData().setLastEPaymentNumber(String.valueOf(parameters.getInt("lastEPaymentNumber", 0)));
		controller.getPaymentData().setLineNumber(parameters.getInt("lineNumber", 0));
		controller.getPaymentData().setEmployeeId(parameters.getString("employeeId"));
		controller.getPaymentData().setDocumentTotalAmount(parameters.getDouble("totalDocumentAmount", 0));
		controller.getPaymentData().setDocumentTotalTaxesAmount(parameters.getDouble("totalDocumentTaxesAmount", 0));
		controller.getPaymentData().setAmount(parameters.getDouble("netAmount", 0));
		// The starting net amount also becomes the ceiling for user edits. With a netAmount of
		// 50.00, onKeyboardPopupResult accepts any entry up to 50.00 and rejects 60.00.
		controller.getPaymentData().setMaxAmount(controller.getPaymentData().getAmount());
		controller.getPaymentData().initializeTip(parameters.getDouble("tipAmount", 0));
		controller.getPaymentData().setUseAdditionalTip(parameters.getBoolean("useAddTip", false));
		// When no tender type is passed, the CREDIT id is used.
		int tenderTypeId = parameters.getInt("tenderType", TenderType.CREDIT.getId());
		controller.getPaymentData().setTenderType(TenderType.getTenderTypeById(tenderTypeId));
		controller.getPaymentData().setTransactionId(parameters.getString("transactionId", ""));
		controller.getPaymentData().setAuthorizationId(parameters.getString("authorizationId", ""));
		controller.getPaymentData().setToken(parameters.getString("token", ""));
		controller.getPaymentData().setNegativeSale(parameters.getBoolean("isNegativeSale", false));
		controller.getPaymentData().setIgnoredReceipt(parameters.getBoolean("isIgnoredReceipt", false));
		controller.getPaymentData().setTransactionData(parameters.getString("transactionData"));
		
		//tip
		controller.setModifyTotalAmount(parameters.getBoolean("editTotalAmount", true));
		controller.setTipForbidden(parameters.getBoolean("isTipForbidden", false));
		controller.getPaymentData().setTransactionCurrencyISO(parameters.getString("currencyISO"));

		//set the shop city in the controller
		String shopCity = this.configuration.getShop().getCity();
		controller.setTransactionCity(shopCity);

		//tip selection and signature are shown on the customer screen
		if (showTipSelectionAndSignatureOnCustomerScreen()) {
			this.frameTip.setShowOnCustomerScreen(true);
			this.frameInteractWithPinpad = new FrameInteractWithPinpad(this);

			this.frameTipCustomerScreen = new FrameTip(this, null, true);
			this.frameTipCustomerScreen.setActivity(this);
		}

		// start transaction
		controller.execute();
	}

	/**
	 * In the SCAN_QR_CODE state, key-down characters are added to the QR buffer and the event
	 * still goes on to super. Otherwise, an initialized card reader receives each key-down
	 * character and consumes every key event, including key-ups, so nothing reaches the views.
	 * getUnicodeChar returns 0 for keys that have no character.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//when a qr scan frame is visible we use the input keyboard to capture the scanned qr
		if (controller.getPaymentState() == PaymentState.SCAN_QR_CODE) {
			//Armamos la secuencia de teclas que se está pulsando
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				keyboardHelper.addChar((char)event.getUnicodeChar());
		}
		//if we use a card reader, the caracters directly go to an event
		else if (cardReader != null && cardReader.isInitialized()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				char ch = (char) event.getUnicodeChar();
				cardReader.setReadedChar(ch);
			}

			return true; //key events are consumed by the card reader
		}

		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Card reading stopped in onPause is restarted here, but only for gateways that need
		// external card input. The reader's listener is reassigned to the controller before
		// startRead.
		super.onResume();

		if (controller != null && controller.needExternalCardInput()) {
			if (cardReader != null && cardReader.isInitialized()) {
				cardReader.setOnCardReaderListener(controller);
				cardReader.startRead();
			}
		}

		// Re-showing the saved frame re-runs its setup. For example, FRAME_TIP resets the free tip
		// to zero, and in customer-screen mode FRAME_SIGNATURE captures the signature again and
		// calls execute().
		if (currentVisibleFrame != null)
			showFrame(currentVisibleFrame);

		// Mirroring is skipped on the device model that HWDetector.isRockchipM10 identifies, even
		// when totalizing on the customer screen is configured.
		if (configuration.getPosTypeConfiguration().totalizeOnCustomerScreen && !HWDetector.isRockchipM10())
			screenMirroringOnCustomerScreen();
	}

	@Override
	protected void onPause() {
		super.onPause();

		//stop card reading while the activity is paused
		if (controller != null && controller.needExternalCardInput()) {
			if (cardReader != null && cardReader.isInitialized())
				cardReader.stopRead();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);		
		// Only a successful scan is forwarded. A cancelled camera scan leaves the QR frame showing
		// so the user can try again.
		if(requestCode == ACTIVITY_QR_SCAN && resultCode == RESULT_OK) {
			String encodedValue = intent.getStringExtra("SCAN_DATA_RESULT");
			controller.onQRDataReaded(encodedValue);
		}
	}

	private GatewayDevice getGatewayConfiguration (String gatewayConfigId){
		return paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(gatewayConfigId);
	}

	private ElectronicPayment getElectronicPaymentInstance(GatewayDevice gatewayConfiguration) {
		// A null configuration is turned into a lookup with an empty model name instead of a null
		// argument.
		if(gatewayConfiguration == null) {
			return ElectronicPaymentProvider.getElectronicPayment("");
		}else {
			return ElectronicPaymentProvider.getElectronicPayment(gatewayConfiguration.getModel());
		}
	}

	@Override
	public void onPaymentStateChanged(PaymentState paymentState) {
		// Controller callbacks are moved onto the UI thread because they touch views. Each case
		// picks the frame for the state, and the main menu options are refreshed afterwards for
		// every state.
		runOnUiThread(() -> {
			switch (paymentState) {
				//state used when postpayment tips are enabled
				case POSPAYMENT_TIP:
					controller.getPaymentData().setIsPostPaymentTip(true);
					showFrame(GatewayFrame.FRAME_TIP);
					break;
				//state used when tips are adjusted on an existing receipt
				case ADJUST_TIPS: {
					controller.getPaymentData().setIsPostPaymentTip(true);
					framePayment.setTitle(MsgCloud.getMessage("AdjustTips"));
					BigDecimal paymentAmount = controller.getPaymentData().getTip().add(controller.getPaymentData().getAddTip());
					framePayment.setTotalValue("+" + controller.getPaymentData().getAmountAsString(paymentAmount));
					showFrame(GatewayFrame.FRAME_PAYMENT);
					break;
				}
				// An AdjustTips transaction that reaches PAYMENT gets the same title and tip-only
				// total as ADJUST_TIPS. Other transaction types keep the values set by
				// onPaymentDataChanged.
				case PAYMENT:
					if (controller.getPaymentData().getTransactionType() == TransactionType.AdjustTips) {
						framePayment.setTitle(MsgCloud.getMessage("AdjustTips"));
						BigDecimal paymentAmount = controller.getPaymentData().getTip().add(controller.getPaymentData().getAddTip());
						framePayment.setTotalValue("+" + controller.getPaymentData().getAmountAsString(paymentAmount));
					}

					showFrame(GatewayFrame.FRAME_PAYMENT);
					break;
				case SCAN_QR_CODE:
					showFrame(GatewayFrame.FRAME_SCAN_QR_CODE);
					break;
				case EDIT_AMOUNT:
					showFrame(GatewayFrame.FRAME_AMOUNT);
					break;
				case DEFER_PAYMENT:
					showFrame(GatewayFrame.FRAME_DEFER_PAYMENT);
					break;
				case CARD_NUMBER_INPUT:
					// Card reading starts before the frame is shown, so a card presented while the
					// frame appears is not missed.
					controller.startCardReading();
					showFrame(GatewayFrame.FRAME_CARDNUMBER);
					break;
				case PREPAYMENT_TIP:
					showFrame(GatewayFrame.FRAME_TIP);
					break;
				case SIGNATURE:
					showFrame(GatewayFrame.FRAME_SIGNATURE);
					break;
				// The accepted transaction goes straight to printing and receipt storage. In
				// customer-screen mode the mirror is refreshed first.
				case PRINT:
					showFrame(GatewayFrame.EMPTY_FRAME);
					if (showTipSelectionAndSignatureOnCustomerScreen())
						screenMirroringOnCustomerScreen();

					executePostTransactionAcceptedProcess();
					break;
				case SHOW_SPECIAL_PAYMENT_METHODS:
					// An empty method list shows a warning whose dismissal, handled in
					// onMessageBoxResult, ends the activity with cancel. A non-empty list is shown
					// with the currency taken from the transaction's ISO code.
					if(!controller.getSpecialPaymentMethods().isEmpty()){

						frameSpecialPaymentMethods.setData(Currency.getCurrecyFromISO(
								controller.getPaymentData().getTransactionCurrencyISO()), controller.getSpecialPaymentMethods());
						showFrame(GatewayFrame.FRAME_SPECIAL_PAYMENT_METHODS);
					}
					else {
						messageBox.show(MSG_NOPAYMENT_METHOD_FOR_CURRENCY, MsgCloud.getMessage("Warning")
								, MsgCloud.getMessage("NoPaymentMethodsConfiguredForCurrentCurrency"));
						showFrame(GatewayFrame.EMPTY_FRAME);
					}
					break;
				case TAX_FREE_COUNTRY_SELECT:
					showFrame(GatewayFrame.FRAME_COUNTRY_SELECT);
					break;
				case DCC:
					// The cast relies on the controller having stored a DCC response when it
					// entered the DCC state.
					DCCCallbackResponse dccResponse = (DCCCallbackResponse) controller.getCallbackResponse();
					frameDCC.setData(
						dccResponse.getOriginalAmount(),
						dccResponse.getOriginalCurrency(),
						dccResponse.getCurrencyChangeAmount(),
						dccResponse.getCurrencyChangeSymbol(),
						dccResponse.getCurrencyChangeName(),
						dccResponse.getPercentageComission(),
						dccResponse.getCurrencyRateWithoutComission(),
						dccResponse.getCurrencyRateWithComission(),
						dccResponse.getNameEntTermAct(),
						dccResponse.getCardBrand()
					);
					showFrame(GatewayFrame.FRAME_DCC);
					break;
			}
			
			mainMenu.changeOptions(paymentState);
		});
	}
	
	@Override
	public void onPaymentDataChanged(final PaymentData paymentData) {
		// Pushes the new payment data to every frame that displays it. During ADJUST_TIPS the
		// payment frame shows only tip plus additional tip, so the full payment data must not
		// overwrite that total.
		runOnUiThread(() -> {
			frameAmount.setPaymentData(paymentData);
			frameTip.setPaymentData(paymentData);

			if (showTipSelectionAndSignatureOnCustomerScreen())
				frameTipCustomerScreen.setPaymentData(paymentData);

			if (controller.getPaymentState() == PaymentState.ADJUST_TIPS) {
				BigDecimal paymentAmount = controller.getPaymentData().getTip().add(controller.getPaymentData().getAddTip());
				framePayment.setTotalValue("+" + paymentData.getAmountAsString(paymentAmount));
			}
			else
				framePayment.setPaymentData(paymentData);
		});
	}
	
	@Override
	public void onShowMessage(final String message, final NotificationType notificationType) {
		runOnUiThread(() -> {
			// the payment frame is visible, so it shows the message itself
			if (framePayment.isVisible()) {
				if (showTipSelectionAndSignatureOnCustomerScreen()) {
					// In customer-screen mode, a pinpad interaction notice shows the gateway name,
					// amount and currency on the customer screen. Any other notification returns
					// it to mirroring.
					if (notificationType == NotificationType.INTERACT_WITH_PINPAD) {
						//show on customer screen a message to attend the customer
						frameInteractWithPinpad.setInfoLiteral(controller.getGatewayConfiguration().getName(),
								controller.getPaymentData().getAmount(), controller.getPaymentData().getCurrency(), message);
						showCustomLayoutOnCustomerScreen(frameInteractWithPinpad);
					} else
						screenMirroringOnCustomerScreen();
				}

				framePayment.showMessage(message, notificationType);

				// While the gateway waits, cancel is disabled, and it is enabled again when the
				// gateway finishes. Other notification types leave the cancel button as it is.
				switch (notificationType) {
					case WAIT_NOTIFICATION:
						mainMenu.disableCancelButton();
						break;
					case FINISH_NOTIFICATION:
						mainMenu.enableCancelButton();
						break;
				}
			} else {
				if(notificationType == NotificationType.WAIT_NOTIFICATION) {
					showProgressDialog("", message);
				}else {
					hideProgressDialog();
					if(message != null && !message.isEmpty()) {
						messageBox.show("", message);
					}
				}
			}
		});
	}
	
	@Override
	public void requestPrinter() {
		// Locks on the activity so concurrent printer requests do not interleave their
		// controller.setPrinter calls.
		synchronized (this) {
			controller.setPrinter(DevicesProvider.getPrinter(this));
		}
	}
	
	@Override
	public void onException(final String message, final boolean isFatalError) {
		// A fatal error opens the NO_GATEWAY_CONFIGURED box, and dismissing it finishes with
		// cancel and error id 0. Non-fatal errors are shown according to the current state.
		runOnUiThread(() -> {
			hideProgressDialog();
			if (isFatalError) {
				messageBox.show(NO_GATEWAY_CONFIGURED, MsgCloud.getMessage("Warning"), message);
				showFrame(GatewayFrame.EMPTY_FRAME);
			} else {
				if (controller.getPaymentState() == PaymentState.ADJUST_TIPS || controller.getPaymentState() == PaymentState.PAYMENT) {
					framePayment.showError(MsgCloud.getMessage("Warning"), message);
					mainMenu.enableCancelButton();
				}
				//printing error
				else if (controller.getPaymentState() == PaymentState.PRINT) {
					// With no printer configured, the message tells the user the transaction
					// succeeded, and dismissal continues to finishActivity. With a printer, the
					// user can retry the failed copy (RETRY_PRINT leads to printReceipt) or stop
					// (CANCEL_PRINT leads to finishActivity).
					if (!controller.isPrinterConfigured())
						messageBox.show(PRINTER_NOT_CONFIGURED, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TransactionOK") + ".\n " + message);
					else {
						String strPrefix = controller.isPrintMerchantCopy() ? MsgCloud.getMessage("ErrorPrintingMerchantReceipt")
								: MsgCloud.getMessage("ErrorPrintingCustomerReceipt");
						messageBox.showQuery(MsgCloud.getMessage("Warning"), strPrefix + ". " + message, CANCEL_PRINT, MsgCloud.getMessage("Cancel"), 2, RETRY_PRINT,
								MsgCloud.getMessage("Print"), 1, false);
					}
				} else
					messageBox.show(MsgCloud.getMessage("Warning"), message);
			}
		});
	}
	
	@Override
	public void onElectronicPaymentGatewayException(final ElectronicPaymentException exception) {
		// During PAYMENT or ADJUST_TIPS a gateway error cancels the payment. In SCAN_QR_CODE it is
		// ignored so the code can be scanned again. In any other state it is shown in a message
		// box. Cancel is always enabled again at the end.
		runOnUiThread(() -> {
			int errorId = exception.getErrorId();
			String message = exception.getMessage();

			//during the payment the transaction is cancelled; the gateway message is only returned for negative sales
			// in any other state the message is displayed to the user
			switch (controller.getPaymentState()) {
				case ADJUST_TIPS:
				case PAYMENT:
					//cancel payment in error
					if (controller.getGatewayConfiguration() != null && controller.getGatewayConfiguration().allowNegativeSales()
							&& controller.getPaymentData() != null && controller.getPaymentData().getAmount() != null
							&& controller.getPaymentData().getAmount().compareTo(BigDecimal.ZERO) < 0) {
						cancelPayment(errorId, message);
					} else
						cancelPayment(errorId, "");
					break;
				case SCAN_QR_CODE:
					//in this case we don't cancel the transaction so the user can scan the QR again
					break;
				default:
					messageBox.show(MsgCloud.getMessage("Warning"), message);
					break;
			}
			mainMenu.enableCancelButton();
		});
	}
	
	@Override
	public void onMenuSelected(Object sender, int itemId) {
		// Menu item ids: 600 cancels, 601 confirms the current step, 602 prints and 603 finishes
		// with receipt storage.
		switch (itemId){
			case 600:
				controller.addLog("PAYMENT ACTIVITY - CANCEL");
				cancelPayment(0, "");
				break;
			case 601:
				keyboard.hide();
				keyboardPopup.hide();
				//get the signature bitmap
				if(this.frameSignature.isShown()) {
					// A visible signature pad is captured at 256x128 and stored before the state
					// is advanced, so execute() already sees the signature.
					int signatureWidth = 256, signatureHeight = 128;
					Bitmap signature = this.frameSignature.getCurrentSignatureAsBitmap(signatureWidth, signatureHeight);
					this.setSignature(signature);
				}

				//verify valid credit card
				if (controller.getPaymentState() == PaymentState.CARD_NUMBER_INPUT) {
					boolean creditCardValidated = controller.validateCreditCard();

					if (!creditCardValidated) {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCreditCard"));
						return;
					}
				}

				// Some states need the user's choice passed to the controller, such as the DCC
				// currency, the country, a special method or a defer option. Every other state
				// simply advances with execute().
				if (controller.getPaymentState() == PaymentState.DCC)
					controller.onDccUserSelectMainCurrency(frameDCC.getSelectedItem().isMainCurrency);
				else if (controller.getPaymentState() == PaymentState.TAX_FREE_COUNTRY_SELECT)
					onCountrySelected("");
				else if (controller.getPaymentState() == PaymentState.SHOW_SPECIAL_PAYMENT_METHODS) {
					String specialPaymentMethods = frameSpecialPaymentMethods.getSelectedSpecialPaymentMethodValue();
					controller.getPaymentData().setSelectedSpecialPaymentMethod(specialPaymentMethods);
					controller.execute();
				}
				else if (controller.getPaymentState() == PaymentState.DEFER_PAYMENT)
					controller.onDeferPaymentSelected(frameDeferPayment.getSelectedItem());
				else
					controller.execute();
				break;
			case 602:
				controller.executePrint();
				break;
			case 603:
				finishActivity();
				break;
		}
	}

	@Override
	public void customerHasConfirmedTips() {
		// Closes the prompt and forces the post-payment tip state before advancing, so the tip
		// step runs even if the controller was in another state.
		messageBox.hide();
		controller.setPaymentState(PaymentState.POSPAYMENT_TIP);
		controller.execute();
	}

	/**
	 * Selects the behaviour when the cancel button is pressed
	 * @param errorId code of the error when cancelling the current payment
	 * @param errorMessage optional message from the payment gateway
	 */
	private void cancelPayment(int errorId, String errorMessage){
		// The state is read after controller.cancel(), so if cancel changes the state, the branch
		// follows the new one. States not listed below, such as SIGNATURE or PRINT, keep the
		// activity open.
		if (controller.supportsCancel()){
			controller.cancel();
		}

		//we are entering the total amount of the payment or input the card number, we finish the activity
		if(controller.getPaymentState() == PaymentState.EDIT_AMOUNT || controller.getPaymentState() == PaymentState.CARD_NUMBER_INPUT
				|| controller.getPaymentState() == PaymentState.PAYMENT || controller.getPaymentState() == PaymentState.PREPAYMENT_TIP
				|| controller.getPaymentState() == PaymentState.SHOW_SPECIAL_PAYMENT_METHODS) {
			String gatewayConfig = "";
			GatewayDevice gatewayConfiguration = controller.getGatewayConfiguration();
			if (gatewayConfiguration != null)
				gatewayConfig = gatewayConfiguration.getModel();
			// Gateways that read the card themselves are told to stop reading before the activity
			// closes, using the instance the provider returns for the configured model.
			ElectronicPayment electronicPaymentSDK = ElectronicPaymentProvider.getElectronicPayment(gatewayConfig);

			//stop card reading on cancel for gateways that manage the card input
			IElectronicPaymentGateway iElectronicPaymentGateway = electronicPaymentSDK.getIElectronicPaymentGateway();
			if (iElectronicPaymentGateway != null) {
				if (iElectronicPaymentGateway.managesCardInput())
					iElectronicPaymentGateway.stopCardReading();
			}
			finishWithCancel(errorId, errorMessage);
		}
		else if (controller.getPaymentState() == PaymentState.ADJUST_TIPS){
			//return to select tip state
			controller.returnToSelectTipState();
			controller.execute();
		}
		else if (controller.getPaymentState() == PaymentState.SCAN_QR_CODE) {
			finishWithCancel(errorId, "");
		}
	}

	/**
	 * Saves the receipt lines in the payment mean or finishes returning the payment result
	 */
	private void finishActivity() {
		// An ignored receipt returns the result at once. Otherwise only Sale, Return, AdjustTips
		// and CashTaxFree store their receipt lines, and saveReceiptInPaymentMean then finishes.
		// Any other type does nothing here.
		if (!controller.getPaymentData().isIgnoredReceipt()) {
			if ((controller.getPaymentData().getTransactionType() == TransactionType.Sale
				|| controller.getPaymentData().getTransactionType() == TransactionType.Return
				|| controller.getPaymentData().getTransactionType() == TransactionType.AdjustTips
				|| controller.getPaymentData().getTransactionType() == TransactionType.CashTaxFree))
				saveReceiptInPaymentMean();
		}
		else
			finishWithResult();
	}

	/**
	 * Sends a result code to the Activity that calls this GatewayPaymentActivity
	 * @param errorId code of the error when cancelling the current payment
	 * @param errorMessage optional message from the payment gateway
	 */
	private void finishWithCancel(int errorId, String errorMessage){
		// The error id is always returned, and 0 is what a user cancel passes. The message is
		// added only when it is not empty.
		Intent data = new Intent();
		data.putExtra("errorId", errorId);
		if (errorMessage != null && !errorMessage.isEmpty())
			data.putExtra("errorMessage", errorMessage);

		setResult(RESULT_CANCELED, data);
		finish();
	}

	/**
	 * Sends a result to the calling activity with some data from the current payment
	 */
	private void finishWithResult() {
		// Builds the RESULT_OK extras from the payment data and the gateway response. tipAmount is
		// tip plus additional tip, for example 2.00 + 0.50 = 2.50.
		PaymentData paymentData = controller.getPaymentData();
		Intent data = new Intent();
		data.putExtra("netAmount", paymentData.getAmount().doubleValue());
		data.putExtra("isPartialPayment", paymentData.isPartialPayment());
		// For tip adjustments the full payment mean total is also returned. With an amount of
		// 20.00, a tip of 2.00 and an additional tip of 0.50, it is 22.50.
		if (paymentData.getTransactionType() == TransactionType.AdjustTips)
			data.putExtra("paymentMeanTotalAmount", paymentData.getAmount().add(paymentData.getTip()).add(paymentData.getAddTip()).doubleValue());

		data.putExtra("tipAmount", paymentData.getTip().add(paymentData.getAddTip()).doubleValue());
		data.putExtra("transactionId", paymentData.getTransactionId());
		data.putExtra("authorizationId", paymentData.getAuthorizationId());
		data.putExtra("token", paymentData.getToken());
		GatewayDevice gatewayConfiguration = controller.getGatewayConfiguration();

		//only nabvelocity and bac cr response with transaction data to be sent by parameter
		if (gatewayConfiguration.getModel().equals(Gateway.NABVelocity.getName())
				|| gatewayConfiguration.getModel().equals(Gateway.BACCredomatic.getName())
				|| gatewayConfiguration.getModel().equals(Gateway.BACCredomaticCR.getName()))
			data.putExtra("transactionData", paymentData.getTransactionData());

		if (paymentData.getTransactionResponse().isCustomerAuthenticationRequired())
			data.putExtra("warningMessage", MsgCloud.getMessage("CustomerIdRequired"));

		data.putExtra("documentId", paymentData.getDocumentId());
		// The payment number is stored as a string, so it is parsed back to an int here.
		data.putExtra("ePaymentNumber", Integer.valueOf(paymentData.getEPaymentNumber()));
		data.putExtra("tenderType", paymentData.getTenderType().getId());
		data.putExtra("cardBin", paymentData.getTransactionResponse().getCardBin());
		data.putExtra("cardHolder", paymentData.getTransactionResponse().getCardHolder());

		// A non-empty brand code from three gateway models is turned into a brand name. Other
		// gateways and empty codes pass through unchanged.
		String cardBrandCode = paymentData.getTransactionResponse().getCardBrand();
		if (cardBrandCode!=null && !cardBrandCode.isEmpty()){
			//just send the brand description for transactions in some gateways
			if (gatewayConfiguration.getModel().equals(Gateway.Lorlavan.getName())
				|| gatewayConfiguration.getModel().equals(Gateway.Servired.getName())
				|| gatewayConfiguration.getModel().equals(Gateway.LorlavanAlipay.getName())) {

				cardBrandCode = getDescriptionCardBrandLorlaVan(cardBrandCode);
			}
		}
		data.putExtra("cardType", cardBrandCode);
		data.putExtra("cardNum", paymentData.getTransactionResponse().getCardNumber());
		data.putExtra("expDate", paymentData.getTransactionResponse().getExpDate());

		setResult(RESULT_OK, data);
		finish();
	}

	private String getDescriptionCardBrandLorlaVan(String cardBrandCode) {
		// Known numeric codes map to fixed brand names. Any other code, for example "5", is
		// returned as it is.
		switch (cardBrandCode) {
			case "1":
				return "VISA";
			case "2":
				return "MASTERCARD";
			case "6":
				return "DINERS";
			case "8":
				return "AMEX";
			case "9":
				return "JCB";
			case "22":
				return "CUP";
			default:
				break;
		}

		return cardBrandCode;
	}

	public void showFrame(GatewayFrame frame) {
		//hide all
		keyboard.hide();
		keyboardPopup.hide();
		frameAmount.hide();
		frameCardNumber.hide();
		framePayment.hide();
		frameTip.hide();
		frameSignature.hide();
		frameEmpty.hide();
		frameDCC.hide();
		frameCountrySelector.hide();
		frameSpecialPaymentMethods.hide();
		frameDeferPayment.hide();
		frameScanQRCode.hide();
		mainMenu.invalidate();

		//show again the default screen in customer screen
		if (showTipSelectionAndSignatureOnCustomerScreen() && showDefaultCustomerScreen(frame))
			showCustomerScreenDefaultContent();

		// Saved before the switch so onResume can restore this frame.
		currentVisibleFrame = frame;
		//handle concrete frame
		switch (frame){
			case FRAME_AMOUNT:
				frameAmount.show();
			//force to show the keyboard
				showKeyboardForAmount();
				break;
			case FRAME_TIP:
				//reset defined tip. We need to set tip input to 0
				controller.getPaymentData().updateFreeEnterTip(BigDecimal.ZERO);

				//show in the customer screen the same that is displayed in the tablet
				if (showTipSelectionAndSignatureOnCustomerScreen()) {
					frameTipCustomerScreen.setPaymentData(controller.getPaymentData());
					screenMirroringOnCustomerScreen();
				}

				frameTip.setPaymentData(controller.getPaymentData());
				frameTip.show();
				break;
			case FRAME_CARDNUMBER:
				frameCardNumber.show();
				frameCardNumber.canEditManuallyCardNumber(controller.canEditManuallyCardNumber());
				//we need to enter the creditcard number manually
				if (controller.canEditManuallyCardNumber()) {
					frameCardNumber.setInputPosition(0);
					showKeyboardForCreditCardInput(0);
				}
				break;
			case FRAME_PAYMENT:
				framePayment.show();
				break;
			case FRAME_DEFER_PAYMENT:
				// The cast relies on the controller having stored defer options before entering
				// DEFER_PAYMENT.
				DeferPaymentCallbackResponse deferOptions = (DeferPaymentCallbackResponse) controller.getCallbackResponse();
				frameDeferPayment.setDataContext(deferOptions.getDeferPaymentOptions());

				frameDeferPayment.show();
				break;
			case FRAME_SIGNATURE:
				// In customer-screen mode the signature comes from the tip frame's pad at 256x128,
				// and the payment advances immediately without showing the local signature frame.
				if (showTipSelectionAndSignatureOnCustomerScreen()) {
					Bitmap signature = frameTip.getCurrentSignatureAsBitmap(256, 128);
					setSignature(signature);
					controller.execute();
				}
				else
					frameSignature.show();

				break;
			case EMPTY_FRAME:
				frameEmpty.show();
				break;
			case FRAME_DCC:
				frameDCC.show();
				break;
			case FRAME_COUNTRY_SELECT:

				// These country ids are passed to the selector so it leaves them out of the list.
				List<Integer> countriesToHide = Arrays.asList(
						Country.Germany.getCountryId(),
						Country.Austria.getCountryId(),
						Country.Belgium.getCountryId(),
						Country.Bulgaria.getCountryId(),
						Country.Cyprus.getCountryId(),
						Country.Croatia.getCountryId(),
						Country.Denmark.getCountryId(),
						Country.Slovenia.getCountryId(),
						Country.Estonia.getCountryId(),
						Country.Finland.getCountryId(),
						Country.France.getCountryId(),
						Country.Greece.getCountryId(),
						Country.Netherlands.getCountryId(),
						Country.Hungary.getCountryId(),
						Country.Ireland.getCountryId(),
						Country.Italy.getCountryId(),
						Country.Latvia.getCountryId(),
						Country.Lithuania.getCountryId(),
						Country.Luxembourg.getCountryId(),
						Country.Malta.getCountryId(),
						Country.Poland.getCountryId(),
						Country.Portugal.getCountryId(),
						Country.CzechRepublic.getCountryId(),
						Country.Slovakia.getCountryId(),
						Country.Romania.getCountryId(),
						Country.Sweden.getCountryId());
				frameCountrySelector.defineCountriesToHide(countriesToHide);
				frameCountrySelector.show();
				break;
			case FRAME_SPECIAL_PAYMENT_METHODS:
				// A null list shows CURRENCY_NOT_SUPPORTED, whose dismissal finishes with cancel.
				// More than one method shows the selector. A list with one entry, or none, selects
				// the default and advances without asking.
				if(controller.getSpecialPaymentMethods() == null){
					messageBox.show(CURRENCY_NOT_SUPPORTED, MsgCloud.getMessage("Warning")
							, MsgCloud.getMessage("CurrencyNotSupported"));
				}
				else {
					if (controller.getSpecialPaymentMethods().size() > 1) {
						frameSpecialPaymentMethods.show();
					}
					else{
						controller.setDefaultSpecialPaymentMethodAsSelected();
						controller.execute();
					}
				}
				break;
			case FRAME_SCAN_QR_CODE:
				frameScanQRCode.show();
				break;
		}
	}

	/**
	 * The default content of the customer screen is hidden when we want to show in this screen the
	 * content generated by the frame
	 * @param frame checking to see if the frame to be displayed is one of which we want to see its contents on the customer screen
	 * @return true when the default content of the customer screen must be shown
	 */
	private boolean showDefaultCustomerScreen(GatewayFrame frame) {
		// Only FRAME_TIP keeps its own content on the customer screen.
		return !frame.equals(GatewayFrame.FRAME_TIP);
	}

	private boolean showTipSelectionAndSignatureOnCustomerScreen() {
		// All three conditions must hold: a customer screen singleton is in use, the transaction
		// is not AdjustTips, and the gateway configuration asks for tips and signature on the
		// customer screen.
		return CustomerScreenPresentation.useSingleton() && controller.getPaymentData().getTransactionType() != TransactionType.AdjustTips
				&& controller.getGatewayConfiguration().showTipsAndSignatureInCustomerScreen;
	}
	
	/**
	 * Initialize standard helpers to properly handle screen layout depending on the device.
	 */
	private void configureLayout(){
		//Add views to the layout helper
		layoutHelper.setMainMenu(mainMenu);
		// Each frame is registered so the helper can size it for the device. Payment, tip and
		// signature frames use their own setters.
		layoutHelper.setFrame(frameAmount);
		layoutHelper.setFrame(frameDCC);
		layoutHelper.setFramePayment(framePayment);
		layoutHelper.setFrameTip(frameTip);
		layoutHelper.setFrameSignature(frameSignature);
		layoutHelper.setFrame(frameEmpty);
		layoutHelper.setFrame(frameCountrySelector);
		layoutHelper.setFrame(frameSpecialPaymentMethods);
		layoutHelper.setFrame(frameDeferPayment);
		layoutHelper.setFrame(frameScanQRCode);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setMessageBox(messageBox);
		
		//Interactive components do not take the focus
		mainMenu.setFocusable(false);
		keyboard.setFocusable(false);
		keyboardPopup.setFocusable(false);
		messageBox.setFocusable(false);
		
		frameAmount.setFocusable(false);
		frameDCC.setFocusable(false);
		frameCardNumber.setFocusable(false);
		framePayment.setFocusable(false);
		frameSignature.setFocusable(false);
		frameTip.setFocusable(false);
		frameEmpty.setFocusable(false);
		frameCountrySelector.setFocusable(false);
		frameScanQRCode.setFocusable(false);
	}

	private void setSignature(Bitmap signature) {
		// The signature is kept twice: as ImageInfo for the controller, and as JPEG bytes at
		// quality 60, which saveReceiptInPaymentMean appends after the receipt lines.
		ImageInfo signatureInfo = ImageLibrary.INSTANCE.getImageInfo(signature);
		controller.getPaymentData().setSignature(signatureInfo);
		byte[] compressedSignature = ImageUtil.compressImage(signature, Bitmap.CompressFormat.JPEG, 60);
		controller.getPaymentData().setSignatureBytes(compressedSignature);
	}
	
	@Override
	public void setPredefinedTip(PredefinedTip predefinedTip) {
		// Applies the tip to the controller, then marks it as selected on the tablet frame and, in
		// customer-screen mode, on the mirrored frame.
		controller.setPredefinedTip(predefinedTip);
		frameTip.definePredefinedTipAsSelected(predefinedTip);

		if (showTipSelectionAndSignatureOnCustomerScreen())
			frameTipCustomerScreen.definePredefinedTipAsSelected(predefinedTip);
	}

	public void showKeyboardForAmount(){
		//force the keyboard to show on screen
		this.keyboardInputType = KeyboardInputType.AMOUNT;
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setDefaultValue(controller.getPaymentData().getAmount());
	}
	
	@Override
	public void showKeyboardForTip() {
		//force the keyboard to show on screen
		this.keyboardInputType = KeyboardInputType.TIP;
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
	}
	
	@Override
	public void onCustomTipDefined(double customTip) {
		// new BigDecimal(double) keeps the exact binary value of the double, so 0.1 is not stored
		// as exactly 0.1.
		controller.setManualTip(new BigDecimal(customTip));
	}
	
	@Override
	public void hideKeyboard(){
		keyboard.hide();
		keyboardPopup.hide();						
	}

	public void showKeyboardForCreditCardInput(int section) {
		//force the keyboard to show on screen
		this.keyboardInputType = KeyboardInputType.CREDIT_CARD;
		keyboard.show();
		
		frameCardNumber.highlightInputPosition(section);
		keyboardPopup.show(KeyboardPopupType.CREDIT_CARD);
		keyboardPopup.setTitle(MsgCloud.getMessage("CardNumber"));
		keyboardPopup.setAutoAccept(4);
		keyboardPopup.setDefaultValue(controller.getCardSection(section));
	}
	
	public void showKeyboardForMonthInput(int position) {
		// Month entry auto-accepts after 2 digits and starts with the stored month.
		keyboardInputType = KeyboardInputType.CREDIT_CARD_MONTH;
		keyboard.show();
		
		frameCardNumber.highlightInputPosition(position);
		
		keyboardPopup.show(KeyboardPopupType.CREDIT_CARD);
		keyboardPopup.setTitle(MsgCloud.getMessage("Month"));
		keyboardPopup.setAutoAccept(2);
		keyboardPopup.setDefaultValue(controller.getCardExpirationMonth());
	}
	
	public void showKeyboardForYearInput(int position) {
		// Year entry auto-accepts after 2 digits and starts with the stored year.
		keyboardInputType = KeyboardInputType.CREDIT_CARD_YEAR;
		keyboard.show();
		
		frameCardNumber.highlightInputPosition(position);
		keyboardPopup.show(KeyboardPopupType.CREDIT_CARD);
		keyboardPopup.setTitle(MsgCloud.getMessage("Year"));
		keyboardPopup.setAutoAccept(2);
		keyboardPopup.setDefaultValue(controller.getCardExpirationYear());
	}
	
	public void showKeyboardForCVV(int position) {
		// The CVV popup uses type NONE and sets no auto-accept length, so the user must confirm
		// it.
		keyboardInputType = KeyboardInputType.CREDIT_CARD_CVV;
		keyboard.show();
		
		frameCardNumber.highlightInputPosition(position);
		keyboardPopup.show(KeyboardPopupType.NONE);
		keyboardPopup.setTitle("CVV");
		keyboardPopup.setDefaultValue(controller.getCVV());
	}

	@Override
	public void onSoftKeyClicked(String key) {
		// Soft keys are handed to the popup, which reports the finished value through
		// onKeyboardPopupResult.
		this.keyboardPopup.handleSoftKey(key);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType,
			KeyboardPopupResult result, KeyboardPopupResult result2, boolean WasEnterKeyPressed) {
		// Both keyboards close before the value is applied. Handlers such as the MSG_MAXAMOUNT
		// dismissal reopen them when needed.
		this.keyboardPopup.hide();
		this.keyboard.hide();
		
		switch (this.keyboardInputType) {
			case TIP:
				controller.setManualTip(result.decimalValue);
				break;
			case AMOUNT:
				// The amount must not exceed the maximum. With a maximum of 50.00, an entry of
				// 30.00 is audited, set and executed; 50.00 is set without an audit entry; 60.00
				// shows MSG_MAXAMOUNT, whose dismissal reopens the amount keyboard.
				if (controller.getPaymentData().getMaxAmount().compareTo(result.decimalValue) >= 0) {
					if (controller.getPaymentData().getMaxAmount().compareTo(result.decimalValue) > 0) //log only when it's different
						globalAuditManager.audit("TOTAL - GATEWAY AMOUNT CHANGED", "Changed by user Entered value: " + result.decimalValue);

					controller.setAmount(result.decimalValue);
					controller.execute();
				}
				else 
					messageBox.show(MSG_MAXAMOUNT, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaxAmount") + ": " + controller.getPaymentData().getMaxAmountAsString());
				break;
			case CREDIT_CARD:
				// The section value goes to the controller, and the frame then shows the
				// controller's copy, not the raw input. After that the cursor moves to the next
				// position, and a null result counts as an empty section.
				controller.setCardNumberSection(this.frameCardNumber.getInputPosition(), result.stringValue == null? "": result.stringValue);
				this.frameCardNumber.setCreditCardValue(controller.getCardSection(this.frameCardNumber.getInputPosition()));
				this.frameCardNumber.setInputPosition(this.frameCardNumber.getInputPosition() + 1);
				break;
			case CREDIT_CARD_MONTH:
				// An empty month becomes 0. The controller's string month is parsed again for the
				// frame, and the cursor moves to the next field.
				String month = result.stringValue.isEmpty()?  "0": result.stringValue;
				controller.setCardExpirationMonth(Integer.parseInt(month));
				this.frameCardNumber.setExpirationMonth(Integer.parseInt(controller.getCardExpirationMonth()));
				this.frameCardNumber.setInputPosition(this.frameCardNumber.getInputPosition() + 1);
				break;
			case CREDIT_CARD_YEAR:
				// The year is handled like the month: empty becomes 0 and the cursor advances.
				String year = result.stringValue.isEmpty()? "0": result.stringValue;
				controller.setCardExpirationYear(Integer.parseInt(year));
				this.frameCardNumber.setExpirationYear(Integer.parseInt(controller.getCardExpirationYear()));
				this.frameCardNumber.setInputPosition(this.frameCardNumber.getInputPosition() + 1);
				break;
			case CREDIT_CARD_CVV:
				// The CVV is stored and shown as a string, and the input position does not
				// advance.
				controller.setCVV(result.stringValue);
				this.frameCardNumber.setCVV(controller.getCVV());
				break;
		}
	}
	
	public void saveReceiptInPaymentMean() {
		// no document cannot receive receipt lines
		if (controller.getPaymentData().getDocumentId().isEmpty()) {
			finishWithResult();
			return;
		}

		UUID documentId = UUID.fromString(controller.getPaymentData().getDocumentId());
		int lineNumber = controller.getPaymentData().getLineNumber();

		// If the document exists locally, the lines are appended in order with the signature last.
		// A failed save shows SAVING_ERROR, and its dismissal still finishes with the result.
		if (receiptEditor.loadDocument(documentId)) {
			receiptEditor.setLineNumber(lineNumber);
			List<ReceiptLine> receiptLines = controller.getPaymentData().getReceiptLines();
			
			for(ReceiptLine receiptLine : receiptLines) {
				if(receiptLine.isImageReceiptLine()) {
					receiptEditor.addReceiptImage(receiptLine.getImageReceiptLine());
				}
				else {
					receiptEditor.addReceiptLineText(receiptLine.getReceiptLine(), receiptLine.getReceiptLineFormat());
				}
			}
			//if we used a signature, we put it at the bottom of the receipt
			if (controller.getPaymentData().getSignatureBytes() != null)
				receiptEditor.addReceiptImage(controller.getPaymentData().getSignatureBytes());

			if (receiptEditor.save())
				finishWithResult();
			else 
				messageBox.show(SAVING_ERROR, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SavingError"));
		}
		else {
			// If the document is not found locally, the lines are sent to the cloud. The result is
			// returned later by onReceiptLinesSaved, so the progress dialog stays open until then.
			showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("SavingReceiptLines"));
			DocumentGatewayReceipt documentGatewayReceipt = new DocumentGatewayReceipt();
			List<DocumentGatewayReceiptLine> receiptLinesToSave = documentGatewayReceipt.getReceiptLines();
			List<ReceiptLine> receiptLines = controller.getPaymentData().getReceiptLines();

			// Positions count from 0 in receipt order. With three lines, the positions are 0, 1
			// and 2, and a signature takes position 3.
			int line = 0;
			for (ReceiptLine rl: receiptLines) {
				DocumentGatewayReceiptLine receiptLine = new DocumentGatewayReceiptLine();
				receiptLine.setDocumentId(documentId);
				receiptLine.lineNumber = lineNumber;
				receiptLine.position = line;

				if (rl.isImageReceiptLine()) {
					// Type 2 marks an image line and type 1 a text line.
					receiptLine.type = 2;
					receiptLine.imageValue = rl.getImageReceiptLine();
				} else {
					receiptLine.type = 1;
					receiptLine.textValue = rl.getReceiptLine();
				}


				receiptLinesToSave.add(receiptLine);
				line++;
			}

			if (controller.getPaymentData().getSignatureBytes() != null) {
				DocumentGatewayReceiptLine receiptLine = new DocumentGatewayReceiptLine();
				receiptLine.setDocumentId(documentId);
				receiptLine.lineNumber = lineNumber;
				receiptLine.position = line;
				receiptLine.type = 2;
				receiptLine.imageValue = controller.getPaymentData().getSignatureBytes();
				receiptLinesToSave.add(receiptLine);
			}

			controller.saveDocumentGatewayReceiptInCloud(documentGatewayReceipt);
		}
	}

	@Override
	public void onException(Exception exception) {
		// Errors raised while the receipt editor saves are shown on the UI thread.
		runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage()));
	}
	
	@Override
	public void onMessageBoxResult(int command, boolean accepted, int value){
		// The branch depends only on the command id. The accepted flag and value are not read, so
		// every way of closing a given box leads to the same step.
		switch (command){
		  case TRANSACTION_OK:
			  executePostTransactionAcceptedProcess();
			  break;
		  case RETRY_PRINT:
		  case PRINT_CUSTOMER_COPY:
			  printReceipt();
			  break;
		  case MSG_MAXAMOUNT:
			  showKeyboardForAmount();
			  break;	  
		  case CANCEL_PRINT:
		  case PRINTER_NOT_CONFIGURED:
			  finishActivity();
			  break;
		  case CURRENCY_NOT_SUPPORTED:
		  case MSG_NOPAYMENT_METHOD_FOR_CURRENCY:
		  case NO_GATEWAY_CONFIGURED:
			  finishWithCancel(0, "");
			  break;
		  case SAVING_GATEWAY_RECEIPT_IN_CLOUD_ERROR:
		  // A failed receipt save still returns RESULT_OK, because the payment itself has already
		  // succeeded.
		  case SAVING_ERROR:
			  finishWithResult();
			  break;
		 }			
	}

	private void executePostTransactionAcceptedProcess() {
		//reset to default attending customer screen
		if (showTipSelectionAndSignatureOnCustomerScreen())
			showCustomerScreenDefaultContent();

		TransactionType transactionType = controller.getPaymentData().getTransactionType();
		// Tip adjustments show a saving message and other types a printing message, before the
		// delayed work runs.
		if (transactionType == TransactionType.AdjustTips)
			showProgressDialog("", MsgCloud.getMessage("SavingReceiptLines"));
		else
			showProgressDialog("", MsgCloud.getMessage("Printing"));

		// The work is posted 100 ms later, so the progress dialog shown above is on screen before
		// executePrint runs.
		new Handler().postDelayed(() -> {
			controller.executePrint();
			hideProgressDialog();

			// When the pinpad printed the receipt or this is a tip adjustment, local printing is
			// skipped. Receipt lines are saved only for an adjustment the pinpad did not print
			// whose gateway generates lines for it; otherwise the result is returned at once.
			if (controller.hasReceiptPrintedOnPinpad() || transactionType == TransactionType.AdjustTips) {
				if (!controller.hasReceiptPrintedOnPinpad() && transactionType == TransactionType.AdjustTips && controller.generateReceiptLinesOnAdjustTips())
					saveReceiptInPaymentMean();
				else
					finishWithResult();
			} else {
				// When printing failed or there is no printer, the activity stays open. The
				// message box raised for that case leads to the next step.
				if (controller.isThereAnExceptionOnPrint() || !controller.isPrinterConfigured()){
					showFrame(GatewayFrame.EMPTY_FRAME);
					return; //a message box shows all info
				}

				showFrame(GatewayFrame.EMPTY_FRAME);
				finishActivity();
			}
		}, 100);
	}

	/**
	 * Prints the next pending copy after the same 100 ms delayed step. With no print error, no
	 * merchant copy pending and a customer copy pending, it prints again automatically or asks the
	 * user. When none of the three flags is set, the receipt process is done and finishActivity
	 * runs.
	 */
	private void printReceipt() {
		if (controller.getPaymentData().getTransactionType() == TransactionType.AdjustTips)
			showProgressDialog("", MsgCloud.getMessage("SavingReceiptLines") + "...");
		else
			showProgressDialog("", MsgCloud.getMessage("Printing") + "...");

		new Handler().postDelayed(() -> {
			controller.executePrint();
			hideProgressDialog();

			if (controller.isThereAnExceptionOnPrint() || controller.isPrintMerchantCopy() || controller.isPrintCustomerCopy()){
				if (!controller.isThereAnExceptionOnPrint() && !controller.isPrintMerchantCopy() && controller.isPrintCustomerCopy()){
					if (controller.mustPrintCustomerCopyAutomatically())
						printReceipt();
					else
						messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), CANCEL_PRINT, MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_COPY, MsgCloud.getMessage("Print"), 1, false);
				}
			}else finishActivity();
		}, 100);
	}

	@Override
	public void onPrintEnd() {}

	/***************************************************************************
	 * INTERFACE IMPLEMENTATION
	 **************************************************************************/

	@Override
	public void execute() {
		//the controller is executed on the UI thread
		runOnUiThread(() -> controller.execute());
	}
	
	@Override
	public void onCardDataReaded() {
		// Card data is complete, so the waiting dialog closes and the payment continues.
		runOnUiThread(() -> {
			hideProgressDialog();
			controller.execute();
		});
	}
	
	@Override
	public ImageInfo buildTaxFreeBarcode(String text) {
		// The barcode width is the default printer's horizontal dot count, or 512 when there is no
		// printer, and the height is 200.
		PrinterDevice printerDevice = configuration.getDefaultPrinter();
        final BarcodeFacadeImpl barcodeHelper = new BarcodeFacadeImpl();
        int barcodeWidth = printerDevice == null? 512: printerDevice.horizontalDots;
        int barcodeHeight = 200;
        int[] pixels = barcodeHelper.encodeBarcode(text, BarcodeFacadeImpl.BarcodeFormat.ITF, barcodeWidth, barcodeHeight);
        
        final Bitmap barcodeBmp = Bitmap.createBitmap(barcodeWidth, barcodeHeight , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(barcodeBmp);
        Paint paint = new Paint();

        // The pixel array is row-major. With a width of 512, the pixel at x=3, y=2 is index
        // 2*512+3 = 1027. Each pixel is drawn on its own, which is 102,400 draw calls at 512x200.
        for (int y = 0; y < barcodeHeight; y++) {
            for (int x = 0; x < barcodeWidth; x++) {
                paint.setColor(pixels[y * barcodeWidth + x]);
                canvas.drawPoint(x, y, paint);
            }
        }

        //we need to compress the bitmap
        ByteArrayOutputStream bmpArrayStream = new ByteArrayOutputStream();
        // For PNG, Android ignores the quality argument. The PNG bytes are then attached to the
        // ImageInfo as its compressed image.
        barcodeBmp.compress(Bitmap.CompressFormat.PNG, 100, bmpArrayStream);
        byte[] compressedBitmap = bmpArrayStream.toByteArray();
        
		ImageInfo imageInfo = ImageLibrary.INSTANCE.getImageInfo(barcodeBmp);
		imageInfo.imageCompressed = compressedBitmap;
        return imageInfo;
	}
	
	@Override
	public void onReceiptLinesSaved() {
		// Called once the cloud receipt save succeeds. It closes the dialog that
		// saveReceiptInPaymentMean opened and returns the result.
		runOnUiThread(() -> {
			hideProgressDialog();
			finishWithResult();
		});
	}

	public void openCameraForQRScan() {
		// The scan result arrives in onActivityResult under ACTIVITY_QR_SCAN.
		Intent intent = new Intent(this, BarcodeScanActivity.class);
		startActivityForResult(intent, ACTIVITY_QR_SCAN);
	}

	/**
	 * Implementation of KeyboardHelper.OnKeyboardListener. Method when QR is scanned
	 * */
	@Override
	public void OnKeyboardReaded(byte[] keyboardBufferDataOld, String barcode) {
		// Receives the code that keyboardHelper assembled from the key events in dispatchKeyEvent.
		// The byte buffer argument is not read.
		controller.onQRDataReaded(barcode);
	}

	public void onCountrySelected(String isoCountry) {
		// Passes the chosen country's ISO code to the controller, which decides the next state.
		controller.onUserSelectCountryISO(isoCountry);
	}
}
