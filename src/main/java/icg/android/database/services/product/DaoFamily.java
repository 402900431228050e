/*
 * Reads and writes product families (Family rows with parent links, positions and images) and the
 * products placed in them through FamilyProduct, using the SQL connection inherited from DaoBase.
 * Read methods build SQL that takes each name from a first-choice FamilyTranslation or
 * ProductTranslation, then the shop-language one, then the base name. Most of them then trim the
 * rows in Java by price list, hidden families, and unavailable or not-visible entries. Price
 * lookups go through DaoPrices for alternative and valid price lists, and setProductPrice or
 * assignPriceToProduct turn Price rows into a shown price, a max price and offer flags. The
 * productsInPriceList cache and the retail-license flag are the only state kept between calls; the
 * cache fills lazily in getTranslatedProducts and stays until clearPricelistProducts. Write
 * methods cover family insert, update and delete, product links and positions, hidden families,
 * kiosk selections and images.
 */
package icg.android.database.services.product;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.FamilyProductPosition;
import icg.tpv.entities.product.InventoryInfo;
import icg.tpv.entities.product.InventoryInfoList;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSituation;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.Reference;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.mappers.BarCodeMapper;
import icg.tpv.mappers.FamilyMapper;
import icg.tpv.mappers.PriceMapper;
import icg.tpv.mappers.ProductSituationMapper;
import icg.tpv.mappers.ReferenceMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class DaoFamily extends DaoBase {

    /**
     * Order codes for getProductsByFamily: ORDER_NAME sorts by the resolved translated name, and
     * any other value, ORDER_POSITION included, sorts by FamilyProduct position; with familyId 0
     * both are ignored and rows sort by ProductId.
     */
    public static final int ORDER_POSITION = 1;
    public static final int ORDER_NAME = 2;

    /**
     * When true, loadPriceListProducts adds the alternative price list's products only if that
     * PriceList reports isValid(); when false the alternative is added whenever it loads.
     * setRetailLicense keeps it in step with DaoPrices.
     */
    private boolean isRetailLicense;
    /**
     * Cache from a price list id to the ids of products that have a Price row in that list or in
     * its accepted alternative. loadPriceListProducts loads each key once, and
     * getTranslatedProducts reuses it until clearPricelistProducts empties the whole map, so price
     * changes made after loading are not seen until then.
     */
    private final HashMap<Integer, List<Integer>> productsInPriceList;

    private final DaoPrices daoPrices;

    @Inject
    public DaoFamily(DaoPrices daoPrices) {
        this.productsInPriceList = new HashMap<>();
        this.isRetailLicense = false;
        this.daoPrices = daoPrices;
    }

    /**
     * Sets the flag here and on the injected DaoPrices, so both apply the same license rule to
     * alternative price lists.
     */
    public void setRetailLicense(boolean retailLicense) {
        isRetailLicense = retailLicense;
        daoPrices.setRetailLicense(retailLicense);
    }

    /**
     * Drops every cached price-list product set; the next getTranslatedProducts call for each list
     * reloads it from the Price table.
     */
    public void clearPricelistProducts() {
        this.productsInPriceList.clear();
    }

    /**
     * Shared SELECT prefix for family reads, ending after the joins so callers append their own
     * WHERE and ORDER BY. It carries exactly two ? placeholders, the language for FT and the
     * fallback language for FT2, so every caller must bind those two first, before its own
     * parameters. NULLIF turns an empty translated name into NULL, so COALESCE falls through FT,
     * then FT2, then F.Name. IsUnavailable comes from a left join and is NULL for families without
     * an UnavailableFamilies row.
     */
    private String getFamilyTranslatedSql() {

        String familySql = " SELECT F.FamilyId,F.ParentFamilyId,F.FamilyLevel,F.Position," + getSecureImage("F.Image", "Image") +
                " ,COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name, UP.IsUnavailable" +
                " FROM Family F \n" +
                " LEFT JOIN FamilyTranslation FT ON FT.LanguageId = ? AND FT.FamilyId = F.FamilyId \n" +
                " LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = ? AND FT2.FamilyId = F.FamilyId \n" +
                " LEFT JOIN UnavailableFamilies UP ON UP.FamilyId = F.FamilyId \n";

        return familySql;
    }

    public Family getFamily(int familyId) throws ConnectionException {

        // Parameter order follows the placeholders: the two language ids from
        // getFamilyTranslatedSql, then familyId for the appended WHERE.
        return getConnection().getEntity(getFamilyTranslatedSql() +
                "WHERE F.FamilyId = ?", FamilyMapper.INSTANCE)
                .withParameters(MsgCloud.getLanguageId(),
                                MsgCloud.getShopLanguageId(),
                                  familyId)
                .go();
    }

    /**
     * Returns only top-level families (ParentFamilyId -1) sorted by Position. Names are in
     * MsgCloud's language, falling back to the shop language. A null query result becomes an empty
     * list, so callers can iterate without a check.
     */
    public List<Family> getAllFamilies() throws ConnectionException {

        String sql = getFamilyTranslatedSql() +
                "WHERE F.ParentFamilyId = -1 \n";

        sql += "ORDER BY F.Position ";

        List<Family> allFamilies= getConnection().query(sql, FamilyMapper.INSTANCE)
                .withParameters(MsgCloud.getLanguageId(), MsgCloud.getShopLanguageId())
                .go();

        if(allFamilies == null)
            allFamilies = new ArrayList<>();

        return allFamilies;
    }

    /**
     * Builds a two-level tree: every level-0 family with its direct subfamilies attached. filter
     * must not be null. An empty filter loads all families. A non-empty one keeps families whose
     * base or either translated name contains it, plus the parents of matching families, so a
     * matching subfamily still has a top-level family to hang under.
     */
    public List<Family> getAllFamiliesWithSubFamilies(String filter) throws ConnectionException {

        List<Object> params = new ArrayList<>();
        String sql = "SELECT * FROM ( \n";
        sql += getFamilyTranslatedSql();
        // params mirrors the placeholders in the order they appear in the text, so each SQL
        // fragment and its bound values must be appended together; moving one without the other
        // shifts every later binding.
        params.add(MsgCloud.getLanguageId());
        params.add(MsgCloud.getShopLanguageId());

        if (!filter.isEmpty()) {
            sql += "WHERE F.Name LIKE ? OR FT.Name LIKE ? OR FT2.Name LIKE ? \n";
            // The same pattern is bound three times, once each for F.Name, FT.Name and FT2.Name;
            // for filter "tea" each gets "%tea%".
            params.add(("%" + filter + "%"));
            params.add(("%" + filter + "%"));
            params.add(("%" + filter + "%"));

            // UNION also drops duplicate rows, so a top-level family that matches by its own name
            // and is also the parent of a matching subfamily appears once.
            sql += "UNION \n";

            sql += getFamilyTranslatedSql();
            params.add(MsgCloud.getLanguageId());
            params.add(MsgCloud.getShopLanguageId());

            // The inner subquery has its own FT and FT2 joins, so it needs two more language ids
            // and three more patterns after the two language ids for the outer prefix.
            sql += "WHERE F.FamilyId IN (SELECT F.ParentFamilyId FROM Family F \n";
            sql += "LEFT JOIN FamilyTranslation FT ON FT.LanguageId = ? AND FT.FamilyId = F.FamilyId \n";
            sql += "LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = ? AND FT2.FamilyId = F.FamilyId \n";
            sql += "WHERE F.Name LIKE ? OR FT.Name LIKE ? OR FT2.Name LIKE ?) \n";
            params.add(MsgCloud.getLanguageId());
            params.add(MsgCloud.getShopLanguageId());
            params.add(("%" + filter + "%"));
            params.add(("%" + filter + "%"));
            params.add(("%" + filter + "%"));
        }

        sql += ") X \n";
        // Sorting by FamilyLevel first puts every level-0 family ahead of any subfamily, so the
        // loop below has already collected a parent when it meets that parent's children.
        sql += "ORDER BY X.FamilyLevel, X.Position ";

        List<Family> families =  getConnection().query(sql, FamilyMapper.INSTANCE)
                .withParameters(params.toArray())
                .go();

        List<Family> filteredFamilies = new ArrayList<>();

        // Level-0 rows go straight into the result; any other row is attached to the collected
        // top-level family whose id equals its ParentFamilyId. A row whose parent is not a level-0
        // family in the result, such as a level-2 family, matches nothing and is left out.
        for (Family family : families){

            if (family.familyLevel == 0){
                filteredFamilies.add(family);
                continue;
            }

            int parentIdToFind = family.parentFamilyId;

            for (Family f : filteredFamilies){

                if (f.familyId != parentIdToFind)
                    continue;

                f.getSubFamilies().add(family);
            }
        }

        return filteredFamilies;
    }

    /**
     * Direct children of familyId by Position, mapped inline. IsUnavailable is read with
     * getBoolean, which JDBC reports as false when the left-joined value is NULL.
     */
    public List<Family> getSubFamilies(int familyId) throws ConnectionException {

        String sql = getFamilyTranslatedSql() +
                "WHERE F.ParentFamilyId = ?\n";

        sql += "ORDER BY F.Position ";

        List<Family> allFamilies= getConnection().query(sql, rs -> {
            Family f = new Family();
            f.familyId = rs.getInt("FamilyId");
            f.name = rs.getString("Name");
            f.parentFamilyId = rs.getInt("ParentFamilyId");
            f.familyLevel = rs.getInt("FamilyLevel");
            f.position = rs.getInt("Position");
            f.image = rs.getBytes("Image");
            f.isUnavailable = rs.getBoolean("IsUnavailable");
            return f;
        })
        .withParameters(
                        MsgCloud.getLanguageId(),
                        MsgCloud.getShopLanguageId(),
                        familyId
                        )
        .go();

        if(allFamilies == null)
            allFamilies = new ArrayList<>();

        return allFamilies;
    }

    /**
     * Children of several parents in one query, sorted by ParentFamilyId and then Position;
     * getKioskConfigFamilies depends on that parent-id order. The ids are joined with commas
     * straight into the IN list, and only the two language ids are bound.
     */
    public List<Family> getSubFamilies(List<Integer> familIds) throws ConnectionException {
        String range = StringUtils.getStringFromList(familIds,",","");

        String sql = getFamilyTranslatedSql() +
                "WHERE F.ParentFamilyId IN ("+range+")\n";

        sql += "ORDER BY F.ParentFamilyId, F.Position ";

        List<Family> allFamilies= getConnection().query(sql, FamilyMapper.INSTANCE)
                .withParameters(
                                    MsgCloud.getLanguageId(),
                                    MsgCloud.getShopLanguageId()
                                )
                .go();

        if(allFamilies == null)
            allFamilies = new ArrayList<>();

        return allFamilies;
    }

    /**
     * Deletes first, each id through deleteFamily in its own transaction, then inserts families
     * flagged new and updates those flagged modified; families with neither flag are not written.
     * The loops stop at the first ConnectionException, leaving earlier writes in place.
     */
    public void saveFamilies(List<Family> familyList, List<Integer> familyStateList) throws ConnectionException {

        for (Integer familyId : familyStateList)
            deleteFamily(familyId);

        for (Family family : familyList){
            if (family.isNew())
                insertFamily(family);
            else if (family.isModified())
                updateFamily(family);
        }
    }

    /**
     * Top-level families in languageId, falling back to the shop language, sorted by Position.
     * When visibleOnly is false, a left join on HiddenFamily for priceListId removes families
     * hidden in that list; when it is true, hidden families stay. With priceListId > 0 the list is
     * further trimmed in Java to families that have a priced product.
     */
    public List<Family> getFamilies(int languageId, int priceListId, boolean visibleOnly) throws ConnectionException {

        String sql = getFamilyTranslatedSql();

        // priceListId is concatenated into the join rather than bound, so the only bound
        // parameters are the two language ids.
        if (!visibleOnly)
            sql += " LEFT JOIN HiddenFamily HF ON (F.FamilyId = HF.FamilyId AND HF.priceListId=" + priceListId + ")";

        sql += " WHERE F.ParentFamilyId = -1 ";

        // HF.FamilyId IS NULL keeps rows that found no HiddenFamily match, which turns the left
        // join into an exclusion.
        if (!visibleOnly)
            sql += "AND HF.FamilyId IS NULL \n ";

        sql += " ORDER BY F.Position";

        List<Family> allFamilies = getConnection().query(sql, FamilyMapper.INSTANCE).withParameters(languageId, MsgCloud.getShopLanguageId()).go();

        if (priceListId > 0) {

            // The check list holds priceListId and whatever DaoPrices returns as its alternative;
            // familyContainsProductsInPriceList writes both into an IN clause.
            List<Integer> alternativePriceListIds = new ArrayList<>();
            alternativePriceListIds.add(priceListId);
            alternativePriceListIds.add(daoPrices.getAlternativePriceList(priceListId));

            List<Family> visibleFamilies = new ArrayList<>();

            for (Family family : allFamilies){

                // A family is kept if one of its own products has a Price row in either list, or
                // failing that if any direct subfamily has one. In the worst case each family
                // costs one query plus one per child.
                if (familyContainsProductsInPriceList(family.familyId, alternativePriceListIds) || familyContainsSubfamiliesInPriceList(family.familyId, alternativePriceListIds))
                    visibleFamilies.add(family);
            }

            allFamilies = visibleFamilies;

        }

        return allFamilies;
    }

    /**
     * Returns true when at least one FamilyProduct of familyId has a Price row in any of the given
     * lists. The list ids are comma-joined into the IN clause. LIMIT 1 stops at the first hit, and
     * 0 is passed to getNumber as the default for the no-row case, so the number read is 1 or 0.
     */
    private boolean familyContainsProductsInPriceList(int familyId, List<Integer> alternativePriceListIds) throws ConnectionException {

        String priceListIn = "";
        if (alternativePriceListIds != null)
            priceListIn = StringUtils.getStringFromList(alternativePriceListIds, ",", "");

        String productsSql =  " SELECT 1 AS Result \n" +
                "FROM FamilyProduct FP \n" +
                "WHERE FP.FamilyId = ? \n" +
                "  AND EXISTS ( \n" +
                "    SELECT 1 FROM Price P \n" +
                "    WHERE P.ProductId = FP.ProductId \n" +
                "      AND P.PriceListId IN ("+ priceListIn +")) LIMIT 1";

        int count = getConnection().getNumber(productsSql, 0)
                .withParameters(familyId)
                .go().intValue();

        return count > 0;
    }

    /**
     * Checks only the direct children of familyId, one product query each, and returns true at the
     * first child with a priced product; grandchildren are not examined.
     */
    private boolean familyContainsSubfamiliesInPriceList(int familyId, List<Integer> alternativePriceListIds) throws ConnectionException {

        List<Integer> list = getConnection().query("SELECT FamilyId FROM Family WHERE ParentFamilyId=?", rs -> rs.getInt("FamilyId")).withParameters(familyId).go();
        for (Integer result : list){
            if (familyContainsProductsInPriceList(result, alternativePriceListIds))
                return true;
        }

        return false;
    }

    /**
     * Loads families chosen for the kiosk (a ShopKioskFamily row exists) that are not hidden for
     * priceListId, up to numItems of them by Position. It then attaches their subfamilies, and for
     * each family left without subfamilies it records the single product when there is exactly
     * one. There is no ParentFamilyId filter, so chosen subfamilies can appear in the list
     * alongside top-level ones.
     */
    public List<Family> getKioskConfigFamilies(int languageId, int priceListId, int numItems) throws ConnectionException {

        String sql =    getFamilyTranslatedSql() +
                        "INNER JOIN ShopKioskFamily SF ON (SF.FamilyId = F.FamilyId)\n" +
                        "LEFT JOIN UnavailableFamilies UF ON (UF.FamilyId = F.FamilyId)\n" +
                        "WHERE NOT EXISTS(SELECT PriceListId FROM HiddenFamily WHERE FamilyId=F.FamilyId AND PriceListId = ? )\n" +
                        "ORDER BY F.Position\n"+
                        "LIMIT ?\n";

        // Binding order: languageId and the shop language for the prefix, then priceListId for NOT
        // EXISTS, then numItems for LIMIT. The inline mapper does not read IsUnavailable.
        List<Family> allFamilies = getConnection().query(sql, rs -> {
                    Family family = new Family();
                    family.familyId = rs.getInt("FamilyId");
                    family.name = rs.getString("Name");
                    family.parentFamilyId = rs.getInt("ParentFamilyId");
                    family.familyLevel = rs.getInt("FamilyLevel");
                    family.position = rs.getInt("Position");
                    family.image = rs.getBytes("Image");
                    return family;
                })
                .withParameters(
                        languageId,
                        MsgCloud.getShopLanguageId(),
                        priceListId,
                        numItems
                )
                .go();

        if(allFamilies == null)
            return new ArrayList<>();

        // One query fetches the children of every loaded family, sorted by ParentFamilyId
        // ascending.
        List<Family> subFamilies = getSubFamilies(allFamilies.stream().map(f-> f.familyId).collect(Collectors.toList()));
        // Merges the sorted children into their parents. Matched children are removed so later
        // passes scan less. The scan stops at the first child whose parent id is larger than the
        // current family id, because no later child can match. Example: children with parents 3,
        // 3, 5, 7; for family 5 the walk skips both 3s, takes the 5 and breaks at 7; family 3 then
        // takes both 3s from the front and breaks at 7.
        for (Family family : allFamilies){
            Iterator<Family> iterator = subFamilies.iterator();
            while (iterator.hasNext()) {
                Family subFamily = iterator.next();
                if (family.familyId == subFamily.parentFamilyId){
                    family.getSubFamilies().add(subFamily);
                    iterator.remove();
                }else {
                    if(family.familyId < subFamily.parentFamilyId)
                        break;
                }
            }
        }

        // Families that received no subfamily are checked with getFamilyProducts in simple-SQL
        // mode. That call excludes menus, services and products without UseStock, and keeps only
        // priced products when priceListId > 0.
        List<Family> emptyFamilies = allFamilies.stream().filter(f-> f.getSubFamilies().isEmpty()).collect(Collectors.toList());
        for (Family emptyFamily : emptyFamilies){
            List<FamilyProduct> familyProducts = getFamilyProducts(emptyFamily.familyId, priceListId, false, languageId, false, false, false, true, false);
            // Only a family with exactly one product gets an entry, and that Product carries
            // nothing but the id.
            if (familyProducts.size() == 1){
                Product product = new Product();
                product.productId = familyProducts.get(0).productId;
                emptyFamily.getProducts().add(product);
            }
        }

        return allFamilies;
    }

    /**
     * Top-level families with translated name, image, banner URL and an availability flag that
     * defaults to false. kioskOnly restricts the list to families with a ShopKioskFamily row.
     * showHidden false excludes families hidden for priceListId. With includeEmptyFamilies false,
     * areProductsInFamily checks every family, recursively through its subfamilies, and families
     * without an active priced product are removed.
     */
    public List<Family> getTranslatedFamilies(int languageId, boolean kioskOnly, int priceListId, boolean includeEmptyFamilies, boolean showHidden) throws ConnectionException {

        StringBuilder sql = new StringBuilder("SELECT F.FamilyId,F.ParentFamilyId,F.FamilyLevel,F.Position,");
        sql.append(getSecureImage("F.Image", "Image"));
        sql.append(",COALESCE( UF.IsUnavailable , FALSE ) AS IsUnavailable, \n" +
                "COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name, F.bannerURL FROM Family F \n" +
                "LEFT JOIN FamilyTranslation FT ON FT.LanguageId = ? AND FT.FamilyId = F.FamilyId \n" +
                "LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = ? AND FT2.FamilyId = F.FamilyId \n");

        if (kioskOnly)
            sql.append(" INNER JOIN ShopKioskFamily SF ON (SF.FamilyId = F.FamilyId) \n");

        sql.append(" LEFT JOIN UnavailableFamilies UF ON (UF.FamilyId = F.FamilyId) ");
        sql.append(" WHERE F.ParentFamilyId = -1 ");
        // priceListId is concatenated here; only languageId and the shop language are bound.
        if (!showHidden)
            sql.append(" AND NOT EXISTS(SELECT PriceListId FROM HiddenFamily WHERE FamilyId=F.FamilyId AND PriceListId=").append(priceListId).append(" )");
        sql.append(" ORDER BY F.Position ");

        List<Family> allFamilies= getConnection().query(sql.toString(), rs -> {
            Family f = new Family();
            f.familyId = rs.getInt("FamilyId");
            f.name = rs.getString("Name");
            f.parentFamilyId = rs.getInt("ParentFamilyId");
            f.familyLevel = rs.getInt("FamilyLevel");
            f.position = rs.getInt("Position");
            f.image = rs.getBytes("Image");
            f.isUnavailable = rs.getBoolean("IsUnavailable");
            f.bannerURL = rs.getString("bannerURL");
            return f;
        })
        .withParameters(
                        languageId,
                        MsgCloud.getShopLanguageId()
                        )
        .go();

        if(allFamilies == null)
            allFamilies = new ArrayList<>();

        if (!includeEmptyFamilies){
            List<Family> deleteFamilies = new ArrayList<>();
            for (Family family : allFamilies){
                // Sold-by-weight products are not counted for this check, so a family holding only
                // such products counts as empty.
                if (!areProductsInFamily(family.familyId, priceListId, false, kioskOnly))
                    deleteFamilies.add(family);
            }

            allFamilies.removeAll(deleteFamilies);
        }

        return allFamilies;
    }

    /**
     * Counts distinct active products (not discontinued, ProductType 1) in familyId that have a
     * Price in priceListId or its alternative, leaving out sold-by-weight products unless asked.
     * If there are none, it recurses into each subfamily not hidden for either list, only
     * kiosk-chosen ones when isKioskOnly, and returns true at the first that has products. The
     * recursion follows the family tree to its full depth.
     */
    private boolean areProductsInFamily(int familyId, int priceListId, boolean includeSoldByWeightProducts, boolean isKioskOnly) throws ConnectionException {

        StringBuilder sql = new StringBuilder("SELECT COUNT(DISTINCT(P.ProductId)) \n" +
                "FROM Product P \n" +
                "INNER JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) \n" +
                "INNER JOIN Price PR ON (PR.ProductId = P.ProductId AND (PR.PriceListId = ? OR PR.PriceListId = ?)) \n" +
                "WHERE P.IsDiscontinued=false AND P.ProductType=1 \n");

        List<Object> params = new ArrayList<>();
        int alternativePriceListId = 0;
        // With priceListId 0 or negative no alternative is looked up, so the Price join compares
        // against priceListId and 0.
        if (priceListId > 0) {
            alternativePriceListId = daoPrices.getAlternativePriceList(priceListId);
        }

        params.add(priceListId);
        params.add(alternativePriceListId);

        if (!includeSoldByWeightProducts)
            sql.append("AND P.IsSoldByWeight=false \n");

        sql.append("AND FP.FamilyId = ? \n");
        params.add(familyId);

        int productCount =  getConnection().getNumber(sql.toString(), 0)
                .withParameters(params.toArray())
                .go().intValue();

        if (productCount > 0)
            return true;

        // Second query, reusing the params list after clear(); its binding order is familyId,
        // priceListId, alternative.
        sql = new StringBuilder("SELECT F.FamilyId \n" +
                                "FROM Family F \n");

        params.clear();

        if (isKioskOnly)
            sql.append("INNER JOIN ShopKioskFamily SF ON (SF.FamilyId = F.FamilyId) \n");

        sql.append("WHERE F.ParentFamilyId = ? \n" +
                "AND NOT EXISTS(SELECT PriceListId FROM HiddenFamily WHERE FamilyId = F.FamilyId AND (PriceListId = ? OR PriceListId = ?)) \n");
        params.add(familyId);
        params.add(priceListId);
        params.add(alternativePriceListId);

        List<Integer> subFamiliesIds = getConnection().query(sql.toString(), rs -> rs.getInt("FamilyId"))
                .withParameters(params.toArray())
                .go();

        // A null result is treated as having no subfamilies.
        if (subFamiliesIds != null) {

            for (Integer id : subFamiliesIds) {

                if (areProductsInFamily(id, priceListId, includeSoldByWeightProducts, isKioskOnly))
                    return true;
            }
        }

        return false;
    }

    /**
     * Lists what a family shows. Its subfamilies come first as folder entries (IsProduct false,
     * ProductId holding the FamilyId), then its products, both by position. familyId 0 lists
     * products in no family, by name, and no folders. When priceListId is -1, prices are
     * skipped.
     */
    public List<FamilyProduct> getTranslatedProducts(int familyId, int priceListId, int languageId, boolean includeSoldByWeightProducts, boolean isKioskOnly, boolean isConfig) throws ConnectionException {

        // The inner query is wrapped in SELECT * FROM (...) X so the product rows and the
        // subfamily rows joined by UNION can be sorted together on X's columns.
        StringBuilder sql = new StringBuilder("SELECT * FROM ( SELECT P.ProductId, P.IsSized, P.IsSoldByDosage, P.MeasuringUnitId, P.BackgroundColor, ");

        List<Object> params = new ArrayList<>();
        int alternativePriceListId = 0;
        // The alternative list is used twice: it is merged into the cached product set on the
        // first call for this priceListId, and areProductsInFamily uses it for folder checks.
        // Prices are looked up separately below, through the full alternative chain.
        if (priceListId > 0) {
            alternativePriceListId = daoPrices.getAlternativePriceList(priceListId);
        }

        //Load the products of the price list so products not in it are not displayed
        if (!productsInPriceList.containsKey(priceListId) && priceListId > 0)
            loadPriceListProducts(priceListId, alternativePriceListId);

        sql.append(getSecureImage("PI.Image", "Image"));
        sql.append(", COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, TRUE AS IsProduct, P.IsMenu \n");
        sql.append(", PX.`Value` AS Allergens, \n");
        // When languageId differs from the shop language, ingredients and description fall back to
        // the shop-language translation; otherwise PT2 is in the same language, so only PT is
        // read.
        if (languageId != MsgCloud.getShopLanguageId())
            sql.append(" COALESCE(PT.Ingredients, PT2.Ingredients) AS Ingredients,  COALESCE(PT.Description, PT2.Description) AS Description ");
        else
            sql.append(" PT.Ingredients, PT.Description ");

        // Position exists only in family mode. For familyId 0 there is no FamilyProduct join to
        // take it from, and the rows are sorted by name instead.
        if (familyId != 0)
            sql.append(", FP.Position \n");

        sql.append("FROM Product P \n");

        if (familyId != 0)
            sql.append(" INNER JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) \n");

        // Binding order for the whole statement: languageId and the shop language for the product
        // branch, then familyId, then for the folder branch languageId, the shop language,
        // familyId as parent and priceListId for the hidden check.
        sql.append("LEFT JOIN ProductTranslation PT ON PT.LanguageId = ? AND PT.ProductId = P.ProductId \n" +
                "LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ? AND PT2.ProductId = P.ProductId \n" +
                " LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n" +
                " LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) ");
        // The WHERE ends with AND on purpose. The sold-by-weight condition and then either
        // FP.FamilyId or the NOT EXISTS test complete it, so any new condition must keep that
        // trailing-AND chain.
        sql.append("WHERE P.IsDiscontinued=false AND P.ProductType=1 AND \n");
        params.add(languageId);
        params.add(MsgCloud.getShopLanguageId());

        if (!includeSoldByWeightProducts)
            sql.append("P.IsSoldByWeight=false AND \n");

        if (familyId != 0) {

            sql.append("FP.FamilyId = ? \nUNION \n");

            // UNION matches columns by position, so the folder branch must list the same number of
            // columns in the same order as the product branch. The FamilyId lands in the ProductId
            // column, and IsProduct is FALSE.
            sql.append("SELECT F.FamilyId AS ProductId, FALSE AS IsSized, FALSE AS IsSoldByDosage, NULL AS MeasuringUnitId, NULL AS BackgroundColor, \n");
            params.add(familyId);

            sql.append(getSecureImage("F.Image", "Image"));
            sql.append(", COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name \n" +
                    ", FALSE AS IsProduct, FALSE AS IsMenu, '' AS Allergens, '' AS Ingredients, '' AS Description, F.Position \n" +
                    "FROM Family F \n");

            // In kiosk mode only subfamilies chosen for the kiosk are offered as folders.
            if (isKioskOnly)
                sql.append("INNER JOIN ShopKioskFamily SF ON (SF.FamilyId = F.FamilyId) \n");

            sql.append("LEFT JOIN FamilyTranslation FT ON FT.LanguageId = ? AND FT.FamilyId = F.FamilyId \n" +
                    "LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = ? AND FT2.FamilyId = F.FamilyId \n" +
                    "WHERE F.ParentFamilyId = ? \n" +
                    "AND NOT EXISTS(SELECT PriceListId FROM HiddenFamily WHERE FamilyId = F.FamilyId AND PriceListId = ?) \n");

            params.add(languageId);
            params.add(MsgCloud.getShopLanguageId());
            params.add(familyId);
            params.add(priceListId);
        }else
            sql.append(" NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");

        sql.append(") X ");

        // Sorting on X.IsProduct puts FALSE before TRUE, so folders come first; each group is then
        // sorted by Position or, without a family, by name.
        if (familyId != 0)
            sql.append("ORDER BY X.IsProduct, X.Position \n ");
        else
            sql.append("ORDER BY X.IsProduct, X.Name \n");

        // Keyed by id and kept in query order. If the same id comes back in several rows, for
        // example through more than one ProductImage or ProductExtra row, put keeps the first
        // position but holds the last row's object.
        LinkedHashMap<Integer, FamilyProduct> productList = new LinkedHashMap<>();
        List<FamilyProduct> familyProducts = getConnection().query(sql.toString(), rs -> {
            FamilyProduct p = new FamilyProduct();
            p.productId = rs.getInt("ProductId");
            p.setName(rs.getString("Name")); // already translated in query.
            p.setImage(rs.getBytes("Image"));
            p.color = rs.getLong("BackgroundColor");
            p.setAllergens(rs.getString("Allergens"));
            p.ingredients = rs.getString("Ingredients");
            p.description = rs.getString("Description");
            p.isParentFolder = false;
            // Products sold by dosage are treated as sized too, so their availability and price
            // come from their sizes.
            p.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
            p.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
            p.measuringUnitId = rs.getInt("MeasuringUnitId");
            p.isProduct = rs.getBoolean("IsProduct");
            p.isMenu = rs.getBoolean("IsMenu");

            // Product rows are kept only if their id is in the cached set for priceListId. For
            // priceListId 0 no set is ever loaded, so ids is null and every product row is
            // dropped, leaving only folders.
            if (priceListId >= 0 && p.isProduct) {
                List<Integer> ids = productsInPriceList.get(priceListId);
                if (ids != null && ids.contains(p.productId)) {
                    productList.put(p.productId, p);
                }
            }else{
                // Folder rows, and every row when priceListId is negative, take this branch; they
                // are kept when isConfig is set or areProductsInFamily reports products for that
                // id.
                if (isConfig || areProductsInFamily(p.productId, priceListId, includeSoldByWeightProducts, isKioskOnly))
                    productList.put(p.productId, p);
            }

            return p;
        })
        .withParameters(params.toArray())
        .go();

        // Size counts and the kcal range are filled only for entries with isProduct true; folders
        // keep their defaults.
        fillProductSizeIdsAndKcals(productList);

        boolean isFamilyUnavailable = isFamilyUnavailable(familyId);
        InventoryInfoList unavailableList = new InventoryInfoList(new ArrayList<>());
        InventoryInfoList notVisibleList = new InventoryInfoList(new ArrayList<>());
        // Both lists stay empty when the family itself is unavailable, because every entry then
        // takes the family flag anyway.
        fillNotAvailableOrVisibleProducts(familyId, isFamilyUnavailable, unavailableList, notVisibleList);
        // Needed for folder entries, whose productId holds a FamilyId.
        List<Integer> unavailableFamilies = getUnavailableFamilies();

        List<FamilyProduct> allowedProductList = new ArrayList<>(productList.values());
        List<Integer> allowedProductIds = new ArrayList<>();

        for (FamilyProduct product : allowedProductList) {

            if (product.isProduct) {

                // A product that is not sized is flagged by any matching entry; a sized product is
                // flagged only when every sold size is listed. Example: sizeCount 3 with 3
                // unavailable size entries makes it unavailable, while 2 entries leave it
                // available.
                if (!product.isSized) {
                    product.isNotVisible = notVisibleList.containsProduct(product.productId);
                    product.isUnavailable = unavailableList.containsProduct(product.productId);
                } else {
                    product.isUnavailable = product.sizeCount == unavailableList.getUnavailableCount(product.productId);
                    product.isNotVisible =  product.sizeCount == notVisibleList.getUnavailableCount(product.productId);
                }

                product.isUnavailable = isFamilyUnavailable || product.isUnavailable;

            }else {
                // A folder is unavailable when the family being shown is unavailable or when its
                // own id is in UnavailableFamilies.
                product.isUnavailable = isFamilyUnavailable || unavailableFamilies.contains(product.productId);
            }

            allowedProductIds.add(product.productId);
        }

        // -1 means no pricing at all. For any other value, prices come from priceListId and then
        // its alternatives, and each entry, folder or product, goes through assignPriceToProduct.
        if (priceListId != -1) {
            List<Price> prices = getPricesFromPriceListAndAlternatives(allowedProductIds, priceListId);

            for (FamilyProduct product : allowedProductList) {
                assignPriceToProduct(product, prices);
            }
        }

        return allowedProductList;
    }

    /**
     * Walks the chain of alternative price lists until every product has a price or no alternative
     * remains. The input is copied, so the caller's list is not shortened. Example: products
     * [1,2,3]; list 10 prices 1 and 3, leaving [2]; its alternative 20 prices 2, and the loop
     * ends. Products that never get a price are simply absent from the result.
     */
    private List<Price> getPricesFromPriceListAndAlternatives(List<Integer> allowedProductIds, int priceListId) {
        if (allowedProductIds == null || allowedProductIds.isEmpty())
            return new ArrayList<>();

        List<Integer> allowedProductsList = new ArrayList<>(allowedProductIds);

        List<Price> prices = new ArrayList<>();

        List<Price> productPrices;
        while (!allowedProductsList.isEmpty()) {

            productPrices = getPrices(allowedProductsList, priceListId);

            for (Price price : productPrices) {

                // A null row is skipped, so its product stays in the remaining list for the next
                // alternative.
                if (price == null)
                    continue;

                prices.add(price);
                // The cast to Integer selects List.remove(Object), which removes the id rather
                // than the element at that index. A second size row for the same product finds
                // nothing to remove, but both rows stay in prices.
                allowedProductsList.remove((Integer) price.productId);
            }

            if (allowedProductsList.isEmpty())
                break;

            // A value of 0 or below from DaoPrices ends the walk even if products remain.
            priceListId = daoPrices.getAlternativePriceList(priceListId);

            if (priceListId <= 0)
                break;
        }

        return prices;
    }

    /**
     * Fetches the sale-format prices of the given products in one price list; a size without a
     * MeasuringFormat counts as sale format through COALESCE(..., 1). Any exception yields an
     * empty list, which the caller treats as no prices found in this list, so it moves on to the
     * alternative.
     */
    private List<Price> getPrices(List<Integer> allowedProductsList, int priceListId) {

        try {
            String productIds = "";
            StringBuilder sqlIn = new StringBuilder();
            sqlIn.append("(");
            // Builds the IN list by writing an empty separator before the first id and a comma
            // before each later one, giving "(1,2,3)" for [1,2,3].
            for (Integer id : allowedProductsList) {

                sqlIn.append(productIds);
                sqlIn.append(id);
                productIds = ",";
            }

            String sql = " SELECT PR.ProductId, PR.ProductSizeId, PR.Price, PR.OfferPrice, PR.OfferStartDate, PR.OfferEndDate, PR.OfferId, OFR.Coupon  \n" +
                    " ,COALESCE(MF.IsSaleFormat, 1) AS IsSaleFormat \n" +
                    " FROM Price PR \n" +
                    " LEFT JOIN Offer OFR ON (PR.OfferId = OFR.OfferId) \n" +
                    " LEFT JOIN ProductSize PS ON (PR.ProductSizeId = PS.ProductSizeId) \n" +
                    " LEFT JOIN MeasuringFormat MF ON (MF.MeasuringFormatId = PS.MeasuringFormatId) \n" +
                    " WHERE PR.PriceListId = ? AND IsSaleFormat=1 AND PR.ProductId IN " + sqlIn.append(")");

            return getConnection().query(sql, rs -> {
                Price p = new Price();
                p.productId = rs.getInt("ProductId");
                p.productSizeId = rs.getInt("ProductSizeId");
                p.setPrice(rs.getBigDecimal("Price"));
                p.setOfferPrice(rs.getBigDecimal("OfferPrice"));
                p.setOfferStartDate(rs.getDate("OfferStartDate"));
                p.setOfferEndDate(rs.getDate("OfferEndDate"));
                p.offerId = rs.getInt("OfferId");
                p.coupon = rs.getString("Coupon");

                return p;
            })
            .withParameters(priceListId)
            .go();

        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Same as the three-argument overload, with no deposit-size filter.
     */
    public List<Product> getProductsByFamily(int familyId, int order) throws ConnectionException {

        return getProductsByFamily(familyId, 0, order);
    }

    /**
     * All products linked to the family, in FamilyProduct order, with no discontinued or
     * product-type filter, mapped with just the fields a price editor needs; dosage products count
     * as sized.
     */
    public List<Product> getProductsByFamilyForPriceEditor(int familyId) throws ConnectionException {

        return getConnection().query(" SELECT P.ProductId, P.ProductType, P.IsSized, P.IsSoldByDosage, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name " +
                " FROM FamilyProduct FP " +
                " INNER JOIN Product P ON (FP.ProductId = P.ProductId) " +
                "LEFT JOIN ProductTranslation PT ON PT.LanguageId = ? AND PT.ProductId = P.ProductId \n" +
                "LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ? AND PT2.ProductId = P.ProductId \n" +
                " WHERE FP.FamilyId = ? ORDER BY FP.Position", rs -> {
                    Product p = new Product();
                    p.productId = rs.getInt("ProductId");
                    p.productType = rs.getInt("ProductType");
                    p.setName(rs.getString("Name"));
                    p.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
                    p.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
                    return p;
                })
                .withParameters(MsgCloud.getLanguageId(), MsgCloud.getShopLanguageId(), familyId)
                .go();
    }

    /**
     * Active sizes of every product in the family, sorted by product and then position. DV is
     * joined on the second dimension value, which is also copied into colorId, and DV1 supplies
     * the name of the first.
     */
    public List<ProductSize> getProductSizesByFamilyForPriceEditor(int familyId) throws ConnectionException {

        return getConnection().query(" SELECT PS.ProductSizeId, PS.ProductId, PS.Position, PS.Name, PS.IsDiscontinued, PS.BarCode, \n" +
                 " PS.DimensionValueId1, PS.DimensionValueId2, PS.DimensionValueId3, PS.DimensionValueId4, \n" +
                 " DV.Name AS ColorName, DV.Color, DV1.Name AS DimVal1Name \n" +
                 " FROM FamilyProduct FP " +
                 " INNER JOIN ProductSize PS " +
                 " ON (PS.ProductId = FP.ProductId) \n" +
                 " LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = PS.DimensionValueId1 ) \n" +
                 " LEFT JOIN DimensionValue DV ON (DV.DimensionValueId = PS.DimensionValueId2 ) \n" +
                 " WHERE FP.FamilyId = ? AND PS.IsDiscontinued = false " +
                 " ORDER BY PS.ProductId, PS.Position \n ", rs -> {
                    ProductSize s = new ProductSize();

                    s.productSizeId = rs.getInt("ProductSizeId");
                    s.productId = rs.getInt("ProductId");
                    s.setName(rs.getString("Name"));
                    s.position = rs.getInt("Position");
                    s.discontinued = rs.getBoolean("IsDiscontinued");
                    s.productBarCode = rs.getString("BarCode");
                    s.dimensionValueId1 = rs.getInt("DimensionValueId1");
                    s.dimensionValueId2 = rs.getInt("DimensionValueId2");
                    s.dimensionValueId3 = rs.getInt("DimensionValueId3");
                    s.dimensionValueId4 = rs.getInt("DimensionValueId4");
                    s.colorId = rs.getInt("DimensionValueId2");
                    s.colorName = rs.getString("ColorName");
                    s.color = rs.getString("Color");
                    s.dimensionValue1Name = rs.getString("DimVal1Name");
                    return s;
                })
                .withParameters(familyId)
                .go();
    }

    /**
     * Loads the prices of every price list for the family's products and keeps only those whose
     * priceListId matches, so the filtering happens in Java rather than in SQL.
     */
    public List<Price> getPricesByFamilyForPriceEditor(int familyId, int priceListId) throws ConnectionException {

        List<Price> prices =  getConnection().query(" SELECT P.PriceListId, P.ProductId, P.ProductSizeId, P.Price, P.Discount, P.OfferStartDate, P.OfferEndDate, P.OfferPrice, \n" +
                    " P.OfferDiscount, P.OfferId, P.OfferType, P.Buying, P.Got, P.OfferStartDate2, P.OfferEndDate2, P.OfferPrice2, \n" +
                    " P.OfferDiscount2, P.OfferId2, P.OfferType2, P.Buying2, P.Got2, P.TaxId " +
                    " FROM FamilyProduct FP " +
                    " INNER JOIN Price P " +
                    " ON (P.ProductId = FP.ProductId)\n" +
                    " WHERE FP.FamilyId =? ", PriceMapper.INSTANCE)
                    .withParameters(familyId)
                    .go();

        List <Price> selectedPrices = new ArrayList<>();
        for (Price price : prices) {
            if (price.priceListId == priceListId)
                selectedPrices.add(price);
        }
        return selectedPrices;
    }

    /**
     * Active products (not discontinued, ProductType 1) of a family, with their full set of
     * fields, availability flags and size counts. familyId 0 lists up to 100 products that have no
     * family, by ProductId, with Position 0. A non-zero productDepositSizeId keeps only products
     * with a size pointing at that deposit size. The inner join on the per-product ProductSize
     * aggregate means a product without any size row is not returned.
     */
    public List<Product> getProductsByFamily(final int familyId, int productDepositSizeId, int order) throws ConnectionException {

        StringBuilder sql = new StringBuilder(" SELECT P.ProductId, P.ProductType, P.BackgroundColor, P.IsSized, P.IsSoldByDosage, P.MeasuringUnitId, P.SizeTableId, P.IsInContainer, " +
                " \n COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, P.UseStock, P.StockBySize,P.IsMenu, P.IsCombo, P.IsSold, P.IsSoldByWeight, P.IsPurchased, P.KitchenOrder, " +
                "\n P.IsEBT, P.TaxCategory, P.IsoCategory, P.IsoInventory, \n");
        sql.append(getSecureImage("PI.Image", "Image"));
        sql.append(" , PX.`Value` AS Allergens, P.Duration, P.MeasuringUnitId, MU.Name AS MeasuringUnitName, MU.Factor AS MeasuringUnitFactor, " +
                " MU.MeasuringFamilyId, P.Reference, P.IsBonus, P.BonusUnits, P.BonusValidityDays, P.CentralProductId, " +
                " P.ConsumptionTypeId, P.NumberOfConsumptions, CT.Name AS ConsumptionTypeName, P.AllowDiscounts, P.IsTaxExcluded," +
                "P.ConsumableCategoryId,P.ConsumableCategoryName, " +
                " PS.TimeBillingType, P.IsDegustation, P.PrintMode, P.FreePrice, P.MinPrice, P.MaxPrice, ");

        // In family mode the rows start from FamilyProduct and left-join Product, but the WHERE on
        // P columns drops links whose product is missing.
        if (familyId != 0)
            sql.append("FP.Position \n" +
                      "FROM FamilyProduct FP LEFT JOIN Product P ON (P.ProductId = FP.ProductId) ");
        else
            sql.append("0 AS Position \n" +
                      "FROM Product P  \n");

        sql.append("LEFT JOIN ProductTranslation PT ON PT.LanguageId = ? AND PT.ProductId = P.ProductId \n" +
                "LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ? AND PT2.ProductId = P.ProductId \n" +
                "LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n" +
                "LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) \n" +
                "LEFT JOIN MeasuringUnit MU ON (P.MeasuringUnitId = MU.MeasuringUnitId) \n" +
                "LEFT JOIN ConsumptionType CT ON (P.ConsumptionTypeId = CT.ConsumptionTypeId) \n" +
                "INNER JOIN (SELECT MIN(TimeBillingType) AS TimeBillingType, ProductId FROM ProductSize GROUP BY ProductId) PS \n" +
                " ON (P.ProductId=PS.ProductId) \n" +
                "WHERE P.IsDiscontinued=false AND P.ProductType=1 AND ");

        // familyId and productDepositSizeId are concatenated into the text; the only bound values
        // are the two language ids.
        if (familyId != 0)
            sql.append(" FP.FamilyId =").append(familyId).append(" \n");
        else
            sql.append(" NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");

        if (productDepositSizeId != 0)
            sql.append(" AND EXISTS (SELECT ProductSizeId FROM ProductSize PS WHERE PS.ProductId=P.ProductId AND PS.ProductDepositSizeId=").append(productDepositSizeId).append(") \n");

        if (familyId == 0)
            sql.append(" ORDER BY P.ProductId ");
        else if (order == ORDER_NAME)
            sql.append("ORDER BY COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) \n ");
        else
            sql.append("ORDER BY Position\n ");

        if (familyId == 0)
            sql.append(" LIMIT 100 ");


        // Holds the same Product objects as the returned list, so fillProductSizeIds can set
        // sizeCount on them by id.
        HashMap<Integer, Product> productList = new HashMap<>();
        List<Product> allowedProductList = getConnection().query(sql.toString(), rs -> {
                Product p = new Product();
                p.productId = rs.getInt("ProductId");
                p.productType = rs.getInt("ProductType");
                p.setName(rs.getString("Name"));
                p.image = rs.getBytes("Image");
                p.codedAllergens = rs.getString("Allergens");

                p.backgroundcolor = rs.getLong("BackgroundColor");

                p.familyPosition = rs.getInt("Position");
                p.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
                p.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
                p.measuringUnitId = rs.getInt("MeasuringUnitId");
                p.isMenu = rs.getBoolean("IsMenu");
                p.isCombo = rs.getBoolean("IsCombo");
                p.isSold = rs.getBoolean("IsSold");
                p.isSoldByWeight = rs.getBoolean("IsSoldByWeight");
                p.isPurchased = rs.getBoolean("IsPurchased");
                p.stockBySize = rs.getBoolean("StockBySize");
                p.kitchenOrder = rs.getInt("KitchenOrder");
                p.isEbt = rs.getBoolean("IsEbt");
                p.taxCategory = rs.getInt("TaxCategory");
                p.duration = rs.getInt("Duration");
                // A SizeTableId of 0 or less is stored as null rather than as a number.
                if (rs.getInt("SizeTableId") > 0){
                    p.sizeTableId = rs.getInt("SizeTableId");
                }else{
                    p.sizeTableId = null;
                }
                p.useStock = rs.getBoolean("UseStock");
                p.setMeasuringUnitName(rs.getString("MeasuringUnitName"));
                p.setMeasuringUnitFactor(rs.getBigDecimal("MeasuringUnitFactor"));
                p.measuringFamilyId = rs.getInt("MeasuringFamilyId");
                p.isoCategory = rs.getString("IsoCategory");
                p.isoInventory = rs.getString("IsoInventory");
                p.isInContainer = rs.getBoolean("IsInContainer");
                p.productReference = rs.getString("Reference");
                p.isBonus = rs.getBoolean("IsBonus");
                p.bonusUnits = rs.getInt("BonusUnits");
                p.bonusValidityDays = rs.getInt("BonusValidityDays");
                p.centralProductId = rs.getInt("CentralProductId");
                p.consumptionTypeId = rs.getInt("ConsumptionTypeId");
                p.numberOfConsumptions = rs.getInt("NumberOfConsumptions");
                p.consumptionTypeName = rs.getString("ConsumptionTypeName");
                p.allowDiscounts = rs.getBoolean("AllowDiscounts");
                p.isTaxExcluded = rs.getBoolean("IsTaxExcluded");
                p.consumableCategoryId = rs.getInt("ConsumableCategoryId");
                p.consumableCategoryName = rs.getString("ConsumableCategoryName");
                p.isDegustation = rs.getBoolean("IsDegustation");
                p.printMode = rs.getInt("PrintMode");
                // TimeBillingType is the MIN over the product's sizes, so the product counts as
                // billed by time when that minimum is not 0.
                p.isBilledByTime = rs.getInt("TimeBillingType") != 0;
                p.freePrice = rs.getBoolean("FreePrice");
                p.minPrice = rs.getDouble("MinPrice");
                p.maxPrice = rs.getDouble("MaxPrice");

                productList.put(p.productId, p);
                return p;
            })
            .withParameters(MsgCloud.getLanguageId(), MsgCloud.getShopLanguageId())
            .go();

        //filter unavailable and not visible products inventory properties.
        boolean isFamilyUnavailable = isFamilyUnavailable(familyId); //if the product's family is unavailable the product is unavailable too.
        // The lists start empty and stay empty when the family is unavailable; the family flag is
        // then applied to every product below.
        InventoryInfoList unavailableList = new InventoryInfoList(new ArrayList<>());
        InventoryInfoList notVisibleList = new InventoryInfoList(new ArrayList<>());
        fillNotAvailableOrVisibleProducts(familyId, isFamilyUnavailable, unavailableList, notVisibleList);

        // sizeCount must be filled before the loop, because sized products compare it with the
        // count of listed sizes.
        fillProductSizeIds(productList);
        for (Product product : allowedProductList) {

            if (!product.isSized) {
                product.isNotVisible = notVisibleList.containsProduct(product.productId);
                product.isUnavailable = unavailableList.containsProduct(product.productId);
            } else {
                // For a sized product, unavailable or not visible means every sold size is listed;
                // for example, sizeCount 2 with one listed size leaves it available.
                product.isUnavailable = product.sizeCount == unavailableList.getUnavailableCount(product.productId);
                product.isNotVisible =  product.sizeCount == notVisibleList.getUnavailableCount(product.productId);
            }

            product.isUnavailable = isFamilyUnavailable || product.isUnavailable;
        }

        return allowedProductList;
    }

    /**
     * Active sizes of active products of a family, sorted by product and position; familyId 0
     * returns up to 500 sizes of products with no family. Deposit names here are the names of the
     * referenced deposit sizes themselves. familyId is concatenated, and nothing is bound.
     */
    public List<ProductSize> getProductSizesByFamily(int familyId) throws ConnectionException {

        StringBuilder sql = new StringBuilder(" SELECT P.ProductSizeId, P.ProductId, P.Position, P.IsDiscontinued, P.Name, \n" +
                                " P.Visibility, P.KCal, P.IsCostStockReference, P.MeasuringFormatId,  MF.Measure AS FormatMeasure, MF.MeasuringUnitId, MU.Name AS MeasuringUnitName,  \n" +
                                " P.IsSold, P.IsPurchased, MU.Factor AS MeasuringUnitFactor, P.BarCode, P.DimensionValueId1, \n" +
                                " P.DimensionValueId2, P.DimensionValueId3, P.DimensionValueId4, P.DimensionValueId5, \n" +
                                " P.LastPurchaseDate, P.Tare, P.ProductDepositSizeId, P.LocalDepositSizeId, DV.Name AS ColorName, DV.Color, DV1.Name AS DimVal1Name, \n" +
                                " PD.Name AS DepositName, PDL.Name AS LocalDepositName, P.Weight, P.WeightTolerance, P.SkipWeight, \n" +
                                " P.CentralProductSizeId \n " +
                                " FROM ProductSize P  \n" +
                                " INNER JOIN Product PR ON (PR.ProductId=P.ProductId AND PR.ProductType=1) \n " +
                                " LEFT JOIN ProductSize PD ON (PD.ProductSizeId=P.ProductDepositSizeId) \n " +
                                " LEFT JOIN ProductSize PDL ON (PDL.ProductSizeId=P.LocalDepositSizeId) \n ");

        if (familyId != 0)
                sql.append(" INNER JOIN FamilyProduct FP ON (FP.ProductId = P.ProductId) \n");

        sql.append(" LEFT JOIN MeasuringFormat MF ON (P.MeasuringFormatId = MF.MeasuringFormatId) \n" +
                " LEFT JOIN MeasuringUnit MU ON (MF.MeasuringUnitId = MU.MeasuringUnitId) \n" +
                " LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = P.DimensionValueId1 ) \n" +
                " LEFT JOIN DimensionValue DV ON (DV.DimensionValueId = P.DimensionValueId2 ) \n" +
                "WHERE P.IsDiscontinued=false AND PR.IsDiscontinued=false AND ");

        if (familyId != 0)
            sql.append(" FP.FamilyId =").append(familyId).append(" \n");
        else
            sql.append(" NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");

        sql.append("ORDER BY P.ProductId, P.Position \n ");

        if (familyId == 0)
            sql.append(" LIMIT 500 ");

        return getConnection().query(sql.toString(), rs -> {
            ProductSize s = new ProductSize();

            s.productSizeId = rs.getInt("ProductSizeId");
            s.productId = rs.getInt("ProductId");
            s.setName(rs.getString("Name"));
            s.position = rs.getInt("Position");
            s.discontinued = rs.getBoolean("IsDiscontinued");
            s.visibility = rs.getInt("Visibility");
            s.Kcal = rs.getInt("KCal");
            s.isCostStockReference = rs.getBoolean("IsCostStockReference");

            s.measuringFormatId = rs.getInt("MeasuringFormatId");
            s.formatMeasure = rs.getBigDecimal("FormatMeasure");
            s.measuringUnitName = rs.getString("MeasuringUnitName");
            s.measuringUnitFactor = rs.getBigDecimal("MeasuringUnitFactor");
            s.measuringUnitId = rs.getInt("MeasuringUnitId");

            s.isSold = rs.getBoolean("IsSold");
            s.isPurchased = rs.getBoolean("IsPurchased");
            s.productBarCode = rs.getString("BarCode");
            s.dimensionValueId1 = rs.getInt("DimensionValueId1");
            s.dimensionValueId2 = rs.getInt("DimensionValueId2");
            s.dimensionValueId3 = rs.getInt("DimensionValueId3");
            s.dimensionValueId4 = rs.getInt("DimensionValueId4");
            s.dimensionValueId5 = rs.getInt("DimensionValueId5");
            // colorId repeats DimensionValueId2, matching the DV join used for the color name and
            // value.
            s.colorId = rs.getInt("DimensionValueId2");
            s.colorName = rs.getString("ColorName");
            s.color = rs.getString("Color");
            s.dimensionValue1Name = rs.getString("DimVal1Name");
            s.tare = rs.getBigDecimal("Tare");
            s.productDepositSizeId = rs.getInt("ProductDepositSizeId");
            s.localDepositSizeId = rs.getInt("LocalDepositSizeId");
            s.weight = rs.getBigDecimal("Weight");
            s.weightTolerance = rs.getBigDecimal("WeightTolerance");
            s.skipWeight = rs.getBoolean("SkipWeight");
            s.centralProductSizeId = rs.getInt("CentralProductSizeId");
            s.setDepositName(rs.getString("DepositName"));
            s.setLocalDepositName(rs.getString("LocalDepositName"));

            return s;
        })
        .go();
    }

    /**
     * Same columns as the family overload, but for a given product list. Here DepositName and
     * LocalDepositName come from the products that own the deposit sizes, not from the sizes.
     */
    public List<ProductSize> getProductSizesByFamily(List<Product> allProducts) throws ConnectionException{

        StringBuilder sql = new StringBuilder(" SELECT P.ProductSizeId, P.ProductId, P.Position, P.IsDiscontinued, P.Name, \n" +
                        " P.Visibility, P.KCal, P.IsCostStockReference, P.MeasuringFormatId,  MF.Measure AS FormatMeasure, MF.MeasuringUnitId, MU.Name AS MeasuringUnitName,  \n" +
                        " P.IsSold, P.IsPurchased, MU.Factor AS MeasuringUnitFactor, P.BarCode, P.DimensionValueId1, \n" +
                        " P.DimensionValueId2, P.DimensionValueId3, P.DimensionValueId4, P.DimensionValueId5, \n" +
                        " P.LastPurchaseDate, P.Tare, DV.Name AS ColorName, DV.Color, P.ProductDepositSizeId, P2.Name as DepositName, \n" +
                        " P.LocalDepositSizeId, P3.Name AS LocalDepositName, \n" +
                        " P.CentralProductSizeId, DV1.Name AS DimVal1Name \n " +
                        " FROM ProductSize P  \n" +
                        " INNER JOIN Product PR ON (PR.ProductId=P.ProductId AND PR.ProductType=1) \n " +
                        " LEFT JOIN MeasuringFormat MF ON (P.MeasuringFormatId = MF.MeasuringFormatId) \n" +
                        " LEFT JOIN MeasuringUnit MU ON (MF.MeasuringUnitId = MU.MeasuringUnitId) \n" +
                        " LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = P.DimensionValueId1 ) \n" +
                        " LEFT JOIN DimensionValue DV ON (DV.DimensionValueId = P.DimensionValueId2 ) \n" +
                        " LEFT JOIN ProductSize PS2 ON PS2.ProductSizeId = P.ProductDepositSizeId \n" +
                        " LEFT JOIN Product P2 ON P2.ProductId = PS2.ProductId \n" +
                        " LEFT JOIN ProductSize PS3 ON PS3.ProductSizeId = P.LocalDepositSizeId \n" +
                        " LEFT JOIN Product P3 ON P3.ProductId = PS3.ProductId \n" +
                        "WHERE P.IsDiscontinued=false AND PR.IsDiscontinued=false AND P.ProductId IN (-1");


        // The IN list starts with -1, so an empty product list still produces valid SQL, "IN
        // (-1)"; each id is then appended after a comma.
        for (Product product : allProducts)
            sql.append(",").append(product.productId);


        sql.append(") ORDER BY P.ProductId, P.Position \n ");
        return getConnection().query(sql.toString(), rs -> {
            ProductSize s = new ProductSize();

            s.productSizeId = rs.getInt("ProductSizeId");
            s.productId = rs.getInt("ProductId");
            s.setName(rs.getString("Name"));
            s.position = rs.getInt("Position");
            s.discontinued = rs.getBoolean("IsDiscontinued");
            s.visibility = rs.getInt("Visibility");
            s.Kcal = rs.getInt("KCal");
            s.isCostStockReference = rs.getBoolean("IsCostStockReference");
            s.measuringFormatId = rs.getInt("MeasuringFormatId");
            s.formatMeasure = rs.getBigDecimal("FormatMeasure");
            s.measuringUnitName = rs.getString("MeasuringUnitName");
            s.measuringUnitFactor = rs.getBigDecimal("MeasuringUnitFactor");
            s.measuringUnitId = rs.getInt("MeasuringUnitId");
            s.isSold = rs.getBoolean("IsSold");
            s.isPurchased = rs.getBoolean("IsPurchased");
            s.productBarCode = rs.getString("BarCode");
            s.dimensionValueId1 = rs.getInt("DimensionValueId1");
            s.dimensionValueId2 = rs.getInt("DimensionValueId2");
            s.dimensionValueId3 = rs.getInt("DimensionValueId3");
            s.dimensionValueId4 = rs.getInt("DimensionValueId4");
            s.dimensionValueId5 = rs.getInt("DimensionValueId5");
            s.colorId = rs.getInt("DimensionValueId2");
            s.colorName = rs.getString("ColorName");
            s.color = rs.getString("Color");
            s.dimensionValue1Name = rs.getString("DimVal1Name");
            s.tare = rs.getBigDecimal("Tare");
            s.productDepositSizeId = rs.getInt("ProductDepositSizeId");
            s.localDepositSizeId = rs.getInt("LocalDepositSizeId");
            s.centralProductSizeId = rs.getInt("CentralProductSizeId");
            s.setDepositName(rs.getString("DepositName"));
            s.setLocalDepositName(rs.getString("LocalDepositName"));
            return s;
        })
        .go();
    }

    /**
     * Barcodes of the sizes of a family's products; with familyId 0, barcodes of sizes whose
     * product has no family and is ProductType 1. The family branch applies no product-type or
     * discontinued filter.
     */
    public List<BarCode> getBarCodesByFamily(int familyId) throws ConnectionException {

        StringBuilder sql = new StringBuilder("SELECT B.BarCodeId, B.ProductSizeId, B.BarCode, B.DefaultUnits \n");

        if (familyId != 0)
                sql.append("FROM FamilyProduct FP \n" +
                           "INNER JOIN ProductSize P ON (P.ProductId= FP.ProductId ) \n" +
                           "INNER JOIN BarCode B ON (B.ProductSizeId = P.ProductSizeId) \n" +
                           " WHERE FP.FamilyId = ").append(familyId).append(" \n");
        else
            sql.append("FROM ProductSize P \n" +
                       "INNER JOIN Product PR ON (PR.ProductId=P.ProductId AND PR.ProductType=1) \n" +
                       "INNER JOIN BarCode B ON (P.ProductSizeId = B.ProductSizeId) \n" +
                       "WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n");

        return getConnection().query(sql.toString(), BarCodeMapper.INSTANCE).go();
    }

    /**
     * Provider references of a family's products; with familyId 0, references of products in no
     * family, whatever their type.
     */
    public List<Reference> getReferencesByFamily(int familyId) throws ConnectionException {

        StringBuilder sql = new StringBuilder("SELECT R.ReferenceId, R.ProductId, R.ProviderId, R.Reference, R.DefaultUnits \n");

        if (familyId != 0)
            sql.append(" FROM FamilyProduct FP \n" +
                    " INNER JOIN Reference R ON (R.ProductId = FP.ProductId ) \n" +
                    " WHERE FP.FamilyId = ").append(familyId).append(" \n");
        else
            sql.append("FROM Reference R \n" +
                    "WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=R.ProductId) \n");

        return getConnection().query(sql.toString(), ReferenceMapper.INSTANCE).go();

    }

    /**
     * Price rows of a family's products in one price list, with missing Price and OfferPrice
     * turned into 0. The PriceListId condition in WHERE narrows the left join, so products without
     * a price in that list are not returned. Both ids are concatenated, which is why
     * withParameters is empty.
     */
    public List<Price> getPricesByFamily(int familyId, int priceListId) throws ConnectionException {

        StringBuilder sql = new StringBuilder(" SELECT PR.ProductId, COALESCE(PR.Price,0) as Price, \n" +
                " COALESCE(PR.OfferPrice,0) as OfferPrice, PR.OfferStartDate, PR.OfferEndDate, PR.Discount \n");

        if (familyId != 0)
                sql.append(" FROM FamilyProduct FP " +
                        " LEFT JOIN Price PR " +
                        " ON (PR.ProductId = FP.ProductId) " +
                        " WHERE FP.FamilyId = ").append(familyId).append(" AND PR.PriceListId = ").append(priceListId);
        else
            sql.append(" FROM Price PR " +
                    " WHERE PR.PriceListId = ").append(priceListId).append(" AND NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId = PR.ProductId) ");


        return getConnection().query(sql.toString(), rs -> {
                    Price p = new Price();

                    p.productId = rs.getInt("ProductId");
                    p.setPrice(rs.getBigDecimal("Price"));
                    p.setOfferPrice(rs.getBigDecimal("OfferPrice"));
                    p.setOfferStartDate(rs.getDate("OfferStartDate"));
                    p.setOfferEndDate(rs.getDate("OfferEndDate"));
                    p.setDiscount(rs.getBigDecimal("Discount"));

                    return p;
                })
                .withParameters()
                .go();
    }

    /**
     * Situation rows of a family's products, sorted by product and situation; familyId 0 covers
     * ProductType 1 products in no family.
     */
    public List<ProductSituation> getSituationsByFamily(int familyId) throws ConnectionException {

        StringBuilder sql = new StringBuilder("SELECT P.ProductId, P.SituationId, P.ShopId \n");

        if (familyId != 0)
            sql.append(" FROM FamilyProduct FP \n" +
                       " INNER JOIN ProductSituation P ON (P.ProductId = FP.ProductId ) \n" +
                       " WHERE FP.FamilyId = ").append(familyId).append(" \n" +
                       " ORDER BY P.ProductId, P.SituationId");
        else
                sql.append("FROM ProductSituation P \n" +
                            "INNER JOIN Product PR ON (PR.ProductId=P.ProductId AND PR.ProductType=1) \n" +
                            " WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId) \n" +
                            "ORDER BY P.ProductId, P.SituationId");

        return getConnection().query(sql.toString(), ProductSituationMapper.INSTANCE).go();

    }

    /**
     * Modifier groups attached to the sizes of a family's products. Grouping by group, product and
     * the PMG settings, with MIN(ProductSizeId), returns one row per group and product for each
     * distinct combination of settings, reporting the lowest size id. A group tied to three sizes
     * of one product with the same settings comes back once.
     */
    public List<ModifierGroup> getModifierGroupsByFamily(int familyId) throws ConnectionException {

        StringBuilder sql = new StringBuilder("SELECT MG.ModifiersGroupId, MG.Name, \n" +
                "MIN(PMG.ProductSizeId) AS ProductSizeId, PMG.Position, PMG.AutoSelection, PMG.MinSelectionCount, PMG.MaxSelectionCount, \n" +
                "PS.ProductId \n");

        if (familyId != 0)
            sql.append(" FROM FamilyProduct FP \n" +
                    " INNER JOIN ProductSize PS ON (PS.ProductId = FP.ProductId) \n" +
                    " INNER JOIN ProductModifiersGroup PMG ON (PMG.ProductSizeId = PS.ProductSizeId) \n" +
                    " INNER JOIN ModifiersGroup MG ON (MG.ModifiersGroupId = PMG.ModifiersGroupId) \n" +
                    " WHERE FP.FamilyId = ").append(familyId).append(" \n");
        else
            sql.append("FROM ProductModifiersGroup PMG \n" +
                    "INNER JOIN ModifiersGroup MG ON (PMG.ModifiersGroupId = MG.ModifiersGroupId) \n" +
                    "INNER JOIN ProductSize PS ON (PMG.ProductSizeId = PS.ProductSizeId) \n" +
                    "INNER JOIN Product PR ON (PR.ProductId=PS.ProductId AND PR.ProductType=1) \n" +
                    " WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=PS.ProductId) \n");

        sql.append("GROUP BY MG.ModifiersGroupId, MG.Name, PS.ProductId, PMG.Position," +
                "PMG.AutoSelection, PMG.MinSelectionCount, PMG.MaxSelectionCount \n" +
                "ORDER BY PS.ProductId, PMG.Position ");

        return getConnection().query(sql.toString(), rs -> {
            ModifierGroup mg = new ModifierGroup();

            mg.modifiersGroupId = rs.getInt("ModifiersGroupId");
            mg.name = rs.getString("Name");
            mg.productId = rs.getInt("ProductId");
            mg.productSizeId = rs.getInt("ProductSizeId");
            mg.position = rs.getInt("Position");
            mg.autoSelection = rs.getBoolean("AutoSelection");
            mg.setMinSelection(rs.getInt("MinSelectionCount"));
            mg.setMaxSelection(rs.getInt("MaxSelectionCount"));

            return mg;
        })
        .go();
    }

    /**
     * Seller groups per product for a family, or for products in no family when familyId is 0,
     * sorted by product and group.
     */
    public List<SellerGroup> getSellerGroupsByFamily(int familyId) throws ConnectionException {

        StringBuilder sql = new StringBuilder("SELECT SGP.ProductId, S.SellerGroupId, S.Name  \n" +
                "FROM SellerGroup S \n" +
                "INNER JOIN SellerGroupByProduct SGP ON (SGP.SellerGroupId = S.SellerGroupId) INNER JOIN Product P ON (SGP.ProductId=P.ProductId ) \n");

        if (familyId != 0)
            sql.append("INNER JOIN FamilyProduct FP ON (FP.ProductId = SGP.ProductId) \n" +
                    "WHERE FP.FamilyId =").append(familyId).append(" \n");
        else
            sql.append(" WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=SGP.ProductId) \n");

        sql.append("ORDER BY SGP.ProductId, S.SellerGroupId");

        return getConnection().query(sql.toString(), rs -> {
            SellerGroup sg = new SellerGroup();

            sg.sellerGroupId = rs.getInt("SellerGroupId");
            sg.setName(rs.getString("Name"));
            sg.productId = rs.getInt("ProductId");

            return sg;
        })
        .go();
    }

    /**
     * Moves a product to product.family. Every existing FamilyProduct row of the product is
     * removed, then one row is inserted with product.familyPosition, so afterwards the product
     * sits in exactly that one family. product.family must be set. The two statements run without
     * a transaction, so a failed insert leaves the product with no family link.
     */
    public void updateFamilyOfProduct(Product product) throws ConnectionException {

        getConnection().execute("DELETE FROM FamilyProduct WHERE ProductId = ?")
                .withParameters(product.productId).go();

        getConnection().execute("INSERT INTO FamilyProduct (FamilyId, ProductId, Position )\n" +
                " VALUES (?,?,?) ").withParameters(
                product.family.familyId,
                product.productId,
                product.familyPosition)
                .go();
    }

    /**
     * True only when exactly one FamilyProduct row links this product to this family.
     */
    private boolean existsProductInFamily(FamilyProductPosition position) throws ConnectionException {
        int count = getConnection().getNumber("SELECT COUNT(ProductId) FROM FamilyProduct WHERE FamilyId =? AND ProductId =?")
                .withParameters(position.familyId, position.productId)
                .go().intValue();
        return count == 1;
    }

    /**
     * Update-or-insert for a product's position in a family: an existing link gets the new
     * Position; otherwise a new link row is created with it.
     */
    public void updateProductPosition(FamilyProductPosition position) throws ConnectionException {

        StringBuilder sql = new StringBuilder();

        if (existsProductInFamily(position)){

            sql.append(" UPDATE FamilyProduct SET \n" +
                    "   Position = ? \n" +
                    "WHERE FamilyId=? AND ProductId = ?");

            getConnection().execute(sql.toString()).withParameters(position.position, position.familyId, position.productId).go();
        }else {

            sql.append(" INSERT INTO FamilyProduct (FamilyId, ProductId, Position) \n" +
                    " VALUES (?,?, ?) ");

            getConnection().execute(sql.toString()).withParameters(position.familyId, position.productId, position.position).go();
        }
    }

    /**
     * Removes the product's family links, image, prices and sizes before the Product row itself.
     * Each statement runs on its own, without a transaction, so an error partway leaves the
     * earlier deletions done.
     */
    public void deleteProduct(int productId) throws ConnectionException {

        getConnection().execute(" DELETE FROM FamilyProduct WHERE ProductId=?").withParameters(productId).go();
        getConnection().execute(" DELETE FROM ProductImage WHERE ProductId=?").withParameters(productId).go();
        getConnection().execute(" DELETE FROM Price WHERE ProductId=?").withParameters(productId).go();
        getConnection().execute(" DELETE FROM ProductSize WHERE ProductId=?").withParameters(productId).go();
        getConnection().execute(" DELETE FROM Product WHERE ProductId=?").withParameters(productId).go();

    }

    /**
     * Removes only the link to this family; the product and its links to other families remain.
     */
    public void deleteProductFromFamily(int familyId, int productId) throws ConnectionException {

        getConnection().execute(" DELETE FROM FamilyProduct WHERE FamilyId=? AND ProductId=?").withParameters(familyId, productId).go();
    }

    /**
     * Reads F.* without translation joins, so FamilyMapper receives the base Family columns and
     * name.
     */
    public Family getProductFamily(int productId) throws ConnectionException {

        String sql = "SELECT F.* FROM Family F \n" +
                "INNER JOIN FamilyProduct FP ON (F.FamilyId = FP.FamilyId) \n" +
                "WHERE FP.ProductId = ?";

        return getConnection().getEntity(sql, FamilyMapper.INSTANCE)
                .withParameters(productId).go();

    }

    /**
     * One ? placeholder per product id, joined with commas. The empty check is needed because "IN
     * ()" is not valid SQL. DISTINCT returns each family once even when several of the products
     * share it.
     */
    public List<Integer> getFamiliesByProducts(List<Integer> productIds) throws ConnectionException {

        if (productIds.isEmpty())
            return new ArrayList<>();

        StringBuilder sql = new StringBuilder("SELECT DISTINCT F.FamilyId FROM Family F INNER JOIN FamilyProduct FP ON F.FamilyId = FP.FamilyId WHERE FP.ProductId IN (");

        List<Object> params = new ArrayList<>();
        // index only decides whether a comma goes before the next placeholder.
        int index = 0;
        for (Integer productId : productIds){
            if (index > 0)
                sql.append(",");

            sql.append("?");
            params.add(productId);
            index++;
        }
        sql.append(")");

        return getConnection().query(sql.toString(), rs -> rs.getInt("FamilyId"))
                .withParameters(params.toArray())
                .go();
    }

    /**
     * Top-level families not hidden for priceListId that hold a service, meaning a product with
     * Duration > 0, either directly or in a direct subfamily. They are returned as folder-style
     * FamilyProduct entries whose productId holds the FamilyId, sorted by Position. languageId,
     * the shop language and priceListId are concatenated into the text.
     */
    public List<FamilyProduct> loadServiceFamilies(int languageId, int priceListId) throws ConnectionException {

            // FAM_WITH_SERV is the UNION of families with a direct service product and the parents
            // of such families; the inner join on it keeps only those.
            String sql = " SELECT F.FamilyId, COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name, F.ParentFamilyId, F.FamilyLevel, F.Position, "
                    + getSecureImage("F.Image", "Image") +
                    " FROM Family F  LEFT JOIN FamilyTranslation FT ON (FT.FamilyId=F.FamilyId AND FT.LanguageId=" + languageId +
                    ")  LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = " + MsgCloud.getShopLanguageId() + " AND FT2.FamilyId = F.FamilyId " +
                    " LEFT JOIN HiddenFamily HF ON (F.FamilyId = HF.FamilyId AND HF.priceListId="+ priceListId +")" +
            " INNER JOIN  " +
            " (  " +
            " \tSELECT DISTINCT FP.FamilyId FROM FamilyProduct FP  " +
            " \tINNER JOIN Product P ON (FP.ProductId = P.ProductId)  " +
            " \tWHERE  P.Duration > 0  " +
            "     UNION  " +
            "         " +
            "           SELECT DISTINCT F1.FamilyId FROM Family F1  " +
            "           INNER JOIN Family SUB1 ON (SUB1.ParentFamilyId = F1.FamilyId)  " +
            "           INNER JOIN  " +
            "           \t( " +
            "           \t    SELECT DISTINCT FP2.FamilyId FROM FamilyProduct FP2  " +
            "\t\t            INNER JOIN Product P2 ON (P2.ProductId = FP2.ProductId) " +
            "\t\t            WHERE P2.Duration > 0   " +
            "             " +
            "             )  AS FAM_SUB  ON ( FAM_SUB.FamilyId = SUB1.FamilyId)  " +
            ")  AS FAM_WITH_SERV ON ( FAM_WITH_SERV.FamilyId = F.FamilyId) " +
            " WHERE F.ParentFamilyId = -1 AND HF.FamilyId IS NULL  " +
            " ORDER BY F.Position ";

            // Every entry gets the same fixed color and isProduct false, as in
            // getServiceSubFamilies.
            return getConnection().query(sql, rs -> {

                        FamilyProduct p = new FamilyProduct();
                        p.productId = rs.getInt("FamilyId");
                        p.setName(rs.getString("Name"));
                        p.isParentFolder = false;
                        p.isProduct = false;
                        p.setImage(rs.getBytes("Image"));
                        p.color = 0xff125b84;

                        return p;
            }).go();
    }

    /**
     * Direct subfamilies of familyId that contain a service product (Duration > 0), as folder
     * entries with the FamilyId in productId; only familyId is bound.
     */
    private List<FamilyProduct> getServiceSubFamilies(int familyId, int languageId, int priceListId) throws ConnectionException {

        String sql = " SELECT DISTINCT F1.FamilyId, COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F1.Name) AS Name, "
                + getSecureImage("F1.Image", "Image") +
                " FROM Family F1  LEFT JOIN FamilyTranslation FT ON (FT.FamilyId=F1.FamilyId AND FT.LanguageId=" + languageId +
                ")  LEFT JOIN FamilyTranslation FT2 ON (FT2.FamilyId=F1.FamilyId AND FT2.LanguageId=" + MsgCloud.getShopLanguageId() + ")" +
                " LEFT JOIN HiddenFamily HF ON (F1.FamilyId = HF.FamilyId AND HF.priceListId="+ priceListId +")" +
                " INNER JOIN  " +
                " (      " +
                " SELECT DISTINCT FP.FamilyId FROM FamilyProduct FP      " +
                " INNER JOIN Product P ON (P.ProductId = FP.ProductId)      " +
                " WHERE P.Duration > 0  " +
                ") AS FAM_SUB  ON ( FAM_SUB.FamilyId = F1.FamilyId) " +
                " WHERE (F1.ParentFamilyId = ?) ";


        return getConnection().query(sql, rs -> {

            FamilyProduct p = new FamilyProduct();
            p.productId = rs.getInt("FamilyId");
            p.setName(rs.getString("Name"));
            p.isParentFolder = false;
            p.isProduct = false;
            p.setImage(rs.getBytes("Image"));
            p.color = 0xff125b84;

            return p;
        })
                .withParameters(familyId)
                .go();
    }

    /**
     * Builds the list a service browser shows for a family. A top-level family gets a header with
     * the localized "Families" text followed by its service subfamilies; a subfamily gets a back
     * entry for its parent. The family's own products that have a duration come last. They come
     * from getFamilyProducts with menus and services included and stock ignored.
     */
    public List<FamilyProduct> loadServiceProducts(int familyId, int languageId, int priceListId) throws ConnectionException {

        List<FamilyProduct> productList = new ArrayList<>();

        // getParentFamilyId returns -1 both for top-level families and for ids with no Family row,
        // so an unknown id takes the top-level branch.
        int parentFamilyId = getParentFamilyId(familyId);

        if (parentFamilyId == -1) {
            FamilyProduct familyHeader = new FamilyProduct();
            familyHeader.isParentFolder = true;
            familyHeader.setName(MsgCloud.getMessage("Families"));
            productList.add(familyHeader);

            List<FamilyProduct> subFamilies = getServiceSubFamilies(familyId, languageId, priceListId);

            if (subFamilies != null && !subFamilies.isEmpty())
                productList.addAll(subFamilies);

        } else
            productList.add(getParentFamilyAsProduct(parentFamilyId, languageId));

        List<FamilyProduct> familyProductList = getFamilyProducts(familyId, priceListId, true, languageId, true, true, false, false, false);
        for (FamilyProduct p : familyProductList) {

            // Only products with Duration > 0 are added, so other products in the same family are
            // not listed.
            if (p.duration > 0) {
                productList.add(p);
            }
        }

        return productList;
    }

    /**
     * Folders first, then products. A family with subfamilies gets them as folder entries and no
     * parent lookup; a family without subfamilies gets a back entry for its parent, if it has one.
     * Example: family 7 with two children yields two folders and its products; leaf family 12
     * under 7 yields a back entry for 7 and its products. familyId 0 skips the folder count, and
     * the parent lookup then decides whether a back entry appears.
     */
    public List<FamilyProduct> getFamilyProductsAndFolders(int familyId, int priceListId, boolean includeMenus, int languageId, boolean includeServices, boolean ignoreStock, boolean includeSoldByWeightProducts, boolean adjustPrice) throws ConnectionException {

        List<FamilyProduct> allProductList = new ArrayList<>();

        int foldersCount = 0;
        if (familyId != 0)
            foldersCount = getFoldersCount(familyId);

        // Setting -1 when folders exist means a subfamily that has its own children gets folders
        // but no back entry.
        int parentFamilyId;
        if (foldersCount == 0)
            parentFamilyId = getParentFamilyId(familyId);
        else
            parentFamilyId = -1;

        if (parentFamilyId == -1 && foldersCount > 0)
            allProductList.addAll(getFoldersAsProducts(familyId, languageId, priceListId));
        else if (parentFamilyId != -1) {

            FamilyProduct parentFamilyFolder = getParentFamilyAsProduct(parentFamilyId, languageId);

            if (parentFamilyFolder != null)
                allProductList.add(parentFamilyFolder);
        }

        // simpleProductSql is false here, so names, images and translations are loaded for each
        // product.
        List<FamilyProduct> allProducts = getFamilyProducts(familyId, priceListId, includeMenus, languageId, includeServices, ignoreStock, includeSoldByWeightProducts, false, adjustPrice);
        allProductList.addAll(allProducts);

        return allProductList;
    }

    /**
     * Subfamilies of familyId not hidden for priceListId, as folder entries sorted by Position.
     * Each is flagged unavailable if it or the parent family is listed as unavailable. With
     * priceListId > 0 a folder is kept only when one of its own products has a Price in the list
     * or in one of the alternatives that DaoPrices fills in.
     */
    private List<FamilyProduct> getFoldersAsProducts(int familyId, int languageId, int priceListId) throws ConnectionException {

        // UFP is joined on the constant familyId, so every folder row carries the parent family's
        // unavailability. languageId, the shop language, priceListId and familyId are all
        // concatenated.
        String sql = " SELECT F.FamilyId, COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name, \n " +
                " COALESCE(UF.IsUnavailable,false) OR COALESCE(UFP.IsUnavailable,false) AS IsUnavailable FROM Family F \n" +
                " LEFT JOIN FamilyTranslation FT ON (FT.FamilyId=F.FamilyId AND FT.LanguageId=" + languageId + ")  " +
                "LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = " + MsgCloud.getShopLanguageId() + " AND FT2.FamilyId = F.FamilyId \n" +
                " LEFT JOIN HiddenFamily HF ON F.FamilyId = HF.FamilyId AND HF.priceListId="+priceListId+
                " LEFT JOIN UnavailableFamilies UF ON (UF.FamilyId = F.FamilyId) " +
                " LEFT JOIN UnavailableFamilies UFP ON (UFP.FamilyId = " + familyId + ") " +
                " WHERE F.ParentFamilyId = " + familyId + " AND HF.FamilyId IS NULL \n";

        sql += " ORDER BY F.Position \n";

        List<FamilyProduct> allFolders = getConnection()
                .query(sql, rs -> {
                    FamilyProduct f = new FamilyProduct();
                    f.productId = rs.getInt("FamilyId");
                    f.setName(rs.getString("Name"));
                    f.isUnavailable = rs.getBoolean("IsUnavailable");
                    f.isParentFolder = false;
                    f.isProduct = false;
                    return f;
                })
                .go();

        if (priceListId > 0){

            ArrayList<Integer> priceListIds = new ArrayList<>();
            daoPrices.fillAlternativesPriceList(priceListId, priceListIds);

            List<FamilyProduct> visibleFolders = new ArrayList<>();

            for (FamilyProduct f : allFolders) {

                // Only products directly in the folder count; a folder whose products all sit in
                // deeper subfamilies is dropped.
                if (familyContainsProductsInPriceList(f.productId, priceListIds))
                    visibleFolders.add(f);
            }

            allFolders = visibleFolders;
        }

        return allFolders;
    }

    /**
     * Back entry for the parent family, marked isParentFolder; returns null when no Family row has
     * that id.
     */
    private FamilyProduct getParentFamilyAsProduct(int parentFamilyId, int languageId) throws ConnectionException {

        String sql = "SELECT F.FamilyId, COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name FROM Family F " +
                " LEFT JOIN FamilyTranslation FT ON (FT.FamilyId=F.FamilyId AND FT.LanguageId=" + languageId + ") " +
                "LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = " + MsgCloud.getShopLanguageId() + " AND FT2.FamilyId = F.FamilyId " +
                " WHERE F.FamilyId = " + parentFamilyId;

        List<FamilyProduct> parentFamily =  getConnection().query(sql, rs -> {
            FamilyProduct f = new FamilyProduct();
            f.productId = rs.getInt("FamilyId");
            f.setName(rs.getString("Name"));
            f.isParentFolder = true;
            f.isProduct = false;
            return f;
        })
        .go();

        if (!parentFamily.isEmpty())
            return parentFamily.get(0);
        else
            return null;
    }

    /**
     * Counts every Product row without a FamilyProduct link, with no type or discontinued filter.
     */
    public int getProductsWithoutFamilyCount() throws ConnectionException {

        String sql = " SELECT COUNT(P.ProductId) FROM Product P  " +
                " WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct WHERE ProductId=P.ProductId ) ";

        return getConnection().getNumber(sql, 0).go().intValue();
    }

    /**
     * Products of one family, with availability, filtering and prices. With simpleProductSql only
     * ids, type, flags and duration are read. An entry is dropped if it is not ProductType 1, is
     * discontinued, is a menu or service that is not included, does not use stock unless stock is
     * ignored, or is not visible. With priceListId > 0 only products that got a price are
     * returned, in FamilyProduct order; otherwise every entry that passed the filter is returned.
     */
    public List<FamilyProduct> getFamilyProducts(int familyId, int priceListId, boolean includeMenus, int languageId, boolean includeServices, boolean ignoreStock, boolean includeSoldByWeightProducts, boolean simpleProductSql, boolean adjustPrice) throws ConnectionException {

        // Availability is loaded up front but applied only when adjustPrice is true.
        boolean isFamilyUnavailable = isFamilyUnavailable(familyId);
        InventoryInfoList unavailableList = new InventoryInfoList(new ArrayList<>());
        InventoryInfoList notVisibleList = new InventoryInfoList(new ArrayList<>());
        fillNotAvailableOrVisibleProducts(familyId, isFamilyUnavailable, unavailableList, notVisibleList);

        HashMap<Integer, FamilyProduct> allProductsList = new HashMap<>();

        StringBuilder sql = new StringBuilder();
        // The simple select omits name, image, allergens and sizing, so those fields and isProduct
        // keep the values a new FamilyProduct has.
        if (simpleProductSql)
            sql.append("SELECT P.ProductId, P.ProductType, P.IsDiscontinued, P.IsMenu, P.UseStock, P.duration ");
        else {
            sql.append("SELECT P.ProductId, P.IsSized, P.IsSoldByDosage, P.MeasuringUnitId, P.BackgroundColor, P.duration, ");
            sql.append(getSecureImage("PI.Image", "Image"));
            sql.append(",P.ProductType, P.IsDiscontinued, P.IsMenu, P.UseStock, PX.`Value` AS Allergens, ");
            // The column list refers to PT2 only when languageId differs from the shop language,
            // which is exactly when the PT2 join below is added; the two conditions must change
            // together.
            if (languageId != MsgCloud.getShopLanguageId())
                sql.append(" COALESCE(PT.Ingredients, PT2.Ingredients) AS Ingredients,  COALESCE(PT.Description, PT2.Description) AS Description,  COALESCE(PT.Name,PT2.Name,P.Name) AS Name \n");
            else
                sql.append(" PT.Ingredients AS Ingredients,  PT.Description AS Description,  COALESCE(PT.Name,P.Name) AS Name \n");
        }

        sql.append(" FROM FamilyProduct FP  INNER JOIN Product P ON (FP.ProductId = P.ProductId) " +
                " LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) " +
                " LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) " +
                " LEFT JOIN ProductTranslation PT ON (PT.ProductId=P.ProductId AND PT.LanguageId = ");
        // languageId, the shop language and familyId are concatenated into the text, and no
        // parameters are bound.
        sql.append(languageId).append(" ) ");

        if (languageId != MsgCloud.getShopLanguageId())
            sql.append(" LEFT JOIN ProductTranslation PT2 ON (PT2.ProductId = P.ProductId AND PT2.LanguageId = ").append(MsgCloud.getShopLanguageId()).append(" ) ");

        // The discontinued, menu, service and stock rules are not in the SQL; the loop below
        // applies them.
        sql.append(" WHERE FP.FamilyId = ").append(familyId).append(" ORDER BY FP.Position ");

        List<FamilyProduct> allProducts = getConnection().query(sql.toString(), rs -> {

            FamilyProduct p = new FamilyProduct();
            p.productId = rs.getInt("ProductId");
            p.productType = rs.getInt("ProductType");
            p.isDiscontinued = rs.getBoolean("IsDiscontinued");
            p.isMenu = rs.getBoolean("IsMenu");
            p.duration = rs.getInt("Duration");
            p.useStock = rs.getBoolean("UseStock");

            if (!simpleProductSql) {
                p.setName(rs.getString("Name"));
                p.ingredients = rs.getString("Ingredients");
                p.description = rs.getString("Description");
                p.setImage(rs.getBytes("Image"));
                p.color = rs.getLong("BackgroundColor");
                p.isParentFolder = false;
                p.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
                p.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
                p.setAllergens(rs.getString("Allergens"));
                p.isProduct = true;
            }

            // Keyed by id for fillProductSizeIdsAndKcals, which updates the same objects that are
            // in allProducts.
            allProductsList.put(p.productId, p);

            return p;
        })
        .go();

        List<Price> shopListPrices = new ArrayList<>();
        List<Price> alternativePrices = new ArrayList<>();
        List<FamilyProduct> pricedProducts = new ArrayList<>();
        int alternativePriceListId = 0;

        if (priceListId > 0){
            // Prices from every price list DaoPrices reports as valid for priceListId are gathered
            // together; each matching row is then applied through setProductPrice.
            List<Integer> ids = daoPrices.getAllValidPriceListIds(priceListId);
            shopListPrices = getPricesOfFamily(ids, familyId, includeSoldByWeightProducts);

            // The alternative list is read separately and used only for products that found no
            // price in the valid lists.
            alternativePriceListId = daoPrices.getAlternativePriceList(priceListId);
            if (alternativePriceListId != 0)
                alternativePrices = getPricesOfFamily(alternativePriceListId, familyId, includeSoldByWeightProducts);
            else
                alternativePrices = new ArrayList<>();
        }

        // Size counts, and with them the sized availability checks below, are filled only in
        // adjustPrice mode.
        if (adjustPrice)
            fillProductSizeIdsAndKcals(allProductsList);

        List<FamilyProduct> availableProducts = new ArrayList<>();

        for (FamilyProduct product : allProducts) {

            // Without adjustPrice the availability flags keep whatever the entries started with,
            // and the isNotVisible test in the filter sees that value.
            if (adjustPrice) {

                if (!product.isSized) {
                    product.isNotVisible = notVisibleList.containsProduct(product.productId);
                    product.isUnavailable = unavailableList.containsProduct(product.productId);
                } else {
                    product.isUnavailable = product.sizeCount == unavailableList.getUnavailableCount(product.productId);
                    product.isNotVisible = product.sizeCount == notVisibleList.getUnavailableCount(product.productId);
                }

                product.isUnavailable = isFamilyUnavailable || product.isUnavailable;
            }

            //skip menus, discontinued, services, products without stock and not visible products
            if (product.productType != 1 || product.isDiscontinued || (!includeMenus && product.isMenu) || (!includeServices && product.duration != 0) || (!ignoreStock && !product.useStock) || product.isNotVisible)
                continue;

            // Products that reach here passed the filter above; with priceListId 0 or less they
            // are returned as they are.
            availableProducts.add(product);

            if (priceListId > 0) {

                boolean assignPrice = false;

                // Every matching row is applied, not only the first, and setProductPrice keeps the
                // lowest price and the highest max price. Example: starting from a zero price,
                // rows of 3.00 and 2.50 leave price 2.50, and the max price is raised to 3.00 if
                // it was lower.
                for (Price price : shopListPrices) {

                    if (price.productId == product.productId) {

                        setProductPrice(product, price);
                        assignPrice = true;
                    }
                }

                // A product with no row in the valid lists falls back to the alternative list;
                // with no row there either, it is not added to pricedProducts.
                if (assignPrice) {
                    pricedProducts.add(product);
                }else if (alternativePriceListId > 0){

                    // only the first alternative price of the product is applied
                    for (Price price : alternativePrices) {

                        // The break below stops at the first matching alternative row, unlike the
                        // loop over the valid lists.
                        if (price.productId == product.productId) {

                            setProductPrice(product, price);
                            pricedProducts.add(product);
                            break;
                        }
                    }
                }
            }
        }

        // With a price list, unpriced products are left out of the result.
        if (priceListId > 0)
            return pricedProducts;

        return availableProducts;
    }

    /**
     * Wraps a single price list id in a list for the overload below.
     */
    private List<Price> getPricesOfFamily (int priceListId, int familyId,boolean onlySoldSizes) throws ConnectionException {
        List<Integer> list = new ArrayList<>();
        list.add(priceListId);
        return getPricesOfFamily(list, familyId,onlySoldSizes);
    }

    /**
     * Price rows of a family's products in the given lists, with offer type, buy and got counts,
     * coupon and list id. Callers pass includeSoldByWeightProducts as onlySoldSizes; when it is
     * true, only sizes whose IsSold is not false count. The ids are comma-joined into IN, and only
     * familyId is bound.
     */
    private List<Price> getPricesOfFamily (List<Integer> priceListIds, int familyId, boolean onlySoldSizes) throws ConnectionException {

        String sPriceListIds = "";
        if (priceListIds != null)
            sPriceListIds = StringUtils.getStringFromList(priceListIds, ",", "");

        // The PR.PriceListId test in WHERE removes rows where the left join found no price, so
        // products without a price in these lists do not appear.
        String sql = " SELECT PR.ProductId, PR.ProductSizeId, PR.Price, PR.OfferPrice, PR.OfferStartDate, PR.OfferEndDate, " +
                " PR.OfferId, PR.OfferType, PR.Buying, PR.Got, OF.Coupon, PR.PriceListId " +
                " FROM FamilyProduct FP " +
                " LEFT JOIN Price PR " +
                " ON (PR.ProductId = FP.ProductId)" +
                " LEFT JOIN ProductSize PS " +
                " ON (PR.ProductSizeId = PS.ProductSizeId)" +
                " LEFT JOIN Offer OF " +
                " ON (PR.OfferId = OF.OfferId)" +
                " WHERE FP.FamilyId=? AND PR.PriceListId IN ("+sPriceListIds+") " + (onlySoldSizes? " AND PS.IsSold != false " : "");

        // The mapped rows go through Price.adjustPriceWithOfferPriceLists, and callers match
        // products against its result, not against the raw rows.
        List<Price> prices = getConnection().query(sql, rs -> {
            Price p = new Price();
            p.productId = rs.getInt("ProductId");
            p.productSizeId = rs.getInt("ProductSizeId");
            p.setPrice(rs.getBigDecimal("Price"));
            p.setOfferPrice(rs.getBigDecimal("OfferPrice"));
            p.setOfferStartDate(rs.getDate("OfferStartDate"));
            p.setOfferEndDate(rs.getDate("OfferEndDate"));
            p.offerId = rs.getInt("OfferId");
            p.offerType = rs.getInt("OfferType");
            p.buying = rs.getInt("Buying");
            p.got = rs.getInt("Got");
            p.coupon = rs.getString("Coupon");
            p.priceListId = rs.getInt("PriceListId");

            return p;
        })
        .withParameters(familyId)
        .go();

        //adjust the price
        return Price.adjustPriceWithOfferPriceLists(prices);
    }

    /**
     * Folds one Price row into the product's shown price, max price and offer flags, keeping the
     * lowest price seen so far and raising the max. An offer is active when the offer price is
     * above 0, both dates are set and now lies between them. An active simple offer (got and
     * buying both 0 or both 1) without a coupon uses the offer price and sets isOffer. With a
     * coupon, or for a buy-got offer, the regular price is used and isPossibleOffer is set.
     * Outside an active offer, a row with an offer id or buy-got counts is marked possible, and
     * any other row is a plain price.
     */
    private void setProductPrice(FamilyProduct product, Price price) {

        BigDecimal productPrice = product.getPrice();
        BigDecimal productMaxPrice = product.getMaxPrice();

        // Reset on every call, so when several rows are applied isPossibleOffer reflects only the
        // last one.
        product.isPossibleOffer = false;

        //is offer
        if (price.getOfferPrice() != null && price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.getOfferPrice().doubleValue() > 0 &&
                DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate())) {

            //is not a buy got offer
            if ((price.got == 0 && price.buying == 0) || (price.got == 1 && price.buying == 1)) {

                // An empty coupon string counts as no coupon.
                if (price.coupon == null || price.coupon.isEmpty()) { // Offer without coupon to apply

                    BigDecimal offerPrice = price.getOfferPrice();
                    // A zero current price means no price yet, so the first offer price is taken;
                    // after that only a lower one replaces it. Example: current 5.00 and offer
                    // 4.00 give 4.00; an offer of 6.00 leaves 5.00.
                    if (offerPrice.compareTo(BigDecimal.ZERO) > 0 && (productPrice.compareTo(BigDecimal.ZERO) == 0 || offerPrice.compareTo(productPrice) < 0))
                        product.setPrice(offerPrice);

                    // The max price only grows, so a later cheaper row never lowers it.
                    if (offerPrice.compareTo(productMaxPrice) > 0)
                        product.setMaxPrice(offerPrice);

                    product.isOffer = true;

                } else if (price.coupon != null){// Offer with coupon (to apply if is put by user)

                    // Reached only with a non-empty coupon. The offer is not applied, only marked
                    // as possible, and the regular price competes for lowest.
                    product.isOffer = false;
                    product.isPossibleOffer = true;

                    if (productPrice.compareTo(BigDecimal.ZERO) == 0 || price.getPrice().compareTo(productPrice) < 0)
                        product.setPrice(price.getPrice());

                    if (price.getPrice().compareTo(productMaxPrice) > 0)
                        product.setMaxPrice(price.getPrice());
                }
            } else if (price.offerId != 0 || (price.got > 0 && price.buying > 0)) { // Is a possible buy got offer (if products > buy offer price)

                // An active offer that is a real buy-got deal, or carries an offer id, shows the
                // regular price and is only marked as possible. An active offer with neither, for
                // example got 2, buying 0 and offer id 0, changes nothing beyond clearing
                // isPossibleOffer.
                product.isOffer = false;
                product.isPossibleOffer = true;

                if (productPrice.compareTo(BigDecimal.ZERO) == 0 || price.getPrice().compareTo(productPrice) < 0)
                    product.setPrice(price.getPrice());

                if (price.getPrice().compareTo(productMaxPrice) > 0)
                    product.setMaxPrice(price.getPrice());
            }

        } else if (price.offerId != 0 || (price.got > 0 && price.buying > 0)) { //Is a possible buy got offer
            // Outside an active period, an offer id or buy-got counts still mark a possible offer,
            // priced with the regular price.
            product.isOffer = false;
            product.isPossibleOffer = true;

            if (productPrice.compareTo(BigDecimal.ZERO) == 0 || price.getPrice().compareTo(productPrice) < 0)
                product.setPrice(price.getPrice());

            if (price.getPrice().compareTo(productMaxPrice) > 0)
                product.setMaxPrice(price.getPrice());

        } else { //is a regular price
            // Plain price: the same lowest-price and highest-max rule as the other branches, with
            // isOffer cleared.
            product.isOffer = false;

            if (productPrice.compareTo(BigDecimal.ZERO) == 0 || price.getPrice().compareTo(productPrice) < 0)
                product.setPrice(price.getPrice());

            if (price.getPrice().compareTo(productMaxPrice) > 0)
                product.setMaxPrice(price.getPrice());
        }
    }

    /**
     * True when the family or its direct parent has an UnavailableFamilies row with IsUnavailable
     * set; grandparents are not checked. familyId is concatenated into the text.
     */
    private boolean isFamilyUnavailable(int familyId) throws ConnectionException {

        String sql = "SELECT COALESCE(UF.IsUnavailable, FALSE ) as FamilyUnavailable, COALESCE(UFP.IsUnavailable, FALSE ) as ParentFamilyUnavailable \n" +
                " FROM Family F \n" +
                " LEFT JOIN UnavailableFamilies UF ON UF.FamilyId = F.FamilyId \n" +
                " LEFT JOIN UnavailableFamilies UFP ON UFP.FamilyId = F.ParentFamilyId \n" +
                " WHERE F.FamilyId = " + familyId;

        Boolean isUnavailable = getConnection().getEntity(sql, rs -> rs.getBoolean("FamilyUnavailable") || rs.getBoolean("ParentFamilyUnavailable"))
                .go();

        // A null result counts as available.
        return isUnavailable != null && isUnavailable;
    }

    /**
     * Ids of every family flagged unavailable, used to mark folder entries.
     */
    private List<Integer> getUnavailableFamilies() throws ConnectionException{

        String sql = "SELECT FamilyId \n" +
                     " FROM UnavailableFamilies \n" +
                     " WHERE IsUnavailable = TRUE ";

        return getConnection().query(sql, rs -> rs.getInt("FamilyId"))
                .go();
    }

    /**
     * Fills the two lists with one entry per active sold size of the family's products that is
     * unavailable or not visible, or leaves both empty when the family itself is unavailable. An
     * UnavailableProducts row with ProductSizeId 0 applies to every size of its product. Example:
     * product 8 with sizes 81 and 82 and a row (8, size 0, unavailable) puts two entries in
     * unavailableList, which equals a sizeCount of 2 and marks the sized product unavailable.
     */
    public void fillNotAvailableOrVisibleProducts(int familyId, boolean isFamilyUnavailable, InventoryInfoList unavailableList, InventoryInfoList notVisibleList) throws ConnectionException {

        if (isFamilyUnavailable)
            return;

        // The IsUnavailable/IsNotVisible condition is part of the join, so only rows flagged one
        // way or the other join at all. DISTINCT keeps one entry per size even when a size-level
        // row and a product-level row both match.
        String sql = " SELECT DISTINCT PS.ProductId, PS.ProductSizeId, UP.IsUnavailable, UP.IsNotVisible " +
                " FROM ProductSize PS " +
                " INNER JOIN FamilyProduct FP ON FP.ProductId = PS.ProductId " +
                " INNER JOIN UnavailableProducts UP ON (UP.ProductSizeId = PS.ProductSizeId " +
                " OR (UP.ProductSizeId = 0 AND UP.ProductId = PS.ProductId)) " +
                " AND (UP.IsUnavailable = 1 OR UP.IsNotVisible = 1) " +
                " WHERE PS.isDiscontinued = 0 AND PS.IsSold = 1 AND FP.FamilyId = ? ";

        // The mapper adds to the caller's lists as a side effect; the list returned by the query
        // is not used.
        getConnection().query(sql, rs -> {

                    InventoryInfo invInfo = new InventoryInfo();
                    invInfo.productId = rs.getInt("ProductId");
                    invInfo.productSizeId =rs.getInt("ProductSizeId");

                    // A row lands in both lists when both flags are set.
                    if (rs.getBoolean("IsNotVisible"))
                        notVisibleList.list.add(invInfo);

                    if (rs.getBoolean("IsUnavailable"))
                        unavailableList.list.add(invInfo);

                    return invInfo;
                })
                .withParameters(familyId)
                .go();
    }

    /**
     * Ids of the family's products that have at least one unavailable active sold size, each
     * listed once; empty when the family itself is unavailable. Unlike the size-count rule used
     * elsewhere, one listed size is enough here.
     */
    public List<Integer> getUnavailableProducts(int familyId, boolean isFamilyUnavailable) throws ConnectionException {

        if (isFamilyUnavailable)
            return new ArrayList<>();

        String sql = " SELECT DISTINCT PS.ProductId " +
                " FROM ProductSize PS " +
                " INNER JOIN FamilyProduct FP ON FP.ProductId = PS.ProductId " +
                " INNER JOIN UnavailableProducts UP ON (UP.ProductSizeId = PS.ProductSizeId " +
                " OR (UP.ProductSizeId = 0 AND UP.ProductId = PS.ProductId)) " +
                " AND UP.IsUnavailable = 1 " +
                " WHERE PS.isDiscontinued = 0 AND PS.IsSold = 1 AND FP.FamilyId = ? ";

        return getConnection().query(sql, rs -> rs.getInt("ProductId"))
                .withParameters(familyId)
                .go();
    }

    /**
     * Caches the distinct ids of products priced in priceListId, plus those in the alternative
     * list when it exists and is either valid or the license is not retail. Both ids are
     * concatenated. The set is stored under priceListId only, so the alternative's own key is not
     * filled.
     */
    private void loadPriceListProducts(int priceListId, int alternativePriceListId) throws ConnectionException {

        StringBuilder sql = new StringBuilder("SELECT DISTINCT ProductId FROM Price \n" +
                        "\tWHERE PriceListId = ");
        sql.append(priceListId);

        if (alternativePriceListId > 0){

            PriceList pl = daoPrices.getPriceList(alternativePriceListId);
            // When the alternative PriceList cannot be loaded it is not added; with a retail
            // license it must also be valid.
            if (pl != null && (pl.isValid() || !isRetailLicense)) {
                sql.append("\tOR PriceListId = ");
                sql.append(alternativePriceListId);
            }
        }

        productsInPriceList.put(priceListId, getConnection().query(sql.toString(), rs -> rs.getInt("ProductId"))
                .go());

    }

    /**
     * Sets the shown price of one entry from rows that may belong to several products. sizeCount
     * tells how many rows to expect: with 0 or 1, the first matching row is applied as the minimum
     * price and the method returns. With more, rows are collected, zero prices kept apart, until
     * their count reaches sizeCount, and then the smallest non-zero price is applied. If no row
     * matches, the price becomes 0 and isOffer false.
     */
    public void assignPriceToProduct(FamilyProduct p, List<Price> prices) {

        int productPrices = p.sizeCount;
        List<Price> sizedPrices = new ArrayList<>();
        List<Price> freePrices = new ArrayList<>();

        for (Price price : prices) {

            if (p.productId != price.productId)
                continue;

            // Example: sizeCount 3 and rows of 0.00, 4.00 and 6.00. At the third row the count
            // reaches 3, and assignSmallestPriceToProduct gets [4.00, 6.00], giving price 4.00 and
            // max 6.00.
            if (productPrices > 1) {

                if (price.getPrice().compareTo(BigDecimal.ZERO) == 0)
                    freePrices.add(price);
                else
                    sizedPrices.add(price);

                // The loop keeps collecting until all expected rows are seen. If every collected
                // row is zero, the list passed on is empty and the price is left as it was.
                if (sizedPrices.size() + freePrices.size() != productPrices)
                    continue;

                //assign minimum price to the product
                assignSmallestPriceToProduct(p, sizedPrices);

            } else //assign price
                assignPriceToProduct(price, p, true);

            return;
        }

        // Fewer rows than sizes: the non-zero ones found are still used.
        if (!sizedPrices.isEmpty()) {
            assignSmallestPriceToProduct(p, sizedPrices);
            return;
        }

        // Reached with no matching rows or, on a sized product, with only zero-priced rows that
        // never reached sizeCount.
        p.setPrice(BigDecimal.ZERO);
        p.isOffer = false;
    }

    /**
     * Finds the cheapest and dearest rows by regular price in one pass, then applies the first as
     * the price and the second as the max price. When a new minimum arrives and no max is set yet,
     * the old minimum becomes the max. Example: [6, 4, 8] gives min 6, then min 4 with max 6, then
     * max 8. A single row sets only the price, and setMaxPrice is not called.
     */
    private void assignSmallestPriceToProduct(FamilyProduct p, List<Price> priceList) {

        Price minPrice = null, maxPrice = null;

        for (Price price : priceList) {

            // Ties keep the earlier row as minimum, since only a strictly smaller price replaces
            // it.
            if (minPrice == null || (minPrice.getPrice().compareTo(price.getPrice()) > 0)) {
                if (maxPrice == null)
                    maxPrice = minPrice;
                minPrice = price;
                continue;
            }

            if (maxPrice == null || (maxPrice.getPrice().compareTo(price.getPrice()) < 0))
                maxPrice = price;
        }

        if (minPrice != null)
            assignPriceToProduct(minPrice, p, true);

        if (maxPrice != null)
            assignPriceToProduct(maxPrice, p, false);
    }
    
    /**
     * Same offer rules as setProductPrice, but the chosen amount is written directly, with no
     * comparison. The minimum call sets the price and flags; the maximum call sets only the max
     * price. With a coupon, or for a possible buy-got offer, the regular price is written rather
     * than the offer price.
     */
    private void assignPriceToProduct(Price price, FamilyProduct p, boolean isMinPrice) {

        // Cleared on each call, before the branch below may set it again.
        p.isPossibleOffer = false;
        //is offer
        if (price.getOfferPrice() != null && price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.getOfferPrice().doubleValue() > 0 &&
                DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate())) {

            //is not a buy got offer
            if ((price.got == 0 && price.buying == 0) || (price.got == 1 && price.buying == 1)) {

                if (price.coupon == null || price.coupon.isEmpty()) { // Offer without coupon to apply

                    if (isMinPrice) {
                        p.setPrice(price.getOfferPrice());
                        p.isOffer = true;
                    } else
                        p.setMaxPrice(price.getOfferPrice());

                } else if (price.coupon != null){// Offer with coupon (to apply if is put by user)

                    if (isMinPrice) {
                        p.setPrice(price.getPrice());
                        p.isOffer = false;
                        p.isPossibleOffer = true;
                    } else
                        p.setMaxPrice(price.getPrice());
                }
            } else if (price.offerId != 0 || (price.got > 0 && price.buying > 0)) { // Is a possible buy got offer (if products > buy offer price)

                if (isMinPrice) {
                    p.setPrice(price.getPrice());
                    p.isOffer = false;
                    p.isPossibleOffer = true;
                } else
                    p.setMaxPrice(price.getPrice());
            }

        //Is a possible buy got offer
        } else if (price.offerId != 0 || (price.got > 0 && price.buying > 0)) {
            if (isMinPrice) {
                p.setPrice(price.getPrice());
                p.isOffer = false;
                p.isPossibleOffer = true;
            } else
                p.setMaxPrice(price.getPrice());

        //is a regular price
        } else {
            if (isMinPrice) {
                p.setPrice(price.getPrice());
                p.isOffer = false;
            } else
                p.setMaxPrice(price.getPrice());
        }
    }


    /**
     * Deletes the direct subfamilies and then the family inside one transaction, committing only
     * when both statements succeed; any Throwable rolls the transaction back and is rethrown. Only
     * Family rows are removed; product links and deeper descendants are not touched here.
     */
    public void deleteFamily(int familyId) throws ConnectionException {

        DatabaseConnection connection = getConnection();
        connection.transactionOpen();
        try {

            connection.execute("DELETE FROM Family WHERE ParentFamilyId = ?").withParameters(familyId).go();
            connection.execute("DELETE FROM Family WHERE FamilyId = ?").withParameters(familyId).go();

        } catch (Throwable e) {
            connection.transactionRollback();
            throw e;
        }

        connection.transactionCommit();
    }


    /**
     * Plain insert with no check for an existing link, unlike updateProductPosition.
     */
    public void assignProductToFamily(int productId, int familyId, int position) throws ConnectionException {

        getConnection().execute("INSERT INTO FamilyProduct ( FamilyId, ProductId, Position)" +
                " VALUES  (?,?,?) ").withParameters(
                familyId,
                productId,
                position)
                .go();
    }


    /**
     * True only when exactly one HiddenFamily row exists for the pair.
     */
    public boolean isHiddenFamily(int familyId, int priceListId) throws ConnectionException {
        int count = getConnection().getNumber("SELECT COUNT(FamilyId) FROM HiddenFamily WHERE FamilyId =? AND PriceListId =?")
                .withParameters(familyId, priceListId)
                .go().intValue();
        return count == 1;
    }


    /**
     * Showing a family deletes its HiddenFamily row. Hiding it inserts one only when none is
     * already there, so repeated hide calls add no rows.
     */
    public void changeFamilyVisibility(int familyId, int priceListId, boolean isVisible) throws ConnectionException {

        if (isVisible){

            getConnection().execute("DELETE FROM HiddenFamily WHERE FamilyId=? AND PriceListId=?")
                    .withParameters(familyId, priceListId)
                    .go();
        }else {
            if (!isHiddenFamily(familyId, priceListId)) {
                getConnection().execute("INSERT INTO HiddenFamily (FamilyId, PriceListId) VALUES (?,?)")
                        .withParameters(familyId, priceListId)
                        .go();
            }
        }
    }

    /**
     * Counts direct children only.
     */
    private int getFoldersCount(int parentFamilyId) throws ConnectionException {

        return getConnection().getNumber("SELECT COUNT(F.FamilyId) FROM Family F WHERE F.ParentFamilyId = ?")
                .withParameters(parentFamilyId)
                .go().intValue();
    }

    /**
     * -1 is passed as the default, so a missing family reads the same as a top-level one.
     */
    private int getParentFamilyId(int familyId) throws ConnectionException {

        return getConnection().getNumber("SELECT F.ParentFamilyId FROM Family F WHERE F.FamilyId = ?", -1)
                .withParameters(familyId)
                .go().intValue();
    }


    /**
     * Writes every editable column from the given object, image included, keyed by familyId.
     */
    private void updateFamily(Family f) throws ConnectionException {

        getConnection().execute("UPDATE Family SET ParentFamilyId = ?, FamilyLevel = ?, " +
                " Name = ?, Position = ?, Image = ? " +
                " WHERE FamilyId = ?")
                .withParameters(
                        f.parentFamilyId,
                        f.familyLevel,
                        f.name,
                        f.position,
                        f.image,
                        f.familyId)
                .go();
    }

    /**
     * Assigns an id when familyId is -1 and a position when position is -1, then inserts. A
     * level-0 family goes after the highest Position among all families; any other family goes
     * after its siblings. The id is written back into f so the caller sees it. Example: with
     * MAX(FamilyId) 41 the new family gets 42, and a new child of a family whose children use
     * positions 0 to 3 gets position 4.
     */
    private void insertFamily(final Family f) throws ConnectionException {

        int familyId = f.familyId == -1 ? getNextFamilyId() : f.familyId;

        if (f.position == -1) {
            if (f.familyLevel == 0) {
                f.position = getNextFamilyPosition();
            } else {
                f.position = getNextFolderPosition(f.parentFamilyId);
            }
        }

        f.familyId = familyId;

        String sql = "INSERT INTO Family (FamilyId, ParentFamilyId, FamilyLevel, Name, Position, Image) " +
                "VALUES (?, ?, ?, ?, ?, ?)";

        getConnection().execute(sql).withParameters(
                                                        familyId,
                                                        f.parentFamilyId,
                                                        f.familyLevel,
                                                        f.name,
                                                        f.position,
                                                        f.image)
                                                    .go();
    }

    /**
     * With an empty table MAX yields the default 0, so the first id is 1.
     */
    private int getNextFamilyId() throws ConnectionException {

        return getConnection().getNumber("SELECT MAX(F.FamilyId) FROM Family F", 0)
                .go().intValue() + 1;
    }

    /**
     * The default -1 makes the first position 0; the maximum is taken over every Family row,
     * subfamilies included.
     */
    private int getNextFamilyPosition() throws ConnectionException {

        return getConnection().getNumber("SELECT MAX(F.Position) FROM Family F", -1)
                .go().intValue() + 1;
    }

    /**
     * Same rule, within one parent's children.
     */
    private int getNextFolderPosition(int parentFamilyId) throws ConnectionException {

        return getConnection().getNumber("SELECT MAX(F.Position) FROM Family F WHERE F.ParentFamilyId = ?", -1)
                .withParameters(parentFamilyId)
                .go().intValue() + 1;
    }

    /**
     * The next free position after the family's largest one, or 0 when the family has no products;
     * for positions 0 to 4 it returns 5.
     */
    public int getNextProductPositionInFamily(int familyId) throws ConnectionException {

        Number position = getConnection().getNumber(" SELECT MAX(Position) FROM FamilyProduct WHERE FamilyId=?")
                .withParameters(familyId)
                .go();

        if (position != null)
            return position.intValue() + 1;

        return 0;
    }

    /**
     * Top-level families, for kiosk selection.
     */
    public List<Family> getKioskFamilySelectionList(int priceListId) throws ConnectionException {

        return getKioskFamilySelectionList(priceListId, true);
    }

    /**
     * All families that are not top-level, for kiosk selection.
     */
    public List<Family> getKioskSubFamilySelectionList(int priceListId) throws ConnectionException {

        return getKioskFamilySelectionList(priceListId, false);
    }

    /**
     * Families in MsgCloud's language with an isVisibleInKiosk flag taken from ShopKioskFamily,
     * excluding those hidden for priceListId; isParent picks either top-level families or all the
     * rest. priceListId is concatenated, and the two language ids are bound.
     */
    private List<Family> getKioskFamilySelectionList(int priceListId, boolean isParent) throws ConnectionException {

        StringBuilder sql = new StringBuilder("SELECT F.FamilyId, COALESCE(NULLIF(FT.Name,''),NULLIF(FT2.Name,''),F.Name) AS Name,");
        sql.append(getSecureImage("F.Image", "Image"));
        sql.append("   , COALESCE(SF.FamilyId,0) AS KioskFamilyId, F.ParentFamilyId \n" +
                "   FROM Family F \n" +
                "   LEFT JOIN ShopKioskFamily SF ON (SF.FamilyId = F.FamilyId) \n" +
                "\t  LEFT JOIN FamilyTranslation FT ON FT.LanguageId = ? AND FT.FamilyId = F.FamilyId \n" +
                "\t  LEFT JOIN FamilyTranslation FT2 ON FT2.LanguageId = ? AND FT2.FamilyId = F.FamilyId \n");

        if (isParent)
            sql.append("WHERE F.ParentFamilyId = -1 \n");
        else
            sql.append("WHERE F.ParentFamilyId <> -1 \n");

        sql.append(" AND NOT EXISTS(SELECT PriceListId FROM HiddenFamily WHERE FamilyId=F.FamilyId AND PriceListId=").append(priceListId).append(" )");
        sql.append("ORDER BY F.Position ");


        return getConnection().query(sql.toString(), rs -> {
                    Family f = new Family();
                    f.familyId = rs.getInt("FamilyId");
                    f.name = rs.getString("Name");
                    f.image = rs.getBytes("Image");
                    // Any ShopKioskFamily match gives a non-zero KioskFamilyId and so a selected
                    // flag.
                    f.isVisibleInKiosk = rs.getInt("KioskFamilyId") > 0;
                    f.parentFamilyId = rs.getInt("ParentFamilyId");

                    return f;
                })
                .withParameters(MsgCloud.getLanguageId(), MsgCloud.getShopLanguageId())
                .go();
    }

    /**
     * Replaces the kiosk selection: every ShopKioskFamily row is deleted, whatever its shop, and
     * then one row per id is inserted with shopId. The statements run without a transaction, so an
     * error partway leaves a partial selection.
     */
    public void saveShopKioskFamilies(int shopId, List<Integer> kioskFamiliesId) throws ConnectionException {

        getConnection().execute("DELETE FROM ShopKioskFamily  ").go();

        for (int familyId : kioskFamiliesId){

            getConnection().execute("INSERT INTO ShopKioskFamily(ShopId, FamilyId) VALUES (?,?)")
                    .withParameters(shopId, familyId)
                    .go();
        }
    }


    /**
     * One UPDATE per image, using ImageEntity.id as the FamilyId.
     */
    public void saveFamilyImages(List<ImageEntity> images) throws ConnectionException {

        for (ImageEntity image : images){

            String sql = "UPDATE Family SET Image=? WHERE FamilyId=?";

            getConnection().execute(sql)
                    .withParameters(image.image, image.id)
                    .go();
        }
    }

    /**
     * True when the family's products, counted per size, include one marked IsInContainer, or when
     * one of their sizes has a modifier group whose modifier product is marked so. COUNT always
     * returns one row, so get(0) has a value.
     */
    public boolean familyContainsProductsThatRequireContainer(int familyId) throws ConnectionException {

        String sql = "SELECT COUNT(PS.ProductSizeId) as ProductCount \n" +
                "FROM ProductSize PS \n" +
                "INNER JOIN Product P ON P.ProductId = PS.ProductId \n" +
                "INNER JOIN FamilyProduct FP ON FP.ProductId = P.ProductId \n" +
                "LEFT JOIN ProductModifiersGroup PMG ON PMG.ProductSizeId = PS.ProductSizeId \n" +
                "LEFT JOIN Modifier M ON M.ModifiersGroupId = PMG.ModifiersGroupId \n" +
                "LEFT JOIN ProductSize MPS ON MPS.ProductSizeId = M.ProductSizeId \n" +
                "LEFT JOIN Product MP ON MP.ProductId = MPS.ProductId \n" +
                "WHERE (P.IsInContainer = true OR MP.IsInContainer = true) AND FP.FamilyId = ?" ;

            return getConnection().query(sql, rs -> rs.getInt("ProductCount") > 0)
                    .withParameters(familyId)
                    .go()
                    .get(0);
    }

    /**
     * Same check across all products, ignoring families and modifiers.
     */
    public boolean existsProductThatRequireContainer() throws ConnectionException {

        String sql = "SELECT COUNT(P.ProductId) as ProductCount \n" +
                "FROM Product P  \n" +
                "WHERE (P.IsInContainer = true) " ;

        return getConnection().query(sql, rs -> rs.getInt("ProductCount") > 0)
                .go()
                .get(0);
    }

    /**
     * Families to consider together with familyId for container products. familyId appears once
     * per in-container product it holds, followed by the distinct families of in-container
     * modifier products used by its sizes. The result may repeat ids, and a modifier product with
     * no family yields 0, since getInt reads SQL NULL as 0.
     */
    public List<Integer> getFamiliesWithProductsThatRequireContainer(int familyId) throws ConnectionException {

        String sql = "SELECT FP.FamilyId \n" +
                "FROM Product P \n" +
                "INNER JOIN FamilyProduct FP ON FP.ProductId = P.ProductId \n" +
                "WHERE P.IsInContainer = true AND FP.FamilyId = ?" ;

        List<Integer> mainFamilies = getConnection().query(sql, rs -> rs.getInt("FamilyId"))
                .withParameters(familyId)
                .go();

        List<Integer> modifierFamilies = new ArrayList<>(mainFamilies);

        // The left joins reach from the family's sizes through modifier groups and modifiers to
        // the modifier product and its family links; the WHERE on MP makes those matches required.
        sql = "SELECT DISTINCT MFP.FamilyId \n" +
                "FROM ProductSize PS \n" +
                "INNER JOIN Product P ON P.ProductId = PS.ProductId \n" +
                "INNER JOIN FamilyProduct FP ON FP.ProductId = P.ProductId \n" +
                "LEFT JOIN ProductModifiersGroup PMG ON PMG.ProductSizeId = PS.ProductSizeId \n" +
                "LEFT JOIN Modifier M ON M.ModifiersGroupId = PMG.ModifiersGroupId \n" +
                "LEFT JOIN ProductSize MPS ON MPS.ProductSizeId = M.ProductSizeId \n" +
                "LEFT JOIN Product MP ON MP.ProductId = MPS.ProductId \n" +
                "LEFT JOIN FamilyProduct MFP ON MFP.ProductId = MP.ProductId \n" +
                "WHERE MP.IsInContainer = true AND FP.FamilyId = ?" ;

        modifierFamilies.addAll(getConnection().query(sql, rs -> rs.getInt("FamilyId"))
                .withParameters(familyId)
                .go());

        return modifierFamilies;
    }

    /**
     * Active in-container products of the family and of its direct subfamilies, ordered by
     * FamilyProduct position, so products from different families interleave by their position
     * numbers. familyId is concatenated; the two language ids are bound.
     */
    public List<Product> getProductsThatRequireContainerByFamily(int familyId) throws ConnectionException {

        String sql = " SELECT P.ProductId, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name," +
                getSecureImage("PI.Image", "Image") + " , P.BackgroundColor, P.IsSized, P.IsSoldByDosage\n" +
                " FROM Product P\n" +
                " INNER JOIN FamilyProduct FP " +
                " ON (FP.ProductId = P.ProductId)\n" +
                " INNER JOIN Family F " +
                " ON (FP.FamilyId = F.FamilyId)\n" +
                " LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n" +
                " LEFT JOIN ProductTranslation PT ON PT.LanguageId = ? AND PT.ProductId = P.ProductId \n" +
                "LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ? AND PT2.ProductId = P.ProductId \n" +
                "WHERE P.IsDiscontinued=false AND P.ProductType=1 AND P.IsInContainer = true AND\n" +
                "(FP.FamilyId =" + familyId + " OR F.ParentFamilyId =" + familyId+")\n" +
                " ORDER BY FP.Position\n " ;

        return getConnection().query(sql, rs -> {
                    Product p = new Product();
                    p.productId = rs.getInt("ProductId");
                    p.setName(rs.getString("Name"));
                    p.image = rs.getBytes("Image");
                    p.backgroundcolor = rs.getLong("BackgroundColor");
                    p.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
                    p.isSoldByDosage = rs.getBoolean("IsSoldByDosage");

                    return p;
                })
                .withParameters(MsgCloud.getLanguageId(), MsgCloud.getShopLanguageId())
                .go();

    }

    /**
     * Sets sizeCount to the number of active sold sizes of each product in the map, in one query.
     * Products with no such size return no row and keep their current value. The mapper returns
     * null because only the side effect is used.
     */
    public void fillProductSizeIds(HashMap<Integer, Product> allProducts) throws ConnectionException {

        if (allProducts.isEmpty())
            return;

        StringBuilder allSizesSql = getFillProductSizeSql(allProducts.keySet());

        getConnection().query(allSizesSql.toString(), rs -> {

                    int productId = rs.getInt("ProductId");

                    Product p =  allProducts.get(productId);
                    if (p != null)
                        p.sizeCount = rs.getInt("Sizes");

                    return null;
                })
                .go();
    }

    /**
     * Same as fillProductSizeIds, but also passes the smallest and largest KCal to fillKcals, and
     * skips entries whose isProduct is false.
     */
    public void fillProductSizeIdsAndKcals(Map<Integer, FamilyProduct> allProducts) throws ConnectionException {

        if (allProducts.isEmpty())
            return;

        StringBuilder allSizesSql = getFillProductSizeSql(allProducts.keySet());

        getConnection().query(allSizesSql.toString(), rs -> {

                    int productId = rs.getInt("ProductId");

                    FamilyProduct p =  allProducts.get(productId);
                    if (p != null && p.isProduct) {
                        p.sizeCount = rs.getInt("Sizes");
                        p.fillKcals(rs.getInt("MinKcal"), rs.getInt("MaxKcal"));
                    }

                    return null;
                })
                .go();
    }

    /**
     * Builds the grouped count and kcal query with the keys comma-joined into IN; for keys 5 and 9
     * the list is "(5,9)". Callers return early on an empty map, since "IN ()" would not be valid
     * SQL.
     */
    private StringBuilder getFillProductSizeSql(Set<Integer> allProductsKeys) {

        StringBuilder allSizesSql = new StringBuilder();
        allSizesSql.append( " SELECT ProductId, COUNT(ProductSizeId) as Sizes, MIN(KCal) as MinKcal, MAX(Kcal) as MaxKcal  FROM ProductSize \n" +
                            " WHERE IsDiscontinued=false AND IsSold = true AND ProductId IN (");

        Object[] arr = allProductsKeys.toArray();

        for (int i=0; i < arr.length; i++) {
            if (i > 0)
                allSizesSql.append(",");

            allSizesSql.append(arr[i]);
        }
        allSizesSql.append(") GROUP BY ProductId");
        return allSizesSql;
    }

    /**
     * Name search across several families. Availability is loaded per family, and one query finds
     * products whose resolved name contains productName. The same product rules as
     * getFamilyProducts then apply, apart from the not-visible check. With priceListId > 0 only
     * products that got a price are returned.
     */
    public List<FamilyProduct> getProductsInFamilyListByName(List<Integer> familyList, String productName, int priceListId, boolean includeMenus, int languageId, boolean includeServices, boolean ignoreStock, boolean includeSoldByWeightProducts) throws ConnectionException {

        List<Integer> unavailableProducts = new ArrayList<>();
        List<Integer> unavailableFamilies = new ArrayList<>();
        // Each family costs two queries here: one for its own and its parent's flag, and one for
        // its unavailable products.
        for (Integer id : familyList) {
            boolean isFamilyUnavailable = isFamilyUnavailable(id);
            unavailableProducts.addAll(getUnavailableProducts(id, isFamilyUnavailable));
            if (isFamilyUnavailable)
                unavailableFamilies.add(id);
        }

        StringBuilder sql = new StringBuilder("SELECT FP.FamilyId, P.ProductId, P.IsSized, P.IsSoldByDosage, P.MeasuringUnitId, P.BackgroundColor, P.duration, ");
        sql.append(getSecureImage("PI.Image", "Image"));
        sql.append(", P.ProductType, P.IsDiscontinued, P.IsMenu, P.UseStock, PX.`Value` AS Allergens, ");

        if (languageId != MsgCloud.getShopLanguageId())
            sql.append(" COALESCE(PT.Ingredients, PT2.Ingredients) AS Ingredients,  COALESCE(PT.Description, PT2.Description) AS Description,  COALESCE(PT.Name,PT2.Name,P.Name) AS Name \n");
        else
            sql.append(" PT.Ingredients AS Ingredients,  PT.Description AS Description,  COALESCE(PT.Name,P.Name) AS Name \n");

        sql.append(" FROM FamilyProduct FP  INNER JOIN Product P ON (FP.ProductId = P.ProductId) " +
                " LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) " +
                " LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) " +
                " LEFT JOIN ProductTranslation PT ON (PT.ProductId=P.ProductId AND PT.LanguageId = ");
            sql.append(languageId).append(" ) ");

        if (languageId != MsgCloud.getShopLanguageId())
            sql.append(" LEFT JOIN ProductTranslation PT2 ON (PT2.ProductId = P.ProductId AND PT2.LanguageId = ").append(MsgCloud.getShopLanguageId()).append(" ) ");

        // The family ids are comma-joined into the text; only the name pattern is bound.
        sql.append(" WHERE FP.FamilyId IN (").append(familyList.stream().map(String::valueOf).collect(Collectors.joining(","))).append(")");

        // The name test mirrors the Name column, including PT2 only when that join exists.
        if (languageId != MsgCloud.getShopLanguageId())
            sql.append(" AND COALESCE(PT.Name, PT2.Name, P.Name) LIKE ? ");

        else
            sql.append(" AND COALESCE(PT.Name, P.Name) LIKE ? ");

        sql.append(" ORDER BY FP.Position ");

        // productName is wrapped in % on both sides, so an empty name matches every product with a
        // non-null resolved name.
        List<FamilyProduct> allProducts = getConnection().query(sql.toString(), rs -> {

            FamilyProduct p = new FamilyProduct();
            p.productId = rs.getInt("ProductId");
            p.setName(rs.getString("Name"));
            p.ingredients = rs.getString("Ingredients");
            p.description = rs.getString("Description");
            p.setImage(rs.getBytes("Image"));
            p.color = rs.getLong("BackgroundColor");
            p.duration = rs.getInt("Duration");
            p.isParentFolder = false;
            p.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
            p.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
            p.setAllergens(rs.getString("Allergens"));
            p.isProduct = true;
            p.productType = rs.getInt("ProductType");
            p.isDiscontinued = rs.getBoolean("IsDiscontinued");
            p.isMenu = rs.getBoolean("IsMenu");
            p.useStock = rs.getBoolean("UseStock");
            int familyId = rs.getInt("FamilyId");


            // The stream narrows familyList to this row's FamilyId, so the check is true when that
            // family is among the unavailable ones.
            p.isUnavailable = unavailableProducts.contains(p.productId) || familyList.stream().filter(id -> id == familyId).anyMatch(unavailableFamilies::contains);
            return p;
        })
        .withParameters("%" + productName + "%")
        .go();

        List<FamilyProduct> availableProducts = new ArrayList<>();
        for (FamilyProduct product : allProducts) {
            //skip menus, discontinued, services and products without stock
            if (product.productType != 1 || product.isDiscontinued || (!includeMenus && product.isMenu) || (!includeServices && product.duration != 0) || (!ignoreStock && !product.useStock))
                continue;

            availableProducts.add(product);
        }

        //Add prices to the available products for this price list
        if (priceListId > 0) {
            // Prices come family by family from every valid list for priceListId, and then from
            // the alternative list when there is one.
            List<Integer> alternativePriceListIds = daoPrices.getAllValidPriceListIds(priceListId);
            List<Price> shopListPricesOfSelectedFamilies = new ArrayList<>();
            for (Integer id: familyList) {
                shopListPricesOfSelectedFamilies.addAll(getPricesOfFamily(alternativePriceListIds, id, includeSoldByWeightProducts));
            }

            int alternativePriceListId = daoPrices.getAlternativePriceList(priceListId);
            List<Price> alternativePrices = new ArrayList<>();
            for (Integer id: familyList) {
                alternativePrices.addAll(alternativePriceListId != 0 ? getPricesOfFamily(alternativePriceListId, id, includeSoldByWeightProducts) : new ArrayList<>());
            }

            List<FamilyProduct> availableProductsOfSelectedPriceList = new ArrayList<>();
            // All matching rows from the valid lists are applied; only products with none there
            // look at the alternative rows.
            for (FamilyProduct product : availableProducts) {
                boolean assignPrice = false;
                for (Price price : shopListPricesOfSelectedFamilies) {
                    if (price.productId == product.productId) {
                        setProductPrice(product, price);
                        assignPrice = true;
                    }
                }

                if (assignPrice) {
                    availableProductsOfSelectedPriceList.add(product);
                }else if (alternativePriceListId > 0){

                    // Here every matching alternative row is applied, so a product with several
                    // alternative rows ends with the lowest of them, whereas getFamilyProducts
                    // takes only the first.
                    for (Price price : alternativePrices) {
                        if (price.productId == product.productId) {
                            setProductPrice(product, price);
                            assignPrice = true;
                        }
                    }

                    if (assignPrice) {
                        availableProductsOfSelectedPriceList.add(product);
                    }
                }
            }

            // Products without any price are left out.
            return availableProductsOfSelectedPriceList;
        }

        return availableProducts;
    }
}
