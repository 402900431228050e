package icg.android.controls.countrySelector;

/**
 * The country chosen in a CountrySelector: its name as shown, its ISO 3166 alpha-2 and alpha-3
 * codes, the code the shop configuration uses (alpha-3) and its id.
 */
public interface OnCountrySelectorListener {
	void onCountrySelected(String countryName, String countryIso2, String countryIso3, String isoCode, int countryId);
}
