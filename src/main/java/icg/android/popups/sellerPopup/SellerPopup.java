/*
 * Fills the inherited options popup with sellers and reports the chosen one to
 * OnSellerPopupListener. No cancel event is requested, and an option whose data is not a Seller is
 * ignored.
 */
package icg.android.popups.sellerPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.Seller;

import java.util.List;

/** Lists the sellers to choose the one a line is sold by. */
public class SellerPopup extends OptionsPopup implements OnOptionsPopupListener {

	private OnSellerPopupListener listener;

	public SellerPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Seller"));
		setOnOptionsPopupListener(this);
	}

	public void setOnSellerPopupListener(OnSellerPopupListener listener) {
		this.listener = listener;
	}

	public void setDataSource(List<Seller> sellers) {
		// Replaces every option, so a null list leaves it empty; each option's id is sellerId and
		// its data the Seller.
		clearOptions();
		if (sellers != null) {
			for (Seller seller : sellers)
				addOption(seller.sellerId, seller.getName(), seller);
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// With no listener set, the choice is dropped.
		if (listener != null && optionData instanceof Seller)
			listener.onSellerSelected((Seller) optionData);
	}
}
