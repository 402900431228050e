/*
 * Loads and saves modifier groups across three tables: the group, its modifiers (keyed by group
 * and product size) and their prices (keyed by group, size and price list). loadModifiersGroup
 * builds the whole tree in three steps: the group row, then its modifiers in position order, then
 * one price query per modifier, attaching the prices before adding the modifier to the group. The
 * write methods take the group id as a separate argument rather than reading it from the records.
 * The delete methods remove prices before modifiers and modifiers before the group.
 */
package icg.android.database.services.product;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifierPriceRecord;
import icg.tpv.entities.modifier.ModifierRecord;

import java.util.List;

import javax.inject.Inject;

/**
 * Reads and writes the modifier groups as the modifier editor handles them: the group
 * (ModifiersGroup), its modifiers (Modifier, each a product size) and their prices per price
 * list (ModifierPrice).
 */
public class DaoModifiersGroup extends DaoBase {

    @Inject
    public DaoModifiersGroup() {
    }

    /**
     * The group with its modifiers in order, names in the language when translated; null when it
     * does not exist.
     */
    public ModifierGroupRecord loadModifiersGroup(int modifiersGroupId, int languageId) throws ConnectionException {
        // Language comes first in the parameters because the translation join's placeholder
        // precedes the WHERE. An empty or missing translation falls back to the group's own name.
        ModifierGroupRecord group = getConnection().getEntity("SELECT MG.ModifiersGroupId, MG.IsDivisible, MG.PrintMode, COALESCE(NULLIF(T.Name, ''), MG.Name) AS Name \n" +
                " FROM ModifiersGroup MG \n" +
                " LEFT JOIN ModifiersGroupTranslation T ON (T.ModifiersGroupId = MG.ModifiersGroupId AND T.LanguageId = ?) \n" +
                " WHERE MG.ModifiersGroupId = ?", rs -> {
            ModifierGroupRecord record = new ModifierGroupRecord();
            record.modifiersGroupId = rs.getInt("ModifiersGroupId");
            record.isDivisible = rs.getBoolean("IsDivisible");
            record.printMode = rs.getInt("PrintMode");
            record.setName(rs.getString("Name"));
            return record;
        }).withParameters(languageId, modifiersGroupId).go();

        // Returning at this point skips the modifier and price queries for a group that does not
        // exist.
        if (group == null)
            return null;

        // The INNER JOINs drop modifiers whose size or product no longer exists. MeasuringUnit,
        // translation and image are LEFT joins, so their absence only leaves nulls. Rows come back
        // in Position order, which the group list keeps.
        List<ModifierRecord> modifiers = getConnection().query("SELECT M.ModifiersGroupId, M.ProductSizeId, M.Position, M.DefaultUnits, M.Measure, M.MeasuringUnitId, \n" +
                " M.SingleSelection, P.ProductId, P.ProductType, P.IsSized, P.IsSoldByDosage, PS.Name AS SizeName, MU.Name AS MeasuringUnitName, MU.MeasuringFamilyId, \n" +
                " COALESCE(NULLIF(PT.Name, ''), P.Name) AS Name, PI.Image \n" +
                " FROM Modifier M \n" +
                " INNER JOIN ProductSize PS ON (PS.ProductSizeId = M.ProductSizeId) \n" +
                " INNER JOIN Product P ON (P.ProductId = PS.ProductId) \n" +
                " LEFT JOIN ProductTranslation PT ON (PT.ProductId = P.ProductId AND PT.LanguageId = ?) \n" +
                " LEFT JOIN MeasuringUnit MU ON (MU.MeasuringUnitId = M.MeasuringUnitId) \n" +
                " LEFT JOIN ProductImage PI ON (PI.ProductId = P.ProductId) \n" +
                " WHERE M.ModifiersGroupId = ? ORDER BY M.Position", rs -> {
            ModifierRecord modifier = new ModifierRecord();
            modifier.modifiersGroupId = rs.getInt("ModifiersGroupId");
            modifier.productSizeId = rs.getInt("ProductSizeId");
            modifier.position = rs.getInt("Position");
            // DefaultUnits is read as an int, while Measure keeps its decimal value as a
            // BigDecimal.
            modifier.defaultUnits = rs.getInt("DefaultUnits");
            modifier.measure = rs.getBigDecimal("Measure");
            modifier.measuringUnitId = rs.getInt("MeasuringUnitId");
            modifier.singleSelection = rs.getBoolean("SingleSelection");
            modifier.productId = rs.getInt("ProductId");
            modifier.productType = rs.getInt("ProductType");
            modifier.isSized = rs.getBoolean("IsSized");
            modifier.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
            modifier.sizeName = rs.getString("SizeName");
            modifier.measuringUnitName = rs.getString("MeasuringUnitName");
            // When the modifier has no unit, getInt turns the NULL family into 0.
            modifier.measuringFamilyId = rs.getInt("MeasuringFamilyId");
            modifier.setName(rs.getString("Name"));
            modifier.image = rs.getBytes("Image");
            return modifier;
        }).withParameters(languageId, modifiersGroupId).go();

        for (ModifierRecord modifier : modifiers) {
            // Prices are keyed by group and size together, so the same product size used in two
            // groups has separate prices in each.
            List<ModifierPriceRecord> prices = getConnection().query("SELECT ModifiersGroupId, ProductSizeId, PriceListId, Price FROM ModifierPrice \n" +
                    " WHERE ModifiersGroupId = ? AND ProductSizeId = ?", rs -> {
                ModifierPriceRecord price = new ModifierPriceRecord();
                price.modifiersGroupId = rs.getInt("ModifiersGroupId");
                price.productSizeId = rs.getInt("ProductSizeId");
                price.priceListId = rs.getInt("PriceListId");
                // Modifier prices are read as a double, not a BigDecimal.
                price.price = rs.getDouble("Price");
                return price;
            }).withParameters(modifiersGroupId, modifier.productSizeId).go();
            // Prices are attached before the modifier is added, so every modifier in the group
            // already carries its price list. A modifier with no prices gets an empty list.
            modifier.setModifierPrices(prices);
            group.getModifiers().add(modifier);
        }
        return group;
    }

