/*
 * Reads discount reasons, each joined with its translation for MsgCloud's language id and, when
 * tied to a shop, with ShopDiscountReason, and writes them back. Every reader extends
 * DISCOUNT_REASON_SQL and maps rows through readDiscountReason. The readers that take no shopId
 * embed CURRENT_SHOP_SQL, so the terminal's shop is resolved inside the same statement. Saving a
 * new reason inserts the reason row and then its shop link, in that order.
 */
package icg.android.database.services.discountReasons;

import icg.android.database.services.DaoBase;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.discountReason.DiscountReason;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the discount reasons (DiscountReason) with their names in the current language
 * (DiscountReasonTranslation) and the ones each shop offers (ShopDiscountReason).
 */
public class DaoDiscountReasons extends DaoBase {

    /**
     * Base SELECT that each reader extends with a join and a WHERE or ORDER BY. Its only
     * placeholder is the language id, so callers must bind that value first. COALESCE falls back
     * to the base Name when the LEFT JOIN finds no translation for the language. The result keeps
     * the alias Name, which readDiscountReason and ORDER BY Name rely on.
     */
    private static final String DISCOUNT_REASON_SQL = "SELECT D.DiscountReasonId, COALESCE(T.Name, D.Name) AS Name, D.IsDiscountByAmount, D.IsAlterable, \n" +
            " D.MustBeAppliedToLines, D.MustBePrinted, D.ProductId, D.MinPercentage, D.MaxPercentage \n" +
            " FROM DiscountReason D \n" +
            " LEFT JOIN DiscountReasonTranslation T ON (T.DiscountReasonId = D.DiscountReasonId AND T.LanguageId = ?) \n";

    /**
     * Subquery giving the ShopId of the Pos whose PosId is in LocalConfiguration, taking the first
     * row only. When no Pos matches it yields NULL, and an equality with NULL is never true, so
     * the joins that use it return no rows.
     */
    private static final String CURRENT_SHOP_SQL = "(SELECT P.ShopId FROM Pos P WHERE P.PosId = (SELECT PosId FROM LocalConfiguration LIMIT 1))";

    @Inject
    public DaoDiscountReasons() {
    }

    /**
     * The discount reason when the shop offers it, or null.
     */
    public DiscountReason getDiscountReason(int discountReasonId, int shopId) throws ConnectionException {
        // Parameters bind in placeholder order: the language from DISCOUNT_REASON_SQL, then the
        // shop, then the reason id. Because the join is INNER, a reason the shop does not offer
        // comes back as no row.
        return getConnection().getEntity(DISCOUNT_REASON_SQL +
                " INNER JOIN ShopDiscountReason S ON (S.DiscountReasonId = D.DiscountReasonId AND S.ShopId = ?) \n" +
                " WHERE D.DiscountReasonId = ?", this::readDiscountReason)
                .withParameters(MsgCloud.getLanguageId(), shopId, discountReasonId).go();
    }

    /**
     * The discount reasons this terminal's shop offers, by name.
     */
    public List<DiscountReason> getDiscountReasons() throws ConnectionException {
        // Sorting by the Name alias orders by the translated name where a translation exists,
        // otherwise by the base name.
        return getConnection().query(DISCOUNT_REASON_SQL +
                " INNER JOIN ShopDiscountReason S ON (S.DiscountReasonId = D.DiscountReasonId AND S.ShopId = " + CURRENT_SHOP_SQL + ") \n" +
                " ORDER BY Name", this::readDiscountReason)
                .withParameters(MsgCloud.getLanguageId()).go();
    }

