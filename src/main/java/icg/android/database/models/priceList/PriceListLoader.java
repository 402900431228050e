package icg.android.database.models.priceList;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoPrices;
import icg.tpv.entities.product.PriceList;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The price lists of this terminal's database, to choose one.
 */
public class PriceListLoader {

    private final DaoPrices daoPrices;
    private final IConfiguration configuration;

    @Inject
    public PriceListLoader(DaoPrices daoPrices, IConfiguration configuration) {
        this.daoPrices = daoPrices;
        this.configuration = configuration;
    }

    /**
     * The price lists by name; with a retail license only the ones in force today (retail price
     * lists have a validity). Empty when they cannot be read.
     */
    public List<PriceList> getPriceLists() {
        List<PriceList> result = new ArrayList<>();
        try {
            for (PriceList priceList : daoPrices.getAllPriceList())
                if (!configuration.isRetailLicense() || priceList.isValid())
                    result.add(priceList);
        } catch (Exception e) {
            result.clear();
        }
        return result;
    }
}
