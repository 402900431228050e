/*
 * Maps one row to a ProductSituation linking a product, a situation and a shop. All three ids are
 * read with getInt, so a NULL column arrives as 0 rather than null.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.ProductSituation;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a ProductSituation row (ProductId, SituationId, ShopId).
 */
public class ProductSituationMapper implements RecordMapper<ProductSituation> {

    public static final ProductSituationMapper INSTANCE = new ProductSituationMapper();

    @Override
    public ProductSituation map(ResultSet rs) throws SQLException {
        ProductSituation item = new ProductSituation();
        item.productId = rs.getInt("ProductId");
        item.situationId = rs.getInt("SituationId");
        item.shopId = rs.getInt("ShopId");
        return item;
    }
}
