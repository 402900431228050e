/*
 * Builds a Product from one full product row, reading each column with the plain getters, so a
 * query that leaves any of them out, the joined measuring unit and consumable category columns
 * included, makes map throw SQLException. Two values are derived rather than copied: sizeTableId
 * becomes null unless positive, and the allergen set is parsed from the coded allergen string only
 * when that string has text.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.allergen.AllergensHelper;
import icg.tpv.entities.product.Product;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the full Product row of the product editor: the product (name translated), its image, its
 * allergens (ProductExtra type 2) and its measuring unit (MeasuringUnitFactor,
 * MeasuringUnitName).
 */
public class ProductMapper implements RecordMapper<Product> {

    public static final ProductMapper INSTANCE = new ProductMapper();

    @Override
    public Product map(ResultSet rs) throws SQLException {
        Product item = new Product();
        item.productId = rs.getInt("ProductId");
        item.productType = rs.getInt("ProductType");
        item.setName(rs.getString("Name"));
        // Products sold by dosage count as sized.
        item.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
        // Kept apart from isSized: a row with IsSized 0 and IsSoldByDosage 1 ends with isSized
        // true and isSoldByDosage true, so this flag is what sets dosage products apart from other
        // sized ones.
        item.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
        item.measuringUnitId = rs.getInt("MeasuringUnitId");
        // A SizeTableId of 5 stays 5, while 0, a negative value or NULL, which getInt reads as 0,
        // becomes null; the column is fetched twice.
        item.sizeTableId = rs.getInt("SizeTableId") > 0 ? rs.getInt("SizeTableId") : null;
        item.setSaleUnits(rs.getString("SaleUnits"));
        item.setPurchaseUnits(rs.getString("PurchaseUnits"));
        item.setTransferUnits(rs.getString("TransferUnits"));
        item.useStock = rs.getBoolean("UseStock");
        item.stockBySize = rs.getBoolean("StockBySize");
        item.allowDiscounts = rs.getBoolean("AllowDiscounts");
        item.isMenu = rs.getBoolean("IsMenu");
        item.isDegustation = rs.getBoolean("IsDegustation");
        item.isCombo = rs.getBoolean("IsCombo");
        item.isKit = rs.getBoolean("IsKit");
        item.isSold = rs.getBoolean("IsSold");
        item.isPurchased = rs.getBoolean("IsPurchased");
        item.isInContainer = rs.getBoolean("IsInContainer");
        item.isSoldByWeight = rs.getBoolean("IsSoldByWeight");
        item.isDiscontinued = rs.getBoolean("IsDiscontinued");
        item.useSerialNumbers = rs.getBoolean("UseSerialNumbers");
        item.useBatches = rs.getBoolean("UseBatches");
        // Efficiency and the price bounds are read as doubles, not BigDecimal.
        item.efficiency = rs.getDouble("Efficiency");
        item.freePrice = rs.getBoolean("FreePrice");
        item.maxPrice = rs.getDouble("MaxPrice");
        item.minPrice = rs.getDouble("MinPrice");
        item.backgroundcolor = rs.getLong("BackgroundColor");
        item.kitchenOrder = rs.getInt("KitchenOrder");
        item.isEbt = rs.getBoolean("IsEbt");
        item.taxCategory = rs.getInt("TaxCategory");
        item.image = rs.getBytes("Image");
        String allergens = rs.getString("Allergens");
        // The coded string is kept as stored, even when null or empty; only a non-empty string is
        // parsed by AllergensHelper, and otherwise productAllergensSet is left as the new Product
        // has it.
        item.codedAllergens = allergens;
        if (allergens != null && !allergens.isEmpty())
            item.productAllergensSet = AllergensHelper.getAllergens(allergens);
        item.duration = rs.getInt("Duration");
        item.printMode = rs.getInt("PrintMode");
        item.isVoucher = rs.getBoolean("IsVoucher");
        item.voucherCaducityDays = rs.getInt("VoucherCaducityDays");
        item.isNotReturnable = rs.getBoolean("IsNotReturnable");
        // A NULL factor or unit name reaches its setter as null.
        item.setMeasuringUnitFactor(rs.getBigDecimal("MeasuringUnitFactor"));
        item.setMeasuringUnitName(rs.getString("MeasuringUnitName"));
        item.isBonus = rs.getBoolean("IsBonus");
        item.bonusUnits = rs.getInt("BonusUnits");
        item.bonusValidityDays = rs.getInt("BonusValidityDays");
        // A NULL CentralProductId or ConsumableCategoryId reads as 0.
        item.centralProductId = rs.getInt("CentralProductId");
        item.isTaxExcluded = rs.getBoolean("IsTaxExcluded");
        item.consumableCategoryId = rs.getInt("ConsumableCategoryId");
        item.consumableCategoryName = rs.getString("ConsumableCategoryName");
        return item;
    }
}
