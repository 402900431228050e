/*
 * Maps one Family row into a Family, reading the image, banner URL and unavailability through
 * MapperUtils so that one mapper fits queries with or without those columns.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.Family;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a Family row (FamilyId, ParentFamilyId, FamilyLevel, Position, Name, Image), with
 * IsUnavailable when the query joins the unavailable families.
 */
public class FamilyMapper implements RecordMapper<Family> {

    public static final FamilyMapper INSTANCE = new FamilyMapper();

    @Override
    public Family map(ResultSet rs) throws SQLException {
        Family item = new Family();
        item.familyId = rs.getInt("FamilyId");
        // A NULL ParentFamilyId reads as 0.
        item.parentFamilyId = rs.getInt("ParentFamilyId");
        item.familyLevel = rs.getInt("FamilyLevel");
        item.position = rs.getInt("Position");
        item.name = rs.getString("Name");
        item.image = MapperUtils.getBytes(rs, "Image");
        item.bannerURL = MapperUtils.getString(rs, "BannerURL", null);
        // With no IsUnavailable column the family counts as available; image and bannerURL become
        // null the same way.
        item.isUnavailable = MapperUtils.getBoolean(rs, "IsUnavailable", false);
        return item;
    }
}
