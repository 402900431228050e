/*
 * Fills a SelectorPopup with every country from Country.getCountries, sorted by translated name
 * ignoring case, with the shop's country moved to the top and highlighted. The list is rebuilt in
 * the constructor and each time setShopCountryId gets a different id. A click passes the country's
 * name, codes and id to the listener; closing only hides the popup.
 */
package icg.android.controls.countrySelector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.selector.SelectorPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick a country of the known list, sorted by the name in the device language. The
 * shop's country comes first, in bold. Closing it chooses nothing.
 */
public class CountrySelector extends SelectorPopup {

	private OnCountrySelectorListener listener;
	/**
	 * 0 until set; when no country has this id, the list stays purely alphabetical.
	 */
	private int shopCountryId = 0;

	public CountrySelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Country"));
		loadCountries();
	}

	public void setOnCountrySelectorListener(OnCountrySelectorListener listener) {
		this.listener = listener;
	}

	/** The country listed first. */
	public void setShopCountryId(int countryId) {
		// The same id skips the rebuild.
		if (shopCountryId != countryId) {
			shopCountryId = countryId;
			loadCountries();
		}
	}

	private void loadCountries() {
		List<Country> countries = Country.getCountries();
		// Sorts the returned list in place.
		Collections.sort(countries, (a, b) -> a.getCountryNameTranslated().compareToIgnoreCase(b.getCountryNameTranslated()));
		Country shopCountry = Country.getCountryById(shopCountryId);
		List<Country> rows = new ArrayList<>();
		if (shopCountry != null) {
			rows.add(shopCountry);
			// Removed from the sorted rest so that it is not listed twice.
			countries.remove(shopCountry);
		}
		rows.addAll(countries);
		setItems(rows);
		setHighlightedItem(shopCountry);
	}

	@Override
	protected String getItemCaption(Object item) {
		return ((Country) item).getCountryNameTranslated();
	}

	@Override
	protected void onItemClicked(Object item) {
		Country country = (Country) item;
		if (listener != null)
			listener.onCountrySelected(country.getCountryNameTranslated(), Country.getCountryIso2(country.getCountryId()), country.getISOCodeAlpha3(), country.getISOCodeAlpha3(), country.getCountryId());
	}

	@Override
	protected void onCloseClicked() {
		// Closing hides the popup and sends no callback.
		hide();
	}
}
