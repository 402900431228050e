package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnCountryServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.country.PostalCode;
import icg.webservice.central.client.facades.CountryRemote;

import java.util.List;
import java.util.Objects;

/**
 * Looks up postal codes in the cloud on a worker thread.
 */
public class CountryService extends CentralService {

    private final CountryRemote countryRemote;

    private OnCountryServiceListener listener = new OnCountryServiceListener() {
    };

    public CountryService(ICloudAccessParams params) {
        super(params);
        // A terminal being set up has no local configuration yet, so no id to send.
        countryRemote = new CountryRemote(uri, params == null || params.getLocalConfigurationId() == null ? "" : params.getLocalConfigurationId().toString());
    }

    public void setOnCountryServiceListener(OnCountryServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnCountryServiceListener() {
        });
    }

    /**
     * Reports the places of the country that have this postal code.
     */
    public void loadPostalCodeByCountry(int countryId, String postalCode) {
        new Thread(() -> {
            try {
                List<PostalCode> postalCodes = countryRemote.loadPostalCodeByCountry(countryId, postalCode);
                listener.onPostalCodeByCountryLoaded(postalCodes);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
