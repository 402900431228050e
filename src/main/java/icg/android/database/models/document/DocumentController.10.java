package icg.android.database.models.document;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.configuration.ConnectionStatus;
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
import icg.android.database.models.user.User;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilterOptions;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.promotion.GiftProduct;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DocumentController implements OnDocumentEditorListener,
		OnInventoryEditorListener, OnProductSearchListener,
		OnLineBuilderListener, OnCustomerLoaderListener,
		OnKitchenPrintManagerListener, OnKitchenScreenManagerListener,
		OnDocumentBlenderListener, OnLabelDesignLoaderListener,
		OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener,
		OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener,
		OnWarehouseLoaderListener, OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener,
		ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener,
		TotalSplitterListener, TransferEditorListener, INavigatorController, OnForcedShiftListener, OnPhoneOrdersForOtherShopListener,
		OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener, IExternalLineImporter, StockLocatorListener {

	private final IConfiguration configuration;
	private final User user;

	public IDocumentEditor documentEditor;
	private final SaleEditor saleEditor;
	private final InventoryEditor inventoryEditor;
	private final TransferEditor transferEditor;
	private final LabelsListEditor labelsListEditor;
	public final LineBuilder lineBuilder;
	public final DaoSeller daoSeller;

	private final GlobalAuditManager globalAuditManager;

	private int mode;
	private final DecimalFormat df;

	private final ProductsService productsService;

	private OnDocumentControllerListener listener;
	
	/**
	 * A positive value replaces the units of each label line; -1 keeps the units and triggers a
	 * stock lookup for the line.
	 */
	private int defaultLabelsNumber = 1;

	/**
	 * Holds a line waiting for a price typed by the user, as set by
	 * askForPriceForLineFromOtherDocument.
	 */
	private DocumentLine lastLineFromOtherDocument = new DocumentLine();

	public boolean isTotalizing = false;

	public boolean isMultiSelectionModeForInventory = false;
	public boolean processingColorAndSizesMultiSelection = false;

	@Override
	public void onEditingLineChanged(DocumentLine line) {
		sendEditingLineChanged(line);
	}

	@Override
	public void onModifiersSelectionRequired(double units, int productId,
			int productSizeId, BigDecimal serviceTypeId, double quantity) {
		if (listener != null)
			listener.onModifiersSelectionRequired(units, productId,
					productSizeId, serviceTypeId, true, quantity);
	}

	@Override
	public void onWeightCaptureRequired(DocumentLine line) {
		if (listener != null)
			listener.onWeightCaptureRequired(line);
	}

	@Override
	public void onHideScaleIfVisible() {
		if (listener != null)
			listener.onHideScaleIfVisible();
	}

	public InventoryEditor getInventoryEditor() {
		return inventoryEditor;
	}

	@Override
	public void onInventoryLineReady(DocumentLine line) {
		// The current line is cleared after every inventory line, so the next scan starts fresh.
		inventoryEditor.addInventoryLine(line, isMultiSelectionModeForInventory);
		lineBuilder.clearCurrentLine();
	}
	
	@Override
	public void onTransferLineReady(DocumentLine line) {
		transferEditor.addTransferLine(line);
		lineBuilder.clearCurrentLine();
	}

	@Override
	public void onLineReady(DocumentLine line) {

		// Audit texts stay empty when the line is null.
		String units = "";
		String price = "";

		if (line != null) {
			units = "x " + line.getUnits() + "  ";
		}

		if (line != null) {
			price = " (" + this.df.format(line.getPrice()) + ")";
		}

		// Each mode sends the ready line to a different editor. Modes 8 and 9 both add a shrink
		// line and differ only in the audit text.
		switch (mode) {
			case 1:

				// While totalizing, the line is ignored and the current line is kept.
				if (!isTotalizing) {
					if (documentEditor != null && getCurrentDocument() != null && line != null) {
						// The take-order date is set only once, by the first line added.
						if (getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().getTakeOrderDate() == null) {
							getCurrentDocument().getHeader().setTakeOrderDate(new Date());
						}

						line.isNewLine = true;

						// With sales locked by seller, the line belongs to the header's cashier
						// instead of the logged-in user. The hairdresser license is exempt here
						// but not when copying lines from another document.
						if (!configuration.isHairDresserLicense() &&
								configuration.getPosTypeConfiguration().lockSalesBySeller &&
								getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().cashierId > 0) {

							line.sellerId = getCurrentDocument().getHeader().cashierId;

							try {
								line.sellerName = this.daoSeller.getSellerName(line.sellerId);
							} catch (ConnectionException e) {
								// the seller name stays unset if it can't be read
							}
						} else {
							line.sellerId = user.getSellerId();
							line.sellerName = user.getSellerName();
						}

						// Service lines with a duration go to the listener as services and are not
						// added here.
						if ((configuration.isHairDresserLicense()
								|| configuration.isHioScheduleLicense())
								&& line.duration > 0 && listener != null) {

							globalAuditManager.audit("SALE - SERVICE SELECTED", units + line.getProductSizeName() + price, getCurrentDocument());

							listener.onServiceLineReady(line, getCurrentDocument().getHeader().hasCustomer());

						} else {

							// The listener decides whether to confirm before adding; with no
							// listener the line is added directly.
							if (listener != null)
								listener.onCheckProductConfirmationMessage(line, true);
							else
								addNewLine(line);
						}
					}
					lineBuilder.clearCurrentLine();
				}

				break;

			case 2:
			case 5:
			case 10:

				if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
					sendBlockUserInterface();

					// Mode 5 loads the order price asynchronously, except during color and size
					// multi-selection. That path loads it synchronously and adds the purchase line
					// at once, with price 0 when no cost is found.
					if (mode == 5) {

						if (!lineBuilder.getCurrentLine().isOrderTemplate && !processingColorAndSizesMultiSelection) {
							documentEditor.loadOrderPrice(lineBuilder.getCurrentLine().productId, lineBuilder.getCurrentLine().productSizeId, documentEditor.getDocument().getHeader().wareHouseId);
						} else if (processingColorAndSizesMultiSelection) {
							OrderPrice cost = documentEditor.loadOrderPriceSync(lineBuilder.getCurrentLine().productId, lineBuilder.getCurrentLine().productSizeId, documentEditor.getDocument().getHeader().wareHouseId);

							if (cost != null)
								line.provider = cost.provider;

							addPurchaseLine(line.getUnits(), cost != null ? cost.getPrice() : new BigDecimal(0));
						}

					} else
						documentEditor.loadCost(lineBuilder.getCurrentLine().productSizeId, documentEditor.getDocument().getHeader().wareHouseId);
				} else {
					if (listener != null)
						listener.onPurchaseProductFound(lineBuilder.getCurrentLine(), null);
				}
				break;

			case 3:
			case 11:
					addInventoryLine();
					break;

			case 4:

				if (labelsListEditor != null && line != null) {
					if (this.defaultLabelsNumber > 0)
						line.setUnits(this.defaultLabelsNumber);

					labelsListEditor.addNewLine(line);

					if (listener != null)
						listener.onLineReady(line);

					if (this.defaultLabelsNumber == -1) {
						getStockByLineProductAndSize(line);
					}
				}
				lineBuilder.clearCurrentLine();
				break;

			case 7:
				addTransferLine();
				break;

			case 8:

				if (line != null) {
					globalAuditManager.audit("SHRINKAGE - LINE ADDED",
							units + line.getProductSizeName() + price,
							getCurrentDocument());
				}

				addShrinkLine();

				break;

			case 9:

				if (line != null) {
					globalAuditManager.audit("SELF CONSUMPTION - LINE ADDED",
							units + line.getProductSizeName() + price,
							getCurrentDocument());
				}

				addShrinkLine();
				break;

			// Only one label line is kept, so existing lines are removed before adding.
			case 12:
				if (labelsListEditor != null && line != null) {

					//in this case, only 1 line is allowed
					deleteAllDocumentLines();

					labelsListEditor.addNewLine(line);

					if (listener != null)
						listener.onLineReady(line);
				}
				break;

		}
	}

	/**
	 * Affects only the labels list editor, not the sale document.
	 */
	public void deleteAllDocumentLines() {
		labelsListEditor.deleteAllLines();
	}

	/**
	 * The line is audited before it is added to the document.
	 */
	public void addNewLine(DocumentLine newLine) {
		String units = "x " + newLine.getUnits() + "  ";
		String price = " (" + this.df.format(newLine.getPrice()) + ")";

		globalAuditManager.audit("SALE - LINE ADDED",
				units + newLine.getProductSizeName() + price, getCurrentDocument());

		documentEditor.addNewLine(newLine);

		if (listener != null)
			listener.onLineReady(newLine);
	}

	public void addGiftProduct(Product product, GiftProduct gift) {
		DocumentLine newLine = lineBuilder.getNewLineFromGift(saleEditor.getDocument(), product);

		// A null line from the builder means the gift is not added.
		if (newLine != null) {
			newLine.generateGiftPromotionForDocumentLine(gift);
			saleEditor.addNewLine(newLine, false);
		}
	}

	/**
	 * Resumes the parked line with the entered price; the discount is taken from the customer or
	 * product, not from the source line.
	 */
	public void sePriceForLineFromOtherDocument(double price) {
		this.lastLineFromOtherDocument.setPrice(BigDecimal.valueOf(price));
		addNewLineFromOtherDocument(this.lastLineFromOtherDocument, true, false);
	}

	/**
	 * Builds a fresh sale line from a line of another document, with a new id, a line number one
	 * above the current maximum, and this document's id, warehouse and price list. With a
	 * listener, the line is handed over for confirmation; without one, it is added, calculated and
	 * saved here.
	 */
	public void addNewLineFromOtherDocument(DocumentLine newLine, boolean priceProvided, boolean discountProvided) {
		DocumentLine line = new DocumentLine();
		line.setNew(true);
		line.setDocumentId(saleEditor.getDocument().getHeader().getDocumentId());
		line.setInvoiceId(saleEditor.getDocument().getHeader().getDocumentId());
		line.lineNumber = saleEditor.getDocument().getLines().getMaxLineNumber() + 1;
		line.lineId = UUID.randomUUID();
		line.productId = newLine.productId;
		line.productSizeId = newLine.productSizeId;
		line.consumableCategoryId = newLine.consumableCategoryId;
		line.setProductName(newLine.getProductName());
		line.setProductName2(newLine.getProductName2());
		line.setSizeName(newLine.getSizeName());
		line.setDescription(newLine.getDescription());
		line.duration = newLine.duration;
		line.isMenu = newLine.isMenu;
		line.setUnits(lineBuilder.getCurrentLine().getUnits());
		line.measuringUnitId = newLine.measuringUnitId;
		line.measuringFormatId = newLine.measuringFormatId;
		line.measure = newLine.measure;
		line.measureInitials = newLine.measureInitials;
		line.setHeaderSummaryLine(newLine.isHeaderSummaryLine());
		// Clears the flag on the source line, so only the copy keeps the header summary marking.
		newLine.setHeaderSummaryLine(false);

		if (priceProvided) {
			line.setPrice(newLine.getPrice());
		} else {
			// With cloud products the price must come from the server. Offline, or when the
			// product is unknown, nothing is added and the listener gets an exception.
			if (configuration.getPosTypeConfiguration().useCloudProducts) {

				if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
					listener.onException(new Exception(MsgCloud.getMessage("NotAvailableWithoutInternet")));
					return;
				}

				ProductFilterOptions options = new ProductFilterOptions();
				options.productId = newLine.productId;
				options.productSizeId = newLine.productSizeId;
				options.priceListId = getCurrentDocument().getHeader().priceListId;
				options.priceValuationInfo = lineBuilder.getPriceValuationInfo();

				ProductInfo productInfo = productsService.loadProductInfoSync(options);

				if (productInfo == null) {
					listener.onException(new Exception(MsgCloud.getMessage("ProductNotFound")));
					return;
				}

				// With no price, the line is parked and the user is asked for one. The flow
				// resumes through sePriceForLineFromOtherDocument with priceProvided set.
				if (productInfo.price == null) {
					askForPriceForLineFromOtherDocument(newLine);
					return;
				} else {
					line.setPrice(productInfo.price.getPrice());
				}
			} else {
				line.setPrice(lineBuilder.getPrice(newLine.productSizeId));
			}
		}

		// The default price is taken after the price is resolved, so it matches the provided,
		// cloud or local price.
		line.setDefaultPrice(line.getPrice());

		line.serviceTypeId = saleEditor.getDocument().getHeader().serviceTypeId;

		ModifierPacket modifiers = saleEditor.getModifierPacketFromLine(newLine);

		if (!saleEditor.getDocument().getHeader().billWithoutTaxes) {
			// A menu with modifiers gets menu taxes; otherwise taxes come from the product alone.
			// When billing without taxes, none are set here.
			if (modifiers.isMenu && !modifiers.getModifiers().isEmpty()) {
				line.setTaxes(saleEditor.getMenuTaxes(line.getDocumentId(), line.lineNumber, line.serviceTypeId, modifiers));
			} else
				line.setTaxes(lineBuilder.getTaxes(new Product(line.productId)));
		}
		line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

		line.warehouseId = saleEditor.getDocument().getHeader().wareHouseId;
		line.warehouseName = saleEditor.getDocument().getHeader().getWareHouseName();
		line.priceListId = saleEditor.getDocument().getHeader().priceListId;

		if (configuration.getPosTypeConfiguration().lockSalesBySeller &&
				getCurrentDocument().getHeader() != null && getCurrentDocument().getHeader().cashierId > 0) {

			line.sellerId = getCurrentDocument().getHeader().cashierId;

			try {
				line.sellerName = this.daoSeller.getSellerName(line.sellerId);
			} catch (ConnectionException e) {
				// the seller name stays unset if it can't be read
			}
		} else {
			line.sellerId = user.getSellerId();
			line.sellerName = user.getSellerName();
		}

		line.setUnits(newLine.getUnits());
        line.kitchenOrder = newLine.kitchenOrder;
        // Each copied line takes a new numeric id from the configuration.
        line.numericId = configuration.getNextNumericId();

        line.returnReasonId = newLine.returnReasonId;
        line.returnLineNumber = newLine.returnLineNumber;
        line.returnSaleId = newLine.returnSaleId;

        //check for a customer-discount
		DiscountReason customerDiscountReason = null;

		Customer customer = documentEditor.getDocument().getHeader().getCustomer();
		if (customer != null)
            customerDiscountReason = getDiscountReason(customer.discountReasonId);

        BigDecimal priceWithoutOffers = lineBuilder.getPriceWithoutOffers(newLine.productSizeId);

        // A customer discount wins. Only when it is not applied does the line take the discount
        // copied from the source, or the product's default discount when none was provided.
        if (!line.setCustomerDiscount(customerDiscountReason, newLine.getDiscountAmount(), newLine.getDiscountAmountWithTaxes(), priceWithoutOffers)) {

            if (discountProvided) {
                line.isDiscountByAmount = newLine.isDiscountByAmount;
                line.discount = newLine.discount;
                line.setDiscountAmount(newLine.getDiscountAmount());
                line.setDiscountAmountWithTaxes(newLine.getDiscountAmountWithTaxes());
            } else {
                line.discount = lineBuilder.getDiscount(newLine.productSizeId).doubleValue();
            }
        }

		//copy the "before promo" values
		line.discountBeforePromo = newLine.discountBeforePromo;
		line.discountAmountBeforePromo = newLine.discountAmountBeforePromo;
		line.taxesBeforePromo = newLine.taxesBeforePromo;
		line.setNetAmountBeforePromo(newLine.netAmountBeforePromo);

        // Tags are re-pointed at the new document and line number.
        for(DocumentLineTag tag : line.getTags())
            tag.setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

		// Serial numbers are copied into new objects and null entries are skipped. The next loop
		// re-points all of them at the new document and line number.
		for (DocumentLineSerialNumber serialNumber : newLine.getLineSerialNumbers()) {
			if (serialNumber != null) {
				DocumentLineSerialNumber newNumber = new DocumentLineSerialNumber();
				newNumber.assign(serialNumber);
				line.getLineSerialNumbers().add(newNumber);
			}
		}

		for (DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers()) {
			serialNumber.setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);
		}

		line.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), saleEditor.getDocument().getHeader().serviceTypeId);

		// The new line has not been added to the document yet, so its number is one above the
		// document maximum. If the document maximum is 4, the line is 5 and its modifiers start at
		// 6.
		int maxLineNumber = Math.max(line.lineNumber, getCurrentDocument().getLines().getMaxLineNumber());

		//add modifiers
		for(DocumentLine modifier : newLine.getModifiers()) {
			// Each call returns the last number it assigned, so nested modifiers never reuse a
			// line number.
			maxLineNumber = addNewModifierFromOtherDocument(line, modifier, maxLineNumber);
		}

		// Without a listener the order matters: calculate the line, then the document, then save,
		// so the saved totals include the new line.
		if (listener != null)
			listener.onCheckProductConfirmationMessage(line, false);
		else {
			String units = "x " + line.getUnits() + "  ";
			String price = " (" + this.df.format(line.getPrice()) + ")";

			globalAuditManager.audit("SALE - LINE ADDED LAST SALES",
					units + line.getProductSizeName() + price, getCurrentDocument());

			saleEditor.getDocument().getLines().add(line);
			saleEditor.calculateLine(line);

			sendLineChanged(DocumentChangeType.LINE_ADDED, line);

			saleEditor.calculateDocument();
			saleEditor.save();
			sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, saleEditor.getDocument());
		}
	}

	/**
	 * Without a listener the line is not stored and no price is asked for, so it is dropped.
	 */
	private void askForPriceForLineFromOtherDocument(DocumentLine newLine) {
		if (listener != null) {
			lastLineFromOtherDocument = newLine;
			listener.askForPriceForLineFromOtherDocument();
		}

	}

	/**
	 * Copies one modifier into a new line and attaches it to the parent's modifier list, then
	 * recurses into its own modifiers depth-first. It returns the last line number used, so
	 * siblings continue after a whole subtree. For a parent at 5 with modifier A (child A1) and
	 * modifier B: A=6, A1=7, B=8.
	 */
	private int addNewModifierFromOtherDocument(DocumentLine parentNewLine, DocumentLine newLine, int lastLineNumber) {
		DocumentLine line = new DocumentLine();
		line.setNew(true);
		int modifierLineNumber = lastLineNumber +1;

		line.setDocumentId(saleEditor.getDocument().getHeader().getDocumentId());
		line.lineNumber = modifierLineNumber;
		line.lineId = UUID.randomUUID();
		line.numericId = configuration.getNextNumericId();

		line.modifierParentLineNumber = parentNewLine.lineNumber;
		line.productId = newLine.productId;
		line.productSizeId = newLine.productSizeId;

		line.modifierLevel = newLine.modifierLevel;
		line.modifierGroupId = newLine.modifierGroupId;
		line.modifierType = newLine.modifierType;
		line.portionId = newLine.portionId;

		line.setProductName(newLine.getProductName());
		line.setProductName2(newLine.getProductName2());
		line.setDescription(newLine.getDescription());
		line.setSizeName(newLine.getSizeName());

		line.setPrice(newLine.getPrice());
		line.setDefaultPrice(line.getPrice());

		line.setUnits(newLine.getUnits());

		line.measuringUnitId = newLine.measuringUnitId;

		line.measure = newLine.measure;
		line.measureInitials = newLine.measureInitials;

		line.menuComponentTaxId = newLine.menuComponentTaxId;

		line.menuProRatedTaxes = newLine.menuProRatedTaxes;
		line.menuComponentTaxPercentage = newLine.menuComponentTaxPercentage;
		line.menuProRatedAmount = newLine.menuProRatedAmount;
		line.menuProRatedBase = newLine.menuProRatedBase;
		line.menuProRatedPrice = newLine.menuProRatedPrice;
		line.menuProRatedDiscount = newLine.menuProRatedDiscount;

		line.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), saleEditor.getDocument().getHeader().serviceTypeId);

		parentNewLine.getModifiers().add(line);

		for (DocumentLine modifier : newLine.getModifiers()) {
			modifierLineNumber = addNewModifierFromOtherDocument(line, modifier, modifierLineNumber);
		}
		return modifierLineNumber;
	}

	/**
	 * True only when the list is non-null and non-empty.
	 */
	public boolean thereAreDiscountReasons() {
		List<DiscountReason> list = getDiscountReasons();

		return list != null && !list.isEmpty();
	}
}
