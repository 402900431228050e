/*
 * Bridges the point-of-sale app to an external Android module by exchanging Intents. Each
 * operation builds an Intent whose action comes from the APK name plus a verb, adds extras (shop,
 * parameters, cash count or document data), and sends it with a base request code from 4000 to
 * 4015 plus this instance's offset. Replies arrive in checkResult, which removes the offset,
 * switches on the base code, turns extras or XML into an ExternalModuleResult and hands it to
 * finishCheckResult. The GET_BEHAVIOR reply fills the Behavior flags. These flags decide what
 * mustProcessBehavior reports, whether documents travel by file path, and whether kiosk receipts
 * are sent under the sale trigger.
 */
package icg.android.external.module.documentAPI;

import android.app.Activity;
import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.android.external.module.utils.XMLBuilder;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentAPIBehavior;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.documentAPI.DocumentAPICustomerResult;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.utilities.FileUtils;

import java.util.HashMap;
import java.util.UUID;

public class DocumentAPI extends ExternalModule {

	/**
	 * Start of this instance's request-code band, fixed at construction from the static counter;
	 * it is passed with every send, and checkResult subtracts it before matching a base code.
	 */
	private final int DOCUMENT_API_MODULE_OFFSET;
	/**
	 * Next free offset, shared by all instances in the process and only ever increased by the
	 * constructor, so bands do not overlap: three instances get 0, 50 and 100.
	 */
	public static int DOCUMENT_API_COUNTER = 0;	
	public static final int CLOUDCENTRAL_URL = 10000;
	public static final int HIOPOSCLOUD_GUID = 10001;
	/**
	 * One flag set per instance, created with defaults and overwritten field by field when a
	 * successful GET_BEHAVIOR reply arrives; the reference is final but its fields are mutable.
	 */
	public final Behavior behavior;

	public final static String AREASBOT = "areasbot";
	
	/**
	 * If we want to send kiosk as beforetotalizesale for compatibility with old plugins
	 */
	private boolean sendAsBeforeTotalizeSale;

	/**
	 * Each construction takes up a band even if the instance is later discarded, because the
	 * counter is never lowered here.
	 */
	public DocumentAPI() {
		super();
		// The same value 1200 is handed to finishCheckResult at the end of checkResult.
		this.moduleType = 1200;

		/**
		 * Initialize default behavior
		 */
		behavior = new Behavior();

		// Example: the first instance gets offset 0 and request codes 4000–4049, the second gets
		// offset 50 and codes 4050–4099.
		this.DOCUMENT_API_MODULE_OFFSET = this.DOCUMENT_API_COUNTER; // Allow up to 49 actions in each API. ONLY if more, managers should be updated
		this.DOCUMENT_API_COUNTER += 50;
	}
	
	public int getDocumentAPIModuleOffset() {
		return this.DOCUMENT_API_MODULE_OFFSET;
	}

	@Override
	public int getRequestCodeBase() {
		// Every base code sent by this class lies between 4000 (GET_VERSION) and 4015
		// (READ_SCALE_CODES), well inside one 50-code band.
		return 4000;
	}

	@Override
	protected String getActionPrefix() {
		// The prefix depends on the APK name, as do all action strings built below.
		return DocumentAPIAction.getActionPrefix(this.getApkName());
	}

	/**
	 * Only the band of 50 codes of this instance belongs to it.
	 */
	@Override
	public boolean isRequestCodeOfModule(int requestCode) {
		// Example with offset 50: 4055 gives 5 and belongs here, while 4005 gives -45 and 4105
		// gives 55, and both are rejected.
		int code = requestCode - getRequestCodeBase() - this.DOCUMENT_API_MODULE_OFFSET;
		return code >= 0 && code < 50;
	}

	/**
	 * Initializes the driver for use it. This method should be called at the beginning of the session.
	 * also recover additional config parameters (parameters)
	 */	
	@Override
	public void initialize(GuiceActivity a, ExternalModuleCallback c, String customIntentAction, String customIntentPackage, String customIntentClass) {		
		// The module's own key/value settings are serialized into a single XML string using
		// Configuration, Parameters and Param as element names.
		String parameters = XMLBuilder.getXMLFromKeyValueList("Configuration", "Parameters", "Param", this.parameters);
		
		// Each initialize call creates a new random token, keeps it in the inherited token
		// collection and sends it to the module.
		String token = UUID.randomUUID().toString();
		this.tokens.add(token);

		Intent i = new Intent();

		i.putExtra("Parameters", parameters);
		// The Version extra carries the customIntentAction argument.
		i.putExtra("Version", customIntentAction);
		// The shop XML is built from this module's apkId.
		i.putExtra("Shop", XMLBuilder.getXMLFromShop(this.apkId));
		i.putExtra("Token", token);

		i.setAction(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "INITIALIZE"));

