package icg.android.controls.countrySelector;

import icg.tpv.entities.country.ImageCountry;

/** The country chosen in an ImageCountrySelector; null when it was closed without choosing. */
public interface OnImageCountrySelectorListener {
	void onImageCountrySelected(ImageCountry selectedCountry);
}
