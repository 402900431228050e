/*
 * Reads modifier groups, modifier products, menu courses with their products, and modifier prices
 * from the local database, and turns the rows into ModifierGroup and ModifierProduct entities
 * through the connection inherited from DaoBase. Queries are built as strings, and extra joins are
 * added only when a language id is positive (a translated name is used unless it is empty, in
 * which case the base name is kept) or when prices are requested. Several reads also filter in
 * Java after the query: getModifiers drops repeated sizes and price-list exclusions,
 * getModifierGroups can drop groups with no usable modifiers through existsModifiersInGroup, and
 * menu product lists keep only what is valid today. Price helpers either replace ModifierPrice
 * rows or copy prices onto modifiers the caller has already loaded, so those lists must be fetched
 * first.
 */
package icg.android.database.services.product;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.allergen.AllergensHelper;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPriceRecord;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.mappers.MenuOrderModifierMapper;
import icg.tpv.mappers.MenuOrderProductModifierMapper;
import icg.tpv.mappers.ModifiersGroupMapper;
import icg.tpv.mappers.ProductModifiersGroupMapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Declares no fields, so calls share no instance state, and each method gets its connection from
 * getConnection() in DaoBase.
 */
public class DaoModifier extends DaoBase{
    /**
     * Constructor with no dependencies, marked for javax.inject so an injection container can
     * build the DAO.
     */
    @Inject
    public DaoModifier() {
    }

    //#region getModifiersGroups
    public List<ModifierGroup> getAllModifierGroups() throws ConnectionException {
        // Returns every group sorted by name, with no product or language filter, and leaves each
        // row to ModifiersGroupMapper.
        return getConnection().query(
                "SELECT ModifiersGroupId, Name, IsDivisible, PrintMode \n" +
                        "FROM ModifiersGroup ORDER BY Name ASC ",
                ModifiersGroupMapper.INSTANCE).go();
    }

    public ModifierGroup getModifierGroup(int modifiersGroupId) throws ConnectionException {
        // A language id of 0 makes the query select the untranslated M.Name, with no join to the
        // translation table.
        return this.getModifierGroup(modifiersGroupId, 0);
    }

