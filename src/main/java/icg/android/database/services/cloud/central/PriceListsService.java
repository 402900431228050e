/*
 * Saves, deletes and names price lists through PriceListsRemote, and filters a set of lists for
 * discontinued ones. The asynchronous methods each start a new thread and answer through the
 * listener field or through handleCommonException. getDiscontinuedPriceListSync instead blocks the
 * caller and never touches the listener.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnPriceListsServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.webservice.central.client.facades.PriceListsRemote;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class PriceListsService extends CentralService {
    private final PriceListsRemote priceListsRemote;
    private OnPriceListsServiceListener listener = new OnPriceListsServiceListener(){};

    public PriceListsService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);

        priceListsRemote = new PriceListsRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void savePriceList(PriceList priceList, List<Price> priceListDetail) {
        // Delegates with option 0, so both overloads share one thread, one remote call and one
        // error path.
        savePriceList(priceList, priceListDetail, 0);
    }

    public void savePriceList(PriceList priceList, List<Price> priceListDetail, int option) {
        new Thread(() -> {
            try {
                // option goes to the remote unchanged and its meaning is decided there; the
                // returned int is forwarded to onPriceListSaved as is.
                int saved = priceListsRemote.setPriceList(priceList, priceListDetail, option);
                listener.onPriceListSaved(saved);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void deletePriceList(int id) {
        new Thread(() -> {
            try {
                priceListsRemote.deletePriceList(id);
                listener.onPriceListDeleted();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void getPriceListName(int id) {
        new Thread(() -> {
            try {
                String name = priceListsRemote.getPriceListName(id);
                // The name is reported through onPriceListLoaded, so listeners receive only a
                // String, not a PriceList object.
                listener.onPriceListLoaded(name);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void setOnPriceListsServiceListener(OnPriceListsServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnPriceListsServiceListener() {});
    }

    /**
     * Runs on the calling thread and blocks until the remote answers. Any exception is swallowed
     * and replaced by a new empty ArrayList without telling the listener, so an empty result means
     * either no discontinued lists or a failed call.
     */
    public List<PriceList> getDiscontinuedPriceListSync(List<PriceList> priceListList) {
        try {
            return priceListsRemote.getDiscontinuedPriceList(priceListList);
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }
}
