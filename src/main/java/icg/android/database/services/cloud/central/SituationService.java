/*
 * Loads and saves the per-room POS situations through a remote client, each call on its own new
 * thread. Results or exceptions go to a listener that is never null, because the constructor and
 * the setter both fall back to an empty implementation.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnSituationServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.situation.PosSituations;
import icg.webservice.central.client.facades.SituationRemote;

import java.util.Objects;

public class SituationService extends CentralService {
    private final SituationRemote situationRemote;
    private OnSituationServiceListener listener;

    public SituationService(ICloudAccessParams params) {
        super(params);
        listener = new OnSituationServiceListener(){};
        situationRemote = new SituationRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setListener(OnSituationServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnSituationServiceListener() {});
    }

    public void loadSituationsByRoom() {
        new Thread(() -> {
            try {
                PosSituations posSituations = situationRemote.getSituationsByRoom();
                listener.onPosSituationsLoaded(posSituations);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void saveSituationsByRoom(PosSituations situations) {
        new Thread(() -> {
            try {
                // Whatever the save call returns is handed straight to the listener; if the call
                // throws, onPosSituationsSaved is not called at all.
                listener.onPosSituationsSaved(situationRemote.saveSituationsByRoom(situations));
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }
}
