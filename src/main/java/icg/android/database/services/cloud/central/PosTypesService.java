/*
 * Manages terminal types on the central server through PosTypesRemote: listing them, loading one
 * by id, saving and deleting. Every operation starts a new thread, makes one remote call and
 * reports through the listener field, with exceptions passed to handleCommonException. The two
 * savePosType overloads differ in whether system parameters travel with the type and in where the
 * reported id comes from.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnPosTypesServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.configuration.SystemParameterRecordList;
import icg.tpv.entities.shop.PosType;
import icg.webservice.central.client.facades.PosTypesRemote;

import java.util.Objects;

import java.util.List;

public class PosTypesService extends CentralService {

    private final PosTypesRemote posTypesRemote;
    private OnPosTypesServiceListener listener = new OnPosTypesServiceListener() {
    };

    public PosTypesService(ICloudAccessParams cloudAccessParams){
        super(cloudAccessParams);
        posTypesRemote = new PosTypesRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void setOnPosTypesServiceListener(OnPosTypesServiceListener listener) {
        // requireNonNullElseGet builds the empty replacement listener only when the argument is
        // null, unlike the eager form used elsewhere.
        this.listener = Objects.requireNonNullElseGet(listener, () -> new OnPosTypesServiceListener(){});
    }

    public void loadPosTypeList() {
        new Thread(() -> {
            try {
                List<PosType> posTypeList = posTypesRemote.getPosTypeList();
                // The list arrives on the worker thread; callers that update views do so from the
                // callback's thread.
                listener.onPosTypeListLoaded(posTypeList);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadPosType(int posTypeId) {
        new Thread(() -> {
            try {
                PosType posType = posTypesRemote.getPosType(posTypeId);
                listener.onPosTypeLoaded(posType);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void savePosType(PosType posType) {
        new Thread(() -> {
            try {
                // The reported id is the value savePosTypeChanges returns, so it reflects the
                // server's answer rather than posType.id.
                int saved = posTypesRemote.savePosTypeChanges(posType);
                listener.onPosTypeSaved(saved);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void savePosType(PosType posType, SystemParameterRecordList systemParamList) {
        new Thread(() -> {
            try {
                posTypesRemote.savePosTypeChanges(posType, systemParamList);
                // This overload uses no return value from the remote and reports posType.id as
                // read after the call, e.g. a type whose id field is 12 yields onPosTypeSaved(12).
                listener.onPosTypeSaved(posType.id);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void deletePosType(int posTypeId) {
        new Thread(() -> {
            try {
                posTypesRemote.deletePosType(posTypeId);
                // The deleted callback takes no id, so a caller that needs to know which type went
                // keeps posTypeId itself.
                listener.onPosTypeDeleted();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
