/*
 * Maps one contact tax row into a ContactTax, reading the tax name and percentage through
 * MapperUtils because the query may leave those columns out.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.contact.ContactTax;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a ContactTaxes row with the name and percentage of its tax (Name, Percentage).
 */
public class ContactTaxMapper implements RecordMapper<ContactTax> {

    public static final ContactTaxMapper INSTANCE = new ContactTaxMapper();

    @Override
    public ContactTax map(ResultSet rs) throws SQLException {
        ContactTax item = new ContactTax();
        item.contactId = rs.getInt("ContactId");
        item.regionId = rs.getInt("RegionId");
        item.type = rs.getInt("Type");
        item.position = rs.getInt("Position");
        item.taxId = rs.getInt("TaxId");
        item.isAccumulated = rs.getBoolean("IsAccumulated");
        // With no Name column the name is empty, but when the column exists and holds NULL,
        // getString still gives null.
        item.name = MapperUtils.getString(rs, "Name", "");
        // The percentage falls back to null when the column is absent.
        item.percentage = MapperUtils.getBigDecimal(rs, "Percentage", null);
        return item;
    }
}