    /**
     * The largest number of modifiers that can be picked from the group: the sum of their
     * default units.
     */
    public int getMaxSelectionCount(int modifiersGroupId) throws ConnectionException {
        // The result is the sum of DefaultUnits over the group. For example, modifiers with 1, 2
        // and 1 default units give 4. A group with no modifiers sums to NULL, which the 0 fallback
        // and the null check turn into 0.
        Number count = getConnection().getNumber("SELECT SUM(DefaultUnits) FROM Modifier WHERE ModifiersGroupId = ?", 0).withParameters(modifiersGroupId).go();
        return count == null ? 0 : count.intValue();
    }

    public boolean hasImage(int modifiersGroupId) throws ConnectionException {
        // The check is on an Image column of the group row itself, not of the products in it.
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM ModifiersGroup WHERE ModifiersGroupId = ? AND Image IS NOT NULL", 0)
                .withParameters(modifiersGroupId).go();
        return count != null && count.intValue() > 0;
    }

    public void insertModifiersGroup(ModifierGroupRecord group) throws ConnectionException {
        // The caller supplies the group id.
        getConnection().execute("INSERT INTO ModifiersGroup (ModifiersGroupId, Name, IsDivisible, PrintMode) VALUES (?,?,?,?)")
                .withParameters(group.modifiersGroupId, group.getName(), group.isDivisible, group.printMode).go();
    }

    public void updateModifiersGroup(ModifierGroupRecord group) throws ConnectionException {
        getConnection().execute("UPDATE ModifiersGroup SET Name = ?, IsDivisible = ?, PrintMode = ? WHERE ModifiersGroupId = ?")
                .withParameters(group.getName(), group.isDivisible, group.printMode, group.modifiersGroupId).go();
    }

    /**
     * Deletes the group with its modifiers, their prices and its links to products.
     */
    public void deleteModifiersGroup(int modifiersGroupId) throws ConnectionException {
        getConnection().execute("DELETE FROM ModifierPrice WHERE ModifiersGroupId = ?").withParameters(modifiersGroupId).go();
        getConnection().execute("DELETE FROM Modifier WHERE ModifiersGroupId = ?").withParameters(modifiersGroupId).go();
        getConnection().execute("DELETE FROM ProductModifiersGroup WHERE ModifiersGroupId = ?").withParameters(modifiersGroupId).go();
        getConnection().execute("DELETE FROM ModifiersGroupTranslation WHERE ModifiersGroupId = ?").withParameters(modifiersGroupId).go();
        getConnection().execute("DELETE FROM ModifiersGroup WHERE ModifiersGroupId = ?").withParameters(modifiersGroupId).go();
    }

