package icg.android.documentReturn;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentReturn.paymentMeanReturnPopup.PaymentMeanReturnPopup;
import icg.android.documentReturn.paymentMeanViewer.PaymentMeanViewer;
import icg.android.split.splitViewer.SplitViewer;

import android.widget.RelativeLayout;

/**
 * The return screens: under the menu, the lines of the source and return documents (split viewer)
 * fill the screen; once the return document exists, its viewer and its payment means share the
 * screen, the viewer at the left (at the top in portrait).
 */
public class LayoutHelperDocumentReturn extends LayoutHelper {

	private static final int VIEWER_WIDTH = 560;

	public void setSplitViewer(SplitViewer splitViewer) {
		if (splitViewer != null) {
			setFrame(splitViewer);
			splitViewer.setOrientationMode();
		}
	}

	public void setDocumentViewer(DocumentViewer documentViewer) {
		if (ScreenHelper.isHorizontal) {
			documentViewer.setMargins(0, getMenuHeight());
			documentViewer.setSize(ScreenHelper.getScaled(VIEWER_WIDTH), ScreenHelper.screenHeight - getMenuHeight());
		} else {
			documentViewer.setMargins(0, getMenuHeight());
			documentViewer.setSize(ScreenHelper.screenWidth, (ScreenHelper.screenHeight - getMenuHeight()) / 2);
		}
	}

	public void setPaymentMeanViewer(PaymentMeanViewer paymentMeanViewer) {
		if (!(paymentMeanViewer.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) paymentMeanViewer.getLayoutParams();
		if (ScreenHelper.isHorizontal) {
			params.setMargins(ScreenHelper.getScaled(VIEWER_WIDTH), getMenuHeight(), 0, 0);
			params.width = ScreenHelper.screenWidth - ScreenHelper.getScaled(VIEWER_WIDTH);
			params.height = ScreenHelper.screenHeight - getMenuHeight();
		} else {
			int half = (ScreenHelper.screenHeight - getMenuHeight()) / 2;
			params.setMargins(0, getMenuHeight() + half, 0, 0);
			params.width = ScreenHelper.screenWidth;
			params.height = half;
		}
		paymentMeanViewer.setLayoutParams(params);
	}

	/** The popup is placed next to the line that asks for it; here it only starts hidden. */
	public void setPaymentMeanPopup(PaymentMeanReturnPopup paymentMeanPopup) {
		paymentMeanPopup.hide();
	}
}
