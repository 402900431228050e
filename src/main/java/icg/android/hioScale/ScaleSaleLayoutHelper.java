package icg.android.hioScale;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.document.LayoutHelperDocument;
import icg.android.document.productSelector.ScaleProductSelector;

/**
 * Lays out the scale sale screen: the sellers under the menu, the products under them and the
 * scale display at the bottom, all left of the keyboard column with the receipt; the rest as the
 * document screen does.
 */
public class ScaleSaleLayoutHelper extends LayoutHelperDocument {

    private static final int SELLER_VIEWER_HEIGHT = 170;
    private static final int SCALE_DISPLAY_HEIGHT = 125;
    private static final int GAP = 4;

    public ScaleSaleLayoutHelper(Activity activity) {
        super(activity);
    }

    private int getLeftColumnWidth() {
        int keyboardWidth = numericKeyboard != null ? numericKeyboard.getKeyboardWidth() : 0;
        return ScreenHelper.screenWidth - keyboardWidth - ScreenHelper.getScaled(GAP);
    }

    public void setSellerViewer(SellerViewer sellerViewer) {
        sellerViewer.setMargins(ScreenHelper.getScaled(2), getMenuHeight() + ScreenHelper.getScaled(GAP));
        sellerViewer.setSize(getLeftColumnWidth(), ScreenHelper.getScaled(SELLER_VIEWER_HEIGHT));
    }

    /** The products fill the column between the sellers and the scale display. */
    public void setProductSelector(ScaleProductSelector productSelector, IConfiguration configuration) {
        int top = getMenuHeight() + ScreenHelper.getScaled(SELLER_VIEWER_HEIGHT + GAP * 2);
        int height = ScreenHelper.screenHeight - top - ScreenHelper.getScaled(SCALE_DISPLAY_HEIGHT + GAP);
        ViewGroup.LayoutParams current = productSelector.getLayoutParams();
        RelativeLayout.LayoutParams params = current instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) current
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = getLeftColumnWidth();
        params.height = Math.max(0, height);
        params.setMargins(ScreenHelper.getScaled(2), top, 0, 0);
        productSelector.setLayoutParams(params);
    }

    /** Leaves the receipt collapsed over the keyboard. */
    public void collapseReceiptViewer() {
        if (isReceiptViewerExpanded)
            expandOrCollapseReceiptViewer();
    }

    public void expandCollapseReceiptViewer() {
        expandOrCollapseReceiptViewer();
    }
}
