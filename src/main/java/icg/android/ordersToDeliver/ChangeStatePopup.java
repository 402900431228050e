package icg.android.ordersToDeliver;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DeliveryState;
import icg.tpv.entities.document.OrderToDeliver;

/**
 * The states an order can be moved to: every delivery state but the one it has. The option id is
 * the new state.
 */
public class ChangeStatePopup extends OptionsPopup {

    private OrderToDeliver order;

    public ChangeStatePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.SINGLE_OPTION);
    }

    public void show(OrderToDeliver order) {
        this.order = order;
        setTitle(MsgCloud.getMessage("ChangeState") + (order.serieNumber == null ? "" : " - " + order.serieNumber));
        clearOptions();
        for (int state = 1; state <= StateSelectionPopup.STATE_COUNT; state++) {
            if (state != order.state)
                addOption(state, DeliveryState.getStateName(state), order);
        }
        centerInScreen();
        show();
    }

    public OrderToDeliver getOrder() {
        return order;
    }
}
