package icg.android.customSelections;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;

import java.util.function.IntConsumer;

/**
 * The form of the editors whose fields are typed: each field is a caption over its value, the
 * first alone and the others two to a row; a touched field is edited by the screen.
 */
public class FieldsFrame extends RelativeLayoutForm {

	private IntConsumer onEditField;

	public FieldsFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the fields 1, 2 ... captioned with the messages of the keys at those indexes. */
	protected void addFields(String[] captions) {
		for (int field = 1; field < captions.length; field++) {
			int x = field == 1 || field % 2 == 0 ? 40 : 560;
			int y = getFieldTop(field);
			addLabel(0, x, y, MsgCloud.getMessage(captions[field]), 500, FontType.SEGOE_CONDENSED, 21, 0xff999999);
			addComboBox(field, x, y + 35, 500).setImage(null);
		}
	}

	/** The top of the field's caption: the rows are 100 apart. */
	protected static int getFieldTop(int field) {
		return 30 + (field / 2) * 100;
	}

	/** Called with the id of the touched field. */
	public void setOnEditField(IntConsumer onEditField) {
		this.onEditField = onEditField;
	}

	public void setField(int field, String value) {
		setComboBoxValue(field, value);
	}

	@Override
	protected void comboClick(int comboId, int index) {
		if (onEditField != null)
			onEditField.accept(comboId);
	}
}