    /**
     * The group id is taken from the argument, so whatever modifiersGroupId the record holds is
     * ignored on insert.
     */
    public void insertModifier(int modifiersGroupId, ModifierRecord modifier) throws ConnectionException {
        getConnection().execute("INSERT INTO Modifier (ModifiersGroupId, ProductSizeId, Position, DefaultUnits, Measure, MeasuringUnitId, SingleSelection) VALUES (?,?,?,?,?,?,?)")
                .withParameters(modifiersGroupId, modifier.productSizeId, modifier.position, modifier.defaultUnits, modifier.measure,
                        modifier.measuringUnitId, modifier.singleSelection).go();
    }

    public void updateModifier(int modifiersGroupId, ModifierRecord modifier) throws ConnectionException {
        // Group and size together identify the row, so this update cannot move a modifier to
        // another size; that takes a delete and an insert.
        getConnection().execute("UPDATE Modifier SET Position = ?, DefaultUnits = ?, Measure = ?, MeasuringUnitId = ?, SingleSelection = ? \n" +
                " WHERE ModifiersGroupId = ? AND ProductSizeId = ?")
                .withParameters(modifier.position, modifier.defaultUnits, modifier.measure, modifier.measuringUnitId, modifier.singleSelection,
                        modifiersGroupId, modifier.productSizeId).go();
    }

    public void deleteModifier(int modifiersGroupId, int productSizeId) throws ConnectionException {
        // Prices for the pair are deleted before the modifier row so that none remain for a
        // modifier that is gone.
        getConnection().execute("DELETE FROM ModifierPrice WHERE ModifiersGroupId = ? AND ProductSizeId = ?").withParameters(modifiersGroupId, productSizeId).go();
        getConnection().execute("DELETE FROM Modifier WHERE ModifiersGroupId = ? AND ProductSizeId = ?").withParameters(modifiersGroupId, productSizeId).go();
    }

    public void insertModifierPrice(int modifiersGroupId, ModifierPriceRecord price) throws ConnectionException {
        // As with modifiers, the group id comes from the argument rather than from the price
        // record.
        getConnection().execute("INSERT INTO ModifierPrice (ModifiersGroupId, ProductSizeId, PriceListId, Price) VALUES (?,?,?,?)")
                .withParameters(modifiersGroupId, price.productSizeId, price.priceListId, price.price).go();
    }

    public void updateModifierPrice(int modifiersGroupId, ModifierPriceRecord price) throws ConnectionException {
        // Only the amount changes; group, size and price list pick the row.
        getConnection().execute("UPDATE ModifierPrice SET Price = ? WHERE ModifiersGroupId = ? AND ProductSizeId = ? AND PriceListId = ?")
                .withParameters(price.price, modifiersGroupId, price.productSizeId, price.priceListId).go();
    }

    /**
     * The modifier products (type 3) left in no modifier group.
     */
    public List<Integer> getOrphenModifierProducts() throws ConnectionException {
        // A product counts as used when any of its sizes is a modifier in any group. Only products
        // with none of their sizes in Modifier are returned.
        return getConnection().query("SELECT P.ProductId FROM Product P WHERE P.ProductType = 3 \n" +
                " AND NOT EXISTS (SELECT 1 FROM Modifier M INNER JOIN ProductSize PS ON (PS.ProductSizeId = M.ProductSizeId) WHERE PS.ProductId = P.ProductId)",
                rs -> rs.getInt("ProductId")).go();
    }

    /**
     * The modifier products (type 3) that are not discontinued, by name, each with its size.
     */
    public List<ModifierRecord> getModifierProducts() throws ConnectionException {
        // The join yields one row per size, so a product with several sizes appears once for each.
        // A NULL IsDiscontinued counts as not discontinued.
        return getConnection().query("SELECT P.ProductId, PS.ProductSizeId, P.Name FROM Product P \n" +
                " INNER JOIN ProductSize PS ON (PS.ProductId = P.ProductId) \n" +
                " WHERE P.ProductType = 3 AND COALESCE(P.IsDiscontinued, 0) = 0 ORDER BY P.Name", rs -> {
            ModifierRecord modifier = new ModifierRecord();
            modifier.productId = rs.getInt("ProductId");
            modifier.productSizeId = rs.getInt("ProductSizeId");
            modifier.setName(rs.getString("Name"));
            return modifier;
        }).go();
    }
}
