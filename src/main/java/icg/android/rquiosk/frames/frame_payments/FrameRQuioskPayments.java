/*
 * Shows the sale total and, when a loyalty card has paid part of it, that part with a remove
 * button and what is still pending; a grid of payment means sits below. initialize() gives the
 * adapter the frame listener, and show() loads the means, amounts and currency and enables the
 * grid. A loyalty payment is set with setLoyaltyDocumentPaymentMean(). Its amount is read only in
 * updateLoyaltyPayment(), so that call must follow before the row shows new figures. For example,
 * a total of 20 with 5 paid by loyalty shows "- 5.00" and "Pending: 15.00".
 */
package icg.android.rquiosk.frames.frame_payments;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.kiosk.frames.OnKioskFrameListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.rquiosk.frames.FrameRQuioskBase;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.android.start.databinding.FrameRquioskPaymentsBinding;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * The payment of the sale: its total, the part paid with the loyalty card (with a button to give
 * it back, frame action 10) and what is left, and the payment means to choose from.
 */
public class FrameRQuioskPayments extends FrameRQuioskBase {

	private final FrameRquioskPaymentsBinding layout;
	private final PaymentMeansAdapter adapter;
	private Currency currency;
	private int productsCount = 0;
	private BigDecimal netAmount = BigDecimal.ZERO;
	/**
	 * This amount is refreshed only in updateLoyaltyPayment(); setting a new loyalty payment mean
	 * does not change it.
	 */
	private BigDecimal loyaltyAmount = BigDecimal.ZERO;
	/**
	 * This is the loyalty payment the remove button sends with action 10; it may be null.
	 */
	private DocumentPaymentMean loyaltyDocumentPaymentMean;

	public FrameRQuioskPayments(Context context) {
		super(context);
		layout = FrameRquioskPaymentsBinding.inflate(LayoutInflater.from(context), this);
		adapter = new PaymentMeansAdapter(context);
		arrange();
		layout.paymentList.setAdapter(adapter);
		// The mean is read when the button is tapped, not when the listener is set up, so the
		// button always sends the current loyalty payment.
		layout.removeLoyaltyButton.setListener(button -> sendAction(10, loyaltyDocumentPaymentMean));
	}

