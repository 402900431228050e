package icg.android.giftSelection;

import java.util.List;

import icg.tpv.entities.promotion.GiftProduct;

/** Told the gifts chosen for the promotions that let the customer pick a gift. */
public interface GiftSelectionManagerListener {
    /** One product per gift offered (a gift closed without choosing gives none). */
    void onSelectionFinished(List<GiftProduct> selectedProducts);
}
