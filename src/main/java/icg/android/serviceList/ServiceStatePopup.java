/*
 * Multiple-choice options popup over the states in STATES that answers itself: the constructor
 * registers the popup as its own listener, so a confirmed choice comes back to
 * onMultipleOptionSelected. initialize rebuilds the options and checks the given states, so it
 * belongs before showing. The chosen states then go to the activity set with setActivity, if one
 * is set.
 */
package icg.android.serviceList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.ServiceState;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the states of the services listed, several at once, among those the list starts with;
 * the states chosen reach the activity.
 */
public class ServiceStatePopup extends OptionsPopup implements OnOptionsPopupListener {

	/**
	 * Order of the options offered; each option uses the state value as both its id and its data.
	 */
	private static final int[] STATES = { ServiceState.REQUESTED, ServiceState.PENDING, ServiceState.STARTED, ServiceState.FINISHED,
			ServiceState.CANCELLED, ServiceState.NOT_SHOWN, ServiceState.ABOUT_TO_EXPIRE };

	private ServiceListActivity activity;

	public ServiceStatePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMode(Mode.MULTIPLE_OPTION);
		setTitle(MsgCloud.getMessage("States"));
		setOnOptionsPopupListener(this);
	}

	public void setActivity(ServiceListActivity activity) {
		this.activity = activity;
	}

	/** Offers the states, the given ones checked. */
	public void initialize(List<Integer> checkedStates) {
		// Clearing first lets initialize run again without duplicating options.
		clearOptions();
		for (int state : STATES)
			addOption(state, ServiceState.getStateDescripton(state), state);
		setOptionsChecked(checkedStates);
	}

	public void setMargins(int left, int top) {
		// Only applies when the popup sits in a RelativeLayout; otherwise the call does nothing.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
	}

	@Override
	public void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedOptions) {
		hide();
		List<Integer> states = new ArrayList<>();
		// Option data that is not an Integer is skipped, so the list holds only state values; an
		// empty selection still reaches the activity as an empty list.
		for (Object option : selectedOptions)
			if (option instanceof Integer)
				states.add((Integer) option);
		if (activity != null)
			activity.onStatesSelected(states);
	}
}