    /**
     * Get Modifiers
     *
     * @param languageId       translations if you need them
     * @param loadPrices       if you need prices
     * @param priceListId      loaded in case you use it
     */
    public List<ModifierProduct> getModifiers(int modifiersGroupId,
                                              int languageId,
                                              boolean loadPrices,
                                              int priceListId) throws ConnectionException {
    //Get Modifiers Products Objects from DB, maybe more than 1 size for the product.
     List<ModifierProduct> modProds = this.getConnection().query(
             " SELECT M.ModifiersGroupId, M.ProductSizeId, M.Position, P.ProductType, \n" +
                     " M.Measure, M.MeasuringUnitId, M.DefaultUnits, P.ProductId, P.BackgroundColor, P.IsSized, P.IsSoldByDosage, P.IsSoldByWeight, P.duration, PI.Image \n" +
                     " ,MAX(COALESCE(UF.IsUnavailable, false) OR COALESCE(UP.IsUnavailable, false)) AS IsUnavailable, COALESCE(UP.IsNotVisible, FALSE) AS IsNotVisible, PS.MeasuringFormatId, PS.Name AS SizeName \n" +
                     " , PS.KCal, PX.`Value` AS Allergens, M.SingleSelection \n"
                    + (loadPrices ? " ,PRI.Price AS Price \n" : "")
                    + (languageId > 0
                     ? " , COALESCE(NULLIF(PT.Name,''),P.Name) AS Name, PT.Ingredients, PT.Description \n"
                     : " , P.Name \n") +
                     " FROM Modifier M \n" +
                     " INNER JOIN ProductSize PS ON (M.ProductSizeId = PS.ProductSizeId) \n" +
                     " INNER JOIN Product P ON (PS.ProductId = P.ProductId) \n" +
                     " LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) \n" +
                     " LEFT JOIN UnavailableProducts UP ON (UP.ProductId = PS.ProductId AND (UP.ProductSizeId = 0 OR UP.ProductSizeId=PS.ProductSizeId)) \n" +
                     " LEFT JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) \n" +
                     " LEFT JOIN UnavailableFamilies UF ON (UF.FamilyId = FP.FamilyId) \n"
                    + (loadPrices ? " LEFT JOIN Price PRI ON (PRI.ProductSizeId = PS.ProductSizeId AND PRI.PriceListId = " + priceListId + ") \n" : "")
                    + (languageId > 0 ? " LEFT JOIN ProductTranslation PT ON (PT.ProductId=P.ProductId AND PT.LanguageId=" + languageId + ") \n" : "") +
                     " LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n" +
                     " WHERE M.ModifiersGroupId = ? \n" +
                     " GROUP BY M.ModifiersGroupId, M.ProductSizeId, M.Position, P.ProductType, \n" +
                     " M.Measure, M.MeasuringUnitId, M.DefaultUnits, P.ProductId, P.BackgroundColor, P.IsSized, P.IsSoldByDosage, P.IsSoldByWeight, P.duration, PI.Image \n" +
                     " , PS.MeasuringFormatId, PS.Name , PS.KCal, PX.`Value` \n"
                    + (loadPrices ? " ,PRI.Price \n" : "")
                    + (languageId > 0
                     ? " , COALESCE(NULLIF(PT.Name,''),P.Name), PT.Ingredients, PT.Description \n"
                     : " , P.Name \n") +
                     " ORDER BY M.Position",
                     (set) -> {
                         // Runs once per result row. Because of the GROUP BY, one row stands for
                         // one distinct combination of the grouped columns, so the same size can
                         // still appear more than once.
                         ModifierProduct m = new ModifierProduct();
                         m.modifiersGroupId = set.getInt("ModifiersGroupId");
                         m.productId = set.getInt("ProductId");
                         m.productSizeId = set.getInt("ProductSizeId");
                         m.position = set.getInt("Position");
                         m.modifierMeasure = set.getBigDecimal("Measure");
                         m.modifierMeasuringUnitId = set.getInt("MeasuringUnitId");
                         m.measuringFormatId = set.getInt("MeasuringFormatId");
                         m.setModifierDefaultUnits(set.getInt("DefaultUnits"));
                         String sizeName = set.getString("SizeName");

                         // A product sold by dosage counts as sized even when its IsSized flag is
                         // false, so a row with IsSized false and IsSoldByDosage true gives
                         // isSized true.
                         m.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
                         m.isSoldByDosage = set.getBoolean("IsSoldByDosage");
                         m.isSoldByWeight = set.getBoolean("IsSoldByWeight");

                         // The size name is joined to the product name only when it is non-empty.
                         // With a null or empty size name, the plain (possibly translated) product
                         // name is used.
                         m.name = sizeName != null && !sizeName.isEmpty() ?
                                 StringUtils.concat(set.getString("Name"), sizeName) : set.getString("Name");

                         m.color = set.getInt("BackgroundColor");
                         m.image = set.getBytes("Image");
                         m.duration = set.getInt("Duration");

                         // The query computes IsUnavailable as the MAX, over all family rows
                         // joined for the size, of (family unavailable OR product unavailable). If
                         // a product is in two families and only one of them is unavailable, the
                         // modifier is still marked unavailable.
                         m.isUnavailable = set.getBoolean("IsUnavailable");
                         m.isNotVisible = set.getBoolean("IsNotVisible");

                         m.getProduct().codedAllergens = set.getString("Allergens");
                         m.singleSelection = set.getBoolean("SingleSelection");
                         // The allergen set is decoded only for a non-empty coded string. A null
                         // or empty string leaves productAllergensSet as the entity created it.
                         if (m.getProduct().codedAllergens != null && !m.getProduct().codedAllergens.isEmpty())
                             m.getProduct().productAllergensSet = AllergensHelper.getAllergens(m.getProduct().codedAllergens);

                         // Calories are stored as a single-entry size list, and only when
                         // positive. A KCal of 0 or NULL (read as 0) adds nothing to the sizes.
                         if (set.getInt("KCal") > 0) {
                             ProductSize ps = new ProductSize();
                             ps.Kcal = set.getInt("KCal");
                             m.getProduct().getSizes().add(ps);
                         }

                         // The Description and Ingredients columns exist in the result only when
                         // the translation join was added, so they are read only under the same
                         // languageId > 0 condition.
                         if (languageId > 0) {
                             m.getProduct().description = set.getString("Description");
                             m.getProduct().ingredients = set.getString("Ingredients");
                         }
                         m.getProduct().productType = set.getInt("ProductType");
                         //Set if excluded from price list
                         if (loadPrices) {
                             // Only type 1 products count as excluded, and only when the
                             // price-list join found no row, so getBigDecimal returns null. For
                             // example, a type 1 modifier with no price in the list is excluded,
                             // while a type 3 modifier with no price is kept.
                             int pType = set.getInt("ProductType");
                             BigDecimal price = set.getBigDecimal("Price");
                             m.isExcludedByPriceList = (pType == 1 && price == null);
                         } else {
                             // Without the price join there is no Price column to check, so no
                             // modifier is treated as excluded.
                             m.isExcludedByPriceList = false;
                         }

                         return m;
                     }).withParameters(modifiersGroupId).go();

        //Remove repeated productSizeIds and items excluded by the price list
        HashMap<Integer, ModifierProduct> productSizes = new HashMap<Integer, ModifierProduct>();
        // Removals are made on a copy so the loop can keep iterating over modProds without
        // changing the list it walks.
        List<ModifierProduct> validModifiers = new ArrayList<>(modProds);
        for (ModifierProduct modifier : modProds) {
            // An excluded row is skipped before its size is recorded, so it does not stop a later
            // row of the same size from being kept.
            if (loadPrices && modifier.isExcludedByPriceList) {
                validModifiers.remove(modifier);
                continue;
            }
            // The first row per productSizeId, in Position order, is kept and later ones are
            // removed. For example, if size 5 appears at positions 1 and 3, only the row at
            // position 1 remains.
            if (!productSizes.containsKey(modifier.productSizeId)) {
                productSizes.put(modifier.productSizeId, modifier);
            } else {
                validModifiers.remove(modifier);
            }
        }

        // Holds at most one modifier per productSizeId, in query order.
        return validModifiers;
    }

