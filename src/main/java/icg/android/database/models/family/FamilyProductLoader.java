package icg.android.database.models.family;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoFamily;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Serves the product selector its families and the products of a family, one page at a time.
 * The whole list is read once and kept, so paging through it does not query again until the
 * cache is cleared. Loads run on the calling thread; results and failures go to the
 * OnFamilyProductLoaderListener.
 */
public class FamilyProductLoader {

    /** The id of the "No family" entry, which lists the products that are in no family. */
    public static final int NO_FAMILY_ID = 0;

    private final DaoFamily daoFamily;
    private final IConfiguration configuration;

    private OnFamilyProductLoaderListener listener;

    /** The root families of the last load, and the options they were loaded with. */
    private List<Family> families;
    private String familiesKey;

    /** What each family shows, keyed by the family and the options it was loaded with. */
    private final Map<String, List<FamilyProduct>> productCache = new HashMap<>();

    @Inject
    public FamilyProductLoader(DaoFamily daoFamily, IConfiguration configuration) {
        this.daoFamily = daoFamily;
        this.configuration = configuration;
    }

    public void setOnFamilyProductLoaderListener(OnFamilyProductLoaderListener listener) {
        this.listener = listener;
    }

    public synchronized void clearFamiliesCache() {
        families = null;
        familiesKey = null;
    }

    public synchronized void clearProductCache() {
        productCache.clear();
    }

    /**
     * Forgets which products each price list holds, so price changes received since are seen.
     */
    public void clearPricelistProducts() {
        daoFamily.clearPricelistProducts();
    }

