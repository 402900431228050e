package icg.android.database.services.sale;
import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineChargeDiscount;
import icg.tpv.entities.document.DocumentLineTag;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// This file shows part of the DaoSale class. This part handles saving, updating and deleting
// sale lines, their modifiers, charges and discounts, and their tags. The members below are
// declared in other parts of the class and are used by the code here:
//   private void updateChargeDiscountInfo(DocumentLineChargeDiscount discount) throws ConnectionException
//   private void deleteChargeDiscount(DocumentLine line) throws ConnectionException
//   private void checkSaleLineTaxes(DocumentLine line)
//   private void insertSaleLineTaxes(DocumentLineTaxes taxes) throws ConnectionException
//   private void insertUpdateSaleLineTaxes(DocumentLineTaxes taxes) throws ConnectionException
//   private void deleteSaleLineTaxes(List<DocumentLineTax> list) throws ConnectionException
public class DaoSale extends DaoBase {

	public void insertSaleLine(DocumentLine sl) throws ConnectionException {
		SQLContentValues values = new SQLContentValues();
		values.put("SaleId", sl.getDocumentId());
		values.put("NumericLineId", sl.numericId);
		values.put("LineNumber", sl.lineNumber);
		values.put("InvoiceId", sl.getInvoiceId());
		values.put("LineId", sl.lineId);
		values.put("LineType", sl.lineType);
		values.put("ProductId", sl.productId);
		values.put("ProductSizeId", sl.productSizeId);
		values.put("Units", sl.getUnits());
		values.put("Units1", sl.getUnits1());
		values.put("Units2", sl.getUnits2());
		values.put("Units3", sl.getUnits3());
		values.put("Units4", sl.getUnits4());
		values.put("ReturnedUnits", sl.returnedUnits);
		values.put("IsGift", sl.isGift);
		values.put("PriceListId", sl.priceListId);
		values.put("DefaultPrice", sl.getDefaultPrice());
		values.put("Price", sl.getPrice());
		values.put("SellerId", sl.sellerId);
		values.put("WarehouseId", sl.warehouseId);
		values.put("WarehouseName", sl.warehouseName);
		values.put("Discount", sl.discount);
		values.put("DiscountReasonId", sl.discountReasonId);
		values.put("DiscountAmount", sl.getDiscountAmount());
		values.put("DiscountAmountWithTaxes", sl.getDiscountAmountWithTaxes());
		values.put("BaseAmount", sl.getBaseAmount());
		values.put("TaxesAmount", sl.getTaxesAmount());
		values.put("NetAmount", sl.getNetAmount());
		values.put("ServiceTypeId", sl.serviceTypeId);
		values.put("IsMenu", sl.isMenu);
		values.put("IsKit", sl.isKit);
		values.put("ModifierGroupId", sl.modifierGroupId);
		values.put("ModifierLevel", sl.modifierLevel);
		values.put("ModifierType", sl.modifierType);
		values.put("ModifierParentLineNumber", sl.modifierParentLineNumber);
		values.put("PortionId", sl.portionId);
		values.put("AggregateDiscount", sl.getAggregateDiscount());
		values.put("AggregateDiscountWithTaxes", sl.getAggregateDiscountWithTaxes());
		values.put("AggregateAmount", sl.getAggregateAmount().doubleValue());
		values.put("AggregateAmountWithTaxes", sl.getAggregateAmountWithTaxes());
		values.put("OrderId", sl.orderId);
		values.put("OrderLineNumber", sl.orderLineNumber);
		values.put("ReturnSaleId", sl.returnSaleId);
		values.put("ReturnSaleSerie", sl.returnSaleSerie);
		values.put("ReturnSaleNumber", sl.returnSaleNumber);
		values.put("ReturnLineNumber", sl.returnLineNumber);
		values.put("LoyaltyCardId", sl.loyaltyCardId);
		values.put("Reference", sl.productReference);
		values.put("KitchenOrder", sl.kitchenOrder);

		// replace characters above U+FFFF (outside the Basic Multilingual Plane)

		String description = sl.getDescription().replaceAll("[^\\u0000-\\uFFFF]", "\uFFFD");

		values.put("Description", description);
		values.put("ServiceId", sl.serviceId);
		values.put("PaymentMeanLineNumber", sl.paymentMeanLineNumber);
		values.put("MeasuringFormatId", sl.measuringFormatId);
		values.put("MeasuringUnitId", sl.measuringUnitId);
		values.put("Measure", sl.measure);
		values.put("ReferencePrice", sl.referencePrice);
		values.put("IsHidden", sl.isHidden);
		values.put("ProductSizeId2", sl.productSizeId2);
		values.put("MenuProRatedPrice", sl.menuProRatedPrice);
		values.put("MenuProRatedAmount", sl.menuProRatedAmount);
		values.put("MenuComponentTaxId", sl.menuComponentTaxId);
		values.put("MenuProRatedBase", sl.menuProRatedBase);
		values.put("MenuProRatedTaxes", sl.menuProRatedTaxes);
		values.put("MenuProRatedDiscount", sl.menuProRatedDiscount);
		values.put("MenuComponentTaxPercentage", sl.menuComponentTaxPercentage);
		values.put("ParentSubTotalId", sl.parentSubTotalId);
		values.put("AccountingBaseAmount", sl.getAccountingBaseAmount());
		values.put("AccountingTaxesAmount", sl.getAccountingTaxesAmount());
		values.put("DeliveryPending", sl.isDeliveryPending());
		values.put("OfferId", (sl.offerId > 0) ? sl.offerId : null);
		values.put("OfferDiscountedAmount", sl.offerDiscountedAmount);
		values.put("IsDefaultProduct", sl.isDefaultProduct);
		values.put("ReturnReasonId", sl.returnReasonId);
		values.put("SizeName", (sl.getSizeName()!= null && sl.getSizeName().length() > 50 ? sl.getSizeName().substring(0, 50) : sl.getSizeName()));
		values.put("IsDiscountByAmount", sl.isDiscountByAmount);
		values.put("IsBonus", sl.isBonus());
		values.put("DepositParentLineNumber", sl.depositParentLineNumber);
		values.put("DestinationWarehouseId", sl.destinationWarehouseId);
		values.put("AdvancePaymentId", sl.advancePaymentId);
		values.put("BaseAmountBeforePromo", sl.baseAmountBeforePromo);
		values.put("DiscountBeforePromo", sl.discountBeforePromo);
		values.put("DiscountAmountBeforePromo", sl.discountAmountBeforePromo);
		values.put("TaxesBeforePromo", sl.taxesBeforePromo);
		values.put("NetAmountBeforePromo", sl.netAmountBeforePromo);
		values.put("UnitsAlreadyPrinted", sl.getUnitsAlreadyPrinted());
		values.put("ConsumptionId", sl.consumptionId);
		values.put("DeliveryNoteId", sl.deliveryNoteId);
		values.put("DeliveryNoteLineNumber", sl.deliveryNoteLineNumber);
		values.put("ConsumableCategoryId", sl.consumableCategoryId != 0 ? sl.consumableCategoryId : null);
		values.put("CreationTime", sl.creationTime);
		values.put("FinalizationTime", sl.finalizationTime);
		values.put("TimeBillingType", sl.timeBillingType);
		values.put("ReadBarcode", sl.getReadBarcode());
		values.put("CrossSellingId", sl.getCrossSellingId());
		values.put("UpSellingProductSizeId", sl.getUpSellingProductSizeId());
		values.put("DeliveryDate", sl.getDeliveryDate());

		try{
			System.out.println("HIOPOS > ID: "+sl.getDocumentId());
			System.out.println("HIOPOS > Line Number: "+sl.lineNumber);

			getConnection().insert("SaleLine", values);
		} catch(ConnectionException ex){
			throw new ConnectionException(ex.getMessage()+"\nKEY Values: "+sl.getDocumentId().toString()+" - "+sl.lineNumber);
		}
		checkSaleLineTaxes(sl);
		insertSaleLineTaxes(sl.getTaxes());

		sl.setNew(false);
		sl.setModified(false);
	}


