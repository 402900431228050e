/*
 * Builds one DocumentLine from a SaleLine row, with its joined product, size, unit and seller
 * columns; the purchase line mapper fills the same line type. Fields are set in one pass in column
 * order. The only dependency sits near the middle: the description, product name and size name
 * must be set before the name and description are split. Plain getInt, getDouble and getBoolean
 * read NULL as 0 or false, while UUIDs, BigDecimals, strings and timestamps arrive as read.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a SaleLine row of the local database joined to its product (Name, Duration,
 * IsSoldByWeight), size (color ColorName, first dimension DimVal1Name), second size (Name2),
 * measuring unit (MeasureInitials) and seller (SellerName). Taxes, modifiers and the other
 * children of the line are loaded apart.
 */
public class SaleLineMapper implements RecordMapper<DocumentLine> {

    /**
     * map keeps nothing between rows, so this one shared instance serves every call.
     */
    public static final SaleLineMapper LOCAL_INSTANCE = new SaleLineMapper();

    @Override
    public DocumentLine map(ResultSet rs) throws SQLException {
        DocumentLine item = new DocumentLine();
        item.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
        // NumericLineId is a long and is read with getLong, so it keeps its full range.
        item.numericId = rs.getLong("NumericLineId");
        item.lineNumber = rs.getInt("LineNumber");
        item.setInvoiceId(UuidUtils.getUUID(rs, "InvoiceId"));
        item.lineId = UuidUtils.getUUID(rs, "LineId");
        item.lineType = rs.getInt("LineType");
        item.productId = rs.getInt("ProductId");
        item.productSizeId = rs.getInt("ProductSizeId");
        item.setUnits(rs.getDouble("Units"));
        item.setUnits1(rs.getDouble("Units1"));
        item.setUnits2(rs.getDouble("Units2"));
        item.setUnits3(rs.getDouble("Units3"));
        item.setUnits4(rs.getDouble("Units4"));
        item.returnedUnits = rs.getDouble("ReturnedUnits");
        item.isGift = rs.getBoolean("IsGift");
        item.priceListId = rs.getInt("PriceListId");
        item.setDefaultPrice(rs.getBigDecimal("DefaultPrice"));
        item.setPrice(rs.getBigDecimal("Price"));
        item.sellerId = rs.getInt("SellerId");
        item.sellerName = rs.getString("SellerName");
        item.warehouseId = rs.getInt("WarehouseId");
        item.warehouseName = rs.getString("WarehouseName");
        item.discount = rs.getDouble("Discount");
        item.discountReasonId = rs.getInt("DiscountReasonId");
        // A line discount is read both as a percentage (Discount) and through the
        // IsDiscountByAmount flag and its amounts; the mapper copies all of them without choosing
        // which one applies.
        item.isDiscountByAmount = rs.getBoolean("IsDiscountByAmount");
        item.setDiscountAmount(rs.getBigDecimal("DiscountAmount"));
        item.setDiscountAmountWithTaxes(rs.getBigDecimal("DiscountAmountWithTaxes"));
        item.setBaseAmount(rs.getBigDecimal("BaseAmount"));
        item.setTaxesAmount(rs.getBigDecimal("TaxesAmount"));
        item.setNetAmount(rs.getBigDecimal("NetAmount"));
        item.serviceTypeId = rs.getInt("ServiceTypeId");
        item.isMenu = rs.getBoolean("IsMenu");
        item.isKit = rs.getBoolean("IsKit");
        item.modifierGroupId = rs.getInt("ModifierGroupId");
        item.modifierLevel = rs.getInt("ModifierLevel");
        item.modifierType = rs.getInt("ModifierType");
        // Modifier and deposit lines point to their parent line by line number; when the column is
        // NULL, getInt gives 0.
        item.modifierParentLineNumber = rs.getInt("ModifierParentLineNumber");
        item.depositParentLineNumber = rs.getInt("DepositParentLineNumber");
        item.portionId = rs.getInt("PortionId");
        item.setAggregateDiscount(rs.getBigDecimal("AggregateDiscount"));
        item.setAggregateDiscountWithTaxes(rs.getBigDecimal("AggregateDiscountWithTaxes"));
        item.setAggregateAmount(rs.getBigDecimal("AggregateAmount"));
        item.setAggregateAmountWithTaxes(rs.getBigDecimal("AggregateAmountWithTaxes"));
        item.orderId = UuidUtils.getUUID(rs, "OrderId");
        item.orderLineNumber = rs.getInt("OrderLineNumber");
        // Returns are linked by the returned sale's id, serie and number plus its line number, all
        // copied as stored.
        item.returnSaleId = UuidUtils.getUUID(rs, "ReturnSaleId");
        item.returnSaleSerie = rs.getString("ReturnSaleSerie");
        item.returnSaleNumber = rs.getInt("ReturnSaleNumber");
        item.returnLineNumber = rs.getInt("ReturnLineNumber");
        item.loyaltyCardId = rs.getInt("LoyaltyCardId");
        item.kitchenOrder = rs.getInt("KitchenOrder");
        item.serviceId = UuidUtils.getUUID(rs, "ServiceId");
        item.paymentMeanLineNumber = rs.getInt("PaymentMeanLineNumber");
        item.parentSubTotalId = UuidUtils.getUUID(rs, "ParentSubTotalId");
        item.setAccountingBaseAmount(rs.getBigDecimal("AccountingBaseAmount"));
        item.setAccountingTaxesAmount(rs.getBigDecimal("AccountingTaxesAmount"));
        item.productReference = rs.getString("Reference");

        // The stored description is the name shown; an empty one falls back to the product's name.
        String description = rs.getString("Description");
        // NULL becomes an empty string before the isEmpty test. For Description 'Extra hot' the
        // name without description is 'Extra hot'; for a NULL or empty description it is the
        // product Name, for example 'Coffee'.
        item.setDescription(description == null ? "" : description);
        if (!item.getDescription().isEmpty())
            item.setProductNameWithoutDescription(item.getDescription());
        else
            item.setProductNameWithoutDescription(rs.getString("Name"));
        item.setSizeName(rs.getString("SizeName"));
        // This runs only after the name and size name are set; colorName, Duration and the other
        // columns below are set after it, so they are not yet filled when it runs.
        item.separateProductNameAndDescription();
        item.colorName = rs.getString("ColorName");
        item.duration = rs.getInt("Duration");
        // The product's IsSoldByWeight column is stored as isProductByWeight.
        item.isProductByWeight = rs.getBoolean("IsSoldByWeight");

        item.measuringFormatId = rs.getInt("MeasuringFormatId");
        item.measuringUnitId = rs.getInt("MeasuringUnitId");
        item.measure = rs.getBigDecimal("Measure");
        item.measureInitials = rs.getString("MeasureInitials");
        item.referencePrice = rs.getBigDecimal("ReferencePrice");
        item.isHidden = rs.getBoolean("IsHidden");
        item.productSizeId2 = rs.getInt("ProductSizeId2");
        item.setProductName2(rs.getString("Name2"));
        item.menuComponentTaxId = rs.getInt("MenuComponentTaxId");
        // The menu pro-rated values are BigDecimals that stay null when NULL, while
        // MenuComponentTaxPercentage is a double and reads as 0.
        item.menuProRatedPrice = rs.getBigDecimal("MenuProRatedPrice");
        item.menuProRatedAmount = rs.getBigDecimal("MenuProRatedAmount");
        item.menuProRatedBase = rs.getBigDecimal("MenuProRatedBase");
        item.menuProRatedTaxes = rs.getBigDecimal("MenuProRatedTaxes");
        item.menuProRatedDiscount = rs.getBigDecimal("MenuProRatedDiscount");
        item.menuComponentTaxPercentage = rs.getDouble("MenuComponentTaxPercentage");
        item.setDeliveryPending(rs.getBoolean("DeliveryPending"));
        item.offerId = rs.getInt("OfferId");
        item.offerDiscountedAmount = rs.getBigDecimal("OfferDiscountedAmount");
        item.isDefaultProduct = rs.getBoolean("IsDefaultProduct");
        item.returnReasonId = rs.getInt("ReturnReasonId");
        item.setBonus(rs.getBoolean("IsBonus"));
        item.destinationWarehouseId = rs.getInt("DestinationWarehouseId");
        item.advancePaymentId = UuidUtils.getUUID(rs, "AdvancePaymentId");
        item.setUnitsAlreadyPrinted(rs.getDouble("UnitsAlreadyPrinted"));
        // The five before-promo columns are copied as read: the four BigDecimals stay null when
        // NULL, and the double DiscountBeforePromo reads as 0.
        item.baseAmountBeforePromo = rs.getBigDecimal("BaseAmountBeforePromo");
        item.discountBeforePromo = rs.getDouble("DiscountBeforePromo");
        item.discountAmountBeforePromo = rs.getBigDecimal("DiscountAmountBeforePromo");
        item.taxesBeforePromo = rs.getBigDecimal("TaxesBeforePromo");
        item.netAmountBeforePromo = rs.getBigDecimal("NetAmountBeforePromo");
        // A line paid by an advance payment can no longer be changed.
        item.isFixed = rs.getBoolean("IsFixed");
        item.consumptionId = UuidUtils.getUUID(rs, "ConsumptionId");
        // DeliveryNoteId is read as a long, unlike the int DeliveryNoteLineNumber beside it.
        item.deliveryNoteId = rs.getLong("DeliveryNoteId");
        item.deliveryNoteLineNumber = rs.getInt("DeliveryNoteLineNumber");
        item.consumableCategoryId = rs.getInt("ConsumableCategoryId");
        // CreationTime and FinalizationTime are assigned directly and stay null when NULL.
        item.creationTime = rs.getTimestamp("CreationTime");
        item.finalizationTime = rs.getTimestamp("FinalizationTime");
        item.timeBillingType = rs.getInt("TimeBillingType");
        item.setReadBarCode(rs.getString("ReadBarcode"));
        item.setCrossSellingId(rs.getInt("CrossSellingId"));
        item.setUpSellingProductSizeId(rs.getInt("UpSellingProductSizeId"));
        // DeliveryDate reaches setDeliveryDate as a timestamp, which is null when the column is
        // NULL.
        item.setDeliveryDate(rs.getTimestamp("DeliveryDate"));
        return item;
    }
}
