package icg.android.productEditor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.ProductAllergen;

import java.util.ArrayList;
import java.util.List;

/**
 * A check box for each of the fourteen allergens, in two columns. The product editor marks those a
 * product contains; the sale screens and the kiosk mark those their product lists filter by.
 * Accept gives the listener every allergen with its mark; Cancel only closes.
 */
public class AllergensSelectorPopup extends RelativeLayoutForm {

	public static final int WINDOW_WIDTH = ScreenHelper.getScaled(640);
	public static final int WINDOW_HEIGHT = ScreenHelper.getScaled(560);

	private static final int LABEL_TITLE = 1;
	private static final int LABEL_HINT = 2;
	private static final int BUTTON_ACCEPT = 3;
	private static final int BUTTON_CANCEL = 4;
	/** Check box ids are this base plus the allergen id. */
	private static final int CHECK_BASE = 100;

	private OnAllergensSelectedListener listener;

	public AllergensSelectorPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.WINDOW_WIDTH = WINDOW_WIDTH;
		super.WINDOW_HEIGHT = WINDOW_HEIGHT;

		addShapeScaled(0, 0, 0, WINDOW_WIDTH, WINDOW_HEIGHT, 0xFF3A3A3A, 0xFF222222, ScreenHelper.getScaled(1));
		addLabel(LABEL_TITLE, 30, 20, MsgCloud.getMessage("Allergens"), 580, FontType.SEGOE_LIGHT, 28, Color.WHITE);
		addLabel(LABEL_HINT, 30, 62, "", 580, FontType.SEGOE_CONDENSED, 20, 0xFFBBBBBB);

		Allergen[] allergens = Allergen.values();
		int rows = (allergens.length + 1) / 2;
		for (int i = 0; i < allergens.length; i++) {
			int column = i / rows;
			int row = i % rows;
			addCheckBox(CHECK_BASE + allergens[i].id, 30 + column * 300, 100 + row * 52, allergens[i].getName(), 280, 22);
		}

		addFlatButton(BUTTON_CANCEL, 330, 490, 140, 50, MsgCloud.getMessage("Cancel")).setRedStyle();
		addFlatButton(BUTTON_ACCEPT, 480, 490, 140, 50, MsgCloud.getMessage("Accept")).setGreenStyle();
	}

	public void setOnAllergensSelectedListener(OnAllergensSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * isProductEdition tells the popup it edits the allergens a product contains; otherwise it sets
	 * the allergens a product list is filtered by. Allergens missing from the list start unmarked.
	 */
	public void setDataSource(String title, List<ProductAllergen> allergens, boolean isProductEdition) {
		setLabelValue(LABEL_TITLE, title == null || title.isEmpty() ? MsgCloud.getMessage("Allergens") : title);
		setLabelValue(LABEL_HINT, MsgCloud.getMessage(isProductEdition ? "AllergensContained" : "AllergensFilter"));
		uncheckAll();
		if (allergens != null) {
			for (ProductAllergen allergen : allergens) {
				if (allergen.allergen != null)
					setCheckBoxValue(CHECK_BASE + allergen.allergen.id, allergen.isSelected);
			}
		}
	}

	public void uncheckAll() {
		for (Allergen allergen : Allergen.values())
			setCheckBoxValue(CHECK_BASE + allergen.id, false);
	}

	/**
	 * Back to the start: no allergen marked and the default title.
	 */
	public void resetControl() {
		setLabelValue(LABEL_TITLE, MsgCloud.getMessage("Allergens"));
		uncheckAll();
	}

	private List<ProductAllergen> getAllergens() {
		List<ProductAllergen> list = new ArrayList<>();
		for (Allergen allergen : Allergen.values()) {
			ProductAllergen productAllergen = new ProductAllergen();
			productAllergen.allergen = allergen;
			productAllergen.isSelected = getCheckBoxValue(CHECK_BASE + allergen.id);
			list.add(productAllergen);
		}
		return list;
	}

	@Override
	protected void buttonClick(int buttonId) {
		switch (buttonId) {
			case BUTTON_ACCEPT:
				hide();
				if (listener != null)
					listener.onAllergensSelected(getAllergens());
				break;
			case BUTTON_CANCEL:
				hide();
				break;
			default:
				break;
		}
	}
}
