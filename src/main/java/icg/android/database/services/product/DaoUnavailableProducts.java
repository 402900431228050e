/*
 * Writes availability marks as update-then-insert: the update is keyed on the row's identity, and
 * when it touches no row the key columns are added to the same values and the row is inserted.
 * Product-size marks are written in one transaction that is rolled back and rethrown on
 * ConnectionException, while a family mark is a single update or insert with no transaction.
 */
package icg.android.database.services.product;

import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.UnavailableFamily;
import icg.tpv.entities.product.UnavailableProduct;

import java.util.List;

import javax.inject.Inject;

/**
 * Access to the products and families marked as not available (UnavailableProducts, UnavailableFamilies).
 */
public class DaoUnavailableProducts extends DaoBase {

    @Inject
    public DaoUnavailableProducts() {
    }

    /**
     * Writes the marks of each product size of a shop, replacing those it had.
     */
    public void saveUnavailableProducts(List<UnavailableProduct> unavailableProducts) throws ConnectionException {
        // One transaction for the whole list, so either every mark is written or none is.
        getConnection().transactionOpen();
        try {
            for (UnavailableProduct product : unavailableProducts) {
                SQLContentValues values = new SQLContentValues();
                values.put("IsUnavailable", product.isUnavailable);
                values.put("IsNotVisible", product.isNotVisible);
                // A count of 0 means the shop has no row yet for that product and size, so the
                // insert creates it with both marks.
                if (getConnection().update("UnavailableProducts", values, "ShopId = ? AND ProductId = ? AND ProductSizeId = ?",
                        product.shopId, product.productId, product.productSizeId) == 0) {
                    values.put("ShopId", product.shopId);
                    values.put("ProductId", product.productId);
                    values.put("ProductSizeId", product.productSizeId);
                    getConnection().insert("UnavailableProducts", values);
                }
            }
            getConnection().transactionCommit();
        } catch (ConnectionException e) {
            // Undoes the rows already written for earlier items before the exception reaches the
            // caller.
            getConnection().transactionRollback();
            throw e;
        }
    }

    /**
     * Writes the mark of a family, replacing the one it had.
     */
    public void saveUnavailableFamily(UnavailableFamily family) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("IsUnavailable", family.isUnavailable);
        // Keyed on the family only, with no shop.
        if (getConnection().update("UnavailableFamilies", values, "FamilyId = ?", family.familyId) == 0) {
            values.put("FamilyId", family.familyId);
            getConnection().insert("UnavailableFamilies", values);
        }
    }
}
