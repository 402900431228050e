package icg.android.productBrowser;

import icg.tpv.entities.seller.SellerGroup;

import java.util.List;

public interface OnSellerGroupPopupListener {
	/** The accept button of the popup, with the groups left checked. */
	void onSellerGroupsSelected(Object sender, List<SellerGroup> selectedGroups);
}
