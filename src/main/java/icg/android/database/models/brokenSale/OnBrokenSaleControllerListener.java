package icg.android.database.models.brokenSale;

import icg.tpv.entities.document.BrokenSale;

/**
 * The answers of BrokenSaleController's search.
 */
public interface OnBrokenSaleControllerListener {

    /**
     * The search started on a broken sale; its answer follows in onBrokenSaleLoaded.
     */
    void onBrokenSaleFound();

    /**
     * The sale to recover; null when there is none.
     */
    void onBrokenSaleLoaded(BrokenSale brokenSale);
}
