package icg.android.external.module;

import android.app.Activity;
import android.content.Intent;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.user.User;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentAPI.BehaviorType;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentReceiptProcessor;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentAPIBehavior;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult.DocumentResultCustomer;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult.DocumentResultHeader;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.entities.product.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the controllers of the document modules share: the document being processed, the editor
 * that applies a module's answer to it, the menus a module added that still need their dishes
 * chosen, and the listener that hears the outcome.
 */
public class DocumentApiBase {

	/**
	 * Hears the outcome of the document modules. Each screen takes the answers it needs.
	 */
	public interface OnDocumentApiListener {

		default void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean success, String errorMessage) {
		}

		/**
		 * The customer a module selected (or created), as customer extras of the intent.
		 */
		default void onDocumentApiCustomerProcessed(boolean success, Intent data, String errorMessage, int requestCode) {
		}

		default void onDocumentApiCashCountProcessed(boolean success, Intent data, String errorMessage) {
		}

		/**
		 * A module added a menu without its dishes: the screen lets the user choose them and
		 * answers through setMenuSelected.
		 */
		default void onMenuMustBeSelected(double units, ProductInfo productInfo, int priceListId) {
		}

		default void onException(Exception exception) {
		}
	}

	/**
	 * The line changes of an answer, held while the menus it added are chosen.
	 */
	public static class ChangesToApply {
		public final DocumentAPIDocumentResult documentResult;
		public final List<ProductInfo> newProducts;
		public final DocumentAPIBehavior.ProductNotExistsAction productNotExistsAction;

		public ChangesToApply(DocumentAPIDocumentResult documentResult, List<ProductInfo> newProducts, DocumentAPIBehavior.ProductNotExistsAction productNotExistsAction) {
			this.documentResult = documentResult;
			this.newProducts = newProducts;
			this.productNotExistsAction = productNotExistsAction;
		}
	}

	protected final DocumentAPIEditor editor;
	protected final CustomerEditor customerEditor;
	protected final IConfiguration configuration;
	protected final User user;
	protected final GlobalAuditManager globalAuditManager;

	protected Document currentDocument;
	protected BehaviorType behaviorToProcess = BehaviorType.None;
	protected OnDocumentApiListener listener;
	protected final List<ProductInfo> menusToSelect = new ArrayList<>();
	protected ChangesToApply changesToApply;

	public DocumentApiBase(DocumentAPIEditor editor, CustomerEditor customerEditor, IConfiguration configuration, User user, GlobalAuditManager globalAuditManager) {
		this.editor = editor;
		this.customerEditor = customerEditor;
		this.configuration = configuration;
		this.user = user;
		this.globalAuditManager = globalAuditManager;
	}

	public void setListener(OnDocumentApiListener listener) {
		this.listener = listener;
	}

	public DocumentAPIEditor getEditor() {
		return editor;
	}

	public BehaviorType getLastBehaviorToProcess() {
		return behaviorToProcess;
	}

	public void setDocument(Document document) {
		this.currentDocument = document;
		if (document != null)
			editor.setDocument(document);
	}

	public void clearDocument() {
		this.currentDocument = null;
	}

	protected void sendException(Exception exception) {
		globalAuditManager.auditException("DOCUMENT API - EXCEPTION", exception);
		if (listener != null)
			listener.onException(exception);
	}

	protected void sendMenuMustBeSelected(ProductInfo productInfo, int priceListId) {
		if (listener != null)
			listener.onMenuMustBeSelected(productInfo.defaultUnits > 0 ? productInfo.defaultUnits : 1, productInfo, priceListId);
	}

	/**
	 * Applies a module's answer to the current document: the header changes, the receipt, and the
	 * lines it changed, added and removed. Added menus whose dishes the module did not give are
	 * chosen first: then the line changes wait in changesToApply, the first menu goes to the
	 * listener and false is returned; the caller goes on once the menus are chosen.
	 */
	protected boolean applyChangesToDocument(DocumentAPIDocumentResult documentResult, DocumentAPIBehavior.ProductNotExistsAction productNotExistsAction, boolean isPriceListFixed, int moduleType) {
		if (documentResult == null || currentDocument == null)
			return true;

		editor.setDocument(currentDocument);
		applyHeaderChanges(documentResult.header, isPriceListFixed);

		if (documentResult.receipt != null && !documentResult.receipt.isEmpty()) {
			DocumentReceiptProcessor receiptProcessor = new DocumentReceiptProcessor(configuration, editor);
			receiptProcessor.parseReceipt(documentResult.receipt.documentReceipt);
			receiptProcessor.assignParsedReceiptLinesToDocument(currentDocument, moduleType);
		}

		if (documentResult.fiscalPrinterSaleResult != null)
			currentDocument.fillDynamicTables(documentResult.fiscalPrinterSaleResult);

		List<ProductInfo> newProducts = new ArrayList<>();
		menusToSelect.clear();
		for (DocumentResultLine line : documentResult.getNewLines()) {
			if (line.isComment)
				continue;
			ProductInfo productInfo = line.productSizeId > 0 ? editor.getProductByProductSizeId(line.productSizeId) : editor.getProductByBarCode(line.barcode);
			if (productInfo == null)
				continue;
			productInfo.lineId = line.lineId;
			productInfo.menuOrderNumber = line.menuOrderNumber;
			newProducts.add(productInfo);
			if (productInfo.menuPacket != null && (line.modifiers == null || line.modifiers.isEmpty()))
				menusToSelect.add(productInfo);
		}

		changesToApply = new ChangesToApply(documentResult, newProducts, productNotExistsAction);
		if (!menusToSelect.isEmpty()) {
			sendMenuMustBeSelected(menusToSelect.get(0), currentDocument.getHeader().priceListId);
			return false;
		}

		editor.setLines(documentResult.lines == null ? new ArrayList<>() : documentResult.lines,
				documentResult.getNewLines(),
				documentResult.removeLines == null ? new ArrayList<>() : documentResult.removeLines,
				newProducts, productNotExistsAction, user.getSellerId());
		changesToApply = null;
		return true;
	}

	private void applyHeaderChanges(DocumentResultHeader header, boolean isPriceListFixed) {
		if (header == null)
			return;
		if (header.customerId != null && (currentDocument.getHeader().customerId == null || !currentDocument.getHeader().customerId.equals(header.customerId)))
			editor.setCustomer(header.customerId);
		if (header.priceListId > 0)
			editor.setPriceList(header.priceListId, isPriceListFixed);
		if (header.serviceNumber > 0)
			editor.setServiceNumber(header.serviceNumber);
		if (header.discountReasonId > 0) {
			boolean isAmount = header.discountByAmount != 0;
			editor.setHeaderDiscount(header.discountReasonId, isAmount ? header.discountByAmount : header.discountPercentage, isAmount);
		}
		if (header.blockToPrint != null)
			editor.setBlockToPrint(header.blockToPrint);
		if (header.documentAPIPromoData != null)
			editor.setDocumentAPIPromoData(header.documentAPIPromoData);
		if (header.fixedPaymentMeanId > 0)
			editor.setFixedPaymentMean(header.fixedPaymentMeanId, header.fixedPaymentMeanAmount);
	}

	/**
	 * Saves in the cloud the customer a module sent with its answer; the customer editor reports
	 * the saved customer to its listener.
	 */
	public void saveAPICustomerInCloud(DocumentResultCustomer resultCustomer, Activity callerActivity) {
		Customer customer = new Customer();
		customer.customerId = -1;
		customer.contactTypeId = resultCustomer.contactTypeId > 0 ? resultCustomer.contactTypeId : 1;
		customer.setName(resultCustomer.name);
		customer.setPhone(resultCustomer.phone);
		customer.setFiscalId(resultCustomer.fiscalId);
		if (resultCustomer.customerFiscalIdDocType != null && resultCustomer.customerFiscalIdDocType.trim().matches("\\d+"))
			customer.setFiscalIdDocumentType(Integer.parseInt(resultCustomer.customerFiscalIdDocType.trim()));
		customer.setAddress(resultCustomer.address);
		customer.setPostalCode(resultCustomer.postalCode);
		customer.setCity(resultCustomer.city);
		customer.setState(resultCustomer.state);
		customer.setEmail(resultCustomer.eMail);
		customer.setExternalCustomerId(resultCustomer.externalId);
		customer.invoice = resultCustomer.generateInvoice;
		customer.electronicInvoice = resultCustomer.generateElectronicInvoice;
		customer.sendDocumentsByEmail = resultCustomer.sendDocumentByEmail;

		Country country = Country.getCountryByISOCodeAlpha2(resultCustomer.countryIso2);
		if (country != null) {
			customer.countryCode = country.getCountryId();
			customer.countryId = String.valueOf(country.getCountryId());
			customer.setCountryName(country.getCountryNameTranslated());
		}

		customerEditor.setCurrentCustomer(customer);
		customerEditor.saveAPICustomerInCloud(customer, callerActivity);
	}
}
