package icg.android.priceListEditor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;

import java.math.BigDecimal;

/**
 * Offered when a new price list gets its name: its prices can be copied from another price list,
 * raised by a percentage or by an amount (the amount wins when both are given). Accept generates
 * the prices; Cancel leaves the new list empty.
 */
public class CopyPriceListPopup extends RelativeLayoutForm {

	private static final int LABEL_TITLE = 1;
	private static final int LABEL_PRICE_LIST = 2;
	private static final int COMBO_PRICE_LIST = 3;
	private static final int LABEL_PERCENTAGE = 4;
	private static final int COMBO_PERCENTAGE = 5;
	private static final int LABEL_AMOUNT = 6;
	private static final int COMBO_AMOUNT = 7;
	private static final int BUTTON_ACCEPT = 8;
	private static final int BUTTON_CANCEL = 9;

	/** Set by the editor frame; the inputs and the copy go through it. */
	public PriceListEditorActivity activity;

	private int priceListId = 0;
	private double percentage = 0;
	private BigDecimal amount = null;

	public CopyPriceListPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		WINDOW_WIDTH = ScreenHelper.getScaled(520);
		WINDOW_HEIGHT = ScreenHelper.getScaled(420);

		addShapeScaled(0, 0, 0, WINDOW_WIDTH, WINDOW_HEIGHT, 0xFF3A3A3A, 0xFF222222, ScreenHelper.getScaled(1));
		addLabel(LABEL_TITLE, 25, 20, MsgCloud.getMessage("CopyPricesFrom"), 470, FontType.SEGOE_LIGHT, 28, Color.WHITE);
		addLabel(LABEL_PRICE_LIST, 25, 75, MsgCloud.getMessage("PriceList"), 470, FontType.SEGOE_CONDENSED, 20, 0xFFBBBBBB);
		addComboBox(COMBO_PRICE_LIST, 25, 105, 470);
		addLabel(LABEL_PERCENTAGE, 25, 170, MsgCloud.getMessage("IncreasePercentage"), 220, FontType.SEGOE_CONDENSED, 20, 0xFFBBBBBB);
		addComboBox(COMBO_PERCENTAGE, 25, 200, 220, false, true);
		addLabel(LABEL_AMOUNT, 275, 170, MsgCloud.getMessage("IncreaseAmount"), 220, FontType.SEGOE_CONDENSED, 20, 0xFFBBBBBB);
		addComboBox(COMBO_AMOUNT, 275, 200, 220, false, true);
		addFlatButton(BUTTON_CANCEL, 195, 340, 140, 50, MsgCloud.getMessage("Cancel"));
		addFlatButton(BUTTON_ACCEPT, 355, 340, 140, 50, MsgCloud.getMessage("Accept")).setSetupMarkedStyle();
		setVisibility(INVISIBLE);
	}

	@Override
	public void show() {
		priceListId = 0;
		percentage = 0;
		amount = null;
		setComboBoxValue(COMBO_PRICE_LIST, "");
		setComboBoxValue(COMBO_PERCENTAGE, "");
		setComboBoxValue(COMBO_AMOUNT, "");
		setControlEnabled(BUTTON_ACCEPT, false);
		super.show();
		bringToFront();
	}

	public void setPriceList(int priceListId, String priceListName) {
		this.priceListId = priceListId;
		setComboBoxValue(COMBO_PRICE_LIST, priceListName == null ? "" : priceListName);
		setControlEnabled(BUTTON_ACCEPT, priceListId > 0);
	}

	/** The text typed in the numeric keyboard; text that is not a number leaves 0. */
	public void setPercentage(String value) {
		try {
			percentage = value == null || value.isEmpty() ? 0 : Double.parseDouble(value.replace(',', '.'));
		} catch (NumberFormatException e) {
			percentage = 0;
		}
		setComboBoxValue(COMBO_PERCENTAGE, percentage == 0 ? "" : value + " %");
	}

	/** The text typed in the numeric keyboard; empty or not a number removes the amount. */
	public void setAmount(String value) {
		try {
			amount = value == null || value.isEmpty() ? null : new BigDecimal(value.replace(',', '.'));
		} catch (NumberFormatException e) {
			amount = null;
		}
		setComboBoxValue(COMBO_AMOUNT, amount == null ? "" : value);
	}

	@Override
	protected void comboClick(int comboId, int selectedIndex) {
		switch (comboId) {
			case COMBO_PRICE_LIST:
				activity.showPriceListSelection();
				break;
			case COMBO_PERCENTAGE:
				activity.showPercentageInput();
				break;
			case COMBO_AMOUNT:
				activity.showAmountInput();
				break;
		}
	}

	@Override
	protected void buttonClick(int buttonId) {
		switch (buttonId) {
			case BUTTON_ACCEPT:
				if (priceListId <= 0)
					return;
				hide();
				if (amount != null)
					activity.generatePriceList(priceListId, amount);
				else
					activity.generatePriceList(priceListId, percentage);
				break;
			case BUTTON_CANCEL:
				hide();
				break;
		}
	}
}
