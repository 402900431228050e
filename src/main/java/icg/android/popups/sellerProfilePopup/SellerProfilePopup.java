/*
 * Fills the inherited options popup with seller profiles and reports the chosen one to
 * OnSellerProfilePopupEventListener. No cancel event is requested, and an option whose data is not
 * a SellerProfile is ignored.
 */
package icg.android.popups.sellerProfilePopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.SellerProfile;

import java.util.List;

/** Lists the seller profiles to choose one. */
public class SellerProfilePopup extends OptionsPopup implements OnOptionsPopupListener {

	private OnSellerProfilePopupEventListener listener;

	public SellerProfilePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Profile"));
		setOnOptionsPopupListener(this);
	}

	public void setOnSellerProfilePopupEventListener(OnSellerProfilePopupEventListener listener) {
		this.listener = listener;
	}

	public void setItemsSource(List<SellerProfile> profiles) {
		// Replaces every option, so a null list leaves it empty; each option's id is
		// sellerProfileId and its data the SellerProfile.
		clearOptions();
		if (profiles != null) {
			for (SellerProfile profile : profiles)
				addOption(profile.sellerProfileId, profile.getName(), profile);
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// With no listener set, the choice is dropped.
		if (listener != null && optionData instanceof SellerProfile)
			listener.onProfileSelected((SellerProfile) optionData);
	}
}
