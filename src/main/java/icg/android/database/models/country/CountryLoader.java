/*
 * Fetches the country list from the cloud on a new worker thread and hands it to the listener on
 * that thread. The cloud address and terminal id come from the local configuration at call time,
 * and the reply is parsed as an ImageCountryList. A connection failure is reported with the
 * localized unreachable-network text and the cloudConnection type; any other failure is reported
 * with its own message and the undefined type.
 */
package icg.android.database.models.country;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudRequest;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.country.ImageCountry;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads from the cloud the countries a customer may be from, with their flag and phone prefix.
 */
public class CountryLoader {

    private final IConfiguration configuration;
    private OnCountryLoaderListener listener;

    @Inject
    public CountryLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnCountryLoaderListener(OnCountryLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the countries on a worker thread; onCountriesLoaded follows.
     */
    public void loadCountries() {
        new Thread(() -> {
            try {
                // No names or values are passed, so the request carries terminalId alone; the
                // result is null when the reply has no body.
                ImageCountryList list = CloudRequest.load(configuration.getLocalConfiguration(), ImageCountryList.class, "country", "loadCountries");
                // A reply without a body becomes an empty list.
                List<ImageCountry> countries = list == null ? new ArrayList<>() : list.list;
                if (listener != null)
                    listener.onCountriesLoaded(countries);
            } catch (WsConnectionException e) {
                if (listener != null)
                    listener.onError(MsgCloud.getMessage("NetworkUnreachable"), e.getStackTrace(), ServiceErrorType.cloudConnection, "loadCountries");
            } catch (Exception e) {
                if (listener != null)
                    listener.onError(e.getMessage(), e.getStackTrace(), ServiceErrorType.undefined, "loadCountries");
            }
        }).start();
    }

    /**
     * With strict false, unknown elements are skipped; countries sit directly under the root, each
     * as an ImageCountry entry.
     */
    @Root(name = "ImageCountryList", strict = false)
    static class ImageCountryList {
        @ElementList(required = false, inline = true, entry = "ImageCountry")
        List<ImageCountry> list = new ArrayList<>();
    }
}
