package icg.android.database.services.bonus;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.Product;

import java.util.List;

import javax.inject.Inject;

/**
 * Reads which products are bonus packs: prepaid sets of services (BonusProductSize) consumed by
 * later appointments.
 */
public class DaoBonus extends DaoBase {

    @Inject
    public DaoBonus() {
    }

    public boolean isBonus(int productId) throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM BonusProductSize B \n" +
                " INNER JOIN ProductSize PS ON (PS.ProductSizeId = B.ProductSizeId) WHERE PS.ProductId = ?", 0).withParameters(productId).go();
        return count != null && count.intValue() > 0;
    }

    /**
     * The bonus packs (products flagged IsBonus) that are not discontinued, by name.
     */
    public List<Product> getBonuses() throws ConnectionException {
        return getConnection().query("SELECT ProductId, Name FROM Product WHERE IsBonus = TRUE AND COALESCE(IsDiscontinued, FALSE) = FALSE ORDER BY Name", rs -> {
            Product bonus = new Product();
            bonus.productId = rs.getInt("ProductId");
            bonus.setName(rs.getString("Name"));
            return bonus;
        }).go();
    }
}
