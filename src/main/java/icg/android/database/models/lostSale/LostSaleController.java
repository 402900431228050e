package icg.android.database.models.lostSale;

import icg.android.database.models.document.LostSalesRecover;

import javax.inject.Inject;

/**
 * Looks, on a thread of its own, for the sale left open when the program stopped, and answers
 * through the listener.
 */
public class LostSaleController {

    private final LostSalesRecover lostSalesRecover;
    private LostSaleControllerListener listener;

    @Inject
    public LostSaleController(LostSalesRecover lostSalesRecover) {
        this.lostSalesRecover = lostSalesRecover;
    }

    public void setListener(LostSaleControllerListener listener) {
        this.listener = listener;
    }

    public void searchForLostSale() {
        new Thread(() -> {
            LostSalesRecover.LostSale lostSale = lostSalesRecover.searchForLostSale();
            if (listener != null)
                listener.onLostSaleLoaded(lostSale);
        }).start();
    }
}
