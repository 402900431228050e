/*
 * Joins a loader, a state editor and a channel editor behind one screen listener. The constructor
 * makes the controller the listener of both editors, while setListener hands the screen listener
 * straight to the loader, so order lists go to the screen without passing through here.
 * setListener should be called before initialize, and finish should be called when the screen
 * closes to stop the loader's timer.
 */
package icg.android.omnichannelOrdersToDeliver;

import icg.android.ordersToDeliver.ChannelEditor;
import icg.android.ordersToDeliver.OrdersStateEditor;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.OmnichannelOrderToDeliver;
import icg.tpv.entities.document.OrderToDeliver;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Everything the omnichannel orders screen does with the portal: the polled list of orders of the
 * day (loader), their state changes (state editor) and the delivery channels (channel editor).
 * Results go to one listener.
 */
public class OmnichannelOrdersToDeliverController implements OrdersStateEditor.OnOrdersStateEditorListener, ChannelEditor.OnChannelEditorListener {

    private final OmnichannelOrdersToDeliverLoader loader;
    private final OmnichannelOrdersStateEditor stateEditor;
    private final ChannelEditor channelEditor;
    private OnOmnichannelOrdersToDeliverListener listener;

    @Inject
    public OmnichannelOrdersToDeliverController(OmnichannelOrdersToDeliverLoader loader, OmnichannelOrdersStateEditor stateEditor, ChannelEditor channelEditor) {
        this.loader = loader;
        this.stateEditor = stateEditor;
        this.channelEditor = channelEditor;
        // Editor results come back through the four callbacks below, which forward them to the
        // screen listener when one is set.
        stateEditor.setListener(this);
        channelEditor.setListener(this);
    }

    public void setListener(OnOmnichannelOrdersToDeliverListener listener) {
        this.listener = listener;
        loader.setListener(listener);
    }

    /** Starts polling today's orders and loads the channels. */
    public void initialize() {
        loader.initialize();
        channelEditor.loadChannels();
    }

    /** Stops polling; the screen is closing. */
    public void finish() {
        loader.cancelTimer();
    }

    public Date getDate() {
        return loader.getDate();
    }

    public Date moveDay(int days) {
        // The loader keeps the current date; the returned date is the one after moving.
        return loader.moveDay(days);
    }

    public void setVisibleStates(List<Integer> states, int stateCount) {
        // Passed on unchanged to the loader together with the total state count.
        loader.setVisibleStates(states, stateCount);
    }

    public List<ChannelInfo> getChannels() {
        return channelEditor.getChannels();
    }

    public void setChannelOffLine(int channelId, boolean offLine) {
        ChannelInfo channel = channelEditor.getChannel(channelId);
        // An id the channel editor does not know is ignored without any callback.
        if (channel != null)
            channelEditor.setChannelOffLine(channel, offLine);
    }

    public void changeOrderState(OmnichannelOrderToDeliver order, int newState) {
        stateEditor.changeState(order, newState, "");
    }

    @Override
    public void onOrderStateChanged(OrderToDeliver order, int newState) {
        // Orders of any other type are dropped, so only omnichannel orders reach the screen.
        if (listener != null && order instanceof OmnichannelOrderToDeliver)
            listener.onOrderStateChanged((OmnichannelOrderToDeliver) order, newState);
    }

    @Override
    public void onOrderStateNotChanged(OrderToDeliver order, String message) {
        // A failed state change and a channel error both reach the screen as onException with the
        // editor's message.
        if (listener != null)
            listener.onException(message);
    }

    @Override
    public void onChannelsLoaded(List<ChannelInfo> channels) {
        if (listener != null)
            listener.onChannelsLoaded(channels);
    }

    @Override
    public void onChannelException(String message) {
        if (listener != null)
            listener.onException(message);
    }
}
