/*
 * Creates, updates, deletes and loads providers through ProvidersRemote. The asynchronous methods
 * each start a new thread and reply through the listener field, with exceptions passed to
 * handleCommonException. loadProviderSync does the same single-provider load as loadProvider but
 * on the caller's thread, returning the provider directly. The listener can be replaced at any
 * time, and null restores an empty implementation.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnProvidersServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.contact.ProviderList;
import icg.webservice.central.client.facades.ProvidersRemote;

import java.util.Objects;

public class ProvidersService extends CentralService {

    private final ProvidersRemote providersRemote;
    private OnProvidersServiceListener listener = new OnProvidersServiceListener() {
    };

    public ProvidersService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);

        providersRemote = new ProvidersRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void saveProvider(Provider provider) {
        new Thread(() -> {
            try {
                // No new-or-modified check is made here: every call sends the provider and reports
                // the id the server returns.
                int providerId = providersRemote.setProvider(provider);
                listener.onProviderSaved(providerId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();

    }

    public void deleteProvider(int providerId) {
        new Thread(() -> {
            try {
                providersRemote.deleteProvider(providerId);
                listener.onProviderDeleted();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }

        }).start();
    }

    public void loadProviders(int pageNumber, int recordsByPage, ContactFilter filter) {
        new Thread(() -> {
            try {
                ProviderList providers = providersRemote.loadProviders(pageNumber, recordsByPage, filter);

                // Reads the public list field directly, then page number, total pages and total
                // records, all from the server's ProviderList.
                listener.onProvidersLoaded(providers.list, providers.pageNumber, providers.totalNumPages, providers.totalNumRecords);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadProvider(int providerId) {
        new Thread(() -> {
            try {
                Provider provider = providersRemote.loadProvider(providerId);
                // The provider object comes straight from the remote and is not checked for null
                // before the callback.
                listener.onProviderLoaded(provider);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Blocks the caller. On failure the exception still goes to handleCommonException with the
     * current listener and null is returned, so null means either a failed call or a null answer
     * from the remote.
     */
    public Provider loadProviderSync(int providerId) {
        try {
            return providersRemote.loadProvider(providerId);
        } catch (Exception ex) {
            handleCommonException(ex, listener);
            return null;
        }
    }

    public void setOnProvidersServiceListener(OnProvidersServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnProvidersServiceListener(){});
    }

}
