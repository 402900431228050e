/*
 * Reads measuring formats, units and families through the connection inherited from DaoBase, with
 * no state kept between calls. Each method runs parameterized queries and maps rows with a lambda:
 * getFormat and getMeasuringUnitFromProductSize return one mapped row or null, and the other two
 * methods return id lists. productSizesHaveSameMeasuringFamily runs one query per size and
 * collects the distinct family ids, so a result with a single element means every size that has a
 * format shares one family.
 */
package icg.android.database.services.product;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringUnit;
import icg.tpv.entities.product.ProductSize;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the measuring formats (MeasuringFormat: a measure of a unit, for example a 0.33 l can),
 * their units (MeasuringUnit) and the families the units belong to (MeasuringFamily: volume,
 * weight ...).
 */
public class DaoFormat extends DaoBase {

    @Inject
    public DaoFormat() {
    }

    /**
     * The format with its name in the language, or null.
     */
    public MeasuringFormat getFormat(int measuringFormatId, int languageId) throws ConnectionException {
        // Parameters go language first, then format id, because the translation join's placeholder
        // comes before the WHERE placeholder. The unit and family joins are LEFT joins, so a
        // format without a unit still comes back, with a null unit name and a factor of 1 from the
        // COALESCE. Unlike the menu queries, an empty translated name is kept here rather than
        // falling back to MF.Name.
        return getConnection().getEntity("SELECT MF.MeasuringFormatId, COALESCE(T.Name, MF.Name) AS Name, MF.Measure, MF.MeasuringUnitId, \n" +
                " MF.IsSaleFormat, MF.IsPurchaseFormat, MU.Name AS MeasuringUnitName, COALESCE(MU.Factor, 1) AS MeasuringUnitFactor, \n" +
                " MU.MeasuringFamilyId, FA.Name AS MeasuringFamilyName \n" +
                " FROM MeasuringFormat MF \n" +
                " LEFT JOIN MeasuringFormatTranslation T ON (T.MeasuringFormatId = MF.MeasuringFormatId AND T.LanguageId = ?) \n" +
                " LEFT JOIN MeasuringUnit MU ON (MU.MeasuringUnitId = MF.MeasuringUnitId) \n" +
                " LEFT JOIN MeasuringFamily FA ON (FA.MeasuringFamilyId = MU.MeasuringFamilyId) \n" +
                " WHERE MF.MeasuringFormatId = ?", rs -> {
            MeasuringFormat format = new MeasuringFormat();
            format.measuringFormatId = rs.getInt("MeasuringFormatId");
            format.name = rs.getString("Name");
            format.measure = rs.getBigDecimal("Measure");
            format.measuringUnitId = rs.getInt("MeasuringUnitId");
            format.isSaleFormat = rs.getBoolean("IsSaleFormat");
            format.isPurchaseFormat = rs.getBoolean("IsPurchaseFormat");
            format.measuringUnitName = rs.getString("MeasuringUnitName");
            // The factor is read as a double while the measure stays a BigDecimal; with no unit
            // row the COALESCE makes it 1.0.
            format.measuringUnitFactor = rs.getDouble("MeasuringUnitFactor");
            // getInt gives 0 for SQL NULL, so a format whose unit is missing reports family 0.
            format.measuringFamilyId = rs.getInt("MeasuringFamilyId");
            format.measuringFamilyName = rs.getString("MeasuringFamilyName");
            return format;
        }).withParameters(languageId, measuringFormatId).go();
    }

    /**
     * The formats whose unit belongs to the family.
     */
    public List<Integer> getMeasuringFormatIdsOfFamily(int measuringFamilyId) throws ConnectionException {
        // The INNER JOIN leaves out formats without a unit. Ordering by id keeps the list stable,
        // and an unknown family gives an empty list.
        return getConnection().query("SELECT MF.MeasuringFormatId FROM MeasuringFormat MF \n" +
                " INNER JOIN MeasuringUnit MU ON (MU.MeasuringUnitId = MF.MeasuringUnitId) \n" +
                " WHERE MU.MeasuringFamilyId = ? ORDER BY MF.MeasuringFormatId", rs -> rs.getInt("MeasuringFormatId"))
                .withParameters(measuringFamilyId).go();
    }

    /**
     * The unit a size is measured in, with the measure of its format; the product's own unit
     * when the size has no format. Null when neither has one.
     */
    public MeasuringUnit getMeasuringUnitFromProductSize(int productId, int productSizeId) throws ConnectionException {
        // The unit is the format's unit if there is one, else the product's unit, while the
        // measure comes only from the format and defaults to 1. For example, a size with a 0.33 l
        // format gives litre and 0.33, and a size with no format on a product sold in kg gives kg
        // and 1. The INNER JOIN on MeasuringUnit makes the result null when neither has a unit,
        // and filtering on both ids makes it null when the size belongs to another product.
        return getConnection().getEntity("SELECT MU.MeasuringUnitId, MU.Name, MU.MeasuringFamilyId, COALESCE(MF.Measure, 1) AS Measure \n" +
                " FROM ProductSize PS \n" +
                " INNER JOIN Product P ON (P.ProductId = PS.ProductId) \n" +
                " LEFT JOIN MeasuringFormat MF ON (MF.MeasuringFormatId = PS.MeasuringFormatId) \n" +
                " INNER JOIN MeasuringUnit MU ON (MU.MeasuringUnitId = COALESCE(MF.MeasuringUnitId, P.MeasuringUnitId)) \n" +
                " WHERE PS.ProductId = ? AND PS.ProductSizeId = ?", rs -> {
            MeasuringUnit unit = new MeasuringUnit();
            unit.measuringUnitId = rs.getInt("MeasuringUnitId");
            unit.setName(rs.getString("Name"));
            unit.measuringFamilyId = rs.getInt("MeasuringFamilyId");
            unit.setMeasure(rs.getBigDecimal("Measure"));
            return unit;
        }).withParameters(productId, productSizeId).go();
    }

    /**
     * The different measuring families the formats of the given sizes belong to; sizes without
     * a format are left out.
     */
    public List<Integer> productSizesHaveSameMeasuringFamily(List<ProductSize> sizes) throws ConnectionException {
        List<Integer> families = new ArrayList<>();
        for (ProductSize size : sizes) {
            // A measuringFormatId of 0 or below means the size has no format, so it adds no family
            // and costs no query.
            if (size.measuringFormatId <= 0)
                continue;
            // No default value is passed here, so a format that is not found or has no unit yields
            // null, which the next check skips.
            Number familyId = getConnection().getNumber("SELECT MU.MeasuringFamilyId FROM MeasuringFormat MF \n" +
                    " INNER JOIN MeasuringUnit MU ON (MU.MeasuringUnitId = MF.MeasuringUnitId) WHERE MF.MeasuringFormatId = ?")
                    .withParameters(size.measuringFormatId).go();
            // contains compares boxed Integers with equals, so each family appears once, in the
            // order first seen. For example, sizes in families 2, 2 and 5 give [2, 5], and an
            // empty sizes list gives an empty list.
            if (familyId != null && !families.contains(familyId.intValue()))
                families.add(familyId.intValue());
        }
        return families;
    }
}
