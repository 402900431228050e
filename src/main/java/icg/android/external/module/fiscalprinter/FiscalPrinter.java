/*
 * Drives an external fiscal-printer module from the point of sale by sending it Android intents
 * and turning its replies into results. Each operation converts its input (documents, cash counts,
 * audits, sellers, series, order tickets) to XML through XMLBuilder and builds an Intent whose
 * action starts with the fiscalPrinter prefix. It then hands the intent to the inherited
 * sendToExternalModule with a request code, and checkResult later switches on that same code to
 * parse the reply into an ExternalModuleResult. The Behavior flags start from constructor defaults
 * and are overwritten when the GET_BEHAVIOR reply arrives; several senders read
 * onlyUseDocumentPath from them. Sale, void, purchase and transfer replies can also push fiscal
 * data for other sales to the local sale DAO and the cloud sales service. getCustomer and
 * checkResult share the primaryKeys list, so a customer request must come before its reply.
 */
package icg.android.external.module.fiscalprinter;

import android.app.Activity;
import android.content.Intent;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.strings.StringsController;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.android.external.module.documentAPI.DocumentReceiptEditor;
import icg.android.external.module.documentAPI.DocumentReceiptProcessor;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.utils.AppUtils;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.audit.PrintAudit;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountData;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.FiscalAPIError;
import icg.tpv.entities.document.OrderTicket;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.dynamicTables.DynamicTableKeyValue;
import icg.tpv.entities.fiscalEntity.FiscalEntity;
import icg.tpv.entities.fiscalPrinter.BusinessRecordList;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformation;
import icg.tpv.entities.fiscalPrinter.DocumentFiscalInformationList;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterPrintCopyResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSeriesResult;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSale;
import icg.tpv.entities.fiscalPrinter.PendingToFiscalizeSaleList;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.utilities.EncryptionUtils;
import icg.tpv.entities.utilities.FileUtils;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every sender pairs an action with a request code, and checkResult matches the reply by that
 * code, so a new operation needs a code that is the same in both places; codes with no case in
 * checkResult get only the basic result built from resultCode.
 */
public class FiscalPrinter extends ExternalModule {

	public static final int KIOSK_SUBTOTALIZE_BEFORE_PAYMENT = 10000;
	public static final int KIOSK_SELECT_SALE_TERMINAL = 10001;
	public static final int HIOPOSCLOUD_GUID = 10002;
	/**
	 * isVerifactu compares the inherited apkId against VERIFACTU_REAL and VERIFACTU_TEST;
	 * VERIFACTU_SOFTWARE is not part of that comparison.
	 */
	public static final int VERIFACTU_SOFTWARE = 249;
	public static final int VERIFACTU_REAL = 646;
	public static final int VERIFACTU_TEST = 640;

	// KIOSK
	public static final String LINK_TO_FRONTREST = "KioskToFrontRest";
	public static final String LINK_TO_MULTIFRONTREST = "KioskToMultiFrontRest";

	/**
	 * Capability flags of the connected module; the rest of the application reads them to decide
	 * which fiscal operations to send, and setBehaviorData fills them from the module's
	 * GET_BEHAVIOR reply.
	 */
	public static class Behavior {
		public boolean canPrintSale;
		public boolean canRegisterCopy;
		public boolean canPrintCopy;
		public boolean canRegisterSubTotal;
		public boolean canPrintSubTotal;
		public boolean canOpenCashDrawer;
		public boolean canPrintXReport;
		public boolean canPrintZReport;
		public boolean canRegisterCashIn;
		public boolean canRegisterCashOut;
		public boolean canRegisterUserLogIn;
		public boolean canRegisterUserLogOut;
		public boolean canReadCustomerData;
		public boolean canAudit;
		public boolean canRegisterDailyCashCount;
		public boolean canRegisterMonthlyCashCount;
		public boolean canRegisterYearlyCashCount;
		public boolean canRegisterPurchase;
		public boolean canRegisterDocumentChanged;
		public boolean canRegisterSeries;
		public boolean canFiscalizePendingPayments;
		public boolean canPrintOrderTickets;
		public boolean canRetryFiscalization;
		public boolean onlyPrintFiscalReceipt;
		public boolean globalChainingOfDocuments;
		public boolean canValidateDocument;
		public boolean canRegisterTransfer;
		public boolean onlyUseDocumentPath;
		public boolean isMultiBusinessSale;
		public boolean canVoidPaymentIfFails;
		public boolean canRegisterOnHold;
		public boolean canChangeTable;
		public boolean canPrintCashTransaction;
		public boolean canReprintCashCount;
		public boolean subtotalSetsSerieNumber;
		public boolean canNullifyDocument;
		public boolean canValidateNullifyDocument;
		public boolean printBlockToPrintOnHeader;
		public boolean canShowAsSaleHeaderOption;
		public FiscalPrinterBehavior.InspectorType inspectorType;
		
		/**
		 * Until a behavior reply is parsed, copy and subtotal registration, the cash drawer, and
		 * cash in and cash out start enabled; every other flag starts disabled and the inspector
		 * type is none.
		 */
		public Behavior()
		{
			canPrintSale=false;
			canRegisterCopy=true;
			canPrintCopy=false;
			canRegisterSubTotal=true;
			canPrintSubTotal=false;
			canOpenCashDrawer=true;
			canPrintXReport=false;
			canPrintZReport=false;
			canRegisterCashIn=true;
			canRegisterCashOut=true;
			canRegisterUserLogIn=false;
			canRegisterUserLogOut=false;
			canReadCustomerData=false;
			canAudit=false;
			canRegisterDailyCashCount=false;
			canRegisterMonthlyCashCount=false;
			canRegisterYearlyCashCount=false;
			canRegisterPurchase=false;
			canRegisterDocumentChanged=false;
			canRegisterSeries=false;
			canFiscalizePendingPayments=false;
			canPrintOrderTickets=false;
			canRetryFiscalization=false;
			onlyPrintFiscalReceipt=false;
			globalChainingOfDocuments=false;
			canValidateDocument=false;
			canRegisterTransfer=false;
			onlyUseDocumentPath=false;
			isMultiBusinessSale=false;
			canVoidPaymentIfFails=false;
			canRegisterOnHold=false;
			canChangeTable=false;
			canPrintCashTransaction=false;
			canReprintCashCount=false;
			subtotalSetsSerieNumber=false;
			canNullifyDocument=false;
			canValidateNullifyDocument=false;
			printBlockToPrintOnHeader=false;
			canShowAsSaleHeaderOption=false;
			inspectorType=FiscalPrinterBehavior.InspectorType.none;
		}
		
		/**
		 * Prints only three flags followed by an ellipsis, so it is not a complete dump of the
		 * behavior.
		 */
		@Override
		public String toString() {
			return "canPrintSale: " + canPrintSale
					+ "\ncanPrintCopy: " + canPrintCopy
					+ "\ncanOpenCashDrawer: " + canOpenCashDrawer
							+ " ...";
		}
	}

	/**
	 * The reference is final but the flags are changed in place by setBehaviorData, so code
	 * holding this object sees the values from the latest behavior reply.
	 */
	public final Behavior behavior;

	/**
	 * Gives the Greece check, shop and POS data, the country code and the local configuration used
	 * for the server URL and the sales service.
	 */
	private final IConfiguration configuration;
	private final DocumentReceiptEditor editor;
	/**
	 * Used for the open-sales count that sets the Greek HasRemainingItems extra, and for writing
	 * returned fiscal data to local sales.
	 */
	private final DaoSale daoSale;
	/**
	 * Built once in the constructor from the local configuration; it receives the lists of pending
	 * and fiscalized sales parsed from replies.
	 */
	private final SalesService salesService;

	/**
	 * Set by printCopy and by both audit senders to the audit just sent; each new call replaces
	 * the previous value.
	 */
	public PrintAudit currentPrintAudit;
	public ActionAudit currentActionAudit;

