/*
 * Maps one provider reference row into a Reference that ties a product and a provider to a
 * reference string. The ids read as 0 when NULL, and the string goes through setReference.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.Reference;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a provider Reference row (ReferenceId, ProductId, ProviderId, Reference).
 */
public class ReferenceMapper implements RecordMapper<Reference> {

    public static final ReferenceMapper INSTANCE = new ReferenceMapper();

    @Override
    public Reference map(ResultSet rs) throws SQLException {
        Reference item = new Reference();
        item.referenceId = rs.getInt("ReferenceId");
        item.productId = rs.getInt("ProductId");
        item.providerId = rs.getInt("ProviderId");
        item.setReference(rs.getString("Reference"));
        return item;
    }
}
