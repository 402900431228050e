/*
 * A dark toolbar with two right-aligned buttons, Close and Save, that carry command ids 21 and 20.
 * Each button reports its clicks to this toolbar, which passes the command id and data on to the
 * single listener set through setListener. Until a listener is set, clicks are dropped.
 */
package icg.android.bakery.productionProperties;

import android.content.Context;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomToolbar;
import icg.android.bakery.controls.template.MainToolbarButtonTemplate;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

/**
 * Top bar of the production properties screen: save (command 20) and close (21).
 */
public class ProductionPropertiesMenu extends CustomToolbar implements CommandListener {

    /**
     * Only one receiver is kept; a later setListener call replaces the earlier one.
     */
    private CommandListener listener;

    public ProductionPropertiesMenu(Context context) {
        super(context);
        setBackgroundColor(0xff323232);
        MainToolbarButtonTemplate template = new MainToolbarButtonTemplate();
        // Both buttons share this top and bottom margin. The margin of 15 is used only by the
        // close button; the save button passes 10 in the same place.
        int topMargin = ScreenHelper.scale(7);
        int margin = ScreenHelper.scale(15);

        CustomButton closeButton = new CustomButton(context);
        closeButton.setTemplate(template);
        closeButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.img_exit_white));
        closeButton.setImageWidth(ScreenHelper.scale(20));
        closeButton.setText(MsgCloud.getMessage("Close"));
        // Listeners tell the buttons apart by this id alone: 21 closes, and 20 (set on the save
        // button below) saves.
        closeButton.setCommandId(21);
        closeButton.setListener(this);
        addItem(closeButton, ScreenHelper.scale(160), Alignment.RIGHT, 0, topMargin, margin, topMargin);

        CustomButton saveButton = new CustomButton(context);
        saveButton.setTemplate(template);
        saveButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.smscentral_check));
        saveButton.setImageWidth(ScreenHelper.scale(20));
        saveButton.setText(MsgCloud.getMessage("Save"));
        saveButton.setCommandId(20);
        saveButton.setListener(this);
        addItem(saveButton, ScreenHelper.scale(160), Alignment.RIGHT, 0, topMargin, ScreenHelper.scale(10), topMargin);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCommand(int commandId, Object data) {
        // The command id and data are forwarded unchanged, so the screen receives exactly the ids
        // set on the buttons.
        if (listener != null)
            listener.onCommand(commandId, data);
    }
}
