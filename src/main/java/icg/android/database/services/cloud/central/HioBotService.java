package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnHioBotServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.webservice.central.client.facades.ConfigRemote;

import java.util.Objects;

/**
 * The HioBots (serving robots) of the rooms, as the cloud keeps them.
 */
public class HioBotService extends CentralService {

    private final ConfigRemote configRemote;

    private OnHioBotServiceListener listener = new OnHioBotServiceListener() {
    };

    public HioBotService(ICloudAccessParams params) {
        super(params);
        configRemote = new ConfigRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnHioBotServiceListener(OnHioBotServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnHioBotServiceListener() {
        });
    }

    /**
     * Runs on the caller's thread, which it blocks; the bots of the room reach
     * onRoomHioBotsLoaded and a failure onError before it returns.
     */
    public void getRoomHioBotsSync(int roomId) {
        try {
            listener.onRoomHioBotsLoaded(configRemote.getRoomHioBots(roomId));
        } catch (Exception ex) {
            handleCommonException(ex, listener);
        }
    }
}
