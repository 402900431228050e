/*
 * Loads, lists, saves and deletes zones through a ZonesRemote created once in the constructor from
 * the inherited uri and local configuration id. Each public method runs its request on a new
 * thread and reports through OnZonesServiceListener on that thread, sending any exception to
 * handleCommonException instead.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnZonesServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.zone.Zone;
import icg.tpv.entities.zone.ZoneFilter;
import icg.tpv.entities.zone.ZoneList;
import icg.webservice.central.client.facades.ZonesRemote;

import java.util.Objects;

public class ZonesService extends CentralService {

    private OnZonesServiceListener listener = new OnZonesServiceListener() { };
    private final ZonesRemote zonesRemote;

    public ZonesService(ICloudAccessParams params){
        super(params);
        zonesRemote = new ZonesRemote(super.uri, params.getLocalConfigurationId().toString());
    }

    /**
     * Hands the page items, page number, total pages and total records to onZonesLoaded.
     */
    public void loadZones(final int pageNumber, final int recordsPerPage, final ZoneFilter filter) {
        new Thread(() -> {
            try {
                ZoneList zones = zonesRemote.loadZones(pageNumber, recordsPerPage, filter);
                listener.onZonesLoaded(
                        zones.list,
                        zones.pageNumber,
                        zones.totalNumPages,
                        zones.totalNumRecords);

            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadZone(final int zoneId) {
        new Thread(() -> {
            try {
                Zone loadedZone = zonesRemote.loadZone(zoneId);
                // The zone from the remote is passed on unchanged; a failed load reaches only
                // handleCommonException.
                listener.onZoneLoaded(loadedZone);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void saveZone(Zone zone){
        new Thread(() -> {
            try {
                // Reports setZone's return value to onZoneSaved; a failed save skips the callback.
                listener.onZoneSaved(zonesRemote.setZone(zone));
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void deleteZone(final int zoneId){
        new Thread(() -> {
            try {
                zonesRemote.deleteZone(zoneId);
                // Fires only if deleteZone returns without throwing.
                listener.onZoneDeleted();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    /**
     * A null argument installs an empty listener, so callbacks are dropped rather than failing.
     */
    public void setOnZonesServiceListener(OnZonesServiceListener listener){
        this.listener = Objects.requireNonNullElse(listener, new OnZonesServiceListener() {});
    }
}
