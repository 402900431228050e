package icg.android.pendingPayments;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.documentList.DocumentViewToolBar;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;

/**
 * The pending payments: the customer's pending sales under the menu, across the screen as the
 * frame draws them; the payment made is viewed at the right with its bar, over the frame; the
 * payment of one ticket opens at the left, with the payment means beside it.
 */
public class LayoutHelperPendingPayments extends LayoutHelper {

	private static final int VIEWER_WIDTH = 520;
	private static final int TOOLBAR_HEIGHT = 50;
	/** In portrait the payment made is viewed below the frame's title and its line. */
	private static final int TITLE_HEIGHT = 50;

	public LayoutHelperPendingPayments(Activity activity) {
	}

	private int getListWidth() {
		return ScreenHelper.isHorizontal ? ScreenHelper.screenWidth - ScreenHelper.getScaled(VIEWER_WIDTH) : ScreenHelper.screenWidth;
	}

	private void place(View view, int left, int top, int width, int height) {
		if (view == null || !(view.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(left, top, 0, 0);
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	@Override
	public void setFrame(View frame) {
		place(frame, 0, getMenuHeight(), ScreenHelper.screenWidth, ScreenHelper.screenHeight - getMenuHeight());
	}

	public void setOneTicketFrame(OneTicketPaymentFrame frame) {
		place(frame, 0, getMenuHeight(), getListWidth(), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 320 : 380));
	}

	public void setDocumentToolBar(DocumentViewToolBar toolBar) {
		if (ScreenHelper.isHorizontal)
			place(toolBar, getListWidth(), getMenuHeight(), ScreenHelper.getScaled(VIEWER_WIDTH), ScreenHelper.getScaled(TOOLBAR_HEIGHT));
		else
			place(toolBar, 0, getMenuHeight() + ScreenHelper.getScaled(TITLE_HEIGHT), ScreenHelper.screenWidth, ScreenHelper.getScaled(TOOLBAR_HEIGHT));
	}

	public void setDocumentViewer(DocumentViewer documentViewer) {
		int top = getMenuHeight() + ScreenHelper.getScaled(TOOLBAR_HEIGHT);
		if (ScreenHelper.isHorizontal) {
			documentViewer.setMargins(getListWidth(), top);
			documentViewer.setSize(ScreenHelper.getScaled(VIEWER_WIDTH), ScreenHelper.screenHeight - top);
		} else {
			top += ScreenHelper.getScaled(TITLE_HEIGHT);
			documentViewer.setMargins(0, top);
			documentViewer.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
		}
	}

	public void setPaymentMeanPopup(PaymentMeanPopup paymentMeanPopup) {
		paymentMeanPopup.setMargins(ScreenHelper.isHorizontal ? getListWidth() : ScreenHelper.getScaled(20),
				getMenuHeight() + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 400));
	}
}
