/*
 * A vertical panel of two image buttons, edit above print, each passing its fixed command id to a
 * listener set from outside. Call initializeButtons only after the panel has its own layout
 * params; until then it cannot read its width and falls back to a default.
 */
package icg.android.reservationNew.controls.reservationInformationPanel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/**
 * The buttons beside the information of a reservation, one over the other: edit the reservation
 * (command EDIT) and print it (PRINT).
 */
public class ButtonsReservationInformationPanel extends LinearLayout {

    /**
     * These are the ids the listener's onCommand receives, always with null as the second
     * argument.
     */
    public static final int EDIT = 40;
    public static final int PRINT = 42;

    private final ImageButton editButton;
    private final ImageButton printButton;
    private CommandListener commandListener;

    public ButtonsReservationInformationPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);

        editButton = new ImageButton(context);
        editButton.setBackground(ImageLibrary.INSTANCE.getDrawable(context, R.drawable.img_edit_gray));
        // Clicks that come before setCommandListener is called are dropped by sendCommand.
        editButton.setOnClickListener(view -> sendCommand(EDIT));
        addView(editButton);

        printButton = new ImageButton(context);
        printButton.setBackground(ImageLibrary.INSTANCE.getDrawable(context, R.drawable.img_printer_gray));
        printButton.setOnClickListener(view -> sendCommand(PRINT));
        addView(printButton);
    }

    public void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    private void sendCommand(int command) {
        if (commandListener != null)
            commandListener.onCommand(command, null);
    }

    /** Square buttons as wide as the panel allows, with a gap between them. */
    public void initializeButtons() {
        ViewGroup.LayoutParams panelParams = getLayoutParams();
        // A width of zero or less, which includes MATCH_PARENT (-1) and WRAP_CONTENT (-2), or
        // missing params, falls back to scale(60).
        int width = panelParams != null && panelParams.width > 0 ? panelParams.width : ScreenHelper.scale(60);
        // The side is the panel width, capped by a smaller size on horizontal screens than on
        // vertical ones, so each button stays square and fits the panel.
        int size = Math.min(width, ScreenHelper.isHorizontal ? ScreenHelper.scale(50, 40) : ScreenHelper.scale(80, 40));
        int gap = ScreenHelper.scale(20);

        LayoutParams editParams = new LayoutParams(size, size);
        editButton.setLayoutParams(editParams);
        LayoutParams printParams = new LayoutParams(size, size);
        // Only the print button gets the top margin, so the gap sits between the two buttons and
        // not above the edit button.
        printParams.topMargin = gap;
        printButton.setLayoutParams(printParams);
    }
}
