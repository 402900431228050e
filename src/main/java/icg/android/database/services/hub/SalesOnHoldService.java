/*
 * Holds one SalesOnHoldRemote client, fixed at construction, and passes each room or table request
 * to it. A successful asynchronous call reaches the matching callback on the listener field. A
 * failure from any call, including the forced-shift request, goes to handleCommonException
 * together with that same listener. The listener field is kept non-null by its initial value and
 * its setter, while the forced-shift listener may be null and is checked before use.
 */
package icg.android.database.services.hub;

import icg.android.database.models.configuration.WebServiceParams;
import icg.android.database.services.cloud.central.CentralService;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.cloud.hub.events.OnSalesOnHoldServiceListener;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.HeadersAndShift;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.webservice.central.client.facades.SalesOnHoldRemote;

import java.util.Objects;
import java.util.UUID;

/**
 * Room and table operations on the service that keeps the sales on hold: the cloud, or the hub
 * another terminal of the shop runs (then at the address given in hubParams). The asynchronous
 * calls run on a new thread each and report to the listener on it; the *Sync ones block the
 * caller and give null when they fail.
 */
public class SalesOnHoldService extends CentralService {

    /**
     * Created once in the constructor with the address chosen there. Reaching a different hub or
     * the cloud needs a new service instance.
     */
    private final SalesOnHoldRemote salesOnHoldRemote;
    /**
     * The default is an empty implementation, so callbacks and handleCommonException always have a
     * target even when no listener is set. The empty body compiles only because the interface has
     * no abstract methods.
     */
    private OnSalesOnHoldServiceListener listener = new OnSalesOnHoldServiceListener() {
    };
    /**
     * May stay null; only getSaleForcedShift reads it, after a null check.
     */
    private OnForcedShiftListener forcedShiftListener;

    /**
     * Uses the hub address only when serviceType is local and hubParams is given. For cloud, or
     * local without hubParams, the uri left by super(params) stays in place.
     */
    public SalesOnHoldService(ICloudAccessParams params, HubServiceType serviceType, WebServiceParams hubParams) {
        super(params);
        if (serviceType == HubServiceType.local && hubParams != null)
            uri = WebserviceUtils.getRootURI(hubParams.getIPAddress(), hubParams.getPort(), hubParams.useSSL(), params.getWebserviceName());
        // Must come after the uri choice, because the remote is built with the uri value as it
        // stands at this point.
        salesOnHoldRemote = new SalesOnHoldRemote(uri, params.getLocalConfigurationId().toString());
    }

    /**
     * A null argument puts back a fresh empty listener instead of storing null.
     */
    public void setOnSalesOnHoldServiceListener(OnSalesOnHoldServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnSalesOnHoldServiceListener() {
        });
    }

    /**
     * Null is accepted; forced-shift results are then dropped.
     */
    public void setOnFixedShiftListener(OnForcedShiftListener listener) {
        this.forcedShiftListener = listener;
    }

    /**
     * The sales open in a room, as seen from this terminal.
     */
    public void getRoomOccupation(int roomId, UUID localPosId) {
        // Each call starts its own unpooled thread, and callbacks run on that worker thread. A
        // caller that needs results on a particular thread must move them there itself.
        new Thread(() -> {
            try {
                DocumentHeaderList documents = salesOnHoldRemote.getRoomOccupation2(roomId, localPosId);
                // The listener field is read when the remote answers, so a listener set after the
                // call but before the answer receives the result.
                listener.onRoomOcupationLoaded(roomId, documents);
            } catch (Exception ex) {
                // Any Exception is caught. On failure no success callback fires; only
                // handleCommonException reports it.
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread. After a failure it reports through the listener and then
     * returns null.
     */
    public DocumentHeaderList getRoomOccupationSync(int roomId, UUID localPosId) {
        try {
            return salesOnHoldRemote.getRoomOccupation2(roomId, localPosId);
        } catch (Exception ex) {
            handleCommonException(ex, listener);
            return null;
        }
    }

    /**
     * The sales open in a room together with the shift the sales are forced into.
     */
    public void getRoomOcupationAndShift(int roomId, UUID localPosId) {
        new Thread(() -> {
            try {
                HeadersAndShift occupation = salesOnHoldRemote.getRoomOcupationAndShift(roomId, localPosId);
                listener.onRoomOcupationAndShiftsLoaded(roomId, occupation);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public HeadersAndShift getRoomOcupationAndShiftSync(int roomId, UUID localPosId) {
        try {
            return salesOnHoldRemote.getRoomOcupationAndShift(roomId, localPosId);
        } catch (Exception ex) {
            handleCommonException(ex, listener);
            return null;
        }
    }

    /**
     * Asks for the shift the sales are forced into; the forced shift listener gets it, or null
     * when the request fails.
     */
    public void getSaleForcedShift() {
        // Unlike the other asynchronous calls, this one reaches the forced-shift listener after a
        // failure too, with null. So a set listener always hears back once, while the error itself
        // goes to the main listener.
        new Thread(() -> {
            ScheduleShift shift = null;
            try {
                shift = salesOnHoldRemote.getSaleForcedShift();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
            if (forcedShiftListener != null)
                forcedShiftListener.onForcedShiftLoaded(shift);
        }).start();
    }

    /**
     * The remote gives nothing back here; on success the callback only echoes roomId and tableId.
     */
    public void setHioPayLockRoomElement(int roomId, int tableId, boolean isHioPayLocked) {
        new Thread(() -> {
            try {
                salesOnHoldRemote.setHioPayLockRoomElement(roomId, tableId, isHioPayLocked);
                listener.onHioPayLockUpdated(roomId, tableId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void setWaiterRequestedRoomElement(int roomId, int tableId, boolean isWaiterRequested) {
        new Thread(() -> {
            try {
                salesOnHoldRemote.setWaiterRequestedRoomElement(roomId, tableId, isWaiterRequested);
                listener.onWaiterRequestedUpdated(roomId, tableId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void separateTable(int roomId, int tableId) {
        new Thread(() -> {
            try {
                salesOnHoldRemote.separateTable(roomId, tableId);
                listener.onTableSeparated(roomId, tableId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * The same tableIds list passed to the remote is handed to onTablesMerged.
     */
    public void mergeTables(int roomId, int tableId, IntegerList tableIds) {
        new Thread(() -> {
            try {
                salesOnHoldRemote.mergeTables(roomId, tableId, tableIds);
                listener.onTablesMerged(roomId, tableId, tableIds);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
