/*
 * Looks up, on a background thread, the terminal bound to a room element by calling ConfigRemote,
 * and passes the answer to the registered listener. Failures, including an exception thrown by the
 * callback, go to handleCommonException with the same listener. The listener can be swapped
 * through the setter at any time, and a null argument restores an empty implementation.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnPosConfigServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.shop.Pos;
import icg.webservice.central.client.facades.ConfigRemote;

import java.util.Objects;

public class PosConfigService extends CentralService {

    private final ConfigRemote configRemote;
    private OnPosConfigServiceListener listener = new OnPosConfigServiceListener() {
    };

    public PosConfigService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
        configRemote = new ConfigRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void setOnPosConfigServiceListener(OnPosConfigServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnPosConfigServiceListener() {
        });
    }

    /**
     * Returns at once; the answer arrives later through onPosByRoomElementLoaded on the worker
     * thread, so callers must not expect it on their own thread.
     */
    public void loadPosByRoomElement(int shopId, int roomId, int posId) {
        new Thread(() -> {
            try {
                // The terminal the table is assigned to, or null when it is free.
                Pos pos = configRemote.getPosByRoomElement(shopId, roomId, posId);
                listener.onPosByRoomElementLoaded(pos);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
