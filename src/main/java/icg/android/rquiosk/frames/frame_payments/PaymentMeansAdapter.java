/*
 * Shows each payment mean as a large tile in a list, from the adapter's own copy of the list. Each
 * setter stores its value and calls notifyDataSetChanged, so the list asks getView again and every
 * visible tile is bound anew. Whether a mean can be chosen comes from two flags, the adapter-wide
 * enabled flag and the loyalty-card-used flag, combined in canBeChosen. That check runs at bind
 * time to dim the tile and again when a touch or click arrives, so the flags in force at that
 * moment decide. getBalance formats the card balance for the loyalty tile only.
 */
package icg.android.rquiosk.frames.frame_payments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.kiosk.frames.OnKioskFrameListener;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment means of a kiosk payments frame as large tiles: picture and name, and for the
 * loyalty card (1000001) its balance. Pressing a tile tells onPaymentMeanPressed, choosing it
 * onPaymentMeanSelected; a loyalty card already used in the sale cannot be chosen again.
 */
public class PaymentMeansAdapter extends BaseAdapter {

	public static final int CASH_PAYMENT_MEAN = 1000000;
	public static final int LOYALTY_PAYMENT_MEAN = 1000001;

	private final Context context;
	/**
	 * The adapter owns this list: setPaymentMeans copies the caller's elements into it, so later
	 * changes to the caller's list show only after setPaymentMeans is called again.
	 */
	private final List<PaymentMean> paymentMeans = new ArrayList<>();
	private OnKioskFrameListener listener;
	private LoyaltyCard loyaltyCard;
	private Currency currency;
	private boolean isLoyaltyCardUsed = false;
	private boolean isEnabled = true;

	public PaymentMeansAdapter(Context context) {
		this.context = context;
	}

	public void setListener(OnKioskFrameListener listener) {
		this.listener = listener;
	}

	public void setPaymentMeans(List<PaymentMean> newPaymentMeans) {
		paymentMeans.clear();
		// A null list leaves the adapter empty, with getCount returning 0.
		if (newPaymentMeans != null)
			paymentMeans.addAll(newPaymentMeans);
		notifyDataSetChanged();
	}

	public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
		this.loyaltyCard = loyaltyCard;
		notifyDataSetChanged();
	}

	/** The currency of the balances shown when the card has none. */
	public void setCurrency(Currency currency) {
		this.currency = currency;
		notifyDataSetChanged();
	}

	public void setLoyaltyCardUsed(boolean used) {
		this.isLoyaltyCardUsed = used;
		notifyDataSetChanged();
	}

	public void setEnabled(boolean enabled) {
		this.isEnabled = enabled;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return paymentMeans.size();
	}

	@Override
	public PaymentMean getItem(int position) {
		return paymentMeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the payment mean id, so two entries with the same id report the same row
		// id.
		return paymentMeans.get(position).paymentMeanId;
	}

	/**
	 * For example, with isEnabled true and isLoyaltyCardUsed true, id 1000001 gives false and any
	 * other id gives true; with isEnabled false every mean gives false.
	 */
	private boolean canBeChosen(PaymentMean paymentMean) {
		return isEnabled && !(isLoyaltyCardUsed && paymentMean.paymentMeanId == LOYALTY_PAYMENT_MEAN);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a Tile; anything else is replaced by a new tile.
		Tile tile = convertView instanceof Tile ? (Tile) convertView : new Tile(context);
		PaymentMean paymentMean = getItem(position);
		tile.bind(paymentMean, canBeChosen(paymentMean));
		// Both listeners are set again on every bind because a recycled tile must capture this
		// position's payment mean rather than the one it showed before. Returning false leaves the
		// touch unconsumed, so the same gesture still reaches the click listener.
		tile.setOnTouchListener((view, event) -> {
			if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null && canBeChosen(paymentMean))
				listener.onPaymentMeanPressed(true);
			return false;
		});
		tile.setOnClickListener(view -> {
			if (listener != null && canBeChosen(paymentMean))
				listener.onPaymentMeanSelected(paymentMean);
		});
		return tile;
	}

	private String getBalance() {
		// Without a card or a balance the text is empty, but the loyalty tile still keeps its
		// balance line visible.
		if (loyaltyCard == null || loyaltyCard.getBalance() == null)
			return "";
		// The card's own currency comes first, then the adapter's. For example, a card with no
		// currency and an adapter currency set formats with the adapter's; if both are null, the
		// amount is formatted with 2 decimals.
		Currency balanceCurrency = loyaltyCard.getCurrency() != null ? loyaltyCard.getCurrency() : currency;
		String amount = balanceCurrency != null ? DecimalUtils.getAmountAsString(loyaltyCard.getBalance(), balanceCurrency)
				: DecimalUtils.getAmountAsString(loyaltyCard.getBalance(), 2);
		return MsgCloud.getMessage("Balance") + ": " + amount;
	}

	/**
	 * Tile is an inner, non-static class so that bind can read the adapter's card and currency
	 * through getBalance.
	 */
	private class Tile extends LinearLayout {
		private final ImageView image;
		private final TextView name, balance;

		Tile(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			int padding = ScreenHelper.getScaled(12);
			setPadding(padding, padding, padding, padding);
			// AbsListView.LayoutParams are used because the tile is returned straight from getView
			// to the list; its height is fixed at a scaled 170.
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(170)));
			GradientDrawable background = new GradientDrawable();
			background.setColor(KioskDialogViews.SECONDARY_COLOR);
			background.setCornerRadius(ScreenHelper.getScaled(16));
			setBackground(background);

			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			int imageSize = ScreenHelper.getScaled(70);
			addView(image, new LayoutParams(imageSize, imageSize));
			name = KioskDialogViews.text(context, "", 22, true);
			addView(name, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			balance = KioskDialogViews.text(context, "", 16, false);
			addView(balance, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		void bind(PaymentMean paymentMean, boolean enabled) {
			name.setText(paymentMean.getName());
			// The image bytes are decoded again on each bind. Null or empty bytes skip decoding,
			// and data BitmapFactory cannot decode also yields null, so both fall through to the
			// icon chosen by id below.
			Bitmap bitmap = paymentMean.image == null || paymentMean.image.length == 0 ? null
					: BitmapFactory.decodeByteArray(paymentMean.image, 0, paymentMean.image.length);
			if (bitmap != null)
				image.setImageBitmap(bitmap);
			else if (paymentMean.paymentMeanId == CASH_PAYMENT_MEAN)
				image.setImageResource(R.drawable.payment_cashdro);
			else if (paymentMean.paymentMeanId == LOYALTY_PAYMENT_MEAN)
				image.setImageResource(R.drawable.ico_card);
			else
				image.setImageResource(R.drawable.img_credit_card_gray);

			boolean isLoyalty = paymentMean.paymentMeanId == LOYALTY_PAYMENT_MEAN;
			balance.setText(isLoyalty ? getBalance() : "");
			// GONE rather than INVISIBLE, so tiles other than the loyalty one keep no empty space
			// under the name.
			balance.setVisibility(isLoyalty ? VISIBLE : GONE);
			// An unchoosable tile is dimmed but still receives touches; the listeners set in
			// getView ignore them through canBeChosen.
			setAlpha(enabled ? 1f : 0.4f);
		}
	}
}