	private void updateSaleLine(DocumentLine sl) throws ConnectionException {
		if (!sl.isModified())
			return; //if the line is not modified, do not do anything

		SQLContentValues values = new SQLContentValues();
		values.put("NumericLineId", sl.numericId);
		values.put("InvoiceId", sl.getInvoiceId());
		values.put("LineId", sl.lineId);
		values.put("LineType", sl.lineType);
		values.put("ProductId", sl.productId);
		values.put("ProductSizeId", sl.productSizeId);
		values.put("Units", sl.getUnits());
		values.put("Units1", sl.getUnits1());
		values.put("Units2", sl.getUnits2());
		values.put("Units3", sl.getUnits3());
		values.put("Units4", sl.getUnits4());
		values.put("ReturnedUnits", sl.returnedUnits);
		values.put("IsGift", sl.isGift);
		values.put("PriceListId", sl.priceListId);
		values.put("DefaultPrice", sl.getDefaultPrice());
		values.put("Price", sl.getPrice());
		values.put("SellerId", sl.sellerId);
		values.put("WarehouseId", sl.warehouseId);
		values.put("WarehouseName", sl.warehouseName);
		values.put("Discount", sl.discount);
		values.put("DiscountReasonId", sl.discountReasonId);
		values.put("DiscountAmount", sl.getDiscountAmount());
		values.put("DiscountAmountWithTaxes", sl.getDiscountAmountWithTaxes());
		values.put("BaseAmount", sl.getBaseAmount());
		values.put("TaxesAmount", sl.getTaxesAmount());
		values.put("NetAmount", sl.getNetAmount());
		values.put("ServiceTypeId", sl.serviceTypeId);
		values.put("IsMenu", sl.isMenu);
		values.put("IsKit", sl.isKit);
		values.put("ModifierGroupId", sl.modifierGroupId);
		values.put("ModifierLevel", sl.modifierLevel);
		values.put("ModifierType", sl.modifierType);
		values.put("ModifierParentLineNumber", sl.modifierParentLineNumber);
		values.put("PortionId", sl.portionId);
		values.put("AggregateDiscount", sl.getAggregateDiscount());
		values.put("AggregateDiscountWithTaxes", sl.getAggregateDiscountWithTaxes());
		values.put("AggregateAmount", sl.getAggregateAmount());
		values.put("AggregateAmountWithTaxes", sl.getAggregateAmountWithTaxes());
		values.put("OrderId", sl.orderId);
		values.put("OrderLineNumber", sl.orderLineNumber);
		values.put("ReturnSaleId", sl.returnSaleId);
		values.put("ReturnSaleSerie", sl.returnSaleSerie);
		values.put("ReturnSaleNumber", sl.returnSaleNumber);
		values.put("ReturnLineNumber", sl.returnLineNumber);
		values.put("LoyaltyCardId", sl.loyaltyCardId);
		values.put("KitchenOrder", sl.kitchenOrder);

		// replace characters above U+FFFF (outside the Basic Multilingual Plane)

		String description = sl.getDescription().replaceAll("[^\\u0000-\\uFFFF]", "\uFFFD");

		values.put("Description", description);

		values.put("ServiceId", sl.serviceId);
		values.put("PaymentMeanLineNumber", sl.paymentMeanLineNumber);
		values.put("MeasuringFormatId", sl.measuringFormatId);
		values.put("MeasuringUnitId", sl.measuringUnitId);
		values.put("Measure", sl.measure);
		values.put("ReferencePrice", sl.referencePrice);
		values.put("IsHidden", sl.isHidden);
		values.put("ProductSizeId2", sl.productSizeId2);
		values.put("MenuComponentTaxId", sl.menuComponentTaxId);
		values.put("MenuProRatedPrice", sl.menuProRatedPrice);
		values.put("MenuProRatedAmount", sl.menuProRatedAmount);
		values.put("MenuProRatedBase", sl.menuProRatedBase);
		values.put("MenuProRatedTaxes", sl.menuProRatedTaxes);
		values.put("MenuProRatedDiscount", sl.menuProRatedDiscount);
		values.put("MenuComponentTaxPercentage", sl.menuComponentTaxPercentage);
		values.put("ParentSubTotalId", sl.parentSubTotalId);
		values.put("AccountingBaseAmount", sl.getAccountingBaseAmount());
		values.put("AccountingTaxesAmount", sl.getAccountingTaxesAmount());
		values.put("DeliveryPending", sl.isDeliveryPending());
		values.put("OfferId", (sl.offerId > 0) ? sl.offerId : null);
		values.put("OfferDiscountedAmount", sl.offerDiscountedAmount);
		values.put("SizeName", (sl.getSizeName()!= null && sl.getSizeName().length() > 50 ? sl.getSizeName().substring(0, 50) : sl.getSizeName()));
		values.put("IsDiscountByAmount", sl.isDiscountByAmount);
		values.put("IsBonus", sl.isBonus());
		values.put("DepositParentLineNumber", sl.depositParentLineNumber);
		values.put("DestinationWarehouseId", sl.destinationWarehouseId);
		values.put("AdvancePaymentId", sl.advancePaymentId);
        values.put("BaseAmountBeforePromo", sl.baseAmountBeforePromo);
        values.put("DiscountBeforePromo", sl.discountBeforePromo);
        values.put("DiscountAmountBeforePromo", sl.discountAmountBeforePromo);
        values.put("TaxesBeforePromo", sl.taxesBeforePromo);
        values.put("NetAmountBeforePromo", sl.netAmountBeforePromo);
		values.put("UnitsAlreadyPrinted", sl.getUnitsAlreadyPrinted());
		values.put("ConsumptionId", sl.consumptionId);
		values.put("DeliveryNoteId", sl.deliveryNoteId);
		values.put("DeliveryNoteLineNumber", sl.deliveryNoteLineNumber);
		values.put("ConsumableCategoryId", sl.consumableCategoryId != 0 ? sl.consumableCategoryId : null);
		values.put("FinalizationTime", sl.finalizationTime);
		values.put("TimeBillingType", sl.timeBillingType);
		values.put("ReadBarcode", sl.getReadBarcode());
		values.put("CrossSellingId", sl.getCrossSellingId());
		values.put("DeliveryDate", sl.getDeliveryDate());

		getConnection().update("SaleLine", values, "SaleId = ? AND LineNumber = ?", sl.getDocumentId(), sl.lineNumber);
		sl.setModified(false);
	}

