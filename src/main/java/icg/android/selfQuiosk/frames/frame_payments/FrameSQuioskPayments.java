package icg.android.selfQuiosk.frames.frame_payments;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.kiosk.frames.OnKioskFrameListener;
import icg.android.controls.listview.CustomGridView;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.rquiosk.frames.frame_payments.PaymentMeansAdapter;
import icg.android.selfQuiosk.frames.FrameSQuioskBase;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.List;

/**
 * The payment means the sale may be paid with, as tiles; the loyalty card shows its balance and
 * cannot be chosen again once it paid part of the sale.
 */
public class FrameSQuioskPayments extends FrameSQuioskBase {

	private final TextView title;
	private final CustomGridView paymentList;
	private final PaymentMeansAdapter adapter;

	public FrameSQuioskPayments(Context context) {
		super(context);
		title = addText(32, true, 10);
		adapter = new PaymentMeansAdapter(context);
		paymentList = new CustomGridView(context);
		int gap = ScreenHelper.getScaled(15);
		paymentList.setNumColumns(ScreenHelper.isHorizontal ? 3 : 2);
		paymentList.setHorizontalSpacing(gap);
		paymentList.setVerticalSpacing(gap);
		paymentList.setAdapter(adapter);
		LayoutParams listParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		listParams.topMargin = ScreenHelper.getScaled(25);
		addView(paymentList, listParams);
	}

	@Override
	public void initialize(IConfiguration configuration, OnKioskFrameListener listener) {
		adapter.setListener(listener);
		super.initialize(configuration, listener);
	}

	@Override
	public void refreshLanguage() {
		title.setText(MsgCloud.getMessage("SelectPaymentMean"));
		adapter.notifyDataSetChanged();
	}

	public void show(List<PaymentMean> paymentMeans) {
		adapter.setPaymentMeans(paymentMeans);
		setPaymentsEnabled(true);
	}

	/** The currency of the sale, for the balance of the loyalty card. */
	public void setCurrency(Currency currency) {
		adapter.setCurrency(currency);
	}

	public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
		adapter.setLoyaltyCard(loyaltyCard);
	}

	/** The payment made with the loyalty card, null when there is none. */
	public void setLoyaltyDocumentPaymentMean(DocumentPaymentMean paymentMean) {
		adapter.setLoyaltyCardUsed(paymentMean != null);
	}

	public void setPaymentsEnabled(boolean enabled) {
		adapter.setEnabled(enabled);
		paymentList.setEnabled(enabled);
	}
}
