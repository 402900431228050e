package icg.android.shopList.shopGroupPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the group of the shop among the shop groups. Its first options create a new group or
 * switch to edition, where choosing a group opens it to edit instead of giving it to the shop.
 */
public class ShopGroupPopup extends OptionsPopup implements OnOptionsPopupListener {

    private static final int NEW_GROUP = -1;
    private static final int EDITION_MODE = -2;

    private final List<ShopGroup> shopGroups = new ArrayList<>();
    private OnShopGroupPopupEventListener listener;
    private boolean editionMode = false;

    public ShopGroupPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnOptionsPopupListener(this);
        buildOptions();
    }

    public void setOnShopGroupPopupEventListener(OnShopGroupPopupEventListener listener) {
        this.listener = listener;
    }

    /** The groups to choose from; the popup opens out of edition. */
    public void setItemsSource(List<ShopGroup> groups) {
        shopGroups.clear();
        if (groups != null)
            shopGroups.addAll(groups);
        editionMode = false;
        buildOptions();
    }

    private void buildOptions() {
        clearOptions();
        setTitle(MsgCloud.getMessage(editionMode ? "Edit" : "ShopGroup"));
        addOption(NEW_GROUP, "+ " + MsgCloud.getMessage("New"), null);
        addOption(EDITION_MODE, MsgCloud.getMessage(editionMode ? "Select" : "Edit"), null);
        for (ShopGroup group : shopGroups)
            addOption(group.shopGroupId, group.getName(), group);
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        if (optionId == EDITION_MODE) {
            editionMode = !editionMode;
            buildOptions();
            show();
            return;
        }
        hide();
        if (listener == null)
            return;
        if (optionId == NEW_GROUP)
            listener.onNewShopGroupSelected();
        else if (optionData instanceof ShopGroup)
            listener.onShopGroupSelected((ShopGroup) optionData, editionMode);
    }
}
