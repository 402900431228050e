package icg.android.database.services.product;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeDeposit;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the deposits (returnable containers) sold with the product sizes: each size names the
 * deposit size charged when it is taken away (ProductDepositSizeId) and when it is consumed in
 * the shop (LocalDepositSizeId), and ProductSizeDeposit says how a deposit is handled.
 */
public class DaoDeposit extends DaoBase {

    @Inject
    public DaoDeposit() {
    }

    /**
     * The deposit size charged with a size: the one for consumption in the shop when local is
     * set and it has one, the take away one otherwise; 0 when there is none.
     */
    public int getRelatedDepositId(int productSizeId, boolean local) throws ConnectionException {
        Number depositId = getConnection().getNumber("SELECT CASE WHEN CAST(? AS INTEGER) = 1 AND COALESCE(LocalDepositSizeId, 0) > 0 THEN LocalDepositSizeId \n" +
                " ELSE COALESCE(ProductDepositSizeId, 0) END FROM ProductSize WHERE ProductSizeId = ?", 0)
                .withParameters(local, productSizeId).go();
        return depositId == null ? 0 : depositId.intValue();
    }

    /**
     * The product a deposit size belongs to, holding that size alone with its deposit settings;
     * null when the size is not known.
     */
    public Product getDepositProduct(int depositSizeId) throws ConnectionException {
        Product product = getConnection().getEntity("SELECT P.ProductId, P.Name, P.Duration, PI.Image, PS.ProductSizeId, PS.Name AS SizeName \n" +
                " FROM ProductSize PS \n" +
                " INNER JOIN Product P ON (P.ProductId = PS.ProductId) \n" +
                " LEFT JOIN ProductImage PI ON (PI.ProductId = P.ProductId) \n" +
                " WHERE PS.ProductSizeId = ?", rs -> {
            Product deposit = new Product();
            deposit.productId = rs.getInt("ProductId");
            deposit.setName(rs.getString("Name"));
            deposit.duration = rs.getInt("Duration");
            deposit.image = rs.getBytes("Image");

            ProductSize size = new ProductSize();
            size.productId = deposit.productId;
            size.productSizeId = rs.getInt("ProductSizeId");
            size.setName(rs.getString("SizeName"));
            List<ProductSize> sizes = new ArrayList<>();
            sizes.add(size);
            deposit.setSizes(sizes);
            return deposit;
        }).withParameters(depositSizeId).go();

        if (product != null) {
            product.getSizes().get(0).depositInfo = getConnection().getEntity("SELECT PrintCoupon, ReadSerial, TextToPrint FROM ProductSizeDeposit WHERE ProductSizeId = ?", rs -> {
                ProductSizeDeposit depositInfo = new ProductSizeDeposit();
                depositInfo.printCoupon = rs.getBoolean("PrintCoupon");
                depositInfo.readSerial = rs.getBoolean("ReadSerial");
                depositInfo.textToPrint = rs.getString("TextToPrint");
                return depositInfo;
            }).withParameters(depositSizeId).go();
        }
        return product;
    }
}
