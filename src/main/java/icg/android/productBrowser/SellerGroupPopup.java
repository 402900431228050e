package icg.android.productBrowser;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.SellerGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Every seller group, with a check on those the product belongs to. Accept reports the checked
 * groups (marked isSelected); closing the popup changes nothing.
 */
public class SellerGroupPopup extends OptionsPopup implements OnOptionsPopupListener {

	private OnSellerGroupPopupListener listener;
	private final List<SellerGroup> groups = new ArrayList<>();

	public SellerGroupPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("SellerGroups"));
		setMode(Mode.MULTIPLE_OPTION);
		super.setOnOptionsPopupListener(this);
	}

	public void setOnSellerGroupPopupListener(OnSellerGroupPopupListener listener) {
		this.listener = listener;
	}

	/** All the groups; those with isSelected start checked. */
	public void setDataSource(List<SellerGroup> groups) {
		this.groups.clear();
		if (groups != null)
			this.groups.addAll(groups);
		loadOptions();
	}

	private void loadOptions() {
		clearOptions();
		for (SellerGroup group : groups)
			addOption(group.sellerGroupId, group.getName(), group, group.isSelected);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// Only the close button arrives here in multiple mode: the checks go back to the groups'
		// own state for the next time the popup is shown.
		if (optionId == CANCEL_OPTION)
			loadOptions();
	}

	@Override
	public void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedOptions) {
		List<SellerGroup> selectedGroups = new ArrayList<>();
		for (SellerGroup group : groups) {
			group.isSelected = selectedOptions.contains(group);
			if (group.isSelected)
				selectedGroups.add(group);
		}
		if (listener != null)
			listener.onSellerGroupsSelected(this, selectedGroups);
	}
}
