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
import android.os.Bundle;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.external.module.prePrint.PrePrintModule;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.lite.LiteMessageBox;
import icg.android.start.R;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.Toast;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.database.models.configuration.Configuration;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.genericDocEditor.GenericDocEditorActivity;
import icg.android.sellerSelection.InterventorSelectionActivity;
import icg.android.videos.FeatureURL;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentData;
import java.math.BigDecimal;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.documentReturn.SaleOrderReturnActivity;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.print.PrintManagement;
import icg.android.sellerList.SellerListActivity;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.erp.ErpFieldList;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import java.util.ArrayList;
import java.util.HashMap;
import android.app.Activity;
import icg.android.database.models.customer.FranceCustomerValidator;
import icg.android.database.models.customer.ValidationResult;
import icg.android.database.models.saleList.SaleControl;
import icg.android.dateSelection.DateRangeSelectionActivity;
import icg.android.documentReturn.DocumentReturnActivity;
import icg.android.documentTracking.DocumentTrackingActivity;
import icg.android.giftReceipt.GiftReceiptActivity;
import java.util.Map;
import android.net.Uri;
import icg.tpv.entities.room.RoomElement;
import java.io.IOException;
import java.io.OutputStream;
import icg.android.controls.MenuItem;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.customer.CustomerActivity;
import icg.android.totalization.TotalizationActivity;
import icg.tpv.entities.document.AskForCoversOption;
import icg.tpv.entities.shop.Pos;
import icg.android.room.TableSelectorActivity;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import java.math.RoundingMode;
import java.util.Arrays;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.documentList.documentViewer.DocumentViewerButtonBar;
import icg.android.documentList.documentViewer.DocumentViewerFiscalXml;
import icg.android.documentModifier.DocumentModifierActivity;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.print.ImageProvider;
import icg.android.tipsSelector.TipsSelectorActivity;
import icg.gateway.entities.TransactionType;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.DocumentType;
import icg.android.hwdetection.HWDetector;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.taxFree.TaxFreeResult;
import icg.android.external.module.utils.XMLBuilder;
import icg.guice.GuiceActivity;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import android.content.Context;
import android.view.KeyEvent;
import icg.android.database.models.customer.SpainCustomerValidator;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.deliverManagement.DeliverManagementActivity;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.orderDeliver.OrderToDeliver;
import icg.tpv.entities.utilities.UuidUtils;

