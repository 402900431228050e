/*
 * Reads and writes the product catalogue in the local database: products, their sizes, prices, bar
 * codes, references, images, allergens, weights, modifier groups, situations and related lookups.
 * The two search paths feed one result shape. getProductPages first tries a bar code match through
 * getProductsByBarCode and otherwise runs the filtered query from DaoProductSQLHelper. In both
 * paths the rows are collapsed per product by getNotRepeatedProducts, priced by
 * assignPriceToProduct and cut into pages by paginateProducts. Translated names come from COALESCE
 * over the session language, then the shop language, then the base Product or size name. The
 * injected family, tax and price DAOs are used only by the methods that need those related
 * records.
 */
package icg.android.database.services.product;

import icg.android.database.services.DaoBase;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.Page;
import icg.tpv.entities.allergen.AllergensHelper;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.CrossSelling;
import icg.tpv.entities.product.CrossSellingProduct;
import icg.tpv.entities.product.DimensionValue;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductAssociation;
import icg.tpv.entities.product.ProductConfirmationMessage;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductModifiersGroup;
import icg.tpv.entities.product.ProductSituation;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductWeight;
import icg.tpv.entities.product.Reference;
import icg.tpv.entities.product.SerialNumberData;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.mappers.BarCodeMapper;
import icg.tpv.mappers.PriceMapper;
import icg.tpv.mappers.ProductMapper;
import icg.tpv.mappers.ProductSizeMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class DaoProduct extends DaoBase {
    /**
     * Used only by assignPriceToProductSizes, to ask for the alternative price list when a size
     * has no price in the current list.
     */
    private final DaoPrices daoPrices;
    /**
     * Used by getFullProduct to resolve family and parent family, and by loadCrossSellingProducts
     * to fill size ids, kilocalories and prices of the cross-selling products.
     */
    private final DaoFamily daoFamily;
    /**
     * Loads the sale and purchase tax lists that getFullProduct attaches to the product.
     */
    private final DaoTax daoTax;

    @Inject
    public DaoProduct(DaoFamily daoFamily, DaoTax daoTax, DaoPrices daoPrices) {
        this.daoFamily = daoFamily;
        this.daoTax = daoTax;
        this.daoPrices = daoPrices;
    }

    /**
     * Returns the id of the first active size of a product, ordered by Position, because
     * getProductSizes sorts that way and excludes discontinued sizes. Any exception, including a
     * connection failure, is swallowed and reported as 0, the same value as a product with no
     * active sizes. Callers therefore cannot tell "no sizes" from "query failed".
     */
    public int getProductSizeId(int productId) {
        try {
            List<ProductSize> productSizes = getProductSizes(productId);

            // Element 0 is the size with the lowest Position. For sizes at positions 2 and 1, the
            // one at position 1 is chosen.
            if (!productSizes.isEmpty()) {
                return productSizes.get(0).productSizeId;
            }
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Maps a size id back to its product. Gives 0 when getNumber returns null, which happens when
     * no ProductSize row has that id.
     */
    public int getProductIdByProductSizeId(int productSizeId) throws ConnectionException {
        Number result = getConnection().
                getNumber("SELECT ProductId FROM ProductSize WHERE ProductSizeId=?").
                withParameters(productSizeId)
                .go();

        if (result != null) {
            return result.intValue();
        } else {
            return 0;
        }
    }

    /**
     * Searches by bar code using LIKE on both ProductSize.BarCode and the BarCode table, so
     * wildcards in mainFilter are honoured. It returns null, not an empty list, when nothing
     * matches or every matching product is discontinued. getProductPages relies on that null to
     * fall back to the general query. Otherwise it returns one product per id, ordered by name,
     * each carrying the first matching size and priced from productFilter.priceListId.
     */
    private List<Product> getProductsByBarCode(final ProductFilter productFilter) throws ConnectionException {
        String sql = " SELECT PS.ProductId, PS.ProductSizeId FROM ProductSize PS " +
                " WHERE PS.BarCode LIKE ? " +
                " UNION " +
                " SELECT PS.ProductId, PS.ProductSizeId FROM BarCode BC " +
                " INNER JOIN ProductSize PS ON BC.ProductSizeId = PS.ProductSizeId " +
                " WHERE BC.BarCode LIKE ? ";

        // The UNION removes identical (ProductId, ProductSizeId) pairs only. A product with two
        // matching sizes still appears twice, and the lists built below repeat its id.
        List<ProductSize> productSizes = getConnection().query(sql, set -> {
            ProductSize productSize = new ProductSize();
            productSize.productId = set.getInt("ProductId");
            productSize.productSizeId = set.getInt("ProductSizeId");
            return productSize;
        }).withParameters(productFilter.mainFilter, productFilter.mainFilter).go();

        if (productSizes == null || productSizes.isEmpty()) {
            return null;
        }

        // productIdList and the placeholder string are built in step, one "?" per hit. The same
        // placeholder string is reused later in the price query, so both IN lists stay the same
        // length.
        List<Integer> productIdList = new ArrayList<>();

        StringBuilder productIdPlaceholders = new StringBuilder();
        for (ProductSize ps : productSizes) {
            // A comma goes before every placeholder except the first. For three hits the string
            // becomes "?,?,?".
            if (!productIdPlaceholders.toString().isEmpty()) {
                productIdPlaceholders.append(",");
            }
            productIdList.add(ps.productId);

            productIdPlaceholders.append("?");
        }

        //get products by ids in productIdList
        sql = " SELECT P.ProductId, P.Name AS Name, P.IsSized, P.IsSoldByDosage, MIN(R.Reference) AS Reference, " +
                " PX.`Value` AS Allergens, P.Reference as ProductReference, P.BackgroundColor " +
                " FROM Product P " +
                " LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) " +
                "  LEFT JOIN Reference R ON (R.ProductId = P.ProductId) " +
                " WHERE (P.IsDiscontinued=false) " +
                " AND P.ProductId IN (" + productIdPlaceholders + ") ";

        // Grouping by every non-aggregated column lets MIN(R.Reference) collapse the several
        // Reference rows a product may have into one row per product, keeping the lowest
        // reference.
        sql += " GROUP BY P.ProductId, P.Name, P.IsSized, P.IsSoldByDosage, " +
                " PX.`Value`, P.Reference, P.BackgroundColor " +
                "ORDER BY P.Name ";

        // isSized is also true for dosage products, so they are treated like sized products
        // wherever isSized is checked. isUnavailable is forced to false on this path because no
        // availability table is joined.
        List<Product> products = getConnection().query(sql, rs -> {
            Product product = new Product();
            product.productId = rs.getInt("ProductId");
            product.setName(rs.getString("Name"));
            product.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
            product.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
            product.reference = new Reference();
            product.reference.setReference(rs.getString("Reference"));
            product.productReference = rs.getString("ProductReference");
            product.codedAllergens = rs.getString("Allergens");
            product.backgroundcolor = rs.getInt("BackgroundColor");
            product.isUnavailable = false;

            ProductSize size = new ProductSize();
            size.productId = product.productId;

            // Each product gets one size: the first hit in productSizes with the same product id.
            // If product 7 matched through sizes 70 and 71, in that order, the product carries
            // only size 70.
            for (ProductSize productSize : productSizes) {
                if (productSize.productId == product.productId) {
                    size.productSizeId = productSize.productSizeId;
                    break;
                }
            }

            product.getSizes().add(size);

            return product;
        }).withParameters(productIdList.toArray()).go();

        // The products query filters discontinued products. Matching bar codes whose products are
        // all discontinued therefore also end in null.
        if (products == null || products.isEmpty()) {
            return null;
        }

        // mergeSizes is false because each product already carries its chosen size. Any repeated
        // product is dropped, not merged.
        List<Product> notRepeatedProducts = getNotRepeatedProducts(products, false);

        List<Price> prices = null;
        try {
            // The price list id is appended only after the products query has run. The list now
            // binds the IN placeholders first and the PriceListId placeholder last. For example,
            // ids [7, 9] with price list 3 become [7, 9, 3]. Appending earlier would leave an
            // extra parameter on the products query.
            productIdList.add(productFilter.priceListId);

            sql = " SELECT PR.ProductId, PR.ProductSizeId, PR.Price, PR.OfferPrice, PR.OfferStartDate, PR.OfferEndDate " +
                    " FROM Price PR " +
                    " WHERE PR.ProductId IN (" + productIdPlaceholders + ") " +
                    " AND PR.PriceListId = ?";

            // Any error in the price query is swallowed. prices stays null, and the products are
            // then returned without assignPriceToProduct being called on them.
            prices = getConnection().query(sql, rs -> {
                Price price = new Price();
                price.productId = rs.getInt("ProductId");
                price.productSizeId = rs.getInt("ProductSizeId");
                price.setOfferStartDate(rs.getDate("OfferStartDate"));
                price.setOfferEndDate(rs.getDate("OfferEndDate"));
                price.setPrice(rs.getBigDecimal("Price"));
                price.setOfferPrice(rs.getBigDecimal("OfferPrice"));

                return price;
            }).withParameters(productIdList.toArray()).go();
        } catch (Exception e) {

        }

        // Each product takes the first price row with its product id, which may belong to a
        // different size than the one the product carries.
        if (prices != null) {
            for (Product product : notRepeatedProducts) {
                assignPriceToProduct(product, prices);
            }
        }

        return notRepeatedProducts;
    }

    /**
     * Entry point for catalogue searches. A non-empty main filter is tried as a bar code first. If
     * that yields nothing, the general filtered query runs. Both paths end in paginateProducts,
     * which caps the result at 500 products.
     */
    public List<Page<Product>> getProductPages(final ProductFilter productFilter, int itemsPerPage, boolean withImages) throws ConnectionException {
        List<Product> productsByBarcode = null;

        // Only filters with a main filter are tried as bar codes. Otherwise productsByBarcode
        // stays null and the general query below always runs.
        if (productFilter.isFilteredByMainFilter()) {
            productsByBarcode = getProductsByBarCode(productFilter);
        }

        if (productsByBarcode == null) {
            DaoProductSQLHelper.Query productsQuery = DaoProductSQLHelper.getProductsSelectSQL(productFilter, withImages);

            // The general query gives one row per product size, carrying the availability flag,
            // and the image only when withImages is true. The column is read only in that case
            // because the SQL helper is told whether to select it.
            List<Product> products = getConnection().query(productsQuery.sql, rs -> {
                Product product = new Product();
                product.productId = rs.getInt("ProductId");
                product.setName(rs.getString("Name"));
                product.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
                product.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
                product.reference = new Reference();
                product.reference.setReference(rs.getString("Reference"));
                product.productReference = rs.getString("ProductReference");
                product.codedAllergens = rs.getString("Allergens");

                product.isUnavailable = rs.getBoolean("IsUnavailable");

                ProductSize size = new ProductSize();
                size.productId = product.productId;
                size.productSizeId = rs.getInt("ProductSizeId");
                product.getSizes().add(size);

                product.backgroundcolor = rs.getInt("BackgroundColor");

                if (withImages)
                    product.image = rs.getBytes("Image");

                return product;
            }).withParameters(productsQuery.parameters).go();

            // Sorting happens in Java, case-insensitively, before de-duplication. The product kept
            // for each id is therefore at its name's position. For example, "apple", "Banana",
            // "cherry" keep that order, where a case-sensitive sort would put "Banana" first.
            Collections.sort(products, (product, other) -> product.getName().compareToIgnoreCase(other.getName()));

            // mergeSizes is true, so every size row of the same product is folded into the first
            // product object. A product with three size rows comes back once with three sizes.
            productsByBarcode = getNotRepeatedProducts(products, true);

            List<Price> prices = null;
            try {
                // Prices are fetched only for the de-duplicated list, using the price list the
                // filter carries. Any failure is swallowed and leaves the products unpriced.
                DaoProductSQLHelper.Query pricesQuery = DaoProductSQLHelper.getProductPricesSQL(productsByBarcode, productFilter);
                prices = getConnection().query(pricesQuery.sql, rs -> {
                    Price price = new Price();
                    price.productId = rs.getInt("ProductId");
                    price.productSizeId = rs.getInt("ProductSizeId");
                    price.setOfferStartDate(rs.getDate("OfferStartDate"));
                    price.setOfferEndDate(rs.getDate("OfferEndDate"));
                    price.setPrice(rs.getBigDecimal("Price"));
                    price.setOfferPrice(rs.getBigDecimal("OfferPrice"));

                    return price;
                }).withParameters(pricesQuery.parameters).go();
            } catch (Exception e) {

            }

            if (prices != null) {
                for (Product product : productsByBarcode) {
                    assignPriceToProduct(product, prices);
                }
            }
        }

        // Both the bar code path and the general path end here. The bar code path may be null only
        // when it was never tried, and in that case the general path has replaced it.
        return paginateProducts(productsByBarcode, itemsPerPage);
    }

    /**
     * Splits products into pages of itemsPerPage, considering at most the first 500 products.
     * Every page carries the same totalPages and its own zero-based numPage. itemsPerPage must be
     * positive: zero throws ArithmeticException at the division.
     */
    private List<Page<Product>> paginateProducts(List<Product> products, int itemsPerPage) {
        //pagination
        List<Page<Product>> pages = new ArrayList<>();
        Product product;

        // Products beyond index 499 are dropped silently. With 620 products, only 500 are paged.
        int max = Math.min(products.size(), 500);

        // totalPages is the rounded-up quotient. For 23 products and 10 per page, 23 / 10 = 2, the
        // remainder 3 adds one page, and the total is 3, with pages holding 10, 10 and 3.
        int totalPages = max / itemsPerPage;
        if (max % itemsPerPage != 0) {
            totalPages++;
        }

        // One page always exists. An empty product list therefore returns a single empty page,
        // whose totalPages and numPage are never assigned by this loop.
        pages.add(new Page<>());
        int currentPage = 0;

        for (int index = 0; index < max; index++) {
            product = products.get(index);

            // A new page opens only when the current one is full and another product still has to
            // be placed, so no trailing empty page is created.
            if (pages.get(currentPage).elements.size() >= itemsPerPage) {
                pages.add(new Page<>());
                currentPage++;
            }

            pages.get(currentPage).elements.add(product);
            pages.get(currentPage).totalPages = totalPages;
            pages.get(currentPage).numPage = currentPage;
        }

        return pages;
    }

    /**
     * Uses the session language. Translations then fall back to the shop language and to the base
     * name.
     */
    public Product getProduct(int productId) throws ConnectionException {
        return getProduct(productId, MsgCloud.getLanguageId());
    }

    /**
     * Checks one shop, product and size for an active unavailability row. The count is compared
     * with exactly 1, so the method is true only when exactly one such row exists.
     */
    public boolean getProductUnavailable(int shopId,int productId,int productSizeId) throws ConnectionException {
        boolean isUnavailable = false;
        String sql = "Select COUNT(1) AS IsUnavailable from UnavailableProducts UP \n" +
                " WHERE UP.ShopId = ? AND UP.ProductId = ? AND UP.ProductSizeId = ? AND IsUnavailable = 1";
        isUnavailable = getConnection().getEntity(sql, rs -> {
            return rs.getInt("IsUnavailable") == 1;
        }).withParameters(shopId,productId,productSizeId).go();
        return isUnavailable;
    }

    /**
     * Loads one product's own columns, with image, allergens, big image and measuring unit, but
     * without sizes, prices or taxes. languageId picks the preferred translation. It never returns
     * null: a missing product yields a freshly constructed Product.
     */
    public Product getProduct(int productId, int languageId) throws ConnectionException {
        // COALESCE(NULLIF(...)) turns empty translations into NULL, so the name falls back from
        // the requested language, to the shop language, to Product.Name. For example, a blank
        // translation in the requested language and "Café" in the shop language give "Café".
        // ProductExtra Type 2 supplies the coded allergens and Type 1 the big image.
        String sql = "SELECT P.ProductId, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, P.IsSized, P.IsSoldByDosage, P.MeasuringUnitId, P.SizeTableId, P.UseStock, \n" +
                "  P.IsMenu, P.IsCombo, P.IsSoldByWeight, P.IsKit,  PI.Image, P.IsInContainer, P.Reference, P.AllowDiscounts, \n" +
                "  P.IsBonus, P.BonusUnits, P.BonusValidityDays, PT.Ingredients, PT.Description, P.KitchenOrder, P.CentralProductId, \n" +
                "  PX.`Value` AS Allergens, P.Duration, P.PrintMode, IX.`Value` as BigImage , \n " +
                "  COALESCE(MU.Factor, 1) AS MeasuringUnitFactor, MU.Name AS MeasuringUnitName, MU.MeasuringFamilyId, \n " +
                "  P.IsTaxExcluded, P.UseBatches, P.UseSerialNumbers, P.ConsumableCategoryId, P.ConsumableCategoryName, \n " +
                "  P.FreePrice, P.MinPrice, P.MaxPrice \n" +
                "FROM Product P \n" +
                "LEFT JOIN ProductTranslation PT ON PT.LanguageId = " + languageId + " AND PT.ProductId = P.ProductId \n" +
                "LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = " + MsgCloud.getShopLanguageId() + " AND PT2.ProductId = P.ProductId \n" +
                "LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n" +
                "LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) \n" +
                "LEFT JOIN ProductExtra IX ON (IX.ProductId = P.ProductId AND IX.Type=1) \n" +
                "LEFT JOIN MeasuringUnit MU ON (P.MeasuringUnitId = MU.MeasuringUnitId) \n" +
                "WHERE P.ProductId = ?";

        Product product = getConnection().
                getEntity(sql, rs -> {
                    Product fillProduct = new Product();
                    fillProduct.productId = rs.getInt("ProductId");
                    fillProduct.setName(rs.getString("Name"));
                    fillProduct.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
                    fillProduct.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
                    fillProduct.measuringUnitId = rs.getInt("MeasuringUnitId");
                    fillProduct.isMenu = rs.getBoolean("IsMenu");
                    fillProduct.isCombo = rs.getBoolean("IsCombo");
                    fillProduct.isSoldByWeight = rs.getBoolean("IsSoldByWeight");
                    // getObject is checked first so that a NULL SizeTableId stays null instead of
                    // becoming 0, which getInt would give.
                    fillProduct.sizeTableId = rs.getObject("SizeTableId") == null ? null : rs.getInt("SizeTableId");
                    fillProduct.useStock = rs.getBoolean("UseStock");
                    fillProduct.isKit = rs.getBoolean("IsKit");
                    fillProduct.image = rs.getBytes("Image");
                    fillProduct.bigImage =  rs.getBytes("BigImage");
                    fillProduct.codedAllergens = rs.getString("Allergens");
                    fillProduct.duration = rs.getInt("Duration");
                    fillProduct.printMode = rs.getInt("PrintMode");
                    fillProduct.setMeasuringUnitName(rs.getString("MeasuringUnitName"));
                    // COALESCE in the SQL defaults the factor to 1 when the product has no
                    // measuring unit. MeasuringUnitName stays null in that case.
                    fillProduct.setMeasuringUnitFactor(rs.getBigDecimal("MeasuringUnitFactor"));
                    fillProduct.measuringFamilyId = rs.getInt("MeasuringFamilyId");
                    fillProduct.isInContainer = rs.getBoolean("IsInContainer");
                    fillProduct.productReference = rs.getString("Reference");
                    fillProduct.isBonus = rs.getBoolean("IsBonus");
                    fillProduct.bonusUnits = rs.getInt("BonusUnits");
                    fillProduct.bonusValidityDays = rs.getInt("BonusValidityDays");
                    fillProduct.ingredients = rs.getString("Ingredients");
                    fillProduct.description = rs.getString("Description");
                    fillProduct.kitchenOrder = rs.getInt("KitchenOrder");
                    fillProduct.centralProductId = rs.getInt("CentralProductId");
                    fillProduct.allowDiscounts = rs.getBoolean("AllowDiscounts");
                    fillProduct.isTaxExcluded = rs.getBoolean("IsTaxExcluded");
                    fillProduct.useBatches = rs.getBoolean("UseBatches");
                    fillProduct.useSerialNumbers = rs.getBoolean("UseSerialNumbers");
                    fillProduct.consumableCategoryId = rs.getInt("ConsumableCategoryId");
                    fillProduct.consumableCategoryName = rs.getString("ConsumableCategoryName");
                    fillProduct.freePrice = rs.getBoolean("FreePrice");
                    fillProduct.minPrice = rs.getDouble("MinPrice");
                    fillProduct.maxPrice = rs.getDouble("MaxPrice");

                    return fillProduct;
                }).withParameters(productId).go();

        // Callers receive an empty Product instead of null when no row exists. Its fields hold
        // only the Product constructor's defaults.
        if (product == null)
            product = new Product();

        return product;
    }

    /**
     * Keeps the first product object seen for each productId, in input order, and decodes its
     * allergens through AllergensHelper. Later objects with the same id are discarded. When
     * mergeSizes is true, their sizes are added to the kept object first. Input [A(id 5, size 50),
     * B(id 5, size 51)] with mergeSizes true gives [A with sizes 50 and 51].
     */
    private List<Product> getNotRepeatedProducts(List<Product> repeatedProducts, boolean mergeSizes) {
        Map<Integer, Product> productMap = new HashMap<>();
        List<Product> notRepeatedProducts = new ArrayList<>();
        Product existingProduct;

        for (Product product : repeatedProducts) {
            if (!productMap.containsKey(product.productId)) {
                productMap.put(product.productId, product);
                notRepeatedProducts.add(product);
                // Allergens are decoded only for kept products, so each product is decoded once
                // even when it appears in several rows.
                product.productAllergensSet = AllergensHelper.getAllergens(product.codedAllergens);
            } else if (mergeSizes) {
                existingProduct = productMap.get(product.productId);
                existingProduct.getSizes().addAll(product.getSizes());
            }
        }

        return notRepeatedProducts;
    }

    /**
     * Returns the lowest product id of the given type, or 0 through the default passed to
     * getNumber when no product has that type.
     */
    public int getProductIdByProductType(int productType) throws ConnectionException {
        Number productId = getConnection().getNumber("SELECT MIN(ProductId) FROM Product WHERE ProductType = ?", 0)
                .withParameters(productType)
                .go();

        return productId.intValue();
    }

    /**
     * The colours the sizes of the products can have (dimension values with a colour), by name.
     */
    public List<DimensionValue> getColorDimensionValues() throws ConnectionException {
        return getConnection().query("SELECT DimensionValueId, Name, Color FROM DimensionValue \n" +
                " WHERE Color IS NOT NULL AND Color <> '' ORDER BY Name", rs -> {
            DimensionValue value = new DimensionValue();
            value.dimensionValueId = rs.getInt("DimensionValueId");
            value.setName(rs.getString("Name"));
            value.setColor(rs.getString("Color"));
            return value;
        }).go();
    }

    /**
     * Loads a product for editing with its active sizes, a price for every size from one price
     * list, and the extra bar codes of each size. It returns null when the product row does not
     * exist, and none of the dependent queries run in that case.
     */
    public Product getProductWithSizesAndPrices(int productId, int priceListId) throws ConnectionException {
        int languageId = MsgCloud.getLanguageId();
        int alternativeLanguageId = MsgCloud.getShopLanguageId();

        // Both language ids are concatenated into the SQL text as integers. The name falls back
        // from session language to shop language to Product.Name, with empty strings treated as
        // missing.
        Product product = getConnection().getEntity(
                " SELECT P.ProductId,P.ProductType,COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, P.BackgroundColor, P.IsSized, P.IsSoldByDosage, \n" +
                        " P.MeasuringUnitId, P.SizeTableId,P.UseStock, P.IsKit, P.StockBySize,P.IsMenu, P.IsCombo, P.IsSold, \n" +
                        " P.IsSoldByWeight, P.IsPurchased, P.KitchenOrder, P.IsEBT, P.TaxCategory, P.Duration, P.IsInContainer, \n" +
                        " P.IsBonus, P.BonusUnits, P.BonusValidityDays, P.CentralProductId, PT.Ingredients, PT.Description, \n" +
                        " COALESCE(MU.Factor, 1) AS MeasuringUnitFactor, MU.Name AS MeasuringUnitName, MU.MeasuringFamilyId, \n " +
                        " P.Reference, P.ProviderId, P.IsTaxExcluded, P.ConsumableCategoryId, P.ConsumableCategoryName, \n " +
                        " P.UseBatches, P.UseSerialNumbers, P.FreePrice, P.MinPrice, P.MaxPrice \n " +
                        " FROM Product P \n " +
                        " LEFT JOIN ProductTranslation PT ON PT.LanguageId = " + languageId + " AND PT.ProductId = P.ProductId \n " +
                        " LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = " + alternativeLanguageId + " AND PT2.ProductId = P.ProductId \n " +
                        " LEFT JOIN MeasuringUnit MU ON (P.MeasuringUnitId = MU.MeasuringUnitId) \n " +
                        " WHERE P.ProductId = ?",
                rs -> {
                    Product prod = new Product();
                    prod.productId = rs.getInt("ProductId");
                    prod.productType = rs.getInt("ProductType");
                    prod.setName(rs.getString("Name"));
                    prod.backgroundcolor = rs.getLong("BackgroundColor");
                    prod.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
                    prod.isSoldByDosage = rs.getBoolean("IsSoldByDosage");

                    prod.measuringUnitId = rs.getInt("MeasuringUnitId");
                    prod.setMeasuringUnitName(rs.getString("MeasuringUnitName"));
                    prod.setMeasuringUnitFactor(rs.getBigDecimal("MeasuringUnitFactor"));
                    prod.measuringFamilyId = rs.getInt("MeasuringFamilyId");

                    prod.isMenu = rs.getBoolean("IsMenu");
                    prod.isCombo = rs.getBoolean("IsCombo");
                    prod.isSold = rs.getBoolean("IsSold");
                    prod.isSoldByWeight = rs.getBoolean("IsSoldByWeight");
                    prod.isPurchased = rs.getBoolean("IsPurchased");
                    prod.stockBySize = rs.getBoolean("StockBySize");
                    prod.kitchenOrder = rs.getInt("KitchenOrder");
                    prod.isEbt = rs.getBoolean("IsEbt");
                    prod.taxCategory=rs.getInt("TaxCategory");
                    prod.duration= rs.getInt("Duration");
                    // Zero and NULL both map to null here. getProduct maps only NULL to null and
                    // keeps 0.
                    prod.sizeTableId = rs.getInt("SizeTableId") > 0 ? rs.getInt("SizeTableId") : null;
                    prod.useStock = rs.getBoolean("UseStock");
                    prod.isKit = rs.getBoolean("IsKit");
                    prod.isInContainer = rs.getBoolean("IsInContainer");
                    prod.productReference = rs.getString("Reference");
                    prod.productProviderId = rs.getInt("ProviderId");
                    prod.isBonus = rs.getBoolean("IsBonus");
                    prod.bonusUnits = rs.getInt("BonusUnits");
                    prod.bonusValidityDays = rs.getInt("BonusValidityDays");
                    prod.centralProductId = rs.getInt("CentralProductId");
                    prod.isTaxExcluded = rs.getBoolean("IsTaxExcluded");
                    prod.consumableCategoryId = rs.getInt("ConsumableCategoryId");
                    prod.consumableCategoryName = rs.getString("ConsumableCategoryName");
                    prod.useBatches = rs.getBoolean("UseBatches");
                    prod.useSerialNumbers = rs.getBoolean("UseSerialNumbers");
                    prod.freePrice = rs.getBoolean("FreePrice");
                    prod.minPrice = rs.getDouble("MinPrice");
                    prod.maxPrice = rs.getDouble("MaxPrice");
                    return prod;
                }).withParameters(productId).go();

        if (product != null) {
            // sizes
            List<ProductSize> sizes = getConnection().
                    query(
                            " SELECT PS.ProductSizeId, PS.ProductId, PS.Name, PS.Position, PS.IsDiscontinued, \n" +
                                    " PS.Visibility, PS.KCal, PS.MeasuringFormatId, PS.IsCostStockReference, \n" +
                                    " PS.IsSold, PS.IsPurchased, PS.Tare, \n" +
                                    " MF.Measure AS FormatMeasure, MF.MeasuringUnitId, MU.Name AS MeasuringUnitName, MU.Factor AS MeasuringUnitFactor, \n" +
                                    " PS.BarCode, PS.DimensionValueId1, PS.DimensionValueId2, PS.DimensionValueId3, PS.DimensionValueId4, PS.DimensionValueId5, \n" +
                                    " PS.LastPurchaseDate, PS.ProductDepositSizeId, DV.DimensionValueId AS ColorId, DV.Name AS ColorName, DV.Color, \n" +
                                    " PS.CentralProductSizeId, PS.TimeBillingType, DV1.Name AS DimVal1Name \n" +
                                    " FROM ProductSize PS \n" +
                                    " LEFT JOIN MeasuringFormat MF ON (PS.MeasuringFormatId = MF.MeasuringFormatId) \n" +
                                    " LEFT JOIN MeasuringUnit MU ON (MF.MeasuringUnitId = MU.MeasuringUnitId) \n" +
                                    " LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = PS.DimensionValueId1 ) \n" +
                                    " LEFT JOIN DimensionValue DV ON (PS.DimensionValueId2 = DV.DimensionValueId) \n" +
                                    " WHERE PS.ProductId = ? AND PS.IsDiscontinued=0 \n" +
                                    " ORDER BY PS.Position", rs -> {

                                ProductSize productSize = new ProductSize();
                                productSize.productId = rs.getInt("ProductId");
                                productSize.productSizeId = rs.getInt("ProductSizeId");
                                productSize.setName(rs.getString("Name"));
                                productSize.position = rs.getInt("Position");
                                productSize.discontinued = rs.getBoolean("IsDiscontinued");
                                productSize.visibility = rs.getInt("Visibility");
                                productSize.Kcal = rs.getInt("KCal");
                                productSize.isCostStockReference = rs.getBoolean("IsCostStockReference");
                                productSize.measuringFormatId = rs.getInt("MeasuringFormatId");
                                productSize.formatMeasure = rs.getBigDecimal("FormatMeasure");
                                productSize.measuringUnitName = rs.getString("MeasuringUnitName");
                                productSize.measuringUnitId = rs.getInt("MeasuringUnitId");
                                productSize.measuringUnitFactor = rs.getBigDecimal("MeasuringUnitFactor");
                                productSize.isSold = rs.getBoolean("IsSold");
                                productSize.isPurchased = rs.getBoolean("IsPurchased");
                                productSize.productBarCode = rs.getString("BarCode");
                                productSize.colorId = rs.getInt("ColorId");
                                productSize.colorName = rs.getString("ColorName");
                                productSize.color = rs.getString("Color");
                                productSize.dimensionValue1Name = rs.getString("DimVal1Name");
                                productSize.dimensionValueId1 = rs.getInt("DimensionValueId1");
                                productSize.dimensionValueId2 = rs.getInt("DimensionValueId2");
                                productSize.dimensionValueId3 = rs.getInt("DimensionValueId3");
                                productSize.dimensionValueId4 = rs.getInt("DimensionValueId4");
                                productSize.dimensionValueId5 = rs.getInt("DimensionValueId5");
                                productSize.tare = rs.getBigDecimal("Tare");
                                productSize.productDepositSizeId = rs.getInt("ProductDepositSizeId");
                                productSize.centralProductSizeId = rs.getInt("CentralProductSizeId");
                                productSize.timeBillingType = rs.getInt("TimeBillingType");
                                return productSize;
                            }).withParameters(productId).go();

            // Only non-discontinued sizes are loaded, ordered by Position. Prices and bar codes
            // below attach only to these sizes.
            product.setSizes(sizes);

            // prices
            List<Price> prices = getConnection().
                    query("SELECT PriceListId, ProductId, ProductSizeId, Price, Discount, OfferStartDate, OfferEndDate, OfferPrice, \n" +
                            " OfferDiscount, OfferId, OfferType, Buying, Got, OfferStartDate2, OfferEndDate2, OfferPrice2, \n" +
                            " OfferDiscount2, OfferId2, OfferType2, Buying2, Got2, TaxId FROM Price \n" +
                            "WHERE PriceListId = ? AND ProductId= ?", PriceMapper.INSTANCE).
                    withParameters(priceListId, productId).go();

            // The inner loop does not break, so if several price rows share a size id the last one
            // wins. Every size ends with a price object.
            boolean assignedPrice;
            for (ProductSize size : sizes) {
                assignedPrice = false;
                for (Price price : prices) {
                    if (price.productSizeId == size.productSizeId) {
                        size.price = price;
                        assignedPrice = true;
                    }
                }

                // Sizes with no row in this price list get a new price of zero marked as new,
                // carrying the product, size and price list ids, so a later save can insert it.
                if (!assignedPrice) {
                    Price price = new Price();
                    price.setNew(true);
                    price.productId = productId;
                    price.productSizeId = size.productSizeId;
                    price.priceListId = priceListId;
                    price.setPrice(BigDecimal.ZERO);

                    size.price = price;
                }
            }

            // Bar codes are read only when the product's ProductType is 1. Other product types
            // leave every size's bar code list untouched.
            List<BarCode> barCodes = getConnection()
                    .query("SELECT B.BarCodeId, B.ProductSizeId, B.BarCode, B.DefaultUnits \n" +
                            "FROM ProductSize P \n" +
                            "INNER JOIN Product PR ON (PR.ProductId=P.ProductId AND PR.ProductType=1) \n" +
                            "INNER JOIN BarCode B ON (P.ProductSizeId = B.ProductSizeId) \n" +
                            "WHERE PR.ProductId=?", BarCodeMapper.INSTANCE)
                    .withParameters(productId).go();

            for (BarCode barCode : barCodes) {
                for (ProductSize size : sizes) {
                    if (barCode.productSizeId == size.productSizeId) {
                        // Loaded bar codes are marked neither new nor modified, so they count as
                        // already stored. A bar code is added to each size whose id matches.
                        barCode.setNew(false);
                        barCode.setModified(false);
                        size.getBarCodes().add(barCode);
                    }
                }
            }
        }

        return product;
    }

    /**
     * True when a Product row with this id exists. The default 0 from getNumber covers the no-row
     * case, and any exception is swallowed and reported as false.
     */
    public boolean existsProduct(int productId) {
        try {
            Number result = getConnection().
                    getNumber("SELECT 1 FROM Product WHERE ProductId = ?", 0).
                    withParameters(productId).go();

            return result.intValue() > 0;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * The size's own BarCode column is checked first. If it is null or empty, one row from the
     * BarCode table is used instead. With no bar code in either place, the result is the
     * empty-string default.
     */
    public String getBarCode(int productSizeId) throws ConnectionException {
        String barCode = getConnection().getString("SELECT BarCode FROM ProductSize WHERE ProductSizeId = ? ", "").
                withParameters(productSizeId).go();

        if (barCode == null || barCode.isEmpty()) {
            barCode = getConnection().getString("SELECT BarCode FROM BarCode WHERE ProductSizeId = ? LIMIT 1", "").
                    withParameters(productSizeId).go();
        }

        return barCode;
    }

    /**
     * The colour is the name of the dimension value referenced by DimensionValueId2. The LEFT JOIN
     * yields a null name for sizes with no such value.
     */
    public String getColorName(int productSizeId) throws ConnectionException {
        return getConnection().
                getString(" SELECT DV.Name AS ColorName FROM ProductSize P " +
                        " LEFT JOIN DimensionValue DV ON " +
                        " (P.DimensionValueId2 = DV.DimensionValueId) WHERE P.ProductSizeId = ?").
                withParameters(productSizeId).go();
    }

    /**
     * Returns the image of the product that owns this size, or null when the size does not exist
     * or the product has no image row.
     */
    public byte[] getProductImage(int productSizeId) throws ConnectionException {
        Product product = getConnection().getEntity("SELECT PI.Image \n" +
                "FROM ProductSize PS \n" +
                "INNER JOIN Product P ON (P.ProductId = PS.ProductId) \n" +
                "LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n" +
                "WHERE (PS.ProductSizeId = ?)", rs -> {
            Product prod = new Product();
            prod.image = rs.getBytes("Image");
            return prod;
        }).withParameters(productSizeId).go();

        if (product != null) {
            return product.image;
        } else {
            return null;
        }
    }

    /**
     * Returns id and image for non-discontinued products. A null list means no id restriction, so
     * every non-discontinued product is returned. Otherwise one bound placeholder is added per id.
     */
    public List<Product> getProductImages(List<Integer> productIds) throws ConnectionException {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT P.ProductId, PI.Image \n");
        sb.append("FROM Product P \n");
        sb.append("LEFT JOIN ProductImage PI ON (P.ProductId=PI.ProductId) \n");
        sb.append("WHERE P.IsDiscontinued=false \n");

        List<Object> parameters = new ArrayList<>();

        if (productIds != null) {
            sb.append(" AND P.ProductId IN (");

            for (int i = 0; i < productIds.size(); i++) {
                if (i > 0)
                    sb.append(",");
                sb.append("?");
                parameters.add(productIds.get(i));
            }

            sb.append(")");
        }

        return getConnection().query(sb.toString(), rs -> {
            Product prod = new Product();
            prod.productId = rs.getInt("ProductId");
            prod.image = rs.getBytes("Image");
            return prod;
        }).withParameters(parameters.toArray()).go();
    }

    /**
     * Reads the Type 2 ProductExtra row, the coded allergens, cast to text. The empty-string
     * default applies when the product has no such row.
     */
    public String getCodedAllergens(int productId) throws ConnectionException {
        return getConnection().getString("SELECT CAST(Value AS CHAR) AS Allergens FROM ProductExtra WHERE Type=2 AND ProductId =? ", "").
                withParameters(productId).go();
    }

    /**
     * Builds the complete editable product: its own columns through ProductMapper, family and
     * subfamily, reference, all active sizes, and sale and purchase taxes. It ends by clearing
     * every change flag, so the result counts as an unmodified stored product.
     */
    public Product getFullProduct(int productId) throws ConnectionException {
        String sql = "SELECT \n" +
                "P.ProductId, P.ProductType, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, \n" +
                "P.IsSized,  P.IsSoldByDosage, P.MeasuringUnitId, P.SizeTableId, P.SaleUnits, P.PurchaseUnits, P.TransferUnits, \n" +
                "P.UseStock, P.StockBySize, P.AllowDiscounts, P.IsMenu, P.IsDegustation, P.IsCombo, P.IsKit, P.IsSold, P.IsPurchased, P.IsInContainer,  \n" +
                "P.IsSoldByWeight, P.IsDiscontinued, P.UseSerialNumbers, P.UseBatches, P.Efficiency, P.FreePrice, P.MaxPrice, P.MinPrice, P.BackgroundColor, \n" +
                "P.KitchenOrder, P.IsEbt, P.TaxCategory, PI.Image, PX.`Value` AS Allergens, \n" +
                "P.Duration, P.PrintMode,P.IsVoucher,P.VoucherCaducityDays, P.IsNotReturnable, \n" +
                "COALESCE(MU.Factor, 1) AS MeasuringUnitFactor, MU.Name AS MeasuringUnitName, \n" +
                "P.IsBonus, P.BonusUnits, P.BonusValidityDays, P.CentralProductId, P.IsTaxExcluded, P.ConsumableCategoryId, P.ConsumableCategoryName \n" +
                "FROM Product P \n" +
                "LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n" +
                "LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) \n" +
                "LEFT JOIN MeasuringUnit MU ON (P.MeasuringUnitId = MU.MeasuringUnitId) \n" +
                "LEFT JOIN ProductTranslation PT ON PT.LanguageId = " + MsgCloud.getLanguageId() + " AND PT.ProductId = P.ProductId \n" +
                "LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = " + MsgCloud.getShopLanguageId() + " AND PT2.ProductId = P.ProductId \n" +
                "WHERE (P.ProductId = ?)";

        Product prod = getConnection().
                getEntity(sql, ProductMapper.INSTANCE).
                withParameters(productId).go();

        // family
        Family family = daoFamily.getProductFamily(productId);
        if (family != null) {
            // A family whose parentFamilyId is -1 is top level and becomes the family with no
            // subfamily. Otherwise the product's family is treated as the subfamily and its parent
            // is loaded as the family. For example, a product in family 12 whose parent is 3 gets
            // family 3 and subfamily 12.
            if (family.parentFamilyId == -1) {
                prod.family = family;
                prod.subFamily = null;
            } else {
                prod.family = daoFamily.getFamily(family.parentFamilyId);
                prod.subFamily = family;
            }
        }

        // reference
        prod.productReference = getProductReference(prod.productId);

        // sizes
        prod.setSizes(getProductSizes(productId));

        // taxes (1 = sale, 2 = purchase)
        prod.setSaleTax(daoTax.loadProductTaxes(productId, 1));
        prod.setPurchaseTax(daoTax.loadProductTaxes(productId, 2));

        // Every new and modified flag is cleared after loading, so a save right away has nothing
        // marked as changed and no image, allergen, position, family or tax update is triggered.
        prod.setNew(false);
        prod.setModified(false);
        prod.isFamilyModified = false;
        prod.imageModified = false;
        prod.allergensModified = false;
        prod.isPositionModified = false;
        prod.purchaseTaxModified = false;
        prod.saleTaxModified = false;
        prod.takeAwayTaxModified = false;

        return prod;
    }

    /**
     * The lowest value in the Reference table wins. Product.Reference is used only when that table
     * has none for the product, or the value is empty.
     */
    public String getProductReference(int productId) throws ConnectionException {
        String reference = getConnection().
                getString("SELECT MIN(Reference) AS Reference FROM Reference " +
                        " WHERE ProductId = ?").
                withParameters(productId).go();

        if (reference == null || reference.isEmpty()) {
            reference = getConnection().
                    getString("SELECT Reference FROM Product WHERE ProductId = ?").
                    withParameters(productId).go();
        }

        return reference;
    }

    // Puede haber más de una referencia para el mismo producto,
    // en cuyo caso se obtiene la referencia asociada a
    // un proveedor concreto.
    public String getProductReferenceByProductIdAndProviderId(int productId, int providerId) throws ConnectionException {
        // MIN picks the lowest reference for this product and provider. Product.Reference is used
        // when the provider has none.
        String reference = getConnection().
                getString("SELECT MIN(Reference) AS Reference FROM Reference " +
                        " WHERE ProductId = ? AND ProviderId = ?").
                withParameters(productId, providerId).go();

        if (reference == null || reference.isEmpty()) {
            reference = getConnection().
                    getString("SELECT Reference FROM Product WHERE ProductId = ?").
                    withParameters(productId).go();
        }

        return reference;
    }

    public String getProductReferenceForQr(int productId) throws ConnectionException {
        // LIMIT 1 without ORDER BY takes whichever Reference row the database returns first, not
        // necessarily the lowest as in getProductReference. Product.Reference is the fallback.
        String reference = getConnection().
                getString("SELECT R.Reference AS Reference FROM Reference R " +
                        "WHERE R.ProductId = ? LIMIT 1").
                withParameters(productId).go();

        if (reference == null || reference.isEmpty()) {
            reference = getConnection().
                    getString("SELECT Reference FROM Product WHERE ProductId = ?").
                    withParameters(productId).go();
        }

        return reference;
    }

    // Se devuelve la referencia de Product y, si no existe,
    // el valor mínimo de la tabla Reference.
    public String getProductReferenceFromProduct(int productId) throws ConnectionException {

        // This is the reverse order of getProductReference: the Product column is tried first, and
        // the Reference table's minimum is used only when that column is null or empty.
        String reference = getConnection().
                getString("SELECT Reference FROM Product WHERE ProductId = ?").
                withParameters(productId).go();

        if (reference == null || reference.isEmpty()) {
            reference = getConnection().
                    getString("SELECT MIN(Reference) AS Reference FROM Reference " +
                            " WHERE ProductId = ?").
                    withParameters(productId).go();
        }

        return reference;
    }

    /**
     * Returns the product's tax category, or 0 when no value is returned.
     */
    public int getProductTaxCategory(int productId) throws ConnectionException {
        Number value = getConnection().
                getNumber("SELECT TaxCategory FROM Product WHERE ProductId = ?").
                withParameters(productId).go();

        if (value != null) {
            return value.intValue();
        } else {
            return 0;
        }
    }

    /**
     * Throws when the size does not exist.
     */
    public int getProductIdFromProductSize(int productSizeId) throws ConnectionException {
        return getProductIdFromProductSize(productSizeId, true);
    }

    /**
     * The getNumber default of -1 marks a missing size. When throwException is true, that case
     * becomes a ConnectionException carrying the localized "ProductsDeleted" message. Otherwise -1
     * is returned to the caller.
     */
    public int getProductIdFromProductSize(int productSizeId, boolean throwException) throws ConnectionException {
        Number value = getConnection().getNumber("SELECT ProductId FROM ProductSize WHERE ProductSizeId = ?", -1).
                withParameters(productSizeId)
                .go();

        int productId = value.intValue();

        if (productId == -1 && throwException) {
            throw new ConnectionException(MsgCloud.getMessage("ProductsDeleted"));
        }

        return productId;
    }

    public String getFullProductName(int productId) throws ConnectionException {
        return getFullProductName(productId, MsgCloud.getLanguageId());
    }

    /**
     * Joins the translated product name and the size name, separated by a space, with the size
     * part left out when blank. For "Coffee" and "Large" the result is "Coffee Large". The
     * method's single argument is bound to both placeholders.
     */
    public String getFullProductName(int productId, int languageId) throws ConnectionException {
        // A StringBuffer is used because the row callback can only capture effectively final
        // variables. The callback appends to it and returns null, since only the side effect
        // matters.
        final StringBuffer fullName = new StringBuffer();

        getConnection().query("SELECT COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS ProductName , PS.Name AS SizeName FROM Product P \n" +
                "LEFT JOIN ProductTranslation PT ON PT.LanguageId = " + languageId + " AND PT.ProductId = P.ProductId \n" +
                "LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = " + MsgCloud.getShopLanguageId() + " AND PT2.ProductId = P.ProductId \n" +
                "   INNER JOIN ProductSize PS ON (PS.ProductId = P.ProductId)\n" +
                "   WHERE PS.ProductSizeId=?  AND P.ProductId IN (SELECT ProductId FROM ProductSize WHERE ProductSizeId = ?) ", rs -> {
            // only one row expected
            fullName.append(rs.getString("ProductName"));

            String size = rs.getString("SizeName");

            if (size != null && !size.trim().isEmpty()) {
                fullName.append(" ").append(size);
            }

            // Rows are never collected. If several rows came back, their text would be
            // concatenated. With none, the result is an empty string.
            return null;
        }).withParameters(productId,productId).go();

        return fullName.toString();
    }

    /**
     * Same pattern as getFullProductName: the translated name, falling back from session language
     * to shop language to Product.Name, is appended into a captured buffer. An empty string comes
     * back when no product row exists.
     */
    public String getProductName(int productId) throws ConnectionException {
        final StringBuffer fullName = new StringBuffer();

        getConnection().query("SELECT COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name FROM Product P " +
                "LEFT JOIN ProductTranslation PT ON PT.LanguageId = " + MsgCloud.getLanguageId() + " AND PT.ProductId = P.ProductId \n" +
                "LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = " + MsgCloud.getShopLanguageId() + " AND PT2.ProductId = P.ProductId \n" +
                " WHERE P.ProductId=?", rs -> {
            // only one row expected
            fullName.append(rs.getString("Name"));

            return null;
        }).withParameters(productId).go();

        return fullName.toString();
    }

    /**
     * Returns the raw ProductSize.Name with no translation. The result is an empty string when the
     * size does not exist.
     */
    public String getProductSizeName(int productSizeId) throws ConnectionException {
        final StringBuffer fullSizeName = new StringBuffer();

        getConnection().query("SELECT Name FROM ProductSize WHERE ProductSizeId=?", rs -> {
            // only one row expected
            fullSizeName.append(rs.getString("Name"));

            return null;
        }).withParameters(productSizeId).go();

        return fullSizeName.toString();
    }

    /**
     * The IsEbt value is cast to Integer, so the column must come back as an integer. 1 means
     * true, any other number means false, and a missing row or NULL means false.
     */
    public boolean isEBTProduct(int productID) throws ConnectionException {
        Object value = getConnection().getObject("SELECT IsEbt FROM PRODUCT WHERE ProductId=?").
                withParameters(productID).go();

        if (value == null)
            return false;

        return (((Integer) value) == 1);
    }

    /**
     * Inserts the product row with an explicit ProductId supplied by the caller. Allergens are
     * written to ProductExtra only when they were marked modified and are non-null. Reference and
     * consumable category columns are not part of this insert.
     */
    public void insertProduct(Product product) throws ConnectionException {
        String sql = "INSERT INTO Product \n" +
                "    (ProductId, ProductType, Name, IsSized, SizeTableId, SaleUnits, PurchaseUnits, TransferUnits, \n" +
                "     UseStock, StockBySize, AllowDiscounts, IsMenu, IsDegustation, IsCombo, IsKit, IsSold, IsPurchased, \n" +
                "     IsSoldByWeight, IsDiscontinued, UseSerialNumbers, UseBatches, Efficiency, FreePrice, MaxPrice, MinPrice, \n" +
                "     BackgroundColor, KitchenOrder, IsEbt, TaxCategory, Duration, PrintMode, IsVoucher, VoucherCaducityDays, \n" +
                "     IsSoldByDosage, MeasuringUnitId, IsoCategory, IsoInventory, IsInContainer, \n" +
                "     IsBonus, BonusUnits, BonusValidityDays, CentralProductId, ConsumptionTypeId, NumberOfConsumptions, \n" +
                "     IsTaxExcluded) \n" +
                " VALUES \n" +
                "     ( ?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?,?, ? )";

        // Parameters follow the column list one for one: 45 columns, 45 values. A measuringUnitId
        // of 0 is stored as 1, so no product is saved without a measuring unit. Adding a column
        // means adding both a "?" and a value at the same position.
        getConnection().execute(sql)
                .withParameters(product.productId, product.productType, product.getName(), product.isSized, product.sizeTableId, product.getSaleUnits(), product.getPurchaseUnits(), product.getTransferUnits(),
                        product.useStock, product.stockBySize, product.allowDiscounts, product.isMenu, product.isDegustation, product.isCombo, product.isKit, product.isSold, product.isPurchased,
                        product.isSoldByWeight, product.isDiscontinued, product.useSerialNumbers, product.useBatches, product.efficiency, product.freePrice, product.maxPrice, product.minPrice,
                        product.backgroundcolor, product.kitchenOrder, product.isEbt, product.taxCategory, product.duration, product.printMode, product.isVoucher, product.voucherCaducityDays,
                        product.isSoldByDosage, (product.measuringUnitId == 0) ? 1 : product.measuringUnitId, product.isoCategory, product.isoInventory, product.isInContainer,
                        product.isBonus, product.bonusUnits, product.bonusValidityDays, product.centralProductId, product.consumptionTypeId, product.numberOfConsumptions,
                        product.isTaxExcluded)

                .go();

        // insert allergens if needed
        if (product.allergensModified && product.codedAllergens != null) {
            updateInsertProductAllergens(product.productId, product.codedAllergens);
        }
    }

    /**
     * Overwrites every listed column of the product row, unlike insertProduct also writing
     * Reference and the consumable category columns, then upserts allergens under the same
     * condition as insertProduct.
     */
    public void updateProduct(Product product) throws ConnectionException {
        String sql = "UPDATE Product SET \n" +
                " ProductType=?, Name=?, IsSized=?, SizeTableId=?, SaleUnits=?, PurchaseUnits=?, TransferUnits=? , " +
                " UseStock=?, StockBySize=?, AllowDiscounts=?, IsMenu=?, IsDegustation=?, IsCombo=?, IsKit=?, IsSold=?, IsPurchased=?, IsSoldByWeight=?, IsDiscontinued=?, " +
                " UseSerialNumbers=?, UseBatches =?, Efficiency=?, FreePrice=?, MaxPrice=?, MinPrice=?,  " +
                " BackgroundColor=?, KitchenOrder=?, IsEbt=?, TaxCategory=?, Duration=?, PrintMode=?, IsVoucher=?, VoucherCaducityDays=?, " +
                " IsSoldByDosage=?, MeasuringUnitId=?, IsoCategory=?, IsoInventory=?, IsInContainer=?, Reference=?, " +
                " IsBonus=?, BonusUnits=?, BonusValidityDays=?, CentralProductId=?, ConsumptionTypeId=?, NumberOfConsumptions=?, " +
                " IsTaxExcluded=?, ConsumableCategoryId=?, ConsumableCategoryName=?" +
                " WHERE ProductId=?";

        // The parameter order must match the SET list, with productId last for the WHERE clause.
        // measuringUnitId 0 is saved as 1, as on insert.
        getConnection().execute(sql)
                .withParameters(product.productType, product.getName(), product.isSized, product.sizeTableId, product.getSaleUnits(), product.getPurchaseUnits(), product.getTransferUnits(),
                        product.useStock, product.stockBySize, product.allowDiscounts, product.isMenu, product.isDegustation, product.isCombo, product.isKit, product.isSold, product.isPurchased,
                        product.isSoldByWeight, product.isDiscontinued, product.useSerialNumbers, product.useBatches, product.efficiency, product.freePrice, product.maxPrice, product.minPrice,
                        product.backgroundcolor, product.kitchenOrder, product.isEbt, product.taxCategory, product.duration, product.printMode, product.isVoucher, product.voucherCaducityDays,
                        product.isSoldByDosage, (product.measuringUnitId == 0) ? 1 : product.measuringUnitId, product.isoCategory, product.isoInventory, product.isInContainer, product.productReference,
                        product.isBonus, product.bonusUnits, product.bonusValidityDays, product.centralProductId, product.consumptionTypeId, product.numberOfConsumptions,
                        product.isTaxExcluded, product.consumableCategoryId, product.consumableCategoryName,
                        product.productId)
                .go();

        if (product.allergensModified && product.codedAllergens != null) {
            updateInsertProductAllergens(product.productId, product.codedAllergens);
        }
    }

    /**
     * Changes only the base name column. Translations in ProductTranslation are not touched.
     */
    public void updateProductName(int productId, String name) throws ConnectionException {
        getConnection().execute(" UPDATE Product SET Name=? WHERE ProductId=?").
                withParameters(name, productId).go();
    }

    /**
     * Recomputes IsSized from the data: true only when more than one non-discontinued size exists.
     * Two active sizes give true, one gives false, and discontinued sizes are ignored.
     */
    public void updateSizedProduct(int productId) throws ConnectionException {
        String sql = "UPDATE Product SET IsSized=CASE WHEN " +
                " (SELECT COUNT(ProductSizeId) FROM ProductSize WHERE ProductId=Product.ProductId AND IsDiscontinued=false) > 1 " +
                " THEN true ELSE false END WHERE ProductId=?";

        getConnection().execute(sql).
                withParameters(productId).go();
    }

    /**
     * Sets only the UseStock flag of one product.
     */
    public void updateUseStock(int productId, boolean useStock) throws ConnectionException {
        String sql = "UPDATE Product SET UseStock=? WHERE ProductId=?";

        getConnection().execute(sql).
                withParameters(useStock, productId).go();
    }

    /**
     * Removes family links, image, prices and sizes before the product row itself, so no remaining
     * row in those tables points at the deleted product. Each statement runs separately.
     */
    public void deleteProduct(int productId) throws ConnectionException {
        getConnection().execute(" DELETE FROM FamilyProduct WHERE ProductId=?").
                withParameters(productId).go();

        getConnection().execute(" DELETE FROM ProductImage WHERE ProductId=?").
                withParameters(productId).go();

        getConnection().execute(" DELETE FROM Price WHERE ProductId=?").
                withParameters(productId).go();

        getConnection().execute(" DELETE FROM ProductSize WHERE ProductId=?").
                withParameters(productId).go();

        getConnection().execute(" DELETE FROM Product WHERE ProductId=?").
                withParameters(productId).go();
    }

    /**
     * Exact bar code lookup across ProductSize.BarCode and the BarCode table, ignoring
     * discontinued sizes. It returns one product, the first row the second query yields, carrying
     * the first matching size, or null when nothing matches.
     */
    public Product getProductByBarCode(String barCode) throws ConnectionException {

        // UNION merges size ids that are found in both tables. The join back to ProductSize
        // supplies ProductId and drops discontinued sizes.
        String sql = "SELECT PS.ProductId, X.ProductSizeId \n" +
                "FROM ( \n" +
                "   SELECT ProductSizeId FROM ProductSize WHERE BarCode = ? \n" +
                "   UNION \n" +
                "   SELECT ProductSizeId FROM BarCode WHERE BarCode = ? \n" +
                ") X \n" +
                "INNER JOIN ProductSize PS ON (PS.ProductSizeId = X.ProductSizeId) AND PS.IsDiscontinued = FALSE \n";


        List<ProductSize> productSizes = getConnection().query(sql, rs -> {
            ProductSize productSize = new ProductSize();
            productSize.productId = rs.getInt("ProductId");
            productSize.productSizeId = rs.getInt("ProductSizeId");

            return productSize;
        }).withParameters(barCode, barCode).go();

        if (productSizes == null || productSizes.isEmpty()) {
            return null;
        }


        // The two language ids go into params before any product id because their placeholders
        // appear in the joins, ahead of the IN list.
        List<Object> params = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT P.ProductId, COALESCE(NULLIF(PT.Name,''), NULLIF(PT2.Name,''), P.Name) AS Name, \n");
        sb.append("P.UseStock, P.IsDiscontinued \n");
        sb.append("FROM Product P \n");
        sb.append("LEFT JOIN ProductTranslation PT ON PT.LanguageId = ? AND PT.ProductId = P.ProductId \n");
        sb.append("LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ? AND PT2.ProductId = P.ProductId \n");
        sb.append("WHERE P.ProductId IN (");

        params.add(MsgCloud.getLanguageId());
        params.add(MsgCloud.getShopLanguageId());

        // only the first 50 sizes are used
        List<ProductSize> subList = new ArrayList<>(productSizes);

        // The copy is needed because subList returns a view. The first 50 hits are kept in query
        // order, and with 80 hits, hits 51 to 80 never reach the IN list.
        if (productSizes.size() > 50) {
            subList = new ArrayList<>(subList.subList(0, 50));
        }

        boolean first = true;

        for (ProductSize ps : subList) {
            if (!first) {
                sb.append(",");
            }

            params.add(ps.productId);
            sb.append("?");

            first = false;
        }

        sb.append(")");

        // Unlike getProductsByBarCode, discontinued products are not filtered here. IsDiscontinued
        // is read so callers can check it.
        List<Product> products = getConnection().query(sb.toString(), rs -> {
            Product product = new Product();
            product.productId = rs.getInt("ProductId");
            product.setName(rs.getString("Name"));
            product.useStock = rs.getBoolean("UseStock");
            product.isDiscontinued = rs.getBoolean("IsDiscontinued");

            ProductSize size = new ProductSize();
            size.productId = product.productId;

            // The full hit list, not just the first 50, is searched. The product takes the first
            // size with its id.
            for (ProductSize productSize : productSizes) {
                if (productSize.productId == product.productId) {
                    size.productSizeId = productSize.productSizeId;
                    break;
                }
            }

            product.getSizes().add(size);

            return product;
        }).withParameters(params.toArray()).go();

        if (products == null || products.isEmpty()) {
            return null;
        }
        // There is no ORDER BY, so with several matching products the one returned is whichever
        // row comes first from the database.
        return products.get(0);
    }

    /**
     * Searches by reference in both Product.Reference and the Reference table. startFilter means a
     * prefix match and endFilter a suffix match, and startFilter wins if both are true. With
     * neither, the match is exact. For filter "AB" with startFilter, "AB12" matches and "XAB" does
     * not.
     */
    public List<Product> getProductsByReference(String filter, boolean startFilter, boolean endFilter) throws ConnectionException {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT P.ProductId, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, P.IsSized, P.UseStock, \n");
        sb.append("   MIN(X.Reference) AS Reference, MIN(X.ProductReference) AS ProductReference, P.IsSoldByDosage, P.IsDiscontinued \n");
        sb.append("   FROM ( \n");
        sb.append("   SELECT ProductId, NULL AS Reference, Reference AS ProductReference FROM Product \n");

        // The SQL operator || joins the bound filter and '%' into the LIKE pattern, so the filter
        // itself is never concatenated into the statement text.
        if (startFilter) {
            sb.append("   WHERE Reference LIKE ? || '%' \n");
        } else if (endFilter) {
            sb.append("   WHERE Reference LIKE '%' || ? \n");
        } else {
            sb.append("   WHERE Reference = ? \n");
        }

        // The UNION keeps Product matches in ProductReference and Reference table matches in
        // Reference, each with NULL in the other column. MIN per product then picks a non-null
        // value from each source.
        sb.append("   UNION \n");
        sb.append("   SELECT ProductId, Reference, NULL AS ProductReference FROM Reference \n");

        if (startFilter) {
            sb.append("   WHERE Reference LIKE ? || '%' \n");
        } else if (endFilter) {
            sb.append("   WHERE Reference LIKE '%' || ? \n");
        } else {
            sb.append("   WHERE Reference = ? \n");
        }

        sb.append("   ) X \n");
        sb.append("   INNER JOIN Product P ON (P.ProductId = X.ProductId) \n");
        sb.append("   LEFT JOIN ProductTranslation PT ON PT.LanguageId = ").append(MsgCloud.getLanguageId()).append(" AND PT.ProductId = P.ProductId \n");
        sb.append("   LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ").append(MsgCloud.getShopLanguageId()).append(" AND PT2.ProductId = P.ProductId \n");
        // Grouping by product collapses the UNION rows. A product matching in both tables gives
        // one row with both references filled.
        sb.append("   GROUP BY X.ProductId, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name), P.IsSized, P.UseStock,  ");
        sb.append("   P.IsSoldByDosage, P.IsDiscontinued ");

        return getConnection().query(sb.toString(), rs -> {
            Product product = new Product();
            product.productId = rs.getInt("ProductId");
            product.setName(rs.getString("Name"));
            product.reference = new Reference();
            product.reference.setReference(rs.getString("Reference"));
            product.productReference = rs.getString("ProductReference");
            product.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
            product.useStock = rs.getBoolean("UseStock");
            product.isDiscontinued = rs.getBoolean("IsDiscontinued");
            // The same filter is bound twice, once for each half of the UNION.
            return product;
        }).withParameters(filter, filter).go();
    }

    /**
     * Finds products whose Product.Reference equals the filter, or that have a Reference row with
     * ProviderId 0 equal to it. Every result carries the filter itself as both references, not the
     * stored values.
     */
    public List<Product> getProductsByReferenceNoProvider(String filter) throws ConnectionException {
        final List<Integer> productIds = getConnection().query("SELECT DISTINCT ProductId FROM Reference WHERE Reference = ? AND ProviderId=0", rs -> {
            return rs.getInt("ProductId");
        }).withParameters(filter).go();

        final String reference = filter;

        StringBuilder sb = new StringBuilder();

        sb.append("SELECT P.ProductId, COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, P.IsSized, P.UseStock,P.Reference as ProductReference, P.IsSoldByDosage \n");
        sb.append(" FROM Product P \n");
        sb.append(" LEFT JOIN ProductTranslation PT ON PT.LanguageId = ").append(MsgCloud.getLanguageId()).append(" AND PT.ProductId = P.ProductId \n");
        sb.append(" LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ").append(MsgCloud.getShopLanguageId()).append(" AND PT2.ProductId = P.ProductId \n");
        sb.append(" WHERE P.Reference = ? \n");

        // The OR clause is added only when Reference rows matched, so the query falls back to the
        // Product column alone otherwise. Ids are integers from the first query, written directly
        // into the SQL.
        if (!productIds.isEmpty()) {
            sb.append(" OR P.ProductId IN (");

            for (int i = 0; i < productIds.size(); i++) {
                if (i > 0)
                    sb.append(",");

                sb.append(productIds.get(i));
            }

            sb.append(")");
        }

        return getConnection().query(sb.toString(), rs -> {
            Product product = new Product();
            product.productId = rs.getInt("ProductId");
            product.setName(rs.getString("Name"));
            product.reference = new Reference();
            // The captured filter is used for both references, because this query reads only
            // P.Reference and not the Reference table value.
            product.reference.setReference(reference);
            product.productReference = reference;
            product.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
            product.useStock = rs.getBoolean("UseStock");
            return product;
        }).withParameters(reference).go();
    }

    /**
     * All active sizes of the product regardless of sale or purchase flags, names in the session
     * language, priced or not.
     */
    public List<ProductSize> getProductSizes(int productId) throws ConnectionException {
        return getProductSizes(productId, false, false);
    }

    /**
     * Active sizes flagged for sale that have at least one price row.
     */
    public List<ProductSize> getSaleProductSizes(int productId) throws ConnectionException {
        return getProductSizes(productId, true, false);
    }

    /**
     * Sale sizes including those with no price row, so a consult screen can list sizes that cannot
     * yet be sold.
     */
    public List<ProductSize> getSaleProductSizesForConsult(int productId) throws ConnectionException {
        return getProductSizes(productId, true, false, MsgCloud.getLanguageId(), true);
    }

    /**
     * Active sizes flagged for purchase.
     */
    public List<ProductSize> getPurchaseProductSizes(int productId) throws ConnectionException {
        return getProductSizes(productId, false, true);
    }

    private List<ProductSize> getProductSizes(int productId, boolean isSold, boolean isPurchased) throws ConnectionException {
        return getProductSizes(productId, isSold, isPurchased, MsgCloud.getLanguageId(), false);
    }

    /**
     * Builds the size query shared by the public overloads. isSold takes precedence over
     * isPurchased, and with both false no flag filter applies. Discontinued sizes are always
     * excluded and rows come ordered by Position. Availability, format, measuring unit, colour and
     * weight data are joined in.
     */
    private List<ProductSize> getProductSizes(int productId, boolean isSold, boolean isPurchased, int languageId, boolean showNotPricedProduct) throws ConnectionException {

        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT PS.ProductSizeId, PS.ProductId, ");
        // An explicit size name always wins. For an empty name with a measuring format id above 1,
        // the format's translation in languageId and then in the shop language is used, falling
        // back to the stored name. Format 1 or below keeps the stored name.
        sb.append("   COALESCE( NULLIF(PS.Name,''), CASE WHEN PS.MeasuringFormatId > 1 THEN COALESCE(NULLIF(PT.Name,''), NULLIF(PT2.Name,''), PS.Name) ELSE PS.Name END ) AS Name, ");
        sb.append("   PS.Position, PS.IsDiscontinued  ,PS.Visibility, PS.KCal, PS.MeasuringFormatId, PS.IsCostStockReference  ");
        sb.append(" ,COALESCE(UP.isUnAvailable, FALSE) AS IsUnavailable, COALESCE(UP.IsNotVisible, FALSE) AS IsNotVisible, PS.IsSold, PS.IsPurchased \n");
        sb.append(" ,COALESCE(MF.IsCombinable, FALSE) AS IsCombinable, MF.ModifiersGroupId \n");
        sb.append(" ,MF.Measure AS FormatMeasure, MF.MeasuringUnitId, MU.Name AS MeasuringUnitName, MU.Factor AS MeasuringUnitFactor \n");
        sb.append(" ,PS.DimensionValueId1,PS.DimensionValueId2,PS.DimensionValueId3,PS.DimensionValueId4,PS.DimensionValueId5 \n");
        sb.append(" ,PS.LastPurchaseDate, DV.DimensionValueId AS ColorId, DV.Name AS ColorName, DV.Color, PS.BarCode, PS.Tare \n");
        sb.append(" ,PS.Weight, PS.WeightTolerance, PS.SkipWeight \n");
        sb.append(" ,PS.ProductDepositSizeId, PS.CentralProductSizeId, PS.TimeBillingType, DV1.Name AS DimVal1Name \n");
        sb.append(" FROM ProductSize PS \n");
        sb.append(" LEFT JOIN MeasuringFormatTranslation PT ON PT.LanguageId = ? AND PS.MeasuringFormatId = PT.MeasuringFormatId \n");
        sb.append(" LEFT JOIN MeasuringFormatTranslation PT2 ON PT2.LanguageId = ? AND PS.MeasuringFormatId = PT2.MeasuringFormatId \n");
        sb.append(" LEFT JOIN UnavailableProducts UP ON (UP.ProductId = PS.ProductId AND UP.ProductSizeId=PS.ProductSizeId) \n");
        sb.append(" LEFT JOIN MeasuringFormat MF ON (PS.MeasuringFormatId = MF.MeasuringFormatId) \n");
        sb.append(" LEFT JOIN MeasuringUnit MU ON (MF.MeasuringUnitId = MU.MeasuringUnitId) \n");
        sb.append(" LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = PS.DimensionValueId1 ) \n");
        sb.append(" LEFT JOIN DimensionValue DV ON (PS.DimensionValueId2 = DV.DimensionValueId) \n");
        sb.append(" WHERE PS.IsDiscontinued = false AND PS.ProductId = ? \n");

        // Sale filtering also requires a Price row for the size in any price list, unless
        // showNotPricedProduct is true.
        if (isSold) {
            sb.append(" AND PS.IsSold = true \n");

            if (!showNotPricedProduct) {
                sb.append(" AND EXISTS (SELECT 1 FROM Price P WHERE P.ProductSizeId = PS.ProductSizeId) \n");
            }
        } else if (isPurchased) {
            sb.append(" AND PS.IsPurchased = true \n");
        }

        sb.append(" ORDER BY PS.Position");

        // Parameter order follows placeholder order: languageId for the first translation join,
        // the shop language for the second, and productId in the WHERE clause.
        return getConnection().query(sb.toString(), rs -> {
            ProductSize productSize = new ProductSize();

            productSize.productSizeId = rs.getInt("ProductSizeId");
            productSize.productId = rs.getInt("ProductId");
            productSize.setName(rs.getString("Name"));
            productSize.position = rs.getInt("Position");
            productSize.discontinued = rs.getBoolean("IsDiscontinued");
            productSize.visibility = rs.getInt("Visibility");
            productSize.Kcal = rs.getInt("KCal");
            productSize.isUnavailable = rs.getBoolean("IsUnavailable");
            productSize.isNotVisible = rs.getBoolean("IsNotVisible");
            productSize.isCombinable = rs.getBoolean("IsCombinable");
            productSize.modifiersGroupId = rs.getInt("ModifiersGroupId");
            productSize.isCostStockReference = rs.getBoolean("IsCostStockReference");
            productSize.measuringFormatId = rs.getInt("MeasuringFormatId");
            productSize.formatMeasure = rs.getBigDecimal("FormatMeasure");
            productSize.measuringUnitName = rs.getString("MeasuringUnitName");
            productSize.measuringUnitId = rs.getInt("MeasuringUnitId");
            productSize.measuringUnitFactor = rs.getBigDecimal("MeasuringUnitFactor");
            productSize.isSold = rs.getBoolean("IsSold");
            productSize.isPurchased = rs.getBoolean("IsPurchased");
            productSize.dimensionValueId1 = rs.getInt("DimensionValueId1");
            productSize.dimensionValueId2 = rs.getInt("DimensionValueId2");
            productSize.dimensionValueId3 = rs.getInt("DimensionValueId3");
            productSize.dimensionValueId4 = rs.getInt("DimensionValueId4");
            productSize.dimensionValueId5 = rs.getInt("DimensionValueId5");
            productSize.colorId = rs.getInt("ColorId");
            productSize.colorName = rs.getString("ColorName");
            productSize.color = rs.getString("Color");
            productSize.dimensionValue1Name = rs.getString("DimVal1Name");
            productSize.productBarCode = rs.getString("BarCode");
            productSize.tare = rs.getBigDecimal("Tare");
            productSize.productDepositSizeId = rs.getInt("ProductDepositSizeId");
            productSize.weight = rs.getBigDecimal("Weight");
            productSize.weightTolerance = rs.getBigDecimal("WeightTolerance");
            productSize.skipWeight = rs.getBoolean("SkipWeight");
            productSize.centralProductSizeId = rs.getInt("CentralProductSizeId");
            productSize.timeBillingType = rs.getInt("TimeBillingType");

            return productSize;
        }).withParameters(languageId, MsgCloud.getShopLanguageId(), productId).go();
    }

    /**
     * Gives each size a price from priceListId or, when that list has no row, from its chain of
     * alternative lists. The visited set stops the walk on a cycle, and a list id of 0 or below
     * ends it. A size with no price anywhere along the chain keeps whatever price it already had.
     */
    public void assignPriceToProductSizes(List<ProductSize> sizes, int priceListId) throws ConnectionException {
        Set<Integer> usedPricelistIds;
        List<Price> prices;
        String sql;

        for (ProductSize size : sizes) {
            usedPricelistIds = new HashSet<>();
            int currentPriceListId = priceListId;

            // Example: list 3 has no row, so its alternative 5 is tried. List 5 has no row, and if
            // its alternative points back to 3, the loop stops because 3 is already in the set.
            while (currentPriceListId > 0 && !usedPricelistIds.contains(currentPriceListId)) {
                usedPricelistIds.add(currentPriceListId);

                sql = "SELECT PriceListId, ProductId, ProductSizeId, Price, Discount, OfferStartDate, OfferEndDate, OfferPrice,\n" +
                        " OfferDiscount, OfferId, OfferType, Buying, Got, OfferStartDate2, OfferEndDate2, OfferPrice2,\n" +
                        " OfferDiscount2, OfferId2, OfferType2, Buying2, Got2, TaxId\n" +
                        "FROM Price\n" +
                        "WHERE PriceListId = ? AND ProductSizeId = ? AND ProductId = ?";

                prices = getConnection().
                        query(sql, PriceMapper.INSTANCE).
                        withParameters(currentPriceListId, size.productSizeId, size.productId).
                        go();
                // The first row of the first list that has one is used, and the walk stops there
                // for this size.
                if (!prices.isEmpty()) {
                    size.price = prices.get(0);
                    break;
                } else {
                    // Try to find price info for the alternative price list
                    currentPriceListId = daoPrices.getAlternativePriceList(currentPriceListId);
                }
            }
        }
    }

    /**
     * Returns the format and measuring unit data of one size. productSizeId is copied from the
     * argument, not read from the row.
     */
    public ProductSize getFormatProductSize(int productSizeId) throws ConnectionException {
        String sql = " SELECT PS.ProductSizeId, PS.MeasuringFormatId, MF.MeasuringUnitId,  MF.Measure,  MU.Name AS MeasuringUnitName, MU.Factor AS MeasuringUnitFactor " +
                " FROM ProductSize PS " +
                " LEFT JOIN MeasuringFormat MF  ON ( MF.MeasuringFormatId = PS.MeasuringFormatId )  " +
                " LEFT JOIN MeasuringUnit MU ON ( MU.MeasuringUnitId = MF.MeasuringUnitId)" +
                " WHERE PS.ProductSizeId = ?";

        return getConnection().getEntity(sql, rs -> {
            ProductSize prodSize = new ProductSize();
            prodSize.productSizeId = productSizeId;
            prodSize.measuringFormatId = rs.getInt("MeasuringFormatId");
            prodSize.measuringUnitId = rs.getInt("MeasuringUnitId");
            prodSize.measuringUnitName = rs.getString("MeasuringUnitName");
            prodSize.measuringUnitFactor = rs.getBigDecimal("MeasuringUnitFactor");
            prodSize.formatMeasure = rs.getBigDecimal("Measure");

            return prodSize;
        }).
                withParameters(productSizeId).go();
    }

    /**
     * Returns the size flagged as the cost and stock reference, with its format and measuring
     * unit.
     */
    public ProductSize getReferenceProductSize(int productId) throws ConnectionException {
        String sql = " SELECT PS.ProductSizeId, PS.MeasuringFormatId, MF.MeasuringUnitId,  MF.Measure,  MU.Name AS MeasuringUnitName, MU.Factor AS MeasuringUnitFactor " +
                " FROM ProductSize PS " +
                " LEFT JOIN MeasuringFormat MF  ON ( MF.MeasuringFormatId = PS.MeasuringFormatId )  " +
                " LEFT JOIN MeasuringUnit MU ON ( MU.MeasuringUnitId = MF.MeasuringUnitId)" +
                " WHERE PS.ProductId = ? AND PS.IsCostStockReference=true";

        return getConnection().getEntity(sql, rs -> {
            ProductSize prodSize = new ProductSize();
            prodSize.productId = productId;
            prodSize.productSizeId = rs.getInt("ProductSizeId");
            prodSize.measuringFormatId = rs.getInt("MeasuringFormatId");
            prodSize.measuringUnitId = rs.getInt("MeasuringUnitId");
            prodSize.measuringUnitName = rs.getString("MeasuringUnitName");
            prodSize.measuringUnitFactor = rs.getBigDecimal("MeasuringUnitFactor");
            prodSize.formatMeasure = rs.getBigDecimal("Measure");

            return prodSize;
        }).
                withParameters(productId).go();
    }

    /**
     * Sizes of the product flagged for purchase when isPurchase is true, otherwise those flagged
     * for sale. No price check applies. A non-empty format translation in languageId replaces the
     * size name.
     */
    public List<ProductSize> getProductFormats(int productId, boolean isPurchase, int languageId) throws ConnectionException {
        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT PS.ProductSizeId, PS.ProductId, PS.Name, PS.Position, PS.IsDiscontinued  ,PS.Visibility, PS.KCal, PS.MeasuringFormatId, PS.IsCostStockReference, PS.Tare  " +
                " ,COALESCE(UP.isUnAvailable, FALSE) AS IsUnavailable \n");
        sb.append(" ,COALESCE(MF.IsCombinable, FALSE) AS IsCombinable, MF.ModifiersGroupId \n");
        sb.append(" ,MF.Measure AS FormatMeasure, MF.MeasuringUnitId , MFT.Name as TranslatedName\n");
        sb.append(" ,PS.DimensionValueId1, PS.DimensionValueId2, PS.DimensionValueId3, PS.DimensionValueId4, PS.DimensionValueId5 \n");
        sb.append(" ,PS.LastPurchaseDate" + " FROM ProductSize PS \n");
        sb.append(" LEFT JOIN UnavailableProducts UP ON (UP.ProductId = PS.ProductId AND UP.ProductSizeId=PS.ProductSizeId) \n");
        sb.append(" LEFT JOIN MeasuringFormat MF ON ( PS.MeasuringFormatId = MF.MeasuringFormatId ) \n");
        // The language placeholder sits in the join, before the WHERE clause. That is why
        // languageId is bound ahead of productId.
        sb.append(" LEFT JOIN MeasuringFormatTranslation MFT ON (MF.MeasuringFormatId = MFT.MeasuringFormatId AND MFT.LanguageId=?) ");
        sb.append("WHERE PS.IsDiscontinued=false AND PS.ProductId = ? \n");

        if (isPurchase) {
            sb.append(" AND PS.IsPurchased = true \n");
        } else {
            sb.append(" AND PS.IsSold = true \n");
        }
        sb.append(" ORDER BY PS.Position");

        return getConnection().query(sb.toString(), rs -> {
            ProductSize productSize = new ProductSize();

            productSize.productSizeId = rs.getInt("ProductSizeId");
            productSize.productId = rs.getInt("ProductId");
            productSize.setName(rs.getString("Name"));
            // The translated format name overrides the size's own name whenever it is non-empty.
            // This is the reverse of getProductSizes, where an explicit size name wins.
            String translatedName = rs.getString("TranslatedName");
            if (translatedName != null && !translatedName.isEmpty()) {
                productSize.setName(translatedName);
            }
            productSize.position = rs.getInt("Position");
            productSize.discontinued = rs.getBoolean("IsDiscontinued");
            productSize.visibility = rs.getInt("Visibility");
            productSize.Kcal = rs.getInt("KCal");
            productSize.isUnavailable = rs.getBoolean("IsUnavailable");
            productSize.isCostStockReference = rs.getBoolean("IsCostStockReference");
            productSize.measuringFormatId = rs.getInt("MeasuringFormatId");
            productSize.isCombinable = rs.getBoolean("IsCombinable");
            productSize.modifiersGroupId = rs.getInt("ModifiersGroupId");
            productSize.formatMeasure = rs.getBigDecimal("FormatMeasure");
            productSize.measuringUnitId = rs.getInt("MeasuringUnitId");
            productSize.dimensionValueId1 = rs.getInt("DimensionValueId1");
            productSize.dimensionValueId2 = rs.getInt("DimensionValueId2");
            productSize.dimensionValueId3 = rs.getInt("DimensionValueId3");
            productSize.dimensionValueId4 = rs.getInt("DimensionValueId4");
            productSize.dimensionValueId5 = rs.getInt("DimensionValueId5");
            productSize.tare = rs.getBigDecimal("Tare");

            return productSize;
        }).withParameters(languageId, productId).go();
    }

    /**
     * Loads one size with its format, measuring unit, colour and deposit product names through
     * ProductSizeMapper. A productId of 0 skips the product check and finds the size by its id
     * alone.
     */
    public ProductSize getProductSize(int productId, int productSizeId) throws ConnectionException {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT PS.ProductSizeId, PS.ProductId ");
        // An explicit size name wins. Otherwise a format id above 1 takes the session-language
        // format translation, and everything else falls back to the stored name.
        sb.append("  ,COALESCE( NULLIF(PS.Name,''), CASE WHEN PS.MeasuringFormatId > 1 THEN COALESCE(NULLIF(MFT.Name,''), PS.Name) ELSE PS.Name END ) AS Name ");
        sb.append(" ,PS.Position, PS.IsDiscontinued  ,PS.Visibility, PS.KCal, PS.MeasuringFormatId, PS.IsCostStockReference,PS.IsSold, PS.IsPurchased, PS.Tare  ");
        sb.append(" ,PS.Weight, PS.WeightTolerance, PS.SkipWeight \n");
        sb.append(" ,COALESCE(MF.IsCombinable, FALSE) AS IsCombinable, MF.ModifiersGroupId  ");
        // COALESCE supplies a measure and factor of 1 when the size has no format or unit, so
        // later arithmetic on these values does not see NULL.
        sb.append(" ,COALESCE(MF.Measure,1) AS Measure, MF.MeasuringUnitId, COALESCE(MU.Factor, 1) AS MeasuringUnitFactor \n");
        sb.append(" ,PS.DimensionValueId1, PS.DimensionValueId2, PS.DimensionValueId3, PS.DimensionValueId4, PS.DimensionValueId5 \n");
        sb.append(" ,PS.LastPurchaseDate, PS.ProductDepositSizeId, PS.LocalDepositSizeId, DV.Name AS ColorName, P2.Name as DepositName, P3.Name as LocalDepositName \n");
        sb.append(" ,PS.CentralProductSizeId, DV1.Name AS DimVal1Name, MU.Name AS MeasureUnitName \n");
        sb.append(" ,PS.BarCode, PS.TimeBillingType, PS.TimeFraction \n");
        sb.append(" FROM ProductSize PS \n");
        sb.append(" LEFT JOIN MeasuringFormat MF ON (PS.MeasuringFormatId = MF.MeasuringFormatId) \n");
        sb.append(" LEFT JOIN MeasuringFormatTranslation MFT ON (MF.MeasuringFormatId = MFT.MeasuringFormatId AND MFT.LanguageId=?) \n");
        sb.append(" LEFT JOIN MeasuringUnit MU ON (MU.MeasuringUnitId = MF.MeasuringUnitId) \n");
        sb.append(" LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = PS.DimensionValueId1 ) \n");
        sb.append(" LEFT JOIN DimensionValue DV ON (DV.DimensionValueId = PS.DimensionValueId2) \n");
        sb.append(" LEFT JOIN ProductSize PS2 ON PS2.ProductSizeId = PS.ProductDepositSizeId \n");
        sb.append(" LEFT JOIN Product P2 ON P2.ProductId = PS2.ProductId \n");
        sb.append(" LEFT JOIN ProductSize PS3 ON PS3.ProductSizeId = PS.LocalDepositSizeId \n");
        sb.append(" LEFT JOIN Product P3 ON P3.ProductId = PS3.ProductId \n");
        sb.append(" WHERE PS.ProductSizeId = ?");

        // Parameters are added in placeholder order: the language for the translation join, then
        // the size id, then the optional product id appended with its clause.
        List<Object> parameters = new ArrayList<>();
        parameters.add(MsgCloud.getLanguageId());
        parameters.add(productSizeId);

        if (productId != 0) {
            sb.append(" AND PS.ProductId = ? ");
            parameters.add(productId);
        }

        ProductSize productSize = getConnection().
                getEntity(sb.toString(), ProductSizeMapper.INSTANCE).
                withParameters(parameters.toArray()).go();

        return productSize;
    }

    /**
     * Inserts a size with an explicit ProductSizeId. A measuringFormatId of 0 is stored as 1. Only
     * the first two dimension values are written, and bar codes are not written here.
     */
    public void insertProductSize(ProductSize size) throws ConnectionException {
        String sql = " INSERT INTO ProductSize ( ProductSizeId, ProductId, Name, Position, KCal,  IsDiscontinued, Visibility, " +
                "MeasuringFormatId, IsCostStockReference, IsSold, IsPurchased,  Tare, ProductDepositSizeId, LocalDepositSizeId, " +
                "Weight, WeightTolerance, SkipWeight,  CentralProductSizeId, DimensionValueId1, DimensionValueId2, TimeBillingType, TimeFraction ) " +
                "VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )";

        getConnection().
                execute(sql)
                .withParameters(
                        size.productSizeId, size.productId, size.getName(), size.position, size.Kcal, size.discontinued,
                        size.visibility, (size.measuringFormatId == 0) ? 1 : size.measuringFormatId, size.isCostStockReference,
                        size.isSold, size.isPurchased, size.tare, size.productDepositSizeId, size.localDepositSizeId,
                        size.weight, size.weightTolerance, size.skipWeight, size.centralProductSizeId,
                        size.dimensionValueId1, size.dimensionValueId2, size.timeBillingType, size.timeFraction)
                .go();
    }

    /**
     * Updates the listed columns of a size, matched on both product and size id, so a size under
     * another product is left alone. Format 0 is stored as 1, as on insert.
     */
    public void updateProductSize(ProductSize size) throws ConnectionException {
        String sql = "UPDATE ProductSize SET Name=?, Position=?, KCal =?, IsDiscontinued=?, Visibility=?, MeasuringFormatId=?, IsCostStockReference=?, " +
                "IsSold=?, IsPurchased=?,  Tare=?, ProductDepositSizeId=?, LocalDepositSizeId=?, Weight=?, WeightTolerance=?, SkipWeight=?, " +
                " CentralProductSizeId=?, TimeBillingType=?, TimeFraction=? " +
                " WHERE ProductId=? AND ProductSizeId=?";

        getConnection().execute(sql)
                .withParameters(size.getName(), size.position, size.Kcal, size.discontinued, size.visibility, (size.measuringFormatId == 0) ? 1 : size.measuringFormatId, size.isCostStockReference, size.isSold,
                        size.isPurchased, size.tare, size.productDepositSizeId, size.localDepositSizeId, size.weight, size.weightTolerance, size.skipWeight, size.centralProductSizeId, size.timeBillingType,
                        size.timeFraction, size.productId, size.productSizeId)
                .go();
    }

    /**
     * Removes only the ProductSize row. Prices, bar codes and modifier groups of the size are not
     * touched here.
     */
    public void deleteProductSize(int productSizeId) throws ConnectionException {
        String sql = "DELETE FROM ProductSize WHERE ProductSizeId =?  \n";

        getConnection().execute(sql).withParameters(productSizeId).go();
    }

    /**
     * Exact bar code lookup that tries the size's own column first and the BarCode table only when
     * that finds nothing. It returns the first row or null. Discontinued sizes are not filtered
     * out.
     */
    public ProductSize getProductSizeByBarCode(String barCode) throws ConnectionException {

        String sql = "SELECT P.ProductSizeId, P.ProductId, P.Name, P.DimensionValueId2, P.Weight, P.WeightTolerance, \n" +
                " P.SkipWeight, P.IsDiscontinued, DV.Color , DV.Name AS ColorName, DV1.Name AS DimVal1Name \n" +
                "FROM ProductSize P \n" +
                " LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = P.DimensionValueId1 ) \n" +
                "LEFT JOIN DimensionValue DV ON (P.DimensionValueId2 = DV.DimensionValueId) \n" +
                "WHERE P.BarCode = ? \n";


        List<ProductSize> productSizes = getConnection().query(sql, rs -> {
            ProductSize productSize = new ProductSize();

            productSize.productSizeId = rs.getInt("ProductSizeId");
            productSize.productId = rs.getInt("ProductId");
            productSize.setName(rs.getString("Name"));
            productSize.dimensionValueId2 = rs.getInt("DimensionValueId2");
            // colorId is the second dimension value id, the same column the colour join uses.
            productSize.colorId = productSize.dimensionValueId2;
            productSize.weight = rs.getBigDecimal("Weight");
            productSize.weightTolerance = rs.getBigDecimal("WeightTolerance");
            productSize.skipWeight = rs.getBoolean("SkipWeight");
            productSize.colorName = rs.getString("ColorName");
            productSize.dimensionValue1Name = rs.getString("DimVal1Name");
            productSize.color = rs.getString("Color");
            return productSize;
        }).withParameters(barCode).go();

        // The second query runs only when the ProductSize column had no match, so a code present
        // in both places resolves through the size column.
        if (productSizes.isEmpty()) {
            sql = "SELECT P.ProductSizeId, P.ProductId, P.Name, P.DimensionValueId2, P.Weight, P.WeightTolerance, \n" +
                    " P.SkipWeight, P.IsDiscontinued, DV.Color , DV.Name AS ColorName, DV1.Name AS DimVal1Name \n" +
                    "FROM BarCode B \n" +
                    "INNER JOIN ProductSize P ON (B.ProductSizeId=P.ProductSizeId) \n" +
                    " LEFT JOIN DimensionValue DV1 ON (DV1.DimensionValueId = P.DimensionValueId1 ) \n" +
                    "LEFT JOIN DimensionValue DV ON (P.DimensionValueId2 = DV.DimensionValueId) \n" +
                    "WHERE B.BarCode = ? \n";


            productSizes = getConnection().query(sql, rs -> {
                ProductSize productSize = new ProductSize();

                productSize.productSizeId = rs.getInt("ProductSizeId");
                productSize.productId = rs.getInt("ProductId");
                productSize.setName(rs.getString("Name"));
                productSize.dimensionValueId2 = rs.getInt("DimensionValueId2");
                productSize.colorId = productSize.dimensionValueId2;
                productSize.weight = rs.getBigDecimal("Weight");
                productSize.weightTolerance = rs.getBigDecimal("WeightTolerance");
                productSize.skipWeight = rs.getBoolean("SkipWeight");
                productSize.colorName = rs.getString("ColorName");
                productSize.dimensionValue1Name = rs.getString("DimVal1Name");
                productSize.color = rs.getString("Color");
                return productSize;
            }).withParameters(barCode).go();
        }

        if (productSizes.isEmpty()) {
            return null;
        }

        return productSizes.get(0);
    }

    /**
     * Writes only the IsSold flag of one size.
     */
    public void updateIsSold(ProductSize productSize) throws ConnectionException {
        String sql = "UPDATE ProductSize SET IsSold=? WHERE ProductSizeId=? ";

        getConnection().execute(sql)
                .withParameters(productSize.isSold, productSize.productSizeId)
                .go();
    }

    /**
     * Reads only ProductSize.BarCode, without the BarCode table fallback that getBarCode uses.
     */
    public String getProductBarCode(int productSizeId) throws ConnectionException {
        return getConnection().getString("SELECT BarCode FROM ProductSize WHERE ProductSizeId=?").withParameters(productSizeId).go();
    }

    /**
     * ProductWeight rows are keyed by bar code. The given code is copied into the result, not read
     * from the row.
     */
    public ProductWeight getProductWeight(String barCode) throws ConnectionException {
        return getConnection().getEntity("SELECT Weight, WeightTolerance, NeedAssistance, SkipWeight, PackSoldProduct, SkipWeighingProcess FROM ProductWeight WHERE BarCode = ?", rs -> {
            ProductWeight pw = new ProductWeight();
            pw.barCode = barCode;
            pw.weight = rs.getBigDecimal("Weight");
            pw.weightTolerance = rs.getBigDecimal("WeightTolerance");
            pw.needAssistance = rs.getBoolean("NeedAssistance");
            pw.skipWeight = rs.getBoolean("SkipWeight");
            pw.packSoldProduct = rs.getBoolean("PackSoldProduct");
            pw.skipWeighingProcess = rs.getBoolean("SkipWeighingProcess");
            return pw;
        }).withParameters(barCode).go();
    }

    /**
     * Upsert keyed by bar code: an existing row has every weight column overwritten, otherwise a
     * new row is inserted. The check and the write are separate statements.
     */
    public void saveProductWeight(ProductWeight productWeight) throws ConnectionException {
        int count = getConnection().getNumber("SELECT COUNT(BarCode) FROM ProductWeight WHERE BarCode = ?", 0).
                withParameters(productWeight.barCode).go().intValue();

        if (count > 0) {
            getConnection().execute(" UPDATE ProductWeight SET Weight = ? , WeightTolerance=?, NeedAssistance=?, SkipWeight=? , PackSoldProduct =?, SkipWeighingProcess =? " +
                    " WHERE BarCode = ?")
                    .withParameters(productWeight.weight, productWeight.weightTolerance, productWeight.needAssistance, productWeight.skipWeight,
                            productWeight.packSoldProduct, productWeight.skipWeighingProcess, productWeight.barCode)
                    .go();
        } else {
            getConnection().execute(
                    " INSERT INTO ProductWeight (BarCode, Weight ,WeightTolerance, NeedAssistance, SkipWeight, PackSoldProduct, SkipWeighingProcess) " +
                            " VALUES (?, ?, ?, ?, ?, ?, ? )")
                    .withParameters(productWeight.barCode, productWeight.weight, productWeight.weightTolerance, productWeight.needAssistance,
                            productWeight.skipWeight, productWeight.packSoldProduct, productWeight.skipWeighingProcess)
                    .go();
        }
    }

    /**
     * Plain insert, so the product must not already have an image row. updateInsertProductImage
     * handles that case.
     */
    public void insertProductImage(int productId, byte[] image) throws ConnectionException {
        getConnection().execute("INSERT INTO ProductImage (ProductId, Image ) VALUES (?, ?)").
                withParameters(productId, image).go();
    }

    /**
     * An existing row is always updated, even with a null image. With no row, a null image inserts
     * nothing, so clearing an image requires an existing row or deleteProductImage.
     */
    public void updateInsertProductImage(int productId, byte[] image) throws ConnectionException {
        if (existsProductImage(productId)) {
            getConnection().execute("UPDATE ProductImage SET Image=? WHERE ProductId=? ").
                    withParameters(image, productId).go();
        } else {
            if (image != null) {
                insertProductImage(productId, image);
            }
        }
    }

    /**
     * Deletes every image row of the product.
     */
    public void deleteProductImage(int productId) throws ConnectionException {
        getConnection().execute("DELETE FROM ProductImage WHERE ProductId = ? ").withParameters(productId).go();
    }

    private boolean existsProductImage(int productId) throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(ProductId) FROM ProductImage WHERE ProductId=?").
                withParameters(productId).go();

        return (count.intValue() > 0);
    }

    /**
     * ProductExtra Type 2 holds the coded allergens. The existing row is updated, or one is
     * inserted when the product has none.
     */
    public void updateInsertProductAllergens(int productId, String codedAllergens) throws ConnectionException {
        if (existsProductAllergens(productId)) {
            getConnection().execute("UPDATE ProductExtra SET `Value`=? WHERE Type=? AND ProductId=? ").
                    withParameters(codedAllergens, 2, productId).go();
        } else {
            getConnection().execute("INSERT INTO ProductExtra (ProductId, Type, `Value`) VALUES (?,?,?)").
                    withParameters(productId, 2, codedAllergens).go();
        }
    }

    /**
     * Counts the product's Type 2 ProductExtra rows, which hold allergens. Any count above zero is
     * true.
     */
    public boolean existsProductAllergens(int productId) throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(ProductId) FROM ProductExtra WHERE Type=? AND ProductId=?").
                withParameters(2, productId).go();

        return (count.intValue() > 0);
    }

    /**
     * New references are stored with ProviderId -1 and DefaultUnits 1. Neither is taken from the
     * Reference object.
     */
    public void insertReference(Reference reference) throws ConnectionException {
        getConnection().execute("INSERT INTO Reference (ReferenceId, ProductId, ProviderId, Reference, DefaultUnits) \n" +
                "VALUES ( ?, ?, -1, ?, 1)").
                withParameters(reference.referenceId, reference.productId, reference.getReference()).go();
    }

    /**
     * Changes only the reference text, located by ReferenceId.
     */
    public void updateReference(Reference reference) throws ConnectionException {
        getConnection().execute("UPDATE Reference SET Reference = ? \n" +
                "WHERE ReferenceId = ?").
                withParameters(reference.getReference(), reference.referenceId).go();
    }

    /**
     * Links one situation to a product in one shop. Callers replace a set by calling
     * deleteSituations first.
     */
    public void insertSituation(ProductSituation situation) throws ConnectionException {
        getConnection().execute("INSERT INTO ProductSituation (ProductId, SituationId, ShopId) \n" +
                "VALUES ( ?, ?, ? )").
                withParameters(situation.productId, situation.situationId, situation.shopId).go();
    }

    /**
     * Removes every situation of the product in that shop only.
     */
    public void deleteSituations(int productId, int shopId) throws ConnectionException {
        getConnection().execute("DELETE FROM ProductSituation WHERE ProductId =? AND ShopId=? \n").
                withParameters(productId, shopId).go();
    }

    public List<Integer> getProductSituations(int productId, int shopId) throws ConnectionException {
        return getConnection().
                query("SELECT SituationId FROM ProductSituation WHERE ProductId=? AND ShopId=?", rs -> {
                    return rs.getInt("SituationId");
                }).
                withParameters(productId, shopId).
                go();
    }

    /**
     * Replaces the modifier groups of every size of the product: all existing groups of its sizes
     * are deleted, then each given group is inserted with its own size id. An empty list simply
     * clears them.
     */
    public void updateProductModifiersGroup(int productId, List<ProductModifiersGroup> productModifiersGroups) throws ConnectionException {
        getConnection().execute("DELETE FROM ProductModifiersGroup \n" +
                "WHERE ProductSizeId IN (SELECT ProductSizeId FROM ProductSize WHERE ProductId=?)\n").
                withParameters(productId).go();

        for (ProductModifiersGroup modifiersGroup : productModifiersGroups) {
            insertProductModifiersGroup(modifiersGroup);
        }
    }

    /**
     * Replaces the modifier groups of one size. productSizeId is used only for the delete, and
     * each inserted group keeps its own productSizeId.
     */
    public void insertProductSizeModifiersGroup(int productSizeId, List<ProductModifiersGroup> modifiersGroups) throws ConnectionException {
        getConnection().execute("DELETE FROM ProductModifiersGroup \n" +
                "WHERE ProductSizeId=? \n").
                withParameters(productSizeId).go();

        for (ProductModifiersGroup modifiersGroup : modifiersGroups) {
            insertProductModifiersGroup(modifiersGroup);
        }
    }

    /**
     * Inserts one size-to-group link with its position, auto selection and selection count limits.
     */
    private void insertProductModifiersGroup(ProductModifiersGroup modifiersGroup) throws ConnectionException {
        getConnection().execute("INSERT INTO ProductModifiersGroup (ProductSizeId, ModifiersGroupId, Position, AutoSelection," +
                "MinSelectionCount, MaxSelectionCount ) \n" +
                "VALUES ( ?, ?, ?, ?, ?, ? )").
                withParameters(modifiersGroup.productSizeId, modifiersGroup.modifiersGroupId, modifiersGroup.position, modifiersGroup.autoSelection,
                        modifiersGroup.minSelectionCount, modifiersGroup.maxSelectionCount).go();
    }

    /**
     * Sets the display price from the first price row with the product's id. An offer price is
     * used only when it is positive, both offer dates exist, offerId, buying and got are all 0,
     * and today lies in the range. Otherwise the regular price applies. No matching row gives zero
     * and no offer.
     */
    private void assignPriceToProduct(Product product, List<Price> prices) {
        if (prices != null) {
            for (Price price : prices) {
                if (product.productId == price.productId) {
                    if (price.getOfferPrice() != null && price.getOfferPrice().doubleValue() > 0) {
                        // Example: regular price 5, offer price 4, offer dated for this week with
                        // no offer id or buy/get counts, so the product shows 4 with isOffer true.
                        // With buying 2, the regular 5 is shown.
                        if (price.getOfferStartDate() != null &&
                                price.getOfferEndDate() != null &&
                                price.offerId == 0 && price.buying == 0 && price.got == 0 &&
                                DateUtils.isInRange(new Date(), price.getOfferStartDate(), price.getOfferEndDate())) {
                            //if valid offer date...
                            product.setPriceAmount(price.getOfferPrice());
                            product.isOffer = true;
                            return;
                        }
                    }

                    // A product whose offer does not qualify still takes this row's regular price.
                    // No other price row is checked.
                    product.setPriceAmount(price.getPrice());
                    product.isOffer = false;
                    return;
                }
            }
        }

        // Reached when prices is null or no row matches the product id.
        product.setPriceAmount(BigDecimal.ZERO);
        product.isOffer = false;
    }

    /**
     * Deletes families that have no products and no child families. The statement runs twice
     * because the first pass can empty a parent whose only children were just removed. A second
     * pass deletes that parent, so hierarchies up to two levels deep are cleared.
     */
    public void clearEmptyFamilies() throws ConnectionException {
        String sql = " DELETE FROM Family F " +
                "    WHERE NOT EXISTS (SELECT FamilyId FROM FamilyProduct FP WHERE FP.FamilyId=F.FamilyId) " +
                "    AND NOT EXISTS (SELECT ParentFamilyId FROM Family FPP WHERE FPP.ParentFamilyId=F.FamilyId) ";

        getConnection().execute(sql).go();
        getConnection().execute(sql).go();
    }

    /**
     * Returns the measuring unit's Name column. Any exception becomes an empty string.
     */
    public String getMeasureInitials(int measuringUnitId) {
        try {
            return getConnection().getString("SELECT Name FROM MeasuringUnit WHERE MeasuringUnitId= ?").withParameters(measuringUnitId).go();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The stored value is cast to Integer. 1 is true, any other number is false, and a missing row
     * or NULL is false.
     */
    public boolean isDegustationMenu(int productId) throws ConnectionException {
        String sql = "SELECT IsDegustation FROM Product WHERE ProductId=?";

        Object value = getConnection().getObject(sql).
                withParameters(productId).go();

        if (value == null)
            return false;

        return (((Integer) value) == 1);
    }

    /**
     * Only switches serial numbers on. Nothing in this method turns them off.
     */
    public void setUseSerialNumbers(int productId) throws ConnectionException {
        String sql = "UPDATE Product SET UseSerialNumbers=1 WHERE ProductId=?";

        getConnection().execute(sql).
                withParameters(productId).go();
    }

    /**
     * Same integer check as isDegustationMenu, applied to UseSerialNumbers.
     */
    public boolean useSerialNumbers(int productId) throws ConnectionException {
        String sql = "SELECT UseSerialNumbers FROM Product WHERE ProductId=?";

        Object value = getConnection().getObject(sql).
                withParameters(productId).go();

        if (value == null)
            return false;

        return (((Integer) value) == 1);
    }

    /**
     * Same integer check applied to UseBatches.
     */
    public boolean useBatches(int productId) throws ConnectionException {
        String sql = "SELECT UseBatches FROM Product WHERE ProductId=?";

        Object value = getConnection().getObject(sql).
                withParameters(productId).go();

        if (value == null)
            return false;

        return (((Integer) value) == 1);
    }

    /**
     * Returns Units2 but never less than 1. For example 0 gives 1, 0.5 gives 1 and 6 gives 6, so
     * callers can divide by it.
     */
    public double getUnits2(int productId) throws ConnectionException {
        String sql = "SELECT Units2 FROM Product WHERE ProductId=?";

        Number number = getConnection().getNumber(sql, 0).
                withParameters(productId).go();

        return Math.max(number.doubleValue(), 1);
    }

    /**
     * Finds the lowest product id of type 6 and loads it through getProduct. It returns null when
     * none exists, so callers can test for a missing table service product.
     */
    public Product getTableServiceProduct() throws ConnectionException {
        // product type 6 = table service
        Number number = getConnection().getNumber("SELECT MIN(ProductId) FROM Product WHERE ProductType = ?", 0)
                .withParameters(6).go();

        int productId = number.intValue();

        if (productId > 0) {
            return getProduct(productId);
        }

        return null;
    }

    /**
     * Lowest id among active sizes. The default gives 0 when the product has none, and a
     * connection failure also gives 0.
     */
    public int getFirstProductSizeId(int productId) {
        try {
            String sql = "SELECT MIN(ProductSizeId) FROM ProductSize WHERE ProductId=? AND IsDiscontinued=false ";

            return getConnection().getNumber(sql, 0).
                    withParameters(productId).go().intValue();
        } catch (ConnectionException e) {
            return 0;
        }
    }

    /**
     * Discounts are allowed by default. Only a stored Integer value other than 1 returns false,
     * while a missing row, NULL or any exception returns true.
     */
    public boolean allowDiscounts(int productId) {
        try {
            String sql = "SELECT AllowDiscounts FROM Product WHERE ProductId=?";

            Object value = getConnection().getObject(sql).withParameters(productId).go();
            if (value != null && ((Integer) value) != 1)
                return false;
        } catch (Exception e) {

        }

        return true;
    }

    /**
     * Resolves a bar code to product and size ids through both bar code sources, ignoring
     * discontinued sizes. The result is a single entity.
     */
    public SerialNumberData locateProductByBarcode(String barCode) throws ConnectionException {
        String sql = "SELECT PS.ProductId, X.ProductSizeId \n" +
                "FROM ( \n" +
                "   SELECT ProductSizeId FROM ProductSize WHERE BarCode = ? \n" +
                "   UNION \n" +
                "   SELECT ProductSizeId FROM BarCode WHERE BarCode = ? \n" +
                ") X \n" +
                "INNER JOIN ProductSize PS ON (PS.ProductSizeId = X.ProductSizeId) AND PS.IsDiscontinued = False \n";


        return getConnection().getEntity(sql, rs -> {
            SerialNumberData serialNumberData = new SerialNumberData();
            serialNumberData.productId = rs.getInt("ProductId");
            serialNumberData.productSizeId = rs.getInt("ProductSizeId");

            return serialNumberData;
        }).withParameters(barCode, barCode).go();
    }

    /**
     * Defaults to true when the value cannot be cast to int, including a missing row or NULL,
     * because the failed unboxing is caught. 1 means true and any other number false.
     */
    public boolean productUsesStock(int productId) throws ConnectionException {
        String sql = "SELECT UseStock \n" +
                "FROM Product \n" +
                "WHERE ProductId = ?";

        Object object = getConnection().getObject(sql).withParameters(productId).go();
        int useStock;

        try {
            useStock = (int) object;
        } catch (Exception e) {
            return true;
        }

        return (useStock == 1);
    }

    /**
     * True when the product exists with IsNotReturnable set. Any failure yields false.
     */
    public boolean isNotReturnable(int productId) {
        try {
            Number count = getConnection().getNumber("SELECT COUNT(*) FROM Product WHERE ProductId = ? AND IsNotReturnable = true").
                    withParameters(productId).go();

            if (count.intValue() > 0) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Ids are integers written directly into the IN list. An empty list drops the id restriction,
     * so every non-returnable product is returned.
     */
    public List<Integer> getNotReturnableProducts(List<Integer> productIds) throws ConnectionException {
        StringBuilder sb = new StringBuilder();

        sb.append(" SELECT ProductId FROM Product P  ");
        sb.append(" WHERE P.isNotReturnable = true ");

        if (!productIds.isEmpty()) {
            sb.append(" AND P.ProductId IN (");

            for (int i = 0; i < productIds.size(); i++) {
                if (i > 0)
                    sb.append(",");

                sb.append(productIds.get(i));
            }

            sb.append(")");
        }

        return getConnection().query(sb.toString(), rs -> {
            return rs.getInt("ProductId");
        }).go();
    }

    /**
     * Builds the product tiles of a cross-selling group. It reads the products, flags unavailable
     * ones, fills sizes and kilocalories, prices them from the group's own price rows and stamps
     * the cross-selling id. Any exception is swallowed and yields an empty list. A familyId of -1
     * returns an empty list after the product query has run.
     */
    public List<FamilyProduct> loadCrossSellingProducts(final CrossSelling crossSelling, int familyId, int languageId) {
        Map<Integer, FamilyProduct> productsMap = new HashMap<>();
        List<FamilyProduct> products = null;

        try {
            StringBuilder sb = new StringBuilder();
            List<Object> parameters = new ArrayList<>();

            List<Integer> productIds = new ArrayList<>();
            // The ids come from the group's own product entries, so only products listed in the
            // group are read.
            for (CrossSellingProduct csProduct : crossSelling.getProducts())
                productIds.add(csProduct.productId);

            // Availability is looked up once for all ids, and the flag is then set per row without
            // another query.
            List<Integer> unavailableProducts = getUnavailableProducts(productIds);

            sb.append("SELECT * FROM ( ");
            sb.append("SELECT P.ProductId, P.IsSized, P.IsSoldByDosage, P.MeasuringUnitId, P.BackgroundColor, PI.Image ");
            sb.append(", COALESCE(NULLIF(PT.Name,''),NULLIF(PT2.Name,''),P.Name) AS Name, TRUE AS IsProduct, P.IsMenu \n");
            sb.append(", PX.`Value` AS Allergens, \n");
            // When the requested language is not the shop language, ingredients and description
            // fall back to the shop-language translation. Otherwise only the requested translation
            // is read.
            if (languageId != MsgCloud.getShopLanguageId()) {
                sb.append(" COALESCE(PT.Ingredients, PT2.Ingredients) AS Ingredients, ");
                sb.append(" COALESCE(PT.Description, PT2.Description) AS Description ");
            } else {
                sb.append(" PT.Ingredients AS Ingredients, ");
                sb.append(" PT.Description AS Description ");
            }
            sb.append("FROM Product P \n");
            sb.append("LEFT JOIN ProductTranslation PT ON PT.LanguageId = ? AND PT.ProductId = P.ProductId \n");
            parameters.add(languageId);

            sb.append("LEFT JOIN ProductTranslation PT2 ON PT2.LanguageId = ? AND PT2.ProductId = P.ProductId \n");
            parameters.add(MsgCloud.getShopLanguageId());

            sb.append(" LEFT JOIN ProductImage PI ON (P.ProductId = PI.ProductId) \n");
            sb.append(" LEFT JOIN ProductExtra PX ON (PX.ProductId = P.ProductId AND PX.Type=2) ");
            sb.append("WHERE P.IsDiscontinued=false AND P.ProductType=1 AND P.ProductId IN ( \n");

            boolean first = true;
            // Ids are integers written directly into the IN list, after the two bound language
            // parameters.
            for (int productId : productIds) {
                if (!first)
                    sb.append(",");

                sb.append(productId);
                first = false;
            }

            sb.append(") ) X ");

            // Rows are collected through productsMap, keyed by product id. The query's own return
            // value is ignored, and a repeated id keeps the last row.
            getConnection().query(sb.toString(), rs -> {
                FamilyProduct product = new FamilyProduct();

                product.productId = rs.getInt("ProductId");
                product.setName(rs.getString("Name"));
                product.setImage(rs.getBytes("Image"));
                product.color = rs.getLong("BackgroundColor");
                product.setAllergens(rs.getString("Allergens"));
                product.ingredients = rs.getString("Ingredients");
                product.description = rs.getString("Description");
                product.isParentFolder = false;
                product.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
                product.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
                product.measuringUnitId = rs.getInt("MeasuringUnitId");
                product.isProduct = rs.getBoolean("IsProduct");
                product.isMenu = rs.getBoolean("IsMenu");
                product.isUnavailable = unavailableProducts.contains(product.productId);

                productsMap.put(product.productId, product);

                return product;
            }).withParameters(parameters.toArray()).go();

            // This return happens before sizes and prices are filled and before the cross-selling
            // id is set.
            if (familyId == -1)
                return new ArrayList<>();

            // The family DAO fills each map entry's size ids and kilocalories, so the map must
            // hold every product before this call.
            daoFamily.fillProductSizeIdsAndKcals(productsMap);

            products = new ArrayList<>(productsMap.values());

            try {
                // Prices come from the cross-selling entries themselves, not from a price list. A
                // failure here leaves the products unpriced but still returned.
                List<Price> prices = crossSelling.getProducts().stream()
                        .flatMap(rsp -> rsp.getPrices().stream())
                        .collect(Collectors.toList());
                for (FamilyProduct family : products) {
                    daoFamily.assignPriceToProduct(family, prices);
                }
            } catch (Exception e) {
            }

        } catch (Exception e) {
        }

        // products stays null when anything failed before the list was built.
        if (products == null) {
            return new ArrayList<>();
        } else {
            products.forEach(product -> {
                product.setCrossSellingId(crossSelling.crossSellingId);
            });
            return products;
        }
    }

    /**
     * Returns ids from the list that have an UnavailableProducts row with IsUnavailable set. Ids
     * are written directly into the IN list, and no shop filter applies.
     */
    public List<Integer> getUnavailableProducts(List<Integer> productIds) throws ConnectionException {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT ProductId FROM UnavailableProducts \n");
        sb.append(" WHERE ProductId IN (");

        boolean first = true;

        for (Integer productId : productIds) {
            if (!first) {
                sb.append(",");
            }

            sb.append(productId);

            first = false;
        }

        sb.append(") AND IsUnavailable = true");

        return getConnection().query(sb.toString(), rs -> {
            return rs.getInt("ProductId");
        }).go();
    }

    /**
     * Loads the confirmation type linked to the product, with its message in the session language
     * or else the shop language. An empty translation counts as missing, and the message is null
     * when neither exists.
     */
    public ProductConfirmationMessage getConfirmationMessage(int productId) throws ConnectionException {
        return getConnection().getEntity(" SELECT PCT.ConfirmationTypeId, CT.AskOncePerSale,  COALESCE(NULLIF(CTT.Message,''),NULLIF(CTT2.Message,'')) AS Message " +
                " FROM ProductConfirmationType PCT " +
                " INNER JOIN ConfirmationType CT ON PCT.ConfirmationTypeId = CT.ConfirmationTypeId " +
                " LEFT JOIN ConfirmationTypeTranslation CTT ON CTT.LanguageId = ? AND PCT.ConfirmationTypeId = CTT.ConfirmationTypeId " +
                " LEFT JOIN ConfirmationTypeTranslation CTT2 ON CTT2.LanguageId = ? AND PCT.ConfirmationTypeId = CTT2.ConfirmationTypeId " +
                " WHERE PCT.ProductId = ? ", rs -> {
            ProductConfirmationMessage pcm = new ProductConfirmationMessage();

            pcm.productConfirmationId = rs.getInt("ConfirmationTypeId");
            pcm.askOncePerSale = rs.getBoolean("AskOncePerSale");
            pcm.setMessage(rs.getString("Message"));

            return pcm;
        }).withParameters(MsgCloud.getLanguageId(), MsgCloud.getShopLanguageId(), productId).go();
    }

    /**
     * Returns every association row of the size: the associated size, units, how the units apply
     * and whether the associated item carries a price.
     */
    public List<ProductAssociation> getAssociatedProducts(int productSizeId) throws ConnectionException {
        String sql = "SELECT * FROM ProductAssociation WHERE ProductSizeId = ?";

        List<ProductAssociation> allowedProductAssociations = getConnection().query(sql, rs -> {
            ProductAssociation productAssociation = new ProductAssociation();
            productAssociation.setProductSizeId(rs.getInt("ProductSizeId"));
            productAssociation.setAssociatedProductSizeId(rs.getInt("AssociatedProductSizeId"));
            productAssociation.setUnits(rs.getDouble("Units"));
            productAssociation.setUnitsApplicationMethod(rs.getInt("UnitsApplicationMethod"));
            productAssociation.setHasPrice(rs.getBoolean("HasPrice"));
            return productAssociation;
        }).withParameters(productSizeId).go();

        return allowedProductAssociations;
    }

    /**
     * Returns the category name in one language only, with no fallback. The empty-string default
     * covers a missing translation.
     */
    public String getConsumableCategoryName(int consumableCategoryId, int languageId) throws ConnectionException {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT Name FROM ConsumableCategoryTranslation ");
        sb.append("WHERE ConsumableCategoryId = ? ");
        sb.append("AND LanguageId = ?");

        return getConnection().getString(sb.toString(), "").withParameters(consumableCategoryId, languageId).go();
    }
}
