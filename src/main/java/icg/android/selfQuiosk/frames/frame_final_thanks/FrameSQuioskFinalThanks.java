package icg.android.selfQuiosk.frames.frame_final_thanks;

import android.content.Context;
import android.widget.TextView;

import icg.android.selfQuiosk.frames.FrameSQuioskBase;
import icg.android.start.R;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;

/**
 * The end of the sale: thanks, the total paid and the reminder to take the products from the
 * plate. After an operation on a loyalty card it shows the card's balance instead.
 */
public class FrameSQuioskFinalThanks extends FrameSQuioskBase {

	private final TextView title, totalLabel, totalView, subtitle;
	private String total = "";
	private boolean isLoyaltyTransaction = false;

	public FrameSQuioskFinalThanks(Context context) {
		super(context);
		addImage(R.drawable.check_big, 180, 40);
		title = addText(38, true, 30);
		totalLabel = addText(24, false, 30);
		totalView = addText(40, true, 5);
		subtitle = addText(24, false, 30);
	}

	@Override
	public void refreshLanguage() {
		title.setText(MsgCloud.getMessage("ThanksForYourPurchase2"));
		totalLabel.setText(MsgCloud.getMessage(isLoyaltyTransaction ? "Balance" : "Total"));
		totalView.setText(total);
		totalView.setTextColor(ShopTheme.getPrimary());
		subtitle.setText(isLoyaltyTransaction ? "" : MsgCloud.getMessage("RemoveProductsFromPlate"));
		subtitle.setVisibility(isLoyaltyTransaction ? GONE : VISIBLE);
	}

	/** total: what was paid, or the card's balance after a loyalty operation. */
	public void show(String total, boolean isLoyaltyTransaction) {
		this.total = total == null ? "" : total;
		this.isLoyaltyTransaction = isLoyaltyTransaction;
		refreshLanguage();
	}
}
