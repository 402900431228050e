package icg.android.ordersToDeliver.channelConfigPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Which delivery channels take orders: checked channels are on line, unchecked ones off line.
 * Accepting reports the ids (Integers) of the channels left on line; {@link #getChanges} turns
 * that into the channels whose state must change.
 */
public class ChannelConfigPopup extends OptionsPopup {

    private final List<ChannelInfo> channels = new ArrayList<>();

    public ChannelConfigPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.MULTIPLE_OPTION);
        setTitle(MsgCloud.getMessage("OnlineChannels"));
    }

    public void show(List<ChannelInfo> shopChannels) {
        channels.clear();
        channels.addAll(shopChannels);
        clearOptions();
        for (ChannelInfo channel : channels) {
            String name = channel.name == null || channel.name.isEmpty() ? String.valueOf(channel.channelId) : channel.name;
            addOption(channel.channelId, name, channel.channelId, !channel.isOffLine);
        }
        centerInScreen();
        show();
    }

    /**
     * The channels whose on line state differs from the checked options: each entry is the channel
     * and, through its isOffLine field left untouched, the state it had. A channel is to go off
     * line when it is on line and not in onLineChannelIds, and the other way round.
     */
    public List<ChannelInfo> getChanges(List<Object> onLineChannelIds) {
        List<ChannelInfo> changes = new ArrayList<>();
        for (ChannelInfo channel : channels) {
            boolean mustBeOnLine = onLineChannelIds.contains(channel.channelId);
            if (mustBeOnLine == channel.isOffLine)
                changes.add(channel);
        }
        return changes;
    }
}
