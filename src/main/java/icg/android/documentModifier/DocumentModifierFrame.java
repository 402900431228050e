/*
 * Shows the payments of a document and passes every edit request to a DocumentModifierActivity
 * rather than changing the document itself. The constructor builds the fixed views once.
 * setDocument stores the document, and refreshDocument rebuilds one row per payment plus the total
 * and pending text from it, so after the activity changes the document it must call
 * refreshDocument for the change to show. Every tap handler does nothing until setActivity has
 * been called, and the row handlers ignore payments marked isLocked. At most one row is
 * highlighted at a time, tracked in selectedRow.
 */
package icg.android.documentModifier;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.totalization.paymentMeanPopup.OnPaymentMeanPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.List;

/**
 * The payments of the sale being changed: one row per payment with its payment mean (tap to change
 * it), its amount and tip (tap to type them) and a delete button; under them the payment means to
 * add a payment with, and the total and what is still to pay. A toolbar names the document type.
 */
public class DocumentModifierFrame extends LinearLayout implements OnPaymentMeanPopupListener {

	private final TextView toolbar;
	private final LinearLayout rows;
	private final LinearLayout paymentMeanButtons;
	private final TextView totalsView;
	/**
	 * Receives all taps; it is null until setActivity is called, and taps are ignored until then.
	 */
	private DocumentModifierActivity activity;
	private IConfiguration configuration;
	private Document document;
	/**
	 * Row currently highlighted, or null; select replaces it and hidePopups clears it.
	 */
	private LinearLayout selectedRow;