@AndroidEntryPoint
public class SaleListActivity extends Hilt_SaleListActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener,
		OnMessageBoxEventListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, OnCachedPageViewerEventListener,
		OnPageSelectedListener, OnPrinterListener, OnDocumentViewerListener, OnInvoiceBuilderListener,OnExceptionListener, OnBatchDocumentPrinterListener,
        View.OnClickListener, OnEMailServiceListener, ExternalModuleCallback, OnOptionsPopupListener, OnDocumentLoaderServiceListener,
		OnSelectorListener, KeyboardHelper.OnKeyboardListener, OnPendingPaymentsServiceListener, OnDeliverManagementControllerListener,OnShopAndPosPopupListener,
		PrePrintController.OnPreprintControllerListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,ConnectionStatusListener,
		DocumentApiBase.OnDocumentApiListener, OnRelativeLayoutFormListener, OnSaleListControllerListener, OnPaymentMeanSelectorListener, ActionAuditHelper.ActionAuditHelperListener, DocumentTypePopupListener, ReprintProcessListener {

    /**
     * Mode values arrive in the "SET_MODE" extra. isMode and the isSubTotalMode,
     * isSelfConsumptionMode, isDeliveryMode and isPendingMode helpers compare the stored mode
     * against string literals equal to these constants, not against the constants themselves. A
     * changed value here must therefore be changed in those helpers too.
     */
    public static final String MODE_DELIVERY = "DELIVERY";
	public static final String MODE_PENDING = "PENDING";
	public static final String MODE_EXTERNAL_SALE_SEARCH = "EXTERNAL_SALE_SEARCH";
	public static final String MODE_SUBTOTAL = "SUBTOTAL";
    public static final String MODE_SELF_CONSUMPTION = "SELF_CONSUMPTION";

	/**
	 * Extra key under which close hands the chosen document id back to the caller in external sale
	 * search mode. close writes the literal string, so it must stay equal to this constant.
	 */
	public static final  String SALE_SEARCH_RESULT="SALE_SEARCH_RESULT";
	public static final String SET_MODE="SET_MODE";
    /**
     * Message box id for the invalid Spanish fiscal id warning that isNIFValid shows when called
     * with ecuadorSRI set. onMessageBoxResult answers this id by opening the customer's record in
     * CustomerActivity under request code 159.
     */
    private static final int MSGBOX_FISCAL_ID =200;
	/**
	 * The cover confirmation query sends this id from its Accept option and
	 * MSGBOX_CANCEL_COVER_NUMBER from Cancel. onMessageBoxResult acts only on the accept id,
	 * applying pendingCoverNumber; cancel leaves the cover count unchanged.
	 */
	private final int MSGBOX_ACCEPT_COVER_NUMBER=100;
	private final int MSGBOX_CANCEL_COVER_NUMBER=101;
	/**
	 * Serves both as the id of the failed gateway transaction message and as the id of the Print
	 * option in printReceiptFailed's retry query. onMessageBoxResult therefore reprints the failed
	 * receipt each time either one is answered, as long as the receipt processor still reports a
	 * failed receipt.
	 */
	private final int PRINT_RECEIPT_FAILED=2001;
	private final int CANCEL_PRINT_RECEIPT_FAILED=2002;
	/**
	 * Request code for the totalization screen opened after advance payment lines are added to the
	 * controller's sale.
	 */
	private final int TOTALIZE_ADVANCE_PAYMENT=2003;
	/**
	 * Customer chosen for an invoice while the fiscal module validates it.
	 * doInvoiceAfterLoadDocument consumes it once and resets it to 0, and a normal pass through
	 * onDocumentLoaded also resets it at the end.
	 */
	private int selectedCustomerId = 0;
	/**
	 * Cover count held while the user confirms an unusual value. It is applied only when the
	 * Accept answer reaches onMessageBoxResult.
	 */
	private int pendingCoverNumber = 0;
	private final int VERTICAL_OPTIONS_ITEM_ID=0;
	private final int CASH=100;
	private final int CREDIT_CARD=101;
	/**
	 * Request codes for the text-input style activities: email, serie, booking reference, table
	 * selection and observations. The email result is handled under the literal 100, the same
	 * value showKeyboardActivity uses.
	 */
	private final int INPUT_EMAIL=100;
	private final int INPUT_SERIE=105;
	private final int INPUT_REFERENCEDOC=106;
	private final int TABLE_SELECT=107;
	private final int INPUT_PAYMENT_RECEIPT_OBSERVATIONS=108;
	/**
	 * These two values name the number panel making the call; they are not activity request codes.
	 * showNumericKeyboard uses them to pick the popup type, and clearFilterByNumber uses them to
	 * pick the filter field to reset.
	 */
	private final int FILTER_NUMBER=1000;
	private final int EPAYMENT_FILTER_NUMBER=1001;
	/**
	 * Request code for barcode scans started from the Scan menu item or the QR floating button.
	 * The scan's SCAN_DATA_RESULT is parsed as a document UUID and loaded directly.
	 */
	private final int ACTIVITY_QR_SCAN=1100;
	/**
	 * 7, 8, 10, 11 and 14 equal the main menu item ids that onMenuSelected and the menu builders
	 * use as literals. 9, 12 and 13 are request codes: 9 for the totalization screen and for the
	 * modifier opened from mode 2 of the button bar, and 12 and 13 for the modifier.
	 * onActivityResult handles results under these numbers.
	 */
	private final int REFRESH=7;
	private final int PRINT_ALL=8;
	private final int ACTIVITY_TOTAL=9;
	private final int SCAN=10;
	private final int REFERENCEDOC=11;
	private final int ACTIVITY_MODIFIER=12;
	private final int ACTIVITY_TOTAL_DELIVER=13;
	private final int NEW_DELIVER_NOTE=14;
	/**
	 * Request codes for changing the selected document's customer and seller. Their results reach
	 * updateDocumentCustomer and updateDocumentSeller, which write the change through
	 * salesService.
	 */
	private final int  ACTIVITY_CUSTOMER_SELECTION=9104;
	private final int ACTIVITY_SELLER_SELECTION=9105;
	/**
	 * DELIVER_MANAGEMENT_ACTIVITY has the same value as FILTER_NUMBER, and SAVE_FILE_ACTIVITY the
	 * same as EPAYMENT_FILTER_NUMBER. The filter constants are used only as panel ids, so the
	 * equal values never meet in onActivityResult.
	 */
	public static final int DELIVER_MANAGEMENT_ACTIVITY=1000;
	public static final int SAVE_FILE_ACTIVITY = 1001;
	/**
	 * Request code for the date-and-hour picker opened by document option 18. The result becomes
	 * the selected document's new delivery date.
	 */
	private final int CHANGE_DELIVERY_DATE=9106;

	/**
	 * True when at least one active pre-print module has a non-zero retryMode. It is passed to the
	 * document options popup each time the popup's options are rebuilt.
	 */
	private boolean canProcessDocuments;
    /**
     * Taken from the "startDate" extra. Outside delivery mode, onCreate falls back to the current
     * date using the shop's rupture time. initializeFilters applies further defaults when it is
     * still null.
     */
    private Date startDate;
	private LayoutHelperSaleList layoutHelper;
	private SaleFilterPanel filterPanel;
	private NumberFilterPanel numberFilterPanel;
	private NumberFilterPanel ePaymentNumberFilterPanel;
	private SaleHeaderPageViewer pageViewer;
	private DocumentViewer documentViewer;
	/**
	 * Document currently shown in the viewer. Assign it only through setLastSelDocument, so the
	 * controller always holds the same document.
	 */
	private Document lastSelDocument = null;
	/**
	 * Header of the most recently emailed document, kept so onEmailSent can raise its print count
	 * in Sweden.
	 */
	private DocumentHeader lastDocHeaderSentByEmail=null;
	private DocumentPaymentMean lastSelPaymentMean=null;
	private Pager pager;
	/**
	 * Headers of the most recent page answer. existsGeneratedDocument searches it for documents
	 * generated by a return or an invoice.
	 */
	private List<DocumentHeader> documentHeaderList=null;
	private MainMenu mainMenu;
	private MessageBox messageBox;
	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	@Inject DocumentDataProvider dataProvider;
	/**
	 * Cloud or local loader, chosen in onCreate from the connection state;
	 * onConnectionStatusChanged switches it to the local loader when the connection drops. Every
	 * filter value lives in this loader's sale filter.
	 */
	private IDocumentLoader documentLoader;
	private SelectorController selectorController;
	/**
	 * Set while a tip change waits for a document reissue or reload. While it is set,
	 * loadDocument(UUID) keeps the current selection, and onDocumentLoaded applies tipAmount and
	 * then clears it.
	 */
	private boolean updateTip=false;
	/**
	 * From the "forceHideReturnDocuments" extra. At the end of onCreate it hides document type 4
	 * in the filter and disables returns in the document type popup.
	 */
	private boolean forceHideReturnDocuments;
    private double tipAmount;

	private PaymentMeanSelector paymentMeanSelector;
	private SalesService salesService;
    private PendingPaymentsService pendingPaymentsService;
    /**
     * Connection state read once in onCreate. It chooses the first loader and is passed to invoice
     * and ticket building, but later connection changes do not update it.
     */
    private boolean hasConnection;
    private String customerName;
    private int customerId;
    /**
     * Tells the shared result code 142 whether the returned customer filters the list or receives
     * the invoice.
     */
    private CustomerSelectionType customerSelectionType;
	private DocumentTypePopup documentTypePopup;
    /**
     * Document types from the "documentTypes" extra. When present, initializeFilters makes only
     * these types visible and sets posId to 0.
     */
    private List<Integer> documentTypes;
	private FiscalInfoPopup fiscalInfoPopup;
	/**
	 * Non-null only when module 1001 is active in onCreate. Most fiscal branches test it for null
	 * before calling the module.
	 */
	private FiscalPrinter fiscalPrinter=null;
    private LanguageSelectionPopup languageSelectionPopup;
    private String paymentReceiptObservations;
    private PrePrintController prePrintController;
    /**
     * Records which kind of document was last sent to the fiscal module. Request 1006 in
     * onExternalModuleResult builds and saves an invoice receipt only when this is
     * invoiceDocument.
     */
    private DocumentFiscalized documentFiscalized = DocumentFiscalized.none;
    /**
     * Shop chosen in the shop and POS popup. Printed and batch-printed documents are given this
     * shop before printing.
     */
    private Shop currentShopSelected = null;
    private boolean filterByShop = false;
    private ShopAndPosPopup shopAndPosPopup;
	@Inject InvoiceBuilder invoiceBuilder;
    private CateringCustomerFieldsDialog cateringCustomerFieldsDialog;
	private OptionsPopup optionsPopup;
	@Inject BatchDocumentPrinter batchPrinter;
	/**
	 * From the "newDeliveryNote" extra. It adds menu item 14, which returns a newDeliveryNote flag
	 * to the caller instead of showing a document.
	 */
	private boolean newDeliveryNote=false;
	private DocumentOptionsPopup documentOptionsPopup;
	private KeyboardHelper keyboardHelper;
	private StepProgressDialog printAllDialog;
	/**
	 * Whether reprints include document lines. The reprint-without-lines paths set it to false,
	 * and onProcessFinished sets it back to true.
	 */
	private boolean printDocumentLines=true;
	private FloatingButton interventionButton;
	private FloatingButton QRButton;
	/**
	 * Set when an external gateway first needs a tip amount from the tips selector. Result 417
	 * then sends that amount to execAdjustTipsAsExternalApp instead of writing the tip locally.
	 */
	private boolean continuePaymentGatewayAdjustTips = false;
	/**
	 * Id of the most recently requested document. It is volatile because loader callbacks may run
	 * off the UI thread. onDocumentLoaded shows only a document whose id equals it, then sets it
	 * to null.
	 */
	private volatile UUID idToLoad;
	/**
	 * Catering flags. printCateringTicket asks reprints and tracking to produce the catering
	 * ticket. generatingDocumentForCatering keeps that request alive across unlockPrintButton
	 * while a catering invoice or ticket is being built. trackNewInvoice, onDocumentLoaded and
	 * result 304 clear them.
	 */
	private boolean printCateringTicket = false;
	public GenericDocService genericDocService;
	private boolean generatingDocumentForCatering=false;
	/**
	 * Lets an invoice request survive the reload that comes before it. onDocumentLoaded runs
	 * doInvoiceAfterLoadDocument when this is invoice, then resets it to none.
	 */
	private ActionAfterLoadDocument actionAfterLoadDocument = ActionAfterLoadDocument.none;
	/**
	 * Delivery result carried to the next onDocumentLoaded, which marks the reloaded header as
	 * delivered and clears the flag.
	 */
	private boolean lastDocumentDelivered=false;
	/**
	 * Set to track when a tax-free void follows a saved return. onInvoiceDocumentSaved then skips
	 * its own tracking, and the void result (7006) calls tryToTrackNewInvoice instead.
	 */
	private ActionAfterTaxFree actionAfterTaxFree = ActionAfterTaxFree.none;
	private TaxFree taxFree = null;
	private String mode;
	/**
	 * Time in milliseconds of the last accepted keyboard-wedge read. OnKeyboardReaded uses it to
	 * drop repeats within one second.
	 */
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

	/**
	 * Only invoiceDocument is tested, by request 1006 of the fiscal result; returnDocument is
	 * recorded when a return is sent to the fiscal module.
	 */
	private enum DocumentFiscalized
	{
		none,
		returnDocument,
		invoiceDocument;
	}

    /**
     * Work to run once the reloaded document arrives in onDocumentLoaded.
     */
    private enum ActionAfterLoadDocument{
        none,
        invoice;
    }

	/**
	 * track makes the tax-free void result start invoice tracking instead of
	 * onInvoiceDocumentSaved.
	 */
	private enum ActionAfterTaxFree{
		none,track;
	}

    /**
     * Case 142 of onActivityResult switches on the ordinal (0 forFilter, 1 forInvoice), so
     * reordering these constants changes which branch runs.
     */
    private enum CustomerSelectionType{
        forFilter,
        forInvoice;
    }

	/**
	 * Replays a document-module customer selection as if an activity had returned. The module's
	 * resultCode is passed as the request code, so the answer reaches the same onActivityResult
	 * case as the activity route, such as 142 or ACTIVITY_CUSTOMER_SELECTION. A failure only shows
	 * the module's message.
	 */
	@Override
	public void onDocumentApiCustomerProcessed(boolean success, Intent data, String message, int resultCode) {
		runOnUiThread(() -> {
			if (success) {
				onActivityResult(resultCode, RESULT_OK, data);
			} else {
				showMessage(MsgCloud.getMessage("Warning"), message);
			}
		});
	}

	/**
	 * A cancelled selection or a null mean leaves the filter unchanged. Otherwise the mean's id
	 * and name go into the filter, the headers reload, and the panel shows the new value.
	 */
	@Override
	public void onPaymentMeanSelected(Object sender, boolean cancelled, PaymentMean paymentMean) {
		if (!cancelled && paymentMean!=null){
			documentLoader.getSaleFilter().paymentMeanId = paymentMean.paymentMeanId;
			documentLoader.getSaleFilter().paymentMeanName = paymentMean.getName();
			loadHeaders();
			filterPanel.refreshFilters(documentLoader.getSaleFilter());
		}
	}

	/**
	 * The popup's document filter replaces the visible document types, then the panel is refreshed
	 * and the list reloads.
	 */
	@Override
	public void onDocumentTypesSelected(DocumentFilter documentFilter) {
		documentLoader.getSaleFilter().assignDocumentTypes(documentFilter);
		filterPanel.refreshFilters(documentLoader.getSaleFilter());
		loadHeaders();
	}

	/**
	 * Chosen in onCreate from ScreenHelper flags: a vertical non-mobile screen is verticalKiosk, a
	 * vertical mobile screen is verticalMobile, and anything horizontal is horizontal.
	 */
	public static enum ScreenType {
		horizontal, verticalMobile, verticalKiosk
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must stay first, because Hilt injects the @Inject fields used below during this call.
		super.onCreate(savedInstanceState);
		// Read once; it decides between the cloud and local loaders further down.
		hasConnection = ConnectionStatus.INSTANCE.isCloudServerOnLine();
		setContentView(R.layout.salelist);


		// Listeners are registered before any loading starts below, so module and controller
		// answers have somewhere to go.
		documentApiController.setListener(this);
		hotelApiController.setListener(this);
		controller.setOnSaleListControllerListener(this);

		// Vertical non-mobile screens are kiosks, vertical mobile screens are phones, anything else is horizontal
		ScreenType screenType = !ScreenHelper.isMobileScreen && !ScreenHelper.isHorizontal ? ScreenType.verticalKiosk
				: ScreenHelper.isMobileScreen && !ScreenHelper.isHorizontal ? ScreenType.verticalMobile
				: ScreenType.horizontal;

		// Extras are read before the menu and filter panel are built, because mode, dates,
		// customer and document types shape both.
		Bundle bundle = getIntent().getExtras();

		//Here read and apply the SET_MODE
		if (bundle != null) {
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

		// Menu items are 220 scaled pixels wide on small vertical screens and 180 elsewhere.
		mainMenu.setItemWidth(ScreenHelper.getScaled(ScreenHelper.isSmallVertical(configuration) ? 220 : 180));
		mainMenu.isConnectionIconVisible = true;
		mainMenu.setOnMenuSelectedListener(this);

		if (newDeliveryNote)
			mainMenu.addItem(14, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));

		// Search mode gets only Close (1) and Select (2). The normal list mode gets Close, Print
		// and, depending on screen and license, Refresh, Print all, Booking reference and Scan.
		if (isMode("EXTERNAL_SALE_SEARCH")) {
			setMainMenuSearchSaleMode();
		} else {
			setMainMenuSaleListMode();
		}

		// With module 1001, the fiscal printer comes from the provider. If it registers copies
		// itself, Print all (item 8) is removed here, although refreshUser can add it back for a
		// user with permission 42.
		if (externalModuleProvider.isModuleActive(1001)) {
			fiscalPrinter = externalModuleProvider.getFiscalPrinter();
			if (fiscalPrinter.behavior.canRegisterCopy)
				mainMenu.removeItem(8);
		}

		// dispatchKeyEvent feeds typed characters to this helper, and this activity is its
		// listener for OnKeyboardReaded.
		keyboardHelper = new KeyboardHelper();
		keyboardHelper.setOnKeyboardListener(this);

		filterPanel = (SaleFilterPanel) findViewById(R.id.filterPanel);
		filterPanel.setActivity(this);

		// Vertical screens resize the filter panel before initialize runs: the kiosk uses label
		// 160, row step 43 and combo 270, and mobile uses 175, 65 and 225.
		if (screenType == ScreenType.verticalKiosk || screenType == ScreenType.verticalMobile) {
			boolean kioskMode = screenType == ScreenType.verticalKiosk;

			filterPanel.setLabelWidth(kioskMode ? 160 : 175);
			filterPanel.setIncrementY(kioskMode ? 43 : 65);
			filterPanel.setComboWidth(kioskMode ? 270 : 225);
		}
		// The last argument is true when the user lacks permission 162, the same permission
		// onHeadersLoaded checks to hide older documents.
		filterPanel.initialize(configuration, isSubTotalMode(), isSelfConsumptionMode(), !user.hasPermission(162));

		// Delivery mode leaves startDate null, so initializeFilters starts the range 30 days back.
		if (startDate == null && !isDeliveryMode())
			startDate = configuration.getShopConfiguration().getCurrentDateUsingRuptureTime();

		numberFilterPanel = (NumberFilterPanel) findViewById(R.id.numberFilterPanel);
		numberFilterPanel.setActivity(this, FILTER_NUMBER);
		// Table filtering is offered only with a restaurant license, the room screen in use,
		// existing tables, and outside self-consumption mode.
		numberFilterPanel.setFilterByTable(configuration.isRestaurantLicense() && configuration.getPosTypeConfiguration().useRoomScreen && controller.areThereTables() && !isSelfConsumptionMode());

		ePaymentNumberFilterPanel = (NumberFilterPanel) findViewById(R.id.epaymentNumnerFilterPanel);
		ePaymentNumberFilterPanel.setActivity(this, EPAYMENT_FILTER_NUMBER);
		// Hidden at first; configureLayout and setVerticalLayout show it only when a USA payment
		// gateway exists.
		ePaymentNumberFilterPanel.hide();

		// The viewer asks for pages through onPageRequested and reports picks through
		// onItemSelected. Single selection matches the single lastSelDocument.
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
		// Parts the document viewer renders. The fiscal XML part needs module 1001, the payment
		// button is skipped in subtotal mode, and the footer appears only for Colombia, Paraguay
		// and Honduras.
		documentDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER_RECEIPT, 0, "");
		documentDesign.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
		documentDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");

		//if there is a fiscal module we must show the fiscal info
		if (externalModuleProvider.isModuleActive(1001)) {
			documentDesign.addPart(DocumentDesignPartType.FISCAL_XML, 0, "");
		}
		documentDesign.addPart(DocumentDesignPartType.OBSERVATIONS, 0, "");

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
		// Colombia and Paraguay show the POS type's document name in the viewer.
		if (configuration.isColombia() || configuration.isParaguay()) {
			documentViewer.setDocumentName(configuration.getPosTypeConfiguration().getDocumentName());
		}

		documentViewer.setOnDocumentViewerListener(this);
		// Clicks on the fiscal XML element reach onClick(Object), which shows the XML already held
		// on the document or asks the loader for it.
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

		// The loop stops at the first pre-print module with a non-zero retryMode. That is enough
		// to let the options popup offer document processing.
		canProcessDocuments = false;
		if (externalModuleProvider.isModuleActive(1300)) {
			for (PrePrintModule prePrintModule : externalModuleProvider.getPrePrintModules()) {
				if (prePrintModule.behavior.retryMode != 0) {
					canProcessDocuments = true;
					break;
				}
			}
		}

		// Module 1800 supplies the tax-free handler, which receives the editor, receipt processor,
		// tax DAO and product search it needs. Its supportsSale and supportsVoid decide which
		// tax-free options the popup offers.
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
		// Loaded now, so the payment mean filter is ready when showPaymentMeanSelector opens it.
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

		// The cloud loader is set to return modifiable documents, and both loaders report to this
		// activity.
		cloudDocumentLoader.setLoadCanModify(true);
		cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
		localDocumentLoader.setOnDocumentLoaderListener(this);

		// An offline start uses the local loader. initializeFilters writes into whichever loader
		// is chosen here, so it must run after this choice.
		if (hasConnection)
			documentLoader = cloudDocumentLoader;
		else
			documentLoader = localDocumentLoader;

		layoutHelper = new LayoutHelperSaleList(this);
		layoutHelper.setSaleListActivity(this);

		eMailService.setOnEMailServiceListener(this);
		cloudLicenseMailingManager.setOnEMailServiceListener(this);

		// The sales service uses the local configuration's connection data and reports errors
		// through this activity's onError.
		salesService = new SalesService(configuration.getLocalConfiguration());
		salesService.setOnSalesServiceListener(this);

		tipAdjustmentEditor.setOnExceptionListener(this);
		printAuditManager.setOnExceptionListener(this);
		auditManager.setOnExceptionListener(this);
		documentCloudEditor.setOnExceptionListener(this);

		// Prepares the shared reprint process with the fiscal printer and document API. Print,
		// language reprints and observation reprints use reprintLastSaleProcess, which reports its
		// end through onProcessFinished.
		initializeReprintLastSaleProcess(fiscalPrinter, documentApiController, this);
		initializeFilters();

		// Horizontal screens use the layout helper's fixed placement, while vertical screens
		// compute CustomTable grids.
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

		// Subtotal mode shows a reduced option set. Otherwise the options depend on the user, the
		// gateways, pre-print processing, and whether the fiscal printer can nullify, and tax-free
		// support adds its own options.
		if (isSubTotalMode()) {
			documentOptionsPopup.setSubTotalOptions(configuration);
		} else {
			documentOptionsPopup.setOptions(user, configuration, paymentGatewayUtils, canProcessDocuments, (fiscalPrinter != null) && fiscalPrinter.behavior.canNullifyDocument);
			documentOptionsPopup.setTaxFreeBehavior(supportsSale, supportsVoid);
		}

		// Delivery and pending modes show the document's button bar read-only.
		if (isDeliveryMode() || isPendingMode())
			documentViewer.setButtonBarAsReadOnly(true);

		//Finally, load either the requested sale or the list of headers.
		if (bundle != null) {
			// A "saleId" extra limits the first load to that document through the documentId
			// filter, which onHeadersLoaded clears after the answer. Without it the full list
			// loads, ordered by delivery date in search mode.
			if (bundle.containsKey("saleId")) {
				if (bundle.containsKey("shopId"))
					documentLoader.getSaleFilter().shopId = bundle.getInt("shopId");
				loadHeaderById(bundle.getString("saleId"));
			} else {
				if (bundle.containsKey("shopId"))
					documentLoader.getSaleFilter().shopId = bundle.getInt("shopId");
				if (isMode("EXTERNAL_SALE_SEARCH"))
					documentLoader.getSaleFilter().orderByDeliveryDate = true;
				loadHeaders();
			}
		} else {
			loadHeaders();
		}

		// The selector created here handles customer and seller choices whenever handleSelection
		// returns true.
		selectorController = SelectorController.generateSelector(this, configuration, user, 142, this, documentApiController);

		QRButton = (FloatingButton) findViewById(R.id.QRFloatingButton);
		QRButton.setUseDefaultPosition2(true);
		QRButton.setConfiguration("saleListActivityBarcodeButton.position", ImageLibrary.INSTANCE.getImage(getContext(),R.drawable.button_qr), ImageLibrary.INSTANCE.getImage(getContext(),R.drawable.button_qr_select), 0, 0);
		QRButton.setOnClickListener(this);
		// The QR button is visible only on vertical screens with an integrated camera.
		QRButton.setVisibility(showBarCodeButton() ? View.VISIBLE : View.INVISIBLE);

		// Offsets for the intervention button. On a small vertical screen it sits 120 scaled
		// pixels left of and 75 below its default spot; elsewhere it sits 350 left with no
		// vertical shift.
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
		interventionButton.setVisibility(showInterventionButton() ? View.VISIBLE : View.INVISIBLE);

		// onDocumentLoaded uses this to ask whether a document paid on credit is still pending;
		// the answer arrives in onIsDocumentPending.
		pendingPaymentsService = new PendingPaymentsService(configuration.getLocalConfiguration());
		pendingPaymentsService.setOnPendingPaymentsServiceListener(this);

		deliveryController.setOnDeliverManagementControllerListener(this);

		genericDocService = new GenericDocService();
		genericDocService.setConnectionParams(configuration.getLocalConfiguration());

		// Connection changes arrive in onConnectionStatusChanged, which updates the menu icon and
		// may switch loaders.
		ConnectionStatus.INSTANCE.setListener(this);
		mainMenu.refreshConnectionDisplay();
		// The pre-print controller exists only with module 1300, which is why onActivityResult
		// checks that module before calling it.
		if (externalModuleProvider.isModuleActive(1300)) {
			prePrintController = new PrePrintController(externalModuleProvider, globalAuditManager);
			prePrintController.setOnPrPrintControllerListener(this);
		}

		if (forceHideReturnDocuments) {
			documentLoader.getSaleFilter().setDocumentTypeVisible(4, false);
			documentTypePopup.disableReturns(true);
		}
	}

    /**
     * Shared vertical setup: the layout helper places the menu, keyboard, viewer and popups, and
     * the popups are centred. The e-payment panel is shown before the kiosk or mobile grid decides
     * which row it gets.
     */
    private void setVerticalLayout(boolean isKiosk) {
        layoutHelper.assignMainMenu(mainMenu);
        layoutHelper.assignNumericKeyboard(keyboard);
        layoutHelper.setDocumentViewer(documentViewer);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        keyboard.setDefaultLayout();
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setDocumentTypePopup(documentTypePopup);
        layoutHelper.setOptionsPopup(documentOptionsPopup);

        if (ScreenHelper.isHorizontal)
            paymentMeanSelector.centerRightInScreen();
        else
            paymentMeanSelector.centerInScreen();

        shopAndPosPopup.centerInScreen();
        languageSelectionPopup.centerInScreen();

        boolean isAUsaPaymentGatewayEnabled = paymentGatewayUtils.existsAUsaPaymentGateway();
        if (isAUsaPaymentGatewayEnabled)
            ePaymentNumberFilterPanel.show();

        if (isKiosk)
            setVerticalKioskLayout(isAUsaPaymentGatewayEnabled);
        else
            setVerticalMobileLayout(isAUsaPaymentGatewayEnabled);
    }

    /**
     * Two columns (56% and the rest) over five rows: 90, 75 and 75 scaled pixels, a fill row, and
     * 300 at the bottom. The menu spans row 0, the number panel row 1, the e-payment panel row 2
     * when a USA gateway exists, and the filter panel sits in the left cell of row 4.
     */
    private void setVerticalKioskLayout(boolean isAUsaPaymentGatewayEnabled) {
        CustomTable mainTable = new CustomTable();
        mainTable
                .addPercentageColumn(56.0, 0, 0)
                .addFillColumn(0, 0)
                .addRow(ScreenHelper.scale(90), 0, 0)
                .addRow(ScreenHelper.scale(75), 0, 0)
                .addRow(ScreenHelper.scale(75), 0, 0)
                .addFillRow(0, 0)
                .addRow(ScreenHelper.scale(300), 0, 0)
                .calculateLayout(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        mainMenu.setVerticalLayout(mainTable.getCellBounds(0, 0, 2, 1));
        numberFilterPanel.setKioskLayout(mainTable.getCellBounds(0, 1, 2, 1), false);
        if (isAUsaPaymentGatewayEnabled)
            ePaymentNumberFilterPanel.setKioskLayout(mainTable.getCellBounds(0, 2, 2, 1), true);
        filterPanel.setVerticalKioskLayout(mainTable.getCellBounds(0, 4, 1, 1));

        // Without the e-payment panel the list starts at row 2 and spans rows 2 and 3; with it,
        // the list starts at row 3. That area then splits 94% for the page viewer and the rest for
        // the pager.
        CustomTable pageViewerTable = new CustomTable();
        pageViewerTable
                .addPercentageColumn(94.0, 0, 0)
                .addFillColumn()
                .addFillRow(0, 0)
                .calculateLayout(mainTable.getCellBounds(0, !isAUsaPaymentGatewayEnabled ? 2 : 3, 2, !isAUsaPaymentGatewayEnabled ? 2 : 1));

        pageViewer.setVerticalLayout(pageViewerTable.getCellBounds(0, 0, 1, 1, 0, 0, 0, 0));
        pager.setVerticalLayout(pageViewerTable.getCellBounds(1, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Same grid as the kiosk, but with 85-pixel number rows, a 440-pixel bottom row for the filter
     * panel, and a 95% page viewer column.
     */
    private void setVerticalMobileLayout(boolean isAUsaPaymentGatewayEnabled) {
        CustomTable mainTable = new CustomTable();
        mainTable
                .addPercentageColumn(56.0, 0, 0)
                .addFillColumn(0, 0)
                .addRow(ScreenHelper.scale(90), 0, 0)
                .addRow(ScreenHelper.scale(85), 0, 0)
                .addRow(ScreenHelper.scale(85), 0, 0)
                .addFillRow(0, 0)
                .addRow(ScreenHelper.scale(440), 0, 0)
                .calculateLayout(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        mainMenu.setVerticalLayout(mainTable.getCellBounds(0, 0, 2, 1));
        numberFilterPanel.setVerticalMobileLayout(mainTable.getCellBounds(0, 1, 2, 1), false);
        if (isAUsaPaymentGatewayEnabled)
            ePaymentNumberFilterPanel.setVerticalMobileLayout(mainTable.getCellBounds(0, 2, 2, 1), true);
        filterPanel.setVerticalMobileLayout(mainTable.getCellBounds(0, 4, 1, 1));

        CustomTable pageViewerTable = new CustomTable();
        pageViewerTable
                .addPercentageColumn(95.0, 0, 0)
                .addFillColumn()
                .addFillRow(0, 0)
                .calculateLayout(mainTable.getCellBounds(0, !isAUsaPaymentGatewayEnabled ? 2 : 3, 2, !isAUsaPaymentGatewayEnabled ? 2 : 1));

        pageViewer.setVerticalLayout(pageViewerTable.getCellBounds(0, 0, 1, 1, 0, 0, 0, 0));
        pager.setVerticalLayout(pageViewerTable.getCellBounds(1, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Applies a rectangle as left and top margins plus width and height. Views without layout
     * params are left untouched, and the params must be RelativeLayout ones or the cast fails.
     */
    public void setLayout(Rect bounds, View view) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (lp != null) {
            lp.setMargins(bounds.left, bounds.top, 0, 0);
            lp.width = bounds.width();
            lp.height = bounds.height();
        }
    }

    /**
     * In search mode Select (item 2) starts disabled, and onDocumentLoaded enables it once a
     * document arrives. Ordering by delivery date is applied again each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isMode("EXTERNAL_SALE_SEARCH")) {
            mainMenu.setItemEnabled(2, false);
            // sort by delivery date
            documentLoader.getSaleFilter().orderByDeliveryDate = true;
        }
    }

    @Override
    protected void onDestroy() {

        // Clears the activity references held by the panels and popups, so they stop pointing at
        // this activity after it is destroyed. The null checks cover a destroy before onCreate
        // assigned them.
        if (filterPanel != null && documentTypePopup != null && numberFilterPanel != null && ePaymentNumberFilterPanel != null) {
            filterPanel.setActivity(null);
            documentTypePopup.setActivity(null);
            numberFilterPanel.setActivity(null, 0);
            ePaymentNumberFilterPanel.setActivity(null, 0);
        }

        // Detaches this activity from the local loader, so later load answers are no longer
        // delivered here.
        localDocumentLoader.setOnDocumentLoaderListener(null);
        super.onDestroy();
    }

    /*
     * Main menu and document options selections
     */
    @Override
    public void onMenuSelected(Object sender, int selectedItem) {

        // Without the cloud server, only Close (1), Print (3) and Refresh (7) continue; every
        // other main menu item shows a toast and stops.
        if (sender == mainMenu) {
            if (selectedItem != 1 && selectedItem != 3 && selectedItem != 7
                    && !ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                return;
            }

            switch (selectedItem) {
                case 0: //no selection
                    return; //we do nothing
                case 2:
                    // In search mode, Select hands a loaded document to close, which totalizes or
                    // returns it depending on the viewer's mode; with no document, the caller gets
                    // RESULT_CANCELED.
                    if (isMode("EXTERNAL_SALE_SEARCH")) {
                        if (lastSelDocument != null) {
                            close(documentViewer.getMode());
                        } else {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }

                    return;
                case 3:
                    // Print resets the print language to 0 and locks the button. onProcessFinished
                    // unlocks it when the reprint process ends.
                    showProgressDialog(MsgCloud.getMessage("Printing") + "...");

                    Configuration.printLanguageId = 0;
                    lockPrintButton();
                    reprintLastSaleProcess.execute(this, lastSelDocument, printDocumentLines, paymentReceiptObservations, printCateringTicket,
                            generatingDocumentForCatering, isSubTotalMode());
                    return;
                case 7:
                    loadHeaders();
                    return;
                case 8:
                    printAllDocuments();
                    return;
                case 10:
                    startActivityForResult(new Intent(this, BarcodeScanActivity.class), ACTIVITY_QR_SCAN);
                    return;
                case 11:
                    searchDocumentByReferenceDoc();
                    return;
                case 14:
                    // Asks the caller to create a new delivery note instead of showing one here.
                    Intent intent = new Intent();
                    intent.putExtra("newDeliveryNote", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                default:
                    // Close (item 1) and any unlisted item collapse an open viewer on vertical
                    // screens, or end any intervention and finish.
                    hideDocumentOrClose();
                    return;
            }
        } else if (sender == documentOptionsPopup) {
            // -1 means nothing was picked in the options popup.
            if (selectedItem == -1)
                return;

            // only returning a document is available offline
            if (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && selectedItem != 1) {
                Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                return;
            }

            switch (selectedItem) {
                case 1: //return document
                    returnDocument(false, false);
                    break;
                case 23: //return and reopen
                    if (!restrictedByBasic(FeatureURL.documentReopenCheck))
                        returnDocument(true, false);
                    break;
                case 2: //invoice
                    doInvoice();
                    return;
                case 3: //gift receipt
                    if (!restrictedByBasic(FeatureURL.documentGiftReceipt))
                        doGiftReceipt();
                    break;
                case 4: //document tracking
                    if (!restrictedByBasic(FeatureURL.documentTrack))
                        showDocumentTraking();
                    break;
                case 5: //adjust tips
                    // The controls stay disabled until a tip path enables them again. The current
                    // document is saved before any tip dialog opens, and a save error is reported
                    // and stops the option.
                    setEnableAllControls(false);

                    try {
                        controller.saveCurrentDocument();

                    } catch (ConnectionException e) {
                        onException(e);
                        return;
                    }

                    continuePaymentGatewayAdjustTips = false;

                    // With several adjustable payments the user picks one from a list. Otherwise
                    // the loop takes the first cash line (mean 1) or the first gateway line that
                    // allows adjustment. For example, a single card payment that supports
                    // adjustment goes straight to showAdjustTipsActivity.
                    if (needToShowPaymentMeanSelectorForAdjustTips())
                        showPaymentMeanSelectorForAdjustTips();
                    else {
                        // Look for the first payment mean whose tips can be adjusted
                        for (DocumentPaymentMean dPaymentMean : lastSelDocument.getPaymentMeans()) {
                            if (canAdjustCashTips() && dPaymentMean.paymentMeanId == 1) {
                                setLastSelPaymentMean(dPaymentMean);
                                showCashTipInput();
                                return;
                            } else if (paymentGatewayUtils.canExecuteAdjustTips(dPaymentMean)) {
                                showAdjustTipsActivity(dPaymentMean);
                                return;
                            }
                        }
                        // No payment mean can be adjusted, so the controls are enabled again
                        setEnableAllControls(true);
                    }
                    break;
                case 6: //send mail
                    // The customer's email, when there is one, is offered as the default. The
                    // typed address comes back under request code 100 and is sent by sendEmail.
                    String email = "";

                    if (lastSelDocument != null && lastSelDocument.getHeader().getCustomer() != null)
                        email = lastSelDocument.getHeader().getCustomer().getEmail();

                    showKeyboardActivity(MsgCloud.getMessage("Email"), email);
                    break;
                case 13: //tax free sale
                    taxFree.saleTaxFree(this, this, lastSelDocument);
                    break;
                case 14: //tax free void
                    taxFree.voidTaxFree(this, this, lastSelDocument);
                    break;
                case 15: //tax free receipt
                    printTaxFreeReceipt(taxFreeReceiptProcessor.buildTaxFreeReceipt(lastSelDocument.getTaxFree(), configuration.getDefaultPrinter()));
                    break;
                case 7: //reprint as menu ticket
                    showProgressDialog(MsgCloud.getMessage("Printing") + "...");

                    // Run after a short delay, once the progress dialog is up
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        printLastSelectedDocumentAsMenuTicket();
                        hideProgressDialog();
                    }, 200);

                    break;
                case 26: //consumption tickets
                    printConsumptionTickets(lastSelDocument, false);
                    break;
                case 27:
                    printConsumptionTickets(lastSelDocument, true);
                    break;
                case 29: //cancel order
                    // Cancelling an order is audited first, then goes through the no-argument
                    // returnDocument, which checks the type and opens the sale order return
                    // screen.
                    globalAuditManager.audit("ORDERS LIST - CANCEL ORDER PROCESS",
                            "(Menu click) Cancel Sale Order: " + lastSelDocument.getHeader().getSerieAndNumber(), lastSelDocument);
                    returnDocument();
                    break;
                case 30: //advanced payment
                    // An advance payment needs a positive net amount. The controller then checks
                    // for the advance payment product and answers in
                    // onAdvancedPaymentProductChecked.
                    if (lastSelDocument.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
                        controller.initialize(lastSelDocument);
                        controller.checkForAdvancedPaymentProduct();
                        globalAuditManager.audit("SALE ORDER - CASHIN", "Main menu click");
                    } else {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotGenerateAdvancedPayment"));
                    }
                    break;
                case 12: //catering ticket
                    // Example: a document with net 300 that lacks any of the three data entries
                    // opens the catering dialog. One with net 200, or with all three entries,
                    // reprints at once with lines and the catering flag set.
                    printCateringTicket = true;

                    if (lastSelDocument != null) {
                        DocumentData table = lastSelDocument.getDocumentData(5000002);
                        DocumentData room = lastSelDocument.getDocumentData(5000003);
                        DocumentData hotel_customerName = lastSelDocument.getDocumentData(5000004);

                        if (lastSelDocument.getHeader().getNetAmount().compareTo(new BigDecimal(250)) > 0 &&
                                (table == null || room == null || hotel_customerName == null)) {
                            printCateringTicket = true;

                            cateringCustomerFieldsDialog.show();
                        } else
                            reprintLastSaleProcess.execute(this, lastSelDocument, true, paymentReceiptObservations, printCateringTicket,
                                    generatingDocumentForCatering, isSubTotalMode());

                    }
                    break;

                case 8: //reprint without document lines
                    // With a French hospitality license, the without-lines reprint goes through
                    // the action audit first. onActionAuditLoaded either warns that it was already
                    // printed or asks for observations.
                    if (configuration.isFrance() && configuration.isHospitalityLicense()) {
                        actionAuditHelper.setListener(this);
                        actionAuditHelper.loadActionAudit(lastSelDocument.getHeader().getDocumentId());
                        return;
                    }

                    showProgressDialog(MsgCloud.getMessage("Printing") + "...");

                    // Run after a short delay, once the progress dialog is up
                    Handler printAsBatchHandler = new Handler();
                    // printDocumentLines is cleared for this reprint, and onProcessFinished
                    // restores it.
                    printAsBatchHandler.postDelayed(() -> {
                        printDocumentLines = false;
                        reprintLastSaleProcess.execute(this, lastSelDocument, false, paymentReceiptObservations, printCateringTicket,
                                generatingDocumentForCatering, isSubTotalMode());
                        hideProgressDialog();
                    }, 200);
                    break;
                case 10: //pre-printed
                    prePrintController.processDocument(lastSelDocument, false, this);
                    break;
                case 11: //modify document
                    Document mDocument = lastSelDocument;
                    // Documents paid with a method that adds a charge or discount cannot be
                    // edited. Others open the modifier under request code 12, whose result reloads
                    // the document.
                    if (mDocument != null && !mDocument.getPaymentMeans().isPaymentMethodWithChargeOrDiscount()) {
                        showDocumentModifierActivity(lastSelDocument, 12);
                    } else {
                        showMessage(MsgCloud.getMessage("Warning"),
                                MsgCloud.getMessage("ADocumentCannotBeModifiedWithAPaymentMethodThatRequiresAChargeOrDiscount"));
                    }
                    break;
                case 33: //nullify document
                    // When the fiscal printer can validate a nullify, validation comes first, and
                    // its success result (1037) calls the nullify method below; otherwise that
                    // method runs at once.
                    globalAuditManager.audit("NULLIFY DOCUMENT", "Validate in FiscalPrinter", lastSelDocument);
                    if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateNullifyDocument) {
                        fiscalPrinter.validateNullifyDocument(this, this, lastSelDocument);
                    } else {
                        nullifyInHioffice();
                    }

                    break;
                case 32: //generic document editor

                    // The generic editor receives the cloud id and document type 11 under request
                    // code 616, and only when a document is selected.
                    Intent intentGenericDocEditor = new Intent(this, GenericDocEditorActivity.class);
                    if (this.lastSelDocument != null) {

                        intentGenericDocEditor.putExtra("docId", this.lastSelDocument.getHeader().documentCloudId);
                        intentGenericDocEditor.putExtra("docType", 11);
                        startActivityForResult(intentGenericDocEditor, 616);
                    }
                    break;
                case 31: //intervention
                    // In lite mode a feature message replaces the intervention flow.
                    if (configuration.getLocalConfiguration().isLiteMode) {
                        liteMessageBox.show(this, FeatureURL.documentIntervention, configuration);
                    } else {
                        globalAuditManager.audit("SALE LIST - INTERVENTION INITIALIZED", "Intervened Person: "
                                + user.getSellerName() + ", Document menu click", controller.getCurrentDocument());
                        Intent interventionIntent = new Intent(this, InterventorSelectionActivity.class);
                        interventionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // The interventor selection passes loadHeaders as its result callback
                        // instead of a request code.
                        startActivityForResult(interventionIntent, result -> loadHeaders());
                    }

                    break;
                case 34: //reprint used voucher
                    globalAuditManager.audit("REPRINT VOUCHER", "", lastSelDocument);
                    reprintLastSaleProcess.printUsedVoucher(lastSelDocument);
                    break;
                case 20: //send to hotel
                    hotelApiController.sendDocument(lastSelDocument, false, this);
                    break;
                case 17: //change language
                    languageSelectionPopup.show();
                    break;
                case 18: //select time
                    Intent dateSelectionIntent = new Intent(this, DateSelectionActivity.class);
                    // The picker allows only a day and an hour. The result, under
                    // CHANGE_DELIVERY_DATE, becomes the selected document's delivery date.
                    dateSelectionIntent.putExtra("isHorizontal", ScreenHelper.isHorizontal);
                    dateSelectionIntent.putExtra("showWeek", false);
                    dateSelectionIntent.putExtra("showMonth", false);
                    dateSelectionIntent.putExtra("showQuarter", false);
                    dateSelectionIntent.putExtra("showYear", false);
                    dateSelectionIntent.putExtra("rangeMode", false);
                    dateSelectionIntent.putExtra("showHourSelection", true);

                    startActivityForResult(dateSelectionIntent, CHANGE_DELIVERY_DATE);
                    break;
                case 16: //select customer
                    selectCustomer();
                    break;
                case 22: //update customer data
                    updateCustomerData();
                    break;
                case 19: //select seller
                    selectSeller();
                    break;
                case 21: //covers
                    askForCovers();
                    break;
            }

        }
    }


	private void nullifyInHioffice() {
		// Runs on a new thread. onException and the fiscal call both move back to the UI thread
		// themselves.
		Thread thread = new Thread(() -> {
			ErpFieldList doc = new ErpFieldList();
			// Field 1651 carries the cloud id; it is the only field sent.
			doc.add(1651, lastSelDocument.getHeader().documentCloudId); //Construye el documento con la cabecera necesaria.

			// On a failure, the finally block still closes the session before the return, and the
			// fiscal nullify below is skipped. A failure to close is audited and reported but does
			// not stop the fiscal step.
			try {
				genericDocService.openSession();
				globalAuditManager.audit("NULLIFY DOCUMENT", "Nullify in Hioffice", lastSelDocument);
				genericDocService.nullifyDocument(doc);
			} catch (Exception ex){
				globalAuditManager.audit("NULLIFY DOCUMENT - FAIL NULLIFY IN HIOFFICE", ex.getMessage(), lastSelDocument);
				onException(ex);
				return;
			} finally {
				try {
					genericDocService.closeSession();
				} catch (Exception ex) {
					globalAuditManager.audit("NULLIFY DOCUMENT - FAIL CLOSE SESSION", ex.getMessage(), lastSelDocument);
					onException(ex);
				}
			}

			// The fiscal module is asked to nullify only after the remote nullify ends without an
			// exception, and only when the module supports it. onExternalModuleResult case 1038
			// then sets internal state 5 and returns the payment means.
			if (lastSelDocument != null && fiscalPrinter != null) {
				if (fiscalPrinter.behavior.canNullifyDocument) {
					globalAuditManager.audit("NULLIFY DOCUMENT - NULLIFY IN FISCAL API", "", lastSelDocument);
					this.runOnUiThread(() -> fiscalPrinter.nullifyDocument(this, this, lastSelDocument));
				}
			}
		});
		thread.start();
	}

	/**
	 * A return that carries only the payment means, used after a successful fiscal nullify.
	 */
	private void returnPaymentMeans() {
		returnDocument(false, true);
	}

	/**
	 * Sale order cancel path: document types 4 and 3 are refused, and type 6 passes only with a
	 * positive net amount. Example: type 6 with net -5 shows CantReturnDocumentType, while type 6
	 * with net 15 opens the return screen.
	 */
	private void returnDocument() {
		if (lastSelDocument != null) {
			int documentTypeId = lastSelDocument.getHeader().documentTypeId;
			if (documentTypeId != 4 && documentTypeId != 3
					&& (documentTypeId != 6 || lastSelDocument.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0)) {
				showReturnActivity();
			}else{
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantReturnDocumentType"));
			}
		}
	}

	private void showReturnActivity() {
		Intent intent = new Intent(this, SaleOrderReturnActivity.class);
		intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
		startActivityForResult(intent, 0);
	}

	/**
	 * On vertical screens, the first Close collapses an open document viewer. A second Close, or
	 * any Close on a horizontal screen, ends any intervention and finishes the activity.
	 */
	private void hideDocumentOrClose() {

		if (!ScreenHelper.isHorizontal && layoutHelper.isDocumentViewerExpanded()) {
			hidePopups();
			layoutHelper.hideDocumentViewer();
		}
		else {
			finalizeIntervention();
			finish();
		}
	}

	/**
	 * Prints the document's consumption tickets whose entry flag equals isEntryTicket. A failed
	 * ticket shows a warning, and the loop goes on with the next ticket.
	 */
	private void printConsumptionTickets(Document doc, boolean isEntryTicket){
		//print the consumption tickets whose entry flag matches
		if (doc.consumptionTickets != null && !doc.consumptionTickets.isEmpty()){
			for (ConsumptionTicket ticket : doc.consumptionTickets){
				if (isEntryTicket == ticket.isEntryTicket) {
					PrintResult result = PrintManagement.printConsumptionTicket(this, configuration, ticket);

					if (!result.isPrintJobOK())
						showMessage(MsgCloud.getMessage("Warning"), result.getErrorMessage());
				}
			}
		}
	}

	/**
	 * Answer from actionAuditHelper for the French without-lines reprint requested by document
	 * option 8.
	 */
	@Override
	public void onActionAuditLoaded(ActionAudit actionAudit) {
		runOnUiThread(() -> {
			// An existing audit record means this receipt was already printed, so only a warning
			// is shown. Otherwise observations are requested under INPUT_PAYMENT_RECEIPT_OBSERVATIONS.
			if (actionAudit != null) {
				messageBox.show(MsgCloud.getMessage("Warning"), "Repas complet a déjà été imprimé");
			} else {
				inputPaymentReceiptObservations();
			}
		});
	}

	/**
	 * The text comes back under INPUT_PAYMENT_RECEIPT_OBSERVATIONS. There, empty text is replaced
	 * by a fixed default, and the document is reprinted without lines.
	 */
	private void inputPaymentReceiptObservations() {

		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Observations"));
		intent.putExtra("defaultValue", "");
		startActivityForResult(intent, INPUT_PAYMENT_RECEIPT_OBSERVATIONS);
	}

	/**
	 * Needs a selected document. Either route answers under ACTIVITY_CUSTOMER_SELECTION, and
	 * onCustomerSelected writes the new customer through salesService.
	 */
	private void selectCustomer() {
		if (lastSelDocument != null) {
			// Both the document API path and the activity path use request code
			// ACTIVITY_CUSTOMER_SELECTION, so one result handler covers either route.
			if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
				HashMap<String, Object> param = new HashMap<>();
				param.put("Invoicing", true);
				documentApiController.processCustomerSelection(param, ACTIVITY_CUSTOMER_SELECTION, this);
			} else {
				Intent intent = new Intent(this, CustomerSelectionActivity.class);
				startActivityForResult(intent, ACTIVITY_CUSTOMER_SELECTION);
			}
		}
	}

	/**
	 * Asks the sales service to refresh the customer data stored on the sale. Documents whose
	 * customer id is 0 or less are skipped.
	 */
	private void updateCustomerData(){
		if (lastSelDocument != null && lastSelDocument.getHeader().customerId > 0){
			globalAuditManager.audit("SALE LIST - UPDATE CUSTOMER DATA", "Customer: " + lastSelDocument.getHeader().customerId, lastSelDocument);
			salesService.updateCustomerData(lastSelDocument.getHeader().getDocumentId(), lastSelDocument.getHeader().customerId);
		}
	}

	/**
	 * The chosen seller comes back under ACTIVITY_SELLER_SELECTION and is written by
	 * updateDocumentSeller.
	 */
	private void selectSeller() {
		if (lastSelDocument != null) {
			Intent intent = new Intent(this, SellerListActivity.class);
			startActivityForResult(intent, ACTIVITY_SELLER_SELECTION);
		}
	}

	/**
	 * Counts gateway payments that support tip adjustment and cash lines (mean 1, type 0).
	 * Examples: two gateway payments, two cash lines, or one of each need the picker; a single
	 * gateway payment or a single cash line does not.
	 */
	private boolean needToShowPaymentMeanSelectorForAdjustTips() {
		int paymentGatewayCount = paymentGatewayUtils.getDocumentPaymentGatewaysThatSupportTipsAdjustmentCount(lastSelDocument);
		int cashCount = 0;
		for (DocumentPaymentMean paymentMean : lastSelDocument.getPaymentMeans()) {
			if (paymentMean.paymentMeanId == 1 && paymentMean.type == 0) {
				cashCount++;
			}
		}

		return paymentGatewayCount > 1
			|| (cashCount > 1 && canAdjustCashTips())
			|| (paymentGatewayCount == 1 && cashCount == 1 && canAdjustCashTips());
	}

	/**
	 * Lists type 0 payment lines: cash as option 100, and adjustable gateway lines as option 101
	 * with their transaction id after "#". Amounts show net plus tip, so a 20.00 payment with a
	 * 2.00 tip shows 22.00.
	 */
	private void showPaymentMeanSelectorForAdjustTips() {
		optionsPopup.clearOptions();
		optionsPopup.setTitle(MsgCloud.getMessage("PaymentMean"));
		for(DocumentPaymentMean paymentMean : lastSelDocument.getPaymentMeans()) {
			if (paymentMean != null && paymentMean.type == 0) {
				Currency currency = paymentMean.getCurrency();
				String amountText = DecimalUtils.getAmountAsString(
					paymentMean.getNetAmount().add(paymentMean.getTipAmount()),
					currency.decimalCount,
					currency.getInitials(),
					currency.initialsBefore);
				if (paymentMean.paymentMeanId == 1) {
					String optionText = MsgCloud.getMessage("Cash") + " " + amountText;
					optionsPopup.addOption(100, optionText, paymentMean);
				} else if (paymentGatewayUtils.canExecuteAdjustTips(paymentMean)) {
					String token = paymentMean.transactionId != null && !paymentMean.transactionId.isEmpty() ? "#" + paymentMean.transactionId : "";
					String optionText = paymentMean.getPaymentMeanName() + " " + token + " " + amountText;
					optionsPopup.addOption(101, optionText, paymentMean);
				}
			}
		}
		optionsPopup.centerInScreen();
		optionsPopup.show();
	}

	/**
	 * All mode helpers return false when no SET_MODE extra was sent and mode is null.
	 */
	private boolean isSubTotalMode() {
		return mode != null && mode.equals("SUBTOTAL");
	}

	private boolean isSelfConsumptionMode() {
		return mode != null && mode.equals("SELF_CONSUMPTION");
	}
	private boolean isDeliveryMode() {
		return mode != null && mode.equals("DELIVERY");
	}

	private boolean isPendingMode() {
		return mode != null && mode.equals("PENDING");
	}
	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String optionText, Object value) {
		// From the language popup, the chosen option id becomes the print language for this
		// reprint. unlockPrintButton puts it back to 0 one second after the print ends.
		if (optionsPopup.equals(languageSelectionPopup)) {
			Configuration.printLanguageId = optionId;
			reprintLastSaleProcess.execute(
				this,
				lastSelDocument,
				printDocumentLines,
				paymentReceiptObservations,
				printCateringTicket,
				generatingDocumentForCatering,
				isSubTotalMode());
		} else {

			// here comes tip adjust popup callback
			if (value instanceof DocumentPaymentMean) {
				// From the tip picker, the chosen payment mean is stored first, so both branches
				// below act on it.
				setLastSelPaymentMean((DocumentPaymentMean) value);
			}

			if (optionsPopup.equals(this.optionsPopup)) {
				switch(optionId) {
					case 100:
						showCashTipInput();
						break;
					case 101:
						showAdjustTipsActivity(lastSelPaymentMean);
						break;
				}
			}
		}
	}

	/**
	 * Horizontal layout: the helper places the views, moving the page viewer and pager when the
	 * e-payment panel is shown. Both number panels take the menu's double mode into account.
	 */
	private void configureLayout() {
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setFilterPanel(filterPanel);

		boolean existsAUsaPaymentGateway = paymentGatewayUtils.existsAUsaPaymentGateway();

		if (existsAUsaPaymentGateway) {
			ePaymentNumberFilterPanel.show();
		}
		layoutHelper.setPageViewer(pageViewer, existsAUsaPaymentGateway);
		layoutHelper.setPager(pager, existsAUsaPaymentGateway);
		
		layoutHelper.setDocumentViewer(documentViewer);
		layoutHelper.setDocumentTypePopup(documentTypePopup);
		layoutHelper.setOptionsPopup(documentOptionsPopup);
		
		if (ScreenHelper.isHorizontal)
			paymentMeanSelector.centerRightInScreen();
		else
			paymentMeanSelector.centerInScreen();

		shopAndPosPopup.centerInScreen();
		languageSelectionPopup.centerInScreen();

		numberFilterPanel.setLayout(false, mainMenu.isDoubleMenuMode);
		ePaymentNumberFilterPanel.setLayout(true, mainMenu.isDoubleMenuMode);
	}

	/**
	 * Builds the sale filter from the extras and configuration. The start date is startDate, else
	 * 30 days before today in delivery mode, else today. The end date is the current date with the
	 * shop's rupture time.
	 */
	private void initializeFilters() {
		//start date
		if (startDate != null)
			documentLoader.getSaleFilter().setStartDate(startDate);
		else // delivery mode starts 30 days back
			if (isDeliveryMode())
				documentLoader.getSaleFilter().setStartDate(DateUtils.addDays(DateUtils.getCurrentDate(), -30));
			else
				documentLoader.getSaleFilter().setStartDate(DateUtils.getCurrentDate());

		//end date
		documentLoader.getSaleFilter().setEndDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());

		// contactId -1 means any customer.
		if (customerId == 0)
			documentLoader.getSaleFilter().setContactId(-1);
		else
			documentLoader.getSaleFilter().setContactId(customerId);

		if (customerName != null && !customerName.isEmpty())
			documentLoader.getSaleFilter().contactName = customerName;

		// Shop-wide listing uses posId 0. Otherwise cash count clients filter by their cash count
		// POS, looking its name up through the controller, and other POS filter by themselves.
		if (filterByShop) {
			documentLoader.getSaleFilter().posId = 0;
		}
		else {
			if (configuration.isCashCountClient()) {
				documentLoader.getSaleFilter().posId = configuration.getPos().cashCountPosId;
				documentLoader.getSaleFilter().posName = controller.getPosNameById(configuration.getPos().cashCountPosId);
			}
			else {
				documentLoader.getSaleFilter().posId = configuration.getPos().posId;
				documentLoader.getSaleFilter().posName = configuration.getPos().getPosName();
			}
		}

		// -1 means any seller.
		documentLoader.getSaleFilter().setSellerId(-1); //All

		// Subtotal and self-consumption modes show only their own type (7 or 17). Otherwise every
		// type is visible except 12 without module 26, and 5 without a distribution license.
		if (isSubTotalMode()) {
			documentLoader.getSaleFilter().setAllDocumentTypeVisible(false);
			documentLoader.getSaleFilter().setDocumentTypeVisible(7, true);
		}
		else if (isSelfConsumptionMode()) {
			documentLoader.getSaleFilter().setAllDocumentTypeVisible(false);
			documentLoader.getSaleFilter().setDocumentTypeVisible(17, true);
		}
		else {
			//reset document type visible
			documentLoader.getSaleFilter().setAllDocumentTypeVisible(true);

			if (!configuration.getPos().isModuleActive(26)) {
				//document type 12 stays hidden unless module 26 is active
				documentLoader.getSaleFilter().setDocumentTypeVisible(12, false);
			}

			if(! configuration.isDistributionLicense()) {
				//without distribution licence, document type 5 stays hidden
				documentLoader.getSaleFilter().setDocumentTypeVisible(5, false);
			}
		}
		// Explicit types from the extras replace every visibility choice above and also set posId
		// to 0.
		if (documentTypes != null){
			documentLoader.getSaleFilter().setAllDocumentTypeVisible(false);
			documentLoader.getSaleFilter().posId = 0;
			for (Integer doctype : documentTypes)
				documentLoader.getSaleFilter().setDocumentTypeVisible(doctype, true);
		}

		filterPanel.refreshFilters(documentLoader.getSaleFilter());
	}

	/**
	 * Opens a text input whose result always returns under request code 100. That case sends
	 * lastSelDocument by email to the typed address, whatever the caption says.
	 */
	public void showKeyboardActivity(String caption, String defaultValue) {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("defaultValue", defaultValue);
		startActivityForResult(intent, 100);
	}

	/**
	 * Clears both views and the selection before asking for the first page, so old rows are not
	 * shown while loading. The page size comes from the viewer, and results arrive in
	 * onHeadersLoaded.
	 */
	private void loadHeaders() {
		hidePopups();
		layoutHelper.hideDocumentViewer();

		showProgressDialog();

		pageViewer.clear();
		documentViewer.clear();
		
		documentLoader.loadSaleHeaders(0, pageViewer.getItemsToLoadPerPage());
	}
	
	/**
	 * The cached viewer asks for further pages with its own start and count, under the filter
	 * already in place.
	 */
	@Override
	public void onPageRequested(CachedPageViewer pageViewer, int start, int numItems) {
		//called by cached pager viewer when have to paint a page
		
		documentLoader.loadSaleHeaders(start, numItems);
	}
	
	/**
	 * Cloud loader callback; both loaders end up in onHeadersLoaded.
	 */
	@Override
	public void onDocHeadersLoaded(List<DocumentHeader> headers, int start, int loadingResult, int totalItems) {
		onHeadersLoaded(headers, start, loadingResult, totalItems);
	}

	@Override
	public void onHeadersLoaded(List<DocumentHeader> headers, int start, int loadingResult, int totalItems) {
		// Runs on the UI thread because the loader may answer from another thread.
		runOnUiThread(() -> {
			this.documentHeaderList = headers;
			int totalDocumentHeaders = totalItems;

			// Example: a page reporting 20 items, two of them returns of type 4, ends with a total
			// of 18. removeAll edits the received list itself, so headers below is filtered too.
			if (isMode("EXTERNAL_SALE_SEARCH")) {
				// leave out document types 3, 4 and 28, and type 6 with a negative amount
				List<DocumentHeader> filter = new ArrayList<>();
				for (DocumentHeader header: documentHeaderList) {
					int documentTypeId = header.documentTypeId;
					if ((documentTypeId == 4 || documentTypeId == 3 || documentTypeId == 28)
							|| (documentTypeId == 6 && header.getNetAmount().compareTo(BigDecimal.ZERO) < 0)) {
							filter.add(header);
					}
				}
				totalDocumentHeaders -= filter.size();
				documentHeaderList.removeAll(filter);
			}

			hideProgressDialog();

			// The document id and RFID filters apply to one load only. Clearing them here lets the
			// next reload list normally.
			clearDocumentIdFilter();
			clearRfidFilter();

			// In search mode, item 1 is relabelled Close when nothing was found or no document is
			// open.
			if (isMode("EXTERNAL_SALE_SEARCH") && (headers.isEmpty() || !layoutHelper.isDocumentViewerVisible))
				changeMenuWithCloseButton();

			//if the user doesn't have permission to view old tickets
			if (!user.hasPermission(162)) {
				
				// Without permission 162, only headers that start after the current rupture-time
				// date are kept. If every row is filtered out, a message is shown and the viewer
				// keeps the cleared state set by loadHeaders.
				List<DocumentHeader> filteredHeaders = new ArrayList<>();
				
				for (DocumentHeader header: headers)
					if (header.getStartDate().after(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime()))
						filteredHeaders.add(header);
				
				if (filteredHeaders.isEmpty() && !headers.isEmpty()) {
					//there were results, but the seller can't access old tickets
					messageBox.show(MsgCloud.getMessage("Attention"), MsgCloud.getMessage("NoHavePermissionViewDocument"));
				} else
					pageViewer.setDataSource(start, totalDocumentHeaders, filteredHeaders);
			} else 
				pageViewer.setDataSource(start, totalDocumentHeaders, headers);
			
			// With permission 42, Print all is enabled when this page has items or is not the
			// first page.
			if (user.hasPermission(42) && !isSubTotalMode()) {
				mainMenu.setItemEnabled(8, totalDocumentHeaders != 0 || start != 0);
			}
		});
	}
	
	/**
	 * After a new data source, the selected item is loaded only while the viewer is open.
	 * Otherwise the selection, payment mean and viewer are cleared and Print is locked.
	 */
	@Override
	public void onDataSourceAssigned(CachedPageViewer pageViewer, int totalItems, Object selectedItem) {
		pager.setPages(totalItems);
		
		if (selectedItem != null && layoutHelper.isDocumentViewerVisible)
			loadDocument((DocumentHeader) selectedItem);
		else {
			lockPrintButton();
			setLastSelDocument(null);
			setLastSelPaymentMean(null);
			documentViewer.clear();
		}
	}



    /**
     * Runs after the reload requested by doInvoice. Each failed check shows its warning and stops
     * the invoice.
     */
    private void doInvoiceAfterLoadDocument() {
        if (lastSelDocument != null) {

            // For these countries no document may be dated before an existing one of the same serie
            if (configuration.isPortugal() || configuration.isAngola() || configuration.isEcuador() || configuration.isColombia()) {
                // Portugal, Angola, Ecuador and Colombia refuse when a document of the same serie,
                // either the return type or type 2, is dated after now.
                int documentTypeId = documentDateTester.getDocumentTypeForReturn(lastSelDocument);
                if (documentDateTester.existsAnyDocumentOfSameSerieAfterNow(documentTypeId)) {
                    String cantInvoiceDocument = MsgCloud.getMessage("CantVoid");
                    messageBox.show(MsgCloud.getMessage("Warning"), cantInvoiceDocument + "\n" + MsgCloud.getMessage("ExistsReturnsAfterCurrentDate"));
                    return;
                }
                if (documentDateTester.existsAnyDocumentOfSameSerieAfterNow(2)) {
                    String cantInvoiceDocument = MsgCloud.getMessage("CantTotalize");
                    messageBox.show(MsgCloud.getMessage("Warning"), cantInvoiceDocument + "\n" + MsgCloud.getMessage("ExistsSalesAfterCurrentDate"));
                    return;
                }
            }

            // French customers must pass validation, and the shop's company legal fields must be
            // filled.
            if (configuration.isFrance() && lastSelDocument.getHeader().getCustomer() != null) {
                ValidationResult validationResult = FranceCustomerValidator.validateForTotal(lastSelDocument.getHeader().getCustomer());
                if (!validationResult.isValid) {
                    messageBox.show(MsgCloud.getMessage("Warning"), validationResult.errorMessage);
                    return;
                }

                if (!totalValidator.areFrenchCompanyFieldsSet(50, 30)) {
                    String totalValidationResult = MsgCloud.getMessage("RequiredFields") + ": " +
                            MsgCloud.getMessage("LegalStatus").toUpperCase() + ", " +
                            MsgCloud.getMessage("NumberRcs").toUpperCase() + ", " +
                            MsgCloud.getMessage("SocialCapital").toUpperCase();

                    messageBox.show(MsgCloud.getMessage("Warning"), totalValidationResult);
                    return;
                }
            }

            // Documents with no invoiceable lines stop here.
            if (!invoiceBuilder.hasLinesToInvoice(lastSelDocument)) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentHasNoLinesToInvoice"));
                return;
            }

            // An earlier invoice of this document still pending in SaleControl blocks the new one
            // until isNotReturningOrInvoicing finds the generated documents in the loaded list.
            if (!SaleControl.getLastInvoicedDocumentIdMap().containsKey(lastSelDocument.getHeader().getDocumentId())
                    || isNotReturningOrInvoicing()) {

                // A customer chosen during fiscal validation wins and is consumed. Otherwise the
                // header's own customer is used, with null meaning 0.
                int customerId = 0;
                if (selectedCustomerId <= 0)
                    customerId = lastSelDocument.getHeader().customerId != null ? lastSelDocument.getHeader().customerId : 0;
                else {
                    lastSelDocument.getHeader().customerId = selectedCustomerId;
                    customerId = selectedCustomerId;
                    selectedCustomerId = 0;
                }

                // With a known customer and no document module, the invoice is made directly,
                // after a fiscal id check when the header holds the customer's data; an invalid id
                // shows a warning and stops. Otherwise a customer is requested under result 142.
                if (customerId != 0 && !isUsingDocumentModuleToSelectCustomer()) {

                    if (lastSelDocument.getHeader().getCustomer() == null ||
                            isNIFValid(lastSelDocument.getHeader().getCustomer().getFiscalId(), lastSelDocument.getHeader().getCustomer().countryCode, true))
                        doInvoice(customerId);

                } else //ask user to select a customer
                    showCustomerSelectionForInvoice();
            }
        }
    }


    /**
     * A false return from the builder reloads the document. The builder's listener callbacks, such
     * as onInvoiceDocumentSaved, carry the rest of the flow.
     */
    private void doInvoice(int customerId) {
        showProgressDialog();
        globalAuditManager.audit("SALE LIST - DO INVOICE", "Create a invoice from ticket", lastSelDocument);
        if (!invoiceBuilder.doInvoice(lastSelDocument, customerId,
                fiscalPrinter != null, hasConnection))
            reloadDocument();
    }

    /**
     * Three routes. A fiscal printer that validates documents checks a preview first when a
     * customer is set. Sale orders with a distribution license go back to the caller. Everything
     * else reloads with actionAfterLoadDocument set, so doInvoiceAfterLoadDocument runs when the
     * document arrives.
     */
    private void doInvoice() {
        if (lastSelDocument != null) {
            if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateDocument && lastSelDocument.getHeader().customerId > 0) {
                ArrayList<String> series = new ArrayList<>();
                series.add(invoiceBuilder.getReturnSerie(lastSelDocument));
                series.add(invoiceBuilder.getInvoiceSerie());
                fiscalPrinter.validateDocument(this, this, series, invoiceBuilder.generateInvoicePreview(lastSelDocument));
            } else if (lastSelDocument.getHeader().documentTypeId == 11 && configuration.isDistributionLicense()) {
                //with a distribution license the sale order is handed back to the caller to be invoiced
                Intent intent = new Intent();
                intent.putExtra("orderId", lastSelDocument.getHeader().getDocumentId().toString());
                intent.putExtra("saleOrderInvoicing", true);

                SaleListActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();//return to caller
            } else {
                //reload the document; the invoice is made once it has been loaded
                actionAfterLoadDocument = ActionAfterLoadDocument.invoice;
                reloadDocument();
            }
        }
    }

    private boolean existsLastReturnDocument() {
        return existsGeneratedDocument(SaleControl.getLastReturnDocumentIdMap());
    }

    private boolean isAlreadyInvoicing() {
        return existsGeneratedDocument(SaleControl.getLastInvoicedDocumentIdMap());
    }


    /**
     * Returns true when there is nothing to wait for: no loaded list or no pending entry for the
     * selected document. When the generated document is found in the list, its entry is removed
     * from the map, so later checks for the same source document pass without searching again.
     */
    private boolean existsGeneratedDocument(Map<UUID, UUID> map) {
        // checks whether the document generated from the selected one is already in the loaded document list

        if (documentHeaderList == null || map.isEmpty() || !map.containsKey(lastSelDocument.getHeader().getDocumentId()))
            return true;

        // Example: document A returned into B is recorded as A to B. Once B appears in the loaded
        // list the entry is dropped and true is returned; false makes the caller ask the user to
        // refresh.
        for (DocumentHeader documentHeader : documentHeaderList) {
            //look for the document generated from the selected one

            if (map.containsKey(lastSelDocument.getHeader().getDocumentId())) {
                if (documentHeader.getDocumentId().equals(map.get(lastSelDocument.getHeader().getDocumentId()))) {
                    map.remove(lastSelDocument.getHeader().getDocumentId());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The return check runs first, and when it fails only its warning is shown; the invoice check
     * runs only after it passes.
     */
    private boolean isNotReturningOrInvoicing() {

        //here we check if the last return document was included in last document list
        if (!existsLastReturnDocument()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentPendingReturn") + "\n" + MsgCloud.getMessage("MustBeRefreshDocumentList"));
            return false;
        }

        if (!isAlreadyInvoicing()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentPendingToInvoice") + "\n" + MsgCloud.getMessage("MustBeRefreshDocumentList"));
            return false;
        }

        return true;
    }

    @Override
    public void onInvoiceDocumentSaved() {
        // A tip held back during a German reissue (see onReturnDocumentSaved) is applied to the
        // new invoice's copy of lastSelPaymentMean, then zeroed. Tracking follows unless a
        // tax-free void will start it later.
        runOnUiThread(() -> {
            hideProgressDialog();
            if (invoiceBuilder.hasTipToAdd()) {
                // We have generated the invoice, now add the pending tip amount
                Document invoiceDocument = invoiceBuilder.getDocument(false);
                updatePaymentMeanTip(invoiceDocument, lastSelPaymentMean, invoiceBuilder.getTipToAdd());
            }
            invoiceBuilder.setTipToAdd(0.0);
            if (actionAfterTaxFree == ActionAfterTaxFree.none)
                tryToTrackNewInvoice();
        });
    }

    /**
     * Offline there is no tracking screen, so only the list reloads.
     */
    private void tryToTrackNewInvoice() {
        if (hasConnection)
            trackNewInvoice();
        else
            loadHeaders();//simply reload the grid...
    }

    /**
     * The catering request is passed to the tracking screen and then cleared here. The tracking
     * result returns under 304, which records the generated invoice.
     */
    private void trackNewInvoice() {
        if (lastSelDocument != null) {
            Intent intent = new Intent(this, DocumentTrackingActivity.class);
            intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
            intent.putExtra("isTrackingInvoice", true);
            intent.putExtra("printCateringTicket", printCateringTicket);

            generatingDocumentForCatering = false;
            printCateringTicket = false;

            startActivityForResult(intent, 304);
        }
    }

    @Override
    public void onPageSelected(Object sender, int index) {
        pageViewer.moveToPageIndex(index - 1);//index is one based but in moveToPageIndex is zero based
    }

    /**
     * Refused for types 4 and 3 with no returnable lines, and for type 6 with a net amount of 0 or
     * less. Example: type 6 with net 15 goes on to the checks below.
     */
    private void returnDocument(boolean isReopened, boolean returnOnlyPaymentMeans) {
        if (lastSelDocument != null) {

            int documentType = lastSelDocument.getHeader().documentTypeId;

            if (((documentType == 4 || documentType == 3) && !lastSelDocument.hasReturnableLines())
                    || (documentType == 6 && lastSelDocument.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) <= 0))
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantReturnDocumentType"));
            else {
                // Same serie-date rule as invoicing: a newer document of the return type blocks
                // the return.
                if (configuration.isPortugal() || configuration.isAngola() || configuration.isEcuador() || configuration.isColombia()) {
                    int documentTypeId = documentDateTester.getDocumentTypeForReturn(lastSelDocument);
                    if (documentDateTester.existsAnyDocumentOfSameSerieAfterNow(documentTypeId)) {
                        String cantReturnDocument = MsgCloud.getMessage("CantVoid");
                        messageBox.show(MsgCloud.getMessage("Warning"), cantReturnDocument + "\n" + MsgCloud.getMessage("ExistsReturnsAfterCurrentDate"));
                        return;
                    }
                }

                // When the POS type forbids it, a sale that has a tax-free number cannot be
                // returned.
                if (configuration.getPosTypeConfiguration().notAllowReturnWithTaxFree &&
                        lastSelDocument.getTaxFree() != null && lastSelDocument.getTaxFree().getTaxFreeNumber() != null) {
                    messageBox.show(MsgCloud.getMessage("Warning"),
                            MsgCloud.getMessage("CantVoid") + "\n" + MsgCloud.getMessage("SaleHasTaxFreeAssociated"));
                } else {

                    // A new return waits until any earlier generated document is in the list. The
                    // result comes back as 303 with the new document's id, or with reopen data.
                    if (!SaleControl.getLastReturnDocumentIdMap().containsKey(lastSelDocument.getHeader().getDocumentId()) || isNotReturningOrInvoicing()) {

                        Intent intent = new Intent(this, DocumentReturnActivity.class);
                        intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());

                        if (isReopened)
                            intent.putExtra("REOPEN", true);

                        if (returnOnlyPaymentMeans)
                            intent.putExtra("returnOnlyPaymentMeans", true);

                        startActivityForResult(intent, 303);
                    }
                }
            }
        }
    }

    private void doGiftReceipt() {
        if (lastSelDocument != null) {
            Intent intent = new Intent(this, GiftReceiptActivity.class);
            intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
            startActivity(intent);
        }
    }

    private void showDocumentTraking() {
        if (lastSelDocument != null) {
            Intent intent = new Intent(this, DocumentTrackingActivity.class);
            intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
            startActivityForResult(intent, 304);
        }
    }

    /**
     * Used by the catering dialog. The ticket needs invoiceable lines, and the builder's callbacks
     * take over from there.
     */
    private void doTicket() {
        if (lastSelDocument != null) {
            if (!invoiceBuilder.hasLinesToInvoice(lastSelDocument))
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentHasNoLinesToInvoice"));
            else {
                showProgressDialog();
                invoiceBuilder.doTicket(lastSelDocument, fiscalPrinter != null, hasConnection);
            }
        }
    }

    /**
     * Small vertical screens use the range picker. Both pickers return start and end under 305.
     */
    public void showDateSelection() {
        startActivityForResult(new Intent(this, (ScreenHelper.isSmallVertical(configuration)) ?
                DateRangeSelectionActivity.class : DateSelectionActivity.class), 305);
    }

    /**
     * Online only. The selector controller handles the choice when it can; otherwise the document
     * module or the customer list does. All routes answer under 142 with forFilter set.
     */
    public void showCustomerSelectionForFilter() {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            customerSelectionType = CustomerSelectionType.forFilter;
            selectorController.setType(1);
            selectorController.setActivityResultId(142);
            if (selectorController.handleSelection()) {
                showProgressDialog(MsgCloud.getMessage("Loading"));
                //here we show a wait while the customer selection is loading...
            } else if (isUsingDocumentModuleToSelectCustomer())
                documentApiController.processCustomerSelection(null, 142, this);
            else {
                Intent intent = new Intent(this, CustomerSelectionActivity.class);
                startActivityForResult(intent, 142);
            }
        } else
            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
    }

    private boolean isUsingDocumentModuleToSelectCustomer() {
        return documentApiController != null &&
                documentApiController.isModuleActive() &&
                documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection);
    }

    /**
     * Same chain as the filter, but marked forInvoice and, through the module, sent with Invoicing
     * set. Unlike the filter route, it does not check the connection.
     */
    public void showCustomerSelectionForInvoice() {
        customerSelectionType = CustomerSelectionType.forInvoice;
        selectorController.setType(1);
        selectorController.setActivityResultId(142);
        if (selectorController.handleSelection()) {
            showProgressDialog(MsgCloud.getMessage("Loading"));
            //here we show a wait while the customer selection is loading...
        } else if (isUsingDocumentModuleToSelectCustomer()) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("Invoicing", true);
            documentApiController.processCustomerSelection(data, 142, this);
        } else {
            Intent intent = new Intent(this, CustomerSelectionActivity.class);
            startActivityForResult(intent, 142);
        }
    }

    public void clearCustomerFilter() {
        documentLoader.getSaleFilter().setContactId(-1);
        filterPanel.refreshFilters(documentLoader.getSaleFilter());
        loadHeaders();
    }

    public void showSellerSelection() {
        selectorController.setType(2);
        selectorController.setActivityResultId(141);
        if (selectorController.handleSelection()) {
            showProgressDialog(MsgCloud.getMessage("Loading"));
            //here we show a wait while the seller selection is loading...
        } else {
            if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                Intent intent = new Intent(this, SellerListActivity.class);
                startActivityForResult(intent, 141);
            } else
                Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
        }
    }

    public void clearSellerFilter() {
        documentLoader.getSaleFilter().setSellerId(-1);
        filterPanel.refreshFilters(documentLoader.getSaleFilter());
        loadHeaders();
    }

    /**
     * Called after each header answer, so a one-document load or an RFID load does not stick to
     * later reloads.
     */
    private void clearDocumentIdFilter() {
        documentLoader.getSaleFilter().documentId = null;
    }

    private void clearRfidFilter() {
        documentLoader.getSaleFilter().rfidTag = "";
    }

    /**
     * Results go first to the payment gateway, pre-print, tax-free, document API, fiscal printer
     * and hotel handlers, in that order. The first handler that claims a result stops the chain,
     * and only unclaimed results reach the switch below.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean found = paymentGatewayUtils.checkResult(this, requestCode, resultCode, data, this);

        if (!found && externalModuleProvider.isModuleActive(1300))
            found = prePrintController.checkResult(requestCode, resultCode, data, this);

        if (!found && externalModuleProvider.isModuleActive(1800))
            found = taxFree.checkResult(this, requestCode, resultCode, data, this);

        if (!found && configuration.getPos().isModuleActive(20))
            if (documentApiController != null)
                found = documentApiController.checkResult(requestCode, resultCode, data, this);

        if (!found && configuration.getPos().isModuleActive(15))
            if (fiscalPrinter != null)
                found = fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);

        if (!found && configuration.getPos().isModuleActive(26))
            if (hotelApiController != null)
                found = hotelApiController.checkResult(requestCode, resultCode, data, this);

        if (!found) {
            switch (requestCode) {
                case INPUT_SERIE:
                    if (resultCode == RESULT_OK) {
                        String serieValue = data.getStringExtra("value");
                        filterBySerie(serieValue);
                    }
                    break;
                case INPUT_REFERENCEDOC:
                    if (resultCode == RESULT_OK) {
                        String documentValue = data.getStringExtra("value");
                        filterByReferenceDoc(documentValue);
                    }
                    break;
                case TABLE_SELECT:
                    if (resultCode == RESULT_OK) {
                        // Only the first room and table are used, and both must be non-zero.
                        // Example: room 2 with a table element named T5 filters as "2-T5".
                        int roomId = 0, tableId = 0;
                        ArrayList<Integer> roomIds = data.getIntegerArrayListExtra("roomIds");
                        ArrayList<Integer> tableIds = data.getIntegerArrayListExtra("tableIds");

                        if ((roomIds != null && !roomIds.isEmpty()) && (tableIds != null && !tableIds.isEmpty())) {
                            roomId = roomIds.get(0);
                            tableId = tableIds.get(0);
                        }
                        if (roomId != 0 && tableId != 0) {
                            RoomElement element = controller.getRoomElement(roomId, tableId);
                            if (element != null)
                                filterByTable(element.roomId + "-" + element.name, element.roomId, element.elementId);
                        }
                    }
                    break;
                case INPUT_PAYMENT_RECEIPT_OBSERVATIONS:
                    if (resultCode == RESULT_OK) {
                        String value = data.getStringExtra("value");

                        // Missing or empty text is replaced by a fixed duplicate note, and the
                        // document is reprinted without lines.
                        paymentReceiptObservations = value;

                        if (paymentReceiptObservations == null || paymentReceiptObservations.isEmpty())
                            paymentReceiptObservations = "Duplicata d’une note";

                        printDocumentLines = false;

                        reprintLastSaleProcess.execute(this, lastSelDocument, false, paymentReceiptObservations, printCateringTicket, generatingDocumentForCatering, isSubTotalMode());
                    }
                    break;
                case DELIVER_MANAGEMENT_ACTIVITY: {
                    // Handled whatever the result code. The returned flag marks the reloaded
                    // document as delivered.
                    if (lastSelDocument != null) {
                        lastDocumentDelivered = (data != null && data.getBooleanExtra("lastDocumentDelivered", false));
                        loadDocument(lastSelDocument.getHeader().getDocumentId());
                    }
                    break;
                }
                case 141:
                    // A seller picked for the filter; the panel shows the name and the list
                    // reloads.
                    if (resultCode == RESULT_OK) {
                        int sellerId = data.getIntExtra("sellerId", 0);
                        String sellerValue = data.getStringExtra("sellerName");
                        documentLoader.getSaleFilter().setSellerId(sellerId);
                        documentLoader.getSaleFilter().sellerName = sellerValue;
                        filterPanel.refreshFilters(documentLoader.getSaleFilter());
                        loadHeaders();
                    }
                    break;
                case 142:
                    if (resultCode == RESULT_OK) {
                        int customerId = data.getIntExtra("customerId", 0);
                        String customerValue = data.getStringExtra("customerName");

                        // 0: filter the list by customer, 1: customer for the invoice
                        switch (customerSelectionType.ordinal()) {
                            case 0:
                                documentLoader.getSaleFilter().setContactId(customerId);
                                documentLoader.getSaleFilter().contactName = customerValue;
                                filterPanel.refreshFilters(documentLoader.getSaleFilter());
                                loadHeaders();
                                break;
                            case 1:
                                // Catering invoices need the customer's name, address and city; a
                                // missing one stops with a warning.
                                if (printCateringTicket) {
                                    String customerAddress = data.getStringExtra("address");
                                    String customerCity = data.getStringExtra("city");

                                    if (customerValue == null || customerValue.isEmpty() || customerAddress == null || customerAddress.isEmpty() || customerCity == null || customerCity.isEmpty()) {
                                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerFieldsNameAddressCityAreRequired"));
                                        return;
                                    }
                                }

                                String customerFiscalId = data.getStringExtra("fiscalId");
                                int customerCountryCode = data.getIntExtra("customerCountryCode", 0);

                                if (configuration.isFrance()) {
                                    ValidationResult validation = FranceCustomerValidator.validateForTotal(getCustomerFromExtras(data));
                                    if (!validation.isValid) {
                                        messageBox.show(MsgCloud.getMessage("Warning"), validation.errorMessage);
                                        return;
                                    }
                                }

                                // With a fiscal printer that validates documents, the customer is
                                // kept in selectedCustomerId and on the header, and a preview is
                                // validated; doInvoiceAfterLoadDocument later uses the kept id.
                                // Otherwise the invoice is built directly.
                                if (isNIFValid(customerFiscalId, customerCountryCode, false)) {
                                    if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateDocument) {
                                        ArrayList<String> serieList = new ArrayList<>();

                                        serieList.add(invoiceBuilder.getReturnSerie(lastSelDocument));
                                        serieList.add(invoiceBuilder.getInvoiceSerie());

                                        selectedCustomerId = customerId;
                                        lastSelDocument.getHeader().customerId = customerId;
                                        lastSelDocument.getHeader().setCustomer(getCustomerFromExtras(data));
                                        fiscalPrinter.validateDocument(this, this, serieList, invoiceBuilder.generateInvoicePreview(lastSelDocument));
                                    } else
                                        doInvoice(customerId);
                                }
                                break;
                        }
                    }
                    break;

                case ACTIVITY_CUSTOMER_SELECTION:
                    onCustomerSelected(resultCode, data);
                    break;

                case ACTIVITY_SELLER_SELECTION:
                    onSellerSelected(resultCode, data);
                    break;

                case CHANGE_DELIVERY_DATE:
                    if (resultCode == RESULT_OK && lastSelDocument != null) {
                        // The time extra is added as milliseconds, so a picked day plus 52,200,000
                        // gives that day at 14:30. Only days before today are refused, which lets
                        // an earlier hour of today pass.
                        long dateValue = data.getLongExtra("startDate", 0);

                        Date deliveryDate = DateUtils.getDateWithoutTime(new Date(dateValue));
                        long deliveryTime = data.getLongExtra("time", 0);
                        deliveryDate.setTime(deliveryDate.getTime() + deliveryTime);

                        Date currentDate = new Date();
                        currentDate = DateUtils.getDateWithoutTime(currentDate);

                        if (deliveryDate.getTime() < currentDate.getTime()) {
                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DateNotCorrect"));
                        } else {
                            lastSelDocument.getHeader().setDeliveryDate(deliveryDate);
                            salesService.changeDeliveryDate(lastSelDocument);
                            loadHeaders();
                        }
                    }
                    break;

                // Fiscal results not claimed by the module 15 check above go to the fiscal printer
                // when it exists and data came back.
                case 1006:
                case 1020:
                case 1017:
                    if (fiscalPrinter != null && data != null)
                        fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
                    break;
                case ACTIVITY_QR_SCAN:
                    // A scan that is not a UUID fails in UUID.fromString and is reported through
                    // onException.
                    if (resultCode == RESULT_OK && data != null) {
                        try {
                            loadDocument(UUID.fromString(data.getStringExtra("SCAN_DATA_RESULT")));
                        } catch (Exception e) {
                            onException(e);
                        }
                    }
                    break;
                case 305: {
                    if (resultCode == RESULT_OK) {
                        long dateStart = data.getLongExtra("startDate", 0);
                        long dateFinish = data.getLongExtra("endDate", 0);

                        // Search mode filters by the delivery date range; the normal list filters
                        // by document date. Both clear the Z filter.
                        if (isMode("EXTERNAL_SALE_SEARCH")) {
                            documentLoader.getSaleFilter().setStartDeliveryDate(new Date(dateStart));
                            documentLoader.getSaleFilter().setEndDeliveryDate(new Date(dateFinish));
                        } else {
                            documentLoader.getSaleFilter().setStartDate(new Date(dateStart));
                            documentLoader.getSaleFilter().setEndDate(new Date(dateFinish));
                        }

                        //reset cashCountNumber in case we were filtering by it
                        documentLoader.getSaleFilter().cashCountNumber = -1;
                        filterPanel.refreshFilters(documentLoader.getSaleFilter());
                        loadHeaders();
                    }
                    break;
                }
                case 417: {
                    if (resultCode == RESULT_OK) {
                        double tipAmount = data.getDoubleExtra("tipAmount", 0d);

                        // Negative tips are refused with TipMustBePositive.
                        if (tipAmount < 0) {
                            onException(MsgCloud.getMessage("TipMustBePositive"));
                            return;
                        }

                        // For external gateways the amount is forwarded. In Germany with a fiscal
                        // printer the document is reissued: type 2 becomes a validated or direct
                        // invoice and other types a ticket, with updateTip and tipAmount kept.
                        // Otherwise the tip is written directly.
                        if (continuePaymentGatewayAdjustTips)
                            execAdjustTipsAsExternalApp(tipAmount, lastSelPaymentMean);
                        else if (configuration.isGermany() && fiscalPrinter != null) {
                            documentEditor.clearDocumentCopy();
                            documentEditor.setDocument(lastSelDocument);
                            documentEditor.copyDocument(true);

                            if (taxFree != null)
                                taxFree.setDocument(lastSelDocument);

                            updateTip = true;
                            this.tipAmount = tipAmount;

                            int customerId = lastSelDocument.getHeader().hasCustomer() ? lastSelDocument.getHeader().customerId : -1;

                            showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Saving"));
                            if (lastSelDocument.getHeader().documentTypeId == 2) {
                                if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateDocument) {
                                    ArrayList<String> serieList = new ArrayList<>();

                                    serieList.add(invoiceBuilder.getReturnSerie(lastSelDocument));
                                    serieList.add(invoiceBuilder.getInvoiceSerie());

                                    fiscalPrinter.validateDocument(this, this, serieList, invoiceBuilder.generateInvoicePreview(lastSelDocument));
                                } else
                                    invoiceBuilder.doInvoice(documentEditor.getDocumentCopy(), lastSelDocument, customerId, fiscalPrinter != null, ConnectionStatus.INSTANCE.isCloudServerOnLine());
                            } else
                                invoiceBuilder.doTicket(documentEditor.getDocumentCopy(), lastSelDocument, fiscalPrinter != null, ConnectionStatus.INSTANCE.isCloudServerOnLine());
                        } else
                            updatePaymentMeanTip(lastSelDocument, lastSelPaymentMean, tipAmount);
                    }

                    setEnableAllControls(true);
                    break;
                }
                case 307: {
                    if (resultCode == RESULT_OK) {
                        double tipAmount = data.getDoubleExtra("tipAmount", 0d);
                        double paymentMeanTotalAmount = data.getDoubleExtra("paymentMeanTotalAmount", 0d);
                        String documentId = data.getStringExtra("documentId");
                        String transactionData = data.getStringExtra("transactionData");

                        // The adjustment is saved only when the plugin reports a non-zero payment
                        // total and a document id.
                        if (paymentMeanTotalAmount != 0d && documentId != null) {
                            if (UUID.fromString(documentId) != null) {
                                try {
                                    controller.saveAdjustPayment(tipAmount, transactionData);
                                } catch (ConnectionException e) {
                                    onException(e);
                                }
                            }
                        }
                    }
                    setEnableAllControls(true);
                    break;
                }
                case ACTIVITY_TOTAL:
                // Totalization and modifier results reload the selected document whatever the
                // result code.
                case 12: {
                    Document doc = lastSelDocument;
                    if (doc != null)
                        loadDocument(doc.getHeader().getDocumentId());
                    break;
                }
                case 13: {
                    if (resultCode == RESULT_OK && data != null) {
                        // With no pending payments after the modifier, delivery management opens;
                        // otherwise the document reloads.
                        boolean hasPendingPayments = data.getBooleanExtra("hasPendingPayments", false);
                        if (!hasPendingPayments)
                            deliverDocumentOnDeliverManagementActivity(lastSelDocument);
                        else {
                            Document doc = lastSelDocument;
                            if (doc != null)
                                loadDocument(doc.getHeader().getDocumentId());
                        }

                    }
                    break;
                }
                case 440:
                    // Returns the document and split ids to the caller. A missing id is sent as a
                    // null extra.
                    Intent intent = new Intent();

                    UUID documentId = (lastSelDocument.getHeader()).getDocumentId();
                    UUID splitId = (lastSelDocument.getHeader()).splitId;

                    String documentIdText = (documentId != null) ? documentId.toString() : null;
                    String splitIdText = (splitId != null) ? splitId.toString() : null;

                    intent.putExtra("documentId", documentIdText);
                    intent.putExtra("splitId", splitIdText);

                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 100:
                    if (resultCode == RESULT_OK) {
                        String email = data.getStringExtra("value");
                        // In Sweden an email counts as a print, so Print is locked and onEmailSent
                        // raises the count.
                        if (configuration.isSweden()) {
                            lockPrintButton();
                        }
                        sendEmail(lastSelDocument, email);
                    }
                    break;
                case SAVE_FILE_ACTIVITY:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // Writes the popup's XML text to the chosen file, using
                            // String.getBytes with the platform default charset. Write errors
                            // appear as a toast, and the popup closes in every path.
                            try (OutputStream stream = getContext().getContentResolver().openOutputStream(uri)) {
                                if (stream != null) {
                                    stream.write(fiscalInfoPopup.getText().getBytes());
                                    stream.flush();
                                }
                            } catch (IOException e) {
                                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            } finally {
                                fiscalInfoPopup.hide();
                            }
                            break;
                        }
                    }
                    fiscalInfoPopup.hide();
                    break;
                case 303:
                    if (resultCode == RESULT_OK) {
                        String documentIdToReopen = data.getStringExtra("documentIdToReopen");
                        ArrayList<Integer> consumptionLineNumbers = data.getIntegerArrayListExtra("consumptionLineNumbers");
                        ArrayList<String> linesEnabledToReopenDocument = data.getStringArrayListExtra("linesEnabledToReopenDocument");
                        // A reopen request passes the return screen's data back to the caller.
                        // Otherwise the link from the source to the new return is recorded in
                        // SaleControl, and the list reloads.
                        if (data.getBooleanExtra("REOPEN", false) && documentIdToReopen != null && !documentIdToReopen.isEmpty()) {
                            Intent intentReturnData = new Intent();
                            intentReturnData.putExtra("REOPEN", true);
                            intentReturnData.putExtra("documentIdToReopen", documentIdToReopen);
                            intentReturnData.putIntegerArrayListExtra("consumptionLineNumbers", consumptionLineNumbers);
                            intentReturnData.putStringArrayListExtra("linesEnabledToReopenDocument", linesEnabledToReopenDocument);
                            setResult(RESULT_OK, intentReturnData);
                            finish();
                        } else {
                            if (lastSelDocument != null)
                                SaleControl.addLastReturnDocumentId(lastSelDocument.getHeader().getDocumentId(), UUID.fromString(data.getStringExtra("documentId")));
                            loadHeaders();
                        }
                    }
                    break;
                case 304:
                    // The catering flag is cleared even when tracking is cancelled. On success,
                    // the link to the invoice is recorded.
                    generatingDocumentForCatering = false;
                    if (resultCode == RESULT_OK) {
                        if (data.getStringExtra("documentId") != null && !data.getStringExtra("documentId").isEmpty())
                            SaleControl.addLastInvoicedDocumentId(lastSelDocument.getHeader().getDocumentId(), UUID.fromString(data.getStringExtra("documentId")));
                        loadHeaders();
                    }
                    break;
            }
        }
    }

    /**
     * Called when an intervention ends. It rebuilds the options, filters and Print all for the now
     * current user, and shows or hides the intervention button.
     */
    private void refreshUser() {
        documentOptionsPopup.setOptions(user, configuration, paymentGatewayUtils, canProcessDocuments, fiscalPrinter != null && fiscalPrinter.behavior.canNullifyDocument);
        filterPanel.refreshUser(user);

        // 42: "print all" permission
        boolean hasUserTheOption = user.hasPermission(42);
        if (ScreenHelper.isSmallVertical(configuration)) {
            updateVerticalPrintAllMenuItemIfAllowed(hasUserTheOption);
        } else {
            updatePrintAllMenuItemIfAllowed(hasUserTheOption);
        }

        interventionButton.setVisibility(showInterventionButton() ? View.VISIBLE : View.INVISIBLE);
        interventionButton.bringToFront();
    }

    /**
     * Enables, adds or removes Print all (item 8) in the top menu.
     */
    private void updatePrintAllMenuItemIfAllowed(boolean hasUserTheOption) {
        if (hasUserTheOption) {
            MenuItem printAllMenuItem = mainMenu.getItemById(8);
            if (printAllMenuItem != null)
                printAllMenuItem.setEnabled(true);
            else
                mainMenu.addItem(8, MsgCloud.getMessage("PrintAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
        } else {
            mainMenu.removeItem(8);
        }
    }

    /**
     * On small vertical screens Print all is a child of the Options item (id 0).
     */
    private void updateVerticalPrintAllMenuItemIfAllowed(boolean hasUserTheOption) {
        if (hasUserTheOption && mainMenu.getItemById(0) != null) {
            MenuItem printAllMenuItem = mainMenu.getItemById(0).getChildrenById(8);
            if (printAllMenuItem != null)
                printAllMenuItem.setEnabled(true);
            else
                mainMenu.getItemById(0)
                        .AddChild(8, MsgCloud.getMessage("PrintAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer), mainMenu.isDoubleMenuMode);
        } else {
            if (mainMenu.getItemById(0) != null)
                mainMenu.getItemById(0).removeChild(8);
        }
    }

    @Override
    public void onMessageBoxResult(int requestCode, boolean result, int optionSelected) {
        // MSGBOX_ACCEPT_COVER_NUMBER comes from the Accept option of the cover confirmation query;
        // result and optionSelected are not checked.
        if (requestCode == MSGBOX_ACCEPT_COVER_NUMBER) {
            setCoverNumber(pendingCoverNumber);
        } else if (requestCode == MSGBOX_FISCAL_ID) {
            if (lastSelDocument != null) {
                Intent intent = new Intent(this, CustomerActivity.class);
                intent.putExtra("customerId", lastSelDocument.getHeader().getCustomer().customerId);
                intent.putExtra("isConfiguration", false);
                startActivityForResult(intent, 159);
            }
        } else if (requestCode == PRINT_RECEIPT_FAILED) {
            // The retry happens only while the processor still reports a failed receipt.
            if (paymentGatewayReceiptProcessor.hasReceiptFailed()) {
                printReceiptFailed();
            }
        }
    }

    private void onCustomerSelected(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing id becomes 0 and is still sent on to updateDocumentCustomer.
            int newCustomerId = data.getIntExtra("customerId", 0);
            updateDocumentCustomer(newCustomerId);
        }
    }

    private void onSellerSelected(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            int newSellerId = data.getIntExtra("sellerId", 0);
            updateDocumentSeller(newSellerId);
        }
    }


    /**
     * Example: raising a 2.00 tip to 5 sends a difference of 3.00 to the cash count. The previous
     * tip is read before the editor changes it. The pending tip flag and the payment mean are
     * cleared afterwards.
     */
    private void updatePaymentMeanTip(Document document, DocumentPaymentMean paymentMean, double tipAmount) {
        if (document == null || paymentMean == null)
            return;

        BigDecimal prevTipAmount = paymentMean.getTipAmount();

        tipAdjustmentEditor.setDocument(document);
        tipAdjustmentEditor.updatePaymentMeanTip(paymentMean, tipAmount);

        changeCashCountPaymentMeanTipAmount(document, paymentMean, BigDecimal.valueOf(tipAmount).subtract(prevTipAmount));

        documentViewer.refresh();

        updateTip = false;
        setLastSelPaymentMean(null);
    }

    /**
     * Only cash count clients or servers track tips. Hub model 0 updates the remote count with the
     * document's POS; other models update the local count builder.
     */
    private void changeCashCountPaymentMeanTipAmount(Document document, DocumentPaymentMean paymentMean, BigDecimal tipDifference) {
        if (!configuration.isCashCountClient() && !configuration.isCashCountServer())
            return;

        if (configuration.getHubConfig().hubModel == 0) {
            salesService.changeCashCountPaymentMeanTipAmount(document.getHeader().posId, document.getHeader().z,
                    paymentMean.currencyId, paymentMean.paymentMeanId, tipDifference);
        } else {
            cashCountBuilder.changeCashCountPaymentMeanTipAmount(document.getHeader().z,
                    paymentMean.currencyId, paymentMean.paymentMeanId, tipDifference);
        }
    }

    /**
     * Stores new gateway transaction data on the payment mean (null clears it) and refreshes the
     * viewer.
     */
    private void updatePaymentMeanTransactionData(Document document, DocumentPaymentMean paymentMean, String transactionData) {
        if (document == null || paymentMean == null)
            return;

        tipAdjustmentEditor.setDocument(document);
        tipAdjustmentEditor.updatePaymentMeanTransactionData(paymentMean, transactionData);

        documentViewer.refresh();
    }

    public void showDocumentTypePopup() {
        hidePopups();
        // The popup opens with the filter's current types.
        documentTypePopup.initialize(documentLoader.getSaleFilter());
        documentTypePopup.show();
    }

    @Override
    public void onShopAndPosSelected(Shop shop, Pos pos) {
        // Picking a shop and POS narrows the filter, and the viewer then shows that shop's
        // details.
        currentShopSelected = shop;
        documentLoader.getSaleFilter().shopId = shop.shopId;
        documentLoader.getSaleFilter().posId = pos.posId;
        documentLoader.getSaleFilter().posName = pos.getPosName();
        filterPanel.refreshFilters(documentLoader.getSaleFilter());
        if (currentShopSelected != null)
            documentViewer.setShopInfo(currentShopSelected);

        loadHeaders();
    }

    public void showShopPosSelection() {
        hidePopups();
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            shopAndPosPopup.show();
        } else {
            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
        }
    }

    public void clearPosFilter() {
        documentLoader.getSaleFilter().posId = -1;
        documentLoader.getSaleFilter().posName = "";

        filterPanel.refreshFilters(documentLoader.getSaleFilter());
        loadHeaders();
    }

    /**
     * The Z number comes back as a UNITS result in onKeyboardPopupResult.
     */
    public void showNumericKeyboardForZ() {
        if (!keyboardPopup.isVisible()) {
            hidePopups();
            keyboardPopup.show(KeyboardPopupType.UNITS);
            keyboardPopup.setTitle(MsgCloud.getMessage("CashCountZ"));
        }
    }

    public void clearZFilter() {
        documentLoader.getSaleFilter().cashCountNumber = -1;
        filterPanel.refreshFilters(documentLoader.getSaleFilter());
        loadHeaders();
    }

    public void showPaymentMeanSelector() {
        if (!paymentMeanSelector.isVisible()) {
            hidePopups();
            paymentMeanSelector.show();
        }
    }

    public void clearPaymentMeanSelector() {
        documentLoader.getSaleFilter().paymentMeanId = -1;
        filterPanel.refreshFilters(documentLoader.getSaleFilter());
        loadHeaders();
    }

    @Override
    public void onSoftKeyClicked(String key) {
        // Any soft key opens the document number popup and passes the key on, so the first digit
        // is kept.
        showNumericKeyboard(FILTER_NUMBER);
        keyboardPopup.handleSoftKey(key);
    }

    // FILTER_NUMBER: document number input, EPAYMENT_FILTER_NUMBER: e-payment number input
    public void showNumericKeyboard(int fieldType) {
        // Both panel types are ignored while the popup is already open.
        switch (fieldType) {
            case FILTER_NUMBER:
                if (!keyboardPopup.isVisible()) {
                    hidePopups();
                    keyboardPopup.show(KeyboardPopupType.DOCUMENT_NUMBER);
                }
                break;
            case EPAYMENT_FILTER_NUMBER:
                if (!keyboardPopup.isVisible()) {
                    hidePopups();
                    keyboardPopup.show(KeyboardPopupType.EPAYMENT_NUMBER);
                }
                break;
        }
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult value, KeyboardPopupResult value2, boolean isKeywordSearch) {
        // Values are cut to int, so 12.9 becomes 12, and 0 or less leaves the filters unchanged.
        // The two number filters exclude each other: a document number clears the e-payment
        // number, and an e-payment number clears the serie and document number.
        if (resultType == KeyboardPopupResultType.DOCUMENT_NUMBER) {
            int documentNumber = (int) value.doubleValue;
            if (documentNumber > 0) {
                ePaymentNumberFilterPanel.clearNumber();
                documentLoader.getSaleFilter().ePaymentNumber = -1;
                loadHeadersByNumber(documentNumber);
            }
        } else if (resultType == KeyboardPopupResultType.EPAYMENT_NUMBER) {
            int ePaymentNumber = (int) value.doubleValue;
            if (ePaymentNumber > 0) {
                numberFilterPanel.clearSerie();
                documentLoader.getSaleFilter().serie = null;
                numberFilterPanel.clearNumber();
                documentLoader.getSaleFilter().documentNumber = -1;
                loadHeadersByEPaymentNumber(ePaymentNumber);
            }
        } else if (resultType == KeyboardPopupResultType.UNITS) {
            int cashCountNumber = (int) value.doubleValue;
            if (cashCountNumber > 0) {
                documentLoader.getSaleFilter().cashCountNumber = cashCountNumber;
                loadHeaders();
                filterPanel.refreshFilters(documentLoader.getSaleFilter());
            }
        } else if (resultType == KeyboardPopupResultType.ADJUST_CASH_TIP) {
            // A zero tip is allowed. The German fiscal path reissues the document, as in result
            // 417; otherwise the tip is written directly on lastSelPaymentMean.
            if (value.doubleValue >= 0) {
                if (configuration.isGermany() && fiscalPrinter != null) {
                    //documentEditor initialization
                    documentEditor.clearDocumentCopy();
                    documentEditor.setDocument(lastSelDocument);
                    documentEditor.copyDocument(true);

                    if (taxFree != null) {
                        taxFree.setDocument(lastSelDocument);
                    }

                    updateTip = true;
                    tipAmount = value.doubleValue;
                    int customerIdSelected = -1;
                    if (lastSelDocument.getHeader().hasCustomer())
                        customerIdSelected = lastSelDocument.getHeader().customerId;

                    showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Saving"));

                    if (lastSelDocument.getHeader().documentTypeId == 2) {
                        if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateDocument) {
                            ArrayList<String> seriesToValidate = new ArrayList<String>();
                            seriesToValidate.add(invoiceBuilder.getReturnSerie(lastSelDocument));
                            seriesToValidate.add(invoiceBuilder.getInvoiceSerie());

                            this.fiscalPrinter.validateDocument(this, this, seriesToValidate, invoiceBuilder.generateInvoicePreview(lastSelDocument));
                        } else {
                            invoiceBuilder.doInvoice(documentEditor.getDocumentCopy(), lastSelDocument, customerIdSelected, (fiscalPrinter != null), ConnectionStatus.INSTANCE.isCloudServerOnLine());
                        }
                    } else {
                        invoiceBuilder.doTicket(documentEditor.getDocumentCopy(), lastSelDocument, (fiscalPrinter != null), ConnectionStatus.INSTANCE.isCloudServerOnLine());
                    }
                } else {
                    updatePaymentMeanTip(lastSelDocument, lastSelPaymentMean, value.doubleValue);
                }
            } else {
                onException(MsgCloud.getMessage("TipMustBePositive"));
            }
            // On vertical screens the viewer is shown again after the input.
            if (!ScreenHelper.isHorizontal) {
                layoutHelper.showDocumentViewer();
            }
        } else if (resultType == KeyboardPopupResultType.COVER_COUNT) {
            // 0: correct, 1: invalid, 2: needs confirmation
            int coverCountInputError = AskForCoversOption.checkCorrectCoverNumber(configuration.getPosTypeConfiguration().askForCovers, value.doubleValue);
            if (coverCountInputError == 1) {
                onException(MsgCloud.getMessage("EnterValidCoverNumber"));
            } else if (coverCountInputError == 2) {
                // Kept until the user answers the query. The Accept option carries
                // MSGBOX_ACCEPT_COVER_NUMBER, which onMessageBoxResult turns into
                // setCoverNumber(pendingCoverNumber). Cancel carries MSGBOX_CANCEL_COVER_NUMBER and
                // changes nothing.
                pendingCoverNumber = (int) value.doubleValue;
                runOnUiThread(() -> {
                    messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ConfirmCoverNumber").replace("%1", String.valueOf(pendingCoverNumber)), MSGBOX_CANCEL_COVER_NUMBER, MsgCloud.getMessage("Cancel"), 2, MSGBOX_ACCEPT_COVER_NUMBER, MsgCloud.getMessage("Accept"), 2, false);
                });
            } else if (coverCountInputError == 0) {
                setCoverNumber((int) value.doubleValue);
            }
            // The modal background is removed whatever the check returned.
            showModalBackground(false);
            if (!ScreenHelper.isHorizontal)
                this.keyboard.hide();
        } else if (resultType == KeyboardPopupResultType.AMOUNT && value.doubleValue > 0) {
            // Example: with a reservation net of 100, an input of 120 is refused, while 80 adds
            // the advance lines, saves the sale and opens totalization.
            BigDecimal advancedPaymentAmount = BigDecimal.valueOf(value.doubleValue);
            if (controller.getReservation().getHeader().getNetAmount().compareTo(advancedPaymentAmount) < 0) {
                messageBox.show(MsgCloud.getMessage("Warning"),
                        MsgCloud.getMessage("AdvancedPaymentCantExceedOrderAmount"));
            } else {
                controller.addAdvancedPaymentLines(advancedPaymentAmount);
                controller.saveSale();
                totalizeAdvancePaymentSale();
            }
            if (!ScreenHelper.isHorizontal)
                this.keyboard.hide();
        }

        if (resultType == KeyboardPopupResultType.CANCELED && !ScreenHelper.isHorizontal && documentViewer.getVisibility() == View.VISIBLE)
            this.keyboard.hide();
    }

    /**
     * Written to lastSelDocument's header, audited, then stored through the cloud editor.
     */
    private void setCoverNumber(int coverCount) {
        lastSelDocument.getHeader().coverCount = coverCount;
        globalAuditManager.audit("CHANGED COVER INPUT", "Covers: " + lastSelDocument.getHeader().coverCount);
        updateCoverCount(lastSelDocument);
    }

    /**
     * Totalizes the sale held by the controller, not lastSelDocument.
     */
    private void totalizeAdvancePaymentSale() {
        Intent intent = new Intent(this, TotalizationActivity.class);
        intent.putExtra("documentId", controller.getSale().getHeader().getDocumentId().toString());
        startActivityForResult(intent, TOTALIZE_ADVANCE_PAYMENT);
    }

    private void loadHeadersByNumber(int documentNumber) {
        numberFilterPanel.setNumber(documentNumber);
        documentLoader.getSaleFilter().documentNumber = documentNumber;
        loadHeaders();
    }
    private void loadHeadersByEPaymentNumber(int ePaymentNumber) {
        ePaymentNumberFilterPanel.setNumber(ePaymentNumber);
        documentLoader.getSaleFilter().ePaymentNumber = ePaymentNumber;
        loadHeaders();
    }

    public void clearFilterByNumber(int filterType) {
        switch (filterType) {
            case FILTER_NUMBER:
                numberFilterPanel.clearNumber();
                documentLoader.getSaleFilter().documentNumber = -1;
                loadHeaders();
                break;

            case EPAYMENT_FILTER_NUMBER:
                ePaymentNumberFilterPanel.clearNumber();
                documentLoader.getSaleFilter().ePaymentNumber = -1;
                loadHeaders();
                break;
        }
    }

    /**
     * The id filter lasts one load; onHeadersLoaded clears it.
     */
    private void loadHeaderById(String documentId) {
        documentLoader.getSaleFilter().documentId = documentId;
        loadHeaders();
    }

    public void showKeyboardForSerieInput() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Series"));
        // The series typed here comes back under request code INPUT_SERIE.
        startActivityForResult(intent, INPUT_SERIE);
    }

    public void clearFilterBySerie() {
        numberFilterPanel.clearSerie();

        documentLoader.getSaleFilter().serie = null;
        loadHeaders();
    }

    public void filterBySerie(String serie) {
        numberFilterPanel.setSerie(serie);

        documentLoader.getSaleFilter().serie = serie;
        loadHeaders();
    }

    public void filterByReferenceDoc(String referenceDoc) {
        documentLoader.getSaleFilter().referenceDoc = referenceDoc;
        loadHeaders();
    }

    public void showRoomTableSelection() {
        // Without tables nothing opens.
        if(controller.areThereTables()) {
            Intent intent = new Intent(SaleListActivity.this, TableSelectorActivity.class);
            intent.putExtra("allowTableOccupied", true);
            // Only offered when tables exist. The result returns under request code TABLE_SELECT.
            startActivityForResult(intent, TABLE_SELECT);
        }
    }

    public void clearFilterByTable() {
        numberFilterPanel.clearTable();
        documentLoader.getSaleFilter().roomId = -1;
        documentLoader.getSaleFilter().tableId = -1;
        loadHeaders();
    }

    /**
     * The name is only shown in the panel; roomId and tableId do the filtering.
     */
    public void filterByTable(String name, int roomId, int tableId) {
        numberFilterPanel.setTable(name);
        documentLoader.getSaleFilter().roomId = roomId;
        documentLoader.getSaleFilter().tableId = tableId;
        loadHeaders();
    }

    @Override
    public void onItemSelected(CachedPageViewer viewer, Object item, int index) {
    	DocumentHeader header =(DocumentHeader)item;
    	// The viewer opens even when the same document is picked again, but a repeat pick stops
    	// there without reloading.
    	if (header != null) {
    		layoutHelper.showDocumentViewer();

    		//if we select again the same document, don't load it again
    		if (lastSelDocument !=null && lastSelDocument.getHeader().getDocumentId().compareTo(header.getDocumentId()) ==0)
				return;
			hidePopups();
    		setLastSelDocument(null);
			setLastSelPaymentMean(null);
			loadDocument(header);
    	}
    }
    
    private void loadDocument(DocumentHeader header) {
    	// The viewer and selection are cleared before the request, so actions cannot run on the
    	// previous document while loading. Subtotal mode loads a subtotal instead of a sale.
    	if (header != null) {
    		idToLoad = header.getDocumentId();
    		documentViewer.setDocument(null);
    		setLastSelDocument(null);
    		setLastSelPaymentMean(null);
    		
    		lockPrintButton();
    		if (this.isSubTotalMode()) {
    			documentLoader.loadSubTotal(header.getDocumentId());
    		}
			else {
    			documentLoader.loadSale(header.getDocumentId());
    		}
    	}
    }

    private void loadDocument(UUID id) {
    	if (id != null) {
    		idToLoad = id;
    		documentViewer.setDocument(null);
    		// While updateTip is set, the selected document and payment mean stay, so the reload
    		// can apply the tip to the same payment line.
    		if (!updateTip) {
    			setLastSelDocument(null);
    			setLastSelPaymentMean(null);
    		}
    		
    		lockPrintButton();
			documentLoader.loadSale(id);
    	}
    }
    
    private void reloadDocument() {
    	if (this.lastSelDocument != null)
			loadDocument(lastSelDocument.getHeader().getDocumentId());
    }
    
    //callback from documentLoader
	@Override
    public void onDocumentLoaded(Document document) {
		runOnUiThread(()-> {
			// Sale orders (type 11) load only with a distribution license. Without it the load is
			// refused and any pending invoice action is dropped, skipping the resets at the end.
			if (!configuration.isDistributionLicense() && document.getHeader().documentTypeId == 11) {
				onException(new Exception(MsgCloud.getMessage("CantLoadSaleOrderInSalesScreen")));
				actionAfterLoadDocument = ActionAfterLoadDocument.none;
				return;
			}

			if (configuration.isDistributionLicense()) {
				if (document.getHeader().documentTypeId == 11)
					documentOptionsPopup.setOrderOptions();
				else
					documentOptionsPopup.setOptions(user, configuration, paymentGatewayUtils, canProcessDocuments, fiscalPrinter != null && fiscalPrinter.behavior.canNullifyDocument);
			}

			if (!document.getLines().isEmpty())
				setDiscountReasonNamesAfterLoading(document.getLines());

			layoutHelper.showDocumentViewer();
			printCateringTicket = false;
			generatingDocumentForCatering = false;

			// The selection and the editor's copy are taken before the id check below. The copy
			// feeds the German tip reissue paths.
			setLastSelDocument(document);

			documentEditor.setDocument(document);
			documentEditor.copyDocument(true);

			if (taxFree != null) {
				taxFree.setDocument(document);
			}
			
			if (configuration.isDistributionLicense()) {
				// Distribution documents fill missing measure initials from the product data, for
				// lines and their modifiers.
				for (DocumentLine line : document.getLines()) {
					if (line.measuringFormatId != 0 && line.getMeasureInitials().isEmpty()) {
						line.measureInitials = daoProduct.getMeasureInitials(line.measuringUnitId);
					}

					for (DocumentLine modifier : line.getModifiers())
						if (modifier.measuringFormatId != 0 && modifier.getMeasureInitials().isEmpty()) {
							modifier.measureInitials = daoProduct.getMeasureInitials(modifier.measuringUnitId);
						}
				}
			}

			if (lastDocumentDelivered) {
				lastDocumentDelivered = false;
				lastSelDocument.getHeader().isDelivered = true;
			}

			//only the last requested document is shown
			if (idToLoad != null && document.getHeader().getDocumentId().compareTo(idToLoad) == 0) {
				documentViewer.setDocument(document);
				documentOptionsPopup.setCustomerChangeOption(document, serviceTypeManager);
				documentOptionsPopup.setSellerChangeOption(document);
				documentOptionsPopup.setPrintConsumptionsOption(document);

				// Only the first credit payment line counts. With a connection, the service
				// reports pending status to onIsDocumentPending; a document with no credit lines
				// is shown as paid at once.
				boolean hasCreditPaymentMean = false;
				for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
					if (daoPaymentMean != null && isCreditPaymentMean(paymentMean.paymentMeanId)) {
						hasCreditPaymentMean = true;
						if (pendingPaymentsService != null && ConnectionStatus.INSTANCE.isCloudServerOnLine())
							pendingPaymentsService.isDocumentPending(document.getHeader().getDocumentId().toString());
						break;
					}
				}

				if (!hasCreditPaymentMean)
					documentViewer.setDocumentAsPaid(true, true);
				documentViewer.setDocumentFiscalized(document.isDocumentFiscalized());

				idToLoad = null;

				// In search mode Select becomes usable now that a document is set; otherwise Print
				// follows enablePrintButton's rules.
				if (isMode("EXTERNAL_SALE_SEARCH")) {
					mainMenu.setItemEnabled(2, lastSelDocument != null);
				} else {
					enablePrintButton(document);
				}

				if (updateTip) {
					// When the sale is not stored locally, the payment with the same line number
					// gets amount 0, the tip and cleared transaction data, and the sale is sent
					// through salesService. Locally stored sales go through the tip editor. The
					// list selection is then refreshed.
					if (!localDocumentLoader.existSale((document.getHeader().getDocumentId()))) {
						DocumentPaymentMean paymentMean = null;

						for (DocumentPaymentMean pm : document.getPaymentMeans()) {
							if (pm.lineNumber == lastSelPaymentMean.lineNumber) {
								paymentMean = pm;
								break;
							}
						}

						if (paymentMean != null) {
							paymentMean.setAmount(BigDecimal.ZERO);
							paymentMean.setTipAmount(new BigDecimal(tipAmount));
							paymentMean.transactionData = null;

							document.getPaymentMeans().setTipAmount(new BigDecimal(tipAmount), paymentMean);

							salesService.updateSale(document);
						}

					} else {
						updatePaymentMeanTip(lastSelDocument, lastSelPaymentMean, tipAmount);
						updatePaymentMeanTransactionData(lastSelDocument, lastSelPaymentMean, null);
					}

					pageViewer.clearSelection();
					pageViewer.selectItem(document.getHeader());
					updateTip = false;
				}

				if (actionAfterLoadDocument == ActionAfterLoadDocument.invoice) {
					doInvoiceAfterLoadDocument();
				}

			}

			// Reset after each load that gets this far, whether or not its id matched.
			actionAfterLoadDocument = ActionAfterLoadDocument.none;
			selectedCustomerId = 0;
		});
    }

	/**
	 * Looks up the reason name for each line with discounts in the local discount reasons.
	 */
	public void setDiscountReasonNamesAfterLoading(DocumentLines lines) {
		for (DocumentLine line : lines) {
			if (line.lineHasDiscounts()) {
				line.discountReasonName = "";
				line.discountReasonName = daoDiscountReasons.getDiscountReasonName(line.discountReasonId, true);
			}
		}
	}

	public void updateDocumentCustomer(int customerId) {
		globalAuditManager.audit("SALE - CHANGE CUSTOMER", "Previous " + lastSelDocument.getHeader().customerId + " Selected " + customerId, lastSelDocument);
		salesService.updateDocumentCustomer(lastSelDocument.getHeader().getDocumentId(), customerId);
	}

	/**
	 * Besides the sale, the cash count's per-seller totals for the document's Z move the net
	 * amount from the old cashier to the new seller.
	 */
	public void updateDocumentSeller(int sellerId) {
		globalAuditManager.audit("SALE - CHANGE SELLER", "Previous " + lastSelDocument.getHeader().cashierId + " Selected " + sellerId, lastSelDocument);
		salesService.updateDocumentSeller(lastSelDocument.getHeader().getDocumentId(), sellerId);
		cashCountBuilder.changeCashCountBySellerAmounts(lastSelDocument.getHeader().z, lastSelDocument.getHeader().cashierId, sellerId, lastSelDocument.getHeader().getNetAmount());
	}

	/**
	 * Any lookup error counts as not credit.
	 */
	public boolean isCreditPaymentMean (int paymentMeanId) {
		try {
			PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
			if (paymentMean != null && paymentMean.isCredit)
				return true;
		}
		catch (Exception ex) {
		}

		return false;
	}
	
	@Override
	public void onException(Exception ex) {
		runOnUiThread(() -> {
			hideProgressDialog();
			printAllDialog.hide();

			String message = ex.getMessage();
			// An exception with no message, such as a bare NullPointerException, shows its stack
			// trace instead.
			if (message == null) {
				message = "Null pointer. " + "\n" + Arrays.toString(ex.getStackTrace());
			}
			messageBox.show(MsgCloud.getMessage("Warning"), message);
			globalAuditManager.audit("SALE LIST - EXCEPTION", message);
		});
    }

	public void hidePopups() {
		shopAndPosPopup.hide();
		documentTypePopup.hide();
		keyboardPopup.hide();
		documentOptionsPopup.hide();
		optionsPopup.hide();
	}

    //callback from pageViewer
    @Override
	public void onPageChanged(CachedPageViewer viewer, int page) {
    	// Viewer pages are zero-based and pager pages are one-based.
    	pager.setCurrentPage(page+1);
	}
    
    /**
     * Prints every sale matching the current filter. The batch printer hands each document to
     * onBatchPrintingProgress.
     */
    private void printAllDocuments() {
    	printAllDialog.show( MsgCloud.getMessage("LoadingSales") + "...");
    	batchPrinter.start(documentLoader.getSaleFilter());
    }    
    
    @Override
    public void onPrintFinished(PrintResult result) {
        runOnUiThread(()-> {
            // Connection, paper and other errors are audited on an auditing fiscal printer and
            // then shown; other statuses are ignored.
            switch(result.getPrintStatus()) {
                case CONNECTION_FAILED:
                case NO_PAPER:
                case ERROR:
                    this.auditPrinterOffLine();
                    messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
                    break;
                default:
                    break;
            }
        });
    }

	private void auditPrinterOffLine() {
		if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
			// A new action audit of kind 150 is sent to the fiscal module.
			ActionAudit audit = auditManager.getNewActionAudit(150);
			fiscalPrinter.audit(this, this, audit, false);
		}
	}
	
	private void updatePrintCount(DocumentHeader header, boolean includeCheck) {
		// The count is raised in memory before it is stored. The POS sent is the cash count POS
		// when set, else this POS.
		header.printCount++;
		if (isSubTotalMode()) {
			documentCloudEditor.updateSubTotalPrintCount(header.getDocumentId(), header.printCount);
		} else {

			Pos pos = configuration.getPos();
			int paymentPosId = (pos.cashCountPosId != 0) ? pos.cashCountPosId: pos.posId;

			documentCloudEditor.updatePrintCount(header, paymentPosId, !includeCheck, false);
		}
	}
	
	private void updateCoverCount(Document document) {
		documentCloudEditor.updateCoverCount(document.getHeader());
	}
	
	@Override
    public void unlockPrintButton() {
		// Print is enabled again after a one-second delay. The catering request survives while a
		// catering document is still being built, and the print language goes back to 0.
		runOnUiThread(()-> {
			new Handler().postDelayed(() -> {
				//while a catering document is being generated the printCateringTicket option stays on
				if (!generatingDocumentForCatering)
					printCateringTicket = false;

				enablePrintButton(lastSelDocument);
				Configuration.printLanguageId = 0; //reset the print language
			}, 1000);
		});
	}
	
    private void lockPrintButton() {
        mainMenu.setItemEnabled(3, false);
    }
    
    private void enablePrintButton(Document document) {
    	// With no document, Print is enabled. Type 6 needs a positive net amount and invoiceable
    	// lines. In Sweden, types 1, 3 and 7 allow two prints, so a printCount of 2 disables
    	// Print.
    	if (document == null) {
			mainMenu.setItemEnabled(3, true);
			return;
		}
		
		boolean isEnabled = true;
		if (document.getHeader().documentTypeId == 6)
			isEnabled = document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0 && invoiceBuilder.hasLinesToInvoice(lastSelDocument);

		//in Sweden these document types can be printed at most twice
		if (configuration.isSweden() &&
				(document.getHeader().documentTypeId == 1 || document.getHeader().documentTypeId == 3 || document.getHeader().documentTypeId == 7))
			isEnabled &= document.getHeader().printCount < 2;
				
		mainMenu.setItemEnabled(3, isEnabled);
    }
    
    private void printLastSelectedDocumentAsMenuTicket() {

		// With a fiscal printer, dynamic fields are loaded into the selected document before it is
		// copied.
		if (fiscalPrinter != null)
			daoDynamicFields.loadAllDynamicFields(lastSelDocument, configuration.getLocalConfiguration().customerId, configuration.getShop());

		lockPrintButton();

		if (currentShopSelected != null)
			lastSelDocument.getHeader().shop = currentShopSelected;

		Document document = new Document(lastSelDocument);

		// Example: a tax-included menu line of 2 units at price 10 with an aggregate of 26 gets an
		// extra of 26 - 20 = 6 and a price of 10 + 6 / 2 = 13. The printed price thus covers the
		// menu's extras, and modifiers are dropped from the copy.
		for (DocumentLine line : document.getLines()) {
			if (line.isMenu) {
				//amounts and price of the copy are changed just for printing
				BigDecimal units = BigDecimal.valueOf(line.getUnits());
				line.setNetAmount(line.getAggregateAmountWithTaxes());
				line.setBaseAmount(line.getAggregateAmount());

				BigDecimal extraAmount;
				if (document.getHeader().isTaxIncluded)
					extraAmount = line.getAggregateAmountWithTaxes().subtract(line.getPrice().multiply(units));
				else
					extraAmount = line.getAggregateAmount().subtract(line.getPrice().multiply(units));

				// BigDecimal.divide with only a rounding mode keeps the dividend's scale and
				// rounds half up. Zero units skip the division.
				if (units.compareTo(BigDecimal.ZERO) != 0)
					line.setPrice(line.getPrice().add(extraAmount.divide(units, RoundingMode.HALF_UP)));

				line.getModifiers().clear();
			}
		}

		PrintResult printResult;
		// A stored raw ticket is printed as it is; otherwise the copy is rendered.
		if (document.getHeader().hasTicketToPrint())
			printResult = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, this, configuration.getDefaultPrinter());
		else
			printResult = PrintManagement.printDocument(this, document, configuration, true);

		if (!printResult.isPrintJobOK()) {
			messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
		}

		unlockPrintButton();
    }

	public void sendEmail(Document document, String email) {
		lastDocHeaderSentByEmail = document.getHeader();
		
		// With the mail service active, the cloud sends the document by its id. Otherwise it is
		// rendered to an image here and sent as serie-number.jpg: serie A with number 15 gives
		// "A-15.jpg", and no serie gives "15.jpg".
		if (configuration.getLocalConfiguration().isMailServiceActive) {
			cloudLicenseMailingManager.sendCloudDocumentEmail(email, document.getHeader().getDocumentId().toString(), true, dataProvider.getDocumentLanguageId());
		} else {
			String serieDocFormatted = document.getHeader().getSerie() == null ? "" : document.getHeader().getSerie() + "-";
			serieDocFormatted += document.getHeader().number;

			DocumentGenerator documentGenerator = new DocumentGenerator(this);

			dataProvider.setIDataProviderImageProvider(new ImageProvider());
			dataProvider.extractDataFromDocument(document, true, false);
			String documentName = DocumentType.getDocumentTypeTranslation(document.getHeader().documentTypeId);

			eMailService.sendEmail(email, documentName + ": " + configuration.getShop().getName() + " " + serieDocFormatted, serieDocFormatted + ".jpg", documentGenerator.generateDocument4Email(dataProvider));
			showProgressDialog(MsgCloud.getMessage("SendingDocumentByEmail"));
		}
	}

	@Override
	public void onEmailSent(String message) {
		// In Sweden an email raises the document's print count.
		if (configuration.isSweden() && lastDocHeaderSentByEmail != null)
			updatePrintCount(lastDocHeaderSentByEmail, true);

		runOnUiThread(() -> hideProgressDialog());
	}

	@Override
	public void onEmailSendFailed(String error) {
		runOnUiThread(()-> {
			hideProgressDialog();
			unlockPrintButton();
			messageBox.show(MsgCloud.getMessage("Warning"), error);
		});
	}
	
	@Override
	public void onException(String errorMessage) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
		});
	}
	
	@Override
	public void onClick(Object sender) {
		// Click routing is ordered: fiscal XML clicks first, then search mode, delivery mode, the
		// button bar, and finally any other click, which opens the options popup.
		if (sender instanceof DocumentViewerFiscalXml) {
			if (lastSelDocument != null && lastSelDocument.getFiscalInformation() != null) {
				String documentId = lastSelDocument.getHeader().getDocumentId().toString();
				int deviceId = lastSelDocument.getFiscalInformation().getDeviceId();

				if (!lastSelDocument.getFiscalInformation().getXml().isEmpty()) {
					//we already have the XML in document
					onFiscalInformationWithXmlLoaded(lastSelDocument.getFiscalInformation().getXml());
				} else {
					documentLoader.loadFiscalXML(documentId, deviceId);
				}
			}
		}
		else if (isMode("EXTERNAL_SALE_SEARCH")) {
			if (lastSelDocument != null) {
				// In search mode, the button bar's mode decides whether to totalize or return the
				// document; other clicks return it as option 4.
				if (sender instanceof DocumentViewerButtonBar) {
					DocumentViewerButtonBar btnBar = (DocumentViewerButtonBar) sender;
					close(btnBar.getMode(false));
				}
				else
					close(4);
			}
		}
		else if (isDeliveryMode()) {
			returnSelectedDocument();
		}
		else if (sender instanceof DocumentViewerButtonBar) { //click on panel
			DocumentViewerButtonBar btnBar = (DocumentViewerButtonBar) sender;
			int opc = btnBar.getMode();

			// Mode 1 delivers, 2 totalizes, and 3 totalizes with product delivery. For 2 and 3, an
			// editable document outside Sweden, with permission 48, not of type 10 or 57 and with
			// no taxes to return, opens the modifier first (request 9 or 13).
			switch (opc) {
			case 1:
				if (lastSelDocument != null) {
					deliverDocumentOnDeliverManagementActivity(lastSelDocument);
				}
				break;
			case 2:
				if (lastSelDocument.getHeader().canModify && 
						!configuration.isSweden() && user.hasPermission(48) && 
						lastSelDocument.getHeader().documentTypeId != 10 &&
						lastSelDocument.getHeader().documentTypeId != 57 &&
						!lastSelDocument.containsTaxesToReturn()) {
					showDocumentModifierActivity(lastSelDocument, 9);
				} else {
					showTotalizationActivity(lastSelDocument, false);
				}
				break;
			case 3:
				if (lastSelDocument.getHeader().canModify && 
						!configuration.isSweden() && user.hasPermission(48) && 
						lastSelDocument.getHeader().documentTypeId != 10 &&
						lastSelDocument.getHeader().documentTypeId != 57 &&
						!lastSelDocument.containsTaxesToReturn()) {
					showDocumentModifierActivity(lastSelDocument, 13);
				} else {
					showTotalizationActivity(lastSelDocument, true);
				}
				break;
			case 4:
				if (isDeliveryMode()) {
					returnSelectedDocument();
				}
				break;
			default:
				// Documents of kind 17 get no options popup.
				if (lastSelDocument != null && lastSelDocument.getHeader().documentKind != 17) {
					showOptionsPopup();
				}
				break;
			}
		}
		else {
			if (!ScreenHelper.isHorizontal)
				keyboard.hide();

			showOptionsPopup();
		}
	}

	//Totalize the selected document, or close activity and return the selected DocId
	private void close(int option) {
		// 2 and 3 totalize; any other option returns the document id under SALE_SEARCH_RESULT and
		// finishes.
		switch (option)
		{
			case 2:
				showTotalizationActivity(lastSelDocument, false);
				break;
			case 3:
				showTotalizationActivity(lastSelDocument, true);
				break;
			default:
                Intent resultIntent = new Intent();
                resultIntent.putExtra("SALE_SEARCH_RESULT", lastSelDocument.getHeader().getDocumentId().toString());
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
		}
	}
	
	private void returnSelectedDocument() {
		Intent intent = new Intent();

		// With no document, the caller gets RESULT_CANCELED.
		if (lastSelDocument != null) {
			intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}
		
		finish();
	}
	
	private void showOptionsPopup() {
		hidePopups();
		
		// A sale whose cash device payment is still in progress cannot be acted on.
		if (CashdroPayment.INSTANCE.isInPayment() && lastSelDocument != null && lastSelDocument.getHeader().getDocumentId().equals(CashdroPayment.INSTANCE.getInPaymentSaleId())) {
			showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("YouHaveToFinalizeCashdroSale"));
			return;
		}
		
		// Controller licenses and documents in internal state 5 get no options; state 5 is the
		// value the fiscal nullify result stores.
		if (lastSelDocument != null && !configuration.isControllerLicense() && lastSelDocument.getHeader().internalState != 5) {
			documentOptionsPopup.enableOptions(lastSelDocument, (fiscalPrinter != null), serviceTypeManager, user);
			documentOptionsPopup.bringToFront();
			documentOptionsPopup.show();
		}
	}
	
	/**
	 * Customer details are passed, so the pending payments screen starts with them. The result
	 * returns as ACTIVITY_TOTAL.
	 */
	private void showTotalizationActivity(Document document, boolean mustDeliverProducts) {
		Customer customer = document.getHeader().getCustomer();
		Intent intent = new Intent(this, PendingPaymentsActivity.class);
		
		if (customer != null) {
			intent.putExtra("customerId", customer.customerId);
			intent.putExtra("customerName", customer.getName());
			intent.putExtra("fiscalId", customer.getFiscalId());
			intent.putExtra("address", customer.getAddress());
			intent.putExtra("roadNumber", customer.getRoadNumber());
			intent.putExtra("block", customer.getBlock());
			intent.putExtra("stairCase", customer.getStairCase());
			intent.putExtra("floor", customer.getFloor());
			intent.putExtra("door", customer.getDoor());
			intent.putExtra("city", customer.getCity());
			intent.putExtra("postalCode", customer.getPostalCode());
			intent.putExtra("phone", customer.getPhone());
			intent.putExtra("observations", customer.getObservations());
			intent.putExtra("email", customer.getEmail());
			intent.putExtra("sendDocumentByEmail", customer.sendDocumentsByEmail);
			intent.putExtra("sendServiceConfirmation", customer.sendServiceConfirmation);
		}
		
		intent.putExtra("documentId", document.getHeader().getDocumentId().toString());
		intent.putExtra("mustDeliverProducts", mustDeliverProducts);
		
		startActivityForResult(intent, ACTIVITY_TOTAL);
	}

	private void showDocumentModifierActivity(Document document, int mode) {
		Intent intent = new Intent(this, DocumentModifierActivity.class);

		intent.putExtra("documentId", document.getHeader().getDocumentId().toString());
		startActivityForResult(intent, mode);
	}
	
	/**
	 * Any suggested tip percentage above 0, on the POS type or the shop, opens the tips selector
	 * (result 417). Otherwise the cash tip keypad opens and the controls are enabled for it.
	 */
	private void showCashTipInput() {
		//check both pos type and shop tip percentages
		if (configuration.getPosTypeConfiguration().suggestedTipPercentage1 > 0
				|| configuration.getPosTypeConfiguration().suggestedTipPercentage2 > 0
				|| configuration.getPosTypeConfiguration().suggestedTipPercentage3 > 0
				|| configuration.getShopConfiguration().percentageTip1 > 0
				|| configuration.getShopConfiguration().percentageTip2 > 0
				|| configuration.getShopConfiguration().percentageTip3 > 0)
			showSuggestedTipsSelectorActivity();
		else {
			setEnableAllControls(true);
			keyboard.show();
			keyboardPopup.show(KeyboardPopupType.ADJUST_CASH_TIP);

			if (!ScreenHelper.isHorizontal)
				layoutHelper.showDocumentViewer();
		}
	}

	/**
	 * Embedded gateways adjust in the plugin activity (result 307). External gateways first ask
	 * for the amount and continue after result 417.
	 */
	private void showAdjustTipsActivity(DocumentPaymentMean paymentMean) {
		setLastSelPaymentMean(paymentMean);

		if (paymentGatewayUtils.isPaymentGatewayEmbedded(lastSelPaymentMean))
			execAdjustTipsAsPlugin(paymentMean);
		else if (paymentGatewayUtils.isPaymentGatewayExternal(lastSelPaymentMean)) {
			continuePaymentGatewayAdjustTips = true; //flag to continue after tips input
			showSuggestedTipsSelectorActivity();
		}
	}

	public void showSuggestedTipsSelectorActivity() {
		// Needs a selected payment mean. The sale and payment amounts are sent so the selector can
		// suggest tips.
		if (lastSelPaymentMean != null) {
			Intent intent = new Intent(this, TipsSelectorActivity.class);

			intent.putExtra("saleNetAmount", lastSelDocument.getHeader().getNetAmount().doubleValue());
			intent.putExtra("saleTaxesAmount", lastSelDocument.getHeader().getTaxesAmount().doubleValue());
			intent.putExtra("netAmount", lastSelPaymentMean.getNetAmount().doubleValue());
			intent.putExtra("tipAmount", lastSelPaymentMean.getTipAmount().doubleValue());
			intent.putExtra("useAddTip", configuration.getPosTypeConfiguration().acceptAdditionalTips);

			startActivityForResult(intent, 417);
		}
	}
	
	/**
	 * Sends the payment's identifiers so the plugin can adjust that transaction. An existing
	 * related tip line supplies the starting tip, and the result returns under 307.
	 */
	public void execAdjustTipsAsPlugin(DocumentPaymentMean paymentMean) {
		if (lastSelDocument != null && paymentMean != null) {
			Intent intent = new Intent(this, GatewayPaymentActivity.class);

			GatewayDevice device = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);
			intent.putExtra("paymentGateway", device == null ? "" : device.getModel());
			intent.putExtra("transactionType", TransactionType.AdjustTips);
			intent.putExtra("totalDocumentAmount", lastSelDocument.getHeader().getNetAmount().doubleValue());
			intent.putExtra("totalDocumentTaxesAmount", lastSelDocument.getHeader().getTaxesAmount().doubleValue());
			intent.putExtra("netAmount", paymentMean.getNetAmountScaled().doubleValue());
			
			DocumentPaymentMean line = lastSelDocument.getPaymentMeans().getRelatedTipLine(paymentMean.lineNumber);
			if (line != null)
				intent.putExtra("tipAmount", line.getNetAmount().doubleValue());
			
			intent.putExtra("serie", lastSelDocument.getHeader().getSerie());
			intent.putExtra("documentId", lastSelDocument.getHeader().getDocumentId().toString());

			//payment information
			intent.putExtra("ePaymentNumber", paymentMean.ePaymentNumber);
			intent.putExtra("lineNumber", paymentMean.lineNumber);
			intent.putExtra("transactionId", paymentMean.transactionId);
			intent.putExtra("authorizationId", paymentMean.authorizationId);
			intent.putExtra("transactionData", paymentMean.transactionData);
			intent.putExtra("token", paymentMean.token);
			intent.putExtra("useAddTip", configuration.getPosTypeConfiguration().acceptAdditionalTips);

			startActivityForResult(intent, 307);
		}
	}
	
	/**
	 * The related tip line's amount wins over selectedTipAmount, and over-payment is -1 when that
	 * line does not support it. Omnichannel lines mark the request as an advance payment. The
	 * answer arrives in onExternalModuleResult for module 1000.
	 */
	public void execAdjustTipsAsExternalApp(double selectedTipAmount, DocumentPaymentMean paymentMean) {
		if (paymentMean != null) {
			PaymentGateway paymentGateway = paymentGatewayUtils.getPaymentGateway(paymentMean);

			if (paymentGateway != null) {
				TransactionRequest transactionRequest = new TransactionRequest();
				transactionRequest.setTransactionType("ADJUST_TIPS");

				transactionRequest.setAmount(lastSelDocument.getHeader().getNetAmount().doubleValue());

				if(this.serviceTypeManager.hasOmnichannelLines(lastSelDocument.getLines()))
				{
					transactionRequest.isAdvancedPayment = true;
				}

				DocumentPaymentMean line = lastSelDocument.getPaymentMeans().getRelatedTipLine(paymentMean.lineNumber);

				if (line != null) {
					transactionRequest.setTipAmount(line.getNetAmount().doubleValue());

					if (line.isOverPaymentSupported) {
						transactionRequest.setOverPaymentType(line.overPaymentType);
					}
					else {
						transactionRequest.setOverPaymentType(-1);
					}
				} else {
					transactionRequest.setTipAmount(selectedTipAmount);
				}

				int tenderType = TenderTypeMapper.mapTenderType(paymentMean.tenderType);
				transactionRequest.setTenderType(tenderType);
				transactionRequest.setTransactionData(paymentMean.transactionData);
				transactionRequest.setPaymentMeanLineNumber(paymentMean.lineNumber);
				transactionRequest.receiptPrinterColumns = getPrinterColumns();

				paymentGateway.transaction(this, this, transactionRequest);
			}
		}
	}
	
	@Override
	public void onBatchPrintingProgress(int current, int total, Document document) {
		runOnUiThread(() -> {
			printAllDialog.setProgress(current, total);

			//assign the selected shop to the printed document
			if (currentShopSelected != null) {
				document.getHeader().shop = currentShopSelected;
			}

			PrintResult printResult;

			if (document.getHeader().hasTicketToPrint()) {
				printResult = PrintManagement.printRawDocument(document.getHeader().ticketToPrint, SaleListActivity.this, configuration.getDefaultPrinter());
			} else {
				printResult = PrintManagement.printDocument(SaleListActivity.this, document, configuration, true, false, true);
			}

			if (!printResult.isPrintJobOK()){
				printAllDialog.hide();
				batchPrinter.stop();

				messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
			} else {
				batchPrinter.continuePrinting();
			}
		});
	}
	
	@Override
	public void onBatchPrintingEnd () {
		runOnUiThread(() -> {
            // The batch ends with a paper cut, then Print is re-evaluated and the dialog closes.
            PrintResult printResult = PrintManagement.cutPaper(SaleListActivity.this, configuration);

            if (!printResult.isPrintJobOK()){
                messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
            }

            enablePrintButton(lastSelDocument);
            printAllDialog.hide();
        });
	}
	
	@Override
	public void onBatchPrintingCanceled() {
		runOnUiThread(() -> {
			enablePrintButton(lastSelDocument);
			printAllDialog.hide();
		});
	}

	@Override
	public void onClick(View view) {
		// Tapping the progress dialog stops Print all.
		if (view.equals(printAllDialog)) {
			batchPrinter.stop();
		}
		else if (view.equals(QRButton)) {
			// The scan result comes back with request code ACTIVITY_QR_SCAN.
			startActivityForResult(new Intent(SaleListActivity.this, BarcodeScanActivity.class), ACTIVITY_QR_SCAN);
		}
		else if (view.equals(interventionButton)) {
			finalizeIntervention();
		}
	}

	/**
	 * Ends an active intervention with an audit and refreshes the user-dependent controls; with no
	 * interventor it does nothing.
	 */
	private void finalizeIntervention() {
		if (user.hasInterventor()) {
			globalAuditManager.audit("SALE LIST -  INTERVENTION COMPLETED", "Intervened Person: " + user.getSellerName());
			user.initializeInterventor();
			refreshUser();
		}
	}

    @Override
    public void onReturnDocumentToSendToFiscalPrinter(Document modifiedReturn, String previousControlCode) {
        // Marks a return as the fiscalized document and sends it to the fiscal module with the
        // previous control code.
        if (fiscalPrinter != null){
            globalAuditManager.audit("VOID SALE - SEND TO FISCAL MODULE", "Previous control code : " + previousControlCode, modifiedReturn);
            documentFiscalized = DocumentFiscalized.returnDocument;
            fiscalPrinter.voidSale(this, this, modifiedReturn, previousControlCode);
        }
    }

    @Override
    public void onReturnDocumentSaved(Document document) {

        runOnUiThread(() -> {
            // Prints the saved return. A tax-free void follows when the type does not use the
            // default invoice printer and the selected document has tax-free receipt lines.
            reprintLastSaleProcess.doPrintingOfDocument(document, printDocumentLines, paymentReceiptObservations, printCateringTicket, generatingDocumentForCatering, false);

            if (!configuration.useDefaultInvoicePrinter(document.getHeader().documentTypeId) && taxFree != null && !lastSelDocument.getTaxFree().getTaxFreeReceiptLines().isEmpty()) {
                actionAfterTaxFree = ActionAfterTaxFree.track;
                taxFree.voidTaxFree(this, this, lastSelDocument);
            }
        });

        // A German tip reissue hands the tip to the invoice builder, and onInvoiceDocumentSaved
        // applies it. These lines run on the calling thread, outside the lambda above.
        if (updateTip && tipAmount > 0) {
            invoiceBuilder.setTipToAdd(tipAmount);
        }

        updateTip = false;
    }

    @Override
    public void onInvoiceDocumentToSendToFiscalPrinter(Document invoiceDocument, String previousControlCode) {
        if (fiscalPrinter != null){
            globalAuditManager.audit("INVOICE - SEND TO FISCAL MODULE", "Previous control code : " + previousControlCode, invoiceDocument);
            documentFiscalized = DocumentFiscalized.invoiceDocument;
            // Request 1006 of onExternalModuleResult builds the invoice receipt only because
            // documentFiscalized is set to invoiceDocument here.
            fiscalPrinterHelper.prepareDocumentBeforeSendToFiscalPrinter(invoiceDocument);
            fiscalPrinter.sale(this, this, invoiceDocument, previousControlCode);
        }
    }


    public void changeMenuWithCloseButton(){
		// Relabels item 1 as Close with the return icon. Both menu builders add item 1.
		MenuItem menuItem = mainMenu.getItemById(1);
		menuItem.setCaption(MsgCloud.getMessage("Close"));
		menuItem.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
	}
	
	private void setMainMenuSearchSaleMode() {
		mainMenu.addItemRight(1,  MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		mainMenu.addItemRight(2, MsgCloud.getMessage("Select"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
	}

	private void setMainMenuSaleListMode() {
		// Close (item 1) is always on the right. Small vertical screens put the other tools under
		// an Options item.
		mainMenu.addItemRight(1,  MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));

		if (ScreenHelper.isSmallVertical(configuration)) {
			setMainMenuVerticalMode(false);
		} else {

			mainMenu.addItemRight(3, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
			mainMenu.addItem(7, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh));

			if (user.hasPermission(42)) {
				mainMenu.addItem(8, MsgCloud.getMessage("PrintAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
			}

			if (configuration.getLocalConfiguration().usePortalRest && !configuration.isKioskLicense() && !isSelfConsumptionMode()) {
				mainMenu.addItem(11, MsgCloud.getMessage("BookingReference"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));
			}

			if (configuration.isRetailLicense() && HWDetector.hasIntegratedCamera()) {
				mainMenu.addItem(10, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));
			}
        }
    }

	public void setMainMenuVerticalMode(boolean on) {
		// Removes Options and Print before adding either Print alone or the Options submenu.
		mainMenu.removeItem(0);
		mainMenu.removeItem(3);

		if (on) {
			mainMenu.addItem(3, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
		} else {
			addOptionsMenu();
		}
	}

	private void addOptionsMenu() {
	    // Options is a selectable item 220 scaled pixels wide, and the tools are added as its
	    // children.
	    MenuItem optionsItem = mainMenu.addSelectableItem(0, MsgCloud.getMessage("Options"),
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules),
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules_sel), ScreenHelper.getScaled(220));
        optionsItem.AddChild(7, MsgCloud.getMessage("Refresh"),
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh), mainMenu.isDoubleMenuMode);

		if (user.hasPermission(42)) {
			optionsItem.AddChild(8, MsgCloud.getMessage("PrintAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer), mainMenu.isDoubleMenuMode);
		}

		if (configuration.getLocalConfiguration().usePortalRest && !configuration.isKioskLicense() && !isSelfConsumptionMode()) {
			optionsItem.AddChild(11, MsgCloud.getMessage("BookingReference"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult), mainMenu.isDoubleMenuMode);
		}

		if (configuration.isRetailLicense() && HWDetector.hasIntegratedCamera()) {
			optionsItem.AddChild(10, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr), mainMenu.isDoubleMenuMode);
		}

		// height of the expanded options list: one row per child plus the header
		mainMenu.setExpandedHeight((mainMenu.isDoubleMenuMode ? 75 : 52) * (optionsItem.children.size() + 1));
	}

    @Override
    public void onExternalModuleResult(ExternalModule sender, int requestCode, int actionType,
                                       boolean success, Object result, String errorMessage, GuiceActivity activity) {

        // Module 1000 answers with a TransactionResponse, so it is the payment gateway branch;
        // 1800 is tax-free, and 1001 is the fiscal printer.
        if (sender.moduleType == 1000) {
            TransactionResponse txResponse = (TransactionResponse)result;
            paymentGatewayReceiptProcessor.setTransactionResponse(txResponse);

            // The sale changes only when the module reports success and the result is "ACCEPTED".
            // Any other outcome shows the module's error with message id PRINT_RECEIPT_FAILED.
            if (success && txResponse.getTransactionResult().equals("ACCEPTED")) {
                messageBox.show("", MsgCloud.getMessage("TransactionSuccessfully"));

                double amount = txResponse.getAmount();
                double tipAmt = txResponse.getTipAmount();
                String transactionData = txResponse.getTransactionData();

                // Locally stored sales are updated through the tip editor, together with the
                // merchant receipt lines. Otherwise the in-memory payment line is changed, and the
                // sale is sent through salesService.
                if (localDocumentLoader.existSale(lastSelDocument.getHeader().getDocumentId())) {

                    if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
                        paymentGatewayReceiptProcessor.parseMerchantReceipt();
                        paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(lastSelDocument.getHeader().getDocumentId(), lastSelPaymentMean);
                    }

                    updatePaymentMeanTransactionData(lastSelDocument, lastSelPaymentMean, transactionData);

                    updatePaymentMeanTip(lastSelDocument, lastSelPaymentMean, tipAmt);

                    documentViewer.refresh();

                } else {
                    DocumentPaymentMean auxPaymentMean = null;
                    //Find the document's payment mean with the same line number as the selected one.
                    for (DocumentPaymentMean paymentMean : lastSelDocument.getPaymentMeans()) {
                        if (paymentMean.lineNumber == lastSelPaymentMean.lineNumber) {
                            auxPaymentMean = paymentMean;
                            break;
                        }
                    }

                    if (auxPaymentMean != null) {
                        auxPaymentMean.setAmount(new BigDecimal(amount));
                        auxPaymentMean.setTipAmount(new BigDecimal(tipAmt));
                        auxPaymentMean.transactionData = null;

                        //update the tip amount of the document's payment means
                        lastSelDocument.getPaymentMeans().setTipAmount(new BigDecimal(tipAmt), auxPaymentMean);
                    }

                    //If there is a merchant receipt, its lines are added to the payment mean
                    if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
                        UUID documentId = lastSelDocument.getHeader().getDocumentId();
                        List<ReceiptLine> receiptLines = paymentGatewayReceiptProcessor.getReceiptLines();

                        if (auxPaymentMean != null) {
                            List<DocumentGatewayReceiptLine> gatewayReceiptLines = auxPaymentMean.getGatewayReceiptLines();
                            // Receipt lines continue after the highest existing position: a
                            // highest of 4 and three new lines give 5, 6 and 7. Image lines are
                            // type 2 and text lines type 1.
                            int position = auxPaymentMean.getMaxPositionGatewayReceiptLine() + 1;
                            for (ReceiptLine line : receiptLines) {
                                DocumentGatewayReceiptLine documentGatewayReceiptLine = new DocumentGatewayReceiptLine();
                                documentGatewayReceiptLine.setDocumentId(documentId);
                                documentGatewayReceiptLine.lineNumber = auxPaymentMean.lineNumber;
                                documentGatewayReceiptLine.position = position;
                                if (line.isImageReceiptLine()) {
                                    documentGatewayReceiptLine.type = 2;
                                    documentGatewayReceiptLine.imageValue = line.getImageReceiptLine();
                                } else {
                                    documentGatewayReceiptLine.type = 1;
                                    documentGatewayReceiptLine.textValue = line.getReceiptLine();
                                }
                                gatewayReceiptLines.add(documentGatewayReceiptLine);
                                position++;
                            }
                        }
                    }

                    salesService.updateSale(lastSelDocument);
                }
            } else {
                messageBox.show(PRINT_RECEIPT_FAILED, txResponse.getErrorMessageTitle(), errorMessage);
            }

        } else if (sender.moduleType == 1800) {

            // 7005 is the tax-free sale result and 7006 the void. Both store the resulting
            // tax-free data and save it unless the module runs before totalization.
            UUID documentId = lastSelDocument.getHeader().getDocumentId();

            switch (requestCode) {
                case 7005:
                    if (success) {
                        TaxFreeResult taxFreeResult = (TaxFreeResult)result;
                        DocumentTaxFree documentTaxFree = processTaxFreeResult(taxFreeResult, true);
                        lastSelDocument.setTaxFree(documentTaxFree);

                        if (!taxFree.behavior.callBeforeTotalizeSale)
                            documentCloudEditor.updateTaxFree(documentId, documentTaxFree);

                        this.globalAuditManager.audit("SALE LIST - SALE TAX FREE END",
                            "Result SUCCESS", lastSelDocument);
                    } else {
                        this.globalAuditManager.audit("SALE LIST - TAX FREE ERROR",
                            errorMessage);
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }
                    break;

                case 7006:
                    if (success) {
                        TaxFreeResult taxFreeResult = (TaxFreeResult)result;
                        taxFreeResult.taxFreeNumber = null; //a voided tax free keeps no tax free number
                        DocumentTaxFree documentTaxFree = processTaxFreeResult(taxFreeResult, false);
                        lastSelDocument.setTaxFree(documentTaxFree);

                        if (!taxFree.behavior.callBeforeTotalizeSale)
                            documentCloudEditor.updateTaxFree(documentId, documentTaxFree);

                        this.globalAuditManager.audit("SALE LIST - VOID TAX FREE END",
                            "Result SUCCESS", lastSelDocument);
                    } else if (errorMessage != null && !errorMessage.isEmpty()) {
                        this.globalAuditManager.audit("SALE LIST - VOID TAX FREE ERROR",
                            errorMessage);
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }

                    // Tracking that a return delegated to the void starts here, whether or not the
                    // void succeeded.
                    if (actionAfterTaxFree == ActionAfterTaxFree.track)
                        tryToTrackNewInvoice();

                    actionAfterTaxFree = ActionAfterTaxFree.none;
                    break;
            }

        } else if (sender.moduleType == 1001) {
            switch (requestCode) {
                // 1037 follows fiscal validation of a nullify; success goes on to the remote
                // nullify.
                case 1037: {
                    if (success) {
                        this.globalAuditManager.audit("NULLIFY DOCUMENT - FISCAL VALIDATE IS OK", "", lastSelDocument);
                        nullifyInHioffice();

                    } else {
                        this.globalAuditManager.audit("NULLIFY DOCUMENT - FISCAL VALIDATE IS FAIL", errorMessage,
                            lastSelDocument);
                        showMessage(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }
                    break;
                }
                case 1038: {
                    if (success) {
                        try {
                            // 1038 stores internal state 5 on the document and returns its payment
                            // means.
                            daoSale.setInternalStateToDocument(5, lastSelDocument.getHeader().getDocumentId());
                            this.globalAuditManager.audit("NULLIFY DOCUMENT - FISCAL NULLIFY IS OK", "", lastSelDocument);
                            returnPaymentMeans();
                        } catch (ConnectionException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        this.globalAuditManager.audit("NULLIFY DOCUMENT - FISCAL NULLIFY IS FAIL", errorMessage, lastSelDocument);
                        showMessage(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }
                    break;
                }
                case 1017: {
                    if (!success) {
                        this.globalAuditManager.audit("VOID SALE - FISCAL MODULE ERROR",
                            errorMessage);
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    } else {
                        // 1017 saves the return validated by the fiscal module, with its fiscal
                        // receipt, and audits when the printer supports auditing.
                        FiscalPrinterSaleResult fiscalPrinterSaleResult = (FiscalPrinterSaleResult) result;
                        if (fiscalPrinterSaleResult != null) {
                            if (fiscalPrinterSaleResult.fiscalReceipt != null) {
                                DocumentAPIDocumentResult.DocumentResultReceipt fiscalReceipt = XMLBuilder.getDocumentReceiptFromXML(fiscalPrinterSaleResult.fiscalReceipt);
                                fiscalPrinter.buildReceipt(invoiceBuilder.getDocument(true), fiscalReceipt);
                            }
                            invoiceBuilder.saveReturnDocumentValidatedInFiscalPrinter(fiscalPrinterSaleResult);

                            if (fiscalPrinter.behavior.canAudit) {
                                ActionAudit actionAudit = auditManager.getNewActionAudit(190);
                                fiscalPrinter.audit(this, this, actionAudit, false);
                            }
                        }
                    }

                    break;
                }
                case 1011: {
                    if (!success) {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    }
                    break;
                }
                case 1020: {
                    if (!success) {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    } else {
                        // 1020 stores the module's text with the printer's current action audit.
                        ActionAudit currentActionAudit = fiscalPrinter.currentActionAudit;
                        auditManager.saveActionAudit(currentActionAudit, (String) result);
                    }
                    break;
                }
                case 1031: {
                    // 1031 is document validation. During a German tip reissue, success builds the
                    // invoice from the editor's copy; otherwise success reloads the document with
                    // the invoice action pending, and failure drops it.
                    if (configuration.isGermany() && updateTip && this.tipAmount > 0) {
                        if (success) {
                            int customerId = -1;
                            if (lastSelDocument.getHeader().hasCustomer())
                                customerId = lastSelDocument.getHeader().customerId.intValue();
                            invoiceBuilder.doInvoice(documentEditor.getDocumentCopy(), lastSelDocument, customerId,
                                externalModuleProvider.isModuleActive(1001), ConnectionStatus.INSTANCE.isCloudServerOnLine());
                        } else
                            messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                    } else {
                        if (success)
                            actionAfterLoadDocument = ActionAfterLoadDocument.invoice;
                        else {
                            actionAfterLoadDocument = ActionAfterLoadDocument.none;
                            messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                        }
                        reloadDocument();
                    }
                    break;
                }
                case 1006: {
                    if (!success) {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), errorMessage);
                        if (errorMessage == null)
                            errorMessage = "";
                        //the error is audited in parts of 350 characters
                        int part = 1;
                        // Example: an 800-character error is audited in three parts: characters 0
                        // to 349, 350 to 699 and 700 to 799.
                        for (int start = 0; start < errorMessage.length(); start += 350) {
                            this.globalAuditManager.audit(String.format("INVOICE - FISCAL MODULE SALE ERROR (part %d)", part),
                                errorMessage.substring(start, Math.min(errorMessage.length(), start + 350)));
                            part++;
                        }
                    } else {
                        FiscalPrinterSaleResult fiscalPrinterSaleResult = (FiscalPrinterSaleResult) result;
                        DocumentAPIDocumentResult.DocumentResultReceipt fiscalReceipt = new DocumentAPIDocumentResult.DocumentResultReceipt();
                        // With no fiscal receipt, an empty one is used.
                        if (fiscalPrinterSaleResult.fiscalReceipt != null)
                            fiscalReceipt = XMLBuilder.getDocumentReceiptFromXML(fiscalPrinterSaleResult.fiscalReceipt);
                        if (documentFiscalized == DocumentFiscalized.invoiceDocument) {
                            fiscalPrinter.buildReceipt(invoiceBuilder.getDocument(false), fiscalReceipt);
                            invoiceBuilder.saveInvoiceDocumentValidatedInFiscalPrinter(fiscalPrinterSaleResult);
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public void printReceiptFailed() {
        // The half-second delay lets the progress dialog appear before the failed receipt is
        // parsed and printed; a print failure offers the retry query.
        showProgressDialog(MsgCloud.getMessage("Printing") + "...");
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            paymentGatewayReceiptProcessor.parseReceiptFailed();
            //print the receipt
            PrintResult res = PrintManagement.printRawDocument(paymentGatewayReceiptProcessor.getGeneratedReceipt(),
                SaleListActivity.this, configuration.getDefaultPrinter());
            if (!res.isPrintJobOK()) {
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingReceipt") + ". " + res.getErrorMessage(),
                    CANCEL_PRINT_RECEIPT_FAILED, MsgCloud.getMessage("Cancel"),
                    2, PRINT_RECEIPT_FAILED, MsgCloud.getMessage("Print"), 1, false);
            }
            hideProgressDialog();
        }, 500);
    }

    private DocumentTaxFree processTaxFreeResult(TaxFreeResult taxFreeResult, boolean isSale) {
        // Copies the number and data. Any tax-free receipt is parsed into the document's lines and
        // printed only for a sale.
        DocumentTaxFree documentTaxFree = new DocumentTaxFree();
        documentTaxFree.setTaxFreeNumber(taxFreeResult.taxFreeNumber);
        documentTaxFree.setTaxFreeData(taxFreeResult.getTaxFreeData());

        //If there is a tax free receipt, it is parsed and, for a sale, printed
        taxFreeReceiptProcessor.setTaxFreeResult(taxFreeResult);
        if (taxFreeReceiptProcessor.hasTaxFreeReceipt()) {
            taxFreeReceiptProcessor.parseTaxFreeReceipt();
            taxFreeReceiptProcessor.assignParsedReceiptLinesToTaxFree(documentTaxFree);

            if (isSale) {
                printTaxFreeReceipt(taxFreeReceiptProcessor.getGeneratedReceipt());
            }
        }

        return documentTaxFree;
    }

    //print the tax free receipt
    private void printTaxFreeReceipt(byte[] receipt) {
        // The delay lets the progress dialog appear; print failures are audited and shown.
        showProgressDialog(MsgCloud.getMessage("Printing") + "...");

        final Handler handler = new Handler();
        handler.postDelayed(() -> {

            PrintResult res = PrintManagement.printRawDocument(receipt,
                SaleListActivity.this, configuration.getDefaultPrinter());

            if (!res.isPrintJobOK()) {
                globalAuditManager.audit("SALE LIST - TAX FREE PRINT ERROR",
                    res.getErrorMessage());
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintingTaxFreeReceipt"));
            }

            hideProgressDialog();
        }, 500);
    }

    private int getPrinterColumns() {
        PrinterDevice printerDevice = configuration.getDefaultPrinter();
        // With no default printer, receipts use 42 columns.
        if (printerDevice == null)
            return 42; //if no printer the size will be 42 columns

        return printerDevice.numCols;
    }

    private boolean isMode(String expectedMode) {
        // A null or empty mode on either side is never a match.
        if (expectedMode == null || expectedMode.isEmpty() || this.mode == null || this.mode.isEmpty())
            return false;

        return this.mode.equals(expectedMode);
    }

    private void setEnableAllControls(boolean enable) {
        // Used to block the main controls while a tip adjustment is in progress.
        mainMenu.setEnabled(enable);
        keyboard.setEnabled(enable);
        filterPanel.setEnabled(enable);
        pageViewer.setEnabled(enable);
        pager.setEnabled(enable);
    }

    private void setLastSelPaymentMean(DocumentPaymentMean lastSelPaymentMean) {
        this.lastSelPaymentMean = lastSelPaymentMean;
        // The controller always gets the same payment mean as this activity.
        controller.setCurrentPaymentMean(lastSelPaymentMean);
    }

    private void setLastSelDocument(Document lastSelDocument) {
        this.lastSelDocument = lastSelDocument;
        controller.setCurrentDocument(lastSelDocument);
    }

    @Override
    public void onSaleSaved() {
        // After the controller saves the sale, the header is reloaded.
        runOnUiThread(() -> loadDocument(lastSelDocument.getHeader()));
    }

    @Override
    public void onCustomerSaved(int customerId) {
        runOnUiThread(() -> {
            controller.updateDocumentCustomer(lastSelDocument.getHeader().getDocumentId(), customerId);
            loadDocument(lastSelDocument.getHeader());
        });
    }

    @Override
    public void onAdvancedPaymentProductChecked(boolean isChecked) {
        // Advance payments: without advancedPaymentDoTicket and while online, the pending payments
        // screen opens for the customer. With advancedPaymentDoTicket, an amount keypad opens, and
        // its AMOUNT result adds the lines.
        runOnUiThread(() -> {
            if (isChecked) {
                if (!configuration.getShopConfiguration().advancedPaymentDoTicket) {
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && lastSelDocument != null) {
                        Intent intent = new Intent(this, PendingPaymentsActivity.class);
                        intent.putExtra("isAdvancedPayment", true);
                        intent.putExtra("customerId", lastSelDocument.getHeader().customerId);
                        startActivity(intent);
                    } else {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AdvancedPaymentProductNotAvailable"));
                    }
                } else {
                    this.keyboard.show();
                    keyboardPopup.show(KeyboardPopupType.AMOUNT);
                }
            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AdvancedPaymentProductNotAvailable"));
            }
        });
    }

    @Override
    public void onSellerSaved(int sellerId) {
        runOnUiThread(() -> {
            controller.updateDocumentSeller(lastSelDocument.getHeader().getDocumentId(), sellerId);
            loadDocument(lastSelDocument.getHeader());
        });
    }


    @Override
    public void onError(String message, StackTraceElement[] stackTraces, ServiceErrorType errorType, String deviceCode) {
        // The stack trace goes to standard output, then the message is shown through onException.
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement ste : stackTraces) {
            sb.append(ste.toString());
            sb.append("\n\t\t");
        }
        java.lang.System.out.println("HIOPOS > onError fired. " + sb);

        onException(message);
    }

    @Override
    public void showMessage(String model, String title) {
        this.runOnUiThread(() -> messageBox.show(model, title));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Con el diálogo de catering visible las teclas van al diálogo
        if (cateringCustomerFieldsDialog.getVisibility() == View.VISIBLE)
            return super.dispatchKeyEvent(event);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            char typedChar = (char) event.getUnicodeChar();
            keyboardHelper.addChar(typedChar);
        }
        return true;
    }

    @Override
    public void OnKeyboardReaded(byte[] readedBytes, String readTag) {
        try {
            // Ignora lecturas repetidas en menos de un segundo
            if (timeFromLastRead != 0 && (System.currentTimeMillis() - timeFromLastRead) < 1000)
                return;

            // Only accepted reads start the one-second window.
            timeFromLastRead = System.currentTimeMillis();

            // A UUID read clears the number, serie and table filters and loads that document
            // directly.
            if (UuidUtils.isValidUUID(readTag)) {
                numberFilterPanel.clearNumber();
                documentLoader.getSaleFilter().documentNumber = -1;
                numberFilterPanel.clearSerie();
                documentLoader.getSaleFilter().serie = null;
                if (numberFilterPanel.getShouldFilterByTable())
                    numberFilterPanel.clearTable();
                documentLoader.getSaleFilter().roomId = -1;
                documentLoader.getSaleFilter().tableId = -1;

                UUID documentId = UuidUtils.parseICGUUID(readTag);
                loadDocument(documentId);
                return;
            }

            //It seems that it is a RFID tag number
            if (readTag.length() == 24) {
                //We must filter using rfid
                documentLoader.getSaleFilter().clear();
                // A 24-character read is treated as an RFID tag. The filter is cleared first, so
                // the tag alone filters.
                documentLoader.getSaleFilter().rfidTag = readTag;
                loadHeaders();
            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidRead") + ": " + readTag);
            }
        }
        catch (IllegalArgumentException e) {
            // Parse errors report a generic invalid read.
            showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidRead"));
        }
        catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void onIsDocumentPending(String docTypeWithSerie, boolean isPending) {
        // Pending means not paid.
        this.runOnUiThread(() -> documentViewer.setDocumentAsPaid(!isPending, true));
    }

    public void searchDocumentByReferenceDoc() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("BookingReference"));
        // A null reference is offered as an empty default. The result comes back with request code
        // INPUT_REFERENCEDOC.
        intent.putExtra("defaultValue", documentLoader.getSaleFilter().referenceDoc == null ? "" : documentLoader.getSaleFilter().referenceDoc);
        startActivityForResult(intent, INPUT_REFERENCEDOC);
    }

    public boolean showBarCodeButton() {
        return !ScreenHelper.isHorizontal && HWDetector.hasIntegratedCamera();
    }

    private boolean showInterventionButton() {
        // Shown only with a retail or hospitality license and an active interventor.
        boolean showIntervention = configuration.isRetailLicense() || configuration.isHospitalityLicense();
        boolean hasInterventor = user.hasInterventor();
        return showIntervention && hasInterventor;
    }

    @Override
    public void onOrderToDeliverLoaded(OrderToDeliver orderToDeliver) {
        // Paso el documento a entregado
        deliveryController.markAllLinesAsDelivered();
        // The controller confirms the delivery after marking the lines, and onOrderDelivered
        // reloads the document.
        deliveryController.confirmOrderDelivering();
    }

    @Override
    public void onOrderDelivered() {
        this.runOnUiThread(() -> {
            showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AllProductsDelivered"));
            if (lastSelDocument != null)
                loadDocument(lastSelDocument.getHeader().getDocumentId());
        });
    }

    public void deliverDocumentOnDeliverManagementActivity(Document doc) {
        // Opens delivery management for this one sale; the result returns under
        // DELIVER_MANAGEMENT_ACTIVITY.
        UUID saleUUIDForOneDeliver = doc.getHeader().getDocumentId();
        Intent intent = new Intent(SaleListActivity.this, DeliverManagementActivity.class);
        // The UUID is passed as a string. Request code DELIVER_MANAGEMENT_ACTIVITY identifies the
        // result.
        intent.putExtra("saleUUIDForOneDeliver", saleUUIDForOneDeliver.toString());
        startActivityForResult(intent, DELIVER_MANAGEMENT_ACTIVITY);
    }

    @Override
    public void onCateringAcceptButton(String customerFiscalId, String customerName, String customerAddress) {
        generatingDocumentForCatering = true;
        // Cargamos los campos en el documento
        lastSelDocument.addDocumentData(5000002, customerFiscalId);
        lastSelDocument.addDocumentData(5000003, customerName);
        lastSelDocument.addDocumentData(5000004, customerAddress);
        doTicket();
    }

    @Override
    public void onCateringCustomerSelectionPressed() {
        // Goes through doInvoice, which can reach the customer selection via
        // doInvoiceAfterLoadDocument.
        generatingDocumentForCatering = true;
        // Usamos el diálogo de selección para factura para seleccionar el cliente
        doInvoice();
    }

    private void askForCovers() {
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.COVER_COUNT);
        // The keypad starts at the document's current cover count.
        if (lastSelDocument != null)
            keyboardPopup.setDefaultValue(lastSelDocument.getHeader().coverCount);
    }

    /**
     * Este método se llama cuando cambia el estado de la conexión.
     * @param connected Valor a true si se produce la reconexión
     */
    @Override
    public void onConnectionStatusChanged(boolean connected, boolean pendingDocuments) {
        // With an auditing fiscal printer, a reconnect is audited as kind 120 and a loss as 70.
        // Only a loss switches to the local loader and reloads.
        runOnUiThread(() -> {
            mainMenu.refreshConnectionDisplay();
            if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
                ActionAudit actionAudit = auditManager.getNewActionAudit(connected ? 120 : 70);
                fiscalPrinter.audit(this, this, actionAudit, false);
            }
            if (!connected) {
                documentLoader = localDocumentLoader;
                loadHeaders();
            }
        });
    }

    @Override
    public void onDocFiscalInformationXmlLoaded(String xml) {
        // Local loader callback.
        onFiscalInformationWithXmlLoaded(xml);
    }

    @Override
    public void onFiscalInformationWithXmlLoaded(String xml) {
        runOnUiThread(() -> {
            if (xml != null && !xml.isEmpty()) {
                if (lastSelDocument != null && lastSelDocument.getFiscalInformation() != null)
                    lastSelDocument.getFiscalInformation().setXml(xml);
                // A newline is inserted between a tab and the next tag, so "\t<a>" becomes
                // "\t\n<a>".
                fiscalInfoPopup.setText(xml.replaceAll("\t<", "\t\n<"));
                fiscalInfoPopup.setDocumentFileName(lastSelDocument.getHeader().getSerieAndNumber());
                fiscalInfoPopup.show();
                fiscalInfoPopup.centerInScreen();
            }
        });
    }

    private boolean isNIFValid(String nif, int customerCountryId, boolean ecuadorSRI) {
        // Spanish customers in Spain need a valid fiscal id. ecuadorSRI only changes the message
        // id, which lets onMessageBoxResult open the customer. Empty ids are refused except for
        // Swiss customers in Switzerland.
        if (configuration.isSpain() && customerCountryId == Country.Spain.getCountryId()) {
            ValidationResult validationResult = SpainCustomerValidator.validateFiscalId(nif);
            if (!validationResult.isValid) {
                if (ecuadorSRI) {
                    // With ecuadorSRI the warning is shown with id MSGBOX_FISCAL_ID; otherwise the plain
                    // overload is used.
                    messageBox.show(MSGBOX_FISCAL_ID, MsgCloud.getMessage("Warning"), validationResult.errorMessage);
                }
                else {
                    messageBox.show(MsgCloud.getMessage("Warning"), validationResult.errorMessage);
                }
                return false;
            }
        }

        if (nif.isEmpty() && !(configuration.isSwitzerland() && customerCountryId == Country.Switzerland.getCountryId())) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerWithoutFiscalId"));
            return false;
        }
        return true;
    }

    private Customer getCustomerFromExtras(Intent data) {
        // Rebuilds a customer from the selection extras. Missing ints default to 0, except
        // countryCode, which defaults to -1.
        Customer customer = new Customer();
        customer.customerId = data.getIntExtra("customerId", 0);
        customer.setName(data.getStringExtra("customerName"));
        customer.contactTypeId = data.getIntExtra("contactTypeId", 0);
        customer.gender = data.getIntExtra("gender", 0);
        customer.setFiscalIdDocumentType(data.getIntExtra("fiscalDocumentType", 0));
        customer.setFiscalId(data.getStringExtra("fiscalId"));
        customer.setEmail(data.getStringExtra("email"));
        customer.sendDocumentsByEmail = data.getBooleanExtra("sendDocumentByEmail", false);
        customer.sendServiceConfirmation = data.getBooleanExtra("sendServiceConfirmation", false);
        customer.setPostalCode(data.getStringExtra("postalCode"));
        customer.setAddress(data.getStringExtra("address"));
        customer.setRoadNumber(data.getStringExtra("roadNumber"));
        customer.setBlock(data.getStringExtra("block"));
        customer.setStairCase(data.getStringExtra("stairCase"));
        customer.setFloor(data.getStringExtra("floor"));
        customer.setDoor(data.getStringExtra("door"));
        customer.setCity(data.getStringExtra("city"));
        customer.setState(data.getStringExtra("state"));
        customer.setPhone(data.getStringExtra("phone"));
        customer.invoice = data.getBooleanExtra("isInvoice", false);
        customer.electronicInvoice = data.getBooleanExtra("electronicInvoice", false);
        customer.billWithoutTaxes = data.getBooleanExtra("billWithoutTaxes", false);
        customer.setObservations(data.getStringExtra("observations"));
        customer.discountReasonId = data.getIntExtra("discountReasonId", 0);
        String value = data.getStringExtra("taxExemption");
        // Example: "" or null gives null, and "21" gives 21 through a double.
        double numValue = DecimalUtils.getDoubleValue(value);
        customer.taxExemption = (value == null || value.isEmpty()) ? null : new BigDecimal(numValue);
        customer.setNumeroOrdenCompraExenta(data.getStringExtra("hndNumOCExenta"));
        customer.setNumeroConstanciaRegistroExonerado(data.getStringExtra("hndNumRegExonerado"));
        customer.setNumeroRegistroSAG(data.getStringExtra("hndNumRegSAG"));
        customer.billRegimeId = data.getIntExtra("billRegimeId", 0);
        customer.exemptTaxId = data.getIntExtra("exemptTaxId", 0);
        customer.countryId = data.getStringExtra("countryId");
        customer.setCountryName(data.getStringExtra("countryName"));
        customer.countryCode = data.getIntExtra("countryCode", -1);
        customer.stateId = data.getStringExtra("stateId");
        customer.cityId = data.getStringExtra("cityId");
        customer.responsabilitiesId = data.getStringExtra("responsabilitiesId");
        customer.applyLinkedTax = data.getBooleanExtra("applyLinkedTax", false);
        customer.setTaxes((List) data.getSerializableExtra("taxes"));
        return customer;
    }

    @Override
    public void onButtonClick(int buttonId) {
        // Button 100 of the fiscal info popup saves the XML. The system picker creates a file
        // named after the document, and the result returns under SAVE_FILE_ACTIVITY.
        if (buttonId == 100) {
            // Creación del archivo local donde guardar el documento
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Establecemos el tipo MIME a los archivos que queremos obtener
            // (sin filtro: */* / con filtro es el tipo MIME de los archivos))
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_TITLE, fiscalInfoPopup.getDocumentFileName());

            startActivityForResult(intent, SAVE_FILE_ACTIVITY);
        }
    }

    @Override
    public void onProcessFinished(boolean lastDocumentPrinted, String message) {
        // Restores line printing after a reprint without lines, then unlocks Print.
        printDocumentLines = true;
        unlockPrintButton();
        hideProgressDialog();
    }


    @Override
    public void showReprintMessage(String title, String message) {
        showMessage(title, message);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Cash tips are treated as adjustable in all three callers.
     */
    private boolean canAdjustCashTips() {
        return true;
    }
}