	private void arrange() {
		detach(layout.selectPaymentLabel, layout.saleInfoLabel, layout.saleInfoAmount, layout.saleInfoLoyaltyLabel, layout.saleInfoLoyaltyAmount,
				layout.removeLoyaltyButton, layout.remainingLabel, layout.centerHorizontal, layout.paymentContainer, layout.paymentList);
		removeAllViews();

		style(layout.saleInfoLabel, 22, false, TEXT_COLOR);
		style(layout.saleInfoAmount, 26, true, TEXT_COLOR);
		addRow(pair(layout.saleInfoLabel, layout.saleInfoAmount), 0);

		style(layout.saleInfoLoyaltyLabel, 20, false, TEXT_COLOR);
		style(layout.saleInfoLoyaltyAmount, 22, true, TEXT_COLOR);
		// The loyalty row is built by pair(); updateAmounts() later hides it through the label's
		// parent, and the remove button goes into it so it hides along with the row.
		LinearLayout loyaltyRow = pair(layout.saleInfoLoyaltyLabel, layout.saleInfoLoyaltyAmount);
		int buttonSize = ScreenHelper.getScaled(50);
		LayoutParams removeParams = new LayoutParams(buttonSize, buttonSize);
		removeParams.leftMargin = ScreenHelper.getScaled(10);
		layout.removeLoyaltyButton.setText("\u2715");
		layout.removeLoyaltyButton.setBackgroundColor(KioskDialogViews.SECONDARY_COLOR);
		loyaltyRow.addView(layout.removeLoyaltyButton, removeParams);
		addRow(loyaltyRow, 10);

		style(layout.remainingLabel, 24, true, ShopTheme.getPrimary());
		layout.remainingLabel.setGravity(Gravity.END);
		addRow(layout.remainingLabel, 10);

		layout.centerHorizontal.setBackgroundColor(KioskDialogViews.SECONDARY_COLOR);
		// The divider is at least one pixel tall, even if scaling rounds down to zero.
		LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, ScreenHelper.getScaled(2)));
		lineParams.topMargin = ScreenHelper.getScaled(15);
		addView(layout.centerHorizontal, lineParams);

		style(layout.selectPaymentLabel, 28, true, TEXT_COLOR);
		addRow(layout.selectPaymentLabel, 20);

		int gap = ScreenHelper.getScaled(15);
		// The grid shows three columns on a horizontal screen and two otherwise.
		layout.paymentList.setNumColumns(ScreenHelper.isHorizontal ? 3 : 2);
		layout.paymentList.setHorizontalSpacing(gap);
		layout.paymentList.setVerticalSpacing(gap);
		layout.paymentContainer.addView(layout.paymentList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// With zero height and weight 1, the payment grid takes all the height left under the
		// labels.
		LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		containerParams.topMargin = gap;
		addView(layout.paymentContainer, containerParams);
	}

	@Override
	public void initialize(IConfiguration configuration, OnKioskFrameListener listener) {
		// The adapter is given the same listener as the frame, so the payment mean cells report to
		// it.
		adapter.setListener(listener);
		super.initialize(configuration, listener);
	}

	@Override
	public void refreshLanguage() {
		layout.selectPaymentLabel.setText(MsgCloud.getMessage("SelectPaymentMean"));
		layout.saleInfoLoyaltyLabel.setText(MsgCloud.getMessage("LoyaltyCard"));
		updateAmounts();
		adapter.notifyDataSetChanged();
	}

	/** The payment means to choose from, for a sale of so many products and so much. */
	public void show(List<PaymentMean> paymentMeans, int productsCount, BigDecimal netAmount, Currency currency) {
		this.productsCount = productsCount;
		// A null amount becomes zero, so formatting and subtraction in updateAmounts() never see
		// null.
		this.netAmount = netAmount == null ? BigDecimal.ZERO : netAmount;
		this.currency = currency;
		adapter.setCurrency(currency);
		adapter.setPaymentMeans(paymentMeans);
		// Each show() turns the payment means back on, even if they were disabled earlier.
		setPaymentsEnabled(true);
		updateAmounts();
	}

	public void setPaymentsEnabled(boolean enabled) {
		// Both the adapter and the grid itself are switched, so cells and grid clicks follow the
		// same state.
		adapter.setEnabled(enabled);
		layout.paymentList.setEnabled(enabled);
	}

	public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
		adapter.setLoyaltyCard(loyaltyCard);
	}

	/** The payment made with the loyalty card, null when there is none. */
	public void setLoyaltyDocumentPaymentMean(DocumentPaymentMean paymentMean) {
		this.loyaltyDocumentPaymentMean = paymentMean;
		// The adapter is only told whether a loyalty payment exists; the figures change on the
		// next updateLoyaltyPayment().
		adapter.setLoyaltyCardUsed(paymentMean != null);
	}

	/** Reads again from the document what was paid with the loyalty card and what is left. */
	public void updateLoyaltyPayment(Document document) {
		// A null document keeps the stored total, count and currency; only the loyalty amount is
		// read again.
		if (document != null) {
			netAmount = nonNull(document.getHeader().getNetAmount());
			currency = document.getHeader().getCurrency();
			productsCount = document.getProductsCount();
		}
		// With no loyalty payment mean, the loyalty amount becomes zero, so the pending amount
		// equals the total.
		loyaltyAmount = loyaltyDocumentPaymentMean == null ? BigDecimal.ZERO : nonNull(loyaltyDocumentPaymentMean.getNetAmount());
		updateAmounts();
	}

	private void updateAmounts() {
		// For example, 3 products give "Total (3 Products)"; exactly 1 uses the singular key.
		layout.saleInfoLabel.setText(MsgCloud.getMessage("Total") + " (" + productsCount + " " + MsgCloud.getMessage(productsCount == 1 ? "Product" : "Products") + ")");
		layout.saleInfoAmount.setText(format(netAmount));

		// The loyalty row and the pending line show only when a loyalty payment mean is set and
		// its amount is not zero. A stale amount left after the mean is cleared therefore stays
		// hidden.
		boolean hasLoyaltyPayment = loyaltyDocumentPaymentMean != null && loyaltyAmount.signum() != 0;
		int loyaltyVisibility = hasLoyaltyPayment ? VISIBLE : GONE;
		((LinearLayout) layout.saleInfoLoyaltyLabel.getParent()).setVisibility(loyaltyVisibility);
		layout.remainingLabel.setVisibility(loyaltyVisibility);
		layout.saleInfoLoyaltyAmount.setText("- " + format(loyaltyAmount));
		// Pending is the total minus the loyalty amount, for example 20 - 5 = 15.
		layout.remainingLabel.setText(MsgCloud.getMessage("Pending") + ": " + format(netAmount.subtract(loyaltyAmount)));
	}

	private String format(BigDecimal amount) {
		// Without a currency, amounts are formatted with two decimals.
		return currency != null ? DecimalUtils.getAmountAsString(amount, currency) : DecimalUtils.getAmountAsString(amount, 2);
	}

	private static BigDecimal nonNull(BigDecimal value) {
		// Null amounts read from the document or the payment mean are treated as zero.
		return value == null ? BigDecimal.ZERO : value;
	}
}
