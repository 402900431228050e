/*
 * Popup for the origin filter of the service list, passing the chosen option id to
 * ServiceListActivity.onLineRequestSelected. initialize rebuilds the three options with the given
 * id checked. Picking an option runs initialize again so the check follows the choice, and only
 * then tells the activity.
 */
package icg.android.serviceList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the origin of the services listed: all (-1), those not requested by the customer (0)
 * or those requested (1); the choice reaches the activity.
 */
public class RequestedPopup extends OptionsPopup implements OnOptionsPopupListener {

	private ServiceListActivity activity;

	public RequestedPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Origin"));
		setOnOptionsPopupListener(this);
	}

	public void setActivity(ServiceListActivity activity) {
		this.activity = activity;
	}

	/** Offers the origins, the given one checked. */
	public void initialize(int fromRequest) {
		clearOptions();
		// For each option the id and its data carry the same value, and that value is what the
		// activity receives.
		addOption(-1, MsgCloud.getMessage("All").toUpperCase(), -1);
		addOption(0, MsgCloud.getMessage("No"), 0);
		addOption(1, MsgCloud.getMessage("Yes"), 1);
		List<Integer> checked = new ArrayList<>();
		checked.add(fromRequest);
		setOptionsChecked(checked);
	}

	public void setMargins(int left, int top) {
		// Margins apply only when the popup sits in a RelativeLayout; otherwise the call does
		// nothing.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// The popup is hidden and re-checked on the new option before the activity is notified.
		hide();
		initialize(optionId);
		if (activity != null)
			activity.onLineRequestSelected(optionId);
	}
}
