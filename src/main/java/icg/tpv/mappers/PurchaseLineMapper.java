/*
 * Builds one DocumentLine from a PurchaseLine row, so purchase lines share the line type filled
 * for sales. Amounts go through setters as BigDecimal and units as doubles. Links to other
 * documents (invoice, order, returned purchase) are read as UUIDs, next to their line numbers. The
 * display names are resolved last, in order: the description or product name, then the size name,
 * then the split of name and description, then the second name.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a PurchaseLine row with the names of its product (Name) and size (SizeName, Name2).
 * ReturnPurchaseId is the purchase a returned line comes from. Taxes and charges or discounts of
 * the line are loaded apart.
 */
public class PurchaseLineMapper implements RecordMapper<DocumentLine> {

    public static final PurchaseLineMapper INSTANCE = new PurchaseLineMapper();

    @Override
    public DocumentLine map(ResultSet rs) throws SQLException {
        DocumentLine item = new DocumentLine();
        item.setDocumentId(UuidUtils.getUUID(rs, "PurchaseId"));
        item.lineId = UuidUtils.getUUID(rs, "LineId");
        item.lineNumber = rs.getInt("LineNumber");
        item.setInvoiceId(UuidUtils.getUUID(rs, "InvoiceId"));
        item.lineType = rs.getInt("LineType");
        item.productId = rs.getInt("ProductId");
        item.productSizeId = rs.getInt("ProductSizeId");
        item.setUnits(rs.getDouble("Units"));
        item.setUnits1(rs.getDouble("Units1"));
        item.setUnits2(rs.getDouble("Units2"));
        item.setUnits3(rs.getDouble("Units3"));
        item.setUnits4(rs.getDouble("Units4"));
        // ReturnedUnits and ReceivedUnits are plain doubles, read as 0 when NULL.
        item.returnedUnits = rs.getDouble("ReturnedUnits");
        item.receivedUnits = rs.getDouble("ReceivedUnits");
        item.priceListId = rs.getInt("PriceListId");
        item.setDefaultPrice(rs.getBigDecimal("DefaultPrice"));
        item.setPrice(rs.getBigDecimal("Price"));
        item.sellerId = rs.getInt("SellerId");
        item.warehouseId = rs.getInt("WarehouseId");
        item.discount = rs.getDouble("Discount");
        item.setDiscountAmount(rs.getBigDecimal("DiscountAmount"));
        item.setDiscountAmountWithTaxes(rs.getBigDecimal("DiscountAmountWithTaxes"));
        item.setBaseAmount(rs.getBigDecimal("BaseAmount"));
        item.setTaxesAmount(rs.getBigDecimal("TaxesAmount"));
        item.setNetAmount(rs.getBigDecimal("NetAmount"));
        item.orderId = UuidUtils.getUUID(rs, "OrderId");
        item.orderLineNumber = rs.getInt("OrderLineNumber");
        // DocumentLine has no purchase-specific field for this, so the returned purchase id is
        // kept in returnSaleId, and code reading a purchase line must look there.
        item.returnSaleId = UuidUtils.getUUID(rs, "ReturnPurchaseId");
        item.returnLineNumber = rs.getInt("ReturnLineNumber");
        item.measuringFormatId = rs.getInt("MeasuringFormatId");
        item.measuringUnitId = rs.getInt("MeasuringUnitId");
        item.measure = rs.getBigDecimal("Measure");
        item.referencePrice = rs.getBigDecimal("ReferencePrice");
        item.isHidden = rs.getBoolean("IsHidden");
        item.productReference = rs.getString("Reference");
        item.modifierGroupId = rs.getInt("ModifierGroupId");
        item.modifierLevel = rs.getInt("ModifierLevel");
        item.modifierType = rs.getInt("ModifierType");
        item.modifierParentLineNumber = rs.getInt("ModifierParentLineNumber");
        item.setShrinkageReasonId(rs.getInt("ShrinkageReasonId"));

        // The stored description is the name shown; an empty one falls back to the product's name.
        String description = rs.getString("Description");
        // A NULL description is turned into an empty string before the isEmpty check, so that
        // check never meets null. Example: Description NULL and Name 'Water' give description ''
        // and name 'Water'; Description 'Water 1L' is itself used as the name.
        item.setDescription(description == null ? "" : description);
        if (!item.getDescription().isEmpty())
            item.setProductNameWithoutDescription(item.getDescription());
        else
            item.setProductNameWithoutDescription(rs.getString("Name"));
        item.setSizeName(rs.getString("SizeName"));
        // This call runs only after the name and the size name are set, so it works on both;
        // moving it above those setters would change what it sees.
        item.separateProductNameAndDescription();
        item.setProductName2(rs.getString("Name2"));
        return item;
    }
}
