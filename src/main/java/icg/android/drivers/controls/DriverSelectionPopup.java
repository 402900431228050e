/*
 * Shows the drivers as a menu popup: setSellers filters the given sellers into the kept list, and
 * rebuild turns that list into items that are sized to fit and centred on the screen. initialize
 * adds the close button and caption, builds the items for whatever is kept (the 'no drivers'
 * caption when the list is empty) and hides the popup.
 */
package icg.android.drivers.controls;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.vehicle.VehicleSeller;

import java.util.ArrayList;
import java.util.List;

/**
 * The drivers on a route (sellers with a vehicle) to give the selected orders to. Each option's
 * id is the driver's seller id, which is what the listener receives; closing the popup reports
 * {@link MenuPopup#CANCEL}.
 */
public class DriverSelectionPopup extends MenuPopup {

    /**
     * Kept sellers in input order; cleared and refilled on each setSellers call, so nothing from
     * an earlier list survives.
     */
    private final List<VehicleSeller> sellers = new ArrayList<>();

    public DriverSelectionPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize() {
        showCloseButton();
        setCaption(MsgCloud.getMessage("AssignDriver"));
        rebuild();
        hide();
    }

    /** The drivers to offer; sellers repeated in the list are offered once. */
    public void setSellers(List<VehicleSeller> vehicleSellers) {
        sellers.clear();
        if (vehicleSellers != null) {
            for (VehicleSeller vehicleSeller : vehicleSellers) {
                // Ids of zero or below are skipped and only the first seller with a given id is
                // kept, e.g. ids 5, 5, 0, 7 give 5 and 7.
                if (vehicleSeller.getSellerId() > 0 && !contains(vehicleSeller.getSellerId()))
                    sellers.add(vehicleSeller);
            }
        }
        rebuild();
    }

    private boolean contains(int sellerId) {
        for (VehicleSeller seller : sellers)
            if (seller.getSellerId() == sellerId)
                return true;
        return false;
    }

    private void rebuild() {
        clear();
        if (sellers.isEmpty()) {
            addTextCaption(MsgCloud.getMessage("NoDriversAvailable"));
        } else {
            for (VehicleSeller seller : sellers) {
                // A null or empty name falls back to the 'Seller' message followed by the id.
                String name = seller.getSellerName() == null || seller.getSellerName().isEmpty()
                        ? MsgCloud.getMessage("Seller") + " " + seller.getSellerId() : seller.getSellerName();
                addItem(seller.getSellerId(), name, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_sellers));
            }
        }
        int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 380 : 600);
        setSize(width, ScreenHelper.getScaled(200));
        // Height is capped at the screen height minus 100 scaled units, and scrolling is turned on
        // only when the items need more than that.
        int height = Math.min(getProposedHeight(), ScreenHelper.screenHeight - ScreenHelper.getScaled(100));
        setSize(width, height);
        setScrollable(getProposedHeight() > height);
        // Equal margins on each side centre the popup, e.g. a screen 1280 wide and a width of 380
        // give a left margin of 450.
        setMargins((ScreenHelper.screenWidth - width) / 2, (ScreenHelper.screenHeight - height) / 2);
    }
}
