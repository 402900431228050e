package icg.android.ordersToDeliver;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.OrderToDeliver;

/**
 * What can be done with one order: change its state, give it to a driver (home delivery only)
 * and, when the portal could not download it, see the error.
 */
public class OrdersOptionsPopup extends OptionsPopup {

    public static final int CHANGE_STATE = 1;
    public static final int ASSIGN_DRIVER = 2;
    public static final int SHOW_ERROR = 3;

    private static final int HOME_DELIVERY = 3;

    private OrderToDeliver order;

    public OrdersOptionsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.SINGLE_OPTION);
    }

    public void show(OrderToDeliver order) {
        this.order = order;
        setTitle(order.serieNumber == null || order.serieNumber.isEmpty() ? MsgCloud.getMessage("Order") : order.serieNumber);
        clearOptions();
        addOption(CHANGE_STATE, MsgCloud.getMessage("ChangeState"), order);
        if (order.serviceTypeId == HOME_DELIVERY)
            addOption(ASSIGN_DRIVER, MsgCloud.getMessage("AssignDriver"), order);
        if (order.hasErrors)
            addOption(SHOW_ERROR, MsgCloud.getMessage("ShowError"), order);
        centerInScreen();
        show();
    }

    public OrderToDeliver getOrder() {
        return order;
    }
}
