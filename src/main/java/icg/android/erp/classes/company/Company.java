package icg.android.erp.classes.company;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The company the ErpCloud session belongs to, with the number format its values are shown in.
 * current is loaded once per session and cleared when the session closes.
 */
public class Company {

	public static Company current;

	private String decimalSeparator;
	private String thousandsSeparator;
	private int amountDecimals = 2;

	private Company() {
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
		decimalSeparator = String.valueOf(symbols.getDecimalSeparator());
		thousandsSeparator = String.valueOf(symbols.getGroupingSeparator());
	}

	public String getDecimalSeparator() { return decimalSeparator; }

	public String getThousandsSeparator() { return thousandsSeparator; }

	public int getAmountDecimals() { return amountDecimals; }

	/**
	 * Separators absent from the answer keep those of the device's language.
	 */
	public static Company createFromJson(JSONObject o) throws JSONException {
		Company company = new Company();
		if (o.has("decimalSeparator") && !o.isNull("decimalSeparator") && !o.getString("decimalSeparator").isEmpty())
			company.decimalSeparator = o.getString("decimalSeparator");
		if (o.has("thousandsSeparator") && !o.isNull("thousandsSeparator"))
			company.thousandsSeparator = o.getString("thousandsSeparator");
		if (o.has("amountDecimals"))
			company.amountDecimals = o.getInt("amountDecimals");
		return company;
	}
}
