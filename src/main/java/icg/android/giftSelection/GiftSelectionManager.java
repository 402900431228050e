package icg.android.giftSelection;

import java.util.ArrayList;
import java.util.List;

import icg.tpv.entities.promotion.GiftItem;
import icg.tpv.entities.promotion.GiftProduct;

/**
 * Lets the customer pick the gifts of the promotions applied to the sale. Each GiftItem is one
 * gift with the products it may be; a gift with a single product is taken without asking, the
 * others are offered one after another in the popup. When every gift has been decided the
 * listener gets the products chosen (a gift closed without choosing adds none).
 */
public class GiftSelectionManager implements GiftSelectionPopup.OnGiftSelectionPopupListener {

    private GiftSelectionManagerListener listener;
    private final List<GiftItem> pending = new ArrayList<>();
    private final List<GiftProduct> selected = new ArrayList<>();
    private GiftSelectionPopup popup;

    public void setListener(GiftSelectionManagerListener listener) {
        this.listener = listener;
    }

    public void execute(List<GiftItem> giftItems, GiftSelectionPopup popup) {
        this.popup = popup;
        pending.clear();
        selected.clear();
        if (giftItems != null)
            pending.addAll(giftItems);
        if (popup != null)
            popup.setOnGiftSelectionPopupListener(this);
        next();
    }

    private void next() {
        while (!pending.isEmpty()) {
            GiftItem item = pending.remove(0);
            List<GiftProduct> products = item.getProductList();
            if (products == null || products.isEmpty())
                continue;
            if (products.size() == 1 || popup == null) {
                selected.add(products.get(0));
                continue;
            }
            popup.showProducts(products);
            return;
        }
        if (listener != null)
            listener.onSelectionFinished(new ArrayList<>(selected));
    }

    @Override
    public void onGiftSelected(GiftProduct product) {
        if (product != null)
            selected.add(product);
        next();
    }
}
