/*
 * Builds the top toolbar of the formula screen: a connection status view on the left and Save and
 * Cancel buttons on the right. A button click reaches onCommand with its commandId, 901 or 902,
 * and is passed unchanged to the single listener. The status view starts as connected until
 * setConnectionStatus changes it.
 */
package icg.android.bakery.labelDesign.formulaFrame;

import android.content.Context;
import android.graphics.Color;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomToolbar;
import icg.android.bakery.controls.template.MainToolbarButtonTemplate;
import icg.android.controls.ScreenHelper;
import icg.android.controls.customConnectionStatusView.CustomConnectionStatusView;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

public class FormulaFrameMenu extends CustomToolbar implements CommandListener {
    CustomConnectionStatusView connectionView;
    CustomButton saveButton;
    CustomButton cancelButton;

    private CommandListener listener;

    public FormulaFrameMenu(Context context) {
        super(context);

        setBackgroundColor(0xFF323232);

        MainToolbarButtonTemplate template = new MainToolbarButtonTemplate();

        // All sizes go through ScreenHelper.scale: buttons are 170 wide and the status view 50.
        int verticalMargin = ScreenHelper.scale(7);
        int buttonWidth1 = ScreenHelper.scale(170);
        int buttonMargin = ScreenHelper.scale(7);
        int buttonWidth0 = ScreenHelper.scale(50);

        connectionView = new CustomConnectionStatusView(context);
        connectionView.setStatus(CustomConnectionStatusView.ConnectionStatus.allConnected);
        connectionView.setBackgroundColorInt(Color.TRANSPARENT);

        // The status view sits on the left with no horizontal margins.
        addItem(connectionView, buttonWidth0, Alignment.LEFT, 0, verticalMargin, 0, verticalMargin);

        saveButton = new CustomButton(context);
        saveButton.setTemplate(template);
        saveButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_finish));
        saveButton.setImageWidth(ScreenHelper.scale(24));
        // This id is what onCommand receives when Save is clicked.
        saveButton.commandId = 901;
        saveButton.setText(MsgCloud.getMessage("Save"));
        saveButton.setListener(this);
        addItem(saveButton, buttonWidth1, Alignment.RIGHT, buttonMargin, verticalMargin, buttonMargin, verticalMargin);

        cancelButton = new CustomButton(context);
        cancelButton.setTemplate(template);
        cancelButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.img_close_white));
        cancelButton.setImageWidth(ScreenHelper.scale(25));
        cancelButton.setText(MsgCloud.getMessage("Cancel"));
        // This id is what onCommand receives when Cancel is clicked.
        cancelButton.commandId = 902;
        cancelButton.setListener(this);
        // Cancel is added after Save, also aligned right, with a trailing margin of scale(15)
        // instead of the usual button margin.
        addItem(cancelButton, buttonWidth1, Alignment.RIGHT, buttonMargin, verticalMargin, ScreenHelper.scale(15), verticalMargin);
    }

    /** Updates the Connection View. */
    public void setConnectionStatus(boolean connectionOK) {
        // True shows allConnected, and false shows allDisconnected.
        if (connectionOK)
            connectionView.setStatus(CustomConnectionStatusView.ConnectionStatus.allConnected);
        else
            connectionView.setStatus(CustomConnectionStatusView.ConnectionStatus.allDisconnected);
    }

    public void setListener(CommandListener listener){
        this.listener = listener;
    }

    @Override
    public void onCommand(int commandId, Object parameter) {
        // With no listener set, button commands are dropped.
        if (listener != null){
            listener.onCommand(commandId, parameter);
        }
    }
}
