package icg.android.sellerSelection;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Landscape menu of the seller selection screen. Ids are those the screen handles: 1 close (or
 * shut down), 2 check in, 3 check out, 5 configuration by passcode, 7 the lite video page and
 * REPRINT (321) for the last sale.
 */
public class MainMenuSellerSelection extends MainMenu {

	public static final int CHECK_IN = 2;
	public static final int CHECK_OUT = 3;
	public static final int CONFIGURATION = 5;
	public static final int LITE_VIDEO = 7;

	private SellerSelectionActivity activity;

	public MainMenuSellerSelection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(SellerSelectionActivity activity) {
		this.activity = activity;
	}

	/**
	 * Rebuilds the items. Check in and check out appear only while the time clock can be used;
	 * the video page only in lite mode.
	 */
	public void initializeOptions(boolean isTimeClockEnabled) {
		clear();

		addItem(CONFIGURATION, MsgCloud.getMessage("Configuration"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules));

		if (isTimeClockEnabled) {
			addSelectableItem(CHECK_IN, MsgCloud.getMessage("CheckIn"),
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_checkin_white),
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_checkin_green));
			addSelectableItem(CHECK_OUT, MsgCloud.getMessage("CheckOut"),
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_checkout_white),
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_checkout_orange));
		}

		if (activity != null && activity.configuration.getLocalConfiguration().isLiteMode)
			addItem(LITE_VIDEO, MsgCloud.getMessage("Video"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));

		closeItem = addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		addReprint(3);
	}

	public void selectCheckInOption() {
		selectItem(true, CHECK_IN);
		selectItem(false, CHECK_OUT);
	}

	public void selectCheckOutOption() {
		selectItem(false, CHECK_IN);
		selectItem(true, CHECK_OUT);
	}

	public void unselectAllOptions() {
		clearSelection();
	}
}
