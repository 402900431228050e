package icg.android.database.services.product;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.mappers.BarCodeMapper;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads and writes the bar codes of the product sizes: the main one, kept on the size itself
 * (ProductSize.BarCode), and the others (BarCode, each with the units one scan sells).
 */
public class DaoBarCode extends DaoBase {

    @Inject
    public DaoBarCode() {
    }

    public List<BarCode> getBarCodes(int productSizeId) throws ConnectionException {
        return getConnection().query("SELECT BarCodeId, ProductSizeId, BarCode, DefaultUnits FROM BarCode WHERE ProductSizeId = ?", BarCodeMapper.INSTANCE)
                .withParameters(productSizeId).go();
    }

    /**
     * The units one scan of the bar code sells; 1 when it has none of its own.
     */
    public BigDecimal getBarCodeUnits(String barCode) throws ConnectionException {
        Number units = getConnection().getNumber("SELECT DefaultUnits FROM BarCode WHERE BarCode = ? LIMIT 1").withParameters(barCode).go();
        if (units == null || units.doubleValue() <= 0)
            return BigDecimal.ONE;
        return new BigDecimal(units.toString());
    }

    /**
     * True when another size lists the bar code among its bar codes.
     */
    public boolean existsBarcodeInAnotherProductSize(String barCode, int productSizeId) throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM BarCode WHERE BarCode = ? AND ProductSizeId <> ?", 0)
                .withParameters(barCode, productSizeId).go();
        return count != null && count.intValue() > 0;
    }

    /**
     * True when the bar code is the main bar code of another size.
     */
    public boolean existsProductBarcodeInAnotherProductSize(String barCode, int productSizeId) throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM ProductSize WHERE BarCode = ? AND ProductSizeId <> ?", 0)
                .withParameters(barCode, productSizeId).go();
        return count != null && count.intValue() > 0;
    }

    /**
     * Takes the bar code away from any other size that has it as main bar code.
     */
    public void clearOtherProductBarCodeIfRepeated(String barCode, int productSizeId) throws ConnectionException {
        getConnection().execute("UPDATE ProductSize SET BarCode = '' WHERE BarCode = ? AND ProductSizeId <> ?").withParameters(barCode, productSizeId).go();
    }

    /**
     * Stores the main bar code of the size.
     */
    public void updateBarCode(ProductSize productSize) throws ConnectionException {
        getConnection().execute("UPDATE ProductSize SET BarCode = ? WHERE ProductSizeId = ?")
                .withParameters(productSize.productBarCode == null ? "" : productSize.productBarCode, productSize.productSizeId).go();
    }

    public void insertBarCode(BarCode barCode) throws ConnectionException {
        getConnection().execute("INSERT INTO BarCode (BarCodeId, ProductSizeId, BarCode, DefaultUnits) VALUES (?,?,?,?)")
                .withParameters(barCode.barCodeId, barCode.productSizeId, barCode.getBarCode(), barCode.getDefaultUnits()).go();
    }

    public void updateBarCode(BarCode barCode) throws ConnectionException {
        getConnection().execute("UPDATE BarCode SET ProductSizeId = ?, BarCode = ?, DefaultUnits = ? WHERE BarCodeId = ?")
                .withParameters(barCode.productSizeId, barCode.getBarCode(), barCode.getDefaultUnits(), barCode.barCodeId).go();
    }

    public void deleteBarCode(int barCodeId) throws ConnectionException {
        getConnection().execute("DELETE FROM BarCode WHERE BarCodeId = ?").withParameters(barCodeId).go();
    }

    /**
     * Deletes the bar code from every size that lists it.
     */
    public void deleteBarCode(String barCode) throws ConnectionException {
        getConnection().execute("DELETE FROM BarCode WHERE BarCode = ?").withParameters(barCode).go();
    }
}
