/*
 * Loads the product seasons from the cloud through ProductsRemote and filters them by name; before
 * setConnectionParams has formed an address every load returns an empty list.
 */
package icg.android.productPicker.model;

import icg.tpv.entities.product.ProductSeason;
import icg.webservice.central.client.facades.ProductsRemote;

import java.util.ArrayList;
import java.util.List;

/**
 * Product seasons for the product picker, read from the cloud.
 */
public class SeasonDatasource extends CloudDatasource {

    public List<ProductSeason> loadSeasons() {
        if (!isConnected())
            return new ArrayList<>();
        try {
            // A null answer becomes an empty list, and any failure is printed and gives one too.
            return orEmpty(new ProductsRemote(uri, tpvId).loadProductSeasons());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Each search reloads all seasons from the cloud.
     */
    public List<ProductSeason> loadSeasonsByName(String name) {
        List<ProductSeason> found = new ArrayList<>();
        for (ProductSeason season : loadSeasons())
            if (matches(season.name, name))
                found.add(season);
        return found;
    }

    public int getSeasonsFoundCount(List<ProductSeason> seasonsFound) {
        return count(seasonsFound);
    }

    public ProductSeason getFirstSeasonFound(List<ProductSeason> seasonsFound) {
        return first(seasonsFound);
    }
}