	/**
	 * configuration must already hold a local configuration, because the sales service is created
	 * from it here; moduleType is fixed to 1001, the same value buildReceipt passes to the receipt
	 * processor.
	 */
	public FiscalPrinter(IConfiguration configuration, DocumentReceiptEditor editor, DaoSale daoSale) {
		this.behavior = new Behavior();
		this.moduleType = 1001;
		this.salesService = new SalesService(configuration.getLocalConfiguration());
		this.configuration = configuration;
		this.editor = editor;
		this.daoSale = daoSale;
	}

	/**
	 * Accepts two reply formats: separate boolean extras when the Behavior extra is absent or
	 * empty, or an XML document in that extra.
	 */
	private void setBehaviorData(Intent data) {
		String behaviorData = data.getStringExtra("Behavior");
		if (behaviorData == null || behaviorData.isEmpty()) {
			// In this path a missing extra reads as false, so a module that omits
			// canOpenCashDrawer turns the constructor's true default off.
			this.behavior.canPrintSale = data.getBooleanExtra("canPrintSale", false);
			this.behavior.canPrintCopy = data.getBooleanExtra("canPrintCopy", false);
			this.behavior.canRegisterCopy = data.getBooleanExtra("canRegisterCopy", false);
			this.behavior.canOpenCashDrawer = data.getBooleanExtra("canOpenCashDrawer", false);

			// Either key enables subtotal registration; for example canDoSubTotal true and
			// canRegisterSubTotal absent still gives true.
			this.behavior.canRegisterSubTotal = data.getBooleanExtra("canDoSubTotal", false) || data.getBooleanExtra("canRegisterSubTotal", false);
			// The extra is named canPrintsSubTotal, and the XML switch below uses the same
			// spelling, so a module must send that exact key.
			this.behavior.canPrintSubTotal = data.getBooleanExtra("canPrintsSubTotal", false);

			this.behavior.canPrintXReport = data.getBooleanExtra("canPrintXReport", false);
			this.behavior.canPrintZReport = data.getBooleanExtra("canPrintZReport", false);
			this.behavior.canRegisterCashIn = data.getBooleanExtra("canRegisterCashIn", false);
			this.behavior.canRegisterCashOut = data.getBooleanExtra("canRegisterCashOut", false);
			this.behavior.canRegisterUserLogIn = data.getBooleanExtra("canRegisterUserLogIn", false);
			this.behavior.canRegisterUserLogOut = data.getBooleanExtra("canRegisterUserLogOut", false);
			this.behavior.canReadCustomerData = data.getBooleanExtra("canReadCustomerData", false);
			this.behavior.canAudit = data.getBooleanExtra("canAudit", false);
			this.behavior.canRegisterDailyCashCount = data.getBooleanExtra("canRegisterDailyCashCount", false);
			this.behavior.canRegisterMonthlyCashCount = data.getBooleanExtra("canRegisterMonthlyCashCount", false);
			this.behavior.canRegisterYearlyCashCount = data.getBooleanExtra("canRegisterYearlyCashCount", false);
			this.behavior.canRegisterPurchase = data.getBooleanExtra("canRegisterPurchase", false);
			this.behavior.canRegisterDocumentChanged = data.getBooleanExtra("canRegisterDocumentChanged", false);
			this.behavior.canRegisterSeries = data.getBooleanExtra("canRegisterSeries", false);
			this.behavior.canFiscalizePendingPayments = data.getBooleanExtra("canFiscalizePendingPayments", false);
			this.behavior.canPrintOrderTickets = data.getBooleanExtra("canPrintOrderTickets", false);
			this.behavior.canRetryFiscalization = data.getBooleanExtra("canRetryFiscalization", false);
			this.behavior.onlyPrintFiscalReceipt = data.getBooleanExtra("onlyPrintFiscalReceipt", false);
			this.behavior.globalChainingOfDocuments = data.getBooleanExtra("globalChainingOfDocuments", false);
			this.behavior.canValidateDocument = data.getBooleanExtra("canValidateDocument", false);
			this.behavior.canRegisterTransfer = data.getBooleanExtra("canRegisterTransfer", false);
			// Key spellings must match what the module sends: here OnlyUseDocumentPath and
			// IsMultiBusinessSale start with capitals, while the XML switch expects
			// isMultiBusinessSale in lower case.
			this.behavior.onlyUseDocumentPath = data.getBooleanExtra("OnlyUseDocumentPath", false);
			this.behavior.isMultiBusinessSale = data.getBooleanExtra("IsMultiBusinessSale", false);
			this.behavior.canVoidPaymentIfFails = data.getBooleanExtra("canVoidPaymentIfFails", false);
			this.behavior.canRegisterOnHold = data.getBooleanExtra("canRegisterOnHold", false);
			this.behavior.canChangeTable = data.getBooleanExtra("canChangeTable", false);
			this.behavior.canPrintCashTransaction = data.getBooleanExtra("canPrintCashTransaction", false);
			this.behavior.canReprintCashCount = data.getBooleanExtra("canReprintCashCount", false);
			this.behavior.subtotalSetsSerieNumber = data.getBooleanExtra("subtotalSetsSerieNumber", false);
			this.behavior.canNullifyDocument = data.getBooleanExtra("canNullifyDocument", false);
			this.behavior.canValidateNullifyDocument = data.getBooleanExtra("canValidateNullifyDocument", false);
			this.behavior.printBlockToPrintOnHeader = data.getBooleanExtra("PrintBlockToPrintOnHeader", false);
			this.behavior.canShowAsSaleHeaderOption = data.getBooleanExtra("canShowAsSaleHeaderOption", false);

			// In Greece the inspector type is forced to full and any InspectorType extra is
			// ignored; elsewhere the integer extra goes through fromValue, defaulting to the value
			// of none. Only this path sets inspectorType, so the XML path keeps whatever it held
			// before.
			this.behavior.inspectorType = configuration.isGreece() ?
					FiscalPrinterBehavior.InspectorType.fromValue(FiscalPrinterBehavior.InspectorType.full.getValue()) :
					FiscalPrinterBehavior.InspectorType.fromValue(data.getIntExtra("InspectorType", FiscalPrinterBehavior.InspectorType.none.getValue()));

		}
		else {
			// Each XML Value entry becomes a name to boolean pair; a null map changes nothing,
			// unknown names are ignored, and flags not named keep their current values instead of
			// resetting to false.
			HashMap<String, Boolean> map = XMLBuilder.getBooleanMapFromXML("Value", behaviorData);
			if (map != null) {
				for (Map.Entry<String, Boolean> entry : map.entrySet()) {
					switch (entry.getKey()) {
						case "canPrintSale": this.behavior.canPrintSale = entry.getValue(); break;
						case "canPrintCopy": this.behavior.canPrintCopy = entry.getValue(); break;
						case "canRegisterCopy": this.behavior.canRegisterCopy = entry.getValue(); break;
						case "canOpenCashDrawer": this.behavior.canOpenCashDrawer = entry.getValue(); break;
						// canRegisterSubTotal and canDoSubTotal both write the same flag, so if
						// both are present the entry the HashMap iterates last decides the value,
						// unlike the OR used in the extras path.
						case "canRegisterSubTotal": this.behavior.canRegisterSubTotal = entry.getValue(); break;
						case "canDoSubTotal": this.behavior.canRegisterSubTotal = entry.getValue(); break;
						case "canPrintsSubTotal": this.behavior.canPrintSubTotal = entry.getValue(); break;
						case "canPrintXReport": this.behavior.canPrintXReport = entry.getValue(); break;
						case "canPrintZReport": this.behavior.canPrintZReport = entry.getValue(); break;
						case "canRegisterCashIn": this.behavior.canRegisterCashIn = entry.getValue(); break;
						case "canRegisterCashOut": this.behavior.canRegisterCashOut = entry.getValue(); break;
						case "canRegisterUserLogIn": this.behavior.canRegisterUserLogIn = entry.getValue(); break;
						case "canRegisterUserLogOut": this.behavior.canRegisterUserLogOut = entry.getValue(); break;
						case "canReadCustomerData": this.behavior.canReadCustomerData = entry.getValue(); break;
						case "canAudit": this.behavior.canAudit = entry.getValue(); break;
						case "canRegisterDailyCashCount": this.behavior.canRegisterDailyCashCount = entry.getValue(); break;
						case "canRegisterMonthlyCashCount": this.behavior.canRegisterMonthlyCashCount = entry.getValue(); break;
						case "canRegisterYearlyCashCount": this.behavior.canRegisterYearlyCashCount = entry.getValue(); break;
						case "canRegisterPurchase": this.behavior.canRegisterPurchase = entry.getValue(); break;
						case "canRegisterDocumentChanged": this.behavior.canRegisterDocumentChanged = entry.getValue(); break;
						case "canRegisterSeries": this.behavior.canRegisterSeries = entry.getValue(); break;
						case "canFiscalizePendingPayments": this.behavior.canFiscalizePendingPayments = entry.getValue(); break;
						case "canPrintOrderTickets": this.behavior.canPrintOrderTickets = entry.getValue(); break;
						case "canRetryFiscalization": this.behavior.canRetryFiscalization = entry.getValue(); break;
						case "onlyPrintFiscalReceipt": this.behavior.onlyPrintFiscalReceipt = entry.getValue(); break;
						case "globalChainingOfDocuments": this.behavior.globalChainingOfDocuments = entry.getValue(); break;
						case "canValidateDocument": this.behavior.canValidateDocument = entry.getValue(); break;
						case "canRegisterTransfer": this.behavior.canRegisterTransfer = entry.getValue(); break;
						case "OnlyUseDocumentPath": this.behavior.onlyUseDocumentPath = entry.getValue(); break;
						case "isMultiBusinessSale": this.behavior.isMultiBusinessSale = entry.getValue(); break;
						case "canVoidPaymentIfFails": this.behavior.canVoidPaymentIfFails = entry.getValue(); break;
						case "canRegisterOnHold": this.behavior.canRegisterOnHold = entry.getValue(); break;
						case "canChangeTable": this.behavior.canChangeTable = entry.getValue(); break;
						case "canPrintCashTransaction": this.behavior.canPrintCashTransaction = entry.getValue(); break;
						case "canReprintCashCount": this.behavior.canReprintCashCount = entry.getValue(); break;
						case "subtotalSetsSerieNumber": this.behavior.subtotalSetsSerieNumber = entry.getValue(); break;
						case "canNullifyDocument": this.behavior.canNullifyDocument = entry.getValue(); break;
						case "canValidateNullifyDocument": this.behavior.canValidateNullifyDocument = entry.getValue(); break;
						case "PrintBlockToPrintOnHeader": this.behavior.printBlockToPrintOnHeader = entry.getValue(); break;
						case "canShowAsSaleHeaderOption": this.behavior.canShowAsSaleHeaderOption = entry.getValue(); break;
					}
				}
			}
		}
	}

