package icg.android.controls.optionsToolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The options toolbar of the self-checkout kiosk, with a coupons button (105) that shows how many
 * coupons the sale has. States: -1 start screen, 0 scanning products, other states are steps
 * (search, identification, payment...) that back leaves.
 */
public class SQuioskOptionsToolbar extends KioskOptionsToolbar {

	public static final int COUPONS = 105;

	private int notificationCount = 0;

	public SQuioskOptionsToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		addButton(COUPONS, R.drawable.sm_coupon);
		refreshCouponsCaption();
	}

	/** The number of coupons read in the sale, shown on the coupons button. */
	public void setNotificationCount(int count) {
		this.notificationCount = Math.max(0, count);
		refreshCouponsCaption();
	}

	@Override
	public void refreshLanguage() {
		super.refreshLanguage();
		refreshCouponsCaption();
	}

	private void refreshCouponsCaption() {
		TextView button = buttons.get(COUPONS);
		if (button == null)
			return;
		String caption = MsgCloud.getMessage("Coupon");
		button.setText(notificationCount > 0 ? caption + " (" + notificationCount + ")" : caption);
		button.setTextColor(notificationCount > 0 ? 0xFF4E8A43 : 0xFF444444);
	}

	@Override
	protected boolean isButtonVisible(int buttonId, int state, boolean isInAssistanceMode, boolean showLanguageButton) {
		switch (buttonId) {
			case BACK:
				return state != -1 && state != 0;
			case LANGUAGE:
				return showLanguageButton && state == 0;
			case ASSISTANCE:
				return state != -1 && !isInAssistanceMode;
			case LOYALTY:
				return hasLoyalty && customerName == null && state == 0;
			case CUSTOMER:
				return customerName != null && state == 0;
			case COUPONS:
				return state == 0;
			default:
				return false;
		}
	}
}
