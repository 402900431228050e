package icg.android.bonus;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.customSelections.NameFrame;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bonus.BonusProduct;

import java.util.List;
import java.util.function.IntConsumer;

/**
 * The content of the bonus screen, under its menu: the name of the bonus pack, its units and days
 * of validity, which the screen edits when touched, and the products it is consumed with.
 */
public class BonusFrame extends NameFrame {

	public static final int UNITS_COMBO = 2;
	public static final int VALIDITY_DAYS_COMBO = 3;
	private static final int PRODUCTS_LABEL = 4;

	private IntConsumer onEditNumber;

	public BonusFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLabel(0, 40, 130, MsgCloud.getMessage("Units"), 240, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addComboBox(UNITS_COMBO, 40, 165, 240).setImage(null);
		addLabel(0, 300, 130, MsgCloud.getMessage("CaducityDays"), 240, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addComboBox(VALIDITY_DAYS_COMBO, 300, 165, 240).setImage(null);
		addLabel(0, 40, 230, MsgCloud.getMessage("Products"), 500, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addLabel(PRODUCTS_LABEL, 40, 265, "", 500, FontType.SEGOE_CONDENSED, 21, 0xff333333);
	}

	/** Called with the id of the touched number (UNITS_COMBO or VALIDITY_DAYS_COMBO). */
	public void setOnEditNumber(IntConsumer onEditNumber) {
		this.onEditNumber = onEditNumber;
	}

	public void setNumber(int comboId, int value) {
		setComboBoxValue(comboId, String.valueOf(value));
	}

	public void setBonusProducts(List<BonusProduct> bonusProducts) {
		StringBuilder names = new StringBuilder();
		for (BonusProduct bonusProduct : bonusProducts)
			names.append(names.length() == 0 ? "" : "\n").append(bonusProduct.getName());
		setLabelValue(PRODUCTS_LABEL, names.toString());
	}

	@Override
	protected void comboClick(int comboId, int index) {
		if (comboId == UNITS_COMBO || comboId == VALIDITY_DAYS_COMBO) {
			if (onEditNumber != null)
				onEditNumber.accept(comboId);
		} else
			super.comboClick(comboId, index);
	}
}
