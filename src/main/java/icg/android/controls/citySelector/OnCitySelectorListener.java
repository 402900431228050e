package icg.android.controls.citySelector;

import icg.tpv.entities.country.PostalCode;

/** The city chosen in a CitySelector; null when it was closed without choosing. */
public interface OnCitySelectorListener {
	void onCitySelected(PostalCode postalCode);
}
