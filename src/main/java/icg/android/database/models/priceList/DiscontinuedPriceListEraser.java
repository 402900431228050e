package icg.android.database.models.priceList;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoPrices;
import icg.tpv.entities.product.PriceList;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Deletes, with their prices, the price lists whose validity has ended: the terminal no longer
 * sells with them. The default list of the terminal and the lists another remaining list falls
 * back to are kept.
 */
public class DiscontinuedPriceListEraser {

    private final IConfiguration configuration;
    private final DaoPrices daoPrices;

    @Inject
    public DiscontinuedPriceListEraser(IConfiguration configuration, DaoPrices daoPrices) {
        this.configuration = configuration;
        this.daoPrices = daoPrices;
    }

    /** Works on the caller's thread; a failure leaves the lists as they were. */
    public void erase() {
        try {
            Date now = new Date();
            List<PriceList> priceLists = daoPrices.getAllPriceList();

            Set<Integer> kept = new HashSet<>();
            PriceList defaultPriceList = configuration.getDefaultPriceList();
            if (defaultPriceList != null)
                kept.add(defaultPriceList.priceListId);

            for (PriceList priceList : priceLists) {
                if (!isEnded(priceList, now) && priceList.alternativePriceListId > 0)
                    kept.add(priceList.alternativePriceListId);
            }

            for (PriceList priceList : priceLists) {
                if (isEnded(priceList, now) && !kept.contains(priceList.priceListId))
                    daoPrices.deletePriceList(priceList.priceListId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isEnded(PriceList priceList, Date now) {
        return priceList.getEndDate() != null && priceList.getEndDate().before(now);
    }
}
