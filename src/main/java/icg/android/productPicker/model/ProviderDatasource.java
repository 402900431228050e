/*
 * Loads every provider from the cloud through ProvidersRemote, one page at a time with an empty
 * ContactFilter, then filters them by name for the picker.
 */
package icg.android.productPicker.model;

import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.contact.ProviderList;
import icg.webservice.central.client.facades.ProvidersRemote;

import java.util.ArrayList;
import java.util.List;

/**
 * Providers for the product picker, read from the cloud page by page until all are in.
 */
public class ProviderDatasource extends CloudDatasource {

    private static final int PAGE_SIZE = 500;

    public List<Provider> loadProviders() {
        List<Provider> providers = new ArrayList<>();
        if (!isConnected())
            return providers;
        try {
            ProvidersRemote remote = new ProvidersRemote(uri, tpvId);
            // Pages start at 1; with totalNumPages 3 the loop reads pages 1, 2 and 3 and stops
            // when pageNumber reaches 4.
            int pageNumber = 1;
            ProviderList page;
            // An empty page ends the loop early even if totalNumPages promised more.
            do {
                page = remote.loadProviders(pageNumber, PAGE_SIZE, new ContactFilter());
                providers.addAll(page.list);
                pageNumber++;
            } while (pageNumber <= page.totalNumPages && !page.list.isEmpty());
        } catch (Exception e) {
            // A failure keeps the pages read before it, so the list may be partial.
            e.printStackTrace();
        }
        return providers;
    }

    public List<Provider> loadProvidersByName(String name) {
        List<Provider> found = new ArrayList<>();
        for (Provider provider : loadProviders())
            if (matches(provider.getName(), name))
                found.add(provider);
        return found;
    }

    public int getProvidersFoundCount(List<Provider> providersFound) {
        return count(providersFound);
    }

    public Provider getFirstProviderFound(List<Provider> providersFound) {
        return first(providersFound);
    }
}
