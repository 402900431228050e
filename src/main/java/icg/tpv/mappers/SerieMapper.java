package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.shop.Serie;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a Serie row given by SELECT *; the columns the series of older databases lack keep their
 * defaults.
 */
public class SerieMapper implements RecordMapper<Serie> {

    public static final SerieMapper INSTANCE = new SerieMapper();

    @Override
    public Serie map(ResultSet rs) throws SQLException {
        Serie item = new Serie();
        item.posId = rs.getInt("PosId");
        item.documentTypeId = rs.getInt("DocumentTypeId");
        item.serie = rs.getString("Serie");
        item.serieId = MapperUtils.getInt(rs, "SerieId", 0);
        item.description = MapperUtils.getString(rs, "Description", null);
        item.minNumber = MapperUtils.getInt(rs, "MinNumber", 0);
        item.maxNumber = MapperUtils.getInt(rs, "MaxNumber", 0);
        item.applyLinkedTax = MapperUtils.getBoolean(rs, "ApplyLinkedTax", false);
        item.isCustomerRequired = MapperUtils.getBoolean(rs, "IsCustomerRequired", false);
        item.useResolutionNumber = MapperUtils.getBoolean(rs, "UseResolutionNumber", false);
        item.resolutionNumber = MapperUtils.getString(rs, "ResolutionNumber", null);
        item.setResolutionDate(MapperUtils.getTimestamp(rs, "ResolutionDate"));
        item.setExpirationDate(MapperUtils.getTimestamp(rs, "ExpirationDate"));
        item.setLastDocumentDate(MapperUtils.getTimestamp(rs, "LastDocumentDate"));
        return item;
    }
}
