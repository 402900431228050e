package icg.android.saleList;
import android.content.Intent;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.progressDialog.StepProgressDialog;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.BatchDocumentPrinter;
import icg.android.database.models.document.OnBatchDocumentPrinterListener;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentEditor.DocumentDateTester;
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
import icg.android.database.models.paymentReceipt.PaymentReceiptEditor;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.saleList.OnSaleListControllerListener;
import icg.android.database.models.saleList.SaleListController;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.models.total.TotalValidator;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.PendingPaymentsService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sale.DaoSale;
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
import icg.android.external.module.fiscalprinter.FiscalPrinterHelper;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.genericDocEditor.model.GenericDocService;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.paymentMeanSelection.PaymentMeanSelector;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.popups.shopAndPosPopup.ShopAndPosPopup;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.Shop;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class SaleListActivity extends Hilt_SaleListActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener,
		OnMessageBoxEventListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, OnCachedPageViewerEventListener,
		OnPageSelectedListener, OnPrinterListener, OnDocumentViewerListener, OnInvoiceBuilderListener,OnExceptionListener, OnBatchDocumentPrinterListener,
        View.OnClickListener, OnEMailServiceListener, ExternalModuleCallback, OnOptionsPopupListener, OnDocumentLoaderServiceListener,
		OnSelectorListener, KeyboardHelper.OnKeyboardListener, OnPendingPaymentsServiceListener, OnDeliverManagementControllerListener,OnShopAndPosPopupListener,
		PrePrintController.OnPreprintControllerListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,ConnectionStatusListener,
		DocumentApiBase.OnDocumentApiListener, OnRelativeLayoutFormListener, OnSaleListControllerListener, OnPaymentMeanSelectorListener, ActionAuditHelper.ActionAuditHelperListener, DocumentTypePopupListener, ReprintProcessListener {

    public static final String MODE_DELIVERY = "DELIVERY";
	public static final String MODE_PENDING = "PENDING";
	public static final String MODE_EXTERNAL_SALE_SEARCH = "EXTERNAL_SALE_SEARCH";
	public static final String MODE_SUBTOTAL = "SUBTOTAL";
    public static final String MODE_SELF_CONSUMPTION = "SELF_CONSUMPTION";

	public static final  String SALE_SEARCH_RESULT="SALE_SEARCH_RESULT";
	public static final String SET_MODE="SET_MODE";
    /**
     * Message box, input and request ids. Values repeat across groups: 100 is used by
     * MSGBOX_ACCEPT_COVER_NUMBER, CASH and INPUT_EMAIL, and 1000 and 1001 by both the filter ids
     * and the public activity ids. An id therefore only has meaning together with the callback
     * that delivered it.
     */
    private static final int MSGBOX_FISCAL_ID =200;
	private final int MSGBOX_ACCEPT_COVER_NUMBER=100;
	private final int MSGBOX_CANCEL_COVER_NUMBER=101;
	private final int PRINT_RECEIPT_FAILED=2001;
	private final int CANCEL_PRINT_RECEIPT_FAILED=2002;
	private final int TOTALIZE_ADVANCE_PAYMENT=2003;
	private int selectedCustomerId = 0;
	private int pendingCoverNumber = 0;
	private final int VERTICAL_OPTIONS_ITEM_ID=0;
	private final int CASH=100;
	private final int CREDIT_CARD=101;
	private final int INPUT_EMAIL=100;
	private final int INPUT_SERIE=105;
	private final int INPUT_REFERENCEDOC=106;
	private final int TABLE_SELECT=107;
	private final int INPUT_PAYMENT_RECEIPT_OBSERVATIONS=108;
	private final int FILTER_NUMBER=1000;
	private final int EPAYMENT_FILTER_NUMBER=1001;
	private final int ACTIVITY_QR_SCAN=1100;
	private final int REFRESH=7;
	private final int PRINT_ALL=8;
	private final int ACTIVITY_TOTAL=9;
	private final int SCAN=10;
	private final int REFERENCEDOC=11;
	private final int ACTIVITY_MODIFIER=12;
	private final int ACTIVITY_TOTAL_DELIVER=13;
	private final int NEW_DELIVER_NOTE=14;
	private final int  ACTIVITY_CUSTOMER_SELECTION=9104;
	private final int ACTIVITY_SELLER_SELECTION=9105;
	/**
	 * Public so other classes can refer to these codes. They share their values with FILTER_NUMBER
	 * and EPAYMENT_FILTER_NUMBER.
	 */
	public static final int DELIVER_MANAGEMENT_ACTIVITY=1000;
	public static final int SAVE_FILE_ACTIVITY = 1001;
	private final int CHANGE_DELIVERY_DATE=9106;

	private boolean canProcessDocuments;
    private Date startDate;
	private LayoutHelperSaleList layoutHelper;
	private SaleFilterPanel filterPanel;
	private NumberFilterPanel numberFilterPanel;
	private NumberFilterPanel ePaymentNumberFilterPanel;
	private SaleHeaderPageViewer pageViewer;
	private DocumentViewer documentViewer;
	private Document lastSelDocument = null;
	private DocumentHeader lastDocHeaderSentByEmail=null;
	private DocumentPaymentMean lastSelPaymentMean=null;
	private Pager pager;
	private List<DocumentHeader> documentHeaderList=null;
	private MainMenu mainMenu;
	private MessageBox messageBox;
	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	/**
	 * Injected fields are not private because Hilt field injection assigns them from outside the
	 * class.
	 */
	@Inject DocumentDataProvider dataProvider;
	private IDocumentLoader documentLoader;
	private SelectorController selectorController;
	private boolean updateTip=false;
	private boolean forceHideReturnDocuments;
    private double tipAmount;

	private PaymentMeanSelector paymentMeanSelector;
	private SalesService salesService;
    private PendingPaymentsService pendingPaymentsService;
    private boolean hasConnection;
    private String customerName;
    private int customerId;
    private CustomerSelectionType customerSelectionType;
	private DocumentTypePopup documentTypePopup;
    private List<Integer> documentTypes;
	private FiscalInfoPopup fiscalInfoPopup;
	private FiscalPrinter fiscalPrinter=null;
    private LanguageSelectionPopup languageSelectionPopup;
    private String paymentReceiptObservations;
    private PrePrintController prePrintController;
    private DocumentFiscalized documentFiscalized = DocumentFiscalized.none;
    private Shop currentShopSelected = null;
    private boolean filterByShop = false;
    private ShopAndPosPopup shopAndPosPopup;
	@Inject InvoiceBuilder invoiceBuilder;
    private CateringCustomerFieldsDialog cateringCustomerFieldsDialog;
	private OptionsPopup optionsPopup;
	@Inject BatchDocumentPrinter batchPrinter;
	private boolean newDeliveryNote=false;
	private DocumentOptionsPopup documentOptionsPopup;
	private KeyboardHelper keyboardHelper;
	private StepProgressDialog printAllDialog;
	private boolean printDocumentLines=true;
	private FloatingButton interventionButton;
	private FloatingButton QRButton;
	private boolean continuePaymentGatewayAdjustTips = false;
	/**
	 * volatile makes a write from one thread visible to reads on any other thread. It does not
	 * make a read followed by a write atomic.
	 */
	private volatile UUID idToLoad;
	private boolean printCateringTicket = false;
	public GenericDocService genericDocService;
	private boolean generatingDocumentForCatering=false;
	private ActionAfterLoadDocument actionAfterLoadDocument = ActionAfterLoadDocument.none;
	private boolean lastDocumentDelivered=false;
	private ActionAfterTaxFree actionAfterTaxFree = ActionAfterTaxFree.none;
	private TaxFree taxFree = null;
	private String mode;
	long timeFromLastRead = 0L;
	@Inject SaleListController controller;
	@Inject DocumentDateTester documentDateTester;
	@Inject DaoSale daoSale;
	@Inject DaoPaymentMean daoPaymentMean;
	@Inject PosLoader posLoader;
	@Inject PrintAuditManager printAuditManager;
	@Inject ActionAuditHelper actionAuditHelper;
	@Inject DaoTax daoTax;
	@Inject ServiceTypeManager serviceTypeManager;
    @Inject TotalValidator totalValidator;
    @Inject DeliverManagementController deliveryController;
	@Inject PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
	@Inject TaxFreeReceiptProcessor taxFreeReceiptProcessor;
	@Inject ShopListLoader shopLoader;
	@Inject PaymentGatewayUtils paymentGatewayUtils;
	@Inject DaoDynamicFields daoDynamicFields;
	@Inject FiscalPrinterHelper fiscalPrinterHelper;
	@Inject HotelApiController hotelApiController;
	@Inject CloudDocumentLoader cloudDocumentLoader;
	@Inject DocumentApiController documentApiController;
	@Inject MailingManager cloudLicenseMailingManager;
	@Inject EMailService eMailService;
	@Inject CashCountBuilder cashCountBuilder;
	@Inject TipAdjustmentEditor tipAdjustmentEditor;
	@Inject SaleEditor documentEditor;
	@Inject VoucherManager voucherManager;
	@Inject DocumentCloudEditor documentCloudEditor;
	@Inject public PaymentReceiptEditor paymentReceiptEditor;
	@Inject ProductSearch productSearch;
	@Inject DaoDiscountReasons daoDiscountReasons;
	@Inject DaoProduct daoProduct;

	private enum DocumentFiscalized
	{
		none,
		returnDocument,
		invoiceDocument;
	}

    private enum ActionAfterLoadDocument{
        none,
        invoice;
    }

	private enum ActionAfterTaxFree{
		none,track;
	}

    private enum CustomerSelectionType{
        forFilter,
        forInvoice;
    }

	@Override
	public void onDocumentApiCustomerProcessed(boolean success, Intent data, String message, int resultCode) {
		// Switched to the UI thread because the result reaches onActivityResult and message boxes,
		// which touch views. When already on the UI thread, the block runs at once.
		runOnUiThread(() -> {
			if (success) {
				// resultCode is passed as the request code, so a successful API result goes
				// through the same handling as an activity request for that code returning
				// RESULT_OK with data.
				onActivityResult(resultCode, RESULT_OK, data);
			} else {
				// On failure only the message is shown and no result is dispatched.
				showMessage(MsgCloud.getMessage("Warning"), message);
			}
		});
	}

	@Override
	public void onPaymentMeanSelected(Object sender, boolean cancelled, PaymentMean paymentMean) {
		// A cancelled selection or a null payment mean leaves the filter untouched and does not
		// reload headers.
		if (!cancelled && paymentMean!=null){
			// Id and name are written to the same filter object, so the name shown by the panel
			// matches the id being filtered on.
			documentLoader.getSaleFilter().paymentMeanId = paymentMean.paymentMeanId;
			documentLoader.getSaleFilter().paymentMeanName = paymentMean.getName();
			loadHeaders();
			filterPanel.refreshFilters(documentLoader.getSaleFilter());
		}
	}

	@Override
	public void onDocumentTypesSelected(DocumentFilter documentFilter) {
		// The selected types are copied into the loader's current filter object rather than
		// replacing it.
		documentLoader.getSaleFilter().assignDocumentTypes(documentFilter);
		filterPanel.refreshFilters(documentLoader.getSaleFilter());
		loadHeaders();
	}
}
