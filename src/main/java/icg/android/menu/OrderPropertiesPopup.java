/*
 * Builds a fixed form of labelled text boxes and two buttons in the constructor, and starts
 * hidden. setMenuOrder only copies an order's values into the boxes and keeps no reference to the
 * order. setActivity must be called before any button is touched, because Accept writes every
 * value through the activity's menuEditor and then calls onMenuProductsListChanged.
 */
package icg.android.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.MenuOrder;

/**
 * Edits the properties of an order of the menu: its name, how many products may be chosen in it
 * (at least and at most), its place in the kitchen and its position in the menu. Accept applies
 * them to the menu editor's current order.
 */
public class OrderPropertiesPopup extends RelativeLayoutForm {

	/**
	 * Ids handed to the form helpers, which look up each box and button by them, so no two may be
	 * equal.
	 */
	private static final int NAME_TEXTBOX = 1;
	private static final int MIN_TEXTBOX = 2;
	private static final int MAX_TEXTBOX = 3;
	private static final int KITCHEN_ORDER_TEXTBOX = 4;
	private static final int POSITION_TEXTBOX = 5;
	private static final int ACCEPT_BUTTON = 6;
	private static final int CANCEL_BUTTON = 7;

	/**
	 * Unscaled popup size, used to center it and to place the buttons: their top is at 520 - 90 =
	 * 430 and, at 60 high, they end 30 above the bottom edge.
	 */
	private static final int WIDTH = 460;
	private static final int HEIGHT = 520;

	private MenuActivity activity;

	public OrderPropertiesPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);

		addLabel(0, 20, 15, MsgCloud.getMessage("Order"), 420, FontType.BEBAS, 30, Color.rgb(112, 169, 101));
		addLabel(0, 20, 65, MsgCloud.getMessage("Name"), 420, FontType.SEGOE_CONDENSED, 19, Color.GRAY);
		addTextBox(NAME_TEXTBOX, 20, 90, 420);
		addLabel(0, 20, 150, MsgCloud.getMessage("MinSelection"), 200, FontType.SEGOE_CONDENSED, 19, Color.GRAY);
		addTextBox(MIN_TEXTBOX, 20, 175, 200, true);
		addLabel(0, 240, 150, MsgCloud.getMessage("MaxSelection"), 200, FontType.SEGOE_CONDENSED, 19, Color.GRAY);
		addTextBox(MAX_TEXTBOX, 240, 175, 200, true);
		addLabel(0, 20, 235, MsgCloud.getMessage("KitchenOrder"), 200, FontType.SEGOE_CONDENSED, 19, Color.GRAY);
		addTextBox(KITCHEN_ORDER_TEXTBOX, 20, 260, 200, true);
		addLabel(0, 240, 235, MsgCloud.getMessage("Position"), 200, FontType.SEGOE_CONDENSED, 19, Color.GRAY);
		addTextBox(POSITION_TEXTBOX, 240, 260, 200, true);

		addFlatButton(CANCEL_BUTTON, 20, HEIGHT - 90, 200, 60, MsgCloud.getMessage("Cancel"));
		addFlatButton(ACCEPT_BUTTON, 240, HEIGHT - 90, 200, 60, MsgCloud.getMessage("Accept"));
		setVisibility(INVISIBLE);
	}

	public void setActivity(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void centerInScreen() {
		centerPopupInScreen(WIDTH, HEIGHT);
	}

	public void setMenuOrder(MenuOrder menuOrder) {
		setTextBoxValue(NAME_TEXTBOX, menuOrder.getName());
		setTextBoxValue(MIN_TEXTBOX, String.valueOf(menuOrder.minSelectionCount));
		setTextBoxValue(MAX_TEXTBOX, String.valueOf(menuOrder.maxSelectionCount));
		setTextBoxValue(KITCHEN_ORDER_TEXTBOX, String.valueOf(menuOrder.kitchenOrder));
		setTextBoxValue(POSITION_TEXTBOX, String.valueOf(menuOrder.position));
	}

	@Override
	public void show() {
		super.show();
		// Raises the popup above sibling views that were added after it.
		bringToFront();
	}

	@Override
	protected void buttonClick(int buttonId) {
		// Runs for both buttons, before Accept reads the boxes.
		hideKeyboard();
		if (buttonId == ACCEPT_BUTTON) {
			activity.menuEditor.setMenuOrderName(getTextBoxValue(NAME_TEXTBOX).trim());
			activity.menuEditor.setMenuOrderMaxSelectionCount(getNumber(MAX_TEXTBOX));
			activity.menuEditor.setMenuOrderMinSelectionCount(getNumber(MIN_TEXTBOX));
			activity.menuEditor.setKitchenOrder(getNumber(KITCHEN_ORDER_TEXTBOX));
			// Position is floored at 1. Empty or unparsable text gives 0, which becomes 1, while 3
			// stays 3; the other three numbers keep a 0 as it is.
			activity.menuEditor.setMenuOrderPosition(Math.max(1, getNumber(POSITION_TEXTBOX)));
			// Called only after all five values have been written.
			activity.onMenuProductsListChanged();
		}
		// Cancel, and any other id, only hides the popup.
		hide();
	}

	/**
	 * Parses the trimmed text as an int and returns 0 when the text is empty, not an integer, or
	 * out of int range. For example, " 12 " gives 12, "-3" gives -3 and "1.5" gives 0.
	 */
	private int getNumber(int textBoxId) {
		try {
			return Integer.parseInt(getTextBoxValue(textBoxId).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
