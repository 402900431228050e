/*
 * Builds the options popup for one order. initialize clears it, adds five items in a fixed order,
 * sizes it to fit them, centers it and hides it until it is shown.
 */
package icg.android.deliveryDriver.controls;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * What the driver can do with an order: see its ticket (200), report an incident (201), hand it
 * back (202), call the customer (203) and navigate to the address (204).
 */
public class DeliveryOptionsPopup extends MenuPopup {

	/**
	 * Option ids only; the order in which the items appear is set by the addItem calls in
	 * initialize, not by these numbers.
	 */
	private static final int TICKET = 200;
	private static final int INCIDENT = 201;
	private static final int HAND_BACK = 202;
	private static final int CALL = 203;
	private static final int NAVIGATE = 204;

	public DeliveryOptionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize() {
		showCloseButton();
		// The first setSize fixes the width before the items are added; the height is replaced
		// once the items are known.
		int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 320 : 600);
		setSize(width, ScreenHelper.getScaled(240));
		clear();
		addItem(TICKET, MsgCloud.getMessage("Ticket"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_invoice));
		addItem(NAVIGATE, MsgCloud.getMessage("Navigate"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_location));
		addItem(CALL, MsgCloud.getMessage("CallCustomer"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_phone));
		addItem(INCIDENT, MsgCloud.getMessage("Incident"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_comment));
		addItem(HAND_BACK, MsgCloud.getMessage("HandBack"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return));
		// The height is what the items need, capped at the screen height so the popup fits on
		// screen.
		int height = Math.min(getProposedHeight(), ScreenHelper.screenHeight);
		setSize(width, height);
		// Centers on both axes; for example, a width of 600 on a 1080 wide screen gives a left
		// margin of 240.
		setMargins((ScreenHelper.screenWidth - width) / 2, (ScreenHelper.screenHeight - height) / 2);
		hide();
	}
}