	public DocumentModifierFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF7F7F7);

		toolbar = newText(context, 24, Color.WHITE);
		toolbar.setBackgroundColor(0xFF555555);
		int padding = ScreenHelper.getScaled(12);
		toolbar.setPadding(padding, padding, padding, padding);
		addView(toolbar);

		ScrollView scroll = new ScrollView(context);
		rows = new LinearLayout(context);
		rows.setOrientation(VERTICAL);
		scroll.addView(rows);
		// Height 0 with weight 1 makes the scrolling rows take all the height left after the
		// toolbar, totals and buttons, which keeps those visible however many payments there are.
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		totalsView = newText(context, 26, 0xFF222222);
		totalsView.setPadding(padding, padding, padding, padding);
		addView(totalsView);

		HorizontalScrollView buttonsScroll = new HorizontalScrollView(context);
		paymentMeanButtons = new LinearLayout(context);
		buttonsScroll.addView(paymentMeanButtons);
		addView(buttonsScroll);
	}

	private TextView newText(Context context, int size, int color) {
		TextView view = new TextView(context);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setTextColor(color);
		return view;
	}

	public void setActivity(DocumentModifierActivity activity) {
		this.activity = activity;
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void showDocumentTypeInToolbar(String documentTypeName) {
		toolbar.setText(documentTypeName == null ? "" : documentTypeName.toUpperCase());
	}

	/** A payment mean chosen in the activity's popup sets the payment being edited. */
	@Override
	public void onPaymentMeanSelected(PaymentMean paymentMean) {
		if (activity != null)
			activity.setPaymentMean(paymentMean);
	}

	/** Buttons to add a payment with each payment mean. */
	public void setPaymentMeanList(List<PaymentMean> paymentMeans) {
		// Old buttons are removed first, so calling this again replaces the list instead of
		// appending to it; a null list leaves no buttons.
		paymentMeanButtons.removeAllViews();
		if (paymentMeans == null)
			return;
		for (PaymentMean paymentMean : paymentMeans) {
			Button button = new Button(getContext());
			button.setText(paymentMean.getName());
			// Each lambda captures its own payment mean, so a tap passes that mean to the
			// activity.
			button.setOnClickListener(v -> {
				if (activity != null)
					activity.setPaymentMean(paymentMean);
			});
			paymentMeanButtons.addView(button);
		}
	}

	public void setDocument(Document document) {
		this.document = document;
		refreshDocument();
	}

	public void refreshDocument() {
		// Rows are rebuilt from scratch on each call, which drops any highlight. With no document
		// the rows stay empty and the totals text keeps its previous value.
		rows.removeAllViews();
		if (document == null)
			return;
		Currency currency = document.getHeader().getCurrency();
		for (DocumentPaymentMean payment : document.getPaymentMeans())
			rows.addView(newRow(payment, currency));

		BigDecimalText total = new BigDecimalText(currency);
		// Pending is the header's net amount minus the payments' total net amount. For example, a
		// net of 50.00 with payments of 30.00 shows Pending 20.00, and payments above the net make
		// the difference negative.
		totalsView.setText(MsgCloud.getMessage("Total") + ": " + total.format(document.getHeader().getNetAmount())
				+ "    " + MsgCloud.getMessage("Pending") + ": " + total.format(document.getHeader().getNetAmount().subtract(document.getPaymentMeans().getTotalNetAmount())));
	}

	private LinearLayout newRow(DocumentPaymentMean payment, Currency currency) {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(ScreenHelper.getScaled(70));
		int padding = ScreenHelper.getScaled(12);
		row.setPadding(padding, 0, padding, 0);
		BigDecimalText text = new BigDecimalText(currency);
		// Returning false leaves the touch unconsumed, so highlighting the row does not stop the
		// row's other touch handling.
		row.setOnTouchListener((v, event) -> {
			select(row);
			return false;
		});

		TextView name = newText(getContext(), 24, 0xFF333333);
		name.setText(payment.getPaymentMeanName());
		name.setOnClickListener(v -> {
			if (activity != null && !payment.isLocked)
				activity.showPaymentMeanPopup(payment);
		});
		// Weights 3, 2 and 2 share the width left after padding and the fixed delete column; for
		// example, 700 px left gives 300, 200 and 200.
		row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));

		TextView tip = newText(getContext(), 22, 0xFF777777);
		tip.setGravity(Gravity.END);
		// The tip text is empty both when the tip is null and when it is zero, since signum() is 0
		// for a zero of any scale.
		tip.setText(payment.getTipAmount() != null && payment.getTipAmount().signum() != 0 ? MsgCloud.getMessage("Tip") + " " + text.format(payment.getTipAmount()) : "");
		tip.setOnClickListener(v -> {
			if (activity != null && !payment.isLocked)
				activity.showNumericKeyboardForTip(payment);
		});
		row.addView(tip, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));

		TextView amount = newText(getContext(), 26, 0xFF222222);
		amount.setGravity(Gravity.END);
		amount.setText(text.format(payment.getNetAmount()));
		amount.setOnClickListener(v -> {
			if (activity != null && !payment.isLocked)
				activity.showNumericKeyboardForAmount(payment);
		});
		row.addView(amount, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));

		// A locked payment gets a grey symbol and, like its other cells, ignores taps; an unlocked
		// one gets a red delete symbol.
		TextView delete = newText(getContext(), 26, payment.isLocked ? 0xFFBBBBBB : 0xFFB54B4B);
		delete.setGravity(Gravity.CENTER);
		delete.setText(payment.isLocked ? "\u2713" : "\u2715");
		delete.setOnClickListener(v -> {
			if (activity != null && !payment.isLocked)
				activity.onPaymentDeleteClick(payment);
		});
		row.addView(delete, new LayoutParams(ScreenHelper.getScaled(60), LayoutParams.WRAP_CONTENT));
		return row;
	}

	/**
	 * Unhighlights the previous row before highlighting the new one, so at most one row is marked.
	 */
	private void select(LinearLayout row) {
		if (selectedRow != null)
			selectedRow.setBackgroundColor(Color.TRANSPARENT);
		selectedRow = row;
		row.setBackgroundColor(0xFFE3F0DC);
	}

	/** Leaves no payment marked as being edited. */
	public void hidePopups() {
		if (selectedRow != null)
			selectedRow.setBackgroundColor(Color.TRANSPARENT);
		selectedRow = null;
	}

	/** Amounts in the document's currency. */
	private static class BigDecimalText {
		private final Currency currency;

		BigDecimalText(Currency currency) {
			this.currency = currency;
		}

		/**
		 * A null amount prints as zero. Without a currency the amount is formatted with two
		 * decimals and no initials are passed.
		 */
		String format(java.math.BigDecimal amount) {
			if (amount == null)
				amount = java.math.BigDecimal.ZERO;
			return currency != null ? DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore)
					: DecimalUtils.getAmountAsString(amount, 2);
		}
	}
}
