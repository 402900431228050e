package icg.android.saleList;
import android.os.Bundle;
import android.view.View;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.controls.progressDialog.StepProgressDialog;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.document.BatchDocumentPrinter;
import icg.android.database.models.document.OnBatchDocumentPrinterListener;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.document.tipAdjustmentEditor.TipAdjustmentEditor;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.orderDeliver.DeliverManagementController;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.saleList.OnSaleListControllerListener;
import icg.android.database.models.saleList.SaleListController;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.services.cloud.central.PendingPaymentsService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.taxes.DaoTax;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.prePrint.PrePrintModule;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.genericDocEditor.model.GenericDocService;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.lite.LiteMessageBox;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.paymentMeanSelection.PaymentMeanSelector;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.popups.shopAndPosPopup.ShopAndPosPopup;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.start.R;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class SaleListActivity extends Hilt_SaleListActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener,
		OnMessageBoxEventListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener,
		OnCachedPageViewerEventListener, OnPageSelectedListener, OnPrinterListener, OnDocumentViewerListener,
		OnInvoiceBuilderListener, OnExceptionListener, OnBatchDocumentPrinterListener, View.OnClickListener, OnEMailServiceListener,
		ExternalModuleCallback, OnOptionsPopupListener, OnDocumentLoaderServiceListener, OnSelectorListener, KeyboardHelper.OnKeyboardListener,
		OnPendingPaymentsServiceListener, OnDeliverManagementControllerListener, OnShopAndPosPopupListener, PrePrintController.OnPreprintControllerListener,
		OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener,
		DocumentApiBase.OnDocumentApiListener, OnRelativeLayoutFormListener, OnSaleListControllerListener,
		OnPaymentMeanSelectorListener, ActionAuditHelper.ActionAuditHelperListener, DocumentTypePopupListener, ReprintProcessListener {

	public GenericDocService genericDocService;

	private MainMenu mainMenu;
	private KeyboardHelper keyboardHelper;
	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	private SaleFilterPanel filterPanel;
	private NumberFilterPanel numberFilterPanel, ePaymentNumberFilterPanel;
	private SaleHeaderPageViewer pageViewer;
	private Pager pager;
	private IDocumentLoader documentLoader;
	private LayoutHelperSaleList layoutHelper;
	private DocumentTypePopup documentTypePopup;
	private DocumentOptionsPopup documentOptionsPopup;
	private CateringCustomerFieldsDialog cateringCustomerFieldsDialog;
	private MessageBox messageBox; //Generic message box
	private OptionsPopup optionsPopup;
	private PaymentMeanSelector paymentMeanSelector;
	private StepProgressDialog printAllDialog;
	private PrePrintController prePrintController;
	private Date startDate;
	private int customerId;
	private String customerName;
	private String mode;
	private SelectorController selectorController;
	private FloatingButton QRButton;
	private FloatingButton interventionButton;
	private boolean hasConnection;
	private boolean canProcessDocuments;
	private boolean newDeliveryNote;
	private boolean filterByShop;
	private LanguageSelectionPopup languageSelectionPopup;
	private FiscalPrinter fiscalPrinter;

	@Inject
	CloudDocumentLoader cloudDocumentLoader;

	@Inject
	SaleEditor documentEditor;

	@Inject
	DocumentCloudEditor documentCloudEditor;

	@Inject
	SaleListController controller;

	@Inject
	TipAdjustmentEditor tipAdjustmentEditor;

	@Inject
	PrintAuditManager printAuditManager;

	@Inject
	BatchDocumentPrinter batchPrinter;

	@Inject
	InvoiceBuilder invoiceBuilder;

	@Inject
	EMailService eMailService;

	@Inject
	MailingManager cloudLicenseMailingManager;

	@Inject
	DocumentApiController documentApiController;

	@Inject
	HotelApiController hotelApiController;

	@Inject
	ProductSearch productSearch;

	@Inject
	DaoTax daoTax;

	@Inject
	ShopListLoader shopLoader;

	@Inject
	PosLoader posLoader;

	@Inject
	PaymentGatewayUtils paymentGatewayUtils;

	@Inject
	DeliverManagementController deliveryController;

	@Inject
	TaxFreeReceiptProcessor taxFreeReceiptProcessor;

	private FiscalInfoPopup fiscalInfoPopup;
	private DocumentViewer documentViewer;
	private List<Integer> documentTypes;
	private SalesService salesService;
	private PendingPaymentsService pendingPaymentsService;
	private ShopAndPosPopup shopAndPosPopup;
	private TaxFree taxFree;
	private boolean forceHideReturnDocuments;

	public static enum ScreenType {
		horizontal, verticalMobile, verticalKiosk
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Connection state is sampled only here and decides which document loader is used further
		// down.
		hasConnection = ConnectionStatus.INSTANCE.isCloudServerOnLine();
		setContentView(R.layout.salelist);


		documentApiController.setListener(this);
		hotelApiController.setListener(this);
		controller.setOnSaleListControllerListener(this);

		// Vertical non-mobile screens are kiosks, vertical mobile screens are phones, anything else is horizontal
		ScreenType screenType = !ScreenHelper.isMobileScreen && !ScreenHelper.isHorizontal ? ScreenType.verticalKiosk
				: ScreenHelper.isMobileScreen && !ScreenHelper.isHorizontal ? ScreenType.verticalMobile
				: ScreenType.horizontal;

		Bundle bundle = getIntent().getExtras();

		//Here read and apply the SET_MODE
		if (bundle != null) {
			// Every extra is optional. A missing key leaves the field at its default: null mode,
			// customer name and document types, customer id 0, and false flags.
			if (bundle.containsKey("SET_MODE"))
				mode = bundle.getString("SET_MODE");
			if (bundle.containsKey("customerId"))
				customerId = bundle.getInt("customerId");
			if (bundle.containsKey("customerName"))
				customerName = bundle.getString("customerName");
			if (bundle.containsKey("startDate"))
				startDate = new Date(bundle.getLong("startDate"));
			if (bundle.containsKey("filterByShop"))
				filterByShop = bundle.getBoolean("filterByShop");
			if (bundle.containsKey("newDeliveryNote"))
				newDeliveryNote = bundle.getBoolean("newDeliveryNote");
			if (bundle.containsKey("forceHideReturnDocuments"))
				forceHideReturnDocuments = bundle.getBoolean("forceHideReturnDocuments");
			if (bundle.containsKey("documentTypes"))
				documentTypes = bundle.getIntegerArrayList("documentTypes");
		}

		mainMenu = (MainMenu) findViewById(R.id.mainMenu);
		if (isDoubleMenu())
			mainMenu.setDoubleMenuMode(true);

		// Small vertical screens get wider menu items, 220 instead of 180 before scaling.
		mainMenu.setItemWidth(ScreenHelper.getScaled(ScreenHelper.isSmallVertical(configuration) ? 220 : 180));
		mainMenu.isConnectionIconVisible = true;
		mainMenu.setOnMenuSelectedListener(this);

		if (newDeliveryNote)
			mainMenu.addItem(14, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));

		if (isMode("EXTERNAL_SALE_SEARCH")) {
			setMainMenuSearchSaleMode();
		} else {
			setMainMenuSaleListMode();
		}

		// This runs after the mode-specific menu items are added, so item 8 is removed from
		// whichever set was built.
		if (externalModuleProvider.isModuleActive(1001)) {
			fiscalPrinter = externalModuleProvider.getFiscalPrinter();
			if (fiscalPrinter.behavior.canRegisterCopy)
				mainMenu.removeItem(8);
		}

		keyboardHelper = new KeyboardHelper();
		keyboardHelper.setOnKeyboardListener(this);

		filterPanel = (SaleFilterPanel) findViewById(R.id.filterPanel);
		filterPanel.setActivity(this);

		// Panel dimensions must be set before initialize below so the rows use them. Kiosks get
		// 160/43/270, phones 175/65/225, and horizontal screens keep the panel's own values.
		if (screenType == ScreenType.verticalKiosk || screenType == ScreenType.verticalMobile) {
			boolean kioskMode = screenType == ScreenType.verticalKiosk;

			filterPanel.setLabelWidth(kioskMode ? 160 : 175);
			filterPanel.setIncrementY(kioskMode ? 43 : 65);
			filterPanel.setComboWidth(kioskMode ? 270 : 225);
		}
		filterPanel.initialize(configuration, isSubTotalMode(), isSelfConsumptionMode(), !user.hasPermission(162));

		startDate = configuration.getShopConfiguration().getCurrentDateUsingRuptureTime();

		numberFilterPanel = (NumberFilterPanel) findViewById(R.id.numberFilterPanel);
		numberFilterPanel.setActivity(this, 1000);
		// Filtering by table needs all four conditions: a restaurant license, the room screen
		// enabled, tables reported by the controller, and not self-consumption mode.
		numberFilterPanel.setFilterByTable(configuration.isRestaurantLicense() && configuration.getPosTypeConfiguration().useRoomScreen && controller.areThereTables() && !isSelfConsumptionMode());

		ePaymentNumberFilterPanel = (NumberFilterPanel) findViewById(R.id.epaymentNumnerFilterPanel);
		ePaymentNumberFilterPanel.setActivity(this, 1001);
		ePaymentNumberFilterPanel.hide();

		pageViewer = (SaleHeaderPageViewer) findViewById(R.id.pageViewer);
		pageViewer.setCountryCode(configuration.getShop().getCountryIsoCode());
		pageViewer.setOnCachedPageViewerEventListener(this);
		pageViewer.setSelectionMode(PageViewer.SelectionMode.SINGLE);
		pageViewer.setAllowToShowTableAndTimeInfo(configuration.getPosTypeConfiguration().showSaleTimeAndTable);

		pager = (Pager) findViewById(R.id.pager);
		pager.setOnPageSelectedListener(this);

		documentViewer = (DocumentViewer) findViewById(R.id.documentViewer);

		//the DocumentDesign object keeps the parts the document viewer shows
		DocumentDesign documentDesign = new DocumentDesign();
		// The header parts are always added. Several parts further down depend on the active
		// modules, the mode or the country.
		documentDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER_RECEIPT, 0, "");
		documentDesign.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
		documentDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");

		//if there is a fiscal module we must show the fiscal info
		if (externalModuleProvider.isModuleActive(1001)) {
			documentDesign.addPart(DocumentDesignPartType.FISCAL_XML, 0, "");
		}
		documentDesign.addPart(DocumentDesignPartType.OBSERVATIONS, 0, "");

		// Sub-total mode leaves out the payment button part.
		if (!isSubTotalMode()) {
			documentDesign.addPart(DocumentDesignPartType.PAYMENT_BUTTON, 0, "");
		}
		documentDesign.addPart(DocumentDesignPartType.CUSTOMER, 0, "");
		documentDesign.addPart(DocumentDesignPartType.DELIVERY, 0, "");
		documentDesign.addPart(DocumentDesignPartType.LINES, 0, "");
		documentDesign.addPart(DocumentDesignPartType.MIX_MATCH, 0, "");
		documentDesign.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
		documentDesign.addPart(DocumentDesignPartType.OFFERS, 0, "");
		documentDesign.addPart(DocumentDesignPartType.PAYMENT_MEANS, 0, "");
		documentDesign.addPart(DocumentDesignPartType.PROMOTIONS, 0, "");
		documentDesign.addPart(DocumentDesignPartType.DOCUMENT_RECEIPT, 0, "");

		//footer is not default, except for Colombia, Paraguay and Honduras
		if (configuration.isColombia() || configuration.isParaguay() || configuration.isHonduras()) {
			// Footer is added for Colombia, Paraguay and Honduras only.
			documentDesign.addPart(DocumentDesignPartType.FOOTER, 0, "");
		}
		documentDesign.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
		documentDesign.addPart(DocumentDesignPartType.SERVICE_NUMBER, 0, "");
		documentDesign.addPart(DocumentDesignPartType.BLOCK_TO_PRINT, 0, "");

		documentDesign.addPart(DocumentDesignPartType.GATEWAY_RECEIPT, 0, "");

		documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
		documentViewer.setDocumentDesign(documentDesign);

		documentViewer.setShopInfo(configuration.getShop());
		documentViewer.setTouchIconVisible(true);
		// Unlike the footer, the document name is set only for Colombia and Paraguay, not for
		// Honduras.
		if (configuration.isColombia() || configuration.isParaguay()) {
			documentViewer.setDocumentName(configuration.getPosTypeConfiguration().getDocumentName());
		}

		documentViewer.setOnDocumentViewerListener(this);
		documentViewer.setDocumentViewerFiscalXmlListener(this);

		documentTypePopup = (DocumentTypePopup) findViewById(R.id.documentTypePopup);
		documentTypePopup.setActivity(this);
		documentTypePopup.initialize(configuration);
		documentTypePopup.hide();

		documentOptionsPopup = (DocumentOptionsPopup) findViewById(R.id.documentOptionsPopup);
		documentOptionsPopup.setScrollable(true);
		documentOptionsPopup.hide();
		documentOptionsPopup.setOnMenuSelectedListener(this);

		cateringCustomerFieldsDialog = (CateringCustomerFieldsDialog) findViewById(R.id.cateringCustomerFieldsDialog);
		cateringCustomerFieldsDialog.setOnCateringCustomerFieldsDialogListener(this);
		cateringCustomerFieldsDialog.hide();

		languageSelectionPopup = (LanguageSelectionPopup) findViewById(R.id.languagePopup);
		languageSelectionPopup.setOnOptionsPopupListener(this);
		languageSelectionPopup.hide();

		canProcessDocuments = false;
		if (externalModuleProvider.isModuleActive(1300)) {
			for (PrePrintModule prePrintModule : externalModuleProvider.getPrePrintModules()) {
				// One pre-print module with a non-zero retryMode is enough to allow document
				// processing. The loop stops at the first match, and with module 1300 inactive the
				// flag stays false.
				if (prePrintModule.behavior.retryMode != 0) {
					canProcessDocuments = true;
					break;
				}
			}
		}

		// Both flags default to false, so the options popup gets a defined tax-free behaviour even
		// when module 1800 is inactive.
		boolean supportsSale = false;
		boolean supportsVoid = false;
		if (externalModuleProvider.isModuleActive(1800)) {
			taxFree = externalModuleProvider.getTaxFree();
			taxFree.setSaleEditor(documentEditor);
			taxFree.setConfiguration(configuration);
			taxFree.setReceiptProcessor(taxFreeReceiptProcessor);
			taxFree.setDaoTax(daoTax);
			taxFree.setProductSearch(productSearch);
			supportsSale = taxFree.behavior.supportsSale;
			supportsVoid = taxFree.behavior.supportsVoid;
		}

		shopAndPosPopup = (ShopAndPosPopup) findViewById(R.id.shopAndPosPopup);
		shopAndPosPopup.initialize(this, configuration, user, shopLoader, posLoader);
		shopAndPosPopup.setOnShopAndPosPopupEventListener(this);
		shopAndPosPopup.hide();

		fiscalInfoPopup = (FiscalInfoPopup) findViewById(R.id.fiscalInfoPopup);
		fiscalInfoPopup.initialize();
		fiscalInfoPopup.setOnRelativeLayoutFormListener(this);
		fiscalInfoPopup.hide();

		optionsPopup = (OptionsPopup) findViewById(R.id.optionsPopup);
		optionsPopup.setOnOptionsPopupListener(this);
		optionsPopup.hide();

		paymentMeanSelector = (PaymentMeanSelector) findViewById(R.id.paymentMeanSelector);
		paymentMeanSelector.setOnPaymentMeanSelectorListener(this);
		paymentMeanSelector.hide();
		paymentMeanSelector.load(true, false);

		messageBox = (MessageBox) findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);
		liteMessageBox = (LiteMessageBox) findViewById(R.id.liteMessageBox);
		liteMessageBox.setOnMessageBoxEventListener(this);

		printAllDialog = (StepProgressDialog) findViewById(R.id.printAllDialog);
		printAllDialog.setOnClickListener(this);

		keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);

		keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
		keyboardPopup.setOnKeyboardPopupEventListener(this);

		invoiceBuilder.setOnInvoiceBuilderListener(this);
		batchPrinter.setOnBatchDocumentPrinterListener(this);

		cloudDocumentLoader.setLoadCanModify(true);
		cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
		localDocumentLoader.setOnDocumentLoaderListener(this);

		// The loader is chosen once, from the connection state read at the start of onCreate. Both
		// loaders already have this activity as listener, so either one reports back here.
		if (hasConnection)
			documentLoader = cloudDocumentLoader;
		else
			documentLoader = localDocumentLoader;

		layoutHelper = new LayoutHelperSaleList(this);
		layoutHelper.setSaleListActivity(this);

		eMailService.setOnEMailServiceListener(this);
		cloudLicenseMailingManager.setOnEMailServiceListener(this);

		salesService = new SalesService(configuration.getLocalConfiguration());
		salesService.setOnSalesServiceListener(this);

		tipAdjustmentEditor.setOnExceptionListener(this);
		printAuditManager.setOnExceptionListener(this);
		auditManager.setOnExceptionListener(this);
		documentCloudEditor.setOnExceptionListener(this);

		// fiscalPrinter can still be null here when module 1001 is inactive.
		initializeReprintLastSaleProcess(fiscalPrinter, documentApiController, this);
		initializeFilters();

		// Horizontal screens use configureLayout. Vertical layouts take a flag that is true only
		// for kiosks.
		switch (screenType) {
			case horizontal:
				configureLayout();
				break;
			case verticalMobile:
				setVerticalLayout(false);
				break;
			case verticalKiosk:
				setVerticalLayout(true);
				break;
		}

		// Sub-total mode gets its own option set. The tax-free behaviour is applied only to the
		// regular options.
		if (isSubTotalMode()) {
			documentOptionsPopup.setSubTotalOptions(configuration);
		} else {
			// fiscalPrinter stays null unless module 1001 is active, so the nullify flag passed
			// here is false whenever that module is off.
			documentOptionsPopup.setOptions(user, configuration, paymentGatewayUtils, canProcessDocuments, (fiscalPrinter != null) && fiscalPrinter.behavior.canNullifyDocument);
			documentOptionsPopup.setTaxFreeBehavior(supportsSale, supportsVoid);
		}

		// In delivery and pending modes the document viewer's button bar is read-only.
		if (isDeliveryMode() || isPendingMode())
			documentViewer.setButtonBarAsReadOnly(true);

		//Finally, load either the requested sale or the list of headers.
		if (bundle != null) {
			// With a saleId only that one header is loaded. The shop id must reach the filter
			// before loadHeaderById runs, and the delivery-date ordering below is never set on
			// this path.
			if (bundle.containsKey("saleId")) {
				if (bundle.containsKey("shopId"))
					documentLoader.getSaleFilter().shopId = bundle.getInt("shopId");
				loadHeaderById(bundle.getString("saleId"));
			} else {
				if (bundle.containsKey("shopId"))
					documentLoader.getSaleFilter().shopId = bundle.getInt("shopId");
				// Delivery-date ordering applies only to the header list, and only in external
				// sale search mode.
				if (isMode("EXTERNAL_SALE_SEARCH"))
					documentLoader.getSaleFilter().orderByDeliveryDate = true;
				loadHeaders();
			}
		} else {
			loadHeaders();
		}

		selectorController = SelectorController.generateSelector(this, configuration, user, 142, this, documentApiController);

		QRButton = (FloatingButton) findViewById(R.id.QRFloatingButton);
		QRButton.setUseDefaultPosition2(true);
		QRButton.setConfiguration("saleListActivityBarcodeButton.position", ImageLibrary.INSTANCE.getImage(getContext(),R.drawable.button_qr), ImageLibrary.INSTANCE.getImage(getContext(),R.drawable.button_qr_select), 0, 0);
		QRButton.setOnClickListener(this);
		// INVISIBLE keeps the button's space in the layout, unlike GONE.
		QRButton.setVisibility(showBarCodeButton() ? View.VISIBLE : View.INVISIBLE);

		// Offsets for the intervention button. On a small vertical screen x is minus the scaled
		// 120 and y the scaled 75. Elsewhere x is minus the scaled 350 and y stays 0.
		int x = 0;
		int y = 0;
		if (ScreenHelper.isSmallVertical(configuration)) {
			x = 0 - ScreenHelper.getScaled(120);
			y = ScreenHelper.getScaled(75);
		} else {
			x = 0 - ScreenHelper.getScaled(350);
		}
		interventionButton = (FloatingButton) findViewById(R.id.interventionButton);
		interventionButton.setConfiguration("saleListActivityInterventionButton.position", ImageLibrary.INSTANCE.getImage(getContext(),R.drawable.button_intervention), ImageLibrary.INSTANCE.getImage(getContext(),R.drawable.button_intervention_select), x, y);
		interventionButton.setOnClickListener(this);
		// Same visibility rule as the QR button: hidden buttons still take their space.
		interventionButton.setVisibility(showInterventionButton() ? View.VISIBLE : View.INVISIBLE);

		pendingPaymentsService = new PendingPaymentsService(configuration.getLocalConfiguration());
		pendingPaymentsService.setOnPendingPaymentsServiceListener(this);

		deliveryController.setOnDeliverManagementControllerListener(this);

		genericDocService = new GenericDocService();
		genericDocService.setConnectionParams(configuration.getLocalConfiguration());

		// The listener is registered before the refresh, so later status changes reach this
		// activity while the refresh shows the current state right away.
		ConnectionStatus.INSTANCE.setListener(this);
		mainMenu.refreshConnectionDisplay();
		// Without module 1300, prePrintController stays null.
		if (externalModuleProvider.isModuleActive(1300)) {
			prePrintController = new PrePrintController(externalModuleProvider, globalAuditManager);
			prePrintController.setOnPrPrintControllerListener(this);
		}

		// Document type 4 is hidden in the loader's filter, and returns are disabled in the type
		// popup.
		if (forceHideReturnDocuments) {
			documentLoader.getSaleFilter().setDocumentTypeVisible(4, false);
			documentTypePopup.disableReturns(true);
		}
	}

}
