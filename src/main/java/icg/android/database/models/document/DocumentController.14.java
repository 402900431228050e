package icg.android.database.models.document;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.BonusConsumptionManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.productSearch.ProductSearchCloud;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.LabelDesignLoader;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.orderReceive.OnReceiveOrderEditorListener;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.user.User;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.label.DaoLabel;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignFilter;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.LabelTemplate;
import icg.tpv.entities.shop.Pos;

import j$.util.DesugarCollections;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DocumentController implements 
		OnDocumentEditorListener,
		OnInventoryEditorListener,
		OnProductSearchListener,
		OnLineBuilderListener, 
		OnCustomerLoaderListener, 
		OnKitchenPrintManagerListener, 
		OnKitchenScreenManagerListener, 
		OnDocumentBlenderListener,
		OnLabelDesignLoaderListener,
		OnBarCodeEditorListener, OnProductLoaderListener, 
		OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener , OnWarehouseLoaderListener, OnStockListener,
		HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener, INavigatorController, OnForcedShiftListener,
		OnPhoneOrdersForOtherShopListener, OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener, IExternalLineImporter, StockLocatorListener
{
	private OnDocumentControllerListener listener;

	private final IConfiguration configuration;

	public LoyaltyCardListener loyaltyCardListener;
	private final DaoCashdrawerControl daoCashDrawerControl;
	public final DaoCashType daoCashType;
	private final CashCountBuilder cashCountBuilder;

	private final User user;
	private final SaleEditor saleEditor;
	private final DaoPaymentMean daoPaymentMean;
	private final ProductSearchCloud productSearchCloud;

	private final LabelDesignLoader labelDesignLoader;
	private final LoyaltyCardLoader loyaltyCardLoader;
	private final DaoLabel daoLabel;
	private final DaoPos daoPos; 
	private final GlobalAuditManager globalAuditManager;
	private final ConfigService configService;
	private ProductLocatorResult lastProductLocatorResult;
	private final HubProxy hubProxy;
	public boolean applyiedReturnDocumentIsInvoice=false;
	private final DocumentMerger documentMerger;
	private final DaoDynamicFields daoDynamicFields;
	private final HioScreenService hioScreenService;
	private final BonusConsumptionManager bonusConsumptionManager;

	@Override
	public void onSendDataToKitchenScreenFails(Map<Integer, KitchenTaskError> errors) {
		if(listener != null)
			listener.onKitchenScreenException(errors);
	}

	public void setProductLabelPrintingConfiguration(ProductLabelPrintingConfiguration productLabelPrintingConfiguration) {
		this.productLabelPrintingConfiguration = productLabelPrintingConfiguration;
	}

	private ProductLabelPrintingConfiguration productLabelPrintingConfiguration;

	public ProductLabelPrintingConfiguration getProductLabelPrintingConfiguration() {
		return productLabelPrintingConfiguration;
	}

	private final List<LabelDesign> labelDesigns = new LinkedList<>();
	private final LabelDesignFilter filter;

	/**
	 * Clearing first keeps a repeated load from duplicating designs, since every page is appended.
	 */
	public void loadLabelDesigns() {
		labelDesigns.clear();
		labelDesignLoader.loadLabelDesignsPage(filter, 0, 200);
	}

	@Override
	public void onLabelDesignLoaded(LabelDesign labelDesign) {
		if (listener != null) {
			listener.onLabelDesignLoaded(labelDesign);
		}
	}

	/**
	 * Pages are requested one after another until mPageIndex reaches mTotalPages - 1. For example,
	 * with 3 pages, index 0 requests 1, index 1 requests 2, and index 2 notifies. When mTotalPages
	 * is 0, the first page ends the load.
	 */
	@Override
	public void onLabelDesignsPageLoaded(List<LabelDesign> labelDesignsPage, int mPageIndex, int mTotalPages, int mTotalRecords) {
		labelDesigns.addAll(labelDesignsPage);
		if (mTotalPages > 0 && mPageIndex != mTotalPages - 1) {
			labelDesignLoader.loadLabelDesignsPage(filter, mPageIndex + 1, 45);
			return;
		}

		// The listener receives the page just loaded, while the accumulated list stays in
		// labelDesigns for getConfiguredLabelDesign.
		if (listener != null) {
			listener.onLabelDesignsLoaded(DesugarCollections.unmodifiableList(labelDesignsPage));
		}
	}

	private List<LabelDesign> getLabelDesigns() {
		return DesugarCollections.unmodifiableList(labelDesigns);
	}

	/**
	 * Returns the first LabelDesign that matches with the description of the label template configurated in the POS
	 */
	public LabelDesign getConfiguredLabelDesign() {
		// This needs labelDesigns loaded and productLabelPrintingConfiguration set. The match is
		// on description, and the design returned is the local copy fetched by id. It returns null
		// when nothing matches.
		for (LabelDesign labelDesign : getLabelDesigns()) {
			if (labelDesign.getDescription().equals(productLabelPrintingConfiguration.getLabelTemplate())) {
				return labelDesignLoader.getLabelDesignFromLocal(labelDesign.labelDesignId);
			}
		}
		return null;
	}

	/**
	 * Returns the labelDesignId of label template configurated in the POS
	 */
	public int getConfiguredLabelDesignId() {
		// setProductLabelPrintingConfiguration must have been called before this.
		return productLabelPrintingConfiguration.labelDesignId;
	}

	public List<LabelTemplate> getLabelTemplatesList() {
		List<LabelTemplate> labelTemplates = new ArrayList<LabelTemplate>();
		// On failure, the error is audited and an empty list is returned.
		try {
			labelTemplates = daoLabel.getLabelTemplates();
		} catch (Exception e) {
			globalAuditManager.audit("LABEL TEMPLATE - ERROR", e.getMessage());
		}
		return labelTemplates;
	}

	public LabelTemplate getDefaultLabelTemplate() {
		LabelTemplate labelTemplate = new LabelTemplate();
		// On failure, the error is audited and a freshly constructed LabelTemplate is returned.
		try {
			labelTemplate = daoLabel.getDefaultLabelTemplate();
		} catch (Exception e) {
			globalAuditManager.audit("LABEL TEMPLATE - ERROR", e.getMessage());
		}
		return labelTemplate;
	}

	public boolean usesHiOfficeLabelTemplates(){
		return daoLabel.usesHiOfficeLabelTemplates();
	}

	public boolean documentHasLinesWithSerialNumbers(){
		if (getCurrentDocument() != null) {
			for (DocumentLine line : getCurrentDocument().getLines()) {
				if (!line.getLineSerialNumbers().isEmpty())
					return true;
			}
		}
		return false;
	}

	public boolean documentHasReturnLines(){
		if (getCurrentDocument() != null) {
			for (DocumentLine line : getCurrentDocument().getLines()) {
				// A positive returnLineNumber marks a line as a return of another document's line.
				if (line.returnLineNumber > 0)
					return true;
			}
		}
		return false;
	}

	public ProductLocatorResult getLastProductLocatorResult() {
		return lastProductLocatorResult;
	}

	public void registerCashdrawerOpening(boolean openingBalance){
		Pos pos = configuration.getPos();
		// A nonzero cashCountPosId takes precedence. For example, cashCountPosId 0 and posId 3
		// register against POS 3.
		int cashPosId = pos.cashCountPosId != 0? pos.cashCountPosId : pos.posId;
		int sellerId = user.getSellerId();

		try {
			daoCashDrawerControl.registerCashdrawerOpening (cashPosId, sellerId, openingBalance,
					daoCashType.getNextNumber(6, cashPosId),
					openingBalance ? 2 : 1
					);
			// This runs only after the opening has been registered, since a failure jumps to the
			// catch.
			cashCountBuilder.execute();
		} catch (Exception e) {
			if(listener != null)
				listener.onException(e);
		}
	}

	@Override
	public void onPrintHiOfficeLabelsFinished(InputStream stream, boolean result, String message){
		if(result){
			listener.onLabelTemplatesPrinterConnection(stream, message);
		}else{
			globalAuditManager.audit("PRINT LABEL TEMPLATE/S - ERROR", message);
			listener.onException(new Exception(message));
		}
	}

	/**
	 * This assumes a current document exists when the hairdresser license is active.
	 */
	public boolean cashRequiresCustomer(){
		// hairdresser documents with bonus lines always require a customer
		if(configuration.isHairDresserLicense() && getCurrentDocument().hasBonusLines())
			return true;

		boolean requiresCustomer = false;
		try {
			PaymentMean cashPaymentMean = daoPaymentMean.getCashPaymentMean();
			requiresCustomer = cashPaymentMean != null? cashPaymentMean.isCustomerRequired : false;
		} catch (ConnectionException e) {
		}
		return requiresCustomer;
	}

	public void loadCustomerLoyaltyCards(int customerId){
		loyaltyCardLoader.loadCustomerLoyaltyCards(customerId);
	}

	public void loadCustomerVouchers(int customerId){
		loyaltyCardLoader.loadCustomerVouchers(customerId);
	}

	@Override
	public void onLoyaltyCardListLoaded(List<LoyaltyCard> loyaltyCardList) {
		// Exactly one card goes to the single-card callbacks of both listeners. Zero or several
		// cards go only to the list callback, and loyaltyCardListener is not told.
		if (loyaltyCardList.size() != 1) {
			if (listener != null)
				listener.onLoyaltyCardsLoaded(loyaltyCardList);
		} else {
			if (listener != null)
				listener.onLoyaltyCardLoaded(loyaltyCardList.get(0));
			if (loyaltyCardListener != null)
				loyaltyCardListener.onLoyaltyCardLoaded(loyaltyCardList.get(0));
		}
	}

	public void setBonusSoldList(List<BonusSold> bonusSoldList) {
		this.bonusConsumptionManager.setBonusSoldList(bonusSoldList);
	}

	//AUXILIARY

	public int getBonusToSpend(List<BonusSold> customersBonus, int bonusToSpend, int productSizeId) {
		return customersBonus.stream()
				.filter(b -> !b.isExpired()
						&& !b.isConsumedWithoutPlanned()
						&& canUseForSelectedProduct(b, productSizeId))
				.findFirst().map(it -> it.bonusSoldId).orElse(bonusToSpend);
	}

	private boolean canUseForSelectedProduct(BonusSold bonus, int productSizeId) {
		return bonus.getProductsCanBeConsumed().stream().anyMatch(bonusProduct -> bonusProduct.productSizeId == productSizeId);
	}

	// DOCUMENT BONUS
	public boolean canCustomerBonusCanBeAppliedToCurrentDocument() { 
		return bonusConsumptionManager.canCustomerBonusCanBeAppliedToCurrentDocument(getCurrentDocument());
	}

	public void applyCustomerBonusToCurrentDocument() { 
		bonusConsumptionManager.applyCustomerBonusToCurrentDocument(getCurrentDocument());
	}

	public void revertAppliedBonus() { 
		bonusConsumptionManager.revertAppliedBonus(getCurrentDocument());
	}

	public void clearCustomerBonusServices() {
		bonusConsumptionManager.clearCustomerBonusServices(getCurrentDocument());
	}

	@Override
	public void onBonusReverted() {
		if(listener!=null)
			listener.onBonusReverted();
	}

	@Override
	public void onBonusServicesCleared() {
		if(listener!=null)
			listener.onBonusServicesCleared();
	}

	@Override
	public void onBonusApplied() {
		if(listener != null)
			listener.onBonusApplied();
	}

	@Override
	public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String hioArticleId) {
		// Errors can arrive from service threads, so notification is serialized on this
		// controller.
		synchronized(this) {
			if (listener != null) {
				listener.onException(new Exception(errorMessage));
			}
		}
	}

	/**
	 * A single line is wrapped in a one-element list so both overloads share the same cloud
	 * request.
	 */
	public void getStockByLineProductAndSize(DocumentLine line) {
		DocumentLineList documentLineList = new DocumentLineList();
		documentLineList.list = new ArrayList<>();
		documentLineList.list.add(line);
		getStockByLineProductAndSize(documentLineList);
	}

	public void getStockByLineProductAndSize(DocumentLineList lines) {
		productSearchCloud.servicegetStockByLineProductAndSize(lines);
	}

	@Override
	public void onStockByLineLoaded(List<DocumentLine> lines) {
		// Only the first current line with the same product and size is updated for each loaded
		// line. A current document must exist.
		for (DocumentLine line : lines) { // loaded units replace the current line units, 1 when none
			for (DocumentLine currentLine : getCurrentDocument().getLines()) {
				if (currentLine.productId == line.productId && currentLine.productSizeId == line.productSizeId) {
					if (line.getUnits() > 0.0)
						currentLine.setUnits(line.getUnits());
					else
						currentLine.setUnits(1.0);
					break;
				}
			}
		}
		listener.onStockByLineLoaded();
	}

	public void isLineSendedToKitchen(DocumentLine line) {
		hioScreenService.isLineSendedToKitchen(configuration.getLocalConfiguration().getLocalConfigurationId(), line.lineId.toString());
	}

	public void loadTableQrId() {
		int roomId = getCurrentDocument().getHeader().roomId;
		int tableId = getCurrentDocument().getHeader().tableId;

		// Without both a room and a table, no hub call is made and success is reported with an
		// empty QR id.
		if (roomId > 0 && tableId > 0) {
			hubProxy.getTableQR(roomId, tableId);
		} else {
			onTableQRLoaded(true, "", "");
		}
	}

	@Override
	public void onTableQRLoaded(boolean result, String qrid, String message) {
		if (result)
			listener.onQrIdLoaded(qrid);
		else
			listener.onException(new Exception(message));
	}

	public void getNextAlias() {
		// Either setting enables automatic aliases. Otherwise the listener gets an empty alias at
		// once.
		if (configuration.getPosConfiguration().saleOnHoldAutomaticAlias || configuration.getPosTypeConfiguration().autoAssignAliasSaleOnHold) {
			hubProxy.getNextAlias();
		} else {
			if (listener != null) {
				listener.onNextAliasLoaded("");
			}
		}
	}

	@Override
	public void onNextAliasLoaded(boolean result, String nextAlias) {
		if (listener != null) {
			// A failed lookup is reported as an empty alias, not as an error.
			listener.onNextAliasLoaded(result ? nextAlias : "");
		}
	}

	//apply lines from another Document
	public void applyReturnDocument(Document sourceDocument){
		// A null or empty source does nothing. Without a current document, a new sale is started
		// to receive the return lines.
		if (sourceDocument != null && !sourceDocument.isEmpty()){
			if (getCurrentDocument()==null)
				newSale();

			documentMerger.mergeAsReturn(getCurrentDocument(), sourceDocument);
			// The merged document is saved before listeners are told the whole document changed.
			saleEditor.save();
			sendDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, saleEditor.getDocument());

			// Once set true, this flag is not cleared by later return documents.
			if (!applyiedReturnDocumentIsInvoice){
				applyiedReturnDocumentIsInvoice = sourceDocument.getHeader().documentTypeId == 2 || sourceDocument.getHeader().documentTypeId == 4
						|| sourceDocument.getHeader().documentTypeId == 26 || sourceDocument.getHeader().documentTypeId == 28
						|| sourceDocument.getHeader().documentTypeId == 27 || sourceDocument.getHeader().documentTypeId == 50
						|| sourceDocument.getHeader().documentTypeId == 52;
			}
		}
	}

	/**
	 * The same parameter id 51 is used for the local blob and the cloud record, so both must
	 * change together. The local save runs first, so if it throws, the cloud is not updated.
	 * Errors are discarded.
	 */
	public void saveOutOfServiceImage(byte[] imgBytes){
		SystemParameterRecord ret = new SystemParameterRecord();
		ret.blobValue = imgBytes;
		ret.configurationId = 51;
		try {
			daoPos.savePosParameterBlob(configuration.getPos().posId, 51, imgBytes);
			configService.savePosConfiguration(configuration.getPos().posId, ret);
		} catch (Exception e) {
		}
	}

	
	/**
	 * For each line, tables named "Doc__DocLineFiscal_" are copied into the module's target table
	 * and persisted. The copies are then attached to the line, and the source tables are removed
	 * by module id and name. An exception stops the remaining lines, while lines already handled
	 * keep their changes.
	 */
	public void saveReturnDynamicLinesFields(UUID saleId, DocumentLines sourceLines){
		Map<Integer, DynamicTable> dynamicTablesMap = new HashMap<>();

		try {
			for(DocumentLine line : sourceLines) {
				if(line.docLinesFiscal == null)
					continue;
				List<DynamicTable> returnDocTables = new ArrayList<>();
				HashMap<Integer, List<String>> dynamicTableNamesMap = new HashMap<>();
				for(DynamicTable table : line.docLinesFiscal) {
					if(!"Doc__DocLineFiscal_".equals(table.getName()))
						continue;

					DynamicTable target = getTargetTableMetadata(dynamicTablesMap, table.getModuleId());
					if(target == null){
						continue;
					}

					mapFieldsBetweenTables(table, target, saleId, line.lineNumber);
					persistDynamicTable(target);

					returnDocTables.add(target);
					dynamicTableNamesMap.computeIfAbsent(table.getModuleId(), s -> new ArrayList<>())
							.add(table.getName());
				}

				// Targets are collected and added only after the loop over docLinesFiscal has
				// finished, because adding to the list while iterating it would break the
				// iteration.
				line.docLinesFiscal.addAll(returnDocTables);
				// Removal matches on the module id and table name recorded from the source tables
				// in this line only.
				line.docLinesFiscal.removeIf(table -> {
					if(dynamicTableNamesMap.containsKey(table.getModuleId())) {
						List<String> names = dynamicTableNamesMap.get(table.getModuleId());
						return names != null && names.contains(table.getName());
					}
					return false;
				});
			}
		} catch (Exception e) {
			globalAuditManager.auditException("SAVE RETURN LINES DYNAMIC FIELDS ERROR", e);
			onException(e);
		}

	}

	/**
	 * Target metadata is looked up once per module id and shared across all lines. A null lookup
	 * result is cached too, so that module is skipped for the rest of the call without another
	 * lookup.
	 */
	private DynamicTable getTargetTableMetadata(Map<Integer, DynamicTable> tableMap, int moduleID) {

		if(!tableMap.containsKey(moduleID)) {
			DynamicTable dt = new DynamicTable();
			dt.setNameByGroupId(moduleID, 194);
			DynamicTable target = DynamicTable.getDynamicTableByName(dt.getName());
			tableMap.put(moduleID, target);
		}

		return tableMap.get(moduleID);
	}

	/**
	 * SaleId and LineNumber always come from the arguments. Every other live target field takes
	 * the value of the first non-deleted source field with the same name. Target fields with no
	 * match keep their current value.
	 */
	private void mapFieldsBetweenTables(DynamicTable firstTable, DynamicTable secondTable, UUID saleId, int lineNumber) {

		for (DynamicField secondTableField : secondTable.getFields()) {
			if (secondTableField.isDeleted())
				continue;

			if ("SaleId".equals(secondTableField.getFieldName())) {
				secondTableField.setValue(saleId);
			} else if ("LineNumber".equals(secondTableField.getFieldName())) {
				secondTableField.setValue(lineNumber);
			} else {
				for (DynamicField firstTableField : firstTable.getFields()) {
					if (!firstTableField.isDeleted() && secondTableField.getFieldName().equals(firstTableField.getFieldName())) {
						secondTableField.setValue(firstTableField.getValue());
						break;
					}
				}
			}
		}
	}

	/**
	 * Primary-key fields become the filter and all other live fields become the modified set. An
	 * existing row is updated, otherwise a new row is inserted.
	 */
	private void persistDynamicTable(DynamicTable dynamicTable) throws Exception {
		List<String> filterColumns = new ArrayList<>();
		List<String> modifiedColumns = new ArrayList<>();

		List<Object> filterValues = new ArrayList<>();
		List<Object> modifiedValues = new ArrayList<>();

		for (DynamicField field : dynamicTable.getFields()) {
			if (field.isDeleted())
				continue;
			if (field.isPk()) {
				filterColumns.add(field.getFieldName());
				filterValues.add(field.getSqlValue());
			} else {
				modifiedColumns.add(field.getFieldName());
				modifiedValues.add(field.getSqlValue());
			}
		}

		if (daoDynamicFields.hasDynamicValue(dynamicTable, filterColumns, filterValues)) {
			daoDynamicFields.updateDynamicRegister(dynamicTable.getName(), filterColumns, modifiedColumns, filterValues, modifiedValues);
		} else {
			daoDynamicFields.insertDynamicRegister(dynamicTable.getName(), filterColumns, modifiedColumns, filterValues, modifiedValues);
		}
	}


	public int getPriceListValid(int priceListId){
		return saleEditor.getPriceListValid(priceListId);
	}

	/**
	 * A table counts as selected only when both the table id and the room id are positive.
	 */
	public boolean hasTableSelected() {
		return saleEditor.getDocument() != null
				&& saleEditor.getDocument().getHeader().tableId > 0
				&& saleEditor.getDocument().getHeader().roomId > 0;
	}
}
