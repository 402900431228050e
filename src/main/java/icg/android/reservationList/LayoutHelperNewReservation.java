package icg.android.reservationList;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.reservation.BottomSheetReservation;

/**
 * Reservation editor: the form under the menu over the whole screen, and the customer's bottom
 * sheet over everything (the sheet places its panel at its own bottom).
 */
public class LayoutHelperNewReservation extends LayoutHelper {

    /** The form fills the screen under the menu and lays its fields out for the screen's size. */
    public void setFrame(NewReservationFrame frame) {
        super.setFrame(frame);
        frame.updateLayout();
    }

    public void setBottomSheetReservation(BottomSheetReservation bottomSheet) {
        if (bottomSheet == null)
            return;
        RelativeLayout.LayoutParams params = bottomSheet.getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) bottomSheet.getLayoutParams()
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ScreenHelper.screenWidth;
        params.height = ScreenHelper.screenHeight - getMenuHeight();
        params.setMargins(0, getMenuHeight(), 0, 0);
        bottomSheet.setLayoutParams(params);
        bottomSheet.bringToFront();
    }
}
