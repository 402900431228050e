/*
 * Top toolbar of the design list with a connection indicator and a New button on the left and a
 * Close button on the right. Each button carries its command id and reports clicks to this
 * toolbar, which forwards them to a single listener set through setListener; the ids are public so
 * receivers can tell the buttons apart.
 */
package icg.android.bakery.labelDesign.designListFrame;

import android.content.Context;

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

public class DesignListMenu extends CustomToolbar implements CommandListener{

    /**
     * Command ids set on the New and Close buttons and passed unchanged to the listener.
     */
    public static final int CMD_NEW_LABEL_DESIGN    = 50;
    public static final int CMD_CLOSE               = 57;

    private CommandListener listener;

    CustomButton newButton;
    CustomConnectionStatusView connectionView;
    CustomButton exitButton;

    public DesignListMenu(Context context) {
        super(context);

        this.setBackgroundColor(0xFF323232);

        // One template instance styles both buttons.
        MainToolbarButtonTemplate template = new MainToolbarButtonTemplate();
        int logoMargin = ScreenHelper.scale(15);

        connectionView = new CustomConnectionStatusView(context);
        // Starts in the connected state until setConnectionStatus reports otherwise.
        connectionView.setStatus(CustomConnectionStatusView.ConnectionStatus.allConnected);
        connectionView.setBackgroundColorInt(0);
        this.addItem(connectionView , ScreenHelper.scale(50), Alignment.LEFT, 0, logoMargin, 0, logoMargin);

        // Both buttons share the 170 scaled width and margins; the indicator uses 15 scaled
        // margins around its 50 scaled width.
        int buttonWidth = ScreenHelper.scale(170);
        int buttonMargin = ScreenHelper.scale(5);

        newButton = new CustomButton(context);
        newButton.setTemplate(template);
        newButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_new));
        newButton.commandId = CMD_NEW_LABEL_DESIGN;
        newButton.setText(MsgCloud.getMessage("New"));
        newButton.setListener(this);
        this.addItem(newButton, buttonWidth, Alignment.LEFT, buttonMargin , logoMargin, logoMargin , logoMargin);

        //Add the exit button at the right
        exitButton = new CustomButton(context);
        exitButton.setTemplate(template);
        exitButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.img_exit_white));
        exitButton.setImageWidth(ScreenHelper.scale(25));
        exitButton.setText(MsgCloud.getMessage("Close"));
        exitButton.commandId = CMD_CLOSE;
        exitButton.setListener(this);
        this.addItem(exitButton, buttonWidth, Alignment.RIGHT, buttonMargin , logoMargin, logoMargin , logoMargin);

    }

    public void setConnectionStatus(boolean isConnected) {
        CustomConnectionStatusView.ConnectionStatus status;

        // True maps to allConnected and false to allDisconnected; no other state is used here.
        if (isConnected)
            status = CustomConnectionStatusView.ConnectionStatus.allConnected;
        else
            status = CustomConnectionStatusView.ConnectionStatus.allDisconnected;

        connectionView.setStatus(status);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCommand(int commandId, Object extraData) {
        // Clicks before a listener is set are dropped.
        if (this.listener != null) {
            this.listener.onCommand(commandId, extraData);
        }
    }
}