    public List<ModifierProduct> getModifiers(int modifiersGroupId, boolean loadPrices, int priceListId) throws ConnectionException {
        // Overload without translation: languageId 0 selects P.Name and omits the
        // ProductTranslation join.
        return this.getModifiers(modifiersGroupId, 0, loadPrices, priceListId);
    }

    /**
     * DataAccess and transform to Entities
     */
    public ModifierGroup getModifierGroup(int modifiersGroupId, int languageId) throws ConnectionException {
        // Reads a single group by id. With a positive language id, a non-empty translated name
        // replaces M.Name.
        return this.getConnection().getEntity("SELECT M.ModifiersGroupId, M.IsDivisible, M.PrintMode"
                + (languageId > 0 ? ", COALESCE(NULLIF(MT.Name,''),M.Name) AS Name \n" : ", M.Name \n")
                + "FROM ModifiersGroup M \n"
                + (languageId > 0 ? "LEFT JOIN ModifiersGroupTranslation MT ON (MT.ModifiersGroupId=M.ModifiersGroupId AND MT.LanguageId="
                + languageId + ")" : "")
                + " WHERE M.ModifiersGroupId= ? ",
                ModifiersGroupMapper.INSTANCE).withParameters(modifiersGroupId).go();
    }

    public boolean isProductInModifierGroup(int productId, int modifiersGroupId) throws ConnectionException {
        // Counts modifier rows in the group whose size belongs to the product, so a match on any
        // size of the product is enough.
        int count = this.getConnection().getNumber(" SELECT COUNT(M.ProductSizeId) FROM Modifier M " +
                " INNER JOIN ProductSize PS ON (M.ProductSizeId = PS.ProductSizeId) " +
                " INNER JOIN Product P ON (P.ProductId = PS.ProductId) " +
                " WHERE M.ModifiersGroupId = ? " +
                " AND P.ProductId = ? ", 0).withParameters(modifiersGroupId, productId).go().intValue();
        return count > 0;
    }

    //#endregion

    //#region getModifiersGroup for the product with the productSizeId
    public List<ModifierGroup> getModifierGroups(int productSizeId, boolean loadAutomatics) throws ConnectionException {
        // Overload with no translation, no empty-group filtering and price list 0. The
        // loadAutomatics flag is passed as getAutoOnly.
        return getModifierGroups(productSizeId, 0, loadAutomatics, false, 0);
    }

    /**
     * Get groups from a product
     *
     * @param getAutoOnly        just automatics
     * @param excludeEmptyGroups exclude empty groups. (automatics or not)
     */
    public List<ModifierGroup> getModifierGroups(int productSizeId, int languageId,
                                                 boolean getAutoOnly, boolean excludeEmptyGroups, int priceListId) throws ConnectionException {

        // Each link in ProductModifiersGroup brings its own position, auto-selection flag and
        // min/max selection counts. With getAutoOnly, a group is kept when the link is
        // auto-selected or its modifiers' DefaultUnits add up to more than zero. A group with no
        // modifiers gets a NULL sum, so it passes only through the AutoSelection flag.
        List<ModifierGroup> groups = this.getConnection().query(
                "SELECT MG.ModifiersGroupId, MG.IsDivisible, MG.PrintMode, \n"
                        + "PM.Position,PM.AutoSelection,PM.MinSelectionCount, PM.MaxSelectionCount "
                        + (languageId > 0 ? ", COALESCE(NULLIF(MGT.Name,''),MG.Name) AS Name \n" : ", MG.Name \n")
                        + "FROM ModifiersGroup MG \n"
                        + "INNER JOIN ProductModifiersGroup PM ON (PM.ModifiersGroupId = MG.ModifiersGroupId) \n"
                        + (languageId > 0 ? "LEFT JOIN ModifiersGroupTranslation MGT ON (MGT.ModifiersGroupId=MG.ModifiersGroupId AND MGT.LanguageId="
                        + languageId + ")" : "")
                        + (getAutoOnly ? "LEFT JOIN (SELECT ModifiersGroupId, SUM(DefaultUnits) AS DefaultUnits FROM Modifier GROUP BY ModifiersGroupId) M \n"
                        + "ON (M.ModifiersGroupId = PM.ModifiersGroupId) \n" : "")
                        + "WHERE PM.ProductSizeId = ? \n"
                        + (getAutoOnly ? " AND (PM.AutoSelection = true OR M.DefaultUnits > 0) \n" : "")
                        + "ORDER BY PM.Position", ProductModifiersGroupMapper.INSTANCE)
                .withParameters(productSizeId).go();

        // Each group costs one or two more count queries in existsModifiersInGroup, which always
        // runs with the price-list check on here.
        if (excludeEmptyGroups) {
            //Keep only the groups that contain usable modifiers
            List<ModifierGroup> groupsWithModifiers = new ArrayList<>();
            // Groups stay in the query's position order, because they are added in the order they
            // were read.
            for (ModifierGroup group : groups)
                if (existsModifiersInGroup(group.modifiersGroupId, true, priceListId))
                    groupsWithModifiers.add(group);

            return groupsWithModifiers;
        }

        return groups;
    }
    //#endregion

