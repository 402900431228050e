/*
 * Builds a dark horizontal bar whose children are packed toward its end: the connection dot first,
 * then the configuration, print, refresh and close buttons, each a square of the same size with a
 * right margin. Each button sends its constant, with a null argument, to whichever listener is set
 * at the moment of the click. The dot is coloured from ConnectionStatus only when
 * updateConnectionStatus runs: once in the constructor, then whenever the owner calls it again.
 */
package icg.android.reservationNew.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/**
 * The bar at the top of the reservation screen: close (command CLOSE), refresh (REFRESH), print
 * the reservations (PRINT), the screen's configuration (CONFIGURATION), and a dot showing whether
 * the booking portal can be reached.
 */
public class ReservationMenu extends LinearLayout {

    /**
     * Codes passed to onCommand, which the listener tells apart by value.
     */
    public static final int REFRESH = 20;
    public static final int PRINT = 21;
    public static final int CLOSE = 23;
    public static final int CONFIGURATION = 24;

    private final View connectionDot;
    /**
     * Kept as a field so that updateConnectionStatus recolours the very drawable the dot uses as
     * its background.
     */
    private final GradientDrawable dotDrawable = new GradientDrawable();
    private CommandListener commandListener;

    public ReservationMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        setBackgroundColor(0xFF333333);
        int size = ScreenHelper.scale(44, 40);
        int margin = ScreenHelper.scale(12);

        connectionDot = new View(context);
        dotDrawable.setShape(GradientDrawable.OVAL);
        connectionDot.setBackground(dotDrawable);
        // The dot is a third of a button, by integer division; a size of 44 gives 14.
        LayoutParams dotParams = new LayoutParams(size / 3, size / 3);
        dotParams.rightMargin = margin;
        addView(connectionDot, dotParams);

        addButton(CONFIGURATION, R.drawable.img_config_white, size, margin);
        addButton(PRINT, R.drawable.menu_printer, size, margin);
        addButton(REFRESH, R.drawable.menu_refresh, size, margin);
        addButton(CLOSE, R.drawable.menu_return, size, margin);
        updateConnectionStatus();
    }

    private void addButton(int command, int imageId, int size, int margin) {
        ImageButton button = new ImageButton(getContext());
        button.setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), imageId));
        // The listener is read at click time, so setCommandListener may be called after
        // construction.
        button.setOnClickListener(view -> {
            if (commandListener != null)
                commandListener.onCommand(command, null);
        });
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = margin;
        addView(button, params);
    }

    public void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    public void updateConnectionStatus() {
        // Red whenever the server is reported offline.
        dotDrawable.setColor(ConnectionStatus.INSTANCE.isCloudServerOnLine() ? 0xFF9ABF58 : Color.RED);
        connectionDot.invalidate();
    }
}
