package icg.android.provider;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.customSelections.FieldsFrame;

/**
 * The content of the provider screen, under its menu: the provider's name, fiscal id, address,
 * postal code, city, phone and email, each of which the screen edits when touched.
 */
public class ProviderFrame extends FieldsFrame {

	public static final int NAME = 1;
	public static final int FISCAL_ID = 2;
	public static final int ADDRESS = 3;
	public static final int POSTAL_CODE = 4;
	public static final int CITY = 5;
	public static final int PHONE = 6;
	public static final int EMAIL = 7;

	/** The message keys of the fields' captions, by field id. */
	public static final String[] CAPTIONS = {"", "Name", "FiscalId", "Address", "PostalCode", "City", "Phone", "Email"};

	public ProviderFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		addFields(CAPTIONS);
	}
}