    private boolean existsModifiersInGroup(int modifiersGroupId, boolean checkPriceList, int priceListId) throws ConnectionException {
        //Check for type 3 products in the modifiers group (allow empty modifier)
        if (this.getConnection().getNumber(
                "SELECT COUNT(M.ProductSizeId) \n" +
                        "FROM Modifier M \n" +
                        "INNER JOIN ProductSize PS ON (M.ProductSizeId = PS.ProductSizeId) \n" +
                        "INNER JOIN Product P ON (PS.ProductId = P.ProductId) \n" +
                        "WHERE P.ProductType = 3 AND M.ModifiersGroupId = " + modifiersGroupId, 0).go().intValue() > 0)
            return true;

        //Check for type 1 products in the modifiers group (must have given a price)
        StringBuilder queryBuilder = new StringBuilder();
        // Reached only when the group has no type 3 product, so the result now depends on type 1
        // products alone.
        queryBuilder.append("SELECT COUNT(M.ProductSizeId) \n" +
                "FROM Modifier M \n" +
                "INNER JOIN ProductSize PS ON (M.ProductSizeId = PS.ProductSizeId) \n" +
                "INNER JOIN Product P ON (PS.ProductId = P.ProductId) \n");

        // With the inner join, only type 1 modifiers that have a Price row in the given list are
        // counted. For example, a group with two type 1 modifiers, only one of them priced, counts
        // 1 and is usable.
        if (checkPriceList) {
            queryBuilder.append("INNER JOIN Price PRI ON (PRI.ProductSizeId = PS.ProductSizeId AND PRI.PriceListId = " + priceListId + ") \n");
        }

        queryBuilder.append("WHERE P.ProductType =1 AND M.ModifiersGroupId = " + modifiersGroupId);
        if (this.getConnection().getNumber(queryBuilder.toString(), 0).go().intValue() > 0)
            return true;

        // Groups whose modifiers are neither type 3 nor counted as type 1 are reported empty.
        return false;
    }

    /**
     * Returns only links that are not auto-selected, sorted by group name rather than by link
     * position, with untranslated names.
     */
    public List<ModifierGroup> getNonAutomaticGroupsFromProduct(int productSizeId) throws ConnectionException {
        return this.getConnection().query(
                "SELECT MG.ModifiersGroupId, MG.Name, MG.IsDivisible, MG.PrintMode, \n" +
                        "PMG.Position, PMG.AutoSelection, PMG.MinSelectionCount, PMG.MaxSelectionCount \n" +
                        "FROM ProductModifiersGroup PMG \n" +
                        "INNER JOIN ModifiersGroup MG ON (MG.ModifiersGroupId = PMG.ModifiersGroupId) \n" +
                        "WHERE PMG.ProductSizeId = ? AND PMG.AutoSelection = False ORDER BY MG.Name ASC",
                ProductModifiersGroupMapper.INSTANCE)
                .withParameters(productSizeId).go();
    }

    /**
     * True as soon as at least one group linked to the size has AutoSelection set. Other links
     * linked to the size do not change the result.
     */
    public boolean hasOnlyAutoModifiers(int productSizeId) throws ConnectionException {
        return this.getConnection().getNumber("SELECT COUNT(ProductSizeId) FROM ProductModifiersGroup \n" +
                "WHERE ProductSizeId = ? AND AutoSelection = ? \n", 0).withParameters(productSizeId, true).go().intValue() > 0;
    }

    /**
     * Unlike hasOnlyAutoModifiers, this also counts a linked group that is not auto-selected but
     * whose modifiers have a positive DefaultUnits total. A group with no modifiers gets a NULL
     * sum and counts only through its flag.
     */
    public boolean hasAutoModifiers(int productSizeId) throws ConnectionException {
        return this.getConnection().getNumber("SELECT COUNT(PMG.ProductSizeId) FROM ProductModifiersGroup PMG \n" +
                "LEFT JOIN (SELECT ModifiersGroupId, SUM(DefaultUnits) AS DefaultUnits FROM Modifier GROUP BY ModifiersGroupId) M \n" +
                "ON (M.ModifiersGroupId = PMG.ModifiersGroupId) \n" +
                "WHERE PMG.ProductSizeId = ? AND (PMG.AutoSelection = ? OR M.DefaultUnits > 0) \n", 0).withParameters(productSizeId, true).go().intValue() > 0;
    }

