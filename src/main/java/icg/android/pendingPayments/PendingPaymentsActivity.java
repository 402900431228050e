/*
 * Runs the screen that settles a customer's outstanding receivables. Through the same controller
 * it also loads balance onto loyalty or gift cards, takes advanced payments and collects a single
 * ticket. onCreate reads the intent extras to pick one of these modes, registers this activity as
 * listener on the popups, controllers and card readers, and passes typed amounts to
 * PendingPaymentsController. Pressing pay calls totalize, which sends the generated
 * pending-payment document to a payment gateway, a CashDro device, a voucher card read, a fiscal
 * printer cash-in or straight to controller.totalize. Each path answers through a listener
 * callback or onActivityResult, and onPendingPaymentSaved then shows the saved document, opens the
 * drawer, and updates or charges the card. Message box follow-ups run only for codes that have a
 * case in onMessageBoxResult.
 */
package icg.android.pendingPayments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.smartcardio.hidglobal.PackageManagerQuery;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.controls.timePicker.OnTimePickerDialogListener;
import icg.android.controls.timePicker.TimePickerDialog;
import icg.android.currencySelection.CurrencySelector;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.loyalty.giftCard.GiftCardController;
import icg.android.database.models.loyalty.giftCard.OnGiftCardControllerListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.orderDeliver.DeliverManagementController;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.pendingPayments.OnPendingPaymentsEditorListener;
import icg.android.database.models.pendingPayments.PendingPaymentsController;
import icg.android.database.models.pendingPayments.PendingPaymentsFiscalEditor;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.total.OnVoucherManagerListener;
import icg.android.database.models.total.VoucherAction;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.deliverManagement.DeliverManagementActivity;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.documentList.DocumentViewToolBar;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hidReader.HIDReader;
import icg.android.hidReader.HIDReaderListener;
import icg.android.hwdetection.HWDetector;
import icg.android.itos.ITOS_NFC_Reader;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.paymentMeanSelection.PaymentMeanSelector;
import icg.android.print.PrintManagement;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.saleList.SaleListActivity;
import icg.android.start.R;
import icg.android.totalization.PaymentMeanPicker;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.utils.ResourceGetter;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.orderDeliver.OrderToDeliver;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class PendingPaymentsActivity extends Hilt_PendingPaymentsActivity implements OnMenuSelectedListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener, OnPendingPaymentsEditorListener, 
		OnPaymentMeanSelectorListener, OnMessageBoxEventListener, OnCurrencySelectorListener, OnEMailServiceListener, OnPrinterListener, OnCashdroPopupListener, OnTimePickerDialogListener, 
		ExternalModuleCallback, OnSelectorListener, OnDeliverManagementControllerListener, OnCardInputWaitDialogListener, OnGiftCardControllerListener, KeyboardHelper.OnKeyboardListener,
		OnPrintManagementListener, OnVoucherManagerListener, DocumentApiBase.OnDocumentApiListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, ITOS_NFC_ReaderListener, OnCloudDocumentLoaderListener,
		OnLocalDocumentLoaderListener{
	/**
	 * Tells onKeyboardPopupResult how to apply the next number typed. recordAmount sets the amount
	 * to pay of currentRecord, totalAmount sets the overall amount to pay or the card load amount,
	 * and tenderedAmount sets the money handed over.
	 */
	private enum InputType {
		recordAmount,
		totalAmount,
		tenderedAmount
	} 
	
	private KeyboardPopup keyboardPopup; 
	private NumericKeyboard keyboard;
	private PendingPaymentsFrame frame;
	private OneTicketPaymentFrame oneTicketFrame;  
	private MessageBox messageBox;
	private PaymentMeanSelector paymentMeanSelector;
	private CurrencySelector currencySelector;
	private PaymentMeanPopup paymentMeanPopup;
	private PendingPaymentsMenu menu;
	private CashdroPopup cashdroPopup;
	private View modalBackground;
	private TimePickerDialog timePickerDialog;
	private DocumentViewer documentViewer;
	private DocumentViewToolBar documentToolBar;
	private LayoutHelperPendingPayments layoutHelper;
	/**
	 * Set just before each keyboardPopup.show and kept between inputs, so a popup result is always
	 * read with the mode that was set last.
	 */
	private InputType inputType;  //Enum with all the possible buttons that can show the keyboard popup
	/**
	 * Used only while inputType is recordAmount; showAmountToPay sets it, and
	 * onKeyboardPopupResult skips the update when it is still null.
	 */
	private Receivable currentRecord; //the receivable record currently selected
	private Customer customer;
	private CardInputWaitDialog cardInputWaitDialog;
	@Inject DeliverManagementController deliveryController;
	private SelectorController selectorController;
	private KeyboardHelper keyboardHelper;
	private HIDReader hidReader; //HID/NFC card reader
	private ITOS_NFC_Reader itos_nfc_reader; //NFC reader of the ITOS CM5
	private UUID documentId;
	/**
	 * Set by startCardReadingProcessForPaying. While true, a card number from the key-event wedge
	 * or manual input is validated as a voucher to spend instead of being looked up as a card to
	 * load. Cancel and retry boxes then refund to paymentLoyaltyCard.
	 */
	private boolean isPayingWithVoucher;
	/**
	 * Both totalized flags are set in onPendingPaymentSaved and read by the return branch of
	 * onMenuSelected to choose between RESULT_OK and RESULT_CANCELED.
	 */
	private boolean isLoyaltyCardBalanceIncrementCashinTotalized; //Tells if Loyalty Card balance increment cash in has been totalized or not.
	private boolean isGatewayIncrementCashinTotalized; //Tells if is gateway cashin payment has been totalized or not.
	@Inject VoucherManager voucherManager;
	/**
	 * Card the voucher amount was spent from, stored in onVoucherCardBalanceSpent; the refund
	 * paths read its alias, so they rely on a spend having succeeded first.
	 */
	private LoyaltyCard paymentLoyaltyCard;
	@Inject CloudDocumentLoader cloudDocumentLoader;
	@Inject PaymentMeanPicker paymentMeanPicker;
	@Inject MailingManager cloudLicenseMailingManager;
	@Inject DocumentDataProvider dataProvider;
	@Inject EMailService eMailService;
	@Inject PendingPaymentsController controller;
	@Inject GiftCardController giftCardController;
	@Inject PendingPaymentsFiscalEditor fiscalEditor;
	@Inject HubConfigLoader hubConfigLoader;
	@Inject DocumentApiController documentApiController;
	private HubServiceWeb hubService;
	/**
	 * Sale, void, query and embedded-plugin paths use epaymentNumberFactory. Cash-in and external
	 * refund paths use ePaymentNumberFactory.
	 */
	@Inject EPaymentNumberFactory epaymentNumberFactory;
	@Inject EPaymentNumberFactory ePaymentNumberFactory;
	private SUNF_RFID_Manager sunf_rfid_manager;
	@Inject PaymentGatewayUtils paymentGatewayUtils;
	@Inject PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;

	/**
	 * Picked once in onCreate: the cloud loader when the cloud server is online at that moment,
	 * otherwise the local loader. The sale it loads reaches onDocumentLoaded.
	 */
	private IDocumentLoader documentLoader;
	@Inject CashCountBuilder cashCountBuilder;
	@Inject DaoCashType daoCashType;
	@Inject DaoCashdrawerControl daoCashdrawerControl;

	/**
	 * Request codes for startActivityForResult. ACTIVITY_CUSTOMER_SELECTION is also handed to the
	 * selector and to DocumentAPI customer selection, so their results arrive in the same
	 * onActivityResult case. Codes 305, 307 and 314 are used as literals elsewhere and must stay
	 * distinct from these.
	 */
	private final int ACTIVITY_CUSTOMER_SELECTION = 100, ACTIVITY_COMMENT_INPUT = 101, ACTIVITY_EPAYMENT = 102, ACTIVITY_WRITE_CARD_ALIAS = 103,
			ACTIVITY_CAMERA_SCAN_LOYALTY_CARD = 104, ACTIVITY_LOAD_BALANCE = 105, ACTIVITY_DELIVER_MANAGEMENT = 106;
	/**
	 * Codes passed to messageBox.show and showQuery. onMessageBoxResult switches on the code of
	 * the pressed button, so a code without a case there triggers nothing further.
	 */
	private final int MSG_BOX_PRINT_DOCUMENT = 200, MSG_BOX_EMAIL_DOCUMENT = 201, MSG_BOX_REGISTER_GIFT_CARD = 202, MSG_BOX_CANCEL_GIFT_CARD_REGISTRATION = 203,
			MSG_BOX_RETURN_TO_CARD_READING = 204, MSG_BOX_CANCEL_CARD_CREATE_UPDATE_BALANCE = 205, MSG_BOX_RETRY_CARD_CREATE_UPDATE_BALANCE = 206,
			MSG_BOX_CANCEL_LOAD_BALANCE = 207, MSG_BOX_LOAD_BALANCE = 208, MSG_BOX_INVALID_CARD = 209, MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY = 210,
			MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY = 211, MSG_BOX_RETRY_CHANGE_CUSTOMER_PENDING_PAYMENTS = 212, MSG_BOX_CANCEL_CHANGE_CUSTOMER_PENDING_PAYMENTS = 213,
			MSG_BOX_FINISH_ACTIVITY = 214, MSG_BOX_CANCEL_CARD_REFUND_BALANCE = 216, MSG_BOX_RETRY_CARD_REFUND_BALANCE = 217, MSG_BOX_NOT_PAYMENT_MEAN = 218, 
			MSG_BOX_NOT_CHARGE_EXTERNAL_CARD_FAILED = 219;
	/**
	 * Codes that chain gateway receipt printing. PAYMENTGATEWAY_TRANSACTION_OK starts
	 * processPaymentGatewayResponse, the PRINT_ codes reprint, and CANCEL_PRINT_MERCHANT_RECEIPT
	 * moves on to the customer receipt question.
	 */
	private final int PAYMENTGATEWAY_TRANSACTION_OK = 500, PRINT_MERCHANT_RECEIPT = 501, CANCEL_PRINT_MERCHANT_RECEIPT = 502,
			PRINT_CUSTOMER_RECEIPT = 503, CANCEL_PRINT_CUSTOMER_RECEIPT = 504, PRINT_RECEIPT_FAILED = 505, CANCEL_PRINT_RECEIPT_FAILED = 506;
	/**
	 * Formats the gift card maximum shown in the BalanceExceeded warning with two decimals; for
	 * example 500 is shown as 500.00.
	 */
	private final DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Minimum of an advanced payment taken from the intent; it stays 0 otherwise. In that case the
	 * minimum check in onKeyboardPopupResult only refuses amounts below zero.
	 */
	private double minAmount;
	/**
	 * Last saved pending-payment document, set in onPendingPaymentSaved. printDocument and
	 * sendEmail work on it, and printDocument just leaves the screen while it is null.
	 */
	private Document lastLoadedDocument = null;
	/**
	 * True only when the intent carries a documentId and asks for delivery. A saved payment then
	 * reloads that sale and opens delivery management if the sale is not yet delivered.
	 */
	private boolean mustDeliverProducts = false;
	/**
	 * Customer that new cards or advanced payments are assigned to; 0 means none. totalize
	 * overwrites the document's customer only when this is above 0 and the payment is advanced.
	 */
	private int fixedCustomerId = 0;
	private FiscalPrinter fiscalPrinter = null;
	/**
	 * Table being paid in advance. When set, card loads get the AdvancedPaymentOfTable comment and
	 * the amount popup is titled Amount instead of LoadBalance.
	 */
	private String tableName = null;
	/**
	 * Set when the intent has a pendingAmount key; the return path then adds the paid amount and
	 * the cash transaction data to the result intent.
	 */
	private boolean usePendingAmount = false;
	/**
	 * Set by the second pay button; the delivery management result then closes this screen through
	 * onMenuSelected(null, 1).
	 */
	private boolean closeAfterDeliver = false;
	private LoyaltyModule loyaltyModule = null;
	/**
	 * checkIfCardAliasExist acts only while this is true and clears it on use, so only the first
	 * alias of each reading round is processed.
	 */
	private boolean enableCardReading = false;  //To avoid overwrite the read card when is cancelling and entering card alias manually or viceverse.

	@Override 
	protected void onDestroy() {
		// Readers are stopped and their listeners cleared before super.onDestroy, so this activity
		// stops receiving card callbacks once it is being destroyed.
		if (this.canReadSunRFID())
			this.deactivateSunRFID(); //stop SUN_RFID custom device
		if (hidReader != null) {
			hidReader.setListener(null);
			hidReader.stop();
		}
		if (itos_nfc_reader != null) {
			itos_nfc_reader.setListener(null);
			itos_nfc_reader.stop();
		}
		localDocumentLoader.setOnDocumentLoaderListener(null);
		super.onDestroy();
	}

	@Override
	public void onDocumentApiCustomerProcessed(boolean isSuccess, Intent data, String errorMessage, int requestCode) {
		// Delivers a DocumentAPI customer selection as if CustomerSelectionActivity had returned
		// RESULT_OK with the same request code, so onActivityResult builds the customer from the
		// intent extras. A failure only shows the error.
		runOnUiThread(() -> {
            if (isSuccess) {
                onActivityResult(requestCode, Activity.RESULT_OK, data);
            } else {
                showMessage(MsgCloud.getMessage("Warning"), errorMessage);
            }
        });
	}
	
	@Override
	public void onReceivablesCalculated(List<Receivable> receivables) {

		// When the fiscal editor decides these receivables need fiscal registration, the cash-in
		// branch of onMustFiscalizePayments runs; otherwise nothing happens here.
		if (fiscalEditor.mustFiscalizePayments(receivables)){
			this.onMustFiscalizePayments(receivables, true);
		}
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pending_payments); 
		menu = findViewById(R.id.pendingPaymentsMenu);
		if (!ScreenHelper.isHorizontal)
			menu.setDoubleMenuMode(true);
		menu.setOnMenuSelectedListener(this);	
		
		keyboardPopup = findViewById(R.id.keyboardPopup);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		keyboardPopup.setDefaultPopupType(KeyboardPopupType.AMOUNT);
		keyboardPopup.hide();
		
		keyboard = findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);
		keyboard.hide();
		
		modalBackground = findViewById(R.id.modalBackground);
		// ARGB colour with alpha 0x66, a partly transparent black layer. Being clickable, it takes
		// the touches aimed at the views beneath it while it is visible.
		modalBackground.setBackgroundColor(0x66000000);
		modalBackground.setClickable(true);
		modalBackground.setVisibility(View.INVISIBLE);
		
		frame = findViewById(R.id.frame);
		frame.setActivity(this);
		
		oneTicketFrame = findViewById(R.id.oneTicketframe);
		oneTicketFrame.setActivity(this);
		oneTicketFrame.setVisibility(View.INVISIBLE);
		if (configuration.isHandheldDevice())
			oneTicketFrame.setHandHeldDeviceLayout();
		
		messageBox = findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);

		paymentMeanSelector = findViewById(R.id.paymentMeanSelector);
		paymentMeanSelector.setOnPaymentMeanSelectorListener(this);
		paymentMeanSelector.hide();

		// With no payment means for this filter, a warning is shown whose MSG_BOX_NOT_PAYMENT_MEAN
		// code closes the screen on dismissal. The same list is still set on the selector and the
		// controller below.
		if (paymentMeanPicker.getPaymentMeans(false, false, true, false).isEmpty())
			messageBox.show(MSG_BOX_NOT_PAYMENT_MEAN, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("YouMustConfigureNonCreditPaymentMethods"));

		paymentMeanSelector.setPaymentMeans(paymentMeanPicker.getPaymentMeans(false, false, true, false));
		controller.setPaymentMeans(paymentMeanPicker.getPaymentMeans(false, false, true, false));

		currencySelector = findViewById(R.id.currencySelector);
		currencySelector.setOnCurrencySelectorListener(this);
		currencySelector.hide();
		currencySelector.load();
		
		paymentMeanPopup = findViewById(R.id.paymentMeanPopup);
		// Choices in this popup go to oneTicketFrame, not to this activity.
		paymentMeanPopup.setOnPaymentMeanPopupListener(oneTicketFrame);
		paymentMeanPopup.setPaymentGatewayUtils(paymentGatewayUtils);
		paymentMeanPopup.hide();
		
		timePickerDialog = new TimePickerDialog();
		timePickerDialog.setOnTimePickerDialogListener(this);
		
		eMailService.setOnEMailServiceListener(this);
		cloudLicenseMailingManager.setOnEMailServiceListener(this);
				
		documentViewer = findViewById(R.id.documentViewer);
		documentViewer.setVisibility(View.INVISIBLE);
		
		documentToolBar = findViewById(R.id.documentToolBar);
		documentToolBar.setVisibility(View.INVISIBLE);
		
		// The viewer shows the saved receipt with only a shop header part and a voucher part.
		DocumentDesign docDesign = new DocumentDesign();
		docDesign.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
		docDesign.addPart(DocumentDesignPartType.VOUCHER, 0, "");
			
		documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
		documentViewer.setDocumentDesign(docDesign);		
		documentViewer.setShopInfo(controller.getShopInfo());
		
		cashdroPopup = findViewById(R.id.cashdroPopup);		
		cashdroPopup.setOnCashdroPopupListener(this);
		
		RelativeLayout mainLayout = findViewById(R.id.layout);
		cashdroPopup.addBackgroundCashdroPopup(mainLayout);
		cashdroPopup.hideCashdroPopup();
		
		frame.setConfiguration(configuration);
		frame.setCurrency(configuration.getDefaultCurrency());
		frame.setDateAndHour(controller.getTransactionDate(), controller.getTransactionTime());
		
		cardInputWaitDialog = findViewById(R.id.cardInputDialog);
		cardInputWaitDialog.setOnCardInputWaitDialogListener(this);
		cardInputWaitDialog.hide();
		
		cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
		localDocumentLoader.setOnDocumentLoaderListener(this);	
		
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
			documentLoader = cloudDocumentLoader;
		else
			documentLoader = localDocumentLoader;

		layoutHelper = new LayoutHelperPendingPayments(this);
		configureLayout();	

		controller.setOnPendingPaymentsEditorListener(this);
		giftCardController.setOnGiftCardControllerListener(this);
		
		// Module 1001 is the fiscal printer module. The controller is told to use it only when
		// that printer can fiscalize pending payments.
		if (externalModuleProvider.isModuleActive(1001))
			fiscalPrinter = externalModuleProvider.getFiscalPrinter();

		controller.setEditorUsesFiscalPrinter(fiscalPrinter != null && fiscalPrinter.behavior.canFiscalizePendingPayments);
		
		keyboardHelper = new KeyboardHelper();
		keyboardHelper.setOnKeyboardListener(this);	
		
		voucherManager.setOnVoucherManagerListener(this);
		documentApiController.setListener(this);
		
		// The HID reader is created only when PackageManagerQuery finds the card manager app
		// installed, and the ITOS reader only on ITOS CM5 hardware. Both are started later, in
		// startCardReadingProcess.
		if (canRead_HDI_NFC_Cards()){
			hidReader = new HIDReader();
			hidReader.setListener(this);
		}
		
		if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5){
			itos_nfc_reader = new ITOS_NFC_Reader(this);
			itos_nfc_reader.setListener(this);
		}

		// With module 16 active, card aliases are resolved through loyaltyModule
		// (loadLoyaltyCardData) instead of giftCardController.
		if (configuration.getPos().isModuleActive(16))
			loyaltyModule = externalModuleProvider.getLoyaltyModule();


		// Without extras the screen settles receivables of a customer still to be chosen, so the
		// else branch starts customer selection. With extras a customer is built from them first,
		// even in branches that do not use it.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Customer customer = new Customer();
			customer.customerId =  extras.getInt("customerId", 0);
			customer.setName(extras.getString("customerName"));
			customer.setFiscalId(extras.getString("fiscalId"));
			customer.setAddress(extras.getString("address"));
			customer.setRoadNumber(extras.getString("roadNumber"));
			customer.setBlock(extras.getString("block"));
			customer.setStairCase(extras.getString("stairCase"));
			customer.setFloor(extras.getString("floor"));
			customer.setDoor(extras.getString("door"));
			customer.setCity(extras.getString("city"));
			customer.setPostalCode(extras.getString("postalCode"));
			customer.setPhone(extras.getString("phone"));
			customer.setObservations(extras.getString("observations"));
			customer.setEmail(extras.getString("email"));
			customer.sendDocumentsByEmail = extras.getBoolean("sendDocumentByEmail", false);
			customer.sendServiceConfirmation = extras.getBoolean("sendServiceConfirmation", false);

			String referenceDoc = extras.getString("referenceDoc");
			if (referenceDoc != null)
				controller.setReferenceDoc(referenceDoc);

			String guidDocumentString = extras.getString("documentId");
			// A documentId switches to one-ticket collect: the controller learns which document to
			// collect, and the receivables frame is hidden. onCacheLoaded later shows the
			// one-ticket frame.
			if (guidDocumentString != null) {
				mustDeliverProducts = extras.getBoolean("mustDeliverProducts", false);

				if (mustDeliverProducts) {
					deliveryController.setOnDeliverManagementControllerListener(this);
					menu.showPayButtons(user.hasPermission(132));
				}

				documentId = UUID.fromString(guidDocumentString);

				controller.isOneTicketCollect = true;
				controller.docmentIdToCollect = documentId;
				frame.setVisibility(View.INVISIBLE);

				// The one-ticket popup lists payment means with all four filter flags false,
				// unlike the selector above, which passes true as the third flag.
				List<PaymentMean> paymentMeans = paymentMeanPicker.getPaymentMeans(false, false, false, false);
				boolean isCashDroEnabled = configuration.getCashdroConfiguration().isActive();
				paymentMeanPopup.setItemsSource(paymentMeans, isCashDroEnabled);
				this.customer = customer;
				controller.setCustomer(this.customer);

				globalAuditManager.audit("PAYMENTS - PAY OFF PENDING AMOUNTS","");
			} else {

				//loading balance to a card
				boolean isLoyaltyCardBalanceIncrement = extras.getBoolean("loadCardBalance", false);
				// Card balance load. If a gateway can charge cards, that gateway reads the card
				// and answers with request code 2007 in onExternalModuleResult. Otherwise the
				// device readers start and giftCardController looks the card up.
				if(isLoyaltyCardBalanceIncrement) {
					// With customerIdForNewCards, cards created after payment are assigned to this
					// customer (see onPendingPaymentSaved); without the key, fixedCustomerId stays
					// 0.
					if(extras.containsKey("customerIdForNewCards")) {  //new cards are assigned to this customer
						this.fixedCustomerId = extras.getInt("customerIdForNewCards", 0);
						this.customer = customer;
						controller.setCustomer(this.customer);
					} else
						this.fixedCustomerId = 0;

					// chargingCard marks the controller and, when the fiscal printer can register
					// cash in, turns on the fiscal path for this charge.
					if (extras.containsKey("chargingCard")) {
						controller.isChargingCard = true;
						//if the fiscal printer can register cash in, the charge is fiscalized
						if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCashIn)
							controller.setEditorUsesFiscalPrinter(true);	

					}
					
					//Checking for Gateway charging cards capabilities
					if(paymentGatewayUtils.hasGatewayThatCanChargeCard()) {
						PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGatewayThatCanChargeCard();
						// If no gateway is returned, nothing starts and the screen stays as built.
						if(paymentGateway != null) {
							frame.setVisibility(View.INVISIBLE);
							controller.activateGatewayIncrementMode();
							globalAuditManager.audit("PAYMENTS - READ CARD", "Reading card via external gateway");
							paymentGateway.readCard(this, this);
						}
					} else {
						controller.activateCardBalanceIncrementMode(fixedCustomerId);
						globalAuditManager.audit("PAYMENTS - LOAD CARD BALANCE", "Add to Loyalty card balance amount");
						startCardReadingProcess();
					}
				} else {
					// The caller gave the alias, so the card is checked at once without the reader
					// dialog. enableCardReading is set first because checkIfCardAliasExist does
					// nothing while it is false.
					if (extras.containsKey("cardAlias")) {
						enableCardReading = true;//To avoid overwrite the read card when is cancelling and entering card alias manually or viceverse.
						controller.activateCardBalanceIncrementMode(0);
						giftCardController.resetRegisteredCardAlias(); //to allow writing a card.
						frame.setVisibility(View.INVISIBLE);
						menu.setReadingCardMode();
						String cardAlias = extras.getString("cardAlias");
						tableName = extras.getString("tableName", null);
						usePendingAmount = extras.containsKey("pendingAmount");
						if (extras.containsKey("isChargingForPayment")) //the card is charged to pay afterwards
							controller.isChargingForPayment = true;
							
						checkIfCardAliasExist(cardAlias);	
							
					} else {
						// Advanced payment: the pending and to-pay totals both start at minAmount.
						// showCardBalanceIncrementPaymentProcess is called with false so that
						// these totals are not reset to zero.
						if (extras.containsKey("isAdvancedPayment")) {   //advanced payment
							controller.activateCardBalanceIncrementMode(0);
							frame.setVisibility(View.INVISIBLE);
							minAmount = extras.getDouble("minAmount", 0);
							fixedCustomerId = extras.getInt("customerId", 0);
							globalAuditManager.audit("ADVANCED PAYMENT INITIALIZED", "MinAmount :" + minAmount +  " CustomerId : " + fixedCustomerId);
							//Add to pending list of amounts
							controller.setTotalPendingAmount(BigDecimal.valueOf(minAmount));
							//Set amount to pay
							controller.setTotalAmountToPay(BigDecimal.valueOf(minAmount));
							//Flag to identify advance payment
							controller.isAdvancedPayment = true;			
							this.showCardBalanceIncrementPaymentProcess(false);
						} else {  //default behavior (Set customer)
							setCustomer(customer);
							frame.setForcedCustomer(true);
						}
					}
				}
			}
		} else {
			// If the selector handles the selection itself, a progress dialog waits for its answer
			// (see showCustomerSelectionActivity).
			selectorController = SelectorController.generateSelector(this, configuration, user, ACTIVITY_CUSTOMER_SELECTION, this, documentApiController);
			selectorController.setType(1);
			showCustomerSelectionActivity();
		}

		// The hub service gets the net parameters when hubModel is 1 and the cloud parameters for
		// any other model; with no config no parameters are set here. It is used later to get the
		// POS cash count number for loyalty balance increases.
		hubService = new HubServiceWeb();
		HUBConfig config = hubConfigLoader.getHubConfig();
		if (config != null) {
			if (config.hubModel == 1)
				hubService.setConnectionParams(config.netServiceParams);
			else //default
				hubService.setConnectionParams(config.cloudServiceParams);
		}

	}
	
	/**
	 * Hands the views to LayoutHelperPendingPayments and centres the three popups. It has to run
	 * after all findViewById calls because it reads those fields.
	 */
	private void configureLayout(){
		layoutHelper.setMainMenu(menu);
		layoutHelper.setFrame(frame);
		layoutHelper.setOneTicketFrame(oneTicketFrame);
		layoutHelper.setPaymentMeanPopup(paymentMeanPopup);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setDocumentViewer(documentViewer);
		layoutHelper.setDocumentToolBar(documentToolBar);
		
		paymentMeanSelector.centerInScreen();
		cashdroPopup.centerInScreen();
		currencySelector.centerInScreen();
	}
	
	//---------------------------------------------------------------------------
	//---------------------------------KEYBOARD------------------------------
	//---------------------------------------------------------------------------
	@Override
	public void onSoftKeyClicked(String value) {
		// Soft keys go only to the keyboard popup and are dropped while it is hidden.
		if (keyboardPopup.isVisible())
			keyboardPopup.handleSoftKey(value);
	}	
	//---------------------------------------------------------------------
	
	@Override
	public void onMenuSelected(Object sender, int action) {
		// Action 1 and any unknown action take the default branch, which leaves the screen.
		// printDocument, onEmailSent and the delivery result call onMenuSelected(null, 1) to close
		// the screen this way.
		switch (action) {
		default: //return
			// Result order: paid sales first, then a totalized card load (with cash transaction
			// extras when usePendingAmount), then a totalized gateway load. Anything else returns
			// RESULT_CANCELED.
			if (!controller.getPayedSales().isEmpty()) {
				Intent returnIntent = new Intent();
				returnIntent.putStringArrayListExtra("payedSales", controller.getPayedSales());
				setResult(Activity.RESULT_OK, returnIntent);
			}
			else if (controller.isCardBalanceIncrementModeActivated() && isLoyaltyCardBalanceIncrementCashinTotalized) {
				Intent returnIntent = new Intent();
				if (usePendingAmount) {
					returnIntent.putExtra("payedAmount", controller.getTotalAmountToPay().doubleValue());
					// These extras read the first payment mean of the new pending payment, so they
					// need the saved document to have one.
					returnIntent.putExtra("cashTransactionUUID",controller.getNewPendingPayment().getHeader().getDocumentId().toString());
					returnIntent.putExtra("cashTransactionPaymentMeanId", controller.getNewPendingPayment().getPaymentMeans().get(0).paymentMeanId);
					returnIntent.putExtra("cashTransactionAmount", controller.getNewPendingPayment().getHeader().getNetAmount().doubleValue());
				}
				setResult(Activity.RESULT_OK, returnIntent);
			}
			else if (controller.isGatewayIncrementMode() && isGatewayIncrementCashinTotalized)
				setResult(Activity.RESULT_OK);
			else
				setResult(Activity.RESULT_CANCELED);
			
			finish();
			
			break;
			
		case 2: //pay
			// Pay is disabled before totalize so a second press cannot start another payment.
			// Error paths enable it again through enablePaymentControls or menu.setPayEnabled.
			menu.setPayEnabled(false);
			totalize();
			break;
			
		case 3: //print
			if(customer != null && customer.sendDocumentsByEmail && !customer.getEmail().isEmpty())
				askForPrintOrSendEmail(); 
			else			
				printDocument();
			break;	
			
		case 100: //second pay button
			// Second pay button: the sale is reloaded so delivery management can open for it;
			// closeAfterDeliver then makes the delivery result close this screen.
			closeAfterDeliver = true;
			loadDocument(documentId);
			break;
		}
	}
	
	public void askForPrintOrSendEmail() {

		// Print answers with MSG_BOX_PRINT_DOCUMENT and Send with MSG_BOX_EMAIL_DOCUMENT, both
		// handled in onMessageBoxResult.
		messageBox.showQuery(MsgCloud.getMessage("Warning"), 
				MsgCloud.getMessage("CustomerConfiguredDocumentSendEmail"), 
				MSG_BOX_PRINT_DOCUMENT, MsgCloud.getMessage("Print"), 2, 
				MSG_BOX_EMAIL_DOCUMENT, MsgCloud.getMessage("Send"), 1);	

		
	}
	
	public void showCustomerSelectionActivity() {
		// Three routes to a customer: a selector that handles it itself, DocumentAPI when its
		// module is active and handles customer selection, or CustomerSelectionActivity limited to
		// customers with receivables. All answer with ACTIVITY_CUSTOMER_SELECTION.
		// selectorController must already be set, which onCreate does only in its no-extras
		// branch.
		if (selectorController.handleSelection()) {
			showProgressDialog(MsgCloud.getMessage("Loading"));
		} else {
			if (this.documentApiController != null && this.documentApiController.isModuleActive() && this.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
				HashMap<String, Object> data = new HashMap<>();
				data.put("onlyReceivable", true);
				this.documentApiController.processCustomerSelection(data, ACTIVITY_CUSTOMER_SELECTION, this);
			} else {
					Intent intent = new Intent(this, CustomerSelectionActivity.class);
					intent.putExtra("onlyReceivable", true);
					startActivityForResult(intent, ACTIVITY_CUSTOMER_SELECTION);
			}
		}
	}	
	
	private void setCustomer(Customer customer) {		
		// Only a customer with a different id resets the frame and reloads the controller.
		// Choosing the same customer again keeps the current page and amounts.
		if (this.customer == null || this.customer.customerId != customer.customerId) {
			this.customer = customer;
			
			frame.setCustomer(customer);
			frame.clearDataSource();
			controller.setCustomer(customer);						
		}
	}
	
	@Override
	public void onCacheLoaded(boolean isSuccess) {
		runOnUiThread(() -> {
            PaymentMean defaultMean = controller.setDefaultPaymentMean(false);

            // In one-ticket collect, the controller computes the document's pending amount, and
            // the one-ticket frame and payment popup open with it. Otherwise the first receivables
            // page is requested and the frame is reset; isSuccess is passed to frame.lockControls
            // as it is.
            if (controller.isOneTicketCollect) {
                BigDecimal pendingAmount = controller.initializeOneTicketCollect();
                oneTicketFrame.initializePaymentMean(defaultMean.getName(), pendingAmount, configuration.getDefaultCurrency(), giftCardController.getLoyaltyCard() != null);
                oneTicketFrame.show();
                paymentMeanPopup.show();
            } else {
                frame.setPaymentMean(defaultMean);
                frame.lockControls(isSuccess);
                loadReceivablesPage(0, frame.getRecordsPerPage());
                frame.setComment("");
                refreshFrame(false);
            }
        });
	}
	
	public void loadReceivablesPage(int pageToLoad, int recordsPerPage) {
		// The requested page comes back through onPageLoaded.
		controller.getReceivablesPage(pageToLoad, recordsPerPage);
	}
	
	public void setPaymentMean(PaymentMean paymentMean) {		
		controller.setPaymentMean(paymentMean);
		
		if (controller.isOneTicketCollect){
			oneTicketFrame.setTenderedAmount(controller.getTenderedAmount());
		}else{
			refreshFrame(true);
		}
	}	
	
	@Override
	public void onPageLoaded(List<Receivable> records, int page, int totalRecords) {
		frame.setDataSource(records, page, totalRecords);
		frame.setTotalPendingAmount(controller.getTotalPendingAmount());
	}
	
	public void totalize() {	
		Currency currency;

		// If reading the one-ticket currency throws, totalize returns without generating a
		// document.
		if (controller.isOneTicketCollect) {
			try {
				currency = oneTicketFrame.getCurrency(); 
			} catch(Exception ex) {
				return;
			}
		} else
			currency = frame.getCurrency();
		
		// generateDocumentToTotalize builds the new pending payment; on false nothing more
		// happens. Routing order: gateway when module 7 is active and the gateway can run this
		// mean, then mean 1000000 for CashDro, then 1000003 or 1000001 for a voucher card read,
		// else the fiscal cash-in or a direct controller.totalize.
		if (controller.generateDocumentToTotalize(currency)) {
			//advanced payments are assigned to the fixed customer
			if(fixedCustomerId > 0 && controller.isAdvancedPayment)	
				controller.getNewPendingPayment().getHeader().customerId = fixedCustomerId;

			if (configuration.getPos().isModuleActive(7) && paymentGatewayUtils.canExecutePaymentGateway(controller.getSelectedPaymentMean()))
				showEPaymentActivity(controller.getSelectedPaymentMean(), controller.getNewPendingPayment().getPaymentMeans().get(0));
			else if (controller.getSelectedPaymentMean().paymentMeanId == 1000000) {
				// With exactly one CashDro, payment goes straight to it with its device id. With
				// several, the selection popup opens. With none, pay is re-enabled and a warning
				// shown.
				if (configuration.getCashdroConfiguration().hasOnlyOneCashDro())
					showCashDroPaymentActivity(controller.getNewPendingPayment().getPaymentMeans().get(0), configuration.getCashdroConfiguration().getList().get(0).deviceId);
				else if (!configuration.getCashdroConfiguration().isEmpty())
					showCashDroSelectionPopup();
				else {
					menu.setPayEnabled(true);
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashdroNotConfigured"));
				}
			}
			else if (controller.getSelectedPaymentMean().paymentMeanId == 1000003 ||
					controller.getSelectedPaymentMean().paymentMeanId == 1000001) {
				startCardReadingProcessForPaying();
			}
			else {
				//with card info and a fiscal printer the cash in is fiscalized first
				if (controller.editorUsesFiscalPrinter() && !controller.getCardInfo().isEmpty()) {
					// The fiscal printer answers in onExternalModuleResult as module 1001, which
					// then calls controller.totalize because card info is set.
					onMustFiscalizePayments(null, true);	
				} else 
					controller.totalize();
			}
		}
	}

	/**
	 * Unlocks the frame and the pay button after a failed or cancelled attempt.
	 */
	private void enablePaymentControls() {
		frame.lockControls(false);
		menu.setPayEnabled(true);
	}

	@Override
	public void onPendingPaymentSaved(Document document) {
		runOnUiThread(() -> {
            hideProgressDialog();

            // These flags decide the result that the return branch of onMenuSelected sends back.
            if (controller.isCardBalanceIncrementModeActivated())
                isLoyaltyCardBalanceIncrementCashinTotalized = true;
            else if (controller.isGatewayIncrementMode())
                isGatewayIncrementCashinTotalized = true;

            frame.hideAllControls();
            oneTicketFrame.hide();
            paymentMeanPopup.hide();
            menu.showAfterPayButtons();

            // Payment mean id 1 opens the drawer configured for this device.
            if (document.getPaymentMeans().get(0).paymentMeanId == 1)
                openCashdrawer();

            // Card load: the card is created when giftCardController flagged it as new, otherwise
            // its balance is updated. Advanced payments skip both. Failures come back through
            // onException, which offers a retry.
            if (controller.isCardBalanceIncrementModeActivated() && !controller.isAdvancedPayment) {
                showProgressDialog(MsgCloud.getMessage("WaitPlease") + "...");

                if (giftCardController.isCreateNewGiftCard()) {
                    String customerName = customer != null ? customer.getName() : "";
                    giftCardController.createNewGiftCard(document, fixedCustomerId, customerName);
                } else
                    giftCardController.updateCardBalance(document, controller.getLoyaltyCardCurrency());
            } else if (controller.isGatewayIncrementMode()) {
                // Gateway load: the card is charged for the first payment mean's net amount, in
                // the frame currency, with that mean's document id as reference. The answer
                // arrives as request code 2008.
                PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGatewayThatCanChargeCard();
                if (paymentGateway != null) {
                    controller.activateGatewayIncrementMode();
                    globalAuditManager.audit("PAYMENTS - CHARGE CARD", "Charging card via external gateway");
                    paymentGateway.chargeCard(this, this, document.getPaymentMeans().get(0).getNetAmount().doubleValue(), frame.getCurrency().getIsoCode(), String.valueOf(document.getPaymentMeans().get(0).getDocumentId()));
                }
            } else if (mustDeliverProducts) {
                loadDocument(documentId);
            }

            // The header time is set to the current time before the document is shown and stored
            // in lastLoadedDocument.
            document.getHeader().setTime(DateUtils.getCurrentTime());
            if (!controller.getCardInfo().isEmpty())
                document.getHeader().loyaltyCardNumber = controller.getCardInfo();

            // The tendered amount is given to the data provider before extraction so the
            // extraction uses it for the cash movement description.
            dataProvider.setAnotherNetAmount(controller.getTenderedAmount(), true); //set the tendered amount
            dataProvider.extractDataFromDocument(document);
            document.getHeader().cashBoxMovementDescription = dataProvider.cashMovementDescription;

            documentViewer.setDocument(document);
            documentViewer.setVisibility(View.VISIBLE);
            documentToolBar.setVisibility(View.VISIBLE);

            lastLoadedDocument = document;

            controller.contabilizeCashCountTransactions();
        });
	}
	private void loadDocument (UUID documentId) {
		// A null documentId, meaning the intent had no document, loads nothing.
		if (documentId != null)
			documentLoader.loadSale(documentId);
	}
	
	@Override
	public void onDocumentLoaded(Document document) {
		// For a sale already delivered, no delivery activity starts, so closeAfterDeliver has no
		// effect.
		if (!document.getHeader().isDelivered)
			deliverDocumentOnDeliverManagementActivity(document.getHeader().getDocumentId());
	}
	
	private void showCashDroSelectionPopup(){
		cashdroPopup.setDataSource(configuration.getCashdroConfiguration().getList());
		cashdroPopup.show();
	}

	@Override
	public void onCashdroSelected(CashdroDevice cashdroDevice) {		
		// A null device starts nothing.
		if(cashdroDevice != null)
			showCashDroPaymentActivity(controller.getNewPendingPayment().getPaymentMeans().get(0), cashdroDevice.deviceId);
	}
	
	@Override
	public void onException(Exception ex){
		onException(ex.getMessage());
	}
	
	@Override
	public void onMustFiscalizePayments(List<Receivable> receivables, boolean isCashIn){
		// With isCashIn, the new pending payment gets the card number and goes to the fiscal
		// printer's cashIn, whose result returns as module 1001; without a fiscal printer nothing
		// happens. Otherwise the receivables used by the fiscal editor are moved to the customer
		// through the controller.
		runOnUiThread(() -> {
            if (isCashIn) {
                if (fiscalPrinter != null) {
                    controller.getNewPendingPayment().getHeader().loyaltyCardNumber = controller.getCardInfo();
                    fiscalPrinter.cashIn(this, controller.getNewPendingPayment());
                }
            } else
                controller.changeCustomerPendingPayments(fiscalEditor.getReceivablesUsed());
        });
	}

	@Override
	public void onException(String message) {
		runOnUiThread(() -> {
            // Card-load errors are handled first and return early, leaving the pay controls as
            // they are. A failure while creating a card or updating its balance offers retry or
            // cancel. Any other card error goes back to card reading through
            // MSG_BOX_RETURN_TO_CARD_READING.
            hideProgressDialog();
            messageBox.hide();

            //If we are trying to process a card balance load from charge gift cards, loyalty card or vouchers
            if (controller.isCardBalanceIncrementModeActivated()) {
                if (giftCardController.isCardAliasExistenceValidated()) { //into second process (create or update loyalty card)
                    if (giftCardController.isCreatingOrUpdatingBalanceInProgress()) { //exception getting/updating balance
                        String title = MsgCloud.getMessage(giftCardController.isCreateNewGiftCard() ? "CardExceptionOnCreatingCard":"CardExceptionOnUpdatingBalance");
                        String formattedMessage = message + ". \n" + MsgCloud.getMessage("Retry") + "?";
                        messageBox.showQuery(title, formattedMessage,
                                MSG_BOX_CANCEL_CARD_CREATE_UPDATE_BALANCE, MsgCloud.getMessage("Cancel"), 2,
                                MSG_BOX_RETRY_CARD_CREATE_UPDATE_BALANCE, MsgCloud.getMessage("Retry"), 1, false);
                    }
                    else //exception getting loyalty card
                        messageBox.show(MSG_BOX_RETURN_TO_CARD_READING, MsgCloud.getMessage("Warning"), message);
                } else //into first process (card alias does not exists)
                    messageBox.show(MSG_BOX_RETURN_TO_CARD_READING, MsgCloud.getMessage("Warning"), message);

                return;
            }

            //If we are trying to process a cash in or payment
            enablePaymentControls();

            // A failed customer change of pending payments offers retry
            // (checkCustomerPendingPaymentsHasChanged) or cancel (reset). Otherwise one-ticket
            // collect closes the screen after the warning, and receivable payment just warns with
            // the controls enabled again.
            if (controller.isChangingCustomerPendingPayments()) {
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CommunicationError") + ": " + message +
                        ".\n" + MsgCloud.getMessage("RetryQuestion"),
                        MSG_BOX_CANCEL_CHANGE_CUSTOMER_PENDING_PAYMENTS, MsgCloud.getMessage("Cancel"), 2,
                        MSG_BOX_RETRY_CHANGE_CUSTOMER_PENDING_PAYMENTS, MsgCloud.getMessage("Retry"), 1);
            } else {
                if (controller.isOneTicketCollect) //show error and finish activity
                    messageBox.show(MSG_BOX_FINISH_ACTIVITY, MsgCloud.getMessage("Warning"), message, false);
                else
                    messageBox.show(MsgCloud.getMessage("Warning"), message);
            }
        });
	}

	@Override
	public void onMessage(int code, String message) {
		runOnUiThread(() -> {
            // The controller's code becomes the message box code; for example 104 leads to
            // controller.totalize in onMessageBoxResult.
            hideProgressDialog();
            messageBox.show(code, "", message);
        });
	}
	
	public void showSaleInfo(Receivable record) {
		// Opens the sale list in PENDING mode on the receivable's sale; no result is awaited.
		Intent intent = new Intent(this, SaleListActivity.class);
		intent.putExtra("SET_MODE", "PENDING");
		intent.putExtra("shopId", record.shopId);
		intent.putExtra("saleId", record.saleGuid.toString());
		
		startActivity(intent);
	}
	
	public void showAmountToPay(Receivable record) {
		currentRecord = record;
		inputType = InputType.recordAmount;
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setTitle(MsgCloud.getMessage("ToSettle"));
		// Proposes the amount already set to pay when it is positive, otherwise the full record
		// amount; a record of 80 with 0 to pay proposes 80.
		keyboardPopup.setDefaultValue(record.getAmountToPay().compareTo(BigDecimal.ZERO) > 0? record.getAmountToPay(): record.getAmount());
	}
	
	public void showTotalAmountToPay() {
		inputType = InputType.totalAmount;
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setTitle(MsgCloud.getMessage("ToSettle"));
		// Same rule for the total: the current amount to pay if positive, else the whole pending
		// amount.
		keyboardPopup.setDefaultValue(controller.getTotalAmountToPay().compareTo(BigDecimal.ZERO) > 0? controller.getTotalAmountToPay(): controller.getTotalPendingAmount());
	}
	
	public void showTenderedAmount() {
		paymentMeanPopup.hide();
		// In card load mode with nothing to pay yet, or in gateway load mode, the first number
		// typed is the load total, shown over the modal background. In every other case it is the
		// tendered amount.
		if ((controller.isCardBalanceIncrementModeActivated() && controller.getTotalAmountToPay().compareTo(BigDecimal.ZERO) == 0) || controller.isGatewayIncrementMode()) {
			inputType = InputType.totalAmount;
			keyboard.show();
			keyboardPopup.show(KeyboardPopupType.AMOUNT);
			keyboardPopup.setTitle(MsgCloud.getMessage("LoadBalance"));
			modalBackground.setVisibility(View.VISIBLE);
		} else {
			inputType = InputType.tenderedAmount;
			keyboard.show();
			keyboardPopup.show(KeyboardPopupType.AMOUNT);
			keyboardPopup.setTitle(MsgCloud.getMessage("Tendered"));
		}
	}
	
	public void showCurrencySelector() {
		PaymentMean paymentMean = controller.getSelectedPaymentMean();
		// A currency choice is offered only for a selected mean that is neither 1000000 (CashDro)
		// nor credit.
		if (paymentMean != null && paymentMean.paymentMeanId != 1000000 && !controller.getSelectedPaymentMean().isCredit)
			currencySelector.show();
	}
	
	@Override
	public void onCurrencySelected(boolean canceled, Currency currency){
		if (!canceled) {
			// Card and gateway load paths also call onCurrencySelected directly with canceled
			// false, to push the card currency into the controller and the frames.
			controller.setTenderedAmountWithCurrency(currency);
			controller.setPaymentCurrency(currency);
			if(controller.isOneTicketCollect){
				oneTicketFrame.setCurrency(currency);
				oneTicketFrame.setTenderedAmount(controller.getTenderedAmount());
				oneTicketFrame.setChangeAmount(controller.getChangeAmount());
			}else{
				frame.setCurrency(currency);
				refreshFrame(true);
			}
		}	
	}
	
	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean check) {
		// Operator precedence groups this as (not cancelled AND (load mode with a non-zero total,
		// OR input other than total)) OR (neither load mode). Outside both load modes the switch
		// runs for every result type. Inside them, a cancel, or a total of 0, goes to the else
		// branch.
		if (resultType != KeyboardPopupResultType.CANCELED &&
				// in card balance load modes the total amount must not be 0
				(((controller.isCardBalanceIncrementModeActivated() || controller.isGatewayIncrementMode()) && inputType == InputType.totalAmount && result.decimalValue.compareTo(BigDecimal.ZERO) != 0) || inputType != InputType.totalAmount)
				|| !controller.isCardBalanceIncrementModeActivated() && !controller.isGatewayIncrementMode()) {

				switch (inputType) {
				case recordAmount:
					if (currentRecord != null) {
						// The record's amount to pay is updated and the page redrawn.
						controller.setRecordAmountToPay(currentRecord, result.decimalValue);
						refreshFrame(false);
					}
					break;
				case totalAmount:

					BigDecimal totalAmount = result.decimalValue;

					// Card balance load process

					if(controller.isCardBalanceIncrementModeActivated()) {
						// Loads of 1,000,000,000 or more in absolute value are refused:
						// 999,999,999.99 passes and 1,000,000,000 does not. The amount entry is
						// shown again so the user can retype.
						if (Math.abs(totalAmount.doubleValue()) >= 1E09) {
							showCardBalanceIncrementPaymentProcess(false);
							messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("BalanceExceeded"));
							return;
						}
						// minAmount is 0 unless this is an advanced payment: with minAmount 50, a
						// typed 40 is refused. Outside advanced payments only negative amounts are
						// refused here.
						if(minAmount > result.doubleValue) {  //from advanced payment
							showCardBalanceIncrementPaymentProcess(false);
							messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AdvancedMustBeGreaterThanMinimum"));
							return;
						} else { //from load process
							// The shop gift card maximum applies only when it is set and above 0.
							// With a maximum of 500, a load of 600 is refused and the warning
							// shows 500.00.
							if(configuration.getShopConfiguration().giftCardMaxAmount != null && configuration.getShopConfiguration().giftCardMaxAmount.compareTo(BigDecimal.ZERO) > 0 && totalAmount.compareTo(configuration.getShopConfiguration().giftCardMaxAmount) > 0) {
								//  Show message error and retry card balance load process
								showCardBalanceIncrementPaymentProcess(false);
								messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("BalanceExceeded") + " : " + df.format(configuration.getShopConfiguration().giftCardMaxAmount));
								return;
							}
						}

						if(giftCardController.isThereCardBalancePendingToPay()) {
							//the pending card balance is used when it is greater than the total amount
							BigDecimal cardBalanceToPay = giftCardController.getLoyaltyCard().getBalance();
							if (cardBalanceToPay.abs().compareTo(totalAmount) > 0)
								totalAmount = cardBalanceToPay.abs();
						}

						// Pending and to-pay totals both take the amount in the default currency.
						// The card currency, or the default when the card has none, is then
						// applied through onCurrencySelected.
						controller.setTotalPendingAmountWithDefaultCurrency(totalAmount);
						controller.setTotalAmountToPayWithDefaultCurrency(totalAmount);
						Currency currency = configuration.getDefaultCurrency();
						if(giftCardController.getLoyaltyCard() != null) {
							currency = giftCardController.getLoyaltyCard().getCurrency();
							if(currency == null)
								currency = configuration.getDefaultCurrency();
						}
						controller.setLoyaltyCardCurrency(currency);
						oneTicketFrame.initializePaymentMean(controller.getSelectedPaymentMean().getName(),
								controller.getTotalAmountToPay(),
								configuration.getDefaultCurrency(),
								giftCardController.getLoyaltyCard() != null);

						onCurrencySelected(false, currency);
						modalBackground.setVisibility(View.INVISIBLE);
					}
					// Gateway card balance load process
					else if (controller.isGatewayIncrementMode()) {
						// Gateway load uses the same upper limit but has no gift card maximum and
						// no minimum, and always uses the default currency.
						if (Math.abs(totalAmount.doubleValue()) >= 1E09) {
							showCardBalanceIncrementPaymentProcess(false);
							messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("BalanceExceeded"));
							return;
						}
						controller.setTotalPendingAmountWithDefaultCurrency(totalAmount);
						controller.setTotalAmountToPayWithDefaultCurrency(totalAmount);
						Currency currency = configuration.getDefaultCurrency();

						oneTicketFrame.initializePaymentMean(controller.getSelectedPaymentMean().getName(),
								controller.getTotalAmountToPay(),
								configuration.getDefaultCurrency(),
								false);

						onCurrencySelected(false, currency);
						modalBackground.setVisibility(View.INVISIBLE);
					} else {
						// Plain receivable payment: the controller takes the new total to pay and
						// the frame is redrawn.
						controller.setTotalAmountToPay(totalAmount);
						refreshFrame(false);
					}
					break;
				case tenderedAmount:
					// Tendered amounts use the same limit, but a refused amount only warns; the
					// keyboard still closes below.
					if (Math.abs(result.doubleValue) >= 1E09) {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
					} else {
						controller.setTenderedAmount(result.decimalValue);
						if(controller.isOneTicketCollect){
							oneTicketFrame.setTenderedAmount(controller.getTenderedAmount());
							oneTicketFrame.setChangeAmount(controller.getChangeAmount());
						}else
							refreshFrame(true);
					}
					break;
				}

				keyboard.hide();
		}else {
			// Cancel or zero while entering a load total: if an amount was accepted earlier, the
			// popup just closes. Otherwise the screen closes as cancelled; for example, cancel on
			// the first load prompt with 0 to pay finishes the activity.
			if((controller.isCardBalanceIncrementModeActivated() || controller.isGatewayIncrementMode()) && inputType == InputType.totalAmount) {
				//Allow amount 0, and choose cancel, or edit popup to continue with amount 0 incrementing
				if(controller.getTotalAmountToPay().compareTo(BigDecimal.ZERO) > 0) {
					modalBackground.setVisibility(View.INVISIBLE);
					keyboard.hide();
				} else {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			}
			else
				keyboard.hide();
		}
	}
	
	//global record selected to pay all
	public void invertAllPayedCheck(Receivable record) {
		// Toggles a record between fully paid and nothing: an amount of 50 with 50 to pay becomes
		// 0, and with 20 or 0 to pay it becomes 50.
		if (record.getAmount().compareTo(record.getAmountToPay()) == 0)
			controller.setRecordAmountToPay(record, BigDecimal.ZERO);
		else
			controller.setRecordAmountToPay(record, record.getAmount());
		
		refreshFrame(false);
		
		keyboardPopup.hide();
		keyboard.hide();
	}

	//global check payAll
	public void invertAllPayedCheckTotal(boolean isChecked) {
		// Checked sets the whole pending amount to pay, unchecked sets 0.
		if (isChecked)
			controller.setTotalAmountToPay(controller.getTotalPendingAmount());
		else
			controller.setTotalAmountToPay(BigDecimal.ZERO);
		
		refreshFrame(false);
		
		keyboardPopup.hide();
		keyboard.hide();
	}
	
	/**
	 * With tenderedAmountOnly true, only the tendered and change fields update. Otherwise the
	 * page, the pay-all check (checked when pending equals to pay), the total and the pay button
	 * also refresh, and pay is enabled only for a positive total.
	 */
	private void refreshFrame(boolean tenderedAmountOnly) {
		if (!tenderedAmountOnly) {
			frame.refreshPageViewer();		
			frame.setPayAllCheck(controller.getTotalPendingAmount().compareTo(controller.getTotalAmountToPay()) == 0);
			frame.setTotalAmountToPay(controller.getTotalAmountToPay());
			menu.setPayEnabled(controller.getTotalAmountToPay().compareTo(BigDecimal.ZERO) > 0);
		}
		
		frame.setTenderedAmount(controller.getTenderedAmount());
		frame.setChangeAmount(controller.getChangeAmount());
	}
	
	private void openCashdrawer() {
		// A fiscal printer able to open the drawer takes precedence; otherwise the drawer
		// configured for this device is used.
		FiscalPrinter fiscalPrinter = externalModuleProvider.getFiscalPrinter();
		if (fiscalPrinter != null && fiscalPrinter.behavior.canOpenCashDrawer) {
			fiscalPrinter.openCashDrawer(this);
		} else {
			//get the cashdrawer defined for this device
			CashDrawerDevice cashDrawerDevice = DevicesProvider.getCashDrawerDevice();
			if (cashDrawerDevice != null) {
				// The drawer is rebuilt when its configuration changed or the provider's instance
				// is not initialized.
				if (cashDrawerDevice.isModified() || !DevicesProvider.getCashDrawer(this).isInitialized()) {
					DevicesProvider.instantiateCashdrawer(cashDrawerDevice);
				}

				// Connection 7 drives a drawer object directly: TPS680, SUN9 or the provider's.
				// Connection 6 sends the open command through the printer. Any other connection
				// value opens nothing.
				if (cashDrawerDevice.connection == 7) {
					ICashDrawer cd;

					if (cashDrawerDevice.getModel() .equals(ResourceGetter.CashDrawer.TPS680.name()))
						cd = new TPS680CashDrawer(this);
					else if (cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.SUN9.name()))
						cd = new SUN9CashDrawer();
					else
						cd = DevicesProvider.getCashDrawer(this);

					if (cd.isInitialized()) {
						cd.openDrawer();

						//register cash handling for this transaction
						try{
							Pos pos = configuration.getPos();
							// cashCountPosId 0 falls back to posId: cashCountPosId 0 with posId 5
							// gives 5. A ConnectionException while registering skips the
							// registration without a message.
							int cashCountPosId = (pos.cashCountPosId != 0)? pos.cashCountPosId: pos.posId;
							int nextNumber = daoCashType.getNextNumber(6, cashCountPosId);
							daoCashdrawerControl.registerCashdrawerOpening(cashCountPosId, user.getSellerId(), false, nextNumber, 9);
							cashCountBuilder.execute();
						} catch (ConnectionException e) {

						}

					} else
						messageBox.show(MsgCloud.getMessage("Warning"), cd.getErrorMessage());

				} else if (cashDrawerDevice.connection == 6) {
					PrinterManager printerManager = DevicesProvider.getPrinter(this);
					if (printerManager != null && printerManager.isInitialized) {
						PrintResult result = OpenCashDrawer.openCashDrawer(printerManager);
						if (!result.isPrintJobOK()) {
							messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
						}
					} else if (printerManager != null) {
						messageBox.show(MsgCloud.getMessage("Warning"), printerManager.errorMessage);
					}
				}
			}

		}
	}
	
	private void printDocument() {
		// Without a saved document there is nothing to print, so the screen closes through the
		// return path.
		if(lastLoadedDocument == null) {
			onMenuSelected(null, 1);
			return;
		}
		
		PrintResult result;
		
		// A prebuilt ticketToPrint is sent raw to the default printer. Otherwise the document is
		// rendered, with the tendered amount set for printing first.
		if(lastLoadedDocument.getHeader().hasTicketToPrint()) {
			result = PrintManagement.printRawDocument(lastLoadedDocument.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
		} else {
			PrintManagement.setAnotherNetAmount(controller.getTenderedAmount()); 
			result = PrintManagement.printDocument(this, lastLoadedDocument, configuration, true);
		}
		
		// Only a successful print closes the screen; a failure shows the error and keeps it open.
		if (!result.isPrintJobOK()) {
			messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
		} else {
			onMenuSelected(null, 1);
		}
	}

	@Override
	public void onPrintFinished(PrintResult result) {
		runOnUiThread(() -> {
            // Only connection failures, paper out and errors are reported; other statuses are
            // ignored.
            switch (result.getPrintStatus()){
                case CONNECTION_FAILED:
                case NO_PAPER:
                case ERROR:
                    messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                    break;
            }
        });
	}
	
	public void showPaymentMeanSelector() {
		paymentMeanSelector.show();
	}
	
	public void showPaymentMeanPopup() {
		paymentMeanPopup.show();
	}
	
	@Override
	public void onPaymentMeanSelected(Object sender, boolean canceled, PaymentMean paymentMean) {
		// A cancelled or null choice keeps the current mean.
		if (!canceled && paymentMean != null) {
			controller.setPaymentMean(paymentMean);
			frame.setPaymentMean(paymentMean);
			refreshFrame(true);
		} 
	}	
	
	public void setDefaultPaymentMean() {
		// Resets to the controller's default mean. In one-ticket collect, the one-ticket frame is
		// reinitialized with the current total, the default currency and the card flag false.
		PaymentMean defaultMean = controller.setDefaultPaymentMean();
		
		if(controller.isOneTicketCollect){
			oneTicketFrame.initializePaymentMean(defaultMean.getName(), controller.getTotalAmountToPay(), configuration.getDefaultCurrency(), false);
		} else {
			frame.setPaymentMean(defaultMean);
			refreshFrame(true);
		}
	}
	
	public void showCommentInput() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("EnterAComment"));
		startActivityForResult(intent, ACTIVITY_COMMENT_INPUT);
	}
	
	//start cashDro

	private void showCashDroPaymentActivity(DocumentPaymentMean payment, int cashdroId) {
		// Request code 314 sends the result to onCashDroPaymentResult.
		Intent intent = new Intent(this, CashdroPaymentActivity.class);
		intent.putExtra("amountToPay", payment.getNetAmount().doubleValue());
		intent.putExtra("allowContinue", true);
		intent.putExtra("deviceId", cashdroId);
		startActivityForResult(intent, 314);
	}
	
	private void executeCashDroRefund(DocumentPaymentMean payment, int cashdroId){
		Intent intent = new Intent(this, CashdroPaymentActivity.class);
		intent.putExtra("operationType", 3);
		intent.putExtra("amountToPay", payment.getNetAmount().doubleValue());
		intent.putExtra("allowContinue", true);
		intent.putExtra("deviceId", cashdroId);
		startActivity(intent); //fire and forget about the cash recollection process
	}

	private void showEPaymentActivity(PaymentMean paymentMean, DocumentPaymentMean selectedPaymentMean){
		globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Payment mean: " + paymentMean.getName(), controller.getNewPendingPayment());

		// Embedded gateways run inside GatewayPaymentActivity. External ones run through the
		// PaymentGateway module and answer in onExternalModuleResult. A mean that is neither
		// starts nothing.
		if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean))
			executeSaleAsPlugin(paymentMean, selectedPaymentMean);
		else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentMean))
			executeSaleAsExternalApp(paymentMean);
	}

	private void executeSaleAsPlugin(PaymentMean paymentMean, DocumentPaymentMean selectedPaymentMean) {
		GatewayDevice paymentGatewayConfiguration = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);

		String paymentGatewayName = "";
		if (paymentGatewayConfiguration != null)
			paymentGatewayName = paymentGatewayConfiguration.getName();
		globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Embedded gateway: " + paymentGatewayName, controller.getNewPendingPayment());

		Intent intent = new Intent(this, GatewayPaymentActivity.class);
		// An empty model is sent when no embedded configuration exists.
		intent.putExtra("paymentGateway", paymentGatewayConfiguration != null ? paymentGatewayConfiguration.getModel(): "");
		intent.putExtra("transactionType", TransactionType.Sale);
		intent.putExtra("netAmount", selectedPaymentMean.getNetAmountScaled().doubleValue());
		intent.putExtra("isReturn", false);
		intent.putExtra("paymentMeanId", paymentMean.paymentMeanId);
		intent.putExtra("currencyId", selectedPaymentMean.currencyId);
		intent.putExtra("isPartialPaymentForbidden", true);
		intent.putExtra("isTipForbidden", true);
		intent.putExtra("editTotalAmount", false);
		intent.putExtra("lineNumber", selectedPaymentMean.lineNumber);
		// The number is only read here; it is stored as last used when the activity returns OK
		// (see the ACTIVITY_EPAYMENT case).
		intent.putExtra("ePaymentNumber", epaymentNumberFactory.getNextEPaymentNumber());
		intent.putExtra("tenderType", paymentMean.tenderType.getId());
		intent.putExtra("currencyISO", selectedPaymentMean.getCurrency().getIsoCode());

		startActivityForResult(intent, ACTIVITY_EPAYMENT);
	}

	private void executeSaleAsExternalApp(PaymentMean paymentMean) {
		PaymentGateway paymentGatewayExternalApp = paymentGatewayUtils.getPaymentGateway(paymentMean);

		if (paymentGatewayExternalApp != null) {
			PaymentGateway.Behavior behavior = paymentGatewayExternalApp.behavior;

			// Order matters: a transaction left with an unknown result is voided first if the
			// gateway supports it, else queried. Only without such a transaction does a cash or
			// sale transaction start.
			if (paymentGatewayExternalApp.isThereAnUnknownResultTransaction && behavior.supportsTransactionVoid)
				executePaymentGatewayVoidTransaction(paymentGatewayExternalApp);
			else if (paymentGatewayExternalApp.isThereAnUnknownResultTransaction && behavior.supportsTransactionQuery)
				executePaymentGatewayQueryTransaction(paymentGatewayExternalApp);
			else if (paymentGatewayExternalApp.behavior.supportsCashTransaction)
				executePaymentGatewayCashTransaction(paymentGatewayExternalApp);
			else
				executePaymentGatewaySaleTransaction(paymentGatewayExternalApp);
		} else {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoPaymentAppDetected"));
			//set the selected payment mean to default
			PaymentMean defaultPaymentMean = controller.setDefaultPaymentMean();
			// Falls back to the default mean and re-enables pay so the user can choose again.
			frame.setPaymentMean(defaultPaymentMean);
			menu.setPayEnabled(true);
		}
	}

	//start recovery date
	public void showDateSelector() {
		Intent intent = new Intent(this, DateSelectionActivity.class);
		intent.putExtra("rangeMode", false);
		startActivityForResult(intent, 305);
	}
	//end recovery date

	
	//start recovery hour
	public void showTimeSelector() {
		// Prevents stacking a second picker when one is already showing.
		if (! timePickerDialog.isAlreadyShowing())
			timePickerDialog.show(getSupportFragmentManager(),"timePicker");
	}
	
	@Override
	public void onTimePickedUp(int hour, int minute) {
		// Keeps today's date and the current seconds: picking 14:05 at 09:31:47 gives 14:05:47.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		
		Time time = new Time(calendar.getTime().getTime());
		
		controller.setTransactionTime(time);
		frame.setDateAndHour(controller.getTransactionDate(), controller.getTransactionTime());
	}
	//end recovery hour
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Payment gateway utilities, DocumentAPI (module 20) and the loyalty module each get a
		// chance to claim the result. The switch below runs only if none of them did.
		boolean checked = paymentGatewayUtils.checkResult(this, requestCode, resultCode, data, this);

		if (!checked && configuration.getPos().isModuleActive(20) && this.documentApiController != null)
			checked = documentApiController.checkResult(requestCode, resultCode, data, this);

		if (!checked && loyaltyModule != null)
			checked = loyaltyModule.checkResult(this, requestCode, resultCode, data, this);

		if (!checked) {
			switch (requestCode) {
				case ACTIVITY_CUSTOMER_SELECTION:
					if (resultCode == Activity.RESULT_OK) {
						// Rebuilds the customer from the same extra keys that onCreate reads from
						// its own intent.
						Customer customer = new Customer();
						customer.customerId = data.getIntExtra("customerId", 0);
						customer.setName(data.getStringExtra("customerName"));
						customer.setFiscalId(data.getStringExtra("fiscalId"));
						customer.setAddress(data.getStringExtra("address"));
						customer.setRoadNumber(data.getStringExtra("roadNumber"));
						customer.setBlock(data.getStringExtra("block"));
						customer.setStairCase(data.getStringExtra("stairCase"));
						customer.setFloor(data.getStringExtra("floor"));
						customer.setDoor(data.getStringExtra("door"));
						customer.setCity(data.getStringExtra("city"));
						customer.setPostalCode(data.getStringExtra("postalCode"));
						customer.setPhone(data.getStringExtra("phone"));
						customer.setObservations(data.getStringExtra("observations"));
						customer.setEmail(data.getStringExtra("email"));
						customer.sendDocumentsByEmail = data.getBooleanExtra("sendDocumentByEmail", false);
						customer.sendServiceConfirmation = data.getBooleanExtra("sendServiceConfirmation", false);

						setCustomer(customer);
					} else {
						// Cancelling selection with no customer loaded closes the screen, as there
						// is nothing to show.
						if (!controller.isCustomerLoaded())
							finish();
					}
					break;

				case ACTIVITY_LOAD_BALANCE:
					if (resultCode == Activity.RESULT_OK) {
						// The cash transaction document id (a random one when missing), payment
						// mean (default 1) and amount go to the loyalty module. The POS code is E,
						// then the shop id passed through fillWithZeros with 4, then the POS
						// number.
						if (data != null && configuration.getPos().isModuleActive(16) && loyaltyModule != null) {
							String uuid = data.getStringExtra("cashTransactionUUID");
							int paymentMeanId = data.getIntExtra("cashTransactionPaymentMeanId", 1);
							UUID cashDocumentId = UUID.fromString(uuid != null ? uuid : String.valueOf(UUID.randomUUID()));
							BigDecimal amount = BigDecimal.valueOf(data.getDoubleExtra("cashTransactionAmount", 0));
							String posCode = "E" + StringUtils.fillWithZeros(configuration.getShop().shopId, 4) + configuration.getPos().posNumber;

							globalAuditManager.audit("LOYALTY - INCREASE BALANCE REQUEST", "paymentmean: " + paymentMeanId + ", amount: " + amount.toString());
							// Without a loyalty card in the controller, the screen just closes.
							if (controller.getLoyaltyCard() != null)
								loyaltyModule.increaseCardBalance(this, this, cashDocumentId, controller.getLoyaltyCardAlias(),
										controller.getLoyaltyCard().getCustomerId(), amount.doubleValue(), paymentMeanId, null, posCode,
										CashCountController.getPosCashCountNumber(configuration, globalAuditManager, hubService, daoCashType),
										null);
							else
								finish();
						}
					} else
						finish();
					break;


				case ACTIVITY_DELIVER_MANAGEMENT:
					if (closeAfterDeliver)
						onMenuSelected(null, 1);
					break;


				case 305: //date selection
					if (resultCode == Activity.RESULT_OK) {
						long dateNumber = data.getLongExtra("startDate", 0);

						// A missing or zero start date leaves the transaction date unchanged.
						if (dateNumber > 0) {
							controller.setTransactionDate(new Date(dateNumber));
							frame.setDateAndHour(controller.getTransactionDate(), controller.getTransactionTime());
						}
					}
					break;


				case ACTIVITY_EPAYMENT:
					if (resultCode == Activity.RESULT_OK) {
						globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Result SUCCESS", controller.getNewPendingPayment());

						// The amount, number and gateway ids from the plugin are copied onto the
						// first payment mean before totalizing. The plugin's net amount replaces
						// the amount, so the amount actually charged is recorded.
						double netAmount = data.getDoubleExtra("netAmount", 0);
						int invoiceNumber = data.getIntExtra("ePaymentNumber", 0);
						String transactionId = data.getStringExtra("transactionId");
						String authorizationId = data.getStringExtra("authorizationId");
						String token = data.getStringExtra("token");
						String transactionData = data.getStringExtra("transactionData");
						//we update the epaymentFactory to use the next Document number
						epaymentNumberFactory.setLastEPaymentNumber(invoiceNumber);
						DocumentPaymentMean documentPaymentMean = controller.getNewPendingPayment().getPaymentMeans().get(0);
						documentPaymentMean.ePaymentNumber = invoiceNumber;
						documentPaymentMean.transactionId = transactionId;
						documentPaymentMean.authorizationId = authorizationId;
						documentPaymentMean.token = token;
						documentPaymentMean.transactionData = transactionData;
						//here we must modify the payment with the new Net and gross amount and go on
						documentPaymentMean.setAmount(BigDecimal.valueOf(netAmount));

						controller.totalize();
					} else {
						menu.setPayEnabled(true);

						DocumentPaymentMean documentPaymentMean = controller.getNewPendingPayment().getPaymentMeans().get(0);
						GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(documentPaymentMean);
						if (gatewayDevice != null) {
							ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayDevice.getModel());
							// An inconsistent, timed-out transaction offers retry, which restarts
							// showEPaymentActivity. A plain failure falls back to the default
							// payment mean, with pay already re-enabled above.
							if (electronicPayment.isThereAnInconsistentTransaction.get()) {
								globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction timed out", controller.getNewPendingPayment());
								// Marks the number handed to the plugin as its last invoice, so
								// the retry from the inconsistent-transaction query starts from
								// the same point. It is stored only on success, so the next value is it.
								electronicPayment.lastInvoice.set(epaymentNumberFactory.getNextEPaymentNumber());
								showInconsistentTransactionQuery();
							} else {
								globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction failed", controller.getNewPendingPayment());
								//if Transaction failed, we select the default Payment Mean
								controller.setDefaultPaymentMean();
								frame.setPaymentMean(controller.getSelectedPaymentMean());
							}
						}
					}
					break;


				case ACTIVITY_COMMENT_INPUT:
					if (resultCode == Activity.RESULT_OK) {
						String comment = data.getStringExtra("value");
						controller.setComment(comment);
						frame.setComment(comment);
					}
					break;


				case 314:
					onCashDroPaymentResult(resultCode, data);
					break;


				case ACTIVITY_CAMERA_SCAN_LOYALTY_CARD:
					// A cancelled or unsuccessful scan restarts card reading; a null or empty
					// scanned alias does nothing further.
					if (resultCode == Activity.RESULT_OK && data.hasExtra("SCAN_DATA_RESULT")) {
						String alias = data.getStringExtra("SCAN_DATA_RESULT");

						if (alias != null && !alias.isEmpty())
							checkIfCardAliasExist(alias);
					} else
						startCardReadingProcess();
					break;


				case ACTIVITY_WRITE_CARD_ALIAS:
					// data can be null when the input activity is cancelled, hence the guard.
					String alias = data != null ? data.getStringExtra("value") : null;

					// A manual alias goes to the loyalty module first, then to voucher spending
					// when paying with a voucher, else to the gift card lookup. Cancel while
					// paying with a voucher restores the default mean and the controls; otherwise
					// reading restarts.
					if (resultCode == Activity.RESULT_OK && alias != null && !alias.isEmpty()) {
						if (loyaltyModule != null)
							loadLoyaltyCardData(alias);
						else if (isPayingWithVoucher)
							voucherManager.validateVoucherCard(alias, VoucherAction.SPEND_AMOUNT);
						else
							checkIfCardAliasExist(alias);
					} else {
						if (isPayingWithVoucher) {
							setDefaultPaymentMean();
							enablePaymentControls();
						} else
							startCardReadingProcess();
					}
					break;


				//From plugin module: fiscal printer
				case 1014:
					// Passes fiscal printer plugin results on; its outcome returns through
					// onExternalModuleResult.
					if (fiscalPrinter != null && data != null)
						fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
					break;
			}
		}
	}
	
	private void loadLoyaltyCardData(String alias) {
		globalAuditManager.audit("LOYALTY - VALIDATE CARD", alias);
		// The result arrives as request code 3007 in onExternalModuleResult. An empty alias is
		// passed when the module reads the card itself (see startCardReadingProcess).
		loyaltyModule.getCardDataChargingMode(this, this, alias, true, configuration.getShop().languageId, controller.isChargingCard);
	}
	
	private void onCashDroPaymentResult(int resultCode, Intent intent) {
		// The pending payment is totalized only when the CashDro response has a non-empty summary
		// and the controller accepts it. Otherwise the frame just refreshes and nothing is saved.
		boolean isPaymentSummaryListLoaded = false;

		if (resultCode == Activity.RESULT_OK && intent.getExtras() != null) {
			CashdroPaymentResponse response = (CashdroPaymentResponse) intent.getExtras().getSerializable("response");

			if (response != null && !response.getPaymentSummaryList().isEmpty())
				isPaymentSummaryListLoaded = controller.updatePendingPaymentsWithCashDro(response.getPaymentSummaryList(), response.cashdroId);
		}

		if (isPaymentSummaryListLoaded)
			controller.totalize();
		else
			refreshFrame(false);

		// In landscape the keyboard popup and keyboard are closed after the CashDro result.
		if (ScreenHelper.isHorizontal) {
			keyboardPopup.hide();
			keyboard.hide();
		}
	}
	
	@Override
	public void onMessageBoxResult(int code, boolean checked, int buttonClicked) {
		// Code 0 is grouped with the card error codes: they all return to card reading, or in
		// advanced payment reopen the amount entry.
		switch (code) {
            case 0:
            case MSG_BOX_INVALID_CARD:
            case MSG_BOX_RETURN_TO_CARD_READING:
            case MSG_BOX_CANCEL_GIFT_CARD_REGISTRATION:
                // Advanced payment reads no card, so the amount entry is shown again instead.
                if (controller.isAdvancedPayment) {
                    globalAuditManager.audit("ADVANCED PAYMENT FAILED", "INTERNET MISSING");
                    this.showCardBalanceIncrementPaymentProcess(false);
                } else
                    startCardReadingProcess();

                break;

            // 104 comes through onMessage, whose code is chosen by the controller; dismissing that
            // box totalizes.
            case 104:
                controller.totalize();
                break;

            case MSG_BOX_PRINT_DOCUMENT:
                printDocument();
                break;

            case MSG_BOX_EMAIL_DOCUMENT:
                sendEmail();
                break;

            case PAYMENTGATEWAY_TRANSACTION_OK:
                processPaymentGatewayResponse();
                break;

            case PRINT_MERCHANT_RECEIPT:
                printMerchantReceipt();
                break;

            // Declining the merchant reprint still offers the customer receipt when there is one.
            case CANCEL_PRINT_MERCHANT_RECEIPT:
                if (paymentGatewayReceiptProcessor.hasCustomerReceipt())
                    messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2,
                            PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
                break;

            case PRINT_CUSTOMER_RECEIPT:
                printCustomerReceipt();
                break;

            case PRINT_RECEIPT_FAILED:
                if (paymentGatewayReceiptProcessor.hasReceiptFailed())
                    printReceiptFailed();
                break;

            // Creating a new card and loading an existing one both open the load amount entry with
            // the totals reset.
            case MSG_BOX_REGISTER_GIFT_CARD:
            case MSG_BOX_LOAD_BALANCE:
                this.showCardBalanceIncrementPaymentProcess(true);
                break;

            case MSG_BOX_RETRY_CARD_CREATE_UPDATE_BALANCE: {
                showProgressDialog(MsgCloud.getMessage("Loading") + "...");

                String audit = "CARD ALIAS:" + controller.getLoyaltyCardAlias() + "  AMOUNT: " + controller.getTotalAmountToPay() + "  RETRYING TO UPDATE LOYALTY CARD";
                globalAuditManager.audit("VOUCHER/LOYALTY PAYMENT - RETRY TRANSACTION", audit, controller.getNewPendingPayment());

                //if is first recharge process
                if (giftCardController.isCreateNewGiftCard()) {
                    // Retry repeats the create or update with the same new pending payment, so the
                    // payment already saved is reused.
                    String customerName = customer != null ? customer.getName() : "";
                    this.giftCardController.createNewGiftCard(controller.getNewPendingPayment(), fixedCustomerId, customerName);
                } else
                    this.giftCardController.updateCardBalance(controller.getNewPendingPayment(), controller.getLoyaltyCardCurrency());
            }
            break;

            case MSG_BOX_CANCEL_LOAD_BALANCE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;

            case MSG_BOX_FINISH_ACTIVITY:
                finish();
                break;

            case MSG_BOX_RETRY_CHANGE_CUSTOMER_PENDING_PAYMENTS:
                showProgressDialog(MsgCloud.getMessage("Loading") + "...");

                controller.checkCustomerPendingPaymentsHasChanged();
                break;

            case MSG_BOX_CANCEL_CHANGE_CUSTOMER_PENDING_PAYMENTS:
                // if the user don't want to retry the operation then enable the controls and reset changeTransaction
                enablePaymentControls();
                controller.resetChangeCustomerPendingPayments();
                break;

            case MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY:
                globalAuditManager.audit("PAYMENT GATEWAY - CANCEL PAYMENT BUTTON CLICKED", "Cancel search inconsistent transaction result", controller.getNewPendingPayment());
                // Clears the inconsistent-transaction marks so the next attempt starts fresh.
                paymentGatewayUtils.unmarkInconsistentTransactions();
                //set the selected payment mean to default
                controller.setDefaultPaymentMean();
                frame.setPaymentMean(controller.getSelectedPaymentMean());
                break;

            case MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY:
                globalAuditManager.audit("PAYMENT GATEWAY - RETRY PAYMENT BUTTON CLICKED", "Retry to search inconsistent transaction result", controller.getNewPendingPayment());
                // Retry reuses the existing pending payment and starts the gateway again with the
                // selected mean.
                DocumentPaymentMean documentPaymentMean = controller.getNewPendingPayment().getPaymentMeans().get(0);
                this.showEPaymentActivity(controller.getSelectedPaymentMean(), documentPaymentMean);
                break;

            case MSG_BOX_NOT_PAYMENT_MEAN:
                finish();
                break;

            // Only audited: the refund is not retried and the box just closes.
            case MSG_BOX_CANCEL_CARD_REFUND_BALANCE: {
                String audit = "MONEY CAN NOT BE REFUND AND WILL BE LOST -> CARD ALIAS:" + paymentLoyaltyCard.getAlias() + "  AMOUNT: " + controller.getTotalAmountToPay();
                globalAuditManager.audit("VOUCHER/LOYALTY PAYMENT - FINISHED WITH ERROR", audit, controller.getNewPendingPayment());
            }
            break;

            // Cancelling a failed card create or update while paying by voucher refunds the spent
            // amount to paymentLoyaltyCard, and retrying a failed refund calls the same refund.
            // Outside voucher payment both do nothing.
            case MSG_BOX_CANCEL_CARD_CREATE_UPDATE_BALANCE:
            case MSG_BOX_RETRY_CARD_REFUND_BALANCE:
                if (isPayingWithVoucher) {
                    globalAuditManager.audit("VOUCHER/LOYALTY PAYMENT - CANCEL TRANSACTION", "CARD ALIAS:" + paymentLoyaltyCard.getAlias() + "  AMOUNT: " + controller.getTotalAmountToPay() + "  REFUNDING TO PAYMENT LOYALTY CARD", controller.getNewPendingPayment());
                    this.voucherManager.refundAmount(controller.getNewPendingPayment().getHeader().getDocumentId(),
                            controller.getTotalAmountToPay(),
                            paymentLoyaltyCard);
                }
                break;

            case MSG_BOX_NOT_CHARGE_EXTERNAL_CARD_FAILED:
                //Cancel last fiscal cash in and then cancel the charging operation
                controller.revertCurrentCashIn();

                // After the cash in is reverted, the money is returned by the document's payment
                // mean, then the screen closes without waiting for that refund.
                handleRefundByPaymentMean();
                finish();
                break;
		}
	}

	public void sendEmail() {
        // With the mail service active, cloudLicenseMailingManager sends the document by its id.
        // Otherwise a rendered image of the document is mailed as its number plus .jpg. Both need
        // customer and lastLoadedDocument, which the email question offered after printing
        // guarantees.
        if (configuration.getLocalConfiguration().isMailServiceActive)
            this.cloudLicenseMailingManager.sendCloudDocumentEmail(customer.getEmail(), lastLoadedDocument.getHeader().getDocumentId().toString(), false, dataProvider.getDocumentLanguageId());
        else {
            dataProvider.extractDataFromDocument(lastLoadedDocument);
            DocumentGenerator documentGenerator = new DocumentGenerator(this);
            eMailService.sendEmail(customer.getEmail(),
                    MsgCloud.getMessage("ProofOfPaymentReceived").toUpperCase() + ": " + lastLoadedDocument.getHeader().number,
                    lastLoadedDocument.getHeader().number + ".jpg",
                    documentGenerator.generateDocument4Email(dataProvider));
        }

		showProgressDialog(MsgCloud.getMessage("SendingDocumentByEmail"));
	}
	

	@Override
	public void onEmailSent(String message) {
		hideProgressDialog();
		// A sent email closes the screen the same way as the return button.
		onMenuSelected(null, 1);
	}
	
	@Override
	public void onEmailSendFailed (String message) {
		// Failures reuse onException, which hides the progress dialog and shows the warning.
		onException(message);	
	}
	
	@Override
	public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isSuccess, Object result, String message, GuiceActivity activity) {
		if (module.moduleType == 1000) { //payment gateway
			PaymentGateway paymentGateway = (PaymentGateway) module;

			// A null result leaves response null and transactionType empty, which later branches
			// check.
			TransactionResponse response = result == null? null: (TransactionResponse) result;
			String transactionType = response != null? response.getTransactionType(): "";

			// 2007: the gateway read the card for a charge. Its transaction data becomes the
			// controller's card info and the load amount entry opens. A failed read closes the
			// screen after the warning.
			if (requestCode == 2007) { //card read
				if (isSuccess) {
					if (response != null)
						controller.cardInfo = response.getTransactionData();

					showCardBalanceIncrementPaymentProcess(true);
				} else {					
					messageBox.show(MSG_BOX_FINISH_ACTIVITY, MsgCloud.getMessage("Warning"), message, false);					
				}
			} else if (requestCode == 2008) { //card charged

				if (!isSuccess) {
					//if error or cancel a message appears indicating that the cash in has not be charged
					messageBox.show(MSG_BOX_NOT_CHARGE_EXTERNAL_CARD_FAILED, MsgCloud.getMessage("Warning"), message, false);
					// The failure box's code reverts the cash in and refunds in
					// onMessageBoxResult.
					globalAuditManager.audit("PAYMENT GATEWAY - EXCEPTION", message);
				} else {  // charge operation was successfully
					//update the transaction data for the CASH in transaction
					try {
						// Success marks the cash in for export; a ConnectionException is only
						// audited.
						controller.markCashInAsPendingToExport();
					} catch (ConnectionException e) {
						globalAuditManager.audit("CASHIN - EXCEPTION: ", e.getMessage());
					}
				}
			} else {

				// Every other response (sale, void, query, cash in) is stored for receipt printing
				// before it is inspected; a null response does nothing more.
				paymentGatewayReceiptProcessor.setTransactionResponse(response);

				if (response != null) {
					if (isSuccess) {
						if (transactionType.equals("SALE") || transactionType.equals("QUERY_TRANSACTION") || transactionType.equals("CASH_IN")) {
							globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Result SUCCESS.", controller.getNewPendingPayment());

							// The number used by the sale or cash-in request is one below the
							// factory's next number, the same rule the void and query paths use.
							int invoiceNumber = epaymentNumberFactory.getNextEPaymentNumber() - 1;
							BigDecimal grossAmount = BigDecimal.valueOf(response.getAmount());
							String transactionData = response.getTransactionData();

							DocumentPaymentMean documentPaymentMean = controller.getNewPendingPayment().getPaymentMeans().get(0);
							documentPaymentMean.ePaymentNumber = invoiceNumber;
							documentPaymentMean.transactionData = transactionData;
							//check for overpayment type (changes in payment amounts)
							if (documentPaymentMean.getNetAmount().compareTo(grossAmount) == 0)
								documentPaymentMean.setAmount(grossAmount);
							else {
								//in case of overpayment, both gross and net amount are set
								documentPaymentMean.setNetAmount(grossAmount);
								// A net of 50 with the gateway charging 55 sets both net and
								// amount to 55; equal values only set the amount.
								documentPaymentMean.setAmount(grossAmount);
							}

							// Totalizing starts the save, and the success box then leads to
							// receipt printing through PAYMENTGATEWAY_TRANSACTION_OK.
							controller.totalize();
							messageBox.show(PAYMENTGATEWAY_TRANSACTION_OK, "", MsgCloud.getMessage("TransactionSuccessfully"));

						} else if (transactionType.equals("VOID_TRANSACTION")) {
							// A successful void clears the unknown flag and immediately starts the
							// sale again.
							paymentGateway.isThereAnUnknownResultTransaction = false;
							executePaymentGatewaySaleTransaction(paymentGateway);
						}
					} else {
						String resultTitle = response.getErrorMessageTitle();

						// UNKNOWN_RESULT keeps the flag set, so the next pay press voids or
						// queries first (see executeSaleAsExternalApp).
						if (response.getTransactionResult().equals("UNKNOWN_RESULT")) {
							globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction timed out", controller.getNewPendingPayment());

							paymentGateway.isThereAnUnknownResultTransaction = true;
							enablePaymentControls();
							showInconsistentTransactionQuery();
						} else {
							globalAuditManager.audit("PAYMENT GATEWAY - END TRANSACTION", "Transaction failed: " + message, controller.getNewPendingPayment());
							paymentGateway.isThereAnUnknownResultTransaction = false;
							// set the selected payment mean to default
							setDefaultPaymentMean();
							enablePaymentControls();
							// On dismissal, PRINT_RECEIPT_FAILED prints the failure receipt if the
							// gateway supplied one.
							messageBox.show(PRINT_RECEIPT_FAILED, resultTitle, message);
						}
					}
				}		
			}
		} else if (module.moduleType == 1001) { //fiscal printer
			// A fiscal printer failure re-enables pay when the total is positive. Success
			// totalizes a card charge, or moves the fiscalized receivables to the customer.
			if (!isSuccess) {
				messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message);
				menu.setPayEnabled(controller.getTotalAmountToPay().compareTo(BigDecimal.ZERO) > 0);
			} else {							
				if (!controller.getCardInfo().isEmpty()) {
					controller.totalize();					
					
				} else {
					globalAuditManager.audit("TOTAL - FISCAL MODULE", "Result ok " );
					controller.changeCustomerPendingPayments(fiscalEditor.getReceivablesUsed());
				}
			}
		} 
		else if (module.moduleType == 1002) { //loyalty
			// 3007: the loyalty card is stored, and CashTransactionActivity collects the card's
			// amount to add as a fixed amount. Its answer returns as ACTIVITY_LOAD_BALANCE.
			if (requestCode == 3007) {	//Loyalty module response after executing loadLoyaltyCardData()
				if (isSuccess){
					LoyaltyCard loyaltyCard = (LoyaltyCard)result;
					controller.setLoyaltyCard(loyaltyCard);

					BigDecimal balanceToAdd = loyaltyCard.getAmountToAddToBalance();
					Intent intent = new Intent(this, CashTransactionActivity.class);
					intent.putExtra("documentKind", 6);
					intent.putExtra("fixedAmount", balanceToAdd.doubleValue());
					intent.putExtra("enableCancelButtonWithFixedAmount", true);
					intent.putExtra("concept", MsgCloud.getMessage("LoadBalance"));
					intent.putExtra("showTEFPaymentMeans", true);

					startActivityForResult(intent, ACTIVITY_LOAD_BALANCE);
				} else {
						messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message);
				}
			} else {
					// Any other loyalty result ends the screen, after showing the error when there
					// is a message.
					if (!isSuccess && message != null && !message.isEmpty()) //some error occur, and the activity is closing
						messageBox.show(MSG_BOX_FINISH_ACTIVITY,MsgCloud.getMessage("Warning"), message, false);
					else
						this.finish();
			}
		}
	}

	public void handleRefundByPaymentMean() {
		// The refund follows the first payment mean: gateway refund, CashDro refund, voucher
		// refund to paymentLoyaltyCard, or, for mean 1, opening the drawer and registering the
		// opening. Any other mean gets no refund here.
		DocumentPaymentMean documentPaymentMean = controller.getNewPendingPayment().getPaymentMeans().get(0);

		//we must try to refund it
		if (paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean)) {
			executeGatewayRefund(documentPaymentMean);
		} else if(documentPaymentMean.paymentMeanId == 1000000) {
			startCashDroTransaction(documentPaymentMean);
		} else if (documentPaymentMean.paymentMeanId == 1000003) {
			// Needs paymentLoyaltyCard from the earlier voucher spend.
			documentPaymentMean.setCardNum(paymentLoyaltyCard.getAlias());
			
			if (documentPaymentMean.cardNum != null && !documentPaymentMean.cardNum.isEmpty())
				startVoucherTransaction(documentPaymentMean, paymentLoyaltyCard);
		} else if (documentPaymentMean.paymentMeanId == 1) {
			openCashdrawer();

			try {
				//register cash handling for this transaction
				Pos pos = configuration.getPos();
				// Same POS id fallback as in openCashdrawer.
				int cashCountPosId = (pos.cashCountPosId != 0)? pos.cashCountPosId: pos.posId;
				int nextNumber = daoCashType.getNextNumber(6, cashCountPosId);
				daoCashdrawerControl.registerCashdrawerOpening(cashCountPosId, user.getSellerId(), false, nextNumber, 10);
			} catch (ConnectionException e) {

			}
		}
	}
	
	private void startCashDroTransaction(DocumentPaymentMean documentPaymentMean){
		// Uses the first configured CashDro device.
		executeCashDroRefund(documentPaymentMean, configuration.getCashdroConfiguration().getList().get(0).deviceId);
	}
	
	private void startVoucherTransaction(DocumentPaymentMean documentPaymentMean, LoyaltyCard paymentLoyaltyCard) {
		// The whole net amount of the payment mean goes back to the card.
		BigDecimal refundAmount = documentPaymentMean.getNetAmount();
		voucherManager.refundAmount(documentPaymentMean.getDocumentId(), refundAmount, paymentLoyaltyCard);
		globalAuditManager.audit("VOUCHER - INCREASE CARD BALANCE", "Card: " + documentPaymentMean.cardNum + " Amount to return: " + refundAmount);
	}

	private void executeGatewayRefund(DocumentPaymentMean paymentToRefund) {
		paymentMeanPopup.hide();

		if (paymentGatewayUtils.canExecutePaymentGateway(paymentToRefund)) {
			if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentToRefund)) {
				GatewayDevice paymentGatewayConfiguration = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentToRefund);
				// The plugin refund starts only when there is a configuration and an
				// ElectronicPayment for its model; otherwise nothing happens.
				if (paymentGatewayConfiguration != null && ElectronicPaymentProvider.getElectronicPayment(paymentGatewayConfiguration.getModel()) != null) 
					executeRefundAsPlugin(paymentToRefund, paymentGatewayConfiguration, controller.getNewPendingPayment());				
			} else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentToRefund)) {
				PaymentGateway paymentGatewayExternalApp = paymentGatewayUtils.getPaymentGateway(paymentToRefund);
				executeRefundAsExternalApp(paymentGatewayExternalApp, paymentToRefund, controller.getNewPendingPayment());
			}
		}	
	}

	private void executeRefundAsExternalApp(PaymentGateway gateway, DocumentPaymentMean documentPaymentMean, Document document) {
		if (gateway != null && documentPaymentMean != null) {
			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("VOID_TRANSACTION");

			if (configuration.getDefaultPrinter() != null)
				transactionRequest.receiptPrinterColumns = configuration.getDefaultPrinter().numCols;

			transactionRequest.setTransactionData(documentPaymentMean.transactionData);
			transactionRequest.setPaymentMeanLineNumber(documentPaymentMean.lineNumber);

			// Reserves a new ePayment number by storing it as last used before the request is
			// sent.
			int ePaymentNumber = ePaymentNumberFactory.getNextEPaymentNumber();
			ePaymentNumberFactory.setLastEPaymentNumber(ePaymentNumber);

			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(documentPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(documentPaymentMean.getCurrency().getIsoCode());
			transactionRequest.setAmount(documentPaymentMean.getNetAmountScaled().doubleValue());
			transactionRequest.setTransactionId(ePaymentNumber);
			transactionRequest.setAuthoritzationId(documentPaymentMean.authorizationId);
			gateway.transaction(this, this, transactionRequest, document);
		} else
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoPaymentAppDetected"));
	}

	private void executeRefundAsPlugin(DocumentPaymentMean paymentToRefund, GatewayDevice paymentGatewayConfiguration, Document document) {
		Intent intent = new Intent(this, GatewayPaymentActivity.class);
		intent.putExtra("paymentGateway", paymentGatewayConfiguration.getModel());
		// Sends the absolute amount, so a negative net still gives a positive refund amount.
		intent.putExtra("netAmount", Math.abs(paymentToRefund.getNetAmountScaled().abs().doubleValue()));
		intent.putExtra("transactionType", TransactionType.Return);

		intent.putExtra("totalDocumentAmount", paymentToRefund.getNetAmount().doubleValue());
		intent.putExtra("paymentMeanId", paymentToRefund.paymentMeanId);
		intent.putExtra("tenderType", paymentToRefund.tenderType);
		intent.putExtra("transactionId", paymentToRefund.transactionId);	 
		intent.putExtra("authorizationId", paymentToRefund.authorizationId);
		intent.putExtra("transactionData", paymentToRefund.transactionData);
		intent.putExtra("token", paymentToRefund.token);
		// The answer returns with request code 307 through onActivityResult.
		intent.putExtra("ePaymentNumber", ePaymentNumberFactory.getNextEPaymentNumber());
		intent.putExtra("documentId", document.getHeader().getDocumentId().toString());
		intent.putExtra("documentPosId", String.valueOf(document.getHeader().getOriginOrPosId()));
		intent.putExtra("lineNumber", paymentToRefund.lineNumber);
		intent.putExtra("serie", document.getHeader().getSerie());
		intent.putExtra("currencyId", paymentToRefund.currencyId);
		intent.putExtra("editTotalAmount", false);
		intent.putExtra("isIgnoredReceipt", true);
		intent.putExtra("isPartialPaymentForbidden", true);
		startActivityForResult(intent, 307);
	}

	private void executePaymentGatewaySaleTransaction(PaymentGateway gateway) {
			globalAuditManager.audit("PAYMENT GATEWAY - START SALE TRANSACTION", "External gateway: " + gateway.getName(), controller.getNewPendingPayment());

			DocumentPaymentMean paymentToSale = controller.getNewPendingPayment().getPaymentMeans().get(0);

			// The scaled net amount is sent. The overpayment type is sent when the mean supports
			// it and -1 otherwise. The number is stored as last used before the request, so the
			// response handler finds it as next minus one.
			double netAmount = paymentToSale.getNetAmountScaled().doubleValue();
			TenderType tenderType = TenderType.getTenderTypeById(paymentToSale.tenderType);

			int paymentId = epaymentNumberFactory.getNextEPaymentNumber();
			epaymentNumberFactory.setLastEPaymentNumber(paymentId);

			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("SALE");
			transactionRequest.setAmount(netAmount);
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(tenderType));
			transactionRequest.setCurrencyISO(paymentToSale.getCurrency().getIsoCode());
			transactionRequest.setTransactionId(paymentId);
			transactionRequest.receiptPrinterColumns = getPrinterColumns();
			transactionRequest.setOverPaymentType(paymentToSale.isOverPaymentSupported ? paymentToSale.overPaymentType : -1);
			transactionRequest.isAdvancedPayment = controller.isAdvancedPayment;

			gateway.transaction(this, this, transactionRequest, controller.getNewPendingPayment());
	}

	private void executePaymentGatewayVoidTransaction(PaymentGateway gateway) {
			globalAuditManager.audit("PAYMENT GATEWAY - START VOID TRANSACTION", "External gateway: " + gateway.getName(), controller.getNewPendingPayment());

			DocumentPaymentMean paymentToSale = controller.getNewPendingPayment().getPaymentMeans().get(0);
			// Void and query reuse the last used number instead of reserving a new one, so they
			// target the transaction whose result is unknown.
			int paymentId = epaymentNumberFactory.getNextEPaymentNumber();
			paymentId--; //last used payment number

			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("VOID_TRANSACTION");
			transactionRequest.setAmount(paymentToSale.getNetAmount().doubleValue());
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(paymentToSale.tenderType));
			transactionRequest.setCurrencyISO(paymentToSale.getCurrency().getIsoCode());
			transactionRequest.setTransactionId(paymentId);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			transactionRequest.setOverPaymentType(-1);

			gateway.transaction(this, this, transactionRequest);
	}

	private void executePaymentGatewayQueryTransaction(PaymentGateway gateway) {
			globalAuditManager.audit("PAYMENT GATEWAY - START QUERY TRANSACTION", "External gateway: " + gateway.getName(), controller.getNewPendingPayment());
			DocumentPaymentMean paymentToSale = controller.getNewPendingPayment().getPaymentMeans().get(0);
			int paymentId = epaymentNumberFactory.getNextEPaymentNumber();
			paymentId--; //last used payment number

			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("QUERY_TRANSACTION");
			transactionRequest.setAmount(paymentToSale.getNetAmount().doubleValue());
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(paymentToSale.tenderType));
			transactionRequest.setCurrencyISO(paymentToSale.getCurrency().getIsoCode());
			transactionRequest.setTransactionId(paymentId);
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			// The overpayment type follows the same rule as the sale request.
			if (paymentToSale.isOverPaymentSupported)
				transactionRequest.setOverPaymentType(paymentToSale.overPaymentType);
			else
				transactionRequest.setOverPaymentType(-1);

			gateway.transaction(this, this, transactionRequest);
	}

	private void executePaymentGatewayCashTransaction(PaymentGateway gateway) {
		if (gateway != null) {
			globalAuditManager.audit("PAYMENT GATEWAY - START CASH TRANSACTION", "External gateway: " + gateway.getName(), controller.getNewPendingPayment());

			DocumentPaymentMean paymentToSale = controller.getNewPendingPayment().getPaymentMeans().get(0);

			// Cash-in reserves its number through ePaymentNumberFactory and sends no tender type.
			int paymentId = ePaymentNumberFactory.getNextEPaymentNumber();
			ePaymentNumberFactory.setLastEPaymentNumber(paymentId);

			TransactionRequest transactionRequest = new TransactionRequest();
			transactionRequest.setTransactionType("CASH_IN");
			transactionRequest.setAmount(paymentToSale.getNetAmount().doubleValue());
			transactionRequest.setCurrencyISO(paymentToSale.getCurrency().getIsoCode());
			transactionRequest.receiptPrinterColumns = this.getPrinterColumns();
			transactionRequest.setTransactionId(paymentId);

			gateway.transaction(this, this, transactionRequest);
		}
	}

	private void processPaymentGatewayResponse() {
		// The merchant receipt is printed first when present, and printMerchantReceipt then asks
		// about the customer receipt. Without a merchant receipt the customer question comes
		// directly; with neither receipt nothing is printed.
		if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
			paymentGatewayReceiptProcessor.parseMerchantReceipt();
			printMerchantReceipt();
		} else if (paymentGatewayReceiptProcessor.hasCustomerReceipt())
			messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2,
					PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
	}

	//---------------------------------------------------------------------
	
	public void showInconsistentTransactionQuery() {
		messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WeCantEnsureThatTransactionHasCompleteAreYouSureToExit2"),
				MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY, MsgCloud.getMessage("Cancel"), 2,
				MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY, MsgCloud.getMessage("Retry"), 1, false);
	}
	
	//======================== Printing plugin receipt ====================================
	private int getPrinterColumns() {
		// 42 columns when no default printer is configured.
		PrinterDevice defaultPrinter = configuration.getDefaultPrinter();
		if (defaultPrinter == null)
			return 42;
		else 
			return defaultPrinter.numCols;
	}
	
		
	private void printMerchantReceipt() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");

		// The print runs 500 ms later on the looper of the calling thread, after the progress
		// dialog is shown.
		Handler delayHandle = new Handler();
		delayHandle.postDelayed(() -> {
            PrintResult result;

            // A graphic receipt is printed only when the processor asks for graphic mode and the
            // printer is not a property library printer; otherwise raw text is sent.
            if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter())
                result = PrintManagement.printImage(PendingPaymentsActivity.this, paymentGatewayReceiptProcessor.getGeneratedMerchantImageReceipt(), configuration);
            else
                result = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedMerchantReceipt(), PendingPaymentsActivity.this, configuration.getDefaultPrinter());

            // A failure offers reprint (PRINT_MERCHANT_RECEIPT) or cancel; success moves on to the
            // customer receipt question.
            if (!result.isPrintJobOK()) {
                String messageToShow = MsgCloud.getMessage("ErrorPrintingMerchantReceipt") + ". " + result.getErrorMessage();
                messageBox.showQuery(MsgCloud.getMessage("Warning"), messageToShow, CANCEL_PRINT_MERCHANT_RECEIPT, MsgCloud.getMessage("Cancel"), 2,
                        PRINT_MERCHANT_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
            } else if(paymentGatewayReceiptProcessor.hasCustomerReceipt())
                messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2,
                        PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);

            hideProgressDialog();
        }, 500);
	}
	
	
	private void printCustomerReceipt() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");

		Handler delayHandle = new Handler();
		delayHandle.postDelayed(() -> {
            // The customer receipt is parsed only here, just before printing.
            paymentGatewayReceiptProcessor.parseCustomerReceipt();

            PrintResult result;

            if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter())
                result = PrintManagement.printImage(PendingPaymentsActivity.this, paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), configuration);
            else
                result = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), PendingPaymentsActivity.this, configuration.getDefaultPrinter());

            // A failure offers reprint or cancel through the customer receipt codes.
            if (!result.isPrintJobOK()) {
                String receiptsErrorMsg = MsgCloud.getMessage("ErrorPrintingCustomerReceipt") + ". " + result.getErrorMessage();
                messageBox.showQuery(MsgCloud.getMessage("Warning"), receiptsErrorMsg, CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2,
                        PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
            }
            hideProgressDialog();
        }, 500);
	}

	private void printReceiptFailed() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");
		Handler delayHandle = new Handler();
		
		delayHandle.postDelayed(() -> {
            // The failure receipt is always printed as raw text.
            paymentGatewayReceiptProcessor.parseReceiptFailed();

            PrintResult result;
            result = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(), PendingPaymentsActivity.this, configuration.getDefaultPrinter());

            if (!result.isPrintJobOK()) {
                String messageToShow = MsgCloud.getMessage("ErrorPrintingReceipt") + ". " + result.getErrorMessage();
                messageBox.showQuery(MsgCloud.getMessage("Warning"), messageToShow, CANCEL_PRINT_RECEIPT_FAILED, MsgCloud.getMessage("Cancel"), 2,
                        PRINT_RECEIPT_FAILED, MsgCloud.getMessage("Print"), 1, false);
            }
            hideProgressDialog();
        }, 500);
	}

	@Override
	public void showMessage(String title, String message) {
		// Posted to the UI thread so it can be called from background callbacks.
		runOnUiThread(() -> messageBox.show(title, message));
	}
	//---------------------------------------------------------------------
	
	//------------------------------Cards
	@Override
	public void onManualInputKeyPressed() {
		// The typed alias returns as ACTIVITY_WRITE_CARD_ALIAS.
		Intent intent = new Intent(this, keyboardInputActivity.class);

		intent.putExtra("caption", MsgCloud.getMessage("LoyaltyCard"));
		startActivityForResult(intent, ACTIVITY_WRITE_CARD_ALIAS);
	}
	
	@Override
	public void onBarcodeScanCardInputPressed() {
		Intent intent = new Intent(this, BarcodeScanActivity.class);
		startActivityForResult(intent, ACTIVITY_CAMERA_SCAN_LOYALTY_CARD);
	}
	
	@Override
	public void onAutogenerateCardInputPressed() {
		//Not used for pending payment	
	}
	
	@Override
	public void onCardInputCanceled() {
		// Cancelling the card dialog closes the screen.
		finish();
	}
	
	//------------------Voucher---------------
	private void startCardReadingProcessForPaying() {	
		// Marks the voucher payment path and shows the swipe dialog. No reader device is started
		// here, so the card comes from key events, manual input or a scan.
		isPayingWithVoucher = true;
		
		frame.setVisibility(View.INVISIBLE);
		menu.setReadingCardMode();
		cardInputWaitDialog.show(MsgCloud.getMessage("SwipeACardThroughReader"), 3);
	}
	
	@Override
	public void onVoucherCardValidated(boolean validated, VoucherAction action, LoyaltyCard loyaltyCard, String comment, int errorCode) {
		runOnUiThread(() -> {
            if(validated) {
                // A balance below the amount to pay is refused; for example, a balance of 20 for
                // 25 to pay. In one-ticket collect the screen stays, with pay buttons hidden and
                // the default mean restored; otherwise it closes after the warning.
                if(loyaltyCard.getBalance().compareTo(controller.getTotalAmountToPay()) < 0) {
                    String message = MsgCloud.getMessage("ThereIsntEnoughBalance");
                    if (controller.isOneTicketCollect) { //show error and hide payment buttons
                        messageBox.show(MsgCloud.getMessage("Warning"), message);
                        menu.showPayButtons(false);
                        setDefaultPaymentMean();
                        enablePaymentControls();
                    } else
                        messageBox.show(MSG_BOX_FINISH_ACTIVITY, MsgCloud.getMessage("Warning"), message, false);
                } else {
                    // The spend is keyed to the new pending payment's document id, and the answer
                    // arrives in onVoucherCardBalanceSpent.
                    Document newPendingPayment = controller.getNewPendingPayment();
                    voucherManager.spendAmount(newPendingPayment.getHeader().getDocumentId(), controller.getTotalAmountToPay(), loyaltyCard);
                }
            } else { //if the voucher validation fails the process is interrupted.
                if (controller.isOneTicketCollect) { //show error and hide payment buttons
                    messageBox.show(MsgCloud.getMessage("Warning"), comment);
                    menu.showPayButtons(false);
                    setDefaultPaymentMean();
                    enablePaymentControls();
                } else
                    messageBox.show(MSG_BOX_FINISH_ACTIVITY, MsgCloud.getMessage("Warning"), comment, false);
            }
        });
	}
	
	@Override
	public void onVoucherCardBalanceSpent(boolean spent, LoyaltyCard loyaltyCard, BigDecimal newBalance, String comment) {
		runOnUiThread(() -> {
            if (spent) {
                // The card is kept for possible refunds before the payment is saved.
                paymentLoyaltyCard = loyaltyCard;
                controller.totalize();
            } else { //if spending the voucher balance fails the process is interrupted.
                if (controller.isOneTicketCollect) { //show error and hide payment buttons
                    messageBox.show(MsgCloud.getMessage("Warning"), comment);
                    menu.showPayButtons(false);
                    setDefaultPaymentMean();
                    enablePaymentControls();
                } else
                    messageBox.show(MSG_BOX_FINISH_ACTIVITY, MsgCloud.getMessage("Warning"), comment, false);
            }
        });
	}

	@Override
	public void onVoucherCardBalanceRefund(boolean refunded, LoyaltyCard loyaltyCard, BigDecimal newBalance, String comment) {
		// Successful refunds are silent; a failure offers cancel (audit only) or retry.
		if (!refunded) {
			runOnUiThread(() -> messageBox.showQuery(MsgCloud.getMessage("CardExceptionOnReturningBalance"),
                    comment + ". \n" + MsgCloud.getMessage("Retry") + "?",
                    MSG_BOX_CANCEL_CARD_REFUND_BALANCE, MsgCloud.getMessage("Cancel"), 2,
                    MSG_BOX_RETRY_CARD_REFUND_BALANCE, MsgCloud.getMessage("Retry"), 1, false));
        }
	}

	//---------------------------- Loyalty cards
	private void startCardReadingProcess() {
		this.enableCardReading = true; //To avoid overwrite the read card when is cancelling and entering card alias manually or viceverse.

		giftCardController.resetRegisteredCardAlias(); //to allow writing a card.
		frame.setVisibility(View.INVISIBLE);

		menu.setReadingCardMode();
		//if there exists a module to read card activate it
		boolean readCardFromApi = externalModuleProvider.isModuleActive(1002) &&
									externalModuleProvider.getLoyaltyModule().mustProcessBehavior(LoyaltyModule.BehaviorType.readCardFromApi);
		// When the loyalty module reads cards via its API, the module reads the card (empty alias)
		// and no reader or dialog is started.
		if(readCardFromApi) {
			loadLoyaltyCardData("");
		} else {
			// Every available reader is started, and whichever reads first delivers the number.
			if (canReadSunRFID())
				this.activateSunRFID();
			if (canRead_HDI_NFC_Cards())
				hidReader.start(this);

			if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5 && itos_nfc_reader != null)
				itos_nfc_reader.start();

			cardInputWaitDialog.show(MsgCloud.getMessage("SwipeACardThroughReader"), 3);
		}
	}
	
	private boolean canReadSunRFID() {
		// Only a default RFID reader whose model is SUN counts.
		return configuration.getDefaultRFIDCardReaderDevice() != null && configuration.getDefaultRFIDCardReaderDevice().getModel().equals("SUN");	
	}
	
	//======================================= SUN Cards =====================================
	private void activateSunRFID(){
		// A new manager is made on each activation; its listener is set and it is started only
		// when initialize succeeds.
		sunf_rfid_manager = new SUNF_RFID_Manager();
		if(sunf_rfid_manager.initialize(this)) {
			sunf_rfid_manager.setListener(this);
			sunf_rfid_manager.start();
		}		
	}
	
	private void deactivateSunRFID(){
		if (sunf_rfid_manager != null) {
			sunf_rfid_manager.setListener(null);
			sunf_rfid_manager.stop();
			sunf_rfid_manager = null;
		}
	}
	
	@Override
	public void onSUNF_RFID_CardReaded(String cardNumber) {
		runOnUiThread(() -> {
				globalAuditManager.audit("LOYALTY CARD - CARD READED", "(RFID) >" + cardNumber);
			
			cardInputWaitDialog.hide();
			// The RFID reader is stopped after the first card, so one swipe is processed once.
			deactivateSunRFID();			
			giftCardController.checkIfCardExists(cardNumber);});
	}
	
	//=============================== HID/NFC readers ==================
	private boolean canRead_HDI_NFC_Cards(){
		PackageManagerQuery query = new PackageManagerQuery();
		return query.isCardManagerAppInstalled(this);
	}
	
	@Override
	public void onHIDCardReaded(String cardNumber) {
		// Stops the HID reader so one read is handled once.
		hidReader.stop();
		handleLoyaltyCardReaded(cardNumber);
	}
	
	@Override
	public void onITOS_NFC_CardReaded(String cardNumber) {
		// Stops the ITOS reader so one read is handled once.
		itos_nfc_reader.stop();
		handleLoyaltyCardReaded(cardNumber);	
	}
	
	private void handleLoyaltyCardReaded(String cardNumber) {
		runOnUiThread(() -> {
                // Empty reads are ignored and the dialog stays open.
                if(cardNumber != null && !cardNumber.isEmpty()) {
                    globalAuditManager.audit("LOYALTY CARD - CARD READED", "(NFC) >" + cardNumber);

                    cardInputWaitDialog.hide();
                    // With the loyalty module, the card goes to the module; otherwise
                    // giftCardController looks it up.
                    if(loyaltyModule != null)
                        loadLoyaltyCardData(cardNumber);
                    else
                        giftCardController.checkIfCardExists(cardNumber);
                }
            });
	}
	
	private void checkIfCardAliasExist(String cardAlias){
		if(this.enableCardReading) {
			this.enableCardReading = false; //To fix when cancel and enter the card manually.
			// A null or empty alias shows InvalidCard, whose code restarts reading.
			if(cardAlias != null && !cardAlias.isEmpty()) {
                showProgressDialog(MsgCloud.getMessage("Loading") + "...");
                cardInputWaitDialog.hide();
                giftCardController.checkIfCardExists(cardAlias);
            } else
                messageBox.show(MSG_BOX_INVALID_CARD, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
		}
	}
	
	@Override
	public Context getContext() {
		return this;
	}
	
	//==================================================================
	
	public void showCardBalanceIncrementPaymentProcess(boolean isNewOrUpdateCard) {
		// Switches the screen into one-ticket mode for entering the load amount. isNewOrUpdateCard
		// true resets pending and to-pay totals to 0; false keeps them, so advanced payment keeps
		// minAmount. Any exception goes to onException.
		try {
			documentViewer.setVisibility(View.INVISIBLE);

			controller.setDefaultPaymentMean();
			controller.isOneTicketCollect = true;

			if(isNewOrUpdateCard) { //Not reset total amount if is coming from advanced payment process
				controller.setTotalPendingAmount(BigDecimal.ZERO);
				controller.setTotalAmountToPay(BigDecimal.ZERO);
			}

			oneTicketFrame.setCardBalanceIncrementMode();

			Currency currency = configuration.getDefaultCurrency();
			if(giftCardController.getLoyaltyCard() != null) {
				currency = giftCardController.getLoyaltyCard().getCurrency();
				if(currency == null)
					currency = configuration.getDefaultCurrency();
			}

			controller.setLoyaltyCardCurrency(currency);
			// The frame shows amounts in the default currency, then onCurrencySelected applies the
			// card currency.
			oneTicketFrame.initializePaymentMean(controller.getSelectedPaymentMean().getName(), controller.getTotalAmountToPay(), configuration.getDefaultCurrency(), giftCardController.getLoyaltyCard() != null);
			onCurrencySelected(false, currency);
			oneTicketFrame.show();
			modalBackground.setVisibility(View.VISIBLE);

			List<PaymentMean> paymentMeans = paymentMeanPicker.getPaymentMeans(false, false, true, false);
			boolean isCashDroEnabled = configuration.getCashdroConfiguration().isActive();
			paymentMeanPopup.setItemsSource(paymentMeans, isCashDroEnabled);
			paymentMeanPopup.show();

			// The next popup result is read as the load total.
			inputType = InputType.totalAmount;

			this.keyboard.show();
			keyboardPopup.show();
			//"Load balance" title unless paying a table or an advanced payment
			if(tableName == null && !controller.isAdvancedPayment)
				keyboardPopup.setTitle(MsgCloud.getMessage("LoadBalance"));
			else
				keyboardPopup.setTitle(MsgCloud.getMessage("Amount"));
			// A card owing balance proposes that debt as the default; an advanced payment then
			// overrides it with minAmount and shows the minimum.
			if (giftCardController.isThereCardBalancePendingToPay()) {
				LoyaltyCard loyaltyCard = giftCardController.getLoyaltyCard();
				keyboardPopup.setDefaultValue(loyaltyCard.getBalance().abs());
			}
			if(controller.isAdvancedPayment) {
				keyboardPopup.setEdit2Description(MsgCloud.getMessage("MinimumAmount") + ": " + minAmount);
				keyboardPopup.setDefaultValue(BigDecimal.valueOf(minAmount));
			}

			// Pay buttons stay hidden until an amount is accepted.
			menu.showPayButtons(false);

		} catch (Exception ex) {
			onException(ex);
		}
	}

	@Override
	public void startGiftCardCreationProcess(String voucherAlias) {		
		// Called when the card lookup finds no card; the GiftCardNew comment is set in advance.
		// Users with permission 112 may create the card, and MSG_BOX_REGISTER_GIFT_CARD opens the
		// load entry. Others are told the voucher does not exist, and reading restarts.
		runOnUiThread(() -> {
				hideProgressDialog();
			
			controller.setComment(MsgCloud.getMessage("GiftCardNew"));

			if(user.hasPermission(112))
				messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DoYouWantToCreateACard"),
						MSG_BOX_CANCEL_GIFT_CARD_REGISTRATION, MsgCloud.getMessage("No"), 2, 
						MSG_BOX_REGISTER_GIFT_CARD, MsgCloud.getMessage("Yes"), 1);
			else
				messageBox.show(MSG_BOX_CANCEL_GIFT_CARD_REGISTRATION, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("VoucherNotExists"));
		});			
	}

	@Override
	public void startCardBalanceIncrease(LoyaltyCard loyaltyCard) {
		runOnUiThread(() -> {
                hideProgressDialog();

                // Expired cards end the load with MSG_BOX_CANCEL_LOAD_BALANCE. Without a table,
                // cards that do not use balance are refused. With charging for payment the amount
                // entry opens directly; otherwise showCardBalanceDialog runs first.
                if(!loyaltyCard.isExpired()) {
                    // The card alias becomes the controller's card info, later stamped on the
                    // saved document.
                    controller.cardInfo = loyaltyCard.getAlias();
                    if (tableName ==null || tableName.isEmpty()) {
                        controller.setComment(MsgCloud.getMessage("LoadBalance")+" "+loyaltyCard.getAlias());

                        if(loyaltyCard.useBalance()) {
                            if (controller.isChargingForPayment) {
                                showCardBalanceIncrementPaymentProcess(true);
                            }
                            else
                                this.showCardBalanceDialog();
                        } else
                            messageBox.show(MSG_BOX_CANCEL_LOAD_BALANCE, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("BalanceNotAllowed"));
                    } else {  //advanced payment of a table
                        // {0} in the message is replaced by the table name.
                        controller.setComment(MsgCloud.getMessage("AdvancedPaymentOfTable").replace("{0}", tableName));
                        showCardBalanceIncrementPaymentProcess(true);
                    }
                } else
                    messageBox.show(MSG_BOX_CANCEL_LOAD_BALANCE, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ExpiredCard"));
            });
	}

	private void showCardBalanceDialog() {
		if(giftCardController.getLoyaltyCard() != null) {
			Currency currency = giftCardController.getLoyaltyCard().getCurrency();
			if (currency == null)
				currency = configuration.getDefaultCurrency();

			//update currency with current loyalty card currency or default currency
			controller.setLoyaltyCardCurrency(currency);
			BigDecimal currentBalance = giftCardController.getLoyaltyCard().getBalance();

			String title = tableName == null? MsgCloud.getMessage("Warning") : MsgCloud.getMessage("AdvancedPaymentOfTable").replace("{0}", tableName);
			String queryString = tableName == null? MsgCloud.getMessage("LoadBalance") : MsgCloud.getMessage("Pay");

			// A zero balance without a table goes straight to the amount entry. Otherwise the
			// balance is shown, and the confirm button reads Pay when the card owes balance or a
			// table is paid, else LoadBalance.
			if(tableName == null && (currentBalance.doubleValue() == 0)) {
				showCardBalanceIncrementPaymentProcess(true);
			} else {
				messageBox.showQuery(title,
						MsgCloud.getMessage("CurrentBalanceIs") + " " + DecimalUtils.getAmountAsString(currentBalance, currency),
						MSG_BOX_CANCEL_LOAD_BALANCE, MsgCloud.getMessage("Cancel"), 2,
						MSG_BOX_LOAD_BALANCE, giftCardController.isThereCardBalancePendingToPay() ? MsgCloud.getMessage("Pay") : queryString, 1, false);
			}
		} else {
			// Without a card, onException shows InvalidCard through the card error handling.
			this.onException(MsgCloud.getMessage("InvalidCard"));
		}
	}

	//------------------------------------------------------------------
	//--------------HID card reader NFC-------------------------------------------
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key-down is fed as its unicode character to keyboardHelper, which reports complete
		// card numbers through OnKeyboardReaded. Returning true without calling super keeps key
		// events away from the views.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			keyboardHelper.addChar((char)event.getUnicodeChar());  //onKeyDown
		
		return true;
	}
	
	@Override
	public void OnKeyboardReaded(byte[] asciiBytes, String cardnum) {
		// While paying with a voucher the number is validated for spending; otherwise it is
		// checked as a card alias.
		if (isPayingWithVoucher)
			voucherManager.validateVoucherCard(cardnum, VoucherAction.SPEND_AMOUNT);
		else {
			checkIfCardAliasExist(cardnum);
		}
	}

	//---------------------------------------------------------------------
	// Creation or card balance update
	@Override
	public void onGiftCardCreated(LoyaltyCard loyaltyCard) {
		// Creation and balance load only hide the progress dialog; the screen already shows the
		// saved document.
		runOnUiThread(this::hideProgressDialog);
	}

	@Override
	public void onCardBalanceLoaded(LoyaltyCard loyaltyCard) {
		runOnUiThread(this::hideProgressDialog);
	}
	
	//--------------- ORDER DELIVER ------------------------------

	@Override
	public void onOrderToDeliverLoaded(OrderToDeliver orderToDeliver) {
		// The whole order is delivered: every line is marked delivered, then the delivery is
		// confirmed, and onOrderDelivered reports it.
		deliveryController.markAllLinesAsDelivered();
		deliveryController.confirmOrderDelivering();
	}

	@Override
	public void onOrderCleared() { } //not used

	@Override
	public void onOrderDelivered() {
		showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AllProductsDelivered"));
	}

	public void deliverDocumentOnDeliverManagementActivity(UUID saleId) {
		Intent intent = new Intent(this, DeliverManagementActivity.class);
		intent.putExtra("saleUUIDForOneDeliver", saleId.toString());

		// The answer returns as ACTIVITY_DELIVER_MANAGEMENT, which closes this screen when
		// closeAfterDeliver is set.
		startActivityForResult(intent, ACTIVITY_DELIVER_MANAGEMENT);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {}
	@Override
	public void onVoucherCardCreated(boolean loaded, LoyaltyCard card,String message) { /* not used */ }
	@Override
	public void onCardBalanceSpent(boolean spent, String message) { /* not used */ }
	@Override
	public void onVoucherCardExists(boolean isExists, String cardAlias, boolean isVoucherCard, String message) { /* not used */ }

}
