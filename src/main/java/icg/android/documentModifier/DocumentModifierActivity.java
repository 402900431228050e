package icg.android.documentModifier;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.Toast;

import icg.android.cashDrawer.SUN9CashDrawer;
import icg.android.cashDrawer.TPS680CashDrawer;
import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.cashdroPayment.CashdroPayment;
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
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.documentModifier.DocumentModifierController;
import icg.android.database.models.documentModifier.OnDocumentModifierControllerListener;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.total.CheckResult;
import icg.android.database.models.total.MoneyLaunderingPrevention;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.EPaymentReturnController;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.ebtPayment.EBTPaymentActivity;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.labelbarcode.LabelsBarcodeGenerator;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.print.PrintManagement;
import icg.android.start.R;
import icg.android.totalization.PaymentMeanPicker;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.cashdrawer.test.OpenCashDrawer;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.utils.ResourceGetter;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.audit.PrintAudit;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterPrintCopyResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.Pos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Acts as the single callback target for the controller, printers, fiscal module, payment
 * gateways, popups, keyboard and connection status, so results from all those sources arrive here
 * and must be told apart by ids and request codes.
 */
public class DocumentModifierActivity extends Hilt_DocumentModifierActivity implements OnMenuSelectedListener, OnMessageBoxEventListener, OnDocumentModifierControllerListener,
        OnPrinterListener, OnDocumentViewerListener, OnExceptionListener, ExternalModuleCallback, OnSelectorListener, OnOptionsPopupListener, OnPrintManagementListener, OnCashdroPopupListener, ConnectionStatusListener, EPaymentReturnController.EPaymentReturnControllerListener, OnInvoiceBuilderListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnCashDrawerListener {

    @Inject DisplayManager displayManager;
    @Inject DaoPaymentMean daoPaymentMean;
    @Inject ServiceTypeManager serviceTypeManager;
    @Inject EPaymentReturnController ePaymentReturnController;
    @Inject DocumentCloudEditor documentCloudEditor;

    /**
     * Holds the document being edited and the current payment mean; methods here read
     * controller.getDocument() each time rather than keeping their own reference, so a setDocument
     * call (as in the 1006 fiscal branch) changes what every later step sees.
     */
    @Inject DocumentModifierController controller;
    @Inject PrintAuditManager printAuditManager;
    @Inject EPaymentNumberFactory epaymentNumberFactory;
    @Inject InvoiceBuilder invoiceBuilder;
    /**
     * Receives the document at load time and keeps the copy taken then; getDocumentCopy is passed
     * to the invoice builder as the prior state and supplies the series, number and date
     * references added for the fiscal module.
     */
    @Inject SaleEditor documentEditor;
    @Inject PaymentGatewayUtils paymentGatewayUtils;
    @Inject PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
    @Inject CashCountBuilder cashCountBuilder;
    @Inject PaymentMeanPicker paymentMeanPicker;

    private DocumentModifierFrame frame; 
    private DocumentViewer documentViewer;

    private LayoutHelperDocumentModifier layoutHelper;
    private MainMenuDocumentModifier mainMenu;	
    private MessageBox messageBox;
    private CashdroPopup cashdroPopup;
    private PaymentMeanPopup paymentMeanPopup;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;

    /**
     * Snapshot used to compute cash-count corrections: filled with loaded=true when the document
     * arrives and again with loaded=false after saving, so each entry ends as the loaded amount
     * minus the saved amount per payment mean and currency.
     */
    public PaymentMeanChangeList paymentMeanChangeList;

    /**
     * Input ids passed to keyboardPopup.show and read back through getInputId in
     * onKeyboardPopupResult to decide whether the typed value is a tendered amount or a tip.
     */
    private final int AMOUNT = 1;  	
    private final int TIP = 2; 
    /**
     * Read from the intent extra; when true the document counts as modified from the start, the
     * flag is passed to controller.updateDocument, and the pending cash-machine transaction is
     * removed after the save.
     */
    public boolean updatingCashdroDocument = false;
    
    /**
     * Message box ids handled in onMessageBoxResult. The gateway query ids start at 10001, and the
     * receipt ids come in cancel/print pairs so a failed receipt can be printed again from the
     * same query.
     */
    private final int MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY = 10001;
    private final int MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY = 10002;
    private final int MSG_BOX_CANCEL_PAYMENT_GATEWAY_FAILED_QUERY = 10003;
    private final int PRINT_CUSTOMER_RECEIPT = 2004;
    private final int CANCEL_PRINT_CUSTOMER_RECEIPT = 2005;
    private final int PRINT_MERCHANT_RECEIPT = 2006;
    private final int CANCEL_PRINT_MERCHANT_RECEIPT = 2007;
    private final int PRINT_RECEIPT_FAILED = 2008;
    private final int CANCEL_PRINT_RECEIPT_FAILED = 2009;
        
    /**
     * Stays null unless external module 1001 is active when onCreate runs; most fiscal branches
     * below check for null before using it.
     */
    private FiscalPrinter fiscalPrinter = null;
    /**
     * Set by menu choice 2 (false) or 3 (true) just before saving; onDocumentSaved and the 1006
     * fiscal result read it to choose between printing and closing.
     */
    private boolean mustPrintDocument = true;
	/**
	 * Stops startCashDroPayment from launching a second cash-machine payment while one is open; it
	 * is cleared after request 314 returns and in onException.
	 */
	private boolean isPayingWithCashdro = false;
	/**
	 * Device id of the cash machine chosen for the running payment; it is copied onto the payment
	 * mean when the result comes back.
	 */
	private int currentCashdroId;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The injected fields and configuration are used right below, so the superclass setup has
		// to run first.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.document_modifier);

		mainMenu = findViewById(R.id.mainMenu);
		// Menu items are 220 scaled units wide on small vertical screens and 200 otherwise.
		mainMenu.setItemWidth(ScreenHelper.getScaled(ScreenHelper.isSmallVertical(configuration) ? 220 : 200));
		mainMenu.isConnectionIconVisible = true;		
		// At this point no document is loaded, so mustShowNoPrintButton returns false for France;
		// the menu is initialized again in onDocumentLoaded once the net amount is known.
		mainMenu.initialize(true, mustShowNoPrintButton());
		mainMenu.setOnMenuSelectedListener(this);

		cashdroPopup = findViewById(R.id.cashdroPopup);
		cashdroPopup.setOnCashdroPopupListener(this);
		RelativeLayout layout = findViewById(R.id.layout);
		cashdroPopup.addBackgroundCashdroPopup(layout);
		// The popup is attached to the root layout's background and kept hidden until more than
		// one cash machine must be chosen from.
		cashdroPopup.hideCashdroPopup();

		documentViewer = findViewById(R.id.documentViewer);
		// Parts the viewer renders for the loaded document; FOOTER is added only for Colombia,
		// Paraguay and Honduras, after PROMOTIONS and before BLOCK_TO_PRINT.
		DocumentDesign documentDesign = new DocumentDesign();

		documentDesign.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
		documentDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
		documentDesign.addPart(DocumentDesignPartType.CUSTOMER, 0, "");
		documentDesign.addPart(DocumentDesignPartType.DELIVERY, 0, "");
		documentDesign.addPart(DocumentDesignPartType.LINES, 0, "");
		documentDesign.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
		documentDesign.addPart(DocumentDesignPartType.OFFERS, 0, "");
		documentDesign.addPart(DocumentDesignPartType.PAYMENT_MEANS, 0, "");
		documentDesign.addPart(DocumentDesignPartType.PROMOTIONS, 0, "");
		documentDesign.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
		documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
		if (configuration.isColombia() || configuration.isParaguay() || configuration.isHonduras()){
			documentDesign.addPart(DocumentDesignPartType.FOOTER, 0, "");
		}

		documentDesign.addPart(DocumentDesignPartType.BLOCK_TO_PRINT, 0, "");
		documentDesign.addPart(DocumentDesignPartType.GATEWAY_RECEIPT, 0, "");

		documentViewer.setDocumentDesign(documentDesign);
		documentViewer.setTouchIconVisible(false);
		documentViewer.setOnDocumentViewerListener(this);

		frame = findViewById(R.id.frame);
		frame.setActivity(this);
		frame.setConfiguration(configuration);

		paymentMeanPopup = findViewById(R.id.paymentMeanPopup);
		// The frame, not this activity, listens to the payment mean popup, so choices made there
		// reach setPaymentMean through the frame.
		paymentMeanPopup.setOnPaymentMeanPopupListener(frame);
		paymentMeanPopup.setPaymentGatewayUtils(paymentGatewayUtils);
		paymentMeanPopup.hide();

		messageBox = findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);

		keyboard = findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);
		keyboardPopup = findViewById(R.id.keyboardPopup);
		// AMOUNT is the default popup type here, and showNumericKeyboardForAmount and
		// showNumericKeyboardForTip both open it that way.
		keyboardPopup.setDefaultPopupType(KeyboardPopupType.AMOUNT);
		keyboardPopup.setOnKeyboardPopupEventListener(this);

		controller.setOnDocumentModifierControllerListener(this);

		// Built only after every view above has been found, because configureLayout hands those
		// views to it.
		layoutHelper = new LayoutHelperDocumentModifier(this);
		configureLayout();

		if (mainMenu != null) {
			mainMenu.refreshConnectionDisplay();
		}

		//LOAD EXTERNAL FISCAL MODULE
		controller.isUsingFiscalPrinter = externalModuleProvider.isModuleActive(1001);
		// With the fiscal module off, fiscalPrinter keeps its null value and the fiscal branches
		// in saving and printing are skipped.
		if (controller.isUsingFiscalPrinter) {
			this.fiscalPrinter = externalModuleProvider.getFiscalPrinter();
		}
		documentCloudEditor.setOnExceptionListener(this);

		isPayingWithCashdro = false;
		Bundle bundle = getIntent().getExtras();
		// With no extras at all nothing is loaded and the activity stays open; with extras but no
		// documentId it finishes at once.
		if (bundle != null) {
			String documentId = bundle.getString("documentId");
			if (documentId != null) {
				// UUID.fromString throws IllegalArgumentException when the extra is not a
				// well-formed UUID.
				UUID uuid = UUID.fromString(documentId);
				updatingCashdroDocument = bundle.getBoolean("updatingCashdroDocument", false);
				// Marking the document modified makes OK and Print take the save path even when
				// the user changes nothing.
				if (updatingCashdroDocument)
					controller.isModified = true;
				loadDocument(uuid);
			} else {
				finish();
			}
		}

		invoiceBuilder.setOnInvoiceBuilderListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registered again on every resume so connection changes keep reaching this activity and
		// refreshing the menu's connection icon.
		ConnectionStatus.INSTANCE.setListener(this);
		if (mainMenu != null) {
			mainMenu.refreshConnectionDisplay();
		}
	}

	/**
	 * Hands every view to the layout helper so it can size and place them; the cash-machine popup
	 * is centered separately.
	 */
	private void configureLayout() {
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setDocumentViewer(documentViewer);
		layoutHelper.setFrame(frame);
		layoutHelper.setMessageBox(messageBox);
		cashdroPopup.centerInScreen();
	}

	@Override
	public void onMenuSelected(Object sender, int menuId) {
		// Menu ids 1 and 5 both cancel, 2 accepts (saves without printing when modified) and 3
		// prints (saves then prints when modified).
		switch (menuId) {
			case 1:
				globalAuditManager.audit("DOCUMENT MODIFIER - CANCELED", "Menu Click", controller.getDocument());
				close(RESULT_CANCELED);
				break;

			case 2:
				// A modified document must pass the cash-limit check before any save starts; on
				// failure a warning shows, the break leaves the switch and the screen stays open
				// for correction.
				if (controller.isModified) {
					CheckResult result =
							MoneyLaunderingPrevention.checkCashLimits(configuration,
									controller.getDocument(),
									controller.getDocument().getSourceDocPositiveAmount(),
									controller.getDocument().getOtherAdvancedPaymentsCashAmount());
					if (!result.isOk) {
						messageBox.show(MsgCloud.getMessage("Warning"), result.errorMessage);
						break;
					}

					// False means onDocumentSaved closes with RESULT_OK instead of printing.
					mustPrintDocument = false;

					if (controller.getCurrentPaymentMean().paymentMeanId == 1000000) { //1000000 = CASHDRO PAYMENT MEAN
						// The save does not happen here: onCashDroPaymentResult calls
						// updateDocument only once the machine reports the full amount paid.
						startCashDroPayment();
						break;
					}
					// For a German setup with the fiscal module, the change is issued through the
					// invoice builder as a return plus a new document instead of an in-place
					// update.
					if (configuration.isGermany() && externalModuleProvider.isModuleActive(1001)) {
						returnAndCreateNewDocument();
						break;
					}
					updateDocument();
				} else {
					//IF CHOSEN ACTION IS OK (DON'T NEED SAVING THE DOCUMENT)
					globalAuditManager.audit("DOCUMENT MODIFIER - ACCEPTED WITHOUT CHANGES", "Menu Click", controller.getDocument());
					close(RESULT_OK);
				}
				break;

			case 3:
				if (controller.isModified) {
					CheckResult result = MoneyLaunderingPrevention.checkCashLimits(configuration, controller.getDocument(),
							controller.getDocument().getSourceDocPositiveAmount(), controller.getDocument().getOtherAdvancedPaymentsCashAmount());
					if (!result.isOk) {
						messageBox.show(MsgCloud.getMessage("Warning"), result.errorMessage);
						break;
					}
					// True means onDocumentSaved prints the document before closing.
					mustPrintDocument = true;
					if (controller.getCurrentPaymentMean().paymentMeanId == 1000000) { //1000000 = CASHDRO PAYMENT MEAN
						startCashDroPayment();
						break;
					}

					if (configuration.isGermany() && externalModuleProvider.isModuleActive(1001)) {
						returnAndCreateNewDocument();
						break;
					}
					updateDocument();
				} else {
					globalAuditManager.audit("DOCUMENT MODIFIER - PRINTED WITHOUT CHANGES", "Menu Click", controller.getDocument());
					// An unmodified document is printed as it is, with no save step before it.
					printDocument();
				}
				break;

			case 5:
				globalAuditManager.audit("DOCUMENT MODIFIER - CANCELED", "Menu Click", controller.getDocument());
				close(RESULT_CANCELED);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When module 7 is active the gateway utilities may claim the result first; only unclaimed
		// results are routed by request code below.
		boolean supportedByGateway = false;

		if (configuration.getPos().isModuleActive(7)) {
			supportedByGateway = paymentGatewayUtils.checkResult(this, requestCode, resultCode, data, this);
		}

		if (!supportedByGateway) {
			// 307 matches the embedded-gateway activity started in startEPaymentWithInternalPlugin
			// and in the refund path, and 314 matches the cash-machine activity started in
			// showCashDroPaymentActivity.
			if (requestCode == 307) {
				onGatewayPaymentResult(resultCode, data);
			} else if (requestCode == 314) {
				onCashDroPaymentResult(resultCode, data);
				// The flag is cleared only after the result has been handled, so a second start
				// cannot slip in while updateDocument may be running.
				isPayingWithCashdro = false;
			} else if ((requestCode == 1006) ||
					(requestCode == 1010) ||
					(requestCode == 1017) ||
					(requestCode == 1020) ||
					(requestCode == 1031)) {
				// These fiscal request codes are handed back to the fiscal printer, which reports
				// through onExternalModuleResult with this activity as the callback.
				if (fiscalPrinter != null)
					fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
			}
		}
	}

	/**
	 * The progress dialog stays up until onDocumentLoaded hides it; loading related documents runs
	 * through the controller and its callback may come from another thread.
	 */
	public void loadDocument(UUID docId) {
		showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Loading"));
		controller.loadRelatedDocuments(docId);
	}

	@Override
	public void onDocumentLoaded(Document document) {
		// The controller may call back off the UI thread, so all view work is posted to it.
		runOnUiThread(() -> {
			hideProgressDialog();

			globalAuditManager.audit("DOCUMENT MODIFIER - DOCUMENT LOADED", "", document);

			// Snapshot of the payment means as loaded (loaded=true), each tagged with the z number
			// of the controller's document, so onDocumentSaved can diff them against the saved
			// ones.
			paymentMeanChangeList = new PaymentMeanChangeList();
			for (DocumentPaymentMean payment : document.getPaymentMeans())
				paymentMeanChangeList.addPaymentMean(payment, true, controller.getDocument().getHeader().z);

			loadPaymentMeans();

			// Initialized again now that a document exists, so the France rule in
			// mustShowNoPrintButton can compare the net amount.
			mainMenu.initialize(true, mustShowNoPrintButton());

			String documentTypeName = DocumentType.getDocumentTypeName(document.getHeader().documentTypeId, configuration.getCountryIsoCode());
			frame.showDocumentTypeInToolbar(documentTypeName);
			controller.checkPaymentMeans();

			frame.setDocument(document);
			documentViewer.setDocument(document);

			// The copy is taken before any edit, so it keeps the document as it was when loaded.
			documentEditor.setDocument(document);
			documentEditor.copyDocument(true);

			// When the payment means are locked, the menu is initialized with false and the popups
			// are closed, so the loaded payments cannot be edited.
			if (document.getPaymentMeans().arePaymentMeansLocked()) {
				mainMenu.initialize(false, mustShowNoPrintButton());
				frame.hidePopups();
			}
		});
	}

	/**
	 * The same list goes to the controller, the popup and the frame so all three offer the same
	 * choices; the popup also learns whether the cash-machine configuration is active.
	 */
	private void loadPaymentMeans() {
		List<PaymentMean> list = paymentMeanPicker.getPaymentMeans(false, false, false, false);
		controller.setAvailablePaymentMeans(list);
		paymentMeanPopup.setItemsSource(list, configuration.getCashdroConfiguration().isActive());
		frame.setPaymentMeanList(list);
	}

	@Override
	public void onClick(Object sender) {
		// Taps on the viewer close the frame's popups only once a document is shown.
		if (documentViewer.getDocument() != null)
			frame.hidePopups();
	}

	/**
	 * Disables Cancel, Print and OK while a save or print is running; error paths call it with
	 * false to re-enable them, and success paths close the activity instead.
	 */
	private void lockButtons(boolean mustBeLocked){
		mainMenu.setItemEnabled(1, !mustBeLocked); //CANCEL
		mainMenu.setItemEnabled(3, !mustBeLocked); //PRINT
		mainMenu.setItemEnabled(2, !mustBeLocked); //OK
	}
			
	private void updateDocument(){

		//check internet connection
		if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()){
			Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
			return;
		}

		lockButtons(true);

		showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Saving"));

		// Stores the cash plus cash-machine total as document data 5000077 just before the update,
		// so the saved document carries the amount as it is after editing.
		controller.getDocument().addDocumentData(5000077, String.valueOf(controller.getDocument().getPaymentMeans().getCashAndCashDroAmount()));
        controller.updateDocument(updatingCashdroDocument);
	}

	private void returnAndCreateNewDocument(){
		//check internet connection
		if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()){
			Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
			return;
		}

		// -1 is passed when the document has no customer.
		int customerId = controller.getDocument().getHeader().hasCustomer() ? controller.getDocument().getHeader().customerId : -1;
		lockButtons(true);

		showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Saving"));

		// Document type 2 goes through the invoice path and every other type through the ticket
		// path; both receive the copy taken at load and the edited document.
		if (controller.getDocument().getHeader().documentTypeId == 2) {
			// When the fiscal printer can validate, the current return and invoice series and an
			// invoice preview go to it first; the 1031 result branch in onExternalModuleResult
			// then runs doInvoice on success.
			if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateDocument) {
				ArrayList<String> currentSeries = new ArrayList<>();	//list of current series
				currentSeries.add(invoiceBuilder.getReturnSerie(controller.getDocument()));
				currentSeries.add(invoiceBuilder.getInvoiceSerie());
				fiscalPrinter.validateDocument(this, this, currentSeries, invoiceBuilder.generateInvoicePreview(controller.getDocument()));
			} else {
				invoiceBuilder.doInvoice(documentEditor.getDocumentCopy(), controller.getDocument(), customerId, fiscalPrinter != null, ConnectionStatus.INSTANCE.isCloudServerOnLine());
			}
		} else
			invoiceBuilder.doTicket(documentEditor.getDocumentCopy(), controller.getDocument(), fiscalPrinter != null, ConnectionStatus.INSTANCE.isCloudServerOnLine());
	}

	@Override
	public void onDocumentSaved() {

		// The callback may come from a worker thread, so UI work is posted.
		runOnUiThread(() -> {
			hideProgressDialog();
			globalAuditManager.audit("DOCUMENT MODIFIER - DOCUMENT SAVED", "");

			// Cash-count updates run on a background thread: the saved payments are added with
			// loaded=false, then each entry's amount is applied to the cash count under its own z
			// number, payment mean and currency.
			Thread thread = new Thread( () ->{
				for (DocumentPaymentMean payment : controller.getDocument().getPaymentMeans())
					paymentMeanChangeList.addPaymentMean(payment, false, controller.getDocument().getHeader().z);

				if (!paymentMeanChangeList.isEmpty())
					for (PaymentMeanChange change : paymentMeanChangeList)
						cashCountBuilder.changeCashCountPaymentMeanAmounts(change.zReportNumber, change.currencyId, change.paymentMeanId, change.amount);

				// The pending cash-machine transaction is removed only after the cash count has
				// been adjusted for it on the same thread.
				if(updatingCashdroDocument){
					CashdroPayment.INSTANCE.removeCashdroTransaction();
				}

			});
			thread.start();

			// The controller decides whether the drawer opens; the opening is registered right
			// after the open request is issued.
			if (controller.mustOpenCashDrawer()) {
				openCashDrawer();
				controller.registerCashdrawerOpening(false);
			}

			if (mustPrintDocument)
				printDocument();
			else
				close(RESULT_OK);
		});
	}

	/**
	 * The fiscal printer opens the drawer when it is able to; otherwise the configured drawer
	 * device is used, by a driver chosen by model name for connection 7, or through the printer
	 * manager for connection 6. With no drawer device configured nothing happens.
	 */
	private void openCashDrawer(){
		if (fiscalPrinter != null && fiscalPrinter.behavior.canOpenCashDrawer) {
			fiscalPrinter.openCashDrawer(this);
		} else{
			//We use printer or AbstractionlayerCashdrawer
			CashDrawerDevice cashDrawerDevice = DevicesProvider.getCashDrawerDevice();
			if (cashDrawerDevice!=null){
				if (cashDrawerDevice.connection == 7){
					ICashDrawer cashDrawer;
					if(cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.TPS680.name())){
						cashDrawer = new TPS680CashDrawer(this);
					} else if(cashDrawerDevice.getModel().equals(ResourceGetter.CashDrawer.SUN9.name())){
						cashDrawer = new SUN9CashDrawer();
					} else {
						cashDrawer = DevicesProvider.getCashDrawer(this);
					}
					// The drawer opens only when its driver reports initialized; this activity is
					// set as its listener just before.
					if (cashDrawer.isInitialized()) {
						cashDrawer.setOnCashDrawerListener(this);
						cashDrawer.openDrawer();
					}
				} else if (cashDrawerDevice.connection == 6){
					PrinterManager pm = DevicesProvider.getPrinter(this);
					if (pm != null && pm.isInitialized)
						OpenCashDrawer.openCashDrawer(pm);
				}
			}
		}
	}

	/**
	 * Buttons stay locked until printAndClose re-enables them on failure or closes the activity.
	 */
	private void printDocument(){
		lockButtons(true);

		Document document = controller.getDocument();

		//send to print to the fiscal printer
		if (controller.isUsingFiscalPrinter && fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCopy) {
			PrintAudit printAudit = printAuditManager.getNewPrintAudit(document.getHeader().getDocumentId(), document.getHeader().printCount + 1);
			fiscalPrinter.printCopy(this, this, document, user.getSellerId(), printAudit, false);
		} else
			printAndClose(document);
	}

	/**
	 * Prints the configured number of copies, then labels, then either reports the error and
	 * re-enables the buttons or updates the print count and closes. A raw ticket stored in the
	 * header is printed as it is instead of being rendered.
	 */
	private void printAndClose(Document document) {
		PrintResult pr = null;
		int numOfCopies = configuration.getNumberOfCopies(document.getHeader());
		if (numOfCopies > 0) {
			// Copies are numbered from 1 in copyToPrint. If copy 2 of 3 fails, the check at the
			// top of the third pass stops the loop and pr keeps the failure.
			for (int i = 1; i <= numOfCopies; ++i) {

				//STOP IF THE PREVIOUS COPY FAILED
				if (pr != null)
					if(!pr.isPrintJobOK())
						break;

				document.copyToPrint = i;

				if (!document.getHeader().hasTicketToPrint())
					pr = PrintManagement.printDocument(this, document, configuration, true, true, true);
				else {
					byte[] ticket = document.getHeader().ticketToPrint;
					PrinterDevice printerDevice = configuration.getDefaultPrinter();
					pr = PrintManagement.printRawDocument(ticket, this, printerDevice);
				}
			}
		} else {
			// A configured copy count of zero or less still prints one document, without setting
			// copyToPrint.
			if (document.getHeader().hasTicketToPrint()) {
				byte[] ticket = document.getHeader().ticketToPrint;
				PrinterDevice printerDevice = configuration.getDefaultPrinter();
				pr = PrintManagement.printRawDocument(ticket, this, printerDevice);
			} else
				pr = PrintManagement.printDocument(this, document, configuration, true, true, true);

		}

		//Print labels
		if (configuration.getDefaultLabelsPrinter() != null && configuration.getDefaultLabelsPrinter().printOnTotalize) {
			// Product references are loaded before labels are built from the document; a failed
			// label only shows a warning and does not change pr.
			controller.loadProductReferences();

			List<Bitmap> labels = LabelsBarcodeGenerator.buildLabels(document);
			for (Bitmap label : labels) {
				PrintResult result = PrintManagement.printImageLabel(this, label);
				if (!result.isPrintJobOK()) showMessage(MsgCloud.getMessage("Warning"), result.getErrorMessage());
			}
		}

		if (pr != null && !pr.isPrintJobOK()) {
			//PRINT ERROR, WE REGISTER IN AUDIT THAT THE PRINTER IS OFF LINE IF WE ARE USING THE FISCAL PRINTER
			if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
				// Action audit 150 records the print failure through the fiscal module when it can
				// audit, the same code auditPrinterOffLine uses.
				ActionAudit actionAudit = auditManager.getNewActionAudit(150);
				fiscalPrinter.audit(this, this, actionAudit, false);
			}

			messageBox.show(MsgCloud.getMessage("Warning"), pr.getErrorMessage());
			lockButtons(false);
		} else {
			//IF THERE IS NOT A PRINT JOB ERROR WE UPDATE THE PRINT COUNT
			if (pr != null) {
				// The print count rises only after a successful print; the cloud update is
				// attributed to the cash-count POS when one is set (non-zero) and to this POS
				// otherwise.
				document.getHeader().printCount += 1;

				Pos pos = configuration.getPos();
				int printPosId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;

				documentCloudEditor.updatePrintCount(document.getHeader(), printPosId, true, false);
				cashCountBuilder.execute();
			}

			close(RESULT_OK);
		}
	}

	/**
	 * Sets the chosen mean as the current line first and starts a gateway operation only when both
	 * that succeeded and the gateway supports the mean. EBT food stamps go to the EBT activity; a
	 * negative-total document with returns from other documents first looks for a transaction to
	 * refund (answered in onElectronicTransactionAvailableToRefund); anything else starts a normal
	 * payment. The return value only reports whether the mean was set.
	 */
	public boolean setPaymentMean(PaymentMean paymentMean) {
		boolean supportedByGateway = paymentGatewayUtils.canExecutePaymentGateway(paymentMean);
		boolean paymentMeanSet = controller.setPaymentMeanToCurrent(paymentMean);

		if (paymentMeanSet && supportedByGateway) {
			if (paymentMean.tenderType == TenderType.EBT_FOODSTAMP) {
				doEBTCollect(paymentMean);
			} else if (controller.getDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) < 0 && ePaymentReturnController.containsOtherDocReturns(controller.getDocument())) {
				ePaymentReturnController.setListener(this);
				DocumentPaymentMean currentPaymentMean = controller.getCurrentPaymentMean();
				ePaymentReturnController.getAvailableTransactionToRefund(controller.getDocument(), currentPaymentMean.getNetAmount(), paymentMean);
			} else {
				doElectronicPayment(paymentMean);
			}
		}

		return paymentMeanSet;
	}

	@Override
	public void onPaymentMeanChanged(DocumentChangeType type, DocumentPaymentMean payment) {
		// Controller callbacks may arrive off the UI thread, so both views are refreshed on it.
		runOnUiThread(() -> {
			frame.refreshDocument();
			documentViewer.refresh();
		});
	}

	/**
	 * Places the popup next to the current payment line. Horizontal: position 3 gives 250 + 2*51 =
	 * 352, below the cap, so the arrow shows; position 5 gives 454, capped to 375, arrow hidden.
	 * Vertical: position 2 gives 260 + 66 = 326, position 3 gives 392 capped to 360.
	 */
	private void setPaymentMeanPopupPosition() {
		int currentPaymentMeanPos = controller.getDocument().getPaymentMeans().getCurrentPaymentMeanPosition();

		if (ScreenHelper.isHorizontal) {
			int top = 250 + (currentPaymentMeanPos - 1) * 51;
			top = Math.min(top, 375);
			paymentMeanPopup.showArrowPointer(top < 375);
			paymentMeanPopup.setMargins(ScreenHelper.getScaled(30), ScreenHelper.getScaled(top));
		} else {
			int top = 260 + (currentPaymentMeanPos - 1) * 66;
			top = Math.min(top, 360);
			paymentMeanPopup.setMargins(ScreenHelper.getScaled(10), ScreenHelper.getScaled(top));
		}
	}

	public void showPaymentMeanPopup(DocumentPaymentMean selectedPaymentMean) {
		// The current line must be set before positioning, because the position is read from the
		// current payment mean.
		controller.setCurrentPaymentMean(selectedPaymentMean);
		setPaymentMeanPopupPosition();

		paymentMeanPopup.show();
	}

	public void showNumericKeyboardForAmount(DocumentPaymentMean selectedPaymentMean) {
		controller.setCurrentPaymentMean(selectedPaymentMean);

		keyboardPopup.show(KeyboardPopupType.AMOUNT, AMOUNT);
		keyboardPopup.setTitle(MsgCloud.getMessage("Tendered"));

		// The default is rounded half up to the currency's decimals, so 12.345 in a two-decimal
		// currency shows as 12.35.
		BigDecimal defaultValue = controller.getCurrentPaymentMean().getAmount().setScale(controller.getCurrentPaymentMean().getCurrency().decimalCount, RoundingMode.HALF_UP);

		keyboardPopup.setDefaultValue(defaultValue);
		keyboard.show();
	}

	/**
	 * Same flow as the amount keyboard, but seeded with the tip and tagged TIP so the result goes
	 * to changeTipAmount.
	 */
	public void showNumericKeyboardForTip(DocumentPaymentMean selectedPaymentMean) {
		controller.setCurrentPaymentMean(selectedPaymentMean);

		keyboardPopup.show(KeyboardPopupType.AMOUNT, TIP);
		keyboardPopup.setTitle(MsgCloud.getMessage("Tip"));

		BigDecimal defaultValue = controller.getCurrentPaymentMean().getTipAmount().setScale(controller.getCurrentPaymentMean().getCurrency().decimalCount, RoundingMode.HALF_UP);

		keyboardPopup.setDefaultValue(defaultValue);
		keyboard.show();
	}

	public void onPaymentDeleteClick(DocumentPaymentMean selectedPaymentMean) {
		// Locked lines, such as approved electronic payments, are ignored; removing the last
		// remaining line reopens the chooser so a new mean can be picked.
		if (!selectedPaymentMean.isLocked) {
			controller.deletePaymentMean(selectedPaymentMean);

			if (controller.getDocument().getPaymentMeans().isEmpty())
				paymentMeanPopup.show();
		}
	}

	@Override public void onSoftKeyClicked(String softKeyLabel) {
		keyboardPopup.handleSoftKey(softKeyLabel);
	}
	
	@Override public void onKeyboardPopupResult(KeyboardPopupType keyboardDialogType, KeyboardPopupResultType resultType, KeyboardPopupResult result1, KeyboardPopupResult result2, boolean wantsToShowPrevious) {
		// Approved and navigated results are both applied according to the input id saved when the
		// popup opened; the popup and keyboard close whatever the result, a cancel included.
		if (resultType != KeyboardPopupResultType.CANCELED) {  // APPROVED or NAVIGATED

			int inputId = keyboardPopup.getInputId();

			switch (inputId) {
				case AMOUNT:
					controller.editAmountFromModifyDocument(result1.decimalValue);
					break;

				case TIP:
					controller.changeTipAmount(result1.decimalValue);
					break;
			}

			runOnUiThread(() -> {
				frame.refreshDocument();
                documentViewer.refresh();
			});
		}

		hideKeyboardPopup();
	}
	
	private void hideKeyboardPopup() {
		keyboardPopup.hide();
		keyboard.hide();
	}

	/**
	 * Unlike the overload above, this keeps whatever line is already current and only repositions
	 * and shows the popup.
	 */
	public void showPaymentMeanPopup() {
		setPaymentMeanPopupPosition();
		paymentMeanPopup.show();
	}

	/**
	 * No-print serie off gives false and Honduras gives false. France shows the button only for a
	 * loaded document whose net amount is below the minimum to print: minimum 10 and net 8 gives
	 * true, net 12 gives false. Every other country gives true.
	 */
	private boolean mustShowNoPrintButton() {
		if (!configuration.getPosTypeConfiguration().useNoPrintSerie)
			return false;

		if (configuration.isHonduras()) {
			return false;
		}

		if (configuration.isFrance()) {
			return controller.getDocument() != null && controller.getDocument().getHeader().getNetAmount().compareTo(configuration.getPosTypeConfiguration().getMinAmountToPrint()) < 0;
		}

		return true;
	}

	public void hidePopups() {
		paymentMeanPopup.hide();
		hideKeyboardPopup();
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// a choice in an options popup closes the popups left open
		hidePopups();
	}

	//CALLBACK FROM FISCAL MODULE AFTER BUILDING THE DOCUMENT (WE NEED TO SEND TO THE FISCAL MODULE)
	@Override
	public void onReturnDocumentToSendToFiscalPrinter(Document document, String controlCode) {
		// Without a fiscal printer the built return is not sent anywhere from here.
		if (fiscalPrinter != null) {
			globalAuditManager.audit("VOID SALE - SEND TO FISCAL MODULE", "Previous control code : " + controlCode, document);

			//ADDING THE REFERENCES TO THE ORIGINAL DOCUMENT
			UUID docId = document.getHeader().getDocumentId();
			// Series, number and date come from the copy taken at load, so the references describe
			// the document as it was before this edit, keyed by the new document's id.
			document.addDocumentData(new DocumentData(docId, 6000002, documentEditor.getDocumentCopy().getHeader().getSerie()));
			document.addDocumentData(new DocumentData(docId, 6000003, Integer.toString(documentEditor.getDocumentCopy().getHeader().number)));
			document.addDocumentData(new DocumentData(docId, 6000004, XMLBuilder.getDateAsString(documentEditor.getDocumentCopy().getHeader().getDate())));

			fiscalPrinter.voidSale(this, this, document, controlCode);
		}
	}

	//CALLBACK FROM FISCAL MODULE AFTER BUILDING THE DOCUMENT (WE NEED TO SEND TO THE FISCAL MODULE)
	@Override
	public void onInvoiceDocumentToSendToFiscalPrinter(Document document, String controlCode) {
		// Same reference data as the return case above, but the document goes to the fiscal module
		// as a sale.
		if (fiscalPrinter != null) {
			globalAuditManager.audit("INVOICE - SEND TO FISCAL MODULE", "Previous control code : " + controlCode, document);

			//ADDING THE REFERENCES TO THE ORIGINAL DOCUMENT
			UUID docId = document.getHeader().getDocumentId();
			document.addDocumentData(new DocumentData(docId, 6000002, documentEditor.getDocumentCopy().getHeader().getSerie()));
			document.addDocumentData(new DocumentData(docId, 6000003, Integer.toString(documentEditor.getDocumentCopy().getHeader().number)));
			document.addDocumentData(new DocumentData(docId, 6000004, XMLBuilder.getDateAsString(documentEditor.getDocumentCopy().getHeader().getDate())));

			fiscalPrinter.sale(this, this, document, controlCode);
		}
	}

	@Override public void onInvoiceDocumentSaved() {
		onDocumentSaved(); // just treat it as the normal onDocumentSaved after the invoice
	}
    
	@Override
	public void onException(Exception e) {
		// The exception may come from a worker thread; on the UI thread the progress dialog
		// closes, the buttons unlock and the cash-machine flag resets so the user can try again.
		// Message box id 1 has no case in onMessageBoxResult, so closing it does nothing more.
		runOnUiThread(() -> {
			System.out.println("DOCUMENT MODIFIER- EXCEPTION " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()) + " " + e.getMessage());
			hideProgressDialog();
			lockButtons(false); //WE UNLOCK THE MAIN BUTTONS
			isPayingWithCashdro = false;
			messageBox.show(1, MsgCloud.getMessage("Warning"), e.getMessage()); //SHOW ONLY THE MESSAGE
		});
	}

	@Override
	public void onMessage(int priority, String message) {
		// Priority is not used; every message shows as a warning with the default message box id.
		hideProgressDialog();
		messageBox.show(MsgCloud.getMessage("Warning"), message);
	}
    
	@Override
	public void onMessageBoxResult(int messageBoxId,boolean result, int buttonPressedId) {
		// Receipt queries come in pairs: the print id reprints, and a second failure shows the
		// same query again, so it repeats until printing works or the user cancels.
		switch (messageBoxId) {

		case 0:
			if (result)
				close(RESULT_OK);
			break;

			case PRINT_CUSTOMER_RECEIPT:
				printCustomerReceipt();
				break;

			case PRINT_MERCHANT_RECEIPT:
				printMerchantReceipt();
				break;

			case CANCEL_PRINT_MERCHANT_RECEIPT:
				// Cancelling the merchant receipt moves on to offering the customer receipt, when
				// there is one.
				if (paymentGatewayReceiptProcessor.hasCustomerReceipt())
					messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
				break;

			case PRINT_RECEIPT_FAILED:
				if (paymentGatewayReceiptProcessor.hasReceiptFailed())
					printReceiptFailed();
				break;

			case CANCEL_PRINT_RECEIPT_FAILED:
				break;

			case MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY:
				globalAuditManager.audit("PAYMENT GATEWAY - CANCEL PAYMENT BUTTON CLICKED", "Cancel search inconsistent transaction result", controller.getDocument());
				// Cancel leaves the current payment line as it is and only clears the
				// inconsistent-transaction marks.
				paymentGatewayUtils.unmarkInconsistentTransactions();
				break;

			case MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY:
				// Both the inconsistent and the failed queries use this retry id. Any
				// failed-transaction receipt prints first, then the same line is sent again with
				// its payment mean configuration looked up by id.
				if (paymentGatewayReceiptProcessor.hasReceiptFailed())
					printReceiptFailed();
				DocumentPaymentMean paymentMean = controller.getCurrentPaymentMean();

				globalAuditManager.audit("PAYMENT GATEWAY - RETRY PAYMENT BUTTON CLICKED", "Retry to search inconsistent transaction result", controller.getDocument());
				startEPayment(controller.getPaymentMean(paymentMean.paymentMeanId), paymentMean); // we retry to recover the last operation
				break;

			case MSG_BOX_CANCEL_PAYMENT_GATEWAY_FAILED_QUERY:
				if (paymentGatewayReceiptProcessor.hasReceiptFailed())
					printReceiptFailed();
				// Cancelling a failed transaction clears the current line so another mean can be
				// chosen.
				resetPaymentMean();
				break;
			}
	}

	private void close(int result) {
		Intent returnIntent = new Intent();

		// On OK, the result flags pending payments when any line uses a credit payment mean with a
		// positive amount; the loop stops at the first match. Cancel results carry no extras.
		if (result == RESULT_OK) {
			for (DocumentPaymentMean payment : controller.getDocument().getPaymentMeans())
				if (isCreditPaymentMean(payment.paymentMeanId) && payment.getAmount().compareTo(BigDecimal.ZERO) > 0) {
					returnIntent.putExtra("hasPendingPayments", true);
					break;
				}
		}

		setResult(result, returnIntent);
		finish();
	}

	/**
	 * A missing payment mean or any exception during the lookup counts as not credit.
	 */
	private boolean isCreditPaymentMean(int paymentMeanId) {
		try {
			PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
			if (paymentMean != null)
				return paymentMean.isCredit;
		} catch (Exception ex) {

		}

		return false;
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean succeed, Object object, String errorMessage, GuiceActivity callerActivity) {
		// The progress dialog closes for every module result before the request code is examined.
		hideProgressDialog();

		if (module.moduleType == 1001) {
			if (requestCode == 1006) {
				// Request 1006 result: on success, a returned fiscal receipt is parsed from XML
				// into the document; on failure the buttons unlock and the error is shown.
				if (succeed) {
					globalAuditManager.audit("DOCUMENT MODIFIER - FISCAL MODULE", "Result ok"); //NO ERROR

					FiscalPrinterSaleResult result = (FiscalPrinterSaleResult) object;
					if (result.fiscalReceipt != null) {
						DocumentAPIDocumentResult.DocumentResultReceipt documentReceipt = XMLBuilder.getDocumentReceiptFromXML(result.fiscalReceipt);
						fiscalPrinter.buildReceipt(controller.getDocument(), documentReceipt);
					}

					// For a modified German document the module's result completes the invoice,
					// the controller switches to the builder's document, and closeAndSaveInvoice
					// leads to onInvoiceDocumentSaved and from there to onDocumentSaved. Otherwise
					// a print happens only when printing was asked for and the module sent a
					// non-empty replacing document.
					if (controller.isModified && configuration.isGermany() && externalModuleProvider.isModuleActive(1001)) {
						invoiceBuilder.fillDocumentWithApiResult(result);
						controller.setDocument(invoiceBuilder.getDocument(false));
						invoiceBuilder.closeAndSaveInvoice();
					} else if (mustPrintDocument && result.replacingDocumentToPrint != null && result.replacingDocumentToPrint.length > 0) {
						printAndClose(controller.getDocument());
					}
				} else {
					lockButtons(false);
					messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
					if (errorMessage == null)
						errorMessage = "";
					//THE ERROR IS AUDITED IN PARTS OF 350 CHARACTERS
					int i = 1;
					// The error is audited in 350-character parts: 800 characters give parts 1 to
					// 3 covering 0–350, 350–700 and 700–800; an empty message gives no entries.
					for (int offset = 0; offset < errorMessage.length(); offset += 350) {
						globalAuditManager.audit(String.format("DOCUMENT MODIFIER - FISCAL MODULE SALE ERROR (part %d)", i), errorMessage.substring(offset, Math.min(errorMessage.length(), offset + 350)));
						i++;
					}
				}
			} else if (requestCode == 1017) {
				if (!succeed) {
					globalAuditManager.audit("VOID SALE - FISCAL MODULE ERROR", errorMessage);
					messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
					lockButtons(false);
				} else {
					// A successful 1017 result saves the return that the fiscal printer validated
					// and, when the module audits, sends action audit 190 through it.
					FiscalPrinterSaleResult result = (FiscalPrinterSaleResult) object;
					if (result != null) {
						invoiceBuilder.saveReturnDocumentValidatedInFiscalPrinter(result);
						if (fiscalPrinter.behavior.canAudit) {
							ActionAudit entity = auditManager.getNewActionAudit(190);
							fiscalPrinter.audit(this, this, entity, false);
						}
					}
				}
			} else if (requestCode == 1020) {
				if (!succeed) {
					messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
				} else {
					// A successful 1020 result returns a signature string, which is saved onto the
					// fiscal printer's current action audit.
					ActionAudit actionAudit = fiscalPrinter.currentActionAudit;
					//SAVE THE RESULT
					String signature = (String) object;
					auditManager.saveActionAudit(actionAudit, signature);
				}
			} else if (requestCode == 1031) {
				if (!succeed) {
					messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
					lockButtons(false);
				} else {
					// A successful 1031 result continues into the invoice, with -1 when the
					// document has no customer.
					int customerId = controller.getDocument().getHeader().hasCustomer() ? controller.getDocument().getHeader().customerId : -1;
					invoiceBuilder.doInvoice(documentEditor.getDocumentCopy(), controller.getDocument(), customerId, externalModuleProvider.isModuleActive(1001), ConnectionStatus.INSTANCE.isCloudServerOnLine());
				}
			} else if (1010 == requestCode) {
				if (!succeed) {
					lockButtons(false); //WE UNLOCK THE MAIN BUTTONS
					messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
				} else {
					//UPDATE THE CONTROL DATA, BLOCK AND TICKET TO PRINT RETURNED BY THE FISCAL MODULE
					FiscalPrinterPrintCopyResult printResult = (FiscalPrinterPrintCopyResult) object;
					if (printResult != null) {
						UUID docId = controller.getDocument().getHeader().getDocumentId();

						String blockToPrint = printResult.blockToPrint;
						String controlCode = printResult.controlCode;

						if (controlCode != null)
							controller.getDocument().getHeader().controlCode = controlCode;

						if (blockToPrint != null) {
							controller.getDocument().getHeader().setBlockToPrint(blockToPrint);
							documentCloudEditor.updateBlockToPrint(docId, blockToPrint);
						}

						byte[] ticketToPrint = printResult.ticketToPrint;
						if (ticketToPrint != null) {
							controller.getDocument().getHeader().ticketToPrint = ticketToPrint; //so the print will use this ticket
							documentCloudEditor.updateTicketToPrint(docId, ticketToPrint);
						}

						String signature = printResult.signature;
						if (signature != null)
							printAuditManager.savePrintAudit(fiscalPrinter.currentPrintAudit, signature);
					}

					// When the fiscal printer cannot print copies itself, the local print runs now
					// and uses the ticket just stored in the header.
					if (!fiscalPrinter.behavior.canPrintCopy)
						printAndClose(controller.getDocument());
				}
			} else if (requestCode == 1011 && !succeed) {
				messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
			}
		} else if (module.moduleType == 1000 && requestCode == 2005) {
			onEPaymentWithExternalModuleResult(module, succeed, object, errorMessage);
		}
	}

	@Override
	public void onPrintFinished(PrintResult pr){
		// Only connection, paper and general errors are audited and reported; other statuses are
		// ignored.
		runOnUiThread(() -> {
			switch (pr.getPrintStatus()){
				case CONNECTION_FAILED:
				case NO_PAPER:
				case ERROR:
					auditPrinterOffLine();
					messageBox.show(MsgCloud.getMessage("Warning"), pr.getErrorMessage());
					break;
				default:
					break;
			}
		});
	}

	private void auditPrinterOffLine() {
		//PRINT ERROR, WE REGISTER IN AUDIT THAT THE PRINTER IS OFF LINE IF WE ARE USING THE FISCAL MODULE
		if (controller.isUsingFiscalPrinter && fiscalPrinter.behavior.canAudit) {
			ActionAudit actionAudit = auditManager.getNewActionAudit(150);
			fiscalPrinter.audit(this, this, actionAudit, false);
		}
	}

	@Override
	public void showMessage(String title, String message) {
		// Called from delayed handlers and gateway paths, so the box is shown through the UI
		// thread.
		runOnUiThread(() -> messageBox.show(title, message));
	}

	private void startCashDroPayment() {
		// A second request while a payment is open is ignored. With one machine its id is taken
		// from the first configured entry; with several, the user picks one in the popup and the
		// choice arrives in onCashdroSelected.
		if (!isPayingWithCashdro) {
			if (configuration.getCashdroConfiguration().hasOnlyOneCashDro()) {
				// The cash register doesn't have more than 1 cashDro
				isPayingWithCashdro = true;
				currentCashdroId = configuration.getCashdroConfiguration().getList().get(0).deviceId;
				showCashDroPaymentActivity(controller.getCurrentPaymentMean(), currentCashdroId);
			} else {
				//if cashdro payment button is pressed,and we have more than one cashdro, we open the selection popup to select one of it.
				showCashDroSelectionPopup();
			}
		}
	}

	private void showCashDroPaymentActivity(DocumentPaymentMean selectedPaymentMean, int cashdroId) {
		Intent intent = new Intent(this, CashdroPaymentActivity.class);
		// The machine is asked for net plus tip as a double, e.g. 20.00 + 1.50 sends 21.5, and
		// only the exact value is accepted.
		intent.putExtra("amountToPay", selectedPaymentMean.getNetAmount().add(selectedPaymentMean.getTipAmount()).doubleValue());
		intent.putExtra("allowContinue", true);
		intent.putExtra("deviceId", cashdroId);
		intent.putExtra("allowOnlyExactValue", true);
		intent.putExtra("documentId", controller.getDocument().getHeader().getDocumentId().toString());

		// A numeric transaction id already stored on the line lets the machine resume that
		// operation; a value that cannot be parsed is skipped and a fresh operation starts.
		if (selectedPaymentMean.transactionId != null && !selectedPaymentMean.transactionId.isEmpty()) {
			try {
				intent.putExtra("operationId", Long.parseLong(selectedPaymentMean.transactionId));
				intent.putExtra("cashdroId", selectedPaymentMean.cashdroId);
			} catch (Exception ex) {
				//If we can't parse transactionId we open cashdropayment without it.
			}
		}

		startActivityForResult(intent, 314);
	}

	private void showCashDroSelectionPopup() {
		// Both this activity's popups and the frame's popups close so the device list is the only
		// one on screen.
		hidePopups();
		frame.hidePopups();
		cashdroPopup.setDataSource(configuration.getCashdroConfiguration().getList());
		cashdroPopup.showCashdroPopup();
	}

	@Override
	public void onCashdroSelected(CashdroDevice cashdroDevice) {
		// A null device means the selection was dismissed: the flag stays false and the menu is
		// initialized enabled again.
		if (cashdroDevice != null) {
			isPayingWithCashdro = true;
			currentCashdroId = cashdroDevice.deviceId;

			showCashDroPaymentActivity(controller.getCurrentPaymentMean(), currentCashdroId);
		} else {
			mainMenu.initialize(true, mustShowNoPrintButton());
		}
	}

	private void onCashDroPaymentResult(int resultCode, Intent data) {
		// Only the first payment summary is used. When there is no OK result, no data, no response
		// or an empty summary list, nothing changes and the document stays unsaved.
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			CashdroPaymentResponse response = (CashdroPaymentResponse) data.getExtras().getSerializable("response");
			long operationId = data.getLongExtra("operationId", -1L);

			if (response != null && !response.getPaymentSummaryList().isEmpty()) {
				CashdroPaymentSummary paymentSummary = response.getPaymentSummaryList().get(0);

				//These BigDecimal should come in 0.00 format, but we are going to ensure it
				BigDecimal accepted = paymentSummary.getAmount().add(paymentSummary.getChange());
				// missing = net + tip − (amount + change), rounded to the currency's decimals.
				// With net 20, tip 0, amount 15 and change 5 it is 0 and the document is saved;
				// any other value leaves the screen open.
				BigDecimal missing = controller.getCurrentPaymentMean().getNetAmount().add(controller.getCurrentPaymentMean().getTipAmount()).subtract(accepted);
				missing = missing.setScale(controller.getCurrentPaymentMean().getCurrency().decimalCount, RoundingMode.HALF_UP);

				// The device id is always stored, and the operation id only when positive, so a
				// later attempt can resume the same operation through showCashDroPaymentActivity.
				controller.getCurrentPaymentMean().cashdroId = currentCashdroId;
				if (operationId > 0)
					controller.getCurrentPaymentMean().transactionId = String.valueOf(operationId);
				if (missing.compareTo(BigDecimal.ZERO) == 0) {
					frame.hidePopups();
					updateDocument();
				}
			}
		}
	}

	// region ConnectionStatusListener implementation
	@Override
	public void onConnectionStatusChanged(boolean localServerAvailable, boolean cloudServerAvailable) {
		// The connection callback may come from another thread, so the menu is refreshed on the UI
		// thread.
		runOnUiThread(() -> mainMenu.refreshConnectionDisplay());
	}
	// endregion

	//Electronic Payments Gateways
	public void doEBTCollect(PaymentMean paymentMean) {

		UUID docId = controller.getDocument().getHeader().getDocumentId();

		Intent intent = new Intent(this, EBTPaymentActivity.class);

		intent.putExtra("documentId", docId.toString());

		// The gateway name comes from the embedded device or the external module that handles the
		// mean, and stays empty when neither is found; the activity is started with request code
		// 306.
		String paymentGateway = "";
		if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean)) {
			GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);
			if (gatewayDevice != null)
				paymentGateway = gatewayDevice.getName();
		} else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentMean)) {
			PaymentGateway extPaymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);
			if (extPaymentGateway != null)
				paymentGateway = extPaymentGateway.getName();
		}

		intent.putExtra("paymentGateway", paymentGateway);

		startActivityForResult(intent, 306);
	}

	public void doElectronicPayment(PaymentMean paymentMean) {
		DocumentPaymentMean selectedPaymentMean = controller.getCurrentPaymentMean();

		// The line gets a fresh e-payment number and the mean's tender type before the gateway
		// starts, so the gateway request and the locked line share them.
		selectedPaymentMean.ePaymentNumber = epaymentNumberFactory.getNextEPaymentNumber();
		selectedPaymentMean.tenderType = paymentMean.tenderType.getId();

		startEPayment(paymentMean, selectedPaymentMean);
	}
	private void startEPayment(PaymentMean paymentMean, DocumentPaymentMean selectedPaymentMean) {
		globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Before Start", controller.getDocument());
		// An embedded gateway takes precedence over an external module; when neither handles the
		// mean, only the start audit is written.
		if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean)) {
			startEPaymentWithInternalPlugin(paymentMean, selectedPaymentMean);
		} else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentMean)) {
			startEPaymentWithExternalModule(paymentMean, selectedPaymentMean);
		}
	}

	private void startEPaymentWithInternalPlugin(PaymentMean paymentMeanConfiguration, DocumentPaymentMean selectedPaymentMean) {
		Intent intent = new Intent(this, GatewayPaymentActivity.class);

		double netAmount = selectedPaymentMean.getNetAmountScaled().doubleValue();
		double tipAmount = selectedPaymentMean.getTipAmountScaled().doubleValue();

		GatewayDevice embeddedPaymentGatewayConfiguration = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMeanConfiguration);
		if (embeddedPaymentGatewayConfiguration != null)
			globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Embedded gateway: " + embeddedPaymentGatewayConfiguration.getName(), controller.getDocument());
		else
			globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Embedded gateway: Null gatewayDevice", controller.getDocument());


		ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(embeddedPaymentGatewayConfiguration == null ? "" : embeddedPaymentGatewayConfiguration.getModel());

		double currentNetAmount = selectedPaymentMean.getNetAmountScaled().doubleValue();
		// A negative line runs only if the plugin supports negative sales, sending no tip or tax
		// extras and forbidding tips; otherwise a warning shows and the line is reset.
		if (currentNetAmount < 0) {
			if (electronicPayment != null && electronicPayment.getIElectronicPaymentGateway().supportsNegativeSales()) {
				intent.putExtra("paymentGateway", embeddedPaymentGatewayConfiguration == null ? "" : embeddedPaymentGatewayConfiguration.getModel());
				intent.putExtra("transactionType", TransactionType.Sale);
				intent.putExtra("totalDocumentAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());

				intent.putExtra("isNegativeSale", true);

				intent.putExtra("netAmount", netAmount);

				intent.putExtra("paymentMeanId", paymentMeanConfiguration.paymentMeanId);
				intent.putExtra("documentId", selectedPaymentMean.getDocumentId().toString());

				intent.putExtra("documentPosId", String.valueOf(controller.getDocument().getHeader().getOriginOrPosId()));
				intent.putExtra("serie", controller.getDocument().getHeader().getSerie());
				intent.putExtra("lineNumber", selectedPaymentMean.lineNumber);
				intent.putExtra("employeeId", String.valueOf(controller.getDocument().getHeader().seller.sellerId));
				intent.putExtra("ePaymentNumber", epaymentNumberFactory.getNextEPaymentNumber());
				intent.putExtra("currencyId", selectedPaymentMean.currencyId);
				intent.putExtra("tenderType", paymentMeanConfiguration.tenderType.getId());
				intent.putExtra("isPartialPaymentForbidden", false);
				intent.putExtra("isTipForbidden", true);
				intent.putExtra("currencyISO", selectedPaymentMean.getCurrency().getIsoCode());
				startActivityForResult(intent, 307);
			} else {
				globalAuditManager.audit("TOTAL - ELECTRONIC PAYMENT CANCELED", "Negative sales not supported");
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeSalesNotSupported"));
				controller.resetPaymentMean(controller.getCurrentPaymentMean());
			}
			return;
		}

		intent.putExtra("paymentGateway", embeddedPaymentGatewayConfiguration == null ? "" : embeddedPaymentGatewayConfiguration.getModel());
		intent.putExtra("transactionType", TransactionType.Sale);
		intent.putExtra("totalDocumentAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
		intent.putExtra("totalDocumentTaxesAmount", controller.getDocument().getHeader().getTaxesAmount().doubleValue());
		intent.putExtra("netAmount", netAmount);
		intent.putExtra("tipAmount", tipAmount);
		intent.putExtra("paymentMeanId", paymentMeanConfiguration.paymentMeanId);
		intent.putExtra("documentId", selectedPaymentMean.getDocumentId().toString());
		intent.putExtra("serie", controller.getDocument().getHeader().getSerie());
		intent.putExtra("lineNumber", selectedPaymentMean.lineNumber);
		intent.putExtra("employeeId", String.valueOf(controller.getDocument().getHeader().seller.sellerId));
		intent.putExtra("ePaymentNumber", epaymentNumberFactory.getNextEPaymentNumber());
		intent.putExtra("currencyId", selectedPaymentMean.currencyId);
		intent.putExtra("tenderType", paymentMeanConfiguration.tenderType.getId());
		intent.putExtra("isPartialPaymentForbidden", false);
		intent.putExtra("currencyISO", selectedPaymentMean.getCurrency().getIsoCode());
		intent.putExtra("useAddTip", configuration.getPosTypeConfiguration().acceptAdditionalTips);
		// Tips are forbidden in the gateway only when the POS type does not use tips; additional
		// tips follow their own setting.
		if(!configuration.getPosTypeConfiguration().useTip)
			intent.putExtra("isTipForbidden", true);

		IElectronicPaymentGateway paymentGatewayPlugin = electronicPayment == null ? null : electronicPayment.getIElectronicPaymentGateway();
		// For these two gateway values, a pending inconsistent transaction passes its last invoice
		// number so the gateway can recover it, and the next e-payment number is recorded as the
		// last one.
		if (paymentGatewayPlugin != null && (paymentGatewayPlugin.getGateway() == Gateway.BACCredomatic || paymentGatewayPlugin.getGateway() == Gateway.BACCredomaticCR)) {
			if (electronicPayment.isThereAnInconsistentTransaction.get())
				intent.putExtra("lastEPaymentNumber", electronicPayment.lastInvoice.get());

			epaymentNumberFactory.setLastEPaymentNumber(epaymentNumberFactory.getNextEPaymentNumber());
		}

		startActivityForResult(intent, 307);
	}

	private void startEPaymentWithExternalModule(PaymentMean paymentMeanConfiguration, DocumentPaymentMean selectedPaymentMean) {
		PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMeanConfiguration);

		if (paymentGateway != null) {

			PaymentGateway.Behavior behavior = paymentGateway.behavior;

			double amount = selectedPaymentMean.getNetAmount().doubleValue();
			double totalDocumentAmount = controller.getDocument().getHeader().getNetAmount().doubleValue();
			double totalDocumentTax = controller.getDocument().getHeader().getTaxesAmount().doubleValue();
			// One less than the next e-payment number, so the void or query refers to the number
			// issued before the next one.
			int transactionId = epaymentNumberFactory.getNextEPaymentNumber() - 1;

			// With a transaction of unknown result still pending, a void is preferred when
			// supported, then a query; the result handler starts the real sale after a successful
			// void. With nothing pending a new sale starts.
			if (paymentGateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionVoid) {
				globalAuditManager.audit("TOTAL - VOID UNKNOWN RESULT E.PAYMENT", "Void transaction with unknown result. External gateway: " + paymentGateway.getName(), controller.getDocument());

				TransactionRequest transactionRequest = new TransactionRequest();
				transactionRequest.setTransactionType("VOID_TRANSACTION");
				transactionRequest.setAmount(amount);
				if(serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()))
					transactionRequest.isAdvancedPayment = true;
				transactionRequest.setTipAmount(selectedPaymentMean.getTipAmount().doubleValue());
				transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(totalDocumentAmount, totalDocumentTax, amount));
				transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(controller.getDocument(), selectedPaymentMean));
				transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(paymentMeanConfiguration.tenderType));
				transactionRequest.setCurrencyISO(selectedPaymentMean.getCurrency().getIsoCode());
				transactionRequest.setTransactionId(transactionId);
				transactionRequest.receiptPrinterColumns = getPrinterColumns();
				if (selectedPaymentMean.isOverPaymentSupported)
					transactionRequest.setOverPaymentType(selectedPaymentMean.overPaymentType);
				else
					transactionRequest.setOverPaymentType(-1);
				paymentGateway.transaction(this, this, transactionRequest, controller.getDocument());

			} else if (paymentGateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionQuery) {
				globalAuditManager.audit("TOTAL - QUERY UNKNOWN RESULT E.PAYMENT", "Query transaction with unknown result. External gateway: " + paymentGateway.getName(), controller.getDocument());

				TransactionRequest transactionRequest = new TransactionRequest();
				transactionRequest.setTransactionType("QUERY_TRANSACTION");
				transactionRequest.setAmount(amount);
				if(serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()))
					transactionRequest.isAdvancedPayment = true;
				transactionRequest.setTipAmount(selectedPaymentMean.getTipAmount().doubleValue());
				transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(totalDocumentAmount, totalDocumentTax, amount));
				transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(controller.getDocument(), selectedPaymentMean));
				transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(selectedPaymentMean.tenderType));
				transactionRequest.setCurrencyISO(selectedPaymentMean.getCurrency().getIsoCode());
				transactionRequest.setTransactionId(transactionId);
				transactionRequest.receiptPrinterColumns = getPrinterColumns();
				if (selectedPaymentMean.isOverPaymentSupported)
					transactionRequest.setOverPaymentType(selectedPaymentMean.overPaymentType);
				else
					transactionRequest.setOverPaymentType(-1);
				paymentGateway.transaction(this, this, transactionRequest, controller.getDocument());

			} else {
				startEPaymentSaleWithExternalModule(paymentGateway);
			}
		}
	}

	private void startEPaymentSaleWithExternalModule(PaymentGateway paymentGateway) {
		DocumentPaymentMean selectedPaymentMean = controller.getCurrentPaymentMean();
		double doubleAmount = selectedPaymentMean.getNetAmount().doubleValue();
		double totalDocumentAmount = controller.getDocument().getHeader().getNetAmount().doubleValue();
		double totalDocumentTax = controller.getDocument().getHeader().getTaxesAmount().doubleValue();
		// The next number is taken and recorded as last before the request is sent, so a later
		// void or query using next − 1 points at this sale.
		int transactionId = epaymentNumberFactory.getNextEPaymentNumber();
		epaymentNumberFactory.setLastEPaymentNumber(transactionId);

		globalAuditManager.audit("TOTAL - E.PAYMENT START", "Transaction Id: " + transactionId, controller.getDocument());

		TransactionRequest transactionRequest = new TransactionRequest();

		double currentNetAmount = selectedPaymentMean.getNetAmountScaled().doubleValue();
		// Zero counts as a sale; only a strictly negative scaled amount needs negative-sale
		// support, and without it the line is reset with a warning.
		if (currentNetAmount >= 0) {
			transactionRequest.setTransactionType("SALE");
			transactionRequest.setAmount(selectedPaymentMean.getNetAmount().doubleValue());
			if(serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()))
				transactionRequest.isAdvancedPayment = true;
			transactionRequest.setTipAmount(selectedPaymentMean.getTipAmount().doubleValue());
			transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(totalDocumentAmount, totalDocumentTax, doubleAmount));
			transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(controller.getDocument(), selectedPaymentMean));
			transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(selectedPaymentMean.tenderType));
			transactionRequest.setCurrencyISO(selectedPaymentMean.getCurrency().getIsoCode());
			transactionRequest.setTransactionId(transactionId);
			transactionRequest.receiptPrinterColumns = getPrinterColumns();
			if (selectedPaymentMean.isOverPaymentSupported)
				transactionRequest.setOverPaymentType(selectedPaymentMean.overPaymentType);
			else
				transactionRequest.setOverPaymentType(-1);
			paymentGateway.transaction(this, this, transactionRequest, controller.getDocument());
		} else {
			if (paymentGateway.behavior.supportsNegativeSales) {
				transactionRequest.setTransactionType("NEGATIVE_SALE");
				transactionRequest.setAmount(selectedPaymentMean.getNetAmount().doubleValue());
				if(serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()))
					transactionRequest.isAdvancedPayment = true;
				transactionRequest.setTipAmount(selectedPaymentMean.getTipAmount().doubleValue());
				transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(totalDocumentAmount, totalDocumentTax, doubleAmount));
				transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(controller.getDocument(), selectedPaymentMean));
				transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(selectedPaymentMean.tenderType));
				transactionRequest.setCurrencyISO(selectedPaymentMean.getCurrency().getIsoCode());
				transactionRequest.setTransactionId(transactionId);
				transactionRequest.receiptPrinterColumns = getPrinterColumns();
				if (selectedPaymentMean.isOverPaymentSupported)
					transactionRequest.setOverPaymentType(selectedPaymentMean.overPaymentType);
				else
					transactionRequest.setOverPaymentType(-1);
				paymentGateway.transaction(this, this, transactionRequest, controller.getDocument());
			} else {
				globalAuditManager.audit("TOTAL - E.PAYMENT CANCELED", "Negative sales not supported", controller.getDocument());
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeSalesNotSupported"));
				controller.resetPaymentMean(controller.getCurrentPaymentMean());
			}
		}
	}

	//CALLED FROM START TRANSACTION (ALL TRANSACTION TYPES) FOR GATEWAYS EXTERNAL MODULE PLUGINS
	private void onEPaymentWithExternalModuleResult(ExternalModule module, boolean isSuccess, Object object, String errorMessage) {
		PaymentGateway paymentGateway = (PaymentGateway) module;

		// A null response ends the handler with no message, leaving the current line as it is.
		TransactionResponse transactionResponse = (object == null) ? null : (TransactionResponse) object;
		paymentGatewayReceiptProcessor.setTransactionResponse(transactionResponse);

		if (transactionResponse != null) {
			if (isSuccess) {
				// Define is a SALE or REFUND transaction
				globalAuditManager.audit("TOTAL - E.PAYMENT FINISH", "Result SUCCESS.", controller.getDocument());

				boolean isRefundTransaction = transactionResponse.getTransactionType().equals("REFUND");

				if (transactionResponse.getTransactionType().equals("SALE") || transactionResponse.getTransactionType().equals("NEGATIVE_SALE") || transactionResponse.getTransactionType().equals("QUERY_TRANSACTION") || isRefundTransaction) {

					// The line is locked with next − 1 as its transaction id, matching the number
					// recorded when the sale started. A refund amount is negated, so a response of
					// 15.0 locks -15.0.
					int transactionId = epaymentNumberFactory.getNextEPaymentNumber() - 1;

					double amount = transactionResponse.getAmount();

					BigDecimal paymentAmount = BigDecimal.valueOf(amount);

					if (isRefundTransaction)
						paymentAmount = paymentAmount.negate();

					controller.lockElectronicPaymentMean(paymentAmount.doubleValue(),
							transactionResponse.getTipAmount(),
							transactionId, "", "", "",
							transactionResponse.getTransactionData(),
							controller.getCurrentPaymentMean().tenderType,
							controller.getCurrentPaymentMean().cardBin,
							controller.getCurrentPaymentMean().cardHolder,
							controller.getCurrentPaymentMean().cardType,
							controller.getCurrentPaymentMean().cardNum,
							"");

					// Once a gateway payment is locked the menu is initialized with false, the
					// same state used for locked payments at load.
					mainMenu.initialize(false, mustShowNoPrintButton());

					processPaymentGatewayResponse(transactionResponse.getCardBin());
				} else if (transactionResponse.getTransactionType().equals("REFUND")) {
					controller.resetPaymentMean(controller.getCurrentPaymentMean());
					processRefundGatewayResponse();
					boolean arePaymentMeansLocked = controller.arePaymentMeansLocked(controller.getDocument());
					mainMenu.initialize(!arePaymentMeansLocked, mustShowNoPrintButton());
					controller.markPaymentLineToDelete(null);
				} else if (transactionResponse.getTransactionType().equals("VOID_TRANSACTION")) {
					// A successful void clears the pending flag and goes straight on to a new sale
					// for the same line.
					paymentGateway.isThereAnUnknownResultTransaction = false;
					startEPaymentSaleWithExternalModule(paymentGateway);
				}
			} else if (!isSuccess) {
				// An unknown result sets the flag so the next attempt on this gateway voids or
				// queries first; any other failure clears it and offers retry or cancel.
				if (transactionResponse.getTransactionResult().equals("UNKNOWN_RESULT")) {
					globalAuditManager.audit("TOTAL - E.PAYMENT FINISHED FAIL", "Transaction timed out", controller.getDocument());
					paymentGateway.isThereAnUnknownResultTransaction = true;
					showInconsistentTransactionQuery();
				} else {
					paymentGateway.isThereAnUnknownResultTransaction = false;
					globalAuditManager.audit("TOTAL - E.PAYMENT FINISHED FAIL", "Transaction failed: " + errorMessage, controller.getDocument());
					showTransactionFailedQuery(transactionResponse.getErrorMessageTitle(), errorMessage);
				}
			}
		}
	}

	@Override
	public void onElectronicTransactionAvailableToRefund(boolean completed, EPaymentReturnController.ElectronicTransactionInfo info, PaymentMean paymentMeanConfiguration, String errorMessage) {

		// Runs on the UI thread because the lookup reports from elsewhere. No transaction found,
		// or a failed lookup, falls back to a normal payment; a found transaction turns the
		// current line into a refund of it.
		runOnUiThread(() -> {
			if (completed) {
				if (info == null) {
					doElectronicPayment(paymentMeanConfiguration);
				} else {
					DocumentPaymentMean selectedPaymentMean = controller.getCurrentPaymentMean();
					selectedPaymentMean.docIdToReturn = info.docIdToReturn;
					selectedPaymentMean.lineNumberToReturn = info.lineNumberToReturn;
					selectedPaymentMean.tenderType = paymentMeanConfiguration.tenderType.getId();
					selectedPaymentMean.ePaymentNumber = epaymentNumberFactory.getNextEPaymentNumber();
					// The refund amount is stored negative on the line, e.g. a found amount of 15
					// gives -15, while the gateway is sent the positive amount.
					selectedPaymentMean.setAmount(info.amount.negate());
					selectedPaymentMean.setNetAmount(info.amount.negate());

					// The new e-payment number is recorded as the last one before either gateway
					// starts the refund.
					epaymentNumberFactory.setLastEPaymentNumber(selectedPaymentMean.ePaymentNumber);

					if (paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMeanConfiguration)) {
						Intent intent = new Intent(this, GatewayPaymentActivity.class);

						GatewayDevice embeddedPaymentGatewayConfiguration = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMeanConfiguration);
						intent.putExtra("paymentGateway", embeddedPaymentGatewayConfiguration == null ? "" : embeddedPaymentGatewayConfiguration.getModel());
						intent.putExtra("editTotalAmount", false);
						intent.putExtra("totalDocumentAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
						intent.putExtra("isPartialPaymentForbidden", false);
						intent.putExtra("transactionType", TransactionType.Return);
						intent.putExtra("documentId", controller.getDocument().getHeader().getDocumentId().toString());
						intent.putExtra("documentPosId", String.valueOf(controller.getDocument().getHeader().getOriginOrPosId()));
						intent.putExtra("serie", controller.getDocument().getHeader().getSerie());
						intent.putExtra("lineNumber", selectedPaymentMean.lineNumber);
						intent.putExtra("paymentMeanId", selectedPaymentMean.paymentMeanId);
						intent.putExtra("tenderType", selectedPaymentMean.tenderType);
						intent.putExtra("currencyId", selectedPaymentMean.currencyId);
						intent.putExtra("ePaymentNumber", selectedPaymentMean.ePaymentNumber);

						intent.putExtra("netAmount", info.amount.doubleValue());

						// Add extra parameters to support return
						intent.putExtra("transactionId", info.transactionId);
						intent.putExtra("authorizationId", info.authorizationId);
						intent.putExtra("transactionData", info.transactionData);

						intent.putExtra("token", info.token);
						// The embedded refund uses request 307, so its result is handled by
						// onGatewayPaymentResult like a sale.
						startActivityForResult(intent, 307);
					} else if (paymentGatewayUtils.isPaymentGatewayExternal(paymentMeanConfiguration)) {

						TransactionRequest transactionRequest = new TransactionRequest();
						transactionRequest.setTransactionId(selectedPaymentMean.ePaymentNumber);
						transactionRequest.setTransactionType("REFUND");

						transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(paymentMeanConfiguration.tenderType));

						// Printer columns are sent only when a default printer exists, and the
						// currency only when the line has one.
						if (configuration.getDefaultPrinter() != null)
							transactionRequest.receiptPrinterColumns = configuration.getDefaultPrinter().numCols;

						if (selectedPaymentMean.getCurrency() != null)
							transactionRequest.setCurrencyISO(selectedPaymentMean.getCurrency().getIsoCode());

						transactionRequest.setTransactionData(info.transactionData);
						transactionRequest.setPaymentMeanLineNumber(info.lineNumberToReturn);
						transactionRequest.setAmount(info.amount.doubleValue());

						if (selectedPaymentMean.isOverPaymentSupported)
							transactionRequest.setOverPaymentType(selectedPaymentMean.overPaymentType);
						else
							transactionRequest.setOverPaymentType(-1);

						PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMeanConfiguration);

						if (paymentGateway != null)
							paymentGateway.transaction(this, this, transactionRequest);

					}
				}
			} else {
				globalAuditManager.audit("TOTAL - E.PAYMENT EXCEPTION", "Exception loading transactions to refund : " + errorMessage, controller.getDocument());
				doElectronicPayment(paymentMeanConfiguration);
			}
		});
	}

	/**
	 * With a customer receipt, its lines are attached to the last gateway line, the views and
	 * customer display are refreshed, and then the merchant receipt is parsed and printed. With
	 * only a merchant receipt, that receipt is attached and printed. With neither nothing happens.
	 */
	public void processPaymentGatewayResponse(String cardBin) {
		DocumentPaymentMean lastGatewayPaymentMean = controller.getLastGatewayPaymentMean();
		if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
			paymentGatewayReceiptProcessor.parseCustomerReceipt();
			boolean assigned = paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getDocument().getHeader().getDocumentId(), lastGatewayPaymentMean);

			if (assigned) {
				controller.loadGatewayReceiptLines();

				lastGatewayPaymentMean.cardBin = cardBin;

				frame.setDocument(controller.getDocument());
				documentViewer.setDocument(controller.getDocument());

				frame.hidePopups();

				showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());
			}

			paymentGatewayReceiptProcessor.parseMerchantReceipt();
			printMerchantReceipt();
		} else if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
			paymentGatewayReceiptProcessor.parseMerchantReceipt();
			boolean assigned = paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getDocument().getHeader().getDocumentId(), lastGatewayPaymentMean);

			if (assigned) {
				controller.loadGatewayReceiptLines();

				lastGatewayPaymentMean.cardBin = cardBin;

				frame.setDocument(controller.getDocument());
				documentViewer.setDocument(controller.getDocument());

				frame.hidePopups();

				showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());
			}

			printMerchantReceipt();
		}
	}

	private void processRefundGatewayResponse() {
		if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
			paymentGatewayReceiptProcessor.parseMerchantReceipt();
			// Refund receipt lines attach to the document's last payment line rather than the last
			// gateway line; with only a customer receipt, the user is asked whether to print it.
			boolean assigned = paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getDocument().getHeader().getDocumentId(), controller.getDocument().getPaymentMeans().getLastLine());

			if (assigned) {
				controller.loadGatewayReceiptLines();

				frame.setDocument(controller.getDocument());
				documentViewer.setDocument(controller.getDocument());
			}

			paymentGatewayReceiptProcessor.parseMerchantReceipt();
			printMerchantReceipt();
		} else if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
			messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), CANCEL_PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Cancel"), 2, PRINT_CUSTOMER_RECEIPT, MsgCloud.getMessage("Print"), 1, false);
		}
	}

	public void showInconsistentTransactionQuery() {
		// Cancel clears the inconsistent marks and Retry restarts the same line, through the ids
		// handled in onMessageBoxResult.
		messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WeCantEnsureThatTransactionHasCompleteAreYouSureToExit2"), MSG_BOX_CANCEL_PAYMENT_GATEWAY_TRANSACTION_QUERY, MsgCloud.getMessage("Cancel"), 2, MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY, MsgCloud.getMessage("Retry"), 1, false);
	}

	public void showTransactionFailedQuery(String title, String errorMessage) {
		messageBox.showQuery(title, errorMessage, MSG_BOX_CANCEL_PAYMENT_GATEWAY_FAILED_QUERY, MsgCloud.getMessage("Cancel"), 2, MSG_BOX_RETRY_PAYMENT_GATEWAY_TRANSACTION_QUERY, MsgCloud.getMessage("Retry"), 1, false);
	}

	/**
	 * Used for receipt width in gateway requests; 42 columns when no default printer is set.
	 */
	private int getPrinterColumns() {
		PrinterDevice printerDevice = configuration.getDefaultPrinter();
		if (printerDevice == null)
			return 42; // 42 columns as default value.
		return printerDevice.numCols;
	}

	private void showDisplayAmount(BigDecimal amount, Currency currency) {
		displayManager.showTotalDocument(DevicesProvider.getDisplay(this), amount, currency);
	}

	private void onGatewayPaymentResult(int resultCode, Intent data) {
		// Extras missing from the result fall back to 0 or null; the line is locked with them and
		// the receipt lines are loaded into the document.
		if (resultCode == RESULT_OK && data != null) {
			globalAuditManager.audit("TOTAL - E.PAYMENT FINISH OK", "Result SUCCESS", controller.getDocument());

			double amount = data.getDoubleExtra("netAmount", 0);
			double tipAmount = data.getDoubleExtra("tipAmount", 0);
			int transactionId = data.getIntExtra("ePaymentNumber", 0);

			String mPosId = data.getStringExtra("transactionId");
			String terminalId = data.getStringExtra("authorizationId");
			String transactionData = data.getStringExtra("transactionData");

			String token = data.getStringExtra("token");

			int selectedTenderType = data.getIntExtra("tenderType", 0);
			String cardBin = data.getStringExtra("cardBin");
			String cardHolderName = data.getStringExtra("cardHolder");
			String cardType = data.getStringExtra("cardType");
			String cardNum = data.getStringExtra("cardNum");
			String expDate = data.getStringExtra("expDate");

			boolean isPartialPayment = data.getBooleanExtra("isPartialPayment", false);
			if (isPartialPayment){

				// The partial amount message puts the currency initials before or after the
				// amount, so 12.5 shows as "EUR 12.5" or "12.5 EUR"; amount is a double, so 12.50
				// appears as 12.5.
				String currencyIsoBefore = controller.getCurrentPaymentMean().getCurrencyInitialsBefore()?
						controller.getCurrentPaymentMean().getCurrencyInitials() + " " + amount:
						amount + " " + controller.getCurrentPaymentMean().getCurrencyInitials();

				showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AuthorizedPayment").replace("{0}", currencyIsoBefore));
			}
			epaymentNumberFactory.setLastEPaymentNumber(transactionId);
			controller.lockElectronicPaymentMean(amount, tipAmount, transactionId, mPosId, terminalId, token, transactionData, selectedTenderType, cardBin, cardHolderName, cardType, cardNum, expDate);
			controller.loadGatewayReceiptLines();
			controller.getCurrentPaymentMean().cardBin = cardBin;

			documentViewer.refresh();
			boolean arePaymentMeansLocked = controller.arePaymentMeansLocked(controller.getDocument());
			// The no-print button is also kept hidden for Colombia, Paraguay and Costa Rica after
			// an approved gateway payment.
			mainMenu.initialize(!arePaymentMeansLocked, mustShowNoPrintButton() && !configuration.isColombia() && !configuration.isParaguay() && !configuration.isCostaRica());

			String warningMessage = data.getStringExtra("warningMessage");
			if (warningMessage != null) {
				globalAuditManager.audit("TOTAL - E.PAYMENT FINISH WITH WARNING", "warning: " + warningMessage, controller.getDocument());
				messageBox.show(MsgCloud.getMessage("Warning"), warningMessage);
			}

		} else {
			DocumentPaymentMean selectedPaymentMean = controller.getCurrentPaymentMean();
			GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(selectedPaymentMean);

			// Failures are reported only when an embedded gateway device is found. An inconsistent
			// transaction stores next − 1 as the last invoice, which
			// startEPaymentWithInternalPlugin sends on retry; any other failure offers retry or
			// cancel.
			if (gatewayDevice != null) {
				ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayDevice.getModel());

				if (electronicPayment != null && electronicPayment.isThereAnInconsistentTransaction.get()) {
					globalAuditManager.audit("TOTAL - E.PAYMENT FINISH TIME OUT", "Transaction timed out", controller.getDocument());
					electronicPayment.lastInvoice.set(epaymentNumberFactory.getNextEPaymentNumber() - 1);
					showInconsistentTransactionQuery();
				} else {
					globalAuditManager.audit("TOTAL - E.PAYMENT FINISH FAIL", "Transaction failed", controller.getDocument());
					showTransactionFailedQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TransactionHasFailed"));
				}
			}
		}
	}

	/**
	 * Printing waits 500 ms on a Handler bound to the calling thread's looper. The image receipt
	 * is used in graphic mode unless the printer uses the property library, and a failure offers
	 * retry or cancel. The merchant receipt must already be parsed by the caller.
	 */
	public void printMerchantReceipt() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");

		new Handler().postDelayed(() -> {

			PrintResult result;

			if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
				result = PrintManagement.printImage(DocumentModifierActivity.this, paymentGatewayReceiptProcessor.getGeneratedMerchantImageReceipt(), configuration);
			} else {
				byte[] serialisedDocument = paymentGatewayReceiptProcessor.getGeneratedMerchantReceipt();
				PrinterDevice printerDevice = configuration.getDefaultPrinter();
				result = PrintManagement.printRawDocument(serialisedDocument, DocumentModifierActivity.this, printerDevice);
			}

			if (!result.isPrintJobOK()) {
				messageBox.showQuery(
						MsgCloud.getMessage("Warning"),
						MsgCloud.getMessage("ErrorPrintingMerchantReceipt") + ". " + result.getErrorMessage(),
						CANCEL_PRINT_MERCHANT_RECEIPT,
						MsgCloud.getMessage("Cancel"),
						2,
						PRINT_MERCHANT_RECEIPT,
						MsgCloud.getMessage("Print"),
						1, false);
			}

			hideProgressDialog();
		}, 500);
	}

	/**
	 * Unlike the merchant version, this parses the customer receipt itself inside the delayed task
	 * before printing.
	 */
	public void printCustomerReceipt() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");

		new Handler().postDelayed(() -> {

			paymentGatewayReceiptProcessor.parseCustomerReceipt();

			PrintResult result;
			if (paymentGatewayReceiptProcessor.generateReceiptInGraphicMode() && !paymentGatewayReceiptProcessor.isPropertyLibraryPrinter()) {
				result = PrintManagement.printImage(DocumentModifierActivity.this, paymentGatewayReceiptProcessor.getGeneratedImageReceipt(), configuration);
			} else {
				byte[] serialisedDocument = paymentGatewayReceiptProcessor.getGeneratedReceipt();
				PrinterDevice printerDevice = configuration.getDefaultPrinter();
				result = PrintManagement.printRawDocument(serialisedDocument, DocumentModifierActivity.this, printerDevice);
			}

			if (!result.isPrintJobOK()) {
				messageBox.showQuery(
						MsgCloud.getMessage("Warning"),
						MsgCloud.getMessage("ErrorPrintingCustomerReceipt") + ". " + result.getErrorMessage(),
						CANCEL_PRINT_CUSTOMER_RECEIPT,
						MsgCloud.getMessage("Cancel"),
						2,
						PRINT_CUSTOMER_RECEIPT,
						MsgCloud.getMessage("Print"),
						1, false);
			}

			hideProgressDialog();

		}, 500);
	}

	/**
	 * A failed-transaction receipt is always printed raw, after parsing inside the delayed task.
	 */
	public void printReceiptFailed() {
		showProgressDialog(MsgCloud.getMessage("Printing") + "...");
		new Handler().postDelayed(() -> {
			paymentGatewayReceiptProcessor.parseReceiptFailed();

			byte[] serialisedDocument = paymentGatewayReceiptProcessor.getGeneratedReceipt();
			PrinterDevice printerDevice = configuration.getDefaultPrinter();
			PrintResult result = PrintManagement.printRawDocument(serialisedDocument, DocumentModifierActivity.this, printerDevice);
			if (!result.isPrintJobOK()) {
				messageBox.showQuery(
						MsgCloud.getMessage("Warning"),
						MsgCloud.getMessage("ErrorPrintingReceipt") + ". " + result.getErrorMessage(),
						CANCEL_PRINT_RECEIPT_FAILED,
						MsgCloud.getMessage("Cancel"),
						2,
						PRINT_RECEIPT_FAILED,
						MsgCloud.getMessage("Print"),
						1, false);
			}

			hideProgressDialog();

		}, 500);
	}

	private void resetPaymentMean() {
		// Posted to the UI thread because message box callbacks and gateway paths reach it.
		runOnUiThread(() -> {
			controller.resetPaymentMean(controller.getCurrentPaymentMean());
			frame.refreshDocument();
			documentViewer.refresh();
		});
	}

	@Override
	protected void onDestroy() {
		// The controller listener is cleared before teardown so later controller callbacks do not
		// reach a destroyed activity.
		controller.clearListener();
		super.onDestroy();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onReturnDocumentSaved(Document document) {
	}

	@Override
	public void onException(String message) {
	}

	/**
	 * One cash-count correction per payment mean and currency; amount starts at zero and the z
	 * number comes from the first payment added for that key.
	 */
	public static class PaymentMeanChange {
		int paymentMeanId;
		int currencyId;
		int zReportNumber;
		BigDecimal amount = BigDecimal.ZERO;
	}

	/**
	 * Adds payments as signed differences. A loaded line of type 1 adds its amount and a saved one
	 * subtracts it; other types flip both signs. Loaded cash 10 and saved cash 4 in one currency
	 * give 10 − 4 = 6.
	 */
	public static class PaymentMeanChangeList extends ArrayList<PaymentMeanChange> {
		public void addPaymentMean(DocumentPaymentMean payment, boolean loaded, int zReportNumber) {

			// Linear search by payment mean and currency; a match is updated and the method
			// returns, so later z numbers never replace the first one stored.
			for (PaymentMeanChange change : this)
				if ((change.paymentMeanId == payment.paymentMeanId) && (change.currencyId == payment.currencyId)) {
					if (loaded)
						if (payment.type == 1)
							change.amount = change.amount.add(payment.getAmount());
						else
							change.amount = change.amount.add(payment.getAmount().negate());
					else if (payment.type == 1)
						change.amount = change.amount.add(payment.getAmount().negate());
					else
						change.amount = change.amount.add(payment.getAmount());
					return;
				}

			// No match yet, so a new entry starts with this payment's signed amount and its z
			// number.
			PaymentMeanChange change = new PaymentMeanChange();
			change.zReportNumber = zReportNumber;
			change.currencyId = payment.currencyId;
			change.paymentMeanId = payment.paymentMeanId;
			if (loaded)
				change.amount = (payment.type == 1) ? payment.getAmount() : payment.getAmount().negate();
			else
				change.amount = (payment.type == 1) ? payment.getAmount().negate() : payment.getAmount();
			add(change);
		}
	}
}