    /**
     * EXISTS yields 0 or 1, and the method returns true when an auto-selected group linked to the
     * size holds at least one modifier of product type 1. DefaultUnits are not considered here.
     */
    public boolean hasAutoModifiersForShrinkage(int productSizeId) throws ConnectionException {
        return this.getConnection().getNumber(
                        "SELECT EXISTS ( \n" +
                                "  SELECT 1 \n" +
                                "  FROM ProductModifiersGroup PMG \n" +
                                "  INNER JOIN Modifier M ON M.ModifiersGroupId = PMG.ModifiersGroupId \n" +
                                "  INNER JOIN ProductSize PS ON M.ProductSizeId = PS.ProductSizeId \n" +
                                "  INNER JOIN Product P ON PS.ProductId = P.ProductId \n" +
                                "  WHERE PMG.ProductSizeId = ? \n" +
                                "  AND PMG.AutoSelection = true \n" +
                                "  AND P.ProductType = ? \n" +
                                ") AS ExisteModifierTipo1", 0).withParameters(productSizeId, 1).go().intValue() > 0;
    }

    /**
     * True when the size is linked to any modifier group, whether automatic or not.
     */
    public boolean hasModifiers(int productSizeId) throws ConnectionException {
        return this.getConnection().getNumber("SELECT COUNT(ProductSizeId) FROM ProductModifiersGroup \n" +
                "WHERE ProductSizeId = ? \n", 0).withParameters(productSizeId).go().intValue() > 0;
    }


    //#region priceList
    public List<ModifierPriceRecord> getModifierPrices(int modifiersGroupId, int priceListId) throws ConnectionException {
        // Returns one record per size priced in the group for the list, with the price read as a
        // double.
        return this.getConnection().query("SELECT ProductSizeId, Price \n" +
                "FROM ModifierPrice MP \n" +
                "WHERE ModifiersGroupId = ? AND PriceListId =? \n", (set) -> {
            ModifierPriceRecord d = new ModifierPriceRecord();
            d.productSizeId = set.getInt("ProductSizeId");
            d.price = set.getDouble("Price");
            return d;
        }).withParameters(modifiersGroupId, priceListId).go();
    }

    /**
     * Sets the price of a modifier of a group in a price list, in place of the one it had.
     */
    public void setModifierPrice(int modifiersGroupId, int productSizeId, int priceListId, BigDecimal price) throws ConnectionException {
        // The delete and the insert run as two separate statements, leaving one row for this
        // group, size and list in place of any earlier ones.
        this.getConnection().execute("DELETE FROM ModifierPrice WHERE ModifiersGroupId = ? AND ProductSizeId = ? AND PriceListId = ?")
                .withParameters(modifiersGroupId, productSizeId, priceListId).go();
        this.getConnection().execute("INSERT INTO ModifierPrice (ModifiersGroupId, ProductSizeId, PriceListId, Price) VALUES (?, ?, ?, ?)")
                .withParameters(modifiersGroupId, productSizeId, priceListId, price).go();
    }

    public List<ModifierGroup> getGroupsWithModifierPrices(int priceListId) throws ConnectionException {
        // Only the group id is filled in, so each returned group is just a marker that it has at
        // least one price in the list. The COUNT column is not read.
        return this.getConnection().query("SELECT ModifiersGroupId, COUNT(*) FROM ModifierPrice " +
                "WHERE PriceListId = ? " +
                "GROUP BY ModifiersGroupId", (set) -> {
            ModifierGroup d = new ModifierGroup();
            d.modifiersGroupId = set.getInt("ModifiersGroupId");
            return d;
        }).withParameters(priceListId).go();
    }

    public void loadModifierPrices(List<ModifierProduct> modifiers, int modifiersGroupId, int priceListId) throws ConnectionException {
        // Works on modifiers the caller has already loaded, writing the group-specific prices onto
        // them in place.
        List<ModifierPriceRecord> priceRecords = this.getModifierPrices(modifiersGroupId, priceListId);
        for (ModifierPriceRecord priceRecord : priceRecords) {
            // A zero price is skipped, so the modifier keeps whatever price it already had.
            if (priceRecord.price == 0.0)
                continue; //do not configure the item.

            // Every modifier with a matching size gets the price, so repeated sizes in the list
            // are all updated. The nested loop costs records × modifiers comparisons.
            for (ModifierProduct modifier : modifiers) {
                if (modifier.productSizeId == priceRecord.productSizeId) {
                    modifier.setPrice(new BigDecimal(priceRecord.price));
                }
            }
        }
    }

    public void loadMenuProductsPrices(List<ModifierProduct> menuProducts, int menuOrderId, int priceListId) throws ConnectionException {
        // The discount is applied in SQL, and only for menu products set to use the price list.
        // For example, a list price of 10 with PriceListDiscount 15 gives 10 × (1 − 15/100.0) =
        // 8.5.
        List<ModifierPriceRecord> prices = this.getConnection()
                .query("SELECT P.ProductSizeId, P.Price * (1 - (MOP.PriceListDiscount /100.0)) AS Price \n" +
                        "FROM Price P \n" +
                        "INNER JOIN MenuOrderProduct MOP ON (MOP.ProductSizeId = P.ProductSizeId ) \n" +
                        "WHERE  MOP.MenuOrderId=? AND P.PriceListId =? AND MOP.UsePriceList=true \n", (set) -> {
                    ModifierPriceRecord d = new ModifierPriceRecord();
                    d.productSizeId = set.getInt("ProductSizeId");
                    d.price = set.getDouble("Price");
                    return d;
                })
                .withParameters(menuOrderId, priceListId).go();

        for (ModifierPriceRecord priceRecord : prices) {
            // A zero result is skipped, leaving the menu product's existing price untouched.
            if (priceRecord.price == 0.0)
                continue; //do not configure the item.

            for (ModifierProduct modifier : menuProducts) {
                if (modifier.productSizeId == priceRecord.productSizeId) {
                    modifier.setPrice(new BigDecimal(priceRecord.price));
                }
            }
        }
    }

