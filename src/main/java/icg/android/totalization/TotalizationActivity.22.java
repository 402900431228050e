package icg.android.totalization;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentDuesPopup.PaymentDuesPopup;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;

import javax.inject.Inject;

public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener, OnCurrencySelectorListener, OnTotalControllerListener, OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener, OnExceptionListener, OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener, OnEMailServiceListener, OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener, View.OnClickListener, OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

	@Inject TotalController controller;

	private RelativeLayout layout;
	private PaymentDuesPopup paymentDuesPopup;

	private boolean isFastTotal;

	public TotalizationFrame frame;

	/**
	 * Created lazily on first use and added to the layout only once, so later calls reuse the same
	 * view. The layout must already exist before the first call. Configuration is applied before
	 * initialize.
	 */
	public PaymentDuesPopup getPaymentDuesPopup() {
		if (paymentDuesPopup == null) {
			paymentDuesPopup = new PaymentDuesPopup(getContext(), null);
			paymentDuesPopup.setConfiguration(configuration);
			paymentDuesPopup.initialize(ScreenHelper.scale(600), ScreenHelper.scale(600), -1, 1);

			layout.addView(paymentDuesPopup);
		}
		return paymentDuesPopup;
	}


	@Override
	public void onDiscountApplied(boolean isLineDiscount, DocumentLine firstDivisionLine) {
		// This callback may arrive off the UI thread. The sale editor and the toolbar change
		// views, so both run through runOnUiThread.
		runOnUiThread(() ->
		{
			// Only a line discount produces a new line to add. It is added without saving, and the
			// toolbar total is refreshed to show it.
			if (isLineDiscount) {
				controller.getSaleEditor().addNewLineWithoutSaving(firstDivisionLine, false);
				frame.refreshTotalToolbar();
			}
			// In fast total mode, applying the discount continues straight on to customer
			// selection or fast totalization.
			if (isFastTotal) {
				selectCustomerOrFastTotal();
			}
		});
	}

	@Override
	public void deleteLine(DocumentLine firstDivisionLine) {
		// Deleting a line also changes views, so it is posted to the UI thread like the discount
		// callback.
		runOnUiThread(() -> controller.getSaleEditor().deleteLine(firstDivisionLine));
	}

	@Override
	public void onHeaderDiscountFound(DiscountReason discountReason) {
		// The header percentage must be read and spread over every line before the header discount
		// is reset to zero. In the other order the lines would get 0%. Resetting the header
		// afterwards keeps the discount from counting twice.
		controller.setDiscountToAllLines(discountReason, controller.getDocument().getHeader().getDiscountPercentage().doubleValue(), true);
		controller.setHeaderDiscount(discountReason, 0.0);
	}

	/**
	 * Cancelling leaves the document exactly as it was.
	 */
	@Override
	public void onDiscountReasonCancelled() {

	}

	/**
	 * The activity serves as its own context, for example when the dues popup is built.
	 */
	@Override
	public Context getContext() {
		return this;
	}

	public enum FromFunction {
		NONE, TOTALIZE_PRINTING, TOTALIZE_WITHOUT_PRINTING, ON_PAYMENT_MEAN_SELECTED;
	}

	private enum CurrencyTarget {
		paymentMean, change
	}
}
