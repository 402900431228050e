package icg.android.format;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.measuringFormat.MeasuringFormat;

import java.util.function.IntConsumer;

/**
 * The content of the format screen, under its menu: the format's name, measuring unit and
 * measure, which the screen edits when touched, and whether it is a sale and a purchase format.
 */
public class FormatFrame extends RelativeLayoutForm {

	public static final int NAME = 1;
	public static final int UNIT = 2;
	public static final int MEASURE = 3;
	public static final int SALE = 4;
	public static final int PURCHASE = 5;

	private IntConsumer onEditField;

	public FormatFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLabel(0, 40, 30, MsgCloud.getMessage("Name"), 500, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addComboBox(NAME, 40, 65, 500).setImage(null);
		addLabel(0, 40, 130, MsgCloud.getMessage("MeasuringUnit"), 240, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addComboBox(UNIT, 40, 165, 240);
		addLabel(0, 300, 130, MsgCloud.getMessage("Measure"), 240, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addComboBox(MEASURE, 300, 165, 240).setImage(null);
		addCheckBox(SALE, 40, 240, MsgCloud.getMessage("Sale"), 240);
		addCheckBox(PURCHASE, 300, 240, MsgCloud.getMessage("Purchase"), 240);
	}

	/** Called with the id of the touched field (NAME, UNIT or MEASURE). */
	public void setOnEditField(IntConsumer onEditField) {
		this.onEditField = onEditField;
	}

	public void setFormat(MeasuringFormat format) {
		setComboBoxValue(NAME, format.getName());
		setComboBoxValue(UNIT, format.getMeasuringUnitName());
		setComboBoxValue(MEASURE, format.measure == null ? "" : format.measure.stripTrailingZeros().toPlainString());
		setCheckBoxValue(SALE, format.isSaleFormat);
		setCheckBoxValue(PURCHASE, format.isPurchaseFormat);
	}

	/** Reads the checked sale and purchase boxes into the format. */
	public void getUses(MeasuringFormat format) {
		format.isSaleFormat = getCheckBoxValue(SALE);
		format.isPurchaseFormat = getCheckBoxValue(PURCHASE);
	}

	@Override
	protected void comboClick(int comboId, int index) {
		if (onEditField != null)
			onEditField.accept(comboId);
	}
}
