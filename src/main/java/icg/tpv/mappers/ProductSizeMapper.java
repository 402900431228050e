/*
 * Copies one product size row into a new ProductSize, together with the columns of its joined
 * format, color, dimension and deposit lookups. The query must supply every label read here, since
 * JDBC throws SQLException for an unknown column label. Int and boolean columns read NULL as 0 or
 * false, while the BigDecimal and string columns stay null.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.ProductSize;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a ProductSize row with its measuring format (IsCombinable, ModifiersGroupId, Measure,
 * MeasuringUnitId, MeasuringUnitFactor, MeasureUnitName), its color (ColorName), its first
 * dimension value (DimVal1Name) and the names of its deposit products (DepositName,
 * LocalDepositName).
 */
public class ProductSizeMapper implements RecordMapper<ProductSize> {

    public static final ProductSizeMapper INSTANCE = new ProductSizeMapper();

    @Override
    public ProductSize map(ResultSet rs) throws SQLException {
        ProductSize item = new ProductSize();
        item.productSizeId = rs.getInt("ProductSizeId");
        item.productId = rs.getInt("ProductId");
        item.setName(rs.getString("Name"));
        item.position = rs.getInt("Position");
        item.discontinued = rs.getBoolean("IsDiscontinued");
        item.visibility = rs.getInt("Visibility");
        item.Kcal = rs.getInt("KCal");
        item.measuringFormatId = rs.getInt("MeasuringFormatId");
        item.isCostStockReference = rs.getBoolean("IsCostStockReference");
        item.isSold = rs.getBoolean("IsSold");
        item.isPurchased = rs.getBoolean("IsPurchased");
        // Tare, Weight and WeightTolerance are BigDecimal and stay null when the column is NULL,
        // unlike the boolean SkipWeight, which reads as false.
        item.tare = rs.getBigDecimal("Tare");
        item.weight = rs.getBigDecimal("Weight");
        item.weightTolerance = rs.getBigDecimal("WeightTolerance");
        item.skipWeight = rs.getBoolean("SkipWeight");
        item.isCombinable = rs.getBoolean("IsCombinable");
        item.modifiersGroupId = rs.getInt("ModifiersGroupId");
        item.formatMeasure = rs.getBigDecimal("Measure");
        item.measuringUnitId = rs.getInt("MeasuringUnitId");
        item.measuringUnitFactor = rs.getBigDecimal("MeasuringUnitFactor");
        item.measuringUnitName = rs.getString("MeasureUnitName");
        item.dimensionValueId1 = rs.getInt("DimensionValueId1");
        item.dimensionValueId2 = rs.getInt("DimensionValueId2");
        item.dimensionValueId3 = rs.getInt("DimensionValueId3");
        item.dimensionValueId4 = rs.getInt("DimensionValueId4");
        item.dimensionValueId5 = rs.getInt("DimensionValueId5");
        // colorId has no column of its own: it repeats the second dimension value, so it must be
        // set after DimensionValueId2 is read. For DimensionValueId2 = 7, colorId is 7; a NULL
        // there gives 0 for both.
        item.colorId = item.dimensionValueId2;
        item.colorName = rs.getString("ColorName");
        item.dimensionValue1Name = rs.getString("DimVal1Name");
        // Deposit ids are plain ints, so a size with no deposit product gets 0 here, while the
        // name passed to setDepositName is null.
        item.productDepositSizeId = rs.getInt("ProductDepositSizeId");
        item.setDepositName(rs.getString("DepositName"));
        item.localDepositSizeId = rs.getInt("LocalDepositSizeId");
        item.setLocalDepositName(rs.getString("LocalDepositName"));
        item.centralProductSizeId = rs.getInt("CentralProductSizeId");
        item.productBarCode = rs.getString("BarCode");
        item.timeBillingType = rs.getInt("TimeBillingType");
        item.timeFraction = rs.getInt("TimeFraction");
        return item;
    }
}