    public BigDecimal getModifierPrice(int modifiersGroupId, int productSizeId, int priceListId) throws ConnectionException {
        double price = this.getConnection().getNumber("SELECT Price FROM ModifierPrice\n" +
                "WHERE ModifiersGroupId=? AND ProductSizeId = ? AND PriceListId = ? \n", 0).withParameters(modifiersGroupId, productSizeId, priceListId).go().doubleValue();

        BigDecimal bdPrice = BigDecimal.ZERO;
        // A zero price yields BigDecimal.ZERO. Any other value is rounded half-up to six decimals,
        // so 2.5 becomes 2.500000.
        if (price != 0.0)
            bdPrice = new BigDecimal(price).setScale(6, RoundingMode.HALF_UP);

        return bdPrice;
    }

    public BigDecimal getModifierCheaperPrice(int modifiersGroupId, int productSizeId, int priceListId) throws ConnectionException {
        // Same lookup as getModifierPrice, except the matching rows are ordered by ascending
        // price, so when several match the lowest comes first.
        double price = this.getConnection().getNumber("SELECT Price FROM ModifierPrice\n" +
                "WHERE ModifiersGroupId = ? AND ProductSizeId = ? AND PriceListId = ? ORDER BY Price\n", 0).withParameters(modifiersGroupId, productSizeId, priceListId).go().doubleValue();
        BigDecimal bdPrice = BigDecimal.ZERO;
        if (price != 0.0)
            bdPrice = new BigDecimal(price).setScale(6, RoundingMode.HALF_UP);

        return bdPrice;
    }
    //#endregion

    //#region Menu
    public boolean isMenu(int productId) throws ConnectionException {
        // The result is compared as an int, so the cast expects the driver to return an Integer. A
        // missing product gives null and counts as not a menu.
        Object isMenu = this.getConnection().getObject("SELECT IsMenu FROM Product WHERE ProductId=?", 0).withParameters(productId).go();
        return isMenu != null && (int) isMenu == 1;
    }

    public List<ModifierGroup> getMenuOrders(int productSizeId) throws ConnectionException {
        // Overload with no translation: the menu orders come back with M.Name.
        return this.getMenuOrders(productSizeId, 0);
    }

    public List<ModifierGroup> getMenuOrders(int productSizeId, int languageId) throws ConnectionException {
        // Loads the courses (menu orders) of a menu size as ModifierGroup objects ordered by
        // position, including the kitchen order and selection limits that MenuOrderModifierMapper
        // reads.
        return this.getConnection().query("SELECT M.MenuOrderId, M.Position, M.KitchenOrder, M.MinSelectionCount, M.MaxSelectionCount "
                + (languageId > 0 ? ", COALESCE(NULLIF(MT.Name,''),M.Name) AS Name \n" : ", M.Name \n")
                + "FROM MenuOrder M \n"
                + (languageId > 0 ? "LEFT JOIN MenuOrderTranslation MT ON (MT.MenuOrderId=M.MenuOrderId AND MT.LanguageId="
                + languageId + ")" : "")
                + "WHERE M.ProductSizeId = ? \n"
                + "ORDER BY M.Position", MenuOrderModifierMapper.INSTANCE).withParameters(productSizeId).go();
    }

    public List<ModifierProduct> getMenuProducts(int menuOrderId, boolean loadPriceList, int priceListId) throws ConnectionException {
        // Overload with no translation: names are built from P.Name and the size name.
        return this.getMenuProducts(menuOrderId, 0, loadPriceList, priceListId);
    }

