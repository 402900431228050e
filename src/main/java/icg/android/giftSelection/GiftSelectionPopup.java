package icg.android.giftSelection;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.controls.selector.SelectorPopup;
import icg.tpv.entities.promotion.GiftProduct;

/**
 * The products a promotion offers as a gift, to pick one: each row shows the product name (and the
 * promotion under which it is given, in the title). Picking a product or closing the popup is
 * told to the listener; GiftSelectionManager drives it, one gift after another.
 */
public class GiftSelectionPopup extends SelectorPopup {

    public interface OnGiftSelectionPopupListener {
        /** product is null when the popup was closed without choosing. */
        void onGiftSelected(GiftProduct product);
    }

    /** Width of the popup, for callers that place it themselves. */
    public final int WINDOW_WIDTH = ScreenHelper.getScaled(500);

    private OnGiftSelectionPopupListener listener;
    private String baseTitle = "";

    public GiftSelectionPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGiftSelectionPopupListener(OnGiftSelectionPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(String title) {
        baseTitle = title == null ? "" : title;
        super.setTitle(baseTitle);
    }

    /** Shows the products of one gift; the promotion's name follows the title. */
    public void showProducts(List<GiftProduct> products) {
        List<GiftProduct> items = products == null ? new ArrayList<>() : new ArrayList<>(products);
        String promotion = items.isEmpty() || items.get(0).getPromotionName() == null ? "" : items.get(0).getPromotionName();
        super.setTitle(promotion.isEmpty() ? baseTitle : baseTitle + " - " + promotion);
        setItems(items);
        show();
        bringToFront();
    }

    public void setMargins(float left, float top) {
        setMargins((int) left, (int) top);
    }

    @Override
    protected String getItemCaption(Object item) {
        return item instanceof GiftProduct ? ((GiftProduct) item).getName() : "";
    }

    @Override
    protected void onItemClicked(Object item) {
        hide();
        if (listener != null)
            listener.onGiftSelected(item instanceof GiftProduct ? (GiftProduct) item : null);
    }

    @Override
    protected void onCloseClicked() {
        hide();
        if (listener != null)
            listener.onGiftSelected(null);
    }
}
