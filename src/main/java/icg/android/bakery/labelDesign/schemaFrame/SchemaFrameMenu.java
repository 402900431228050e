/*
 * Builds the dark header toolbar used by SchemaFrame, with the connection indicator on the left
 * and the two buttons aligned right. setConnectionStatus flips the indicator between its
 * all-connected and all-disconnected states. The owning frame must call setListener, or the button
 * presses go nowhere.
 */
package icg.android.bakery.labelDesign.schemaFrame;

import android.content.Context;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomToolbar;
import icg.android.bakery.controls.template.MainToolbarButtonTemplate;
import icg.android.controls.ScreenHelper;
import icg.android.controls.customConnectionStatusView.CustomConnectionStatusView;
import icg.android.controls.customConnectionStatusView.CustomConnectionStatusView.ConnectionStatus;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

/**
 * Header toolbar with the connection indicator and the accept (704) and cancel (703) buttons.
 * Button commands pass through unchanged to the listener.
 */
public class SchemaFrameMenu extends CustomToolbar implements CommandListener{
    private CommandListener listener;

    CustomConnectionStatusView connectionView;
    CustomButton acceptButton, cancelButton;

    public SchemaFrameMenu(Context context){
        super(context);
        setBackgroundColor(0xFF323232);

        // Margins are scaled through ScreenHelper so the spacing keeps its proportion on different
        // screen densities.
        int itemMargin = ScreenHelper.scale(15);
        int itemSmallMargin = ScreenHelper.scale(5);
        int itemLargeMargin = ScreenHelper.scale(20);
        MainToolbarButtonTemplate iconButtonTemplate = new MainToolbarButtonTemplate();

        connectionView = new CustomConnectionStatusView(context);
        // Starts as all connected until setConnectionStatus says otherwise. Its transparent
        // background lets the toolbar's dark color show through.
        connectionView.setStatus(ConnectionStatus.allConnected);
        connectionView.setBackgroundColorInt(0x00000000);
        addItem(connectionView, ScreenHelper.scale(50), Alignment.LEFT, 0, itemMargin, 0, itemMargin);

        acceptButton = new CustomButton(context);
        acceptButton.setTemplate(iconButtonTemplate);
        acceptButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_finish));
        acceptButton.setImageWidth(ScreenHelper.scale(25));
        acceptButton.setText(MsgCloud.getMessage("Accept"));
        // This id travels unchanged through onCommand to the listener. Cancel uses 703.
        acceptButton.commandId = 704;
        acceptButton.setListener(this);
        // Both buttons share the same 180-scaled width and margins, and accept is added before
        // cancel.
        addItem(acceptButton, ScreenHelper.scale(180), Alignment.RIGHT, itemSmallMargin, itemMargin, itemLargeMargin, itemMargin);

        cancelButton = new CustomButton(context);
        cancelButton.setTemplate(iconButtonTemplate);
        cancelButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_cancel));
        cancelButton.setImageWidth(ScreenHelper.scale(24));
        cancelButton.commandId = 703;
        cancelButton.setText(MsgCloud.getMessage("Cancel"));
        cancelButton.setListener(this);
        addItem(cancelButton, ScreenHelper.scale(180), Alignment.RIGHT, itemSmallMargin, itemMargin, itemLargeMargin, itemMargin);

    }

    /**
     * Only two states are used: true gives allConnected and false gives allDisconnected.
     */
    public void setConnectionStatus(boolean connected){
        if (connected)
            connectionView.setStatus(ConnectionStatus.allConnected);
        else
            connectionView.setStatus(ConnectionStatus.allDisconnected);
    }

    /**
     * Returns this so the call can be chained, as in SchemaFrame's constructor.
     */
    public SchemaFrameMenu setListener(CommandListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCommand(int commandId, Object parameter) {
        // With no listener set, button commands are silently dropped.
        if (this.listener != null)
            this.listener.onCommand(commandId, parameter);
    }
}
