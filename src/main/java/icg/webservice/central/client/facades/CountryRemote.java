package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.country.PostalCode;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Client-side facade for the country data kept in the cloud (postal codes and their cities).
 */
public class CountryRemote extends CentralRemote {

    public CountryRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * The places of the country with this postal code; an empty list when there are none.
     */
    public List<PostalCode> loadPostalCodeByCountry(int countryId, String postalCode) throws WsClientException, WsServerException, WsConnectionException {
        PostalCodeList list = load(PostalCodeList.class, "country", "loadPostalCodeByCountry", "countryId", countryId, "postalCode", postalCode);
        return list == null ? new ArrayList<>() : list.list;
    }

    @Root(name = "PostalCodeList", strict = false)
    static class PostalCodeList {
        @ElementList(required = false, inline = true, entry = "PostalCode")
        List<PostalCode> list = new ArrayList<>();
    }
}
