package icg.android.omnichannelOrdersToDeliver;

import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.OmnichannelOrderToDeliver;

import java.util.List;

/**
 * What the omnichannel orders screen hears from its loader and controller. Calls may come from
 * worker threads.
 */
public interface OnOmnichannelOrdersToDeliverListener {

    /** The whole list of orders matching the filter (a copy). */
    void onOmnichannelOrdersLoaded(List<OmnichannelOrderToDeliver> orders);

    /** The portal accepted the new state of an order. */
    void onOrderStateChanged(OmnichannelOrderToDeliver order, int newState);

    /** The delivery channels of the shop. */
    void onChannelsLoaded(List<ChannelInfo> channels);

    void onException(String message);
}
