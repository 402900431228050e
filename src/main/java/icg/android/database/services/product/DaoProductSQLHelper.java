package icg.android.database.services.product;

import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQL of the product searches of DaoProduct, with the parameters each binds in order. The
 * product search gives one row per size of each product the filter selects; the price search the
 * prices of the products found in the filter's price list.
 */
final class DaoProductSQLHelper {

    /**
     * A query and the values of its placeholders.
     */
    static final class Query {
        final String sql;
        final Object[] parameters;

        Query(String sql, List<Object> parameters) {
            this.sql = sql;
            this.parameters = parameters.toArray();
        }
    }

    private DaoProductSQLHelper() {
    }

    /**
     * Products not discontinued with their sizes not discontinued, selected by the main filter
     * (name, product reference or any reference), the scanned bar code, the family, "only kits" and
     * the product type; a product counts as unavailable when the filter's shop has it (or the size)
     * in UnavailableProducts.
     */
    static Query getProductsSelectSQL(ProductFilter filter, boolean withImages) {
        List<Object> parameters = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT P.ProductId, P.Name, P.IsSized, P.IsSoldByDosage, P.Reference AS ProductReference, P.BackgroundColor, \n")
                .append(" (SELECT MIN(R.Reference) FROM Reference R WHERE R.ProductId = P.ProductId) AS Reference, \n")
                .append(" (SELECT PX.`Value` FROM ProductExtra PX WHERE PX.ProductId = P.ProductId AND PX.Type = 2) AS Allergens, \n")
                .append(" PS.ProductSizeId, \n")
                .append(" EXISTS (SELECT 1 FROM UnavailableProducts UP WHERE UP.ShopId = ? AND UP.ProductId = P.ProductId \n")
                .append("         AND (UP.ProductSizeId = PS.ProductSizeId OR COALESCE(UP.ProductSizeId, 0) = 0)) AS IsUnavailable");
        parameters.add(filter.shopId);
        if (withImages)
            sql.append(", \n (SELECT PI.Image FROM ProductImage PI WHERE PI.ProductId = P.ProductId) AS Image");
        sql.append(" \n FROM Product P \n")
                .append(" INNER JOIN ProductSize PS ON (PS.ProductId = P.ProductId AND COALESCE(PS.IsDiscontinued, 0) = 0) \n")
                .append(" WHERE COALESCE(P.IsDiscontinued, 0) = 0 ");

        if (filter.mainFilter != null && !filter.mainFilter.trim().isEmpty()) {
            String pattern = "%" + filter.mainFilter.trim() + "%";
            sql.append(" AND (P.Name LIKE ? OR P.Reference LIKE ? OR EXISTS (SELECT 1 FROM Reference R2 WHERE R2.ProductId = P.ProductId AND R2.Reference LIKE ?)) ");
            parameters.add(pattern);
            parameters.add(pattern);
            parameters.add(pattern);
        }
        // A code read by the scanner keeps the sizes that carry it, as their own or as an extra bar code.
        if (filter.barCode != null && !filter.barCode.trim().isEmpty()) {
            sql.append(" AND (PS.BarCode = ? OR EXISTS (SELECT 1 FROM BarCode BC WHERE BC.ProductSizeId = PS.ProductSizeId AND BC.BarCode = ?)) ");
            parameters.add(filter.barCode.trim());
            parameters.add(filter.barCode.trim());
        }
        if (filter.familyId != null && filter.familyId > 0) {
            sql.append(" AND EXISTS (SELECT 1 FROM FamilyProduct FP WHERE FP.ProductId = P.ProductId AND FP.FamilyId = ?) ");
            parameters.add(filter.familyId);
        }
        if (filter.showOnlyKits)
            sql.append(" AND P.IsKit = 1 ");
        // A type given (1 products, 4 deposits ...) keeps the products of that type only.
        if (filter.productType > 0) {
            sql.append(" AND P.ProductType = ? ");
            parameters.add(filter.productType);
        }

        sql.append(" ORDER BY P.Name, PS.ProductSizeId ");
        return new Query(sql.toString(), parameters);
    }

    /**
     * The prices, in the filter's price list, of the products.
     */
    static Query getProductPricesSQL(List<Product> products, ProductFilter filter) {
        List<Object> parameters = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        for (Product product : products) {
            if (ids.length() > 0)
                ids.append(",");
            ids.append("?");
            parameters.add(product.productId);
        }
        if (ids.length() == 0)
            ids.append("NULL");
        parameters.add(filter.priceListId);
        String sql = " SELECT PR.ProductId, PR.ProductSizeId, PR.Price, PR.OfferPrice, PR.OfferStartDate, PR.OfferEndDate " +
                " FROM Price PR " +
                " WHERE PR.ProductId IN (" + ids + ") " +
                " AND PR.PriceListId = ?";
        return new Query(sql, parameters);
    }
}
