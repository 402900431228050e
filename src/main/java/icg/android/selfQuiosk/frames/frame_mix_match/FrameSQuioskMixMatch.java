/*
 * Lists the promotions applied to the sale, each as a name with its discount, and sums them into
 * the total saved. show stores a copy of the promotions with the currency and the tax choice.
 * showPromotions then rebuilds every row from that copy, and refreshLanguage runs it too, so texts
 * and colours follow the language and the theme.
 */
package icg.android.selfQuiosk.frames.frame_mix_match;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.android.selfQuiosk.frames.FrameSQuioskBase;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentPromotion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The promotions the sale gets before it is paid: a row per offer and the total saved. */
public class FrameSQuioskMixMatch extends FrameSQuioskBase {

	private final TextView title, totalLabel, totalView;
	private final LinearLayout offersLayout;
	private final List<DocumentPromotion> promotions = new ArrayList<>();
	private Currency currency;
	private boolean isTaxIncluded = true;

	public FrameSQuioskMixMatch(Context context) {
		super(context);
		title = addText(32, true, 10);

		ScrollView scroll = new ScrollView(context);
		offersLayout = new LinearLayout(context);
		offersLayout.setOrientation(VERTICAL);
		scroll.addView(offersLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the scroll all the height left between the title and the
		// total row, so a long list scrolls while the total stays in view.
		LayoutParams scrollParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		scrollParams.topMargin = ScreenHelper.getScaled(20);
		addView(scroll, scrollParams);

		totalLabel = KioskDialogViews.text(context, "", 26, true);
		totalView = KioskDialogViews.text(context, "", 28, true);
		addRow(pair(totalLabel, totalView), 20);
	}

	@Override
	public void refreshLanguage() {
		title.setText(MsgCloud.getMessage("AppliedOffers"));
		totalLabel.setText(MsgCloud.getMessage("TotalSavings"));
		showPromotions();
	}

	public void show(List<DocumentPromotion> newPromotions, Currency currency, boolean isTaxIncluded) {
		this.currency = currency;
		this.isTaxIncluded = isTaxIncluded;
		// The caller's list is copied, so later changes to it appear only after another show; a
		// null list leaves no offers.
		promotions.clear();
		if (newPromotions != null)
			promotions.addAll(newPromotions);
		showPromotions();
	}

	private BigDecimal getAmount(DocumentPromotion promotion) {
		// isTaxIncluded picks the amount with or without taxes for both the rows and the total.
		return BigDecimal.valueOf(isTaxIncluded ? promotion.getAmountWithTaxes() : promotion.getAmount());
	}

	private void showPromotions() {
		// Rows are rebuilt from scratch on each call, so repeated refreshes don't duplicate them.
		offersLayout.removeAllViews();
		BigDecimal total = BigDecimal.ZERO;
		int padding = ScreenHelper.getScaled(10);
		for (DocumentPromotion promotion : promotions) {
			BigDecimal amount = getAmount(promotion);
			// Example: offers of 1.50 and 0.75 show the rows "- 1.50" and "- 0.75" and a total of
			// 2.25, written without the minus sign; with no offers the total is zero.
			total = total.add(amount);
			TextView name = KioskDialogViews.text(getContext(), promotion.getTextToPrint(), 22, false);
			name.setGravity(Gravity.START);
			TextView discount = KioskDialogViews.text(getContext(), "- " + format(amount, currency), 22, true);
			discount.setTextColor(ShopTheme.getPrimary());
			LinearLayout row = pair(name, discount);
			row.setPadding(0, padding, 0, padding);
			offersLayout.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		totalView.setText(format(total, currency));
		totalView.setTextColor(ShopTheme.getPrimary());
	}
}
