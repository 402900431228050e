package icg.android.omnichannelOrdersToDeliver;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.OmnichannelOrderToDeliver;

/**
 * What can be done with one omnichannel order: change its state and, when the sale screen opened
 * the list to invoice an order, invoice it.
 */
public class OmnichannelOrdersOptionsPopup extends OptionsPopup {

    public static final int CHANGE_STATE = 1;
    public static final int INVOICE = 2;

    private OmnichannelOrderToDeliver order;

    public OmnichannelOrdersOptionsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.SINGLE_OPTION);
    }

    public void show(OmnichannelOrderToDeliver order, boolean canInvoice) {
        this.order = order;
        setTitle(order.serieNumber == null || order.serieNumber.isEmpty() ? MsgCloud.getMessage("Order") : order.serieNumber);
        clearOptions();
        addOption(CHANGE_STATE, MsgCloud.getMessage("ChangeState"), order);
        if (canInvoice && order.saleId != null)
            addOption(INVOICE, MsgCloud.getMessage("Invoice"), order);
        centerInScreen();
        show();
    }

    public OmnichannelOrderToDeliver getOrder() {
        return order;
    }
}
