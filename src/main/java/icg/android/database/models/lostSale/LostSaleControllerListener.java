package icg.android.database.models.lostSale;

import icg.android.database.models.document.LostSalesRecover;

/**
 * The answer of LostSaleController's search.
 */
public interface LostSaleControllerListener {

    /**
     * The sale to recover; null when there is none.
     */
    void onLostSaleLoaded(LostSalesRecover.LostSale lostSale);
}