	private void deleteSaleLine(DocumentLine sl) throws ConnectionException {
		//delete child modifiers
		for(DocumentLine modifier : sl.getModifiers().getDeletedLines())
			deleteSaleLine(modifier);

		getConnection().delete("SaleLine", "SaleId=? AND ModifierParentLineNumber=?", sl.getDocumentId(), sl.lineNumber);

		getConnection().delete("SaleLine", "SaleId=? AND LineNumber=?", sl.getDocumentId(), sl.lineNumber);
	}

	private void deleteSaleLines(List<DocumentLine> lines) throws ConnectionException {
		if (lines == null || lines.isEmpty())
			return;

		// Flatten the hierarchy (including children)
		List<DocumentLine.DocumentLineIdentifier> linesToRemove = extractLinesToDelete(lines);

		if (!linesToRemove.isEmpty()) {
			StringBuilder queryBuilder = new StringBuilder();
			List<Object> params = new ArrayList<>();

			for (DocumentLine.DocumentLineIdentifier line : linesToRemove) {
				if (queryBuilder.length() > 0) {
					queryBuilder.append(" OR ");
				}

				queryBuilder.append("(SaleId = ? AND (LineNumber = ? OR ModifierParentLineNumber = ?))");

				params.add(line.saleId.toString());
				params.add(line.lineNumber);
				params.add(line.lineNumber);
			}

			getConnection().delete("SaleLine", queryBuilder.toString(), params.toArray());
		}
	}

