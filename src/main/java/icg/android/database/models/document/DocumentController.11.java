package icg.android.database.models.document;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.IDocumentEditor;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.documentEditor.LabelsListEditor;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.PurchaseEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditor;
import icg.android.database.models.document.documentEditor.TransferEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.orderReceive.OnReceiveOrderEditorListener;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.product.DaoPrices;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.schedule.ScheduleService;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Routes the callbacks of many loaders and editors to one listener and forwards edits to the
 * editor that matches the current mode. Every listener call is guarded, so a missing listener only
 * drops notifications.
 */
public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener,
		OnProductSearchListener, OnLineBuilderListener, OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener,
		OnDocumentBlenderListener, OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener,
		OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener,
		OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener,
		OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener,
		ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener,
		TotalSplitterListener, TransferEditorListener, INavigatorController, OnForcedShiftListener,
		OnPhoneOrdersForOtherShopListener, OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener,
		IExternalLineImporter, StockLocatorListener {

	public IDocumentEditor documentEditor;
	/**
	 * While true, addLineWithModifiers refuses new or changed lines unless the call is flagged as
	 * after cash closure.
	 */
	public boolean isTotalizing = false;

	private final IConfiguration configuration;
	private final SaleEditor saleEditor;
	public final PurchaseEditor purchaseEditor;
	private final InventoryEditor inventoryEditor;
	private final TransferEditor transferEditor;
	private final LabelsListEditor labelsListEditor;

	private OnDocumentControllerListener listener;

	public final LineBuilder lineBuilder;
	private final DaoDiscountReasons daoDiscountReasons;
	private final DaoPrices daoPrices;

	private final GlobalAuditManager globalAuditManager;
	/**
	 * Mode codes used by the switches below: 1 sale, 7 transfer, 8 shrinkage, 9 self consumption,
	 * 4 and 12 labels. Any other value skips the editor step but still updates lineBuilder where
	 * the method does so.
	 */
	private int mode;

	/**
	 * Returns null after reporting the failure, so callers must handle null.
	 */
	private List<DiscountReason> getDiscountReasons() {
		try {
			return daoDiscountReasons.getDiscountReasons();
		} catch (Exception ex) {
			sendException(ex);
			return null;
		}
	}

	/**
	 * Looks the reason up for the configured shop only. Returns null after reporting any failure.
	 */
	public DiscountReason getDiscountReason(int discountReasonID) {

		try {
			return daoDiscountReasons.getDiscountReason(discountReasonID, configuration.getShop().shopId);
		} catch (Exception ex) {
			sendException(ex);
			return null;
		}
	}

	@Override
	public void onUnitsAndStockChecked(DocumentLine line, FormatStockInfo formatStockInfo) {

		if (listener != null)
			listener.onInventoryProductFound(line, formatStockInfo);
	}

	@Override
	public void onMustEnterUnits(DocumentLine line) {
		if (listener != null)
			listener.onMustEnterUnits(line);
	}

	@Override
	public void onMustEnterSerialNumbers(DocumentLine line, boolean mustEnterSerialNumbers) {
		if (listener != null)
			listener.onMustEnterSerialNumbers(line, mustEnterSerialNumbers);
	}

	@Override
	public void onCostLoaded(BigDecimal cost) {
		lineBuilder.getCurrentLine().setPrice(cost);
	}

	@Override
	public void onOrderPriceLoaded(OrderPrice orderPrice) {

		lineBuilder.getCurrentLine().setPrice(orderPrice.getPrice());
		if (orderPrice.getDiscount() != null)
			lineBuilder.getCurrentLine().discount = orderPrice.getDiscount().doubleValue();
		lineBuilder.getCurrentLine().provider = orderPrice.provider;
		lineBuilder.getCurrentLine().isTaxIncluded = orderPrice.isTaxIncluded;

		// Only the first line sets the header's tax basis. Later purchase lines never change it.
		if (getCurrentDocument().getLines().isEmpty())
			getCurrentDocument().getHeader().isTaxIncluded = orderPrice.isTaxIncluded;

		if (listener != null)
			listener.onPurchaseProductFound(lineBuilder.getCurrentLine(), orderPrice);
	}

	public void addPurchaseLine(double units, BigDecimal price) {

		// Units above 100000 in magnitude are rejected, so 100000 passes and 100000.5 fails.
		// Prices fail from 1e9 upward, so 999999999.99 passes. On rejection the current line is
		// kept, not cleared.
		if (Math.abs(units) > 100000) {
			sendException(new Exception(MsgCloud.getMessage("UnitsExceeded")));
			unselectAllLines();
			return;
		}

		if (Math.abs(price.doubleValue()) >= 1000000000) {
			sendException(new Exception(MsgCloud.getMessage("PriceExceeded")));
			unselectAllLines();
			return;
		}

		lineBuilder.setUnits(units);
		lineBuilder.setPrice(price);

		// The line must be added before clearCurrentLine, because the editor receives the
		// builder's current line object.
		documentEditor.addNewLine(lineBuilder.getCurrentLine());
		lineBuilder.clearCurrentLine();
	}

	public void addShrinkLine() {

		//if I have a shrinkage reason, use it. Do not use the stored one in lineBuilder.getCurrentLine()
		if (documentEditor.getDocument().getHeader().shrinkageReasonId > 0) {
			lineBuilder.getCurrentLine().shrinkageReasonId = documentEditor.getDocument().getHeader().shrinkageReasonId;
			lineBuilder.getCurrentLine().setShrinkageReasonName(documentEditor.getDocument().getHeader().getShrinkageReasonName());
		}

		purchaseEditor.addNewLine(lineBuilder.getCurrentLine());
		lineBuilder.clearCurrentLine();
	}

	public void addInventoryLine() {
		inventoryEditor.addNewLine(lineBuilder.getCurrentLine());
		lineBuilder.clearCurrentLine();
	}

	public void addTransferLine() {
		transferEditor.addNewLine(lineBuilder.getCurrentLine(), true);
		lineBuilder.clearCurrentLine();
	}

	public void setInventoryUnits(double units) {
		inventoryEditor.setInventoryUnits(units);
		lineBuilder.clearCurrentLine();
	}

	public void setTransferUnits(double units) {

		// The requested units are replaced by getMaxUnitsToTransfer's result before the editor
		// sees them.
		units = getMaxUnitsToTransfer(units);
		transferEditor.setTransferUnits(units);
		lineBuilder.clearCurrentLine();
	}

	public DocumentLine addServiceLine(ScheduleService scheduleService, BigDecimal priceWithTaxes) {
		DocumentLine newLine = lineBuilder.getNewLineFromService(getCurrentDocument(), scheduleService, priceWithTaxes);

		// The builder may return null. Nothing is added then, and the caller receives null.
		if (newLine != null) {
			documentEditor.addNewLine(newLine);
        }
		
		return newLine;
	}

	public BigDecimal getServicePrice(ScheduleService scheduleService) {
		return lineBuilder.getPrice(scheduleService.productSizeId);
	}

	public void addLines(List<DocumentLine> newLines, boolean clearBeforeAdd) {
		// An empty list does nothing: no clearing and no notification.
		if (!newLines.isEmpty()) {
			try {
				if (clearBeforeAdd)
					documentEditor.getDocument().getLines().deleteAllLines();							
				
				documentEditor.addNewLines(newLines);
				System.out.println("LOADING RECEIPT  Lines added: " + System.currentTimeMillis());
			} finally {
				// Runs in finally, so the view refreshes even if adding throws. The exception
				// still propagates.
				if (listener != null)
					listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, getCurrentDocument());
			}
		}
	}

	public void addTransferLines(List<DocumentLine> lines) {
		if (!lines.isEmpty()) {
			// Unlike addLines, a failure here skips the notification.
			transferEditor.addNewLines(lines);
			System.out.println("LOADING RECEIPT  Transfer lines added: " + System.currentTimeMillis());

			if (listener != null)
				listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, getCurrentDocument());
		}
	}

	public void addInventoryLines(List<DocumentLine> lines) {

		if (!lines.isEmpty()) {
			inventoryEditor.addNewLines(lines);

			if (listener != null)
				listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, getCurrentDocument());
		}
	}

	public void addLabelLines(List<DocumentLine> lines) {

		if (!lines.isEmpty()) {
			labelsListEditor.addNewLines(lines);

			if (listener != null)
				listener.onDocumentChanged(DocumentChangeType.DOCUMENT_ALL_CHANGED, getCurrentDocument());
		}
	}

	/**
	 * Custom discount by integer value
	 *
	 * @param discountReasonID
	 * @param discount
	 */
	public void setHeaderDiscount(int discountReasonID, double discount, boolean byAmount) {

		// Only productId and byAmount are set. Every other field keeps its constructor value,
		// including isAlterable, which decides whether limits are checked.
		DiscountReason discountReason = new DiscountReason();
		discountReason.productId = discountReasonID;
		discountReason.isDiscountByAmount = byAmount;
		this.setHeaderDiscount(discountReason, discount);

	}

	public void setHeaderDiscount(DiscountReason discountReason, double discount) {

		// Logged before validation, so rejected discounts are audited too.
		globalAuditManager.audit("SALE - HEADER DISCOUNT", "Discount : " + discount, getCurrentDocument());

		//do not check if we are reseting discount
		if (saleEditor == null || discount != 0) {
			if (discountReason.isAlterable) {
				String suffix;

				if (discountReason.isDiscountByAmount)
					suffix = " " + documentEditor.getDocument().getHeader().getCurrency().getInitials();
				else
					suffix = " %";

				// The same min/max percentage fields bound both percentage and amount discounts.
				// The "0.##" pattern shows 12.5 as "12.5 %" and 10 as "10 %".
				if (discount > discountReason.getMaxPercentage().doubleValue()) {
					sendException(new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + new DecimalFormat("0.##").format(discountReason.getMaxPercentage()) + suffix));
					return;
				} else if (discount < discountReason.getMinPercentage().doubleValue()) {
					sendException(new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + new DecimalFormat("0.##").format(discountReason.getMinPercentage()) + suffix));
					return;
				}
			}
		}
		else
		{
			saleEditor.removeHeaderDiscount();
		}

		if (configuration.isPortugal() || configuration.isAngola()) { //Portugal and Angola: percentage within 0-100, amount within net amount
			if (!discountReason.isDiscountByAmount && (discount < 0 || discount > 100)) {
				String auxMsg;
				if (discount < 0)
					auxMsg = MsgCloud.getMessage("MinDiscountRequired") + " 0%";
				else
					auxMsg = MsgCloud.getMessage("MaxDiscountExceed") + " 100%";
				sendException(new Exception(auxMsg));
				return;
			}

			// The amount cap is the current net amount. With a net of 50.00, a discount of 50
			// passes and 50.01 fails.
			if (discountReason.isDiscountByAmount && (discount < 0 || discount > getCurrentDocument().getHeader().getNetAmount().doubleValue())) {
				String auxMsg;
				if (discount < 0)
					auxMsg = MsgCloud.getMessage("MinDiscountRequired");
				else
					auxMsg = MsgCloud.getMessage("MaxDiscountExceed");
				sendException(new Exception(auxMsg));
				return;
			}
		}

		documentEditor.setHeaderDiscount(discountReason, discount);
	}

	/**
	 * Lookup failures are swallowed: the price list stays unchanged and no message is shown.
	 */
	public void changePriceList(int priceListId, boolean onlyForNextLine) {

		try {

			PriceList priceList = daoPrices.getPriceList(priceListId);

			if (onlyForNextLine)
				changePriceListOnlyForNextLine(priceList);
			else
				changePriceList(priceList);

		} catch (Exception ex) {
		}
	}

	/**
	 * priceList must be non-null. It applies only to the next line added, through the header.
	 */
	public void changePriceListOnlyForNextLine(PriceList priceList) {

		getCurrentDocument().getHeader().nextLinePriceList = priceList;
		onNextPriceListChanged(priceList.priceListId);
	}

	public void changePriceListSelectedLines(int priceListId) {

		try {
			PriceList priceList = daoPrices.getPriceList(priceListId);
			changePriceListSelectedLines(priceList);
		} catch (Exception ex) {
		}
	}

	public void changePriceList(PriceList priceList) {

		globalAuditManager.audit("SALE - PRICELIST CHANGED",
				"New PriceList: (" + priceList.priceListId + ") " + priceList.getName(),
				getCurrentDocument());

		// The tax flag always comes from the sale editor's copy of the list, whatever the mode.
		// When that copy is not found, it defaults to true. The passed object is modified.
		PriceList oldPriceList = saleEditor.getPriceList(priceList.priceListId);
		priceList.isTaxIncluded = oldPriceList == null || oldPriceList.isTaxIncluded;
		boolean isTaxIncluded = priceList.isTaxIncluded;

		switch (mode) {
			case 1: // sale
				saleEditor.changePriceList(priceList);
				// Only sale mode marks the price list as fixed.
				saleEditor.getDocument().getHeader().isPriceListFixed = true;
				break;
			case 9: // self consumption
			case 8: // shrinkage
				purchaseEditor.changePriceList(priceList, true);
				break;
			case 7: // transfer
				transferEditor.changePriceList(priceList);
				break;
			case 4: // labels
			case 12:
				labelsListEditor.changePriceList(priceList);
				// In label modes, the labels editor's copy of the list overrides the tax flag when
				// it exists.
				PriceList aux = labelsListEditor.getPriceList(priceList.priceListId);
				if (aux != null)
					isTaxIncluded = aux.isTaxIncluded;
				break;
		}

		// Runs for every mode, so lines built afterwards use the new list and tax flag.
		lineBuilder.setPriceListId(priceList.priceListId);
		lineBuilder.setTaxIncluded(isTaxIncluded);
	}

	public void changePriceListSelectedLines(PriceList priceList) {

		globalAuditManager.audit("SALE - PRICELIST CHANGED",
				"New PriceList: (" + priceList.priceListId + ") " + priceList.getName(),
				getCurrentDocument());

		PriceList oldPriceList = saleEditor.getPriceList(priceList.priceListId);
		priceList.isTaxIncluded = oldPriceList == null || oldPriceList.isTaxIncluded;
		boolean isTaxIncluded = priceList.isTaxIncluded;

		switch (mode) {
			case 1: // sale
				// Each editor receives a new DocumentLines built from the selection.
				saleEditor.changePriceListSelectedLines(new DocumentLines(getCurrentDocument().getLines().getSelectedLines()), priceList);
				break;
			case 9: // self consumption
			case 8: // shrinkage
				purchaseEditor.changePriceListSelectedLines(new DocumentLines(getCurrentDocument().getLines().getSelectedLines()), priceList);
				break;
			case 7: // transfer
				transferEditor.changePriceListSelectedList(new DocumentLines(getCurrentDocument().getLines().getSelectedLines()), priceList);
				break;
			case 4: // labels
			case 12:
				// mode 12 applies the price list to all lines
				if (mode == 12)
					labelsListEditor.changePriceListSelectedList(new DocumentLines(getCurrentDocument().getLines()), priceList);
				else
					labelsListEditor.changePriceListSelectedList(new DocumentLines(getCurrentDocument().getLines().getSelectedLines()), priceList);

				PriceList aux = labelsListEditor.getPriceList(priceList.priceListId);
				if (aux != null)
					isTaxIncluded = aux.isTaxIncluded;
				break;
		}

		lineBuilder.setPriceListId(priceList.priceListId);
		lineBuilder.setTaxIncluded(isTaxIncluded);
	}

	public void setServiceType(int serviceType) {
		saleEditor.setServiceType(serviceType);
		lineBuilder.setServiceType(serviceType);
	}

	public void setServiceTypeToSelectedLines(int serviceType) {
		saleEditor.setServiceTypeToSelectedLines(serviceType);
		lineBuilder.setServiceType(serviceType);
	}

	public DocumentLine addLineWithModifiers(ModifierPacket modifierPacket, boolean newLine, DocumentLine line, boolean afterCashClosure) {

		// Returns null without auditing while totalizing.
		if (isTotalizing && !afterCashClosure)
			return null;

		switch (mode) {
			case 1: // sale

				// The selected line takes precedence over the passed line.
				DocumentLine tempLine = documentEditor.getDocument().getLines().getSelectedLine();
				if (tempLine == null)
					tempLine = line;

				// Exceeding the table maximum aborts before anything is audited or added.
				if (!lineBuilder.checkTableMaximumByModifier(getCurrentDocument(), tempLine, modifierPacket))
					return null;

				if (newLine) {
					globalAuditManager.audit("SALE - LINE ADDED", getLineAddedComments(modifierPacket), getCurrentDocument());

					// An amount discount already on the builder's line is carried into the packet
					// so the new line keeps it.
					if (lineBuilder.getCurrentLine().isDiscountByAmount) {

						modifierPacket.isDiscountByAmount = true;
						modifierPacket.discountAmount = lineBuilder.getCurrentLine().getDiscountAmount();
						modifierPacket.discountAmountWithTaxes = lineBuilder.getCurrentLine().getDiscountAmountWithTaxes();
					}

					modifierPacket.isProductByWeight = lineBuilder.getCurrentLine().isProductByWeight;
					tempLine = saleEditor.addNewLineWithModifiers(modifierPacket, lineBuilder.getKitchenOrder(), true);
					// Associated products are added after the main line, so they follow it in the
					// document.
					processAndAddAssociatedProducts(tempLine);
					return tempLine;
				} else {
					globalAuditManager.audit("SALE - LINE MODIFIED", getLineModifiedComments(modifierPacket), getCurrentDocument());
					saleEditor.replaceLineWithModifiers(modifierPacket, tempLine);
					unselectAllLines();
					return line;
				}
			case 8: // shrinkage
			case 9: // self consumption
				String logMessage = (mode == 8) ? "SHRINKAGE" : "SELF CONSUMPTION";

				if (newLine) {
					globalAuditManager.audit(logMessage + " - LINE ADDED", getLineAddedComments(modifierPacket), getCurrentDocument());
					// The builder's current line is not cleared here.
					return purchaseEditor.addNewLineWithModifiers(lineBuilder.getCurrentLine(), modifierPacket, lineBuilder.getKitchenOrder());
				} else {
					globalAuditManager.audit(logMessage + " - LINE MODIFIED", getLineModifiedComments(modifierPacket), getCurrentDocument());

					tempLine = documentEditor.getDocument().getLines().getSelectedLine();
					if (tempLine == null)
						tempLine = line;

					purchaseEditor.replaceLineWithModifiers(modifierPacket, tempLine);
					unselectAllLines();
					return line;
				}
		}

		// Reached for modes other than sale, shrinkage and self consumption.
		return null;
	}

	private String getLineAddedComments(ModifierPacket modifierPacket) {

		String modifierList;
		String comments;

		// The units prefix appears only above one unit. For example, "Burger > Modif: | Cheese |
		// Onion" for a single burger.
		String ends = modifierPacket.units > 1 ? modifierPacket.units + " x " : "";

		//Modifiers
		StringBuilder modif = new StringBuilder();

		for (ModifierPacket modifier : modifierPacket.getModifiers()) {

			if (modifier.units > 1)
			{
				modif.append(" | ");
				modif.append(modifier.units);
				modif.append("x ");
				modif.append(modifier.name);
			}
			else
			{
				modif.append(" | ");
				modif.append(modifier.name);
			}
		}
		modifierList = modif.toString();
		comments = ends + modifierPacket.name + " > Modif: " + modifierList;
		return comments;
	}

	private String getLineModifiedComments(ModifierPacket modifierPacket) {

		String modifierList;
		String comments;

		//Modifiers
		StringBuilder modif = new StringBuilder();
		// Same text as getLineAddedComments, but without the units prefix and with " x " spaced
		// around the modifier count.
		for (ModifierPacket modifier : modifierPacket.getModifiers()) {


			if (modifier.units > 1) {

				modif.append(" | ");
				modif.append(modifier.units);
				modif.append(" x ");
				modif.append(modifier.name);
			}
			else
			{
				modif.append(" | ");
				modif.append(modifier.name);
			}
		}

		modifierList = modif.toString();
		comments = modifierPacket.name + " > Modif: " + modifierList;
		return comments;
	}
	
	public DocumentLine addServiceLineWithModifiers(ModifierPacket modifierPacket, ScheduleService scheduleService) {

		// Unlike line audits, the units are always shown, even for a single unit.
		String ends = "x " + modifierPacket.units + "  ";

		//Modifiers
		StringBuilder modif = new StringBuilder();
		String modifierList;
		for (ModifierPacket modifier : modifierPacket.getModifiers()) {
			
			if (modifier.units > 1)
			{
				modif.append(" | ");
				modif.append(modifier.units);
				modif.append("x ");
				modif.append(modifier.name);
			}
			else
			{
				modif.append(" | ");
				modif.append(modifier.name);
			}
		}

		modifierList = modif.toString();
		String comments = ends + modifierPacket.name + " > Modif: " + modifierList;

		globalAuditManager.audit("SALE - SERVICE LINE ADDED", comments, getCurrentDocument());
		
		// Service lines are added with kitchen order 0. The schedule fields are set before save
		// and before the listeners are notified, so both see them.
		DocumentLine newLine = saleEditor.addNewLineWithModifiers(modifierPacket, 0, false);
		newLine.duration = scheduleService.duration;
		newLine.serviceId = scheduleService.serviceId;
		newLine.sellerId = scheduleService.sellerId;

		saleEditor.save();		
		// The line notification is sent before the total notification.
		sendLineChanged(DocumentChangeType.LINE_ADDED, newLine);
		sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getCurrentDocument());
		
		return newLine;
	}
}
