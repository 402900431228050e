package icg.android.controls.countrySelector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.selector.SelectorPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.ImageCountry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick one of the countries sent by the cloud, each with its flag. setCountries
 * keeps the list and addCountries shows it, the shop's country first. The choice, or null when
 * closed, goes to the OnImageCountrySelectorListener.
 */
public class ImageCountrySelector extends SelectorPopup {

	private OnImageCountrySelectorListener listener;
	private final List<ImageCountry> countries = new ArrayList<>();
	private final Map<Integer, Bitmap> flags = new HashMap<>();
	private int shopCountryId = 0;

	public ImageCountrySelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Country"));
	}

	public void setOnCountrySelectorListener(OnImageCountrySelectorListener listener) {
		this.listener = listener;
	}

	public void setCountries(List<ImageCountry> countries) {
		this.countries.clear();
		this.flags.clear();
		if (countries != null)
			this.countries.addAll(countries);
	}

	/** The country of the list with that id; null when it is not in the list. */
	public ImageCountry getCountryById(int countryId) {
		for (ImageCountry country : countries) {
			if (country.getCountryId() == countryId)
				return country;
		}
		return null;
	}

	/** The country listed first, in bold. */
	public void setShopCountryId(int countryId) {
		this.shopCountryId = countryId;
	}

	/** Shows the countries given with setCountries. */
	public void addCountries() {
		ImageCountry shopCountry = getCountryById(shopCountryId);
		List<ImageCountry> rows = new ArrayList<>();
		if (shopCountry != null)
			rows.add(shopCountry);
		for (ImageCountry country : countries) {
			if (country != shopCountry)
				rows.add(country);
		}
		setItems(rows);
		setHighlightedItem(shopCountry);
	}

	@Override
	protected String getItemCaption(Object item) {
		ImageCountry country = (ImageCountry) item;
		return country.getPrefix().isEmpty() ? country.getName() : country.getName() + "  (" + country.getPrefix() + ")";
	}

	@Override
	protected Bitmap getItemImage(Object item) {
		ImageCountry country = (ImageCountry) item;
		if (!flags.containsKey(country.getCountryId())) {
			byte[] image = country.getFlagImage();
			flags.put(country.getCountryId(), image == null || image.length == 0 ? null : BitmapFactory.decodeByteArray(image, 0, image.length));
		}
		return flags.get(country.getCountryId());
	}

	@Override
	protected void onItemClicked(Object item) {
		if (listener != null)
			listener.onImageCountrySelected((ImageCountry) item);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onImageCountrySelected(null);
	}
}
