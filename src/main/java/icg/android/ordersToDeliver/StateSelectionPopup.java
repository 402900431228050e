package icg.android.ordersToDeliver;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DeliveryState;

import java.util.List;

/**
 * The delivery states (1 to 8) the list of orders shows, checked for those visible. Accepting
 * reports the data of the checked options: the state ids as Integers.
 */
public class StateSelectionPopup extends OptionsPopup {

    public static final int STATE_COUNT = 8;

    public StateSelectionPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.MULTIPLE_OPTION);
        setTitle(MsgCloud.getMessage("States"));
    }

    /** Shows every state, checked when it is in visibleStates (all checked when that is empty). */
    public void show(List<Integer> visibleStates) {
        clearOptions();
        boolean all = visibleStates == null || visibleStates.isEmpty();
        for (int state = 1; state <= STATE_COUNT; state++)
            addOption(state, DeliveryState.getStateName(state), state, all || visibleStates.contains(state));
        centerInScreen();
        show();
    }
}
