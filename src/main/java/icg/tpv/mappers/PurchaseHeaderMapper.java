/*
 * Fills a DocumentHeader from one Purchase row, column by column, so the header type used for
 * sales also serves purchases. Ids and flags come through plain getInt and getBoolean, so NULL
 * reads as 0 or false. The provider id is the one value kept as null, and the date, the time and
 * the transfer reason go through MapperUtils helpers.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the header of a purchase (or another stock document: transfer, shrinkage ...) from the
 * Purchase table; SellerId is the cashier who made it.
 */
public class PurchaseHeaderMapper implements RecordMapper<DocumentHeader> {

    public static final PurchaseHeaderMapper INSTANCE = new PurchaseHeaderMapper();

    @Override
    public DocumentHeader map(ResultSet rs) throws SQLException {
        DocumentHeader item = new DocumentHeader();
        item.setDocumentId(UuidUtils.getUUID(rs, "PurchaseId"));
        item.documentTypeId = rs.getInt("DocumentTypeId");
        item.alias = rs.getString("Alias");
        item.shopId = rs.getInt("ShopId");
        item.posId = rs.getInt("PosId");
        item.setSerie(rs.getString("Serie"));
        item.number = rs.getInt("Number");
        item.setDate(MapperUtils.getTimestamp(rs, "Date"));
        item.setTime(MapperUtils.getTimestamp(rs, "Time"));
        int providerId = rs.getInt("ProviderId");
        // wasNull reports on the column read last, so it must follow getInt("ProviderId")
        // directly. A NULL provider gives null, while a stored 0 stays 0.
        item.providerId = rs.wasNull() ? null : providerId;
        item.cashierId = rs.getInt("SellerId");
        item.currencyId = rs.getInt("CurrencyId");
        item.exchangeRate = rs.getDouble("ExchangeRate");
        item.isTaxIncluded = rs.getBoolean("IsTaxIncluded");
        item.setTaxesAmount(rs.getBigDecimal("TaxesAmount"));
        item.setNetAmount(rs.getBigDecimal("NetAmount"));
        item.setDiscountPercentage(rs.getBigDecimal("DiscountPercentage"));
        item.isClosed = rs.getBoolean("IsClosed");
        item.isSynchronized = rs.getBoolean("IsSynchronized");
        item.wareHouseId = rs.getInt("WarehouseId");
        item.destinationWarehouseId = rs.getInt("DestinationWarehouseId");
        item.transferWarehouseId = rs.getInt("TransferWarehouseId");
        item.targetSerie = rs.getString("TargetSerie");
        item.targetNumber = rs.getInt("TargetNumber");
        // DeliveryDate is read straight with getTimestamp, so a NULL date reaches setDeliveryDate
        // as null.
        item.setDeliveryDate(rs.getTimestamp("DeliveryDate"));
        item.referenceDoc = rs.getString("ReferenceDoc");
        item.setBlockToPrint(rs.getString("BlockToPrint"));
        item.controlCode = rs.getString("ControlCode");
        item.setShrinkageReasonId(rs.getInt("ShrinkageReasonId"));
        // TransferReasonId goes through MapperUtils with 0 as its default argument, unlike
        // ShrinkageReasonId just above, which is read with plain getInt.
        item.setTransferReasonId(MapperUtils.getInt(rs, "TransferReasonId", 0));
        return item;
    }
}
