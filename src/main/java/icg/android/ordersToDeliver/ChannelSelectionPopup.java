package icg.android.ordersToDeliver;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.ChannelInfo;

import java.util.List;

/**
 * The delivery channels whose orders the list shows, checked for those visible. Accepting reports
 * the data of the checked options: the channel ids as Integers.
 */
public class ChannelSelectionPopup extends OptionsPopup {

    public ChannelSelectionPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.MULTIPLE_OPTION);
        setTitle(MsgCloud.getMessage("Channels"));
    }

    /** All channels are checked when visibleChannels is empty (no channel filter). */
    public void show(List<ChannelInfo> channels, List<Integer> visibleChannels) {
        clearOptions();
        boolean all = visibleChannels == null || visibleChannels.isEmpty();
        for (ChannelInfo channel : channels) {
            String name = channel.name == null || channel.name.isEmpty() ? String.valueOf(channel.channelId) : channel.name;
            addOption(channel.channelId, name, channel.channelId, all || visibleChannels.contains(channel.channelId));
        }
        centerInScreen();
        show();
    }
}
