/*
 * Reads carrier data from the central server through CarrierRemote: a paged carrier list, the
 * portage list, and a paged list of one carrier's addresses. Each method runs on a new thread and
 * reports to an OnCarrierServiceListener. The two paged calls unpack the list, page number, total
 * pages and total records into separate arguments. Failures go to the inherited
 * handleCommonException.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnCarrierServiceListener;
import icg.tpv.entities.carrier.CarrierList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.webservice.central.client.facades.CarrierRemote;

import java.util.Objects;

public class CarrierService extends CentralService {
    private final CarrierRemote carrierRemote;

    /**
     * Starts as a no-op listener so results arriving before a listener is set are dropped.
     */
    private OnCarrierServiceListener listener = new OnCarrierServiceListener() {
    };

    public CarrierService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
        // Calling toString means a null local configuration id makes construction throw a
        // NullPointerException.
        carrierRemote = new CarrierRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void setOnCarrierServiceListener(OnCarrierServiceListener listener) {
        // Null falls back to a no-op listener so the background threads never call through null.
        this.listener = Objects.requireNonNullElse(listener, new OnCarrierServiceListener() {
        });
    }


    /**
     * Takes recordsPerPage before pageNumber, the reverse of loadCarrierAddresses; the request
     * sends the page first and then its size, as for the addresses.
     */
    public void loadCarriers(int recordsPerPage, int pageNumber) {
        new Thread(() -> {
            try {
                // For example, loadCarriers(20, 3) requests page 3 with 20 records per page.
                CarrierList carrierList = carrierRemote.loadCarriers(pageNumber, recordsPerPage);
                listener.onCarriersLoaded(carrierList.getList(), carrierList.pageNumber, carrierList.totalNumPages, carrierList.totalNumRecords);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadPortageList() {
        new Thread(() -> {
            try {
                var portageList = carrierRemote.loadPortageList();
                // The portage list is passed on exactly as the remote returns it.
                listener.onPortageListLoaded(portageList);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadCarrierAddresses(int carrierId, int pageNumber, int recordsPerPage) {
        new Thread(() -> {
            try {
                // Addresses come back in a CarrierList, the same container type as carriers, and
                // are unpacked the same way.
                CarrierList addressList = carrierRemote.loadCarrierAddresses(carrierId, pageNumber, recordsPerPage);
                listener.onCarrierAddressesLoaded(addressList.getList(), addressList.pageNumber, addressList.totalNumPages, addressList.totalNumRecords);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
