/*
 * Reads, pages, saves and deletes taxes through the inherited load, loadInt and send helpers,
 * always under the "taxes" resource.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxFilter;
import icg.tpv.entities.tax.TaxList;

import java.net.URI;

/**
 * Client-side facade for the taxes of the company.
 */
public class TaxesRemote extends CentralRemote {

    private static final String RESOURCE = "taxes";

    public TaxesRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public Tax loadTax(int taxId) throws WsClientException, WsServerException, WsConnectionException {
        return load(Tax.class, RESOURCE, "loadTax", "taxId", taxId);
    }

    public TaxList loadTaxes(int pageNumber, int recordsPerPage, TaxFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // A null filter is sent as a null value instead of being serialized. serialize can throw
        // ESerializationError, which is why only this method declares it.
        TaxList list = load(TaxList.class, RESOURCE, "loadTaxes", "pageNumber", pageNumber, "recordsPerPage", recordsPerPage, "xmlFilter", filter == null ? null : filter.serialize());
        // An empty list stands in for a null reply.
        return list == null ? new TaxList() : list;
    }

    /**
     * Saves the tax; the result is its id.
     */
    public int setTax(Tax tax) throws WsClientException, WsServerException, WsConnectionException {
        return loadInt(RESOURCE, "setTax", "xmlTax", toXml(tax));
    }

    public void deleteTax(int taxId) throws WsServerException, WsConnectionException {
        // Uses send, which reads no reply, so no WsClientException is declared here.
        send(RESOURCE, "deleteTax", "taxId", taxId);
    }
}
