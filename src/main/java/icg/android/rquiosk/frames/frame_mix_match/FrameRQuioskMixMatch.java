/*
 * Lists the promotions applied to a sale, with a count header, one row per promotion, and the
 * total saved below the list. show() stores the currency and the tax mode, replaces the adapter's
 * list, and recalculates the header and total. The rows and the total both take each promotion's
 * amount through getAmount(), so they always use the same tax mode. For example, two promotions of
 * 1.50 and 0.75 show as "- 1.50" and "- 0.75", with a total of 2.25.
 */
package icg.android.rquiosk.frames.frame_mix_match;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.ScreenHelper;
import icg.android.rquiosk.frames.FrameRQuioskBase;
import icg.android.start.R;
import icg.android.start.databinding.FrameRquioskMixMatchBinding;
import icg.android.start.databinding.RquioskOfferItemBinding;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The promotions the sale gets, shown before it is paid: a row per offer (its text and what it
 * takes off) and the total saved. The customer goes on with the Total button.
 */
public class FrameRQuioskMixMatch extends FrameRQuioskBase {

	private final FrameRquioskMixMatchBinding layout;
	/**
	 * This adapter's offers list is also the source for the count and the total in updateTotals().
	 */
	private final OffersAdapter adapter = new OffersAdapter();
	private Currency currency;
	/**
	 * This flag chooses between amounts with taxes and without, for both the rows and the total.
	 * show() sets it.
	 */
	private boolean isTaxIncluded = true;

	public FrameRQuioskMixMatch(Context context) {
		super(context);
		// The layout is inflated without attaching it to this frame; arrange() detaches its views
		// and adds them here in code order.
		layout = FrameRquioskMixMatchBinding.inflate(LayoutInflater.from(context), this, false);
		arrange();
		layout.offersRecycler.setLayoutManager(new LinearLayoutManager(context));
		layout.offersRecycler.setNestedScrollingEnabled(false);
		layout.offersRecycler.setAdapter(adapter);
	}

	private void arrange() {
		detach(layout.appliedOffers, layout.offersCount, layout.scrollLayout, layout.listLayout, layout.offersRecycler,
				layout.bottomLayout, layout.totalSaved, layout.totalDiscount);
		removeAllViews();

		style(layout.appliedOffers, 28, true, TEXT_COLOR);
		style(layout.offersCount, 20, false, SECONDARY_TEXT_COLOR);
		addView(pair(layout.appliedOffers, layout.offersCount), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The recycler goes into listLayout, a RelativeLayout, which goes into scrollLayout; all
		// are at wrap-content height, so scrolling is done by scrollLayout.
		layout.listLayout.addView(layout.offersRecycler, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.scrollLayout.addView(layout.listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// With zero height and weight 1, the list fills the height between the header and the
		// total, which keeps the total pinned at the bottom.
		LayoutParams scrollParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		scrollParams.topMargin = ScreenHelper.getScaled(15);
		addView(layout.scrollLayout, scrollParams);

		style(layout.totalSaved, 24, true, TEXT_COLOR);
		style(layout.totalDiscount, 26, true, ShopTheme.getPrimary());
		layout.bottomLayout.setOrientation(VERTICAL);
		layout.bottomLayout.addView(pair(layout.totalSaved, layout.totalDiscount), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addRow(layout.bottomLayout, 15);
	}

	@Override
	public void refreshLanguage() {
		layout.appliedOffers.setText(MsgCloud.getMessage("AppliedOffers"));
		layout.totalSaved.setText(MsgCloud.getMessage("TotalSavings"));
		updateTotals();
	}

	/** Shows the promotions with their amounts with or without taxes, as the sale's prices are. */
	public void show(List<DocumentPromotion> promotions, Currency currency, boolean isTaxIncluded) {
		this.currency = currency;
		this.isTaxIncluded = isTaxIncluded;
		// A null list shows no offers, a count of 0 and a total of zero.
		adapter.setOffers(promotions == null ? new ArrayList<>() : promotions);
		updateTotals();
	}

	private BigDecimal getAmount(DocumentPromotion promotion) {
		// The amount depends on the flag stored by show(). Until show() runs, amounts with taxes
		// are used.
		return BigDecimal.valueOf(isTaxIncluded ? promotion.getAmountWithTaxes() : promotion.getAmount());
	}

	private String format(BigDecimal amount) {
		return currency != null ? DecimalUtils.getAmountAsString(amount, currency) : DecimalUtils.getAmountAsString(amount, 2);
	}

	private void updateTotals() {
		// An empty list leaves the total at zero, which is still formatted and shown.
		BigDecimal total = BigDecimal.ZERO;
		for (DocumentPromotion promotion : adapter.offers)
			total = total.add(getAmount(promotion));
		layout.totalDiscount.setText(format(total));
		int count = adapter.offers.size();
		// The plural key is used for every count, including 1.
		layout.offersCount.setText(count + " " + MsgCloud.getMessage("Offers"));
	}

	private class OffersAdapter extends RecyclerView.Adapter<OfferHolder> {
		final List<DocumentPromotion> offers = new ArrayList<>();

		void setOffers(List<DocumentPromotion> newOffers) {
			offers.clear();
			offers.addAll(newOffers);
			// setOffers() redraws the rows itself, so show() only has to update the totals.
			notifyDataSetChanged();
		}

		@NonNull
		@Override
		public OfferHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new OfferHolder(RquioskOfferItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull OfferHolder holder, int position) {
			holder.bind(offers.get(position));
		}

		@Override
		public int getItemCount() {
			return offers.size();
		}
	}

	private class OfferHolder extends RecyclerView.ViewHolder {
		private final RquioskOfferItemBinding item;

		OfferHolder(RquioskOfferItemBinding item) {
			super(item.getRoot());
			this.item = item;
			// The same scaled padding is used above and below the row, and on both sides of the
			// offer text.
			int padding = ScreenHelper.getScaled(10);
			item.root.setPadding(0, padding, 0, padding);

			int imageSize = ScreenHelper.getScaled(36);
			RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
			checkParams.addRule(RelativeLayout.ALIGN_PARENT_START);
			// The check picture is pinned to the start of the row and the discount to its end; the
			// name is placed between them.
			checkParams.addRule(RelativeLayout.CENTER_VERTICAL);
			item.checkImage.setLayoutParams(checkParams);
			item.checkImage.setImageResource(R.drawable.img_check_ok_green);

			RelativeLayout.LayoutParams discountParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			discountParams.addRule(RelativeLayout.ALIGN_PARENT_END);
			discountParams.addRule(RelativeLayout.CENTER_VERTICAL);
			item.offerDiscount.setLayoutParams(discountParams);
			style(item.offerDiscount, 20, true, ShopTheme.getPrimary());

			RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The name's rules refer to the ids of the check and discount views, so it fills only
			// the width left between them and wraps there.
			nameParams.addRule(RelativeLayout.END_OF, item.checkImage.getId());
			nameParams.addRule(RelativeLayout.START_OF, item.offerDiscount.getId());
			nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
			nameParams.setMarginStart(padding);
			nameParams.setMarginEnd(padding);
			item.offerName.setLayoutParams(nameParams);
			style(item.offerName, 20, false, TEXT_COLOR);
			item.offerName.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		}

		void bind(DocumentPromotion promotion) {
			String text = promotion.getTextToPrint();
			// A promotion with no text to print shows an empty name, not "null".
			item.offerName.setText(text == null ? "" : text);
			// The prefix marks the amount as taken off; it is formatted with the same currency and
			// tax mode as the total.
			item.offerDiscount.setText("- " + format(getAmount(promotion)));
		}
	}
}
