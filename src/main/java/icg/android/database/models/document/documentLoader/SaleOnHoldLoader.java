package icg.android.database.models.document.documentLoader;

import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.hub.SalesOnHoldServiceFactory;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomElementStateList;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads from the hub what the room editors need to know of the sales on hold: the state of the
 * tables of a room, and whether any of them has a sale going on. The reads run on a thread of
 * their own and answer through the OnSaleOnHoldLoaderListener.
 */
public class SaleOnHoldLoader {

    private final IConfiguration configuration;

    private OnSaleOnHoldLoaderListener listener;

    @Inject
    public SaleOnHoldLoader(SalesOnHoldServiceFactory salesOnHoldServiceFactory, DaoCurrency daoCurrency, DaoSeller daoSeller, DaoLog daoLog, IConfiguration configuration, TotalsCalculator totalsCalculator) {
        this.configuration = configuration;
    }

    public void setOnDocumentLoaderListener(OnSaleOnHoldLoaderListener listener) {
        this.listener = listener;
    }

    public void loadRoomState(int roomId) {
        new Thread(() -> {
            try {
                List<RoomElementState> elements = getRoomState(roomId);
                if (listener != null)
                    listener.onRoomStateLoaded(roomId, elements);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * Tells whether a table of the room holds a sale. When the hub cannot answer the failure is
     * sent instead, so a room is never taken as free without knowing.
     */
    public void checkExistsOnGoingSales(int roomId) {
        new Thread(() -> {
            try {
                boolean salesOnGoing = false;
                for (RoomElementState element : getRoomState(roomId)) {
                    if (element.numberOfDocuments > 0) {
                        salesOnGoing = true;
                        break;
                    }
                }
                if (listener != null)
                    listener.onSalesOnGoingChecked(salesOnGoing);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    private List<RoomElementState> getRoomState(int roomId) throws Exception {
        HUBConfig hubConfig = configuration.getHubConfig();
        if (hubConfig == null)
            throw new Exception(MsgCloud.getMessage("CommunicationError"));

        HubServiceWeb hubService = new HubServiceWeb();
        hubService.setConnectionParams(hubConfig.getServiceParams());
        CommandResult result = hubService.getRoomState(roomId);
        if (result.executionResult != ExecutionResult.OK)
            throw new Exception(result.errorMessage != null && !result.errorMessage.isEmpty() ? result.errorMessage : MsgCloud.getMessage("CommunicationError"));

        if (result.resultData instanceof RoomElementStateList)
            return ((RoomElementStateList) result.resultData).list;
        return new ArrayList<>();
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
