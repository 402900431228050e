package icg.android.loyalty.management;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The body of the loyalty card screen (R.layout.loyalty_card_activity), between its menu and its
 * popups.
 */
public class LoyaltyCardFrame extends RelativeLayout {

	public LoyaltyCardFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
