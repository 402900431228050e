/*
 * Loads the delivery team list from DeliveryService and reports the list, progress and errors to
 * one listener. The first load runs on a new thread and caches the result. Later calls hand a
 * non-empty cached list back at once on the caller's thread. Callbacks from a fetch therefore
 * arrive on that background thread, not on the caller's.
 */
package icg.android.bakery.delivery.ordersFrame.model;

import icg.android.bakery.delivery.DeliveryService;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.production.DeliveryTeam;
import icg.tpv.entities.production.DeliveryTeamList;

import java.util.List;

public class DeliveryTeamDatasource {

    private final DeliveryService service;
    private DeliveryTeamDatasourceListener listener;
    private List<DeliveryTeam> deliveryTeamList;


    public interface DeliveryTeamDatasourceListener {
        void onDeliveryTeamListLoaded (List<DeliveryTeam> deliveryTeamList);
        void onProgress(boolean inProgress);
        void onException(Exception exception);
    }

    public DeliveryTeamDatasource(IConfiguration configuration) {
        service = new DeliveryService();
        service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(DeliveryTeamDatasourceListener listener) {
        this.listener = listener;
    }

    public void load() {

        // An empty cached list counts as not loaded, so each call made while it is empty starts a
        // new fetch.
        if (deliveryTeamList != null && !deliveryTeamList.isEmpty()) {
            sendDeliveryTeamLoaded(deliveryTeamList);
        } else {
            final Runnable runnable = () -> {
                try {
                    sendProgress(true);
                    DeliveryTeamList serviceDeliveryTeamList = service.loadDeliveryteamList();
                    // A null service result sends no loaded callback; the listener sees only
                    // progress go true and then false.
                    if(serviceDeliveryTeamList!=null) {
                        deliveryTeamList = serviceDeliveryTeamList.getList();
                        sendDeliveryTeamLoaded(deliveryTeamList);
                    }

                } catch (Exception ex) {
                    sendException(ex);
                } finally {
                    // Progress false is sent in finally, after either the loaded list or the
                    // exception.
                    sendProgress(false);
                }

            };
            new Thread(runnable).start();
        }
    }

    private void sendDeliveryTeamLoaded(List<DeliveryTeam> deliveryTeamList) {
        if(listener!=null)
            listener.onDeliveryTeamListLoaded(deliveryTeamList);
    }

    private void sendProgress(boolean inProgress) {
        if(listener!=null)
            listener.onProgress(inProgress);
    }

    private void sendException(Exception ex) {
        if (listener != null) {
            if (ex instanceof WsConnectionException) {
                // Connection failures become a localized unreachable-server message, and the
                // shared status marks the cloud as offline. Both happen only when a listener is
                // set. Other exceptions pass through unchanged.
                ex = new Exception(MsgCloud.getMessage("CloudServerUnreachable"));
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            }

            listener.onException(ex);
        }
    }

}
