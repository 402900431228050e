/*
 * Saves and deletes areas on the central server through an AreasRemote built once from the
 * inherited uri and the local configuration id. Each call runs on its own background thread and
 * reports to an OnAreasServiceListener, with failures passed to the inherited
 * handleCommonException.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnAreasServiceListener;
import icg.tpv.entities.area.Area;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.webservice.central.client.facades.AreasRemote;

import java.util.Objects;

public class AreasService extends CentralService {
    private final AreasRemote areasRemote;
    private OnAreasServiceListener listener = new OnAreasServiceListener() {
    };

    public AreasService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
        // Calling toString means a null local configuration id makes construction throw a
        // NullPointerException.
        areasRemote = new AreasRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void setOnAreasServiceListener(OnAreasServiceListener listener) {
        // Null falls back to a no-op listener so the background threads never call through null.
        this.listener = Objects.requireNonNullElse(listener, new OnAreasServiceListener() {
        });
    }

    //----------------------------------------------------------
    // Operations
    //----------------------------------------------------------
    public void saveArea(Area area) {
        new Thread(() -> {
            try {
                var responseArea = areasRemote.setArea(area);
                // Passes on the area the remote returns, not the argument that was sent.
                listener.onAreaSaved(responseArea);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void deleteArea(int areaId) {
        new Thread(() -> {
            try {
                areasRemote.deleteArea(areaId);
                // No id reaches the callback, so a caller issuing several deletions must track
                // which one finished.
                listener.onAreaDeleted();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

}
