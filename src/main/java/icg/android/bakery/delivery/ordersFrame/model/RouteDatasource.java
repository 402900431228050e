/*
 * Loads delivery routes from DeliveryService on a new thread, caches them, and reports the routes,
 * progress and errors to one listener. Once a list is cached, later calls return it at once on the
 * caller's thread, so only fetch callbacks come from the background thread.
 */
package icg.android.bakery.delivery.ordersFrame.model;

import icg.android.bakery.delivery.DeliveryService;
import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.distribution.Route;
import icg.tpv.entities.distribution.SerializableRouteList;

import java.util.List;

public class RouteDatasource {

    public interface IRouteDatasourceListener {
        void onRoutesLoaded(List<Route> routeList);
        void onProgress(boolean inProgress);
        void onException(Exception exception);
    }

    private final DeliveryService service;
    private IRouteDatasourceListener listener;
    private List<Route> routeList;

    public RouteDatasource(IConfiguration configuration) {
        service = new DeliveryService();
        service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(IRouteDatasourceListener listener) {
        this.listener = listener;
    }

    public void loadRouteList() {
        // Any non-null cached list is reused, even an empty one; nothing here forces a fresh
        // fetch.
        if(routeList != null) {
            sendRoutesLoaded(routeList);
        } else {
            final Runnable runnable = () -> {
                // Progress true is sent before the try, and finally always follows it with false.
                sendProgress(true);
                try {
                    SerializableRouteList serializableRouteList = service.loadRouteList();
                    // A null result leaves routeList null, so the next call fetches again, and no
                    // loaded callback is sent.
                    if (serializableRouteList != null) {
                        routeList = serializableRouteList.getList();
                        sendRoutesLoaded(routeList);
                    }
                } catch (Exception ex) {
                    sendException(ex);
                } finally {
                    sendProgress(false);
                }
            };
            new Thread(runnable).start();
        }
    }

    private void sendRoutesLoaded(List<Route> routeList) {
        if(listener != null)
            listener.onRoutesLoaded(routeList);
    }

    private void sendProgress(boolean inProgress) {
        if(listener != null)
            listener.onProgress(inProgress);
    }

    private void sendException(Exception exception) {
        // Exceptions are forwarded as they are, without the connection-error translation that the
        // delivery team source applies.
        if(listener != null)
            listener.onException(exception);
    }


}