    public List<ModifierProduct> getMenuProducts(int menuOrderId, int languageId, boolean loadPriceList, int priceListId) throws ConnectionException {
        StringBuilder query = new StringBuilder();
        // A product is marked not visible or unavailable when an UnavailableProducts row exists
        // for it with size 0 or its own size. A product is also unavailable when any of its
        // families is. DISTINCT removes rows repeated by the family and image joins.
        query.append("SELECT DISTINCT MOP.MenuOrderId, MOP.ProductSizeId, MOP.Position, MOP.DaysOfWeek, MOP.Price, MOP.UsePriceList, MOP.PriceListDiscount, \n" +
                "P.ProductId, P.BackgroundColor, P.IsMenu, P.IsSized, P.IsSoldByWeight, PI.Image, P.Duration, \n" +
                "PS.ModifiersGroupId \n" +
                ", P.ProductId IN (SELECT UP.ProductId FROM UnavailableProducts UP WHERE UP.ProductId = PS.ProductId AND ProductSizeId IN (0,PS.ProductSizeId)  AND IsNotVisible = 1) as IsNotVisible \n" +
                " , COALESCE(UF.IsUnavailable,0)  \n" +
                "    OR P.ProductId IN (SELECT UP.ProductId FROM UnavailableProducts UP WHERE UP.ProductId = PS.ProductId AND ProductSizeId IN (0,PS.ProductSizeId)  AND IsUnavailable = 1)" +
                "   AS IsUnavailable \n" +
                " , PS.KCal, PX.`Value` AS Allergens \n");

        // The display name always joins the product name and the size name with a space. SizeName
        // is selected separately, and COALESCE turns a missing size name into an empty string.
        if (languageId > 0)
            query.append(", PT.Ingredients, PT.Description \n" +
                    ", COALESCE(NULLIF(PT.Name,''),P.Name) || ' ' || PS.Name AS Name \n");
        else
            query.append(", P.Name || ' ' || PS.Name AS Name \n");

        query.append(", COALESCE(PS.Name, '') AS SizeName, P.IsSoldByDosage \n" +
                " FROM MenuOrderProduct MOP \n" +
                "INNER JOIN ProductSize PS ON PS.ProductSizeId = MOP.ProductSizeId \n" +
                "INNER JOIN Product P ON P.ProductId = PS.ProductId \n" +
                "LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) \n" +
                "LEFT JOIN FamilyProduct FP ON FP.ProductId = P.ProductId \n" +
                "LEFT JOIN UnavailableFamilies UF ON UF.FamilyId = FP.FamilyId \n ");

        // An inner join, so with loadPriceList any menu product without a price in the list is
        // dropped, whatever its type.
        if (loadPriceList)
            query.append("INNER JOIN Price PRI ON PRI.ProductSizeId = PS.ProductSizeId AND PRI.PriceListId = " + priceListId + " \n");

        if (languageId > 0)
            query.append("LEFT JOIN ProductTranslation PT ON PT.ProductId=P.ProductId AND PT.LanguageId="
                    + languageId + " \n ");

        // Discontinued products and discontinued sizes are both excluded, and the results are
        // ordered by position within the course.
        query.append("LEFT JOIN ProductImage PI ON PI.ProductId = P.ProductId \n" +
                "WHERE MOP.MenuOrderId = ? AND PS.IsDiscontinued = 0 AND  P.IsDiscontinued = 0 \n" +
                "ORDER BY MOP.Position");

        List<ModifierProduct> allMenuProducts = this.getConnection().query(query.toString(),
                MenuOrderProductModifierMapper.INSTANCE).withParameters(menuOrderId).go();

        //well, not only loads the menu products from the database entity, also
        //filter by day of the week
        int todayWeekDay = DateUtils.getDayOfWeek();
        List<ModifierProduct> menuProducts = new ArrayList<>();
        // The day-of-week rule is applied in Java after the query, so the database returns
        // products for every day, and entities whose DaysOfWeek does not include today's DateUtils
        // day are dropped.
        for (ModifierProduct menuProduct : allMenuProducts) {
            if (menuProduct.isValidThisDayOfWeek(todayWeekDay))
                menuProducts.add(menuProduct);
        }

        return menuProducts;
    }

    public List<ModifierProduct> getMenuProductsForAvailability(int menuOrderId, boolean loadPriceList, int priceListId) throws ConnectionException {
        StringBuilder query = new StringBuilder();
        // A lighter version of getMenuProducts that fetches only ids and day rules. It keeps the
        // same price-list and discontinued filters but applies no ordering, translation or
        // availability flags.
        query.append("SELECT DISTINCT P.ProductId,MOP.ProductSizeId, MOP.DaysOfWeek \n" +
                "FROM MenuOrderProduct MOP \n" +
                "INNER JOIN ProductSize PS ON PS.ProductSizeId = MOP.ProductSizeId \n" +
                "INNER JOIN Product P ON P.ProductId = PS.ProductId \n");

        if (loadPriceList)
            query.append("INNER JOIN Price PRI ON PRI.ProductSizeId = PS.ProductSizeId AND PRI.PriceListId = " + priceListId + " \n");

        query.append("WHERE MOP.MenuOrderId = ? AND PS.IsDiscontinued = 0 AND P.IsDiscontinued = 0 \n");

        List<ModifierProduct> allMenuProducts = this.getConnection().query(query.toString(), (set) -> {
            ModifierProduct modifierProd = new ModifierProduct();
            modifierProd.productId = set.getInt("ProductId");
            modifierProd.productSizeId = set.getInt("ProductSizeId");
            // DaysOfWeek must be set here because the filter below relies on isValidThisDayOfWeek.
            modifierProd.setDaysOfWeek(set.getString("DaysOfWeek"));
            return modifierProd;
        }).withParameters(menuOrderId).go();

        //well, not only loads the menu products from the database entity, also
        //filter by day of the week
        int todayWeekDay = DateUtils.getDayOfWeek();
        List<ModifierProduct> menuProducts = new ArrayList<>();
        for (ModifierProduct menuProduct : allMenuProducts) {
            if (menuProduct.isValidThisDayOfWeek(todayWeekDay))
                menuProducts.add(menuProduct);
        }

        return menuProducts;
    }

