/*
 * Builds the top toolbar of the label designer. A connection status indicator and four command
 * buttons are aligned left, and Save and Cancel are aligned right. Each button is given a command
 * id and reports clicks to this toolbar, which forwards them to the one listener set with
 * setListener; until a listener is set, clicks are dropped. The indicator starts as all connected
 * and is switched by setConnectionStatus.
 */
package icg.android.bakery.labelDesign.labelDesignFrame;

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

public class LabelDesignMenu extends CustomToolbar implements CommandListener {

    /**
     * Of these views, only connectionView is used again after construction, by
     * setConnectionStatus.
     */
    CustomConnectionStatusView connectionView;
    CustomButton selectProductButton;
    CustomButton printButton;
    CustomButton deleteButton;
    CustomButton saveButton;
    CustomButton exitButton;
    CustomButton pageConfigButton;
    /**
     * Receives every button command; it is null until setListener is called.
     */
    private CommandListener listener;

    public LabelDesignMenu(Context context) {
        super(context);
        setBackgroundColor(0xff323232);

        // One template instance is shared by all six buttons so they are styled alike.
        MainToolbarButtonTemplate toolbarButtonTemplate = new MainToolbarButtonTemplate();
        // addItem takes the width, the alignment and then four margins: margin fills the second
        // and fourth, and buttonMarginH the first and third.
        int margin = ScreenHelper.scale(7);

        connectionView = new CustomConnectionStatusView(context);
        connectionView.setStatus(CustomConnectionStatusView.ConnectionStatus.allConnected);
        connectionView.setBackgroundColorInt(Color.TRANSPARENT);
        // The indicator has a fixed scaled width of 50 and no margins on the first and third
        // sides.
        addItem(connectionView, ScreenHelper.scale(50), Alignment.LEFT, 0, margin, 0, margin);

        // Every button is a fixed scaled 170 wide. With the margins, the items need 1162 scaled
        // units of width in all: 5 × (170 + 7 + 7) for the first five buttons, plus 170 + 7 + 15
        // for Cancel, plus 50 for the indicator.
        int buttonWidth = ScreenHelper.scale(170);
        int buttonMarginH = ScreenHelper.scale(7);

        pageConfigButton = new CustomButton(context);
        pageConfigButton.setTemplate(toolbarButtonTemplate);
        pageConfigButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_grid));
        pageConfigButton.setImageWidth(ScreenHelper.scale(20));
        // The command id set here is the value passed to onCommand when this button is clicked.
        pageConfigButton.setCommandId(340);
        pageConfigButton.setText(MsgCloud.getMessage("Page"));
        pageConfigButton.setListener(this);
        addItem(pageConfigButton, buttonWidth, Alignment.LEFT, buttonMarginH, margin, buttonMarginH, margin);

        selectProductButton = new CustomButton(context);
        selectProductButton.setTemplate(toolbarButtonTemplate);
        selectProductButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.img_search_white));
        selectProductButton.setImageWidth(ScreenHelper.scale(24));
        selectProductButton.setCommandId(90);
        selectProductButton.setText(MsgCloud.getMessage("Product"));
        selectProductButton.setListener(this);
        addItem(selectProductButton, buttonWidth, Alignment.LEFT, buttonMarginH, margin, buttonMarginH, margin);

        printButton = new CustomButton(context);
        printButton.setTemplate(toolbarButtonTemplate);
        printButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.img_printer_white2));
        printButton.setImageWidth(ScreenHelper.scale(24));
        printButton.setCommandId(708);
        printButton.setText(MsgCloud.getMessage("Print"));
        printButton.setListener(this);
        addItem(printButton, buttonWidth, Alignment.LEFT, buttonMarginH, margin, buttonMarginH, margin);

        deleteButton = new CustomButton(context);
        deleteButton.setTemplate(toolbarButtonTemplate);
        deleteButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.ico30_delete_white));
        deleteButton.setImageWidth(ScreenHelper.scale(24));
        deleteButton.setCommandId(52);
        deleteButton.setText(MsgCloud.getMessage("Delete"));
        deleteButton.setListener(this);
        addItem(deleteButton, buttonWidth, Alignment.LEFT, buttonMarginH, margin, buttonMarginH, margin);

        saveButton = new CustomButton(context);
        saveButton.setTemplate(toolbarButtonTemplate);
        saveButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_finish));
        saveButton.setImageWidth(ScreenHelper.scale(24));
        saveButton.setCommandId(51);
        saveButton.setText(MsgCloud.getMessage("Save"));
        saveButton.setListener(this);
        // Save and Cancel are aligned right, apart from the left-hand group.
        addItem(saveButton, buttonWidth, Alignment.RIGHT, buttonMarginH, margin, buttonMarginH, margin);

        exitButton = new CustomButton(context);
        exitButton.setTemplate(toolbarButtonTemplate);
        exitButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.img_close_white));
        exitButton.setImageWidth(ScreenHelper.scale(25));
        exitButton.setText(MsgCloud.getMessage("Cancel"));
        exitButton.setCommandId(56);
        exitButton.setListener(this);
        // This last item gets a scaled 15 as its third margin instead of 7.
        addItem(exitButton, buttonWidth, Alignment.RIGHT, buttonMarginH, margin, ScreenHelper.scale(15), margin);

    }

    /**
     * true shows allConnected and false shows allDisconnected; no other state can be set from
     * here.
     */
    public void setConnectionStatus(boolean connected) {
        connectionView.setStatus(connected ? CustomConnectionStatusView.ConnectionStatus.allConnected : CustomConnectionStatusView.ConnectionStatus.allDisconnected);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCommand(int commandId, Object tag) {
        if (listener != null)
            listener.onCommand(commandId, tag);
    }
}