    /**
     * Writes a discount reason under its own name. A new one (id 0) takes the next free id, which
     * is returned, and is offered by this terminal's shop.
     */
    public int saveDiscountReason(DiscountReason discountReason) throws ConnectionException {
        // Any id of 0 or below counts as new. For example, with MAX 7 the reason gets 8, and on an
        // empty table MAX is NULL, so it gets 1. The id is written into the object before the
        // inserts, so both rows and the returned value share it.
        if (discountReason.discountReasonId <= 0) {
            Number maxId = getConnection().getNumber("SELECT MAX(DiscountReasonId) FROM DiscountReason", 0).go();
            discountReason.discountReasonId = (maxId == null ? 0 : maxId.intValue()) + 1;
            getConnection().execute("INSERT INTO DiscountReason (DiscountReasonId, Name, IsDiscountByAmount, IsAlterable, MustBeAppliedToLines, MustBePrinted, ProductId, MinPercentage, MaxPercentage) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")
                    .withParameters(discountReason.discountReasonId, discountReason.getName(), discountReason.isDiscountByAmount, discountReason.isAlterable,
                            discountReason.mustBeAppliedToLines, discountReason.mustBePrinted, discountReason.productId, discountReason.getMinPercentage(), discountReason.getMaxPercentage()).go();
            // The shop link is inserted after the reason row and only for the terminal's shop, so
            // no other shop offers the new reason.
            getConnection().execute("INSERT INTO ShopDiscountReason (ShopId, DiscountReasonId) VALUES (" + CURRENT_SHOP_SQL + ", ?)")
                    .withParameters(discountReason.discountReasonId).go();
        } else {
            // An update leaves ShopDiscountReason and DiscountReasonTranslation untouched, so the
            // shops offering the reason and its translations stay as they were.
            getConnection().execute("UPDATE DiscountReason SET Name = ?, IsDiscountByAmount = ?, IsAlterable = ?, MustBeAppliedToLines = ?, MustBePrinted = ?, " +
                    "ProductId = ?, MinPercentage = ?, MaxPercentage = ? WHERE DiscountReasonId = ?")
                    .withParameters(discountReason.getName(), discountReason.isDiscountByAmount, discountReason.isAlterable, discountReason.mustBeAppliedToLines,
                            discountReason.mustBePrinted, discountReason.productId, discountReason.getMinPercentage(), discountReason.getMaxPercentage(), discountReason.discountReasonId).go();
        }
        return discountReason.discountReasonId;
    }

    /**
     * The first discount reason, by id, that this terminal's shop offers, or null.
     */
    public DiscountReason getFirstDiscountReason() throws ConnectionException {
        // Ordering by id before LIMIT 1 picks the lowest id: if the shop offers reasons 5 and 2,
        // reason 2 is returned.
        return getConnection().getEntity(DISCOUNT_REASON_SQL +
                " INNER JOIN ShopDiscountReason S ON (S.DiscountReasonId = D.DiscountReasonId AND S.ShopId = " + CURRENT_SHOP_SQL + ") \n" +
                " ORDER BY D.DiscountReasonId LIMIT 1", this::readDiscountReason)
                .withParameters(MsgCloud.getLanguageId()).go();
    }

    /**
     * The name of the discount reason, in the current language unless untranslated is set; ""
     * when it is not known or cannot be read.
     */
    public String getDiscountReasonName(int discountReasonId, boolean untranslated) {
        try {
            // The untranslated branch reads only the base column and binds only the id.
            if (untranslated)
                return getConnection().getString("SELECT Name FROM DiscountReason WHERE DiscountReasonId = ?", "").withParameters(discountReasonId).go();

            return getConnection().getString("SELECT COALESCE(T.Name, D.Name) FROM DiscountReason D \n" +
                    " LEFT JOIN DiscountReasonTranslation T ON (T.DiscountReasonId = D.DiscountReasonId AND T.LanguageId = ?) \n" +
                    " WHERE D.DiscountReasonId = ?", "").withParameters(MsgCloud.getLanguageId(), discountReasonId).go();
        } catch (ConnectionException e) {
            // A connection failure gives the same empty text as an unknown id, so callers cannot
            // tell the two apart.
            return "";
        }
    }

    /**
     * Shared mapper for the three readers. It reads columns by label, so each query must keep the
     * aliases of DISCOUNT_REASON_SQL. JDBC getInt and getBoolean return 0 and false for NULL, so a
     * reason with no ProductId reads as productId 0.
     */
    private DiscountReason readDiscountReason(ResultSet rs) throws SQLException {
        DiscountReason discountReason = new DiscountReason();
        discountReason.discountReasonId = rs.getInt("DiscountReasonId");
        discountReason.setName(rs.getString("Name"));
        discountReason.isDiscountByAmount = rs.getBoolean("IsDiscountByAmount");
        discountReason.isAlterable = rs.getBoolean("IsAlterable");
        discountReason.mustBeAppliedToLines = rs.getBoolean("MustBeAppliedToLines");
        discountReason.mustBePrinted = rs.getBoolean("MustBePrinted");
        discountReason.productId = rs.getInt("ProductId");
        // getBigDecimal returns null for a NULL column, so either percentage limit can reach its
        // setter as null.
        discountReason.setMinPercentage(rs.getBigDecimal("MinPercentage"));
        discountReason.setMaxPercentage(rs.getBigDecimal("MaxPercentage"));
        return discountReason;
    }

    /**
     * The products of the discount reasons a family is limited to (FamilyDiscountReason); none
     * when the family takes every reason.
     */
    public List<Integer> getDiscountReasonProductIdsOfFamily(int familyId) throws ConnectionException {
        // There is no ORDER BY and no DISTINCT, so ids come in database order and repeat if the
        // table holds repeats. A family with no rows gives an empty list.
        return getConnection().<Integer>query("SELECT ProductId FROM FamilyDiscountReason WHERE FamilyId = ?", rs -> rs.getInt("ProductId"))
                .withParameters(familyId).go();
    }
}