    /**
     * Load productSizeId and the picture, and the first group that is "MenuOrder"
     */
    public ModifierProduct getMenuOfferToReplaceProductSelected(int productSizeId, int languageId, int priceListId) throws ConnectionException {
        StringBuilder query = new StringBuilder();
        // Selects the menu (MenuOrder's own ProductSizeId) rather than the selected product,
        // taking its name, image and flags. Unavailability is checked only on rows for the menu's
        // exact size.
        query.append("SELECT MO.ProductSizeId, P.ProductId, P.BackgroundColor, P.IsSized, P.IsSoldByDosage, P.IsSoldByWeight, PI.Image, COALESCE(UP.IsUnavailable, 0) AS IsUnavailable ");
        if (languageId > 0)
            query.append(", COALESCE(NULLIF(PT.Name,''),P.Name) AS Name \n");
        else
            query.append(", P.Name \n");

        query.append("FROM MenuOrder MO \n" +
                "INNER JOIN MenuOrderProduct MOP ON (MO.MenuOrderId = MOP.MenuOrderId) \n" +
                "INNER JOIN ProductSize PS ON (MO.ProductSizeId = PS.ProductSizeId) \n" +
                "INNER JOIN Product P ON (PS.ProductId = P.ProductId) \n" +
                "INNER JOIN Price PRI ON (PRI.ProductSizeId = PS.ProductSizeId) \n" +
                "LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n" +
                "LEFT JOIN UnavailableProducts UP ON (UP.ProductSizeId = PS.ProductSizeId AND UP.IsUnavailable = 1) \n");
        if (languageId > 0)
            query.append("LEFT JOIN ProductTranslation PT ON (PT.ProductId = P.ProductId AND PT.LanguageId=" + languageId + ")");
        // Position = 1 limits the match to each menu's first course, so the given size must be
        // offered in that course. The menu size must also be priced in the list, and the menu's
        // product and size must not be discontinued.
        query.append("WHERE MO.Position = 1 AND MOP.ProductSizeId = ? AND PRI.PriceListId = ? AND PS.IsDiscontinued = false AND P.IsDiscontinued = false \n");
        List<ModifierProduct> modifiers = this.getConnection().query(query.toString(), (set) -> {
            ModifierProduct m = new ModifierProduct();

            m.productId = set.getInt("ProductId");
            m.productSizeId = set.getInt("ProductSizeId");

            m.name = set.getString("Name");
            m.image = set.getBytes("Image");
            m.color = set.getInt("BackgroundColor");
            m.isSized = set.getBoolean("IsSized") || set.getBoolean("IsSoldByDosage");
            m.isSoldByDosage = set.getBoolean("IsSoldByDosage");
            m.isSoldByWeight = set.getBoolean("IsSoldByWeight");
            m.isUnavailable = set.getBoolean("IsUnavailable");
            // Every row here describes a menu, so isMenu is set without reading a column.
            m.isMenu = true;
            return m;
        }).withParameters(productSizeId, priceListId).go();


        // When several menus match, the first row returned is used. Its courses are then loaded
        // with the menu's own size and the same language, and null is returned when nothing
        // matches.
        if (modifiers != null && !modifiers.isEmpty()) {
            ModifierProduct modifier = modifiers.get(0);
            List<ModifierGroup> menuGroups = this.getMenuOrders(modifier.productSizeId, languageId);
            modifier.setGroups(menuGroups);
            return modifier;
        } else
            return null;
    }

    public String getOrderName(int menuOrderId) {
        try {
            // Any exception, including a connection failure, gives an empty string, so callers
            // cannot tell a missing order from an error.
            return this.getConnection().getString("SELECT Name " +
                    "FROM MenuOrder " +
                    "WHERE MenuOrderId=? \n").withParameters(menuOrderId).go();
        } catch (Exception ex) {
            return "";
        }
    }
    //#endregion

    public int getInitialsFromModifiersGroup(int modifiersGroupId) throws ConnectionException {
        // SUM over no rows is NULL, so a group with no modifiers yields a null Number here, which
        // is why the check below is needed.
        Number defaultUnits = this.getConnection().getNumber("SELECT SUM(DefaultUnits) \n" +
                "FROM Modifier \n" +
                "WHERE ModifiersGroupId = ? \n").withParameters(modifiersGroupId).go();

        //If theres no DefaultUnits result, return 0.
        if (defaultUnits == null)
            return 0;

        return defaultUnits.intValue();
    }

    public int getKitchenPrintFromModifier(int modifiersGroupId, int productSizeId) {
        try {
            // 1 is passed as the fallback number and is also returned on any exception, so a
            // failed lookup reads the same as kitchen print type 1.
            return this.getConnection().getNumber("SELECT KitchenPrintTypeId FROM Modifier WHERE ModifiersGroupId = ? AND ProductSizeId=?", 1)
                    .withParameters(modifiersGroupId, productSizeId).go().intValue();
        } catch (Exception ex) {
            return 1;
        }
    }
}
