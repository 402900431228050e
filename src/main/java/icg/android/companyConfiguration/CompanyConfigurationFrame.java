package icg.android.companyConfiguration;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.customSelections.FieldsFrame;

/**
 * The content of the company screen, under its menu: the company's trade name, fiscal id, name,
 * phone, address, city, postal code, state and e-mail, each of which the screen edits when touched.
 */
public class CompanyConfigurationFrame extends FieldsFrame {

	public static final int TRADE_NAME = 1;
	public static final int FISCAL_ID = 2;
	public static final int NAME = 3;
	public static final int PHONE = 4;
	public static final int ADDRESS = 5;
	public static final int CITY = 6;
	public static final int POSTAL_CODE = 7;
	public static final int STATE = 8;
	public static final int EMAIL = 9;

	/** The message keys of the fields' captions, by field id. */
	public static final String[] CAPTIONS = {"", "TradeName", "FiscalId", "Name", "Phone", "Address", "City", "PostalCode", "State", "Email"};

	public CompanyConfigurationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		addFields(CAPTIONS);
	}
}
