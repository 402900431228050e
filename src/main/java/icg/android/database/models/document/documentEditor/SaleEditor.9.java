package icg.android.database.models.document.documentEditor;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentLoader.OnDocumentCopyListener;
import icg.android.database.models.document.stockchecker.StockList;
import icg.android.database.models.document.stockchecker.StockListItem;
import icg.android.database.models.total.DocumentValidator;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.service.DaoService;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.DeliveryData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.SaleDefaultValues;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnServiceErrorListener {
	
    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoRoom daoRoom;
    private final DaoModifier daoModifier;
    private final DaoDocumentType daoDocumentType;
    private final DaoService daoService;
    private final User user;
    private final PriceListGetter priceListGetter;
    private final GlobalAuditManager globalAuditManager;
    private final ISaleDefaultValuesLoader defaultValuesLoader;
    private final PricesCalculator pricesCalculator;
    private final ServiceTypeManager serviceTypeManager;
    private DeliveryData deliveryData;
    private boolean ignoreEmptySerie = false;

	/**
	 * Converts a menu line's tax-included price to a price without taxes. When the modifiers'
	 * products carry different taxes, the total is split across taxes in proportion to each
	 * modifier product's amount. Any exception stops the recalculation without reporting it, and
	 * changes already made to modifier lines stay.
	 */
	private void recalculateMenuLinePrice(DocumentLine line, int sellerId) {
		try {
			int productId;
			HashMap<Integer, List<Tax>> modifiersTaxes = new HashMap<>();
			for (DocumentLine modifierLine : line.getModifiers()) {
				// Taxes are fetched once per modifier product, however many lines repeat it.
				if (!modifiersTaxes.containsKey(modifierLine.productId))
					modifiersTaxes.put(modifierLine.productId, getProductTaxes(modifierLine.productId, sellerId));
			}
			BigDecimal newLinePrice = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes());
			newLinePrice = newLinePrice.setScale(4, RoundingMode.HALF_UP);
			BigDecimal modifiersPricesWithTaxes = BigDecimal.ZERO;
			BigDecimal modifiersPricesWithoutTaxes = BigDecimal.ZERO;
			if (!areSameTaxes(modifiersTaxes)) {
				HashMap<Integer, BigDecimal> modifiersAmounts = new HashMap<>();
				BigDecimal modifiersAmount = BigDecimal.ZERO;
				for (DocumentLine modifierLine : line.getModifiers()) {
					BigDecimal modifierPrice = pricesCalculator.getProductPrice(modifierLine.productSizeId, priceListId);
					BigDecimal modifierPriceWithTaxes = modifierPrice.add(modifierLine.getPrice());
					BigDecimal modifierUnits = BigDecimal.valueOf(modifierLine.getUnits()).setScale(4, RoundingMode.HALF_UP);
					BigDecimal amountWithTaxes = modifierPriceWithTaxes.multiply(modifierUnits);
					amountWithTaxes = amountWithTaxes.setScale(4, RoundingMode.HALF_UP);
					BigDecimal modifierAmount = amountWithTaxes;
					// Several modifier lines for the same product accumulate into one amount.
					if (modifiersAmounts.containsKey(modifierLine.productId))
						modifierAmount = modifiersAmounts.get(modifierLine.productId).add(amountWithTaxes);
					modifiersAmounts.put(modifierLine.productId, modifierAmount);
					modifiersAmount = modifiersAmount.add(amountWithTaxes);
					modifiersPricesWithTaxes = modifiersPricesWithTaxes.add(modifierLine.getPrice());
				}

				// A zero total would make every share divide by zero. In that case the line keeps
				// the price computed from its own taxes.
				if (modifiersAmount.compareTo(BigDecimal.ZERO) != 0) {
					newLinePrice = BigDecimal.ZERO;
					HashMap<Integer, BigDecimal> taxesAmounts = new HashMap<>();
					List<Tax> taxes = new ArrayList<>();
					double amountModifierAndLine = 0.0;

					for (Map.Entry<Integer, List<Tax>> listEntry : modifiersTaxes.entrySet()) {
						productId = listEntry.getKey();
						List<Tax> productTaxes = listEntry.getValue();

						BigDecimal productPrice = BigDecimal.ZERO;
						if (modifiersAmounts.containsKey(productId))
							productPrice = modifiersAmounts.get(productId);
						amountModifierAndLine += productPrice.doubleValue();
						// A product's amount is added to every tax it carries, but it is counted
						// only once in amountModifierAndLine. So a product with two taxes weighs
						// on both shares, and the shares can add up to more than one.
						for (Tax productTax : productTaxes) {
							if (taxesAmounts.containsKey(productTax.taxId)) {
								BigDecimal taxAmount = taxesAmounts.get(productTax.taxId);
								taxesAmounts.put(productTax.taxId, (taxAmount.add(productPrice)));
							} else {
								taxesAmounts.put(productTax.taxId, productPrice);
								taxes.add(productTax);
							}
						}
					}

					for (Map.Entry<Integer, BigDecimal> taxEntry : taxesAmounts.entrySet()) {
						int taxId = taxEntry.getKey();
						double amount = taxEntry.getValue().doubleValue();
						// Each tax's share is its amount over the sum of the product amounts. For
						// example, product A at 6 under tax X and product B at 4 under tax Y give
						// 0.6 and 0.4. With a line price of 10 plus modifier prices of 2, the
						// shares with taxes are 7.2 and 4.8.
						double percentage = amount / (double) amountModifierAndLine;
						BigDecimal totalAmount = line.getPrice().add(modifiersPricesWithTaxes);
						BigDecimal partialAmountWithTaxes = new BigDecimal(totalAmount.doubleValue() * percentage);
						for (Tax tax : taxes) {
							if (tax.taxId == taxId) {
								DocumentLineTaxes documentTaxes = new DocumentLineTaxes();
								documentTaxes.addTax(tax);
								BigDecimal partialAmountWithoutTaxes = lineCalculator.calculateAmountWithoutTaxes(partialAmountWithTaxes, documentTaxes);
								partialAmountWithoutTaxes = partialAmountWithoutTaxes.setScale(4, RoundingMode.HALF_UP);
								newLinePrice = newLinePrice.add(partialAmountWithoutTaxes);
								// The entry is replaced by the share without taxes, and the tax
								// weights below read this replaced value.
								taxEntry.setValue(partialAmountWithoutTaxes);
								break;
							}
						}

					}
					if (newLinePrice.doubleValue() != 0)
						for (DocumentLineTax documentLineTax : line.getTaxes()) {
							// Every tax on the menu line is expected to be among the modifier
							// taxes. Otherwise get returns null, and the exception ends the
							// recalculation.
							BigDecimal lineTaxAmount = taxesAmounts.get(documentLineTax.taxId);
							// Weight is the tax's share over the whole price without taxes, for
							// example 6 of 10 gives 60.
							documentLineTax.taxWeightPercentage = BigDecimal.valueOf((lineTaxAmount.doubleValue() / newLinePrice.doubleValue() * 100.0));
						}
					for (DocumentLine modifierLine : line.getModifiers()) {
						// Modifiers with a zero price keep their price and are not subtracted from
						// the menu line.
						if (modifierLine.getPrice().doubleValue() != 0) {
							DocumentLineTaxes documentTaxes = new DocumentLineTaxes();
							for (Tax tax : modifiersTaxes.get(modifierLine.productId)) {
								documentTaxes.addTax(tax);
							}
							for (DocumentLineTax documentLineTax : documentTaxes) {
								// Taxes on one modifier weigh equally, for example two taxes give
								// 50 each.
								documentLineTax.taxWeightPercentage = BigDecimal.valueOf(100.0 / documentTaxes.size());
							}

							BigDecimal newModifierPrice = lineCalculator.calculateAmountWithoutTaxes(modifierLine.getPrice(), documentTaxes);
							newModifierPrice = newModifierPrice.setScale(4, RoundingMode.HALF_UP);
							modifierLine.setPrice(newModifierPrice);
							modifierLine.setNetAmount(newModifierPrice);
							modifierLine.setDefaultPrice (newModifierPrice);
							modifierLine.setBaseAmount(newModifierPrice);
							modifierLine.setModified(true);
							// Each modifier's price without taxes comes out of the menu line, so
							// the line and its modifiers together keep the split total.
							newLinePrice = newLinePrice.subtract(newModifierPrice);
							modifiersPricesWithoutTaxes = modifiersPricesWithoutTaxes.add(newModifierPrice);
						}
					}
				}
			}
			line.setPrice(newLinePrice);
			line.setNetAmount(newLinePrice);
			line.setDefaultPrice(newLinePrice);
			line.setModified(true);
		} catch (Exception ignored) {

		}
	}

	@Override
    public void onError(String errorText, StackTraceElement[] stack, ServiceErrorType errorType, String method) {

        // With a self-checkout license, service errors are reported as a door control connection
        // error instead of an exception.
        if (configuration.isSelfCheckoutLicense()) {
            sendDoorControlConnectionError();
        } else {
            Exception exception = new Exception(errorText);
            sendException(exception);
        }
    }

    public void checkDocumentAmounts(Document saleDocument) {
        DocumentValidator.validateDocument(saleDocument, globalAuditManager, false);
    }

    public void updateObservations(String observations) {
        if (document != null) {
            try {
                UUID documentId = document.getHeader().getDocumentId();
                daoSale.updateObservations(documentId, observations);
            } catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    public int getPriceListValid(int priceList){
        return priceListGetter.getValidPriceList(priceList);
    }

    public void removeSaleLines() {
        try {
            UUID documentId = getDocument().getHeader().getDocumentId();
            daoSale.removeSaleLineAndRelated(documentId);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /*
    Create a non-saved document on hold (the transaction has not been inserted in the database)
     */
    public Document createSaleOnHoldForTable(UUID documentId, int roomId, int tableId, int headCount, BigDecimal minAmount,
                                             BigDecimal maxAmount, Integer customerId, int hubSaleStateId) {

        SaleDefaultValues saleDefaultValues = getSaleDefaultValues(roomId, tableId);

        Document document = new Document();
        document.setNew(true);
        document.setDocumentKind(1);
        document.getHeader().documentTypeId = 1;

        document.getHeader().setDocumentId(documentId);
        document.getHeader().numericId = configuration.getNextNumericId();
        document.getHeader().shopId = configuration.getShop().shopId;
        document.setShopData(configuration.getShop());
        document.getHeader().posId = configuration.getPos().posId;
        document.getHeader().originPosId = configuration.getPos().posId;
        document.getHeader().roomId = roomId;
        document.getHeader().tableId = tableId;
        document.getHeader().hubSaleStateId = hubSaleStateId;

        // A headcount of zero or less leaves the cover count unchanged. The cover count must be
        // set before the service charge is assigned further down, since the applicable percentage
        // depends on it.
        if (headCount > 0) document.getHeader().coverCount = headCount;
        // A retail license always forces the minimum amount to zero.
        document.getHeader().minAmount = configuration.isRetailLicense() ? BigDecimal.ZERO : minAmount;
        document.getHeader().maxAmount = maxAmount;

        if (customerId != null) {
            document.getHeader().customerId = customerId;
        }
        // When the defaults failed to load (already reported), date, time, currency, price list,
        // warehouse, z and service type stay unset.
        if (saleDefaultValues != null) {
            document.getHeader().z = saleDefaultValues.z;
            document.getHeader().setDate(DateUtils.getCurrentDate());
            document.getHeader().setTime(DateUtils.getCurrentTime());
            document.getHeader().setCurrency(configuration.getDefaultCurrency());
            document.getHeader().priceListId = configuration.getDefaultPriceList().priceListId;
            document.getHeader().isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
            document.getHeader().wareHouseId = saleDefaultValues.warehouseId;
            // Taken from the document currently loaded in the editor, not from the one being
            // built, and left unset when none is loaded.
            if (this.document != null)
                document.getHeader().applyDiscountAfterTaxes = this.document.getHeader().isTaxIncluded;
            document.getHeader().customerPayDiscountTaxes = false;
            document.getHeader().serviceTypeId = 1;
        }

        //make sure the service charge exists
        assignServiceChargeToDocument(document);

        //asign seller
        document.getHeader().cashierId = user.getSellerId();
        Seller userSeller = new Seller();
        userSeller.sellerId = user.getSellerId();
        userSeller.setName(user.getSellerName());
        document.getHeader().seller = userSeller;
        document.setSellerData(userSeller);

        document.getHeader().isSubTotalized = false;
        document.getHeader().isSynchronized = false;

        document.getHeader().setStartDate(new Date());
        document.getHeader().setCalculateOptions(configuration.getCalculateOptions());
        document.getHeader().alias = getTableNumber(roomId, tableId);

        return document;
    }

    /**
     * Reassigns the configured charge, replacing any percentage edited earlier, then recalculates
     * and saves.
     */
    public void addServiceCharge() {
        assignServiceChargeToDocument(this.document);
        totalsCalculator.calculateDocument(this.getDocument());
        document.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Sales with delivery data get no service charge here.
     */
    public void applyServiceCharge() {
        if (deliveryData == null) {
            assignServiceChargeToDocument(document);
        }
    }

    public void editServiceCharge(double serviceChargePercentage) {
        if (document.getHeader().serviceCharge == null)
            assignServiceChargeToDocument(document);

        // new BigDecimal(double) keeps the exact binary value, so 10.1 becomes a long expansion
        // rather than 10.1.
        document.getHeader().setServiceChargePercentage(new BigDecimal(serviceChargePercentage));
        document.getHeader().serviceCharge.percentage = serviceChargePercentage;
        totalsCalculator.calculateDocument(this.getDocument());
        document.setModified(true);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, document);
    }

    /**
     * Does nothing unless the configuration has an enabled service charge, so any charge already
     * on the document stays.
     */
    private void assignServiceChargeToDocument(Document doc) {
        if (configuration.getPosTypeConfiguration().getServiceCharge() != null &&
                configuration.getPosTypeConfiguration().getServiceCharge().isEnabled) {

            ServiceCharge serviceCharge = new ServiceCharge();
            serviceCharge.assign(configuration.getPosTypeConfiguration().getServiceCharge());

            double serviceChargePercentage = serviceCharge.getPercentageApplicable(
                doc.getHeader().coverCount);

            doc.getHeader().setServiceChargePercentage(new BigDecimal(serviceChargePercentage));
            doc.getHeader().serviceChargeBeforeDiscounts = serviceCharge.applyBeforeDiscount;
            doc.getHeader().serviceCharge = serviceCharge;
            doc.getHeader().serviceCharge.percentage = serviceChargePercentage;

            // A tax-included document whose service charge has no tax gets the first default sale
            // tax. If there are no default sale taxes, taxId stays 0.
            if (doc.getHeader().isTaxIncluded && serviceCharge.taxId == 0) {
                if (!configuration.getDefaultSaleTaxes().isEmpty()) {
                    serviceCharge.taxId = configuration.getDefaultSaleTaxes().get(0).taxId;// if the service charge does not have any applied tax, we assign the default tax.
                    serviceCharge.tax = daoTax.getTaxByIdOrNull(serviceCharge.taxId);
                }
            }
        }
    }

    private SaleDefaultValues getSaleDefaultValues(int roomId, int tableId) {
        try {
            return defaultValuesLoader.getDefaultValuesForTable(roomId, tableId);
        } catch (Exception ex) {
            sendException(ex);
            return null;
        }
    }

    public DocumentLine addLineByProductId(Document document, int productId, int productSizeId, double units) {

        DocumentLine lastLine;

        try {
            DocumentLines lines = document.getLines();
            lastLine = new DocumentLine();
            lastLine.lineId = UUID.randomUUID();
            lastLine.setDocumentId(document.getHeader().getDocumentId());
            lastLine.setInvoiceId(document.getHeader().getDocumentId());
            // One past the highest existing number, so a new line never reuses a number.
            lastLine.lineNumber = lines.getMaxLineNumber() + 1;
            lastLine.warehouseId = document.getHeader().wareHouseId;
            lastLine.priceListId = document.getHeader().priceListId;
            lastLine.serviceTypeId = document.getHeader().serviceTypeId;
            lastLine.numericId = configuration.getNextNumericId();

            Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            ProductSize productSize = daoProduct.getProductSize(productId, productSizeId);

            lastLine.serviceTypeId = document.getHeader().serviceTypeId;

            lastLine.productId = productId;
            lastLine.productSizeId = productSizeId;
            lastLine.setProductName(product.getName());
            lastLine.duration = product.duration;

            //price
            lastLine.priceListId = this.priceListId;

            //units
            lastLine.setUnits(units);

            //taxes
            lastLine.setTaxes(getSaleTaxes(productId));
            DocumentLineTaxes taxes = lastLine.getTaxes();
            taxes.setDocumentAndLineNumber(lastLine.getDocumentId(), lastLine.lineNumber);

            if (productSize != null) {
                if (product.isSized) {
                    lastLine.setSizeName(productSize.getFullSizeName());
                }

                lastLine.measuringUnitId = productSize.measuringUnitId;
                lastLine.measuringFormatId = productSize.measuringFormatId;
                lastLine.measure = productSize.getFormatMeasure();
                lastLine.measureInitials = productSize.measuringUnitName;
            }

            //kitchen
            lastLine.kitchenOrder = product.kitchenOrder;

            // Changes the editor-wide price list to the document's one before pricing, and this
            // change outlasts the call. The line took the editor's previous value a few steps
            // above.
            priceListId = document.getHeader().priceListId;
            BigDecimal price = getProductPrice(productSizeId);
            lastLine.setPrice(price);

            // The line is added before calculating so the document totals include it. On any
            // failure null is returned, even if the line was already added.
            lines.add(lastLine);

            lineCalculator.calculateLine(document, lastLine);
            totalsCalculator.calculateDocument(document);
            return lastLine;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Exceptions reported through this listener are dropped.
     */
    @Override
    public void onException(Exception ex) {
    }

    @Override
    public void clearDocumentCopy() {
        super.clearDocumentCopy();
    }

    public void setIgnoreEmptySerie(boolean ignoreEmptySerie) {
        this.ignoreEmptySerie = ignoreEmptySerie;
    }

    public LineCalculator getLineCalculator() {
        return lineCalculator;
    }

    /**
     * Without a loaded document nothing is stored.
     */
    public void setRecoverIfCrash(boolean recoverIfCrash) {
        try {
            if (document != null)
                daoSale.setRecoverIfCrash(document.getHeader().getDocumentId(), recoverIfCrash);
        } catch (Exception e) {
            listener.onException(e);
        }
    }

    public DocumentType getDocumentType(int documentTypeId) {
        try {
            return daoDocumentType.getDocumentType(documentTypeId, configuration.getPos().posId);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Any failure reads as area 0.
     */
    private int getTableAreaId(int roomId, int tableId){
        try {
            return daoRoom.getRoomTableArea(roomId, tableId);
        } catch (Exception ex) {
            return 0;
        }
    }

    public List<ModifierGroup> getMenuOrders(int menuId) {
        try {
            return daoModifier.getMenuOrders(menuId, configuration.getDefaultLanguageId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only connection failures return null. Other exceptions reach the caller.
     */
    public List<ModifierProduct> getMenuProducts(int menuId, boolean isRotatingStockEnabled, int cultureId) {

        try {
            int languageId = configuration.getDefaultLanguageId();
            return daoModifier.getMenuProducts(menuId, languageId, isRotatingStockEnabled, cultureId);
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parent service types 2, 3, 4, 6 and 7 use the product's tax kind 3, then the default
     * take-away taxes, then the default sale taxes. All other types use tax kind 1, then the
     * default sale taxes. The result can still be null or empty if the defaults are.
     */
    private List<Tax> getTaxesProductServiceType(int serviceTypeId, DocumentLine line) throws ConnectionException {

        List<Tax> taxes;

        int parentId = serviceTypeManager.getParentId(serviceTypeId);

        // these parent service types use the take-away taxes
        if (parentId == 2
                || parentId == 3
                || parentId == 4
                || parentId == 6
                || parentId == 7) {

            taxes = daoTax.getProductTaxes(line.productId, 3);

            if (taxes == null || taxes.isEmpty()) {
                taxes = configuration.getDefaultTakeAwayTaxes();
            }

            if (taxes == null || taxes.isEmpty()){
                taxes = configuration.getDefaultSaleTaxes();
            }
        } else {
            taxes = daoTax.getProductTaxes(line.productId, 1);

            if (taxes == null || taxes.isEmpty())
                taxes = configuration.getDefaultSaleTaxes();
        }
        return taxes;
    }

    /**
     * Walks nested modifiers recursively. A modifier without a product id, or with null taxes,
     * keeps its current taxes, but its children are still processed.
     */
    private void setTaxesModifiers(int serviceTypeId, List<DocumentLine> modifiers) throws ConnectionException {

        for (DocumentLine modifier : modifiers) {

            if (modifier.productId > 0) {

                List<Tax> taxes = getTaxesProductServiceType(serviceTypeId, modifier);

                if (taxes != null) {

                    modifier.getTaxes().removeTaxes();
                    for (Tax tax : taxes) {

                        modifier.getTaxes().addTax(tax);
                    }
                    modifier.getTaxes().setDocumentAndLineNumber(modifier.getDocumentId(), modifier.lineNumber);
                }

            }
            if (!modifier.getModifiers().isEmpty()) {
                setTaxesModifiers(serviceTypeId, modifier.getModifiers());
            }
        }

    }

    public void updateServicesSellerId(int sellerId, List<String> reservationsId) throws ConnectionException {
        daoService.updateServicesSeller(sellerId, reservationsId);
    }

    public void removeNotAvailableProducts(StockList emptyStock) {

        // An empty list leaves the document unsaved and sends no change notice.
        if (!emptyStock.isEmpty()) {

            for (StockListItem stockEntry : emptyStock) {
                double currentStock = stockEntry.units;
                double requiredStock = stockEntry.requiredUnits;
                // Stock is negative here, so only the shortfall is removed, capped by what the
                // sale requires. Stock of -3 with 5 required removes 3, and stock of -7 with 5
                // required removes 5.
                double unitsToRemove = Math.min(-currentStock, requiredStock);

                removeNotAvailableUnitsFromLines(stockEntry.productSizeId, unitsToRemove);
            }
            calculateDocumentAndSave();

            sendDocumentChangedAfterDeleteLines();

        }
    }

    /**
     * Consumes new lines of this size one by one, recursing with the remainder. Menu modifiers are
     * searched only when no new line of that size is left.
     */
    private void removeNotAvailableUnitsFromLines(int productSizeId, double unitsToRemove) {
        DocumentLine line = document.getLines().getNewLineByProductSizeId(productSizeId);
        if (line != null) {//if the sale line is not null
            double lineUnits = line.getUnits();
            if (unitsToRemove > lineUnits) {
                document.getLines().deleteLine(line);
                removeNotAvailableUnitsFromLines(productSizeId, unitsToRemove - lineUnits);
            } else if (unitsToRemove == lineUnits) {
                document.getLines().deleteLine(line);
            } else if (unitsToRemove < lineUnits) {
                setUnitsToLine(line, lineUnits - unitsToRemove);
            }
        } else {
            removeNotAvailableUnitsFromMenus(productSizeId, unitsToRemove);
        }
    }

    private void removeNotAvailableUnitsFromMenus(int productSizeId, double unitsToRemove) {
        for (DocumentLine line : document.getLines()) {
            if (line.isMenu) {
                DocumentLines modifierLines = new DocumentLines();
                // Iterates over a copy, because matching modifiers are deleted from the line's own
                // list inside the loop.
                modifierLines.addAll(line.getModifiers());
                for (DocumentLine modifierLine : modifierLines) {
                    if (modifierLine.modifierType == 2 && modifierLine.productSizeId == productSizeId) {
                        double modifierLineUnits = modifierLine.getUnits();
                        if (unitsToRemove >= modifierLineUnits) {
                            line.getModifiers().deleteLine(modifierLine);  //remove modifiers that need to be deleted
                            unitsToRemove -=  modifierLineUnits;
                            if (unitsToRemove == 0) {
                                return;
                            }
                        } else {
                            modifierLine.setUnits(unitsToRemove);
                            lineCalculator.calculateLine(document, modifierLine);
                            modifierLine.setModified(true);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores only lines that hold pre-promotion values. The discount is cleared and then
     * replaced by the pre-promotion discount. The saved fields are read before being cleared. The
     * document is saved even when no line changed.
     */
    public void cleanDocumentPromotions() {

        for (DocumentLine line : this.document.getLines()) {
            if (line.netAmountBeforePromo != null) {
                line.discount = 0;
                line.isDiscountByAmount = false;
                line.setDiscountAmountWithTaxes(null);
                line.setDiscountAmount(null);
                line.setLinePromotions(new ArrayList<>());
                line.setBaseAmount(line.baseAmountBeforePromo);
                line.discount = line.discountBeforePromo;
                line.setAggregateDiscountWithTaxes(line.discountAmountBeforePromo);
                line.setTaxesAmount(line.taxesBeforePromo);
                line.setNetAmount(line.netAmountBeforePromo);

                line.clearBeforePromoFields();

                line.offerId = 0;
                line.offerDiscountedAmount = null;

                lineCalculator.calculateLine(document, line);
                totalsCalculator.calculateDocument(document);
            }
        }

        document.setModified(true);
        setDocument(document);
        save();
    }
}
