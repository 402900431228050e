package icg.android.database.models.tax;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.taxes.DaoTax;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.tax.Tax;
import icg.webservice.central.client.facades.TaxesRemote;

import javax.inject.Inject;

/**
 * Edits the taxes of the company in the cloud, on the calling thread; the terminal gets the
 * changes with its next synchronization.
 */
public class TaxEditor {

    private final IConfiguration configuration;
    private final DaoTax daoTax;

    @Inject
    public TaxEditor(IConfiguration configuration, DaoTax daoTax) {
        this.configuration = configuration;
        this.daoTax = daoTax;
    }

    /**
     * The tax as the cloud has it; null when it has none with that id.
     */
    public Tax loadTax(int taxId) throws WsClientException, WsServerException, WsConnectionException {
        return getRemote().loadTax(taxId);
    }

    /**
     * A tax not saved yet (id 0).
     */
    public Tax newTax() {
        Tax tax = new Tax();
        tax.setNew(true);
        return tax;
    }

    /**
     * Saves the tax; a new tax gets the id the cloud gave it.
     */
    public void saveTax(Tax tax) throws WsClientException, WsServerException, WsConnectionException {
        int taxId = getRemote().setTax(tax);
        if (taxId > 0)
            tax.taxId = taxId;
        tax.setNew(false);
        tax.setModified(false);
    }

    public void deleteTax(Tax tax) throws WsServerException, WsConnectionException {
        getRemote().deleteTax(tax.taxId);
    }

    private TaxesRemote getRemote() {
        ICloudAccessParams params = configuration.getLocalConfiguration();
        return new TaxesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
    }
}