    /**
     * Sends page pageIndex, counted from 1, of the root families. With priceListId above 0 only
     * families holding products of that list come. The families hidden for the list come only
     * with showHidden. showProductsWithoutFamily adds a last "No family" entry when some products
     * are in no family.
     */
    public synchronized void loadFamiliesPage(int pageIndex, int recordsPerPage, boolean showProductsWithoutFamily, int priceListId, boolean showHidden) {
        try {
            String key = showProductsWithoutFamily + "|" + priceListId + "|" + showHidden + "|" + MsgCloud.getLanguageId();

            if (families == null || !key.equals(familiesKey)) {
                daoFamily.setRetailLicense(configuration.isRetailLicense());

                List<Family> loaded = new ArrayList<>(daoFamily.getFamilies(MsgCloud.getLanguageId(), priceListId, showHidden));

                if (showProductsWithoutFamily && daoFamily.getProductsWithoutFamilyCount() > 0)
                    loaded.add(new Family(NO_FAMILY_ID, MsgCloud.getMessage("NoFamily"), loaded.size()));

                families = loaded;
                familiesKey = key;
            }

            if (listener != null)
                listener.onFamilyPageLoaded(getPage(families, pageIndex - 1, recordsPerPage), pageIndex, getPageCount(families.size(), recordsPerPage));

        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Same as the other loadProductsPageByFamily, with the names in the language of the terminal.
     */
    public void loadProductsPageByFamily(int familyId, int pageIndex, int recordsPerPage, int priceListId, boolean showMenus, boolean showServices,
                                         boolean showWithoutStock, boolean showWithoutPriceList, boolean onlySoldSizes, boolean hideNotVisibleProducts) {
        loadProductsPageByFamily(familyId, pageIndex, recordsPerPage, priceListId, showMenus, showServices, showWithoutStock, showWithoutPriceList,
                onlySoldSizes, MsgCloud.getLanguageId(), hideNotVisibleProducts);
    }

    /**
     * Sends page pageIndex, counted from 0, of what the family shows: its subfamilies (or its
     * parent) as folders, then its products. Menus and services come only when asked for, and
     * products that do not use stock only with showWithoutStock. With a price list, products
     * without a price in it are left out unless showWithoutPriceList, in which case they show at
     * zero. onlySoldSizes takes the prices of sold sizes only. hideNotVisibleProducts reads the
     * availability of each product and leaves out the ones marked not visible.
     */
    public synchronized void loadProductsPageByFamily(int familyId, int pageIndex, int recordsPerPage, int priceListId, boolean showMenus, boolean showServices,
                                                      boolean showWithoutStock, boolean showWithoutPriceList, boolean onlySoldSizes, int languageId,
                                                      boolean hideNotVisibleProducts) {
        try {
            String key = familyId + "|" + priceListId + "|" + showMenus + "|" + showServices + "|" + showWithoutStock + "|" + showWithoutPriceList
                    + "|" + onlySoldSizes + "|" + languageId + "|" + hideNotVisibleProducts;

            List<FamilyProduct> products = productCache.get(key);

            if (products == null) {
                if (familyId == NO_FAMILY_ID)
                    products = loadProductsWithoutFamily(priceListId, showMenus, showServices, showWithoutStock, showWithoutPriceList, hideNotVisibleProducts);
                else if (showWithoutPriceList && priceListId > 0) {
                    products = daoFamily.getFamilyProductsAndFolders(familyId, 0, showMenus, languageId, showServices, showWithoutStock, onlySoldSizes, hideNotVisibleProducts);
                    assignPrices(products, daoFamily.getPricesByFamily(familyId, priceListId));
                } else
                    products = daoFamily.getFamilyProductsAndFolders(familyId, priceListId, showMenus, languageId, showServices, showWithoutStock, onlySoldSizes, hideNotVisibleProducts);

                productCache.put(key, products);
            }

            if (listener != null)
                listener.onProductPageLoaded(getPage(products, pageIndex, recordsPerPage), familyId, pageIndex, getPageCount(products.size(), recordsPerPage));

        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Where the family of the product sits among the families loaded last: the page index,
     * counted from 0, and the position in that page. A product of a subfamily gives the root
     * family above it. Null when the product is in none of them.
     */
    public synchronized int[] getPageAndFamilyId(int recordsPerPage, int productId) {
        if (families == null || recordsPerPage <= 0)
            return null;

        try {
            int familyId = NO_FAMILY_ID;
            Family family = daoFamily.getProductFamily(productId);

            // Climbs to the root family, which is the one the selector lists.
            while (family != null && family.parentFamilyId > 0) {
                Family parent = daoFamily.getFamily(family.parentFamilyId);
                if (parent == null)
                    break;
                family = parent;
            }

            if (family != null)
                familyId = family.familyId;

            for (int i = 0; i < families.size(); i++) {
                if (families.get(i).familyId == familyId)
                    return new int[] { i / recordsPerPage, i % recordsPerPage };
            }
        } catch (Exception e) {
            sendException(e);
        }

        return null;
    }

    /**
     * Page pageIndex, counted from 0, of the families loaded last; empty when none were loaded.
     */
    public synchronized List<Family> getFamilies(int recordsPerPage, int pageIndex) {
        if (families == null)
            return new ArrayList<>();

        return getPage(families, pageIndex, recordsPerPage);
    }

    /**
     * The products in no family, built from the product records, filtered as in a family and
     * priced from the list.
     */
    private List<FamilyProduct> loadProductsWithoutFamily(int priceListId, boolean showMenus, boolean showServices, boolean showWithoutStock,
                                                          boolean showWithoutPriceList, boolean hideNotVisibleProducts) throws Exception {

        Map<Integer, FamilyProduct> byId = new LinkedHashMap<>();

        for (Product product : daoFamily.getProductsByFamily(NO_FAMILY_ID, 0, DaoFamily.ORDER_POSITION)) {

            if ((!showMenus && product.isMenu) || (!showServices && product.duration != 0) || (!showWithoutStock && !product.useStock) || (hideNotVisibleProducts && product.isNotVisible))
                continue;

            FamilyProduct familyProduct = new FamilyProduct();
            familyProduct.productId = product.productId;
            familyProduct.productType = product.productType;
            familyProduct.setName(product.getName());
            familyProduct.setImage(product.image);
            familyProduct.setAllergens(product.codedAllergens);
            familyProduct.color = product.backgroundcolor;
            familyProduct.isSized = product.isSized;
            familyProduct.isSoldByDosage = product.isSoldByDosage;
            familyProduct.measuringUnitId = product.measuringUnitId;
            familyProduct.isMenu = product.isMenu;
            familyProduct.duration = product.duration;
            familyProduct.useStock = product.useStock;
            familyProduct.isUnavailable = product.isUnavailable;
            familyProduct.isProduct = true;

            byId.put(familyProduct.productId, familyProduct);
        }

        daoFamily.fillProductSizeIdsAndKcals(byId);

        List<FamilyProduct> products = new ArrayList<>(byId.values());

        if (priceListId > 0) {
            List<Price> prices = daoFamily.getPricesByFamily(NO_FAMILY_ID, priceListId);
            assignPrices(products, prices);

            if (!showWithoutPriceList) {
                List<FamilyProduct> priced = new ArrayList<>();
                for (FamilyProduct product : products) {
                    if (hasPrice(product.productId, prices))
                        priced.add(product);
                }
                products = priced;
            }
        }

        return products;
    }

    /** Prices the product entries; folders are left as they are. */
    private void assignPrices(List<FamilyProduct> products, List<Price> prices) {
        for (FamilyProduct product : products) {
            if (product.isProduct)
                daoFamily.assignPriceToProduct(product, prices);
        }
    }

    private boolean hasPrice(int productId, List<Price> prices) {
        for (Price price : prices) {
            if (price.productId == productId)
                return true;
        }
        return false;
    }

    /**
     * The records of page pageIndex, counted from 0. A page past the end is empty.
     */
    private static <T> List<T> getPage(List<T> records, int pageIndex, int recordsPerPage) {
        if (pageIndex < 0 || recordsPerPage <= 0)
            return new ArrayList<>();

        int from = pageIndex * recordsPerPage;
        if (from >= records.size())
            return new ArrayList<>();

        int to = Math.min(from + recordsPerPage, records.size());
        return new ArrayList<>(records.subList(from, to));
    }

    /** 23 records at 10 per page give 3 pages. */
    private static int getPageCount(int recordCount, int recordsPerPage) {
        if (recordsPerPage <= 0)
            return 0;

        return (recordCount + recordsPerPage - 1) / recordsPerPage;
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onFamilyProductLoaderException(e);
    }
}
