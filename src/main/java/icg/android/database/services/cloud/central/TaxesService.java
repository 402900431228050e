/*
 * Runs tax load, list, save and delete requests against the central webservice, each on a new
 * background thread, and reports results through an OnTaxesServiceListener. Every call rebuilds
 * the root URI and a TaxesRemote from the inherited params, so connection settings are read at
 * call time. Failures go to handleCommonException with the current listener, callbacks run on the
 * worker thread, and concurrent calls finish in no fixed order.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnTaxesServiceListener;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxFilter;
import icg.tpv.entities.tax.TaxList;
import icg.webservice.central.client.facades.TaxesRemote;

import java.util.Objects;

import java.net.URI;

public class TaxesService extends CentralService {
	
	/**
	 * Starts as an empty anonymous listener, and the setter substitutes one for null, so the field
	 * is never null and the checks below always pass.
	 */
	private OnTaxesServiceListener listener = new OnTaxesServiceListener() {};
	
	public TaxesService(ICloudAccessParams params){
		super(params);
	}
	
	/**
	 * Returns at once; the loaded tax reaches onTaxLoaded later on the worker thread.
	 */
	public void loadTax(final int taxId) {
		new Thread(() -> {
            try {
                URI uri = WebserviceUtils.getRootURI(params.getIPAddress(),
                        params.getPort(), params.useSSL(),
                        params.getWebserviceName());

                TaxesRemote remote = new TaxesRemote(uri,
                        params.getLocalConfigurationId().toString());

                Tax tax = remote.loadTax(taxId);
                if (listener != null)
                    listener.onTaxLoaded(tax);


            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
	}
	
	/**
	 * Unpacks the returned TaxList into its items, page number, total page count and total record
	 * count for onTaxesLoaded.
	 */
	public void loadTaxes(final int pageNumber, final int recordsPerPage, final TaxFilter filter) {
		new Thread(() -> {
            try {
                URI uri = WebserviceUtils.getRootURI(params.getIPAddress(),
                        params.getPort(), params.useSSL(),
                        params.getWebserviceName());

                TaxesRemote remote = new TaxesRemote(uri,
                        params.getLocalConfigurationId().toString());

                TaxList list = remote.loadTaxes(pageNumber, recordsPerPage, filter);
                if (listener != null)
                    listener.onTaxesLoaded(list.list, list.pageNumber, list.totalNumPages, list.totalNumRecords);


            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
	}

	public void saveTax(final Tax tax) {
		new Thread(() -> {
            try {
				URI uri = WebserviceUtils.getRootURI(params.getIPAddress(),
						params.getPort(), params.useSSL(),
						params.getWebserviceName());

				TaxesRemote remote = new TaxesRemote(uri,
						params.getLocalConfigurationId().toString());

				// The id returned by setTax is what onTaxSaved receives, so a caller learns the id
				// of a newly created tax here.
				int taxId = remote.setTax(tax);
				if (listener != null)
					listener.onTaxSaved(taxId);


			} catch (Exception e) {
				handleCommonException(e, listener);
			}
        }).start();
	}

	public void deleteTax(final int taxId) {
		new Thread(() -> {
            try {
				URI uri = WebserviceUtils.getRootURI(params.getIPAddress(),
						params.getPort(), params.useSSL(),
						params.getWebserviceName());

				TaxesRemote remote = new TaxesRemote(uri, params.getLocalConfigurationId().toString());

				remote.deleteTax(taxId);
				// Reached only when deleteTax returns without throwing; any exception skips this
				// callback.
				if (listener != null)
					listener.onTaxDeleted();

			} catch (Exception e) {
				handleCommonException(e, listener);
			}
        }).start();
	}
	
	/**
	 * A null argument installs a fresh empty listener, so later callbacks are dropped instead of
	 * failing.
	 */
	public void setOnTaxesServiceListener(OnTaxesServiceListener listener){
		this.listener = Objects.requireNonNullElse(listener, new OnTaxesServiceListener() {});
	}
}
