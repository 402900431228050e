/*
 * Sends modifier-group changes to the cloud through one ModifiersRemote built at construction, and
 * hands each outcome to a single replaceable listener. Every public call starts its own thread, so
 * callbacks run off the caller's thread, and two calls may complete in either order.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnModifiersServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifiersGroupResponse;
import icg.webservice.central.client.facades.ModifiersRemote;

import java.util.Objects;

/**
 * Saves and deletes modifier groups in the cloud, each call on a thread of its own; failures reach
 * onError.
 */
public class ModifiersService extends CentralService {

    private final ModifiersRemote modifiersRemote;

    private OnModifiersServiceListener listener = new OnModifiersServiceListener() {
    };

    public ModifiersService(ICloudAccessParams params) {
        super(params);
        // The remote is bound to the inherited uri and this terminal's configuration id, so params
        // without that id fail here, before any call can be made.
        modifiersRemote = new ModifiersRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnModifiersServiceListener(OnModifiersServiceListener listener) {
        // A null listener is replaced by a fresh do-nothing one, so the worker threads never need
        // a null check.
        this.listener = Objects.requireNonNullElse(listener, new OnModifiersServiceListener() {
        });
    }

    public void saveModifiersGroup(ModifierGroupRecord group) {
        new Thread(() -> {
            try {
                ModifiersGroupResponse response = modifiersRemote.saveModifiersGroup(group);
                // The listener field is read when the thread reaches this line, so a listener set
                // after the call but before the reply receives the result.
                listener.onModifiersGroupSaved(response);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void deleteModifiersGroup(int modifiersGroupId) {
        new Thread(() -> {
            try {
                modifiersRemote.deleteModifiersGroup(modifiersGroupId);
                listener.onModifiersGroupDeleted();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void deleteModifier(int modifiersGroupId, int productSizeId) {
        new Thread(() -> {
            try {
                modifiersRemote.deleteModifier(modifiersGroupId, productSizeId);
                listener.onModifierDeleted();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
