package icg.android.omnichannelOrdersToDeliver;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.ordersToDeliver.OrdersStateEditor;

import javax.inject.Inject;

/**
 * Changes the delivery state of an omnichannel order in the portal: the same request as for the
 * shop's own orders to deliver, logged with the user who made it.
 */
public class OmnichannelOrdersStateEditor extends OrdersStateEditor {

    @Inject
    public OmnichannelOrdersStateEditor(IConfiguration configuration, User user) {
        super(configuration, user);
    }
}
