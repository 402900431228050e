package icg.android.totalization;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.documentList.documentViewer.DocumentViewer;

/**
 * Places the views of the totalization screen. In landscape the payment frame (and the offers
 * report, which takes its place) fills the left part under the menu and the sale's receipt the
 * right column, as wide as the held sales screen shows it, so its tax lines keep the base and the
 * quote apart. In portrait the frame takes the upper part and the receipt the rest.
 */
public class LayoutHelperTotalization extends LayoutHelper {

    private static final int RECEIPT_WIDTH = 560;
    private static final float PORTRAIT_FRAME_PART = 0.55f;

    private final Activity activity;

    public LayoutHelperTotalization(Activity activity) {
        super();
        this.activity = activity;
    }

    private int receiptWidth() {
        return ScreenHelper.getScaled(RECEIPT_WIDTH);
    }

    private int bodyHeight() {
        return ScreenHelper.screenHeight - getMenuHeight();
    }

    @Override
    public void setFrame(View frame) {
        RelativeLayout.LayoutParams params = params(frame);
        if (params == null)
            return;
        if (ScreenHelper.isHorizontal) {
            params.width = ScreenHelper.screenWidth - receiptWidth();
            params.height = bodyHeight();
        } else {
            params.width = ScreenHelper.screenWidth;
            params.height = (int) (bodyHeight() * PORTRAIT_FRAME_PART);
        }
        params.setMargins(0, getMenuHeight(), 0, 0);
        frame.setLayoutParams(params);
    }

    public void setDocumentViewer(DocumentViewer documentViewer) {
        if (documentViewer == null)
            return;
        if (ScreenHelper.isHorizontal) {
            documentViewer.setLayout(ScreenHelper.screenWidth - receiptWidth(), getMenuHeight(), receiptWidth(), bodyHeight());
        } else {
            int frameHeight = (int) (bodyHeight() * PORTRAIT_FRAME_PART);
            documentViewer.setLayout(0, getMenuHeight() + frameHeight, ScreenHelper.screenWidth, bodyHeight() - frameHeight);
        }
    }

    public void setInfoPopup(InfoPopup infoPopup) {
        if (infoPopup == null)
            return;
        int width = ScreenHelper.getScaled(500), height = ScreenHelper.getScaled(200);
        infoPopup.setSize(width, height);
        infoPopup.setMargins((ScreenHelper.screenWidth - width) / 2, (ScreenHelper.screenHeight - height) / 2);
    }

    public void setTotalOptionsPopup(TotalOptionsPopup popup) {
        RelativeLayout.LayoutParams params = params(popup);
        if (params == null)
            return;
        if (ScreenHelper.isHorizontal) {
            // under the frame's options button, at the right of the payment part
            params.setMargins(ScreenHelper.screenWidth - receiptWidth() - ScreenHelper.getScaled(440),
                    getMenuHeight() + ScreenHelper.getScaled(70), 0, 0);
            popup.setLayoutParams(params);
        } else
            popup.centerInScreen();
    }

    public void setKitchenErrorPopup(KitchenErrorPopup popup) {
        if (popup != null) {
            popup.setLayout();
            centerPopup(popup);
        }
    }

    public void setModalBackground(ModalBackground modalBackground) {
        if (modalBackground != null)
            modalBackground.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
    }

    private static RelativeLayout.LayoutParams params(View view) {
        if (view == null)
            return null;
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams)
            return (RelativeLayout.LayoutParams) view.getLayoutParams();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return params;
    }
}