	private List<DocumentLine.DocumentLineIdentifier> extractLinesToDelete(List<DocumentLine> lines) {
		List<DocumentLine.DocumentLineIdentifier> linesToRemove = new ArrayList<>();
		for (DocumentLine line : lines) {
			linesToRemove.add(new DocumentLine.DocumentLineIdentifier(line.getDocumentId(), line.lineNumber));
			linesToRemove.addAll(extractLinesToDelete(line.getModifiers().getDeletedLines()));
		}
		return linesToRemove;
	}

	private void insertSaleLineTag(DocumentLineTag lineTag) throws ConnectionException{
		if(lineTag.saleId != null){
			getConnection().execute("INSERT INTO SaleLineTag (SaleId, SaleLineNumber,LineNumber,Tag)"
					+ " VALUES (?,?,?,?)")
					.withParameters(lineTag.saleId, lineTag.saleLineNumber, lineTag.lineNumber, lineTag.tag)
					.go();
			lineTag.setNew(false);
		}
	}

	private List<DocumentLineTag> getTags(UUID saleId, int saleLineNumber) throws ConnectionException{
		return getConnection().query("SELECT * FROM SaleLineTag WHERE SaleId =? AND SaleLineNumber=?", resultSet -> {
					DocumentLineTag tag = new DocumentLineTag();

					tag.saleId = UUID.fromString(resultSet.getString("SaleId"));
					tag.saleLineNumber = resultSet.getInt("SaleLineNumber");
					tag.lineNumber = resultSet.getInt("LineNumber");
					tag.tag = resultSet.getString("Tag");

					return tag;
				})
				.withParameters(saleId.toString(), saleLineNumber)
				.go();
	}

