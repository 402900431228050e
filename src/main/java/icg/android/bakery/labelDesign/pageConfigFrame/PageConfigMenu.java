/*
 * Top toolbar of the page setup screen. It has a connection status indicator on the left and an
 * accept button on the right. Button clicks come back through onCommand and go to the listener
 * given to setListener. The accept button carries command 341, which the controller handles by
 * returning to the label design frame.
 */
package icg.android.bakery.labelDesign.pageConfigFrame;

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

public class PageConfigMenu extends CustomToolbar implements CommandListener
{
    private CommandListener listener;
    CustomConnectionStatusView connectionView;
    CustomButton acceptButton;

    public PageConfigMenu(Context context)
    {
        super(context);
        // Opaque dark grey toolbar background.
        setBackgroundColor(0xff323232);

        int buttonWidth;
        int buttonMargin;

        MainToolbarButtonTemplate buttonTemplate = new MainToolbarButtonTemplate();
        buttonMargin = ScreenHelper.scale(7);

        connectionView = new CustomConnectionStatusView(context);
        // The indicator shows all connected until setConnectionStatus is called.
        connectionView.setStatus(CustomConnectionStatusView.ConnectionStatus.allConnected);
        connectionView.setBackgroundColorInt(0);
        buttonWidth = ScreenHelper.scale(50);
        // The indicator is 50 scaled pixels wide, with 7 pixel margins on two sides.
        addItem(connectionView, buttonWidth, Alignment.LEFT, 0, buttonMargin, 0, buttonMargin);

        // The accept button is 170 scaled pixels wide with 7 pixel margins all round, and it is
        // aligned to the right end.
        buttonWidth = ScreenHelper.scale(170);
        buttonMargin = ScreenHelper.scale(7);
        acceptButton = new CustomButton(context);
        acceptButton.setTemplate(buttonTemplate);
        acceptButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_finish));
        acceptButton.setImageWidth(ScreenHelper.scale(24));
        acceptButton.commandId = 341;
        acceptButton.setText(MsgCloud.getMessage("Accept"));
        acceptButton.setListener(this);
        addItem(acceptButton, buttonWidth, Alignment.RIGHT, buttonMargin, buttonMargin, buttonMargin, buttonMargin);
    }

    public void setConnectionStatus(boolean isOnline)
    {
        // true maps to allConnected, false to allDisconnected.
        connectionView.setStatus(isOnline? CustomConnectionStatusView.ConnectionStatus.allConnected:
                CustomConnectionStatusView.ConnectionStatus.allDisconnected);
    }

    public void setListener(CommandListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCommand(int command, Object data)
    {
        if (listener != null)
            listener.onCommand(command, data);
    }
}