		// Request 4002; on success, checkResult stores the reply's ButtonDescription as this
		// module's button text.
		this.sendToExternalModule(i, a, c, 4002, 0, this.DOCUMENT_API_MODULE_OFFSET, "", false);
	}

	/**
	 * This method should be called to finish the driver session
	 */	
	@Override	
	public void finish(GuiceActivity a, ExternalModuleCallback c) {
		Intent i = new Intent();

		i.setAction(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "FINALIZE"));

		// Request 4003 has no case in checkResult, so only the result code and any ErrorMessage
		// make up the result.
		this.sendToExternalModule(i, a, c, 4003,  0,  this.DOCUMENT_API_MODULE_OFFSET, "", false);
	}

	@Override
	public void getVersion(GuiceActivity a, ExternalModuleCallback c) {		
		Intent i = new Intent();
		i.setAction(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "GET_VERSION"));

		// If the send itself reports failure, the installed version is set to -1 at once, without
		// waiting for a reply.
		if (!this.sendToExternalModule(i, a, c, 4000, -1, this.DOCUMENT_API_MODULE_OFFSET, "", false))
			this.installedVersion = -1;
	}

	@Override
	public void showSetupScreen(GuiceActivity a, int x, int y, String currTokenId, boolean useSessionInfo) {
		Intent i = this.getSetupScreenIntent(x, y, DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "SHOW_SETUP_SCREEN"), useSessionInfo);
		// Sent without a callback; the 4004 case in checkResult returns the SetupResult extra, or
		// null when it is absent.
		this.sendToExternalModule(i, a, null, 4004, -1, this.DOCUMENT_API_MODULE_OFFSET, "", false);
	}

	public void addLine(GuiceActivity a, ExternalModuleCallback c, DocumentLine line){
		Intent i = new Intent();

		// Only identifiers and quantities are sent, not the whole document; getDocumentId must not
		// return null, since toString is called on it.
		i.putExtra("DocumentId", line.getDocumentId().toString());
		i.putExtra("LineNumber", line.orderLineNumber);
		i.putExtra("ProductId", line.productId);
		i.putExtra("Barcode", line.productBarcode);
		i.putExtra("Units", line.getUnits());
		i.putExtra("IsMenu", line.isMenu);

		i.setAction(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "ADD_LINE"));

		// Requests 4010, 4011 and 4012 have no case in checkResult, so their result holds only
		// success and ErrorMessage.
		this.sendToExternalModule(i, a, c, 4010, 0, this.DOCUMENT_API_MODULE_OFFSET, false);
	}

	public void changeUnits(GuiceActivity a, ExternalModuleCallback c, DocumentLine line, double increment){
		Intent i = new Intent();

		i.putExtra("DocumentId", line.getDocumentId().toString());
		i.putExtra("LineNumber", line.orderLineNumber);
		i.putExtra("ProductId", line.productId);
		i.putExtra("Barcode", line.productBarcode);
		// The resulting quantity is sent, not the change: a line of 3 units with increment -1
		// sends 2. The line object itself is only read here.
		i.putExtra("Units", line.getUnits() + increment);

		i.setAction(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "CHANGE_LINE_UNITS"));

		this.sendToExternalModule(i, a, c, 4011, 0, this.DOCUMENT_API_MODULE_OFFSET, false);
	}
	
	public void checkStock(GuiceActivity a, ExternalModuleCallback c, int productId){
		Intent i = new Intent();

		// Only the product id is sent; the 4013 case returns the Stock extra as an int.
		i.putExtra("ProductId", productId);

		i.setAction(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "CHECK_STOCK"));

		this.sendToExternalModule(i, a, c, 4013, 0, this.DOCUMENT_API_MODULE_OFFSET, false);
	}

	public void removeLine(GuiceActivity a, ExternalModuleCallback c, DocumentLine line){
		Intent i = new Intent();

		i.putExtra("DocumentId", line.getDocumentId().toString());
		i.putExtra("LineNumber", line.orderLineNumber);
		// Removal sends only the document id, line number and IsMenu, without product or units.
		i.putExtra("IsMenu", line.isMenu);

		i.setAction(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "DELETE_LINE"));

		this.sendToExternalModule(i, a, c, 4012, 0, this.DOCUMENT_API_MODULE_OFFSET, false);
	}

	public void getCashCountQR(GuiceActivity a, ExternalModuleCallback c, CashCount cashCount, ZCashControlList zCashList, String deviceName, String shopName){
		
		// The cash count, the Z cash control list and the device and shop names are packed into a
		// single XML extra.
		String cashCountXML = XMLBuilder.getXMLFromCashCount(cashCount, zCashList, deviceName, shopName);
		Intent i = new Intent();

		i.putExtra("CashCount", cashCountXML);

		i.setAction(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "GET_CASHCOUNT_QR"));

		// The 4014 case hands the whole reply Intent back as result data, so the caller reads the
		// QR extras from it.
		this.sendToExternalModule(i, a, c, 4014, 0, this.DOCUMENT_API_MODULE_OFFSET, false);
	}
	
	public void modifyDocument(GuiceActivity a, ExternalModuleCallback c, Document document, BehaviorType behaviorType, boolean blockUI, boolean useBroadcast){		
		Intent i = new Intent(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "MODIFY_DOCUMENT"));
		BehaviorType behaviorToSend = behaviorType;
		// The sendAsBeforeTotalizeSale flag is set in checkResult when a GET_BEHAVIOR reply lacks
		// CallBeforeKioskReceipt, and such a module then receives kiosk receipts as TOTALIZE_SALE.
		// Every other behavior type is sent unchanged.
		if (behaviorToSend == BehaviorType.CallBeforeKioskReceipt && this.sendAsBeforeTotalizeSale)
			behaviorToSend = BehaviorType.BeforeTotalizeSale;
		// behaviorType must not be null, because getBehaviorDescription switches on it; types with
		// no description are sent as UNKNOWN.
		i.putExtra("TriggerEvent", getBehaviorDescription(behaviorToSend));
		i.putExtra("IsInvoice", document.getHeader().isInvoice());
		i.putExtra("UseBroadcast", useBroadcast);
		// Whether the document is sent by file path follows onlyUseDocumentPath, which stays false
		// until a GET_BEHAVIOR reply sets it.
		this.addDocumentIntent(a, document, this.behavior.onlyUseDocumentPath, i, false);
		
		// Only this call takes blockUI from the caller; the other calls pass false. The 4005 reply
		// is parsed into a DocumentAPIDocumentResult.
		this.sendToExternalModule(i, a, c, 4005, 0, this.DOCUMENT_API_MODULE_OFFSET, blockUI);
	}
	
	public void readScaleCodes(GuiceActivity a, ExternalModuleCallback c, String readValue){
		Intent i = new Intent(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "READ_SCALE_CODES"));
		// The raw scale reading goes in readValue; a null document is passed to addDocumentIntent.
		i.putExtra("readValue", readValue);
		this.addDocumentIntent(a, null, this.behavior.onlyUseDocumentPath, i, false);
		
		// The 4015 reply is parsed with the new-lines parser rather than the full-document one.
		this.sendToExternalModule(i, a, c, 4015, 0, this.DOCUMENT_API_MODULE_OFFSET, false);
	}

	public void voidDocument(GuiceActivity a, ExternalModuleCallback c, Document document){
		Intent i = new Intent(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "VOID_DOCUMENT"));

		// TriggerEvent is always VOID_DOCUMENT here; the 4008 reply is parsed like a modified
		// document.
		i.putExtra("TriggerEvent", getBehaviorDescription(BehaviorType.VoidDocument));
		this.addDocumentIntent(a, document, this.behavior.onlyUseDocumentPath, i, false);

		this.sendToExternalModule(i, a, c, 4008, 0, this.DOCUMENT_API_MODULE_OFFSET, false);
	}
	
	/**
	 * Call COVID certificate validation
	 */
	public void callCovidCertificate(GuiceActivity activity){
		Intent i = new Intent();

		i.setAction(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "COVID_VALIDATE"));

		// This send uses request code 0 and no offset; isRequestCodeOfModule returns false for 0,
		// and checkResult has no case for it.
		this.sendToExternalModule(i, activity, null, 0, 0, false);
	}
	
	public void totalizationCanceled(GuiceActivity a, ExternalModuleCallback c, Document document){
		// No TriggerEvent is set, so the action name alone identifies the event; the 4006 reply
		// goes through the shared document parser.
		Intent i = new Intent(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "TOTALIZATION_CANCELED"));

		this.addDocumentIntent(a, document, this.behavior.onlyUseDocumentPath, i, false);

		this.sendToExternalModule(i, a, c, 4006, 0, this.DOCUMENT_API_MODULE_OFFSET, false);
	}

	public void documentCanceled(GuiceActivity a, ExternalModuleCallback c, Document document){
		//save xml in traffic
		String documentXML = XMLBuilder.getXMLFromDocument(document, this.moduleType, this.apkId, a.configuration.getCountryIsoCode());
		// Before the module is notified, the document XML is written to the traffic directory
		// under this module's id, in a file named after the document id.
		FileUtils.createXMLFileExternalModuleTraffic(this.moduleId, document.getHeader().getDocumentId().toString(), documentXML.getBytes(), API_EXTERNAL_TRAFFIC_DIRECTORY);
		
		Intent i = new Intent(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "DOCUMENT_CANCELED"));
		this.addDocumentIntent(a, document, this.behavior.onlyUseDocumentPath, i, false);
		// Request 4009 has no case in checkResult.
		this.sendToExternalModule(i, a, c, 4009, 0, this.DOCUMENT_API_MODULE_OFFSET, false);
	}
	
	@Override
	public void getBehavior(GuiceActivity a, ExternalModuleCallback c) {	
		Intent i = new Intent();
		i.setAction(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "GET_BEHAVIOR"));

		// Until this 4001 reply succeeds, every Behavior field keeps its default, so
		// mustProcessBehavior returns false for every type.
		this.sendToExternalModule(i, a, c, 4001, 0, this.DOCUMENT_API_MODULE_OFFSET, false);
	}

	public void selectCustomer(GuiceActivity a, ExternalModuleCallback c, HashMap<String, Object> dialogParameters) {
		Intent i = new Intent();
		i.setAction(DocumentAPIAction.obtainRightFormattedAction(this.getApkName(), "SELECT_CUSTOMER"));
		Object o;
		// A null map sends no extras, and a key that is absent or maps to null is skipped. Values
		// are cast, so customerId must be an Integer, onlyReceivable and Invoicing must be
		// Booleans and phoneNumber a String, or a ClassCastException is thrown.
		if (dialogParameters != null){
			if (dialogParameters.containsKey("customerId")) {
				o = dialogParameters.get("customerId");
				if (o != null)
					i.putExtra("customerId", (int)o);
			}
			if (dialogParameters.containsKey("onlyReceivable")) {
				o = dialogParameters.get("onlyReceivable");
				if (o != null)
					i.putExtra("onlyReceivable", (boolean)o);
			}
			if (dialogParameters.containsKey("phoneNumber")) {
				o = dialogParameters.get("phoneNumber");
				if (o != null)
					i.putExtra("phoneNumber", (String)o);
			}
			if (dialogParameters.containsKey("Invoicing")) {
				o = dialogParameters.get("Invoicing");
				if (o != null)
					i.putExtra("Invoicing", (boolean)o);
			}
		}
		// The 4007 reply is parsed into a DocumentAPICustomerResult.
		this.sendToExternalModule(i, a, c, 4007, 0, this.DOCUMENT_API_MODULE_OFFSET, false);		
	}
		
	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent intent, GuiceActivity a) {
		// Example: code 4055 from the instance at offset 50 becomes base code 4005, so the switch
		// works the same for every instance; the result and finishCheckResult also receive the
		// base code.
		requestCode -= this.DOCUMENT_API_MODULE_OFFSET;
		boolean ok = (resultCode == Activity.RESULT_OK);
		String errorMessage = null;
		String customerXMLSelected;
		// ErrorMessage is read only on failure, so a successful reply starts with no message.
		if (!ok && intent != null)
			errorMessage = intent.getStringExtra("ErrorMessage");

		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, ok, errorMessage);
		switch (requestCode) {
		case 4000:
			// With no reply Intent, the previous installedVersion is kept and returned; a reply
			// without a Version extra sets it to -1.
			if (intent != null)
				this.installedVersion = intent.getIntExtra("Version",-1);
			result.setResultData(this.installedVersion);
			break;

		case 4001:
			// Flags are replaced only on success, so a failed reply keeps the earlier values. Each
			// absent extra sets its flag to false, except IfProductNotExists, which becomes
			// DiscardAll, and CallBeforeKioskReceipt.
			if (ok) {
				this.behavior.callBeforeTotalizeSale = intent.getBooleanExtra("CallBeforeTotalizeSale", false);
				this.behavior.callBeforeTotalizePurchase = intent.getBooleanExtra("CallBeforeTotalizePurchase", false);
				this.behavior.callBeforeTotalizeOrder = intent.getBooleanExtra("CallBeforeTotalizeOrder", false);
				this.behavior.callBeforeFinalizeStockAdjustment = intent.getBooleanExtra("CallBeforeFinalizeStockAdjustment", false);
				this.behavior.callBeforeFinalizeTransfer = intent.getBooleanExtra("CallBeforeFinalizeTransfer", false);
				this.behavior.callOnTotalizationCanceled = intent.getBooleanExtra("CallOnTotalizationCanceled", false);
				this.behavior.onDocumentCanceled = intent.getBooleanExtra("CallOnDocumentCanceled", false);
				this.behavior.callBeforeSetOnHold = intent.getBooleanExtra("CallBeforeSetOnHold", false);
				this.behavior.callBeforePrint = intent.getBooleanExtra("CallBeforePrint", false);
				// A missing IfProductNotExists falls back to DiscardAll through its numeric value.
				this.behavior.ifProductNotExists = DocumentAPIBehavior.ProductNotExistsAction.fromValue(intent.getIntExtra("IfProductNotExists", DocumentAPIBehavior.ProductNotExistsAction.DiscardAll.getValue()));
				this.behavior.canShowAsSaleHeaderOption = intent.getBooleanExtra("CanShowAsSaleHeaderOption", false);
				this.behavior.canContinueActionAfterCancel = intent.getBooleanExtra("CanContinue", false);
				this.behavior.createUpdateCustomer = intent.getBooleanExtra("CreateUpdateCustomer", false);
				this.behavior.callOnCustomerSelection = intent.getBooleanExtra("CallOnCustomerSelection", false);
				this.behavior.isPriceListFixed = intent.getBooleanExtra("FixPriceList", false);
				this.behavior.callOnTotalizeSaleAfterMixAndMatch = intent.getBooleanExtra("CallOnTotalizeSaleAfterMixAndMatch", false);
				this.behavior.callCovidCertificate = intent.getBooleanExtra("CallCovidCertificate", false);
				this.behavior.callAfterCreate = intent.getBooleanExtra("CallAfterCreate", false);
				this.behavior.callVoidDocument = intent.getBooleanExtra("CallVoidDocument", false);
				this.behavior.callBeforeAddLine = intent.getBooleanExtra("CallBeforeAddLine", false);
				this.behavior.callBeforeChangeLineUnits = intent.getBooleanExtra("CallBeforeChangeLineUnits", false);
				this.behavior.callBeforeDeleteLine = intent.getBooleanExtra("CallBeforeDeleteLine", false);
				this.behavior.checkStock = intent.getBooleanExtra("CheckStock", false);
				this.behavior.abortProcessOnFail = intent.getBooleanExtra("AbortProcessOnFail", false);
				this.behavior.callOnSubtotal = intent.getBooleanExtra("CallOnSubtotal", false);
				this.behavior.onlyUseDocumentPath = intent.getBooleanExtra("OnlyUseDocumentPath", false);
				this.behavior.removeCustomer = intent.getBooleanExtra("RemoveCustomer", false);
				this.behavior.callOnCashCount = intent.getBooleanExtra("CallOnCashCount", false);
				// An absent extra counts as true, and the next line records that absence. Example:
				// a reply without the extra gives callBeforeKioskReceipt=true and
				// sendAsBeforeTotalizeSale=true. A reply with it set to false gives false and
				// false.
				this.behavior.callBeforeKioskReceipt = intent.getBooleanExtra("CallBeforeKioskReceipt", true);
				this.sendAsBeforeTotalizeSale = !intent.hasExtra("CallBeforeKioskReceipt");
				this.behavior.readScaleCodes = intent.getBooleanExtra("ReadScaleCodes", false);
				this.behavior.callOnPrintCopy = intent.getBooleanExtra("CallOnPrintCopy", false);
				this.behavior.callOnPortalrestDocuments = intent.getBooleanExtra("CallOnPortalrestDocuments", false);
			}
			break;

		case 4002:
			if (ok)
				this.setButtonDescription(intent.getStringExtra("ButtonDescription"));
			break;

		case 4004:
			// This case runs whether or not the reply was ok, and the result data is null when
			// there is no reply or no SetupResult.
			result.setResultData(intent != null && intent.hasExtra("SetupResult") ? intent.getStringExtra("SetupResult") : null);
			break;

		// Void, modify and totalization-canceled replies share one parser.
		case 4008:
		case 4005:
		case 4006:
			if (ok) {
				String modifyDocumentXML = getDataFromIntent(intent, "ModifyDocument", a);	
				DocumentAPIDocumentResult documentResult;

				// ok is set to false before parsing, and the message then tells whether no XML
				// came back or it failed to parse. Only a parsed result sets ok back to true. A
				// reply that was not ok skips this block and keeps its own ErrorMessage.
				result.setOk(false);
				result.setErrorMessage("Result not received");

				if (modifyDocumentXML != null){
					result.setErrorMessage("Error parsing result");
					documentResult = XMLBuilder.getDocumentResultFromXML(modifyDocumentXML, this.apkId);

					if (documentResult != null) {
						result.setResultData(documentResult);
						result.setErrorMessage(null);
						result.setOk(true);
					}
				}
			}
			break;

		case 4007:
			if (ok) {
				customerXMLSelected = getDataFromIntent(intent, "Customer", a);
				DocumentAPICustomerResult customerResult;

				// The result starts as a failure, with the same steps as the document
				// case: no XML, then XML that did not parse, then cleared on success.
				result.setOk(false);
				result.setErrorMessage("Result not received");

				if (customerXMLSelected != null) {
					result.setErrorMessage("Error parsing result");
					customerResult = XMLBuilder.getCustomerResultFromXML(customerXMLSelected);
					if (customerResult != null) {
						result.setResultData(customerResult);
						result.setErrorMessage(null);
						result.setOk(true);
					}
				}
			}
			break;
			
		case 4013:
			// Both a missing reply and a missing Stock extra give 0, the same value as a real
			// stock of zero.
			result.setResultData(intent != null && intent.hasExtra("Stock") ? intent.getIntExtra("Stock", 0) : 0);
			break;
				
		case 4014:
			// The result data is the whole reply Intent, which may be null.
			result.setResultData(intent);
			break;
			
		case 4015:
			if (ok) {
				String modifyDocumentXML = getDataFromIntent(intent, "ModifyDocument", a);	
				DocumentAPIDocumentResult documentResult;

				result.setOk(false);
				result.setErrorMessage("Result not received");

				if (modifyDocumentXML != null){
					result.setErrorMessage("Error parsing result");
					// Same failure stages as the document case, but the XML is parsed as newly
					// added lines.
					documentResult = XMLBuilder.getNewLinesResultFromXML(modifyDocumentXML, this.apkId);

					if (documentResult != null) {
						result.setResultData(documentResult);
						result.setErrorMessage(null);
						result.setOk(true);
					}
				}
			}
			break;
		}
		// Codes with no case here (4003, 4009, 4010, 4011, 4012) arrive with only ok and
		// ErrorMessage set; the base code and module type 1200 are passed on.
		return finishCheckResult(callback, result, requestCode, a, 1200);
	}

	/**
	 * Chained comparisons map a type to a name; SendDocument, ChargeRoom, None,
	 * CallOnPortalrestDocuments and null match nothing and give "". These names differ from the
	 * TriggerEvent texts: CustomerSelection gives CallOnCustomerSelection here but
	 * CUSTOMER_SELECTION in getBehaviorDescription.
	 */
	public static String getBehaviorName(BehaviorType behavior) {
		if (behavior == BehaviorType.BeforeTotalizeSale) {
			return "BeforeTotalizeSale";
		}
		if (behavior == BehaviorType.BeforeTotalizePurchase) {
			return "BeforeTotalizePurchase";
		}
		if (behavior == BehaviorType.BeforeTotalizeOrder) {
			return "BeforeTotalizeOrder";
		}
		if (behavior == BehaviorType.BeforeFinalizeStockAdjustment) {
			return "BeforeFinalizeStockAdjustment";
		}
		if (behavior == BehaviorType.BeforeFinalizeTransfer) {
			return "BeforeFinalizeTransfer";
		}
		if (behavior == BehaviorType.onTotalizationCanceled) {
			return "onTotalizationCanceled";
		}
		if (behavior == BehaviorType.onDocumentCanceled) {
			return "onDocumentCanceled";
		}
		if (behavior == BehaviorType.BeforeSetOnHold) {
			return "BeforeSetOnHold";
		}
		if (behavior == BehaviorType.BeforePrint) {
			return "BeforePrint";
		}
		if (behavior == BehaviorType.ManualExecution) {
			return "ManualExecution";
		}
		if (behavior == BehaviorType.CanContinueActionAfterCancel) {
			return "Continue";
		}
		if (behavior == BehaviorType.CreateUpdateCustomer) {
			return "CreateUpdateCustomer";
		}
		if (behavior == BehaviorType.CustomerSelection) {
			return "CallOnCustomerSelection";
		}
		if (behavior == BehaviorType.FixPricelist) {
			return "FixPricelist";
		}
		if (behavior == BehaviorType.TotalizeSaleAfterMixAndMatch) {
			return "CallOnTotalizeSaleAfterMixAndMatch";
		}
		if (behavior == BehaviorType.CallCovidCertificate) {
			return "CallCovidCertificate";
		}
		if (behavior == BehaviorType.AfterCreate) {
			return "AfterCreate";
		}
		if (behavior == BehaviorType.VoidDocument) {
			return "CallVoidDocument";
		}
		if (behavior == BehaviorType.CallBeforeAddLine) {
			return "CallBeforeAddLine";
		}
		if (behavior == BehaviorType.CallBeforeChangeLineUnits) {
			return "CallBeforeChangeLineUnits";
		}
		if (behavior == BehaviorType.CallBeforeDeleteLine) {
			return "CallBeforeDeleteLine";
		}
		if (behavior == BehaviorType.AbortProcessOnFail) {
			return "AbortProcessOnFail";
		}
		if (behavior == BehaviorType.CheckStock) {
			return "CheckStock";
		}
		if (behavior == BehaviorType.CallOnSubtotal) {
			return "CallOnSubtotal";
		}
		if (behavior == BehaviorType.RemoveCustomer) {
			return "RemoveCustomer";
		}
		if (behavior == BehaviorType.CallOnCashCount) {
			return "CallOnCashCount";
		}
		if (behavior == BehaviorType.CallBeforeKioskReceipt) {
			return "CallBeforeKioskReceipt";
		}
		if (behavior == BehaviorType.ReadScaleCodes) {
			return "ReadScaleCodes";
		}
		if (behavior == BehaviorType.CallOnPrintCopy) {
			return "CallOnPrintCopy";
		}
		return "";
	}
	
	private String getBehaviorDescription(BehaviorType behavior) {
		
		// Gives the TriggerEvent text sent to the module. CallCovidCertificate, the three line
		// calls, AbortProcessOnFail, SendDocument, ChargeRoom and None fall through to UNKNOWN,
		// and a null argument throws NullPointerException.
		switch (behavior) {
			case BeforeTotalizeSale: return "TOTALIZE_SALE";
			case BeforeTotalizePurchase: return "TOTALIZE_PURCHASE";
			case BeforeTotalizeOrder: return "TOTALIZE_ORDER";
			case BeforeFinalizeStockAdjustment: return "STOCK_ADJUSTMENT";
			case BeforeFinalizeTransfer:return "FINALIZE_TRANSFER";
			case onDocumentCanceled:return "DOCUMENT_CANCELED";
			case onTotalizationCanceled:return "TOTALIZATION_CANCELED";
			case BeforeSetOnHold:return "SET_SALE_ON_HOLD";
			case BeforePrint:return "PRINT";
			case ManualExecution:return "MANUAL_EXECUTION";
			case CanContinueActionAfterCancel:return "CONTINUE_ACTION_AFTER_CANCEL";
			case CreateUpdateCustomer:return "CREATE_UPDATE_CUSTOMER";
			case CustomerSelection:return "CUSTOMER_SELECTION";
			case RemoveCustomer:return "REMOVE_CUSTOMER";
			case FixPricelist:return "FIX_PRICELIST";
			case TotalizeSaleAfterMixAndMatch:return "TOTALIZE_SALE_AFTER_MIXANDMATCH";
			case AfterCreate:return "AFTER_CREATE";
			// CallOnPortalrestDocuments is sent as ONLINE.
			case CallOnPortalrestDocuments: return "ONLINE";
			case VoidDocument: return "VOID_DOCUMENT";
			case CallOnSubtotal: return "CALL_ON_SUBTOTAL";
			case CheckStock: return "CHECK_STOCK";
			case CallOnCashCount: return "CALL_ON_CASH_COUNT";
			case CallBeforeKioskReceipt: return "KIOSK_RECEIPT";
			case ReadScaleCodes: return "READ_SCALE_CODES";
			case CallOnPrintCopy: return "PRINT_COPY";

			default: return "UNKNOWN";
		}
	}

	
	/**
	 * Return true if module has defined that action must be processed
	 */
	public boolean mustProcessBehavior(BehaviorType actionType){
		// Each type reads one Behavior flag, and ManualExecution reads canShowAsSaleHeaderOption.
		// SendDocument, ChargeRoom and None return false, and onlyUseDocumentPath and
		// ifProductNotExists cannot be read through this method. A null argument throws
		// NullPointerException.
		switch (actionType) {
		case BeforeTotalizeSale:
			return this.behavior.callBeforeTotalizeSale;
		case BeforeTotalizePurchase:
			return this.behavior.callBeforeTotalizePurchase;
		case BeforeTotalizeOrder:
			return this.behavior.callBeforeTotalizeOrder;
		case BeforeFinalizeStockAdjustment:
			return this.behavior.callBeforeFinalizeStockAdjustment;
		case BeforeFinalizeTransfer:
			return this.behavior.callBeforeFinalizeTransfer;
		case onDocumentCanceled:
			return this.behavior.onDocumentCanceled;
		case onTotalizationCanceled:
			return this.behavior.callOnTotalizationCanceled;
		case BeforeSetOnHold:
			return this.behavior.callBeforeSetOnHold;
		case BeforePrint:
			return this.behavior.callBeforePrint;
		case ManualExecution:
			return this.behavior.canShowAsSaleHeaderOption;
		case CanContinueActionAfterCancel:
			return this.behavior.canContinueActionAfterCancel;
		case CreateUpdateCustomer:
			return this.behavior.createUpdateCustomer;
		case CustomerSelection:
			return this.behavior.callOnCustomerSelection;
		case RemoveCustomer:
			return this.behavior.removeCustomer;
		case FixPricelist:
			return this.behavior.isPriceListFixed;
		case TotalizeSaleAfterMixAndMatch:
			return this.behavior.callOnTotalizeSaleAfterMixAndMatch;
		case CallCovidCertificate:
			return this.behavior.callCovidCertificate;
		case AfterCreate:
			return this.behavior.callAfterCreate;
		case VoidDocument:
			return this.behavior.callVoidDocument;
		case CallBeforeAddLine:
			return this.behavior.callBeforeAddLine;
		case CallBeforeChangeLineUnits:
			return this.behavior.callBeforeChangeLineUnits;
		case CallBeforeDeleteLine:
			return this.behavior.callBeforeDeleteLine;
		case CheckStock:
			return this.behavior.checkStock;
		case AbortProcessOnFail:
			return this.behavior.abortProcessOnFail;
		case CallOnSubtotal:
			return this.behavior.callOnSubtotal;
		case CallOnCashCount:
			return this.behavior.callOnCashCount;
		case CallBeforeKioskReceipt:
			return this.behavior.callBeforeKioskReceipt;
		case ReadScaleCodes:
			return this.behavior.readScaleCodes;
		case CallOnPrintCopy:
			return this.behavior.callOnPrintCopy;
		case CallOnPortalrestDocuments:
			return this.behavior.callOnPortalrestDocuments;
		default:
			return false;
		}	
	}
	
	/**
	 * Events on which the external module can be called
	 */
	public enum BehaviorType{
		BeforeTotalizeSale,
		BeforeTotalizePurchase,
		BeforeTotalizeOrder,
		BeforeFinalizeStockAdjustment,
		BeforeFinalizeTransfer,
		onDocumentCanceled,
		onTotalizationCanceled,
		BeforeSetOnHold,
		BeforePrint,
		ManualExecution,
		CanContinueActionAfterCancel,
		CreateUpdateCustomer,
		CustomerSelection,
		RemoveCustomer,
		FixPricelist,
		TotalizeSaleAfterMixAndMatch,
		CallCovidCertificate,
		AfterCreate,
		VoidDocument,
		CallBeforeAddLine,
		CallBeforeChangeLineUnits,
		CallBeforeDeleteLine,
		CheckStock,
		AbortProcessOnFail,
		/**
		 * These three have no Behavior flag: they give false from mustProcessBehavior, "" from
		 * getBehaviorName and UNKNOWN from getBehaviorDescription.
		 */
		SendDocument,
		ChargeRoom,
		None,
		CallOnSubtotal,
		CallOnCashCount,
		CallBeforeKioskReceipt,
		ReadScaleCodes,
		CallOnPrintCopy,
		CallOnPortalrestDocuments
	}
	
	/**
	 * Plain holder of public flags whose defaults are all false, plus DiscardAll.
	 * callBeforeKioskReceipt defaults to false here, but a GET_BEHAVIOR reply that lacks that
	 * extra sets it to true.
	 */
	public static class Behavior{
		
		/**
		 * when touch totalize action. <br>
		 * Allows to decide if such document should be totalized
		 */
		public boolean callBeforeTotalizeSale = false;
		
		/**
		 * when touch totalize action. <br>
		 * Allows to decide if such document should be totalized
		 */
		public boolean callBeforeTotalizePurchase = false;
		
		/**
		 * when touch totalize action. <br>
		 * Allows to decide if such document should be totalized
		 */
		public boolean callBeforeTotalizeOrder = false;
		
		/**
		 * when touch totalize action. <br>
		 * Allows to decide if stockAdjustment should be totalized
		 */
		public boolean callBeforeFinalizeStockAdjustment = false;
		
		/**
		 * when touch totalize action. <br>
		 * Allows to decide if transfer should be totalized
		 */
		public boolean callBeforeFinalizeTransfer = false;
		
		/**
		 * when cancel any totalization documents (touch totalize action). <br>
		 * Allows to notify that last totalization has been cancelled
		 */
		public boolean callOnTotalizationCanceled = false;
		
		/**
		 * when cancel document
		 * Allows to notify document cancellation
		 */
		public boolean onDocumentCanceled = false;
		
		/**
		 * when touch set on hold action. <br>
		 * Allows to decide if action should continue or not
		 */
		public boolean callBeforeSetOnHold = false;
		
		/**
		 * when touch print action. <br>
		 * Allows to decide if action should continue or not
		 */
		public boolean callBeforePrint = false;
		
		/**
		 * when totalize process finds a product that is not defined in the TPV
		 */
		public DocumentAPIBehavior.ProductNotExistsAction ifProductNotExists = DocumentAPIBehavior.ProductNotExistsAction.DiscardAll;
		
		/**
		 * Defines if this API can be shown as menu option in the document screen
		 */
		public boolean canShowAsSaleHeaderOption = false;
		
		/**
		 * When it is set as canShowAsSaleHeaderOption=true. <br>
		 * If it is set to true, it continues executing the action if try to cancel
		 */
		public boolean canContinueActionAfterCancel = false;
		
		/**
		 * when customer is being selected
		 */
		public boolean createUpdateCustomer = false;
		
		/**
		 * when customer is being selected
		 */
		public boolean callOnCustomerSelection = false;
		
		/**
		 * when customer is removed
		 */
		public boolean removeCustomer = false;
		
		/**
		 * to disable pricelist manual requests
		 */
		public boolean isPriceListFixed = false;
		
		/**
		 * when mixandmatch and totalize commands are executed
		 */
		public boolean callOnTotalizeSaleAfterMixAndMatch = false;
		
		
		/**
		 * when covid certificate validation is required
		 */
		public boolean callCovidCertificate = false;
		
		/**
		 * when order/quotation has just been created, possibility of anulation
		 */
		public boolean callAfterCreate = false;
		
		/**
		 * Call voiddocument in menu
		 */
		public boolean callVoidDocument = false;
		
		/**
		 * Call before adding lines to document
		 */
		public boolean callBeforeAddLine = false;
		
		/**
		 * Call before changing line units
		 */
		public boolean callBeforeChangeLineUnits = false;
		
		/**
		 * Call before deleting lines from document
		 */
		public boolean callBeforeDeleteLine = false;
		
		/**
		 * CHeck Stock of Product
		 */
		public boolean checkStock = false;
		
		/**
		 * Abort action if the plugin fails to execute
		 */
		public boolean abortProcessOnFail = false;
		
		/**
		 * Call on subtotal reached
		 */
		public boolean callOnSubtotal = false;
		
		/**
		 * Use file instead of intent for sending document
		 */
		public boolean onlyUseDocumentPath = false;
		
		/**
		 * Call on cashcount
		 */
		public boolean callOnCashCount = false;
		
		/**
		 * Call on kiosk receipt
		 */
		public boolean callBeforeKioskReceipt = false;
		
		/**
		 * Call on scale codes reading
		 */
		public boolean readScaleCodes = false;
		
		/**
		 * Call on document copy printing
		 */
		public boolean callOnPrintCopy = false;
		
		/**
		 * Call on Portalrest documents
		 */
		public boolean callOnPortalrestDocuments = false;
		
	}
}
