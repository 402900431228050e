package icg.android.room;

import android.app.Activity;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.orderItemView.OrderItemView;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.roomEditor.roomSurface.RoomSurface;

/**
 * The room screen: the menu along the top and the room map filling the rest, with its room
 * buttons at the map's top right corner. The kitchen order of a table opens as a panel at the
 * right (the whole width in portrait).
 */
public class LayoutHelperRoom extends LayoutHelper {

	private static final int ORDER_PANEL_WIDTH = 460;

	private final Activity activity;

	public LayoutHelperRoom(Activity activity) {
		this.activity = activity;
	}

	public void setRoomSurface(RoomSurface roomSurface) {
		int top = getMenuHeight();
		roomSurface.setMargins(0, top);
		roomSurface.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
		roomSurface.setRoomSelectorButtonBounds(ScreenHelper.getScaled(20), ScreenHelper.screenWidth - ScreenHelper.getScaled(20));
	}

	public void setOrderItemView(OrderItemView orderItemView) {
		int top = getMenuHeight();
		int width = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(ORDER_PANEL_WIDTH) : ScreenHelper.screenWidth;
		orderItemView.setSize(width, ScreenHelper.screenHeight - top);
		orderItemView.setMargins(ScreenHelper.screenWidth - width, top);
	}

	public void setKitchenErrorPopup(KitchenErrorPopup kitchenErrorPopup) {
		kitchenErrorPopup.setLayout();
	}
}
