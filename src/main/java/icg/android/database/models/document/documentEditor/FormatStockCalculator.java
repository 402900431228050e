package icg.android.database.models.document.documentEditor;

import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.document.FormatStockInfo;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.inject.Inject;

/**
 * Converts stock between the formats of a product (a box of 6, a bottle of 0.75 l ...): a format
 * holds its measure in its measuring unit, and the factor of the unit gives its size in the base
 * unit (1 l is 1000 ml).
 */
public class FormatStockCalculator {

    private static final int SCALE = 4;

    private final DaoProduct daoProduct;

    @Inject
    public FormatStockCalculator(DaoProduct daoProduct) {
        this.daoProduct = daoProduct;
    }

    /**
     * The stock counted in the format of stockProductSizeId, as units of the format of the line's
     * size and as the measuring unit of that format; null when the formats cannot be read.
     */
    public FormatStockInfo calculateFormatStock(int productId, int lineProductSizeId, int stockProductSizeId, double stock) {
        try {
            ProductSize lineSize = daoProduct.getFormatProductSize(lineProductSizeId);
            ProductSize stockSize = lineProductSizeId == stockProductSizeId ? lineSize : daoProduct.getFormatProductSize(stockProductSizeId);
            if (lineSize == null || stockSize == null)
                return null;
            BigDecimal baseUnits = BigDecimal.valueOf(stock).multiply(getBaseSize(stockSize));
            return buildInfo(lineSize, baseUnits);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The stock counted in units of the size's format, also as the measuring unit of the format;
     * null when the format cannot be read.
     */
    public FormatStockInfo calculateMeasuringUnitStock(int productId, int productSizeId, double stockInFormatUnits) {
        try {
            ProductSize size = daoProduct.getFormatProductSize(productSizeId);
            if (size == null)
                return null;
            return buildInfo(size, BigDecimal.valueOf(stockInFormatUnits).multiply(getBaseSize(size)));
        } catch (Exception e) {
            return null;
        }
    }

    private static FormatStockInfo buildInfo(ProductSize size, BigDecimal baseUnits) {
        FormatStockInfo info = new FormatStockInfo();
        info.productMeasuringUnitName = size.measuringUnitName;
        info.stockInFormatUnits = baseUnits.divide(getBaseSize(size), SCALE, RoundingMode.HALF_UP);
        info.stockInProductMeasuringUnits = baseUnits.divide(size.getMeasuringUnitFactor(), SCALE, RoundingMode.HALF_UP);
        return info;
    }

    /**
     * What one unit of the format holds in the base unit; 1 when the format gives no measure.
     */
    private static BigDecimal getBaseSize(ProductSize size) {
        BigDecimal baseSize = size.getFormatMeasure().multiply(size.getMeasuringUnitFactor());
        return baseSize.signum() == 0 ? BigDecimal.ONE : baseSize;
    }
}
