package icg.android.provider;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;

import java.util.function.IntConsumer;

/**
 * The content of the provider screen, under its menu: the provider's name, fiscal id, address,
 * postal code, city, phone and email, each of which the screen edits when touched.
 */
public class ProviderFrame extends RelativeLayoutForm {

	public static final int NAME = 1;
	public static final int FISCAL_ID = 2;
	public static final int ADDRESS = 3;
	public static final int POSTAL_CODE = 4;
	public static final int CITY = 5;
	public static final int PHONE = 6;
	public static final int EMAIL = 7;

	/** The message keys of the fields' captions, by field id. */
	public static final String[] CAPTIONS = {"", "Name", "FiscalId", "Address", "PostalCode", "City", "Phone", "Email"};

	private IntConsumer onEditField;

	public ProviderFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int field = NAME; field <= EMAIL; field++) {
			int x = field == NAME || field % 2 == 0 ? 40 : 560;
			int y = 30 + (field / 2) * 100;
			addLabel(0, x, y, MsgCloud.getMessage(CAPTIONS[field]), 500, FontType.SEGOE_CONDENSED, 21, 0xff999999);
			addComboBox(field, x, y + 35, 500).setImage(null);
		}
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