	/**
	 * Every request code used in this class lies between this base and 1039.
	 */
	@Override
	public int getRequestCodeBase() {
		return 1000;
	}

	/**
	 * Every action string built in this class begins with this prefix.
	 */
	@Override
	protected String getActionPrefix() {
		return "icg.actions.fiscalPrinter";
	}

	@Override
	public void initialize(GuiceActivity activity, ExternalModuleCallback callback, String options, String fileFiscalizeCurrent, String fileFiscalizePending) {
		String parameters = XMLBuilder.getXMLFromKeyValueList("Configuration", "Parameters", "Param", this.parameters);
		String companyXml = XMLBuilder.getXMLFromCompany(this.apkId);
		// A fresh random UUID each call is added to the inherited tokens collection before the
		// intent leaves, so every initialisation adds one more token.
		String token = UUID.randomUUID().toString();
		this.tokens.add(token);

		Intent data = new Intent();
		data.putExtra("Parameters", parameters);
		data.putExtra("Version", options);
		data.putExtra("Company", companyXml);
		data.putExtra("Token", token);
		data.putExtra("License", this.configuration.getPos().getLicenseType().getName());
		data.putExtra("FiscalId", this.configuration.getShop().getFiscalId());
		data.putExtra("ShopId", this.configuration.getShop().shopId);
		data.putExtra("PosId", this.configuration.getPos().posId);
		data.putExtra("PosAlias", this.configuration.getPos().getAlias());
		data.putExtra("AppName", AppUtils.getAppName(activity));
		// The root URL is built from the local configuration's IP address, port and SSL setting,
		// so the module reaches the same server this terminal uses.
		data.putExtra("Server", WebserviceUtils.getRootURL(
				this.configuration.getLocalConfiguration().getIPAddress(),
				this.configuration.getLocalConfiguration().getPort(),
				this.configuration.getLocalConfiguration().useSSL()));
		// The local configuration id is sent AES-encrypted under the key string the strings
		// controller returns, never as plain text.
		data.putExtra("TerminalId", EncryptionUtils.encryptAES(this.configuration.getLocalConfiguration().getLocalConfigurationId().toString(), StringsController.getString("cloudCentralAccessKey")));

		data.setAction("icg.actions.fiscalPrinter.INITIALIZE");
		// Request code 1002 has no case in checkResult, so the caller receives only the ok flag
		// and error message derived from resultCode.
		this.sendToExternalModule(data, activity, callback, 1002, 0, "", false);
	}

	@Override
	public void getBehavior(GuiceActivity activity, ExternalModuleCallback callback) {
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.GET_BEHAVIOR");
		// The reply arrives as request 1001, where setBehaviorData updates the flags and the
		// global chaining setting is copied into the configuration.
		this.sendToExternalModule(data, activity, callback, 1001, 0, "", false);
	}

	@Override
	public void finish(GuiceActivity activity, ExternalModuleCallback callback) {
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.FINALIZE");
		this.sendToExternalModule(data, activity, callback, 1003, 0, "", false);
	}

	@Override
	public void showSetupScreen(GuiceActivity activity, int shopId, int posId, String options, boolean isReadOnly) {
		String parameters = XMLBuilder.getXMLFromKeyValueList("Configuration", "Parameters", "Param", this.parameters);
		Intent data = new Intent();
		data.putExtra("Parameters", parameters);
		data.putExtra("ShopId", String.valueOf(shopId));
		data.putExtra("PosId", String.valueOf(posId));
		data.putExtra("isReadOnly", isReadOnly);
		data.setAction("icg.actions.fiscalPrinter.SHOW_SETUP_SCREEN");
		// No callback is passed, and the ids go as strings here, unlike initialize; a reply under
		// 1004 yields the SetupResult string or null.
		this.sendToExternalModule(data, activity, null, 1004, 0, "", false);
	}

	@Override
	public void getVersion(GuiceActivity activity, ExternalModuleCallback callback) {
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.GET_VERSION");
		// When the send itself reports failure the version is set to -1 at once; otherwise
		// checkResult sets it from the 1000 reply.
		boolean ok = this.sendToExternalModule(data, activity, callback, 1000, -1, "", false);
		if (!ok) {
			this.installedVersion = -1;
		}
	}

	public void checkConnection(GuiceActivity activity, ExternalModuleCallback callback) {
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.CHECK_CONECTION");
		// The reply under 1019 may carry a business record list parsed in checkResult.
		this.sendToExternalModule(data, activity, callback, 1019, -1, "", false);
	}

