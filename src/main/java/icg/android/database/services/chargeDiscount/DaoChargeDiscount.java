package icg.android.database.services.chargeDiscount;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.chargeDiscount.ChargeDiscount;

import java.util.List;

import javax.inject.Inject;

/**
 * Reads the charges and discounts (ChargeDiscount, each one a product size with a type and a
 * value) and the value each product gives them (ProductSizeChargeDiscount).
 */
public class DaoChargeDiscount extends DaoBase {

    @Inject
    public DaoChargeDiscount() {
    }

    public List<ChargeDiscount> getChargeDiscounts() throws ConnectionException {
        return getConnection().query("SELECT C.ProductSizeId, C.ChargeDiscountTypeId, C.Value, C.AllProducts, P.Name \n" +
                " FROM ChargeDiscount C \n" +
                " LEFT JOIN ProductSize PS ON (PS.ProductSizeId = C.ProductSizeId) \n" +
                " LEFT JOIN Product P ON (P.ProductId = PS.ProductId) \n" +
                " ORDER BY P.Name", rs -> {
            ChargeDiscount chargeDiscount = new ChargeDiscount();
            chargeDiscount.productSizeId = rs.getInt("ProductSizeId");
            chargeDiscount.chargeDiscountTypeId = rs.getInt("ChargeDiscountTypeId");
            chargeDiscount.value = rs.getDouble("Value");
            chargeDiscount.allProducts = rs.getBoolean("AllProducts");
            chargeDiscount.setName(rs.getString("Name"));
            return chargeDiscount;
        }).go();
    }

    /**
     * The value a product gives to a charge or discount; null when it keeps the general one.
     */
    public Double getChargeValueOfProduct(int chargeDiscountId, int productId) throws ConnectionException {
        Number value = getConnection().getNumber("SELECT PCD.Value FROM ProductSizeChargeDiscount PCD \n" +
                " INNER JOIN ProductSize PS ON (PS.ProductSizeId = PCD.ProductSizeId) \n" +
                " WHERE PCD.ChargeDiscountId = ? AND PS.ProductId = ? LIMIT 1").withParameters(chargeDiscountId, productId).go();
        return value == null ? null : value.doubleValue();
    }

    /**
     * Gives the products, in each of their sizes, this value for the charge or discount whose
     * product size is chargeDiscountId.
     */
    public void setChargeDiscountValue(IntegerList productIds, int chargeDiscountId, double value) throws ConnectionException {
        for (Integer productId : productIds.getList()) {
            List<Integer> sizeIds = getConnection().query("SELECT ProductSizeId FROM ProductSize WHERE ProductId = ?", rs -> rs.getInt("ProductSizeId"))
                    .withParameters(productId).go();
            for (Integer sizeId : sizeIds) {
                getConnection().execute("DELETE FROM ProductSizeChargeDiscount WHERE ProductSizeId = ? AND ChargeDiscountId = ?").withParameters(sizeId, chargeDiscountId).go();
                getConnection().execute("INSERT INTO ProductSizeChargeDiscount (ProductSizeId, ChargeDiscountId, Value) VALUES (?,?,?)")
                        .withParameters(sizeId, chargeDiscountId, value).go();
            }
        }
    }
}
