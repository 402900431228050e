package icg.android.ordersToDeliver;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.portalRest.OnPortalRestServiceListener;
import icg.android.database.services.portalRest.PortalRestService;
import icg.tpv.entities.document.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery channels of the company as the portal has them, and switching a channel off line
 * (it stops sending orders) or back on line.
 */
public class ChannelEditor implements OnPortalRestServiceListener {

    public interface OnChannelEditorListener {
        void onChannelsLoaded(List<ChannelInfo> channels);

        void onChannelException(String message);
    }

    private final IConfiguration configuration;
    private final PortalRestService service;
    private OnChannelEditorListener listener;
    private volatile List<ChannelInfo> channels = new ArrayList<>();

    public ChannelEditor(IConfiguration configuration) {
        this.configuration = configuration;
        this.service = new PortalRestService(configuration.getLocalConfiguration());
        this.service.setOnPortalRestServiceListener(this);
    }

    public void setListener(OnChannelEditorListener listener) {
        this.listener = listener;
    }

    public void loadChannels() {
        service.getChannelsInfo(configuration.getLocalConfiguration().customerId);
    }

    public List<ChannelInfo> getChannels() {
        return channels;
    }

    /** The channel with that id among those loaded, or null. */
    public ChannelInfo getChannel(int channelId) {
        for (ChannelInfo channel : channels)
            if (channel.channelId == channelId)
                return channel;
        return null;
    }

    /**
     * Switches the channel off line or on line. The shop is the channel's sub channel in the
     * portal. The local copy changes at once; a failure is reported to the listener.
     */
    public void setChannelOffLine(ChannelInfo channel, boolean offLine) {
        channel.isOffLine = offLine;
        service.setChannelOffLine(configuration.getShop().shopId, channel.channelId, offLine);
    }

    @Override
    public void onChannelsInfoLoaded(List<ChannelInfo> loadedChannels) {
        channels = loadedChannels == null ? new ArrayList<>() : new ArrayList<>(loadedChannels);
        if (listener != null)
            listener.onChannelsLoaded(channels);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null)
            listener.onChannelException(message);
    }
}