	/**
	 * Sends the sale with the previous control code, in direct-reply mode; the reply under 1006 is
	 * parsed into a FiscalPrinterSaleResult.
	 */
	public void sale(GuiceActivity activity, ExternalModuleCallback callback, Document document, String lastControlCode) {
		Intent data = new Intent("icg.actions.fiscalPrinter.SALE");
		data.putExtra("LastControlCode", lastControlCode);
		data.putExtra("UseBroadcast", false);
		// addDocumentIntent attaches the document and is told whether the module wants only the
		// file path, following the behavior flag.
		this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false);
		if (this.configuration.isGreece())
		{
			addActionForGreece(data, document);
		}
		this.sendToExternalModule(data, activity, callback, 1006, 0, false);
	}

	/**
	 * Adds HasRemainingItems for Greek sales: false when the sale has no split id, otherwise
	 * whether other open sales share that split.
	 */
	private void addActionForGreece(Intent data, Document document) {
		if (this.configuration.isGreece())
		{
			boolean hasRemainingItems = false;
			if (document.getHeader().splitId != null)
			{
				// The count includes the current sale, so it must exceed one: a split with 3 open
				// sales gives true, a split with only this sale gives false.
				hasRemainingItems = daoSale.getOpenSalesCount(document.getHeader().splitId) > 1 ;
				data.putExtra("HasRemainingItems", hasRemainingItems);
			}
			else
			{
				data.putExtra("HasRemainingItems", false);
			}
		}
	}

	public void modifySale(GuiceActivity activity, ExternalModuleCallback callback, Document document) {
		Intent data = new Intent("icg.actions.fiscalPrinter.MODIFY_SALE");

		// The reply under 1039 is read through saveDynamicFieldsFromXML rather than the regular
		// sale parser.
		this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false);
		this.sendToExternalModule(data, activity, callback, 1039, 0, false);
	}

	public void nullifyDocument(GuiceActivity activity, ExternalModuleCallback callback, Document document) {
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.NULLIFY_DOCUMENT");
		this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false);
		// Request 1038 has no case in checkResult, so only the basic ok flag and error message
		// come back.
		this.sendToExternalModule(data, activity, callback, 1038, 0, false);
	}

	/**
	 * Same as sale but with UseBroadcast true, and without the Greek HasRemainingItems extra; its
	 * reply is parsed under the same 1006 case.
	 */
	public void salePortalRest(GuiceActivity activity, ExternalModuleCallback callback, Document document, String lastControlCode) {
		Intent data = new Intent("icg.actions.fiscalPrinter.SALE");
		data.putExtra("LastControlCode", lastControlCode);
		data.putExtra("UseBroadcast", true);
		this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false);
		this.sendToExternalModule(data, activity, callback, 1006, 0, false);
	}

	/**
	 * Unlike subTotal, this passes false as the last addDocumentIntent argument and sets
	 * UseBroadcast true; the reply is parsed under 1007 like a sale.
	 */
	public void subtotalPortalRest(GuiceActivity activity, ExternalModuleCallback callback, Document document, String lastControlCode) {
		Intent data = new Intent("icg.actions.fiscalPrinter.SUBTOTAL");
		data.putExtra("LastControlCode", lastControlCode);
		data.putExtra("UseBroadcast", true);
		this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false);
		this.sendToExternalModule(data, activity, callback, 1007, 0, false);
	}

	public void sendDocumentCorrected(GuiceActivity activity, ExternalModuleCallback callback, Document document, String lastControlCode) {
		Intent data = new Intent("icg.actions.fiscalPrinter.SEND_DOC_CORRECTED");
		data.putExtra("LastControlCode", lastControlCode);
		this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false);
		// Request 1030 has no case in checkResult, so only the basic result is returned.
		this.sendToExternalModule(data, activity, callback, 1030, 0, false);
	}

	/**
	 * The reply under 1024 is read from the Purchase key and parsed as a sale result, updating
	 * fiscalized sales when it lists any.
	 */
	public void purchase(GuiceActivity activity, ExternalModuleCallback callback, Document document, String lastControlCode) {
		Intent data = new Intent("icg.actions.fiscalPrinter.PURCHASE");
		data.putExtra("LastControlCode", lastControlCode);
		this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false);
		this.sendToExternalModule(data, activity, callback, 1024, 0, false);
	}

	/**
	 * Sends only the document lines, both inline and as a traffic file named after the document
	 * id; unlike the addDocumentIntent senders, the inline XML is included whatever
	 * onlyUseDocumentPath says.
	 */
	public void documentChanged(GuiceActivity activity, ExternalModuleCallback callback, Document document) {
		String documentXml = XMLBuilder.getXMLFromDocumentLines(document, this.apkId, this.configuration.getCountryIsoCode());
		// The path is also kept in the inherited generatedXMLFile, replacing the path of any
		// earlier generated file.
		String absoluteFilePath = this.generatedXMLFile = FileUtils.createXMLFileExternalModuleTraffic(this.moduleId, document.getHeader().getDocumentId().toString(), documentXml.getBytes(), API_EXTERNAL_TRAFFIC_DIRECTORY);

		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.DOCUMENT_CHANGED");
		data.putExtra("DocumentLines", documentXml);
		data.putExtra("DocumentPath", absoluteFilePath);
		this.sendToExternalModule(data, activity, callback, 1026, 0, false);
	}

	public void registerSeries(GuiceActivity activity, ExternalModuleCallback callback, List<Serie> seriesList) {
		// The reply under 1027 is read from SeriesResult and parsed into a
		// FiscalPrinterSeriesResult.
		String seriesXml = XMLBuilder.getXMLFromSeries(seriesList, AppUtils.getAppName(activity), this.apkId);
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.REGISTER_SERIES");
		data.putExtra("Series", seriesXml);
		this.sendToExternalModule(data, activity, callback, 1027, 0, false);
	}

	public void transfer(GuiceActivity activity, ExternalModuleCallback callback, Document document, String lastControlCode) {
		Intent data = new Intent("icg.actions.fiscalPrinter.TRANSFER");
		// The previous control code is added only when addDocumentIntent reports success, so a
		// failed attachment sends the intent without it; the 1032 reply is read from the Sale key.
		if (this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false)) {
			data.putExtra("LastControlCode", lastControlCode);
		}
		this.sendToExternalModule(data, activity, callback, 1032, 0, false);
	}

	/**
	 * Each ticket is converted to its own XML string with the shop data, so the module receives a
	 * list with one entry per ticket; the 1028 reply must return at least one ticket to succeed.
	 */
	public void printOrderTickets(GuiceActivity activity, ExternalModuleCallback callback, List<OrderTicket> orderTickets, boolean isSendingAllOrderTickets, boolean isTotalizing) {
		ArrayList<String> ordersXml = new ArrayList<>();
		OrderTicket item;
		for (Iterator<OrderTicket> i = orderTickets.iterator(); i.hasNext();) {
			item = i.next();
			ordersXml.add(XMLBuilder.getXMLFromOrderTicket(item, this.configuration.getShop(), this.apkId));
		}

		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.PRINT_ORDER_TICKETS");
		data.putStringArrayListExtra("OrderTickets", ordersXml);
		data.putExtra("isSendingAllOrderTickets", isSendingAllOrderTickets);
		data.putExtra("IsTotalizing", isTotalizing);
		this.sendToExternalModule(data, activity, callback, 1028, 0, false);
	}

	/**
	 * All documents go into one XML file named after the first document's id, so the list must not
	 * be empty; the inline Data extra is left out when the module uses only paths, while the path
	 * is always sent.
	 */
	public void fiscalizeSalesOnHold(GuiceActivity activity, ExternalModuleCallback callback, List<Document> documents) {
		String documentXml = XMLBuilder.getXMLFromDocument(documents, this.moduleType, this.apkId, activity.configuration.getCountryIsoCode());
		String absoluteFilePath = this.generatedXMLFile = FileUtils.createXMLFileExternalModuleTraffic(this.moduleId, documents.get(0).getHeader().getDocumentId().toString(), documentXml.getBytes(), API_EXTERNAL_TRAFFIC_DIRECTORY);

		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.ON_HOLD");

		if (!this.behavior.onlyUseDocumentPath)
			data.putExtra("Data", documentXml);

		data.putExtra("DocumentPath", absoluteFilePath);
		this.sendToExternalModule(data, activity, callback, 1033, 0, false);
	}

	public void changeTable(GuiceActivity activity, ExternalModuleCallback callback, List<Document> documents) {
		// Same packaging as the on-hold case, but the inline XML is always included; request 1034
		// has no case in checkResult.
		String documentXml = XMLBuilder.getXMLFromDocument(documents, this.moduleType, this.apkId, activity.configuration.getCountryIsoCode());
		String absoluteFilePath = this.generatedXMLFile = FileUtils.createXMLFileExternalModuleTraffic(this.moduleId, documents.get(0).getHeader().getDocumentId().toString(), documentXml.getBytes(), API_EXTERNAL_TRAFFIC_DIRECTORY);

		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.CHANGE_TABLE");
		data.putExtra("Data", documentXml);
		data.putExtra("DocumentPath", absoluteFilePath);
		this.sendToExternalModule(data, activity, callback, 1034, 0, false);
	}

	/**
	 * Packs the data a module needs to re-check a signature, chosen by the entity's fiscal type;
	 * the parameter objects are cast per type, so passing the wrong classes throws
	 * ClassCastException, and an unlisted type sends no Data extra at all.
	 */
	public void testSignature(GuiceActivity activity, ExternalModuleCallback callback, FiscalEntity entity, Object parameter1, Object parameter2) {
		String data;
		Intent intent = new Intent();
		String documentXml;
		String absoluteFilePath;

		switch (entity.getFiscalType()) {
			// document based entities
			case 200:
			case 201:
			case 202:
			case 203:
			case 204:
				Document document = (Document) parameter1;
				documentXml = XMLBuilder.getXMLFromDocument(document, this.moduleType, apkId, activity.configuration.getCountryIsoCode());
				absoluteFilePath = this.generatedXMLFile = FileUtils.createXMLFileExternalModuleTraffic(this.moduleId, document.getHeader().getDocumentId().toString(), documentXml.getBytes(), API_EXTERNAL_TRAFFIC_DIRECTORY);

				intent.putExtra("Data", documentXml);
				intent.putExtra("DocumentPath", absoluteFilePath);
				break;
			// Cash-count types expect the data object in parameter1 and the count itself in
			// parameter2.
			case 205: // daily cash count
				data = XMLBuilder.getXMLFromDailyCashCountData((DailyCashCountData) parameter1, (DailyCashCount) parameter2, this.apkId);
				intent.putExtra("Data", data);
				break;
			case 206: // monthly cash count
				data = XMLBuilder.getXMLFromMonthlyCashCountData((MonthlyCashCountData) parameter1, (MonthlyCashCount) parameter2, this.apkId);
				intent.putExtra("Data", data);
				break;
			case 207: // audit
				data = XMLBuilder.getXMLFromActionAudit((ActionAudit) parameter1);
				intent.putExtra("Data", data);
				break;
			case 208: // Z report
				data = XMLBuilder.getXMLFromCashCountData((CashCountData) parameter1, this.apkId);
				intent.putExtra("Data", data);
				break;
			// Here the order differs: parameter1 is the PrintAudit and parameter2 the Document,
			// and the audit supplies the user id, date and time.
			case 209: // print copy
				PrintAudit printAudit = (PrintAudit) parameter1;
				Document doc = (Document) parameter2;
				documentXml = XMLBuilder.getXMLFromDocument(doc, this.moduleType, this.apkId, activity.configuration.getCountryIsoCode());
				absoluteFilePath = this.generatedXMLFile = FileUtils.createXMLFileExternalModuleTraffic(this.moduleId, doc.getHeader().getDocumentId().toString(), documentXml.getBytes(), API_EXTERNAL_TRAFFIC_DIRECTORY);
				intent.putExtra("Data", documentXml);
				intent.putExtra("DocumentPath", absoluteFilePath);
				intent.putExtra("UserId", printAudit.sellerId);
				intent.putExtra("Date", XMLBuilder.getDateAsString(printAudit.printDate));
				intent.putExtra("Time", XMLBuilder.getTimeAsString(printAudit.printTime));
				break;
			case 210: // yearly cash count
				data = XMLBuilder.getXMLFromYearlyCashCountData((YearlyCashCountData) parameter1, (YearlyCashCount) parameter2, this.apkId);
				intent.putExtra("Data", data);
				break;
		}
		intent.setAction("icg.actions.fiscalPrinter.TEST_SIGNATURE");
		// The entity's stored lastSignature travels as LastControlCode and its signature as
		// ControlCode, so the module can verify the chain link; the 1023 reply becomes a boolean.
		intent.putExtra("Type", entity.getFiscalType());
		intent.putExtra("LastControlCode", entity.lastSignature);
		intent.putExtra("ControlCode", entity.signature);
		this.sendToExternalModule(intent, activity, callback, 1023, 0, false);
	}

	/**
	 * Checks a signature for an XML file already on disk, using type 211 with only the path and no
	 * control codes.
	 */
	public void testXMLSignature(GuiceActivity activity, ExternalModuleCallback callback, String xmlPath) {
		Intent intent = new Intent();
		intent.setAction("icg.actions.fiscalPrinter.TEST_SIGNATURE");
		intent.putExtra("Type", 211);
		intent.putExtra("DocumentPath", xmlPath);
		this.sendToExternalModule(intent, activity, callback, 1023, 0, false);
	}

	public void printCopy(GuiceActivity activity, ExternalModuleCallback callback, Document document, int userId, PrintAudit printAudit, boolean showDialog) {
		// The audit is remembered on the instance before sending so it is available when the 1010
		// reply is handled.
		this.currentPrintAudit = printAudit;
		Intent data = new Intent("icg.actions.fiscalPrinter.PRINT_COPY");

		data.putExtra("UserId", userId);
		data.putExtra("Date", XMLBuilder.getDateAsString(printAudit.printDate));
		data.putExtra("Time", XMLBuilder.getTimeAsString(printAudit.printTime));
		this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false);
		// showDialog is passed through to the send; the 1010 reply yields a
		// FiscalPrinterPrintCopyResult even on failure.
		this.sendToExternalModule(data, activity, callback, 1010, 0, showDialog);
	}

	public void subTotal(GuiceActivity activity, ExternalModuleCallback callback, Document document, String lastControlCode) {
		Intent data = new Intent("icg.actions.fiscalPrinter.SUBTOTAL");
		data.putExtra("LastControlCode", lastControlCode);
		// This is the only sender that passes true as the last addDocumentIntent argument.
		this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data,true);
		this.sendToExternalModule(data, activity, callback, 1007, 0, false);
	}

	public void voidSale(GuiceActivity activity, ExternalModuleCallback callback, Document document, String controlCode) {
		Intent data = new Intent("icg.actions.fiscalPrinter.VOID_SALE");
		data.putExtra("UseBroadcast", false);
		// A null control code leaves LastControlCode out rather than sending an empty value.
		if (controlCode != null)
			data.putExtra("LastControlCode", controlCode);
		this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false);
		// The 1017 reply is read first from the VoidSale key and then from Sale.
		this.sendToExternalModule(data, activity, callback, 1017, 0, false);
	}

	public void voidSalePortalRest(GuiceActivity activity, ExternalModuleCallback callback, Document document, String controlCode) {
		Intent data = new Intent("icg.actions.fiscalPrinter.VOID_SALE");
		data.putExtra("UseBroadcast", true);
		if (controlCode != null)
			data.putExtra("LastControlCode", controlCode);
		this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false);
		this.sendToExternalModule(data, activity, callback, 1017, 0, false);
	}

	public void audit(GuiceActivity activity, ExternalModuleCallback callback, ActionAudit actionAudit, boolean showDialog) {
		// The audit is kept on the instance before sending; the 1020 reply returns only the
		// module's Signature string.
		this.currentActionAudit = actionAudit;
		String dataXml = XMLBuilder.getXMLFromActionAudit(actionAudit);

		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.AUDIT");
		data.putExtra("AuditData", dataXml);
		data.putExtra("UseBroadcast", false);
		this.sendToExternalModule(data, activity, callback, 1020, 0, showDialog);
	}

	public void auditPortalRest(GuiceActivity activity, ExternalModuleCallback callback, ActionAudit actionAudit) {
		// Same as audit but with UseBroadcast true and no dialog.
		this.currentActionAudit = actionAudit;
		String dataXml = XMLBuilder.getXMLFromActionAudit(actionAudit);

		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.AUDIT");
		data.putExtra("AuditData", dataXml);
		data.putExtra("UseBroadcast", true);
		this.sendToExternalModule(data, activity, callback, 1020, 0, false);
	}

	public void registerDailyCashCount(GuiceActivity activity, ExternalModuleCallback callback, DailyCashCountData dailyCashCountData, DailyCashCount dailyCashCount) {
		// Daily, monthly and yearly counts share one pattern: XML in the Data extra, and a
		// Signature string back under 1021, 1022 or 1025.
		String dataXml = XMLBuilder.getXMLFromDailyCashCountData(dailyCashCountData, dailyCashCount, this.apkId);
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.DAILY_CASHCOUNT");
		data.putExtra("Data", dataXml);
		this.sendToExternalModule(data, activity, callback, 1021, 0, false);
	}

	public void registerMonthlyCashCount(GuiceActivity activity, ExternalModuleCallback callback, MonthlyCashCountData monthlyCashCountData, MonthlyCashCount monthlyCashCount) {
		String dataXml = XMLBuilder.getXMLFromMonthlyCashCountData(monthlyCashCountData, monthlyCashCount, this.apkId);
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.MONTHLY_CASHCOUNT");
		data.putExtra("Data", dataXml);
		this.sendToExternalModule(data, activity, callback, 1022, 0, false);
	}

	public void registerYearlyCashCount(GuiceActivity activity, ExternalModuleCallback callback, YearlyCashCountData yearlyCashCountData, YearlyCashCount yearlyCashCount) {
		String dataXml = XMLBuilder.getXMLFromYearlyCashCountData(yearlyCashCountData, yearlyCashCount, this.apkId);
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.YEARLY_CASHCOUNT");
		data.putExtra("Data", dataXml);
		this.sendToExternalModule(data, activity, callback, 1025, 0, false);
	}

	public void getDocsRejectedOrWarning(GuiceActivity activity, ExternalModuleCallback callback) {
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.GET_DOCS_REJECTED");
		// The 1029 reply is parsed into a list of FiscalAPIError entries.
		this.sendToExternalModule(data, activity, callback, 1029, 0, false);
	}

	public void openCashDrawer(GuiceActivity activity) {
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.OPEN_CASH_DRAWER");
		// No callback is given, and 1011 has no case in checkResult; login and logout below follow
		// the same pattern.
		this.sendToExternalModule(data, activity, null, 1011, 0, false);
	}

	public void login(GuiceActivity activity, Seller seller) {
		String sellerXml = XMLBuilder.getXMLFromSeller(seller);
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.LOGIN");
		data.putExtra("Seller", sellerXml);
		this.sendToExternalModule(data, activity, null, 1012, 0, false);
	}

	public void logout(GuiceActivity activity, Seller seller) {
		String sellerXml = XMLBuilder.getXMLFromSeller(seller);
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.LOGOUT");
		data.putExtra("Seller", sellerXml);
		this.sendToExternalModule(data, activity, null, 1013, 0, false);
	}

	/**
	 * Returns whether the send itself succeeded; the fiscal reply under 1014 is parsed separately
	 * in checkResult.
	 */
	public boolean cashIn(GuiceActivity activity, Document document) {
		String documentXml = XMLBuilder.getXMLFromCashTransaction(document, this.apkId);
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.CASH_IN");
		data.putExtra("CashTransaction", documentXml);
		return this.sendToExternalModule(data, activity, null, 1014, 0, false);
	}

	public boolean cashOut(GuiceActivity activity, Document document) {
		String documentXml = XMLBuilder.getXMLFromCashTransaction(document, this.apkId);
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.CASH_OUT");
		data.putExtra("CashTransaction", documentXml);
		return this.sendToExternalModule(data, activity, null, 1015, 0, false);
	}

	/**
	 * Request 1035 has no case in checkResult, so only the send status and the basic result are
	 * available.
	 */
	public boolean printCashTransaction(GuiceActivity activity, Document document) {
		String documentXml = XMLBuilder.getXMLFromCashTransaction(document, this.apkId);
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.PRINT_CASH_TRANSACTION");
		data.putExtra("CashTransaction", documentXml);
		return this.sendToExternalModule(data, activity, null, 1035, 0, false);
	}

	public void xReport(GuiceActivity activity) {
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.X_REPORT");
		this.sendToExternalModule(data, activity, null, 1008, 0, false);
	}

	public void zReport(GuiceActivity activity, ExternalModuleCallback callback, CashCountData cashCountData) {
		// The 1009 reply produces a CashCount with the signature and, when present, the fiscal
		// receipt.
		String dataXml = XMLBuilder.getXMLFromCashCountData(cashCountData, this.apkId);
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.Z_REPORT");
		data.putExtra("Data", dataXml);
		this.sendToExternalModule(data, activity, callback, 1009, 0, false);
	}

	public void reprintCashCount(GuiceActivity activity, ExternalModuleCallback callback, CashCountData cashCountData) {
		// Request 1036 has no case in checkResult.
		String dataXml = XMLBuilder.getXMLFromCashCountData(cashCountData, this.apkId);
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.REPRINT_CASHCOUNT");
		data.putExtra("Data", dataXml);
		this.sendToExternalModule(data, activity, callback, 1036, 0, false);
	}

	/**
	 * Holds the primary key of the customer last requested; checkResult uses it under 1018 to
	 * build the customer from XML.
	 */
	private final List<DynamicTableKeyValue> primaryKeys = new ArrayList<>();

	/**
	 * The customer id is not put in the intent; it is only kept in primaryKeys for the reply, so a
	 * second call before the first reply replaces the key.
	 */
	public void getCustomer(GuiceActivity activity, int customerId) {
		this.primaryKeys.clear();
		DynamicTableKeyValue dynamicTableKeyValue = new DynamicTableKeyValue();
		dynamicTableKeyValue.setKey("CustomerId");
		dynamicTableKeyValue.setFieldType("INTEGER");
		dynamicTableKeyValue.setValue(customerId);

		this.primaryKeys.add(dynamicTableKeyValue);
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.GET_CUSTOMER");
		this.sendToExternalModule(data, activity, null, 1018, 0, false);
	}

	public void validateDocument(GuiceActivity activity, ExternalModuleCallback callback, ArrayList<String> seriesToValidate, Document document) {
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.VALIDATE");
		data.putStringArrayListExtra("Series", seriesToValidate);
		// With a null document only the series list is sent; request 1031 has no case in
		// checkResult.
		if (document != null) {
			addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false);
		}
		this.sendToExternalModule(data, activity, callback, 1031, -1, false);
	}

	public void validateNullifyDocument(GuiceActivity activity, ExternalModuleCallback callback, Document document) {
		Intent data = new Intent();
		data.setAction("icg.actions.fiscalPrinter.VALIDATE_NULLIFY");
		this.addDocumentIntent(activity, document, this.behavior.onlyUseDocumentPath, data, false);
		// Request 1037 has no case in checkResult.
		this.sendToExternalModule(data, activity, callback, 1037, 0, false);
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int request, int resultCode, Intent data, GuiceActivity activity) {
		String xmlResult;
		String mesageError = null;
		// Any result code other than RESULT_OK counts as failure, and only then is ErrorMessage
		// read from the reply.
		boolean ok = resultCode == Activity.RESULT_OK;

		if (!ok && data != null) {
			mesageError = data.getStringExtra("ErrorMessage");
		}

		ExternalModuleResult result = new ExternalModuleResult(this, request, resultCode, ok, mesageError);
		switch (request) {
			case 1000: { // get version
				// A missing reply or missing Version extra both give -1.
				if (data != null)
					this.installedVersion = data.getIntExtra("Version", -1);
				else
					this.installedVersion = -1;

				result.setResultData(this.installedVersion);
				break;
			}
			case 1001: { // get behavior
				// The flags are only replaced on a successful reply with data; otherwise they keep
				// their current values.
				if (ok && data != null) {
					this.setBehaviorData(data);
				}

				// Runs even when the behavior reply failed, so the configuration then receives the
				// flag's current value, false unless an earlier reply set it.
				this.configuration.setApplyDocumentFiscalGlobalChaining(this.behavior.globalChainingOfDocuments);
				break;
			}
			case 1019: { // check connection
				if (ok) {
					String businessRecord = data.getStringExtra("BusinessResult");
					int timerCheckBusinessClosed = data.getIntExtra("TimerCheckBusinessClosed", 0);

					if (businessRecord != null) {
						// The parse error message is set first and cleared only if parsing yields
						// a list, so a bad XML leaves ok true with that error message.
						result.setErrorMessage("Error parsing business result");
						BusinessRecordList fiscalPrinterBusinessRecords = XMLBuilder.getBusinessResultFromXML(businessRecord);
						// A positive timer is copied onto the parsed list, for example 30 becomes
						// its timerCheckBusinessClosed; zero or a negative value leaves the parsed
						// value unchanged.
						if (timerCheckBusinessClosed > 0 && fiscalPrinterBusinessRecords != null) {
							fiscalPrinterBusinessRecords.timerCheckBusinessClosed = timerCheckBusinessClosed;
						}
						if (fiscalPrinterBusinessRecords != null) {
							result.setResultData(fiscalPrinterBusinessRecords);
							result.setErrorMessage(null);
						}
					}
				}
				break;
			}
			case 1004: { // setup screen
				String resultSetup;
				if (data != null && data.hasExtra("SetupResult"))
					resultSetup = data.getStringExtra("SetupResult");
				else
					resultSetup = null;

				// The setup result is a string, or null when the reply has no SetupResult extra.
				result.setResultData(resultSetup);
				break;
			}
			case 1006: // sale
			case 1007: // subtotal
				// The result is marked failed with a staged message that narrows as steps pass: no
				// Sale XML leaves Result not received, an unparsable XML leaves Error parsing
				// result, and only a parsed sale restores ok.
				if (ok && data != null) {
					result.setOk(false);
					result.setErrorMessage("Result not received");
					xmlResult = getDataFromIntent(data, "Sale", activity);
					if (xmlResult != null) {
						result.setErrorMessage("Error parsing result");
						FiscalPrinterSaleResult saleResult = XMLBuilder.getSaleResultFromXML(xmlResult, this.apkId);
						// When the module sends replacement bytes to print, they are stored on the
						// sale result for the caller to print instead.
						if (saleResult != null && data.hasExtra("ReplaceDocumentToPrint")) {
							saleResult.replacingDocumentToPrint  = data.getByteArrayExtra("ReplaceDocumentToPrint");
						}
						// Other sales fiscalized in the same reply get their control code and
						// print block written locally and sent to the cloud.
						if (saleResult != null && !saleResult.pendingToFiscalizeSales.isEmpty()){
							updatePendingSalesFiscalData(saleResult.pendingToFiscalizeSales);
						}
						if (saleResult != null && saleResult.documentFiscalInfo != null && !saleResult.documentFiscalInfo.isEmpty()){
							updateFiscalizedSales(saleResult.documentFiscalInfo);
						}
						if (saleResult != null) {
							result.setResultData(saleResult);
							result.setErrorMessage(null);
							result.setOk(true);
						}
					}
				}
				break;
			case 1010: { // print copy
				// Starts from an empty result, so a failed print copy still hands the caller an
				// object, with no signature or control code.
				FiscalPrinterPrintCopyResult printCopyResult = new FiscalPrinterPrintCopyResult();
				if (ok && data != null) {
					xmlResult = getDataFromIntent(data, "PrintCopy", activity);
					if (xmlResult != null) {
						printCopyResult = XMLBuilder.getPrintCopyResultFromXML(xmlResult, this.apkId);
					}
					// The print block, replacement ticket, signature and control code come from
					// separate extras, not from the parsed XML.
					printCopyResult.blockToPrint = data.getStringExtra("BlockToPrint");
					if (data.hasExtra("ReplaceDocumentToPrint")) {
						printCopyResult.ticketToPrint  = data.getByteArrayExtra("ReplaceDocumentToPrint");
					}

					printCopyResult.signature = data.getStringExtra("Signature");
					printCopyResult.controlCode = data.getStringExtra("ControlCode");
				}
				result.setResultData(printCopyResult);

				break;
			}
            case 1017: // void sale
				if (ok)
				{
					result.setOk(false);
					result.setErrorMessage("Void result not found");
					// Void replies may use either key; VoidSale is tried first and Sale is the
					// fallback.
					xmlResult = getDataFromIntent(data, "VoidSale", activity);
					if (xmlResult == null)
					{
						xmlResult = getDataFromIntent(data, "Sale", activity);
					}

					if (xmlResult != null)
					{
						result.setErrorMessage("Error parsing void sale result");
						// Parsed with the void-specific reader, then handled like a sale:
						// replacement bytes, pending sales and fiscalized sales are applied before
						// ok is restored.
						FiscalPrinterSaleResult saleResult = XMLBuilder.getVoidSaleResultFromXML(xmlResult, this.apkId);
						if (saleResult != null && data.hasExtra("ReplaceDocumentToPrint")) {
							saleResult.replacingDocumentToPrint  = data.getByteArrayExtra("ReplaceDocumentToPrint");
						}
						if (saleResult != null && !saleResult.pendingToFiscalizeSales.isEmpty()){
							updatePendingSalesFiscalData(saleResult.pendingToFiscalizeSales);
						}
						if (saleResult != null && !saleResult.documentFiscalInfo.isEmpty()){
							updateFiscalizedSales(saleResult.documentFiscalInfo);
						}
						if (saleResult != null)
						{
							result.setResultData(saleResult);
							result.setErrorMessage(null);
							result.setOk(true);
						}
					}
				}
                break;
			case 1009: { // Z report
				// A failed Z report leaves ok false and no result data; a success sets ok true
				// even when no receipt XML came back.
				CashCount cashCount = new CashCount();
				if (ok && data != null) {
					cashCount.signature = data.getStringExtra("Signature");
					xmlResult = getDataFromIntent(data, "Sale", activity);
					if(xmlResult != null) {
						cashCount.fiscalReceipt = XMLBuilder.getCashTransactionResult(xmlResult, this.apkId);
					}
					result.setResultData(cashCount);
					result.setOk(true);
				}
				break;
			}
			case 1014: // cash in
			case 1015: // cash out
				if (ok) {
					// Result data is set only when Sale XML is present; ok stays as the result
					// code gave it.
					xmlResult = getDataFromIntent(data, "Sale", activity);
					if (xmlResult != null) {
						result.setResultData(XMLBuilder.getCashTransactionResult(xmlResult, this.apkId));
					}
				}
				break;
			case 1018: // get customer
				if (ok) {
					String customerXml = data.getStringExtra("Customer");
					Object customer = null;

					// An empty or missing customer gives null result data and an error message,
					// but ok stays true.
					if (customerXml != null && !customerXml.isEmpty()) {
						customer = XMLBuilder.getCustomerFromXML(customerXml, this.apkId, this.primaryKeys);
					}
					else
					{
						result.setErrorMessage("No costumer data received");
					}
					result.setResultData(customer);
				}
				break;
			case 1023: { // test signature
				boolean signatureOk = false;
				if (ok) {
					// The test passes only if the reply succeeded, carried data and IsTestOk is
					// true.
					signatureOk = data != null && data.getBooleanExtra("IsTestOk", false);
				}
				result.setResultData(signatureOk);
				break;
			}
			case 1033: // on hold
				if (ok && data != null) {
					xmlResult = getDataFromIntent(data, "Sale", activity);
					if (xmlResult != null) {
						XMLBuilder.getSaleResultFromXML(xmlResult, this.apkId);
					}
				}
				break;
			case 1020: // audit
			case 1021: // daily cash count
			case 1022: // monthly cash count
			case 1025: // yearly cash count
				// These four requests return only the module's signature string.
				if (ok && data != null) {
					result.setResultData(data.getStringExtra("Signature"));
				}
				break;
			case  1024: // purchase
			case  1032: // transfer
				if (ok) {
					result.setOk(false);
					result.setErrorMessage("Purchase result not received");
					// Transfers read their XML from the Sale key and purchases from Purchase; both
					// use the same parser and the same purchase error messages.
					if (request == 1032)
					{
						xmlResult = getDataFromIntent(data, "Sale", activity);
					}
					else
					{
						xmlResult = getDataFromIntent(data, "Purchase", activity);
					}
					if (xmlResult != null) {
						result.setErrorMessage("Error parsing purchase result");
						FiscalPrinterSaleResult saleResult = XMLBuilder.getSaleResultFromXML(xmlResult, this.apkId);
						if (saleResult != null && !saleResult.documentFiscalInfo.isEmpty()){
							updateFiscalizedSales(saleResult.documentFiscalInfo);
						}
						if (saleResult != null) {
							result.setResultData(saleResult);
							result.setErrorMessage(null);
							result.setOk(true);
						}
					}
				}
				break;
			case  1027: // register series
				if(ok) {
					result.setOk(false);
					result.setErrorMessage("Series result not received");
					// Series XML is read directly from the SeriesResult extra rather than through
					// getDataFromIntent.
					xmlResult = data.getStringExtra("SeriesResult");
					if (xmlResult != null) {
						result.setErrorMessage("Error parsing series result");
						FiscalPrinterSeriesResult seriesResult = XMLBuilder.getSeriesResultFromXML(xmlResult, this.apkId);
						if (seriesResult != null) {
							result.setResultData(seriesResult);
							result.setErrorMessage(null);
							result.setOk(true);
						}
					}
				}
				break;
			case 1028: { // print order tickets
				if (ok) {
					xmlResult = data.getStringExtra("OrderTickets");
					if (xmlResult != null) {
						try {
							// A parse exception becomes the error message, and an empty list
							// counts as failure just like a missing extra.
							List<OrderTicket> orderTickets = XMLBuilder.getOrderTicketsFromXML(xmlResult);
							if (orderTickets.isEmpty()) {
								result.setErrorMessage("There are no OrderTickets");
								result.setOk(false);
							} else {
								result.setResultData(orderTickets);
								result.setErrorMessage(null);
								result.setOk(true);
							}
						} catch (Exception e) {
							result.setErrorMessage(e.getMessage());
							result.setOk(false);
						}
					} else
					{
						result.setErrorMessage("There are no OrderTickets");
						result.setOk(false);
					}
				} else {
					result.setOk(false);
				}
				break;
			}
			case 1029: { // rejected documents
				if(ok && data != null) {
					// Failure is staged first and cleared only when the rejected-documents XML
					// parses.
					result.setOk(false);
					result.setErrorMessage("There are no rejected documents");
					xmlResult = data.getStringExtra("GetDocsRejectedOrWarningList");
					if (xmlResult != null) {
						result.setErrorMessage("Error parsing rejected documents");
						List<FiscalAPIError> rejectedDocList = XMLBuilder.getRejectedDocsFromXML(xmlResult);
						if (rejectedDocList != null) {
							result.setResultData(rejectedDocList);
							result.setErrorMessage(null);
							result.setOk(true);
						}
					}
				} break;
			}
			case 1039: { // modify sale
				if (ok && data != null)
				{
					result.setOk(false);
					result.setErrorMessage("Result not received");
					xmlResult = getDataFromIntent(data, "Sale", activity);
					if (xmlResult != null)
					{
						result.setErrorMessage("Error parsing result");
						// A parsed result restores ok; missing or unparsable XML leaves the staged
						// message in place.
						FiscalPrinterSaleResult saleResult = XMLBuilder.saveDynamicFieldsFromXML(xmlResult, this.apkId);
						if (saleResult != null)
						{
							result.setResultData(saleResult);
							result.setErrorMessage(null);
							result.setOk(true);
						}
					}
				}
				break;
			}
		}
		// Every request, handled above or not, ends here with the refined result.
		return this.finishCheckResult(callback, result, request, activity, 1001);
	}

	/**
	 * True only for the two apkId values listed, so other fiscal modules never take the VeriFactu
	 * paths.
	 */
	public boolean isVerifactu() {
		return this.apkId == VERIFACTU_REAL || apkId == VERIFACTU_TEST;
	}

	/**
	 * Each sale's control code and print block are written to the local database first; a
	 * ConnectionException is printed and the loop goes on, and the whole list is then sent to the
	 * cloud service even if some local writes failed.
	 */
	private void updatePendingSalesFiscalData(List<PendingToFiscalizeSale> pendingSales) {
		for (PendingToFiscalizeSale sale : pendingSales) {
			try {
				daoSale.updateFiscalData(sale.saleUUID, sale.controlCode, sale.blockToPrint);
			} catch (ConnectionException e) {
				e.printStackTrace(System.out);
			}
		}
		PendingToFiscalizeSaleList list = new PendingToFiscalizeSaleList();
		list.getList().addAll(pendingSales);
		this.salesService.udpatePendingSalesFiscalData(list);
	}

	/**
	 * Stamps this module's id as the device id on every entry, then sends them to the cloud
	 * service as one list.
	 */
	private void updateFiscalizedSales(List<DocumentFiscalInformation> fiscalizedSales) {
		for (DocumentFiscalInformation documentFiscalInformation: fiscalizedSales) {
			documentFiscalInformation.setDeviceId(this.moduleId);
		}
		DocumentFiscalInformationList list = new DocumentFiscalInformationList();
		list.getList().addAll(fiscalizedSales);
		this.salesService.updateFiscalizedSales(list);
	}

	/**
	 * A null or empty receipt leaves the document untouched; otherwise a new processor parses the
	 * receipt and assigns the parsed lines to the document.
	 */
	public void buildReceipt(Document document, DocumentAPIDocumentResult.DocumentResultReceipt receipt) {
		if(receipt == null || receipt.isEmpty())
			return;

		DocumentReceiptProcessor receiptProcessor = new DocumentReceiptProcessor(this.configuration, this.editor);
		receiptProcessor.parseReceipt(receipt.documentReceipt);
		receiptProcessor.assignParsedReceiptLinesToDocument(document, 1001);
	}

	/**
	 * Same as the document version, but the parsed lines go to the cash count.
	 */
	public void buildReceipt(CashCount cashCount, DocumentAPIDocumentResult.DocumentResultReceipt receipt) {
		if(receipt == null || receipt.isEmpty())
			return;

		DocumentReceiptProcessor receiptProcessor = new DocumentReceiptProcessor(this.configuration, this.editor);
		receiptProcessor.parseReceipt(receipt.documentReceipt);
		receiptProcessor.assignParsedReceiptLinesToCashCount(cashCount, 1001);
	}
}
