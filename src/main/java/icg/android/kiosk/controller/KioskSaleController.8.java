package icg.android.kiosk.controller;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.total.LoyaltyCardDiscountManager;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.KioskService;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.requiredFields.DaoRequiredFields;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.taxes.DaoTax;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.kiosk.process.DocumentAPIProcess;
import icg.android.print.PrintManagement;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.contact.CustomerRequiredField;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.product.CrossSelling;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.tax.Tax;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener, OnDocumentEditorListener,
        OnExceptionListener, OnCustomersServiceListener, OnOrderStatusServiceListener, HubProxyListener,
        OnPosEditorListener, ProductLocatorListener, MixAndMatchERP.MixAndMatchERPListener,
		DocumentApiBase.OnDocumentApiListener, ExternalModuleCallback, OnEMailServiceListener, OnPrintManagementListener,
		OnGatewayPaymentListener, IExternalLineImporter, OnProductImageListener, OnLoyaltyCardEditorListener, KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener{

	private final GlobalAuditManager globalAuditManager;
	public final LineBuilder lineBuilder;
	private final ProductSearch productSearch;

	private final SaleEditor documentEditor;
	private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener() {};

	private final DaoProduct daoProduct;
	private final DaoPos daoPos;
	private final DaoTax daoTax;
	private final DaoDiscountReasons daoDiscountReasons;

	private final IConfiguration configuration;
	private final DaoRoom daoRoom;
	private final DaoRequiredFields daoRequiredFields;
	private final PosEditor posEditor;
	private final KioskService kioskService;
	private final ConfigService configService;
	private final DocumentApiController documentApiController;
	public final LoyaltyCardDiscountManager loyaltyCardDiscountManager;
	private final DocumentAPIProcess documentAPIProcess;

	private GuiceActivity context;
	private FiscalPrinter fiscalPrinter;
	private KioskLoyaltyCardManager loyaltyCardManager;

	public boolean isOneFamilyAndProduct;
	public int onlyProductId;

	public int onlyProductSizeId;

	private UUID currentlyPayingDocumentGuid;

	public boolean documentSentToApiForTotalize;

	/**
	 * Clears the document's tax summary, then, on each line with more than one tax, drops the
	 * taxes that another tax on the same line links to. Errors go to sendException and nothing is
	 * saved.
	 */
	public void removeLinkedTaxes(boolean saveDocument) {
		try {

			getCurrentDocument().getTaxes().removeTaxes();

			for (DocumentLine line : getCurrentDocument().getLines()) {

				// Single-tax lines are skipped. Example: taxes A (linkedTaxId = B) and B on one
				// line leave only A.
				if (line.getTaxes().size() > 1) {
					List<Integer> linkedTaxes = new ArrayList<>();
					for (DocumentLineTax documentLineTax : line.getTaxes()) {
						Tax tax = daoTax.getTaxById(documentLineTax.taxId);
						if (tax.linkedTaxId > 0) {
							linkedTaxes.add(tax.linkedTaxId);
						}
					}

					List<DocumentLineTax> linkedDocumentLineTaxes = new ArrayList<>();
					for (DocumentLineTax documentLineTax : line.getTaxes()) {
						if (linkedTaxes.contains(documentLineTax.taxId))
							linkedDocumentLineTaxes.add(documentLineTax);
					}

					// Removed taxes are added to the deleted list before leaving the live list, so
					// a later save can remove them from storage.
					line.getTaxes().getDeletedLines().addAll(linkedDocumentLineTaxes);
					line.getTaxes().removeAll(linkedDocumentLineTaxes);

					getSaleEditor().calculateLine(line);

				}
			}
			// The summary is cleared again because calculateLine may have rebuilt it, and
			// calculateDocument then rebuilds it from the remaining line taxes.
			getSaleEditor().getDocument().getTaxes().removeTaxes();
			getSaleEditor().calculateDocument();

			if (saveDocument)
				getSaleEditor().save();

		} catch (Exception ex) {
			sendException(ex);
		}

	}
	/**
	 * A value of 0 always removes the header discount without reading discountReason. Limits apply
	 * only to alterable reasons, and a value equal to the max or min is accepted.
	 */
	public void setHeaderDiscount(DiscountReason discountReason, double value) {
		if (value == 0) {
			documentEditor.removeHeaderDiscount();
		} else if (discountReason.isAlterable) {
			// The limit in the error message is shown as a percent, or in the document currency's
			// initials when the discount is by amount.
			String messageCurrency = " %";
			if (discountReason.isDiscountByAmount)
				messageCurrency = " " + documentEditor.getDocument().getHeader().getCurrency().getInitials();

			if (value > discountReason.getMaxPercentage().doubleValue()) {
				Exception ex = new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + (new DecimalFormat("0.##")).format(discountReason.getMaxPercentage()) + messageCurrency);
				sendException(ex);
				return;
			}
			if (value < discountReason.getMinPercentage().doubleValue()) {
				Exception ex = new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + (new DecimalFormat("0.##")).format(discountReason.getMinPercentage()) + messageCurrency);
				sendException(ex);
				return;
			}
		}
		documentEditor.setHeaderDiscount(discountReason, value);
	}

	public DiscountReason getDiscountReason(int discountId) {

		try {
			DiscountReason discountReason = daoDiscountReasons.getDiscountReason(discountId, configuration.getShop().shopId);
			return discountReason;
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}

	/**
	 * This is only possible with a kiosk license, in Colombia, and for a document type other than
	 * 26. It then depends on the total exceeding the shop's ticket limit.
	 */
	public boolean mustProcessElectronicInvoice() {
		if (!configuration.isKioskLicense() || !configuration.isColombia() || getSaleEditor().getDocument().getHeader().documentTypeId == 26)
			return false;
		return exceedMaxAmountToGenerateTicket();
	}

	/**
	 * Never for Colombia or document type 2. Otherwise it follows the ticket amount limit.
	 */
	public boolean mustIdentifyForInvoice() {
		if (configuration.isColombia() || getSaleEditor().getDocument().getHeader().documentTypeId == 2)
			return false;

		return exceedMaxAmountToGenerateTicket();
	}

	/**
	 * Above the ticket limit the type is not asked. Otherwise it needs the select-on-totalize
	 * flag, at least one invoice option, and visible required fields for type 1 or 2.
	 */
	public boolean mustAskDocumentType() {
		if (exceedMaxAmountToGenerateTicket())
			return false;

		boolean showDocumentType = configuration.getPosTypeConfiguration().selectDocTypeOnTotalize;
		boolean mustShowInvoiceOptions = showDocumentType && configuration.getPosTypeConfiguration().canTotalizeInvoice;
		boolean mustShowElectronicInvoiceOptions = showDocumentType && configuration.getPosTypeConfiguration().canTotalizeElectronicInvoice && configuration.isColombia();
		boolean hasRequiredFields = checkRequiredFieldsForDocument(1) || checkRequiredFieldsForDocument(2);

		return showDocumentType && (mustShowInvoiceOptions || mustShowElectronicInvoiceOptions) && hasRequiredFields;
	}

	private boolean exceedMaxAmountToGenerateTicket() {
		// The amount used depends on whether the country is Colombia.
		BigDecimal totalAmount = getSaleEditor().getDocument().getAmountToGenerateTicket(configuration.isColombia());
		return configuration.getShopConfiguration().exceedMaxAmountToGenerateTicket(totalAmount);
	}

	@Override
	public void onPriceListChanged(int newPriceListId) {
		// Selecting the current price list again does nothing.
		if (newPriceListId != lineBuilder.getPriceListId()) {
			boolean newPriceListTaxIncluded = documentEditor.getPriceList(newPriceListId).isTaxIncluded;
			lineBuilder.setPriceListId(newPriceListId);
			// Both the line builder and product search take the new list, so new lines and
			// searches are priced from it.
			productSearch.priceListId = newPriceListId;
			lineBuilder.setTaxIncluded(newPriceListTaxIncluded);
			if (newPriceListTaxIncluded)
				documentEditor.revertDocumentToTaxIncluded();
			else
				documentEditor.convertDocumentToTaxNotIncluded();
			// Recalculates after the tax-included conversion so totals reflect the converted
			// prices.
			documentEditor.recalculate();
		}
	}

	public int getNumberOfCopies(Document document) {
		int documentType = document.getHeader().documentTypeId;
		// no document type yet: use the one it will be totalized as
		if (documentType == 0)
			documentType = documentEditor.getDocumentTypeToTotalize();
		return configuration.getNumberOfCopies(documentType, document.getHeader().serviceTypeId, document.getHeader().isRoomCharge);
	}

	public boolean areThereTables() {
		try {
			return daoRoom.areThereTables();
		} catch (Exception e) {
			sendException(e);
			return false;
		}
	}

	public RoomElement getRoomElement(int roomId, int elementId) {
		try {
			return daoRoom.getRoomElement(roomId, elementId);
		} catch (Exception e) {
			sendException(e);
			return null;
		}
	}

	/**
	 * Each value is saved remotely, then locally with the same parameter ids (8, 27, 28), then in
	 * memory. A failed local save still updates the in-memory configuration.
	 */
	public void saveSquioskTable(String kioskAlias, int roomId, int elementId) {

		SystemParameterRecord kioskAliasConfig = new SystemParameterRecord();
		kioskAliasConfig.stringValue = kioskAlias;
		kioskAliasConfig.configurationId = 8;

		SystemParameterRecord roomIdConfig = new SystemParameterRecord();
		roomIdConfig.intValue = roomId;
		roomIdConfig.configurationId = 27;

		SystemParameterRecord elementIdConfig = new SystemParameterRecord();
		elementIdConfig.intValue = elementId;
		elementIdConfig.configurationId = 28;

		posEditor.getConfigService().savePosConfiguration(configuration.getPos().posId, kioskAliasConfig);
		posEditor.getConfigService().savePosConfiguration(configuration.getPos().posId, roomIdConfig);
		posEditor.getConfigService().savePosConfiguration(configuration.getPos().posId, elementIdConfig);

		try {
			daoPos.savePosParameterString(configuration.getPos().posId, 8, kioskAlias);
			daoPos.savePosParameterInt(configuration.getPos().posId, 27, roomId);
			daoPos.savePosParameterInt(configuration.getPos().posId, 28, elementId);
		}
		catch (ConnectionException e) {
			// a failed local save is ignored
		}

		configuration.getPosConfiguration().roomId = roomId;
		configuration.getPosConfiguration().elementId = elementId;
		configuration.getPosConfiguration().kioskAlias = kioskAlias;

	}

	public void saveCoverVideoConfig(int shopId, String videoFileName) {

		kioskService.saveCoverVideoConfig(shopId, videoFileName);
	}

	//region Restore - copy
	public void copyDocument() {
		documentEditor.copyDocument(true);
	}

	public void restoreDocument() {
		// Must be computed before restoreDocument replaces the document. It is true when the
		// current document has a loyalty card and the copy does not, so the card is applied again.
		boolean restoredDocumentHasLoyaltyCard = getCurrentLoyaltyCard() != null && !documentEditor.getDocument().getHeader().getLoyaltyCardNumber().isEmpty() && documentEditor.getDocumentCopy().getHeader().getLoyaltyCardNumber().isEmpty();
		if (documentEditor.restoreDocument()) {

			if (restoredDocumentHasLoyaltyCard)
				loyaltyCardManager.defineLoyaltyCardToCurrentDocument(getCurrentLoyaltyCard());

			documentEditor.recalculate();
			// The stored document is deleted and saved again as new, so storage holds the restored
			// version. The new flag is cleared afterwards for later edits.
			documentEditor.delete();
			documentEditor.getDocument().setNew(true);
			documentEditor.save();
			documentEditor.getDocument().setNew(false);
		}
	}
	//endregion

	public void loadPos(int posId) {
		posEditor.loadPos(posId);
	}
	public Pos getCurrentPos() {
		return posEditor.getCurrentPos();
	}

	@Override
	public void onCurrentPosChanged(Pos pos, PosType posType) {

		if (listener != null)
			listener.onCurrentPosLoaded();
	}

	/**
	 * The single product is resolved once and reused. The family id is used as the product id,
	 * with the family's first size. At least one size must exist.
	 */
	public void addOnlyProductAndContinue(int familyId) throws Exception {
		if (onlyProductId <= 0 || onlyProductSizeId <= 0) {
			List<ProductSize> productSizes = daoProduct.getProductSizes(familyId);
			isOneFamilyAndProduct = true;
			onlyProductId = familyId;
			onlyProductSizeId = productSizes.get(0).productSizeId;

		}

		addProduct(onlyProductId, onlyProductSizeId);
	}

	//region Cross Selling Services
	public void checkCrossSelling() {
		// Runs on a background thread, so the cross-selling flag may not be set yet when this
		// returns.
		new Thread(() -> configuration.setUsesCrossSelling(configService.usesCrossSelling())).start();
	}

	public List<FamilyProduct> loadCrossSellingProducts(CrossSelling crossSelling, int count) {
		return daoProduct.loadCrossSellingProducts(crossSelling, getCurrentPriceListId(), count);
	}
	//endregion

	//region Loyalty Card Management
	public boolean askToRedeem() {
		return loyaltyCardDiscountManager.askToRedeem(getCurrentLoyaltyCard());
	}

	public String getRedeemMessage() {
		return loyaltyCardDiscountManager.getRedeemMessage(getCurrentLoyaltyCard());
	}

	public boolean refundLoyaltyCardDiscount() {
		Document currentDocument = getCurrentDocument();
		return loyaltyCardDiscountManager.refundLoyaltyCardDiscount(currentDocument, getCurrentLoyaltyCard());
	}
	//endregion

	public void setDiscountToAllLines(DiscountReason discountReason, double percentageDiscount, boolean fromController) {
		// Only alterable reasons are bounded. Bounds are inclusive and always shown as a percent.
		if (discountReason.isAlterable) {
			if (percentageDiscount > discountReason.getMaxPercentage().doubleValue()) {
				Exception ex = new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + (new DecimalFormat("0.##")).format(discountReason.getMaxPercentage()) + " %");
				sendException(ex);

				return;
			} else if (percentageDiscount < discountReason.getMinPercentage().doubleValue()) {
				Exception ex = new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + (new DecimalFormat("0.##")).format(discountReason.getMinPercentage()) + " %");
				sendException(ex);

				return;
			}
		}

		String msg = "Discount : " + percentageDiscount + "%" + " " + " > " + "Apply to all lines";

		// The audit is written before the discount is applied.
		globalAuditManager.audit("SALE - LINE DISCOUNT ", msg, getCurrentDocument());
		documentEditor.setLineDiscountToAllLines(discountReason, percentageDiscount, fromController);
	}

	public void clearCurrentLine() {
		lineBuilder.clearCurrentLine();
	}

	public boolean hasRequiredFieldsForDocumentType(int documentTypeId) {
		try {
			List<CustomerRequiredField> requiredFields = daoRequiredFields.getRequiredFields(documentTypeId);

			return !requiredFields.isEmpty();
		} catch (Exception e) {
			// Load errors are audited and reported as no required fields.
			globalAuditManager.audit("REQUIRED FIELDS LOADING - ERROR", e.getMessage());
		}

		return false;
	}

	/**
	 * Counts only fields with a non-blank name. A list holding only unnamed fields gives false.
	 */
	public boolean checkRequiredFieldsForDocument(int documentTypeId){
		try {
			List<CustomerRequiredField> requiredFields = daoRequiredFields.getRequiredFields(documentTypeId);
			List<CustomerRequiredField> visibleTypeRequiredFields = new ArrayList<>();
			for (CustomerRequiredField requiredField : requiredFields)
				if (requiredField.getName() != null && !requiredField.getName().trim().isEmpty())
					visibleTypeRequiredFields.add(requiredField);

			return (!requiredFields.isEmpty() && !visibleTypeRequiredFields.isEmpty());
		} catch (Exception e) {
			globalAuditManager.audit("REQUIRED FIELDS LOADING - ERROR", e.getMessage());
		}

		return false;
	}

	@Override
	public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean success, String errorMessage) {

		if (document != null) {
			// HiOffice coupons are applied before anything else, even when the behavior later
			// aborts.
			for (DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon coupon : document.getHiofficeCoupons())
				setOfferCoupon(coupon.promotionCode);
		}

		Document currentDocument = getCurrentDocument();
		boolean abortWithoutProcessingDocumentVoidSale = (behaviorType == DocumentAPI.BehaviorType.onTotalizationCanceled || behaviorType == DocumentAPI.BehaviorType.BeforeTotalizeSale);

		// When the API returns no document or there is no current sale on cancel or before
		// totalize, the sale view is refreshed and no behavior is handled.
		if ((currentDocument == null || document == null) && abortWithoutProcessingDocumentVoidSale) {
			listener.onSaleRefresh();
			return;
		}

		boolean documentModified = (document != null && document.isModified());

		if (currentDocument != null) {
			if (!getExistingBlock2Print().isEmpty()) {
				// The API's print block is appended on a new line rather than replacing the
				// existing one.
				currentDocument.getHeader().setBlockToPrint(currentDocument.getHeader().getBlockToPrint() + "\n" + getExistingBlock2Print());
			}

			if (documentModified)
				saveDocument();
		}

		switch (behaviorType) {
			case AfterCreate:
				// A failed create aborts only when AbortProcessOnFail is configured. The kiosk is
				// then marked out of service and the process does not continue.
				if (!success && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.AbortProcessOnFail)) {
					addOutOfServiceReason(109);
					return;
				}
				documentAPIProcess.continueAfterDocumentAPI(success, errorMessage, context);
				break;
			case CallOnSubtotal:
				if (success) {
					globalAuditManager.audit("KIOSK - DOCUMENT API PROCESSED", "Subtotalizing", document);
					doSubTotal();
				} else listener.onError(errorMessage);
				break;
			case CallBeforeAddLine:
			case CallBeforeDeleteLine:
			case CallBeforeChangeLineUnits:
				documentAPIProcess.continueAfterDocumentAPI(success, errorMessage, context);
				break;
			case CheckStock:
				if (success) {
					// A success result is turned into a failure when there is no document, or when
					// the stock in externalAPIData is missing or below 1.
					if (document == null) {
						errorMessage = MsgCloud.getMessage("StockNotFound");
						success = false;
					}
					else {
						Integer currentStock = (Integer) document.externalAPIData;
						if (currentStock == null || currentStock < 1) {
							errorMessage = MsgCloud.getMessage("StockNotFound");
							success = false;
						}
					}

				}
				documentAPIProcess.continueAfterDocumentAPI(success, errorMessage, context);
				break;
			case onTotalizationCanceled:
				if (success) {
					// Clearing the flag before restoring marks the document as no longer held by
					// the API for totalizing.
					documentSentToApiForTotalize = false;
					documentApiController.restoreDocument();
					globalAuditManager.audit("KIOSK - DOCUMENT API", "Restore Document", getCurrentDocument());
					listener.onSaleRefresh();
				}
				else
					listener.onDocumentApiProcessed(behaviorType, false, errorMessage);
				break;
			case BeforeTotalizeSale:
				// The flag records whether the API accepted the totalize, and is cleared again by
				// onTotalizationCanceled.
				documentSentToApiForTotalize = success;
				documentAPIProcess.continueAfterDocumentAPI(success, errorMessage, context);
				break;
			case BeforePrint:
				// The KioskToFrontRest path needs a replacement document, a non-empty print block
				// and a modified document. Otherwise a replacement document alone triggers the
				// normal replace print.
				if (fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToFrontRest") && existReplaceDocumentToPrint() && !getCurrentDocument().getHeader().getBlockToPrint().isEmpty() && documentModified){
					kiosk2FrontRestBeforePrint();
				} else if (existReplaceDocumentToPrint())
					replaceDocumentPrintProcess();
				else
					listener.onDocumentApiProcessed(behaviorType, success, errorMessage);
				break;
			case ReadScaleCodes:
				listener.onDocumentApiProcessed(behaviorType, success, errorMessage);
				break;
			case ManualExecution:
				listener.onDocumentApiProcessed(behaviorType, success, errorMessage);
				break;
			case onDocumentCanceled:
				listener.onDocumentApiProcessed(behaviorType, success, errorMessage);
				break;
		}
	}

	@Override
	public void onExternalModuleResult(ExternalModule externalModule, int requestCode, int resultCode, boolean success, Object data, String errorMessage, GuiceActivity guiceActivity) {

		// module types: 1002 loyalty, 1001 fiscal printer, 1000 payment gateway
		if (externalModule.moduleType == 1002) {
			loyaltyCardManager.handleLoyaltyResult(requestCode, success, data, errorMessage);
		} else if (externalModule.moduleType == 1001) {
			handleFiscalPrinterResult(requestCode, resultCode, success, data, errorMessage);
		} else if (externalModule.moduleType == 1000) {
			// The paying document is cleared before the gateway result is handled, whatever the
			// outcome.
			currentlyPayingDocumentGuid = null;
			handlePaymentGatewayResult(externalModule, requestCode, success, data, errorMessage);
		}
	}

	public void printTicket(final boolean trackPrintErrorException) {

		// Printing runs on its own thread, so listener callbacks arrive off the calling thread.
		new Thread() {
			public void run() {

				int numberOfCopies = getNumberOfCopies(getCurrentDocument());

				// A self-checkout license, or a configured count of zero or less, prints exactly
				// one copy. This also guarantees currentResult is set after the loop.
				if (configuration.isSelfCheckoutLicense() || numberOfCopies <= 0)
					numberOfCopies = 1;

				PrintResult currentResult = null;
				for (int i = 1; i <= numberOfCopies; i++) {
					// After a failed copy the remaining copies are skipped. Example: with 3 copies
					// and copy 2 failing, copy 3 is not printed and the result is the failure.
					if ((currentResult == null) || (currentResult.isPrintJobOK())) {
						getCurrentDocument().copyToPrint = i;
						currentResult = PrintManagement.printDocument(KioskSaleController.this, getCurrentDocument(), configuration,
								true, true, true);
					}
				}

				if (currentResult.isPrintJobOK()) {
					globalAuditManager.audit("KIOSK - PRINT OK", "", getCurrentDocument());
				} else {
					globalAuditManager.audit("KIOSK - PRINT FAIL", "", getCurrentDocument());
				}

				// Mix-and-match coupons and consumption tickets are printed whether or not the
				// receipt succeeded.
				printMixMatchCoupons(getCurrentDocument());
				printConsumptionTickets(getCurrentDocument());

				if (currentResult.isPrintJobOK()) {
					checkPaperRollNearEnd(currentResult);
					if (hasXMLEntryTickets()) {
						startEntryTicketsPrintProcess();
					} else {
						listener.onPrintFinished();
					}
				} else {
					// The error message always includes serie/number, and adds the service number
					// only when it is non-zero.
					if (getCurrentDocument() != null) {
						Document currentDocument = getCurrentDocument();
                        String serviceNumber = "";
                        String ticketNumber = currentDocument.getHeader().getSerie() + "/" + currentDocument.getHeader().number;
                        if (currentDocument.getHeader().serviceNumber != 0)
                            serviceNumber = String.valueOf(currentDocument.getHeader().serviceNumber);
						String message = MsgCloud.getMessage("TicketNumber") + ": " + ticketNumber + "\n";
						if (!serviceNumber.isEmpty())
                            message += MsgCloud.getMessage("ServiceNumber") + ": " + serviceNumber;
						listener.onPrintError(MsgCloud.getMessage("ReceiptCantBePrinted")+"\n"+message);
					}
				}
				// When tracking is requested, reason 101 is added with the last result's error
				// message, whatever the print outcome.
				if (trackPrintErrorException)
					addOutOfServiceReason(101, currentResult.getErrorMessage());
			}
		}.start();

	}

}
