/*
 * Each load builds a remote facade from the local configuration's address and terminal id. It runs
 * on a new thread and hands its result or exception to the listener on that thread. Providers go
 * instead through ProvidersService, whose answers come back through onProvidersLoaded and onError.
 * The listener is called without a null check, so it must be set before any load starts.
 */
package icg.android.database.models.department;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProvidersService;
import icg.android.database.services.cloud.central.events.OnProvidersServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.product.Brand;
import icg.tpv.entities.product.ProductBrand;
import icg.tpv.entities.product.ProductBrandList;
import icg.tpv.entities.product.ProductLine;
import icg.webservice.central.client.facades.ProductsRemote;
import icg.webservice.central.client.facades.WarehouseRemote;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads from the cloud what the products can be grouped by: the departments with their sections,
 * the brands with their lines, the seasons, the providers and the locations of a warehouse. Each
 * load runs on a worker thread and answers through the OnDepartmentLoaderListener.
 */
public class DepartmentLoader implements OnProvidersServiceListener {

    /**
     * Only the first page of at most this many providers is loaded and passed on.
     */
    private static final int MAX_PROVIDERS = 500;

    private final IConfiguration configuration;
    private OnDepartmentLoaderListener listener;

    @Inject
    public DepartmentLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnDepartmentLoaderListener(OnDepartmentLoaderListener listener) {
        this.listener = listener;
    }

    public void loadDepartments() {
        new Thread(() -> {
            try {
                // A fresh facade is built for each call, using the configuration as it stands at
                // that moment.
                listener.onDepartmentsLoaded(new ProductsRemote(getURI(), getTerminalId()).loadDepartments());
            } catch (Exception e) {
                listener.onException(e);
            }
        }).start();
    }

    public void loadBrands() {
        new Thread(() -> {
            try {
                List<Brand> brands = new ArrayList<>();
                ProductBrandList productBrands = new ProductsRemote(getURI(), getTerminalId()).loadProductBrands();
                // A null answer still reaches the listener, as an empty list.
                if (productBrands != null)
                    for (ProductBrand productBrand : productBrands.list) {
                        Brand brand = new Brand();
                        brand.brandId = productBrand.productBrandId;
                        brand.name = productBrand.getName();
                        brands.add(brand);
                        for (ProductLine productLine : productBrand.getLines()) {
                            Brand line = new Brand();
                            line.brandId = productLine.productLineId;
                            line.name = productLine.getName();
                            // The parent fields mark an entry as a line; top-level brands keep the
                            // defaults.
                            line.parentBrandId = brand.brandId;
                            line.parentBrandName = brand.name;
                            brands.add(line);
                        }
                    }
                listener.onBrandsLoaded(brands);
            } catch (Exception e) {
                listener.onException(e);
            }
        }).start();
    }

    public void loadSeasons() {
        new Thread(() -> {
            try {
                listener.onSeasonsLoaded(new ProductsRemote(getURI(), getTerminalId()).loadProductSeasons());
            } catch (Exception e) {
                listener.onException(e);
            }
        }).start();
    }

    /**
     * No thread is started here; the answer comes back through the callbacks of this class below.
     */
    public void loadProvider() {
        ProvidersService service = new ProvidersService(configuration.getLocalConfiguration());
        service.setOnProvidersServiceListener(this);
        // Requests page 1 with an empty filter.
        service.loadProviders(1, MAX_PROVIDERS, new ContactFilter());
    }

    public void loadLocation(int warehouseId) {
        new Thread(() -> {
            try {
                listener.onLocationsLoaded(new WarehouseRemote(getURI(), getTerminalId()).loadLocations(warehouseId));
            } catch (Exception e) {
                listener.onException(e);
            }
        }).start();
    }

    @Override
    public void onProvidersLoaded(List<Provider> providers, int pageNumber, int totalPages, int totalRecords) {
        // The page number and totals are dropped, so the listener sees only this page.
        listener.onProvidersLoaded(providers);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // The stack trace and error type are dropped; only the message reaches the listener.
        listener.onException(new Exception(message));
    }

    private URI getURI() {
        LocalConfiguration params = configuration.getLocalConfiguration();
        // The URI is rebuilt on each call from the IP address, port, SSL flag and webservice name.
        return WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
    }

    private String getTerminalId() {
        // The terminal id sent is the local configuration id, as a string.
        return configuration.getLocalConfiguration().getLocalConfigurationId().toString();
    }
}
