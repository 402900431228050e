package icg.android.deliveryDriver;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of the delivery driver's screen: exit (100) and configuration (104); on a route also
 * ending it to change vehicle (103); while a ticket shows, back to the orders (102).
 */
public class MainMenuDeliveryMen extends MainMenu {

	private static final int EXIT = 100;
	private static final int BACK = 102;
	private static final int FINISH_ROUTE = 103;
	private static final int CONFIGURATION = 104;

	private boolean isInRoute = false;

	public MainMenuDeliveryMen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The menu without a vehicle. */
	public void initialize() {
		isInRoute = false;
		build();
	}

	/** A vehicle is assigned: the route can be ended. */
	public void setInRouteMenu() {
		isInRoute = true;
		build();
	}

	private void build() {
		clear();
		addItem(CONFIGURATION, MsgCloud.getMessage("Configuration"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_devices_white));
		if (isInRoute)
			addItem(FINISH_ROUTE, MsgCloud.getMessage("FinishRoute"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_delivery_note));
		addItemRight(EXIT, MsgCloud.getMessage("Exit"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		invalidate();
	}

	/** A ticket shows: only the way back to the orders. */
	public void showTicketMenu() {
		clear();
		addItemRight(BACK, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_previous));
		invalidate();
	}

	public void hideTicketMenu() {
		build();
	}
}
