package icg.android.database.models.cost;

import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.cost.OrderPrice;

/**
 * Results of the CostLoader, given on its worker thread.
 */
public interface OnCostLoaderListener {

    void onProductSizeCostLoaded(Cost cost);

    default void onOrderPriceLoaded(OrderPrice orderPrice) {
        // ignored by the listeners that only load costs
    }

    void onCostLoaderException(Exception exception);
}
