/*
 * Holds the picker's current filters and turns them into one ProductFilter for a single cloud
 * query through ProductsRemote. The setters only store values, and nothing is loaded until
 * loadProducts, which reads the filters as they stand at that moment. A filter left null leaves
 * its ProductFilter field at its default, so it does not narrow the query.
 */
package icg.android.productPicker.model;

import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.product.Brand;
import icg.tpv.entities.product.Department;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.entities.product.ProductSeason;
import icg.tpv.entities.product.ProductsPagedList;
import icg.tpv.entities.warehouse.Location;
import icg.webservice.central.client.facades.ProductsRemote;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of the product picker: keeps the filters chosen (product name, family,
 * department and section, brand, season, provider and location) and loads from the cloud the
 * products that pass all of them. A failed load is reported to the listener and finds nothing.
 */
public class ProductDatasource extends CloudDatasource {

    /** Largest number of products one search brings. */
    private static final int MAX_PRODUCTS = 1000;

    /**
     * Only loadProducts reports failures this way, unlike the brand, season, provider and location
     * loads, which only print theirs.
     */
    public interface OnProductDatasourceListener {
        void onProductsLoadFailed(Exception exception);
    }

    /**
     * May stay null; a failure is then dropped silently and the load gives an empty list.
     */
    private OnProductDatasourceListener listener;

    /**
     * Never null: the setter maps null to an empty string and trims, so a text of only spaces
     * clears the text filter.
     */
    private String productFilter = "";
    private Family family;
    private Department department;
    private Department section;
    private Brand brand;
    private ProductSeason season;
    private Provider provider;
    private Location location;

    public void setListener(OnProductDatasourceListener listener) {
        this.listener = listener;
    }

    public void setProductFilter(String productFilter) {
        this.productFilter = productFilter == null ? "" : productFilter.trim();
    }

    public void setFamilyFilter(Family family) {
        this.family = family;
    }

    /**
     * Set together; a section is a Department too, and either may be null on its own.
     */
    public void setDepartmentFilter(Department department, Department section) {
        this.department = department;
        this.section = section;
    }

    public void setBrandFilter(Brand brand) {
        this.brand = brand;
    }

    public void setSeasonFilter(ProductSeason season) {
        this.season = season;
    }

    public void setProviderFilter(Provider provider) {
        this.provider = provider;
    }

    public void setLocationFilter(Location location) {
        this.location = location;
    }

    /**
     * True when any filter is set; a product text of only spaces counts as none because the setter
     * trims it.
     */
    public boolean isFiltered() {
        return !productFilter.isEmpty() || family != null || department != null || section != null || brand != null || season != null || provider != null || location != null;
    }

    public List<Product> loadProducts() {
        if (!isConnected())
            return new ArrayList<>();
        try {
            // Only the first page is asked for, with up to MAX_PRODUCTS rows, so a search matching
            // more products returns just the first 1000.
            ProductsPagedList products = new ProductsRemote(uri, tpvId).loadProductsFirstPage(getFilter(), MAX_PRODUCTS, false);
            return products == null ? new ArrayList<>() : orEmpty(products.list);
        } catch (Exception e) {
            // The listener hears the failure before the empty list comes back.
            if (listener != null)
                listener.onProductsLoadFailed(e);
            return new ArrayList<>();
        }
    }

    public int getProductsFoundCount(List<Product> productsFound) {
        return count(productsFound);
    }

    private ProductFilter getFilter() {
        ProductFilter filter = new ProductFilter();
        filter.mainFilter = productFilter;
        if (family != null)
            filter.familyId = family.familyId;
        if (department != null)
            filter.departmentId = department.departmentId;
        // The section's departmentId goes into sectionId, not departmentId, so department and
        // section narrow the query separately.
        if (section != null)
            filter.sectionId = section.departmentId;
        if (brand != null)
            filter.productBrandId = brand.brandId;
        if (season != null)
            filter.productSeasonId = season.productSeasonId;
        if (provider != null)
            filter.providerId = provider.providerId;
        if (location != null)
            filter.locationId = location.getId();
        return filter;
    }
}
