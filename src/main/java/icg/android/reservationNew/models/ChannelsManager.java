package icg.android.reservationNew.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.ordersToDeliver.channelsInfo.ChannelsInfoLoader;
import icg.tpv.entities.document.Channel;
import icg.tpv.entities.document.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The reservation channels of the shop (the apps and webs its reservations come from), loaded
 * from the cloud license service and kept with their logos, so the reservation screens can show
 * where each reservation came from. Loading blocks: call {@link #loadChannels()} off the UI
 * thread; it keeps the last channels when the service cannot be reached.
 */
public class ChannelsManager {

    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    private final ChannelsInfoLoader loader = new ChannelsInfoLoader();
    private volatile List<ChannelInfo> channels = new ArrayList<>();
    private final SparseArray<Bitmap> images = new SparseArray<>();
    private volatile boolean isLoaded = false;

    @Inject
    public ChannelsManager(IConfiguration configuration, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
    }

    /** Loads the channels; false when they could not be had (the previous ones stay). */
    public boolean loadChannels() {
        List<ChannelInfo> loaded = loader.getAvailableChannelsSync(configuration.getLocalConfiguration().customerId,
                configuration.getShop().shopId, globalAuditManager, ChannelsInfoLoader.RESERVATION_TYPE);
        if (loaded == null)
            return false;
        synchronized (images) {
            images.clear();
            for (ChannelInfo channel : loaded) {
                if (channel.imageBytes != null && channel.imageBytes.length > 0) {
                    Bitmap image = BitmapFactory.decodeByteArray(channel.imageBytes, 0, channel.imageBytes.length);
                    if (image != null)
                        images.put(channel.channelId, image);
                }
            }
        }
        channels = new ArrayList<>(loaded);
        isLoaded = true;
        return true;
    }

    /** Loads the channels only the first time, or after a failed load. */
    public void loadChannelsIfNeeded() {
        if (!isLoaded)
            loadChannels();
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /** The channels loaded, as the reservations carry them (id and name). */
    public List<Channel> getChannels() {
        List<Channel> result = new ArrayList<>();
        for (ChannelInfo info : channels) {
            Channel channel = new Channel();
            channel.channelId = info.channelId;
            channel.name = info.name;
            result.add(channel);
        }
        return result;
    }

    /** The channel with that id, or null when it is not among those loaded. */
    public ChannelInfo getChannel(int channelId) {
        for (ChannelInfo channel : channels)
            if (channel.channelId == channelId)
                return channel;
        return null;
    }

    /** The name of the channel, empty when it is unknown. */
    public String getChannelName(int channelId) {
        ChannelInfo channel = getChannel(channelId);
        return channel == null || channel.name == null ? "" : channel.name;
    }

    /** The logo of the channel, or null when it sent none. */
    public Bitmap getChannelImage(int channelId) {
        synchronized (images) {
            return images.get(channelId);
        }
    }
}
