/*
 * Loads the product brands from the cloud through ProductsRemote, turns each into a Brand holding
 * only its id and name, and filters them by name for the picker; setConnectionParams must run
 * first, or every load comes back empty.
 */
package icg.android.productPicker.model;

import icg.tpv.entities.product.Brand;
import icg.tpv.entities.product.ProductBrand;
import icg.tpv.entities.product.ProductBrandList;
import icg.webservice.central.client.facades.ProductsRemote;

import java.util.ArrayList;
import java.util.List;

/**
 * Product brands for the product picker, read from the cloud.
 */
public class BrandDatasource extends CloudDatasource {

    public List<Brand> loadBrands() {
        List<Brand> brands = new ArrayList<>();
        if (!isConnected())
            return brands;
        // Any failure is printed and the brands copied up to that point are returned, so a failed
        // load can give a partial or empty list.
        try {
            ProductBrandList productBrands = new ProductsRemote(uri, tpvId).loadProductBrands();
            if (productBrands != null)
                for (ProductBrand productBrand : productBrands.list) {
                    Brand brand = new Brand();
                    brand.brandId = productBrand.productBrandId;
                    brand.name = productBrand.getName();
                    brands.add(brand);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brands;
    }

    public List<Brand> loadBrandsByName(String name) {
        List<Brand> found = new ArrayList<>();
        // Each search loads the whole list from the cloud again.
        for (Brand brand : loadBrands())
            if (matches(brand.getName(), name))
                found.add(brand);
        return found;
    }

    public int getBrandsFoundCount(List<Brand> brandsFound) {
        return count(brandsFound);
    }

    public Brand getFirstBrandFound(List<Brand> brandsFound) {
        return first(brandsFound);
    }
}
