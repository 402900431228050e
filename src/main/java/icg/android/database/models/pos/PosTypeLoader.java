/*
 * Fetches the account's terminal types from the cloud on request. loadPosTypeList builds a
 * PosTypesService from the local configuration and registers this loader as its listener. The
 * loader then forwards the service's list or error to the listener set with
 * setOnPosTypeLoaderListener. A result that arrives while no listener is set is dropped.
 */
package icg.android.database.models.pos;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.PosTypesService;
import icg.android.database.services.cloud.central.events.OnPosTypesServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.shop.PosType;

import java.util.List;

import javax.inject.Inject;

/**
 * Loads from the cloud the terminal types of the account.
 */
public class PosTypeLoader implements OnPosTypesServiceListener {

    private final IConfiguration configuration;
    private OnPosTypeLoaderListener listener;

    @Inject
    public PosTypeLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnPosTypeLoaderListener(OnPosTypeLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * A new service is built on each call, reading the local configuration at that moment.
     */
    public void loadPosTypeList() {
        PosTypesService service = new PosTypesService(configuration.getLocalConfiguration());
        service.setOnPosTypesServiceListener(this);
        service.loadPosTypeList();
    }

    @Override
    public void onPosTypeListLoaded(List<PosType> posTypeList) {
        if (listener != null) listener.onPosTypeListLoaded(posTypeList);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // Passes the failure on unchanged, with its stack trace, error type and method.
        if (listener != null) listener.onError(message, stackTrace, type, method);
    }
}
