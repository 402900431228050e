package icg.android.database.models.country;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.country.ImageCountry;

import java.util.List;

/**
 * Results of the CountryLoader, given on a worker thread; failures arrive through onError.
 */
public interface OnCountryLoaderListener extends OnServiceErrorListener {

    void onCountriesLoaded(List<ImageCountry> countries);
}