	public void saveModifiers(DocumentLine line, boolean newDocument) throws ConnectionException{
		for(DocumentLine modifier : line.getModifiers()){
			if (newDocument || modifier.isNew() || modifier.isModified()){

				if (newDocument || modifier.isNew())
					insertSaleLine(modifier);
				else
					updateSaleLine(modifier);

				saveChargesDiscounts(modifier, newDocument);
				saveModifiers(modifier, newDocument);
			}

			deleteSaleLineTaxes(modifier.getTaxes().getDeletedLines());
			insertUpdateSaleLineTaxes(modifier.getTaxes());
		}
	}

	public void saveChargesDiscounts(DocumentLine line, boolean newDocument) throws ConnectionException {
		for(DocumentLine chargeDiscount : line.chargesDiscountsToDelete)
			deleteChargeDiscount(chargeDiscount);

		for (DocumentLine chargeDiscount : line.getChargesDiscounts()) {
			if (newDocument || chargeDiscount.isNew()) {
				insertSaleLine(chargeDiscount);
				if (chargeDiscount.chargeDiscountInfo != null)
					insertChangeDiscountInfo(chargeDiscount.chargeDiscountInfo);
			} else {
				if (chargeDiscount.isModified()) {
					updateSaleLine(chargeDiscount);
					//update the charge discount info if there is any
					if (chargeDiscount.chargeDiscountInfo != null)
						updateChargeDiscountInfo(chargeDiscount.chargeDiscountInfo);
				}
			}
		}
	}

	public void insertChangeDiscountInfo(DocumentLineChargeDiscount chargeDiscount) throws ConnectionException {
		if(chargeDiscount != null) {
			getConnection().execute("INSERT INTO SaleLineChargeDiscount " +
							" ( SaleId, LineNumber, ProductSizeId, ChargeDiscountTypeId, ChargeDiscountTaxApplyMethodId, " +
							" ChargeDiscountAmountCalculationMethodId, BaseAmount, `Value`, Amount ) " +
							" VALUES ( ?,?,?,?, ?,?,?,?,? )")
					.withParameters(chargeDiscount.getDocumentId(), chargeDiscount.lineNumber, chargeDiscount.productSizeId,
							chargeDiscount.chargeDiscountTypeId, chargeDiscount.chargeDiscountTaxApplyMethodId,
							chargeDiscount.chargeDiscountAmountCalculationMethodId, chargeDiscount.baseAmount,
							chargeDiscount.value, chargeDiscount.amount)
					.go();
			chargeDiscount.setNew(false);
			chargeDiscount.setModified(false);
		}
	}

}
