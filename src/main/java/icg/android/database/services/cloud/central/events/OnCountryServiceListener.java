package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.country.PostalCode;

import java.util.List;

/**
 * Results of CountryService. Every method is a no-op default, so implementers override only
 * what they use.
 */
public interface OnCountryServiceListener extends OnServiceErrorListener {

    default void onPostalCodeByCountryLoaded(List<PostalCode> postalCodes) {
    }

    default void onCountriesLoaded(List<ImageCountry> countries) {
    }
}
